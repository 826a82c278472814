/*
 * Launches the HD camera screen and relays its result to one stored PhotoCallback through the
 * single INSTANCE. takePhotoFromCamera with params stores the callback and starts
 * HDCameraProxyActivity. The notify methods then deliver the result once and clear the callback,
 * so each launch gets at most one delivery. The remaining helpers convert camera results into
 * CommonFilesBean upload entries or plain path lists.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera;

import android.content.Context;
import android.content.Intent;

import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyKeys;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.proxy.HDCameraParams;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.proxy.HDCameraProxyActivity;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;

import java.util.ArrayList;
import java.util.List;

public enum PhotoSelector implements PhotoPicker {
    INSTANCE;

    private static final int DEFAULT_MAX_COUNT = 8;

    /**
     * Lives on the singleton, so a value set by one caller stays in effect for all later callers.
     * Within this class only getMaxCount reads it.
     */
    private int maxCount = DEFAULT_MAX_COUNT;

    /**
     * Holds one listener at a time. A new launch replaces any callback that has not yet been
     * notified.
     */
    private PhotoCallback onPhotoSelectedListener;

    @Override
    public void takePhotoFromAlbum(Context context, PhotoCallback callback) {

    }

    @Override
    public void takePhotoFromCamera(Context context, PhotoCallback callback) {

    }

    public void takePhotoFromCamera(Context context, HDCameraParams params, PhotoCallback callback) {
        // When the context or callback is null, nothing is launched and no callback will ever
        // fire.
        if (canTakePhoto(context, callback)) {
            setOnPhotoSelectedListener(callback);
            Intent intent = new Intent(context, HDCameraProxyActivity.class);
            // A null argument is replaced with a default HDCameraParams, so the proxy activity
            // always receives the extra.
            if (null == params) {
                params = new HDCameraParams();
            }
            intent.putExtra(FinishApplyKeys.extraBeanKey,params);
            context.startActivity(intent);
        }
    }

    /**
     * 将高清相机返回的图片转换为待上传的文件列表
     */
    public List<CommonFilesBean> getHDLocalPhotos(ArrayList<ImageInfo> images,String bussiness) {
        // Each image becomes a picture entry that records its creator from UserSession. A null
        // list throws when iterated.
        List<CommonFilesBean> photos = new ArrayList<>();
        for (ImageInfo info : images) {
            CommonFilesBean commonFilesBean = new CommonFilesBean();
            commonFilesBean.fillOssValue(info.getPhotoPath(), false);
            commonFilesBean.setBussiness(bussiness);
            commonFilesBean.setIsPicture(true);
            commonFilesBean.setCreateUser(UserSession.getUserId());
            photos.add(commonFilesBean);
        }
        return photos;
    }

    public List<CommonFilesBean> getHDLocalPhotos(List<String> pathList,String bussiness) {
        List<CommonFilesBean> photos = new ArrayList<>();
        // Same conversion as the ImageInfo overload, but it takes raw file paths.
        for (String path : pathList) {
            CommonFilesBean commonFilesBean = new CommonFilesBean();
            commonFilesBean.fillOssValue(path, false);
            commonFilesBean.setBussiness(bussiness);
            commonFilesBean.setIsPicture(true);
            commonFilesBean.setCreateUser(UserSession.getUserId());
            photos.add(commonFilesBean);
        }
        return photos;
    }

    public List<String> getHDLocalPhotoPaths(ArrayList<PhotoInterface> sourceImages) {
        List<String> targetList = new ArrayList<>();
        for (PhotoInterface info : sourceImages) {
            targetList.add(info.getPhotoPath());
        }
        return targetList;
    }

    /**
     * Keeps at most maxSelectionCount paths, in list order. For example, five photos with a cap of
     * 3 give the first three paths, and a cap of 0 or less gives an empty list.
     */
    public List<String> getHDLocalPhotoPaths(ArrayList<PhotoInterface> sourceImages,int maxSelectionCount) {
        List<String> targetList = new ArrayList<>();
        int i=0;
        for (PhotoInterface info : sourceImages) {
            if (i >= maxSelectionCount) {
                break;
            }
            targetList.add(info.getPhotoPath());
            i++;
        }
        return targetList;
    }
    private boolean canTakePhoto(Context context, PhotoCallback callback) {
        return context != null && callback != null;
    }

    public void setOnPhotoSelectedListener(PhotoCallback onPhotoSelectedListener) {
        this.onPhotoSelectedListener = onPhotoSelectedListener;
    }

    public void notifyPhotoSelected(String path) {
        // If no listener is stored, the result is dropped. The listener is cleared either way, so
        // a second notification without a new launch reaches no one.
        if (onPhotoSelectedListener != null) {
            onPhotoSelectedListener.onPhotoSelected(path);
        }
        recyle();
    }

    public void notifyHDPhotoSelected(ArrayList<ImageInfo> images) {
        if (onPhotoSelectedListener != null) {
            onPhotoSelectedListener.onHDPhotosSelected(images);
        }
        recyle();
    }

    /**
     * Called after each notification to release the stored callback.
     */
    public void recyle() {
        onPhotoSelectedListener = null;
    }

    @Override
    public int getMaxCount() {
        return this.maxCount;
    }

    @Override
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
