/*
 * Shows the photos stored under the app's external "album" directory, or a sub-directory of it
 * named in the intent, grouped by date-named folders. It supports plain browsing, multi-select
 * with delete, and a select mode that returns the chosen paths to the caller. onCreate reads the
 * extras, resolves rootPath, then binds views and listeners before the first loadAlbumGroups call.
 * loadAlbumGroups scans folders on a background thread and posts the result to the main thread,
 * where the AlbumAdapter is created or refreshed and the earlier selection restored. selectedPaths
 * is recopied from the adapter after every change, so the count label and the select-all box stay
 * in step with it.
 */
package com.alrebex.sdk.camera.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.callback.PathsCallback;
import com.alrebex.sdk.camera.executor.CameraLauncher;
import com.alrebex.sdk.camera.model.AlbumDetail;
import com.alrebex.sdk.camera.model.AlbumGroup;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.ui.adapter.AlbumAdapter;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.widget.TipsDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 图片（相册）界面
 */

public class AlbumActivity extends BaseHDCameraActivity {

    private int maxSelectCount;  //最大可选择的图片数量（ NO_LIMIT为无限制 ）
    private CheckBox selectAllBox;  //全选按钮
    private AlbumAdapter adapter;
    private ExpandableListView groupList;
    private ImageView ivTakePhoto;
    private String rootPath;  //文件夹根路径
    private TextView tvTakePhoto;
    private ImageView ivBack;
    private TextView selectDateText;
    private RelativeLayout bottomLayout;  //底部操作bar
    /**
     * Holds MODE_BROWSE or MODE_SELECT, read from the intent and defaulting to browse.
     */
    private int mode;  //浏览模式;
    /**
     * Same values as MODE_BROWSE and MODE_SELECT; the adapter listener compares mode against these
     * two.
     */
    private final int modeBrowse = 1;
    private final int modeSelect = 2;
    private Button confirmButton;  //确认按钮
    private Button deleteButton;   //删除按钮
    private LinearLayout backLayout;
    /**
     * Written on the main thread by the date dialog and read by the loader thread. Null or empty
     * means no date filter, and a set value must match a folder name exactly.
     */
    private volatile String selectedDate;   //已选日期，格式：yyyy-MM-dd
    private TextView selectedNumText;
    private View checkAllContainer;
    private String subPath; //二级目录


    public static final int NO_LIMIT = -1; //无数量限制

    public static final String EXTRA_PHOTO_LIST = "photo_list";  //已选择的图片路径集合
    public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count"; //最大可选择的图片数量
    public static final String EXTRA_SELECTED_PHOTOS = "selected_photos";  //已选择的图片
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_SUB_PATH="subPath";
    public static final String EXTRA_WATER_MARKS = "water_marks";

    public static final int MODE_BROWSE = 1;  //浏览模式
    public static final int MODE_SELECT = 2;  //选择模式

    /**
     * May be replaced by the list passed in EXTRA_SELECTED_PHOTOS. Afterwards it holds a copy of
     * the adapter's selection and is refilled from it, never edited path by path.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();  //已选择的照片列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdcamera_album_activity_album);
        // Must run before rootPath is built, because subPath comes from the intent extras.
        readIntentExtras();
        // getExternalFilesDir returns null when external storage is not available, and the screen
        // then closes at once because there is no folder to list.
        File externalFileDir = getExternalFilesDir("album");
        if(externalFileDir==null){
            finish();
            return;
        }
        this.rootPath = externalFileDir.getAbsolutePath();
        /**
         * 自己写的路径拼接
         */
        if(!TextUtils.isEmpty(subPath)){
            // For example, a subPath of "orders" turns ".../files/album" into
            // ".../files/album/orders", and every scan and new photo folder then lives under it.
            rootPath+= File.separator+subPath;
        }

        LogUtils.logInfo("根目录："+rootPath);
        // Views must be found before updateModeViews and the listeners touch them, and the
        // listeners must be bound before the first load posts its result.
        findViews();
        updateModeViews();
        bindClickListeners();
        loadAlbumGroups();
    }

    /**
     * Browse mode shows the take-photo icon and the select-all control and hides the bottom bar.
     * Select mode hides both of those and the delete button and shows the bottom bar, so it can
     * only confirm.
     */
    private void updateModeViews() {
        if(mode==MODE_BROWSE){
            bottomLayout.setVisibility(View.GONE);
            checkAllContainer.setVisibility(View.VISIBLE);
            ivTakePhoto.setVisibility(View.VISIBLE);
        }else if(mode==MODE_SELECT){
            ivTakePhoto.setVisibility(View.GONE);
            tvTakePhoto.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            checkAllContainer.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        refreshSelectedCount();
    }

    /**
     * 刷新已选择图片数量
     */
    private void refreshSelectedCount() {
        // In browse mode the title is "照片" until the adapter enters edit mode. After that, and
        // always in select mode, it shows the count, for example "已选择3项" for three paths, along
        // with a close icon instead of the back arrow.
        String text="照片";
        if(mode==MODE_BROWSE){
            if(adapter != null && adapter.isEditable() ){
                text="已选择"+String.valueOf(selectedPaths!=null ?selectedPaths.size():0)+"项";
                ivBack.setImageResource(R.drawable.hdcamera_connon_close);
            }else{
                text="照片";
                ivBack.setImageResource(R.drawable.hdcamera_icon_left_gray);
            }
        }else {
            text="已选择"+String.valueOf(selectedPaths!=null ?selectedPaths.size():0)+"项";
            ivBack.setImageResource(R.drawable.hdcamera_connon_close);
        }
        selectedNumText.setText(text);
    }

    public void readIntentExtras(){
        Intent intent = getIntent();
        this.subPath=intent.getStringExtra(EXTRA_SUB_PATH);  //二级目录

        /*
          模式  MODE_BROWSE   浏览模式
                MODE_SELECT   选择模式
         */
        this.mode = intent.getIntExtra(EXTRA_MODE,MODE_BROWSE);
        this.maxSelectCount = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, NO_LIMIT);
        /**
         * 默认已选中的照片
         */
        this.selectedPaths =intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        ArrayList<String> waterMarks = intent.getStringArrayListExtra(EXTRA_WATER_MARKS);
        // The intent's watermarks replace waterMarks2 only when the list is non-empty; otherwise
        // the existing list is left unchanged.
        if(waterMarks!=null&&waterMarks.size()>0){
            waterMarks2.clear();
            waterMarks2.addAll(waterMarks);
        }
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();//存放所有被勾选的图片地址
        }

    }

    private void bindClickListeners() {
        checkAllContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after the first load posts its result, so taps that come
                // earlier are ignored.
                if (adapter == null) return;
                // The new state is the opposite of the checkbox, so each tap toggles between
                // selecting every picture and clearing the selection.
                boolean selectAll=!selectAllBox.isChecked();
                adapter.selectAll(selectAll);
                selectAllBox.setChecked(selectAll);
                selectedPaths.clear();
                selectedPaths.addAll(adapter.getSelectedPaths());
                refreshSelectedCount();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local list shadows the field and is captured at click time; the confirm
                // callback deletes exactly these paths.
                final List<String> selectedPaths = adapter.getSelectedPaths();
                if (selectedPaths.size() == 0) {
                    Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                TipsDialog.Builder builder = new TipsDialog.Builder(context);

                builder.setMessage("是否确认删除").setMessageColor(ContextCompat.getColor(context, android.R.color.holo_red_light))
                        .setCanceledOnTouchOutside(false)
                        .setRightVisible(true)
                        .setLeftText("取消")
                        .setLeftColor(ContextCompat.getColor(context,android.R.color.darker_gray))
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
                                dialog.dismiss();
                                // Files are deleted on the main thread, one by one. A path that no
                                // longer exists, or whose delete fails, is skipped without telling
                                // the user.
                                for (String path : selectedPaths) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        boolean delete = file.delete();
                                        if(delete){
                                            LogUtils.logInfo("图片删除，path:"+path);
                                        }
                                    }
                                }
                                // The selection is cleared on both the adapter and the field
                                // before the reload, so restoreSelection does not try to reapply
                                // paths whose files were just removed.
                                selectAllBox.setChecked(false);
                                adapter.selectAll(false);
                                AlbumActivity.this.selectedPaths.clear();
                                refreshSelectedCount();
                                loadAlbumGroups();
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }

                }).create().show();
            }
        });

        ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New photos go into a folder under rootPath named after today's date as
                // yyyy-MM-dd, the same pattern the date filter and the group sort depend on. The
                // folder is created here if it is missing.
                Calendar ca = Calendar.getInstance();
                String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(ca.getTime());
                String dirPath = rootPath + File.separator + currentDate;
                File file=new File(dirPath);
                if(!file.exists()){
                    file.mkdirs();
                }

                CameraLauncher.getInstance().openCamera(context, maxSelectCount, null, dirPath, null, new PathsCallback() {
                    @Override
                    public void onPathsSelected(List<String> paths) {
                        // When the camera returns, the current selection is copied from the
                        // adapter first, so the reload can restore it while adding the new
                        // pictures.
                        selectAllBox.setChecked(false);
                        selectedPaths.clear();
                        selectedPaths.addAll(adapter.getSelectedPaths());
                        loadAlbumGroups();
                    }
                });
            }
        });
        selectDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendar = Calendar.getInstance();

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                // The picker opens on today's date. Its OnDateSetListener does nothing, so the
                // buttons set below do all the work.
                final DatePickerDialog dialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme, dateSetListener, year, month, dayOfMonth);
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        selectDateText.setText("");
                        // Setting an empty date removes the filter, so the next load includes
                        // every date folder again.
                        selectedDate = "";
                        selectedPaths.clear();
                        selectedPaths.addAll(adapter.getSelectedPaths());
                        loadAlbumGroups();
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int which) {

                        // The date is read straight from the dialog's picker, and the outer dialog
                        // reference is used because the callback's own parameter is only a
                        // DialogInterface.
                        DatePicker datePicker = dialog.getDatePicker();
                        int type_int = datePicker.getYear();
                        int type_int_two = datePicker.getMonth();
                        int type_int3 = datePicker.getDayOfMonth();

                        Calendar ca = Calendar.getInstance();
                        ca.set(Calendar.YEAR, type_int);
                        ca.set(Calendar.MONTH, type_int_two);
                        ca.set(Calendar.DAY_OF_MONTH, type_int3);

                        // Two formats are used: the label shows the year, month and day in
                        // Chinese, while selectedDate uses yyyy-MM-dd so it can match folder names
                        // exactly.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

                        selectDateText.setText(sdf.format(ca.getTime()));

                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        selectedDate = sdf2.format(ca.getTime());

                        selectedPaths.clear();
                        selectedPaths.addAll(adapter.getSelectedPaths());

                        loadAlbumGroups();

                    }
                });
                dialog.show();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In browse mode with editing active, back leaves edit mode, clears the selection
                // and hides the bottom bar instead of closing the screen. In every other case it
                // finishes.
                if(mode==MODE_BROWSE) {
                    if (adapter != null && adapter.isEditable()) {
                        if (adapter == null) return;

                        adapter.selectAll(false);
                        adapter.setEditable(false);
                        bottomLayout.setVisibility(View.GONE);

                        selectedPaths.clear();
                        selectedPaths.addAll(adapter.getSelectedPaths());
                        refreshSelectedCount();
                        selectAllBox.setChecked(false);
                    } else {
                        finish();
                    }
                }else{
                    finish();
                }
            }

        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> selectedPaths = adapter.getSelectedPaths();
                //选择的图片张数超出最大限制
                if (maxSelectCount != NO_LIMIT && selectedPaths.size() > maxSelectCount) {
                    String msg = "选择的图片不能超过" + maxSelectCount + "张";
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The paths are copied into an ArrayList so they can be put into the result intent
                // under EXTRA_PHOTO_LIST.
                ArrayList<String> paths=new ArrayList<>();
                paths.addAll(selectedPaths);
                Intent data = new Intent();
                data.putExtra(EXTRA_PHOTO_LIST, paths);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Returning true consumes group clicks, so groups cannot be collapsed; every group is
        // expanded after each load.
        groupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //不可点击收缩和展开
                return true;
            }
        });
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar ca = Calendar.getInstance();
                String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(ca.getTime());
                String dirPath = rootPath + File.separator + currentDate;
                File file=new File(dirPath);
                if(!file.exists()){
                    file.mkdirs();
                }
                // Unlike the icon handler, this one passes rootPath and the date folder name as
                // separate arguments to openCamera. It still creates the date folder here first.
                CameraLauncher.getInstance().openCamera(AlbumActivity.this
                        ,maxSelectCount
                        ,rootPath,currentDate,"file",new PathsCallback() {
                            @Override
                            public void onPathsSelected(List<String> paths) {
                                selectedPaths.clear();
                                selectedPaths.addAll(adapter.getSelectedPaths());
                                loadAlbumGroups();
                            }
                        });
            }
        });
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        }
    };

    private void findViews() {
        ivTakePhoto = (ImageView) findViewById(R.id.hdcamera_album_iv_take_photo);
        ivBack = (ImageView) findViewById(R.id.hdcamera_iv_back_icon);
        deleteButton = (Button) findViewById(R.id.hdcamera_album_bt_delete);
        selectDateText = (TextView) findViewById(R.id.hdcamera_album_tv_select_date);
        backLayout = (LinearLayout) findViewById(R.id.hdcamera_album_ll_back);
        selectedNumText = (TextView) findViewById(R.id.hdcamera_album_tv_selected_num);
        confirmButton = (Button) findViewById(R.id.hdcamera_album_bt_confirm);
        selectAllBox = (CheckBox) findViewById(R.id.hdcamera_album_cb_select_all);
        bottomLayout = (RelativeLayout) findViewById(R.id.hdcamera_album_rl_bottom);
        groupList = (ExpandableListView) findViewById(R.id.hdcamera_album_elv_picture_groups);
        checkAllContainer = findViewById(R.id.v_check_all_container);
        tvTakePhoto = (TextView) findViewById(R.id.hdcamera_album_tv_take_photo);
    }

    /**
     * Only folders directly under rootPath are read as groups, and only plain files inside them
     * become pictures. Folders that are empty, hold only subfolders, or do not match the selected
     * date are left out.
     */
    private void loadAlbumGroups() {
        new Thread() {
            @Override
            public void run() {
                File rootFile = new File(rootPath);
                File[] files = rootFile.listFiles();
                final List<AlbumGroup> groups = new ArrayList<>();
                if (files != null && files.length > 0) {

                    for (File file : files) {
                        if (file.isDirectory()) {//是文件夹

                            String name = file.getName();
                            LogUtils.logInfo("文件夹: ------ " + name);
                            // With a filter set, every folder whose name is not exactly equal to
                            // selectedDate is skipped.
                            if (!TextUtils.isEmpty(selectedDate) && !selectedDate.equals(name)) {//有选择日期，但当前不是所选日期
                                continue;
                            }
                            File[] pictures = file.listFiles();
                            if (pictures == null || pictures.length ==0) {
                                continue;
                            }
                            AlbumGroup albumGroup = new AlbumGroup();
                            albumGroup.setName(file.getName());
                            // The group's picture list is created if it is missing and cleared if
                            // it already holds entries, so it contains only this scan's files.
                            List<AlbumDetail> pictures2 = albumGroup.getPictures();
                            if (pictures2 == null) {
                                pictures2 = new ArrayList<>(pictures.length);
                                albumGroup.setPictures(pictures2);
                            } else {
                                pictures2.clear();
                            }

                            for (File picture : pictures) {
                                if (picture.isFile()) {
                                    LogUtils.logInfo("图片： " + picture.getName());
                                    AlbumDetail albumDetail = new AlbumDetail();
                                    albumDetail.setFileName(picture.getName());
                                    albumDetail.setPath(picture.getAbsolutePath());
                                    pictures2.add(albumDetail);
                                }
                            }

                            if (pictures2.size() > 0) {//有图片
                                //排序
                                Collections.sort(pictures2,new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {

                                        AlbumDetail left = (AlbumDetail) o1;
                                        AlbumDetail right = (AlbumDetail) o2;
                                        // Pictures in a group are sorted by file name in
                                        // descending order, so the name that compares greatest
                                        // comes first.
                                        return right.getFileName().compareTo(left.getFileName());// 字典逆序
                                    }
                                });
                                //添加到组
                                groups.add(albumGroup);
                            }

                        }

                    }
                }

                //sort 倒排年 月 日最新时间的文件夹排在最前面
                Collections.sort(groups, new Comparator() {
                    @Override
                    public int compare(Object oleft, Object oright) {
                        AlbumGroup left= (AlbumGroup) oleft;
                        AlbumGroup right = (AlbumGroup) oright;
                        // Folder names follow yyyy-MM-dd, so descending string order puts later
                        // days first. A later day's name compares greater character by character.
                        return right.getName().compareTo(left.getName());//字典逆序
                    }
                });

                //回调到主线程
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first load creates and attaches the adapter. Later loads only swap
                        // its groups. Both paths then reapply the previous selection from
                        // selectedPaths.
                        if (adapter == null) {
                            adapter = new AlbumAdapter(context, groups, mode, maxSelectCount, adapterListener);
                            adapter.restoreSelection(selectedPaths);
                            groupList.setAdapter(adapter);
                        } else {
                            adapter.setGroups(groups);
                            adapter.restoreSelection(selectedPaths);
                        }

                        //展开组列表
                        for (int i = 0, count = groups.size(); i < count; i++) {
                            groupList.expandGroup(i);
                        }

                        // The selection is copied back from the adapter after restoring, so
                        // selectedPaths holds only what the adapter actually kept.
                        selectedPaths.clear();
                        selectedPaths.addAll(adapter.getSelectedPaths());


                        refreshSelectedCount();
                        selectAllBox.setChecked(isAllSelected());
                    }
                });

            }

        }.start();
    }

    /**
     * Compares the number of selected paths with the total number of pictures across all groups.
     * With no pictures and nothing selected it returns true, so the box shows as checked on an
     * empty album. The adapter must already exist.
     */
    private boolean isAllSelected() {
        int selectedCount = selectedPaths.size();
        int totalCount = 0;
        for (AlbumGroup group : adapter.getGroups()) {
            if (group.getPictures() != null) {
                totalCount += group.getPictures().size();
            }

        }

        return totalCount == selectedCount;
    }

    private AlbumAdapter.OnAlbumSelectListener adapterListener = new AlbumAdapter.OnAlbumSelectListener() {
        /*
          全选
         */
        @Override
        public void onSelectAll(boolean editable) {
            // editable reports whether the adapter is in edit mode. While editing, the bottom bar
            // is shown, and its confirm button appears only in select mode.
            if (editable) {//处于编辑模式
                bottomLayout.setVisibility(View.VISIBLE);
                if (mode == modeBrowse) {
                    confirmButton.setVisibility(View.GONE);
                } else if (mode == modeSelect) {
                    confirmButton.setVisibility(View.VISIBLE);
                }
            } else {//退出编辑模式
                bottomLayout.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
            }
            refreshSelectedCount();
        }

        @Override
        public void onPictureClick(String path) {
            // All paths are gathered in display order, group by group, so the detail page can page
            // through every picture starting at the tapped one.
            List<String> pics = new ArrayList<>();
            for (AlbumGroup group : adapter.getGroups()) {
                List<AlbumDetail> ps = group.getPictures();
                if (ps.size() > 0) {
                    for (AlbumDetail albumDetail : ps) {
                        pics.add(albumDetail.getPath());
                    }
                }
            }
            //找到当前位置
            int position = pics.indexOf(path);
            // indexOf returns -1 when the path is not found, and that case falls back to the first
            // picture.
            if(position < 0 || position >= pics.size()){
                position = 0;
            }

            //进入图片详情页面
            Intent intent = new Intent(context, PictureDetailActivity.class);
            intent.putExtra("paths", (ArrayList<String>) pics);
            intent.putExtra("current_index", position);
            intent.putExtra("mode", mode);
            // Request code 1 is matched in onActivityResult to refresh the list after the detail
            // page returns.
            startActivityForResult(intent, 1);

        }

        /**
         * 选择的个数改变
         */
        @Override
        public void onSelectionChanged() {
            selectedPaths.clear();
            selectedPaths.addAll(adapter.getSelectedPaths());

            refreshSelectedCount();
            selectAllBox.setChecked(isAllSelected());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (1 == requestCode && data != null) {
                // An "operate" value of 1 removes the returned path from the adapter's selection,
                // and 2 only redraws the list. Either way the field is resynced and the folders
                // are reloaded.
                int updateType = data.getIntExtra("operate", 0);
                if (updateType == 1) {
                    String path = data.getStringExtra("path");
                    if (adapter.getSelectedPaths().contains(path)) {
                        adapter.getSelectedPaths().remove(path);
                    }
                } else if (updateType == 2) {
                    adapter.notifyDataSetChanged();
                }
                selectedPaths.clear();
                selectedPaths.addAll(adapter.getSelectedPaths());
                loadAlbumGroups();

            }else if (2 == requestCode && data != null) {
                ArrayList<PhotoInterface> photoInterfaces = (ArrayList<PhotoInterface>) data.getSerializableExtra("RETURN_PHOTOS");
                // Each returned photo is logged and starts its own reload. An empty list starts no
                // reload.
                for(PhotoInterface photoInterface : photoInterfaces){
                    LogUtils.logInfoLong("连拍照片返回",photoInterface.getPhotoPath());
                    selectedPaths.clear();
                    selectedPaths.addAll(adapter.getSelectedPaths());
                    loadAlbumGroups();
                }
            }
        }
    }
}
