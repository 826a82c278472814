/*
 * ORMLite entity recording, per project code, the last sync time and upload time as strings. The
 * class neither parses nor orders these values. Whatever text the caller sets is stored and
 * returned unchanged, so any comparison of times depends on the format callers write.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_SYNC_PROJECT_CONFIG")
public class SyncProjectConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String lastsynctime;

    @DatabaseField
    private String projectcode;

    @DatabaseField
    private String uploadtime;

    public String getLastsynctime() {
        return lastsynctime;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public void setLastsynctime(String lastsynctime) {
        this.lastsynctime = lastsynctime;
    }

    public String getUploadtime() {
        return uploadtime;
    }

}
