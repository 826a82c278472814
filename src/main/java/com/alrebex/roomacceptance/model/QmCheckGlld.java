/*
 * Stores one row of table hd_rc_QM_CHECKGLLD through ORMLite, keyed by javaid, with an index on
 * rel_javaid and with its created and changed audit values kept as strings. @Expose marks the
 * members Gson writes when built to require it; id, rel_guid, userid, post1 and havechild are not
 * marked. post1 and havechild are not columns either, so they exist only in memory and in Java
 * serialization.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 精装验房任务单质量检查关联人员表
 * <p>
 * 实体类
 *
 */

@DatabaseTable(tableName = "hd_rc_QM_CHECKGLLD")
public class QmCheckGlld implements Serializable {
    private static final long serialVersionUID = -1368489750864109362L;

    /**
     * An int column that is not the key (javaid is), so nothing stops several rows from sharing a
     * value, and nothing here assigns it.
     */
    @DatabaseField
    private int id;

    /**
     * Not generated, so it must be set before create; ORMLite finds the row for update and delete
     * by this value.
     */
    @DatabaseField(id = true)
    @Expose
    private String javaid;

    /**
     * The index named rel_javaid is created with the table and serves queries that filter on this
     * column.
     */
    @DatabaseField(indexName = "rel_javaid", index = true)
    @Expose
    private String rel_javaid;

    @DatabaseField
    private String rel_guid;

    @DatabaseField
    @Expose
    private String zinstal_no;

    @DatabaseField
    @Expose
    private String zmansion_no;

    @DatabaseField
    @Expose
    private String zunit_no;

    @DatabaseField
    @Expose
    private String created_by;

    /**
     * Dates and timestamps are held as plain strings, so no format is checked, and sorting them in
     * a query compares them as text.
     */
    @DatabaseField
    @Expose
    private String created_on;

    @DatabaseField
    @Expose
    private String created_ts;

    @DatabaseField
    @Expose
    private String changed_by;

    @DatabaseField
    @Expose
    private String changed_on;

    @DatabaseField
    @Expose
    private String changed_ts;

    //负责人ID
    @DatabaseField
    private String userid;

    /**
     * Neither a column nor exposed: an object read from the table has null here, and the same
     * holds for havechild.
     */
    private String post1;

    private String havechild;


    public String getPost1() {
        return post1;
    }

    public void setPost1(String post1) {
        this.post1 = post1;
    }

    public String getHavechild() {
        return havechild;
    }

    public void setHavechild(String havechild) {
        this.havechild = havechild;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJavaid() {
        return javaid;
    }

    public void setJavaid(String javaid) {
        this.javaid = javaid;
    }

    public String getRel_javaid() {
        return rel_javaid;
    }

    public void setRel_javaid(String rel_javaid) {
        this.rel_javaid = rel_javaid;
    }

    public String getRel_guid() {
        return rel_guid;
    }

    public void setRel_guid(String rel_guid) {
        this.rel_guid = rel_guid;
    }

    public String getZinstal_no() {
        return zinstal_no;
    }

    public void setZinstal_no(String zinstal_no) {
        this.zinstal_no = zinstal_no;
    }

    public String getZmansion_no() {
        return zmansion_no;
    }

    public void setZmansion_no(String zmansion_no) {
        this.zmansion_no = zmansion_no;
    }

    public String getZunit_no() {
        return zunit_no;
    }

    public void setZunit_no(String zunit_no) {
        this.zunit_no = zunit_no;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getCreated_ts() {
        return created_ts;
    }

    public void setCreated_ts(String created_ts) {
        this.created_ts = created_ts;
    }

    public String getChanged_by() {
        return changed_by;
    }

    public void setChanged_by(String changed_by) {
        this.changed_by = changed_by;
    }

    public String getChanged_on() {
        return changed_on;
    }

    public void setChanged_on(String changed_on) {
        this.changed_on = changed_on;
    }

    public String getChanged_ts() {
        return changed_ts;
    }

    public void setChanged_ts(String changed_ts) {
        this.changed_ts = changed_ts;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


}
