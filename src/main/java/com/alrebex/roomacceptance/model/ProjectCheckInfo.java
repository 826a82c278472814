/*
 * ORMLite row keeping two text columns, goodSite and badSite, for one project and user. The
 * project code and user id can only be set here, not read back, while the two site texts have both
 * a getter and a setter. The id is generated on insert but also has a setter, so an instance can
 * be pointed at an existing row.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_PROJECT_CHECK_INFO")
public class ProjectCheckInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String goodSite;

    @DatabaseField
    private String badSite;

    @DatabaseField
    private String projectCode;

    @DatabaseField
    private String userId;

    public long getId() {
        return id;
    }

    public String getGoodSite() {
        return goodSite;
    }

    public String getBadSite() {
        return badSite;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBadSite(String badSite) {
        this.badSite = badSite;
    }

    public void setGoodSite(String goodSite) {
        this.goodSite = goodSite;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
