/*
 * Holds one major-issue record as an OrmLite row in table hd_rc_qc_majorIssues, together with
 * several values that live only on the object. Eleven fields carry @QuestionFiled with a Chinese
 * label and a sortOrder from 1 to 11, and the last three of them are required photo lists. The
 * remaining fields are plain persisted columns read and written through matching getters and
 * setters. Locally each row is identified by the generated _id, and rows are kept unique by the
 * pair zuserSgy plus id. Only fields with @DatabaseField survive a save and reload, so
 * problemGrade, sixPreventionStr, the three photo lists and isCheckPass come back null or at their
 * initial value.
 */
package com.alrebex.roomacceptance.model.correctionnotice;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcApiExcludeFiled;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcQuesion;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QuestionFiled;

import java.util.List;

@DatabaseTable(tableName = "hd_rc_qc_majorIssues")
@QcQuesion(title = "majorIssues", code = "重大问题")
public class MajorIssuesQuestion {
    /**
     * OrmLite fills this auto-increment key when the row is created, so a new object holds 0 until
     * it has been inserted.
     */
    @DatabaseField(generatedId = true)
    @QcApiExcludeFiled
    private long _id;// 内部主键自增

    @QuestionFiled(name = "问题描述", sortOrder = 1)
    @DatabaseField
    private String projectproblem;//问题描述
    @QuestionFiled(name = "问题分级", sortOrder = 2)
    @QcApiExcludeFiled
    private String problemGrade;//问题分级
    @QuestionFiled(name = "施工单位", sortOrder = 3)
    @DatabaseField
    private String construction_unitdesc;//施工单位
    /**
     * This is not a column either, so like problemGrade it exists only on the object.
     */
    @QcApiExcludeFiled
    @QuestionFiled(name = "六防类型", sortOrder = 4)
    private String sixPreventionStr;//六防类型
    /**
     * The value is stored as a String, not a date type, so any comparison or sort on it is lexical
     * over whatever text callers write.
     */
    @QuestionFiled(name = "发现时间", sortOrder = 5)
    @DatabaseField
    private String createtime;//发现时间
    @QuestionFiled(name = "计划完成时间", sortOrder = 6)
    @DatabaseField
    private String rectify_plantime;//计划完成时间
    @QuestionFiled(name = "督促措施", sortOrder = 7)
    @DatabaseField
    private String ext6;//督促措施
    @QuestionFiled(name = "进展情况", sortOrder = 8)
    @DatabaseField
    private String check_condition;//进展情况
    @QuestionFiled(name = "整改前照片", sortOrder = 9, required = true)
    @QcApiExcludeFiled
    private List<AttachmentInfo> pic100;
    @QuestionFiled(name = "整改后照片", sortOrder = 10, required = true)
    @QcApiExcludeFiled
    private List<AttachmentInfo> pic400;
    @QuestionFiled(name = "管监复验照片", sortOrder = 11, required = true)
    @QcApiExcludeFiled
    private List<AttachmentInfo> pic500;

    /**
     * With uniqueCombo on both zuserSgy and id, the database rejects a second row whose pair of
     * values matches an existing row, while either value alone may repeat across rows.
     */
    @DatabaseField(uniqueCombo = true)
    @QcApiExcludeFiled
    private String zuserSgy;//施工方登陆人员ID
    @DatabaseField(uniqueCombo = true)
    @QcApiExcludeFiled
    private String id;
    /**
     * There are six timestamp-like columns with suffixes 100 to 600, all kept as String with no
     * format enforced here.
     */
    @DatabaseField
    private String zdateTs500;
    @DatabaseField
    private String zdateTs600;
    @DatabaseField
    private String zdateTs300;
    @DatabaseField
    private String zdateTs400;
    @DatabaseField
    private String zdateTs100;
    @DatabaseField
    private String zdateTs200;

    @DatabaseField
    private String problemcode;
    @DatabaseField
    private String projectcode;
    @DatabaseField
    private String sap_problemcode;


    @DatabaseField
    private String catid;//下载时候的大类型,和大类型ID区分: 根据每个一级问题是否下载才产生这个值,有是'1',没有是'0


    @DatabaseField
    private String netWorkId;


    @DatabaseField
    private String importantCode;//下载下来和重大问题唯一关联id
    @DatabaseField
    private String rectify_measures;//整改措施
    @DatabaseField
    private String problemStatus;//问题状态

    @DatabaseField
    private String edituser;
    @DatabaseField
    private String ext5;
    @DatabaseField
    private String ext3;
    @DatabaseField
    private String ext1;
    @DatabaseField
    private String ext2;
    @DatabaseField
    private String ext4;
    @DatabaseField
    private String whether_finish;
    @DatabaseField
    private String createuser;
    @DatabaseField
    private String zapptimes;
    @DatabaseField
    private String construction_unitcode;
    @DatabaseField
    private String reinspectorCode;//复查人code

    @DatabaseField
    private String reinspectorName;//复查人name

    @DatabaseField
    private String reinspectorRole;//复查人role


    @DatabaseField
    private String zdlid;

    @DatabaseField
    private String updatetime;
    @DatabaseField
    private String updatedate;
    @DatabaseField
    private String createdate;
    @DatabaseField
    private String status;
    @DatabaseField
    private String synctime;
    @DatabaseField
    private String checkdate;
    @DatabaseField
    @QcApiExcludeFiled
    private String needUpload;

    /**
     * This is not a column and starts as the empty string rather than null. As a result,
     * getIsCheckPass returns "" on a fresh or reloaded object until setIsCheckPass is called.
     */
    @QcApiExcludeFiled
    private String isCheckPass = "";//是否达标
    /**
     * OrmLite needs a no-argument constructor to build objects when it reads rows, so queries
     * would break if this were removed in favour of another constructor.
     */
    public MajorIssuesQuestion(){

    }

    /**
     * Returns 0 for an object that has never been inserted.
     */
    public long get_id() {
        return _id;
    }

    /**
     * Because this is the generated id column, setting _id by hand changes which row an OrmLite
     * update or delete targets.
     */
    public void set_id(long _id) {
        this._id = _id;
    }

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    public String getId() {
        return id;
    }

    /**
     * Changing id on a saved row changes its half of the unique pair with zuserSgy, so an update
     * can collide with another row that has the same pair.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getZdateTs500() {
        return zdateTs500;
    }

    public void setZdateTs500(String zdateTs500) {
        this.zdateTs500 = zdateTs500;
    }

    public String getZdateTs600() {
        return zdateTs600;
    }

    public void setZdateTs600(String zdateTs600) {
        this.zdateTs600 = zdateTs600;
    }

    public String getZdateTs300() {
        return zdateTs300;
    }

    public void setZdateTs300(String zdateTs300) {
        this.zdateTs300 = zdateTs300;
    }

    public String getZdateTs400() {
        return zdateTs400;
    }

    public void setZdateTs400(String zdateTs400) {
        this.zdateTs400 = zdateTs400;
    }

    public String getZdateTs100() {
        return zdateTs100;
    }

    public void setZdateTs100(String zdateTs100) {
        this.zdateTs100 = zdateTs100;
    }

    public String getZdateTs200() {
        return zdateTs200;
    }

    public void setZdateTs200(String zdateTs200) {
        this.zdateTs200 = zdateTs200;
    }

    public String getProblemcode() {
        return problemcode;
    }

    public void setProblemcode(String problemcode) {
        this.problemcode = problemcode;
    }

    public String getProjectcode() {
        return projectcode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public String getSap_problemcode() {
        return sap_problemcode;
    }

    public void setSap_problemcode(String sap_problemcode) {
        this.sap_problemcode = sap_problemcode;
    }



    public String getRectify_plantime() {
        return rectify_plantime;
    }

    public void setRectify_plantime(String rectify_plantime) {
        this.rectify_plantime = rectify_plantime;
    }

    /**
     * Returns the '1' or '0' marker written at download time, or null if it was never set.
     */
    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getNetWorkId() {
        return netWorkId;
    }

    public void setNetWorkId(String netWorkId) {
        this.netWorkId = netWorkId;
    }

    public String getImportantCode() {
        return importantCode;
    }

    public void setImportantCode(String importantCode) {
        this.importantCode = importantCode;
    }

    public String getRectify_measures() {
        return rectify_measures;
    }

    public void setRectify_measures(String rectify_measures) {
        this.rectify_measures = rectify_measures;
    }

    public String getProblemStatus() {
        return problemStatus;
    }

    public void setProblemStatus(String problemStatus) {
        this.problemStatus = problemStatus;
    }

    public String getEdituser() {
        return edituser;
    }

    public void setEdituser(String edituser) {
        this.edituser = edituser;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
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

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getWhether_finish() {
        return whether_finish;
    }

    public void setWhether_finish(String whether_finish) {
        this.whether_finish = whether_finish;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getZapptimes() {
        return zapptimes;
    }

    public void setZapptimes(String zapptimes) {
        this.zapptimes = zapptimes;
    }

    public String getConstruction_unitcode() {
        return construction_unitcode;
    }

    public void setConstruction_unitcode(String construction_unitcode) {
        this.construction_unitcode = construction_unitcode;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public String getReinspectorCode() {
        return reinspectorCode;
    }

    public void setReinspectorCode(String reinspectorCode) {
        this.reinspectorCode = reinspectorCode;
    }

    public String getReinspectorName() {
        return reinspectorName;
    }

    public void setReinspectorName(String reinspectorName) {
        this.reinspectorName = reinspectorName;
    }

    public String getReinspectorRole() {
        return reinspectorRole;
    }

    public void setReinspectorRole(String reinspectorRole) {
        this.reinspectorRole = reinspectorRole;
    }

    public String getProjectproblem() {
        return projectproblem;
    }

    public void setProjectproblem(String projectproblem) {
        this.projectproblem = projectproblem;
    }

    public String getConstruction_unitdesc() {
        return construction_unitdesc;
    }

    public void setConstruction_unitdesc(String construction_unitdesc) {
        this.construction_unitdesc = construction_unitdesc;
    }

    public String getZdlid() {
        return zdlid;
    }

    public void setZdlid(String zdlid) {
        this.zdlid = zdlid;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public String getCheck_condition() {
        return check_condition;
    }

    public void setCheck_condition(String check_condition) {
        this.check_condition = check_condition;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }

    public String getCheckdate() {
        return checkdate;
    }

    public void setCheckdate(String checkdate) {
        this.checkdate = checkdate;
    }

    /**
     * Returns the stored column text, or null when it was never set, since the field has no
     * initialiser.
     */
    public String getNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(String needUpload) {
        this.needUpload = needUpload;
    }
    /**
     * The "" initialiser means this returns null only if a caller has explicitly passed null to
     * the setter.
     */
    public String getIsCheckPass() {
        return isCheckPass;
    }

    public void setIsCheckPass(String isCheckPass) {
        this.isCheckPass = isCheckPass;
    }

    public String getProblemGrade() {
        return problemGrade;
    }

    public void setProblemGrade(String problemGrade) {
        this.problemGrade = problemGrade;
    }

    public String getSixPreventionStr() {
        return sixPreventionStr;
    }

    public void setSixPreventionStr(String sixPreventionStr) {
        this.sixPreventionStr = sixPreventionStr;
    }

    /**
     * Returns the live list reference, not a copy, so changes made by the caller alter this
     * object's photos; the result is null until setPic100 is called.
     */
    public List<AttachmentInfo> getPic100() {
        return pic100;
    }

    /**
     * Stores the caller's list directly, so later changes to that list show through getPic100; the
     * same holds for pic400 and pic500.
     */
    public void setPic100(List<AttachmentInfo> pic100) {
        this.pic100 = pic100;
    }

    public List<AttachmentInfo> getPic400() {
        return pic400;
    }

    public void setPic400(List<AttachmentInfo> pic400) {
        this.pic400 = pic400;
    }

    public List<AttachmentInfo> getPic500() {
        return pic500;
    }

    public void setPic500(List<AttachmentInfo> pic500) {
        this.pic500 = pic500;
    }



}
