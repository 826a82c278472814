/*
 * Drives the monthly image-progress editing screen for one project: it hosts input pages in a
 * tabbed pager and, from the title bar's upload button, opens a dialog with a tree of phases,
 * buildings and optional new-opening nodes that offers either upload or submit. Both buttons
 * follow one path: pending photos go up first in uploadAccessories, then submitReport posts the
 * report and copies the server's returned keys into the local accessory records. The field
 * uploadMode ("NO" for upload, "YES" for submit) is set before that chain starts and decides the
 * toasts, what is saved afterwards and whether new-opening images and data follow. progressDialog
 * and multiSelectDialog are created in the click handlers and dismissed from the asynchronous
 * callbacks, so those callbacks rely on the handlers having run first.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.BuildingPagerAdapter;
import com.alrebex.roomacceptance.adapter.PopupTreeAdapter;
import com.alrebex.roomacceptance.commitservice.UploadReportWeekAccesstoryData;
import com.alrebex.roomacceptance.commitservice.UploadReportWeekAccesstoryService;
import com.alrebex.roomacceptance.fragment.imageprogress.ImageInputFragment2;
import com.alrebex.roomacceptance.fragment.imageprogress.NewOpenDetailFragment;
import com.alrebex.roomacceptance.fragment.imageprogress.NewOpenListFragment;
import com.alrebex.roomacceptance.fragment.imageprogress.ProjectInputFragment2;
import com.alrebex.roomacceptance.listener.UploadCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.IPBeanEditRecordInfoMgr;
import com.alrebex.roomacceptance.mgr.IPMOperationRecordMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectDisplayMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectMgr;
import com.alrebex.roomacceptance.mgr.IPProjectProblemMgr;
import com.alrebex.roomacceptance.mgr.IPProjectUploadDateMgr;
import com.alrebex.roomacceptance.mgr.IpImageMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPMOperationRecord;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplayParentNode;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.model.IPPhotoInfo;
import com.alrebex.roomacceptance.model.IPProjectUploadDate;
import com.alrebex.roomacceptance.model.IpSubmitSuccessInfo;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.ResponseIpSubmitSuccessInfo;
import com.alrebex.roomacceptance.model.UploadFileReturnInfo;
import com.alrebex.roomacceptance.model.UploadImgInfo;
import com.alrebex.roomacceptance.model.eventbuspojo.EventIPMonthStatus;
import com.alrebex.roomacceptance.model.eventbuspojo.EventUpdateImgInput;
import com.alrebex.roomacceptance.model.eventbuspojo.EventUpdateProblem;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageUploadTask;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.PhotoUploader;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.DisallowInterceptTouchViewPager;
import com.alrebex.roomacceptance.wiget.MultiSelectDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title2;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeListAdapter;
import com.alrebex.sdk.camera.model.PhotoInterface;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 月度形象进度编辑-第二版
 */
public class ImageProgressEditActivity2 extends HDBaseActivity implements DisallowInterceptTouchViewPager.TouchInterceptListener {

    private Title2 title;
    private SlidingTabLayout tabLayout;
    /**
     * Its touch interception is decided by onDisallowInterceptTouch, which initListeners registers
     * on it.
     */
    private DisallowInterceptTouchViewPager viewPager;

    /**
     * Read from the "project" intent extra in initData and passed to both input fragments; its
     * project code keys every lookup, upload, record and event in this class.
     */
    private IPMonthStatusInfo monthStatusInfo;  //形象进度状态
    /**
     * Set to "NO" by the upload button and "YES" by the submit button just before
     * uploadAccessories runs; the callbacks compare it against these literals to choose toasts and
     * follow-up work.
     */
    private String uploadMode;                  //上传模式（提交|上传）
    /**
     * List order fixes tab positions: index 0 is the project input page and index 1 the image
     * input page, which is why setCurrentItem(1) and onDisallowInterceptTouch refer to position 1.
     */
    private List<BaseFragment> fragments;       //viewPager展示的页面
    private BuildingPagerAdapter pagerAdapter;  //viewPager适配器

    private ProjectInputFragment2 projectInputFragment;
    private ImageInputFragment2 imageInputFragment;
    /**
     * The detail and list fragments take turns in the slot after the two input pages;
     * swapNewOpenFragment exchanges which of them is in fragments.
     */
    private NewOpenDetailFragment newOpenDetailFragment;
    private NewOpenListFragment newOpenListFragment;

    /**
     * Built in initData with the activity context; uploadDateMgr stores the last upload date after
     * an upload, and problemMgr deletes solved problems after a submit.
     */
    private IPProjectUploadDateMgr uploadDateMgr;
    private IPProjectProblemMgr problemMgr;
    private IPBeanEditRecordInfoMgr beanEditRecordMgr;
    /**
     * Used when collecting unit codes for the payload and again in validateSubmit to find the
     * buildings that were really edited.
     */
    private UnitInfoMgr unitInfoMgr;

    /**
     * Holds the dialog last shown by the upload button; the success path of submitReport and the
     * building click listener dismiss it through this field.
     */
    private MultiSelectDialog multiSelectDialog; //弹出框
    /**
     * Replaced on every upload or submit click and dismissed by whichever callback ends the chain;
     * progress callbacks rewrite its message.
     */
    private MyDialog progressDialog;             //进度弹出框

    /**
     * Tab title resources handed to BuildingPagerAdapter in the same order as the pages.
     */
    int[] titleResIds = {R.string.project_situation_input,
            R.string.image_progress_input,
            R.string.new_open_detail};

    /**
     * Set once in initData; when true the tree gets a new-opening branch, submit also requires
     * validNewOpenProcess, and a successful submit continues into uploadNewOpenImages.
     */
    private boolean hasNewOpen = false;        //当前项目是否有新开盘

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, which writes the title and attaches the adapter to
        // viewPager; initListeners comes last because it uses imageInputFragment and unitInfoMgr
        // created in initData.
        super.onCreate(savedInstanceState);

        initViews();
        initData();
        initListeners();
    }

    @Override
    public void finish() {
        // Finishing is routed through HDBaseActivity's callFatherFinish instead of the default
        // finish.
        super.callFatherFinish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        setContentView(R.layout.activity_image_detail2);
        // The title view is looked up with the support library's R.id.title, so the layout must
        // declare its title with that id.
        title = (Title2) findView(android.support.v4.R.id.title);
        title.setIvSyncVisibility(View.GONE);
        title.setIvMenuVisibility(View.GONE);
        // Only the upload icon stays visible; its click handler in initListeners is the entry
        // point for upload and submit.
        title.setIvUploadVisibility(View.VISIBLE);
        tabLayout = (SlidingTabLayout) findView(R.id.stl_image_detail);
        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        // Every tab position gets the same colors: the main color for the indicator and gray_cut
        // for dividers.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.main);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.gray_cut);
            }
        });

        viewPager = (DisallowInterceptTouchViewPager) findView(R.id.vp_image_detail);
    }

    private void initData() {
        fragments = new ArrayList<>();

        // getProjectDesc is called on the extra right away, so the launching intent must carry an
        // IPMonthStatusInfo under "project".
        monthStatusInfo = (IPMonthStatusInfo) getIntent().getSerializableExtra("project");
        title.setTitle(monthStatusInfo.getProjectDesc());

        // Both input fragments receive this one bundle, holding the project under the same
        // "project" key the intent used.
        Bundle bundle = new Bundle();
        bundle.putSerializable("project", monthStatusInfo);

        /*工程情况*/
        projectInputFragment = new ProjectInputFragment2();
        projectInputFragment.setArguments(bundle);
        fragments.add(projectInputFragment);

        /*形象进度*/
        imageInputFragment = new ImageInputFragment2();
        imageInputFragment.setArguments(bundle);
        fragments.add(imageInputFragment);

        //是否有新开盘数据
        IPNewOpenProjectData newOpenProjectData = IPNewOpenProjectMgr.getInstance().findProject(monthStatusInfo.getProjectCode());
        if (newOpenProjectData != null && newOpenProjectData.isNewOpen()) {
            hasNewOpen = true;
        }

        // The adapter is given the fragments list itself, so later changes to that list followed
        // by notifyDataSetChanged change the pages shown.
        pagerAdapter = new BuildingPagerAdapter(getSupportFragmentManager(), fragments, titleResIds);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);

        // Only the presence of the isToImageProgress key matters, not its value; when present the
        // pager opens on the image input page.
        if (getIntent().getExtras().containsKey("isToImageProgress")) {
            viewPager.setCurrentItem(1);
        }

        // These managers are needed only by click and network callbacks, which cannot run before
        // onCreate has returned on the main thread.
        uploadDateMgr = new IPProjectUploadDateMgr(mContext);
        problemMgr = new IPProjectProblemMgr(mContext);
        beanEditRecordMgr = new IPBeanEditRecordInfoMgr(mContext);
        unitInfoMgr = new UnitInfoMgr(mContext);
    }

    private void initListeners() {
        title.setIvUploadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //将焦点移到上传按钮
                view.requestFocus();

                // Stops before any query or dialog when the image input page rejects its progress
                // values.
                if (!imageInputFragment.validateProgress()) {
                    return;
                }

                // These three status codes are the filter passed to findFilteredMonthStatusBeans;
                // the buildings it returns feed the tree, the building codes and the phase lookup.
                List<String> verifyStatuses = new ArrayList<>();
                verifyStatuses.add("1");
                verifyStatuses.add("3");
                verifyStatuses.add("2");

                BeansInfoMgr beansInfoMgr = new BeansInfoMgr(mContext);
                final List<BeansInfo> selectBeans = beansInfoMgr.findFilteredMonthStatusBeans(monthStatusInfo, null, verifyStatuses);
                // Building codes drive two more lookups: the units under those buildings, passed
                // on as unit codes, and through getPhasesCodes the phases shown above the
                // buildings in the tree.
                List<String> banCodes = BeansInfoMgr.getBanCodes(selectBeans);
                List selectUnits = unitInfoMgr.findByBeansCodes(banCodes, "1");
                List<String> unitCodes = UnitInfoMgr.extractUnitCodes(selectUnits);

                List<PhasesInfo> selectPhases = new PhasesInfoMgr(mContext)
                        .getPhaseListByCodes(BeansInfoMgr.getPhasesCodes(selectBeans), "1");

                // Untyped list mixing node kinds in the order PopupTreeAdapter receives them:
                // phases, then buildings, then optionally the new-opening parent node followed by
                // its displays.
                List tempList = new ArrayList<>();

                tempList.addAll(selectPhases);
                tempList.addAll(selectBeans);

                //有新开盘数据添加新开盘数据展示节点
                if (hasNewOpen) {
                    List<IPNewOpenProjectDisplay> displays = IPNewOpenProjectDisplayMgr.getInstance()
                            .queryDisplayWithoutEntityLegacy(monthStatusInfo.getProjectCode());
                    if (displays != null && !displays.isEmpty()) {
                        //添加父节点
                        IPNewOpenProjectDisplayParentNode parentNode =
                                new IPNewOpenProjectDisplayParentNode();
                        tempList.add(parentNode);
                        tempList.addAll(displays);
                    }
                }


                // The payload is built once per click, before the user chooses upload or submit,
                // so both buttons send the same data, including the weather text read at this
                // moment.
                final UploadReportWeekAccesstoryData data =
                        UploadReportWeekAccesstoryService.uploadReportAndAccesstory(ImageProgressEditActivity2.this, monthStatusInfo.getProjectCode(),
                                userId, unitCodes, banCodes, projectInputFragment.getWeatherText());
                // Building codes are also stored on the payload so that submitReport can hand them
                // to checkEditBanCodes after a successful submit.
                data.setBeanCodeList(banCodes);

                try {
                    MultiSelectDialog.Builder builder = new MultiSelectDialog.Builder(mContext);
                    // Inflated without a parent because the list becomes the dialog's custom view.
                    ListView listView = (ListView) getLayoutInflater().inflate(R.layout.layout_listview, null);
                    listView.setDividerHeight(0);
                    PopupTreeAdapter adapter = new PopupTreeAdapter(listView, mContext, tempList, 1);
                    // Listeners are attached before setAdapter so that no row is ever bound or
                    // clicked without them.
                    setupListCallbacks(adapter);
                    listView.setAdapter(adapter);
                    builder.setLayoutRes(R.layout.dialog_upload_submit);
                    builder.setCustomView(listView);
                    builder.setTitle("上传或提交数据");
                    // The negative button is the plain upload: it checks only the network and
                    // skips validateSubmit.
                    builder.setNegativeButton("上传", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                                ToastUtils.showShort(mContext, getString(R.string.no_network));
                                return;
                            }
                            // progressDialog must exist before uploadAccessories starts, because
                            // its callbacks update and dismiss it.
                            progressDialog = MyDialog.showLoading(mContext, "数据正在上传...", false, null);
                            uploadMode = "NO";
                            uploadAccessories(data);
                        }
                    }).setPositiveButton("提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                                ToastUtils.showShort(mContext, getString(R.string.no_network));
                                return;
                            }

                            if (!validateSubmit(dialog, data, selectBeans)) {
                                return;
                            }
                            progressDialog = MyDialog.showLoading(mContext, "数据正在提交...", false, null);
                            uploadMode = "YES";
                            uploadAccessories(data);
                        }
                    });
                    // Hides the dialog's add and upload controls, leaving the two buttons as the
                    // only actions.
                    builder.setAddVisibility(View.GONE);
                    builder.setUploadVisibility(View.GONE);
                    multiSelectDialog = builder.create();
                    multiSelectDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Registers this activity as the pager's touch intercept listener; the decision is made in
        // onDisallowInterceptTouch.
        viewPager.setOnDisallowInterceptTouchListener(this);
    }

    /**
     * Uploads the accessory photos that have no PoNumber before the report is sent. Example: with
     * three accessories of which one already has a PoNumber, two go to ImageUploadTask and the
     * report waits for its success callback; with none pending, submitReport runs at once.
     */
    private void uploadAccessories(final UploadReportWeekAccesstoryData data) {
        List<MWeeklyAccessory> mWeeklyAccessoryList = data.getmWeeklyAccessoryList();
        List<PhotoInterface> uploadedList = new ArrayList<>();
        if (!ListUtils.isListEmpty(mWeeklyAccessoryList)) {

            for (MWeeklyAccessory obj_mWeeklyAccessory : mWeeklyAccessoryList
                    ) {
                // An empty PoNumber is what marks an accessory for image upload here; accessories
                // that already have one are left out.
                if (StringUtils.isEmpty(obj_mWeeklyAccessory.getPoNumber())) {
                    uploadedList.add(obj_mWeeklyAccessory);
                }

            }

        }

        Logger.info("=------------" + uploadedList.size());

        //没有图片，直接保存上传数据
        if (ListUtils.isListEmpty(uploadedList)) {
            submitReport(data);
        } else {
            // ImageUploadTask reports through this callback: onUploadSuccess continues to
            // submitReport, while onUploadFailed ends the chain after saving whatever infos it was
            // given.
            ImageUploadTask uploadTask = new ImageUploadTask(activity, uploadedList, new UploadCallback() {
                @Override
                public void onUploadFailed(List<UploadImgInfo> infoList) {
                    // On failure the report is not sent, but the returned infos are still saved so
                    // their URLs are kept locally for the next try.
                    progressDialog.dismiss();
                    ViewUtils2.showToastMessage(mContext, 17, "图片上传失败，请重试");
                    saveAccessories(infoList);
                }

                @Override
                public void onUploadSuccess(List<UploadImgInfo> successList) {
                    // URLs are saved into Ext2 before submitReport, which clears Ext2 again and
                    // saves once the server confirms.
                    saveAccessories(successList);

                    submitReport(data);
                }

                // Copies each returned URL into Ext2 of its original MWeeklyAccessory; null
                // entries and originals of other types are skipped, and the collected list is
                // saved through MWeeklyAccessoryMgr.
                private void saveAccessories(List<UploadImgInfo> UploadImgInfo) {
                    List<MWeeklyAccessory> list = new ArrayList<>();
                    for (UploadImgInfo info : UploadImgInfo) {
                        if(null==info){
                            continue;
                        }
                        PhotoInterface originalPhoto = info.getOriginalPhotoObj();
                        if (originalPhoto instanceof MWeeklyAccessory) {
                            MWeeklyAccessory accessory = (MWeeklyAccessory) originalPhoto;
                            accessory.setExt2(info.getUrl());
                            list.add(accessory);
                        }
                    }

                    MWeeklyAccessoryMgr accessoryMgr = new MWeeklyAccessoryMgr(mContext);
                    accessoryMgr.saveList(list, false);
                }

                @Override
                public void onUploadProgress(int hadupload, int totalsize) {
                    // Shows uploaded and total counts, for example "2/5" after two of five photos.
                    progressDialog.setMessage("形象进度图片上传中（" + hadupload + "/" + totalsize + "）");
                }
            });
            uploadTask.start();
        }
    }

    /**
     * 上传数据到服务器
     *
     * @param data
     */
    private void submitReport(final UploadReportWeekAccesstoryData data) {
        // Net type and mode are stamped on the payload right before sending, so they reflect the
        // moment of sending rather than when the dialog opened.
        data.setNetType(NetworkUtils.getNetType(mContext));
        data.setItype(uploadMode);
        final List<MWeeklyAccessory> mWeeklyAccessoryList = data.getmWeeklyAccessoryList();
        // Ext3 temporarily holds each accessory's 1-based position as a string so replies can be
        // matched. Example: the third accessory gets "3" and later takes its PoNumber from the
        // returned image whose ext4 is "3" and whose zmansion_no equals its weekly code.
        for (int i = 0; i < mWeeklyAccessoryList.size(); i++) {
            MWeeklyAccessory accessory = mWeeklyAccessoryList.get(i);
            accessory.setExt3(i + 1 + "");
        }
        AcceptanceApi.uploadWeekAccessoryReport(userId, data, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object obj) {
                try {
                    ResponseIpSubmitSuccessInfo responseIpSubmitSuccessInfo = JsonUtil.fromJson(result, ResponseIpSubmitSuccessInfo.class);
                    // Local data changes only when the parsed response reports success; otherwise,
                    // or when any exception occurs while parsing or processing, a failure toast
                    // shows and the progress dialog closes.
                    if (responseIpSubmitSuccessInfo.isSuccess()) {

                        // For a submit with new-opening data the progress dialog stays open and no
                        // toast shows here, because the new-opening chain closes it and shows the
                        // final message; in every other case this is where it ends.
                        if (!hasNewOpen || !"YES".equals(uploadMode)) {
                            String toastmessage = "YES".equals(uploadMode) ? "数据提交成功" : "数据上传成功";
                            ViewUtils2.showToastMessage(mContext, 17, toastmessage);
                            progressDialog.dismiss();
                        }
                        //根据返回结果更新附件并保存到数据库
                        List<PhotoInterface> selectedPhotoBeanList = imageInputFragment.getBuildingPhotos();
                        IpSubmitSuccessInfo successInfo = responseIpSubmitSuccessInfo.getData();
                        List<IPPhotoInfo> monthImageList = successInfo.getMonthImageList();
                        for (int i = 0; i < mWeeklyAccessoryList.size(); i++) {
                            MWeeklyAccessory mWeeklyAccessory = mWeeklyAccessoryList.get(i);
                            // Ext2 is cleared for every accessory after success, including those
                            // that already had a PoNumber.
                            mWeeklyAccessory.setExt2("");
                            // Only accessories without a PoNumber search the reply; the first
                            // returned image with the same position and weekly code supplies the
                            // new PoNumber from ext_obj_key.
                            if (StringUtils.isEmpty(mWeeklyAccessory.getPoNumber())
                                    && !ListUtils.isListEmpty(monthImageList)) {
                                for (IPPhotoInfo phootInfo : monthImageList) {
                                    if (mWeeklyAccessory.getExt3().equals(phootInfo.getExt4())
                                            && mWeeklyAccessory.getWeeklyCode().equals(phootInfo.getZmansion_no())) {
                                        mWeeklyAccessory.setPoNumber(phootInfo.getExt_obj_key());
                                        break;
                                    }
                                }
                            }

                            //同步到已选图片
                            if (!ListUtils.isListEmpty(selectedPhotoBeanList)) {
                                for (int j = 0; j < selectedPhotoBeanList.size(); j++) {
                                    // Each selected photo is treated as an MWeeklyAccessory and
                                    // matched by photo path; the first match receives the Ext2 and
                                    // PoNumber.
                                    MWeeklyAccessory accessory = (MWeeklyAccessory) selectedPhotoBeanList.get(j);
                                    if (accessory.getPhotoPath().equals(mWeeklyAccessory.getPhotoPath())) {
                                        accessory.setExt2(mWeeklyAccessory.getExt2());
                                        accessory.setPoNumber(mWeeklyAccessory.getPoNumber());
                                        break;
                                    }
                                }
                            }

                            // Ext3 is reset after matching so the position marker is not kept in
                            // the saved records.
                            mWeeklyAccessory.setExt3("");
                        }
                        // Saved after the loop so the database gets the cleared Ext2 and Ext3 and
                        // any new PoNumber values.
                        MWeeklyAccessoryMgr accessoryMgr = new MWeeklyAccessoryMgr(mContext);
                        accessoryMgr.saveList(mWeeklyAccessoryList, false);
                        // The event is built now but posted only after the mode-specific work
                        // below, so subscribers receive it after local data is saved.
                        EventIPMonthStatus eventObj = new EventIPMonthStatus(monthStatusInfo.getProjectCode(), uploadMode);
                        // An upload only records today's date as the project's last upload date
                        // for this user.
                        if (uploadMode.equals("NO")) {
                            IPProjectUploadDate uploadDate = new IPProjectUploadDate();
                            uploadDate.setProjectCode(monthStatusInfo.getProjectCode());
                            uploadDate.setUserId(userId);
                            uploadDate.setLastUpdataDate(DateUtils2.formatDate(new Date()));
                            uploadDateMgr.save(uploadDate);
                        } else if (uploadMode.equalsIgnoreCase("YES")) {
                            //提交成功后清除重大问题中的已解决问题
                            Map<String, Object> queryProblem = new HashMap<>();
                            // Rows matching this user, this project and solveTag "X" are deleted,
                            // and EventUpdateProblem is posted only when the returned count is
                            // above zero.
                            queryProblem.put("changed_by", UserSession.getUserId(mContext));
                            queryProblem.put("projectCode", monthStatusInfo.getProjectCode());
                            queryProblem.put("solveTag", "X");
                            int i = problemMgr.deleteByFieldMap2(queryProblem);
                            if (i > 0) {
                                EventUpdateProblem eventUpdateProblem = new EventUpdateProblem();
                                EventBus.getDefault().post(eventUpdateProblem);
                            }
                            EventBus.getDefault().post(new EventUpdateImgInput());
                            List<String> banCodes = data.getBeanCodeList();
                            // RESULT_OK is considered only on a submit, using the building codes
                            // stored on the payload when the dialog was built.
                            checkEditBanCodes(banCodes);

                            /*******************************************新开盘数据上传 start*****************************************/
                            if (hasNewOpen) {
                                // uploadNewOpenImages proceeds through its own callbacks, so the
                                // status event and the dialog dismissal below are not delayed
                                // until the new-opening data is sent.
                                uploadNewOpenImages(data);
                            }
                            /*******************************************新开盘数据上传 end*****************************************/
                        }
                        EventBus.getDefault().post(eventObj);
                        // The tree dialog is dismissed only on a successful response; failure
                        // paths leave it as it is.
                        multiSelectDialog.dismiss();
                    } else {
                        String toastmessage = "YES".equals(uploadMode) ? "数据提交失败，请重试" : "数据上传失败，请重试";
                        ViewUtils2.showToastMessage(mContext, 17, toastmessage);
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String toastmessage = "YES".equals(uploadMode) ? "数据提交失败，请重试" : "数据上传失败，请重试";
                    ViewUtils2.showToastMessage(mContext, 17, toastmessage);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMsg, int statusCode, String headers) {
                // A non-empty server message replaces the default text; otherwise a submit gets
                // the submit-failure text. The progress dialog is always dismissed, but the toast
                // is skipped while the activity is finishing.
                Log.d("J", "errorCode:" + statusCode + "---" + headers + "---errorMsg:" + errorMsg.toString());
                progressDialog.dismiss();
                String toastmessage = "数据上传失败，请重试";
                if (StringUtils.isEmpty(errorMsg)) {
                    if ("YES".equals(uploadMode)) {
                        toastmessage = "数据提交失败，请重试";
                    }
                } else {
                    toastmessage = errorMsg;
                }
                if (!isFinishing()) {
                    ViewUtils2.showToastMessage(mContext, 17, toastmessage);
                }
            }
        });
    }

    /*
        新开盘图片上传和数据提交
     */
    private void uploadNewOpenImages(final UploadReportWeekAccesstoryData data){
        // Follows the same pattern as uploadAccessories for new-opening images: those with an
        // empty PlAttachid are uploaded through PhotoUploader, and submitNewOpenData runs only
        // after they succeed or when none are pending.
        final List<IPNewOpenProjectImage> imageList = data.getXkpImageList();
        List<PhotoInterface> uploadList = new ArrayList<>();
        if(!ListUtils.isListEmpty(imageList)){
            //过滤没有上传过的图片
            for (IPNewOpenProjectImage image : imageList){
                if(StringUtils.isEmpty(image.getPlAttachid())){
                    uploadList.add(image);
                }
            }
        }

        //没有图片要上传
        if(ListUtils.isListEmpty(uploadList)){
            submitNewOpenData(data);
        }else{
            PhotoUploader.uploadPhotos(ImageProgressEditActivity2.this, uploadList, new PhotoUploader.UploadListener() {
                @Override
                public void onSuccess(List<UploadFileReturnInfo> returnInfos) {
                    // Each returned info carries its original image object; copying ExtObjKey and
                    // PlAttachid into it means the empty-PlAttachid filter skips it on a later
                    // run.
                    List<IPNewOpenProjectImage> dbList = new ArrayList<>();
                    //遍历返回信息
                    for(int i = 0;i < returnInfos.size();i++){
                        UploadFileReturnInfo info = returnInfos.get(i);
                        //获取对应的图片对象并更新上传服务器返回的数据
                        IPNewOpenProjectImage image = (IPNewOpenProjectImage) info.getOriginalObj();
                        image.setExtObjKey(info.getExtObjKey());
                        image.setPlAttachid(info.getPlAttachid());
                        dbList.add(image);
                    }
                    //保存到数据库
                    IpImageMgr.getInstance().saveImageObject(dbList);
                    //上传数据
                    submitNewOpenData(data);
                }

                @Override
                public void onProgress(int uploadedPicCount, int total) {
                    progressDialog.setMessage("新开盘图片上传中（" + uploadedPicCount + "/" + total + "）");
                }

                @Override
                public void onFailure3() {
                    // Failure stops the chain without posting new-opening data, although the
                    // monthly report itself was already accepted at this point.
                    progressDialog.dismiss();
                    ViewUtils2.showToastMessage(mContext, 17, "图片上传失败，请重试");
                }
            });
        }
    }

    /*
        上传新开盘数据
     */
    private void submitNewOpenData(final UploadReportWeekAccesstoryData data){
        List<IPNewOpenProjectDisplay> displayList = data.getDisplayList();
        List<IPNewOpenProjectImage> imageList = data.getXkpImageList();
        // Sends the display list and every new-opening image on the payload, including ones
        // uploaded on earlier runs. It is reached only from a submit, so uploadMode is "YES" here
        // and the success toast reports a submit.
        AcceptanceApi.submitNewOpenProject(monthStatusInfo.getProjectCode(), displayList, imageList, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object obj) {
                progressDialog.dismiss();
                String toastmessage = "YES".equals(uploadMode) ? "数据提交成功" : "数据上传成功";
                ToastUtils.showShort(ImageProgressEditActivity2.this, toastmessage);
            }

            @Override
            public void onError(String errorMsg, int statusCode, String headers) {
                // Picks the message the same way as the error callback in submitReport: a
                // non-empty server message wins, and the toast is skipped while finishing.
                Log.d("J", "errorCode:" + statusCode + "---" + headers + "---errorMsg:" + errorMsg.toString());
                progressDialog.dismiss();
                String toastmessage = "数据上传失败，请重试";
                if (StringUtils.isEmpty(errorMsg)) {
                    if ("YES".equals(uploadMode)) {
                        toastmessage = "数据提交失败，请重试";
                    }
                } else {
                    toastmessage = errorMsg;
                }
                if (!isFinishing()) {
                    ToastUtils.showShort(ImageProgressEditActivity2.this, toastmessage);
                }
            }
        });
    }

    private void setupListCallbacks(PopupTreeAdapter adapter) {
        adapter.setOnNodeClickListener(new TreeListAdapter.NodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Only building rows react, meaning level-1 nodes tagged with BeansInfo; phase and
                // new-opening rows are ignored. The parent node's id is recorded as the phase code
                // and the node's own id as the building code.
                if (node.getLevel() == 1 && node.getTag() instanceof BeansInfo) {  //点击楼栋
                    //保存楼栋操作记录
                    saveOperationRecord(monthStatusInfo, node.getParent().getId(), node.getId());

                    //重置筛选开关
                    SharedPrefsUtils.saveObject(ImageProgressEditActivity2.this, false,
                            ImageInputFilterActivity.buildSwitchKey(monthStatusInfo.getProjectCode()));

                    // The image page is shown and refreshed only after the record is saved and the
                    // filter switch reset, so the reload sees that state.
                    viewPager.setCurrentItem(1);

                    imageInputFragment.refreshData();

                    multiSelectDialog.dismiss();
                }
            }
        });

        adapter.setOnNodeBoundListener(new PopupTreeAdapter.OnNodeBoundListener() {
            @Override
            public void onNodeBound(View node, Node item) {
                ImageView ivFlag = (ImageView) node.findViewById(R.id.ivFlag);
                // The flag is shown only on building rows, colored from their ban status; every
                // other row hides it, which matters because ListView reuses row views.
                if (item.getLevel() == 1 && item.getTag() instanceof BeansInfo) {
                    ivFlag.setVisibility(View.VISIBLE);
                    ivFlag.setBackgroundColor(RoomAcceptanceUtils.getStatusColor(((BeansInfo) item.getTag()).getBanStatus()));
                } else {
                    ivFlag.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: some data filled in,
     * required problem fields, construction unit list, at least one really edited building found
     * through unitInfoMgr, and, when there is new-opening data, the progress of its related
     * buildings.
     */
    private boolean validateSubmit(DialogInterface dialog, UploadReportWeekAccesstoryData data, List<BeansInfo> selectBeans) {
        if (!data.validNotAllEmpty()) {
            ViewUtils2.showToastMessage(mContext, 17, "请填写数据后再执行该操作");
            return false;
        } else if (!data.validProblemList()) {
            ViewUtils2.showToastMessage(mContext, 17, "请先完善重大问题必填内容");
            return false;
        } else if (!data.validSgdwList()) {
            ViewUtils2.showToastMessage(mContext, 17, "请先完善主要施工单位情况");
            return false;
        } else {
            List<String> realEdits = data.getRealEditBeanList(unitInfoMgr);
            if (ListUtils.isListEmpty(realEdits)) {
                ViewUtils2.showToastMessage(mContext, 17, "本月未编辑需要提交内容，请先编辑数据！");
                return false;
            }

            //有新开盘，编辑新开盘后才能提交
            if(hasNewOpen && !data.validNewOpenProcess()){
                ViewUtils2.showToastMessage(mContext, 17, "请先完善新开盘关联楼栋的进度情况");
                return false;
            }

            return true;
        }
    }

    private void showNewOpenPage(){
        // When the list fragment is not among the pages, swapNewOpenFragment is called to put it
        // in place of the detail fragment; page 2 is then shown.
        if(!fragments.contains(newOpenListFragment)){
            swapNewOpenFragment();
        }
        viewPager.setCurrentItem(2);
    }

    public void swapNewOpenFragment(){
        // The fragment taken in is appended to the end of the list and tagged -1 through
        // setItemPositionForPagerAdapter, the removed one -2, and then notifyDataSetChanged
        // rebuilds the pages. With neither fragment in the list only the notify happens.
        if(fragments.contains(newOpenListFragment)){
            fragments.remove(newOpenListFragment);
            fragments.add(newOpenDetailFragment);
            newOpenDetailFragment.setItemPositionForPagerAdapter(-1);
            newOpenListFragment.setItemPositionForPagerAdapter(-2);
        }else if(fragments.contains(newOpenDetailFragment)){
            fragments.remove(newOpenDetailFragment);
            fragments.add(newOpenListFragment);
            newOpenDetailFragment.setItemPositionForPagerAdapter(-2);
            newOpenListFragment.setItemPositionForPagerAdapter(-1);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 保存楼栋操作记录
     *
     * @param monthStatusInfo 月度形象进度项目数据
     * @param phaseCode       阶段数据
     * @param banCode         楼栋数据
     */
    private void saveOperationRecord(IPMonthStatusInfo monthStatusInfo, String phaseCode, String banCode) {
        IPMOperationRecord operationRecord = new IPMOperationRecord();
        operationRecord.setOperationUser(UserSession.getUserId(this));          //用户ID
        // Only the day is stored, in yyyy-MM-dd form, so records written on the same day carry the
        // same time value.
        operationRecord.setLastOperationTime(DateUtils3.formatNow("yyyy-MM-dd"));     //最后操作时间
        //关联表数据
        operationRecord.setCompanycode(monthStatusInfo.getCompanyCode());        //公司
        operationRecord.setProjectcode(monthStatusInfo.getProjectCode());       //项目
        operationRecord.setPhasescode(phaseCode);       //阶段
        operationRecord.setBancode(banCode);            //楼栋
        IPMOperationRecordMgr operationRecordMgr = new IPMOperationRecordMgr(this);
        operationRecordMgr.saveRecord(operationRecord);
    }

    /**
     * Sets RESULT_OK only when the submit covers every code in the comma-separated editBanCodes
     * extra. Example: extra "B1,B2" with committed codes [B1, B2, B3] gives RESULT_OK, while [B1]
     * returns with no result set. An absent extra or an empty committed list does nothing, and an
     * empty extra string always gives RESULT_OK.
     */
    private void checkEditBanCodes(List<String> commitBanCodes) {
        String editBanCodes = getIntent().getStringExtra("editBanCodes");
        if (editBanCodes == null || (commitBanCodes == null || commitBanCodes.isEmpty())) {
            return;
        }

        if (TextUtils.isEmpty(editBanCodes)) {
            setResult(Activity.RESULT_OK);
            return;
        }

        String[] editBanCodesArray = editBanCodes.split(",");
        for (String editBanCode : editBanCodesArray) {
            if (commitBanCodes.indexOf(editBanCode) == -1) {
                return;
            }
        }

        setResult(Activity.RESULT_OK);
    }

    @Override
    public boolean onDisallowInterceptTouch(DisallowInterceptTouchViewPager viewPager, MotionEvent ev) {
        // Returns true only while the image input page at index 1 is showing and the touch lies
        // inside its photo grid, so that gesture can go to the grid instead of paging.
        return this.viewPager.getCurrentItem() == 1 && imageInputFragment.isTouchInsidePhotoGrid(ev);
    }
}
