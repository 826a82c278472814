/*
 * An ORMLite row for a project's chief engineer. It links a project number, region and project
 * name to a person's id and name, plus the user who returned the record and a type code. toString
 * exposes only ename, for display.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
* 项目总工
*/
@DatabaseTable(tableName = "hd_rc__ZL_PROJECT_CHIEF_ENGINEER_INFO")
public class ZLEngineerInfo implements Serializable {


   /**
    * Generated by the database on insert; ORMLite writes the new key back into this object after
    * create, so it reads 0 before the row is stored.
    */
   @DatabaseField(generatedId = true)
   private int Id;

    /**
    * 事务经理ID
    */
   @DatabaseField
   private String bname;

   /**
    * 事务经理名称
    */
   @DatabaseField
   private String ename;

    /**
     * 项目编号
     */
    @DatabaseField
    private String zprojNo;


    /**
     * 返回人
     */
    @DatabaseField
    private String createUser;


    /**
     * 大区
     */
    @DatabaseField
    private String zouRegional;


    /**
     * 项目名称
     */
    @DatabaseField
    private String mcStext;


    /**
     * '
     * 01前端对接EC'
     * ,'02前端对接营销'
     * ,'03后端交付对接EC'
     * ,'04后端交付对接营销'
     * ,'05交付计划质量型材对接EC'
     * ,'06 交付计划质量型材对接营销'
     */
   @DatabaseField
   private String type;

    /**
     * 返回对应的字符,用于显示用户
     */
    @Override
    public String toString() {
        // Returns ename alone, so widgets that rely on toString show just the person's name; it
        // returns null when ename is unset, and two rows with the same name print identically.
        return ename;
    }

    /**
     * type holds one of the two-digit codes listed on the field, such as "01" or "06"; nothing
     * here checks that a value is one of them.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getZouRegional() {
        return zouRegional;
    }

    public void setZouRegional(String zouRegional) {
        this.zouRegional = zouRegional;
    }

    public String getMcStext() {
        return mcStext;
    }

    public void setMcStext(String mcStext) {
        this.mcStext = mcStext;
    }
}
