/*
 * Drives an entry screen for one inspection record of a selected check item. The record carries a
 * building or unit scope, a check time and up to three photos. SurveySelectMechanActivity picks a
 * subject, a project classification and a check item; no photo or save happens until all three are
 * set. Saving writes a QmCheckHeader, one QmCheckDetail, QmCheckGlld rows holding building or unit
 * codes, and QmCheckPhoto rows through the manager classes. loadRecord then reads the stored
 * record back into the form, as it also does when the drawer reports headers or a chosen item
 * already has a header. The dirty flag tracks unsaved edits for the back-press prompt.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ImageListAdapter;
import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.fragment.LeftFragment2;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectChInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckGlld;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmStageBuildingUnitBean;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SubjectChInfo;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.unitpicker.UnitPicker;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 重大制度机制录入页面
 */
public class MenageActivity extends BaseDecorationActivity2 implements View.OnClickListener, OnHeadersLoadedListener,
        BaseDecorationActivity2.FinishListener {

    /**
     * 选择会议检查项的请求码
     */
    private static final int REQUEST_SELECT_SUBJECT = 15;

    private Title title;
    // 项目位置
    private Project project;

    // view
    private View materialSelectView;
    /**
     * Shows the chosen path as "subject / classification / check item". The upload callback resets
     * it to a string resource, and clearForm empties it.
     */
    private TextView contractNameView;
    private TextView selectView;
    /**
     * Holds the unit-mode text "building-unit". It is shown only when the subject's ext1 is "20".
     */
    private CustomSpinner ldSpinner;
    /**
     * Holds the building-mode text, a comma-joined list of building descriptions. It is shown only
     * when the subject's ext1 is "10".
     */
    private TextView selectLdView;
    private TextView checkTimeView;
    private ImageView addPhotoView;
    private TextView descView;
    private ImageListAdapter photoAdapter;
    private GridViewChild imagesGrid;
    private TextView saveView;
    private TextView clearView;
    /**
     * Forced visible in initHandler while the title's own pending text is hidden.
     */
    private View pendingView;

    // 检查项目分类
    QmProjectclassifyInfo projectClassifyInfo;
    // 检查项
    QmCheckProjectInfo checkProjectInfo;
    // 科目分类
    SubjectChInfo subjectChInfo;
    /**
     * Set by the unit picker or by loadRecord. It is read by saveRecord, buildCheckDetail and
     * saveGlldRecords, and clearForm does not reset it.
     */
    private QmUnitInfo selectedUnit;
    // 业务对象
    QmCheckGlldMgr glldMgr;
    /**
     * Shared detail manager; persistHeader saves through it and the clear dialog deletes through
     * it.
     */
    QmCheckDetailMgr detailMgr;
    // 拍照后生成的图片文件相关信息
    private ImageNamedUtil.PhotoParams photoParams = null;
    File tempFile;
    // 实体类
    QmCheckHeader checkHeader;
    /**
     * Detail belonging to checkHeader. Every QmCheckGlld and photo written takes its javaid as
     * parent, so it must be set before persistHeader runs.
     */
    private QmCheckDetail checkDetail;
    QmCheckPhotoMgr photoMgr;
    // 存放照片路径
    private List<String> imagePaths = new ArrayList<String>();
    // 当前拍摄的照片
    private ArrayList<QmCheckPhoto> checkPhotos = new ArrayList<QmCheckPhoto>();
    // 限制拍照数量
    private final int photoLimit = 3;
    private final int defaultCount = 2;
    // 楼栋表
    private List<QmBanInfo> banList = new ArrayList<QmBanInfo>();
    /**
     * Set by any RESULT_OK activity result, by a unit pick and by a photo delete. It is cleared
     * after a save or a clear, and onBackPressed asks to save while it is true.
     */
    private boolean dirty = false;


    /**
     * Steps run in a fixed order. qmZfl and subjectCode are set before the drawer fragment is
     * built because they go into its arguments. initHandler finds the views that uploadPhotos
     * writes to, and uploadPhotos creates the photoAdapter that bindListeners attaches the delete
     * listener to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.qmZfl = "03";
        // subjectCode comes from the launching intent and serves as the project code in every
        // lookup and saved row.
        this.subjectCode = this.getIntent().getStringExtra("selectProjectCode");

        LeftFragment2 leftFragment = new LeftFragment2();
        Bundle arg = new Bundle();
        arg.putString("zfl", this.qmZfl);
        arg.putString("projectCode", this.subjectCode);
        leftFragment.setArguments(arg);
        showLeftFragment(leftFragment);

        inflateContentLayout(R.layout.activity_survey_menage);
        this.mContext = this;
        initHandler();
        uploadPhotos();
        bindListeners();

        // On a successful upload, refreshes the drawer and resets the form text, the photo lists
        // and the selected triple. On failure the form is left untouched. checkHeader, checkDetail
        // and selectedUnit are not cleared here.
        this.uploadCallback = new UploadResultListener() {

            @Override
            public void onResult(boolean status) {
                if (status) {
                    if (drawerHelper != null) {
                        drawerHelper.refresh();
                    }

                    contractNameView.setText(getResources().getString(R.string.drawing_joint));
                    descView.setText("");
                    selectLdView.setText("");
                    ldSpinner.setText("");
                    checkPhotos.clear();
                    imagePaths.clear();
                    photoAdapter.notifyDataSetChanged();

                    if (null != checkProjectInfo || null != projectClassifyInfo || null != subjectChInfo) {
                        subjectChInfo = null;
                        projectClassifyInfo = null;
                        checkProjectInfo = null;
                    }
                }
            }
        };
    }

    /**
     * Binds the views and configures the title bar: its menu and sync icons are hidden, and the
     * refer and pending menus are enabled.
     */
    private void initHandler() {
        title = (Title) this.findView(android.support.v4.R.id.title);
        title.setTitle("重大制度机制");
        title.setIvMenuVisibility(View.GONE);
        title.setIvSyncVisibility(View.GONE);
        title.setShowReferMenu();
        title.setShowPendingMenu();
        title.setTvPendingVisibility(View.GONE);
        materialSelectView = findViewById(R.id.ll_select_material);
        contractNameView = (TextView) this.findView(R.id.tv_contract_name);
        selectView = (TextView) this.findViewById(R.id.tvSelect);
        ldSpinner = (CustomSpinner) this.findViewById(R.id.sp_select_ld);
        checkTimeView = (TextView) this.findView(R.id.tv_check_time);
        addPhotoView = (ImageView) this.findView(R.id.iv_add_photo);
        descView = (TextView) this.findView(R.id.tv_desc);
        imagesGrid = (GridViewChild) this.findView(R.id.images);
        selectLdView = (TextView) this.findView(R.id.tv_select_ld);
        pendingView = findViewById(R.id.tv_pending);
        pendingView.setVisibility(View.VISIBLE);

        // AppConstants.FLAG_ENABLED decides where save and clear live. When false they are the
        // title bar's refer and empty buttons; when true they are tv_save and tv_clear in the
        // layout. Both routes run the same logic.
        if (!AppConstants.FLAG_ENABLED) {
        	title.setmTvReferVisibility(View.VISIBLE);
        	title.setTvEmptyVisibility(View.VISIBLE);
        	title.setmTvReferClickLisener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignores taps that ViewUtils2 reports as following the previous one too
                    // closely, so a quick double tap does not start a second save.
                    if (ViewUtils2.isFastDoubleClick()) {
                        return;
                    }

                    // checkRequiredFields shows its own dialog for the first missing field, so
                    // nothing more is needed when it fails.
                    if (checkRequiredFields()) {
                        saveRecord();
                    }
                }
            });
        	title.setTvEmptyOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showClearConfirm();
				}
			});
        }else{
        	 saveView = (TextView) this.findView(R.id.tv_save);
             saveView.setOnClickListener(new OnClickListener() {

                 @Override
                 public void onClick(View v) {
                     if (ViewUtils2.isFastDoubleClick()) {
                         return;
                     }

                     if (checkRequiredFields()) {
                         saveRecord();
                     }
                 }
             });
             clearView = (TextView) this.findView(R.id.tv_clear);
             clearView.setOnClickListener(new OnClickListener() {

                 @Override
                 public void onClick(View v) {
                     showClearConfirm();
                 }
             });
        }

    }

    /**
     * 拍照相关
     */
    private void uploadPhotos() {
        // 业务对象
        glldMgr = new QmCheckGlldMgr(this);
        detailMgr = new QmCheckDetailMgr(this);
        photoMgr = new QmCheckPhotoMgr(this);
        // The adapter is built on imagePaths itself, so every clear or add on that list elsewhere
        // is followed by notifyDataSetChanged.
        photoAdapter = new ImageListAdapter(this, imagePaths, true);
        imagesGrid.setAdapter(photoAdapter);

        String date1 = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
        checkTimeView.setText(date1);
    }

    /**
     * ivMeeting and ll_select_material both route to the same onClick case. setHeaderListener
     * makes onHeadersLoaded fire for this screen, and setFinishListener hooks onFinish.
     */
    private void bindListeners() {
        this.findViewById(R.id.ivMeeting).setOnClickListener(this);
        materialSelectView.setOnClickListener(this);
        checkTimeView.setOnClickListener(this);
        addPhotoView.setOnClickListener(this);
        selectLdView.setOnClickListener(this);
        this.setHeaderListener(MenageActivity.this);
        this.setFinishListener(this);

        photoAdapter.setDeleteListener(new ImageListAdapter.DeleteListener() {

            @Override
            public void onDelete(boolean status, int pos) {
                String path = imagePaths.get(pos);
                Iterator<QmCheckPhoto> iterator = checkPhotos.iterator();
                while (iterator.hasNext()) {
                    QmCheckPhoto cp = iterator.next();
                    if (cp.getImgpath().equals(path)) {
                        checkPhotos.remove(cp);
                        if (TextUtils.isEmpty(cp.getJavaid())) {
                            File file = new File(cp.getImgpath());
                            file.delete();
                        }
                        break;
                    }
                }
                dirty = true;
            }
        });
    }

    /**
     * Needs all three selections, otherwise it does nothing. ext1 "10" switches to the building
     * text view and "20" to the unit spinner. Each branch empties the other mode's text, so stale
     * text cannot satisfy checkRequiredFields, which accepts either one. Any other ext1 leaves
     * visibility as it was but still fills the description.
     */
    private void updateSelectorVisibility() {
        if (null == subjectChInfo || null == projectClassifyInfo || null == checkProjectInfo) {
            return;
        }

        if ("10".equals(subjectChInfo.getExt1())) {
            // 显示楼栋选择器
            ldSpinner.setVisibility(View.GONE);
            selectLdView.setVisibility(View.VISIBLE);
            selectView.setText(R.string.choose_ban);
            ldSpinner.setText("");

        } else if ("20".equals(subjectChInfo.getExt1())) {
            // 显示单元选择器
            ldSpinner.setVisibility(View.VISIBLE);
            selectLdView.setVisibility(View.GONE);
            selectView.setText(R.string.choose_unit);
            selectLdView.setText("");

            // 初始化单元选择器，加载单元数据
            UnitPicker unitPicker = new UnitPicker(subjectCode, this, new Handler(), ldSpinner);
            unitPicker.setListener(new UnitPicker.UnitSelectListener() {

                @Override
                public void onUnitSelected(QmStageBuildingUnitBean phase, String code, String name, QmUnitInfo unit) {
                    selectedUnit = unit;
                    ldSpinner.setText(name + "-" + unit.getUnitDesc());
                    dirty = true;
                }
            });
            unitPicker.loadUnits();
        }

        descView.setText(checkProjectInfo.getZpznr());
    }

    /**
     * Dispatches taps on the views registered in bindListeners; any other id falls through the
     * switch with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMeeting:
            case R.id.ll_select_material:
                // A fresh empty Project goes out on every open. continueFlag is 1 from
                // ll_select_material and 0 from ivMeeting, and the current triple, possibly null,
                // is passed along.
                project = new Project();
                Intent intent = new Intent(mContext, SurveySelectMechanActivity.class);
                intent.putExtra("project", project);
                intent.putExtra("type", "03");
                intent.putExtra("title", "会议选择");
                intent.putExtra("continueFlag", v.getId() == R.id.ll_select_material ? 1 : 0);
                intent.putExtra("SubjectChInfo", subjectChInfo);
                intent.putExtra("ProjectclassifyInfo", projectClassifyInfo);
                intent.putExtra("CheckProjectInfo", checkProjectInfo);
                startActivityForResult(intent, REQUEST_SELECT_SUBJECT);
                break;

            // Tapping the time does not open a picker; it only resets the value to now.
            case R.id.tv_check_time:
                String date = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
                checkTimeView.setText(date);
                break;

            case R.id.iv_add_photo:
                // The limit counts shown paths. With 3 photos already listed a toast appears, and
                // at 2 the camera opens with maxTakePhotoCount also set to 3.
                if (imagePaths.size() < photoLimit) {
                    startPhotoCapture();
                } else {
                    ToastUtils.showToast(MenageActivity.this, "限制拍照3张照片", Toast.LENGTH_SHORT);
                }
                break;

            case R.id.tv_select_ld:
                openBuildingSelector();
                break;
        }
    }

    /**
     * 检查必填字段
     * 
     * @return true:表示当前值合法 false:值不能为空
     */
    private boolean checkRequiredFields() {

        if (null == subjectChInfo || null == projectClassifyInfo || null == checkProjectInfo) {
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择会议类型。");
            return false;
        }

        // 检查楼栋信息
        if (TextUtils.isEmpty(selectLdView.getText()) && TextUtils.isEmpty(ldSpinner.getText())) {
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择楼栋单元。");
            return false;
        }

        // 要求必须有照片
        if (imagePaths.size() == 0) {
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请拍照。");
            return false;
        }

        return true;
    }

    /**
     * Sends the current banList, which is null right after a new check item is chosen. The result
     * comes back as request code 1 in onActivityResult.
     */
    private void openBuildingSelector() {
        // 打开多选楼栋选择
        Intent intent = new Intent(this, MulSelectBuildingActivity2.class);
        intent.putExtra("key_building_list", (Serializable) banList);
        intent.putExtra("key_project_code", subjectCode);
        startActivityForResult(intent, 1);
    }

    /**
     * requestPermissions exists from API 23, hence the annotation. Its result is delivered to
     * onRequestPermissionsResult, not onActivityResult, so sharing code 1 with the building
     * selector does not collide there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startPhotoCapture() {
        // 检测摄像头权限并启动拍照
        if (PermissionUtil.hasCameraPermission()) {
            launchCamera();
        } else {
            this.requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
        }
    }

    /**
     * Repeats the selection check because the camera path can be reached before
     * checkRequiredFields. The photo folder name comes from ImageNamedUtil using the selected
     * classification and check item, and photoParams is kept for onActivityResult to record
     * against each returned photo.
     */
    private void launchCamera() {
        // 检测必填项并进入拍照状态
        if (null == subjectChInfo || null == projectClassifyInfo || null == checkProjectInfo) {
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择会议类型。");
            return;
        }

        // 拍照前应保证SD卡已准备好
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
            return;
        }

        photoParams = new ImageNamedUtil.PhotoParams();
        photoParams.setProjectCode(subjectCode);
        photoParams.setCheckDate(DateUtils3.formatCheckDate(new Date()));
        photoParams.setProjectclassifydesc(projectClassifyInfo.getProjectclassifydesc());
        photoParams.setProjectclassifycode(projectClassifyInfo.getProjectclassifycode());
        photoParams.setCheckProjectdesc(checkProjectInfo.getCheckProjectdesc());
        photoParams.setCheckProjectcode(checkProjectInfo.getCheckProjectcode());
        String pathName = ImageNamedUtil.generateImagePath("重大制度机制", photoParams);

        // 启动拍照界面
        Intent intent = new Intent(MenageActivity.this, CameraActivity.class);
        intent.putExtra("maxTakePhotoCount", 3);
        intent.putExtra("tisString", "点击底部图片，进入编辑");
        intent.putExtra("rootPath", AppConstants.StoragePaths.IMG_DIR);
        intent.putExtra("subPath", pathName);
        // Current photos go to the camera, which returns the whole list; onActivityResult
        // therefore replaces rather than appends.
        intent.putExtra("passExistPhotos", checkPhotos);
        // Prefix is the classification and check item descriptions joined by underscores, e.g. "A"
        // and "B" give "A_B_".
        intent.putExtra("photoNamePrefix", photoParams.getProjectclassifydesc() + "_"
                + photoParams.getCheckProjectdesc() + "_");
        intent.putExtra("needDeleteFromLocal", false);
        QmCheckPhoto clone = new QmCheckPhoto();
        intent.putExtra("clone_object", clone);
        startActivityForResult(intent, 3);
    }

    /**
     * Results other than RESULT_OK are dropped. Every OK result marks the form dirty before
     * dispatch, even one that then changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (RESULT_OK != resultCode) {
            return;
        }

        dirty = true;

        // 选择楼栋回调
        if (requestCode == 1) {
            // The selector returns the full list with check flags. Only checked entries are kept,
            // and their descriptions are joined with a trailing comma that is cut off: checked X
            // and Y give "X,Y", and none gives "". banList then holds only the checked subset.
            banList = (List<QmBanInfo>) data.getSerializableExtra("key_building_list");
            if (null == banList) {
                return;
            }
            StringBuilder ban = new StringBuilder();
            List<QmBanInfo> checkedBans = new ArrayList<QmBanInfo>();
            for (QmBanInfo info : banList) {
                if (info.isChecked()) {
                    checkedBans.add(info);
                    ban.append(info.getBanDesc());
                    ban.append(",");
                }
            }
            String name = "";
            if (ban.length() > 0) {
                name = ban.substring(0, ban.length() - 1);
            }
            banList = checkedBans;
            selectLdView.setText(name);
        }
        // 拍照回调
        else if (requestCode == 3) {
            // CameraActivity返回照片列表
            if (null != data) {
                // Both lists are rebuilt from the returned photos in the same order, so index i in
                // imagePaths matches checkPhotos for the delete listener. Each path is stored with
                // the photoParams built in launchCamera.
                ArrayList<QmCheckPhoto> rev = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");

                if (rev != null) {
                    imagePaths.clear();
                    checkPhotos.clear();

                    checkPhotos.addAll(rev);
                    for (QmCheckPhoto cp : rev) {
                        imagePaths.add(cp.getImgpath());

                        // 存储拍摄照片的参数信息
                        ImageNamedUtil.saveParams(cp.getImgpath(), photoParams);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
        // 选择会议检查项回调
        else if (requestCode == REQUEST_SELECT_SUBJECT) {
            banList = null;
            subjectChInfo = (SubjectChInfo) data.getSerializableExtra("SubjectChInfo");
            projectClassifyInfo = (QmProjectclassifyInfo) data.getSerializableExtra("ProjectclassifyInfo");
            checkProjectInfo = (QmCheckProjectInfo) data.getSerializableExtra("CheckProjectInfo");
            String date = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
            checkTimeView.setText(date);

            contractNameView.setText(subjectChInfo.getSubjectClassifyDesc() + "/"
                    + projectClassifyInfo.getProjectclassifydesc() + "/" + checkProjectInfo.getCheckProjectdesc());
            descView.setText(checkProjectInfo.getZpznr());

            QmCheckHeader header = findHeader(projectClassifyInfo);

            if (null == header) {
                if (null != checkHeader) {
                    checkPhotos.clear();
                    imagePaths.clear();
                    photoAdapter.notifyDataSetChanged();
                    ldSpinner.setText("");
                    selectLdView.setText("");
                    String date1 = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
                    checkTimeView.setText(date1);
                    checkHeader = null;
                }
                updateSelectorVisibility();
            } else {
                loadRecord(header);
            }
        }
    }

    // 获取检查项
    public List<QmCheckProjectInfo> queryCheckProjects(String pCode, String subjectCode, String zfl) {
        List<QmCheckProjectInfo> checkProjectInfoList = null;

        try {
            if (subjectCode == null) {
                subjectCode = "";
            }

            checkProjectInfoList = new QmCheckProjectInfoMgr(mContext).dao.queryBuilder()
                    .orderBy("CheckProjectid", true).where()
                    .eq("Projectclassifycode", pCode).and().eq("Subjectclassifycode", subjectCode).and().eq("zfl", zfl)
                    .and().eq("tag", "1").query();
            Collections.sort(checkProjectInfoList);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return checkProjectInfoList;
    }

    /**
     * 显示请求清空表单的对话框
     */
    private void showClearConfirm() {
        CustomDialogHelper.showTwoButtonDialog(MenageActivity.this, "温馨提示", "请确认是否清空当前数据。", "确认", "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int result = new QmCheckHeaderMgr(mContext).updateHeader(checkHeader);
                        if (result > 0) {
                            detailMgr.deleteDetail(checkDetail);
                            photoMgr.deletePhotos(checkPhotos);
                        }
                        clearForm();
                        dirty = false;
                        dialog.dismiss();
                        ToastUtils.showShort(mContext, "清空当前数据成功！");
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Resets the visible fields, photo lists and selected triple. checkHeader, checkDetail,
     * selectedUnit, banList and the check time are left as they are.
     */
    private void clearForm() {
        contractNameView.setText("");
        descView.setText("");
        selectLdView.setText("");
        ldSpinner.setText("");
        checkPhotos.clear();
        imagePaths.clear();
        photoAdapter.notifyDataSetChanged();

        subjectChInfo = null;
        projectClassifyInfo = null;
        checkProjectInfo = null;
    }

    /**
     * The lookup uses subjectCode, "03", two empty strings and the code of the checkProjectInfo
     * field; the projectClassifyInfo argument is not read.
     */
    private QmCheckHeader findHeader(QmProjectclassifyInfo projectClassifyInfo) {
        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(MenageActivity.this);
        return headerMgr.findHeaderByLocation(subjectCode, "03", "", "", checkProjectInfo.getCheckProjectcode());
    }

    /**
     * The header is looked up again on every save, so an existing stored header is updated instead
     * of a second one being created. For an existing header its first detail is reused, and that
     * detail's QmCheckGlld and photo rows are deleted so persistHeader can rewrite them from the
     * form. For a new header a UUID is generated and a detail is built. loadRecord then refills
     * the form from storage.
     */
    private void saveRecord() {

        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(MenageActivity.this);
        checkHeader = headerMgr.findHeaderByLocation(subjectCode, "03", "", "",
                checkProjectInfo.getCheckProjectcode());
        Date date = new Date();

        if (checkHeader != null) {
            checkHeader.setChanged_ts(DateUtils3.formatDate(date));
            checkHeader.setChanged_on(DateUtils3.formatDate(date));
            checkHeader.setChanged_by(UserSession.getUserId(MenageActivity.this));
            checkHeader.setZblrq(DateUtils3.formatDate(date));
            checkHeader.setExt1("0");
            // The update path relies on the stored header having a detail; the QmCheckGlld and
            // photo deletes use its javaid directly.
            checkDetail = detailMgr.findFirstByParentId(checkHeader.getZjavaid());
            glldMgr.deleteByRelJavaid(checkDetail.getJavaid());
            Log.d("getjavajava", checkDetail.getJavaid() + "-----");
            photoMgr.deleteByDetailId(checkDetail.getJavaid());
        } else {
            checkHeader = new QmCheckHeader();
            checkHeader.setZjavaid(StringUtils.newUuid());
            checkHeader.setCreated_on(DateUtils3.formatDate(date));
            checkHeader.setCreated_ts(DateUtils3.formatTime(date));
            checkHeader.setChanged_on(DateUtils3.formatDate(date));
            checkHeader.setChanged_ts(DateUtils3.formatTime(date));
            checkHeader.setZjcrq(DateUtils3.formatDate(date));
            checkHeader.setChanged_by(DateUtils3.formatTime(date));
            checkHeader.setChanged_by(UserSession.getUserId(MenageActivity.this));
            checkHeader.setCreated_by(UserSession.getUserId(MenageActivity.this));
            checkHeader.setProjectCode(subjectCode);
            checkHeader.setZfl("03");
            checkHeader.setZxlid(checkProjectInfo.getCheckProjectcode());
            checkHeader.setExt1("0");
            // 创建QmCheckDetail
            checkDetail = buildCheckDetail(checkHeader, date);
        }

        // 保存楼栋信息
        if (null != selectedUnit) {
            checkHeader.setZmansion_no(selectedUnit.getBanCode());
            checkHeader.setZunit_no(selectedUnit.getUnitCode());
        }

        headerMgr.saveHeader(checkHeader);

        persistHeader(checkHeader);

        loadRecord(checkHeader);
        dirty = false;

        ToastUtils.showShortResource(mContext, R.string.save_success);
    }

    /**
     * Building mode ("10") writes one row per entry of banList; unit mode ("20") writes one row
     * for selectedUnit. A missing choice writes nothing, and persistHeader does not read the
     * returned value.
     */
    private boolean saveGlldRecords(QmCheckHeader checkHeader2) {
        // 保存楼栋信息
        QmCheckGlldMgr glldMgr = new QmCheckGlldMgr(MenageActivity.this);
        StringBuilder desc = new StringBuilder();
        QmCheckGlld glld;

        if ("10".equals(subjectChInfo.getExt1())) {
            if (null == banList || banList.isEmpty()) {
                return false;
            }

            for (QmBanInfo ban : banList) {
                glld = buildGlldFromBan(ban, checkHeader2);
                glldMgr.saveGlld(glld);
            }
        } else if ("20".equals(subjectChInfo.getExt1())) {
            if (null == selectedUnit) {
                return false;
            }

            glld = buildGlldFromUnit(selectedUnit, checkHeader2);
            glldMgr.saveGlld(glld);
        }

        return false;
    }

    /**
     * The parent link comes from the checkDetail field, not from parent, so checkDetail must
     * already be set. The phase code is looked up from the unit's building record. One captured
     * time stamps all four date fields alike.
     */
    private QmCheckGlld buildGlldFromUnit(QmUnitInfo selectedUnit2, QmCheckHeader parent) {
        QmCheckGlld glld = new QmCheckGlld();
        long time = System.currentTimeMillis();
        // <!-- 父表GUID:QM_CHECK_DETAIL-->
        glld.setRel_javaid(checkDetail.getJavaid());
        // <!--UUID -->
        glld.setJavaid(StringUtils.newUuid());
        // <!--分期 代码-->
        glld.setZinstal_no(new QmBanInfoMgr(mContext).findFirstByBanCodeMap(selectedUnit2.getBanCode()).getPhasesCode());
        // <!--楼栋 代码-->
        glld.setZmansion_no(selectedUnit2.getBanCode());
        // <!--单元 代码-->
        glld.setZunit_no(selectedUnit2.getUnitCode());
        // <!--创建用户-->
        glld.setCreated_by(UserSession.getUserId(MenageActivity.this));
        // <!--创建日期-->
        glld.setCreated_on(DateUtils2.formatDate(new Date(time)));
        // <!--创建时间-->
        glld.setCreated_ts(DateUtils2.formatTime(new Date(time)));
        // <!--最后修改用户-->
        glld.setChanged_by(UserSession.getUserId(MenageActivity.this));
        // <!--最后修改日期-->
        glld.setChanged_on(DateUtils2.formatDate(new Date(time)));
        // <!--最后修改时间-->
        glld.setChanged_ts(DateUtils2.formatTime(new Date(time)));
        return glld;
    }

    /**
     * Building-level rows take "0" as unit code; the phase comes straight from the building
     * record.
     */
    private QmCheckGlld buildGlldFromBan(QmBanInfo ban, QmCheckHeader parent) {
        QmCheckGlld glld = new QmCheckGlld();
        long time = System.currentTimeMillis();
        // <!-- 父表GUID:QM_CHECK_DETAIL-->
        glld.setRel_javaid(checkDetail.getJavaid());
        // <!--UUID -->
        glld.setJavaid(StringUtils.newUuid());
        // <!--分期 代码-->
        glld.setZinstal_no(ban.getPhasesCode());
        // <!--楼栋 代码-->
        glld.setZmansion_no(ban.getBanCode());
        // <!--单元 代码-->
        glld.setZunit_no("0");
        // <!--创建用户-->
        glld.setCreated_by(UserSession.getUserId(MenageActivity.this));
        // <!--创建日期-->
        glld.setCreated_on(DateUtils2.formatDate(new Date(time)));
        // <!--创建时间-->
        glld.setCreated_ts(DateUtils2.formatTime(new Date(time)));
        // <!--最后修改用户-->
        glld.setChanged_by(UserSession.getUserId(MenageActivity.this));
        // <!--最后修改日期-->
        glld.setChanged_on(DateUtils2.formatDate(new Date(time)));
        // <!--最后修改时间-->
        glld.setChanged_ts(DateUtils2.formatTime(new Date(time)));
        return glld;
    }

    /**
     * Reuses the existing checkDetail object when there is one but always gives it a fresh javaid,
     * so saving it writes a new detail row. The check date is taken from the header.
     */
    private QmCheckDetail buildCheckDetail(QmCheckHeader checkHeader2, Date date) {
        if (checkDetail == null) {
            checkDetail = new QmCheckDetail();
        }
        if ("".equals(checkDetail.getZjcrq())) {
            checkDetail.setZjcrq(DateUtils3.formatDate(date));
        }

        checkDetail.setProjectCode(subjectCode);
        checkDetail.setRel_zjavaid(checkHeader2.getZjavaid());
        checkDetail.setZjcrq(checkHeader2.getZjcrq());
        checkDetail.setJavaid(StringUtils.newUuid());
        checkDetail.setZfl("03");
        checkDetail.setUserid(UserSession.getUserId(mContext));
        checkDetail.setExt1("0");
        checkDetail.setCheckProjectcode(checkProjectInfo.getCheckProjectcode());

        // 保存楼栋信息
        if (null != selectedUnit) {
            checkDetail.setZmansion_no(selectedUnit.getBanCode());
            checkDetail.setZunit_no(selectedUnit.getUnitCode());
        }
        return checkDetail;
    }

    private QmCheckPhoto bindPhoto(QmCheckPhoto photo) {
        photo.setRel_detailid(checkDetail.getJavaid());
        photo.setIsChecked(photo.getIsChecked());
        photo.setProjectCode(subjectCode);
        return photo;
    }

    // 持久化记录
    public void persistHeader(QmCheckHeader header) {

        saveGlldRecords(header);
        detailMgr.save(checkDetail);
        savePhotos(checkDetail);
    }

    /**
     * Every photo now in the list, including those loaded from storage, is pointed at this detail
     * and project, flagged "1" and saved. On the update path saveRecord has already deleted the
     * detail's old photo rows.
     */
    private void savePhotos(QmCheckDetail detail) {
        for (int i = 0; i < checkPhotos.size(); i++) {

            checkPhotos.get(i).setRel_detailid(detail.getJavaid());
            checkPhotos.get(i).setProjectCode(subjectCode);
            checkPhotos.get(i).setIsChecked("1");
            photoMgr.savePhoto(checkPhotos.get(i));
        }
    }


    /**
     * Loads only the first header; total and added are not read, and the list must hold at least
     * one header.
     */
    @Override
    public void onHeadersLoaded(int total, int added, List<QmCheckHeader> headers) {
        System.out.println("header" + headers.toString());
        loadRecord(headers.get(0));
    }

    /**
     * Makes check the current header and takes the first of its ordered details. The time, the
     * selected triple, the building or unit text and the photos are then restored from storage.
     * updateSelectorVisibility must run before the texts are set, because it empties the other
     * mode's text.
     */
    private void loadRecord(QmCheckHeader check) {

        checkHeader = check;

        QmCheckDetailMgr checkDetailMgr = new QmCheckDetailMgr(mContext);

        List<QmCheckDetail> checkDetails = checkDetailMgr.findOrderedByParentId(checkHeader.getZjavaid());
        checkDetail = checkDetails.get(0);

        checkTimeView.setText(checkDetail.getZjcrq());

        // The classification is found from the header's check item code and zfl, the subject from
        // the classification's subject code with "03", and the check item from its code with "03".
        projectClassifyInfo = new QmProjectclassifyInfoMgr(mContext).findByCheckProjectCode(check.getZxlid(),
                check.getZfl());

        SubjectChInfoMgr subjectMgr = new SubjectChInfoMgr(mContext);
        if (null != projectClassifyInfo) {
            subjectChInfo = subjectMgr.getByCodeAndZfl(projectClassifyInfo.getSubjectclassifycode(), "03");
        }

        checkProjectInfo = new QmCheckProjectInfoMgr(mContext).findByCodeAndFl(check.getZxlid(), "03");

        updateSelectorVisibility();

        // 设置项目描述信息
        contractNameView.setText(subjectChInfo.getSubjectClassifyDesc() + "/"
                + projectClassifyInfo.getProjectclassifydesc() + "/" + checkProjectInfo.getCheckProjectdesc());

        // 加载楼栋单元信息
        QmCheckGlldMgr checkGlldMgr = new QmCheckGlldMgr(mContext);
        List<QmCheckGlld> list = checkGlldMgr.findSortedByRelJavaid(checkDetail.getJavaid());
        if (null != subjectChInfo && "10".equals(subjectChInfo.getExt1())) {// 楼栋按钮
            List<String> bancodeList = new ArrayList<String>();
            if (list != null) {

                for (int i = 0; i < list.size(); i++) {
                    bancodeList.add(list.get(i).getZmansion_no());
                }

            }
            // 查询楼栋信息
            QueryBuilder qb = new QmBanInfoMgr(mContext).dao.queryBuilder();
            // banList is nulled first, so a failed query leaves it null and the building text
            // unchanged. The names follow the query's row order, not the order of the QmCheckGlld
            // rows.
            banList = null;
            try {
                banList = qb.where().in("banCode", bancodeList).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Commas go only between names: three buildings A, B, C give "A,B,C".
            String selected = "";
            if (banList != null) {
                for (int i = 0; i < banList.size(); i++) {
                    if (i < banList.size() - 1) {
                        selected += banList.get(i).getBanDesc() + ",";
                    } else {
                        selected += banList.get(i).getBanDesc();
                    }
                }
                selectLdView.setText(selected);
            }
        } else if (null != subjectChInfo && "20".equals(subjectChInfo.getExt1())) {// 单元
            // Only the first QmCheckGlld row's unit code is used. The text is "building-unit" when
            // the building is found and the unit description alone otherwise.
            String unitCode = "";
            if (list != null && list.size() > 0) {
                unitCode = list.get(0).getZunit_no();
            }

            if (!TextUtils.isEmpty(unitCode)) {
                QmUnitInfo unit = new QmUnitInfoMgr(mContext).findByUnitCode(unitCode);
                if (unit != null) {
                    selectedUnit = unit;
                    // 添加楼栋信息
                    QmBanInfo ban = new QmBanInfoMgr(mContext).findFirstByBanCodeMap(unit.getBanCode());
                    if (ban != null) {
                        ldSpinner.setText(ban.getBanDesc() + "-" + unit.getUnitDesc());
                    } else {
                        ldSpinner.setText(unit.getUnitDesc());
                    }

                } else {
                    ldSpinner.setText("");
                }
            } else {
                ldSpinner.setText("");
            }
        }else{
            ldSpinner.setText("");
            selectLdView.setText("");
        }

        // 画照片上去
        QmCheckPhotoMgr checkPhotoMgr = new QmCheckPhotoMgr(mContext);
        imagePaths.clear();
        checkPhotos.clear();
        checkPhotos.addAll(checkPhotoMgr.listByRelDetailId(checkDetail.getJavaid()));
        for (int i = 0; i < checkPhotos.size(); i++) {
            imagePaths.add(checkPhotos.get(i).getImgpath());
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * With unsaved edits, "yes" saves if the required fields pass and stays on the screen. "No"
     * deletes the files of photos without a javaid and finishes. With no edits the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (dirty) {
            // 询问是否保存当前的记录
            CustomDialogHelper.showRichMessageDialog(this, this.getString(R.string.asking_about_save_tips),
                    this.getString(R.string.asking_about_save), this.getString(R.string.yes),
                    this.getString(R.string.no), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // 如果保存，则做保存的逻辑
                            if (checkRequiredFields()) {
                                saveRecord();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // 如果不保存，则删除新拍的所有照片
                            for (QmCheckPhoto cp : checkPhotos) {
                                if (TextUtils.isEmpty(cp.getJavaid())) {
                                    File file = new File(cp.getImgpath());
                                    file.delete();
                                }
                            }
                            finish();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

	/**
	 * Runs through the FinishListener set in bindListeners: resets the drawer, then clears the
	 * form.
	 */
	@Override
	public void onFinish() {
		drawerHelper.reset();
        clearForm();
	}
}
