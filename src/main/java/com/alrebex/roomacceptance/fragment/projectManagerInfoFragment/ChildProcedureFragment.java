/*
 * Shows one page of an approval list: index 0 lists pending approvals and pending to-dos, and
 * index 1 lists completed approvals and completed to-dos. loadData fires two network fetches for
 * the page. Each fetch parses its response on a worker, turns the records into ProcedureModel rows
 * and adds them to the shared procedures list through procedureCallback. A CountDownLatch holds a
 * waiting worker until both fetches report, then the list is shown and its size is passed to
 * ProcedureCountListener. Tapping a row uses its type to open the matching detail screen, and a
 * successful return from that screen reloads the page.
 */
package com.alrebex.roomacceptance.fragment.projectManagerInfoFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ProcedureAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.EtXmjlhtqxMgr;
import com.alrebex.roomacceptance.mgr.EtXmjlldqxMgr;
import com.alrebex.roomacceptance.mgr.EtYbHtMgr;
import com.alrebex.roomacceptance.mgr.EtYbLdMgr;
import com.alrebex.roomacceptance.mgr.LCMobileApproveScheduleMgr;
import com.alrebex.roomacceptance.mgr.LCPermissionAccountMgr;
import com.alrebex.roomacceptance.mgr.LCPermissionMgr;
import com.alrebex.roomacceptance.mgr.LCProjectManagerMgr;
import com.alrebex.roomacceptance.mgr.LCRegisterApproveScheduleMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.EtXmjlhtqx;
import com.alrebex.roomacceptance.model.EtXmjlldqx;
import com.alrebex.roomacceptance.model.LCMobileApproveSchedule;
import com.alrebex.roomacceptance.model.LCMobileApprovedSchedule;
import com.alrebex.roomacceptance.model.LCPermission;
import com.alrebex.roomacceptance.model.LCPermissionAccount;
import com.alrebex.roomacceptance.model.LCPermissionApproved;
import com.alrebex.roomacceptance.model.LCRegisterApproveSchedule;
import com.alrebex.roomacceptance.model.LCRegisterApprovedSchedule;
import com.alrebex.roomacceptance.model.PmBackLog;
import com.alrebex.roomacceptance.model.ProcedureModel;
import com.alrebex.roomacceptance.model.QmWaitingProject;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.test.DeliveryGoodsBillWebActivity;
import com.alrebex.roomacceptance.ui.MobileChangeApproveActivity;
import com.alrebex.roomacceptance.ui.MobileChangeApprovedActivity;
import com.alrebex.roomacceptance.ui.UserPermissionApproveActivity;
import com.alrebex.roomacceptance.ui.UserPermissionApprovedActivity;
import com.alrebex.roomacceptance.ui.UserRegisterApproveActivity;
import com.alrebex.roomacceptance.ui.UserRegisterApprovedActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmWaitingPorjectActivity;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 审批Fragment
 */
public class ChildProcedureFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Request codes for the detail screens: 1001 for registration, 1002 for mobile change and 1003
     * for permission change. Any of them returning RESULT_OK makes onActivityResult reload.
     */
    public final static int REQUEST_REGISTER_APPROVE = 1001;
    public final static int REQUEST_MOBILE_CHANGE = REQUEST_REGISTER_APPROVE + 1;
    public final static int REQUEST_PERMISSION_APPROVE = REQUEST_REGISTER_APPROVE + 2;

    /**
     * Page index read from the "mFragmentIndex" argument; only 0 (pending) and 1 (approved) start
     * any fetch or open any detail screen.
     */
    private int fragmentIndex;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ProcedureAdapter adapter;
    private MyDialog loadingDialog;
    private ProcedureCountListener countListener;
    /**
     * Recreated on every loadData call with one count per fetch that the page starts, so the
     * waiting worker resumes only after each fetch has reported once.
     */
    private CountDownLatch loadLatch;

    /**
     * The registration schedule loops choose between these two prefixes using the request type
     * field zsqlx.
     */
    private final String registerTitlePrefix = "新用户注册审批-";
    private final String roleTitlePrefix = "新增角色审批-";
    /**
     * Rows shown by the adapter. procedureCallback appends to this list, and refreshProcedures may
     * replace the reference, so always read it through the field.
     */
    private List<ProcedureModel> procedures = new ArrayList<>();
    /**
     * Completed records as parsed from the approved response. Each approved row's position indexes
     * one of these three lists, and openApprovedDetail reads them back by that index.
     */
    List<LCRegisterApprovedSchedule> registerApprovedList = new ArrayList<>();
    List<LCPermissionApproved> permissionApprovedList = new ArrayList<>();
    List<LCMobileApprovedSchedule> mobileApprovedList = new ArrayList<>();
    /**
     * Projects whose quality check counts are reported, filled by saveSyncData. buildProcedureList
     * reads it to make its summary row, and the quality detail screen receives it.
     */
    private volatile ArrayList<QmWaitingProject> projectCheckList = new ArrayList<>();
    /**
     * userVisible follows setUserVisibleHint, and dataLoaded stops lazyLoad and onActivityCreated
     * from both starting the first load.
     */
    private boolean userVisible = false;
    private boolean dataLoaded = false;

    /**
     * Completion point shared by all four fetches: a success adds its rows, a null or empty result
     * adds nothing. Every call counts the latch down once, so an error must still call this or the
     * waiting worker never resumes.
     */
    CompletionCallback<List<ProcedureModel>> procedureCallback = new CompletionCallback<List<ProcedureModel>>() {
        @Override
        public void onComplete(List<ProcedureModel> data) {
            if (data != null && data.size() > 0) {
                procedures.addAll(data);
            }
            // Counted down even when nothing was added, so a failed or empty fetch still lets the
            // page finish loading.
            loadLatch.countDown();
        }
    };

    public ChildProcedureFragment(){
    }

    /**
     * Stores the page index under "mFragmentIndex", which onCreate reads back. For example,
     * newInstance8(1) gives the approved page.
     */
    public static ChildProcedureFragment newInstance8(int index) {
        ChildProcedureFragment fragment = new ChildProcedureFragment();
        Bundle args = new Bundle();
        args.putInt("mFragmentIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments fragmentIndex stays 0, so the fragment acts as the pending page.
        if (getArguments() != null) {
            fragmentIndex = getArguments().getInt("mFragmentIndex");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_procedure, container, false);
        initViews(view);
        initAdapter();
        bindItemClick();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a page that was already visible before its activity existed; setting dataLoaded
        // here keeps a later lazyLoad call from loading a second time.
        if (userVisible) {
            dataLoaded = true;
            loadData();
        }
    }

    /**
     * ViewPager延迟加载
     */
    public void lazyLoad(){
        // Loads at most once through this path: only while visible and only if onActivityCreated
        // has not already loaded. Refresh and activity results call loadData directly and skip
        // this flag.
        if (!dataLoaded && userVisible) {
            dataLoaded = true;
            loadData();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Each of pages 0 and 1 starts exactly two fetches, so the latch needs two counts. Any
        // other index gets a zero latch, whose await returns at once, so the list is cleared and
        // shown empty with count 0.
        int latchNum = 0;
        if (fragmentIndex == 0 || fragmentIndex == 1) {
            latchNum = 2;
        }
        // Made before the fetches are started through showLoader. A fetch that finishes quickly
        // therefore always counts down the latch belonging to this load.
        loadLatch = new CountDownLatch(latchNum);
        // Runs when the waiting worker returns. It publishes the gathered rows and count, then
        // stops the swipe spinner and hides the loading dialog.
        CompletionCallback<Boolean> onComplete = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean data) {
                updateCountAndList();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };

        // Setup handed to the worker through deliverResult. It shows or reuses the loading dialog,
        // empties procedures and starts the two fetches for this page.
        final ResultCallback<Void> showLoader = new ResultCallback<Void>() {
            @Override
            public void onResult(Void data) {
                if (loadingDialog == null) {
                    loadingDialog = MyDialog.showLoading(getActivity(), "查询数据中...", true, null);
                } else {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
                // Cleared before the fetches begin so rows from an earlier load are not shown
                // twice when procedureCallback appends the new ones.
                procedures.clear();
                // Page 0 gets pending approvals plus to-dos of type "1"; page 1 gets completed
                // approvals plus to-dos of type "2".
                if (fragmentIndex == 0) {
                    fetchApproveSchedules();
                    fetchPendingBackLogs();
                } else if (fragmentIndex == 1) {
                    fetchApprovedSchedules();
                    fetchDoneBackLogs();
                }
            }
        };

        // Worker that starts the fetches through showLoader and then blocks on the latch. Its true
        // result reaches onComplete only after both fetches have called procedureCallback.
        new AsyncCallback(onComplete) {
            @Override
            public Object compute() {
                return loadAndWait();
            }

            public Boolean loadAndWait() {
                // The fetches are started through this delivery instead of being called directly
                // from compute.
                deliverResult(null, showLoader);
                try {
                    // If interrupted, the stack trace is printed and true is still returned, so
                    // the list is shown with whatever rows had arrived by then.
                    loadLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
    }

    /**
     * 获取待审批数据
     */
    public void fetchApproveSchedules() {
        // Fetches the pending approval data for the signed-in user. On success a worker rebuilds
        // the local tables from the response and produces rows; on error a toast is shown and the
        // latch still counts down.
        AcceptanceApi.queryApprovalDetail(UserSession.getUserId(getContext()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String data, Object customData) {
                // Database work and row building run inside this AsyncCallback. Its result goes to
                // procedureCallback, which appends it and counts the latch down.
                new AsyncCallback(procedureCallback) {
                    @Override
                    public Object compute() {
                        return queryAll();
                    }

                    public List<ProcedureModel> queryAll() {
                        // Empties the pending tables before saveSyncData refills them, so the rows
                        // built afterwards reflect only this response.
                        new LCRegisterApproveScheduleMgr(mActivity).clearAll();
                        new LCPermissionAccountMgr(mActivity).clearAll();
                        new LCPermissionAccountMgr(mActivity).clearAll();
                        new LCMobileApproveScheduleMgr(mActivity).clearAll();
                        new LCProjectManagerMgr(mActivity).clearAll();
                        // Must run before buildProcedureList, which reads the tables and
                        // projectCheckList that this call fills.
                        saveSyncData(data);
                        // This local list shadows the procedures field; procedureCallback is what
                        // merges it into the field.
                        List<ProcedureModel> procedures = buildProcedureList();
                        return procedures;
                    }
                };
            }

            @Override
            public void onError(String message, int status, String errorMessage) {
                Logger.debug("error:" + errorMessage);
                ToastUtils.showShort(mActivity, message);
                // Passing null adds no rows but still counts the latch down, so the page finishes
                // loading after the toast.
                procedureCallback.onComplete(null);
            }
        });
    }

    /**
     * 创建审批数据
     */
    private List<ProcedureModel> buildProcedureList() {
        // Builds pending rows from the local tables in this order: registrations newest first,
        // then mobile changes, then permission changes. If any project check data exists, one
        // quality summary row is put at the top.
        ProcedureModel procedure;
        List<ProcedureModel> procedures = new ArrayList<>();
        // Registration rows are sorted by the string order of zdateDb, reversed so that larger
        // dates come first. A pair where either date is empty compares as equal and keeps no set
        // order against each other.
        List<LCRegisterApproveSchedule> registerApproveSchedules = new LCRegisterApproveScheduleMgr(mActivity).getPendingSchedules();
        if (registerApproveSchedules != null && registerApproveSchedules.size() > 0) {
            // 按日期倒序排列
            Collections.sort(registerApproveSchedules, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSchedules((LCRegisterApproveSchedule)o1, (LCRegisterApproveSchedule)o2);
                }

                // Reversing the arguments gives descending order: item2.compareTo(item1) is
                // positive when item1's date string is smaller, so item1 sorts after item2.
                public int compareSchedules(LCRegisterApproveSchedule item1, LCRegisterApproveSchedule item2) {
                    if (!TextUtils.isEmpty(item1.getZdateDb()) && !TextUtils.isEmpty(item2.getZdateDb())) {
                        return item2.getZdateDb().compareTo(item1.getZdateDb());
                    } else {
                        return 0;
                    }
                }
            });
            for (LCRegisterApproveSchedule item : registerApproveSchedules) {
                String title;
                procedure = new ProcedureModel();
                long id = item.getId();
                procedure.setId(id);
                String phoneNumber = item.getZmobileno();
                procedure.setMobile(phoneNumber);
                String sqlx = item.getZsqlx();
                // For a non-empty zsqlx, "E".startsWith(sqlx) is true only when sqlx is exactly
                // "E". So types "D" and "E" get the role prefix, and every other value, empty
                // included, gets the registration prefix.
                if (!TextUtils.isEmpty(sqlx) && ("D".equals(sqlx) || "E".startsWith(sqlx))) {
                    title = roleTitlePrefix + item.getZnameSgry() + "-" + item.getZdateDb();
                } else {
                    title = registerTitlePrefix + item.getZnameSgry() + "-" + item.getZdateDb();
                }
                procedure.setTitle(title);
                // A missing or non-numeric zspzt is logged and left at 0 here, so the registration
                // row is still added with status 0.
                int zspzt = 0;
                try {
                    zspzt = Integer.parseInt(item.getZspzt());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Function number 1 (registration) together with the approval status picks the row
                // type. The thousands part of its value is what the click handler later uses to
                // route.
                procedure.setType(ProcedureModel.getType(1, zspzt));
                procedure.setZsgdwid(item.getZsgdwid());
                procedures.add(procedure);
            }
        }

        // Mobile change rows keep the order returned by findUnapproved and are not sorted here.
        List<LCMobileApproveSchedule> mobileApproveSchedules = new LCMobileApproveScheduleMgr(mActivity).findUnapproved();
        if (mobileApproveSchedules != null && mobileApproveSchedules.size() > 0) {
            for (LCMobileApproveSchedule item : mobileApproveSchedules) {
                procedure = new ProcedureModel();
                long id = item.getId();
                procedure.setId(id);
                String phoneNumber = item.getZmobileno();
                procedure.setMobile(phoneNumber);
                procedure.setTitle("手机号变更审批-" + item.getName() + "-" + item.getZdateDb());
                // Unlike the registration loop, zspzt here is parsed without a catch in this
                // method, so a non-numeric status ends the build with an exception.
                procedure.setType(ProcedureModel.getType(3, Integer.parseInt(item.getZspzt())));
                procedure.setZsgdwid(item.getZsgdwid());
                procedures.add(procedure);
            }
        }

        // Permission change rows use function number 2, and zspzt is parsed without a local catch,
        // as in the mobile loop.
        List<LCPermissionAccount> permissionAccounts = new LCPermissionAccountMgr(mActivity).getPendingAccounts();
        if (permissionAccounts != null && permissionAccounts.size() > 0) {
            for (LCPermissionAccount item : permissionAccounts) {
                procedure = new ProcedureModel();
                long id = item.getId();
                procedure.setId(id);
                String phoneNumber = item.getZmobileno();
                procedure.setMobile(phoneNumber);
                procedure.setTitle("用户权限变更审批-" + item.getZnameSgry() + "-" + item.getZdateDb());
                procedure.setType(ProcedureModel.getType(2, Integer.parseInt(item.getZspzt())));
                procedure.setZsgdwid(item.getZsgdwid());
                procedures.add(procedure);
            }
        }

        // For example, with 7 listed projects count is 5: the title names the first five,
        // separated by "、" after the first four, and the other two are left out of the title.
        if (projectCheckList.size() > 0) {
            StringBuilder title = new StringBuilder("质量检查点数不足-");
            int count = Math.min(projectCheckList.size(), 5);
            for (int i = 0; i < count; i++) {
                QmWaitingProject item = projectCheckList.get(i);
                title.append(item.getProjectName());
                if (i < count - 1) {
                    title.append("、");
                }
            }
            procedure = new ProcedureModel();
            procedure.setTitle(title.toString());
            procedure.setType(ProcedureModel.Type.ZLGL);
            // Inserted at index 0 so the quality summary row is always first. It has no id or
            // mobile, only a title and the ZLGL type.
            procedures.add(0, procedure);
        }
        return procedures;
    }

    /**
     * 获取已审批数据
     */
    private void fetchApprovedSchedules() {
        // Fetches records the user has already handled. The three kinds are parsed from
        // "ryzcList", "qxbgList" and "sjbgList", each ProcedureModel remembers its index in its
        // source list, and the parsed lists are handed to the receivers so openApprovedDetail can
        // find the full record later.
        AcceptanceApi.queryPendingRecords(UserSession.getUserId(getContext()), new StringCallBack.ResponseListener() {
            // One Gson instance for this listener, used for all three list conversions.
            Gson gson = new Gson();

            @Override
            public void onSuccess(final String data, Object customData) {
                // The receivers store the parsed lists in the fragment fields. The receivers are
                // delivered through deliverResult rather than written directly from compute.
                final ResultCallback<List<LCRegisterApprovedSchedule>> registerReceiver = new ResultCallback<List<LCRegisterApprovedSchedule>>() {
                    @Override
                    public void onResult(List<LCRegisterApprovedSchedule> list) {
                        registerApprovedList = list;
                    }
                };

                final ResultCallback<List<LCPermissionApproved>> permissionReceiver = new ResultCallback<List<LCPermissionApproved>>() {
                    @Override
                    public void onResult(List<LCPermissionApproved> list) {
                        permissionApprovedList = list;
                    }
                };

                final ResultCallback<List<LCMobileApprovedSchedule>> mobileReceiver = new ResultCallback<List<LCMobileApprovedSchedule>>() {
                    @Override
                    public void onResult(List<LCMobileApprovedSchedule> list) {
                        mobileApprovedList = list;
                    }
                };

                new AsyncCallback(procedureCallback) {
                    @Override
                    public Object compute() {
                        return loadSchedules();
                    }

                    // Turns the response into rows, stores the related reference lists, then sorts
                    // all rows by approval time, newest first.
                    public List<ProcedureModel> loadSchedules() {
                        ProcedureModel procedure;
                        List<ProcedureModel> procedures = new ArrayList<>();

                        try {
                            // getJSONObject and getJSONArray throw when a key is missing. The
                            // catch below then skips the remaining sections, returning only the
                            // rows built so far and leaving later receivers undelivered.
                            JSONObject jsonObject = new JSONObject(data);
                            JSONObject dataObject = jsonObject.getJSONObject("data");

                            List<LCRegisterApprovedSchedule> registerApprovedScheduleList = new ArrayList<>();
                            JSONArray registerArray = dataObject.getJSONArray("ryzcList");
                            if (registerArray.length() > 0) {
                                Type type = new TypeToken<List<LCRegisterApprovedSchedule>>() {}.getType();
                                // Rows are made only from the Gson-parsed list, so the index i
                                // given to setPosition is exactly that record's index in
                                // registerApprovedScheduleList.
                                registerApprovedScheduleList = gson.fromJson(registerArray.toString(), type);
                                for (int i = 0; i < registerApprovedScheduleList.size(); i++) {
                                    procedure = new ProcedureModel();
                                    LCRegisterApprovedSchedule schedule = registerApprovedScheduleList.get(i);
                                    String phoneNumber = schedule.getZmobileno();
                                    procedure.setMobile(phoneNumber);
                                    String sqlx = schedule.getZsqlx();
                                    String title;
                                    // Uses the same prefix rule as the pending registrations,
                                    // where a non-empty zsqlx of "D" or "E" gets the role title.
                                    if (!TextUtils.isEmpty(sqlx) && ("D".equals(sqlx) || "E".startsWith(sqlx))) {
                                        title = roleTitlePrefix + schedule.getZnameSgry()
                                                + "-" + schedule.getZdateDb();
                                    } else {
                                        title = registerTitlePrefix + schedule.getZnameSgry()
                                                + "-" + schedule.getZdateDb();
                                    }
                                    procedure.setTitle(title);
                                    // Index into the registration list alone. The later sort
                                    // reorders the rows but not this value, so each row still
                                    // finds its own record.
                                    procedure.setPosition(i);
                                    procedure.setType(ProcedureModel.getType(1, Integer.parseInt(schedule.getZspzt())));
                                    procedure.setZspsj(schedule.getZspsj());
                                    procedure.setZsgdwid(schedule.getZsgdwid());
                                    procedures.add(procedure);
                                }
                            }
                            // Delivered even when the array is empty, so the field is replaced by
                            // an empty list instead of keeping an earlier load's data.
                            deliverResult(registerApprovedScheduleList, registerReceiver);

                            JSONArray permissionArray = dataObject.getJSONArray("qxbgList");
                            // This local name shadows the field permissionApprovedList; the field
                            // is set only through permissionReceiver.
                            List<LCPermissionApproved> permissionApprovedList = new ArrayList<>();
                            if (permissionArray.length() > 0) {
                                Type type = new TypeToken<List<LCPermissionApproved>>() {}.getType();
                                permissionApprovedList = gson.fromJson(permissionArray.toString(), type);
                                for (int i = 0; i < permissionApprovedList.size(); i++) {
                                    procedure = new ProcedureModel();
                                    LCPermissionApproved schedule = permissionApprovedList.get(i);
                                    String phoneNumber = schedule.getZmobileno();
                                    procedure.setMobile(phoneNumber);
                                    String title = "用户权限变更审批-" + schedule.getZnameSgry()
                                            + "-" + schedule.getZdateDb();
                                    procedure.setTitle(title);
                                    procedure.setPosition(i);
                                    procedure.setType(ProcedureModel.getType(2, Integer.parseInt(schedule.getZspzt())));
                                    procedure.setZspsj(schedule.getZspsj());
                                    procedure.setZsgdwid(schedule.getZsgdwid());
                                    procedures.add(procedure);
                                }
                            }
                            // Permission row positions count from 0 within qxbgList, separately
                            // from the registration positions.
                            deliverResult(permissionApprovedList, permissionReceiver);

                            List<LCMobileApprovedSchedule> mobileApprovedScheduleList = new ArrayList<>();
                            JSONArray mobileArray = dataObject.getJSONArray("sjbgList");
                            if (mobileArray.length() > 0) {
                                Type type = new TypeToken<List<LCMobileApprovedSchedule>>() {}.getType();
                                mobileApprovedScheduleList = gson.fromJson(mobileArray.toString(), type);
                                for (int i = 0; i < mobileApprovedScheduleList.size(); i++) {
                                    procedure = new ProcedureModel();
                                    LCMobileApprovedSchedule schedule = mobileApprovedScheduleList.get(i);
                                    String phoneNumber = schedule.getZmobileno();
                                    procedure.setMobile(phoneNumber);
                                    String title = "手机号变更审批-" + schedule.getZnameSgry()
                                            + "-" + schedule.getZdateDb();
                                    procedure.setTitle(title);
                                    procedure.setPosition(i);
                                    procedure.setType(ProcedureModel.getType(3, Integer.parseInt(schedule.getZspzt())));
                                    procedure.setZspsj(schedule.getZspsj());
                                    procedure.setZsgdwid(schedule.getZsgdwid());
                                    procedures.add(procedure);
                                }
                            }
                            deliverResult(mobileApprovedScheduleList, mobileReceiver);

                            // Clears both reference tables and refills them from six keys of the
                            // same data object.
                            EtYbHtMgr htMgr = new EtYbHtMgr();
                            EtYbLdMgr ldMgr = new EtYbLdMgr();
                            htMgr.clearAll();
                            ldMgr.clearAll();
                            // jsonKey is reassigned before each saveFromJson call, so the
                            // manager's field holds a different key at each of the four ld calls
                            // and the two ht calls.
                            ldMgr.jsonKey = "qxbgSgryLdList";
                            ldMgr.saveFromJson(mActivity, dataObject);
                            ldMgr.jsonKey = "qxbgXmjlLdList";
                            ldMgr.saveFromJson(mActivity, dataObject);
                            ldMgr.jsonKey = "ryzcSgryLdList";
                            ldMgr.saveFromJson(mActivity, dataObject);
                            ldMgr.jsonKey = "ryzcXmjlLdList";
                            ldMgr.saveFromJson(mActivity, dataObject);
                            htMgr.jsonKey = "qxbgXmjlHtList";
                            htMgr.saveFromJson(mActivity, dataObject);
                            htMgr.jsonKey = "ryzcXmjlHtList";
                            htMgr.saveFromJson(mActivity, dataObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sorts by zspsj string, descending because the comparison is negated.
                        // Rows whose zspsj is null compare as equal to any other row, so they have
                        // no fixed place in the order.
                        if (procedures.size() > 1) {
                            Collections.sort(procedures, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareProcedures((ProcedureModel)o1, (ProcedureModel)o2);
                                }

                                public int compareProcedures(ProcedureModel item1, ProcedureModel item2) {
                                    if (item1.getZspsj() != null && item2.getZspsj() != null) {
                                        // The minus sign flips compareTo, so a larger time string
                                        // sorts first.
                                        return - item1.getZspsj().compareTo(item2.getZspsj());
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                        }
                        return procedures;
                    }
                };
            }

            @Override
            public void onError(String message, int status, String errorMessage) {
                // The error is only logged, with no toast, and null still counts the latch down.
                Logger.debug("error:" + errorMessage);
                procedureCallback.onComplete(null);
            }
        });
    }

    /**
     * 获取待办信息
     */
    private void fetchPendingBackLogs() {
        // Fetches to-do items of task type "1". Each item becomes a KTFGL row that carries the
        // PmBackLog as its object so the click handler can build its URL.
        AcceptanceApi.queryTaskType(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String data, Object customData) {
                new AsyncCallback(procedureCallback) {
                    @Override
                    public Object compute() {
                        return loadBackLogs();
                    }

                    public List<ProcedureModel> loadBackLogs() {
                        List<ProcedureModel> procedures = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            List<PmBackLog> backLogList = JsonUtil.jsonArrayToList(dataArray, PmBackLog.class);
                            // Any failure in parsing is caught below, and the rows built so far
                            // are returned.
                            if (backLogList.size() > 0) {
                                for (PmBackLog item : backLogList) {
                                    ProcedureModel procedure = new ProcedureModel();
                                    procedure.setTitle(item.getContent());
                                    procedure.setType(ProcedureModel.Type.KTFGL);
                                    procedure.setObject(item);
                                    procedures.add(procedure);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return procedures;
                    }
                };
            }

            @Override
            public void onError(String message, int status, String errorMessage) {
                procedureCallback.onComplete(null);
            }
        }, "1");
    }

    /**
     * 获取已办信息
     */
    private void fetchDoneBackLogs() {
        // Same as the pending to-do fetch, but with task type "2". Each row also gets a sortable
        // time in zspsj.
        AcceptanceApi.queryTaskType(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String data, Object customData) {
                new AsyncCallback(procedureCallback) {
                    @Override
                    public Object compute() {
                        return loadBackLogs();
                    }

                    public List<ProcedureModel> loadBackLogs() {
                        List<ProcedureModel> procedures = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            List<PmBackLog> backLogList = JsonUtil.jsonArrayToList(dataArray, PmBackLog.class);
                            if (backLogList.size() > 0) {
                                // Converts from "yyyy-MM-dd HH:mm:ss" to the digits-only
                                // "yyyyMMddHHmmss" form, so the times order correctly as strings.
                                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                                for (PmBackLog item : backLogList) {
                                    // updateDate falls back to createDate when empty. If both are
                                    // empty the row gets an empty zspsj.
                                    String updateDate = item.getUpdateDate();
                                    if (TextUtils.isEmpty(updateDate)) {
                                        updateDate = item.getCreateDate();
                                    }
                                    if (!TextUtils.isEmpty(updateDate)) {
                                        // A date that does not match the first pattern throws
                                        // ParseException. The catch below then stops the loop and
                                        // returns only the rows made before it.
                                        updateDate = sdFormat1.format(sdFormat.parse(updateDate));
                                    }
                                    ProcedureModel procedure = new ProcedureModel();
                                    procedure.setTitle(item.getContent());
                                    procedure.setType(ProcedureModel.Type.KTFGL);
                                    procedure.setObject(item);
                                    procedure.setZspsj(updateDate);
                                    procedures.add(procedure);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return procedures;
                    }
                };
            }

            @Override
            public void onError(String message, int status, String errorMessage) {
                procedureCallback.onComplete(null);
            }
        }, "2");
    }

    /**
     * 存储同步的数据
     */
    private void saveSyncData(String data) {
        // Writes the pending response into the local tables and into projectCheckList. If "data"
        // is missing or the JSON is invalid, nothing is changed.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return;
        }

        // Cleared first so projects from an earlier load do not remain. A malformed entry stops
        // the loop and keeps only the projects added before it.
        projectCheckList.clear();
        try {
            JSONArray projectCheckArray = jsonObject.getJSONArray("projJcdsList");
            for (int i = 0; i < projectCheckArray.length(); i++) {
                JSONObject oArray = projectCheckArray.getJSONObject(i);
                QmWaitingProject project = new QmWaitingProject();
                project.setCompanyCode(oArray.getString("zdqgs"));
                project.setCompanyName(oArray.getString("zdqgsTxt"));
                project.setProjectCode(oArray.getString("zprojNo"));
                project.setProjectName(oArray.getString("zprojName"));
                // getInt and getString throw when a key is absent, which sends control to the
                // catch below.
                project.setUncheckCount(oArray.getInt("zdjsl"));
                project.setCheckedCount(oArray.getInt("zyjsl"));
                projectCheckList.add(project);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each pending record is marked with isapprove "0" and tagged with the current user's id
        // before being inserted.
        LCRegisterApproveScheduleMgr mgr = new LCRegisterApproveScheduleMgr(mActivity);
        List<LCRegisterApproveSchedule> registerApprovedScheduleList = mgr.parseList(jsonObject);
        if (registerApprovedScheduleList != null) {
            for (int i = 0; i < registerApprovedScheduleList.size(); i++) {
                LCRegisterApproveSchedule register = registerApprovedScheduleList.get(i);
                register.setIsapprove("0");
                register.setUserId(UserSession.getUserId(mActivity));
            }
            // Pending registrations are deleted right before the batch insert, on top of the
            // clearAll done by the caller.
            mgr.deletePendingSchedules();
            mgr.insertBatch(registerApprovedScheduleList);
        }

        LCMobileApproveScheduleMgr mobileMgr = new LCMobileApproveScheduleMgr(mActivity);
        List<LCMobileApproveSchedule> mobileApprovedScheduleList = mobileMgr.parseList(jsonObject);
        if (mobileApprovedScheduleList != null) {
            for (int i = 0; i < mobileApprovedScheduleList.size(); i++) {
                LCMobileApproveSchedule register = mobileApprovedScheduleList.get(i);
                register.setIsapprove("0");
                register.setUserId(UserSession.getUserId(mActivity));
            }
            // Mobile and account records are inserted without a delete here, so they rely on the
            // clearAll calls made before saveSyncData.
            mobileMgr.insertBatch(mobileApprovedScheduleList);
        }

        LCPermissionAccountMgr accountMgr = new LCPermissionAccountMgr(mActivity);
        List<LCPermissionAccount> permissionApprovedScheduleList = accountMgr.parseList(jsonObject);
        if (permissionApprovedScheduleList != null) {
            for (int i = 0; i < permissionApprovedScheduleList.size(); i++) {
                LCPermissionAccount register = permissionApprovedScheduleList.get(i);
                register.setIsapprove("0");
                register.setUserId(UserSession.getUserId(mActivity));
            }
            accountMgr.insertBatch(permissionApprovedScheduleList);
        }


        // Permission rows come from two keys into one table: "sgrybgqqxList" gets type "1" and
        // "sgrybghqxList" gets type "2". clearAll runs once before the first key.
        LCPermissionMgr mgr1 = new LCPermissionMgr(mActivity);
        mgr1.clearAll();
        mgr1.jsonKey = "sgrybgqqxList";
        List<LCPermission> permissions1 = mgr1.parseList(jsonObject);
        if (permissions1 != null && permissions1.size() > 0) {
            for (int i = 0; i < permissions1.size(); i++) {
                // Type "1" is set only for a non-empty first list, while the second list is
                // inserted whenever it is not null.
                permissions1.get(i).setType("1");
            }
            mgr1.insertBatch(permissions1);
        }
        // The same manager is reused with a new jsonKey, so parseList reads the second list from
        // the same object.
        mgr1.jsonKey = "sgrybghqxList";
        List<LCPermission> permissions2 = mgr1.parseList(jsonObject);
        if (permissions2 != null) {
            for (int i = 0; i < permissions2.size(); i++) {
                permissions2.get(i).setType("2");
            }
            mgr1.insertBatch(permissions2);
        }

        // Same two-key pattern: "xmjlxzhtqxList" gets type "1" and "xmjlxqhtqxList" gets type "2",
        // after one clearAll.
        EtXmjlhtqxMgr htqxMgr = new EtXmjlhtqxMgr(mActivity);
        htqxMgr.clearAll();
        htqxMgr.jsonKey = "xmjlxzhtqxList";
        List<EtXmjlhtqx> etHtPermissions1 = htqxMgr.parseList(jsonObject);
        if (etHtPermissions1 != null) {
            for (int i = 0; i < etHtPermissions1.size(); i++) {
                etHtPermissions1.get(i).setType("1");
            }
            htqxMgr.insertBatch(etHtPermissions1);
        }
        htqxMgr.jsonKey = "xmjlxqhtqxList";
        List<EtXmjlhtqx> etHtPermissions2 = htqxMgr.parseList(jsonObject);
        if (etHtPermissions2 != null) {
            for (int i = 0; i < etHtPermissions2.size(); i++) {
                etHtPermissions2.get(i).setType("2");
            }
            htqxMgr.insertBatch(etHtPermissions2);
        }

        // Same pattern for "xmjlxzldqxList" (type "1") and "xmjlxqldqxList" (type "2").
        EtXmjlldqxMgr ldqxMgr = new EtXmjlldqxMgr(mActivity);
        ldqxMgr.clearAll();
        ldqxMgr.jsonKey = "xmjlxzldqxList";
        List<EtXmjlldqx> etLdPermissions1 = ldqxMgr.parseList(jsonObject);
        if (etLdPermissions1 != null) {
            for (int i = 0; i < etLdPermissions1.size(); i++) {
                etLdPermissions1.get(i).setType("1");
            }
            ldqxMgr.insertBatch(etLdPermissions1);
        }
        ldqxMgr.jsonKey = "xmjlxqldqxList";
        List<EtXmjlldqx> etLdPermissions2 = ldqxMgr.parseList(jsonObject);
        if (etLdPermissions2 != null) {
            for (int i = 0; i < etLdPermissions2.size(); i++) {
                etLdPermissions2.get(i).setType("2");
            }
            ldqxMgr.insertBatch(etLdPermissions2);
        }
    }

    /**
     * Reports the row count to the listener with this page's index, then hands the list to the
     * adapter.
     */
    private void updateCountAndList() {
        int count = procedures.size();
        if (countListener != null) {
            countListener.onCountChanged(fragmentIndex, count);
        }
        refreshProcedures(procedures);
    }

    /**
     * Routes each tap by the row type. The value divided by 1000 gives the function number, so a
     * type value of 2003 gives 2, the permission change screen.
     */
    private void bindItemClick() {
        adapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                // Reads from the procedures field, so it indexes the list currently shown by the
                // adapter.
                int funNum = procedures.get(position).getType().getValue() / 1000;
                if (fragmentIndex == 0) {
                    openPendingDetail(position, funNum);
                } else if (fragmentIndex == 1) {
                    openApprovedDetail(position, funNum);
                }
            }
        });
    }

    /**
     * 打开待审批页面
     */
    private void openPendingDetail(int position, int fn) {
        // Opens the pending screen for the function number. Cases 1 to 3 are started for a result
        // so an approval reloads the list, and 4 to 6 use plain startActivity or the browser.
        Intent intent;
        switch (fn) {
            case 1://用户注册审批
                intent = new Intent(getContext(), UserRegisterApproveActivity.class);
                intent.putExtra("params", procedures.get(position));
                startActivityForResult(intent, REQUEST_REGISTER_APPROVE);
                break;
            case 2://用户权限变更审批
                intent = new Intent(getContext(), UserPermissionApproveActivity.class);
                intent.putExtra("params", procedures.get(position));
                startActivityForResult(intent, REQUEST_PERMISSION_APPROVE);
                break;
            case 3://手机号变更申请
                intent = new Intent(getContext(), MobileChangeApproveActivity.class);
                intent.putExtra("params", procedures.get(position));
                startActivityForResult(intent, REQUEST_MOBILE_CHANGE);
                break;
            case 4://电子签章
                String preUrl = ((AppConstants.ConstructApiUrls) null).getEssLoginUrl();
                startActivity(new Intent().setClass(getContext(), DeliveryGoodsBillWebActivity.class)
                        .putExtra("url", preUrl)
                        .putExtra("filename", "电子签章")
                        .putExtra("isDzqz", true));
                break;
            case 5://看图服工单
                // Only rows carrying a PmBackLog open a page; for any other object nothing
                // happens.
                Object object = procedures.get(position).getObject();
                if (object instanceof PmBackLog) {
                    PmBackLog backLog = (PmBackLog)object;
                    String url = ((AppConstants.ConstructApiUrls) null).getToDoUrl(backLog.getBusinessType(), backLog.getBusinessId(), UserSession.getUserId());
                    Logger.info(url);
                    WebBroswerActivity.startBrowser(url, getActivity());
                }
                break;
            case 6://质量管理
                // The quality row has no record of its own, so the whole projectCheckList is
                // passed under "datas".
                intent = new Intent(mActivity, QmWaitingPorjectActivity.class);
                intent.putExtra("datas", projectCheckList);
                startActivity(intent);
                break;
        }
    }

    /**
     * 打开已审批页面
     */
    private void openApprovedDetail(int position, int fn) {
        // Opens the completed screen for the function number. For cases 1 to 3 the row's position
        // picks its full record from the matching approved list, and case 5 builds an order status
        // URL instead of a to-do URL.
        Intent intent;
        switch (fn) {
            case 1://用户注册审批
                intent = new Intent(getContext(), UserRegisterApprovedActivity.class);
                ProcedureModel procedureModel = procedures.get(position);
                // getPosition indexes registerApprovedList, which is the list delivered by the
                // last approved load.
                intent.putExtra("data", registerApprovedList.get(procedureModel.getPosition()));
                intent.putExtra("params", procedureModel);
                startActivityForResult(intent, REQUEST_REGISTER_APPROVE);
                break;
            case 2://用户权限变更审批
                ProcedureModel procedure = procedures.get(position);
                // The position indexes the permission list only, since each kind numbers its rows
                // from 0 on its own.
                LCPermissionApproved approved = permissionApprovedList.get(procedure.getPosition());
                intent = new Intent(getContext(), UserPermissionApprovedActivity.class);
                intent.putExtra("params", procedure);
                intent.putExtra("data", approved);
                startActivityForResult(intent, REQUEST_PERMISSION_APPROVE);
                break;
            case 3://手机号变更申请
                ProcedureModel procedure2 = procedures.get(position);
                LCMobileApprovedSchedule schedule = mobileApprovedList.get(procedure2.getPosition());
                intent = new Intent(getContext(), MobileChangeApprovedActivity.class);
                intent.putExtra("data", schedule);
                intent.putExtra("params", procedure2);
                startActivityForResult(intent, REQUEST_MOBILE_CHANGE);
                break;
            case 4://电子签章
                String preUrl = ((AppConstants.ConstructApiUrls) null).getEssLoginUrl();
                startActivity(new Intent().setClass(getContext(), DeliveryGoodsBillWebActivity.class)
                        .putExtra("url", preUrl)
                        .putExtra("filename", "电子签章")
                        .putExtra("isDzqz", true));
                break;
            case 5://看图服工单
                Object object = procedures.get(position).getObject();
                if (object instanceof PmBackLog) {
                    PmBackLog backLog = (PmBackLog)object;
                    String url = ((AppConstants.ConstructApiUrls) null).getOrderStatusUrl(backLog.getBusinessType(), backLog.getBusinessId(), UserSession.getUserId());
                    Logger.info(url);
                    WebBroswerActivity.startBrowser(url, getActivity());
                }
                break;
        }
    }

    /**
     * The adapter starts out holding the procedures list; later loads replace it through
     * refreshProcedures.
     */
    private void initAdapter() {
        adapter = new ProcedureAdapter(procedures, getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The refresh spinner triggers onRefresh, which does a full reload.
     */
    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.white);
        refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor2(R.color.main_red));

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Replaces the field reference as well as the adapter data, so taps index the same list that
     * is shown.
     */
    public void refreshProcedures(List<ProcedureModel> datas) {
        procedures = datas;
        adapter.updateListData(datas);
    }

    /**
     * Only RESULT_OK reloads; a cancelled detail screen leaves the list as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    /**
     * A pull to refresh reloads no matter what dataLoaded says.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    public void setCountListener(ProcedureCountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Only records visibility and starts no load itself; lazyLoad and onActivityCreated check this
     * flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    /**
     * Gets the page index and its row count after each load finishes.
     */
    public interface ProcedureCountListener {
        void onCountChanged(int fItemIndex, int count);
    }

}
