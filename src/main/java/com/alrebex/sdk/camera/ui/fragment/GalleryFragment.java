/*
 * Shows the current user's galleries in a vertical list and lets the user add, rename and delete
 * them, keeping a local database and the server in step. Loading runs on a background pool:
 * loadGalleries may first create a default gallery from image files in the user's album folder,
 * then searches the database, gives each gallery its newest photo as cover and hands the list to
 * the UI thread. bindProjectSpinner fetches galleries from the server, saves them into the same
 * database and reloads the list. Adding and renaming use two AddGalleryDialog instances that share
 * projectSelectListener, and the inherited state field (2 for add, 3 for rename) tells the shared
 * callbacks which dialog a project choice belongs to. Each local change is written to the database
 * before it is uploaded; a successful upload sets status 2 or removes the deleted rows.
 */
package com.alrebex.sdk.camera.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.dialog.AddGalleryDialog;
import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.model.ProjectInfo;
import com.alrebex.sdk.camera.ui.GalleryActivity;
import com.alrebex.sdk.camera.ui.GalleryHelper;
import com.alrebex.sdk.camera.ui.PictureListActivity;
import com.alrebex.sdk.camera.ui.adapter.GalleryRecyclerAdapter;
import com.alrebex.sdk.camera.database.dao2.GalleryManager;
import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.executor.ExecutorPools;
import com.alrebex.sdk.camera.base.ValueRunnable;
import com.alrebex.sdk.camera.volley.CameraApi;
import com.alrebex.sdk.camera.volley.ResponseCallback;
import com.alrebex.sdk.camera.utils.JsonUtils;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.utils.recyclerviewutils.HorizontalDividerItemDecoration;
import com.alrebex.sdk.camera.utils.recyclerviewutils.OnItemClickListener;
import com.alrebex.sdk.camera.widget.TipsDialog;
import com.alrebex.sdk.camera.widget.searchablespinner.a.ItemSelectListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends BaseGalleryFragment {

    /**
     * Created lazily on the first click of the add button and reused afterwards, so its inputs are
     * cleared after each successful add.
     */
    private AddGalleryDialog addDialog;
    //修改图库对话框
    private AddGalleryDialog renameDialog;

    //添加图库 选择项目，可为空
    private ProjectInfo addProject;
    //编辑选择的项目
    private ProjectInfo renameProject;
    //正在编辑的图库
    private Gallery editingGallery;
    //图片列表请求码
    private final int requestCodePictureList = 16;
    /**
     * Created by the showGalleries(null) call in onActivityCreated, so later callbacks and clicks
     * can use it without a null check.
     */
    private GalleryRecyclerAdapter galleryAdapter; //图库列表适配器
    /**
     * Position of the gallery whose picture list was last opened; -1 until then, which makes
     * onActivityResult ignore a result.
     */
    private int selectedPosition = -1;
    /**
     * Forwards list clicks to onItemClick, which acts on the adapter's current mode.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View view, int position) {
            GalleryFragment.this.onItemClick(position);
        }
    };
    private ItemSelectListener projectSelectListener = new ItemSelectListener() {

        @Override
        public void onItemSelected(View view, int position, long rowId) {
        }

        @Override
        public void onNothingSelected() {
        }

        @Override
        public void onTextSelected(String text) {
            // Matches the typed text against project names; if several match, the last one wins,
            // and if none match proj stays null, which clears the current choice.
            ProjectInfo proj = null;
            for (ProjectInfo pi : projects) {
                if (pi.getProjectName().equals(text)) {
                    proj = pi;
                }
            }
            // state is 2 while the add dialog is active, otherwise the choice goes to the rename
            // dialog.
            if (state == 2) {
                addProject = proj;
            } else {
                renameProject = proj;
            }
        }
    };
    //图库名称最大长度
    private final int maxGalleryNameLength = 20;
    //添加图库监听
    private AddGalleryDialog.OnAddGalleryListener addCallback = new AddGalleryDialog.OnAddGalleryListener() {
        @Override
        public void onConfirm(final AddGalleryDialog dialog, String galleryName) {
            // A project is required before a new gallery can be stored, because the unique name
            // and the gallery record both depend on its project code.
            if (addProject == null) {
                Toast.makeText(activity, "请选择项目", Toast.LENGTH_SHORT).show();
                return;
            }
            // Trims only non-empty input, so a name made only of spaces becomes empty and is
            // rejected by the next check.
            if (!TextUtils.isEmpty(galleryName)) {
                galleryName = galleryName.trim();
            }
            if (TextUtils.isEmpty(galleryName)) {
                Toast.makeText(activity, "请输入图库名称", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Line breaks are removed before the length check, so a name of 20 characters plus
                // a newline still passes, while 21 visible characters are rejected.
                galleryName = galleryName.replaceAll("[\r\n]", "");
                if (galleryName.length() > maxGalleryNameLength) {
                    Toast.makeText(activity, "请输入" + maxGalleryNameLength + "个字以内的图库名称", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            String code = addProject.getProjectCode();
            GalleryManager dbManager = new GalleryManager();
            // The name returned by generateUniqueName for this project code replaces the typed
            // one, and that is the name stored and shown.
            galleryName = dbManager.generateUniqueName(code, galleryName);
            Gallery gallery = GalleryHelper.createGallery(galleryName, addProject, false);
            // The gallery is saved locally first and shown at the top of the list, so it stays
            // even if the upload below fails.
            dbManager.insert(gallery);
            galleryAdapter.addGallery(0, gallery);
            // Clearing the project forces a new choice for the next add; with a single project,
            // showAddGalleryDialog picks it again.
            addProject = null;
            dialog.clearInputs();
            dialog.dismiss();
            uploadGallery(gallery);
        }

        @Override
        public void onProjectClick(AddGalleryDialog dialog) {
            // Marks the add dialog as the target of the project picker, so onProjectPicked and
            // projectSelectListener update addProject.
            state = 2;
            showProjectDialog();
        }

        @Override
        public void onCancel(AddGalleryDialog dialog) {
        }
    };
    //重命名图库 监听
    private AddGalleryDialog.OnAddGalleryListener renameCallback = new AddGalleryDialog.OnAddGalleryListener() {
        @Override
        public void onConfirm(final AddGalleryDialog dialog, String galleryName) {
            if (editingGallery == null) {
                return;
            }
            // With no new project, an empty or unchanged name means nothing to save. With a new
            // project but an empty name, the next branch asks for a name. Unlike the add path, the
            // name is not trimmed and line breaks are not removed here.
            if (renameProject == null && (TextUtils.isEmpty(galleryName) || galleryName.equals(editingGallery.getGalleryName()))) {
                showToast("未做修改");
                return;
            } else if (TextUtils.isEmpty(galleryName)) {
                Toast.makeText(activity, "请输入图库名称", Toast.LENGTH_SHORT).show();
                return;
            } else if (galleryName.length() > maxGalleryNameLength) {
                Toast.makeText(activity, "请输入" + maxGalleryNameLength + "个字以内的图库名称", Toast.LENGTH_SHORT).show();
                return;
            }

            // The project is applied first, so the unique name below is generated against the new
            // project's code.
            if (renameProject != null) {
                editingGallery.setProjectCode(renameProject.getProjectCode());
                editingGallery.setProjectName(renameProject.getProjectName());
                renameProject = null;
            }
            if (!TextUtils.isEmpty(galleryName)) {
                GalleryManager dbManager = new GalleryManager();
                galleryName = dbManager.generateUniqueName(editingGallery.getProjectCode(), galleryName);
                editingGallery.setGalleryName(galleryName);
            }
            // A gallery in status 2 becomes 3 so it is marked as changed; other statuses, such as
            // 0 for galleries kept only locally, stay as they are.
            if (editingGallery.getDataStatus() == 2) {
                editingGallery.setDataStatus(3);
            }
            editingGallery.setSelected(false);
            galleryAdapter.notifyDataSetChanged();
            // Leaves edit mode and clears the selection after the rename.
            onSelectAllChanged(false);
            new GalleryManager().insertOrReplace(editingGallery);
            dialog.clearInputs();
            dialog.dismiss();
            uploadGallery(editingGallery);
        }

        @Override
        public void onProjectClick(AddGalleryDialog dialog) {
            // Marks the rename dialog as the target of the project picker.
            state = 3;
            showProjectDialog();
        }

        @Override
        public void onCancel(AddGalleryDialog dialog) {
        }
    };

    public GalleryFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shown by default; hidden again below in module mode.
        addButton.setVisibility(View.VISIBLE);
        bindButtons();
        //显示本地数据
        showGalleries(null);
        // Runs after showGalleries(null) so the adapter already exists when the background load
        // posts its result.
        loadGalleries(pendingKeyword, keyword);
        // 模块启动，不能进入图库新建、修改和删除界面，添加按钮不显示
        if (((GalleryActivity) activity).isModuleMode()) {
            addButton.setVisibility(View.GONE);
        }

        // Starts the server sync only after the local list has been requested, so the local data
        // appears first and is reloaded once the server reply is stored.
        bindProjectSpinner();
    }

    private void bindProjectSpinner() {
        // On success, the gallery items from the server are saved locally and the list is
        // reloaded; on failure or malformed JSON the local list stays unchanged.
        CameraApi.loadGalleries(activity, new ResponseCallback() {

            @Override
            public void onResult(boolean success, String response, String msg) {
                if (!success) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("items");

                    List<Gallery> galleries = JsonUtils.fromJsonList(array.toString(), Gallery.class);
                    // 服务器返回的图库：已删除标记为1，否则标记为2
                    for (Gallery item : galleries) {
                        // Deleted items get status 1 and the rest status 2, and each is stamped
                        // with the current user id in ext1 before being saved.
                        item.setDataStatus(item.isDeleted() ? 1 : 2);
                        item.setExt1(CameraSettings.config.getUserId());
                    }
                    GalleryManager galleryManager = new GalleryManager();
                    galleryManager.insertOrReplaceAll(galleries);
                    loadGalleries(pendingKeyword, keyword);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onGalleryListReady(RecyclerView galleryList) {
        galleryList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The divider height is scaled from a design size of 40 by AutoUtils, so it follows the
        // screen height.
        int dividerSize = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(40);
        galleryList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity)
                .color(0xffefefef)
                .size(dividerSize)
                .margin(0, 0)
                .build());
    }

    @Override
    protected void onProjectPicked(int state, ProjectInfo target) {
        // state 2 fills the add dialog and state 3 the rename dialog; any other value is ignored.
        if (state == 2) {
            addProject = target;
            addDialog.setGalleryName(target.getProjectName());
        } else if (state == 3) {
            renameProject = target;
            renameDialog.setGalleryName(target.getProjectName());
        }
    }

    private void bindButtons() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddGalleryDialog();
            }
        });
    }

    //重命名对话框
    private void showRenameDialog(Gallery gallery) {
        editingGallery = gallery;
        if (renameDialog == null) {
            renameDialog = new AddGalleryDialog(activity, renameCallback, projectAdapter, projectSelectListener);
            renameDialog.setTitleText("修改图库");
        }
        // With exactly one project there is nothing to choose, so the project field is disabled.
        if (projects != null && projects.size() == 1) {
            renameDialog.setProjectEnabled(false);
        }
        // Set before the dialog is shown so project callbacks update renameProject, not
        // addProject.
        state = 3;
        renameDialog.setValues(gallery.getProjectName(), gallery.getGalleryName());
        if (!renameDialog.isShowing()) {
            renameDialog.show();
        }
    }


    private void showAddGalleryDialog() {
        if (addDialog == null) {
            addDialog = new AddGalleryDialog(activity, addCallback, projectAdapter, projectSelectListener);
            addDialog.setTitleText("添加图库");
        }
        if (projects != null && projects.size() == 1) {
            addDialog.setProjectEnabled(false);
            // Preselects the only project so the add callback's required-project check passes
            // without user input.
            onProjectPicked(2, projects.get(0));
        }
        state = 2;
        if (!addDialog.isShowing()) {
            addDialog.show();
        }
    }

    private void uploadGallery(Gallery gallery) {
        List<Gallery> galleries = new ArrayList<>();
        galleries.add(gallery);
        // The list holds one gallery; on success each gallery is set to status 2 and saved again,
        // so a renamed gallery in status 3 returns to 2.
        uploadGalleryList(galleries, new ResponseCallback() {
            @Override
            public void onResult(boolean success, String code, String msg) {
                LogUtils.logInfo("提交图库接口：" + success);
                if (success) {
                    GalleryManager mgr = new GalleryManager();
                    for (Gallery gallery : galleries) {
                        gallery.setDataStatus(2);
                    }
                    mgr.insertOrReplaceAll(galleries);
                }
            }
        });
    }

    private void uploadGalleryList(List<Gallery> galleries, ResponseCallback callback) {
        CameraApi.uploadGalleries(activity, galleries, callback);
    }

    private void showGalleries(List<Gallery> galleries) {
        if (galleryAdapter == null) {
            galleryAdapter = new GalleryRecyclerAdapter(activity, galleries, itemClickListener);
            galleryList.setAdapter(galleryAdapter);
        } else {
            galleryAdapter.setData(galleries);
        }
    }

    /**
     * @param keyword 搜索关键字
     */
    private void loadGalleries(final String pendingKeyword, final String keyword) {
        // Read on the calling thread before the task is queued; a null directory skips the
        // default-gallery step.
        final File albumDir = activity.getExternalFilesDir("album");
        ExecutorPools.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                GalleryManager galleryManager = new GalleryManager();
                // 搜集默认图库图片
                if (albumDir != null) {
                    String userId = CameraSettings.config.getUserId();
                    String scanPath = albumDir.getAbsolutePath() + "/" + userId;
                    File scanDir = new File(scanPath);
                    // A default gallery is created only when the user's album folder exists and
                    // has files, and hasCurrentGallery returns false.
                    if (scanDir.exists() && GalleryHelper.hasFiles(scanDir) && !galleryManager.hasCurrentGallery()) {
                        Gallery defaultGallery = GalleryHelper.createGallery("默认图库", null, true);
                        galleryManager.insert(defaultGallery);

                        List<OssPhoto> photos = collectPhotos(defaultGallery, scanDir);
                        OssPhotoManager photoManager = new OssPhotoManager();
                        photoManager.insertAll(photos);

                        // Photos are sorted newest first by comparing createDate as strings, so
                        // the date format must sort lexically. A missing date sorts last. The
                        // sort runs after insertAll, so it only decides the cover.
                        Collections.sort(photos, new Comparator<OssPhoto>() {
                            @Override
                            public int compare(OssPhoto o1, OssPhoto o2) {
                                return comparePhotos(o1, o2);
                            }

                            public int comparePhotos(OssPhoto p1, OssPhoto p2) {
                                boolean empty1 = TextUtils.isEmpty(p1.getCreateDate());
                                boolean empty2 = TextUtils.isEmpty(p2.getCreateDate());
                                if (empty1 || empty2) {
                                    // Both empty gives 0; only p1 empty gives 1, so p1 goes after
                                    // p2.
                                    return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
                                }
                                // Arguments are reversed to sort newest first: with the yyyy-MM-dd
                                // HH:mm:ss format the later string is greater, so p2.compareTo(p1)
                                // is positive and p2 comes first.
                                return p2.getCreateDate().compareTo(p1.getCreateDate());
                            }
                        });
                        OssPhoto latest = photos.get(0);
                        defaultGallery.setPicture(latest.getLocalPath());
                        Log.i("默认图库", "默认图库，图片数量：" + photos.size());
                    }
                }
                // Uses the keyword arguments captured when the task was queued, not the fields at
                // run time.
                final List<Gallery> galleries = galleryManager.searchGalleries(pendingKeyword, keyword);
                if (galleries.size() > 0) {
                    OssPhotoManager ossPhotoManager = new OssPhotoManager();
                    for (Gallery gallery : galleries) {
                        // Each gallery's cover is the local path of its newest stored photo;
                        // galleries with no photo keep their current picture.
                        OssPhoto latest = ossPhotoManager.getLatestPhoto(gallery.getId());
                        if (latest != null) {
                            gallery.setPicture(latest.getLocalPath());
                        }
                    }
                }
                // The list is passed into ValueRunnable, so the UI thread shows exactly the list
                // this task built.
                activity.runOnUiThread(new ValueRunnable<List<Gallery>>(galleries) {
                    @Override
                    public void run() {
                        showGalleries(value);
                    }
                });
            }
        });
    }

    @Override
    protected void search(String pendingKeyword, String keyword) {
        // Only pendingKeyword is stored; the keyword field is left as is and keyword is just
        // passed on to the load.
        this.pendingKeyword = pendingKeyword;
        loadGalleries(pendingKeyword, keyword);
    }

    @Override
    public void refresh() {
        loadGalleries(pendingKeyword, keyword);
    }

    public void onItemClick(int position) {
        Gallery gallery = (Gallery) galleryAdapter.getItem(position);
        // MODE_VIEW opens the picture list and remembers the position for onActivityResult. MODE_EDIT
        // toggles selection, and only for galleries created by the current user.
        if (galleryAdapter.getMode() == GalleryRecyclerAdapter.MODE_VIEW) {
            selectedPosition = position;
            Intent intent = new Intent(activity, PictureListActivity.class);
            intent.putExtra("is_module", ((GalleryActivity) activity).isModuleMode());
            intent.putExtra("max_select_count", ((GalleryActivity) activity).getMaxSelectCount());
            intent.putExtra("gallery", gallery);
            startActivityForResult(intent, requestCodePictureList);
        } else if (galleryAdapter.getMode() == GalleryRecyclerAdapter.MODE_EDIT) {
            // Galleries created by another user can't be selected, so they are never deleted or
            // renamed from here.
            if (!gallery.getCreateUser().equals(CameraSettings.getConfig().getUserId())) {
                return;
            }
            gallery.setSelected(!gallery.isSelected());
            galleryAdapter.notifyDataSetChanged();
            // menu2 is enabled only while zero or one gallery is selected; with two or more it is
            // disabled.
            if (galleryAdapter.getSelectedGalleries().size() > 1) {
                ((GalleryActivity) activity).setMenu2Enabled(false);
            } else {
                ((GalleryActivity) activity).setMenu2Enabled(true);
            }
            ((GalleryActivity) activity).setSelectAllChecked(galleryAdapter.isAllOwnSelected());
        }
    }

    @Override
    public void onSelectAllChanged(boolean checked) {
        // Module mode forces view mode, so edit mode and selection are never entered there.
        if (((GalleryActivity) activity).isModuleMode()) {
            checked = false;
        }
        if (checked) {
            galleryAdapter.setMode(GalleryRecyclerAdapter.MODE_EDIT);
        } else {
            galleryAdapter.setMode(GalleryRecyclerAdapter.MODE_VIEW);
        }
        ((GalleryActivity) activity).setSelectMode(checked);
    }

    @Override
    public int getLayoutRes() {
        // Returns the adapter's current mode, or 0 before the adapter exists.
        if (galleryAdapter != null) {
            return galleryAdapter.getMode();
        }
        return 0;
    }

    @Override
    public void onAddClicked(View v) {
        // Deletes the selected galleries, but only when at least one is selected and none of them
        // has photos. For example, two galleries with 0 and 3 photos give a count of 3 and are
        // refused.
        final List<Gallery> selected = galleryAdapter.getSelectedGalleries();
        if (selected.size() == 0) {
            GalleryFragment.this.showToast("请选择图库");
            return;
        } else {
            ArrayList<String> ids = new ArrayList<>();
            for (Gallery gallery : selected) {
                ids.add(gallery.getId());
            }
            OssPhotoManager ossPhotoManager = new OssPhotoManager();
            long photoCount = ossPhotoManager.countPhotos(ids);
            if (photoCount > 0) {
                showToast("请先删除图库照片");
                return;
            }
        }

        TipsDialog.Builder builder = new TipsDialog.Builder(activity);
        builder.setMessage("是否确认删除").setMessageColor(ContextCompat.getColor(activity, android.R.color.holo_red_light)).setCancelable(false).setLeftVisible(true)
                .setLeftText("取消").setLeftColor(ContextCompat.getColor(activity, android.R.color.darker_gray)).setLeftListener(new TipsDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TipsDialog dialog) {
                dialog.dismiss();
            }
        }).setRightText("确定").setRightListener(new TipsDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TipsDialog dialog) {
                //需要提交到网络的删除列表，提交成功后再删除数据库记录
                final List<Gallery> uploadDeletedGalleries = new ArrayList<>();
                //仅保存在本地的，未提交过网络的图库
                final List<Gallery> localDeleted = new ArrayList<>();
                // One timestamp is shared by all galleries deleted in this confirmation.
                String timeNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                for (Gallery gallery : selected) {
                    // Status 0 galleries are dropped from the database at once; the others are
                    // marked deleted with status 3 and saved, so the deletion can still be sent if
                    // the upload fails.
                    if (gallery.getDataStatus() == 0) {
                        localDeleted.add(gallery);
                    } else {
                        gallery.setUpdateDate(timeNow);
                        gallery.setDeleted(true);
                        gallery.setDataStatus(3);
                        uploadDeletedGalleries.add(gallery);
                    }
                }

                GalleryManager galleryManager = new GalleryManager();
                if (localDeleted.size() > 0) {
                    galleryManager.deleteEntities(localDeleted);
                }
                if (uploadDeletedGalleries.size() > 0) {
                    galleryManager.insertOrReplaceAll(uploadDeletedGalleries);
                }
                // All selected galleries leave the list now, before the server replies.
                galleryAdapter.removeGalleries(selected);
                onSelectAllChanged(false);
                dialog.dismiss();
                uploadGalleryList(uploadDeletedGalleries, new ResponseCallback() {
                    @Override
                    public void onResult(boolean success, String code, String msg) {
                        LogUtils.logInfo("提交图库接口：" + success);
                        if (success) {
                            GalleryManager galleryManager = new GalleryManager();
                            // After the server confirms, the marked rows are removed locally and
                            // the list is reloaded from the database.
                            galleryManager.deleteEntities(uploadDeletedGalleries);
                            GalleryFragment.this.refresh();
                        }
                    }
                });
            }
        }).create().show();
    }

    @Override
    public void onItemClicked(View v) {
        List<Gallery> selected = galleryAdapter.getSelectedGalleries();
        // An empty selection shows a toast; with more than one selected nothing happens; a single
        // default gallery cannot be renamed.
        if (selected.size() == 0) {
            GalleryFragment.this.showToast("请选择图库");
        } else if (selected.size() > 1) {
            // 多选时不可重命名
        } else {
            Gallery gallery = selected.get(0);

            if (gallery.isDefault()) {
                GalleryFragment.this.showToast("默认图库不可重命名");
                return;
            }
            showRenameDialog(gallery);
        }
    }

    @Override
    public void onItemChecked(View v, CheckBox checkBox) {
        // Toggles the box itself, then selects or clears every gallery owned by the user; menu2 is
        // enabled only while that box is unchecked.
        checkBox.setChecked(!checkBox.isChecked());
        galleryAdapter.selectOwn(checkBox.isChecked());
        ((GalleryActivity) activity).setMenu2Enabled(!checkBox.isChecked());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // galleryList is null until the view exists, so a visibility change before that does not
        // start a load.
        if (isVisibleToUser && galleryList != null) {
            loadGalleries(pendingKeyword, keyword);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Needs the picture-list request code and a recorded position; the returned photo path
            // becomes that gallery's cover without a reload.
            if (requestCode == requestCodePictureList && selectedPosition != -1 && galleryAdapter != null) {
                String pic = data.getStringExtra("extra_out_photo");
                Gallery gallery = (Gallery) galleryAdapter.getItem(selectedPosition);
                gallery.setPicture(pic);
                galleryAdapter.notifyDataSetChanged();
                // In module mode, a confirmed picture selection also closes the hosting activity.
                if (((GalleryActivity) activity).isModuleMode()) {
                    activity.finish();
                }
            }
        } else {
            // Any non-OK result reloads the list from the database, because the picture list may
            // have changed photos and covers.
            loadGalleries(pendingKeyword, keyword);
        }
    }
}
