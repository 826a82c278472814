/*
 * Maps an attachment key to a local storage path in the ORMLite table
 * hd_rc__ZL_PROJECT_IMPORTANT_LOCA_ACCESSORY_INFO.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 本地文件信息
 */
@DatabaseTable(tableName = "hd_rc__ZL_PROJECT_IMPORTANT_LOCA_ACCESSORY_INFO")
public class LocalAccessoryInfo implements Serializable {

    /**
     * 主键
     */
    @DatabaseField(id = true)
    private String ext_obj_key;

    /**
     * 本地储存路径
     */
    @DatabaseField
    private String localPath;

    /**
     * ext_obj_key is the primary key (id = true) and is not generated, so it must be set before
     * the row is created, and each key holds one path.
     */
    public String getExt_obj_key() {
        return ext_obj_key;
    }

    public void setExt_obj_key(String ext_obj_key) {
        this.ext_obj_key = ext_obj_key;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
