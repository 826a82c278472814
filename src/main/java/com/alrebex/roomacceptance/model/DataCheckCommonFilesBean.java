/*
 * Holds one attachment (photo or video) with its OSS object keys, bucket, local path and upload
 * and save progress flags, and fills those values from a local file path. The two fillOssValue
 * overloads are the entry points that derive values. The two-argument form calls the one-argument
 * form, then replaces the object key by media kind, then derives the frame key from
 * videoFramePath. The frame key is only produced when videoFramePath was set before that call.
 * Everything else is plain field access, with several getter and setter pairs sharing one field.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.util.AttachmentUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

import java.io.File;
import java.io.Serializable;

/**
 * Serializable, so every non-transient field, including the upload flags and local paths, travels
 * with the object when it is serialized.
 */
public class DataCheckCommonFilesBean implements Serializable{
    private String parentId;//关联项ID
    /**视频时长*/
    private String duration;
    /**是否已删除*/
    private boolean deleteFlag;//是否已删除
    private String videoUrl;//视频原地址,Oss
    private String createUser;//创建人
    //视频的截图信息
    private String videoFrameId;//视频的截图ID
    /**
     * Tracks the saving of the frame record; videoIsUploaded tracks the OSS upload of the frame
     * itself, so the two flags change independently.
     */
    private boolean videoIsPostToJava;//视频的截图保存到Java成功
    private String videoFrameBussiness;//视频截图对应的业务
    private boolean videoIsUploaded;//视频的截图上传到OSS成功
    private boolean isVideo;//是否是视频
    /**
     * makeOssFameKey reads this path, so it must be set before the two-argument fillOssValue for
     * ossFrameKey to be computed.
     */
    private String videoFramePath;//视频缩略图，本地路径,OSS
    private boolean isAddPicture = false;//是否在详情中添加的图片

    /**
     * Set by fillOssValue to the exact path it was given, without checking that the file exists.
     */
    private String localSavePath;

    private String bucketName;
    /**
     * Object key of the main file; fillOssValue(filePath, isVideo) overwrites whatever the
     * one-argument overload stored here.
     */
    private String ossKey;
    private String videoFrameOssKey;

    public String getOssFrameKey() {
        return ossFrameKey;
    }

    public void setOssFrameKey(String ossFrameKey) {
        this.ossFrameKey = ossFrameKey;
    }

    /**
     * Filled only by makeOssFameKey or the setter, and left untouched when videoFramePath is
     * empty.
     */
    private String ossFrameKey;//视频图片对应的ossKey
    /**
     * Also read and written through isIsOss and setIsOss, which touch this same field.
     */
    private boolean isOss;
    private boolean isPicture;
    private String ossUrl;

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

    //图片的上传信息
    private boolean photoIsPostToJava;//图片保存到Java成功
    /**
     * Paired with photoIsPostToJava; both start false and are changed only through their setters.
     */
    private boolean photoIsUploaded;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public DataCheckCommonFilesBean(){}
    /**
     * Sets only the key and bucket; every flag keeps its default, including isEdit true and
     * isAddPicture false.
     */
    public DataCheckCommonFilesBean(String ossKey, String bucketName){
        this.ossKey = ossKey;
        this.bucketName = bucketName;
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

    /**
     * Defaults to true, unlike every other flag in this class.
     */
    private boolean isEdit=true;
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
     * Same field as isVideoIsPostToJava; both getters return videoIsPostToJava.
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
     * Alias of isOss and setOss over the same field, so either pair changes what the other reads.
     */
    public boolean isIsOss() {
        return isOss;
    }

    public void setIsOss(boolean isOss) {
        this.isOss = isOss;
    }

    /**
     * Alias of isPicture and setPicture over the same field.
     */
    public boolean isIsPicture() {
        return isPicture;
    }

    public void setIsPicture(boolean isPicture) {
        this.isPicture = isPicture;
    }

    private String bussiness;
    private String bussinessId;
    private String fileName;
    private String fileType;
    /**
     * Holds whatever OssHelper.getFileLength returns for the path when fillOssValue runs.
     */
    private double fileSize;





    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    private String createDate;



    public String getVideoFrameOssKey() {
        return videoFrameOssKey;
    }

    public void setVideoFrameOssKey(String videoFrameOssKey) {
        this.videoFrameOssKey = videoFrameOssKey;
    }

    /**
     * Builds the File only to read its name and type; no upload happens here, it only records
     * values that describe one.
     */
    public void fillOssValue(String filePath){
        File file = new File(filePath);
        setLocalSavePath(filePath);//本地图片
        setFileName(file.getName());//文件名称
        // Reads the bucket name from shared preferences under the key "bunket", falling back to an
        // empty string when nothing is stored.
        setBucketName(SharedPrefsUtils.getValue(BaseApplication.getInstance(),"bunket",""));
        // Uses the video key form for every call to this overload, whatever the media kind; the
        // two-argument overload corrects this.
        setOssKey(OssHelper.INSTANCE.getVideoOssKey(filePath));
        setFileType(AttachmentUtil.getFileType(file));
        setFileSize(OssHelper.INSTANCE.getFileLength(filePath));//文件大小
        setIsOss(true);
        // The OSS URL starts out as the local path, so until something else replaces it, it points
        // at the local file.
        setOssUrl(filePath);
        // Set to true on every call, even for videos; callers that need the video flag must set
        // isVideo separately.
        setIsPicture(true);
    }

    /**
     * Preferred overload when the media kind is known: it runs the generic fill, then picks the
     * key form. For example, isVideo false gives getImgOssKey(filePath).
     */
    public void fillOssValue(String filePath,boolean isVideo){
        fillOssValue(filePath);
        if(isVideo){
            // Repeats the key already stored by the one-argument call, so the result matches that
            // call for videos.
            setOssKey(OssHelper.INSTANCE.getVideoOssKey(filePath));
        }else{
            setOssKey(OssHelper.INSTANCE.getImgOssKey(filePath));
        }
        // Runs last so the frame key uses the videoFramePath set before this call.
        makeOssFameKey();
    }

    /**
     * Derives the thumbnail's object key from its local path using the image key form, since the
     * frame is stored as an image.
     */
    public void makeOssFameKey(){
        // A null or empty frame path returns early, so photos keep whatever ossFrameKey they had.
        if (TextUtils.isEmpty(getVideoFramePath())){
            return;
        }
        setOssFrameKey(OssHelper.INSTANCE.getImgOssKey(getVideoFramePath()));
    }
}
