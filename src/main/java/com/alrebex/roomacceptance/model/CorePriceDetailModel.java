/*
 * Models a response envelope of success flag, error code and message, whose DataBean carries the
 * details of one record: 23 strings, three boolean flags and four lists of approval entries and
 * files. DataBean is Parcelable so it can be handed between Android components; the envelope is
 * not. Two helpers turn the comma-separated workLetterName and workLetterId strings into lists of
 * strings. The four typed lists rely on the CREATOR fields of YSQZBean's nested beans and
 * CommonFilesBean to write and rebuild their elements.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Not Parcelable itself; only the DataBean returned by getData() can be written to a Parcel.
 */
public class CorePriceDetailModel {

    private boolean success;
    private DataBean data;
    private int errCode;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    /**
     * The getters and setters do no checks. The only logic is the two comma-splitting helpers and
     * the Parcel round trip, whose write and read sides must stay aligned.
     */
    public static class DataBean implements Parcelable{

        private String status;
        private String approveSequence;
        private String contractId;
        private String contractName;
        private String projectId;
        private String projectName;
        private String operateDate;
        private String material;
        private String workLetterId;
        private String workLetterName;
        private String gcName;
        private String serialNumber;
        private String userName;
        private String presenterUnit;
        /**
         * These three flags travel through the Parcel as single bytes rather than as booleans.
         */
        private boolean isApproveing;
        private boolean isTurnOthers;
        private boolean isRetract;
        private String roleType;
        private String pricingContent;
        // 项目经理
        private String projectManager;
        private String projectManagerId;
        private String id;
        private String createDate;
        private String updateDate;
        private String createUser;
        //合同
        private String zhtbh;

        /**
         * zhtbh goes into the Parcel as the last string, right after createUser, even though its
         * accessors sit among the field declarations here.
         */
        public String getZhtbh() {
            return zhtbh;
        }

        public void setZhtbh(String zhtbh) {
            this.zhtbh = zhtbh;
        }

        /**
         * The lists are declared in the order approveDetails, pcfiles, appfiles, approves. The
         * Parcel carries them as approveDetails, approves, pcfiles, appfiles, and both the write
         * and read sides use that second order.
         */
        private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;
        private List<CommonFilesBean> pcfiles;
        private List<CommonFilesBean> appfiles;
        private List<YSQZBean.DataBean.ApprovesBean> approves; //告知审批信息

        /**
         * Builds a new list on each call by splitting workLetterName on commas. workLetterName
         * must not be null, or split throws NullPointerException. Pieces are not trimmed, and
         * String.split drops trailing empty pieces. For example, "a, b," gives ["a", " b"], "a,,b"
         * gives ["a", "", "b"], and an empty string gives a one-element list holding "".
         */
        public List<String> getWorkLetterNameList(){
            List<String> list = new ArrayList<>();
            // split takes a regular expression, but a comma has no special meaning in one, so this
            // is a plain comma split.
            String names[] = workLetterName.split(",");
            for(int i=0;i<names.length;i++){
                list.add(names[i]);
            }
            return list;
        }

        /**
         * Uses the same splitting rules as getWorkLetterNameList, applied to workLetterId, which
         * likewise must not be null. The two lists are built independently, so matching an id to a
         * name by index only lines up when both strings hold the same number of comma-separated
         * entries.
         */
        public List<String> getWorkLetterIDList(){
            List<String> list = new ArrayList<>();
            String ids[] = workLetterId.split(",");
            for(int i=0;i<ids.length;i++){
                list.add(ids[i]);
            }
            return list;
        }


        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getApproveSequence() {
            return approveSequence;
        }

        public void setApproveSequence(String approveSequence) {
            this.approveSequence = approveSequence;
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

        public String getOperateDate() {
            return operateDate;
        }

        public void setOperateDate(String operateDate) {
            this.operateDate = operateDate;
        }

        public String getMaterial() {
            return material;
        }

        public void setMaterial(String material) {
            this.material = material;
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

        public String getGcName() {
            return gcName;
        }

        public void setGcName(String gcName) {
            this.gcName = gcName;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPresenterUnit() {
            return presenterUnit;
        }

        public void setPresenterUnit(String presenterUnit) {
            this.presenterUnit = presenterUnit;
        }

        public boolean isIsApproveing() {
            return isApproveing;
        }

        public void setIsApproveing(boolean isApproveing) {
            this.isApproveing = isApproveing;
        }

        public boolean isIsTurnOthers() {
            return isTurnOthers;
        }

        public void setIsTurnOthers(boolean isTurnOthers) {
            this.isTurnOthers = isTurnOthers;
        }

        public boolean isIsRetract() {
            return isRetract;
        }

        public void setIsRetract(boolean isRetract) {
            this.isRetract = isRetract;
        }

        public String getRoleType() {
            return roleType;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public String getPricingContent() {
            return pricingContent;
        }

        public void setPricingContent(String pricingContent) {
            this.pricingContent = pricingContent;
        }

        public String getProjectManager() {
            return projectManager;
        }

        public void setProjectManager(String projectManager) {
            this.projectManager = projectManager;
        }

        public String getProjectManagerId() {
            return projectManagerId;
        }

        public void setProjectManagerId(String projectManagerId) {
            this.projectManagerId = projectManagerId;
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

        /**
         * Returns the stored list, not a copy. It is null until set, or after reading a Parcel
         * that carried a null list.
         */
        public List<YSQZBean.DataBean.ApproveDetailsBean> getApproveDetails() {
            return approveDetails;
        }

        public void setApproveDetails(List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails) {
            this.approveDetails = approveDetails;
        }

        public List<CommonFilesBean> getPcfiles() {
            return pcfiles;
        }

        public void setPcfiles(List<CommonFilesBean> pcfiles) {
            this.pcfiles = pcfiles;
        }

        public List<CommonFilesBean> getAppfiles() {
            return appfiles;
        }

        public void setAppfiles(List<CommonFilesBean> appfiles) {
            this.appfiles = appfiles;
        }

        public List<YSQZBean.DataBean.ApprovesBean> getApproves() {
            return approves;
        }

        public void setApproves(List<YSQZBean.DataBean.ApprovesBean> approves) {
            this.approves = approves;
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the parcelled fields is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel carries no field names, so the sequence of these writes is the format
            // itself. writeString accepts null, and readString gives it back as null.
            dest.writeString(this.status);
            dest.writeString(this.approveSequence);
            dest.writeString(this.contractId);
            dest.writeString(this.contractName);
            dest.writeString(this.projectId);
            dest.writeString(this.projectName);
            dest.writeString(this.operateDate);
            dest.writeString(this.material);
            dest.writeString(this.workLetterId);
            dest.writeString(this.workLetterName);
            dest.writeString(this.gcName);
            dest.writeString(this.serialNumber);
            dest.writeString(this.userName);
            dest.writeString(this.presenterUnit);
            // Each flag is written as 1 for true or 0 for false. The reader turns any non-zero
            // byte back into true, so a stray value such as 2 still reads as true.
            dest.writeByte(this.isApproveing ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isTurnOthers ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isRetract ? (byte) 1 : (byte) 0);
            dest.writeString(this.roleType);
            dest.writeString(this.pricingContent);
            dest.writeString(this.projectManager);
            dest.writeString(this.projectManagerId);
            dest.writeString(this.id);
            dest.writeString(this.createDate);
            dest.writeString(this.updateDate);
            dest.writeString(this.createUser);
            dest.writeString(this.zhtbh);
            // writeTypedList writes the list size and then each element through that element's own
            // writeToParcel, or writes -1 for a null list, which createTypedArrayList turns back
            // into null. Elements must be of the types whose CREATOR the reader passes at the same
            // position.
            dest.writeTypedList(this.approveDetails);
            dest.writeTypedList(this.approves);
            dest.writeTypedList(this.pcfiles);
            dest.writeTypedList(this.appfiles);
        }

        /**
         * Declaring the Parcel constructor removes the implicit no-arg constructor, so this one
         * keeps plain construction available.
         */
        public DataBean() {
        }

        /**
         * Mirrors writeToParcel field for field: 14 strings, 3 bytes, 9 strings, then 4 typed
         * lists. A field added to one must be added to the other at the same position.
         */
        protected DataBean(Parcel in) {
            this.status = in.readString();
            this.approveSequence = in.readString();
            this.contractId = in.readString();
            this.contractName = in.readString();
            this.projectId = in.readString();
            this.projectName = in.readString();
            this.operateDate = in.readString();
            this.material = in.readString();
            this.workLetterId = in.readString();
            this.workLetterName = in.readString();
            this.gcName = in.readString();
            this.serialNumber = in.readString();
            this.userName = in.readString();
            this.presenterUnit = in.readString();
            this.isApproveing = in.readByte() != 0;
            this.isTurnOthers = in.readByte() != 0;
            this.isRetract = in.readByte() != 0;
            this.roleType = in.readString();
            this.pricingContent = in.readString();
            this.projectManager = in.readString();
            this.projectManagerId = in.readString();
            this.id = in.readString();
            this.createDate = in.readString();
            this.updateDate = in.readString();
            this.createUser = in.readString();
            this.zhtbh = in.readString();
            // Each list comes back as a new ArrayList built with the element type's CREATOR, and
            // that CREATOR must match what was written at the same position. For example, the
            // second list uses ApprovesBean.CREATOR because writeToParcel wrote approves second;
            // passing CommonFilesBean.CREATOR there would misread every later field.
            this.approveDetails = in.createTypedArrayList(YSQZBean.DataBean.ApproveDetailsBean.CREATOR);
            this.approves = in.createTypedArrayList(YSQZBean.DataBean.ApprovesBean.CREATOR);
            this.pcfiles = in.createTypedArrayList(CommonFilesBean.CREATOR);
            this.appfiles = in.createTypedArrayList(CommonFilesBean.CREATOR);
        }

        /**
         * Android looks up this static CREATOR to rebuild DataBean from a Parcel, and newArray
         * only allocates, leaving each slot null.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
