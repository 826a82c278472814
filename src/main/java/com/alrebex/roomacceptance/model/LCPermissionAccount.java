/*
 * Maps one user-permission row to a local ORMLite table, with the user's id, phone number, role
 * codes, name, date, approval state and the isapprove column. It also defines the role code
 * strings that both this class and LCMobileApprovedSchedule use to build role labels. getRoleName
 * turns the stored zrole into a comma-separated list of labels. ORMLite builds rows through the
 * implicit no-argument constructor and generates id on insert.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Renaming this table would detach the class from rows already stored under the current name.
 */
@DatabaseTable(tableName = "hd_rc__LC_USER_PERMISSION")
public class LCPermissionAccount {

    /**
     * These codes are strings and must be compared with equals.
     */
    public static final String APPROVE = "1";
    public static final String NOT_APPROVE = "0";
    /**
     * The role codes are matched by substring in getRoleName, so a zrole that contains several
     * codes yields several labels.
     */
    public static final String CONSTRUCTION_CREW = "100";/*施工员*/
    public static final String PROJECT_MANAGER = "200";/*项目经理*/
    public static final String DOCUMENTER = "300";/*资料员*/
    public static final String MATERIALMAN = "400";/*材料员*/

    /**
     * ORMLite fills this on create, so it stays zero until the row is inserted.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String zgcbjl;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String zmobileno;
    @DatabaseField
    private String zrole;
    @DatabaseField
    private String znameSgry;
    @DatabaseField
    private String zdateDb;
    @DatabaseField
    private String zspzt;
    @DatabaseField
    private String zsgdwid;
    @DatabaseField
    private String zuserSgy;

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    public String getZmobileno() {
        return zmobileno;
    }

    public void setZmobileno(String zmobileno) {
        this.zmobileno = zmobileno;
    }

    public String getZnameSgry() {
        return znameSgry;
    }

    public void setZnameSgry(String znameSgry) {
        this.znameSgry = znameSgry;
    }

    public String getZrole() {
        return zrole;
    }

    public void setZrole(String zrole) {
        this.zrole = zrole;
    }

    public String getZspzt() {
        return zspzt;
    }

    public void setZspzt(String zspzt) {
        this.zspzt = zspzt;
    }

    /**
     * For example, a zrole of "300" gives "资料员", and a zrole of "100,400" gives "施工员,材料员". The
     * labels follow the order of the checks below, not the order inside zrole.
     */
    public String getRoleName(){
        if (TextUtils.isEmpty(zrole))
            return "";

        String resultGroup = "";
        if (zrole.contains(CONSTRUCTION_CREW)) {
            resultGroup += ",施工员";
        }
        if (zrole.contains(PROJECT_MANAGER)) {
            resultGroup += ",项目经理";
        }
        if (zrole.contains(DOCUMENTER)) {
            resultGroup += ",资料员";
        }
        if (zrole.contains(MATERIALMAN)) {
            resultGroup += ",材料员";
        }
        if (zrole.contains("500")) {
            resultGroup += ",劳务管理员";
        }

        // This branch covers a non-empty role that matches none of the known codes.
        if (TextUtils.isEmpty(resultGroup)) {
            return "";
        }

        // Removes the leading comma that the first matched label added.
        return resultGroup.substring(1);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIsapprove() {
        return isapprove;
    }

    public void setIsapprove(String isapprove) {
        this.isapprove = isapprove;
    }

    /**
     * This field is declared after its accessors, but it is still an annotated column like the
     * others, so ORMLite persists it the same way.
     */
    @DatabaseField
    private String isapprove;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getZdateDb() {
        return zdateDb;
    }

    public void setZdateDb(String zdateDb) {
        this.zdateDb = zdateDb;
    }

    public String getZgcbjl() {
        return zgcbjl;
    }

    public void setZgcbjl(String zgcbjl) {
        this.zgcbjl = zgcbjl;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }
}
