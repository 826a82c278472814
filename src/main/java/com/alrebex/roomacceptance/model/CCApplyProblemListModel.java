/*
 * Carries one completion-acceptance problem record between Android components through a Parcel:
 * its type, finding department, planned rectify date, position, opinion, reviewer and handler ids,
 * attachments, status, version and timestamps. The class has no ORMLite or Gson annotations and
 * holds the data only through getters and setters. writeToParcel and the protected Parcel
 * constructor define the Parcel format together and must list the same fields in the same order.
 * Booleans travel as single bytes, and the attachment list travels as a typed list rebuilt with
 * CcDocumentFileModel.CREATOR.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The type codes, the reviewer and handler id lists and the status values are kept as plain
 * strings and ints; nothing in this class checks them.
 */
public class CCApplyProblemListModel implements Parcelable {
    /**
     * 附件
     */
    private List<CcDocumentFileModel> files;
    /**
     * NO:ID
     */
    private String completionAcceptanceId;
    /**
     * 整改类型(1：一般问题、2：重大问题、3：其他问题、4：专业分包商问题、5：政优供应商问题)
     */
    private String acceptanceType;
    /**
     * 问题发现部门
     */
    private String discoveryDepartName;
    /**
     * 问题发现部门NO
     */
    private String discoveryDepartNo;
    /**
     * 计划整改时间
     */
    private String rectifyDate;
    /**
     * 问题部位
     */
    private String position;
    /**
     * 备注
     */
    private String remarks;
    /**
     * 整改意见
     */
    private String opinion;
    /**
     * 是否开始问题
     */
    private int isStart;
    /**
     * 复查人员IDS，用‘，’分割
     */
    private String projectReviewUsers;
    /**
     * 甲方公司ID
     */
    private String companyId;
    /**
     * 甲方项目ID
     */
    private String projectId;
    /**
     * These two flags have no Javadoc; their setters are setNeedRectify and setFeeDeduction, and
     * in the Parcel each is stored as one byte.
     */
    private boolean isNeedRectify;
    private boolean isFeeDeduction;
    /**
     * 状态(0:草稿  1：正常)
     */
    private int status;
    /**
     * 版本号
     */
    private int version;
    /**
     * Parcelled as one byte and read back as true for any value other than 0.
     */
    private boolean deleteFlag;
    /**
     * 处理人IDS，用‘，’分割
     */
    private String handleUser;
    /**
     * 验房问题No
     */
    private String id;
    private String createDate;
    private String updateDate;
    /**
     * 操作人
     */
    private String createUser;
    /**
     * 巡检人
     */
    private String user;
    /**
     * 代建
     */
    private String projectUser;

    /**
     * 创建时间，毫秒数
     */
    private String createDateTimestamp;
    /**
     * 最后修改时间
     */
    private String updateDateTimestamp;

    /**
     * Needed because declaring the Parcel constructor removes the implicit default constructor;
     * without it, code could only build instances from a Parcel.
     */
    public CCApplyProblemListModel() {
    }

    public String getCompletionAcceptanceId() {
        return completionAcceptanceId;
    }

    public void setCompletionAcceptanceId(String completionAcceptanceId) {
        this.completionAcceptanceId = completionAcceptanceId;
    }

    public String getAcceptanceType() {
        return acceptanceType;
    }

    public void setAcceptanceType(String acceptanceType) {
        this.acceptanceType = acceptanceType;
    }

    public String getDiscoveryDepartName() {
        return discoveryDepartName;
    }

    public void setDiscoveryDepartName(String discoveryDepartName) {
        this.discoveryDepartName = discoveryDepartName;
    }

    public String getDiscoveryDepartNo() {
        return discoveryDepartNo;
    }

    public void setDiscoveryDepartNo(String discoveryDepartNo) {
        this.discoveryDepartNo = discoveryDepartNo;
    }

    public String getRectifyDate() {
        return rectifyDate;
    }

    public void setRectifyDate(String rectifyDate) {
        this.rectifyDate = rectifyDate;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public int getIsStart() {
        return isStart;
    }

    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }

    public String getProjectReviewUsers() {
        return projectReviewUsers;
    }

    public void setProjectReviewUsers(String projectReviewUsers) {
        this.projectReviewUsers = projectReviewUsers;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public boolean isNeedRectify() {
        return isNeedRectify;
    }

    public void setNeedRectify(boolean needRectify) {
        isNeedRectify = needRectify;
    }

    public boolean isFeeDeduction() {
        return isFeeDeduction;
    }

    public void setFeeDeduction(boolean feeDeduction) {
        isFeeDeduction = feeDeduction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public void setHandleUser(String handleUser) {
        this.handleUser = handleUser;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel format read back by the protected constructor; a field
        // moved, added or dropped here alone shifts every later value into the wrong field.
        dest.writeString(this.completionAcceptanceId);
        dest.writeString(this.acceptanceType);
        dest.writeString(this.discoveryDepartName);
        dest.writeString(this.discoveryDepartNo);
        dest.writeString(this.rectifyDate);
        dest.writeString(this.position);
        dest.writeString(this.remarks);
        dest.writeString(this.opinion);
        dest.writeInt(this.isStart);
        dest.writeString(this.projectReviewUsers);
        dest.writeString(this.companyId);
        dest.writeString(this.projectId);
        // true is written as 1 and false as 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isNeedRectify ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFeeDeduction ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeInt(this.version);
        dest.writeByte(this.deleteFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.handleUser);
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.createUser);
        // Each attachment is written by CcDocumentFileModel's own writeToParcel; a null list is
        // written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.files);
        // These four strings come after the attachment list in the format, so a reader has to
        // consume the list first to reach them.
        dest.writeString(this.user);
        dest.writeString(this.projectUser);
        dest.writeString(this.createDateTimestamp);
        dest.writeString(this.updateDateTimestamp);
    }

    /**
     * Only the CREATOR shown here calls this constructor; it must read every value in the order
     * writeToParcel wrote it.
     */
    protected CCApplyProblemListModel(Parcel in) {
        this.completionAcceptanceId = in.readString();
        this.acceptanceType = in.readString();
        this.discoveryDepartName = in.readString();
        this.discoveryDepartNo = in.readString();
        this.rectifyDate = in.readString();
        this.position = in.readString();
        this.remarks = in.readString();
        this.opinion = in.readString();
        this.isStart = in.readInt();
        this.projectReviewUsers = in.readString();
        this.companyId = in.readString();
        this.projectId = in.readString();
        this.isNeedRectify = in.readByte() != 0;
        this.isFeeDeduction = in.readByte() != 0;
        this.status = in.readInt();
        this.version = in.readInt();
        this.deleteFlag = in.readByte() != 0;
        this.handleUser = in.readString();
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.createUser = in.readString();
        // Builds a new ArrayList of attachments through CcDocumentFileModel.CREATOR; the list read
        // back is not the same object that was written.
        this.files = in.createTypedArrayList(CcDocumentFileModel.CREATOR);
        this.user = in.readString();
        this.projectUser = in.readString();
        this.createDateTimestamp = in.readString();
        this.updateDateTimestamp = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, so it
     * must keep that name.
     */
    public static final Creator<CCApplyProblemListModel> CREATOR = new Creator<CCApplyProblemListModel>() {
        @Override
        public CCApplyProblemListModel createFromParcel(Parcel source) {
            return new CCApplyProblemListModel(source);
        }

        @Override
        public CCApplyProblemListModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new CCApplyProblemListModel[size];
        }
    };

    /**
     * Returns the list field itself, so changes made to it by a caller change this model.
     */
    public List<CcDocumentFileModel> getFiles() {
        return files;
    }

    public void setFiles(List<CcDocumentFileModel> files) {
        this.files = files;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getProjectUser() {
        return projectUser;
    }

    public void setProjectUser(String projectUser) {
        this.projectUser = projectUser;
    }

    /**
     * Kept as a String even though the Javadoc describes milliseconds, so callers have to parse it
     * before doing any time arithmetic.
     */
    public String getCreateDateTimestamp() {
        return createDateTimestamp;
    }

    public void setCreateDateTimestamp(String createDateTimestamp) {
        this.createDateTimestamp = createDateTimestamp;
    }

    public String getUpdateDateTimestamp() {
        return updateDateTimestamp;
    }

    public void setUpdateDateTimestamp(String updateDateTimestamp) {
        this.updateDateTimestamp = updateDateTimestamp;
    }
}
