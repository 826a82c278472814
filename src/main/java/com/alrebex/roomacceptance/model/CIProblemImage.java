/*
 * ORMLite row in hd_rc_CIPROBLEM_IMAGE describing one stored image by object path, object name and
 * bucket, plus a string id and an add flag.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_CIPROBLEM_IMAGE")
public class CIProblemImage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * _id is the local key ORMLite generates on insert; the separate id string is set by callers
     * and has no getter.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private boolean isAdd;

    @DatabaseField
    private String objectPath;

    @DatabaseField
    private String objectName;

    @DatabaseField
    private String bucket;

    @DatabaseField
    private String id;

    public String getObjectPath() {
        return objectPath;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getBucket() {
        return bucket;
    }

    public void setObjectPath(String objectPath) {
        this.objectPath = objectPath;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Writes the isAdd column; the setter drops the "is" prefix, and there is no getter for it.
     */
    public void setAdd(boolean add) {
        this.isAdd = add;
    }

}
