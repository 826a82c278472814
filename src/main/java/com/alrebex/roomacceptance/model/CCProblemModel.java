/*
 * Holds one acceptance problem record that is stored in the ORMLite table named on the class, can
 * be passed between Android components as a Parcelable, and keeps its attached files as a JSON
 * array string. getFileModelList parses that string, and the two image methods build on its result
 * to turn file entries into local paths, split by whether a file belongs to the record itself or
 * to its rectification. The selection flag isChecked and the pass/fail value certificate feed
 * isAbleSave, isSelectSingleCheck and getProblemStatusInfo. writeToParcel and the Parcel
 * constructor must handle the fields in the same order for a record to survive the round trip.
 */
package com.alrebex.roomacceptance.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * ORMLite builds the table from every field marked DatabaseField, and isChecked and currentUser
 * are among them, so the selection state and owner are stored with the row.
 */
@DatabaseTable(tableName = "hd_rc__CC_problem_list")
public class CCProblemModel implements Parcelable {

    /**
     * Generated by the database on insert and null before then; it is separate from the string id
     * below.
     */
    @DatabaseField(generatedId = true)
    private Long _Id; // 该表主键id

    /**
     * getProblemImgList compares this with each attached file's business id to pick out images of
     * the record itself, and getProblemStatusInfo passes it on.
     */
    @DatabaseField
    private String id;
    @DatabaseField
    private String completionAcceptanceId;
    @DatabaseField
    private String acceptanceType;
    @DatabaseField
    private String discoveryDepartNo;// 问题发现部门编号
    @DatabaseField
    private String user;
    @DatabaseField
    private Integer isStart;
    /**
     * Compared with each file's business id to pick out rectification images; if it equals id, a
     * matching file counts only as a rectification image, because that branch is tested first.
     */
    @DatabaseField
    private String problemRectifyId;
    @DatabaseField
    private String projectReviewUsers;
    @DatabaseField
    private String companyId;// 公司id
    @DatabaseField
    private String projectId;// 项目id
    @DatabaseField
    private Integer status;
    @DatabaseField
    private Integer version;
    @DatabaseField
    private String taskUser;
    @DatabaseField
    private String taskType;
    @DatabaseField
    private String handleUser;
    @DatabaseField
    private Long createDateTimestamp;
    @DatabaseField
    private Long updateDateTimestamp;
    @DatabaseField
    private String createDate;
    @DatabaseField
    private String updateDate;
    @DatabaseField
    private String discoveryDepartName;//问题发现部门
    @DatabaseField
    private String position;// 位置
    @DatabaseField
    private String remarks;// 备注
    @DatabaseField
    private String opinion;
    @DatabaseField
    private String rectifyDate;// 整改日期
    @DatabaseField
    private String statusText;
    @DatabaseField
    private String isNeedRectify;
    @DatabaseField
    private String isFeeDeduction;
    @DatabaseField
    private String isOperate;
    @DatabaseField
    private String deleteFlag;
    /**
     * JSON array text of file entries, each parsed into a CcDocumentFileModel by getFileModelList;
     * null means no files.
     */
    @DatabaseField
    private String files;
    @DatabaseField
    private Integer isChecked = 0;// 是否选中标志，1:选中，0:未选中
    /**
     * isAbleSave and isSelectSingleCheck only check whether this is empty, never its actual value.
     */
    @DatabaseField
    private String certificate;//是否合格
    /**
     * The initializer runs under every constructor, so a new record takes the session user id; the
     * Parcel and full constructors overwrite it, and ORMLite sets the stored column over it when
     * loading a row.
     */
    @DatabaseField
    private String currentUser = UserSession.getUserId();

    /**
     * ORMLite needs this no-argument constructor to create instances when reading rows; fields
     * start null except isChecked, which is 0, and currentUser.
     */
    public CCProblemModel() {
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

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Integer getIsStart() {
        return isStart;
    }

    public void setIsStart(Integer isStart) {
        this.isStart = isStart;
    }

    public String getProblemRectifyId() {
        return problemRectifyId;
    }

    public void setProblemRectifyId(String problemRectifyId) {
        this.problemRectifyId = problemRectifyId;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getTaskUser() {
        return taskUser;
    }

    public void setTaskUser(String taskUser) {
        this.taskUser = taskUser;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public void setHandleUser(String handleUser) {
        this.handleUser = handleUser;
    }

    public Long getCreateDateTimestamp() {
        return createDateTimestamp;
    }

    public void setCreateDateTimestamp(Long createDateTimestamp) {
        this.createDateTimestamp = createDateTimestamp;
    }

    public Long getUpdateDateTimestamp() {
        return updateDateTimestamp;
    }

    public void setUpdateDateTimestamp(Long updateDateTimestamp) {
        this.updateDateTimestamp = updateDateTimestamp;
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

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getIsNeedRectify() {
        return isNeedRectify;
    }

    public void setIsNeedRectify(String isNeedRectify) {
        this.isNeedRectify = isNeedRectify;
    }

    public String getIsFeeDeduction() {
        return isFeeDeduction;
    }

    public void setIsFeeDeduction(String isFeeDeduction) {
        this.isFeeDeduction = isFeeDeduction;
    }

    public String getIsOperate() {
        return isOperate;
    }

    public void setIsOperate(String isOperate) {
        this.isOperate = isOperate;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    /**
     * This pair and getIsChecked/setIsChecked below read and write the same isChecked field; this
     * pair works with a primitive int.
     */
    public int isChecked() {
        return isChecked;
    }

    public void setChecked(int checked) {
        isChecked = checked;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public Integer getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Integer isChecked) {
        this.isChecked = isChecked;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    /**
     * 只有taskType为6和1的时候才允许编辑
     */
    public boolean isAbleEdit() {
        // Concatenating with an empty string turns a null taskType into the text "null", so a
        // record with no task type is never editable. For example, taskType "6" gives true and "2"
        // gives false.
        return StringUtils.isEqual("" + taskType, "6")
                || StringUtils.isEqual("" + taskType, "1");
    }

    /**
     * 解析该记录对应的files,获取对应的文件列表
     */
    public List<CcDocumentFileModel> getFileModelList() {
        // Returns null, not an empty list, when files is null or is not a valid JSON array; the
        // methods below check for null before iterating.
        List<CcDocumentFileModel> list = null;
        if (files == null) {
            return list;
        }
        try {
            list = JsonUtil.jsonArrayToList(new JSONArray(files), CcDocumentFileModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The CcFileUtil singleton turns each file entry into a local path from its id and file type,
     * in list order. Unlike getProblemImgList, this keeps non-picture and deleted entries and does
     * not use a stored filePath. When there are no parsable files it returns an empty list, never
     * null.
     */
    public ArrayList<String> getImgPathList(Context context) {
        ArrayList<String> imgPathList = new ArrayList<>();
        List<CcDocumentFileModel> fileModelList = getFileModelList();
        if (fileModelList == null) {
            return imgPathList;
        }
        for (CcDocumentFileModel model : fileModelList
                ) {
            imgPathList.add(CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(model.getId(), model.getFileType()));
        }
        return imgPathList;
    }

    /**
     * pid chooses the result: 1 returns rectification images and any other value returns the
     * record's own images. Both lists are always built, and the one not chosen is discarded.
     */
    public List<String> getProblemImgList(Context context, int pid) {
        List<String> problemList = new ArrayList<>();
        List<String> acceptList = new ArrayList<>();
        List<CcDocumentFileModel> fileModelList = getFileModelList();
        if (fileModelList == null) {
            // With no parsable files, an empty list is returned for either pid.
            return pid == 1 ? problemList : acceptList;
        }
        for (CcDocumentFileModel model : fileModelList
                ) {
            // Only entries whose isPicture is the text "true" get through; entries whose
            // deleteFlag is "true" are skipped next.
            if (!StringUtils.isEqual(model.getIsPicture(), "true")) {
                continue;
            }
            if (StringUtils.isEqual(model.getDeleteFlag(), "true")) {
                continue;
            }
            String path;
            // A stored filePath is used first; otherwise CcFileUtil derives the path from the id
            // and file type, as getImgPathList does.
            if (!StringUtils.isEmpty(model.getFilePath())) {
                path = model.getFilePath();
            } else {
                path = CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(model.getId(), model.getFileType());
            }
            // Entries whose business id matches neither problemRectifyId nor id are dropped.
            // Example: files with business ids R, P and X, where problemRectifyId is R and id is
            // P, give [path of R] for pid 1 and [path of P] otherwise, and X is in neither list.
            if (StringUtils.isEqual(model.getBussinessId(), problemRectifyId)) {
                // 问题整改图片
                problemList.add(path);
            } else if (StringUtils.isEqual(model.getBussinessId(), id)) {
                // 问题记录本身的图片
                acceptList.add(path);
            }
        }
        if (pid == 1) {
            return problemList;
        } else {
            return acceptList;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each nullable number is
     * preceded by a presence byte: 0 means null, and 1 is followed by the value. A new field must
     * be added at the same position in both methods, or every later field is read from the wrong
     * bytes.
     */
    protected CCProblemModel(Parcel in) {
        if (in.readByte() == 0) {
            _Id = null;
        } else {
            _Id = in.readLong();
        }
        id = in.readString();
        completionAcceptanceId = in.readString();
        acceptanceType = in.readString();
        discoveryDepartNo = in.readString();
        user = in.readString();
        if (in.readByte() == 0) {
            isStart = null;
        } else {
            isStart = in.readInt();
        }
        problemRectifyId = in.readString();
        projectReviewUsers = in.readString();
        companyId = in.readString();
        projectId = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            version = null;
        } else {
            version = in.readInt();
        }
        taskUser = in.readString();
        taskType = in.readString();
        handleUser = in.readString();
        if (in.readByte() == 0) {
            createDateTimestamp = null;
        } else {
            createDateTimestamp = in.readLong();
        }
        if (in.readByte() == 0) {
            updateDateTimestamp = null;
        } else {
            updateDateTimestamp = in.readLong();
        }
        createDate = in.readString();
        updateDate = in.readString();
        discoveryDepartName = in.readString();
        position = in.readString();
        remarks = in.readString();
        opinion = in.readString();
        rectifyDate = in.readString();
        statusText = in.readString();
        isNeedRectify = in.readString();
        isFeeDeduction = in.readString();
        isOperate = in.readString();
        deleteFlag = in.readString();
        files = in.readString();
        // isChecked comes back null here if it was null when written, unlike a fresh record, where
        // it starts at 0.
        if (in.readByte() == 0) {
            isChecked = null;
        } else {
            isChecked = in.readInt();
        }
        // currentUser is read before certificate, matching the last two writes in writeToParcel.
        currentUser = in.readString();
        certificate = in.readString();
    }

    /**
     * The first parameter is the local key _Id and id1 is the string id. currentUser comes before
     * isChecked in this parameter list, which is not the field order, so callers must follow the
     * parameter list.
     */
    public CCProblemModel(Long id, String id1, String completionAcceptanceId, String acceptanceType, String discoveryDepartNo, String user, Integer isStart, String problemRectifyId, String projectReviewUsers, String companyId, String projectId, Integer status, Integer version, String taskUser, String taskType, String handleUser, Long createDateTimestamp, Long updateDateTimestamp, String createDate, String updateDate, String discoveryDepartName, String position, String remarks, String opinion, String rectifyDate, String statusText, String isNeedRectify, String isFeeDeduction, String isOperate, String deleteFlag, String files, String currentUser, Integer isChecked,String certificate) {
        _Id = id;
        this.id = id1;
        this.completionAcceptanceId = completionAcceptanceId;
        this.acceptanceType = acceptanceType;
        this.discoveryDepartNo = discoveryDepartNo;
        this.user = user;
        this.isStart = isStart;
        this.problemRectifyId = problemRectifyId;
        this.projectReviewUsers = projectReviewUsers;
        this.companyId = companyId;
        this.projectId = projectId;
        this.status = status;
        this.version = version;
        this.taskUser = taskUser;
        this.taskType = taskType;
        this.handleUser = handleUser;
        this.createDateTimestamp = createDateTimestamp;
        this.updateDateTimestamp = updateDateTimestamp;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.discoveryDepartName = discoveryDepartName;
        this.position = position;
        this.remarks = remarks;
        this.opinion = opinion;
        this.rectifyDate = rectifyDate;
        this.statusText = statusText;
        this.isNeedRectify = isNeedRectify;
        this.isFeeDeduction = isFeeDeduction;
        this.isOperate = isOperate;
        this.deleteFlag = deleteFlag;
        this.files = files;
        this.currentUser = currentUser;
        this.isChecked = isChecked;
        this.certificate=certificate;
    }

    /**
     * Returns zero because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence byte for a nullable Long: a single 0 for null, otherwise 1 followed by the
        // value. Every Integer and Long field below uses the same pattern.
        if (_Id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(_Id);
        }
        dest.writeString(id);
        dest.writeString(completionAcceptanceId);
        dest.writeString(acceptanceType);
        dest.writeString(discoveryDepartNo);
        dest.writeString(user);
        if (isStart == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isStart);
        }
        dest.writeString(problemRectifyId);
        dest.writeString(projectReviewUsers);
        dest.writeString(companyId);
        dest.writeString(projectId);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        if (version == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(version);
        }
        dest.writeString(taskUser);
        dest.writeString(taskType);
        dest.writeString(handleUser);
        if (createDateTimestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createDateTimestamp);
        }
        if (updateDateTimestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(updateDateTimestamp);
        }
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(discoveryDepartName);
        dest.writeString(position);
        dest.writeString(remarks);
        dest.writeString(opinion);
        dest.writeString(rectifyDate);
        dest.writeString(statusText);
        dest.writeString(isNeedRectify);
        dest.writeString(isFeeDeduction);
        dest.writeString(isOperate);
        dest.writeString(deleteFlag);
        dest.writeString(files);
        if (isChecked == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isChecked);
        }
        dest.writeString(currentUser);
        dest.writeString(certificate);
    }


    /**
     * Android reads this static field to rebuild records from a Parcel; createFromParcel calls the
     * protected Parcel constructor and newArray creates typed arrays.
     */
    public static final Creator<CCProblemModel> CREATOR = new Creator<CCProblemModel>() {
        @Override
        public CCProblemModel createFromParcel(Parcel in) {
            return new CCProblemModel(in);
        }

        @Override
        public CCProblemModel[] newArray(int size) {
            return new CCProblemModel[size];
        }
    };

    /**
     * True only when the record is selected (isChecked equals 1) and certificate is non-empty; for
     * example, isChecked 1 with an empty certificate gives false.
     */
    public boolean isAbleSave() {
        if (isChecked==1&&!StringUtils.isEmpty(certificate)){
            return true;
        }
        return false;
    }

    /**
     * Returns a message for the user when the two values conflict, or null when they agree. A
     * selected record with no certificate asks the user to tick the pass/fail choice, and an
     * unselected record with a certificate asks the user to tick the record. Selected with a
     * certificate, or unselected without one, gives null.
     */
    public String isSelectSingleCheck(){
        if (isChecked==1&&StringUtils.isEmpty(certificate)){
            return "请勾选是否合格";
        }
        if (isChecked!=1&&!StringUtils.isEmpty(certificate)){
            return "请勾选单据";
        }
        return null;
    }
    /**
     * Passes id, projectId, isChecked, currentUser and certificate, in that order, to a new
     * CcProblemStatusInfo on each call.
     */
    public CcProblemStatusInfo getProblemStatusInfo(){
        return new CcProblemStatusInfo(id,projectId,isChecked,currentUser,certificate);
    }
}
