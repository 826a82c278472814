/*
 * Holds a result envelope made of a success flag, an error code, a message and a DataBean payload,
 * along with three nested types that the payload is built from. DataBean carries ledger-level
 * fields and two lists whose elements are AttachmentInfo and MatAcptApplie. Those two element
 * types implement Parcelable. In each of them, writeToParcel and the matching Parcel constructor
 * must keep the same field order and the same read and write types, because the Parcel stream
 * holds values by position and stores no field names. Apart from that serialization, every member
 * is a plain getter or setter with no checks and no derived values.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * No constructor is declared, so a new instance has success false, errCode 0, and data and message
 * null until the setters run. The class itself does not implement Parcelable; only two of its
 * nested types do.
 */
public class MateralQrCodeLedgerModel {

    /**
     * Nothing here ties success to errCode or message. A caller can set success true together with
     * a nonzero errCode, and each getter simply returns whatever was last set.
     */
    private boolean success;
    /**
     * Stays null until setData is called, so callers that read nested fields must handle a missing
     * payload.
     */
    private DataBean data;
    private int errCode;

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
     * Declared after its accessors. Java field order does not affect them, and this field starts
     * null like the others.
     */
    private String message;

    /**
     * A static nested type, so it can be created without an outer instance. Like the outer class
     * it has no constructor, no validation and no Parcelable support, so it cannot be written to a
     * Parcel the way its list elements can.
     */
    public static class DataBean {

        private String projectId;
        /**
         * lineNumber and type are primitives and read as 0 when never set, which cannot be told
         * apart from an explicit 0.
         */
        private int lineNumber;
        private int type;
        private String imgUrl;
        private String id;
        /**
         * createDate is kept as an unparsed String; no date format is enforced anywhere in this
         * class.
         */
        private String createDate;
        private String updateUser;
        /**
         * Both lists are stored and handed out by reference. The setters keep the caller's list
         * and the getters return it, so changes made through either reference show up in this
         * bean. Either list is null until it is set.
         */
        private List<AttachmentInfo> attachmentInfos;
        private List<MatAcptApplie> matAcptApplies;

        /**
         * The three flags keep an is prefix on the field while the setters drop it (setPrint,
         * setFull, setUpload), and each getter shares the field's own name.
         */
        private boolean isPrint;
        private boolean isFull;
        private boolean isUpload;

        private String accountTitle;
        //物资账表
        private String serialNumber;
        /**
         * ledgerNumber and serialNumber here are separate from the same-named fields in
         * MatAcptApplie; no code in this class copies or compares them.
         */
        private String ledgerNumber;

        private String belong;
        /**
         * usedPartNum has no bounds check, so negative or very large values are stored as given.
         */
        private int usedPartNum;

        public boolean isPrint() {
            return isPrint;
        }

        /**
         * The parameter is named print rather than isPrint, so no this. qualifier is needed here;
         * setFull and setUpload follow the same pattern.
         */
        public void setPrint(boolean print) {
            isPrint = print;
        }

        public boolean isFull() {
            return isFull;
        }

        public void setFull(boolean full) {
            isFull = full;
        }

        public boolean isUpload() {
            return isUpload;
        }

        public void setUpload(boolean upload) {
            isUpload = upload;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAccountTitle() {
            return accountTitle;
        }

        public void setAccountTitle(String accountTitle) {
            this.accountTitle = accountTitle;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getLedgerNumber() {
            return ledgerNumber;
        }

        public void setLedgerNumber(String ledgerNumber) {
            this.ledgerNumber = ledgerNumber;
        }

        public String getBelong() {
            return belong;
        }

        public void setBelong(String belong) {
            this.belong = belong;
        }

        public int getUsedPartNum() {
            return usedPartNum;
        }

        public void setUsedPartNum(int usedPartNum) {
            this.usedPartNum = usedPartNum;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public int getLineNumber() {
            return lineNumber;
        }

        public void setLineNumber(int lineNumber) {
            this.lineNumber = lineNumber;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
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

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        /**
         * Returns the stored list itself, or null if none was set; no defensive copy is made.
         */
        public List<AttachmentInfo> getAttachmentInfos() {
            return attachmentInfos;
        }

        public void setAttachmentInfos(List<AttachmentInfo> attachmentInfos) {
            this.attachmentInfos = attachmentInfos;
        }

        /**
         * Like getAttachmentInfos, this returns the very list held by the bean, and it is null
         * until setMatAcptApplies runs.
         */
        public List<MatAcptApplie> getMatAcptApplies() {
            return matAcptApplies;
        }

        public void setMatAcptApplies(List<MatAcptApplie> matAcptApplies) {
            this.matAcptApplies = matAcptApplies;
        }
    }

    /**
     * One attachment record that can travel between Android components through a Parcel. The only
     * declared constructor is the protected one taking a Parcel, so Java generates no no-argument
     * constructor for this class.
     */
    public static class AttachmentInfo implements Parcelable {

        private String bussiness;
        private String bussinessId;
        private String fileName;
        private String fileType;
        /**
         * fileSize is a double and travels with writeDouble and readDouble, so fractional values
         * survive a Parcel round trip unchanged.
         */
        private double fileSize;
        private String saveName;
        private boolean isOss;
        private String ossKey;
        private String bucketName;
        private String ossUrl;
        private boolean isPicture;
        /**
         * id, createDate and updateDate are the last three values in both writeToParcel and the
         * Parcel constructor. Appending a new field after updateDate on both sides leaves every
         * earlier position untouched.
         */
        private String id;
        private String createDate;
        private String updateDate;

        public String getBussiness() {
            return bussiness;
        }

        public void setBussiness(String bussiness) {
            this.bussiness = bussiness;
        }

        public String getBussinessId() {
            return bussinessId;
        }

        public void setBussinessId(String bussinessId) {
            this.bussinessId = bussinessId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public double getFileSize() {
            return fileSize;
        }

        public void setFileSize(double fileSize) {
            this.fileSize = fileSize;
        }

        public String getSaveName() {
            return saveName;
        }

        public void setSaveName(String saveName) {
            this.saveName = saveName;
        }

        public boolean isOss() {
            return isOss;
        }

        public void setOss(boolean oss) {
            isOss = oss;
        }

        public String getOssKey() {
            return ossKey;
        }

        public void setOssKey(String ossKey) {
            this.ossKey = ossKey;
        }

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        public String getOssUrl() {
            return ossUrl;
        }

        public void setOssUrl(String ossUrl) {
            this.ossUrl = ossUrl;
        }

        public boolean isPicture() {
            return isPicture;
        }

        public void setPicture(boolean picture) {
            isPicture = picture;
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

        /**
         * A static accessor that returns the same CREATOR constant and adds no behaviour beyond
         * the field.
         */
        public static Parcelable.Creator<AttachmentInfo> getCREATOR() {
            return CREATOR;
        }

        /**
         * Returning 0 declares that the written data contains no file descriptors, which matches
         * writeToParcel writing only strings, a double and bytes.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.bussiness);
            dest.writeString(this.bussinessId);
            dest.writeString(this.fileName);
            dest.writeString(this.fileType);
            dest.writeDouble(this.fileSize);
            dest.writeString(this.saveName);
            // A boolean is encoded as byte 1 for true and 0 for false, and the reader treats any
            // nonzero byte as true.
            dest.writeByte(this.isOss ? (byte) 1 : (byte) 0);
            dest.writeString(this.ossKey);
            dest.writeString(this.bucketName);
            dest.writeString(this.ossUrl);
            dest.writeByte(this.isPicture ? (byte) 1 : (byte) 0);
            dest.writeString(this.id);
            dest.writeString(this.createDate);
            dest.writeString(this.updateDate);
        }

        /**
         * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them,
         * and CREATOR calls it for each parcelled entry. Reading a double where a string was
         * written, or skipping one read, misaligns every value after it.
         */
        protected AttachmentInfo(Parcel in) {
            this.bussiness = in.readString();
            this.bussinessId = in.readString();
            this.fileName = in.readString();
            this.fileType = in.readString();
            // This readDouble pairs with the writeDouble for fileSize, so changing the field's
            // type means changing both calls together.
            this.fileSize = in.readDouble();
            this.saveName = in.readString();
            this.isOss = in.readByte() != 0;
            this.ossKey = in.readString();
            this.bucketName = in.readString();
            this.ossUrl = in.readString();
            this.isPicture = in.readByte() != 0;
            this.id = in.readString();
            this.createDate = in.readString();
            this.updateDate = in.readString();
        }

        /**
         * Android's Parcelable contract looks up a public static final field named CREATOR to
         * recreate objects, so the field's name and modifiers must stay as they are.
         */
        public static final Parcelable.Creator<AttachmentInfo> CREATOR = new Parcelable.Creator<AttachmentInfo>() {
            @Override
            public AttachmentInfo createFromParcel(Parcel source) {
                return new AttachmentInfo(source);
            }

            @Override
            public AttachmentInfo[] newArray(int size) {
                // Returns an array of the requested size with every slot null, as the Parcelable
                // contract expects when a typed array of this class is read.
                return new AttachmentInfo[size];
            }
        };
    }

    /**
     * One entry of DataBean's second list, carrying forty-five fields that are all parcelled in
     * declaration order. As with AttachmentInfo, the only declared constructor takes a Parcel, so
     * Java supplies no no-argument constructor.
     */
    public static class MatAcptApplie implements Parcelable {

        private String companyId;
        private String companyName;
        private String projectId;
        private String projectName;
        private String status;
        private String chkFlg;
        /**
         * batch, overruleNumber, showChkCat and engineerResult are the only int fields. They are
         * written with writeInt and default to 0.
         */
        private int batch;
        private String appearanceDate;
        private String matAcptSetsMatCatId;
        private String matCatName;
        /**
         * chkCatJson, matAttrJson and printDataJson are held as raw strings; nothing in this class
         * parses or checks their contents.
         */
        private String chkCatJson;
        private String matAttrJson;
        private String operateDate;
        private int overruleNumber;
        private String accountDate;
        private int showChkCat;
        private String approveId;
        private String handleRole;
        private String approveSequence;
        private String acceptanceUserName;
        private String statusText;
        /**
         * These four flags, along with isOverruleEngineer below, each take one byte in the Parcel,
         * written as 1 or 0.
         */
        private boolean isAcceptanceMat;
        private boolean isAuditing;
        private boolean isSubmitReport;
        private boolean isReport;
        private int engineerResult;
        private String sceneAttaIds;
        private String signDate;
        private String censorshipDate;
        private String inspectResultText;
        private String ledgerNumber;
        /**
         * qty is kept as a String, so no numeric parsing or range check happens here.
         */
        private String qty;
        private String spec;
        private String regionalNo;
        private String regionalName;
        private String engineerApplyDate;
        private String engineeringManager;
        private String serialNumber;
        private String matDescription;
        private boolean isOverruleEngineer;
        private String printDataJson;
        private String id;
        /**
         * id, createDate, updateDate and createUser are the last four values written and read.
         * Appending a new field after createUser on both sides keeps all earlier positions
         * unchanged.
         */
        private String createDate;
        private String updateDate;
        private String createUser;

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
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

        public void setStatus(String status) {
            this.status = status;
        }

        public String getChkFlg() {
            return chkFlg;
        }

        public void setChkFlg(String chkFlg) {
            this.chkFlg = chkFlg;
        }

        public int getBatch() {
            return batch;
        }

        public void setBatch(int batch) {
            this.batch = batch;
        }

        public String getAppearanceDate() {
            return appearanceDate;
        }

        public void setAppearanceDate(String appearanceDate) {
            this.appearanceDate = appearanceDate;
        }

        public String getMatAcptSetsMatCatId() {
            return matAcptSetsMatCatId;
        }

        public void setMatAcptSetsMatCatId(String matAcptSetsMatCatId) {
            this.matAcptSetsMatCatId = matAcptSetsMatCatId;
        }

        public String getMatCatName() {
            return matCatName;
        }

        public void setMatCatName(String matCatName) {
            this.matCatName = matCatName;
        }

        public String getChkCatJson() {
            return chkCatJson;
        }

        public void setChkCatJson(String chkCatJson) {
            this.chkCatJson = chkCatJson;
        }

        public String getMatAttrJson() {
            return matAttrJson;
        }

        public void setMatAttrJson(String matAttrJson) {
            this.matAttrJson = matAttrJson;
        }

        public String getOperateDate() {
            return operateDate;
        }

        public void setOperateDate(String operateDate) {
            this.operateDate = operateDate;
        }

        public int getOverruleNumber() {
            return overruleNumber;
        }

        public void setOverruleNumber(int overruleNumber) {
            this.overruleNumber = overruleNumber;
        }

        public String getAccountDate() {
            return accountDate;
        }

        public void setAccountDate(String accountDate) {
            this.accountDate = accountDate;
        }

        public int getShowChkCat() {
            return showChkCat;
        }

        public void setShowChkCat(int showChkCat) {
            this.showChkCat = showChkCat;
        }

        public String getApproveId() {
            return approveId;
        }

        public void setApproveId(String approveId) {
            this.approveId = approveId;
        }

        public String getHandleRole() {
            return handleRole;
        }

        public void setHandleRole(String handleRole) {
            this.handleRole = handleRole;
        }

        public String getApproveSequence() {
            return approveSequence;
        }

        public void setApproveSequence(String approveSequence) {
            this.approveSequence = approveSequence;
        }

        public String getAcceptanceUserName() {
            return acceptanceUserName;
        }

        public void setAcceptanceUserName(String acceptanceUserName) {
            this.acceptanceUserName = acceptanceUserName;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public boolean isAcceptanceMat() {
            return isAcceptanceMat;
        }

        /**
         * The setters for the is-prefixed flags take a parameter with the field's own name, so the
         * this. qualifier is what makes the assignment reach the field instead of the parameter.
         */
        public void setAcceptanceMat(boolean isAcceptanceMat) {
            this.isAcceptanceMat = isAcceptanceMat;
        }

        public boolean isAuditing() {
            return isAuditing;
        }

        public void setAuditing(boolean isAuditing) {
            this.isAuditing = isAuditing;
        }

        public boolean isSubmitReport() {
            return isSubmitReport;
        }

        public void setSubmitReport(boolean isSubmitReport) {
            this.isSubmitReport = isSubmitReport;
        }

        public boolean isReport() {
            return isReport;
        }

        public void setReport(boolean isReport) {
            this.isReport = isReport;
        }

        public int getEngineerResult() {
            return engineerResult;
        }

        public void setEngineerResult(int engineerResult) {
            this.engineerResult = engineerResult;
        }

        public String getSceneAttaIds() {
            return sceneAttaIds;
        }

        public void setSceneAttaIds(String sceneAttaIds) {
            this.sceneAttaIds = sceneAttaIds;
        }

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }

        public String getCensorshipDate() {
            return censorshipDate;
        }

        public void setCensorshipDate(String censorshipDate) {
            this.censorshipDate = censorshipDate;
        }

        public String getInspectResultText() {
            return inspectResultText;
        }

        public void setInspectResultText(String inspectResultText) {
            this.inspectResultText = inspectResultText;
        }

        public String getLedgerNumber() {
            return ledgerNumber;
        }

        public void setLedgerNumber(String ledgerNumber) {
            this.ledgerNumber = ledgerNumber;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getRegionalNo() {
            return regionalNo;
        }

        public void setRegionalNo(String regionalNo) {
            this.regionalNo = regionalNo;
        }

        public String getRegionalName() {
            return regionalName;
        }

        public void setRegionalName(String regionalName) {
            this.regionalName = regionalName;
        }

        public String getEngineerApplyDate() {
            return engineerApplyDate;
        }

        public void setEngineerApplyDate(String engineerApplyDate) {
            this.engineerApplyDate = engineerApplyDate;
        }

        public String getEngineeringManager() {
            return engineeringManager;
        }

        public void setEngineeringManager(String engineeringManager) {
            this.engineeringManager = engineeringManager;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getMatDescription() {
            return matDescription;
        }

        public void setMatDescription(String matDescription) {
            this.matDescription = matDescription;
        }

        public boolean isOverruleEngineer() {
            return isOverruleEngineer;
        }

        public void setOverruleEngineer(boolean isOverruleEngineer) {
            this.isOverruleEngineer = isOverruleEngineer;
        }

        public String getPrintDataJson() {
            return printDataJson;
        }

        public void setPrintDataJson(String printDataJson) {
            this.printDataJson = printDataJson;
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
         * Returns the CREATOR constant declared at the bottom of this class.
         */
        public static Parcelable.Creator<MatAcptApplie> getCREATOR() {
            return CREATOR;
        }

        @Override
        public int describeContents() {
            // Zero, because only strings, ints and bytes are written and no file descriptors are
            // involved.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.companyId);
            dest.writeString(this.companyName);
            dest.writeString(this.projectId);
            dest.writeString(this.projectName);
            dest.writeString(this.status);
            dest.writeString(this.chkFlg);
            dest.writeInt(this.batch);
            dest.writeString(this.appearanceDate);
            dest.writeString(this.matAcptSetsMatCatId);
            dest.writeString(this.matCatName);
            dest.writeString(this.chkCatJson);
            dest.writeString(this.matAttrJson);
            dest.writeString(this.operateDate);
            dest.writeInt(this.overruleNumber);
            dest.writeString(this.accountDate);
            dest.writeInt(this.showChkCat);
            dest.writeString(this.approveId);
            dest.writeString(this.handleRole);
            dest.writeString(this.approveSequence);
            dest.writeString(this.acceptanceUserName);
            dest.writeString(this.statusText);
            // The four flags go out as consecutive bytes, 1 for true and 0 for false.
            dest.writeByte(this.isAcceptanceMat ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isAuditing ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSubmitReport ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isReport ? (byte) 1 : (byte) 0);
            dest.writeInt(this.engineerResult);
            dest.writeString(this.sceneAttaIds);
            dest.writeString(this.signDate);
            dest.writeString(this.censorshipDate);
            dest.writeString(this.inspectResultText);
            dest.writeString(this.ledgerNumber);
            dest.writeString(this.qty);
            dest.writeString(this.spec);
            dest.writeString(this.regionalNo);
            dest.writeString(this.regionalName);
            dest.writeString(this.engineerApplyDate);
            dest.writeString(this.engineeringManager);
            dest.writeString(this.serialNumber);
            dest.writeString(this.matDescription);
            // isOverruleEngineer is the fifth boolean. It sits between matDescription and
            // printDataJson in both the writer and the reader.
            dest.writeByte(this.isOverruleEngineer ? (byte) 1 : (byte) 0);
            dest.writeString(this.printDataJson);
            dest.writeString(this.id);
            dest.writeString(this.createDate);
            dest.writeString(this.updateDate);
            dest.writeString(this.createUser);
        }

        /**
         * Mirrors writeToParcel line for line, and each readByte() != 0 turns a stored byte back
         * into a boolean. These position-based reads are why the two methods must always be edited
         * together.
         */
        protected MatAcptApplie(Parcel in) {
            this.companyId = in.readString();
            this.companyName = in.readString();
            this.projectId = in.readString();
            this.projectName = in.readString();
            this.status = in.readString();
            this.chkFlg = in.readString();
            // This readInt pairs with the writeInt for batch, and the other three ints follow the
            // same pairing at their own positions.
            this.batch = in.readInt();
            this.appearanceDate = in.readString();
            this.matAcptSetsMatCatId = in.readString();
            this.matCatName = in.readString();
            this.chkCatJson = in.readString();
            this.matAttrJson = in.readString();
            this.operateDate = in.readString();
            this.overruleNumber = in.readInt();
            this.accountDate = in.readString();
            this.showChkCat = in.readInt();
            this.approveId = in.readString();
            this.handleRole = in.readString();
            this.approveSequence = in.readString();
            this.acceptanceUserName = in.readString();
            this.statusText = in.readString();
            this.isAcceptanceMat = in.readByte() != 0;
            this.isAuditing = in.readByte() != 0;
            this.isSubmitReport = in.readByte() != 0;
            this.isReport = in.readByte() != 0;
            this.engineerResult = in.readInt();
            this.sceneAttaIds = in.readString();
            this.signDate = in.readString();
            this.censorshipDate = in.readString();
            this.inspectResultText = in.readString();
            this.ledgerNumber = in.readString();
            this.qty = in.readString();
            this.spec = in.readString();
            this.regionalNo = in.readString();
            this.regionalName = in.readString();
            this.engineerApplyDate = in.readString();
            this.engineeringManager = in.readString();
            this.serialNumber = in.readString();
            this.matDescription = in.readString();
            this.isOverruleEngineer = in.readByte() != 0;
            this.printDataJson = in.readString();
            this.id = in.readString();
            this.createDate = in.readString();
            this.updateDate = in.readString();
            this.createUser = in.readString();
        }

        /**
         * Public, static, final and named CREATOR, as the Parcelable contract requires.
         * createFromParcel hands the whole Parcel to the protected constructor.
         */
        public static final Parcelable.Creator<MatAcptApplie> CREATOR = new Parcelable.Creator<MatAcptApplie>() {
            @Override
            public MatAcptApplie createFromParcel(Parcel source) {
                return new MatAcptApplie(source);
            }

            @Override
            public MatAcptApplie[] newArray(int size) {
                // Gives an array of nulls of the requested size for typed-array reads.
                return new MatAcptApplie[size];
            }
        };
    }
}
