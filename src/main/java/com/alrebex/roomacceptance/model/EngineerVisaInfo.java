/*
 * Wraps a result made of a message, an error code, a success flag and one DataBean record of visa
 * details, and lets both pass between Android components as Parcelables. DataBean carries the
 * visa's string fields, three flags, attachment lists and approval lists. It also has static
 * helpers that translate between stored codes and Chinese display labels: single letters a–h for
 * visa types, the strings "10" to "50" for works categories, and A/B/C for turn-buckle status.
 * Parceling in both classes depends on the write method and the Parcel constructor handling the
 * same fields in the same order.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrebex.roomacceptance.util.StringUtils;

import java.util.List;

/**
 * 签证
 */
public class EngineerVisaInfo implements Parcelable{

    private DataBean data;
    private String message;
    private int errCode;
    private boolean success;

    /**
     * Reads the three scalar fields in the order writeToParcel writes them: message, errCode, then
     * success as a byte where any nonzero value means true. data stays null here, so a later
     * getData call on the rebuilt object returns a new empty DataBean.
     */
    protected EngineerVisaInfo(Parcel in) {
        message = in.readString();
        errCode = in.readInt();
        success = in.readByte() != 0;
    }

    /**
     * Creates and keeps an empty DataBean on first call when none is set, so this never returns
     * null and callers may fill the returned object in place. After setData(null), the next call
     * makes another empty one.
     */
    public DataBean getData() {
        if(data==null) data=new DataBean();
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    // data is not written to the parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor exactly: a string, an int, then a byte of 1 or 0 for
        // success.
        dest.writeString(message);
        dest.writeInt(errCode);
        dest.writeByte((byte) (success ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 tells Android that the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. createFromParcel delegates to the
     * protected constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<EngineerVisaInfo> CREATOR = new Creator<EngineerVisaInfo>() {
        @Override
        public EngineerVisaInfo createFromParcel(Parcel in) {
            return new EngineerVisaInfo(in);
        }

        @Override
        public EngineerVisaInfo[] newArray(int size) {
            return new EngineerVisaInfo[size];
        }
    };

    /**
     * Visa record payload. Its Parcel form covers the scalar fields, the three flags and
     * approveDetails. files, pcFiles, appFiles, approves and turnBuckleList are never written, so
     * a DataBean rebuilt from a Parcel has those lists null.
     */
    public static class DataBean  implements Parcelable{

        private String projectId;//id
        private String workLetterName;
        private String status;
        private String gcName;//工程管理名称
        private String createDate;
        private String evidencesId;//签证id
        private String createUser;
        private String company;//公司
        private String visacontant;//签证内容
        private String zlifnr1;
        private String enddata;  //完成时间
        private String presenterUnit;//报告单位
        private String approveSequence;//签证分类组合
        private String evidencesName;//签证名称
        private String evidencesobj;//签证对象
        private String contractId;//合同id
        private String contractName;//合同名字
        private String workscategory; //施工分类
        private String visaType;  //签证类型
        private String datecommenced; //开工日期
        private String turnBuckleInfo;  //转扣信息
        private String projectManager;  //项目经理
        private String projectManagerId;  //项目经理id
        private String id;
        /**
         * Parcelled as a typed list through YSQZBean.DataBean.ApproveDetailsBean.CREATOR, so that
         * element type must itself be Parcelable.
         */
        private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;//审批详细
        private boolean isApproveing;  //是否在审批中
        private String roleType; //当前人员角色
        private String workLetterId;
        private List<YSQZBean.DataBean.FilesBean> files; //签证附件
        private List<YSQZBean.DataBean.PcFilesBean> pcFiles;//签证PC端附件
        private boolean isPm; //是否是项目经理

        private List<TurnBuckleContractInfo> turnBuckleList;  //转扣合同信息列表
        private List<YSQZBean.DataBean.AppFilesBean> appFiles;
        private List<YSQZBean.DataBean.ApprovesBean> approves;  //生命周期信息列表

        //是否展示确认按钮
        private boolean confirm;

        //合同缺失
        private String noContract;
        //合同缺失备注
        private String noContractRemark;

        /**
         * Used by getData to supply an empty record; every field starts null or false.
         */
        public DataBean() {
        }

        public String getNoContract() {
            return noContract;
        }

        public void setNoContract(String noContract) {
            this.noContract = noContract;
        }

        public String getNoContractRemark() {
            return noContractRemark;
        }

        public void setNoContractRemark(String noContractRemark) {
            this.noContractRemark = noContractRemark;
        }

        public List<TurnBuckleContractInfo> getTurnBuckleList() {
            return turnBuckleList;
        }

        public void setTurnBuckleList(List<TurnBuckleContractInfo> turnBuckleList) {
            this.turnBuckleList = turnBuckleList;
        }

        public boolean isConfirm() {
            return confirm;
        }

        public void setConfirm(boolean confirm) {
            this.confirm = confirm;
        }

        public boolean isPm() {
            return isPm;
        }

        public void setPm(boolean pm) {
            isPm = pm;
        }

        public String getRoleType() {
            return roleType;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public boolean isApproveing() {
            return isApproveing;
        }

        public void setApproveing(boolean approveing) {
            isApproveing = approveing;
        }

        public List<YSQZBean.DataBean.FilesBean> getFiles() {
            return files;
        }

        public void setFiles(List<YSQZBean.DataBean.FilesBean> files) {
            this.files = files;
        }

        public List<YSQZBean.DataBean.PcFilesBean> getPcFiles() {
            return pcFiles;
        }

        public void setPcFiles(List<YSQZBean.DataBean.PcFilesBean> pcFiles) {
            this.pcFiles = pcFiles;
        }

        /**
         * Reads fields in exactly the sequence writeToParcel writes them. Each read consumes the
         * next value, so adding, removing or reordering a field on one side only would shift every
         * later value into the wrong field. The three booleans arrive as bytes where nonzero means
         * true, and the two contract-missing strings come last.
         */
        protected DataBean(Parcel in) {
            roleType = in.readString();
            projectId = in.readString();
            status = in.readString();
            workLetterId = in.readString();
            company = in.readString();
            visacontant = in.readString();
            presenterUnit = in.readString();
            approveSequence = in.readString();
            evidencesName = in.readString();
            gcName = in.readString();
            projectName = in.readString();
            evidencesobj = in.readString();
            contractName = in.readString();
            id = in.readString();
            contractId = in.readString();
            serialNumber = in.readString();
            turnBuckle = in.readString();
            zlifnr1 = in.readString();
            workLetterName = in.readString();
            createDate = in.readString();
            evidencesId = in.readString();
            createUser = in.readString();
            approveDetails = in.createTypedArrayList(YSQZBean.DataBean.ApproveDetailsBean.CREATOR);
            enddata = in.readString();
            workscategory = in.readString();
            visaType = in.readString();
            turnBuckleInfo = in.readString();
            datecommenced = in.readString();
            projectManagerId = in.readString();
            projectManager = in.readString();
            isApproveing = in.readByte() != 0;
            isPm = in.readByte() != 0;
            confirm = in.readByte() != 0;
            noContract=in.readString();
            noContractRemark=in.readString();
        }

        public void setAppFiles(List<YSQZBean.DataBean.AppFilesBean> appFiles) {
            this.appFiles = appFiles;
        }

        public List<YSQZBean.DataBean.AppFilesBean> getAppFiles() {
            return appFiles;
        }

        public String getDatecommenced() {
            return datecommenced;
        }

        public void setDatecommenced(String datecommenced) {
            this.datecommenced = datecommenced;
        }

        /**
         * As with visaType and workscategory, the only assignment to this field in the class is in
         * the Parcel constructor. So a DataBean built with the no-arg constructor returns null
         * here.
         */
        public String getTurnBuckleInfo() {
            return turnBuckleInfo;
        }

        // intentionally ignores the value
        public void setTurnBuckleInfo(String turnBuckleInfo) {
        }

        public String getVisaType() {
            return visaType;
        }

        // intentionally ignores the value
        public void setVisaType(String visaType) {
        }

        /**
         * Turns a compact visa-type sequence into a comma-separated label list. It trims the
         * input, strips every comma and space, then maps each remaining character through
         * getVisaTypeParseData and joins the labels with ", ". Example: "a, c" becomes "ac", then
         * "现场管理, 合同原因". Empty input, or input left empty after stripping such as ",,", yields "".
         */
        public static String getParseSquenceToString(String squence){
            if(StringUtils.isEmpty(squence)){
                return "";
            }else{
                StringBuilder sb = new StringBuilder();
                squence = squence.trim();
                // Both replaceAll patterns are single literal characters, so only commas and
                // ordinary spaces are removed. Other whitespace inside the string, such as a tab,
                // stays and is looked up as a character of its own.
                squence = squence.replaceAll(",","");
                squence = squence.replaceAll(" ","");
                for(int i = 0;i<squence.length();++i){
                    sb.append(getVisaTypeParseData(""+squence.charAt(i))+", ");
                }
                // Every appended label carries a trailing ", ", so whenever the loop ran the last
                // two characters are cut off. When the loop did not run, sb is empty and "" is
                // returned.
                if(sb.toString().endsWith(", ")){
                    return sb.toString().substring(0,sb.toString().length()-2);
                }
                return sb.toString();
            }
        }

        /**
         * Maps one lowercase letter a–h to its visa-type label by exact, case-sensitive match. Any
         * other nonempty value, including "A" or "ab", gives "其他", and empty input gives "".
         */
        public static String getVisaTypeParseData(String visaType){
            if(StringUtils.isEmpty(visaType)){
                return "";
            }
            if(visaType.equals("a")){
                return "现场管理";
            }else if(visaType.equals("b")){
                return "设计变更";
            }else if(visaType.equals("c")){
                return "合同原因";
            }else if(visaType.equals("d")){
                return "工程维修";
            }else if(visaType.equals("e")){
                return "配合营销";
            }else if(visaType.equals("f")){
                return "配合开发";
            }else if(visaType.equals("g")){
                return "委托类签证";
            }else if(visaType.equals("h")){
                return "合同内工程量确认";
            }else{
                return "其他";
            }
        }

        /**
         * Maps the codes "10" to "50" to works-category labels by exact string match. Padded or
         * other values such as " 10" or "60" give "", the same as empty input, so a caller cannot
         * tell an unknown code from a missing one.
         */
        public static String getWorkscategoryParseData(String workscategory){
            if(StringUtils.isEmpty(workscategory)){
                return "";
            }
            if(workscategory.equals("10")){
                return "主体";
            }else if(workscategory.equals("20")){
                return "装修";
            }else if(workscategory.equals("30")){
                return "配套";
            }else if(workscategory.equals("40")){
                return "园林建设";
            }else if(workscategory.equals("50")){
                return "其他";
            }else{
                return "";
            }
        }

        /**
         * Inverse of getVisaTypeParseData for the eight named labels. "其他" and any unknown text
         * map to "", so a round trip of an unlisted code does not restore it: "z" gives "其他",
         * which gives "".
         */
        public static String getVisaTypeParmas(String visaType){
            if(StringUtils.isEmpty(visaType)){
                return "";
            }
            if(visaType.equals("现场管理")){
                return "a";
            }else if(visaType.equals("设计变更")){
                return "b";
            }else if(visaType.equals("合同原因")){
                return "c";
            }else if(visaType.equals("工程维修")){
                return "d";
            }else if(visaType.equals("配合营销")){
                return "e";
            }else if(visaType.equals("配合开发")){
                return "f";
            }else if(visaType.equals("委托类签证")){
                return "g";
            }else if(visaType.equals("合同内工程量确认")){
                return "h";
            }else{
                return "";
            }
        }

        /**
         * Inverse of getWorkscategoryParseData; all five labels round-trip, e.g. "配套" gives "30",
         * which gives "配套", and any other text gives "".
         */
        public static String getWorkcategoryParmas(String workcategory){
            if(StringUtils.isEmpty(workcategory)){
                return "";
            }
            if(workcategory.equals("主体")){
                return "10";
            }else if(workcategory.equals("装修")){
                return "20";
            }else if(workcategory.equals("配套")){
                return "30";
            }else if(workcategory.equals("园林建设")){
                return "40";
            }else if(workcategory.equals("其他")){
                return "50";
            }else{
                return "";
            }
        }

        /**
         * Branches are tested in order, so a value containing both letters resolves by the first
         * match: "ab" or "BA" gives "部分转扣", because the case-insensitive check for "a" comes
         * first. Exact Chinese labels are accepted too, so feeding this method's own result back
         * in returns the same label. Empty input, and every value matching neither "a" nor "b"
         * (with or without "c"), gives "非转扣".
         */
        public static String getTurnBuckleInfoParse(String turnBuckleInfo){
            if(StringUtils.isEmpty(turnBuckleInfo)){
                return "非转扣";
            }else if("部分转扣".equals(turnBuckleInfo)||turnBuckleInfo.toLowerCase().contains("a")){
                return "部分转扣";
            }else if("全部转扣".equals(turnBuckleInfo)||turnBuckleInfo.toLowerCase().contains("b")){
                return "全部转扣";
            }else if(turnBuckleInfo.toLowerCase().contains("c")){
                return "非转扣";
            }else{
                return "非转扣";
            }
        }


        /**
         * Uses the same branch order as getTurnBuckleInfoParse and returns the matching letter, so
         * the two always agree. "部分转扣" or anything containing "a"/"A" gives "A". Otherwise "全部转扣"
         * or anything containing "b"/"B" gives "B". Everything else, including empty input, gives
         * "C".
         */
        public static String getTurnBuckleFlagCode(String turnBuckleInfo){
            if(StringUtils.isEmpty(turnBuckleInfo)){
                return "C";
            }else if("部分转扣".equals(turnBuckleInfo)||turnBuckleInfo.toLowerCase().contains("a")){
                return "A";
            }else if("全部转扣".equals(turnBuckleInfo)||turnBuckleInfo.toLowerCase().contains("b")){
                return "B";
            }else if(turnBuckleInfo.toLowerCase().contains("c")){
                return "C";
            }else{
                return "C";
            }
        }

        public String getEnddata() {
            return enddata;
        }

        public void setEnddata(String enddata) {
            this.enddata = enddata;
        }

        public String getWorkscategory() {
            return workscategory;
        }

        // intentionally ignores the value
        public void setWorkscategory(String workscategory) {
        }

        public List<YSQZBean.DataBean.ApprovesBean> getApproves() {
            return approves;
        }

        public void setApproves(List<YSQZBean.DataBean.ApprovesBean> approves) {
            this.approves = approves;
        }

        public List<YSQZBean.DataBean.ApproveDetailsBean> getApproveDetails() {
            return approveDetails;
        }

        public void setApproveDetails(List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails) {
            this.approveDetails = approveDetails;
        }

        /**
         * 事业部
         */
        private String serialNumber;

        /**
         * 转扣
         */
        private String turnBuckle;

        /**
         * Declared after the methods but parcelled like the others, between gcName and
         * evidencesobj.
         */
        private String projectName;

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getWorkLetterId() {
            return workLetterId;
        }

        public void setWorkLetterId(String workLetterId) {
            this.workLetterId = workLetterId;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getVisacontant() {
            return visacontant;
        }

        public void setVisacontant(String visacontant) {
            this.visacontant = visacontant;
        }

        public String getPresenterUnit() {
            return presenterUnit;
        }

        public void setPresenterUnit(String presenterUnit) {
            this.presenterUnit = presenterUnit;
        }

        public String getApproveSequence() {
            return approveSequence;
        }

        public void setApproveSequence(String approveSequence) {
            this.approveSequence = approveSequence;
        }

        public String getEvidencesName() {
            return evidencesName;
        }

        public void setEvidencesName(String evidencesName) {
            this.evidencesName = evidencesName;
        }

        public String getGcName() {
            return gcName;
        }

        public void setGcName(String gcName) {
            this.gcName = gcName;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getEvidencesobj() {
            return evidencesobj;
        }

        public void setEvidencesobj(String evidencesobj) {
            this.evidencesobj = evidencesobj;
        }

        public String getContractName() {
            return contractName;
        }

        public void setContractName(String contractName) {
            this.contractName = contractName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getTurnBuckle() {
            return turnBuckle;
        }

        public void setTurnBuckle(String turnBuckle) {
            this.turnBuckle = turnBuckle;
        }

        public String getZlifnr1() {
            return zlifnr1;
        }

        public void setZlifnr1(String zlifnr1) {
            this.zlifnr1 = zlifnr1;
        }

        public String getWorkLetterName() {
            return workLetterName;
        }

        public void setWorkLetterName(String workLetterName) {
            this.workLetterName = workLetterName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getEvidencesId() {
            return evidencesId;
        }

        public void setEvidencesId(String evidencesId) {
            this.evidencesId = evidencesId;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of writes below is the format DataBean(Parcel) reads back. The strings and
            // the typed approveDetails list come first, then the three flags as bytes of 1 or 0,
            // then noContract and noContractRemark.
            dest.writeString(roleType);
            dest.writeString(projectId);
            dest.writeString(status);
            dest.writeString(workLetterId);
            dest.writeString(company);
            dest.writeString(visacontant);
            dest.writeString(presenterUnit);
            dest.writeString(approveSequence);
            dest.writeString(evidencesName);
            dest.writeString(gcName);
            dest.writeString(projectName);
            dest.writeString(evidencesobj);
            dest.writeString(contractName);
            dest.writeString(id);
            dest.writeString(contractId);
            dest.writeString(serialNumber);
            dest.writeString(turnBuckle);
            dest.writeString(zlifnr1);
            dest.writeString(workLetterName);
            dest.writeString(createDate);
            dest.writeString(evidencesId);
            dest.writeString(createUser);
            // writeTypedList records the list size, or a null marker, before the elements. So
            // createTypedArrayList on the reading side returns null for a null list and an
            // ArrayList otherwise.
            dest.writeTypedList(approveDetails);
            dest.writeString(enddata);
            dest.writeString(workscategory);
            dest.writeString(visaType);
            dest.writeString(turnBuckleInfo);
            dest.writeString(datecommenced);
            dest.writeString(projectManagerId);
            dest.writeString(projectManager);
            dest.writeByte((byte) (isApproveing ? 1 : 0));
            dest.writeByte((byte) (isPm ? 1 : 0));
            dest.writeByte((byte) (confirm ? 1 : 0));
            dest.writeString(noContract);
            dest.writeString(noContractRemark);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Parcelable; createFromParcel delegates to DataBean(Parcel).
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getProjectManagerId() {
            return projectManagerId;
        }

        public void setProjectManagerId(String projectManagerId) {
            this.projectManagerId = projectManagerId;
        }

        public String getProjectManager() {
            return projectManager;
        }

        public void setProjectManager(String projectManager) {
            this.projectManager = projectManager;
        }
    }
}
