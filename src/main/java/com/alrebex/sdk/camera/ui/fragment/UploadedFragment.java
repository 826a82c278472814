/*
 * Shows the current user's cloud photos for the gallery screen, grouped by day, and lets the user
 * select photos and delete their own ones. onActivityCreated first builds the list from the local
 * database through loadGroups. It then calls bindProjectSpinner, which fetches the server list,
 * merges it into the database and runs loadGroups again. loadGroups works on the primary executor
 * pool and hands its grouped result to the UI thread, where showGroups builds or refreshes the
 * single shared photoAdapter. After each load, the missing-file count and the userVisible flag
 * decide whether the adapter becomes checkable at once or only after a confirm dialog.
 */
package com.alrebex.sdk.camera.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;

import com.alrebex.sdk.camera.base.ValueRunnable;
import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.executor.ExecutorPools;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.model.OssPhotoGroup;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.ui.GalleryActivity;
import com.alrebex.sdk.camera.ui.GalleryHelper;
import com.alrebex.sdk.camera.ui.PictureListDetailActivity;
import com.alrebex.sdk.camera.ui.adapter.OssPhotoListAdapter;
import com.alrebex.sdk.camera.ui.adapter.PhotoGroupAdapter;
import com.alrebex.sdk.camera.utils.FileUtils;
import com.alrebex.sdk.camera.utils.JsonUtils;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.utils.ObjectCache;
import com.alrebex.sdk.camera.volley.CameraApi;
import com.alrebex.sdk.camera.volley.ResponseCallback;
import com.alrebex.sdk.camera.widget.TipsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 已上传Fragment
 */

public class UploadedFragment extends BaseGalleryFragment {
    /**
     * Stays null until the first showGroups runs on the UI thread. getSelectedPhotos is the only
     * method here that checks it for null, so the others rely on a load having finished.
     */
    private PhotoGroupAdapter photoAdapter;
    /**
     * Mirrors the last setUserVisibleHint value. loadGroups reads it to choose between making the
     * list checkable and showing the download prompt.
     */
    private boolean userVisible;
    /**
     * Recomputed after every load. It is true when at most maxAutoDownloadCount photos lack a
     * usable local file, and showGroups uses it as the initial checkable state of a new adapter.
     */
    private boolean autoDownload = false;
    /**
     * With 100 missing files the list is made checkable without asking; with 101 the confirm
     * dialog is shown instead.
     */
    private final int maxAutoDownloadCount = 100;
    private OssPhotoListAdapter.PhotoActionListener selectListener = new OssPhotoListAdapter.PhotoActionListener() {
        @Override
        public void onItemClick(int position, OssPhoto data) {
            // Taps on photos in status 5 or 6 change nothing.
            if (data.getDataStatus() == 5 || data.getDataStatus() == 6) {
                return;
            }
            int remainingCount = ((GalleryActivity) activity).getRemainingCount();
            boolean isChecked = !data.isSelected();
            boolean isSinglePhotoMode = ((GalleryActivity) activity).hasMaxSelectCount();
            // The limit only applies when the activity has a max select count and the tap would
            // select. For example, with a maximum of 9 and a remaining count of 0, a select tap
            // shows the toast and returns, while a deselect tap still goes through.
            if (isChecked && isSinglePhotoMode && remainingCount <= 0) {
                int count = ((GalleryActivity) activity).getMaxSelectCount();
                showToast("最多只能选择" + count + "张");
                return;
            }
            // The whole adapter is redrawn so group views reflect the change, and the activity's
            // select-all box is synced with the adapter.
            data.setSelected(isChecked);
            photoAdapter.notifyDataSetChanged();
            ((GalleryActivity) activity).setSelectAllChecked(photoAdapter.isAllSelected());
        }

        @Override
        public void onUploadClick(int position, OssPhoto item) {
        }

        @Override
        public void onLongPress() {
            // getLayoutRes returns 2 only while the adapter is in select mode, so a long press
            // only turns select mode on and never turns it off.
            boolean selectMode = getLayoutRes() == 2;
            if (selectMode) return;
            onSelectAllChanged(true);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The local load shows stored data before the network reply arrives; bindProjectSpinner
        // then triggers a second load with merged data.
        super.onActivityCreated(savedInstanceState);
        loadGroups(pendingKeyword, keyword);
        bindProjectSpinner();
    }

    private void bindProjectSpinner() {
        // The success flag and errorMsg are not checked; the JSON is parsed in all cases. If
        // parsing yields null or an empty list, the database is left as it is, but groups are
        // still reloaded.
        CameraApi.loadOssPhotos(activity, null, new ResponseCallback() {
            @Override
            public void onResult(boolean success, final String json, String errorMsg) {
                ExecutorPools.getPrimaryPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        OssPhotoManager ossPhotoManager = new OssPhotoManager();
                        List<OssPhoto> photos = JsonUtils.fromJsonList(json, OssPhoto.class);
                        String rootPath = GalleryHelper.getGalleryDir(activity);
                        if (photos != null && photos.size() > 0) {
                            for (OssPhoto photo : photos) {
                                // Each server photo gets its path rebased onto this device's
                                // gallery directory and is tagged in ext2 with the current user
                                // id.
                                photo.setLocalPath(GalleryHelper.rebasePath(rootPath, photo.getLocalPath()));
                                photo.setExt2(CameraSettings.config.getUserId());
                                // Server deletion maps to status 4, and every other photo to
                                // status 2.
                                if (photo.isDeleted()) {
                                    photo.setDataStatus(4);
                                } else {
                                    photo.setDataStatus(2);
                                }
                                OssPhoto localPhoto = ossPhotoManager.findByKey(photo.getId());
                                if (localPhoto != null) {
                                    LogUtils.logInfo("本地存在" + localPhoto.toString());
                                    // A local record in status 3, the status onAddClicked writes
                                    // before sending with uploadPhotos, keeps its own state, date,
                                    // user, path, gallery id and deleted flag, so the server copy
                                    // does not overwrite that local change.
                                    if (localPhoto.getDataStatus() == 3) {
                                        photo.setDataStatus(localPhoto.getDataStatus());
                                        photo.setUpdateDate(localPhoto.getUpdateDate());
                                        photo.setUpdateUser(localPhoto.getUpdateUser());
                                        photo.setLocalPath(localPhoto.getLocalPath());
                                        photo.setGalleryInfoId(localPhoto.getGalleryInfoId());
                                        photo.setDeleted(localPhoto.isDeleted());
                                    }
                                }
                            }

                            // The merged list is written in one call, replacing existing rows with
                            // the same key.
                            ossPhotoManager.insertOrReplaceAll(photos);
                        }
                        // The list is reloaded from the database so the merged result appears on
                        // screen.
                        loadGroups(pendingKeyword, keyword);
                    }
                });
            }
        });
    }

    /**
     * Every caller in this class passes pendingKeyword as projectId. Photos are fetched from
     * findFailedPhotos, checked against the file system, grouped and sorted, then handed to the UI
     * thread.
     */
    private void loadGroups(final String projectId, final String keyword) {
        // 异步线程获取图片列表
        ExecutorPools.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                OssPhotoManager ossPhotoManager = new OssPhotoManager();
                final List<OssPhoto> photos = ossPhotoManager.findFailedPhotos(projectId, keyword);
                ArrayMap<String, List<OssPhoto>> map = new ArrayMap<>();
                long totalFileSize = 0;
                int unDownloadCount = 0;
                String rootPath = GalleryHelper.getGalleryDir(activity);
                // A photo counts as not downloaded when its rebased path is empty, or its file is
                // missing or zero bytes long; its fileSize is then added to the total. For
                // example, one photo with an empty path (2 MB), one with a missing file (1 MB) and
                // one present file give a count of 2 and a total of 3 MB.
                for (OssPhoto photo : photos) {
                    String localPath = GalleryHelper.rebasePath(rootPath, photo.getLocalPath());
                    photo.setLocalPath(localPath);
                    if (!TextUtils.isEmpty(localPath)) {
                        File file = new File(localPath);
                        if (!file.exists() || file.length() == 0) {
                            unDownloadCount++;
                            totalFileSize += photo.getFileSize();
                        }
                    } else {
                        unDownloadCount++;
                        totalFileSize += photo.getFileSize();
                    }
                    String date;
                    // Groups are keyed by the first ten characters of the update date. Shorter
                    // strings are used whole, and a null date becomes the empty string, so all
                    // undated photos share one group.
                    if (!TextUtils.isEmpty(photo.getUpdateDate()) && photo.getUpdateDate().length() > 10) {
                        date = photo.getUpdateDate().substring(0, 10);
                    } else {
                        date = photo.getUpdateDate();
                    }
                    if (date == null) {
                        date = "";
                    }
                    if (map.containsKey(date)) {
                        map.get(date).add(photo);
                    } else {
                        List<OssPhoto> temp = new ArrayList<>();
                        temp.add(photo);
                        map.put(date, temp);
                    }
                }

                // ArrayMap does not keep insertion order, so the groups are sorted afterwards.
                List<OssPhotoGroup> result = new ArrayList<>();
                for (Map.Entry<String, List<OssPhoto>> entry : map.entrySet()) {
                    OssPhotoGroup group = new OssPhotoGroup(entry.getKey(), entry.getValue());
                    result.add(group);
                }

                // 日期排序
                Collections.sort(result, new Comparator<OssPhotoGroup>() {
                    // The group dates are compared as strings in descending order. The
                    // empty-string group compares lowest and therefore ends up last.
                    public int compare(OssPhotoGroup arg0, OssPhotoGroup arg1) {
                        return arg1.getDate().compareTo(arg0.getDate());
                    }
                });

                // The counters are copied into final locals so the anonymous runnable can read
                // them.
                final int finalUnDownloadCount = unDownloadCount;
                final long finalTotalFileSize = totalFileSize;
                // The view and adapter are touched only on the UI thread; ValueRunnable carries
                // the sorted groups in as value.
                activity.runOnUiThread(new ValueRunnable<List<OssPhotoGroup>>(result) {
                    @Override
                    public void run() {
                        showGroups(value);
                        if (finalUnDownloadCount > maxAutoDownloadCount) {
                            autoDownload = false;
                        } else {
                            autoDownload = true;
                        }
                        LogUtils.logInfo("是否自动下载图片：" + autoDownload + "，未下载数量:" + finalUnDownloadCount);
                        // In auto mode the list is checkable only while the fragment is visible.
                        // When the fragment is hidden, nothing further happens and no dialog is
                        // shown.
                        if (autoDownload) {
                            if (!userVisible) {
                                photoAdapter.setCheckable(false);
                            } else {
                                photoAdapter.setCheckable(true);
                            }
                        } else {
                            if (!userVisible) return;
                            // The prompt shows the missing count and the formatted total size.
                            // Confirming makes the list checkable, while cancelling leaves it as
                            // it was.
                            String fileSize = FileUtils.formatFileSize(finalTotalFileSize);
                            String msg = String.format("共%s张图片，约%s，请确认手机流量及存储空间足够再进行下载。", finalUnDownloadCount, fileSize);
                            new TipsDialog.Builder(activity)
                                    .setMessage(msg)
                                    .setMessageColor(ContextCompat.getColor(activity, android.R.color.holo_red_light))
                                    .setCanceledOnTouchOutside(false)
                                    .setRightVisible(true)
                                    .setLeftText("取消")
                                    .setLeftColor(ContextCompat.getColor(activity, android.R.color.darker_gray))
                                    .setLeftListener(new TipsDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(TipsDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).setRightText("继续下载")
                                    .setRightListener(new TipsDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(TipsDialog dialog) {
                                            photoAdapter.setCheckable(true);
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    }
                });
            }
        });
    }

    private void showGroups(List<OssPhotoGroup> data) {
        // On first creation, autoDownload still holds the value from before this load, which is
        // false at the start. The caller sets the checkable state again right after showGroups
        // returns.
        if (photoAdapter == null) {
            photoAdapter = new PhotoGroupAdapter(activity, data, new PhotoGroupAdapter.PhotoClickListener() {
                @Override
                public void onPhotoClick(int groupIndex, int photoIndex, OssPhoto photo) {
                    // The detail screen gets a copy of every photo across all groups through
                    // ObjectCache under "photo". The index passed is the tapped photo's position
                    // in that flattened list, not its index within its group.
                    Intent intent = new Intent(activity, PictureListDetailActivity.class);
                    List<OssPhoto> photos = new ArrayList<>(photoAdapter.getAllPhotos());
                    ObjectCache.getInstance().put("photo", photos);
                    intent.putExtra("index", photos.indexOf(photo));
                    startActivity(intent);
                }
            }, selectListener);
            photoAdapter.setCheckable(autoDownload);
            galleryList.setAdapter(photoAdapter);
            // In module mode the list opens already in select mode.
            if (((GalleryActivity) activity).isModuleMode()) {
                photoAdapter.setSelectMode(true);
            }
        } else {
            photoAdapter.setGroups(data);
        }
    }

    @Override
    protected void onGalleryListReady(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void search(String pendingKeyword, String keyword) {
        // Both values are stored so that later refresh and visibility reloads reuse the same
        // filter.
        this.pendingKeyword = pendingKeyword;
        this.keyword = keyword;
        loadGroups(this.pendingKeyword, this.keyword);

    }

    @Override
    public void refresh() {
        loadGroups(pendingKeyword, keyword);
    }

    @Override
    public void onItemClicked(View view) {

    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        // Turns select mode on or off in both the adapter and the activity. onAddClicked calls
        // this with false to leave select mode after a deletion.
        photoAdapter.setSelectMode(selectAll);
        ((GalleryActivity)activity).setSelectMode(selectAll);
    }

    @Override
    public int getLayoutRes() {
        // The value encodes select mode only; onLongPress compares it with 2.
        return photoAdapter.isSelectMode() ? 2 : 1;
    }

    @Override
    public void onAddClicked(View view) {
        final List<OssPhoto> selectPhotos = photoAdapter.getSelectedPhotos();
        // With nothing selected, a toast is shown and no dialog appears.
        if (selectPhotos.size() == 0) {
            showToast("请选择图片");
            return;
        }
        String msg = "将删除云端照片，请确认是否删除";
        new TipsDialog.Builder(activity)
                .setMessage(msg)
                .setMessageColor(ContextCompat.getColor(activity, android.R.color.holo_red_light))
                .setCanceledOnTouchOutside(false)
                .setRightVisible(true)
                .setLeftText("取消")
                .setLeftColor(ContextCompat.getColor(activity, android.R.color.darker_gray))
                .setLeftListener(new TipsDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).setRightText("确定")
                .setRightListener(new TipsDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        List<OssPhoto> deleteList = new ArrayList<>();
                        // 未上传的删除
                        List<OssPhoto> localDeleteList = new ArrayList<>();
                        // 已上传的
                        List<OssPhoto> usData = new ArrayList<>();
                        String deleteTime = GalleryHelper.dateTimeFormat.format(new Date());
                        // 更新为已删除状态
                        for (OssPhoto photo : selectPhotos) {
                            // Photos created by another user are skipped. They are not marked or
                            // removed, so they stay in the list.
                            if (!photo.getCreateUser().equals(CameraSettings.getConfig().getUserId())) {
                                continue;
                            }
                            // Each own photo is marked deleted, stamped with the same deletion
                            // time and set to status 3 before being sorted into one of the two
                            // lists.
                            photo.setDeleted(true);
                            photo.setUpdateDate(deleteTime);
                            int oldStatus = photo.getDataStatus();
                            photo.setDataStatus(3);

                            // This branch reads the status the photo had before it was set to 3.
                            if (oldStatus == 0) {
                                // These photos are removed from the database and their local files
                                // are deleted; they are never sent to the server.
                                localDeleteList.add(photo);
                            } else {
                                usData.add(photo);
                            }
                        }
                        OssPhotoManager ossPhotoManager = new OssPhotoManager();
                        if (localDeleteList.size() > 0) {
                            deleteList.addAll(localDeleteList);
                            ossPhotoManager.deleteEntities(localDeleteList);
                            for (OssPhoto photo : localDeleteList) {
                                File file = new File(photo.getLocalPath());
                                if (file.exists()) file.delete();
                            }
                        }
                        if (usData.size() > 0) {
                            deleteList.addAll(usData);
                            // These photos are saved with status 3 first, so bindProjectSpinner
                            // keeps the local deletion even if the server reply arrives before the
                            // change is applied there.
                            ossPhotoManager.insertOrReplaceAll(usData);
                            uploadPhotos(usData);
                        }
                        // Both kinds of deleted photo are removed from the on-screen list before
                        // select mode is left.
                        if (deleteList.size() > 0) {
                            photoAdapter.removePhotos(deleteList);
                        }
                        onSelectAllChanged(false);
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void uploadPhotos(final List<OssPhoto> usData) {
        // The result is only logged. The rows keep the status 3 already written whether or not the
        // call succeeds.
        CameraApi.uploadPhotos(activity, usData, new ResponseCallback() {
            @Override
            public void onResult(boolean success, String result, String errorMsg) {
                LogUtils.logInfo("----------------------------提交图片，success：" + success);
            }
        });
    }

    @Override
    public void onItemChecked(View view, CheckBox cbCheckOne) {
        // checked is the state the box would take after this tap. Checking is refused when no
        // photo belongs to the current user, while unchecking is always allowed.
        boolean checked = !cbCheckOne.isChecked();
        if (checked && !hasOwnPhotos()) {
            return;
        }
        cbCheckOne.setChecked(!cbCheckOne.isChecked());
        // Only the current user's photos are selected or cleared, matching the ownership check in
        // onAddClicked.
        photoAdapter.selectOwnPhotos(cbCheckOne.isChecked());
    }

    /**
     * Returns true at the first photo whose creator equals the current user id. Groups with a null
     * photo list are skipped, and an empty adapter yields false.
     */
    private boolean hasOwnPhotos() {
        //遍历
        for (OssPhotoGroup group : photoAdapter.getGroups()) {
            List<OssPhoto> photos = group.getPhotos();
            if (photos != null) {
                for (OssPhoto photo : photos) {
                    if (photo.getCreateUser().equals(CameraSettings.getConfig().getUserId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public List<OssPhoto> getSelectedPhotos() {
        // Before the first load builds the adapter, the base class result is returned.
        if (photoAdapter != null) {
            return photoAdapter.getSelectedPhotos();
        }
        return super.getSelectedPhotos();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // galleryList is null until the view exists. Once it exists, becoming visible reloads the
        // list, which also re-decides the checkable state or shows the prompt now that userVisible
        // is true.
        if (isVisibleToUser && galleryList != null) {
            loadGroups(pendingKeyword, keyword);
        }
    }
}
