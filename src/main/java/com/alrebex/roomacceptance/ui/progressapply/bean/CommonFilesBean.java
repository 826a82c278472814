/*
 * Carries one attachment (photo, video or other file) through the app. It holds business keys, the
 * file name, type and byte size, the local path, the storage bucket and object keys, and flags for
 * upload to cloud storage and for posting to the Java backend. fillOssValue builds the storage
 * fields from a local path. The two-argument form then picks a video or image object key and
 * derives a key for the video frame. The bean is Parcelable, and the Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.alrebex.roomacceptance.ui.progressapply.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.util.AttachmentUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

import java.io.File;

public class CommonFilesBean implements Parcelable {

    private String bussiness;
    private String bussinessId;
    private String fileName;
    private String fileType;
    private double fileSize;//以byte为单位
    /**
     * isOss/setOss and isIsOss/setIsOss both read and write this flag.
     */
    private boolean isOss;
    /**
     * isPicture/setPicture and isIsPicture/setIsPicture both read and write this flag.
     */
    private boolean isPicture;
    private String id;
    private String createDate;
    private String ossUrl;
    private String ossKey;
    private String bucketName;
    private String localSavePath;
    private boolean deleteFlag;//删除标识
    private boolean isAddPicture;
    private boolean isVideo;//是否是视频，照片或者视频，照片则为false，视频为true
    private boolean photoIsUploaded;
    private boolean videoIsUploaded;//视频是否已经上传到云服务器
    private boolean videoIsPostToJava;//视频文件列表是否已经上传到java后台
    private boolean photoIsPostToJava;//照片列表是否已经上传到java后台
    private String videoFrameId;
    private String videoFramePath;//视频帧（用作显示缩略图）的本地路径
    private String videoFrameBussiness;//视频对应的帧标识
    private String duration;//视频时长
    /**
     * True for beans built by either public constructor. The Parcel constructor overwrites it with
     * whatever value was written.
     */
    private boolean isEdit = true;
    private String createUser;
    private String videoUrl;
    private String parentId;
    private String ossFrameKey;

    public String getOssFrameKey() {
        return ossFrameKey;
    }

    public void setOssFrameKey(String ossFrameKey) {
        this.ossFrameKey = ossFrameKey;
    }

    public boolean isPhotoIsPostToJava() {
        return photoIsPostToJava;
    }

    public void setPhotoIsPostToJava(boolean photoIsPostToJava) {
        this.photoIsPostToJava = photoIsPostToJava;
    }


    public boolean isPhotoIsUploaded() {
        return photoIsUploaded;
    }

    public void setPhotoIsUploaded(boolean photoIsUploaded) {
        this.photoIsUploaded = photoIsUploaded;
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

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getVideoFrameId() {
        return videoFrameId;
    }

    public void setVideoFrameId(String videoFrameId) {
        this.videoFrameId = videoFrameId;
    }

    public boolean isVideoIsPostToJava() {
        return videoIsPostToJava;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Returns the same field as isVideoIsPostToJava.
     */
    public boolean isVideoPostToJava() {
        return videoIsPostToJava;
    }

    public void setVideoIsPostToJava(boolean videoIsPostToJava) {
        this.videoIsPostToJava = videoIsPostToJava;
    }

    public String getVideoFrameBussiness() {
        return videoFrameBussiness;
    }

    public void setVideoFrameBussiness(String videoFrameBussiness) {
        this.videoFrameBussiness = videoFrameBussiness;
    }

    public boolean isVideoIsUploaded() {
        return videoIsUploaded;
    }

    public void setVideoIsUploaded(boolean videoIsUploaded) {
        this.videoIsUploaded = videoIsUploaded;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getVideoFramePath() {
        return videoFramePath;
    }

    public void setVideoFramePath(String videoFramePath) {
        this.videoFramePath = videoFramePath;
    }

    public boolean isAddPicture() {
        return isAddPicture;
    }

    public void setAddPicture(boolean addPicture) {
        isAddPicture = addPicture;
    }

    public String getLocalSavePath() {
        return localSavePath;
    }

    public void setLocalSavePath(String localSavePath) {
        this.localSavePath = localSavePath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getOssKey() {
        return ossKey;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public boolean isOss() {
        return isOss;
    }

    public void setOss(boolean oss) {
        isOss = oss;
    }

    public boolean isPicture() {
        return isPicture;
    }

    public void setPicture(boolean picture) {
        isPicture = picture;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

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

    /**
     * Duplicates isOss over the same field.
     */
    public boolean isIsOss() {
        return isOss;
    }

    public void setIsOss(boolean isOss) {
        this.isOss = isOss;
    }

    public boolean isIsPicture() {
        return isPicture;
    }

    public void setIsPicture(boolean isPicture) {
        this.isPicture = isPicture;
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

    public CommonFilesBean() {

    }

    /**
     * Every other field keeps its default value, and isEdit stays true.
     */
    public CommonFilesBean(String ossKey, String bucketName) {
        this.ossKey = ossKey;
        this.bucketName = bucketName;
    }


    /**
     * Fills the storage fields from a local path. The name is the last path segment, the bucket is
     * the shared preference stored under "bunket" (empty when unset), and the object key uses the
     * video key scheme. The type and size come from the file. A null path throws
     * NullPointerException from the File constructor.
     */
    public void fillOssValue(String realPath){
        File localFile = new File(realPath);
        setLocalSavePath(realPath);
        setFileName(localFile.getName());
        setBucketName(SharedPrefsUtils.getValue(BaseApplication.getInstance(),"bunket",""));
        setOssKey(OssHelper.INSTANCE.getVideoOssKey(realPath));
        setFileType(AttachmentUtil.getFileType(localFile));
        setFileSize(OssHelper.INSTANCE.getFileLength(realPath));
        setIsOss(true);
        // ossUrl is set to the same local path that was passed in.
        setOssUrl(realPath);
        // isPicture is set to true whatever the file type is.
        setIsPicture(true);

    }

    /**
     * Runs the one-argument fill first and then overwrites its object key, so when isVideo is
     * false the image key replaces the video key. The frame key is derived last, and only if
     * videoFramePath was set before this call.
     */
    public void fillOssValue(String realPath,boolean isVideo){
        fillOssValue(realPath);
        if (isVideo){
            setOssKey(OssHelper.INSTANCE.getVideoOssKey(realPath));
        }else {
            setOssKey(OssHelper.INSTANCE.getImgOssKey(realPath));
        }
        makeOssFameKey();
    }

    /**
     * Returns without change when videoFramePath is null or empty, so any earlier ossFrameKey is
     * kept. Otherwise the frame path gets an image-scheme key.
     */
    public void makeOssFameKey() {
        if (TextUtils.isEmpty(getVideoFramePath())){
            return;
        }
        setOssFrameKey(OssHelper.INSTANCE.getImgOssKey(getVideoFramePath()));
    }

    /**
     * Reads fields in the same order and types as writeToParcel. Each boolean travels as one byte,
     * and any non-zero byte reads back as true. A new field must be added at the same spot in both
     * methods, or every later value is read from the wrong position.
     */
    protected CommonFilesBean(Parcel in) {
        bussiness = in.readString();
        bussinessId = in.readString();
        fileName = in.readString();
        fileType = in.readString();
        fileSize = in.readDouble();
        localSavePath = in.readString();
        isOss = in.readByte() != 0;
        isPicture = in.readByte() != 0;
        id = in.readString();
        videoFrameId = in.readString();
        createDate = in.readString();
        ossUrl = in.readString();
        ossKey = in.readString();
        ossFrameKey = in.readString();
        bucketName = in.readString();
        deleteFlag = in.readByte() != 0;
        isAddPicture = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        photoIsUploaded = in.readByte() != 0;
        videoIsUploaded = in.readByte() != 0;
        videoIsPostToJava = in.readByte() != 0;
        photoIsPostToJava = in.readByte() != 0;
        videoFramePath = in.readString();
        videoFrameBussiness = in.readString();
        duration = in.readString();
        isEdit = in.readByte() != 0;
        createUser = in.readString();
        videoUrl = in.readString();
        parentId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bussiness);
        dest.writeString(bussinessId);
        dest.writeString(fileName);
        dest.writeString(fileType);
        dest.writeDouble(fileSize);
        dest.writeString(localSavePath);
        dest.writeByte((byte) (isOss ? 1 : 0));
        dest.writeByte((byte) (isPicture ? 1 : 0));
        dest.writeString(id);
        dest.writeString(videoFrameId);
        dest.writeString(createDate);
        dest.writeString(ossUrl);
        dest.writeString(ossKey);
        dest.writeString(ossFrameKey);
        dest.writeString(bucketName);
        dest.writeByte((byte) (deleteFlag ? 1 : 0));
        dest.writeByte((byte) (isAddPicture ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeByte((byte) (photoIsUploaded ? 1 : 0));
        dest.writeByte((byte) (videoIsUploaded ? 1 : 0));
        dest.writeByte((byte) (videoIsPostToJava ? 1 : 0));
        dest.writeByte((byte) (photoIsPostToJava ? 1 : 0));
        dest.writeString(videoFramePath);
        dest.writeString(videoFrameBussiness);
        dest.writeString(duration);
        dest.writeByte((byte) (isEdit ? 1 : 0));
        dest.writeString(createUser);
        dest.writeString(videoUrl);
        dest.writeString(parentId);
    }

    @Override
    public int describeContents() {
        // Zero because only strings, a double and bytes are written, with no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds beans from a Parcel through this public static CREATOR, and newArray
     * supports typed arrays of the bean.
     */
    public static final Creator<CommonFilesBean> CREATOR = new Creator<CommonFilesBean>() {
        @Override
        public CommonFilesBean createFromParcel(Parcel in) {
            return new CommonFilesBean(in);
        }

        @Override
        public CommonFilesBean[] newArray(int size) {
            return new CommonFilesBean[size];
        }
    };
}
