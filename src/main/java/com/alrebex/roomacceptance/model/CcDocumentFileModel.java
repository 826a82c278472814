/*
 * Holds one attachment record that is both an ORMLite row in its table and a Parcelable that
 * Android components can pass to each other. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them. The one boxed number, source, is preceded by a
 * presence byte. Every construction path first sets user from UserSession.getUserId(). Only the
 * Parcel path replaces that value afterwards. Static helpers take the extension from a file name
 * and pick out the entries whose id is empty, which the comment on getUploadFilePathList describes
 * as files not yet uploaded.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题附件表
 */
@DatabaseTable(tableName = "hd_rc__CC__document_file")
public class CcDocumentFileModel implements Parcelable {
    /**
     * id : ID
     * bussinessId：业务id
     * user : 用户ID
     * fileSize：文件大小
     * fileName：文件名
     * isPicture：是否图片
     * fileType：文件类型
     * filePath：文件路径
     * bussiness：业务类型
     * createDate：创建时间
     * updateDate：修改时间
     * deleteFlag：删除标记
     */
    @DatabaseField(canBeNull = false, id = true)
    private String id;

    @DatabaseField
    private String bussinessId;

    /**
     * The field initializer runs for every constructor. The Parcel constructor then overwrites
     * user with the parceled value. Neither the seven-argument nor the twenty-argument constructor
     * sets it, so those objects keep whatever user id the session returned when they were created.
     */
    @DatabaseField
    private String user = UserSession.getUserId();

    @DatabaseField
    private String fileSize;

    @DatabaseField
    private String fileName;

    @DatabaseField
    private String isPicture;

    @DatabaseField
    private String fileType;

    @DatabaseField
    private String filePath;

    @DatabaseField
    private String bussiness;

    @DatabaseField
    private String isOss;


    /**
     * OSS:ossKey：oss生成的id ossurl：oss文件路径  bucketName:存储空间名称
     */
    @DatabaseField
    private String ossKey;

    @DatabaseField
    private String bucketName;

    @DatabaseField
    private String ossUrl;

    /**
     * Boxed so the column can hold null. getSource reports null as 0, and the parcel format marks
     * null with a presence byte.
     */
    @DatabaseField
    private Integer source;

    @DatabaseField
    private String createDate;

    @DatabaseField
    private String updateDate;

    @DatabaseField
    private String dmsKey;

    @DatabaseField
    private String taskType;

    @DatabaseField
    private String deleteFlag;

    @DatabaseField
    private String parentId;

    /**
     * 时长
     */
    @DatabaseField
    private String duration;

    /**
     * ORMLite needs a no-argument constructor to build objects when it reads rows.
     */
    public CcDocumentFileModel() {
    }

    /**
     * The read order must mirror writeToParcel field for field. A new field has to be added at the
     * same position in both methods, or every later value is read from the wrong slot.
     */
    protected CcDocumentFileModel(Parcel in) {
        id = in.readString();
        bussinessId = in.readString();
        user = in.readString();
        fileSize = in.readString();
        fileName = in.readString();
        isPicture = in.readString();
        fileType = in.readString();
        filePath = in.readString();
        bussiness = in.readString();
        isOss = in.readString();
        ossKey = in.readString();
        bucketName = in.readString();
        ossUrl = in.readString();
        // A presence byte of 0 means source was null and no int follows. Any other value means the
        // next four bytes hold the int.
        if (in.readByte() == 0) {
            source = null;
        } else {
            source = in.readInt();
        }
        createDate = in.readString();
        updateDate = in.readString();
        dmsKey = in.readString();
        taskType = in.readString();
        deleteFlag = in.readString();
        parentId = in.readString();
        duration = in.readString();
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances and typed
     * arrays from a Parcel.
     */
    public static final Creator<CcDocumentFileModel> CREATOR = new Creator<CcDocumentFileModel>() {
        @Override
        public CcDocumentFileModel createFromParcel(Parcel in) {
            return new CcDocumentFileModel(in);
        }

        @Override
        public CcDocumentFileModel[] newArray(int size) {
            return new CcDocumentFileModel[size];
        }
    };

    /**
     * Sets only the seven given fields. id, bussinessId and the OSS fields stay null, and user
     * keeps the session default.
     */
    public CcDocumentFileModel(String fileSize, String fileName, String isPicture, String fileType, String filePath, String taskType, String deleteFlag) {
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.isPicture = isPicture;
        this.fileType = fileType;
        this.filePath = filePath;
        this.taskType = taskType;
        this.deleteFlag = deleteFlag;
    }

    /**
     * Copies every persisted field except user, which keeps the session default. The parameter
     * dmskey fills the field dmsKey.
     */
    public CcDocumentFileModel(String id,
                               String bussinessId,
                               String fileSize,
                               String fileName,
                               String isPicture,
                               String fileType,
                               String filePath,
                               String bussiness,
                               String isOss,
                               String ossKey,
                               String bucketName,
                               String ossUrl,
                               Integer source,
                               String createDate,
                               String updateDate,
                               String dmskey,
                               String taskType,
                               String deleteFlag,
                               String parentId,
                               String duration) {
        this.id = id;
        this.bussinessId = bussinessId;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.isPicture = isPicture;
        this.fileType = fileType;
        this.filePath = filePath;
        this.bussiness = bussiness;
        this.isOss = isOss;
        this.ossKey = ossKey;
        this.bucketName = bucketName;
        this.ossUrl = ossUrl;
        this.source = source;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.dmsKey = dmskey;
        this.taskType = taskType;
        this.deleteFlag = deleteFlag;
        this.parentId = parentId;
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads back.
        dest.writeString(id);
        dest.writeString(bussinessId);
        dest.writeString(user);
        dest.writeString(fileSize);
        dest.writeString(fileName);
        dest.writeString(isPicture);
        dest.writeString(fileType);
        dest.writeString(filePath);
        dest.writeString(bussiness);
        dest.writeString(isOss);
        dest.writeString(ossKey);
        dest.writeString(bucketName);
        dest.writeString(ossUrl);
        // With source 3 this writes byte 1 and then int 3. With null it writes only byte 0, so the
        // reader must check the byte before reading an int.
        if (source == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(source);
        }
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(dmsKey);
        dest.writeString(taskType);
        dest.writeString(deleteFlag);
        dest.writeString(parentId);
        dest.writeString(duration);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getIsPicture() {
        return isPicture;
    }

    public void setIsPicture(String isPicture) {
        this.isPicture = isPicture;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * A null source and an explicit 0 look the same through this getter.
     */
    public int getSource() {
        return source == null ? 0 : source;
    }

    /**
     * Both setSource overloads assign the same field. This one always stores a non-null value,
     * while the Integer overload can store null.
     */
    public void setSource(int source) {
        this.source = source;
    }

    public String getBussiness() {
        return bussiness;
    }

    public void setBussiness(String bussiness) {
        this.bussiness = bussiness;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIsOss() {
        return isOss;
    }

    public void setIsOss(String isOss) {
        this.isOss = isOss;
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

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * The accessor names use Dmskey, but the field they read and write is dmsKey.
     */
    public String getDmskey() {
        return dmsKey;
    }

    public void setDmskey(String dmskey) {
        this.dmsKey = dmskey;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Returns the text after the last dot. "a.b.jpg" gives "jpg", "photo" gives "", and "name."
     * gives "" because the substring starts at the string's length.
     */
    public static String getType(String fileName) {
        if (!StringUtils.isEmpty(fileName) && fileName.contains(".")) {
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        } else {
            return "";
        }
    }

    /**
     * 获取还没有id（未上传）的文件的路径
     */
    public static List<String> getUploadFilePathList(List<CcDocumentFileModel> inspectionInfoImagesModelList) {
        // Entries keep their input order, and each path comes from an entry whose id StringUtils
        // reports as empty. A null input list throws NullPointerException in the loop.
        List<String> list = new ArrayList<>();
        for (CcDocumentFileModel info : inspectionInfoImagesModelList) {
            if (StringUtils.isEmpty(info.getId())) {
                list.add(info.getFilePath());
            }
        }
        return list;
    }


    /**
     * Applies the same empty-id test as getUploadFilePathList. It returns the same model objects,
     * not copies, so changes to them show in the source list too.
     */
    public static List<CcDocumentFileModel> getUploadFileList(List<CcDocumentFileModel> inspectionInfoImagesModelList) {
        List<CcDocumentFileModel> list = new ArrayList<>();
        for (CcDocumentFileModel info : inspectionInfoImagesModelList) {
            if (StringUtils.isEmpty(info.getId())) {
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields, so values such as the OSS data and dates are absent
        // from logs.
        return "CcDocumentFileModel{" +
                "id='" + id + '\'' +
                ", bussinessId='" + bussinessId + '\'' +
                ", isPicture='" + isPicture + '\'' +
                ", filePath='" + filePath + '\'' +
                ", bussiness='" + bussiness + '\'' +
                ", deleteFlag='" + deleteFlag + '\'' +
                ", user='" + user + '\'' +
                '}';
    }
}
