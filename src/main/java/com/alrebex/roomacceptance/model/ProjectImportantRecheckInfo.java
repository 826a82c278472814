/*
 * Holds one inspection problem record as an ORMLite table row keyed by problemcode, which Gson
 * also maps through the @SerializedName keys. Helper methods turn its coded strings into Chinese
 * display labels: status codes such as "100" to "600", the ext1 and ext3 codes, and the
 * reinspector role. isEnabled and isMulitStatusReCheck read the derived status label together with
 * currentState to decide whether the record may still be edited. getJSONParmas builds a small
 * upload payload, and compareTo sorts records by createtime. Fields without @DatabaseField, such
 * as the picture lists and the selection flags, live only in memory and are never written to the
 * table.
 */
package com.alrebex.roomacceptance.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.util.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键节点复验实体对象（SAP问题）
 */

@DatabaseTable(tableName = "hd_rc__ZL_PROJECT_IMPORTANT_RECHECK_INFO2")
public class ProjectImportantRecheckInfo implements Serializable, Cloneable, Comparable {
    //        netWorkId 字段保存网络Id
    //        currentState  问题状态流转的 界面显示 eg:待指派,待整改;
    //        problemStatus 问题状态code eg 100;

    @DatabaseField
    private long id;
    /**
     * Primary key of the table because of id = true, so saving a second record with the same
     * problemcode hits the existing row; the numeric id field above is only an ordinary column.
     */
    @DatabaseField(id = true)
    @SerializedName("problemcode")
    @Expose
    private String problemcode;     //问题编码
    @DatabaseField
    @SerializedName("sap_problemcode")
    @Expose
    private String sap_problemcode;
    @DatabaseField
    @SerializedName("projectcode")
    @Expose
    private String projectcode;     //项目编码
    @DatabaseField
    @SerializedName("projectproblem")
    @Expose
    private String projectproblem;  //问题描述
    @DatabaseField
    @SerializedName("rectify_plantime")
    @Expose
    private String rectify_plantime;    //整改计划时间

    @DatabaseField
    @SerializedName("rectify_measures")
    @Expose
    private String rectify_measures;    //整改措施
    @DatabaseField
    @SerializedName("check_condition")
    @Expose
    private String check_condition;
    @DatabaseField
    @SerializedName("status")
    @Expose
    private String status;//状态(1正常0删除)
    @DatabaseField
    @SerializedName("synctime")
    @Expose
    private String synctime;//最后一次同步时间
    @SerializedName("zdlid")
    @Expose
    @DatabaseField
    private String zdlid;//楼栋Id
    @SerializedName("checkdate")
    @Expose
    @DatabaseField
    private String checkdate;//日期YYYYMMdd
    @SerializedName("whether_finish")
    @Expose
    @DatabaseField
    private String whether_finish;//整改是否完成（finish完成/uncomplete未完成）
    @SerializedName("edituser")
    @Expose
    @DatabaseField
    private String edituser;//修改人

    @SerializedName("createuser")
    @Expose
    @DatabaseField
    private String createuser;//创建人
    @SerializedName("whether_submit")
    @Expose
    @DatabaseField
    private String whether_submit;//是否提交(final提交/noSubmit不提交)
    @SerializedName("construction_unitcode")
    @Expose
    @DatabaseField
    private String construction_unitcode;//施工单位编码
    @SerializedName("construction_unitdesc")
    @Expose
    @DatabaseField
    private String construction_unitdesc;//施工单位
    @SerializedName("importantCode")
    @Expose
    @DatabaseField
    private String important_code;//关键节点code

    @SerializedName("createtime")
    @Expose
    @DatabaseField
    private String createtime;

    @SerializedName("updatedate")
    @Expose
    @DatabaseField
    private String updatedate;

    @SerializedName("updatetime")
    @Expose
    @DatabaseField
    private String updatetime;

    @SerializedName("createdate")
    @DatabaseField
    private String createdate;//创建日期YYYYMMdd

    @DatabaseField
    @Expose
    private String netWorkId;

    /**
     * Not a database column, so it is empty after a record is loaded from the table until a caller
     * fills it in.
     */
    private List<ProjectImportantRecheckPicInfo> picInfoList;//图片集合

    //心信工对象属性
    @DatabaseField
    private String problemStatus;//问题状态

    public String getProblemStatus() {
        return problemStatus;
    }

    public void setProblemStatus(String problemStatus) {
        this.problemStatus = problemStatus;
    }

    //关键节点复验检查表 是否合格用
    @DatabaseField
    @Expose
    private String isCheckPass;//1 合格 2不合格

    //是否参与关键节点复验检查表检查部位
    private boolean isCheck;

    /**
     * These three start as empty strings rather than null, so a new object reads as empty, though
     * a row loaded with null columns may still set them to null.
     */
    @DatabaseField
    @Expose
    private String reinspectorCode = "";//复验人编号
    @DatabaseField
    @Expose
    private String reinspectorName = "";//复验人名称
    @DatabaseField
    @Expose
    private String reinspectorRole = "";//复验人身份  1:驻地工程师  2：总部质量工程师

    @DatabaseField
    @Expose
    private String catid;//问题来源

    @DatabaseField
    @Expose
    @SerializedName("ext3")
    private String ext3;//是否重大问题传(01,02,03)   01:'一般问题' 02:'较重大问题', 03:'重大问题'
    @DatabaseField
    @Expose
    @SerializedName("ext1")
    private String ext1;//六防类型代码 (T001 ~ T007)

    /**
     * Six persisted string columns with no JSON annotations, so only code that calls the setters
     * fills them.
     */
    @DatabaseField
    private String zdateTs100;
    @DatabaseField
    private String zdateTs200;
    @DatabaseField
    private String zdateTs300;
    @DatabaseField
    private String zdateTs400;
    @DatabaseField
    private String zdateTs500;
    @DatabaseField
    private String zdateTs600;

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

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Three picture lists held only in memory; none is persisted or annotated for JSON.
     */
    private List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> pics100;
    private List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> pics400;
    private List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> pics500;

    public List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> getPics100() {
        return pics100;
    }

    public void setPics100(List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> pics100) {
        this.pics100 = pics100;
    }

    public List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> getPics400() {
        return pics400;
    }

    public void setPics400(List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> pics400) {
        this.pics400 = pics400;
    }

    public List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> getPics500() {
        return pics500;
    }

    public void setPics500(List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> pics500) {
        this.pics500 = pics500;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getIsCheckPass() {
        return isCheckPass;
    }

    public void setIsCheckPass(String isCheckPass) {
        this.isCheckPass = isCheckPass;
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

    //心信工新增字段
    @DatabaseField
    @Expose
    private String zapptimes;//复验次数

    @DatabaseField
    private String currentState;//心信工问题当前状态;

    public String getZapptimes() {
        return zapptimes;
    }

    public void setZapptimes(String zapptimes) {
        this.zapptimes = zapptimes;
    }

    public String getZdlid() {
        return zdlid;
    }

    public void setZdlid(String zdlid) {
        this.zdlid = zdlid;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    /**
     * Selection flag kept only in memory; it is not stored and so starts as false on every loaded
     * record.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Plain column value that is distinct from the primary key, which is problemcode.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProblemcode() {
        return problemcode;
    }

    public void setProblemcode(String problemcode) {
        this.problemcode = problemcode;
    }

    public String getSap_problemcode() {
        return sap_problemcode;
    }

    public void setSap_problemcode(String sap_problemcode) {
        this.sap_problemcode = sap_problemcode;
    }

    public String getProjectcode() {
        return projectcode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public String getProjectproblem() {
        return projectproblem;
    }

    public void setProjectproblem(String projectproblem) {
        this.projectproblem = projectproblem;
    }

    public String getRectify_plantime() {
        return rectify_plantime;
    }

    public void setRectify_plantime(String rectify_plantime) {
        this.rectify_plantime = rectify_plantime;
    }

    public String getRectify_measures() {
        return rectify_measures;
    }

    public void setRectify_measures(String rectify_measures) {
        this.rectify_measures = rectify_measures;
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


    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getCheckdate() {
        return checkdate;
    }

    public void setCheckdate(String checkdate) {
        this.checkdate = checkdate;
    }

    public String getWhether_finish() {
        return whether_finish;
    }

    public void setWhether_finish(String whether_finish) {
        this.whether_finish = whether_finish;
    }

    public String getEdituser() {
        return edituser;
    }

    public void setEdituser(String edituser) {
        this.edituser = edituser;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public String getWhether_submit() {
        return whether_submit;
    }

    public void setWhether_submit(String whether_submit) {
        this.whether_submit = whether_submit;
    }

    public String getConstruction_unitcode() {
        return construction_unitcode;
    }

    public void setConstruction_unitcode(String construction_unitcode) {
        this.construction_unitcode = construction_unitcode;
    }

    public String getConstruction_unitdesc() {
        return construction_unitdesc;
    }

    public void setConstruction_unitdesc(String construction_unitdesc) {
        this.construction_unitdesc = construction_unitdesc;
    }

    public String getImportant_code() {
        return important_code;
    }

    public void setImportant_code(String important_code) {
        this.important_code = important_code;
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

    /**
     * Declared after their getters and setters, which Java allows; they are stored and exposed
     * like ext1 and ext3.
     */
    @DatabaseField
    @Expose
    @SerializedName("ext2")
    private String ext2;//问题类型  T001: 问题菜单, T002: 复查菜单,
    @DatabaseField
    @Expose
    @SerializedName("ext4")
    private String ext4;
    @DatabaseField
    @Expose
    @SerializedName("ext5")
    private String ext5;//验收阶段
    @DatabaseField
    @Expose
    @SerializedName("ext6")
    private String ext6;//分户工艺验收批次


    public String getNetWorkId() {
        return netWorkId;
    }

    public void setNetWorkId(String netWorkId) {
        this.netWorkId = netWorkId;
    }

    public List<ProjectImportantRecheckPicInfo> getPicInfoList() {
        return picInfoList;
    }

    public void setPicInfoList(List<ProjectImportantRecheckPicInfo> picInfoList) {
        this.picInfoList = picInfoList;
    }

    /**
     * Makes a shallow copy through Object.clone, so the copy shares the same picInfoList and pics
     * lists, and changing one of those lists changes it for both objects.
     */
    @Override
    public ProjectImportantRecheckInfo clone() {
        ProjectImportantRecheckInfo pd = null;
        try {
            // Because the class implements Cloneable, Object.clone does not throw here; if the
            // catch branch ever ran, the method would return null.
            pd = (ProjectImportantRecheckInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return pd;
    }

    //    {100:待提交,    200:审批中, 300:待指派,  400:待整改, 500:待复验,   600:已通过}
    public String getProblemStatusText() {
        // Returns "" for a null or empty code before the switch runs, because a switch on a null
        // String throws NullPointerException.
        if (TextUtils.isEmpty(problemStatus)) return "";
        String status = "";
        // Maps each known code to its label, so "400" gives "待整改". Any other code, such as "700",
        // matches no case and leaves the result at "".
        switch (problemStatus) {
            case "100":
                status = "待提交";
                break;
            case "200":
                status = "审批中";
                break;
            case "300":
                status = "待指派";
                break;
            case "400":
                status = "待整改";
                break;
            case "500":
                status = "待复验";
                break;
            case "600":
                status = "已通过";
                break;
        }
        return status;
    }

    /**
     * Checks only for the substring "审批", so a currentState of "审批中" or any longer text that
     * contains it counts as under approval.
     */
    public boolean isApprovaling() {
        return currentState != null && currentState.contains("审批");
    }

    /**
     * The result is true in either of two ways: the record is in the mobile recheck flow, or both
     * the derived status label and currentState equal "待提交".
     */
    public boolean isEnabled(){
        if (isMulitStatusReCheck()){
            return true;
        }
        // Example: problemStatus "100" with currentState "待提交" gives true, but problemStatus "100"
        // with currentState "审批中" gives false because the two must agree.
        return "待提交".equals(getProblemStatusText()) && "待提交".equals(getCurrentState());
    }

    /**
     * Returns true only when the status label is one of the four open states and currentState is
     * one of the two recheck states. Example: problemStatus "400" with currentState "移动端复查" gives
     * true, while problemStatus "600" gives "已通过" and so false.
     */
    public boolean isMulitStatusReCheck() {
        String statusText = getProblemStatusText();
        String currentState1 = getCurrentState();

        // The labels come from getProblemStatusText, so an empty or unknown code gives "" and
        // fails this test.
        if ("待提交".equals(statusText) || "待指派".equals(statusText) ||
                "待整改".equals(statusText) || "待复验".equals(statusText)) {

            if ("移动端复查".equals(currentState1) || "复查待提交".equals(currentState1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the bare label for an ext1 code and falls back to "其他" for an unknown code. ext1
     * must not be null, because switching on a null String throws NullPointerException.
     */
    public String getEx1Content(){
        switch (ext1) {
            case "T001":
                return "装修细部处理";
            case "T002":
                return "防结构安全";
            case "T003":
                return "防渗漏水";
            case "T004":
                return "防空鼓开裂及发霉";
            case "T005":
                return "防大小头及尺寸不规整";
            case "T006":
                return "防假次材料";
            case "T007":
                return "其他";
        }
        // Reached for any code outside T001 to T007, so an unknown code looks the same as T007.
        return "其他";
    }

    /**
     * ext3 must not be null for the same switch reason; a code outside "01" to "03" gives "".
     */
    public String getExt3Content(){
        switch (ext3) {
            case "01":
                return "一般问题";
            case "02":
                return "较重大问题";
            case "03":
                return "重大问题";
        }
        return "";
    }

    /**
     * Builds the same labels as getEx1Content, but prefixed with "六防类型: ". Example: "T003" gives
     * "六防类型: 防渗漏水". An unknown code matches no case and returns only the prefix.
     */
    public String getExt1Content() {
        String ext1Content = "六防类型: ";
        // ext1 must not be null here either, because the String switch throws NullPointerException
        // on null.
        switch (ext1) {
            case "T001":
                ext1Content += "装修细部处理";
                break;
            case "T002":
                ext1Content += "防结构安全";
                break;
            case "T003":
                ext1Content += "防渗漏水";
                break;
            case "T004":
                ext1Content += "防空鼓开裂及发霉";
                break;
            case "T005":
                ext1Content += "防大小头及尺寸不规整";
                break;
            case "T006":
                ext1Content += "防假次材料";
                break;
            case "T007":
                ext1Content += "其他";
                break;
        }
        return ext1Content;
    }

    /**
     * Turns role "1" or "2" into its label; any other value gives "".
     */
    public String getReinspectorRoleContent() {
        // The emptiness check runs before the switch, so whatever StringUtils.isEmpty reports as
        // empty returns "" without reaching the switch.
        if (StringUtils.isEmpty(reinspectorRole)) {
            return "";
        }
        String content = "";
        switch (reinspectorRole){
            case "1":content = "驻地工程师";break;
            case "2":content = "总部质量工程师";break;
        }
        return content;
    }


    /**
     * 关键节点复验 上传 参数：
     * problemcode, sap_problemcode, netWorkId, problemStatus, catid, construction_unitcode, construction_unitdesc
     */
    public JSONObject getJSONParmas() {
        // Builds a fresh object on each call, so changing the returned JSON does not change the
        // record.
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key rather than storing null, so any
            // of these seven fields that is null is simply missing from the payload.
            jsonObject.put("problemcode", getProblemcode());
            jsonObject.put("sap_problemcode", getSap_problemcode());
            jsonObject.put("netWorkId", getNetWorkId());
            jsonObject.put("problemStatus", getProblemStatus());
            jsonObject.put("catid", getCatid());
            jsonObject.put("construction_unitcode", getConstruction_unitcode());
            jsonObject.put("construction_unitdesc", getConstruction_unitdesc());
        } catch (JSONException e) {
            // If a put fails, the error is only printed and the object is returned with whatever
            // keys were added before the failure.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sorts records by createtime. The argument must be another ProjectImportantRecheckInfo, or
     * the cast throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        ProjectImportantRecheckInfo next = (ProjectImportantRecheckInfo) o;
        // This is a plain string comparison, character by character, so time values sort correctly
        // only when they all share one width and format. Example: "9" sorts after "10". A null
        // createtime on this record throws NullPointerException, and a null on the other record
        // makes String.compareTo throw as well.
        return this.createtime.compareTo(next.getCreatetime());
    }
}
