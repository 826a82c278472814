/*
 * Maps one file entry to a row of the ORMLite table hd_rc_IP_BACKLOG_FILE, holding its id, url,
 * local path, name, size, extension and a load flag. It has getters only, so values get in by
 * ORMLite or other reflection.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_BACKLOG_FILE")
public class IPBacklogFile implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String id;

    @DatabaseField
    private boolean load;

    @DatabaseField
    private String localPath;

    @DatabaseField
    private String url;

    @DatabaseField
    private String file_name;

    /**
     * The size is text, not a number, so any comparison or sum needs parsing first.
     */
    @DatabaseField
    private String file_size;

    @DatabaseField
    private String file_extension;

    public boolean isLoad() {
        return load;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_extension() {
        return file_extension;
    }

}
