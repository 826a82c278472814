/*
 * Holds the decoded reply for attached visa records: a success flag, an error code, a message and
 * a list of DataBean rows. Each row is a flat set of string, boolean and int properties, each with
 * a plain getter and setter. No method checks or converts a value, so each getter returns exactly
 * what was last set. Callers read success or errCode before trusting data. Dates such as
 * operateDate, createDate, datecommenced and enddata stay strings, so any parsing or comparison
 * happens in the caller.
 */
package com.alrebex.roomacceptance.ui.progressapply.bean;

import java.util.List;

/**
 * 附件签证
 */
public class ProgressApplyAttachVisa {

    /**
     * A primitive that defaults to false, so a reply that never sets it reads as a failure.
     */
    private boolean success;
    /**
     * A primitive int, so an unset code reads as 0 and cannot be told apart from an explicit 0.
     */
    private int errCode;
    private String message;
    /**
     * Stays null until setData is called, so a missing list and an empty list are different
     * states. getData returns the same reference it was given, so edits made through either side
     * show in both.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One visa row. Being static, it can be built without an outer instance. Every field is
     * independent: no setter reads or changes any other field.
     */
    public static class DataBean {
        /**
         * 合同编号
         */
        private String zhtbh;

        /**
         * 合同名称
         */
        private String contractName;


        /**
         * 签证依据id
         */
        private String evidencesId;


        /**
         * 签证依据名称
         */
        private String evidencesName;


        /**
         * 操作时间
         */
        private String operateDate;


        /**
         * 项目id
         */
        private String projectId;


        /**
         * 项目名称
         */
        private String projectName;


        /**
         * 完成状态
         */
        private String status;


        /**
         * 是否是确认操作
         */
        private boolean confirm;

        /**
         * 签证类型
         */
        private String visaType;


        /**
         * 任务来源
         */
        private String workscategory;
        /**
         * 任务来源id
         */
        private String workLetterId;

        /**
         * 任务来源名称
         */
        private String workLetterName;

        /**
         * 签证内容
         */
        private String visacontant;

        /**
         * 工长名称
         */
        private String gcName;
        /**
         * 呈报单位
         */
        private String presenterUnit;

        /**
         * 任务单序号
         */
        private String serialNumber;


        /**
         * 是否已挂靠
         */
        private String turnBuckle;

        /**
         * 挂靠单据
         */

        private String turnBuckleInfo;

        /**
         * 流程号
         */
        private String erpNo;

        /**
         * 使用哪里的签证单
         */
        private String evidencesobj;

        /**
         * 人员名称
         */
        private String userName;

        /**
         * 接口状态
         */
        private String interfaceStatus;

        /**
         * 接口请求次数
         */
        private int interfaceTimes;

        /**
         * 是否 正在签字中
         */
        private boolean isApproveing;

        /**
         * 是否可 转交
         */
        private boolean isTurnOthers;

        /**
         * 是否可 撤回
         */
        private boolean isRetract;

        /**
         * 挂靠明细 子项选择的父项
         */

        private boolean item;
        /**
         * No method here checks that this is unique or non-null, so duplicate or empty ids across
         * rows pass through unchanged.
         */
        private String id;
        private String createDate;
        private String updateDate;
        private String createUser;
        private String updateUser;
        /**
         * The wildcard element type means callers read items only as Object and must cast. They
         * also cannot add anything but null through this type.
         */
        private List<?> turnBuckleList;
        private String company;
        private String zlifnr1;
        private String contractId;//	合同ID
        /**
         * Kept as text, and no ordering or range rule is applied to it here.
         */
        private String approveSequence;

        /**
         * Start and end dates are plain strings with no format check, and nothing here keeps
         * enddata at or after datecommenced.
         */
        private String datecommenced;//起始日期
        private String enddata;//	截止日期

        public String getZhtbh() {
            return zhtbh;
        }

        public void setZhtbh(String zhtbh) {
            this.zhtbh = zhtbh;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getPresenterUnit() {
            return presenterUnit;
        }

        public void setPresenterUnit(String presenterUnit) {
            this.presenterUnit = presenterUnit;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getZlifnr1() {
            return zlifnr1;
        }

        public void setZlifnr1(String zlifnr1) {
            this.zlifnr1 = zlifnr1;
        }

        public String getApproveSequence() {
            return approveSequence;
        }

        public void setApproveSequence(String approveSequence) {
            this.approveSequence = approveSequence;
        }


        public String getDatecommenced() {
            return datecommenced;
        }

        public void setDatecommenced(String datecommenced) {
            this.datecommenced = datecommenced;
        }

        public String getEnddata() {
            return enddata;
        }

        public void setEnddata(String enddata) {
            this.enddata = enddata;
        }

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public String getContractName() {
            return contractName;
        }

        public void setContractName(String contractName) {
            this.contractName = contractName;
        }

        public String getEvidencesId() {
            return evidencesId;
        }

        public void setEvidencesId(String evidencesId) {
            this.evidencesId = evidencesId;
        }

        public String getEvidencesName() {
            return evidencesName;
        }

        public void setEvidencesName(String evidencesName) {
            this.evidencesName = evidencesName;
        }

        public String getOperateDate() {
            return operateDate;
        }

        public void setOperateDate(String operateDate) {
            this.operateDate = operateDate;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Stored as text rather than a boolean or enum, so callers compare string values, and null
         * means it was never set.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isConfirm() {
            return confirm;
        }

        public void setConfirm(boolean confirm) {
            this.confirm = confirm;
        }

        public String getVisaType() {
            return visaType;
        }

        public void setVisaType(String visaType) {
            this.visaType = visaType;
        }

        public String getWorkscategory() {
            return workscategory;
        }

        public void setWorkscategory(String workscategory) {
            this.workscategory = workscategory;
        }

        public String getWorkLetterId() {
            return workLetterId;
        }

        public void setWorkLetterId(String workLetterId) {
            this.workLetterId = workLetterId;
        }

        public String getWorkLetterName() {
            return workLetterName;
        }

        public void setWorkLetterName(String workLetterName) {
            this.workLetterName = workLetterName;
        }

        public String getVisacontant() {
            return visacontant;
        }

        public void setVisacontant(String visacontant) {
            this.visacontant = visacontant;
        }

        public String getGcName() {
            return gcName;
        }

        public void setGcName(String gcName) {
            this.gcName = gcName;
        }

        /**
         * A string rather than a boolean, so a yes or no answer depends on how the caller compares
         * the text, and null means unset.
         */
        public String getTurnBuckle() {
            return turnBuckle;
        }

        public void setTurnBuckle(String turnBuckle) {
            this.turnBuckle = turnBuckle;
        }

        public String getTurnBuckleInfo() {
            return turnBuckleInfo;
        }

        public void setTurnBuckleInfo(String turnBuckleInfo) {
            this.turnBuckleInfo = turnBuckleInfo;
        }

        public String getErpNo() {
            return erpNo;
        }

        public void setErpNo(String erpNo) {
            this.erpNo = erpNo;
        }

        public String getEvidencesobj() {
            return evidencesobj;
        }

        public void setEvidencesobj(String evidencesobj) {
            this.evidencesobj = evidencesobj;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getInterfaceStatus() {
            return interfaceStatus;
        }

        public void setInterfaceStatus(String interfaceStatus) {
            this.interfaceStatus = interfaceStatus;
        }

        /**
         * Defaults to 0 when unset, and the setter accepts any int, negative values included.
         */
        public int getInterfaceTimes() {
            return interfaceTimes;
        }

        public void setInterfaceTimes(int interfaceTimes) {
            this.interfaceTimes = interfaceTimes;
        }

        /**
         * Named isIsApproveing because the field already starts with "is". JavaBeans introspection
         * therefore exposes a property called isApproveing, not approveing.
         */
        public boolean isIsApproveing() {
            return isApproveing;
        }

        public void setIsApproveing(boolean isApproveing) {
            this.isApproveing = isApproveing;
        }

        /**
         * Same doubled prefix as isIsApproveing, so the bean property is isTurnOthers.
         */
        public boolean isIsTurnOthers() {
            return isTurnOthers;
        }

        public void setIsTurnOthers(boolean isTurnOthers) {
            this.isTurnOthers = isTurnOthers;
        }

        /**
         * Same doubled prefix again, so the bean property is isRetract.
         */
        public boolean isIsRetract() {
            return isRetract;
        }

        public void setIsRetract(boolean isRetract) {
            this.isRetract = isRetract;
        }

        /**
         * Defaults to false until setItem(true) is called.
         */
        public boolean isItem() {
            return item;
        }

        public void setItem(boolean item) {
            this.item = item;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        public List<?> getTurnBuckleList() {
            return turnBuckleList;
        }

        /**
         * Stores the caller's list reference as given, so later changes to that list show through
         * getTurnBuckleList.
         */
        public void setTurnBuckleList(List<?> turnBuckleList) {
            this.turnBuckleList = turnBuckleList;
        }
    }

}
