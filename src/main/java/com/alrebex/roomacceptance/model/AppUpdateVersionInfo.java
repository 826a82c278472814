/*
 * Holds an app update's package name, update type, description, download location and creation
 * date as strings that can only be read, since the class has getters and no setters.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class AppUpdateVersionInfo implements Serializable {

    /**
     * A fixed serial version keeps Java serialization of this class stable.
     */
    private static final long serialVersionUID = 1L;

    private String apkName;

    private String updateType;

    private String apkDesc;

    private String apkDownLoad;

    private String createDate;

    public String getApkName() {
        return apkName;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getApkDesc() {
        return apkDesc;
    }

    public String getApkDownLoad() {
        return apkDownLoad;
    }

    public String getCreateDate() {
        return createDate;
    }

}
