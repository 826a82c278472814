/*
 * Shows and edits the check points recorded for one survey item and unit, each with up to three
 * photos, and saves them through the local managers. onCreate inflates the views, then a worker
 * thread reads the points, their photo records, the earliest check date and the field configs and
 * option lists. The UI thread then builds both adapters and only after that binds the listeners.
 * The point adapter's callbacks switch the photo grid to the chosen point's images and set
 * selectedIndex, which onActivityResult uses to attach returned photos. A save needs every point
 * to have at least one photo; it rewrites each point's photo records, saves the points, creates
 * the list header if none exists and records unit path history, and it runs from the save button,
 * the back arrow, the back key or the home key.
 */
package com.tormetor.roomacceptance.ui.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetor.roomacceptance.checkpoint.CheckPointCallback;
import com.tormetor.roomacceptance.ui.checkpoint.CheckPointAdapter2;
import com.tormetor.roomacceptance.ui.checkpoint.SurveyImageAdapter;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CommonConfigMgr;
import com.alrebex.roomacceptance.mgr.CommonOptionMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZLCheckUnitPathHistoryMgr;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.CommonConfig;
import com.alrebex.roomacceptance.model.CommonOption;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.model.ZLCheckUnitPathHistory;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.util.CameraUtil;
import com.alrebex.roomacceptance.util.CheckListUtils;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the add button and as the photo adapter's empty listener. The
 * fields filled in loadCheckPoints are written on a worker thread and first read on the UI thread,
 * inside the runOnUiThread block that follows that call.
 */
public class PadSurveyInfActivity extends HDBaseActivity implements View.OnClickListener, SurveyImageAdapter.OnEmptyListener {
    public Title title;
    private TextView orgView;
    private TextView unitPathView;
    private TextView constructionView;
    private TextView checkStandardView;
    private TextView checkMethodView;
    private TextView gradeMethodView;
    private GridViewChild imageGrid;
    private ImageView roomNumTipsImg;
    private ImageView checkPartTipsImg;
    private ImageView checkResultTipsImg;
    private ImageView addButton;
    private ImageView saveButton;

    private SurveyImageAdapter imageGridAdapter;
    /**
     * Image list of the point whose photos the grid is showing. The callbacks set it to
     * checkPoint.getImags(), and onActivityResult appends captured photos to it before storing it
     * back on the selected point.
     */
    private List<ImageInfo> imageInfos;
    private List<QualityCheckAccessory> accessoryList;

    /**
     * Stays null until loadCheckPoints runs. The listeners that read it are bound only after
     * loading, and onBackPressed checks for null because the back key can arrive earlier.
     */
    private List<OneProjectUnitCheckPointsList> checkPoints;
    private CheckPointAdapter2 checkPointAdapter;
    /**
     * Each is set in loadCheckPoints from the config whose field name matches, and each may stay
     * null. When one is null, its tip icon gets no listener and new points get an empty string for
     * that field.
     */
    private CommonConfig roomNumConfig, partConfig, resultConfig;

    private Project project;
    private SurveyBean surveyBean;
    private CustomDialog customDialog;

    private File photoFile;
    /**
     * Earliest check date among the loaded points, in yyyy-MM-dd form, or today when no date can
     * be read. It is shown in orgView, passed to the point adapter as the survey key, and stamped
     * on each new point.
     */
    private String checkDate;
    /**
     * Concatenation of the subject class, project classification and check project codes, built in
     * loadData and handed to the point adapter. The empty value set in the constructor is replaced
     * before any use.
     */
    private String checkCode;
    private boolean needsInit = true;
    /**
     * Index in checkPoints of the point whose photos are being captured. onActivityResult writes
     * returned photos to checkPoints.get(selectedIndex), so this must be set before the camera
     * opens, which onCheckPointDelete does.
     */
    private int selectedIndex = -1;

    /**
     * Set to true when loadCheckPoints finds any stored photo record, and back to false after
     * saveAndNavigate finishes saving.
     */
    public boolean imagesChanged = false;

    /**
     * Targets for saveAndNavigate: modeFirst finishes the screen after saving and modeSecond stays
     * on it. modeSecond is also the camera request code. As final fields with constant
     * initializers, these are compile-time constants, which is what lets onActivityResult use them
     * as case labels.
     */
    private final int modeFirst = 1, modeSecond = 2;
    /**
     * Request codes whose results carry a row index and an option string. A result with 8000 sets
     * that point's check position, and a result with 9000 sets its check result.
     */
    private final int requestPhotoCode = 8000;
    private final int requestOptionCode = 9000;

    /**
     * Option lists handed to the point adapter, each entry starting with select "0". hdOptions is
     * filled from the position config's multikey, and the qualified and unqualified lists from the
     * result config's two keys.
     */
    private ArrayList<BaseCommonInfo> hdOptions = new ArrayList<>();
    private ArrayList<BaseCommonInfo> extraOptions = new ArrayList<>();
    private ArrayList<BaseCommonInfo> unqualifiedOptions = new ArrayList<>();
    private ArrayList<BaseCommonInfo> qualifiedOptions = new ArrayList<>();

    /**
     * Starts with an empty image list, so the first grid adapter and the photo count sent to the
     * camera have a list before any point is chosen.
     */
    public PadSurveyInfActivity() {
        imageInfos = new ArrayList<>();
        checkCode = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before loadData runs, because its UI-thread block writes into them.
        initViews();
        loadData();
    }

    private void initViews() {
        setContentView(R.layout.pad_activity_surveyinfo);
        // Listens for the system-dialog close broadcast so that a home key press can trigger a
        // save. onDestroy unregisters this same receiver, so the two calls must stay paired.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        title = (Title) findView(android.support.v4.R.id.title);
        title.setIvMenuVisibility(View.GONE);
        title.setIvSyncVisibility(View.GONE);
        title.setTvCompleteVisibility(View.GONE);
        title.setTvUpdateVisibility(View.GONE);
        title.setmTvReferVisibility(View.GONE);
        title.setIvUploadVisibility(View.GONE);
        // The empty text view becomes the "clear all" control and the top clear view acts as a
        // back button; both are wired in bindListeners.
        title.setTvEmptyVisibility(View.VISIBLE);
        title.setmTvTopClearVisibility(View.VISIBLE);
        title.setmTvTopClearText("返回");
        title.setmTvTopClearBackground(R.drawable.white_corner_bg);
        title.setmTvEmptyBackground(R.drawable.white_corner_bg);
        orgView = (TextView) findViewById(R.id.tv_select_org);
        unitPathView = (TextView) findViewById(R.id.tv_unitPath);
        constructionView = (TextView) findViewById(R.id.tv_construction);
        pointListView = (ListView) findView(R.id.ll_childs);
        checkStandardView = (TextView) findView(R.id.tv_check_standard);
        checkMethodView = (TextView) findView(R.id.tv_check_method);
        gradeMethodView = (TextView) findView(R.id.tv_grade_method);
        imageGrid = (GridViewChild) findView(R.id.gv_images);

        roomNumTipsImg = (ImageView) findView(R.id.room_numTipsImg);
        checkPartTipsImg = (ImageView) findView(R.id.check_partTipsImg);
        checkResultTipsImg = (ImageView) findView(R.id.check_resultTipsImg);

        addButton = (ImageView) findView(R.id.iv_add);
        saveButton = (ImageView) findView(R.id.iv_save);
    }

    private void loadData() {
        // Both extras are required. surveyBean is dereferenced on the next line, and project is
        // read when the camera opens and when unit path history is saved.
        project = (Project) getIntent().getSerializableExtra("project");
        surveyBean = (SurveyBean) getIntent().getSerializableExtra("surveyBean");
        checkCode = surveyBean.getSubjectClassCode() + surveyBean.getProjectClassifCode() + surveyBean.getCheckProjectCode();
        // The loading dialog stays up until the UI-thread block below has built both adapters.
        final MyDialog loadingDialog = MyDialog.showLoading(this, "加载数据中", true, null);
        // Database reads run off the main thread. Every view update goes through runOnUiThread,
        // because Android views may only be touched on the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                loadCheckPoints();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String projectName = surveyBean.getProjectDese();
                        String subjectDesc = surveyBean.getSubjectClassDese();
                        String classifDesc = surveyBean.getProjectClassifDese();
                        String checkProjectDesc = surveyBean.getCheckProjectDese();
                        title.setTitle(projectName + "(" + subjectDesc + "/" + classifDesc + "/" + checkProjectDesc + ")");
                        unitPathView.setText(surveyBean.getUnitPath());
                        orgView.setText(checkDate);
                        // The construction extra is optional; when it is absent the view keeps its
                        // layout text.
                        String construction = getIntent().getStringExtra("construction");
                        if (construction != null) {
                            constructionView.setText(construction);
                        }
                        checkStandardView.setText(surveyBean.getCheck_standard());
                        checkMethodView.setText(surveyBean.getCheck_method());
                        gradeMethodView.setText(surveyBean.getRade_method());

                        // Built only here, after loadCheckPoints has filled checkPoints, the three
                        // configs and the option lists this adapter receives.
                        checkPointAdapter = new CheckPointAdapter2(
                                checkPoints,
                                PadSurveyInfActivity.this,
                                roomNumConfig,
                                partConfig,
                                resultConfig,
                                hdOptions,
                                unqualifiedOptions,
                                qualifiedOptions,
                                checkCode);
                        checkPointAdapter.setSurvey(surveyBean);
                        checkPointAdapter.setSurveyKey(checkDate);
                        pointListView.setAdapter(checkPointAdapter);
                        // The first grid shows the constructor's empty list until a point is
                        // chosen through the adapter callbacks.
                        imageGridAdapter = new SurveyImageAdapter(PadSurveyInfActivity.this, imageInfos, true);
                        imageGridAdapter.setEmptyListener(PadSurveyInfActivity.this);
                        imageGridAdapter.setNamePrefix(surveyBean.getCheckProjectDese());
                        imageGrid.setAdapter(imageGridAdapter);
                        loadingDialog.dismiss();
                        // Listeners are bound last because they call into checkPointAdapter and
                        // checkPoints, which exist only from this point. Until then the buttons
                        // have no handlers.
                        bindListeners();
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindListeners() {
        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveAndNavigate(modeSecond);
                    }
                }
        );
        title.setIvBackOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no points there is nothing to validate or save, so the arrow simply
                        // closes. Otherwise the save runs, and the screen finishes only if every
                        // point has a photo.
                        if (checkPoints.size() > 0) {
                            saveAndNavigate(modeFirst);
                        } else {
                            finish();
                        }
                    }
                }
        );
        addButton.setOnClickListener(this);
        title.setTvEmptyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearConfirmDialog();
            }
        });

        title.setmTvTopClearOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        checkPointAdapter.setCheckPointListener(
                new CheckPointCallback() {
                    @Override
                    public void onCheckPointClick(final OneProjectUnitCheckPointsList checkPoint, final int position) {
                        confirmDeletePoint(checkPoint, position);
                    }

                    @Override
                    public void onCheckPointEdit(OneProjectUnitCheckPointsList checkPoint, int position) {
                        // Marks only the edited point as selected so the adapter highlights a
                        // single row. It then points the photo grid at that point's images.
                        for (OneProjectUnitCheckPointsList item : checkPoints) {
                            if (item.equals(checkPoint)) {
                                item.setSelect(true);
                            } else {
                                item.setSelect(false);
                            }
                        }
                        checkPointAdapter.notifyDataSetChanged();
                        selectedIndex = position;
                        imageInfos = checkPoint.getImags();
                        // A new adapter is built each time instead of updating the old one. This
                        // one also receives the problem code, survey and project, which the first
                        // grid adapter built in loadData does not get.
                        imageGridAdapter = new SurveyImageAdapter(PadSurveyInfActivity.this, imageInfos, true);
                        imageGridAdapter.setEmptyListener(PadSurveyInfActivity.this);
                        imageGridAdapter.setNamePrefix(surveyBean.getCheckProjectDese());
                        imageGridAdapter.setProblemCode(checkPoint.getProblemcode());
                        imageGridAdapter.setSurveyBean(surveyBean);
                        imageGridAdapter.setProject(project);
                        imageGrid.setAdapter(imageGridAdapter);
                    }

                    @Override
                    public void onCheckPointChecked(OneProjectUnitCheckPointsList checkPoint, int position, boolean checked) {
                        // Selection flags change only when checked is true. Unchecking still moves
                        // selectedIndex and the grid to that point.
                        if (checked) {
                            for (OneProjectUnitCheckPointsList item : checkPoints) {
                                if (item.equals(checkPoint)) {
                                    item.setSelect(true);
                                } else {
                                    item.setSelect(false);
                                }
                            }
                            checkPointAdapter.notifyDataSetChanged();
                        }
                        selectedIndex = position;
                        imageInfos = checkPoint.getImags();
                        imageGridAdapter = new SurveyImageAdapter(PadSurveyInfActivity.this, imageInfos, true);
                        imageGridAdapter.setEmptyListener(PadSurveyInfActivity.this);
                        imageGridAdapter.setNamePrefix(surveyBean.getCheckProjectDese());
                        imageGridAdapter.setProblemCode(checkPoint.getProblemcode());
                        imageGridAdapter.setSurveyBean(surveyBean);
                        imageGridAdapter.setProject(project);
                        imageGrid.setAdapter(imageGridAdapter);
                    }

                    @Override
                    public void onCheckPointDelete(OneProjectUnitCheckPointsList checkPoint, int position) {
                        // Records the point before the camera launches so that onActivityResult
                        // knows where to append. The cap of three here matches the
                        // maxTakePhotoCount sent to the camera screen.
                        selectedIndex = position;
                        imageInfos = checkPoint.getImags();
                        if (checkPoint.getImags().size() < 3) {
                            startPhotoCapture();
                        } else {
                            ToastUtils.showToast(PadSurveyInfActivity.this, "限制拍摄3张照片", Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onReset() {
                        // After a reset the last point is highlighted, while the grid gets a fresh
                        // empty list rather than that point's images.
                        selectLastPoint();
                        imageGridAdapter = new SurveyImageAdapter(PadSurveyInfActivity.this, new ArrayList<ImageInfo>(), true);
                        imageGrid.setAdapter(imageGridAdapter);
                    }
                }
        );
        // The number passed picks the dialog title inside bindTipDialog.
        bindTipDialog(roomNumConfig, roomNumTipsImg, 1);
        bindTipDialog(partConfig, checkPartTipsImg, 2);
        bindTipDialog(resultConfig, checkResultTipsImg, 3);
    }

    /**
     * Makes the tip icon visible and clickable only when the config has a non-empty input prompt;
     * otherwise the icon keeps its layout visibility. Any type other than 2 or 3 keeps the
     * room-number title.
     */
    private void bindTipDialog(final CommonConfig config, ImageView tipsImg, final int type) {
        if (config != null && !StringUtils.isEmpty(config.getInputprompt())) {
            tipsImg.setVisibility(View.VISIBLE);
            tipsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = "楼层/房号提示语";
                    switch (type) {
                        case 1:
                            title = "楼层/房号提示语";
                            break;
                        case 2:
                            title = "检查点部位提示语";
                            break;
                        case 3:
                            title = "实测数据/检查结果提示语";
                            break;
                    }
                    CustomDialogHelper.showMessageDialog(mContext, title, config.getInputprompt());
                }
            });
        }
    }

    /**
     * The point is deleted only after confirmation. The negative button dismisses through the
     * customDialog field, which each confirm dialog here overwrites with the newest dialog.
     */
    private void confirmDeletePoint(final OneProjectUnitCheckPointsList checkPoint, final int position) {
        CustomDialog.Builder ab = new CustomDialog.Builder(this);
        ab.setMessage("是否删除这条数据?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePoint(checkPoint, position);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (customDialog != null) {
                    customDialog.dismiss();
                }
            }
        });
        ab.setTitleVisibility(View.GONE);
        ab.setContentVisibility(View.GONE);
        customDialog = ab.build();
        customDialog.show();
    }

    private void showClearConfirmDialog() {
        CustomDialog.Builder ab = new CustomDialog.Builder(this);
        ab.setMessage("是否清空当所有内容?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearAllData();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (customDialog != null) {
                    customDialog.dismiss();
                }
            }
        });
        ab.setTitleVisibility(View.GONE);
        ab.setContentVisibility(View.GONE);
        customDialog = ab.build();
        customDialog.show();
    }

    /**
     * Removes the point from storage and from the list. If it was the highlighted one, selection
     * moves to the previous point: deleting position 2 selects the item now at 1. Deleting
     * position 0 leaves nothing selected and shows an empty grid.
     */
    private void deletePoint(OneProjectUnitCheckPointsList checkPoint, int position) {
        boolean isSelected = checkPoint.isSelect();
        OneProjectUnitCheckPointsListMgr mgr = new OneProjectUnitCheckPointsListMgr(mContext);
        mgr.deleteCheckPoint(checkPoint);
        checkPoints.remove(checkPoint);
        if (isSelected) {
            // 删除的是选中项时，改为选中它的前一项
            if (position > 0) {
                selectedIndex = position - 1;
                for (OneProjectUnitCheckPointsList item : checkPoints) {
                    item.setSelect(false);
                }
                // After the removal, index position - 1 still holds the point that came just
                // before the deleted one, so no other index adjustment is needed.
                checkPoints.get(selectedIndex).setSelect(true);
                checkPoint = checkPoints.get(selectedIndex);
                imageInfos = checkPoint.getImags();
                imageGridAdapter = new SurveyImageAdapter(PadSurveyInfActivity.this, imageInfos, true);
                imageGridAdapter.setEmptyListener(PadSurveyInfActivity.this);
                imageGridAdapter.setNamePrefix(surveyBean.getCheckProjectDese());
                imageGridAdapter.setProblemCode(checkPoint.getProblemcode());
                imageGridAdapter.setSurveyBean(surveyBean);
                imageGridAdapter.setProject(project);
            } else {
                selectedIndex = 0;
                imageInfos.clear();
                imageGridAdapter = new SurveyImageAdapter(PadSurveyInfActivity.this, imageInfos, true);
            }
            imageGrid.setAdapter(imageGridAdapter);
        }
        checkPointAdapter.notifyDataSetChanged();

        // 检查点列表为空时，删除本地的检查数据
        if (checkPoints.size() == 0) {
            CheckListUtils.deleteUnitCheckLists(mContext, surveyBean.getCheckProjectCode(), surveyBean.getUnitCode());
        }
    }

    /**
     * Deletes each point from storage on a worker thread. Then, on the UI thread, it removes the
     * unit's check list for this check project and empties the in-memory list and the grid.
     */
    private void clearAllData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (OneProjectUnitCheckPointsList item : checkPoints) {
                    OneProjectUnitCheckPointsListMgr mgr = new OneProjectUnitCheckPointsListMgr(mContext);
                    mgr.deleteCheckPoint(item);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CheckListUtils.deleteUnitCheckLists(mContext, surveyBean.getCheckProjectCode(), surveyBean.getUnitCode());

                        checkPoints.clear();
                        checkPointAdapter.notifyDataSetChanged();
                        imageInfos.clear();
                        imageGridAdapter = new SurveyImageAdapter(PadSurveyInfActivity.this, imageInfos, true);
                        imageGridAdapter.setEmptyListener(PadSurveyInfActivity.this);
                        imageGridAdapter.setNamePrefix(surveyBean.getCheckProjectDese());
                        imageGrid.setAdapter(imageGridAdapter);
                    }
                });

            }
        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews.
        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    public void onClick(View v) {
        // Only the add button is registered with this listener.
        int viewId = v.getId();
        if (viewId == R.id.iv_add) {
            // The new point lives only in memory, with a null plan task code, until a save path
            // calls saveAll.
            OneProjectUnitCheckPointsList noticeData =
                    createCheckPoint(
                            surveyBean,
                            checkDate,
                            roomNumConfig,
                            partConfig,
                            resultConfig,
                            mContext,
                            null);
            checkPoints.add(noticeData);
            checkPointAdapter.notifyDataSetChanged();
            selectLastPoint();
            // The grid gets an empty list here, not the new point's own image list. The point's
            // photos appear once it is chosen through the adapter callbacks.
            imageGridAdapter = new SurveyImageAdapter(PadSurveyInfActivity.this, new ArrayList<ImageInfo>(), true);
            imageGrid.setAdapter(imageGridAdapter);
        }
    }

    private ListView pointListView;

    private void selectLastPoint() {
        // 选中最后一个条目
        for (int i = 0; i < checkPoints.size(); i++) {
            OneProjectUnitCheckPointsList item = checkPoints.get(i);
            if (i == checkPoints.size() - 1) {
                item.setSelect(true);
            } else {
                item.setSelect(false);
            }
        }
        // The scroll is posted so that it runs after the pending layout pass, which includes the
        // row just added.
        pointListView.post(new Runnable() {
            @Override
            public void run() {
                pointListView.setSelection(checkPoints.size() - 1);
            }
        });
        checkPointAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the worker thread started in loadData. For each point it turns the photo records
     * matching its problem code into ImageInfo objects and tracks the earliest check date. It then
     * loads the three field configs and their option lists.
     */
    private void loadCheckPoints() {
        OneProjectUnitCheckPointsListMgr mgr2 = new OneProjectUnitCheckPointsListMgr(this);
        checkPoints = mgr2.getCheckDetailByType(surveyBean.getCheckProjectCode(), surveyBean.getUnitCode());
        Date date = null;
        Date date2 = null;

        for (int i = 0; i < checkPoints.size(); i++) {
            OneProjectUnitCheckPointsList checkpoint = checkPoints.get(i);
            QualityCheckAccessoryMgr accessoryMgr = new QualityCheckAccessoryMgr(this);
            // The accessoryList field is overwritten for each point; only the local infos list is
            // kept, on that point.
            accessoryList = accessoryMgr.listByKeys("problemcode", checkpoint.getProblemcode());
            // 查询并写入图片
            List<ImageInfo> infos = new ArrayList<>();
            for (QualityCheckAccessory item : accessoryList) {
                imagesChanged = true;
                ImageInfo info = new ImageInfo();
                info.setImageId(item.getExt_obj_key());
                info.setPath(item.getLocalPath());
                info.setDesc(item.getAccessoryDesc());
                infos.add(info);
            }
            checkpoint.setImags(infos);

            // ext3 holds the point's date text; a missing or unreadable value counts as today.
            String dateString = checkpoint.getExt3();
            date2 = DateUtils.parseDate(dateString, "yyyy-MM-dd");
            if (date2 == null) {
                date2 = DateUtils.parseDate(DateUtils3.formatNow("yyyy-MM-dd"), "yyyy-MM-dd");
            }

            // This pairwise scan keeps the earliest date seen in date. Example with points dated
            // day 5, day 3 and day 4: i=0 gives date2=day 5; j=1 finds day 5 after day 3, so date
            // becomes day 3; j=2 compares day 3 with day 4 and keeps day 3. The i=1 pass also
            // keeps day 3, so checkDate is day 3.
            for (int j = i + 1; j < checkPoints.size(); j++) {
                OneProjectUnitCheckPointsList item = checkPoints.get(j);
                Date date3 = DateUtils.parseDate(item.getExt3(), "yyyy-MM-dd");
                if (date3 == null) {
                    // A later point with an unreadable date is compared against the current
                    // moment, not today's midnight.
                    date3 = new Date();
                }
                Date current = (date != null && date.before(date2)) ? date : date2;
                int compare = current.compareTo(date3);
                if (compare < 0) {
                    date = current;
                } else if (compare > 0) {
                    date = DateUtils.parseDate(item.getExt3(), "yyyy-MM-dd");
                } else {
                    date = current;
                }
            }
        }

        // With one point the inner loop never runs, so date stays null and that point's own date2
        // is used. With no points, date2 is also null and today is used.
        if (date == null) {
            if (date2 != null) {
                date = date2;
            } else {
                date = DateUtils.parseDate(DateUtils3.formatNow("yyyy-MM-dd"), "yyyy-MM-dd");
            }
        }
        // The same yyyy-MM-dd pattern as the parsing, so checkDate keeps that form.
        DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        checkDate = dateFormat2.format(date);
        Logger.debugWithTag("J", checkDate);

        CommonOptionMgr optionMgr = new CommonOptionMgr(this);
        CommonConfigMgr mgr = new CommonConfigMgr(this);
        // Configs are looked up by the survey's three classification codes. When several configs
        // share a field name, the last one in the list wins.
        List<CommonConfig> configs = mgr.listByKeyValues(
                "zdlid", surveyBean.getSubjectClassCode(), "zzlid", surveyBean.getProjectClassifCode(), "zxlid", surveyBean.getCheckProjectCode());
        for (CommonConfig item : configs) {
            if (item.getFieldname().equals("ZHU")) {
                roomNumConfig = item;
            } else if (item.getFieldname().equals("ZJCDBW")) {
                partConfig = item;
            } else if (item.getFieldname().equals("ZJCJG")) {
                resultConfig = item;
            }
        }

        // 加载部位key的对应option
        if (partConfig != null && partConfig.getMultikey() != null) {
            List<CommonOption> partOptions = optionMgr.listByKeyValues("forgkey", partConfig.getMultikey());
            if (partOptions != null) {
                for (CommonOption item : partOptions) {
                    BaseCommonInfo info = new BaseCommonInfo();
                    info.setCommontent(item.getOptionValue());
                    info.setSelect("0");
                    hdOptions.add(info);
                }
            }
        }

        if (resultConfig != null && resultConfig.getMultiqualifiedkey() != null) {
            List<CommonOption> qualifiedOptionList = optionMgr.listByKeyValues("forgkey", resultConfig.getMultiqualifiedkey());
            if (qualifiedOptionList != null) {
                for (CommonOption item : qualifiedOptionList) {
                    BaseCommonInfo info = new BaseCommonInfo();
                    info.setCommontent(item.getOptionValue());
                    info.setSelect("0");
                    qualifiedOptions.add(info);
                }
            }
        }
        if (resultConfig != null && resultConfig.getMultiunqualifiedkey() != null) {
            List<CommonOption> unqualifiedOptionList = optionMgr.listByKeyValues("forgkey", resultConfig.getMultiunqualifiedkey());
            if (unqualifiedOptionList != null) {
                for (CommonOption item : unqualifiedOptionList) {
                    BaseCommonInfo info = new BaseCommonInfo();
                    info.setCommontent(item.getOptionValue());
                    info.setSelect("0");
                    unqualifiedOptions.add(info);
                }
            }
        }
    }

    /**
     * requestPermissions on the activity exists from API level 23, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startPhotoCapture() {
        // Opens the camera when the permission is already held; otherwise it requests CAMERA with
        // request code 1.
        if (PermissionUtil.checkCameraPermission()) {
            openCameraActivity();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Builds the naming parameters from the survey and project, resolves the image sub-directory
     * and starts the camera with modeSecond as the request code. maxTakePhotoCount and
     * outsideExistPhotoCount give the camera the cap of three and the current count from
     * imageInfos, so imageInfos must already be the selected point's list.
     */
    public void openCameraActivity() {
        ImageNamedUtil.PhotoParams pic = new ImageNamedUtil.PhotoParams();
        String today = DateUtils3.toDateString(new Date());
        pic.setCheckDate(today);
        pic.setProjectdesc(surveyBean.getProjectDese());
        pic.setProjectCode(surveyBean.getProjectCode());
        pic.setUnitName(project.getUnitName());
        pic.setUnitcode(project.getUnitCode());
        pic.setBeanName(project.getBeansName());
        pic.setBeancode(project.getBeansCode());
        pic.setProjectclassifydesc(surveyBean.getProjectClassifDese());
        pic.setProjectclassifycode(surveyBean.getProjectClassifCode());
        pic.setCheckProjectdesc(surveyBean.getCheckProjectDese());
        pic.setCheckProjectcode(surveyBean.getCheckProjectCode());
        String imageDir = ImageNamedUtil.resolveImagePath("ZLJC", pic, false);
        Intent intent = new Intent(mContext, CameraActivity.class);
        // 限制拍摄3张照片
        intent.putExtra("maxTakePhotoCount",3);
        intent.putExtra("tisString", "点击底部图片，进入编辑");
        intent.putExtra("rootPath", C.StoragePaths.IMG_DIR);
        intent.putExtra("subPath", imageDir);
        intent.putExtra("clone_object", new QmCheckPhoto());
        intent.putExtra("outsideExistPhotoCount",imageInfos.size());
        intent.putExtra("photoNamePrefix",new StringBuffer()
                                                    .append(surveyBean.getProjectClassifDese())
                                                    .append("_")
                                                    .append(surveyBean.getCheckProjectDese())
                                                    .append("_").toString());
        ((Activity) mContext).startActivityForResult(intent, modeSecond);
    }

    private void takePhotoToFile() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            imagesChanged = false;
            ImageNamedUtil.PhotoParams pic = new ImageNamedUtil.PhotoParams();
            String today = DateUtils3.toDateString(new Date());
            pic.setCheckDate(today);
            pic.setProjectdesc(surveyBean.getProjectDese());
            pic.setProjectCode(surveyBean.getProjectCode());
            pic.setUnitName(project.getUnitName());
            pic.setUnitcode(project.getUnitCode());
            pic.setBeanName(project.getBeansName());
            pic.setBeancode(project.getBeansCode());
            pic.setProjectclassifydesc(surveyBean.getProjectClassifDese());
            pic.setProjectclassifycode(surveyBean.getProjectClassifCode());
            pic.setCheckProjectdesc(surveyBean.getCheckProjectDese());
            pic.setCheckProjectcode(surveyBean.getCheckProjectCode());
            String path = ImageNamedUtil.generateImagePath("ZLJC", pic);
            photoFile = new File(path);
            File parentFolder = photoFile.getParentFile();
            if (!parentFolder.exists()) {
                parentFolder.mkdirs();
            }
            CameraUtil.startImageCapture(mContext, path, 1);
        } else {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case modeSecond:
                    if (data == null) {
                        return;
                    }
                    // Each returned photo becomes an ImageInfo holding only a path. saveAll
                    // therefore stores it without an object key or description.
                    List<QmCheckPhoto> extra = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
                    if (!ListUtils.isListEmpty(extra)) {
                        for (QmCheckPhoto item : extra) {
                            ImageInfo info = new ImageInfo();
                            info.setPath(item.getImgpath());
                            imageInfos.add(info);
                            checkPoints.get(selectedIndex).setImags(imageInfos);
                        }
                        imageGridAdapter = new SurveyImageAdapter(PadSurveyInfActivity.this, imageInfos, true);
                        imageGridAdapter.setEmptyListener(PadSurveyInfActivity.this);
                        imageGridAdapter.setNamePrefix(surveyBean.getCheckProjectDese());
                        imageGrid.setAdapter(imageGridAdapter);

                        checkPointAdapter.notifyDataSetChanged();
                    }
                    break;
                case requestPhotoCode: {
                    if (data == null) {
                        return;
                    }
                    // These results carry the row index and the chosen option text; a null text
                    // leaves the point unchanged.
                    int position = data.getIntExtra("selectIndex", -1);
                    String qmCommonOptionInfo = data.getStringExtra("qmCommonOptionInfo");
                    if (qmCommonOptionInfo != null) {
                        checkPoints.get(position).setCheck_position(qmCommonOptionInfo);
                        checkPointAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case requestOptionCode: {
                    if (data == null) {
                        return;
                    }
                    int position = data.getIntExtra("selectIndex", -1);
                    String qmCommonOptionInfo = data.getStringExtra("qmCommonOptionInfo");
                    if (qmCommonOptionInfo != null) {
                        checkPoints.get(position).setCheck_result(qmCommonOptionInfo);
                        checkPointAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves only when every point has at least one photo. The loop stops at the first
        // point without photos, names its 1-based row, and count then falls short of the size.
        // With three points where the second has none, count ends at 1 and the screen stays open.
        // This save runs on the UI thread, unlike saveAndNavigate.
        boolean canExit = true;
        if (checkPoints != null && checkPoints.size() != 0) {
            int count = 0;
            for (int i = 0; i < checkPoints.size(); i++) {
                OneProjectUnitCheckPointsList point = checkPoints.get(i);
                if (point.getImags().size() == 0) {
                    CustomDialogHelper.showMessageDialog(this, "温馨提示", "第" + (i + 1) + "条数据没添加图片");
                    break;
                }
                count++;
            }
            if (count != checkPoints.size()) {
                canExit = false;
            }
        }
        if (canExit) {
            if (checkPoints != null && checkPoints.size() > 0) {
                saveAll();
                ToastUtils.showToast(this, "保存成功！", Toast.LENGTH_SHORT);
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Returns true only when the list is non-empty and every point has a photo. Otherwise it shows
     * one dialog, naming either the first row without photos or asking for data. Unlike
     * onBackPressed, an empty list fails here.
     */
    private boolean validateImages() {
        boolean canExit = false;
        if (checkPoints != null && checkPoints.size() != 0) {
            for (int i = 0; i < checkPoints.size(); i++) {
                OneProjectUnitCheckPointsList point = checkPoints.get(i);
                if (point.getImags().size() == 0) {
                    CustomDialogHelper.showMessageDialog(this, "温馨提示", "第" + (i + 1) + "条数据没添加图片");
                    return canExit;
                }
            }
            canExit = true;
        } else {
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请添加数据");
            canExit = false;
        }
        return canExit;
    }

    /**
     * Validates on the UI thread, then saves on a worker thread. The toast, and for modeFirst the
     * finish, run back on the UI thread after saveAll returns.
     */
    private void saveAndNavigate(final int target) {
        boolean canExit = validateImages();
        if (canExit) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    saveAll();
                    imagesChanged = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (target == PadSurveyInfActivity.this.modeFirst) {
                                finish();
                            }
                            ToastUtils.showToast(PadSurveyInfActivity.this, "保存成功！", Toast.LENGTH_SHORT);
                        }
                    });
                }
            };
            thread.start();
        }
    }

    /**
     * Needs a non-empty checkPoints, since it reads the first point; each caller checks that
     * first. For every point it deletes the stored photo records with that problem code and writes
     * one record per current image, so removed photos disappear from storage too. Then it saves
     * the point, and finally the list header and the unit path history.
     */
    private void saveAll() {
        OneProjectUnitCheckPointsListMgr dbMgr = new OneProjectUnitCheckPointsListMgr(this);
        for (OneProjectUnitCheckPointsList item : checkPoints) {
            QualityCheckAccessoryMgr accessoryMgr = new QualityCheckAccessoryMgr(this);
            accessoryMgr.deleteByProblemCode(item.getProblemcode());
            for (ImageInfo accessory : item.getImags()) {
                String path = accessory.getPath();
                QualityCheckAccessory acc = new QualityCheckAccessory();
                acc.setAccessoryDesc(accessory.getDesc());
                if (!TextUtils.isEmpty(path)) {
                    // The stored name is the last path segment: "x/y/b.jpg" gives "b.jpg". With no
                    // slash, lastIndexOf returns -1 and the whole path is kept.
                    acc.setAccessoryName(path.substring(path.lastIndexOf("/") + 1));
                }
                acc.setProblemcode(item.getProblemcode());
                acc.setUserid(UserSession.getUserId(this));
                acc.setLocalPath(path);
                acc.setProjectcode(surveyBean.getProjectCode());
                acc.setBancode(surveyBean.getUnitCode());
                String imgid = accessory.getImageId();
                // The object key is copied only when the image carries an id, which records loaded
                // in loadCheckPoints do.
                if (!TextUtils.isEmpty(imgid)) {
                    acc.setExt_obj_key(imgid);
                }
                accessoryMgr.save(acc);
            }
            dbMgr.save(item);
        }
        this.saveCheckList(checkPoints.get(0).getRemarks(), checkPoints.get(0).getPlantaskcode());
        saveUnitPathHistory();
    }

    /**
     * Writes a list header only when none exists for this check project and unit; an existing
     * header is left untouched. A new header starts with score "0" and status "Y". The remarks
     * finally stored are surveyBean.getExt3(), because that setter runs after the one that takes
     * the remarks argument.
     */
    private void saveCheckList(String remarks, String taskCode) {
        OneProjectUnitCheckListMgr checkListDao = new OneProjectUnitCheckListMgr(mContext);
        OneProjectUnitCheckList listHead = checkListDao.getFirstCheckHead(surveyBean.getCheckProjectCode(), surveyBean.getUnitCode());
        if (listHead == null) {
            listHead = new OneProjectUnitCheckList();
            listHead.setProjectcode(surveyBean.getProjectCode());
            listHead.setUnitcode(surveyBean.getUnitCode());
            listHead.setCheckprojectcode(surveyBean.getCheckProjectCode());
            listHead.setScore("0");
            listHead.setCheck_date(DateUtils3.getToday());
            listHead.setStatus("Y");
            listHead.setEdituser(UserSession.getUserId(mContext));
            listHead.setRemarks(remarks);
            listHead.setUpdatedate(DateUtils3.getToday());
            listHead.setUpdatetime(DateUtils3.formatNow("yyyyMMddHHmmss"));
            listHead.setConstruction_unitcode(surveyBean.getConstruction_unitcode());
            listHead.setConstruction_unitdesc(surveyBean.getConstrution_unitdesc());
            // The task code goes into both ext2 and plantaskcode.
            listHead.setExt2(taskCode);
            listHead.setPlantaskcode(taskCode);

            listHead.setRemarks(surveyBean.getExt3());

            checkListDao.save(listHead);
        }
    }

    /**
     * Each save adds one history entry holding the project's codes and names and the current
     * timestamp.
     */
    private void saveUnitPathHistory() {
        ZLCheckUnitPathHistoryMgr mgr = new ZLCheckUnitPathHistoryMgr(this);
        ZLCheckUnitPathHistory data = new ZLCheckUnitPathHistory();
        data.setProjrctCode(project.getProjectCode());
        data.setBeansCode(project.getBeansCode());
        data.setBeansName(project.getBeansName());
        data.setPhasesCode(project.getPhasesCode());
        data.setPhasesName(project.getPhasesName());
        data.setUnitCode(project.getUnitCode());
        data.setUnitName(project.getUnitName());
        data.setUpdate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
        mgr.save(data);
    }

    /**
     * Builds an unsaved point for the survey with a fresh random problem code, which later links
     * its photo records. checkDate fills the update date, update time, ext5 and ext3, so the point
     * carries the screen's check date. whether_standard is "X", so each config is asked
     * isEditable(true) and its defaultValue fills the room number, position or result; a null
     * config gives "". extra2 becomes the plan task code.
     */
    public static OneProjectUnitCheckPointsList createCheckPoint(
            SurveyBean bean, String checkDate,
            CommonConfig roomNumConfig, CommonConfig partConfig, CommonConfig resultConfig,
            Context mContext,
            String extra2) {
        OneProjectUnitCheckPointsList noticeData = new OneProjectUnitCheckPointsList();
        String problemcode = DateUtils3.generateRandomId();
        noticeData.setStatus("Y");
        noticeData.setEdituser(UserSession.getUserId(mContext));
        noticeData.setUnitcode(bean.getUnitCode());
        noticeData.setUpdatedate(checkDate);
        noticeData.setUpdatetime(checkDate);
        noticeData.setExt5(checkDate);
        noticeData.setExt3(checkDate);
        noticeData.setWhether_standard("X");
        noticeData.setExt4(bean.getConstruction_unitcode());
        noticeData.setPlantaskcode(extra2);
        noticeData.setProblemcode(problemcode);
        noticeData.setCheckprojectcode(bean.getCheckProjectCode());

        noticeData.setProjectcode(bean.getProjectCode());
        if (roomNumConfig != null) {
            noticeData.setRoom_num(roomNumConfig.isEditable("X".equals(noticeData.getWhether_standard())).defaultValue);
        } else {
            noticeData.setRoom_num("");
        }
        if (partConfig != null) {
            noticeData.setCheck_position(partConfig.isEditable("X".equals(noticeData.getWhether_standard())).defaultValue);
        } else {
            noticeData.setCheck_position("");
        }
        if (resultConfig != null) {
            noticeData.setCheck_result(resultConfig.isEditable("X".equals(noticeData.getWhether_standard())).defaultValue);
        } else {
            noticeData.setCheck_result("");
        }
        noticeData.setImags(new ArrayList<ImageInfo>());
        return noticeData;
    }

    /**
     * Handles ACTION_CLOSE_SYSTEM_DIALOGS. When the reason extra is "homekey" and mResumed is
     * true, it saves and stays on the screen, so leaving through the home key stores the points
     * once all of them have photos. When the check fails, the message dialog is shown instead. The
     * recent-apps reason does nothing.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY) && mResumed) {
                    if (validateImages()) {
                        saveAndNavigate(PadSurveyInfActivity.this.modeSecond);
                    }
                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                }
            }
        }
    };

    @Override
    public void onEmpty() {
        if (checkPointAdapter != null) {
            checkPointAdapter.notifyDataSetChanged();
        }
    }
}
