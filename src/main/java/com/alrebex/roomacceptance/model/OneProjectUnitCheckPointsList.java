/*
 * Holds one inspection check point as a row of an ORMLite table that can also be serialized.
 * Fields marked @DatabaseField are stored as columns. The description texts, image and attachment
 * lists, and the UI flags for selection, editing and expansion live only on the object. String
 * flags are compared with TRUE ("X") and FALSE. isHeOrNoHeGe uses them to decide whether the point
 * passed or was exempt, and getTimeProgress uses that answer to choose which status timestamps to
 * return. getCheckStatusContent and getReinspectorRoleContent turn the stored code strings into
 * display text. The list getters create their list on first use, so callers can add to them
 * without a null check.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "hd_rc__ZL_ONE_PROJECT_UNITCHECKPOINTSLIST")
public class OneProjectUnitCheckPointsList implements Serializable {

    /**
     * These are the values the flag columns are compared against. A flag is "true" when it holds
     * "X". A flag counts as FALSE when it still holds the value it was initialised with.
     */
    public static final String TRUE = "X";
    public static final String FALSE = "";

    /**
     * ORMLite builds objects through this no-argument constructor when it reads rows, so it has to
     * stay even though it sets nothing.
     */
    public OneProjectUnitCheckPointsList() {
    }

    /**
     * @param edituser        用户名
     * @param checkprojectcode 关联检查专业
     * @param unitcode        阶段
     */
    public OneProjectUnitCheckPointsList(String edituser, String checkprojectcode, String unitcode) {
        this.edituser = edituser;
        this.checkprojectcode = checkprojectcode;
        this.unitcode = unitcode;
    }

    public String getPhasesCode() {
        return phasesCode;
    }

    public void setPhasesCode(String phasesCode) {
        this.phasesCode = phasesCode;
    }

    public String getPhasesDesc() {
        return phasesDesc;
    }

    public void setPhasesDesc(String phasesDesc) {
        this.phasesDesc = phasesDesc;
    }

    //PROBLEMCODE
    @DatabaseField(id = true)
    private String problemcode = "";
    public String getConstruction_unitcode() {
        return construction_unitcode;
    }

    public void setConstruction_unitcode(String construction_unitcode) {
        this.construction_unitcode = construction_unitcode;
    }
    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public String getSubjectClassDesc() {
        return subjectClassDesc;
    }

    public void setSubjectClassDesc(String subjectClassDesc) {
        this.subjectClassDesc = subjectClassDesc;
    }

    public String getProjectClassifDesc() {
        return projectClassifDesc;
    }

    public void setProjectClassifDesc(String projectClassifDesc) {
        this.projectClassifDesc = projectClassifDesc;
    }

    public String getCheckProjectDesc() {
        return checkProjectDesc;
    }

    public void setCheckProjectDesc(String checkProjectDesc) {
        this.checkProjectDesc = checkProjectDesc;
    }

    /**
     * Only the unit code is stored here. scoreDesc on the next line is not a column.
     */
    @DatabaseField
    private String construction_unitcode;
    private String scoreDesc;
    /**
     * Kept apart from problemcode, which is the table's id column. This column has no part in
     * identifying the row.
     */
    @DatabaseField
    private String sap_problemcode = "";
    //项目代码
    @DatabaseField
    private String projectcode = "";
    //工地代码
    @DatabaseField
    private String unitcode = "";
    //检查表分类编码
    @DatabaseField
    private String checkprojectcode = "";
    //计划任务号
    @DatabaseField
    private String plantaskcode = "";
    //房间号
    @DatabaseField
    private String room_num = "";
    /**
     * Not annotated, so the phase code is not written to the table. Callers must fill it in again
     * after loading.
     */
    private String phasesCode;
    /**
     * Unlike unitDesc and banDesc further down, the construction unit's description is a stored
     * column.
     */
    @DatabaseField
    private String construction_unitdesc;
    private String phasesDesc;
    //检查点位置
    @DatabaseField
    private String check_position = "";
    //检查点
    @DatabaseField
    private String subject = "";
    @DatabaseField
    @SerializedName("scoreLevelId")
    private String scoreLevelId;
    @DatabaseField
    @SerializedName("measureValue")
    private String measureValue;
    @DatabaseField
    @SerializedName("measureUnit")
    private String measureUnit;
    @DatabaseField
    @SerializedName("scoreLevel")
    private String scoreLevel;
    @DatabaseField
    @SerializedName("scoreLevelDesc")
    private String scoreLevelDesc;
    /**
     * The score and measure values are held as strings, exactly as they are received or stored. No
     * number parsing happens in this class.
     */
    public String getScoreLevelId() {
        return scoreLevelId;
    }

    public void setScoreLevelId(String scoreLevelId) {
        this.scoreLevelId = scoreLevelId;
    }

    public String getMeasureValue() {
        return measureValue;
    }

    public void setMeasureValue(String measureValue) {
        this.measureValue = measureValue;
    }

    public String getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(String measureUnit) {
        this.measureUnit = measureUnit;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public String getScoreLevelDesc() {
        return scoreLevelDesc;
    }

    public void setScoreLevelDesc(String scoreLevelDesc) {
        this.scoreLevelDesc = scoreLevelDesc;
    }

    public String getMinorTermExt3() {
        return minorTermExt3;
    }

    public void setMinorTermExt3(String minorTermExt3) {
        this.minorTermExt3 = minorTermExt3;
    }

    public String getUnitDesc() {
        return unitDesc;
    }

    public void setUnitDesc(String unitDesc) {
        this.unitDesc = unitDesc;
    }

    public String getBanCode() {
        return banCode;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public String getBanDesc() {
        return banDesc;
    }

    public void setBanDesc(String banDesc) {
        this.banDesc = banDesc;
    }

    /**
     * minorTermExt3, unitDesc, banCode and banDesc are in-memory only: they are neither columns
     * nor read by any logic in this class.
     */
    private String minorTermExt3;
    private String unitDesc;
    private String banCode, banDesc;
    public String getScoreId() {
        return scoreId;
    }

    public void setScoreId(final String scoreId) {
        this.scoreId = scoreId;
    }

    /**
     * scoreId is a stored column. Its getter and setter are just above.
     */
    @DatabaseField
    private String scoreId = "";

    /**
     * Image lists are not columns. Each one lives only as long as this object and must be attached
     * again after a database load.
     */
    private List<ImageInfo> afterImages;
    /**
     * The list is created on the first call and stored in the field, so later calls return the
     * same list and anything a caller adds stays on this object. If setAfterImages(null) is
     * called, the next get creates a fresh empty list. getProjectImages, getManagerImages and
     * getImags follow the same pattern.
     */
    public List<ImageInfo> getAfterImages(){
        if(afterImages == null)
            afterImages = new ArrayList<>();
        return afterImages;
    }

    public void setAfterImages(List<ImageInfo> afterImages) {
        this.afterImages = afterImages;
    }

    private List<ImageInfo> projectImages;

    public List<ImageInfo> getProjectImages() {
        if(projectImages == null)
            projectImages = new ArrayList<>();
        return projectImages;
    }

    public void setProjectImages(List<ImageInfo> projectImages) {
        this.projectImages = projectImages;
    }

    private List<ImageInfo> managerImages;
    public List<ImageInfo> getManagerImages(){
        if(managerImages == null)
            managerImages = new ArrayList<>();
        return managerImages;
    }

    public void setManagerImages(List<ImageInfo> managerImages) {
        this.managerImages = managerImages;
    }

    private List<QualityCheckAccessory> accessories;
    public List<QualityCheckAccessory> getAccessories() {
        // The 3 is only an initial capacity for the ArrayList. It does not cap how many
        // accessories can be added.
        if(accessories == null)
            accessories = new ArrayList<>(3);
        return accessories;
    }

    public void setAccessories(List<QualityCheckAccessory> accessories) {
        this.accessories = accessories;
    }

    /**
     * 核对业务需求时间进度
     */
    public List<String> getTimeProgress(){
        // A new list is built on each call, so changing the result does not affect this object.
        // Entries are the raw timestamp strings, and an entry can be empty when that status was
        // never reached.
        List<String> timeProgress = new ArrayList<>();
        if(isHeOrNoHeGe()) { //合格和免检的需要有100,600时间要求
            timeProgress.add(zdateTs100);
            timeProgress.add(zdateTs600);
        } else {
            // Points that are not passed or exempt go through the whole cycle, so the six
            // timestamps are returned in status order 100 to 600. For example, whether_standard ""
            // with whether_rectify "X" gives six entries, while whether_standard "X" gives two:
            // [zdateTs100, zdateTs600].
            timeProgress.add(zdateTs100);
            timeProgress.add(zdateTs200);
            timeProgress.add(zdateTs300);
            timeProgress.add(zdateTs400);
            timeProgress.add(zdateTs500);
            timeProgress.add(zdateTs600);
        }
        return timeProgress;
    }

    //合格或者免检
    public boolean isHeOrNoHeGe(){
        // There are two ways to get true. The first is whether_standard equal to TRUE, whatever
        // the other flags hold. The second is all three of whether_standard, whether_rectify and
        // ext2 equal to FALSE. For example, whether_standard "" with rectify "" and ext2 "" gives
        // true (exempt), while whether_standard "" with rectify "X" gives false. Any
        // whether_standard value other than "X" or FALSE also gives false.
        return StringUtils.isEqual(getWhether_standard(), TRUE) //合格
                 || (StringUtils.isEqual(getWhether_standard(), FALSE) //免检
                 && StringUtils.isEqual(getWhether_rectify(), FALSE)
                 && StringUtils.isEqual(getExt2(), FALSE));
    }

    /**
     * getFoolrNumber and getFloorNumber, and their setters, all read and write the same
     * floorNumber field. Both names stay in use for one value.
     */
    public String getFoolrNumber() {
        return floorNumber;
    }

    public void setFoolrNumber(String number) {
        this.floorNumber = number;
    }

    /**
     * floorNumber is a stored column and starts as an empty string.
     */
    @DatabaseField
    //楼层号
    private String floorNumber = "";

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    //照片分类
    @DatabaseField
    private String bodyclassifyconfig;

    /**
     * The photo classification is a stored column with no initial value, so it reads as null until
     * it is set.
     */
    public String getBodyclassifyconfig() {
        return bodyclassifyconfig;
    }

    public void setBodyclassifyconfig(String bodyclassifyconfig) {
        this.bodyclassifyconfig = bodyclassifyconfig;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * path is a stored column with no initial value.
     */
    @DatabaseField
    private String path;

    public String getConstruction_unitdesc() {
        return construction_unitdesc;
    }

    public void setConstruction_unitdesc(String construction_unitdesc) {
        this.construction_unitdesc = construction_unitdesc;
    }

    public String getSubjectClassCode() {
        return subjectClassCode;
    }

    /**
     * netWorkId is stored, and per its field comment it links this point to the main record of the
     * quality data collection.
     */
    public String getNetWorkId() {
        return netWorkId;
    }

    public void setNetWorkId(String netWorkId) {
        this.netWorkId = netWorkId;
    }

    /**
     * isCheckPass is a separate stored string. isHeOrNoHeGe does not read it.
     */
    public String getIsCheckPass() {
        return isCheckPass;
    }

    public void setIsCheckPass(String isCheckPass) {
        this.isCheckPass = isCheckPass;
    }

    public void setSubjectClassCode(String subjectClassCode) {
        this.subjectClassCode = subjectClassCode;
    }

    public String getProjectClassifCode() {
        return projectClassifCode;
    }

    public void setProjectClassifCode(String projectClassifCode) {
        this.projectClassifCode = projectClassifCode;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    //检查状态对应的显示文字
    public String getCheckStatusContent() {
        // An empty status reads the same as code "100".
        if (StringUtils.isEmpty(checkStatus)) {
            return "待提交";
        }
        switch (checkStatus) {
            case "100":
                return "待提交";
            case "200":
                return "待指派";
            case "300":
                return "待整改";
            case "400":
                return "待复查";
            case "500":
                return "待复验";
            case "600":
                return "已通过";
            // Any code not listed here, including unexpected ones, shows the same text as "200",
            // so an unknown status cannot be told apart from a real 200.
            default:
                return "待指派";
        }
    }

    /**
     * checkStatus holds one of the codes 100 to 600 listed above zdateTs100. getCheckStatusContent
     * maps these codes to display text.
     */
    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * isSelect is not annotated, so the selection is never written to the table and resets to
     * false after a reload.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<ImageInfo> getImags() {
        if(imags == null)
            imags = new ArrayList<>();
        return imags;
    }

    public void setImags(List<ImageInfo> imags) {
        this.imags = imags;
    }

    /**
     * imags is read directly by toString, so it prints as null there until getImags or setImags
     * has been called.
     */
    private List<ImageInfo> imags;

    //项目代码
    public String getProjectcode() {
        return projectcode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    //PROBLEMCODE
    public String getProblemcode() {
        return problemcode;
    }

    /**
     * problemcode is the table id (id = true), so ORMLite's id-based lookups, updates and deletes
     * key on this value. Changing it on a stored object makes the object point at a different row.
     */
    public void setProblemcode(String problemcode) {
        this.problemcode = problemcode;
    }

    public String getSap_problemcode() {
        return sap_problemcode;
    }

    public void setSap_problemcode(String sap_problemcode) {
        this.sap_problemcode = sap_problemcode;
    }

    //工地代码
    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    //检查表分类编码
    public String getCheckprojectcode() {
        return checkprojectcode;
    }

    public void setCheckprojectcode(String checkprojectcode) {
        this.checkprojectcode = checkprojectcode;
    }

    //计划任务号
    public String getPlantaskcode() {
        return plantaskcode;
    }

    public void setPlantaskcode(String plantaskcode) {
        this.plantaskcode = plantaskcode;
    }

    //房间号
    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    //检查点位置
    public String getCheck_position() {
        return check_position;
    }

    public void setCheck_position(String check_position) {
        this.check_position = check_position;
    }

    //检查结果描述
    @DatabaseField
    private String check_result = "";

    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    //是否合格
    @DatabaseField
    private String whether_standard = "";

    public String getWhether_standard() {
        return whether_standard;
    }

    /**
     * whether_standard is one of the flags isHeOrNoHeGe checks. Setting it to TRUE ("X") alone
     * makes the point count as passed.
     */
    public void setWhether_standard(String whether_standard) {
        this.whether_standard = whether_standard;
    }

    //是否整改
    @DatabaseField
    private String whether_rectify = "";

    public String getWhether_rectify() {
        return whether_rectify;
    }

    /**
     * whether_rectify only affects isHeOrNoHeGe when whether_standard holds FALSE.
     */
    public void setWhether_rectify(String whether_rectify) {
        this.whether_rectify = whether_rectify;
    }

    //计划完成日期
    @DatabaseField
    private String plan_finishtime = "";

    public String getPlan_finishtime() {
        return plan_finishtime;
    }

    public void setPlan_finishtime(String plan_finishtime) {
        this.plan_finishtime = plan_finishtime;
    }

    //实际完成日期
    @DatabaseField
    private String actual_finishtime = "";

    public String getActual_finishtime() {
        return actual_finishtime;
    }

    public void setActual_finishtime(String actual_finishtime) {
        this.actual_finishtime = actual_finishtime;
    }

    //数据状态
    @DatabaseField
    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    //编辑用户
    @DatabaseField
    private String edituser = "";

    public String getEdituser() {
        return edituser;
    }

    public void setEdituser(String edituser) {
        this.edituser = edituser;
    }

    //备注
    @DatabaseField
    private String remarks = "";

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    //同步时间
    @DatabaseField
    private String synctime = "";

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }

    //更新日期
    @DatabaseField
    private String updatedate = "";

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    //更新时间
    @DatabaseField
    private String updatetime = "";

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    @DatabaseField
    private String ext1 = "";

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    //是否复查
    @DatabaseField
    private String ext2 = "";

    public String getExt2() {
        return ext2;
    }

    /**
     * ext2 is the third flag in the exempt test of isHeOrNoHeGe. If ext2 is anything but FALSE, an
     * unpassed point is no longer treated as exempt.
     */
    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    //是否标准类(组合类)
    @DatabaseField
    private String ext3 = "";

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    //是否显示
    @DatabaseField
    private String ext4 = "";

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    //新拍摄照片的类型
    @DatabaseField
    private String ext5 = "";

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    //检查状态
    @DatabaseField
    private String checkStatus = "";
    //复查人编码
    @DatabaseField
    private String reinspectorCode = "";

    public String getReinspectorCode() {
        return reinspectorCode;
    }

    public void setReinspectorCode(String reinspectorCode) {
        this.reinspectorCode = reinspectorCode;
    }

    //复查人姓名
    @DatabaseField
    private String reinspectorName = "";

    public String getReinspectorName() {
        return reinspectorName;
    }

    public void setReinspectorName(String reinspectorName) {
        this.reinspectorName = reinspectorName;
    }

    //复查角色
    @DatabaseField
    private String reinspectorRole = "1";

    /**
     * reinspectorRole starts as "1", so a new object shows the first role's text until the role is
     * set to something else.
     */
    public String getReinspectorRole() {
        return reinspectorRole;
    }

    //复查角色
    public String getReinspectorRoleContent() {
        // An empty role and any code other than "1", "2" or "3" both give an empty string, so the
        // caller gets no text to show.
        if (StringUtils.isEmpty(reinspectorRole)) {
            return "";
        }
        switch (reinspectorRole) {
            case "1":
                return "驻地工程师";
            case "2":
                return "总部质量工程师";
            case "3":
                return "不需要";
            default:
                return "";
        }
    }

    public void setReinspectorRole(String reinspectorRole) {
        this.reinspectorRole = reinspectorRole;
    }

    //主专业名称
    private String subjectClassDesc;

    /**
     * getSubjectClassDese, getProjectClassifDese and getCheckProjectDese, and their setters, use
     * the same fields as the ...Desc accessors above. Both name forms read and write one value.
     */
    public String getSubjectClassDese() {
        return subjectClassDesc;
    }

    public void setSubjectClassDese(String subjectClassDesc) {
        this.subjectClassDesc = subjectClassDesc;
    }

    //子专业名称
    private String projectClassifDesc;

    public String getProjectClassifDese() {
        return projectClassifDesc;
    }

    public void setProjectClassifDese(String projectClassifDesc) {
        this.projectClassifDesc = projectClassifDesc;
    }
    //当前阶段关联的检查表类别名称
    private String checkProjectDesc;

    public String getCheckProjectDese() {
        return checkProjectDesc;
    }

    public void setCheckProjectDese(String checkProjectDesc) {
        this.checkProjectDesc = checkProjectDesc;
    }

    /**
     * isAbleEidt and isExpand are in-memory view state and are not saved with the record.
     */
    private boolean isAbleEidt;

    public boolean isAbleEidt() {
        return isAbleEidt;
    }

    public void setAbleEidt(boolean ableEidt) {
        isAbleEidt = ableEidt;
    }

    private boolean isExpand;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    //100 待提交，200待指派，300待整改，400待复查，500待复验 600 已通过
    @DatabaseField
    private String zdateTs100 = "";

    /**
     * Each zdateTs field stores the time string for reaching the status with the same code.
     * getTimeProgress returns them in status order.
     */
    public String getZdateTs100() {
        return zdateTs100;
    }

    public void setZdateTs100(String zdateTs100) {
        this.zdateTs100 = zdateTs100;
    }

    @DatabaseField
    private String zdateTs200 = "";

    public String getZdateTs200() {
        return zdateTs200;
    }

    public void setZdateTs200(String zdateTs200) {
        this.zdateTs200 = zdateTs200;
    }

    @DatabaseField
    private String zdateTs300 = "";

    public String getZdateTs300() {
        return zdateTs300;
    }

    public void setZdateTs300(String zdateTs300) {
        this.zdateTs300 = zdateTs300;
    }

    @DatabaseField
    private String zdateTs400 = "";

    public String getZdateTs400() {
        return zdateTs400;
    }

    public void setZdateTs400(String zdateTs400) {
        this.zdateTs400 = zdateTs400;
    }

    @DatabaseField
    private String zdateTs500 = "";

    public String getZdateTs500() {
        return zdateTs500;
    }

    public void setZdateTs500(String zdateTs500) {
        this.zdateTs500 = zdateTs500;
    }

    @DatabaseField
    private String zdateTs600 = "";

    public String getZdateTs600() {
        return zdateTs600;
    }

    public void setZdateTs600(String zdateTs600) {
        this.zdateTs600 = zdateTs600;
    }

    //主专业
    @DatabaseField
    private String subjectClassCode = "";
    //质量数据采集主表的主键
    @DatabaseField
    private String netWorkId = "";

    //子专业
    @DatabaseField
    private String projectClassifCode = "";

    /**
     * isCheckPass is a stored column and starts as an empty string.
     */
    @DatabaseField
    private String isCheckPass = "";

    //用于复验日期选择，不需要存储到数据库
    private boolean isSelect = false;


    /**
     * The output covers the stored identity and flag fields plus imags and isSelect. It leaves out
     * the score and measure fields, the zdateTs timestamps, the reinspector fields and the other
     * image lists.
     */
    @Override
    public String toString() {
        return "OneProjectUnitCheckPointsList{" +
                "projectcode='" + projectcode + '\'' +
                ", problemcode='" + problemcode + '\'' +
                ", sap_problemcode='" + sap_problemcode + '\'' +
                ", unitcode='" + unitcode + '\'' +
                ", checkprojectcode='" + checkprojectcode + '\'' +
                ", plantaskcode='" + plantaskcode + '\'' +
                ", room_num='" + room_num + '\'' +
                ", check_position='" + check_position + '\'' +
                ", check_result='" + check_result + '\'' +
                ", whether_standard='" + whether_standard + '\'' +
                ", whether_rectify='" + whether_rectify + '\'' +
                ", plan_finishtime='" + plan_finishtime + '\'' +
                ", actual_finishtime='" + actual_finishtime + '\'' +
                ", status='" + status + '\'' +
                ", edituser='" + edituser + '\'' +
                ", remarks='" + remarks + '\'' +
                ", synctime='" + synctime + '\'' +
                ", updatedate='" + updatedate + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                ", ext3='" + ext3 + '\'' +
                ", ext4='" + ext4 + '\'' +
                ", ext5='" + ext5 + '\'' +
                ", subjectClassCode='" + subjectClassCode + '\'' +
                ", projectClassifCode='" + projectClassifCode + '\'' +
                ", imags=" + imags +
                ", isSelect=" + isSelect +
                '}';
    }
}
