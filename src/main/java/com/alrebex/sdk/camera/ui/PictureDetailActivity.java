/*
 * Shows the photo paths passed in the intent in a ViewPager, opened at "current_index", and lets
 * the user delete or edit the photo on screen. pageListener keeps currentIndex in step with the
 * pager, and every action reads it. Deleting removes the file and finishes at once with operate 1.
 * Editing opens TuYaPhotoListActivity2 for that one photo; after a successful edit, going back
 * returns operate 2 with the last edited path.
 */
package com.alrebex.sdk.camera.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.model.PhotoBean;
import com.alrebex.sdk.camera.ui.adapter.PhotoPagerAdapter;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.widget.TipsDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PictureDetailActivity extends BaseHDCameraActivity implements View.OnClickListener {

    /**
     * Browse is the default mode and the only one that shows the delete button; any other mode
     * value hides it.
     */
    public static final int MODE_BROWSE = 1;
    public static final int MODE_EDIT = 2;
    public static final int REQUEST_EDIT = 3;
    public static final String PATH_KEY = "path";
    /**
     * Result extras: OPERATE_KEY is 1 for a deleted photo and 2 for an edited one, and PATH_KEY
     * carries the file path.
     */
    public static final String OPERATE_KEY = "operate";
    private int mode;
    private ArrayList<String> paths;
    private ViewPager photoPager;
    private PhotoPagerAdapter pagerAdapter;
    private int currentIndex = 0;
    private View deleteView;
    private boolean photoEdited = false;
    private String editedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdcamera_activity_picture_detail);
        // paths is used without a null check, so the caller has to supply the "paths" extra and a
        // current_index within its bounds.
        mode = getIntent().getIntExtra("mode", MODE_BROWSE);
        paths = getIntent().getStringArrayListExtra("paths");
        currentIndex = getIntent().getIntExtra("current_index", 0);
        initViews();
        initPager();
    }

    private void initPager() {
        if (mode == MODE_BROWSE) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }

        pagerAdapter = new PhotoPagerAdapter(context, paths);
        photoPager.setAdapter(pagerAdapter);
        photoPager.setCurrentItem(currentIndex);
        photoPager.addOnPageChangeListener(pageListener);
    }

    private void initViews() {
        photoPager = (ViewPager) findViewById(R.id.vp_photos);
        deleteView = findViewById(R.id.hdcamera_tv_delete);
        findViewById(R.id.hdcamera_iv_back).setOnClickListener(this);
        findViewById(R.id.hdcamera_tv_edit).setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hdcamera_iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.hdcamera_tv_edit) {
            openEditor();
        } else if (v.getId() == R.id.hdcamera_tv_delete) {
            showDeleteDialog();
        }
    }


    /**
     * Wraps the current path in a one-element PhotoBean list, which is why the editor's position
     * is 0. ROOTPATH is the path with its last two segments removed, and SUBPATH is today's date
     * formatted yyyy-MM-dd in the default locale. Example: "/sdcard/hd/album/a.jpg" gives tmp
     * "/sdcard/hd/album" and ROOTPATH "/sdcard/hd". The path needs at least two "/" separators,
     * otherwise substring receives -1 and throws.
     */
    private void openEditor() {
        String path = paths.get(currentIndex);
        ArrayList<PhotoBean> allInitPhotos = new ArrayList<>();
        PhotoBean initBean = new PhotoBean();
        initBean.setPhotoPath(path);
        allInitPhotos.add(initBean);
        Intent intent = new Intent(context, TuYaPhotoListActivity2.class);
        intent.putExtra("PASSEXISTPHOTOS", allInitPhotos);
        intent.putExtra("position", 0);
        intent.putExtra("isOnlyEdit", true);
        String tmp = path.substring(0, path.lastIndexOf("/"));
        String rootPath = tmp.substring(0, tmp.lastIndexOf("/"));
        Calendar now = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String fileName = simpleDateFormat.format(now.getTime());

        intent.putExtra("ROOTPATH", rootPath);
        intent.putExtra("SUBPATH", fileName);
        intent.putExtra("copyable", true);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * On confirm, the result is set and the activity finishes only when the file existed and
     * File.delete returned true; otherwise the dialog just closes and the photo stays in the
     * pager.
     */
    private void showDeleteDialog() {
        TipsDialog dialog = new TipsDialog.Builder(context)
                .setMessage("是否确认删除")
                .setMessageColor(ContextCompat.getColor(context, android.R.color.holo_red_light))
                .setCancelable(false)
                .setLeftVisible(true)
                .setLeftText("取消")
                .setLeftColor(ContextCompat.getColor(context, android.R.color.darker_gray))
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
                        String path = paths.get(currentIndex);
                        File file = new File(path);
                        if (file.exists()) {
                            if (file.delete()) {
                                LogUtils.logInfo("图片删除，path:" + path);
                                Intent intent = new Intent();
                                intent.putExtra(OPERATE_KEY, 1);
                                intent.putExtra(PATH_KEY, path);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * After a successful edit the current page is rebound so it shows the changed file, and its
     * path is kept for onBackPressed. A later edit overwrites editedPath, so only the last one is
     * reported.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_EDIT == requestCode) {
                pagerAdapter.bindPage(currentIndex);
                editedPath = paths.get(currentIndex);
                photoEdited = true;
            }
        }
    }

    /**
     * Without an edit no result is set, so the caller receives RESULT_CANCELED with no data.
     */
    @Override
    public void onBackPressed() {
        if (photoEdited) {
            // The path reported is the one of the photo that was last edited.
            String path = editedPath;
            Intent result = new Intent();
            result.putExtra(OPERATE_KEY, 2);
            result.putExtra(PATH_KEY, path);
            setResult(Activity.RESULT_OK, result);
            finish();
        } else {
            finish();
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
