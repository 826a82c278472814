/*
 * Shows photos from the local photo table on a single vertical list, grouped by update day with
 * the newest day first, and lets the user select, delete, upload and submit them. Loading runs on
 * the ExecutorPools worker and hands the sorted groups to bindGroups on the UI thread. Uploading
 * sets a photo's data status as it moves along: 5 while uploading, 1 on success, 0 on failure and
 * 6 once handed to the submit call. uploadInBackground and uploadPhotos share the uploadLatch
 * field, so the latch must be stored there before uploadPhotos runs. The stored search keywords
 * are reused by every reload.
 */
package com.alrebex.sdk.camera.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;

import com.alrebex.sdk.camera.base.ValueRunnable;
import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.executor.ExecutorPools;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.model.OssPhotoGroup;
import com.alrebex.sdk.camera.notify.OssManager;
import com.alrebex.sdk.camera.notify.OssPhotoHttpManager;
import com.alrebex.sdk.camera.ui.GalleryActivity;
import com.alrebex.sdk.camera.ui.PictureListDetailActivity;
import com.alrebex.sdk.camera.ui.adapter.OssPhotoListAdapter;
import com.alrebex.sdk.camera.ui.adapter.PhotoGroupAdapter;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.utils.ObjectCache;
import com.alrebex.sdk.camera.widget.TipsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 未上传
 */

public class UnUploadFragment extends BaseGalleryFragment {

    /**
     * Null until the first bindGroups call; later loads reuse it and only swap its groups.
     */
    PhotoGroupAdapter adapter;
    /**
     * Holds the latch of the latest upload batch, which uploadPhotos reads instead of taking it as
     * a parameter.
     */
    CountDownLatch uploadLatch;
    private final int sourceType = 1;


    /**
     * Row callbacks handed to the group adapter: single-photo upload, selection toggling and long
     * press.
     */
    private OssPhotoListAdapter.PhotoActionListener actionListener = new OssPhotoListAdapter.PhotoActionListener() {
        @Override
        public void onUploadClick(int position, OssPhoto photo) {
            List<OssPhoto> photos = new ArrayList<>(1);
            photos.add(photo);

            // Marks the row as uploading before the background work starts, so onItemClick ignores
            // it from now on.
            photo.setDataStatus(5);
            adapter.notifyItemChanged(position);

            uploadInBackground(photos);
        }

        @Override
        public void onItemClick(int position, OssPhoto photo) {
            // Photos in status 5 or 6 are mid-upload or mid-submit and cannot be selected.
            if (photo.getDataStatus() == 5
                    || photo.getDataStatus() == 6) {
                return;
            }

            int remainingCount = ((GalleryActivity) activity).getRemainingCount();

            boolean targetSelected = !photo.isSelected();
            boolean hasMaxSelectCount = ((GalleryActivity) activity).hasMaxSelectCount();

            // Only selecting is limited; deselecting is always allowed. For example, with a
            // maximum of 9 and a remaining count of 0, a tenth tap shows the toast and leaves the
            // photo unselected.
            if ((targetSelected && hasMaxSelectCount && remainingCount <= 0)) {
                int maxSelectCount = ((GalleryActivity) activity).getMaxSelectCount();

                showToast("最多只能选择" + maxSelectCount + "张");
                return;
            }

            photo.setSelected(targetSelected);
            adapter.notifyDataSetChanged();

            // 切换全选状态
            ((GalleryActivity) activity).setSelectAllChecked(adapter.isAllSelected());
        }

        @Override
        public void onLongPress() {
            // Layout 2 means edit mode is already on, so a long press does nothing.
            if (getLayoutRes() == 2) {
                return;
            }

            // 切换为编辑模式
            onSelectAllChanged(true);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load uses the keywords already held by the base fragment.
        loadPhotos(pendingKeyword, keyword);
    }

    @Override
    protected void onGalleryListReady(RecyclerView galleryList) {
        galleryList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * 加载图片列表
     */
    final void loadPhotos(final String pendingKeyword, final String keyword) {
        ExecutorPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The database query runs on the worker thread; only the result is posted back to
                // the UI thread.
                final List<OssPhoto> photos = new OssPhotoManager().findPhotos(pendingKeyword, keyword);

                ArrayMap<String, List<OssPhoto>> photosGroupMap = new ArrayMap<>();
                // 遍历, 按照更新时间年月日分组
                for (OssPhoto photo : photos) {
                    String date;
                    // The group key is the first 10 characters of the update date; shorter values
                    // are used whole as their own key.
                    if (photo.getUpdateDate().length() > 10) {
                        date = photo.getUpdateDate().substring(0, 10);
                    } else {
                        date = photo.getUpdateDate();
                    }

                    if (photosGroupMap.containsKey(date)) {
                        photosGroupMap.get(date).add(photo);
                    } else {
                        List<OssPhoto> photoList = new ArrayList<>();
                        photoList.add(photo);

                        photosGroupMap.put(date, photoList);
                    }
                }

                // 按照年月日降序
                List<OssPhotoGroup> groups = new ArrayList<>();
                // ArrayMap gives no date order, so the groups are collected first and then sorted.
                for (Map.Entry<String, List<OssPhoto>> groupEntry : photosGroupMap.entrySet()) {
                    groups.add(new OssPhotoGroup(groupEntry.getKey(), groupEntry.getValue()));
                }

                Collections.sort(groups, new Comparator<OssPhotoGroup>() {
                    @Override
                    public int compare(OssPhotoGroup group1, OssPhotoGroup group2) {
                        // Arguments are reversed for descending order; keys are compared as
                        // strings, so the order is lexicographic.
                        return group2.getDate().compareTo(group1.getDate());
                    }
                });

                activity.runOnUiThread(new ValueRunnable<List<OssPhotoGroup>>(groups) {
                    @Override
                    public void run() {
                        bindGroups(value);
                    }
                });
            }
        });
    }

    private void bindGroups(List<OssPhotoGroup> photos) {
        // The first call builds the adapter and attaches it to the list; later calls only replace
        // its groups.
        if (adapter == null) {
            adapter = new PhotoGroupAdapter(activity, photos, new PhotoGroupAdapter.PhotoClickListener() {
                @Override
                public void onPhotoClick(int groupIndex, int childIndex, OssPhoto photo) {
                    final Intent intent = new Intent(activity, PictureListDetailActivity.class);
                    // Flattens all groups into one list so the detail screen can page across days;
                    // the index is this photo's position in that flat list.
                    List<OssPhoto> ossPhotos = new ArrayList<>(adapter.getAllPhotos());
                    ObjectCache.getInstance().put("photo", ossPhotos);
                    intent.putExtra("index", ossPhotos.indexOf(photo));
                    // Request code 1 is matched in onActivityResult to reload when the detail
                    // screen returns data.
                    startActivityForResult(intent, 1);
                }
            }, actionListener);

            galleryList.setAdapter(adapter);
            // In module mode the list opens straight into select mode.
            if (((GalleryActivity) this.activity).isModuleMode()) {
                adapter.setSelectMode(true);
            }
        } else {
            adapter.setGroups(photos);
        }
    }

    @Override
    protected void search(String pendingKeyword, String keyword) {
        // Stored so that refresh, visibility changes and post-upload reloads repeat the same
        // search.
        this.pendingKeyword = pendingKeyword;
        this.keyword = keyword;

        loadPhotos(pendingKeyword, keyword);
    }

    @Override
    public void refresh() {
        loadPhotos(pendingKeyword, keyword);
    }

    @Override
    public void onSelectAllChanged(boolean editMode) {
        // Reads the adapter, so it can only run after bindGroups has created it.
        adapter.setSelectMode(editMode);
        ((GalleryActivity) activity).setSelectMode(editMode);
    }

    @Override
    public int getLayoutRes() {
        // 2 for edit mode, 1 for normal mode; onLongPress relies on this value.
        return adapter.isSelectMode() ? 2 : 1;
    }

    @Override
    public void onAddClicked(View view) {
        // Captured before the dialog opens, so the confirm button deletes exactly these photos
        // even if the selection changes meanwhile.
        final List<OssPhoto> selected = adapter.getSelectedPhotos();
        if (selected.size() == 0) {
            showToast("请选择图片");
            return;
        }

        new TipsDialog.Builder(activity)
                .setMessage("是否确认删除")
                .setMessageColor(ContextCompat.getColor(activity, android.R.color.holo_red_light))
                .setCancelable(false)
                .setLeftVisible(true)

                .setLeftText("取消")
                .setLeftColor(ContextCompat.getColor(activity, android.R.color.darker_gray))
                .setLeftListener(new TipsDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                })

                .setRightText("确定")
                .setRightListener(new TipsDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(TipsDialog dialog) {
                        // Removes the rows from the database first, then from the adapter, then
                        // leaves edit mode.
                        new OssPhotoManager().deleteEntities(selected);

                        adapter.removePhotos(selected);
                        onSelectAllChanged(false);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onItemClicked(View v) {
        List<OssPhoto> photos = adapter.getSelectedPhotos();
        if (photos.size() == 0) {
            showToast("请选择图片");
            return;
        }

        List<OssPhoto> uploadPhotos = new ArrayList<>();

        for (OssPhoto photo : photos) {
            // Only photos in status 0 are started; photos in other states are skipped here.
            if (photo.getDataStatus() == 0) {
                photo.setDataStatus(5);

                uploadPhotos.add(photo);
            }
        }

        adapter.notifyDataSetChanged();

        // If no selected photo was in status 0, the whole selection is sent to the submit step
        // instead of being uploaded.
        if (uploadPhotos.size() > 0) {
            uploadInBackground(uploadPhotos);
        } else {
            resubmitPhotos(photos);
        }
    }

    /**
     * 提交照片列表
     *
     * @param photos 图片数组
     */
    final void resubmitPhotos(final List<OssPhoto> photos) {
        for (OssPhoto photo : photos) {
            // Status 6 blocks the rows from being selected while the submit call is running.
            photo.setDataStatus(6);
        }

        adapter.notifyDataSetChanged();
        // Selection is cleared and edit mode is left before the network call, so the user cannot
        // act on these photos again.
        adapter.selectAll(false);
        onSelectAllChanged(false);

        OssPhotoHttpManager.getInstance(activity).submitPhotoList(photos, new OssPhotoHttpManager.PhotoListCallback<OssPhoto>() {
            @Override
            public void onPhotosReady(List<OssPhoto> photos) {
                // The callback's photo list is written back to the database, replacing the stored
                // rows.
                new OssPhotoManager().insertOrReplaceAll(photos);
            }
        });
    }

    private void uploadInBackground(final List<OssPhoto> photos) {
        // One count per photo. Each upload callback, success or failure, counts down once. An
        // empty list gives count 0, and await returns at once.
        final CountDownLatch latch = new CountDownLatch(photos.size());
        uploadLatch = latch;

        ExecutorPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 上传到oss服务器
                activity.runOnUiThread(new ValueRunnable<List<OssPhoto>>(photos) {
                    @Override
                    public void run() {
                        // Sets the field again right before uploadPhotos reads it, in case a later
                        // batch replaced it between posting and running.
                        uploadLatch = latch;
                        uploadPhotos(value);
                    }
                });

                try {
                    // Waits until every photo in this batch has reported success or failure. If
                    // interrupted, it logs and goes on to the submit step anyway.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 提交照片列表
                activity.runOnUiThread(new ValueRunnable<List<OssPhoto>>(photos) {
                    @Override
                    public void run() {
                        adapter.selectAll(false);
                        onSelectAllChanged(false);

                        // Reloads the list from the database with the current keywords, while the
                        // submit below works on the in-memory photo objects.
                        loadPhotos(pendingKeyword, keyword);

                        // Submits the photos of the passed-in list that uploaded successfully,
                        // after the list has been reloaded from the database.
                        List<OssPhoto> uploaded = new ArrayList<>();
                        for (OssPhoto photo : value) {
                            // Status 1 is set only by onSuccess5, so failed photos, which are back
                            // at 0, are not submitted.
                            if (photo.getDataStatus() == 1) {
                                uploaded.add(photo);
                            }
                        }
                        if (uploaded.size() > 0) {
                            resubmitPhotos(uploaded);
                        }
                    }
                });
            }
        });
    }

    /**
     * 上传照片数组
     *
     * @param photos 图片数组
     */
    final void uploadPhotos(final List<OssPhoto> photos) {
        // Copied into a local so that each callback counts down this batch's latch even if the
        // field is later replaced.
        final CountDownLatch latch = uploadLatch;
        for (final OssPhoto photo : photos) {
            OssManager.getInstance().uploadFileAsync(activity, photo.getBucketName(), photo.getObjKey(), photo.getLocalPath(), new OssManager.TransferListener() {
                @Override
                public void onProgress2(String key, long currentSize, long totalSize) {
                    LogUtils.logInfo("-----------> 图片上传中，totalSize：" + totalSize + " , currentSize:" + currentSize);
                }

                @Override
                public void onSuccess5(String filterPath, String objectKey) {
                    // On success the new status is also saved to the database; on failure only the
                    // in-memory status is reset.
                    photo.setDataStatus(1);
                    adapter.notifyDataSetChanged();
                    new OssPhotoManager().insertOrReplace(photo);

                    LogUtils.logInfo("-----------> 图片上传成功，" + filterPath);

                    latch.countDown();
                }

                @Override
                public void onFailure4(String filterPath, String loadPath) {
                    LogUtils.logInfo("-----------> 图片上传失败，" + filterPath);

                    photo.setDataStatus(0);
                    adapter.notifyDataSetChanged();

                    latch.countDown();
                }
            });
        }
    }

    @Override
    public void onItemChecked(View v, CheckBox checkBox) {
        // Flips the checkbox first, then selects or deselects every photo to match its new state.
        checkBox.setChecked(!checkBox.isChecked());
        adapter.selectAll(checkBox.isChecked());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result of RESULT_OK with non-null data triggers a reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                if (data != null) {
                    loadPhotos(pendingKeyword, keyword);
                }
                break;
        }
    }

    @Override
    public List<OssPhoto> getSelectedPhotos() {
        // Until the first load has built the adapter, the base fragment's selection is returned.
        if (adapter != null) {
            return adapter.getSelectedPhotos();
        }

        return super.getSelectedPhotos();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads each time the page becomes visible, but only once the list view exists.
        if (isVisibleToUser && galleryList != null) {
            loadPhotos(pendingKeyword, keyword);
        }
    }
}
