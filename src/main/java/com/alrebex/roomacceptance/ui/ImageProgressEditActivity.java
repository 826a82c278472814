/*
 * Shows a two-tab editor for one project's monthly progress: the project-situation fragment and
 * the image-input fragment share the "project" extra and sit in a ViewPager. Pressing back saves
 * both fragments quietly. The title bar's upload icon saves both fragments strictly, then checks
 * this period's edit records, required issue fields, process progress and photos. Only if every
 * check passes does it offer a dialog whose two buttons call submitData with "NO" (upload) or
 * "YES" (submit). uploadData sends the report and matches server keys back onto the local
 * attachments. It then updates local upload dates or deletes solved problems and posts EventBus
 * events so other screens refresh.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.adapter.PopupTreeAdapter;
import com.alrebex.roomacceptance.adapter.BuildingPagerAdapter;
import com.alrebex.roomacceptance.commitservice.UploadReportWeekAccesstoryData;
import com.alrebex.roomacceptance.commitservice.UploadReportWeekAccesstoryService;
import com.alrebex.roomacceptance.fragment.imageprogress.ImageInputFragment;
import com.alrebex.roomacceptance.fragment.imageprogress.ProjectInputFragment;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.IPBeanEditRecordInfoMgr;
import com.alrebex.roomacceptance.mgr.IPProjectProblemMgr;
import com.alrebex.roomacceptance.mgr.IPProjectUploadDateMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPBeanEditRecordInfo;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPPhotoInfo;
import com.alrebex.roomacceptance.model.IPProjectUploadDate;
import com.alrebex.roomacceptance.model.IpSubmitSuccessInfo;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.ResponseIpSubmitSuccessInfo;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.model.eventbuspojo.EventIPMonthStatus;
import com.alrebex.roomacceptance.model.eventbuspojo.EventUpdateImgInput;
import com.alrebex.roomacceptance.model.eventbuspojo.EventUpdateProblem;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.MultiSelectDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进度照片编辑页面
 */
public class ImageProgressEditActivity extends HDBaseActivity {

    private Title titleBar;
    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;
    private MultiSelectDialog multiSelectDialog;
    private ProjectInputFragment projectInputFragment;
    private ImageInputFragment imageInputFragment;

    /**
     * 项目信息
     */
    private IPMonthStatusInfo projectInfo;
    /**
     * 报告附件表
     */
    private List<MWeeklyAccessory> accessoryList;

    private IPProjectUploadDateMgr uploadDateMgr;
    private IPProjectProblemMgr problemMgr;
    private IPBeanEditRecordInfoMgr beanEditRecordMgr;
    private UnitInfoMgr unitInfoMgr;

    private MyDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void finish() {
        // Goes through the base class's callFatherFinish instead of the inherited finish().
        super.callFatherFinish();
    }

    @Override
    public void onBackPressed() {
        // The image fragment is saved only when the project fragment's save returns true, and back
        // navigation goes ahead whatever either save returns. This path passes false where the
        // upload path passes true.
        if (projectInputFragment.saveInputs(false)) {
            imageInputFragment.saveAll(false);
        }
        super.onBackPressed();
    }

    private void initViews() {
        setContentView(R.layout.activity_image_detail);
        titleBar = (Title) findView(android.support.v4.R.id.title);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.VISIBLE);

        tabLayout = (SlidingTabLayout) findView(R.id.stl_image_detail);
        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        // Every tab gets the same indicator and divider colour; position is ignored.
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
        viewPager = (ViewPager) findView(R.id.vp_image_detail);


    }

    private void initData() {
        List<BaseFragment> list = new ArrayList<>();
        // The intent must carry an IPMonthStatusInfo under "project". It is dereferenced on the
        // next line, so a missing extra throws before any fragment is built.
        projectInfo = (IPMonthStatusInfo) getIntent().getSerializableExtra("project");
        titleBar.setTitle(projectInfo.getProjectDesc());
        // One Bundle instance serves as the arguments of both fragments, so both see the same
        // project object.
        Bundle b = new Bundle();
        b.putSerializable("project", projectInfo);
        projectInputFragment = new ProjectInputFragment();
        projectInputFragment.setArguments(b);
        imageInputFragment = new ImageInputFragment();
        imageInputFragment.setArguments(b);
        // Add order sets the tab order and must match tabTitleResIds: index 0 is project input and
        // index 1 is image input. tabTitleResIds is a field initializer, so it is already set when
        // this runs.
        list.add(projectInputFragment);
        list.add(imageInputFragment);
        viewPager.setAdapter(new BuildingPagerAdapter(getSupportFragmentManager(), list, tabTitleResIds));
        tabLayout.setViewPager(viewPager);

        uploadDateMgr = new IPProjectUploadDateMgr(mContext);
        problemMgr = new IPProjectProblemMgr(mContext);
        beanEditRecordMgr = new IPBeanEditRecordInfoMgr(mContext);
        unitInfoMgr = new UnitInfoMgr(mContext);
    }

    private void initListeners() {
        titleBar.setIvUploadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before anything is saved, so nothing is saved while
                // offline.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, getString(R.string.no_network));
                    return;
                }
                // saveAll runs only after saveInputs succeeds. If either returns false, the click
                // stops here, and the fragments are expected to have told the user why.
                boolean saved = projectInputFragment.saveInputs(true);
                if (saved) {
                    saved = imageInputFragment.saveAll(true);
                }
                if (!saved) {
                    return;
                }
                String userId = UserSession.getUserId(mContext);
                // Edit records for the current period decide which buildings take part. With none,
                // the user is told nothing was edited this month.
                final List<IPBeanEditRecordInfo> infoList = beanEditRecordMgr.getRecordsThisPeriod(projectInfo.getProjectCode());
                if (ListUtils.isListEmpty(infoList)) {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "本月未编辑需要提交内容，请先编辑数据！");
                    return;
                }
                List<String> beanCodes = new ArrayList<>();
                for (IPBeanEditRecordInfo editRecordInfo : infoList) {
                    beanCodes.add(editRecordInfo.getBeanCode());
                }
                // Unit codes are looked up from the edited building codes with the "1" filter, and
                // both lists are passed on to validation and later to submitData.
                List<String> unitCodes = UnitInfoMgr.extractUnitCodes(unitInfoMgr.findByBeansCodes(beanCodes, "1"));
                // The report is built here only for validation, with null action and null weather
                // text. uploadData builds it again with the real action and weather.
                final UploadReportWeekAccesstoryData uploadReportWeekAccesstoryData = UploadReportWeekAccesstoryService.getInstance(mContext).uploadReportAndAccesstory(
                        projectInfo.getProjectCode(), userId, unitCodes, beanCodes, null, null
                );
                if (!uploadReportWeekAccesstoryData.validNotAllEmpty()) {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请填写数据后再执行该操作");
                    return;
                }
                if (!uploadReportWeekAccesstoryData.validProblemList()) {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请先完善重大问题必填内容");
                    return;
                }
                // validProcessData returns two lists: index 0 holds building codes whose units are
                // all incomplete, and index 1 holds individual incomplete unit codes.
                List<List<String>> valiResult = uploadReportWeekAccesstoryData.validProcessData(unitInfoMgr);
                List<String> unCompletedBeanCodes = valiResult.get(0);
                List<String> unCompletedCodes = valiResult.get(1);
                if (unCompletedBeanCodes.size() > 0 || unCompletedCodes.size() > 0) {
                    //说明当前信息存在有为填写的情况
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("请先完善 ");
                    List<BeansInfo> unCompletedBeanList = new BeansInfoMgr(mContext).findByBanCodes(unCompletedBeanCodes, "1");
                    for (int i = 0; i < unCompletedBeanList.size(); i++) {
                        BeansInfo unCompletedBean = unCompletedBeanList.get(i);
                        if (i == 0) {
                            stringBuilder.append(unCompletedBean.getBanDesc());
                            stringBuilder.append("所有单元");
                        } else {
                            stringBuilder.append("、");
                            stringBuilder.append(unCompletedBean.getBanDesc());
                            stringBuilder.append("所有单元");
                        }
                    }
                    List<UnitBeanPhaseCode> unCompletedList = unitInfoMgr.findBeanPhaseCodes(unCompletedCodes, "1");
                    for (int i = 0; i < unCompletedList.size(); i++) {
                        UnitBeanPhaseCode unCompletedBean = unCompletedList.get(i);
                        // The first unit skips the separator only when no building was listed
                        // before it; otherwise a "、" would already be needed.
                        if (i == 0 && unCompletedBeanList.size() == 0) {
                            stringBuilder.append(unCompletedBean.getBeanDesc());
                            stringBuilder.append(unCompletedBean.getUnitDesc());
                        } else {
                            stringBuilder.append("、");
                            stringBuilder.append(unCompletedBean.getBeanDesc());
                            stringBuilder.append(unCompletedBean.getUnitDesc());
                        }
                    }
                    stringBuilder.append(" 工序进度必填内容");
                    showMessage(stringBuilder.toString());
                    return;
                }
                List<String> lackBeanCodes = uploadReportWeekAccesstoryData.validPhotoData(unitInfoMgr);
                if (lackBeanCodes.size() > 0) {
                    //说明缺少照片
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("请先给 ");
                    List<BeansInfo> unCompletedBeanList = new BeansInfoMgr(mContext).findByBanCodes(lackBeanCodes, "1");
                    for (int i = 0; i < unCompletedBeanList.size(); i++) {
                        BeansInfo unCompletedBean = unCompletedBeanList.get(i);
                        if (i == 0) {
                            stringBuilder.append(unCompletedBean.getBanDesc());
                        } else {
                            stringBuilder.append("、");
                            stringBuilder.append(unCompletedBean.getBanDesc());
                        }
                    }
                    stringBuilder.append(" 添加照片及描述");
                    showMessage(stringBuilder.toString());
                    return;
                }
                // A second emptiness check on the buildings actually edited; the earlier check
                // only looked at edit records.
                List<String> editBeanList = uploadReportWeekAccesstoryData.getRealEditBeanList(unitInfoMgr);
                if (ListUtils.isListEmpty(editBeanList)) {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "本月未编辑需要提交内容，请先编辑数据！");
                    return;
                }
                List<BeansInfo> editBeanInfoList = new BeansInfoMgr(mContext).findByBanCodes(editBeanList, "1");
                List<String> setPhaseCodes = new ArrayList<>();
                // Buildings with an empty phase code add no phase. The resulting phase list is
                // placed before the buildings in dataList, which is the order the tree adapter
                // receives.
                for (BeansInfo beansInfo : editBeanInfoList) {
                    if (!StringUtils.isEmpty(beansInfo.getPhasesCode())) {
                        setPhaseCodes.add(beansInfo.getPhasesCode());
                    }
                }
                List<PhasesInfo> phaseLisyNoChoice = new PhasesInfoMgr(mContext).getPhaseListByCodes(setPhaseCodes, "1");

                List<Object> dataList = new ArrayList<>();
                dataList.addAll(phaseLisyNoChoice);
                dataList.addAll(editBeanInfoList);
                try {
                    MultiSelectDialog.Builder builder = new MultiSelectDialog.Builder(mContext);
                    // The list view is inflated with no parent and becomes the dialog's custom
                    // body; PopupTreeAdapter gets the mixed phase and building list.
                    ListView listView = (ListView) getLayoutInflater().inflate(R.layout.layout_listview, null);
                    listView.setDividerHeight(0);
                    PopupTreeAdapter adapter = new PopupTreeAdapter(listView, mContext, dataList, 1);
                    listView.setAdapter(adapter);
                    builder.setLayoutRes(R.layout.dialog_upload_submit);
                    builder.setCustomView(listView);
                    builder.setTitle("上传或提交数据");
                    // Both buttons dismiss the dialog before starting: "上传" passes "NO" and "提交"
                    // passes "YES". multiSelectDialog is assigned below before show(), so it is
                    // set by the time either handler runs.
                    builder.setNegativeButton("上传", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            multiSelectDialog.dismiss();
                            submitData("NO", uploadReportWeekAccesstoryData.getmWeeklyAccessoryList(),
                                    unitCodes, beanCodes);
                        }
                    }).setPositiveButton("提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            multiSelectDialog.dismiss();
                            submitData("YES", uploadReportWeekAccesstoryData.getmWeeklyAccessoryList(),
                                    unitCodes, beanCodes);
                        }
                    });
                    builder.setAddVisibility(View.GONE);
                    builder.setUploadVisibility(View.GONE);
                    multiSelectDialog = builder.create();
                    multiSelectDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onSubmitReady(final List<MWeeklyAccessory> mWeeklyAccessoryList, final String isSubmit, final List<String> unitCodes, final List<String> beanCodes) {
    }

    private void submitData(final String isSubmit, final List<MWeeklyAccessory> mWeeklyAccessoryList, final List<String> unitCodes, final List<String> beanCodes) {
        // The loading dialog is kept in progressDialog because the upload callbacks dismiss it on
        // both success and error.
        progressDialog = MyDialog.showLoading(mContext, "数据正在提交...", true, null);
        onSubmitReady(mWeeklyAccessoryList, isSubmit, unitCodes, beanCodes);
    }

    int[] tabTitleResIds = {R.string.project_situation_input, R.string.image_progress_input};

    /**
     * 上传数据
     */
    private void uploadData(final String action
            , final List<String> unitCodes, final List<String> beanCodes) {
        String userId = UserSession.getUserId(mContext);
        // Unlike the validation pass, this build carries the action ("NO" or "YES") and the
        // weather text from the project fragment.
        UploadReportWeekAccesstoryData uploadReportWeekAccesstoryData = UploadReportWeekAccesstoryService.getInstance(mContext).uploadReportAndAccesstory(
                projectInfo.getProjectCode(), userId, unitCodes, beanCodes, action, projectInputFragment.getWeatherText()
        );
        uploadReportWeekAccesstoryData.setNetType(NetworkUtils.getNetType(mContext));
        final List<MWeeklyAccessory> mWeeklyAccessoryList = uploadReportWeekAccesstoryData.getmWeeklyAccessoryList();
        // Numbers the attachments "1", "2", "3"… in ext3 as temporary keys. The server echoes them
        // back in each photo's ext4, which is how new server keys are matched to local rows below.
        int i = 1;
        for (MWeeklyAccessory mWeeklyAccessory : mWeeklyAccessoryList) {
            mWeeklyAccessory.setExt3(i + "");
            i++;
        }

        AcceptanceApi.uploadWeekAccessoryReport(userId, uploadReportWeekAccesstoryData, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object data) {
                progressDialog.dismiss();
                try {
                    ResponseIpSubmitSuccessInfo responseInfo = JsonUtil.fromJson(response, ResponseIpSubmitSuccessInfo.class);
                    // Any exception in parsing or handling the response lands in the catch below
                    // and shows the same failure toast as an unsuccessful response.
                    if (responseInfo.isSuccess()) {
                        String succMsg = "数据上传成功";
                        if ("YES".equals(action)) {
                            succMsg = "数据提交成功";
                        }
                        ViewUtils2.showToastMessage(mContext, Gravity.CENTER, succMsg);
                        List<MWeeklyAccessory> mWeeklyAccessoryList1 = imageInputFragment.getPhotos();
                        final List<IPPhotoInfo> photoList = responseInfo.getData().getMonthImageList();
                        //因为原先传出去的mWeeklyAccessory是新建的对象，所以需要复制到现有的对象
                        for (MWeeklyAccessory mWeeklyAccessory : mWeeklyAccessoryList) {
                            mWeeklyAccessory.setExt2("");
                            //为空时说明没有主键
                            if (StringUtils.isEmpty(mWeeklyAccessory.getPoNumber()) && !ListUtils.isListEmpty(photoList)) {
                                for (IPPhotoInfo ipPhotoInfo1 : photoList) {
                                    if (mWeeklyAccessory.getExt3().equals(ipPhotoInfo1.getExt4()) && mWeeklyAccessory.getWeeklyCode().equals(ipPhotoInfo1.getZmansion_no())) {
                                        mWeeklyAccessory.setPoNumber(ipPhotoInfo1.getExt_obj_key());
                                        break;
                                    }
                                }
                            }
                            if (!ListUtils.isListEmpty(mWeeklyAccessoryList1)) {
                                for (MWeeklyAccessory mWeeklyAccessory1 : mWeeklyAccessoryList1) {
                                    // Photos held by the image fragment are matched by local path,
                                    // and the cleared ext2 and the new poNumber are copied onto
                                    // them so the on-screen list agrees with what is saved.
                                    if (mWeeklyAccessory1.getLocalPath().equals(mWeeklyAccessory.getLocalPath())) {
                                        mWeeklyAccessory1.setExt2(mWeeklyAccessory.getExt2());
                                        mWeeklyAccessory1.setPoNumber(mWeeklyAccessory.getPoNumber());
                                        break;
                                    }
                                }
                            }
                            // The temporary ext3 index is cleared before saving so it is not
                            // stored with the attachment.
                            mWeeklyAccessory.setExt3("");
                        }
                        new MWeeklyAccessoryMgr(mContext).saveAll(mWeeklyAccessoryList, false);
                        EventIPMonthStatus eventIPMonthStatus = new EventIPMonthStatus(projectInfo.getProjectCode(), action);
                        // Upload ("NO") records today's formatted date as the project's last
                        // upload date for this user. Submit ("YES") deletes this user's problems
                        // for the project whose solveTag is "X".
                        if (action.equals("NO")) {
                            //更新本地数据中数据上传状态
                            IPProjectUploadDate ipProjectUploadDate = new IPProjectUploadDate();
                            ipProjectUploadDate.setProjectCode(projectInfo.getProjectCode());
                            ipProjectUploadDate.setUserId(userId);
                            ipProjectUploadDate.setLastUpdataDate(DateUtils2.formatDate(new Date()));
                            uploadDateMgr.save(ipProjectUploadDate);
                        } else if (action.equalsIgnoreCase("YES")) {
                            Map<String, Object> deleteMap = new HashMap<>();
                            deleteMap.put("changed_by", UserSession.getUserId(mContext));
                            deleteMap.put("projectCode", projectInfo.getProjectCode());
                            deleteMap.put("solveTag", "X");
                            int count = problemMgr.deleteByFieldMap2(deleteMap);
                            // EventUpdateProblem is posted only when at least one row was deleted.
                            // EventUpdateImgInput is posted after every submit, and
                            // EventIPMonthStatus after every successful upload or submit.
                            if (count > 0) {
                                EventBus.getDefault().post(new EventUpdateProblem());
                            }
                            EventBus.getDefault().post(new EventUpdateImgInput());

                        }
                        EventBus.getDefault().post(eventIPMonthStatus);
                    } else {
                        String failMsg = "数据上传失败，请重试";
                        if ("YES".equals(action)) {
                            failMsg = "数据提交失败，请重试";
                        }
                        ViewUtils2.showToastMessage(mContext, Gravity.CENTER, failMsg);
                    }
                } catch (Exception e) {
                    String errorMsg = "数据上传失败，请重试";
                    e.printStackTrace();
                    if ("YES".equals(action)) {
                        errorMsg = "数据提交失败，请重试";
                    }
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, errorMsg);
                }
            }

            @Override
            public void onError(String errorMsg, int statusCode, String errorMsgppp) {
                Log.d("J", "errorCode:" + statusCode + "---" + errorMsgppp + "---errorMsg:" + errorMsg.toString());
                // The loading dialog is closed here as well as in onSuccess. A server message that
                // is not empty is shown as it is; otherwise the toast names upload or submit
                // failure according to the action.
                progressDialog.dismiss();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "数据上传失败，请重试";
                    if ("YES".equals(action)) {
                        errorMsg = "数据提交失败，请重试";
                    }
                }
                ViewUtils2.showToastMessage(mContext, Gravity.CENTER, errorMsg);
            }
        });
    }
}
