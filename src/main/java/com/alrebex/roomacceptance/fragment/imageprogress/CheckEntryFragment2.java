/*
 * Shows the current user's project status list for the current month and lets the user edit or
 * re-download a project's data from the server. onActivityCreated builds views, data and listeners
 * once; onResume reads the per-user project filter from shared preferences into projectEdit and
 * calls refreshData. refreshData shows the local list, then, when online, pulls server statuses on
 * a background pool and reloads. Tapping a row opens itemDialog: edit starts
 * ImageProgressEditActivity2, and sync runs syncProjectData, which downloads photos first and only
 * then replaces the project's local tables, optionally followed by syncNewOpenData. The project
 * range dialog is filled from lists prepared by loadProjectRange, and onConfirm stores the choice.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.common.database.dao.UserPressionInfoDao;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.list.MonthStatusAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.listener.IndexCallback;
import com.alrebex.roomacceptance.listener.UploadCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.IPBeanEditRecordInfoMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.mgr.IPMOperationRecordMgr;
import com.alrebex.roomacceptance.mgr.IPMonthStatusInfoMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectDisplayMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectMgr;
import com.alrebex.roomacceptance.mgr.IPProjectProblemMgr;
import com.alrebex.roomacceptance.mgr.IpImageMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.mgr.NewOpenProjectDataDisplayMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.SgdwMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.model.IPPhotoInfo;
import com.alrebex.roomacceptance.model.IPProjectEditData;
import com.alrebex.roomacceptance.model.IPProjectProblem;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.ResponseIPProjectEditData;
import com.alrebex.roomacceptance.model.Sgdw;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.model.UploadImgInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.imageprogress.BacklogItemsFilterActivity;
import com.alrebex.roomacceptance.ui.imageprogress.ImageProgressEditActivity2;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.ImageDownloadTask;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.PhotoDownloader;
import com.alrebex.roomacceptance.util.PinyinHelper;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡查录入 - 项目月度工程进度录入
 */
public class CheckEntryFragment2 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IndexCallback, SelectExpandableListDialog.MultiChooseListener {

    /**
     * Passed to startActivityForResult when the edit screen is opened online; onActivityResult
     * does nothing beyond its RESULT_OK check.
     */
    private static final int requestCode = 0;

    /**
     * Suffixes only: the public getters prefix them with the logged-in user id, so each user keeps
     * a separate project filter.
     */
    private static final String filterProjectCodeKey = "check_entry_filter_project_code";
    private static final String filterProjectDescKey = "check_entry_filter_project_desc";
    
    /**
     * Its tag holds the selected project codes, each followed by a comma; an empty tag means no
     * filter. Its text holds the matching descriptions or "全部". queryMonthStatusList reads the tag
     * when it queries.
     */
    private CommonClickEditText projectEdit; //项目

    private ListView situationList; //情况上报

    /**
     * Filled once in initData with role type 1; getSelectedProjectCodes checks stored codes
     * against it, so only permitted projects reach the server query.
     */
    private List<UserPressionInfo> userPressionList; //当前用户权限下的项目数据
    /**
     * Backs monthStatusAdapter, so it is cleared and refilled in place rather than replaced. List
     * positions from row clicks and from selectedPosition index into it.
     */
    private List<IPMonthStatusInfo> monthStatusList;
    private MonthStatusAdapter<IPMonthStatusInfo> monthStatusAdapter;

    /**
     * Created in initData; refreshData uses it to write server statuses into the local store.
     */
    private IPMonthStatusInfoMgr monthStatusMgr;
    
    /**
     * These managers stay null until initManagers runs at the start of a successful
     * syncProjectData. Nothing else in this class creates them.
     */
    private IPProjectProblemMgr projectProblemMgr;          //项目问题
    private IPConstructProcessMgr constructProcessMgr;      //单位工程形象进度表
    private MReportConstructionMgr reportConstructionMgr;   //形象进度调整表
    private MWeeklyAccessoryMgr weeklyAccessoryMgr;         //使用照片
    private SgdwMgr sgdwMgr;                                //施工单位巡查信息
    private BeansInfoMgr beansInfoMgr;                      //楼栋表
    private IPMOperationRecordMgr operationRecordMgr;       //楼栋修改记录
    private IPBeanEditRecordInfoMgr beanEditRecordMgr;      //楼栋编辑记录

    /**
     * Set once in initData from the device date, so a fragment left open across a month boundary
     * keeps querying the earlier month.
     */
    private int year; //查询年
    /**
     * DateUtils.getMonth plus one; sent unchanged to queryProjectsByMonth.
     */
    private int month; //查询月

    /**
     * -1 until a row is tapped. itemDialog is only shown from onItemClick, which sets this first,
     * so the edit and sync buttons always receive a real index.
     */
    private int selectedPosition = -1;

    /**
     * Shared by syncProjectData and syncNewOpenData. syncNewOpenData only changes its message and
     * dismisses it, so it depends on syncProjectData having shown it already.
     */
    private MyDialog loadingDialog;
    /**
     * Built lazily on the first row tap and reused for every later tap.
     */
    private Dialog itemDialog;
    private SelectExpandableListDialog rangeDialog;
    /**
     * Top-level entries for the range dialog: a fixed "all" entry followed by the companies. It is
     * rebuilt by loadProjectRange.
     */
    private List<SelectExpandableListDialog.ChooseItem> projectRangeItems = new ArrayList<>();
    /**
     * Child lists aligned by index with projectRangeItems. Index 0 is an empty list for the fixed
     * "all" entry.
     */
    private List<List<SelectExpandableListDialog.ChooseItem>> projectRangeGroups = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_entry2, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initViews must run before initData because initData sets the adapter on situationList.
        // Listeners are attached last, once the adapter and list exist.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    /**
     * Example: user "u1" gives "u1_check_entry_filter_project_code". The same key is read by
     * refreshData and queryProjectRange and written by onConfirm.
     */
    public static String getProjectCodeFilterKey() {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + filterProjectCodeKey;
    }

    public static String getProjectDescFilterKey() {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + filterProjectDescKey;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty stored code string means no filter. The description then defaults to "全部".
        String code = SharedPrefsUtils.getValue(getContext(), getProjectCodeFilterKey(), "");
        String desc = SharedPrefsUtils.getValue(getContext(), getProjectDescFilterKey(), "全部");
        // The tag is set before refreshData because loadMonthStatusList reads it to filter the
        // local query.
        projectEdit.setTag(code);
        projectEdit.setText(desc);
        // false means no progress dialog on this automatic refresh.
        refreshData(false);
    }

    private void initViews() {
        projectEdit = (CommonClickEditText) findView(R.id.cetProject); //项目
        situationList = (ListView) findView(R.id.elv_project_situation); //情况上报
        RelativeLayout rl_null_datalayout = (RelativeLayout) (findView(R.id.null_datalayout));
        // The list shows the null-data layout whenever the adapter is empty.
        situationList.setEmptyView(rl_null_datalayout);
    }

    private void initData() {
        Date date = new Date();
        year = DateUtils.getYear(date);
        month = DateUtils.getMonth(date) + 1;

        monthStatusList = new ArrayList<>();

        monthStatusMgr = new IPMonthStatusInfoMgr(getContext());

        monthStatusAdapter = new MonthStatusAdapter<>(context, monthStatusList);
        situationList.setAdapter(monthStatusAdapter);

        // Role type 1; the same "1" is passed to the status and company queries elsewhere in this
        // class.
        int roleType = Integer.parseInt("1");
        userPressionList = new UserPresionInfoMgr(getContext()).findByCurrentUserAndType(roleType);

        //填充项目范围
        loadProjectRange();
    }

    private void initListeners() {
        projectEdit.setOnEditClickListener(this); //项目
        situationList.setOnItemClickListener(this); //情况上报
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A single listener serves the field and the three itemDialog buttons. The buttons act on
        // the row stored in selectedPosition.
        if (id == R.id.ivCancel) {
            itemDialog.dismiss();
        } else if (id == R.id.cetProject) {
            // The dialog calls back into this fragment through populateItems to get its entries
            // and through onConfirm to return the selection.
            rangeDialog = SelectExpandableListDialog.newMultiInstance("选择项目范围", this);
            rangeDialog.show(getActivity().getFragmentManager(), "ProjectRange");
        } else if (id == R.id.btnEdit) {
            onIndexSelected(selectedPosition);
        } else if (id == R.id.btnSync) {
            // onIndexRemoved starts the sync confirmation; it removes nothing.
            onIndexRemoved(selectedPosition);
        }
    }

    @Override
    public void onIndexSelected(final int position) {
        // Offline, the user confirms first and the edit screen is started without a result.
        // Online, it opens directly with requestCode. Both paths pass the row's status object as
        // the "project" extra and close itemDialog.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("当前处于离线状态，是否进入项目信息录入页面？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent1 = new Intent(getContext(), ImageProgressEditActivity2.class);
                            intent1.putExtra("project", monthStatusList.get(position));
                            startActivity(intent1);
                            dialog.dismiss();
                            itemDialog.dismiss();
                        }
                    });
            builder.setTitleVisibility(View.GONE);
            builder.create().show();
        } else {
            Intent intent = new Intent(getContext(), ImageProgressEditActivity2.class);
            intent.putExtra("project", monthStatusList.get(position));
            startActivityForResult(intent, requestCode);
            itemDialog.dismiss();
        }
    }

    @Override
    public void onIndexRemoved(final int position) {

        // Sync needs the server, so it stops here with a toast when offline.
        if(!NetworkUtils.isNetworkAvailable(getContext())){
            ToastUtils.showShort(getContext(),getString(R.string.no_network));
            return;
        }

        CustomDialogHelper.showRichMessageDialog(getContext(), "同步编辑版本", (Object) "请确认下载最新业务数据，更新本地数据",
                "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The project is looked up in the new-open data. Only when it exists and
                        // isNewOpen is true does the sync chain into syncNewOpenData afterwards.
                        final IPMonthStatusInfo status = monthStatusList.get(position);
                        final IPNewOpenProjectData newOpenData = IPNewOpenProjectMgr.getInstance().findProject(status.getProjectCode());
                        //判断该项目是否有新开盘数据
                        final boolean isNewOpenProject = newOpenData != null && newOpenData.isNewOpen();
                        syncProjectData(status, isNewOpenProject);

                    }
                }, (DialogInterface.OnClickListener) null);

    }

    /**
     * Fetches the server's editable version of one project. It works out which server photos are
     * already on disk, downloads the rest, and only after every download succeeds deletes and
     * re-inserts the project's local problems, process rows, adjustments, construction-unit
     * records and photos. Any other server outcome falls through to the new-open sync or to a
     * message.
     */
    private void syncProjectData(final IPMonthStatusInfo status, final boolean isNewOpenProject) {
        loadingDialog = MyDialog.showLoading(getContext(), "数据下载中...", false, null);
        AcceptanceApi.postProjectUserInfo(UserSession.getUserId(), status.getProjectCode(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object obj) {
                try {
                    // Three outcomes: success with valid data downloads and replaces; success with
                    // invalid data, or no success, skips to the new-open sync or a "no editable
                    // version" toast. Any exception, including a null data object, lands in the
                    // catch below.
                    ResponseIPProjectEditData object = JsonUtil.fromJson(result, ResponseIPProjectEditData.class);
                    if (object.isSuccess()) {
                        final IPProjectEditData editData = object.getData();
                        if (editData.isValidData()) {

                            // The managers are needed from here on, starting with
                            // weeklyAccessoryMgr and beansInfoMgr.
                            initManagers();

                            final List<PhotoInterface> dataList = new ArrayList<PhotoInterface>();

                            //下载新照片
                            List<IPPhotoInfo> monthImageList = editData.getMonthImageList();
                            //本地的照片列表
                            final List<MWeeklyAccessory> photoList = weeklyAccessoryMgr.getByProjectCode(status.getProjectCode());
                            // New photo records for images that will be downloaded. They are saved
                            // only after the download succeeds.
                            final List<MWeeklyAccessory> accessories = new ArrayList<>();
                            //当前指定日期 当前指定楼栋当前指定类型：形象进度 图片最大索引值
                            Map<String, Integer> maxIndexMap = new HashMap<>();

                            if (!ListUtils.isListEmpty(monthImageList)) {
                                //获取服务器楼栋信息，用来匹配phase信息
                                List<String> beans = new ArrayList<>();
                                // Collects the server building numbers to fetch their phase and
                                // building codes in one lookup.
                                for (IPPhotoInfo info : monthImageList) {
                                    beans.add(info.getZmansion_no());
                                }
                                Map<String, UnitBeanPhaseCode> phaseCodeMap = beansInfoMgr.getBeanPhaseCodeMap(beans, "1");

                                // Removing from monthImageList shifts later items left, so i--
                                // makes the loop look at the same slot again. Example: [A,B,C]
                                // with A already local: A is removed, i becomes -1 then 0, and B
                                // is examined next.
                                for (int i = 0; i < monthImageList.size(); i++) {
                                    IPPhotoInfo image = monthImageList.get(i);
                                    String fileId = image.getExt_obj_key();
                                    //已存在：只检查第一张匹配的本地照片
                                    boolean needDownload = true;
                                    // Only the first local photo whose poNumber equals the server
                                    // key is checked. If its file is missing or empty, the photo
                                    // stays in photoList to be deleted, and the image is
                                    // downloaded again. The break right after the removal ends the
                                    // for-each before its iterator is used again.
                                    for (MWeeklyAccessory photo : photoList) {
                                        if (!TextUtils.isEmpty(fileId) && fileId.equals(photo.getPoNumber())) {
                                            File file = new File(photo.getLocalPath());
                                            if (file.exists() && file.length() > 0) {
                                                photoList.remove(photo);
                                                monthImageList.remove(i--);
                                                needDownload = false;
                                            }
                                            break;
                                        }
                                    }

                                    //图片下载
                                    if (needDownload) {
                                        // Images whose building has no phase code are neither
                                        // downloaded nor recorded.
                                        UnitBeanPhaseCode unitBeanPhaseCode = phaseCodeMap.get(image.getZmansion_no());
                                        if (null != unitBeanPhaseCode) {
                                            // Example: company C1, project P1, phase F2, building
                                            // B3 give "C1_P1_F2_B3". This is also the key into
                                            // maxIndexMap.
                                            String accessoryCode = status.getCompanyCode() + "_" + status.getProjectCode() +
                                                    "_" + unitBeanPhaseCode.getPhaseCode() + "_" + unitBeanPhaseCode.getBeanCode();

                                            final MWeeklyAccessory wa = new MWeeklyAccessory();
                                            wa.setWeeklyCode(unitBeanPhaseCode.getBeanCode());//周报code用楼栋code
                                            wa.setAccessoryDesc(image.getZimg_desc());
                                            wa.setExt4(image.getExt4());
                                            wa.setPoNumber(fileId);
                                            wa.setConstructionCode(UserSession.getUserId());//附件填写人就是当前登录人
                                            wa.setProjectCode(status.getProjectCode());
                                            wa.setAccessoryCode(accessoryCode);
                                            wa.setBanCode(unitBeanPhaseCode.getBeanCode());
                                            wa.setTag("1");
                                            wa.setStatus("N");

                                            if (!TextUtils.isEmpty(image.getExt2())) {
                                                wa.setExt2(image.getExt2());
                                            }
                                            accessories.add(wa);

                                            // Index 0 means this code has not been seen yet in
                                            // this sync, so the highest index already in the
                                            // building's photo folder is read once. Example: the
                                            // folder holds photos up to index 5, so the first new
                                            // photo gets 6 and the next one for the same code gets
                                            // 7.
                                            int index = StringUtils.toIntOrDefault(maxIndexMap.get(wa.getAccessoryCode()), 0);
                                            if (index == 0) {
                                                String imgPath = RoomAcceptanceUtils.buildPhotoPath(2, UserSession.getLoginName(),status.getProjectDesc(),unitBeanPhaseCode.getPhaseDesc(),unitBeanPhaseCode.getBeanDesc(), -1);
                                                index = RoomAcceptanceUtils.getMaxPhotoIndex(imgPath);
                                            }
                                            index++;

                                            maxIndexMap.put(wa.getAccessoryCode(), index);
                                            // The final download path uses path type 3 and the new
                                            // index. Path type 2 with index -1 above names the
                                            // folder only.
                                            wa.setLocalPath(RoomAcceptanceUtils.buildPhotoPath(3, UserSession.getLoginName(), status.getProjectDesc(), unitBeanPhaseCode.getPhaseDesc(), unitBeanPhaseCode.getBeanDesc(), index));
                                            // Only records needing a download go to the task;
                                            // images already on disk keep their existing local
                                            // records.
                                            dataList.add(wa);

                                            // The accessory name is the file-name part of the
                                            // local path, after the last '/'.
                                            wa.setAccessoryName(wa.getLocalPath().substring(wa.getLocalPath().lastIndexOf("/") + 1));
                                        }
                                    }
                                }
                            }
                            loadingDialog.setMessage("图片下载中...");
                            ImageDownloadTask task = new ImageDownloadTask(mActivity, dataList, new UploadCallback() {
                                @Override
                                public void onUploadFailed(List<UploadImgInfo> failImgs) {
                                    // A failed download leaves every local table and photo
                                    // untouched, so the earlier local data survives.
                                    loadingDialog.dismiss();
                                    ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "数据同步失败" );
                                }

                                @Override
                                public void onUploadProgress(int progress, int total) {
                                    loadingDialog.setMessage("图片下载中" + "（" + progress + "/" + total + "）");
                                }

                                @Override
                                public void onUploadSuccess(List<UploadImgInfo> successImgs) {
                                    //删除本地数据
                                    projectProblemMgr.deleteByProjectCode(status.getProjectCode());         //项目问题
                                    constructProcessMgr.deleteByProject(status.getProjectCode());           //单位工程形象进度表
                                    reportConstructionMgr.deleteByUserAndProject2(status.getProjectCode()); //形象进度调整表
                                    sgdwMgr.deleteForProject(status.getProjectCode());                      //施工单位巡查信息
                                    // Deletes only the unmatched local photos, with their files.
                                    // Photos matched to a server image were removed from photoList
                                    // and stay.
                                    weeklyAccessoryMgr.deleteListWithFiles(photoList);                      //使用照片

                                    //插入服务器下传的项目对应的实体数据信息
                                    //项目问题
                                    List<IPProjectProblem> problemList = editData.getOneProjectEventEditList();
                                    if (!ListUtils.isListEmpty(problemList)) {
                                        for (IPProjectProblem obj : problemList) {
                                            // Each downloaded problem is stamped with the current
                                            // user and given status "N" before saving.
                                            RoomAcceptanceUtils.stampProblemChanged(obj, UserSession.getUserId());
                                            obj.setStatus("N");
                                        }
                                        projectProblemMgr.saveAll(problemList);
                                    }

                                    //施工单位巡查信息
                                    List<Sgdw> sgdws = editData.getSgdwList();
                                    if (!ListUtils.isListEmpty(sgdws)) {
                                        for (Sgdw obj : sgdws) {
                                            RoomAcceptanceUtils.stampSgdwChanged(obj, UserSession.getUserId());
                                            // The weekly link fields are blanked on every
                                            // downloaded construction-unit record.
                                            obj.setZweekly_li("");
                                            obj.setZweekly_no("");
                                        }
                                        sgdwMgr.saveAll(sgdws);
                                    }

                                    //单位工程形象进度表
                                    List<IPConstructProcess> oneProjectUnitEditList = editData.getOneProjectUnitEditList();
                                    if (!ListUtils.isListEmpty(oneProjectUnitEditList)) {
                                        for (IPConstructProcess obj : oneProjectUnitEditList) {
                                            RoomAcceptanceUtils.stampProcessChanged(obj, UserSession.getUserId());
                                            // Process rows are tied to this project code
                                            // explicitly before saving.
                                            obj.setProjectCode(status.getProjectCode());
                                            obj.setStatus("N");
                                        }
                                        constructProcessMgr.saveProcesses(oneProjectUnitEditList, true);
                                    }

                                    //照片
                                    weeklyAccessoryMgr.saveList(accessories, true);

                                    //形象进度调整表
                                    List<MReportConstruction> constructions = editData.getOneProjectConstructionList();
                                    if (!ListUtils.isListEmpty(constructions)) {
                                        for (MReportConstruction obj : constructions) {
                                            // Each adjustment row gets this project code, the
                                            // current user as editor and creator, the current
                                            // time, status "N", and a link code derived from its
                                            // weekly type code.
                                            obj.setProjectcode(status.getProjectCode());
                                            RoomAcceptanceUtils.stampEditor(obj, UserSession.getUserId());
                                            obj.setCreater(UserSession.getUserId());
                                            obj.setCreatetime(DateUtils2.formatDate(new Date()));
                                            obj.setStatus("N");
                                            obj.changeLinkCode(obj.getWeeklytypecode());
                                        }
                                        reportConstructionMgr.saveList(constructions, true);
                                    }

                                    //楼栋修改记录
                                    operationRecordMgr.deleteByProjectCode(status.getProjectCode());
                                    //楼栋编辑记录
                                    beanEditRecordMgr.deleteRecordsForProject(status.getProjectCode());


                                    // When the project has new-open data, syncNewOpenData takes
                                    // over and dismisses loadingDialog itself; otherwise this path
                                    // ends the sync here.
                                    if (isNewOpenProject) {
                                        syncNewOpenData(status.getProjectCode(), status.getProjectDesc());
                                    } else {
                                        loadingDialog.dismiss();
                                        ToastUtils.showShort(getContext(), "形象进度同步成功");
                                    }

                                }
                            });
                            task.start();

                        } else {
                            // Valid-data check failed: no table is touched, but a new-open project
                            // still runs its own sync.
                            if (isNewOpenProject) {
                                syncNewOpenData(status.getProjectCode(), status.getProjectDesc());
                            } else {
                                loadingDialog.dismiss();
                                ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "服务端没有可编辑版本，无需同步");
                            }
                        }
                    } else {
                        // Server reported no success: same fallback as above.
                        if (isNewOpenProject) {
                            syncNewOpenData(status.getProjectCode(), status.getProjectDesc());
                        } else {
                            loadingDialog.dismiss();
                            ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "服务端没有可编辑版本，无需同步");
                        }
                    }
                } catch (Exception e) {
                    // Catches failures in parsing and in preparing the download list. The dialog
                    // is closed so the UI is not left blocked.
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "数据同步失败");
                }

            }

            @Override
            public void onError(String error, int errorCode, String errorMsg) {
                // Network failure: the server's error text is shown as is.
                Log.d("J", "errorCode:" + errorCode + "---" + errorMsg + "---errorMsg:" + error);
                loadingDialog.dismiss();
                ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, error);
            }
        });
    }

    /**
     * 同步新开盘数据
     */
    private void syncNewOpenData(final String projectCode, final String projectDesc) {
        // Reuses the dialog opened by syncProjectData; this method never creates one.
        loadingDialog.setMessage("同步新开盘数据中");

        AcceptanceApi.queryUserProject(UserSession.getUserId(), projectCode, new StringCallBack.ResponseListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onSuccess(String result, Object obj) {
                try {
                    // Reads data.imageList and data.processList. A missing key or wrong type
                    // throws JSONException, which the catch below handles.
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    final List<PhotoInterface> dataList = new ArrayList<PhotoInterface>();
                    final List<IPNewOpenProjectImage> imageList = JsonUtil.jsonArrayToList((JSONArray) data.get("imageList"), IPNewOpenProjectImage.class);
                    final List<IPNewOpenProjectDisplay> processList = JsonUtil.jsonArrayToList((JSONArray) data.get("processList"), IPNewOpenProjectDisplay.class);

                    // Existing local images of this project. After matching, the entries left here
                    // are the ones removed on success.
                    final List<IPNewOpenProjectImage> oldImageList = IpImageMgr.getInstance().findByProject(projectCode);

                    if (!ListUtils.isListEmpty(imageList)) {
                        HashMap<String, Integer> maxIndexMap = new HashMap<>();
                        // Display records used to turn a line value into a building name for the
                        // photo path.
                        List<IPNewOpenProjectDataDisplay> displayList = NewOpenProjectDataDisplayMgr.getInstance().listTemp(projectCode);

                        //重新生成照片路径
                        for (int i = 0; i < imageList.size(); i++) {
                            IPNewOpenProjectImage si = imageList.get(i);

                            //只检查第一张匹配的本地照片
                            boolean needDownload = true;
                            for (IPNewOpenProjectImage sii : oldImageList) {
                                if (si.getPlAttachid().equals(sii.getPlAttachid())) {
                                    //删除已下载的照片
                                    File file = new File(sii.getLocalPath());
                                    if (file.exists() && file.length() > 0) {
                                        oldImageList.remove(sii);
                                        imageList.remove(i--);
                                        needDownload = false;
                                    }
                                    break;
                                }
                            }

                            //照片下载
                            if (needDownload) {
                                // The counter starts fresh for each line in every sync and does
                                // not read existing files. Example: three new images on one line
                                // get indexes 1, 2 and 3.
                                int imgIndex = StringUtils.toIntOrDefault(maxIndexMap.get(si.getZzsqLine()), 0);
                                imgIndex += 1;
                                maxIndexMap.put(si.getZzsqLine(), imgIndex);

                                IPNewOpenProjectDataDisplay project = NewOpenProjectDataDisplayMgr.findByLine(displayList, si.getZzsqLine());

                                ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
                                params.setProjectdesc(StringUtils.orEmpty(projectDesc));
                                // Falls back to the raw line value when no display record matches
                                // the line.
                                params.setBeanName(StringUtils.orEmpty(project == null ? si.getZzsqLine() : project.getZmansionName()));
                                params.setImageProgressPhotoType(3);
                                params.setImageProgressPhotoIndex(-1);
                                String imgPath = ImageNamedUtil.generateImagePath("形象进度", params);
                                // The index is zero-padded to four digits. Example: folder path
                                // plus index 7 gives a name ending in "0007.jpg".
                                si.setLocalPath(imgPath + String.format("%04d", imgIndex) + ".jpg");
                                dataList.add(si);
                            }
                        }
                    }

                    // dataList may be empty when every image is already local; success then runs
                    // the save steps below.
                    PhotoDownloader.downloadPhotos(getActivity(), dataList, new PhotoDownloader.ProgressCallback() {
                        @Override
                        public void onFailure() {
                            loadingDialog.dismiss();
                            ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "数据同步失败");
                        }

                        @Override
                        public void onSuccess() {

                            //保存数据
                            IpImageMgr.getInstance().removeImages(oldImageList);
                            IpImageMgr.getInstance().saveImageObject(imageList);
                            IPNewOpenProjectDisplayMgr.rebuildDisplayList(projectCode, processList);

                            loadingDialog.dismiss();
                            ToastUtils.showShort(getContext(), "数据同步成功");
                        }

                        @Override
                        public void onProgress(int current, int total) {
                            loadingDialog.setMessage("图片下载中" + "（" + current + "/" + total + "）");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    ToastUtils.showShort(getContext(), "数据同步失败");
                }
            }

            @Override
            public void onError(String error, int errorCode, String errorMsg) {
                Log.d("J", "errorCode:" + errorCode + "---" + errorMsg + "---errorMsg:" + error);
                loadingDialog.dismiss();
                ToastUtils.showShort(getContext(), error);
            }
        });
    }

    @Override
    public void onEventMainThread(String value) {
        // Other event strings are ignored.
        if (value.equals("event_update_ip_month_stats")) {
            refreshData(false);
        }
    }

    //刷新状态
    private void refreshData(boolean isProgressBarShow) {
        // The local list is shown first, so cached statuses appear even when offline or when the
        // server call fails.
        loadMonthStatusList();

        if (!NetworkUtils.isNetworkAvailable(context))
            return;

        // An empty list means nothing is permitted or selected, so no request is sent.
        List<String> projectCodes = getSelectedProjectCodes();
        if (projectCodes.isEmpty()) return;

        final MyDialog progressDialog;
        if (isProgressBarShow) {
            progressDialog = MyDialog.showLoading(getContext(), "数据加载中...", true, null);
        } else progressDialog = null;
        // Asks the server for the statuses of the selected projects for the stored year and month.
        AcceptanceApi.queryProjectsByMonth(UserSession.getUserId(), projectCodes, year, month, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object obj) {
                // JSON is parsed and written on the heavy pool, off the main thread.
                // updateFromJson runs before createDefaultStatuses, and the reload is posted back
                // to the main thread because it touches the adapter.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            monthStatusMgr.updateFromJson(object);
                            IPMonthStatusInfoMgr.createDefaultStatuses(context);

                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    loadMonthStatusList();
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onError(String error, int errorCode, String errorMsg) {
                Log.d("J", "errorCode:" + errorCode + "---" + errorMsg + "---errorMsg:" + error);
                // On failure the local list loaded earlier stays on screen.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the project codes for the server query. Nothing stored means every permitted project.
     * Otherwise the stored codes are kept in stored order when the user holds permission for them.
     * Example: stored "P1,P3," splits to P1 and P3 because split drops the trailing empty piece;
     * with permission only for P1 the result is [P1]. A code appears once per matching permission
     * entry.
     */
    private List<String> getSelectedProjectCodes() {
        String codes = SharedPrefsUtils.getValue(getContext(), getProjectCodeFilterKey(), "");

        List<String> projectCodes = new ArrayList<>();
        if (TextUtils.isEmpty(codes)) {
            projectCodes.addAll(UserPressionInfoDao.getProjectCodeList(userPressionList));
        } else {
            List<String> codeList = Arrays.asList(codes.split(","));
            for (String code : codeList) {
                for (UserPressionInfo info : userPressionList) {
                    if (code.equals(info.getProjectCode())) {
                        projectCodes.add(info.getProjectCode());
                    }
                }
            }
        }
        return projectCodes;
    }

    /**
     * Each manager is created only on first use and then reused by later syncs.
     */
    private void initManagers() {
        if (null == projectProblemMgr) projectProblemMgr = new IPProjectProblemMgr(getContext());          //项目问题
        if (null == constructProcessMgr) constructProcessMgr = new IPConstructProcessMgr(getContext());    //单位工程形象进度表
        if (null == reportConstructionMgr) reportConstructionMgr = new MReportConstructionMgr(getContext());//形象进度调整表
        if (null == sgdwMgr) sgdwMgr = new SgdwMgr(getContext());                                           //施工单位巡查信息
        if (null == weeklyAccessoryMgr) weeklyAccessoryMgr = new MWeeklyAccessoryMgr(getContext());         //使用照片
        if (null == beansInfoMgr) beansInfoMgr = new BeansInfoMgr(getContext());                            //楼栋表
        if (null == operationRecordMgr) operationRecordMgr = new IPMOperationRecordMgr(getContext());       //楼栋修改记录
        if (null == beanEditRecordMgr) beanEditRecordMgr = new IPBeanEditRecordInfoMgr(getContext());      //楼栋编辑记录

    }
    
    /**
     * compute builds the list and onComplete swaps it into monthStatusList in place, then tells
     * the adapter. The project filter comes from projectEdit's tag at the moment compute runs.
     */
    private void loadMonthStatusList() {

        CompletionCallback<List<IPMonthStatusInfo>> callback = new CompletionCallback<List<IPMonthStatusInfo>>() {
            @Override
            public void onComplete(List<IPMonthStatusInfo> result) {
                monthStatusList.clear();
                monthStatusList.addAll(result);
                monthStatusAdapter.notifyDataSetChanged();
            }
        };
        new AsyncCallback<List<IPMonthStatusInfo>>(callback) {
            @Override
            public List<IPMonthStatusInfo> compute() {
                return queryMonthStatusList();
            }

            public List<IPMonthStatusInfo> queryMonthStatusList() {
                // The user id, role "1" and the comma-separated code tag are passed to the status
                // query; an empty tag is handled by the manager.
                List<IPMonthStatusInfo> projects = new IPMonthStatusInfoMgr(context).queryStatusWithProjects(UserSession.getUserId(), "1", (String) projectEdit.getTag());

                // Pinyin of each project name is stored on the item so the sort below compares by
                // pronunciation.
                PinyinHelper pinyinHelper = new PinyinHelper();
                for (IPMonthStatusInfo info : projects) {
                    info.setPinyinProjName(pinyinHelper.convertToPinyin(info.getProjectDesc()));
                }

                Collections.sort(projects, new Comparator<IPMonthStatusInfo>() {
                    @Override
                    public int compare(IPMonthStatusInfo lhs, IPMonthStatusInfo rhs) {
                        return compareByPinyin(lhs, rhs);
                    }

                    // When either pinyin is empty the pair counts as equal. Collections.sort is
                    // stable, so such items keep their query order relative to each other.
                    public int compareByPinyin(IPMonthStatusInfo lhs, IPMonthStatusInfo rhs) {
                        int result = 0;

                        if (!TextUtils.isEmpty(lhs.getPinyinProjName()) && !TextUtils.isEmpty(rhs.getPinyinProjName()))
                            result = lhs.getPinyinProjName().compareTo(rhs.getPinyinProjName());

                        return result;
                    }
                });
                return projects;
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the dialog appears because its buttons read selectedPosition rather than
        // the click argument.
        selectedPosition = position;
        if (itemDialog == null) {
            // Built once with no title and a transparent window background. Its three buttons
            // route back through onClick.
            itemDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
            itemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            itemDialog.setContentView(R.layout.dialog_check_entry);
            if (itemDialog.getWindow() != null) {
                itemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            itemDialog.findViewById(R.id.btnSync).setOnClickListener(this);
            itemDialog.findViewById(R.id.btnEdit).setOnClickListener(this);
            itemDialog.findViewById(R.id.ivCancel).setOnClickListener(this);
        }
        // Only the project name changes between taps; the same dialog instance is shown again.
        TextView tvProject = (TextView) itemDialog.findViewById(R.id.tvProject);
        IPMonthStatusInfo info = monthStatusList.get(position);
        tvProject.setText(info.getProjectDesc());
        itemDialog.show();
    }

    /**
     * 加载项目范围，选择用户权限下的项目
     */
    private void loadProjectRange() {
        // Receives the top-level entries. When the range dialog is already open it is refreshed so
        // it shows the new data.
        CompletionCallback<List<SelectExpandableListDialog.ChooseItem>> callback = new CompletionCallback<List<SelectExpandableListDialog.ChooseItem>>() {
            @Override
            public void onComplete(List<SelectExpandableListDialog.ChooseItem> result) {
                projectRangeItems.clear();
                projectRangeItems.addAll(result);

                // 对话框已显示时刷新列表
                if (rangeDialog != null && rangeDialog.getShowsDialog()) {
                    rangeDialog.refreshList();
                }
            }
        };
        // Receives the child lists through deliverResult, which queryProjectRange calls before
        // returning the top-level list.
        final ResultCallback<List<List<SelectExpandableListDialog.ChooseItem>>> projectRangeGroupsCallback = new ResultCallback<List<List<SelectExpandableListDialog.ChooseItem>>>() {
            @Override
            public void onResult(List<List<SelectExpandableListDialog.ChooseItem>> value) {
                projectRangeGroups.clear();
                projectRangeGroups.addAll(value);
            }
        };
        new AsyncCallback<List<SelectExpandableListDialog.ChooseItem>>(callback) {
            @Override
            public List<SelectExpandableListDialog.ChooseItem> compute() {
                return queryProjectRange();
            }

            public List<SelectExpandableListDialog.ChooseItem> queryProjectRange() {

                // roleProjectCodes is a comma-terminated list of allowed codes; empty means every
                // project of the user is allowed. Example: "A1,B2," allows A1 because it contains
                // "A1,".
                String configKey = BacklogItemsFilterActivity.buildProjectCodeKey(IPBacklogProjectInfo.BacklogFunctionType.ImageProgress);
                String roleProjectCodes = SharedPrefsUtils.getValue(mActivity, configKey, "");
                String selectedProjectCodes = SharedPrefsUtils.getValue(getContext(), getProjectCodeFilterKey(), "");

                List<SelectExpandableListDialog.ChooseItem> groups = new ArrayList<>();
                Map<String, List<ProjectInfo>> projectMap;

                ProjectInfoMgr projectInfoMgr = new ProjectInfoMgr();
                // Projects the user holds role "1" for, grouped by company name.
                projectMap = projectInfoMgr.groupByCompanyForPression(UserSession.getUserId(), "1");

                PinyinHelper pinyinHelper = new PinyinHelper();

                for (String company : projectMap.keySet()) {
                    SelectExpandableListDialog.ChooseItem group = new SelectExpandableListDialog.ChooseItem(company, false, "", false);

                    group.setLabel(pinyinHelper.convertToPinyin(company));

                    groups.add(group);
                    List<ProjectInfo> projects = projectMap.get(company);
                    // A company with a null list still appears, with no children.
                    if (projects == null) {
                        projects = new ArrayList<>(1);
                    }
                    List<SelectExpandableListDialog.ChooseItem> children = new ArrayList<>();
                    for (ProjectInfo project : projects) {
                        String projectCode = project.getProjectCode() + ",";
                        if (TextUtils.isEmpty(roleProjectCodes) || roleProjectCodes.contains(projectCode)) {

                            SelectExpandableListDialog.ChooseItem item = new SelectExpandableListDialog.ChooseItem();
                            item.setName(project.getProjectDesc());
                            item.setData(project.getProjectCode());
                            // A project starts checked when no filter is stored or when the stored
                            // codes contain its code followed by a comma.
                            boolean checked = TextUtils.isEmpty(selectedProjectCodes) || selectedProjectCodes.contains(project.getProjectCode() + ",");
                            item.setSelected(checked);

                            item.setLabel(pinyinHelper.convertToPinyin(project.getProjectDesc()));

                            children.add(item);
                        }
                    }
                    //对项目按拼音排序
                    Collections.sort(children, new Comparator<SelectExpandableListDialog.ChooseItem>() {
                        @Override
                        public int compare(SelectExpandableListDialog.ChooseItem lhs, SelectExpandableListDialog.ChooseItem rhs) {
                            return compareChooseItems(lhs, rhs);
                        }

                        public int compareChooseItems(SelectExpandableListDialog.ChooseItem lhs, SelectExpandableListDialog.ChooseItem rhs) {
                            String lhsName = lhs.getLabel();
                            String rhsName = rhs.getLabel();

                            int result = 0;
                            if (!TextUtils.isEmpty(lhsName) && !TextUtils.isEmpty(rhsName)) {
                                result = lhsName.compareTo(rhsName);
                            }
                            return result;
                        }
                    });

                    group.setData(children);
                }

                //公司按照拼音排序
                Collections.sort(groups, new Comparator<SelectExpandableListDialog.ChooseItem>() {
                    private PinyinHelper pinyin = new PinyinHelper();

                    @Override
                    public int compare(SelectExpandableListDialog.ChooseItem lhs, SelectExpandableListDialog.ChooseItem rhs) {
                        return compareByName(lhs, rhs);
                    }

                    public int compareByName(SelectExpandableListDialog.ChooseItem lhs, SelectExpandableListDialog.ChooseItem rhs) {
                        int result = 0;
                        if (!TextUtils.isEmpty(lhs.getName()) && !TextUtils.isEmpty(rhs.getName())) {
                            String lhsName = lhs.getName();
                            String rhsNmme = rhs.getName();
                            result = pinyin.convertToPinyin(lhsName).compareTo(pinyin.convertToPinyin(rhsNmme));
                        }
                        return result;
                    }
                });

                List<SelectExpandableListDialog.ChooseItem> companies = new ArrayList<>();
                // 清除已选的上次作为固定的第一项，且作为组，不选择任何项。
                SelectExpandableListDialog.ChooseItem cleanAllProjects = new SelectExpandableListDialog.ChooseItem("所有公司项目", false, "", true);
                companies.add(cleanAllProjects);
                companies.addAll(groups);
                List<List<SelectExpandableListDialog.ChooseItem>> selectedProjectGroups = new ArrayList<>();
                // 添加清掉以前保存的选项，项目代码列表设为空
                selectedProjectGroups.add(new ArrayList<SelectExpandableListDialog.ChooseItem>(1));
                for (SelectExpandableListDialog.ChooseItem group : groups) {
                    selectedProjectGroups.add((List<SelectExpandableListDialog.ChooseItem>) group.getData());
                }
                // The child lists are handed over first, then the top-level list is returned for
                // the completion callback.
                deliverResult(selectedProjectGroups, projectRangeGroupsCallback);
                return companies;
            }
        };
    }

    @Override
    public boolean onConfirm(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> items) {
        StringBuilder projectCodes = new StringBuilder();
        StringBuilder projectDescs = new StringBuilder();
        // An empty or complete selection stores the role code list, which may be empty, and the
        // text "全部". An empty stored value then means no filter elsewhere.
        if (items.isEmpty() || dialog.isAllSelected(items)) {
            String configKey = BacklogItemsFilterActivity.buildProjectCodeKey(IPBacklogProjectInfo.BacklogFunctionType.ImageProgress);
            String roleProjectCodes = SharedPrefsUtils.getValue(getContext(), configKey, "");
            projectCodes = new StringBuilder(roleProjectCodes);
            projectDescs = new StringBuilder("全部");
        } else {
            // Example: A1 "Alpha" and B2 "Beta" give codes "A1,B2," and descriptions "Alpha,Beta".
            // The trailing comma on each code matches the code-plus-comma checks in
            // queryProjectRange.
            for (SelectExpandableListDialog.ChooseItem item : items) {
                projectCodes.append(item.getData()).append(",");
                projectDescs.append(item.getName()).append(",");
            }
            projectDescs = new StringBuilder(projectDescs.substring(0, projectDescs.length() - 1));
        }

        // The tag is updated before loadMonthStatusList because that method reads the tag.
        projectEdit.setTag(projectCodes.toString());
        projectEdit.setText(projectDescs.toString());

        SharedPrefsUtils.putValue(getContext(), getProjectCodeFilterKey(), projectCodes.toString());
        SharedPrefsUtils.putValue(getContext(), getProjectDescFilterKey(), projectDescs.toString());
        loadMonthStatusList();
        // Returning true accepts the selection.
        return true;
    }

    @Override
    public void populateItems(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> group,
                              List<List<SelectExpandableListDialog.ChooseItem>> children) {
        // Hands the cached range lists to the dialog; they are filled only after loadProjectRange
        // has finished.
        children.addAll(projectRangeGroups);
        group.addAll(projectRangeItems);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is done for any result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }
}
