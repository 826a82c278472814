/*
 * Uploads local files to OSS through the single INSTANCE and reports outcomes as FileEvent posts
 * on the event bus instead of return values. The upload methods hand their work to the heavy
 * thread pool and call OSSAppUtil.uploadObjectSync synchronously inside it, so callers must listen
 * for FileEvent. The photo uploads go through dispatchUploads, which routes each item by its
 * runtime type and records failures on one shared FileEvent that is posted after all items have
 * been tried. Video uploads stop at the first failure and post a separate failure event for it.
 * getOssVideos runs on the calling thread and only builds SignImage descriptors; it uploads
 * nothing.
 */
package com.alrebex.roomacceptance.ui.finishapply.common;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.model.SignImage;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.ui.finishapply.photopost.FileEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum OssFileHttp
{
    INSTANCE;

    /**
     * Returns null, not an empty list, when the input is null or empty. Each SignImage takes its
     * bucket from shared preferences under the key "bunket", with "" when that key is unset. Its
     * object key is derived from the local path by OssHelper.
     */
    public List<SignImage> getOssVideos(List<CommonFilesBean> videoFiles)
    {
        if (videoFiles == null || videoFiles.isEmpty()) {
            return null;
        }
        List<SignImage> signImages = new ArrayList<>();
        for (CommonFilesBean infoBean : videoFiles) {
            SignImage signImage = new SignImage();
            signImage.setBucket(SharedPrefsUtils.getValue(BaseApplication.getInstance(), "bunket", ""));
            signImage.setLocalPath(infoBean.getLocalSavePath());
            signImage.setObjectKey(OssHelper.INSTANCE.getVideoOssKey(infoBean.getLocalSavePath()));
            signImages.add(signImage);
        }
        return signImages;
    }

    /**
     * Null or empty input returns at once and posts no event, so a listener waiting for a result
     * gets nothing. The list is iterated later on a pool thread, so changes made to it after this
     * call can affect what gets uploaded.
     */
    public void uploadOssVideosFiles(List<CommonFilesBean> videoFiles, int bizType)
    {
        if (videoFiles == null || videoFiles.isEmpty()) {
            return;
        }
        // 在后台线程中依次上传，遇到失败即停止
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run()
            {
                // Once this flag is false, the check after the try returns from the runnable. A
                // success event is therefore posted only when every file uploaded, and only one
                // failure event is posted, for the first file that fails.
                boolean isSuccess = true;
                for (CommonFilesBean videoInfo : videoFiles) {
                    try {
                        Logger.debugWithTag("lq", "uploadOssVideosFiles start! videoPath==" + videoInfo.getLocalSavePath());
                        Logger.debugWithTag("lq", "uploadOssVideosFiles start! ossKey==" + videoInfo.getOssKey());
                        Logger.debugWithTag("lq", "uploadOssVideosFiles start! bucketName==" + videoInfo.getBucketName());
                        File file = new File(videoInfo.getLocalSavePath());
                        PutObjectRequest put = OSSAppUtil.uploadObjectSync(
                                BaseApplication.getInstance(), videoInfo.getBucketName(), videoInfo.getOssKey(), videoInfo
                                        .getLocalSavePath());
                        // The bean is marked in place. With files A, B and C where B fails, A
                        // stays flagged as uploaded and C is never tried.
                        videoInfo.setVideoIsUploaded(true);
                        Logger.debugWithTag("lq", "uploadOssVideosFiles end! put.getBucketName==" + put.getBucketName());
                    }
                    catch (ClientException e) {
                        // 本地异常如网络异常等
                        Logger.debugWithTag("lq", "uploadOssVideosFiles ClientException==" + e.getMessage());
                        isSuccess = false;
                        // The exception message is passed through unchanged and may be null.
                        OssFileHttp.this.postFailure(bizType,e.getMessage());
                    } catch (ServiceException e) {
                        // 服务异常
                        Logger.debugWithTag("lq", "uploadOssVideosFiles ServiceException==" + e.getMessage());
                        isSuccess = false;
                        OssFileHttp.this.postFailure(bizType,e.getMessage());
                    }
                    if (!isSuccess) {
                        return;
                    }
                }
                if (isSuccess) {
                    Logger.debugWithTag("lq", "uploadOssVideosFiles success!!");
                    // This success event sets only the sub event type. Unlike postFailure, it sets
                    // no EventResult and no message.
                    FileEvent fileEvent = new FileEvent();
                    fileEvent.setSubEventType(bizType);
                    EventBusHelper.postEvent(fileEvent);
                }
            }
        });
    }

    /**
     * Builds a failure event tagged with the caller's sub event type, so list screens can tell
     * which upload failed.
     */
    private void postFailure(int subEventType , String message)
    {
        FileEvent fileEvent = new FileEvent();
        fileEvent.setSubEventType(subEventType);
        fileEvent.setEventResult(EventResult.FAILED);
        fileEvent.setMessage(message);
        EventBusHelper.postEvent(fileEvent);
    }
    /**
     * 上传通用照片的公共方法，以事件形式通知外面列表界面
     *
     * @param photoInfos 照片文件列表
     * @param subEventType 事件类型，列表界面进行识别刷新
     */
    public void uploadOssPhotos(final List<CommonFilesBean> photoInfos, final int subEventType)
    {
        // The null and empty check runs inside the runnable, so empty input posts no event. When
        // the list has items, every item is attempted and exactly one event is posted, carrying
        // the same list whose beans now hold their uploaded flags.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run()
            {
                if (photoInfos == null || photoInfos.isEmpty()) {
                    return;
                }
                FileEvent fileEvent = new FileEvent();
                dispatchUploads(fileEvent ,photoInfos ,subEventType);
                fileEvent.setFileList(photoInfos);
                fileEvent.setSubEventType(subEventType);
                EventBusHelper.postEvent(fileEvent);
            }
        });
    }

    /**
     * Routes each item by its runtime type. An item that matches neither bean type is skipped and
     * records no failure.
     */
    private <T> void dispatchUploads(FileEvent fileEvent , List<T> infos ,int subEventType)
    {
        for(T info : infos)
        {

            //通用文件类型
            if(info instanceof  CommonFilesBean)
            {
                uploadCommonFile(fileEvent, subEventType, (CommonFilesBean) info);
            }
// 获得 通用文件检查的类型
            if (info instanceof DataCheckCommonFilesBean)
            {
                uploadDataCheckFile(fileEvent, subEventType, (DataCheckCommonFilesBean) info);
            }

        }
    }

    private void uploadDataCheckFile(FileEvent fileEvent, int subEventType, DataCheckCommonFilesBean photo)
    {
        try {
            // For a video, only the frame picture is uploaded, under the frame key. The video file
            // itself is not uploaded here.
            if (photo.isVideo()) {
                OSSAppUtil.uploadObjectSync(BaseApplication.getInstance(), photo.getBucketName(), photo
                        .getOssFrameKey(), photo.getVideoFramePath());
            }
            else {
                OSSAppUtil.uploadObjectSync(BaseApplication.getInstance(), photo.getBucketName(), photo
                        .getOssKey(), photo.getLocalSavePath());
            }
            // Reached only if the upload call returned without throwing.
            photo.setPhotoIsUploaded(true);
            String path = photo.isVideo() ? photo.getVideoFramePath() : photo.getLocalSavePath();
            Logger.infoLongWithTag("lq", "ossKey=" + photo.getOssKey() + ",path:" + path + " uploaded!");
        }
        catch (Exception e) {
            Logger.errorWithTag("lq", "path:" + photo.getLocalSavePath() + " upload failed!");

            fileEvent.catchFailed(e.getMessage(), subEventType);
        }
    }

    /**
     * Same flow as uploadDataCheckFile for CommonFilesBean, logging at debug level instead of info
     * and error.
     */
    private void uploadCommonFile(FileEvent fileEvent, int subEventType, CommonFilesBean photo)
    {
        try {
            // As with data-check files, a video uploads its frame picture rather than the video.
            if (photo.isVideo()) {
                OSSAppUtil.uploadObjectSync(BaseApplication.getInstance(), photo.getBucketName(), photo.getOssFrameKey(),
                                                  photo.getVideoFramePath());
            }
            else {
                OSSAppUtil.uploadObjectSync(BaseApplication.getInstance(), photo.getBucketName(), photo.getOssKey(),
                                                  photo.getLocalSavePath());
            }
            photo.setPhotoIsUploaded(true);
            String path = photo.isVideo() ? photo.getVideoFramePath() : photo.getLocalSavePath();
            Logger.debugWithTag("lq", "ossKey=" + photo.getOssKey() + ",path:" + path + " uploaded!");
        }
        catch (Exception e) {
            Logger.debugWithTag("lq", "path:" + photo.getLocalSavePath() + " upload failed!");
            fileEvent.catchFailed(e.getMessage(), subEventType);
        }
    }

    /**
     * Generic variant that accepts any item type through dispatchUploads. The posted event carries
     * booleanMsg in place of the file list.
     */
    public <T> void uploadOssPhotos(final List<T> photoInfos, final int subEventType, final boolean booleanMsg)
    {
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run()
            {
                if (photoInfos == null || photoInfos.isEmpty()) {
                    return;
                }
                FileEvent fileEvent = new FileEvent();
                dispatchUploads(fileEvent,photoInfos,subEventType);
                fileEvent.setBooleanMsg(booleanMsg);
                fileEvent.setSubEventType(subEventType);
                EventBusHelper.postEvent(fileEvent);

            }
        });
    }
}
