/*
 * Holds one progress report as a server reply: the outer object carries the reply's success flag,
 * error code and message around a DataBean, and the DataBean holds the report's text fields, three
 * flags and five lists of attachments and approval records. DataBean implements Parcelable by
 * hand, so its parcel constructor and writeToParcel must visit the same fields in the same order,
 * with the nullable isBreak packed into a byte that has three values. Getters and setters pass the
 * lists themselves rather than copies, so a caller that edits a returned list edits the bean.
 */
package com.alrebex.roomacceptance.ui.progressapply.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrebex.roomacceptance.model.YSQZBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度申报详情: one progress report with its people, buildings (buildingJson), visas (visakJson),
 * attachments and approval flow. The DataBean goes to PerfectInfoActivity as a Parcelable.
 */
public class ProgressApplyDetail {

    /**
     * The reply fields success, errCode and message have getters only; nothing in this class sets
     * them, so they keep the Java defaults of false, 0 and null unless they are set from outside
     * these methods.
     */
    private boolean success;
    private int errCode;
    private String message;
    /**
     * data is the only reply field with a setter; it is null until set, and getData returns it as
     * is, so callers must check for null before reading the report.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A parcel carries no field names or version marker, so the writer and the reader of a
     * DataBean must agree on the exact field order used in writeToParcel and the parcel
     * constructor.
     */
    public static class DataBean implements Parcelable {
        private String id;
        private String name;
        private String content;
        private String remarks;
        private String departManagerId;
        private String departManagerName;
        /**
         * Kept and parcelled as raw JSON text; nothing in this class parses or checks it.
         */
        private String buildingJson;
        private String engineerId1;
        private String engineer1Name;
        private String engineerId2;
        private String engineer2Name;
        private String engineerManagerId;
        private String engineerManagerName;
        private String rule;
        private String ruleName;
        private String minTechengineerId;
        private String minTechengineerName;
        private String projectId;
        private String projectName;
        private String contractId;
        private String contractName;
        private String hdCompanyName;
        private String companyName;
        private String serialNumber;
        private String sendTime;
        private String approveSequence;
        private String visakJson;
        /** 是否确认分期, null while not yet given */
        private Boolean isBreak;
        /** 是否正在审批 */
        private boolean isApproveing;
        /** 是否可分发 */
        private boolean isGiveAway;
        /**
         * The five lists start empty, not null, in a bean made with the no-argument constructor;
         * the parcel constructor and the setters can replace them with null.
         */
        private List<CommonFilesBean> appFiles = new ArrayList<>();
        private List<CommonFilesBean> pcFiles = new ArrayList<>();
        private List<CommonFilesBean> files = new ArrayList<>();
        /**
         * The approval lists reuse nested types of YSQZBean, and the parcel constructor needs
         * their CREATOR fields, so those types must stay Parcelable.
         */
        private List<YSQZBean.DataBean.ApprovesBean> approves = new ArrayList<>();
        private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails = new ArrayList<>();

        /**
         * Leaves every string null, both boolean flags false, isBreak null and the lists empty
         * until setters fill them.
         */
        public DataBean() {
        }

        /**
         * Rebuilds a bean from a Parcel written by writeToParcel, reading the 27 strings, three
         * flag bytes and five typed lists in exactly the order they were written; a read out of
         * step would take the next field's bytes.
         */
        protected DataBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            content = in.readString();
            remarks = in.readString();
            departManagerId = in.readString();
            departManagerName = in.readString();
            buildingJson = in.readString();
            engineerId1 = in.readString();
            engineer1Name = in.readString();
            engineerId2 = in.readString();
            engineer2Name = in.readString();
            engineerManagerId = in.readString();
            engineerManagerName = in.readString();
            rule = in.readString();
            ruleName = in.readString();
            minTechengineerId = in.readString();
            minTechengineerName = in.readString();
            projectId = in.readString();
            projectName = in.readString();
            contractId = in.readString();
            contractName = in.readString();
            hdCompanyName = in.readString();
            companyName = in.readString();
            serialNumber = in.readString();
            sendTime = in.readString();
            approveSequence = in.readString();
            visakJson = in.readString();
            // isBreak needs three states, so it travels as one byte: 2 for null, 1 for true, 0 for
            // false.
            byte breakFlag = in.readByte();
            // Decodes that byte: 2 gives null, 1 gives true and any other value gives false; for
            // example a bean written with isBreak null sends 2 and comes back null, not false.
            isBreak = breakFlag == 2 ? null : breakFlag == 1;
            // The two plain flags read any nonzero byte as true, which matches the 1 or 0 written
            // for them.
            isApproveing = in.readByte() != 0;
            isGiveAway = in.readByte() != 0;
            // createTypedArrayList builds new ArrayLists of new element objects; a list written as
            // null comes back null and replaces the empty default, so readers of appFiles, pcFiles
            // and files still need a null check.
            appFiles = in.createTypedArrayList(CommonFilesBean.CREATOR);
            pcFiles = in.createTypedArrayList(CommonFilesBean.CREATOR);
            files = in.createTypedArrayList(CommonFilesBean.CREATOR);
            // The approval lists come last and must match the element types passed to
            // writeTypedList for approves and approveDetails.
            approves = in.createTypedArrayList(YSQZBean.DataBean.ApprovesBean.CREATOR);
            approveDetails = in.createTypedArrayList(YSQZBean.DataBean.ApproveDetailsBean.CREATOR);
        }

        /**
         * Writes fields in the order the parcel constructor reads them; a field added to the bean
         * must go in at the same position in both methods, or every later field decodes shifted.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(content);
            dest.writeString(remarks);
            dest.writeString(departManagerId);
            dest.writeString(departManagerName);
            dest.writeString(buildingJson);
            dest.writeString(engineerId1);
            dest.writeString(engineer1Name);
            dest.writeString(engineerId2);
            dest.writeString(engineer2Name);
            dest.writeString(engineerManagerId);
            dest.writeString(engineerManagerName);
            dest.writeString(rule);
            dest.writeString(ruleName);
            dest.writeString(minTechengineerId);
            dest.writeString(minTechengineerName);
            dest.writeString(projectId);
            dest.writeString(projectName);
            dest.writeString(contractId);
            dest.writeString(contractName);
            dest.writeString(hdCompanyName);
            dest.writeString(companyName);
            dest.writeString(serialNumber);
            dest.writeString(sendTime);
            dest.writeString(approveSequence);
            dest.writeString(visakJson);
            // Packs the nullable isBreak into one byte; the null test comes first because unboxing
            // a null Boolean in the second test would throw.
            dest.writeByte((byte) (isBreak == null ? 2 : isBreak ? 1 : 0));
            dest.writeByte((byte) (isApproveing ? 1 : 0));
            dest.writeByte((byte) (isGiveAway ? 1 : 0));
            // Each list is written as its size followed by its elements, or as -1 when the list is
            // null, which is how a null list keeps its null through the round trip.
            dest.writeTypedList(appFiles);
            dest.writeTypedList(pcFiles);
            dest.writeTypedList(files);
            dest.writeTypedList(approves);
            dest.writeTypedList(approveDetails);
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this static field by the name CREATOR to rebuild DataBean objects, so its
         * name and modifiers must stay as they are; createFromParcel hands the parcel to the
         * parcel constructor.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Returns an array of the requested size filled with nulls, for when an array of
                // beans is read from a parcel.
                return new DataBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getDepartManagerId() {
            return departManagerId;
        }

        public void setDepartManagerId(String departManagerId) {
            this.departManagerId = departManagerId;
        }

        public String getDepartManagerName() {
            return departManagerName;
        }

        public void setDepartManagerName(String departManagerName) {
            this.departManagerName = departManagerName;
        }

        /**
         * Returns the raw JSON text as stored, with no parsing.
         */
        public String getBuildingJson() {
            return buildingJson;
        }

        public void setBuildingJson(String buildingJson) {
            this.buildingJson = buildingJson;
        }

        public String getEngineerId1() {
            return engineerId1;
        }

        public void setEngineerId1(String engineerId1) {
            this.engineerId1 = engineerId1;
        }

        public String getEngineer1Name() {
            return engineer1Name;
        }

        public void setEngineer1Name(String engineer1Name) {
            this.engineer1Name = engineer1Name;
        }

        public String getEngineerId2() {
            return engineerId2;
        }

        public void setEngineerId2(String engineerId2) {
            this.engineerId2 = engineerId2;
        }

        public String getEngineer2Name() {
            return engineer2Name;
        }

        public void setEngineer2Name(String engineer2Name) {
            this.engineer2Name = engineer2Name;
        }

        public String getEngineerManagerId() {
            return engineerManagerId;
        }

        public void setEngineerManagerId(String engineerManagerId) {
            this.engineerManagerId = engineerManagerId;
        }

        public String getEngineerManagerName() {
            return engineerManagerName;
        }

        public void setEngineerManagerName(String engineerManagerName) {
            this.engineerManagerName = engineerManagerName;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getRuleName() {
            return ruleName;
        }

        public void setRuleName(String ruleName) {
            this.ruleName = ruleName;
        }

        public String getMinTechengineerId() {
            return minTechengineerId;
        }

        public void setMinTechengineerId(String minTechengineerId) {
            this.minTechengineerId = minTechengineerId;
        }

        public String getMinTechengineerName() {
            return minTechengineerName;
        }

        public void setMinTechengineerName(String minTechengineerName) {
            this.minTechengineerName = minTechengineerName;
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

        public String getHdCompanyName() {
            return hdCompanyName;
        }

        public void setHdCompanyName(String hdCompanyName) {
            this.hdCompanyName = hdCompanyName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getApproveSequence() {
            return approveSequence;
        }

        public void setApproveSequence(String approveSequence) {
            this.approveSequence = approveSequence;
        }

        public String getVisakJson() {
            return visakJson;
        }

        public void setVisakJson(String visakJson) {
            this.visakJson = visakJson;
        }

        /**
         * Returns the Boolean object, which is null until the flag is given; callers that assign
         * it to a boolean must test for null first, since unboxing null throws.
         */
        public Boolean isIsBreak() {
            return isBreak;
        }

        /**
         * Accepts null to put the flag back into the state where it has not been given, which
         * writeToParcel sends as 2.
         */
        public void setIsBreak(Boolean isBreak) {
            this.isBreak = isBreak;
        }

        public boolean isIsApproveing() {
            return isApproveing;
        }

        public void setIsApproveing(boolean isApproveing) {
            this.isApproveing = isApproveing;
        }

        public boolean isIsGiveAway() {
            return isGiveAway;
        }

        public void setIsGiveAway(boolean isGiveAway) {
            this.isGiveAway = isGiveAway;
        }

        /**
         * Returns the stored list itself, so adding to it changes this bean and what writeToParcel
         * later sends.
         */
        public List<CommonFilesBean> getAppFiles() {
            return appFiles;
        }

        /**
         * Stores the given list without copying; passing null makes the field null, and the parcel
         * keeps it null.
         */
        public void setAppFiles(List<CommonFilesBean> appFiles) {
            this.appFiles = appFiles;
        }

        public List<CommonFilesBean> getPcFiles() {
            return pcFiles;
        }

        public void setPcFiles(List<CommonFilesBean> pcFiles) {
            this.pcFiles = pcFiles;
        }

        public List<CommonFilesBean> getFiles() {
            return files;
        }

        public void setFiles(List<CommonFilesBean> files) {
            this.files = files;
        }

        /**
         * As with the file lists, approves is handed out as the live list and not as a copy.
         */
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
    }
}
