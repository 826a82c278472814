/*
 * Reports succeeded and failed images as separate lists, and progress as current out of total.
 */
package com.alrebex.roomacceptance.listener;

import com.alrebex.roomacceptance.model.UploadImgInfo;

import java.util.List;

/**
 * 图片上传、下载任务的结果与进度回调。
 */
public interface UploadCallback {
    void onUploadSuccess(List<UploadImgInfo> successList);

    void onUploadFailed(List<UploadImgInfo> failedList);

    void onUploadProgress(int current, int total);
}
