/*
 * A stored version record: one ORMLite row per object, holding a version string with its creator,
 * project code, type, qmZfl, ext1 and creation time.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc__ZL_QUALITY_MANAGE_DATA_VERSION")
public class QualityManageDataVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    /**
     * The only field with a getter. The others are written through setters and come back only as
     * the columns ORMLite fills.
     */
    @DatabaseField
    private String version;

    @DatabaseField
    private String creator;

    @DatabaseField
    private String projectCode;

    @DatabaseField
    private String type;

    @DatabaseField
    private String qmZfl;

    @DatabaseField
    private String ext1;

    /**
     * Stored by ORMLite as a text column, not a date type, so it keeps whatever format the setter
     * was given.
     */
    @DatabaseField
    private String createTime;

    public String getVersion() {
        return version;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setQmZfl(String qmZfl) {
        this.qmZfl = qmZfl;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
