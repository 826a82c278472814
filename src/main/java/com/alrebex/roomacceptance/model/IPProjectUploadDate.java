/*
 * Maps a userId and projectCode pair with a lastUpdataDate string to a row of the ORMLite table
 * hd_rc_IPPROJECT_UPLOAD_DATE, whose _id is generated on insert.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IPPROJECT_UPLOAD_DATE")
public class IPProjectUploadDate implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String projectCode;

    /**
     * The date is text; any comparison with another date works on the string unless it is parsed
     * first.
     */
    @DatabaseField
    private String lastUpdataDate;

    public String getUserId() {
        return userId;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLastUpdataDate() {
        return lastUpdataDate;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setLastUpdataDate(String lastUpdataDate) {
        this.lastUpdataDate = lastUpdataDate;
    }

}
