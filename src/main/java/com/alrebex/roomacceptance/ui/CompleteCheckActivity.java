/*
 * Edits one completion-acceptance check record of category "05". A contract is chosen in
 * CompleteCheckContractActivity, managed buildings in MulSelectBuildingActivity3 and up to three
 * photos in CameraActivity, and the results come back through onActivityResult. saveCheck
 * validates the form and then writes the header, detail, building links, exclusions and photos
 * through the managers. The order is fixed because the detail takes the header's id and the later
 * rows take the detail's id. A drawer fragment lists saved headers, and onHeadersLoaded loads one
 * back into the form through loadHeader. The hasChanges flag decides whether leaving or switching
 * records first asks to save.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ImageListAdapter;
import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.fragment.LeftFragment2;
import com.alrebex.roomacceptance.mgr.HtMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmHtExcludeBanMgr;
import com.alrebex.roomacceptance.mgr.QmHtWbsMgr;
import com.alrebex.roomacceptance.mgr.QmVisaPhotoHintMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.HtInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckGlld;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmHtExcludeBan;
import com.alrebex.roomacceptance.model.QmHtWbs;
import com.alrebex.roomacceptance.model.UserInfo;
import com.alrebex.roomacceptance.model.VisaPhotoHint;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 竣工验收检查 activity
 */
public class CompleteCheckActivity extends BaseDecorationActivity2 implements View.OnClickListener, OnHeadersLoadedListener, BaseDecorationActivity2.FinishListener {

    private Title title;
    private GridViewChild imagesGrid;
    private ImageListAdapter photoAdapter;//图片的adapter

    //定义Mgr(处理数据相关)
    QmHtWbsMgr htWbsMgr;
    QmCheckDetailMgr checkDetailMgr;
    QmCheckGlldMgr checkGlldMgr;
    QmCheckPhotoMgr checkPhotoMgr;
    QmHtExcludeBanMgr htExcludeBanMgr;
    QmCheckHeaderMgr checkHeaderMgr;
    QmVisaPhotoHintMgr visaPhotoHintMgr;
    HtMgr htMgr;
    
    private ImageView addPicView;                   ///添加图片按钮

    private TextView selectLdText;//管理楼栋


    private TextView contractNameText;//合同名称
    private TextView companyNameText;    //承包商名称
    
    /**
     * Filled only from the photo hint record in initManagers; resetForm leaves it as it is.
     */
    private TextView jcbfText;
    
    /**
     * Opens the same unbounded date dialog as the completion-date field, but nothing in saving or
     * validation reads it.
     */
    private TextView selectTimeText;

    /**
     * Stored as the header's Zjgrq and used in validateInput as the latest allowed completion
     * date.
     */
    private TextView checkTimeText;//验收日期
    private ImageView refreshTimeView;

    private TextView selectDateText; // 完工日期
    private EditText questionDesEdit;//问题描述
    private TextView saveText;
    private TextView deleteText;// 删除
    private View selectContractView;

    /**
     * Result code of the contract picker; the building selector and the camera come back under the
     * literals 1 and 3 instead.
     */
    private static final int contractRequestCode = 11;

    /**
     * Null means the form holds a new record, so saveHeader creates a header with a generated id;
     * otherwise saving updates this loaded header.
     */
    private QmCheckHeader checkHeader;

    /**
     * Its javaid keys the building links, photos and exclusion rows; buildWbsMap also passes it so
     * this record's own exclusions do not block its buildings.
     */
    private QmCheckDetail checkDetail;

    /**
     * Photo records in display order; an entry with an empty javaid is treated as never stored, so
     * its image file is deleted when the user discards or removes it.
     */
    private ArrayList<QmCheckPhoto> checkPhotos = new ArrayList<>();

    /**
     * Must be non-empty for validateInput to pass; saveGlld links each entry to the detail id at
     * save time.
     */
    private List<QmCheckGlld> checkGlldList = new ArrayList<>();

    private String projectDesc, projectCode;

    /**
     * This same list object is held by photoAdapter, which is why it is always cleared and
     * refilled in place and never reassigned.
     */
    private List<String> photoPaths = new ArrayList<>();

    //最大能拍的照片张数
    private final int maxPhotoCount = 3;
    private final int initialCount = 2;
    
    //照片的参数
    private ImageNamedUtil.PhotoParams photoParams = null;

    /**
     * Maps each contract WBS node to its child nodes; null means the tree has not been built yet,
     * and openBuildingSelector then builds it on demand.
     */
    private TreeMap<QmHtWbs, ArrayList<QmHtWbs>> htWbsMap;
    private HtInfo htInfo;
    /**
     * Set by any picker result, date change or photo removal; cleared only after a successful save
     * or a clear.
     */
    private boolean hasChanges = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        projectDesc = getIntent().getStringExtra("selectProjectDesc");
        projectCode = getIntent().getStringExtra("selectProjectCode");

        // The category code "05" is also hard-coded in initManagers and saveHeader, so all three
        // must stay the same.
        qmZfl = "05";
        LeftFragment2 fragment = new LeftFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("zfl", qmZfl);
        bundle.putString("projectCode", projectCode);
        // The arguments are attached before the fragment is shown, so it filters its list by this
        // category and project.
        fragment.setArguments(bundle);
        showLeftFragment(fragment);

        // Must come before initViews, because every findView lookup relies on this layout.
        inflateContentLayout(R.layout.activity_complete_check);

        initViews();
        initManagers();
        bindListeners();
        // Runs last, so it clears the check date that initManagers just set; the form starts with
        // an empty check date until a contract is picked or the refresh icon is tapped.
        resetForm();
    }

    private void initViews() {
        title = findView(android.support.v4.R.id.title);
        title.setTitle("竣工验收");
        
        // With the flag on, the title shows the refer and pending menus; otherwise it shows text
        // buttons that clear the form or save it.
        if(AppConstants.FLAG_ENABLED){
            title.setIvMenuVisibility(View.GONE);
            title.setIvSyncVisibility(View.GONE);

            title.setShowReferMenu();
            title.setShowPendingMenu();
            title.setTvPendingVisibility(View.VISIBLE);
        }else{
            title.setShowPendingMenu();
            title.setTvUpdateVisibility(View.VISIBLE);
            title.getmTvUpdate().setText("清空");
            title.setmTvReferVisibility(View.VISIBLE);
            title.setTvUpdateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmClearData();
                }
            });

            title.setmTvReferClickLisener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCheck();
                }
            });
        }

        imagesGrid = findView(R.id.images);
        
        selectTimeText = findView(R.id.tv_select_time);
        selectDateText = findView(R.id.tv_select_date);
        contractNameText = findView(R.id.tv_contract_name);
        companyNameText = findView(R.id.tv_company_name);
        jcbfText = findView(R.id.tvJcbf);
        selectContractView = findView(R.id.tv_select_contract);

        checkTimeText = findView(R.id.tv_check_time);
        refreshTimeView = findView(R.id.iv_time_refresh);

        addPicView = findView(R.id.iv_add_pic);
        
        selectLdText = findView(R.id.tv_select_ld);
        
        saveText = findView(R.id.tv_save);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        questionDesEdit = findView(R.id.edt_question_des);
        deleteText = findView(R.id.tv_delete);
    }

    private VisaPhotoHint visaPhotoHint = null;       ///拍照规范
    private void initManagers() {
        htWbsMgr = new QmHtWbsMgr(this);
        checkDetailMgr = new QmCheckDetailMgr(this);
        checkGlldMgr = new QmCheckGlldMgr(this);
        checkPhotoMgr = new QmCheckPhotoMgr(this);
        htExcludeBanMgr = new QmHtExcludeBanMgr(this);
        checkHeaderMgr = new QmCheckHeaderMgr(this);
        visaPhotoHintMgr = new QmVisaPhotoHintMgr(this);
        htMgr = new HtMgr(this);

        // Cleared before the adapter is built on this list, so the grid starts empty.
        photoPaths.clear();
        photoAdapter = new ImageListAdapter(CompleteCheckActivity.this, photoPaths, true);
        imagesGrid.setAdapter(photoAdapter);
        checkTimeText.setText(DateUtils3.formatNow("yyyy-MM-dd"));

        // A null hint leaves jcbfText blank and makes the hint icon show an error toast instead of
        // the photo guidance.
        visaPhotoHint = visaPhotoHintMgr.findByZfl("05");

        if(visaPhotoHint != null){
            jcbfText.setText(visaPhotoHint.getZjcbf());
        }
    }

    private void bindListeners() {
        selectContractView.setOnClickListener(this);
        checkTimeText.setOnClickListener(this);
        selectTimeText.setOnClickListener(this);
        selectDateText.setOnClickListener(this);
        refreshTimeView.setOnClickListener(this);
        addPicView.setOnClickListener(this);
        selectLdText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        // Registers this activity for the base class's header-loaded and finish callbacks, so
        // drawer selections reach onHeadersLoaded and onFinish.
        setHeaderListener(this);
        setFinishListener(this);

        photoAdapter.setDeleteListener(new ImageListAdapter.DeleteListener(){
            @Override
            public void onDelete(boolean isVideo, int position) {
                // Finds the photo by its path, not by index, so only the first record with a
                // matching path is removed.
                String photoPath = photoPaths.get(position);

                for(QmCheckPhoto cp : checkPhotos){
                    if(cp.getImgpath().equals(photoPath)){
                        checkPhotos.remove(cp);

                        // Only a record without a javaid loses its file; a stored photo keeps its
                        // file and only leaves the list, so the next save drops its row.
                        if(TextUtils.isEmpty(cp.getJavaid())){
                            new File(cp.getImgpath()).delete();
                        }
                        // Leaves the loop right after removing, because the for-each iterator
                        // would throw ConcurrentModificationException if it went on after the list
                        // changed.
                        break;
                    }
                }

                hasChanges = true;
            }
        });

        findViewById(R.id.ivPhotoInputprompt).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(visaPhotoHint == null){
                    ToastUtils.showLong(CompleteCheckActivity.this, "没有相关记录或数据有误，请删除本地数据文件后重试！");
                }else{
                    CustomDialogHelper.showMessageDialog(mContext, "拍照内容", visaPhotoHint.getZpznr());
                }
            }
        });
    }

    private void loadHeader(QmCheckHeader header) {
        // Clears the previous record first so none of its fields or photos carry over; a null
        // header therefore leaves a blank form.
        resetForm();

        if (header == null) {
            return;
        }

        this.checkHeader = header;
        // If no contract matches, the method returns with checkHeader set but every field blank,
        // so a later save would go to that header without a contract.
        htInfo = htMgr.findFirstByZxthtbh(this.checkHeader.getZxthtbh());

        if(htInfo == null){
            return;
        }

        // A stored value such as "yyyy-MM-dd HH:mm:ss" (19 characters) keeps only its first 10,
        // the date part; values of 10 characters or fewer are shown whole.
        checkTimeText.setText(checkHeader.getZjgrq().length() > 10 ? checkHeader.getZjgrq().substring(0,10) : checkHeader.getZjgrq());
        selectDateText.setText(checkHeader.getZwgrq());

        checkDetail = checkDetailMgr.findFirstByParentId(checkHeader.getZjavaid());

        if (checkDetail != null) {
            questionDesEdit.setText(checkDetail.getZxcqksm());
            checkGlldList = checkGlldMgr.findSortedByRelJavaid(checkDetail.getJavaid());
            // Builds the building label from the saved links together with the user's child WBS
            // nodes for this project.
            String managerNames = checkGlldMgr.joinPostNames(checkGlldList, this.htWbsMgr.getChildWbsByUser(projectCode));
            selectLdText.setText(managerNames);

            checkPhotos = (ArrayList<QmCheckPhoto>) checkPhotoMgr.listByRelDetailId(checkDetail.getJavaid());

            // Fills photoPaths in the same order as checkPhotos, so each grid cell matches the
            // record at the same index.
            for (int i = 0; i < checkPhotos.size(); i++) {
                photoPaths.add(checkPhotos.get(i).getImgpath());
            }

            photoAdapter.notifyDataSetChanged();
        }

        contractNameText.setText(htInfo.getZhtmc());
        companyNameText.setText(htInfo.getZname11());

        // Built only after checkDetail is loaded, so this record's own exclusion rows are left out
        // and its buildings stay selectable.
        htWbsMap = buildWbsMap(htInfo);

        // With no selectable buildings the building field is disabled and its hint explains why;
        // otherwise it is enabled with the default hint.
        if(htWbsMap == null || htWbsMap.isEmpty()){
            ViewUtils.disableView(selectLdText);
            selectLdText.setHint("该合同下没有可选楼栋");
        }else{
            ViewUtils.enableView(selectLdText);
            selectLdText.setHint(R.string.default_click_tips);
        }
    }

    /**
     * Leaves hasChanges, jcbfText and photoParams alone; callers that need a clean state also set
     * hasChanges themselves.
     */
    private void resetForm() {
        checkHeader = null;
        checkDetail = null;
        htInfo = null;
        htWbsMap = null;

        checkGlldList.clear();
        checkPhotos.clear();

        contractNameText.setText("");
        companyNameText.setText("");
        selectLdText.setText("");
        selectDateText.setText("");
        checkTimeText.setText("");
        questionDesEdit.setText("");
        photoPaths.clear();
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_contract:
                // The title placeholder and check name are only passed on to the contract picker
                // for display.
                Project project = new Project();
                project.name = "检查项模式-title";

                Intent intent = new Intent(mContext, CompleteCheckContractActivity.class);
                intent.putExtra("project", project);
                intent.putExtra("checkName", "竣工验收检查");
                intent.putExtra("selectProjectCode", projectCode);
                startActivityForResult(intent, contractRequestCode);
                break;

            case R.id.tv_check_time:
                // Unlike the other two date fields, this dialog is built with the current time in
                // milliseconds as its second argument.
                SetDateSecondDialog setDateDialog = new SetDateSecondDialog(-1L,
                        Calendar.getInstance().getTimeInMillis());
                setDateDialog.show(getFragmentManager(), "abc");
                // The dialog gets the tapped TextView, so the chosen or cleared date goes straight
                // into that field; the listeners only mark the form as changed.
                setDateDialog.setTextView((TextView) v);
                setDateDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                    @Override
                    public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        hasChanges = true;
                    }
                });
                setDateDialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
                    @Override
                    public void onClear() {
                        hasChanges = true;
                    }
                });
                break;
            // Both fields share one branch: a dialog built with no arguments that fills the tapped
            // view.
            case R.id.tv_select_time:
            case R.id.tv_select_date:
                SetDateSecondDialog setDateDialog1 = new SetDateSecondDialog();
                setDateDialog1.show(getFragmentManager(), "abc");
                setDateDialog1.setTextView((TextView) v);
                setDateDialog1.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                    @Override
                    public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        hasChanges = true;
                    }
                });
                setDateDialog1.setClearListener(new SetDateSecondDialog.OnClearListener() {
                    @Override
                    public void onClear() {
                        hasChanges = true;
                    }
                });
                break;
            case R.id.iv_time_refresh:
                // Resetting to today does not set hasChanges, so it alone will not trigger the
                // save prompt on back.
                checkTimeText.setText(DateUtils3.formatNow("yyyy-MM-dd"));
                break;
            case R.id.iv_add_pic:
                // A contract is required because launchCamera reads the contract number from
                // htInfo to name the photos.
                if(htInfo == null){
                    CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择合同。");
                    break;
                }

                // The count comes from checkPhotos, so photos loaded from a saved record also
                // count toward the limit of 3.
                if(checkPhotos.size() >= maxPhotoCount){
                    ToastUtils.showToast(this, "限制拍摄"+maxPhotoCount+"张照片", 0);
                    break;
                }

                ensureCameraPermission();

                break;
            case R.id.tv_select_ld:
                openBuildingSelector();
                break;
            case R.id.tv_delete:
                confirmClearData();
                break;
            case R.id.tv_save:
                saveCheck();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed child result is ignored; any OK result marks the form as changed
        // before it is handled.
        if (resultCode != RESULT_OK) {
            return;
        }

        hasChanges = true;

        switch (requestCode) {

            case contractRequestCode:
                // Choosing a contract drops earlier buildings, photos and the header link, so a
                // later save creates a new header rather than changing the loaded one.
                resetForm();
                htInfo = (HtInfo) data.getSerializableExtra("selectProject");
                htWbsMap = buildWbsMap(htInfo);

                if(htWbsMap == null || htWbsMap.isEmpty()){
                    ViewUtils.disableView(selectLdText);
                    selectLdText.setHint("该合同下没有可选楼栋");
                }else{
                    ViewUtils.enableView(selectLdText);
                    selectLdText.setHint(R.string.default_click_tips);
                }

                contractNameText.setText(htInfo.getZhtmc());
                companyNameText.setText(htInfo.getZname11());
                // Sets the check date to today, replacing the blank date left by resetForm.
                checkTimeText.setText(DateUtils3.formatNow("yyyy-MM-dd"));
                break;

            case 3:
                if (data == null) {
                    return;
                }
                // The camera was given the existing photos, so its result is the complete list;
                // both lists are replaced, not added to.
                ArrayList<QmCheckPhoto> photos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
                if (photos != null) {
                    photoPaths.clear();
                    checkPhotos.clear();
                    checkPhotos.addAll(photos);

                    for (QmCheckPhoto ph : photos) {
                        photoPaths.add(ph.getImgpath());
                        // Stores the params from the last launchCamera call against each returned
                        // path, including paths that were already there.
                        ImageNamedUtil.saveParams(ph.getImgpath(), photoParams);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
                break;
                
            case 1:
                HashMap<QmHtWbs, ArrayList<QmHtWbs>> hashMap = (HashMap<QmHtWbs, ArrayList<QmHtWbs>>) data.getSerializableExtra("key_htwbs_list");
                // The selector returns a HashMap, which is re-sorted here into a TreeMap by
                // QmHtWbs natural ordering.
                htWbsMap = new TreeMap<>(hashMap);
                
                if (htWbsMap == null) {
                    break;
                }
                //构建实体
                UserInfo userInfo = new UserInfo();
                userInfo.setUeserId(UserSession.getUserId(this));
                checkGlldList = checkGlldMgr.buildGlldList(userInfo, new QmCheckDetail(), htWbsMap);
                
                //显示管理楼栋
                String manageLdnamesString = checkGlldMgr.joinCheckedPost1s(htWbsMap);
                selectLdText.setText(manageLdnamesString);
                
                hasChanges = true;
                break;
        }
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    private void ensureCameraPermission(){
        // When the permission is missing, CAMERA is requested with code 1 and the camera is not
        // opened in this call.
        if(PermissionUtil.checkCameraPermission()){
            launchCamera();
        }else{
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }
    
    private void launchCamera() {
        String status = Environment.getExternalStorageState();

        // Photos need mounted external storage; without it the user gets a toast and the camera
        // does not open.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
            return;
        }

        // A new params object is made on each launch and kept in the field so onActivityResult
        // case 3 can save it with every returned path.
        this.photoParams = new ImageNamedUtil.PhotoParams();
        
        //设定照片相关参数
        photoParams.setProjectdesc(projectDesc);
        photoParams.setProjectCode(projectCode);
        photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
        photoParams.setContractCode(htInfo.getZxthtbh());

        // The subfolder comes from the check name and the project, date and contract params.
        String savepath = ImageNamedUtil.generateImagePath("竣工验收", photoParams);

        Intent intent = new Intent(CompleteCheckActivity.this, CameraActivity.class);
        intent.putExtra("maxTakePhotoCount",maxPhotoCount);
        intent.putExtra("tisString", "点击底部图片，进入编辑");
        intent.putExtra("rootPath", AppConstants.StoragePaths.IMG_DIR);
        intent.putExtra("subPath", savepath);
        // The existing photos go to the camera so it can show them and count them toward
        // maxTakePhotoCount.
        intent.putExtra("passExistPhotos", checkPhotos);
        intent.putExtra("clone_object", new QmCheckPhoto());
        // Photo file names start with the contract number followed by an underscore.
        intent.putExtra("photoNamePrefix", photoParams.getContractCode()+"_");

        // The camera must only mark a deleted photo, not remove its file; files are removed here
        // on discard instead.
        intent.putExtra("needDeleteFromLocal", false);     ///点删不能真的删除，而是作为标记。

        startActivityForResult(intent, 3);
    }

    private void openBuildingSelector() {

        if(htInfo == null){
            ToastUtils.showShort(this, "请先选择合同！");
            return;
        }

        // Builds the tree on first use after a contract pick that left it null; a tree already
        // built, or returned by the selector, is reused with its ticks.
        if (htWbsMap == null) {
            htWbsMap = buildWbsMap(htInfo);
        }

        if(htWbsMap == null || htWbsMap.isEmpty()){
            ToastUtils.showShort(this, "该合同下没有可选楼栋！");
        }else{
            Intent intent = new Intent(this, MulSelectBuildingActivity3.class);
            intent.putExtra("key_htwbs_list", htWbsMap);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 构建合同下的楼栋树，已被其他记录占用的楼栋设为不可选
     */
    private TreeMap<QmHtWbs, ArrayList<QmHtWbs>> buildWbsMap(HtInfo ht) {
        // A null tree from the manager becomes an empty one, so callers only need the isEmpty
        // check.
        TreeMap<QmHtWbs, ArrayList<QmHtWbs>> treeMap = htWbsMgr.buildWbsTree(ht, projectCode);

        if(treeMap == null){
            treeMap = new TreeMap<>();
        }

        // Without a contract number no exclusions are looked up, and every node stays as the
        // manager built it.
        if(ht.getZxthtbh() == null || ht.getZxthtbh().equals("")){
            return treeMap;
        }

        // A new record passes empty ids, so exclusion rows held by any saved detail can disable
        // nodes here.
        String detailId = "";
        String taskId = "";

        if(this.checkDetail != null){
            detailId = this.checkDetail.getJavaid();
            taskId = this.checkDetail.getTask_id();
        }
        //查询要排除在外的支流
        List<QmHtExcludeBan> excludedBans = htExcludeBanMgr.findExcluding(ht.getZxthtbh(), detailId, taskId);

        // Nodes with children have each child matched against an exclusion's posid; a node without
        // children is matched against an exclusion's zinstal_no. This mirrors saveGlld: a saved
        // link with zmansion_no "A" writes an exclusion with posid "A", and another record then
        // sees the child node "A" disabled.
        for (QmHtWbs key: treeMap.keySet()) {
            ArrayList<QmHtWbs> bans = treeMap.get(key);

            if (bans != null && bans.size() > 0) {
                for (QmHtWbs ba : bans) {
                    for (QmHtExcludeBan excludeBan : excludedBans) {
                        if (excludeBan.getPosid() == null) {
                            continue;
                        }

                        if (excludeBan.getPosid().equals(ba.getPosid())) {
                            // Changes the node objects in the returned tree, so the selector shows
                            // them as unselectable.
                            ba.setCheckedEnable(false);
                            break;
                        }
                    }
                }
            } else {
                //排除楼栋
                for (QmHtExcludeBan excludeBan : excludedBans) {
                    if (excludeBan.getZinstal_no() == null) {
                        continue;
                    }

                    if (excludeBan.getZinstal_no().equals(key.getPosid())) {
                        key.setCheckedEnable(false);
                        break;
                    }
                }
            }
        }

        return treeMap;
    }

    private boolean saveCheck() {
        // Nothing is written unless every check passes; the dialog from validateInput explains
        // what is missing.
        if (!validateInput()) {
            return false;
        }
        
        // Order matters: saveDetail reads the header id, and saveGlld and savePhotos read the
        // detail id.
        saveHeader();
        saveDetail();
        saveGlld();
        savePhotos();
        drawerHelper.refreshList();
        ToastUtils.showShortResource(this, R.string.save_success);
        hasChanges = false;

        // After a successful save the form is emptied and checkHeader is null, so further input
        // starts a new record.
        resetForm();
        return true;
    }

    private boolean validateInput() {

        if(htInfo == null){
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择合同。");
            return false;
        }

        if(this.checkGlldList == null || this.checkGlldList.isEmpty()){
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择楼栋。");
            return false;
        }


        if (selectDateText.getText().toString().equals("")) {
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择完工日期。");
            return false;
        }

        // Compares the two date strings as text, which follows date order only when both use the
        // same zero-padded layout. An empty check date makes any completion date compare greater,
        // so validation stops here.
        if(selectDateText.getText().toString().compareTo(checkTimeText.getText().toString()) >0){
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "完工日期设置只能选择到验收日期当天及以前的日期");
            return false;
        }

        if (questionDesEdit.getText().toString().equals("")) {
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请输入验收情况。");
            return false;
        }

        if (this.checkPhotos.size() < 1) {
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "请拍照。");

            // Scrolls to the bottom of the form, where the photo grid is.
            ScrollView scrollView = findView(R.id.svRoot);
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);

            return false;
        }
        
        return true;
    }

    private void saveHeader() {

        Date now = new Date();

        // Creation stamps, the category, the contract data and Ext1 "0" are set only on a new
        // header; the changed stamps below are set on every save.
        if(this.checkHeader == null) {
            this.checkHeader = new QmCheckHeader();
            this.checkHeader.setZjavaid(StringUtils.generateId());
            this.checkHeader.setCreated_on(DateUtils3.formatDateTime(now));
            this.checkHeader.setCreated_ts(DateUtils3.formatDefault(now));
            this.checkHeader.setCreated_by(UserSession.getUserId(this));
            this.checkHeader.setProjectCode(projectCode);
            this.checkHeader.setZfl("05");
            Log.d("getjavajava",htInfo.getPspid()+"-----");

            this.checkHeader.setZxthtbh(htInfo.getZxthtbh());
            this.checkHeader.setZxthtmc(htInfo.getZhtmc());
            this.checkHeader.setZsgdwid(htInfo.getZlifnr1());
            this.checkHeader.setConstructionUnitQc(htInfo.getZname11());


            this.checkHeader.setExt1("0");
        }

        this.checkHeader.setChanged_ts(DateUtils3.formatDefault(now));
        this.checkHeader.setChanged_on(DateUtils3.formatDateTime(now));
        this.checkHeader.setChanged_by(UserSession.getUserId(this));

        this.checkHeader.setZjgrq(checkTimeText.getText().toString());
        this.checkHeader.setZwgrq(selectDateText.getText().toString());
        // The check date Zjcrq is always the save time, not the date chosen on the form.
        this.checkHeader.setZjcrq(DateUtils3.toDateString(now));

        this.checkHeaderMgr.saveHeader(this.checkHeader);
    }

    private boolean saveDetail(){
        if(this.checkDetail == null){
            this.checkDetail = new QmCheckDetail();
            this.checkDetail.setJavaid(StringUtils.generateId());
        }

        this.checkDetail.setProjectCode(projectCode);
        // Links the detail to the header id, so saveHeader must run first.
        this.checkDetail.setRel_zjavaid(this.checkHeader.getZjavaid());
        this.checkDetail.setZjcrq(this.checkHeader.getZjcrq());
        this.checkDetail.setCheckProjectcode(projectCode);

        this.checkDetail.setZxcqksm(questionDesEdit.getText().toString());
        // Every detail saved here is marked with Zsfhg "1".
        this.checkDetail.setZsfhg("1");

        this.checkDetailMgr.save(this.checkDetail);
        return true;
    }

    /**
     * 保存管理楼栋及对应的排除楼栋
     */
    private boolean saveGlld() {

        // The old links and exclusion rows for this detail are deleted first, so saving replaces
        // them and never duplicates them.
        this.checkGlldMgr.deleteByRelJavaid(this.checkDetail.getJavaid());
        this.htExcludeBanMgr.deleteByDetailId(this.checkDetail.getJavaid());

        if (this.checkGlldList == null || this.checkGlldList.size() <= 0) {
            return false;
        }


        for (int i = 0; i < checkGlldList.size(); i++) {
            QmCheckGlld gd = checkGlldList.get(i);
            gd.setRel_javaid(checkDetail.getJavaid());
            this.checkGlldMgr.saveGlld(gd);

            QmHtExcludeBan excludeBan = new QmHtExcludeBan();
            // A link with a zmansion_no becomes an exclusion by posid; one without becomes an
            // exclusion by zinstal_no, which are the two fields buildWbsMap reads.
            if(TextUtils.isEmpty(gd.getZmansion_no())){
                excludeBan.setZinstal_no(gd.getZinstal_no());
            }else{
                excludeBan.setPosid(gd.getZmansion_no());
            }

            excludeBan.setZxthtbh(htInfo.getZxthtbh());
            excludeBan.setDetailId(checkDetail.getJavaid());
            excludeBan.setStatus(0);

            this.htExcludeBanMgr.save(excludeBan);
        }

        // Returns false on every path; saveCheck ignores the result.
        return false;
    }

    private void savePhotos() {
        String imsgdesc = buildDescription();

        // The photo rows for this detail are cleared and then the current list is saved again, so
        // photos removed in the grid drop out of storage.
        this.checkPhotoMgr.clearByRelDetailId(this.checkDetail.getJavaid());

        for (int i = 0; i < this.checkPhotos.size(); i++) {
            QmCheckPhoto cp = this.checkPhotos.get(i);
            cp.setRel_detailid(this.checkDetail.getJavaid());
            cp.setProjectCode(this.projectCode);
            // Every photo in this save gets the same description from buildDescription.
            cp.setZimgdesc(imsgdesc);
            cp.setIsChecked("1");

            this.checkPhotoMgr.savePhoto(cp);
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // The Yes button runs saveCheck and leaves the activity open, whether or not validation
        // passes.
        if (hasChanges) {
            CustomDialogHelper.showRichMessageDialog(
                    this,
                    getString(R.string.asking_about_save_tips),
                    getString(R.string.asking_about_save),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveCheck();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //删除已经拍摄了的、并且没有保存的图片
                            for (QmCheckPhoto cp : checkPhotos) {
                                // No keeps stored photo files but deletes the files of photos that
                                // have no javaid, then finishes the activity.
                                if(TextUtils.isEmpty(cp.getJavaid())){
                                    new File(cp.getImgpath()).delete();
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
     * 根据拍照顺序和合同名称生成图片描述
     */
    private String buildDescription() {
        String suffix = "";
        // The counter moves forward twice per pass, in the loop header and in ++i. With 1 or 2
        // photos the result is the contract name plus "1", with 3 it is the name plus "3", and
        // with none it is "".
        for (int i = 0; i < photoPaths.size(); i++) {
            suffix = htInfo.getZhtmc() + (++i);
        }

        return suffix;
    }

    private void confirmClearData() {
        CustomDialogHelper.showTwoButtonDialog(this,
                "温馨提示",
                "请确认是否清空当前数据。",
                "确认",
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the stored header and detail first and then their child rows;
                        // when neither was stored, only the form is cleared.
                        if(checkHeader != null){
                            checkHeaderMgr.deleteByJavaId(checkHeader.getZjavaid());
                            checkDetailMgr.deleteByParentId(checkHeader.getZjavaid());
                        }

                        if(checkDetail != null){
                            checkGlldMgr.deleteByRelJavaid(checkDetail.getJavaid());
                            checkPhotoMgr.clearByRelDetailId(checkDetail.getJavaid());
                            htExcludeBanMgr.deleteByDetailId(checkDetail.getJavaid());
                        }

                        resetForm();
                        hasChanges = false;
                        drawerHelper.refreshList();
                        dialog.dismiss();
                        ToastUtils.showShort(CompleteCheckActivity.this, "清空当前数据成功！");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Sets the same checked flag on every header in the list.
     */
    private void setAllChecked(List<QmCheckHeader> parents, boolean isChecked) {
        for (int i = 0; i < parents.size(); i++) {
            QmCheckHeader parent = parents.get(i);
            parent.setChecked(isChecked);
        }
    }

    @Override
    public void onHeadersLoaded(int requestType, int what, final List<QmCheckHeader> headers) {
        drawerHelper.closeDrawer();

        // A form with no loaded header but a contract name is treated as unsaved new input, and
        // the user is asked before it is replaced.
        if(this.checkHeader == null && !TextUtils.isEmpty(contractNameText.getText().toString())){
            CustomDialogHelper.showRichMessageDialog(
                    this,
                    getString(R.string.asking_about_save_tips),
                    getString(R.string.asking_about_save),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The Yes branch only tries to save, and the chosen header is not
                            // loaded afterward.
                            saveCheck();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            //删除已经拍摄了的、并且没有保存的图片
                            for (QmCheckPhoto cp : checkPhotos) {
                                if(TextUtils.isEmpty(cp.getJavaid())){
                                    new File(cp.getImgpath()).delete();
                                }
                            }

                            // Only the first header is used; an empty list would throw
                            // IndexOutOfBoundsException here.
                            loadHeader(headers.get(0));
                        }
                    });
        }else{
            loadHeader(headers.get(0));
        }
    }

    @Override
    public void onFinish() {
        // Closes the drawer and blanks the form without changing hasChanges.
        drawerHelper.closeDrawer();
        resetForm();
    }
}
