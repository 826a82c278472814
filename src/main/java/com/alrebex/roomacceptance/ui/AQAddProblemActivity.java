/*
 * Records or edits one check problem under category code "04": a check part, a result text, the
 * qualified and needs-rectification flags, up to three photos, and linked buildings or a unit.
 * onCreate finds the views, then initData reads the intent extras. In edit mode it also loads the
 * stored detail, its photos and its building links, and it applies the common-config rules that
 * decide editability and placeholder text. The part, result, camera and building sub-screens
 * return through onActivityResult, and each accepted result bumps changeCount so that back-press
 * can offer to save. Saving runs validateInput and then saveRecord, which writes the header,
 * detail, photos and links in that order, because the detail needs the header id and the photos
 * and links need the detail id.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ImageListAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckGlld;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.ui.common.ProblemPartLauncher;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Implements OnClickListener for the save and delete buttons, and ImageListAdapter.DeleteListener
 * so that removing a photo from the grid also removes its record here.
 */
public class AQAddProblemActivity extends BaseActivity implements View.OnClickListener, ImageListAdapter.DeleteListener
{

    /**
     * Photo records, kept in the same order as photoPaths so that a grid position indexes both
     * lists; saveCheckPhotos persists exactly this list.
     */
    private ArrayList<QmCheckPhoto> photos = new ArrayList<>();
    /**
     * Header passed in by the caller or created by saveCheckHeader on the first save; its zjavaid
     * becomes each detail's rel_zjavaid, so it must exist before the detail is written.
     */
    private QmCheckHeader checkHeader;
    /**
     * Buildings linked to this problem: loaded from stored links in edit mode and replaced
     * wholesale by the selector result; validateInput accepts a non-empty list in place of
     * unitInfo.
     */
    private List<QmBanInfo> banList = new ArrayList<>();
    private LinearLayout buildingLayout;
    private CommonClickEditText buildingEdit;

    /**
     * Request codes matched in onActivityResult: part 6, result 7, camera 3; the building selector
     * uses the literal 1 instead.
     */
    private final int requestCodePart = 6;
    private final int requestCodeResult = 7;
    private final int requestCodePhoto = 3;
    private final int requestCodeSelect = 2;

    /**
     * Config rows for the result (field ZJCJG) and the part (field ZJCDBW); either may be null, in
     * which case the field stays editable and shows no hint icon.
     */
    private QmCommonConfigInfo resultConfig;
    private QmCommonConfigInfo partConfig;

    Handler handler = new Handler();
    private String projectId;                        // 当前选定的工程ID
    private QmUnitInfo unitInfo;                     // 当前选定的楼栋单元
    private int type;
    /**
     * Read from the "mutiSelect" extra; the value "10" shows the building chooser row.
     */
    private String multiSelect = "";
    private String constructId;
    private String constructName;
    private QmCheckProjectInfo projectInfo;
    private String detailId;
    private ImageView addPhotoButton;                  // 添加照片按钮
    private Title titleView;
    /**
     * From the "edit" extra; when true, detailId must name a stored detail, because initData
     * dereferences it without a null check.
     */
    private boolean isEditMode;
    /**
     * Null for a new problem until saveRecord creates it; set back to null after a clear so that
     * the next save starts a fresh detail.
     */
    private QmCheckDetail checkDetail;
    // 界面元素绑定
    private GridViewChild photoGrid;

    private CommonClickEditText resultEdit;
    private CommonClickEditText partEdit;
    private CustomCheckBox qualifiedCheckBox, needEditCheckBox;
    private ImageView partHintIcon, resultHintIcon;

    /**
     * Snapshot of the form values taken at the start of saveRecord, so the written detail reflects
     * the moment of saving.
     */
    private String partText;
    private String resultText;
    private boolean isQualified;
    private boolean needEdit;
    /**
     * Rebuilt by launchCamera each time the camera opens, then reused in onActivityResult to stamp
     * the returned image files with the same parameters.
     */
    private ImageNamedUtil.PhotoParams photoParams = null;
    /**
     * Image paths shown by ImageListAdapter; the adapter holds this same list instance, so it is
     * mutated in place and followed by notifyDataSetChanged.
     */
    private List<String> photoPaths = new ArrayList<>();
    private ImageListAdapter photoAdapter;
    /**
     * Number of edits since load; any value above zero makes back-press ask about saving, and a
     * successful clear resets it to 0.
     */
    private int changeCount;
    private String cachedValue;
    /**
     * Set before the save thread starts so that a second tap on save is ignored; it is not
     * cleared, since the activity finishes after saving.
     */
    private boolean saving;

    /**
     * The order matters: initViews sets the layout and finds the widgets that initData fills, and
     * bindListeners reads projectInfo and views that the first two set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initViews();
        initData();
        bindListeners();
    }

    private void initViews()
    {
        // The content view must be set before any findView call, or those calls would return null.
        setContentView(R.layout.activity_aq_add_problem);
        addPhotoButton = (ImageView) findView(R.id.iv_add_pic);
        photoGrid = (GridViewChild) findView(R.id.images);
        qualifiedCheckBox = (CustomCheckBox) findView(R.id.ccb_is_qualified);
        needEditCheckBox = (CustomCheckBox) findView(R.id.ccb_is_need_edit);
        titleView = (Title) findView(android.support.v4.R.id.title);
        partEdit = (CommonClickEditText) findView(R.id.tv_check_part);
        resultEdit = (CommonClickEditText) findView(R.id.edt_check_result);
        buildingLayout = (LinearLayout) findViewById(R.id.ll_choose_building);
        partHintIcon = (ImageView) findView(R.id.iv_check_part_hint);
        resultHintIcon = (ImageView) findView(R.id.iv_check_result_hint);
        titleView.setTitle(getResources().getString(R.string.add_problem));

        titleView.setIvMenuVisibility(View.GONE);
        titleView.setIvSyncVisibility(View.GONE);
        titleView.setIvUploadVisibility(View.GONE);
        titleView.setTvCompleteVisibility(View.GONE);
        titleView.setmTvReferVisibility(View.GONE);
        // The building field opens the selector on tap rather than accepting typed text.
        buildingEdit = (CommonClickEditText) findViewById(R.id.tv_muti_choose);
        buildingEdit.setOnEditClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openBuildingSelector();
            }
        });
    }

    private void initData()
    {
        // All extras are read up front; getExtras() must be non-null, and "mutiSelect" must be
        // present because equals is called on it right away.
        projectInfo = (QmCheckProjectInfo) getIntent().getSerializableExtra("project");
        projectId = getIntent().getExtras().getString("selectedProjectId");
        detailId = (String) getIntent().getSerializableExtra("detailId");
        isEditMode = getIntent().getBooleanExtra("edit", false);
        unitInfo = (QmUnitInfo) getIntent().getExtras().getSerializable("unit");
        multiSelect = (String) getIntent().getExtras().getSerializable("mutiSelect");
        type = getIntent().getExtras().getInt("type");
        constructId = getIntent().getExtras().getString("mCurrentConstructId");
        constructName = getIntent().getExtras().getString("mCurrentConstructName");
        checkHeader = (QmCheckHeader) getIntent().getExtras().getSerializable("checkHeader");
        // Only the value "10" exposes building selection; any other value hides the row, leaving
        // unitInfo as the location source.
        if (multiSelect.equals("10"))
        {
            buildingLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            buildingLayout.setVisibility(View.GONE);
        }

        // Edit mode pre-fills every field from the stored detail, its photos and its building
        // links before the config rules run below.
        if (isEditMode)
        {
            titleView.setTitle(getResources().getString(R.string.edit_problem));
            checkDetail = new QmCheckDetailMgr(mContext).findFirstByJavaId(detailId);
            photos = (ArrayList<QmCheckPhoto>) new QmCheckPhotoMgr(mContext).listByRelDetailId(detailId);


            //初始化部位和结果
            partEdit.setText(checkDetail.getZjcdbw());
            resultEdit.setText(checkDetail.getZxcqksm());
            //设置是否合格,是否整改
            if (checkDetail.getZsfhg().equals("X"))
            {
                qualifiedCheckBox.setCheck(true);
            }
            else
            {
                qualifiedCheckBox.setCheck(false);
            }
            // Needs-rectification is checked for either "1" or "X"; saveRecord later writes back
            // "1" or an empty string.
            if ("1".equals(checkDetail.getZsfzg()) || "X".equals(checkDetail.getZsfzg()))
            {
                needEditCheckBox.setCheck(true);
            }
            else
            {
                needEditCheckBox.setCheck(false);
            }
            // Paths are copied from the photo records in order, so photos and photoPaths start
            // aligned index for index.
            if (photos != null)
            {
                for (int i = 0; i < photos.size(); i++)
                {
                    photoPaths.add(photos.get(i).getImgpath());
                }
            }

            //初始化关联楼栋
            List<QmCheckGlld> qmCheckGlldList = new QmCheckGlldMgr(mContext).findSortedByRelJavaid(checkDetail.getJavaid());
            List<String> banCodeList = new ArrayList<>();
            if (qmCheckGlldList != null)
            {
                for (int i = 0; i < qmCheckGlldList.size(); i++)
                {
                    banCodeList.add(qmCheckGlldList.get(i).getZmansion_no());
                }
            }


            // Loads the QmBanInfo rows whose banCode is in the list; on an exception, banList
            // keeps its previous value, which is empty on first load.
            QueryBuilder queryBuilder = new QmBanInfoMgr(mContext).dao.queryBuilder();
            try
            {
                banList = queryBuilder.where().in("banCode", banCodeList).query();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Joins the building descriptions with commas and no trailing comma, e.g. descriptions
            // A, B and C give "A,B,C".
            String buildingDes = "";
            for (int i = 0; i < banList.size(); i++)
            {
                if (i == banList.size() - 1)
                {
                    buildingDes += banList.get(i).getBanDesc();
                }
                else
                {
                    buildingDes += banList.get(i).getBanDesc() + ",";
                }
            }
            buildingEdit.setText(buildingDes);


        }

        // A problem counts as qualified only when its stored zsfhg is "1"; a new problem has no
        // detail, so it starts unqualified.
        boolean qualified = (checkDetail != null && "1".equals(checkDetail.getZsfhg()));

        // Both lookups use category "04", the project's check, project-classify and
        // subject-classify codes, plus the field name, so each field gets its own rule row.
        QmCommonConfigInfoMgr configInfoMgr = new QmCommonConfigInfoMgr(this);
        //初始化部位的配置
        partConfig = configInfoMgr.findConfigInfo("04", projectInfo.getCheckProjectcode(), projectInfo.getProjectclassifycode(), projectInfo.getSubjectclassifycode(), "ZJCDBW");
        //初始化检查结果的配置
        resultConfig = configInfoMgr.findConfigInfo("04", projectInfo.getCheckProjectcode(), projectInfo.getProjectclassifycode(), projectInfo.getSubjectclassifycode(), "ZJCJG");

        // Editability depends on the qualified state; a missing config always leaves the field
        // editable.
        if (partConfig != null && !partConfig.isEditable(qualified))
        {
            ViewUtils.setNotEditable(partEdit);
        }
        else
        {
            ViewUtils.setEditable(partEdit);
        }

        if (resultConfig != null && !resultConfig.isEditable(qualified))
        {
            ViewUtils.setNotEditable(resultEdit);
        }
        else
        {
            ViewUtils.setEditable(resultEdit);
            // The config default fills the result only when the field is still empty, so stored
            // text from edit mode is kept.
            if (resultConfig != null && !TextUtils.isEmpty(resultConfig.getDefaultValue()) && TextUtils.isEmpty(resultEdit.getText().toString()))
            {
                resultEdit.setText(resultConfig.getDefaultValue());
            }

        }

        // The hint icon appears only when the config carries prompt text; tapping it shows that
        // text in a dialog.
        if (partConfig != null && !TextUtils.isEmpty(partConfig.getInputprompt()))
        {
            partHintIcon.setVisibility(View.VISIBLE);
            partHintIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CustomDialogHelper.showMessageDialog(mContext, "检查点部位提示语", partConfig.getInputprompt());
                }
            });
        }

        if (resultConfig != null && !TextUtils.isEmpty(resultConfig.getInputprompt()))
        {
            resultHintIcon.setVisibility(View.VISIBLE);
            resultHintIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CustomDialogHelper.showMessageDialog(mContext, "检查情况提示语", resultConfig.getInputprompt());
                }
            });
        }

        // This overrides the earlier check-box setting with the value derived from "1".
        qualifiedCheckBox.setCheck(qualified);
        // Stored result text wins. Otherwise the config, when present, decides the default or
        // placeholder text.
        if (checkDetail != null && !TextUtils.isEmpty(checkDetail.getZxcqksm()))
        {
            resultEdit.setText(checkDetail.getZxcqksm());
        }
        else
        {
            applyConfigToView(resultEdit, qualified, resultConfig);
        }

        // Toggling qualified re-applies the result config, which can clear the result text and
        // swap it for a default or placeholder; it also counts as a change for back-press.
        qualifiedCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener()
        {
            @Override
            public void onCheckChanged(CustomCheckBox buttonView, boolean isChecked)
            {
                changeCount++;
                applyConfigToView(resultEdit, isChecked, resultConfig);
            }
        });


        // The adapter shares photoPaths and reports deletions back through onDelete.
        photoAdapter = new ImageListAdapter(this, photoPaths, true);
        photoGrid.setAdapter(photoAdapter);
        photoAdapter.setDeleteListener(this);
    }

    /**
     * 配置提示语
     */
    private void applyConfigToView(TextView editText, boolean qualified, QmCommonConfigInfo configInfo)
    {
        // Without a config or a field name, the view is left untouched.
        if (configInfo == null || TextUtils.isEmpty(configInfo.getFieldName()))
        {
            return;
        }
        String defaltValueStr = configInfo.getDefaultValue();
        // getUseDefault is compared by calling equals on it, so a config row must carry a non-null
        // value.
        if (configInfo.getUseDefault().equals("1"))
        {//必现使用默认值的形式
            if (TextUtils.isEmpty(editText.getText()) && !TextUtils.isEmpty(defaltValueStr))
            {
                editText.setText(defaltValueStr);
            }
        }
        else
        {
            editText.setText("");
            if (!configInfo.isEditable(qualified))
            {
                ViewUtils.setNotEditable(editText);
                if (!qualified && !TextUtils.isEmpty(defaltValueStr))
                {//不合格 且 默认值不空 使用默认值
                    editText.setText(defaltValueStr);
                }
                else if (!qualified && !configInfo.isMultiOption())
                {//否则显示请输入
                    editText.setText("请输入");
                }
                else if (!qualified && configInfo.isMultiOption())
                {
                    editText.setText("请选择");
                }
            }
            else
            {
                ViewUtils.setEditable(editText);
                if (qualified)
                {
                    editText.setText("请选择");
                }
                else if (!TextUtils.isEmpty(configInfo.getDefaultValue()))
                {
                    editText.setText(defaltValueStr);
                }
                else if (TextUtils.isEmpty(defaltValueStr) && !configInfo.isMultiOption())
                {
                    editText.setText("请输入");
                }
                else
                {
                    editText.setText("请选择");
                }
            }
        }
    }

    /**
     * Passes the current banList so the selector can show the existing choice; its answer returns
     * under request code 1.
     */
    private void openBuildingSelector()
    {
        Intent intent = new Intent(this, MulSelectBuildingActivity2.class);
        intent.putExtra("key_building_list", (Serializable) banList);
        intent.putExtra("key_project_code", projectId);
        startActivityForResult(intent, 1);
    }


    /**
     * Flattens a map of phase to building list into only the checked buildings, in the TreeMap's
     * key order. Example: {P1:[a checked, b], P2:[c checked]} gives [a, c]. A null or empty map
     * gives an empty list.
     */
    private List<QmBanInfo> filterCheckedBans(TreeMap<PhasesInfo, List<QmBanInfo>> buildingGroup)
    {
        List<QmBanInfo> result = new ArrayList<>();
        if (buildingGroup == null || buildingGroup.size() <= 0) return result;

        // 只取被选中的楼栋
        Set<Map.Entry<PhasesInfo, List<QmBanInfo>>> entrySet = buildingGroup.entrySet();
        for (Map.Entry<PhasesInfo, List<QmBanInfo>> entry : entrySet)
        {

            List<QmBanInfo> qmBanInfoList = entry.getValue();
            if (qmBanInfoList != null && qmBanInfoList.size() > 0)
            {
                for (QmBanInfo qmBanInfo : qmBanInfoList)
                {
                    // 被选中的楼栋
                    if (qmBanInfo.isChecked())
                    {
                        result.add(qmBanInfo);
                    }
                }
            }

        }

        return result;
    }

    /**
     * The part and result taps open ProblemPartLauncher with category "04", the current qualified
     * state and the current text; the chosen option comes back under codes 6 and 7.
     */
    private void bindListeners()
    {
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);

        partEdit.setOnEditClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ProblemPartLauncher.startFromActivity(AQAddProblemActivity.this, "04", requestCodePart, projectInfo, qualifiedCheckBox.isChecked(), partEdit.getText().toString());
            }
        });
        resultEdit.setOnEditClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ProblemPartLauncher.startFromActivity(AQAddProblemActivity.this, "04", requestCodeResult, projectInfo, qualifiedCheckBox.isChecked(), resultEdit.getText().toString());
            }
        });
        addPhotoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Caps photos at three, the same limit passed to the camera as maxTakePhotoCount.
                if (photoPaths.size() < 3)
                {
                    checkCameraPermissionAndCapture();
                }
                else
                {
                    ToastUtils.showToast(AQAddProblemActivity.this, "限制拍摄3张照片", Toast.LENGTH_SHORT);
                }
            }
        });
        findViewById(R.id.ivPhotoInputprompt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CustomDialogHelper.showMessageDialog(mContext, "拍照内容", projectInfo.getZpznr());
            }
        });
    }

    /**
     * Only RESULT_OK is handled, so a cancelled sub-screen leaves all state and changeCount
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case requestCodePart:
                    // The selected option comes back as a String under the "qmCommonOptionInfo"
                    // extra and replaces the field text outright.
                    String partStr = (String) data.getSerializableExtra("qmCommonOptionInfo");
                    partEdit.setText(partStr);
                    changeCount++;
                    break;
                case requestCodeResult:
                    String resultStr = (String) data.getSerializableExtra("qmCommonOptionInfo");
                    resultEdit.setText(resultStr);
                    changeCount++;
                    break;

                case requestCodePhoto:

                    // The camera returns the full photo list, including the existing photos passed
                    // to it, so both lists are cleared and refilled rather than appended to.
                    if (data != null)
                    {
                        List<QmCheckPhoto> retPhotos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
                        if (retPhotos != null)
                        {
                            photoPaths.clear();
                            photos.clear();
                            photos.addAll(retPhotos);
                            for (QmCheckPhoto photo : retPhotos)
                            {
                                photoPaths.add(photo.getImgpath());
                                //保存照各参数到图片属性中
                                ImageNamedUtil.saveParams(photo.getImgpath(), photoParams);
                            }
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                    changeCount++;
                    break;

                case 1:
                    // This replaces banList with the selector's list, which holds only the checked
                    // entries. Those appear in the text and are what saveRecord links.
                    banList = (List<QmBanInfo>) data.getSerializableExtra("key_building_list");
                    // A missing list ends handling without updating the text or counting a change.
                    if (banList == null) return;

                    // 生成显示文字
                    StringBuilder text = new StringBuilder();
                    for (QmBanInfo qmBanInfo : banList)
                    {
                        if (qmBanInfo.isChecked())
                        {
                            text.append(qmBanInfo.getBanDesc()).append(",");
                        }
                    }
                    // Strips the trailing comma, e.g. "A,B," becomes "A,B"; no checked building
                    // gives an empty field.
                    buildingEdit.setText(text.length() > 0 ? text.substring(0, text.length() - 1) : "");
                    changeCount++;
                    break;
            }
        }
    }

    /**
     * 检查摄像头权限,如果已经授权,进入拍照,否则申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermissionAndCapture()
    {
        if (PermissionUtil.checkCameraPermission())
        {
            launchCamera();
        }
        else
        {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Requires mounted external storage, otherwise it shows a toast and returns. It builds
     * PhotoParams from the project code, today's date and the project's classify and check codes.
     * It derives a sub-folder under IMG_DIR from them, then opens CameraActivity with the existing
     * photos and an empty QmCheckPhoto as the template for new records.
     */
    private void launchCamera()
    {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
            return;
        }
        //初始化拍照参数
        photoParams = new ImageNamedUtil.PhotoParams();
        //保存所属工程
        photoParams.setProjectCode(projectId);
        //保存拍照日期
        photoParams.setCheckDate(DateUtils3.toDateString(new Date()));

        photoParams.setProjectclassifycode(projectInfo.getProjectclassifycode());
        photoParams.setCheckProjectdesc(projectInfo.getCheckProjectdesc());
        photoParams.setCheckProjectcode(projectInfo.getCheckProjectcode());
        //根据参数生成新路径
        String relativePath = ImageNamedUtil.generateImagePath("安全文明管理", photoParams);
        Intent intent = new Intent(this, CameraActivity.class);
        // Matches the three-photo cap enforced on the add button.
        intent.putExtra("maxTakePhotoCount", 3);
        intent.putExtra("tisString", "点击底部图片，进入编辑");
        intent.putExtra("rootPath", AppConstants.StoragePaths.IMG_DIR);
        intent.putExtra("subPath", relativePath);
        intent.putExtra("passExistPhotos", photos);
        intent.putExtra("photoNamePrefix", photoParams.getProjectclassifydesc() + "_" + photoParams.getCheckProjectdesc() + "_");
        // Passed as false, so the camera screen is told not to delete local files itself.
        intent.putExtra("needDeleteFromLocal", false);
        intent.putExtra("clone_object", new QmCheckPhoto());
        startActivityForResult(intent, requestCodePhoto);
    }

    /**
     * Checks in a fixed order, and the first failure focuses the field, shows a dialog and returns
     * false. A location is needed, either unitInfo or at least one building. Part and result text
     * is required only while the field is enabled. At least one photo is required.
     */
    private boolean validateInput()
    {
        if (unitInfo == null && banList.size() == 0)
        {
            buildingEdit.requestFocus();
            CustomDialogHelper.showMessageDialog(mContext, "温馨提示", "请选择楼栋单元。");
            return false;
        }
        if (partEdit.isEnabled() && partEdit.getText().toString().equals(""))
        {
            partEdit.requestFocus();
            CustomDialogHelper.showMessageDialog(mContext, "温馨提示", "请输入检查点部位。");
            return false;
        }
        if (resultEdit.isEnabled() && resultEdit.getText().toString().equals(""))
        {
            resultEdit.requestFocus();
            CustomDialogHelper.showMessageDialog(mContext, "温馨提示", "请输入检查结果。");
            return false;
        }
        if (photoPaths.size() == 0)
        {
            CustomDialogHelper.showMessageDialog(mContext, "温馨提示", "请拍照。");
            return false;
        }
        return true;
    }

    /**
     * Writes in dependency order: the header first, so its id can be set on the detail, then the
     * detail, so its javaid exists for the photos and the building and unit links.
     */
    private void saveRecord()
    {
        partText = partEdit.getText().toString();
        resultText = resultEdit.getText().toString();
        isQualified = qualifiedCheckBox.isChecked();
        needEdit = needEditCheckBox.isChecked();

        QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(mContext);
        // One timestamp is shared by the header and the detail so that both carry the same check
        // date.
        Date now = new Date();

        // 保存检查记录的头表
        saveCheckHeader(now);

        // 保存检查记录
        if (checkDetail == null)
        {
            checkDetail = new QmCheckDetail();
        }
        checkDetail.setZjcdbw(partText);
        checkDetail.setZxcqksm(resultText);
        checkDetail.setZfl("04");
        checkDetail.setCheckProjectcode(projectInfo.getCheckProjectcode());
        checkDetail.setProjectCode(projectId);
        // The type is stored as text, e.g. 2 becomes "2".
        checkDetail.setExt1(type + "");
        checkDetail.setZjcrq(DateUtils2.formatDate(now));
        checkDetail.setConstructionUnitQc(constructName);
        if (unitInfo != null)
        {
            checkDetail.setZmansion_no(unitInfo.getBanCode());
            checkDetail.setZunit_no(unitInfo.getUnitCode());
        }
        // An existing detail keeps its javaid, so photos and links stay attached across edits;
        // only a new detail gets a generated id.
        if (TextUtils.isEmpty(checkDetail.getJavaid()))
        {
            checkDetail.setJavaid(StringUtils.generateId());
        }
        checkDetail.setRel_zjavaid(checkHeader.getZjavaid());
        checkDetail.setUserid(UserSession.getUserId(mContext));
        // Stored as "1" when checked and as an empty string otherwise; initData reads "1" back as
        // qualified.
        checkDetail.setZsfhg(isQualified ? "1" : "");
        checkDetail.setZsfzg(needEdit ? "1" : "");
        detailMgr.save(checkDetail);


        //保存照片
        saveCheckPhotos(checkDetail.getJavaid());

        //保存关联楼栋
        if (banList != null)
        {
            saveBanLinks(banList, checkHeader);
        }


        //保存关联单元
        if (unitInfo != null)
        {
            saveUnitLink(unitInfo, checkHeader);
        }

    }

    /**
     * Creation fields are set only when the header is first made here, while changed_on,
     * changed_ts and changed_by are refreshed on every save. Unit codes are copied only when a
     * unit is set, and the header is then persisted through saveHeader.
     */
    private void saveCheckHeader(Date now)
    {
        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(mContext);
        if (checkHeader == null)
        {    //只有第一次生成才存的
            checkHeader = new QmCheckHeader();
            checkHeader.setZjavaid(StringUtils.generateId());
            checkHeader.setZfl("04");
            checkHeader.setProjectCode(projectId);
            checkHeader.setExt1(type + "");
            checkHeader.setZjcrq(DateUtils3.formatDateTime(now));
            checkHeader.setConstructionUnitQc(constructName);
            checkHeader.setZsgdwid(constructId);
            checkHeader.setCreated_on(DateUtils3.formatDateTime(now));
            checkHeader.setCreated_ts(DateUtils3.formatDefault(now));
            checkHeader.setCreated_by(UserSession.getUserId(mContext));
            checkHeader.setZxlid(projectInfo.getCheckProjectcode());
        }
        checkHeader.setChanged_on(DateUtils3.formatDateTime(now));
        checkHeader.setChanged_ts(DateUtils3.formatDefault(now));
        checkHeader.setChanged_by(UserSession.getUserId(mContext));
        if (unitInfo != null)
        {
            checkHeader.setZmansion_no(unitInfo.getBanCode());
            checkHeader.setZunit_no(unitInfo.getUnitCode());
        }

        headerMgr.saveHeader(checkHeader);

    }

    /**
     * Replaces rather than merges: all stored rows for the detail are removed, then each current
     * photo is saved with isChecked "1", the project code and the detail id, so a photo dropped
     * from the list disappears on the next save.
     */
    private void saveCheckPhotos(String relDetailId)
    {
        QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(mContext);
        List<QmCheckPhoto> pickedPhotos = photos;

        photoMgr.removeByRelDetailId(relDetailId);
        for (int i = 0; i < pickedPhotos.size(); i++)
        {
            QmCheckPhoto photo = pickedPhotos.get(i);
            photo.setIsChecked("1");
            photo.setProjectCode(projectId);
            photo.setRel_detailid(relDetailId);
            photoMgr.savePhoto(photo);
        }
    }

    /**
     * Removes existing links keyed by detailId from the intent, then writes one link row per
     * building, each built with buildBanLink.
     */
    private void saveBanLinks(List<QmBanInfo> banList, QmCheckHeader header)
    {
        QmCheckGlldMgr glldMgr = new QmCheckGlldMgr(mContext);

        // 先删除已有的关联，再保存检查点和楼栋的关联
        glldMgr.deleteByRelJavaid(detailId);
        for (int i = 0; i < banList.size(); i++)
        {
            QmBanInfo ban = banList.get(i);
            QmCheckGlld glld = buildBanLink(ban, header);
            glldMgr.saveGlld(glld);
        }
    }

    /**
     * Removes links keyed by detailId, then writes a single link for the selected unit.
     */
    private void saveUnitLink(QmUnitInfo unitInfo, QmCheckHeader header)
    {
        // 先删除已有的关联
        QmCheckGlldMgr glldMgr = new QmCheckGlldMgr(mContext);
        glldMgr.deleteByRelJavaid(detailId);

        QmCheckGlld glld = buildUnitLink(unitInfo, header);
        glldMgr.saveGlld(glld);
    }

    /**
     * 构建楼栋关联
     */
    private QmCheckGlld buildBanLink(QmBanInfo qmBanInfo, QmCheckHeader header)
    {
        QmCheckGlld glld = new QmCheckGlld();
        long now = System.currentTimeMillis();
        glld.setRel_javaid(checkDetail.getJavaid());
        glld.setJavaid(StringUtils.generateId());
        glld.setZinstal_no(qmBanInfo.getPhasesCode());
        glld.setZmansion_no(qmBanInfo.getBanCode());
        glld.setZunit_no("0");
        glld.setCreated_by(UserSession.getUserId(this));
        glld.setCreated_on(DateUtils2.formatDate(new Date(now)));
        glld.setCreated_ts(DateUtils2.formatTimestamp(new Date(now)));
        glld.setChanged_by(UserSession.getUserId(this));
        glld.setChanged_on(DateUtils2.formatDate(new Date(now)));
        glld.setChanged_ts(DateUtils2.formatTimestamp(new Date(now)));
        glld.setUserid(UserSession.getUserId(mContext));
        return glld;
    }

    /**
     * 构建单元关联
     */
    private QmCheckGlld buildUnitLink(QmUnitInfo unitInfo, QmCheckHeader header)
    {
        QmCheckGlld glld = new QmCheckGlld();
        long now = System.currentTimeMillis();
        glld.setRel_javaid(checkDetail.getJavaid());
        glld.setJavaid(StringUtils.generateId());
        glld.setZmansion_no(unitInfo.getBanCode());
        glld.setZunit_no(unitInfo.getUnitCode());
        glld.setCreated_by(UserSession.getUserId(this));
        glld.setCreated_on(DateUtils2.formatDate(new Date(now)));
        glld.setCreated_ts(DateUtils2.formatTimestamp(new Date(now)));
        glld.setChanged_by(UserSession.getUserId(this));
        glld.setChanged_on(DateUtils2.formatDate(new Date(now)));
        glld.setChanged_ts(DateUtils2.formatTimestamp(new Date(now)));
        return glld;
    }


    /**
     * deleteObj is the grid position, which indexes photos as well because both lists are filled
     * in the same order; an empty list is ignored.
     */
    @Override
    public void onDelete(boolean isLocalPic, int deleteObj)
    {
        if (photos == null || photos.size() == 0) return;
        photos.remove(deleteObj);

    }

    /**
     * With unsaved changes, a dialog asks about saving. Yes validates, saves on the UI thread and
     * finishes, and a failed validation keeps the screen open with its message. No finishes
     * without saving. With no changes, the default back behaviour applies.
     */
    @Override
    public void onBackPressed()
    {
        if (changeCount > 0)
        {
            CustomDialogHelper.showRichMessageDialog(mContext, getString(R.string.asking_about_save_tips), getString(R.string.asking_about_save), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    if (validateInput())
                    {
                        saveRecord();
                        AQAddProblemActivity.this.finish();
                    }
                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    for (String path : photoPaths)
                    {
                        if (TextUtils.isEmpty(path))
                        {
                            File file = new File(path);
                            if (file.exists())
                            {
                                file.delete();
                            }
                        }
                    }
                    AQAddProblemActivity.this.finish();
                }
            });
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Save validates on the UI thread, runs saveRecord on a background thread, then returns to the
     * UI thread to show the toast, set RESULT_OK and finish.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_save:
                if (!saving && validateInput())
                {
                    saving = true;
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            saveRecord();

                            AQAddProblemActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ToastUtils.showToast(AQAddProblemActivity.this, "保存成功!", Toast.LENGTH_SHORT);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    }.start();

                }
                break;
            case R.id.tv_delete:
                // 清空当前输入信息
                confirmClearData();
                break;
        }
    }

    /**
     * On confirm, deletes the current detail's photos, links and the detail itself. The header is
     * deleted only when no other detail still references it. Then the form is reset, changeCount
     * goes to 0, and RESULT_OK is set so the caller can refresh.
     */
    private void confirmClearData()
    {
        // 确认后清空当前数据
        CustomDialogHelper.showTwoButtonDialog(this, "温馨提示", "请确认是否清空当前数据。", "确认", "取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (checkDetail != null)
                {
                    // 删除当前的照片记录
                    QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(mContext);
                    photoMgr.deleteByRelDetailIdRaw(checkDetail.getJavaid());

                    // 删除楼栋关联
                    new QmCheckGlldMgr(mContext).deleteByRelJavaid(checkDetail.getJavaid());

                    // 删除当前的问题记录
                    QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(mContext);
                    detailMgr.deleteDetail(checkDetail);
                }

                // findByParentId runs after the detail is deleted, so the list is empty exactly
                // when this problem was the header's last one.
                if (checkHeader != null)
                {
                    // 先查看当前记录是否有其它问题记录
                    List<QmCheckDetail> detailList = new QmCheckDetailMgr(mContext).findByParentId(checkHeader.getZjavaid(), false);

                    // 当前主问题记录不存在问题记录则执行删除
                    if (detailList.isEmpty())
                    {
                        new QmCheckHeaderMgr(mContext).deleteHeader(checkHeader);
                    }
                }

                // With the detail gone, the next save must create a new record with a new javaid
                // instead of updating the deleted one.
                checkDetail = null;

                // 清空界面
                resetForm();
                changeCount = 0;
                setResult(RESULT_OK);
                // 关闭提示语
                dialog.dismiss();

                // 给出提示
                ToastUtils.showShort(AQAddProblemActivity.this, "清空当前数据成功！");
            }
        }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Clears every field and both photo lists together so they stay aligned. Qualified is
     * re-checked and needs-rectification unchecked, and the adapter is notified because it shares
     * photoPaths.
     */
    private void resetForm()
    {
        buildingEdit.setText("");
        partEdit.setText("");
        resultEdit.setText("");
        needEditCheckBox.setCheck(false);
        qualifiedCheckBox.setCheck(true);
        photoPaths.clear();
        photos.clear();
        photoAdapter.notifyDataSetChanged();
    }
}
