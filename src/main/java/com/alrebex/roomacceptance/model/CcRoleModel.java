/*
 * ORMLite row in hd_rc_CC_ROLE_MODEL that caches a role value for each user and project.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.mgr.UserSession;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_CC_ROLE_MODEL")
public class CcRoleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String user;

    @DatabaseField
    private String projectId;

    @DatabaseField
    private String data;

    public String getData() {
        return data;
    }

    /**
     * ORMLite needs this no-arg constructor to rebuild rows on query.
     */
    public CcRoleModel() {
    }

    /**
     * The role (data, e.g. "200" project manager or "0") of the current user in a project.
     */
    public CcRoleModel(String data, String projectId) {
        this.data = data;
        this.projectId = projectId;
        // The user is read from the session when the object is constructed, so the row belongs to
        // whoever is logged in at creation time, not at save time.
        this.user = UserSession.getUserId();
    }

}
