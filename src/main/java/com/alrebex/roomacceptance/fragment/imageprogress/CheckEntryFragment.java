/*
 * Shows one status row per project for a chosen year and month, read from the local database
 * through IPMonthStatusInfoMgr and replaced from the server when a network is available.
 * onActivityCreated runs view lookup, data setup and listener binding in that order; the year and
 * month fields are shared state read by both refreshList and loadMonthStatus, and the date picker
 * rewrites them before reloading. The adapter calls back into onIndexSelected, which opens the
 * edit screen for a row, and onIndexRemoved, which pulls the server's edit version of a project,
 * downloads missing images and rebuilds that project's local tables. Event-bus handlers either
 * reload the month or patch a single row in place.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProjectMonthStatusAdapter;
import com.alrebex.roomacceptance.listener.IndexCallback;
import com.alrebex.roomacceptance.listener.UploadCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.mgr.IPMonthStatusInfoMgr;
import com.alrebex.roomacceptance.mgr.IPProjectProblemMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.SgdwMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPPhotoInfo;
import com.alrebex.roomacceptance.model.IPProjectEditData;
import com.alrebex.roomacceptance.model.IPProjectProblem;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.model.ResponseIPProjectEditData;
import com.alrebex.roomacceptance.model.Sgdw;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.model.UploadImgInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.model.eventbuspojo.EventIPMonthStatus;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.ImageProgressEditActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.ImageDownloadTask;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.YearMonthPickerDialog;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目完成情况信息录入
 * 图形进度
 */
public class CheckEntryFragment extends BaseFragment implements View.OnClickListener, IndexCallback {

    /**
     * Label showing the chosen month; tapping it opens the year-month picker.
     */
    private TextView tvSelectDate;
    private ListView listView;

    private RelativeLayout emptyLayout;

    /**
     * Backing list shared with the adapter; refreshList clears and refills this same instance so
     * the adapter keeps a valid reference.
     */
    private List<IPMonthStatusInfo> monthStatusList;

    /**
     * Picker bounds: January 1 at 00:00:00.000 of two years before the current year, up to the end
     * of today.
     */
    private long minDateMillis;
    private long maxDateMillis;

    /**
     * Selected period; month is kept 1-based, both when set from the current date and when set
     * from the picker.
     */
    private int year;
    private int month;

    private ProjectMonthStatusAdapter adapter;

    private IPMonthStatusInfoMgr monthStatusMgr;

    /**
     * Managers for the tables that are deleted and refilled when a project's edit version is
     * synced in onIndexRemoved.
     */
    private IPProjectProblemMgr projectProblemMgr;
    private IPConstructProcessMgr constructProcessMgr;
    private MReportConstructionMgr reportConstructionMgr;
    private MWeeklyAccessoryMgr weeklyAccessoryMgr;
    private SgdwMgr sgdwMgr;
    private UnitInfoMgr unitInfoMgr;
    private BeansInfoMgr beansInfoMgr;
    private PhasesInfoMgr phasesInfoMgr;
    private List<UnitBeanPhaseCode> unitBeanPhaseCodes;

    /**
     * Only inflates the layout; view lookup and data setup wait until onActivityCreated.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_entry, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first because initData writes to tvSelectDate and hands listView its
        // adapter.
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Looks up the three views through BaseFragment's findView.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        tvSelectDate = (TextView) findView(R.id.tv_select_date);
        listView = (ListView) findView(R.id.elv_project_situation);
        emptyLayout = (RelativeLayout) findView(R.id.null_datalayout);
    }

    private void initData() {
        // The initial label uses a zero-padded month pattern, so a third month shows as 03月.
        String str = DateUtils2.formatDate(System.currentTimeMillis(), "yyyy年MM月");
        tvSelectDate.setText(str);

        Date date = new Date();
        year = DateUtils.getYear(date);
        // One is added to the DateUtils value, in the same way onDateSet adds one to the picker's
        // monthOfYear, so the stored month is 1-based.
        month = DateUtils.getMonth(date) + 1;

        // With a current year Y, the earliest selectable day becomes January 1 of Y minus 2.
        final int minYear = year - 2;

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Moves the calendar to the last moment of today: hour 23, minute 59, second 59, and
        // millisecond 999 minus 1, which is 998.
        cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND) - 1);
        maxDateMillis = cal.getTimeInMillis();

        // The same calendar is reused; only the year and month change here, and the following
        // lines reset the day to 1 and the time to 00:00:00.000.
        cal.set(Calendar.YEAR, minYear);
        cal.set(Calendar.MONTH, 0);

        cal.set(Calendar.DAY_OF_MONTH, cal.getMinimum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
        minDateMillis = cal.getTimeInMillis();

        // The list must exist before the adapter is built, because the adapter is given this
        // instance.
        monthStatusList = new ArrayList<>();
        monthStatusMgr = new IPMonthStatusInfoMgr(getContext());
        adapter = new ProjectMonthStatusAdapter(getActivity(), monthStatusList);
        // Row actions from the adapter arrive through IndexCallback as onIndexSelected and
        // onIndexRemoved.
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // Shows whatever is already stored for the current month before any server call; it needs
        // monthStatusMgr and adapter set above.
        refreshList();
        ProjectInfoMgr projectInfoMgr = new ProjectInfoMgr(getContext());
        // The server load with a loading dialog runs only when ProjectInfoMgr reports a project of
        // type "1" for the logged-in user.
        if (projectInfoMgr.hasProjectForUser(UserSession.getUserId(getContext()), "1")) {
            loadMonthStatus(true);
        }

        // These managers are only used inside the sync flow started from onIndexRemoved.
        projectProblemMgr = new IPProjectProblemMgr(getContext());
        constructProcessMgr = new IPConstructProcessMgr(getContext());
        reportConstructionMgr = new MReportConstructionMgr(getContext());
        sgdwMgr = new SgdwMgr(getContext());
        weeklyAccessoryMgr = new MWeeklyAccessoryMgr(getContext());
        unitInfoMgr = new UnitInfoMgr(getContext());
        unitBeanPhaseCodes = new ArrayList<>();
        beansInfoMgr = new BeansInfoMgr(getContext());
        phasesInfoMgr = new PhasesInfoMgr(getContext());
    }

    private void bindListeners() {
        tvSelectDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ignores rapid repeated taps so that one tap opens at most one picker.
        if (ViewUtils2.isFastClick()) {
            return;
        }

        if (view.getId() == R.id.tv_select_date) {
            // The picker starts on the stored year and month; onDateSet converts the picker's
            // monthOfYear to 1-based before storing it.
            YearMonthPickerDialog dialog = new YearMonthPickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
                    year = selectedYear;
                    month = monthOfYear + 1;
                    // Built by concatenation, so the month is not zero-padded here, unlike the
                    // label set in initData.
                    tvSelectDate.setText(year + "年" + month + "月");
                    loadMonthStatus(true);
                }
            }, year, month, 0);
            // Restricts selection to the range computed in initData.
            dialog.getDatePicker().setMaxDate(maxDateMillis);
            dialog.getDatePicker().setMinDate(minDateMillis);
            dialog.show();
        }
    }

    @Override
    public void onIndexSelected(final int index) {
        if (NetworkUtils.isNetworkConnected(getContext())) {
            Intent intent = new Intent(getContext(), ImageProgressEditActivity.class);
            // The row object is put in the intent directly, so IPMonthStatusInfo has to be
            // storable as an intent extra.
            intent.putExtra("project", monthStatusList.get(index));
            startActivity(intent);
        } else {
            CustomDialog.Builder dialog = new CustomDialog.Builder(getContext());
            dialog.setMessage("当前处于离线状态，是否进入项目信息录入页面？");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(getContext(), ImageProgressEditActivity.class);
                    intent.putExtra("project", monthStatusList.get(index));
                    startActivity(intent);
                }
            });
            dialog.setTextGravity(8);
            CustomDialog customDialog = dialog.create();
            customDialog.show();
        }
    }

    @Override
    public void onIndexRemoved(final int index) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showShort(getContext(), getString(R.string.no_network));
            return;
        }

        CustomDialogHelper.showRichMessageDialog(getContext(), "同步编辑版本", (Object) "请确认下载PC端编辑版本，更新本地数据", "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A loading dialog shown for the request phase; the false argument is
                        // passed to MyDialog.showLoading here and for the image phase below.
                        final MyDialog progressDialog = MyDialog.showLoading(getContext(), "数据下载中...", false, null);

                        final String userId = UserSession.getUserId(getContext());
                        String userName = UserSession.getLoginName(getContext());

                        // The row is read by index at the moment the user confirms, not when the
                        // dialog was opened.
                        IPMonthStatusInfo projectInfo = monthStatusList.get(index);
                        final String projectCode = projectInfo.getProjectCode();
                        final String projectName = projectInfo.getProjectDesc();
                        AcceptanceApi.postProjectUserInfo(userId, projectInfo.getProjectCode(), new StringCallBack.ResponseListener() {
                            @Override
                            public void onSuccess(String response, Object object) {
                                progressDialog.dismiss();
                                try {
                                    // An unsuccessful response or invalid edit data only shows a
                                    // toast and returns, leaving the local data unchanged.
                                    ResponseIPProjectEditData responseData = JsonUtil.fromJson(response, ResponseIPProjectEditData.class);
                                    if (!responseData.isSuccess()) {
                                        ViewUtils2.showToastMessage(getContext(), 17, "服务端没有可编辑版本，无需同步");
                                        return;
                                    }

                                    IPProjectEditData editData = responseData.getData();
                                    if (!editData.isValidData()) {
                                        ViewUtils2.showToastMessage(getContext(), 17, "服务端没有可编辑版本，无需同步");
                                        return;
                                    }

                                    // Server photos come from getMonthImageList; localImage holds
                                    // the accessory rows already stored for this project and is
                                    // used both for reuse and for deletion.
                                    List<IPPhotoInfo> busllList = editData.getMonthImageList();
                                    List<MWeeklyAccessory> accessoryList = new ArrayList<>();
                                    List<PhotoInterface> picPathList = new ArrayList<>();

                                    List<MWeeklyAccessory> localImage = new ArrayList<>();
                                    List<String> deleteFiles = new ArrayList<>();
                                    localImage.addAll(weeklyAccessoryMgr.getByProjectCode(projectCode));

                                    if (!ListUtils.isListEmpty(busllList)) {
                                        HashMap<String, Integer> tempPhotoIndexMap = new HashMap<>();

                                        // All bean codes are gathered first so that a single
                                        // getBeanPhaseCodeMap call with type "1" resolves phase
                                        // and bean data for every photo.
                                        List<String> beanCodes = new ArrayList<>();
                                        for (IPPhotoInfo info : busllList) {
                                            beanCodes.add(info.getZmansion_no());
                                        }
                                        Map<String, UnitBeanPhaseCode> map = beansInfoMgr.getBeanPhaseCodeMap(beanCodes, "1");

                                        for (IPPhotoInfo info : busllList) {
                                            // If a photo's bean code has no entry in the map, the
                                            // getBeanCode call below throws, and the outer catch
                                            // shows the failure toast before any local data is
                                            // touched.
                                            UnitBeanPhaseCode unitBeanPhaseCode = map.get(info.getZmansion_no());
                                            String imgName = info.getExt_obj_key();
                                            boolean isDelete = true;
                                            MWeeklyAccessory weeklyAccessory = new MWeeklyAccessory();
                                            weeklyAccessory.setWeeklyCode(unitBeanPhaseCode.getBeanCode());
                                            weeklyAccessory.setAccessoryDesc(info.getZimg_desc());
                                            weeklyAccessory.setExt4(info.getExt4());
                                            weeklyAccessory.setPoNumber(imgName);
                                            weeklyAccessory.setConstructionCode(userId);
                                            weeklyAccessory.setProjectCode(projectCode);
                                            // The accessory code joins company, project, phase and
                                            // bean codes with underscores, e.g. C1_P9_PH2_B5, and
                                            // also serves as the key for numbering downloaded
                                            // photos.
                                            weeklyAccessory.setAccessoryCode(projectInfo.getCompanyCode() + "_" + projectCode + "_" + unitBeanPhaseCode.getPhaseCode() + "_" + unitBeanPhaseCode.getBeanCode());
                                            weeklyAccessory.setBanCode(unitBeanPhaseCode.getBeanCode());
                                            weeklyAccessory.setTag("1");
                                            weeklyAccessory.setStatus("N");
                                            // 只看第一张同名的本地图片，文件不存在时重新下载
                                            for (MWeeklyAccessory accessory : localImage) {
                                                // A local row matches when its poNumber equals the
                                                // server object key; its path is reused only if the
                                                // file exists and is non-empty, otherwise the photo
                                                // is downloaded again.
                                                if (!StringUtils.isEmpty(imgName) && imgName.equals(accessory.getPoNumber())) {
                                                    File localFile = new File(accessory.getLocalPath());
                                                    if (localFile.exists() && localFile.length() > 0) {
                                                        isDelete = false;
                                                        weeklyAccessory.setLocalPath(accessory.getLocalPath());
                                                    }
                                                    break;
                                                }
                                            }

                                            // isDelete still being true here means no usable local
                                            // file was found, so the photo must be downloaded.
                                            if (isDelete) {
                                                int photoIndex;
                                                // For the first photo of an accessory code the map
                                                // returns null, and unboxing it throws, so the catch
                                                // sets photoIndex to 0.
                                                try {
                                                    Integer value = tempPhotoIndexMap.get(weeklyAccessory.getAccessoryCode());
                                                    photoIndex = value;
                                                } catch (Exception e) {
                                                    photoIndex = 0;
                                                    e.printStackTrace();
                                                }
                                                // Index 0 triggers a scan of the photo folder
                                                // through getMaxPhotoIndex; later photos with the
                                                // same code continue from the value stored in the
                                                // map, which is always at least 1.
                                                if (photoIndex == 0) {
                                                    photoIndex = RoomAcceptanceUtils.getMaxPhotoIndex(RoomAcceptanceUtils.buildPhotoPath(
                                                            2,
                                                            userName, projectName, unitBeanPhaseCode.getPhaseDesc(),
                                                            unitBeanPhaseCode.getBeanDesc(),
                                                            -1));
                                                }

                                                // Example: if getMaxPhotoIndex returns 4, the first
                                                // downloaded photo for that code gets index 5 and
                                                // the next one gets 6.
                                                photoIndex++;

                                                tempPhotoIndexMap.put(weeklyAccessory.getAccessoryCode(), photoIndex);
                                                // The target file path is built from user, project,
                                                // phase, bean and the new index; the download task
                                                // writes to this path.
                                                String filePath = RoomAcceptanceUtils.buildPhotoPath(3,
                                                        userName, projectName, unitBeanPhaseCode.getPhaseDesc(),
                                                        unitBeanPhaseCode.getBeanDesc(), photoIndex);

                                                weeklyAccessory.setLocalPath(filePath);
                                                //需要从服务端下载的图片放入列表
                                                picPathList.add(weeklyAccessory);
                                            }

                                            // The accessory name is the file name after the last
                                            // slash, e.g. a path ending in /B5/5.jpg gives 5.jpg;
                                            // this applies to both reused and new paths.
                                            weeklyAccessory.setAccessoryName(weeklyAccessory.getLocalPath().substring(weeklyAccessory.getLocalPath().lastIndexOf("/") + 1));
                                            accessoryList.add(weeklyAccessory);
                                        }
                                    }

                                    // Every existing local file whose path does not appear in the
                                    // new accessory list is queued for deletion; paths that were
                                    // reused are kept.
                                    for (MWeeklyAccessory weeklyAccessory : localImage) {
                                        boolean isDelete = true;
                                        for (MWeeklyAccessory newAccessory : accessoryList) {
                                            if (newAccessory.getLocalPath().equals(weeklyAccessory.getLocalPath())) {
                                                isDelete = false;
                                                break;
                                            }
                                        }

                                        if (isDelete) {
                                            //要删除的列表
                                            deleteFiles.add(weeklyAccessory.getLocalPath());
                                        }
                                    }

                                    // A second loading dialog covers the image download phase.
                                    final MyDialog imageDialog = MyDialog.showLoading(getContext(), "图片下载中...", false, null);
                                    //下载图片
                                    ImageDownloadTask task = new ImageDownloadTask(mActivity, picPathList, new UploadCallback() {
                                        @Override
                                        public void onUploadFailed(List<UploadImgInfo> imgInfos) {
                                            imageDialog.dismiss();
                                            ViewUtils2.showToastMessage(getContext(), 17, "数据同步失败");
                                        }

                                        @Override
                                        public void onUploadSuccess(List<UploadImgInfo> imgInfos) {
                                            imageDialog.dismiss();

                                            // The project's existing rows are deleted before the
                                            // server version is inserted, and
                                            // deleteByProjectWithFiles receives the files queued
                                            // for removal above.
                                            projectProblemMgr.deleteByProjectCode(projectCode);
                                            constructProcessMgr.deleteByProject(projectCode);
                                            reportConstructionMgr.deleteByProjectCode(projectCode);
                                            sgdwMgr.deleteForProject(projectCode);
                                            weeklyAccessoryMgr.deleteByProjectWithFiles(projectCode, deleteFiles);

                                            // Each problem is stamped with the current user
                                            // through stampProblemChanged and given status "N"
                                            // before the batch insert.
                                            List<IPProjectProblem> problems = editData.getOneProjectEventEditList();
                                            if (!ListUtils.isListEmpty(problems)) {
                                                for (IPProjectProblem problem : problems) {
                                                    //转成有效数据
                                                    RoomAcceptanceUtils.stampProblemChanged(problem, userId);
                                                    problem.setStatus("N");
                                                }

                                                projectProblemMgr.insertBatch(problems);
                                            }

                                            List<Sgdw> sgdws = editData.getSgdwList();
                                            if (!ListUtils.isListEmpty(sgdws)) {
                                                for (Sgdw sgdw : sgdws) {
                                                    //转成有效数据
                                                    RoomAcceptanceUtils.stampSgdwChanged(sgdw, userId);
                                                    // The two zweekly fields are cleared on every
                                                    // inserted Sgdw row.
                                                    sgdw.setZweekly_li("");
                                                    sgdw.setZweekly_no("");
                                                }
                                                sgdwMgr.insertBatch(sgdws);
                                            }

                                            List<IPConstructProcess> processList = editData.getOneProjectUnitEditList();
                                            if (!ListUtils.isListEmpty(processList)) {
                                                for (IPConstructProcess process : processList) {
                                                    //转成有效数据
                                                    RoomAcceptanceUtils.stampProcessChanged(process, userId);
                                                    // Each process is tied to this project code and
                                                    // given status "N" before being saved.
                                                    process.setProjectCode(projectCode);
                                                    process.setStatus("N");
                                                }
                                                constructProcessMgr.saveProcesses(processList, true);
                                            }

                                            // Saves every accessory built above, both reused and
                                            // newly downloaded, after the old rows were removed.
                                            weeklyAccessoryMgr.saveList(accessoryList, true);

                                            List<MReportConstruction> constructions = editData.getOneProjectConstructionList();
                                            if (!ListUtils.isListEmpty(constructions)) {
                                                for (MReportConstruction construction : constructions) {
                                                    // Each construction row gets this project code, the
                                                    // current user as editor and creator, the current
                                                    // time as creation time and status "N".
                                                    construction.setProjectcode(projectCode);
                                                    RoomAcceptanceUtils.stampEditor(construction, userId);
                                                    construction.setCreater(userId);
                                                    construction.setCreatetime(DateUtils2.formatDate(new Date()));
                                                    construction.setStatus("N");
                                                    // The link code is taken from each construction's
                                                    // own weekly type code.
                                                    construction.changeLinkCode(construction.getWeeklytypecode());
                                                }

                                                reportConstructionMgr.saveList(constructions, true);
                                            }

                                            ViewUtils2.showToastMessage(getContext(), 17, "数据同步成功");
                                        }

                                        @Override
                                        public void onUploadProgress(int progress, int total) {
                                        }
                                    });
                                    task.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    ViewUtils2.showToastMessage(getContext(), 17, "数据同步失败");
                                }
                            }

                            @Override
                            public void onError(String errorMsg, int errorCode, String error) {
                                // The server's error message is logged and shown to the user;
                                // local data stays as it was.
                                Log.d("J", "errorCode:" + errorCode + "---" + error + "---" + "errorMsg:" + errorMsg.toString());
                                progressDialog.dismiss();
                                ViewUtils2.showToastMessage(getContext(), 17, errorMsg);
                            }
                        });
                    }
                }, (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onEventMainThread(String event) {
        if (event.equals("event_update_ip_month_stats")) {
            loadMonthStatus(true);
        }
    }

    /**
     * 根据事件更新列表中当前周期项目的状态
     */
    public void onEventMainThread(EventIPMonthStatus event) {
        // Updates only the first row that matches the project code and that isCurrentPeriod
        // accepts for its year, month and version; the row is saved through monthStatusMgr and the
        // list redrawn.
        String projectCode = event.getProjectCode();
        String machStatus = event.getType();

        if (!StringUtils.isEmpty(projectCode)) {
            // Type "YES" marks the row as submitted: status "002", today's date as yyyy-MM-dd, and
            // an empty sync-button flag.
            if ("YES".equals(machStatus)) {
                // 送审
                for (IPMonthStatusInfo project : monthStatusList) {
                    if (projectCode.equals(project.getProjectCode())
                            && ProjectMonthStatusAdapter.isCurrentPeriod(project.getYear(), project.getMonth(), project.getVersion())) {
                        project.setStatus("002");
                        project.setSubmitDate(DateUtils2.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
                        project.setSynchrobtnflag("");
                        monthStatusMgr.save(project);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                // Any other type, including null, sets the sync-button flag to "X" on the matching
                // row.
                for (IPMonthStatusInfo project : monthStatusList) {
                    if (projectCode.equals(project.getProjectCode())
                            && ProjectMonthStatusAdapter.isCurrentPeriod(project.getYear(), project.getMonth(), project.getVersion())) {
                        project.setSynchrobtnflag("X");
                        monthStatusMgr.save(project);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Always shows stored rows first, then, when online, asks the server for the user's type-1
     * projects in the selected month. With no project codes it stops after the local refresh;
     * showDialog controls the loading dialog, and every call in this fragment passes true.
     */
    private void loadMonthStatus(boolean showDialog) {
        refreshList();
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            return;
        }

        // 获取当前用户的项目
        List<UserPressionInfo> infos = new UserPresionInfoMgr(getContext()).findByCurrentUserAndType(1);
        if (infos.size() > 0) {
            final List<String> projectCodes = new ArrayList<>();
            if (infos != null && infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    String projectCode = infos.get(i).getProjectCode();
                    // Rows with an empty project code are skipped, so the request only carries
                    // real codes.
                    if (!StringUtils.isEmpty(projectCode)) {
                        projectCodes.add(projectCode);
                    }
                }
            }
            if (projectCodes.size() == 0) {
                return;
            }

            final MyDialog dialog = showDialog ? MyDialog.showLoading(getContext(), "数据加载中...", true, null) : null;
            // The period is captured at request time, so if the user picks another month before
            // the reply arrives, the reply still replaces the rows of the month it was requested
            // for.
            final int requestYear = year, requestMonth = month;
            AcceptanceApi.queryProjectsByMonth(UserSession.getUserId(getContext()), projectCodes, year, month, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String response, Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Stored rows for the requested period are replaced with the server
                        // result, and the list is then read back from the database.
                        monthStatusMgr.replaceByYearMonth(jsonObject, requestYear, requestMonth);
                        refreshList();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMsg, int errorCode, String error) {
                    Log.d("J", "errorCode:" + errorCode + "---" + error + "---" + "errorMsg:" + errorMsg.toString());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Reloads the rows for the stored year and month into the shared list and shows the
     * empty-state layout when no rows are found.
     */
    private void refreshList() {
        monthStatusList.clear();
        monthStatusList.addAll(monthStatusMgr.queryByYearMonth(year, month));
        adapter.notifyDataSetChanged();

        if (ListUtils.isListEmpty(monthStatusList)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
