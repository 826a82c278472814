/*
 * Describes one persisted construction report row: ORMLite maps every @DatabaseField field to a
 * column of the annotated table and fills id itself. When Gson is set to honour @Expose, it writes
 * only a subset of the fields: unitcode, weeklytypecode, committime, weeklynum, ext1 to ext3,
 * inexisted, zhyy and syxts. Two flags kept only in memory mark whether the start and end buttons
 * may be tapped. changeLinkCode can overwrite the weekly type code from an 8-character code, and
 * clone gives a copy that can be edited without touching the original.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.util.StringUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Column names default to the Java field names, so renaming a field such as Projectcode or Status
 * also renames its column and stops rows stored under the old name from being read back into it.
 */
@DatabaseTable(tableName = "hd_rc_IP_MREPORT_CONSTRUCTION")
public class MReportConstruction implements UnitCodeInterface, Serializable, Cloneable {

    /**
     * Marker value, the same X that the comment on inexisted uses to mean a quality problem
     * exists.
     */
    public static final String YES = "X";

    /**
     * ORMLite assigns this on insert; a newly built object holds 0 until it is created through a
     * DAO.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String companycode;
    @DatabaseField
    private String companydesc;


    @DatabaseField
    private String Projectcode;
    @DatabaseField
    private String Projectdesc;


    @DatabaseField
    private String Phasescode;
    @DatabaseField
    private String Phasesdesc;


    @DatabaseField
    private String Bancode;
    @DatabaseField
    private String Bandesc;


    /**
     * Because it is exposed, the field name unitcode is also the JSON key, so renaming it changes
     * the serialised output as well as the column; getUnitCodeStr returns this value.
     */
    @DatabaseField
    @Expose
    private String unitcode;
    @DatabaseField
    private String Unitdesc;


    @DatabaseField
    @Expose
    private String weeklytypecode;
    @DatabaseField
    private String Weeklytypedesc;


    @DatabaseField
    @Expose
    private String committime;
    @DatabaseField
    @Expose
    private String weeklynum;


    @DatabaseField
    private String Status;
    @DatabaseField
    private String Synctime;
    @DatabaseField
    private String Creater;
    @DatabaseField
    private String Createtime;
    @DatabaseField
    private String Editor;
    @DatabaseField
    private String Editortime;
    @DatabaseField
    private String updatestatus;

    /**
     * ext1 to ext3 are exposed to Gson, while ext4 to ext7 are stored but never exposed.
     */
    @DatabaseField
    @Expose
    private String ext1;
    @DatabaseField
    @Expose
    private String ext2;
    @DatabaseField
    @Expose
    private String ext3;
    @DatabaseField
    private String ext4;
    @DatabaseField
    private String ext5;
    @DatabaseField
    private String ext6;
    @DatabaseField
    private String ext7;


    /**
     * The long constructor does not set this field, so it stays null until setInexisted is called;
     * zhyy and syxts behave the same way.
     */
    @DatabaseField
    @Expose
    private String inexisted;// 是否存在质量问题(X:存在)

    @DatabaseField
    @Expose
    private String zhyy; // 综合员意见


    @DatabaseField
    @Expose
    private String syxts;


    private boolean isStartEdit = true;// 开始按钮是否可点击
    private boolean isEndEdit = true;// 结束按钮是否可点击

    /**
     * ORMLite needs a no-argument constructor to create objects for the rows it reads, so this one
     * must remain.
     */
    public MReportConstruction() {
    }


    /**
     * Sets all 29 persisted fields it lists; inexisted, zhyy and syxts stay null and both edit
     * flags stay true.
     */
    public MReportConstruction(long id, String companycode, String companydesc, String projectcode, String projectdesc, String phasescode, String phasesdesc, String bancode, String bandesc, String unitcode, String unitdesc, String weeklytypecode, String weeklytypedesc, String committime, String weeklynum, String status, String synctime, String creater, String createtime, String editor, String editortime, String updatestatus, String ext1, String ext2, String ext3, String ext4, String ext5, String ext6, String ext7) {
        this.id = id;
        this.companycode = companycode;
        this.companydesc = companydesc;
        // The capitalised fields are assigned without this. because the lower-case parameter names
        // do not shadow them.
        Projectcode = projectcode;
        Projectdesc = projectdesc;
        Phasescode = phasescode;
        Phasesdesc = phasesdesc;
        Bancode = bancode;
        Bandesc = bandesc;
        this.unitcode = unitcode;
        Unitdesc = unitdesc;
        this.weeklytypecode = weeklytypecode;
        Weeklytypedesc = weeklytypedesc;
        this.committime = committime;
        this.weeklynum = weeklynum;
        Status = status;
        Synctime = synctime;
        Creater = creater;
        Createtime = createtime;
        Editor = editor;
        Editortime = editortime;
        this.updatestatus = updatestatus;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.ext4 = ext4;
        this.ext5 = ext5;
        this.ext6 = ext6;
        this.ext7 = ext7;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCompanycode() {
        return companycode;
    }

    public void setCompanycode(String companycode) {
        this.companycode = companycode;
    }

    public String getCompanydesc() {
        return companydesc;
    }

    public void setCompanydesc(String companydesc) {
        this.companydesc = companydesc;
    }

    public String getProjectcode() {
        return Projectcode;
    }

    public void setProjectcode(String projectcode) {
        Projectcode = projectcode;
    }

    public String getProjectdesc() {
        return Projectdesc;
    }

    public void setProjectdesc(String projectdesc) {
        Projectdesc = projectdesc;
    }

    public String getPhasescode() {
        return Phasescode;
    }

    public void setPhasescode(String phasescode) {
        Phasescode = phasescode;
    }

    public String getPhasesdesc() {
        return Phasesdesc;
    }

    public void setPhasesdesc(String phasesdesc) {
        Phasesdesc = phasesdesc;
    }

    public String getBancode() {
        return Bancode;
    }

    public void setBancode(String bancode) {
        Bancode = bancode;
    }

    public String getBandesc() {
        return Bandesc;
    }

    public void setBandesc(String bandesc) {
        Bandesc = bandesc;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public String getUnitdesc() {
        return Unitdesc;
    }

    public void setUnitdesc(String unitdesc) {
        Unitdesc = unitdesc;
    }

    public String getWeeklytypecode() {
        return weeklytypecode;
    }

    public void setWeeklytypecode(String weeklytypecode) {
        this.weeklytypecode = weeklytypecode;
    }

    public String getWeeklytypedesc() {
        return Weeklytypedesc;
    }

    public void setWeeklytypedesc(String weeklytypedesc) {
        Weeklytypedesc = weeklytypedesc;
    }

    public String getCommittime() {
        return committime;
    }

    public void setCommittime(String committime) {
        this.committime = committime;
    }

    public String getWeeklynum() {
        return weeklynum;
    }

    public void setWeeklynum(String weeklynum) {
        this.weeklynum = weeklynum;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getSynctime() {
        return Synctime;
    }

    public void setSynctime(String synctime) {
        Synctime = synctime;
    }

    public String getCreater() {
        return Creater;
    }

    public void setCreater(String creater) {
        Creater = creater;
    }

    public String getCreatetime() {
        return Createtime;
    }

    public void setCreatetime(String createtime) {
        Createtime = createtime;
    }

    public String getEditor() {
        return Editor;
    }

    public void setEditor(String editor) {
        Editor = editor;
    }

    public String getEditortime() {
        return Editortime;
    }

    public void setEditortime(String editortime) {
        Editortime = editortime;
    }

    public String getUpdatestatus() {
        return updatestatus;
    }

    public void setUpdatestatus(String updatestatus) {
        this.updatestatus = updatestatus;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }

    public String getExt7() {
        return ext7;
    }

    public void setExt7(String ext7) {
        this.ext7 = ext7;
    }


    public String getInexisted() {
        return inexisted;
    }

    public void setInexisted(String inexisted) {
        this.inexisted = inexisted;
    }

    public String getZhyy() {
        return zhyy;
    }

    public void setZhyy(String zhyy) {
        this.zhyy = zhyy;
    }

    public String getSyxts() {
        return syxts;
    }

    public void setSyxts(String syxts) {
        this.syxts = syxts;
    }

    public boolean isStartEdit() {
        return isStartEdit;
    }

    public void setIsStartEdit(boolean startEdit) {
        isStartEdit = startEdit;
    }

    public boolean isEndEdit() {
        return isEndEdit;
    }

    public void setIsEndEdit(boolean endEdit) {
        isEndEdit = endEdit;
    }

    /**
     * Acts only when StringUtils.isEmpty reports linkCode as non-empty and it is exactly 8
     * characters long; it then keeps the last four characters. For example, ABCD1234 sets
     * weeklytypecode to 1234, while a 7- or 9-character code leaves it unchanged. The first four
     * characters are dropped without any check.
     */
    public void changeLinkCode(String linkCode) {
        if (!StringUtils.isEmpty(linkCode) && linkCode.length() == 8) {
            weeklytypecode = linkCode.substring(4);
        }
    }


    @Override
    public String getUnitCodeStr() {
        return unitcode;
    }


    /**
     * Shallow copy through Object.clone: the copy has its own fields but shares the same String
     * references, which cannot change in place, so setting a field on the copy leaves the original
     * as it was. The copy keeps the same id, so an ORMLite update of it targets the original's
     * row.
     */
    @Override
    public MReportConstruction clone() {
        MReportConstruction r = null;
        try {
            r = (MReportConstruction) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return r;
    }
}
