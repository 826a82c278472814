/*
 * Holds one correction-notice record as an ORMLite entity for table hd_rc_qc_improvement, with
 * nearly all of its columns kept as nullable Strings, date and time values included. Fields
 * without @DatabaseField (isCheckPass, checkitem, the two Str fields and the picture lists) are
 * not stored, so they hold only what is set in memory. Display text is derived on request:
 * setCheckitem() joins the three term names and setWhether_rectifyStr() maps whether_rectify, so
 * callers must invoke them after loading or changing those source fields. Custom annotations mark
 * fields with labels, sort orders and an exclusion flag.
 */
package com.alrebex.roomacceptance.model.correctionnotice;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcApiExcludeFiled;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcQuesion;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QuestionFiled;

import java.util.List;

@DatabaseTable(tableName = "hd_rc_qc_improvement")
@QcQuesion(code = "improvement", title = "质量整改")
public class ImprovementQuestion {

    @DatabaseField(generatedId = true)
    @QcApiExcludeFiled
    private long _id;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    @DatabaseField
    private String projectcode;
    @DatabaseField
    private String mediumTerm;
    @DatabaseField
    private String checkprojectcode;
    @DatabaseField
    private String majorTermName;
    @DatabaseField
    private String actual_finishtime;
    @DatabaseField
    private String mediumTermName;
    @DatabaseField
    private String bodyclassifyconfig;
    @DatabaseField
    private String sap_problemcode;
    @DatabaseField
    private String score;
    @DatabaseField
    private String netWorkId;
    @DatabaseField
    private String checkStatus;
    @DatabaseField
    @QuestionFiled(name = "检查数据", sortOrder = 5)
    private String check_result;
    @DatabaseField
    private String whether_rectify;
    @DatabaseField
    private String updatedate;
    @DatabaseField
    private String check_date;
    @DatabaseField
    private String plantaskcode;
    @DatabaseField
    private String unitcode;
    @DatabaseField
    private String majorTerm;
    @DatabaseField
    private String construction_unitcode;
    @DatabaseField
    private String ext5;
    @DatabaseField
    private String ext4;
    @DatabaseField
    private String ext3;
    @DatabaseField
    private String ext2;
    @DatabaseField
    private String ext1;
    @DatabaseField
    private String remarks;
    @DatabaseField
    private String status;
    @DatabaseField
    private String synctime;
    /**
     * needUpload is a stored column but carries the exclusion marker, and it is a String rather
     * than a boolean, so its values are whatever text callers write.
     */
    @DatabaseField
    @QcApiExcludeFiled
    private String needUpload;
    @DatabaseField
    private String reinspectorCode;
    @DatabaseField
    private String reinspectorName;
    @DatabaseField
    private String plan_finishtime;
    @DatabaseField
    @QuestionFiled(name = "检查部位", sortOrder = 3)
    private String check_position;
    @DatabaseField
    private String construction_unitdesc;
    @DatabaseField
    private String submitdate;
    @DatabaseField
    private String updatetime;
    /**
     * With uniqueCombo on both id and zuserSgy, ORMLite puts one unique constraint over the pair:
     * two rows may share id if zuserSgy differs, but inserting an existing (id, zuserSgy) pair
     * fails.
     */
    @DatabaseField(uniqueCombo = true)
    @QcApiExcludeFiled
    private String id;
    @DatabaseField
    @QuestionFiled(name = "检查楼层", sortOrder = 2)
    private String floorNumber;
    @DatabaseField
    @QuestionFiled(name = "检查房号", sortOrder = 4)
    private String room_num;
    /**
     * Second half of the unique pair with id; changing it on a stored row changes which pair the
     * row claims.
     */
    @DatabaseField(uniqueCombo = true)
    @QcApiExcludeFiled
    private String zuserSgy;
    @DatabaseField
    private String zdateTs500;
    @DatabaseField
    private String zdateTs600;
    @DatabaseField
    private String zdateTs300;
    @DatabaseField
    private String zdateTs400;
    @DatabaseField
    @QuestionFiled(name = "发现时间", sortOrder = 8)
    private String zdateTs100;
    @DatabaseField
    private String zdateTs200;
    /**
     * subject uses sortOrder 3, the same value as check_position.
     */
    @DatabaseField
    @QuestionFiled(name = "检查主体", sortOrder = 3)
    private String subject;
    @DatabaseField
    private String minorTermName;
    @DatabaseField
    private String problemcode;
    @DatabaseField
    private String whether_standard;

    /**
     * Not a column, so it is never persisted; it starts as "" rather than null, and every object
     * loaded from the table starts with "" again.
     */
    @QcApiExcludeFiled
    private String isCheckPass = "";

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    /**
     * The string id, separate from the generated _id, and part of the unique pair with zuserSgy.
     */
    public String getId() {
        return id;
    }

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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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

    public String getCheckprojectcode() {
        return checkprojectcode;
    }

    public void setCheckprojectcode(String checkprojectcode) {
        this.checkprojectcode = checkprojectcode;
    }

    public String getActual_finishtime() {
        return actual_finishtime;
    }

    public void setActual_finishtime(String actual_finishtime) {
        this.actual_finishtime = actual_finishtime;
    }

    public String getMediumTermName() {
        return mediumTermName;
    }

    public void setMediumTermName(String mediumTermName) {
        this.mediumTermName = mediumTermName;
    }

    public String getBodyclassifyconfig() {
        return bodyclassifyconfig;
    }

    public void setBodyclassifyconfig(String bodyclassifyconfig) {
        this.bodyclassifyconfig = bodyclassifyconfig;
    }

    public String getSap_problemcode() {
        return sap_problemcode;
    }

    public void setSap_problemcode(String sap_problemcode) {
        this.sap_problemcode = sap_problemcode;
    }

    /**
     * Read by setCheckitem() as the last segment of the check item path.
     */
    public String getMinorTermName() {
        return minorTermName;
    }

    public void setMinorTermName(String minorTermName) {
        this.minorTermName = minorTermName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getNetWorkId() {
        return netWorkId;
    }

    public void setNetWorkId(String netWorkId) {
        this.netWorkId = netWorkId;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * Raw stored result text; no display text is derived from it here.
     */
    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    /**
     * Raw value that setWhether_rectifyStr() compares with "X".
     */
    public String getWhether_rectify() {
        return whether_rectify;
    }

    public void setWhether_rectify(String whether_rectify) {
        this.whether_rectify = whether_rectify;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public String getCheck_date() {
        return check_date;
    }

    public void setCheck_date(String check_date) {
        this.check_date = check_date;
    }

    public String getPlantaskcode() {
        return plantaskcode;
    }

    public void setPlantaskcode(String plantaskcode) {
        this.plantaskcode = plantaskcode;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public String getMajorTerm() {
        return majorTerm;
    }

    public void setMajorTerm(String majorTerm) {
        this.majorTerm = majorTerm;
    }

    public String getConstruction_unitcode() {
        return construction_unitcode;
    }

    public void setConstruction_unitcode(String construction_unitcode) {
        this.construction_unitcode = construction_unitcode;
    }

    public String getWhether_standard() {
        return whether_standard;
    }

    public void setWhether_standard(String whether_standard) {
        this.whether_standard = whether_standard;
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

    public String getPlan_finishtime() {
        return plan_finishtime;
    }

    public void setPlan_finishtime(String plan_finishtime) {
        this.plan_finishtime = plan_finishtime;
    }

    public String getCheck_position() {
        return check_position;
    }

    public void setCheck_position(String check_position) {
        this.check_position = check_position;
    }

    /**
     * Read by setCheckitem() as the first segment.
     */
    public String getMajorTermName() {
        return majorTermName;
    }

    public void setMajorTermName(String majorTermName) {
        this.majorTermName = majorTermName;
    }

    /**
     * Only the code; setCheckitem() uses mediumTermName, not this field.
     */
    public String getMediumTerm() {
        return mediumTerm;
    }

    public void setMediumTerm(String mediumTerm) {
        this.mediumTerm = mediumTerm;
    }

    public String getConstruction_unitdesc() {
        return construction_unitdesc;
    }

    public void setConstruction_unitdesc(String construction_unitdesc) {
        this.construction_unitdesc = construction_unitdesc;
    }

    public String getSubmitdate() {
        return submitdate;
    }

    public void setSubmitdate(String submitdate) {
        this.submitdate = submitdate;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    /**
     * Returns the stored text as is, including null for a row that never had it set.
     */
    public String getNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(String needUpload) {
        this.needUpload = needUpload;
    }

    /**
     * Returns "" until set, never null unless a caller passes null to the setter.
     */
    public String getIsCheckPass() {
        return isCheckPass;
    }

    public void setIsCheckPass(String isCheckPass) {
        this.isCheckPass = isCheckPass;
    }

    /**
     * In memory only: after a row is loaded this is null until setCheckitem() or
     * setCheckitem(String) runs.
     */
    @QuestionFiled(name = "检查项", sortOrder = 1)
    @QcApiExcludeFiled
    private String checkitem;

    public String getCheckitem() {
        return checkitem;
    }

    /**
     * Stores the given text unchanged, with none of the slash joining done by the no-argument
     * overload.
     */
    public void setCheckitem(String checkitem) {
        this.checkitem = checkitem;
    }

    /**
     * Nothing in this class derives this from checkStatus; it holds only what a caller sets.
     */
    @QuestionFiled(name = "检查状态", sortOrder = 7)
    @QcApiExcludeFiled
    private String checkStatusStr;

    /**
     * Filled by setWhether_rectifyStr() from whether_rectify, or directly by the String overload.
     */
    @QuestionFiled(name = "检查结果", sortOrder = 6)
    @QcApiExcludeFiled
    private String whether_rectifyStr;

    public String getWhether_rectifyStr() {
        return whether_rectifyStr;
    }

    /**
     * Overrides the derived label with any text, which the no-argument overload would replace on
     * its next call.
     */
    public void setWhether_rectifyStr(String whether_rectifyStr) {
        this.whether_rectifyStr = whether_rectifyStr;
    }

    public String getCheckStatusStr() {
        return checkStatusStr;
    }

    public void setCheckStatusStr(String checkStatusStr) {
        this.checkStatusStr = checkStatusStr;
    }

    /**
     * The four photo lists are not columns, so they are empty (null) after loading and must be
     * attached by callers; each is labelled with required = true.
     */
    @QuestionFiled(name = "整改前照片", sortOrder = 9, required = true)
    @QcApiExcludeFiled
    private List<AttachmentInfo> pic100;
    @QuestionFiled(name = "整改后照片", sortOrder = 10, required = true)
    @QcApiExcludeFiled
    private List<AttachmentInfo> pic300;
    @QuestionFiled(name = "工程部复查照片", sortOrder = 11, required = true)
    @QcApiExcludeFiled
    private List<AttachmentInfo> pic400;
    @QuestionFiled(name = "管监复验照片", sortOrder = 12, required = true)
    @QcApiExcludeFiled
    private List<AttachmentInfo> pic500;

    /**
     * Returns the held list itself, so adding to it changes this object's list.
     */
    public List<AttachmentInfo> getPic100() {
        return pic100;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this object.
     */
    public void setPic100(List<AttachmentInfo> pic100) {
        this.pic100 = pic100;
    }

    public List<AttachmentInfo> getPic300() {
        return pic300;
    }

    public void setPic300(List<AttachmentInfo> pic300) {
        this.pic300 = pic300;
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

    // Builds "major/medium/minor" from the term names
    public void setCheckitem() {
        // Null is turned into "" so the concatenation below never produces the text "null".
        String majorTermName = getMajorTermName();
        if (majorTermName == null)
            majorTermName = "";
        // A slash is added only to a non-empty name that lacks one, so a missing level leaves no
        // empty segment: major "A", medium null, minor "C" gives "A/C".
        if (!TextUtils.isEmpty(majorTermName)) {
            if (!majorTermName.endsWith("/"))
                majorTermName = majorTermName + "/";
        }

        String mediumTermName = getMediumTermName();
        if (mediumTermName == null)
            mediumTermName = "";
        // A name that already ends with "/" is kept as is, so "B/" stays "B/" and never becomes
        // "B//".
        if (!TextUtils.isEmpty(mediumTermName)) {
            if (!mediumTermName.endsWith("/"))
                mediumTermName = mediumTermName + "/";
        }

        // The minor name gets no trailing slash, so when it is missing the result ends with one:
        // major "A", medium "B", minor null gives "A/B/".
        String minorTermName = getMinorTermName();
        if (minorTermName == null)
            minorTermName = "";
        // With all three names null or empty the result is "", never null.
        this.checkitem = majorTermName + mediumTermName + minorTermName;
    }

    /**
     * The comparison is exact and case-sensitive: only "X" maps to the first label, while null,
     * "", "x" or any other value map to the second.
     */
    public void setWhether_rectifyStr() {
        this.whether_rectifyStr = "X".equals(getWhether_rectify()) ? "需整改" : "需砸掉";
    }

}
