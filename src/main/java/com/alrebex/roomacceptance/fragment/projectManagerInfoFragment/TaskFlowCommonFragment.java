/*
 * Shows one tab of workflow items, pending when tabType is 0 and processed when it is 1, as a list
 * under a two-level tag filter, and opens the matching screen when a row is tapped. onCreateView
 * builds the views and calls loadUserRole, whose response sets isManager and leads through
 * applyTabData to refreshData. refreshData first loads account-approval records, either into the
 * local store and pendingProcedures or into approvedProcedures, and then loads the general list
 * into allBacklog through fetchBacklog. fetchBacklog appends the account-approval records as rows
 * of business type "-1", rebuilds the counted tag labels in updateTaskCounts and narrows the list
 * in applyTypeFilter. The shared primaryTab and secondaryTab indexes drive both the filter and the
 * screen a tap opens.
 */
package com.alrebex.roomacceptance.fragment.projectManagerInfoFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.BacklogAdapter;
import com.alrebex.roomacceptance.constants.C;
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
import com.alrebex.roomacceptance.model.BacklogInfo;
import com.alrebex.roomacceptance.model.EtXmjlhtqx;
import com.alrebex.roomacceptance.model.EtXmjlldqx;
import com.alrebex.roomacceptance.model.LCMobileApproveSchedule;
import com.alrebex.roomacceptance.model.LCMobileApprovedSchedule;
import com.alrebex.roomacceptance.model.LCPermission;
import com.alrebex.roomacceptance.model.LCPermissionAccount;
import com.alrebex.roomacceptance.model.LCPermissionApproved;
import com.alrebex.roomacceptance.model.LCRegisterApproveSchedule;
import com.alrebex.roomacceptance.model.LCRegisterApprovedSchedule;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.model.ProcedureModel;
import com.alrebex.roomacceptance.model.TaskFlowMsg;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.MobileChangeApproveActivity;
import com.alrebex.roomacceptance.ui.MobileChangeApprovedActivity;
import com.alrebex.roomacceptance.ui.UserPermissionApproveActivity;
import com.alrebex.roomacceptance.ui.UserPermissionApprovedActivity;
import com.alrebex.roomacceptance.ui.UserRegisterApproveActivity;
import com.alrebex.roomacceptance.ui.UserRegisterApprovedActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.DetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_One_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_two_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CustomCheckBox;
import com.alrebex.roomacceptance.wiget.FlowCheckGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class TaskFlowCommonFragment extends BaseFragment {

    /**
     * Request codes for the three account-approval screens; onActivityResult does not check which
     * code came back, so any RESULT_OK from them triggers a refresh.
     */
    public static final int REQUEST_CODE_REGISTER = 1001;
    public static final int REQUEST_CODE_MOBILE = 1002;
    public static final int REQUEST_CODE_PERMISSION = 1003;

    /**
     * Bundle key under which newInstance9 stores the tab index and onCreate reads it back into
     * tabType.
     */
    private static final String ARG_PARAM1 = "param1";
    private SwipeRefreshLayout refreshLayout;
    private FlowCheckGroup flowCheckGroup;
    /**
     * The list instance handed to the adapter in initAdapter; filterBacklog clears and refills
     * this same object and then passes it to updateListData, so it is never replaced.
     */
    private ArrayList<BacklogInfo.DataBean> filteredBacklog = new ArrayList<>();
    /**
     * Every row from the last successful fetchBacklog, followed by the rows built from procedures
     * with business type "-1"; filterBacklog and countBacklog both read only from here.
     */
    private ArrayList<BacklogInfo.DataBean> allBacklog = new ArrayList<>();
    private BacklogAdapter backlogAdapter;
    /**
     * 0 selects loadPendingData and fetchBacklog(1), 1 selects loadAlreadyCheckedData and
     * fetchBacklog(2); any other value makes refreshData, loadBacklog and every tab switch do
     * nothing.
     */
    private int tabType;
    private View emptyView;
    private RecyclerView recyclerView;
    /**
     * Stays null until loadUserRole succeeds; openItemDetail reads it again to choose between the
     * two Gcqz screens.
     */
    private String zrole = null;
    private Gson gson = new Gson();

    /**
     * Rebuilt from the local store by buildPendingProcedures; because fetchBacklog appends one
     * "-1" row per entry in this order and filterBacklog keeps order, a tapped position in the
     * "-1" list equals an index here, provided no fetched row also carries type "-1".
     */
    private List<ProcedureModel> pendingProcedures = new ArrayList<>();
    /**
     * Filled by the three parse methods and then sorted newest first; each model's position
     * indexes the raw list it came from, not this list.
     */
    private List<ProcedureModel> approvedProcedures = new ArrayList<>();
    private CustomCheckBox checkBoxFirst;
    private CustomCheckBox checkBoxSecond;
    private CustomCheckBox checkBoxThird;
    /**
     * Replaced on each parse whose array is present and left as before when it is absent;
     * openItemDetail looks records up here by ProcedureModel.getPosition.
     */
    private List<LCRegisterApprovedSchedule> registerApprovedList;
    private List<LCPermissionApproved> permissionApprovedList ;
    private List<LCMobileApprovedSchedule> mobileApprovedList ;

    /**
     * Stores param1 under ARG_PARAM1; onCreate turns it into tabType, so only 0 and 1 give a
     * working tab.
     */
    public static TaskFlowCommonFragment newInstance9(int param1) {
        TaskFlowCommonFragment fragment = new TaskFlowCommonFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments tabType keeps its default of 0 and the fragment acts as the pending
        // tab.
        if (getArguments() != null) {
            tabType = getArguments().getInt(ARG_PARAM1);
        }
    }

    /**
     * False until loadUserRole's response arrives, so a swipe refresh before then runs the
     * non-manager branches; it decides the tag sets, the count labels, the filters and the tap
     * targets.
     */
    private boolean isManager = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        // initViews must run first because initAdapter needs recyclerView and bindListeners needs
        // refreshLayout and the adapter; loadUserRole comes last since its callback fills
        // flowCheckGroup.
        View view = inflater.inflate(R.layout.fragment_gtasks, container, false);
        initViews(view);
        initAdapter();
        bindListeners();
        loadUserRole();
        return view;
    }

    /** 获取用户角色信息 */
    public void loadUserRole() {
        // Offline, the spinner is stopped and nothing else happens, so tags stay empty and no data
        // loads until loadUserRole is called again.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            return;
        }
        showProgressDialog();
        HttpUtils.postAsync(getActivity(), C.getUserInfoUrl(),
                ParamsManager.buildInfoParams(getActivity()),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object tag) {
                        dismissProgressDialog();
                        Log.i("myData", "onSuccess: " + response);
                        try {
                            JSONObject jo = new JSONObject(response);
                            // Reads data.zspsGcglUser.zrole; any missing level throws
                            // JSONException, which the catch below reports, and applyTabData is
                            // then skipped.
                            zrole = jo.getJSONObject("data").getJSONObject("zspsGcglUser").getString("zrole");

                            // Only the exact string "300" makes the user a manager; any other role
                            // string gives the non-manager layout.
                            if (zrole.equals("300")) {

                                    isManager = true;
                            }else {
                                 isManager = false;
                            }

                            // Runs only after the role is known, so the tag set and the first
                            // refresh match the role.
                            applyTabData();
                        } catch (Exception e) {
                            // Exceptions thrown inside applyTabData, including a failed
                            // MainActivity cast, also end up here and are shown as a message.
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errorMsg, int errorNo, String strMsg) {
                        dismissProgressDialog();
                        showMessage(errorMsg);
                    }
                });
    }

    /**
     * Reports the role to the host MainActivity, loads an initial uncounted tag set for role and
     * tab, then starts the data load; updateTaskCounts later replaces these tags with labels that
     * carry counts.
     */
    private void applyTabData() {
        ((MainActivity) getActivity()).setBacklogFlag(isManager);
        if (isManager) {
            switch (tabType) {
                case 0:
                    flowCheckGroup.setData(AcceptanceConstants.REPORT_RECORD_FILTERS, AcceptanceConstants.REPORT_TYPES);
                    break;
                case 1:
                    flowCheckGroup.setData(AcceptanceConstants.FILTER_BY_SIGN, AcceptanceConstants.REPORT_LABELS);
                    break;
            }
        } else {
            switch (tabType) {
                case 0:
                    flowCheckGroup.setData(AcceptanceConstants.ISSUE_STATUS_BY_OPERATION,
                            AcceptanceConstants.OPERATION_TYPES);
                    break;
                case 1:
                    flowCheckGroup.setData(AcceptanceConstants.STATUS_BY_APPROVAL, AcceptanceConstants.OPERATION_LABELS);
                    break;
            }
        }
        // Called last so that the tags exist before the data callbacks rebuild and click them.
        refreshData();
    }

    /**
     * A swipe triggers the same reload as the first load; fetchBacklog's callbacks stop the
     * spinner.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshData();
        }
    };

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
        // The adapter reports a position in filteredBacklog, which openItemDetail resolves against
        // the current tab indexes.
        backlogAdapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                openItemDetail(position);
            }
        });

        flowCheckGroup.setOnClickTagListener(new FlowCheckGroup.OnTagClickListener() {
            @Override
            public void onTagClick(int firstIndex, int secondIndex, String currentTag) {
                // Both indexes are saved before filtering because openItemDetail reads the same
                // fields, keeping the shown list and the tap target in step.
                primaryTab = firstIndex;
                secondaryTab = secondIndex;
                // 根据position对数据过滤。。。
                applyTypeFilter();
            }
        });
    }

    /**
     * Start at 0 to match the first tag; updateTaskCounts clicks them again after rebuilding the
     * tags so the selection survives a refresh.
     */
    private int primaryTab = 0;
    private int secondaryTab = 0;

    /**
     * Picks the screen from isManager, tabType, primaryTab and secondaryTab, following the same
     * mapping as applyTypeFilter. Account-approval rows are read from the procedure lists and
     * started for a result; business type "4" opens a web page and returns; other rows build an
     * intent that is started at the end without a result, so returning from it does not refresh.
     */
    private void openItemDetail(int position) {
        Intent intent = null;
        if (isManager) {
            switch (tabType) {
                case 0:
                    switch (primaryTab) {
                        case 0:
                            switch (secondaryTab) {
                                case 0:
                                    // The filter is re-run with the type this tab shows so that
                                    // position indexes the current filteredBacklog even if
                                    // allBacklog changed since the last filter.
                                    filterBacklog("1");
                                    Mem mem = new Mem();
                                    mem.setId(filteredBacklog.get(position).getBusinessId());
                                    // The business status must be numeric; a non-numeric value
                                    // throws NumberFormatException, which nothing here catches.
                                    mem.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    intent = new Intent(getContext(), DetailActivity.class);
                                    intent.putExtra("yspz_key", mem);
                                    // task_type is "1" in every branch of tabType 0 and "2" in
                                    // every branch of tabType 1.
                                    intent.putExtra("task_type", "1");
                                    break;
                                case 1:
                                    filterBacklog("2");
                                    Mem mem2 = new Mem();
                                    mem2.setId(filteredBacklog.get(position).getBusinessId());
                                    mem2.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    intent = new Intent(getContext(), WgshDetailActivity.class);
                                    intent.putExtra("yspz_key", mem2);
                                    intent.putExtra("task_type", "1");
                                    break;
                                case 2:
                                    filterBacklog("5");
                                    Mem mem3 = new Mem();
                                    mem3.setId(filteredBacklog.get(position).getBusinessId());
                                    mem3.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    intent = new Intent();
                                    intent.putExtra("type", mem3);
                                    // In the manager branch isManager can only be true after zrole
                                    // was read as "300", so this picks Gcqz_One_Activity here.
                                    if (zrole != null && zrole.equals("300")) {
                                        intent.setClass(getContext(), Gcqz_One_Activity.class);
                                    } else if (!StringUtils.isEmpty(zrole)) {
                                        intent.setClass(getContext(), Gcqz_two_Activity.class);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            filterBacklog("4");
                            // The page URL comes from C.getWorkH5Url with the row's business id;
                            // tabType 0 appends totaltodo=0 and tabType 1 totaltodo=1.
                            WebBroswerActivity.startBrowser(C.getWorkH5Url(getActivity(),
                                    filteredBacklog.get(position).getBusinessId()) + "&totaltodo=0", getActivity());
                            // Returns so the browser call is not followed by the startActivity at
                            // the end.
                            return;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (primaryTab) {
                        case 0:
                            filterBacklog("4");
                            WebBroswerActivity.startBrowser(C.getWorkH5Url(getActivity(),
                                    filteredBacklog.get(position).getBusinessId()) + "&totaltodo=1", getActivity());
                            return;
                        case 1:
                            switch (secondaryTab) {
                                case 0:
                                    filterBacklog("1");
                                    Mem mem = new Mem();
                                    mem.setId(filteredBacklog.get(position).getBusinessId());
                                    mem.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    intent = new Intent(getContext(), DetailActivity.class);
                                    intent.putExtra("yspz_key", mem);
                                    intent.putExtra("task_type", "2");
                                    break;
                                case 1:
                                    filterBacklog("2");
                                    Mem mem2 = new Mem();
                                    mem2.setId(filteredBacklog.get(position).getBusinessId());
                                    mem2.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    intent = new Intent(getContext(), WgshDetailActivity.class);
                                    intent.putExtra("yspz_key", mem2);
                                    intent.putExtra("task_type", "2");
                                    break;
                                case 2:
                                    filterBacklog("5");
                                    Mem mem3 = new Mem();
                                    mem3.setId(filteredBacklog.get(position).getBusinessId());
                                    mem3.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    // On the processed tab type "5" always opens
                                    // Gcqz_two_Activity, whatever the role.
                                    intent = new Intent(getContext(), Gcqz_two_Activity.class);
                                    intent.putExtra("type", mem3);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (tabType) {
                case 0:
                    // For non-managers on the pending tab, primaryTab 0 has no case, so a tap
                    // there opens nothing.
                    switch (primaryTab) {
                        case 1:
                            // Here the list shows the "-1" rows, whose positions match
                            // pendingProcedures indexes as explained at that field.
                            ProcedureModel model1 = pendingProcedures.get(position);
                            // The quotient of the type value by 1000 picks the screen; the
                            // builders pass 1 for registration, 2 for permission change and 3 for
                            // mobile change as getType's first argument. Any other quotient
                            // matches no case and nothing opens.
                            switch (model1.getType().getValue() / 1000) {
                                case 1:
                                    Intent intent1 = new Intent(getContext(), UserRegisterApproveActivity.class);
                                    intent1.putExtra("params", pendingProcedures.get(position));
                                    startActivityForResult(intent1, REQUEST_CODE_REGISTER);
                                    break;
                                case 2:
                                    Intent intent2 = new Intent(getContext(), UserPermissionApproveActivity.class);
                                    intent2.putExtra("params", pendingProcedures.get(position));
                                    startActivityForResult(intent2, REQUEST_CODE_PERMISSION);
                                    break;
                                case 3:
                                    Intent intent3 = new Intent(getContext(), MobileChangeApproveActivity.class);
                                    intent3.putExtra("params", pendingProcedures.get(position));
                                    startActivityForResult(intent3, REQUEST_CODE_MOBILE);
                                    break;
                            }
                            // Returns because these screens were already started for a result.
                            return;
                        case 2:
                            switch (secondaryTab) {
                                case 0:
                                    filterBacklog("1");
                                    Mem mem = new Mem();
                                    mem.setId(filteredBacklog.get(position).getBusinessId());
                                    mem.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    intent = new Intent(getContext(), DetailActivity.class);
                                    intent.putExtra("yspz_key", mem);
                                    intent.putExtra("task_type", "1");
                                    break;
                                case 1:
                                    filterBacklog("2");
                                    Mem mem2 = new Mem();
                                    mem2.setId(filteredBacklog.get(position).getBusinessId());
                                    mem2.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    intent = new Intent(getContext(), WgshDetailActivity.class);
                                    intent.putExtra("yspz_key", mem2);
                                    intent.putExtra("task_type", "1");
                                    break;
                                case 2:
                                    filterBacklog("5");
                                    Mem mem3 = new Mem();
                                    mem3.setId(filteredBacklog.get(position).getBusinessId());
                                    mem3.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    intent = new Intent();
                                    intent.putExtra("type", mem3);
                                    // For a non-manager zrole is not "300", so a loaded role leads
                                    // to Gcqz_two_Activity here.
                                    if (zrole != null && zrole.equals("300")) {
                                        intent.setClass(getContext(), Gcqz_One_Activity.class);
                                    } else if (!StringUtils.isEmpty(zrole)) {
                                        intent.setClass(getContext(), Gcqz_two_Activity.class);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 3:
                            filterBacklog("4");
                            WebBroswerActivity.startBrowser(C.getWorkH5Url(getActivity(),
                                    filteredBacklog.get(position).getBusinessId()) + "&totaltodo=0", getActivity());
                            return;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (primaryTab) {
                        case 0:
                            // The processed tab lists the "-1" rows of approvedProcedures under
                            // primaryTab 0, so position indexes that sorted list.
                            switch (approvedProcedures.get(position).getType().getValue() / 1000) {
                                case 1:
                                    Intent intent1 = new Intent(getContext(), UserRegisterApprovedActivity.class
                                    );
                                    ProcedureModel procedureModel = approvedProcedures.get(position);
                                    // Sorting reordered approvedProcedures but not the raw lists,
                                    // so the stored position, not the tap position, selects the
                                    // full record passed as "data".
                                    LCRegisterApprovedSchedule data = registerApprovedList.get(procedureModel.getPosition());
                                    intent1.putExtra("data", data);
                                    intent1.putExtra("params", procedureModel);
                                    startActivityForResult(intent1, REQUEST_CODE_REGISTER);
                                    break;
                                case 2:
                                    ProcedureModel procedureModel1 = approvedProcedures.get(position);
                                    LCPermissionApproved permissionApproved = permissionApprovedList.get(procedureModel1.getPosition());
                                    Intent intent2 = new Intent(getContext(), UserPermissionApprovedActivity.class);
                                    intent2.putExtra("params", procedureModel1);
                                    intent2.putExtra("data", permissionApproved);
                                    startActivityForResult(intent2, REQUEST_CODE_PERMISSION);
                                    break;
                                case 3:
                                    ProcedureModel procedureModel2 = approvedProcedures.get(position);
                                    LCMobileApprovedSchedule approvedSchedule = mobileApprovedList.get(procedureModel2.getPosition());
                                    Intent intent3 = new Intent(getContext(), MobileChangeApprovedActivity.class);
                                    intent3.putExtra("data", approvedSchedule);
                                    intent3.putExtra("params", procedureModel2);
                                    startActivityForResult(intent3, REQUEST_CODE_MOBILE);
                                    break;
                            }
                            return;

                        case 1:
                            filterBacklog("4");
                            WebBroswerActivity.startBrowser(C.getWorkH5Url(getActivity(),
                                    filteredBacklog.get(position).getBusinessId()) + "&totaltodo=1", getActivity());
                            return;

                        case 2:
                            switch (secondaryTab) {
                                case 0:
                                    filterBacklog("1");
                                    Mem mem = new Mem();
                                    mem.setId(filteredBacklog.get(position).getBusinessId());
                                    mem.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    intent = new Intent(getContext(), DetailActivity.class);
                                    intent.putExtra("yspz_key", mem);
                                    intent.putExtra("task_type", "2");
                                    break;
                                case 1:
                                    filterBacklog("2");
                                    Mem mem2 = new Mem();
                                    mem2.setId(filteredBacklog.get(position).getBusinessId());
                                    mem2.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    intent = new Intent(getContext(), WgshDetailActivity.class);
                                    intent.putExtra("yspz_key", mem2);
                                    intent.putExtra("task_type", "2");
                                    break;
                                case 2:
                                    filterBacklog("5");
                                    Mem mem3 = new Mem();
                                    mem3.setId(filteredBacklog.get(position).getBusinessId());
                                    mem3.setStatus(Integer.parseInt(filteredBacklog.get(position).getBusinessStatus()));
                                    intent = new Intent(getContext(), Gcqz_two_Activity.class);
                                    intent.putExtra("type", mem3);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }

                    break;
            }
        }
        // Null when no branch matched, for example an unhandled tab index or a quotient with no
        // case.
        if (intent == null) {
            return;
        }
        // Started without a result, so onActivityResult does not refresh after these screens.
        getActivity().startActivity(intent);
    }

    /**
     * Keeps, in their original order, the non-null rows whose business type equals selectedType;
     * rows with a null type never match, and a null selectedType matches nothing. For types [1, 4,
     * -1, 1] and "1", the rows at indices 0 and 3 become positions 0 and 1. The result replaces
     * filteredBacklog in place, goes to the adapter, and sets the empty view.
     */
    private void filterBacklog(String selectedType) {
        List<BacklogInfo.DataBean> filtered = new ArrayList<>();
        for (BacklogInfo.DataBean item : allBacklog) {
            if (item != null) {
                if (item.getBusinessType() == null) {

                } else {
                    if (selectedType == null) {

                    } else {
                        if (item.getBusinessType().equals(selectedType)) {
                            filtered.add(item);
                        }
                    }
                }
            }
        }

        filteredBacklog.clear();
        filteredBacklog.addAll(filtered);
        backlogAdapter.updateListData(filteredBacklog);
        updateEmptyView();
    }

    /**
     * 按业务类型统计待办数量
     */
    private int countBacklog(String selectedType) {
        // Uses the same match rule as filterBacklog but only counts and changes no state, so
        // updateTaskCounts can call it once per type.
        int count = 0;
        for (BacklogInfo.DataBean item : allBacklog) {
            if (item != null) {
                if (item.getBusinessType() == null) {

                } else {
                    if (selectedType == null) {

                    } else {
                        if (item.getBusinessType().equals(selectedType)) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    private void updateTaskCounts() {
        // Each total is counted over allBacklog, which already includes the "-1" rows added in
        // fetchBacklog.
        int gzhTotal = countBacklog("4");  // 工作函
        int ysjlTotal = countBacklog("1"); // 验收记录
        int wgshTotal = countBacklog("2"); // 完工审核
        int qzsqTotal = countBacklog("5"); // 签证申请
        int zhspTotal = countBacklog("-1"); // 账号审批
        Log.i(TAG, "gzhTotal: " + gzhTotal);
        Log.i(TAG, "ysjlTotal: " + ysjlTotal);
        Log.i(TAG, "wgshTotal: " + wgshTotal);
        Log.i(TAG, "qzsqTotal: " + qzsqTotal);
        Log.i(TAG, "zhspTotal: " + zhspTotal);
        // Types "1", "2" and "5" share one parent tag. With counts 3, 1 and 0 the group is 4;
        // adding 2 of type "4" and 4 of type "-1" gives 10 posted below.
        int groupTotal = ysjlTotal + wgshTotal + qzsqTotal;
        switch (tabType) {
            case 0:
                // The total goes out with the tab index so listeners can tell the two tabs' counts
                // apart.
                EventBus.getDefault().post(new TaskFlowMsg(gzhTotal + groupTotal + zhspTotal + 0, 0));
                break;
            case 1:
                EventBus.getDefault().post(new TaskFlowMsg(gzhTotal + groupTotal + zhspTotal + 0, 1));
                break;
        }

        // labelData gives the parent tags in order and itemData maps each label, count included,
        // to its child labels; both are rebuilt together because the keys change whenever a count
        // changes.
        List<String> labelData = new LinkedList<>();
        Map<String, List<String>> itemData = new HashMap<>();
        if (isManager) {
            switch (tabType) {
                case 0:
                    // The loop runs over the constant's size, but only indices 0 and 1 have cases,
                    // so any further entries add no tag.
                    for (int j = 0; j < AcceptanceConstants.REPORT_TYPES.size(); j++) {
                        switch (j) {
                            case 0:
                                labelData.add(AcceptanceConstants.REPORT_TYPES.get(0) + "(" + groupTotal + ")");
                                List<String> subItems0 = new LinkedList<>();
                                subItems0.add(AcceptanceConstants.RECORD_FILTERS.get(0) + "(" + ysjlTotal + ")");
                                subItems0.add(AcceptanceConstants.RECORD_FILTERS.get(1) + "(" + wgshTotal + ")");
                                subItems0.add(AcceptanceConstants.RECORD_FILTERS.get(2) + "(" + qzsqTotal + ")");
                                // Keyed by the label just added at index j, so the key matches the
                                // parent text exactly, count included.
                                itemData.put(labelData.get(j), subItems0);
                                break;
                            case 1:
                                labelData.add(AcceptanceConstants.REPORT_TYPES.get(1) + "(" + gzhTotal + ")");
                                List<String> subItems1 = new LinkedList<>();
                                subItems1.add(AcceptanceConstants.FILTER_ALL_B.get(0) + "(" + gzhTotal + ")");
                                itemData.put(labelData.get(j), subItems1);
                                break;
                        }
                    }
                    break;
                case 1:
                    for (int j = 0; j < AcceptanceConstants.REPORT_LABELS.size(); j++) {
                        switch (j) {
                            case 0:
                                labelData.add(AcceptanceConstants.REPORT_LABELS.get(0) + "(" + gzhTotal + ")");
                                List<String> subItems0 = new LinkedList<>();
                                subItems0.add(AcceptanceConstants.FILTER_ALL_B.get(0) + "(" + gzhTotal + ")");
                                itemData.put(labelData.get(j), subItems0);
                                break;
                            case 1:
                                labelData.add(AcceptanceConstants.REPORT_LABELS.get(1) + "(" + groupTotal + ")");
                                List<String> subItems1 = new LinkedList<>();
                                subItems1.add(AcceptanceConstants.SIGN_FILTERS.get(0) + "(" + ysjlTotal + ")");
                                subItems1.add(AcceptanceConstants.SIGN_FILTERS.get(1) + "(" + wgshTotal + ")");
                                subItems1.add(AcceptanceConstants.SIGN_FILTERS.get(2) + "(" + qzsqTotal + ")");
                                itemData.put(labelData.get(j), subItems1);
                                break;
                        }
                    }
                    break;
            }
        } else {
            switch (tabType) {
                case 0:
                    for (int j = 0; j < AcceptanceConstants.OPERATION_TYPES.size(); j++) {
                        switch (j) {
                            case 0:
                                // This parent and each of its children always show a count of 0;
                                // nothing is counted for them.
                                labelData.add(AcceptanceConstants.OPERATION_TYPES.get(0) + "(0)");
                                List<String> subItems0 = new LinkedList<>();
                                for (int i = 0; i < AcceptanceConstants.PENDING_ISSUE_STATUSES.size(); i++) {

                                    subItems0.add(AcceptanceConstants.PENDING_ISSUE_STATUSES.get(i) + "(0)");
                                }
                                itemData.put(labelData.get(j), subItems0);
                                break;
                            case 1:
                                // Every child of this parent shows the same "-1" total as the
                                // parent.
                                labelData.add(AcceptanceConstants.OPERATION_TYPES.get(1) + "(" + zhspTotal + ")");
                                List<String> subItems1 = new LinkedList<>();
                                for (int i = 0; i < AcceptanceConstants.FILTER_ALL_ISSUE.size(); i++) {
                                    subItems1.add(AcceptanceConstants.FILTER_ALL_ISSUE.get(i) + "(" + zhspTotal + ")");
                                }
                                itemData.put(labelData.get(j), subItems1);
                                break;
                            case 2:
                                labelData.add(AcceptanceConstants.OPERATION_TYPES.get(2) + "(" + groupTotal + ")");
                                List<String> subItems2 = new LinkedList<>();
                                subItems2.add(AcceptanceConstants.RECORD_FILTERS.get(0) + "(" + ysjlTotal + ")");
                                subItems2.add(AcceptanceConstants.RECORD_FILTERS.get(1) + "(" + wgshTotal + ")");
                                subItems2.add(AcceptanceConstants.RECORD_FILTERS.get(2) + "(" + qzsqTotal + ")");
                                itemData.put(labelData.get(j), subItems2);
                                break;
                            case 3:
                                labelData.add(AcceptanceConstants.OPERATION_TYPES.get(3) + "(" + gzhTotal + ")");
                                List<String> subItems3 = new LinkedList<>();
                                subItems3.add(AcceptanceConstants.FILTER_ALL_STAGE.get(0) + "(" + gzhTotal + ")");
                                itemData.put(labelData.get(j), subItems3);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 1:
                    for (int j = 0; j < AcceptanceConstants.OPERATION_LABELS.size(); j++) {
                        switch (j) {
                            case 0:
                                labelData.add(AcceptanceConstants.OPERATION_LABELS.get(0) + "(" + zhspTotal + ")");
                                List<String> subItems0 = new LinkedList<>();
                                for (int i = 0; i < AcceptanceConstants.FILTER_ALL_A.size(); i++) {

                                    subItems0.add(AcceptanceConstants.FILTER_ALL_A.get(i) + "(" + zhspTotal + ")");
                                }
                                itemData.put(labelData.get(j), subItems0);
                                break;
                            case 1:
                                labelData.add(AcceptanceConstants.OPERATION_LABELS.get(1) + "(" + gzhTotal + ")");
                                List<String> subItems3 = new LinkedList<>();
                                subItems3.add(AcceptanceConstants.FILTER_ALL_B.get(0) + "(" + gzhTotal + ")");
                                itemData.put(labelData.get(j), subItems3);
                                break;
                            case 2:
                                labelData.add(AcceptanceConstants.OPERATION_LABELS.get(2) + "(" + groupTotal + ")");
                                List<String> subItems2 = new LinkedList<>();
                                subItems2.add(AcceptanceConstants.SIGN_FILTERS.get(0) + "(" + ysjlTotal + ")");
                                subItems2.add(AcceptanceConstants.SIGN_FILTERS.get(1) + "(" + wgshTotal + ")");
                                subItems2.add(AcceptanceConstants.SIGN_FILTERS.get(2) + "(" + qzsqTotal + ")");
                                itemData.put(labelData.get(j), subItems2);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
            }
        }

        // Rebuilding resets the tags, so the saved indexes are clicked again to restore the
        // previous selection.
        flowCheckGroup.setDataAndBuildDown(itemData, labelData);
        flowCheckGroup.clickChildren(primaryTab, secondaryTab);
    }

    private void updateEmptyView() {
        // Follows filteredBacklog, not allBacklog, so a tab with rows only under other tags still
        // shows the empty view.
        if (filteredBacklog.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        // Gets the filteredBacklog instance itself, so later in-place refills are what the adapter
        // displays.
        backlogAdapter = new BacklogAdapter(filteredBacklog, getContext());
        recyclerView.setAdapter(backlogAdapter);
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        flowCheckGroup = (FlowCheckGroup) view.findViewById(R.id.flow_check_group);
        emptyView = view.findViewById(R.id.entryView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        checkBoxFirst = (CustomCheckBox) view.findViewById(R.id.rd0);
        checkBoxSecond = (CustomCheckBox) view.findViewById(R.id.rd1);
        checkBoxThird = (CustomCheckBox) view.findViewById(R.id.rd2);
        // The first check box starts checked.
        checkBoxFirst.setChecked(true);
    }

    private void refreshData() {
        // Offline, returns without a request and without starting the spinner.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }

        // The spinner is stopped only in fetchBacklog's callbacks, which both load paths reach.
        refreshLayout.setRefreshing(true);
        switch (tabType) {
            case 0:
                loadPendingData();
                break;
            case 1:
                loadAlreadyCheckedData();
                break;
        }
    }

    /**
     * On success the local store is cleared and refilled from the response, pendingProcedures is
     * rebuilt from it, and the general list loads. On error the store is cleared only when errorNo
     * is 0, pendingProcedures keeps its old entries, and the general list still loads.
     */
    private void loadPendingData() {
        AcceptanceApi.queryApprovalDetail(UserSession.getUserId(getContext()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                Logger.debug("wait_check_data:" + response);
                // Clearing first means records that vanished on the server do not stay in the
                // store.
                clearLocalSchedules();
                saveWaitCheckData(response);
                buildPendingProcedures();
                loadBacklog();
            }

            @Override
            public void onError(String errorMsg, int errorNo, String strMsg) {
                Logger.debug("error:" + strMsg);
                // mActivity comes from BaseFragment, as in the storage code below.
                ToastUtils.showShort(mActivity, errorMsg);
                if (errorNo == 0) {
                    clearLocalSchedules();
                }
                loadBacklog();
            }
        });
    }

    /**
     * 清空本地数据
     */
    private void clearLocalSchedules() {
        // Empties the four stores that saveWaitCheckData refills; the permission and Et stores are
        // cleared inside saveWaitCheckData itself.
        LCRegisterApproveScheduleMgr approveScheduleMgr = new LCRegisterApproveScheduleMgr(mActivity);
        LCPermissionAccountMgr permissionAccountMgr = new LCPermissionAccountMgr(mActivity);
        LCMobileApproveScheduleMgr approveScheduleMgr1 = new LCMobileApproveScheduleMgr(mActivity);
        LCProjectManagerMgr pm_mgr = new LCProjectManagerMgr(mActivity);
        approveScheduleMgr.clearAll();
        permissionAccountMgr.clearAll();
        approveScheduleMgr1.clearAll();
        pm_mgr.clearAll();
    }

    /**
     * Writes every array of the "data" object into the local store. If the response or its "data"
     * object cannot be parsed, it returns and leaves the store as clearLocalSchedules left it.
     * Each pending record is marked with isapprove "0" and the current user id before it is
     * inserted.
     */
    private void saveWaitCheckData(String response) {
        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject(response).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dataObj == null) {
            return;
        }

        // 新用户注册审批
        LCRegisterApproveScheduleMgr rMgr = new LCRegisterApproveScheduleMgr(mActivity);
        List<LCRegisterApproveSchedule> regapvSchList = rMgr.parseList(dataObj);
        if (regapvSchList != null) {
            for (int i = 0; i < regapvSchList.size(); i++) {
                LCRegisterApproveSchedule schedule = regapvSchList.get(i);
                schedule.setIsapprove("0");
                schedule.setUserId(UserSession.getUserId(mActivity));
            }
            // Unlike the two stores below, this one also deletes its pending rows before
            // inserting, so the new batch replaces them even without clearLocalSchedules.
            rMgr.deletePendingSchedules();
            rMgr.insertBatch(regapvSchList);
        }

        // 手机号变更
        LCMobileApproveScheduleMgr mMgr = new LCMobileApproveScheduleMgr(mActivity);
        List<LCMobileApproveSchedule> approveScheduleList = mMgr.parseList(dataObj);
        if (approveScheduleList != null) {
            for (int i = 0; i < approveScheduleList.size(); i++) {
                LCMobileApproveSchedule schedule = approveScheduleList.get(i);
                schedule.setIsapprove("0");
                schedule.setUserId(UserSession.getUserId(mActivity));
            }
            mMgr.insertBatch(approveScheduleList);
        }

        // 用户权限变更审批
        LCPermissionAccountMgr aMgr = new LCPermissionAccountMgr(mActivity);
        List<LCPermissionAccount> permissionAccountList = aMgr.parseList(dataObj);
        if (permissionAccountList != null) {
            for (int i = 0; i < permissionAccountList.size(); i++) {
                LCPermissionAccount account = permissionAccountList.get(i);
                account.setIsapprove("0");
                account.setUserId(UserSession.getUserId(mActivity));
            }
            aMgr.insertBatch(permissionAccountList);
        }

        // 施工人员权限
        LCPermissionMgr permMgr = new LCPermissionMgr(mActivity);
        // Cleared here because both permission arrays are inserted into this one store, told apart
        // only by their type value.
        permMgr.clearAll();
        // jsonKey is set again before each parseList, so a single manager reads two arrays from
        // the same data object.
        permMgr.jsonKey = "sgrybgqqxList";
        List<LCPermission> permissionList1 = permMgr.parseList(dataObj);
        // The first list is inserted only when it is non-empty and the second whenever it is
        // non-null; an empty list adds nothing either way.
        if (permissionList1 != null && permissionList1.size() > 0) {
            for (int i = 0; i < permissionList1.size(); i++) {
                LCPermission p = permissionList1.get(i);
                p.setType("1"); // 原权限
            }
            permMgr.insertBatch(permissionList1);
        }
        permMgr.jsonKey = "sgrybghqxList";
        List<LCPermission> permissionList2 = permMgr.parseList(dataObj);
        if (permissionList2 != null) {
            for (int i = 0; i < permissionList2.size(); i++) {
                LCPermission p = permissionList2.get(i);
                p.setType("2"); // 变更权限
            }
            permMgr.insertBatch(permissionList2);
        }

        EtXmjlhtqxMgr etXmjlhtqxMgr = new EtXmjlhtqxMgr(mActivity);
        etXmjlhtqxMgr.clearAll();
        // As with the permissions, two arrays share one cleared store and are tagged "1" and "2"
        // by order of reading.
        etXmjlhtqxMgr.jsonKey = "xmjlxzhtqxList";
        List<EtXmjlhtqx> etXmjlhtqxList1 = etXmjlhtqxMgr.parseList(dataObj);
        if (etXmjlhtqxList1 != null) {
            for (int i = 0; i < etXmjlhtqxList1.size(); i++) {
                EtXmjlhtqx e = etXmjlhtqxList1.get(i);
                e.setType("1");
            }
            etXmjlhtqxMgr.insertBatch(etXmjlhtqxList1);
        }
        etXmjlhtqxMgr.jsonKey = "xmjlxqhtqxList";
        List<EtXmjlhtqx> etXmjlhtqxList2 = etXmjlhtqxMgr.parseList(dataObj);
        if (etXmjlhtqxList2 != null) {
            for (int i = 0; i < etXmjlhtqxList2.size(); i++) {
                EtXmjlhtqx e = etXmjlhtqxList2.get(i);
                e.setType("2");
            }
            etXmjlhtqxMgr.insertBatch(etXmjlhtqxList2);
        }

        EtXmjlldqxMgr etXmjlldqxMgr = new EtXmjlldqxMgr(mActivity);
        etXmjlldqxMgr.clearAll();
        // Same pattern for the second Et store: clear once, then read two keys tagged "1" and "2".
        etXmjlldqxMgr.jsonKey = "xmjlxzldqxList";
        List<EtXmjlldqx> etXmjlldqxList1 = etXmjlldqxMgr.parseList(dataObj);
        if (etXmjlldqxList1 != null) {
            for (int i = 0; i < etXmjlldqxList1.size(); i++) {
                EtXmjlldqx e = etXmjlldqxList1.get(i);
                e.setType("1");
            }
            etXmjlldqxMgr.insertBatch(etXmjlldqxList1);
        }
        etXmjlldqxMgr.jsonKey = "xmjlxqldqxList";
        List<EtXmjlldqx> etXmjlldqxList2 = etXmjlldqxMgr.parseList(dataObj);
        if (etXmjlldqxList2 != null) {
            for (int i = 0; i < etXmjlldqxList2.size(); i++) {
                EtXmjlldqx e = etXmjlldqxList2.get(i);
                e.setType("2");
            }
            etXmjlldqxMgr.insertBatch(etXmjlldqxList2);
        }
    }

    /**
     * Reads the records back from the local store, not from the response, in the order
     * registration, mobile change, permission change. Each becomes a ProcedureModel whose title
     * joins a prefix, the name and the date with "-", and whose type combines a category with the
     * parsed approval status. A non-numeric status throws NumberFormatException.
     */
    private void buildPendingProcedures() {
        pendingProcedures.clear();

        // 新用户注册审批
        List<LCRegisterApproveSchedule> approveScheduleList = new LCRegisterApproveScheduleMgr(mActivity).getPendingSchedules();
        // A null or empty result adds nothing, so pendingProcedures stays empty for that category.
        if (approveScheduleList != null && approveScheduleList.size() != 0) {
            for (int i = 0; i < approveScheduleList.size(); i++) {
                LCRegisterApproveSchedule schedule = approveScheduleList.get(i);
                ProcedureModel model = new ProcedureModel();
                // This id later becomes the id of the "-1" row that fetchBacklog builds from the
                // model.
                model.setId(schedule.getId());
                model.setMobile(schedule.getZmobileno());
                model.setTitle("账号审批：新用户注册审批-" + schedule.getZnameSgry() + "-" + schedule.getZdateDb());
                model.setType(ProcedureModel.getType(1, Integer.parseInt(schedule.getZspzt())));
                model.setZspsj(DateUtils3.formatCompactDate(schedule.getZdateDb()));
                model.setZsgdwid(schedule.getZsgdwid());
                pendingProcedures.add(model);
            }
        }

        // 手机号变更
        List<LCMobileApproveSchedule> approveSchedules = new LCMobileApproveScheduleMgr(mActivity).findUnapproved();
        if (approveSchedules != null && approveSchedules.size() > 0) {
            for (int i = 0; i < approveSchedules.size(); i++) {
                LCMobileApproveSchedule schedule = approveSchedules.get(i);
                ProcedureModel model = new ProcedureModel();
                model.setId(schedule.getId());
                model.setMobile(schedule.getZmobileno());
                model.setTitle("账号审批：手机号变更审批-" + schedule.getName() + "-" + schedule.getZdateDb());
                model.setType(ProcedureModel.getType(3, Integer.parseInt(schedule.getZspzt())));
                model.setZspsj(DateUtils3.formatCompactDate(schedule.getZdateDb()));
                model.setZsgdwid(schedule.getZsgdwid());
                pendingProcedures.add(model);
            }
        }

        // 用户权限变更
        List<LCPermissionAccount> lcPermissionAccountList = new LCPermissionAccountMgr(mActivity).getPendingAccounts();
        if (lcPermissionAccountList != null && lcPermissionAccountList.size() > 0) {
            for (int i = 0; i < lcPermissionAccountList.size(); i++) {
                LCPermissionAccount account = lcPermissionAccountList.get(i);
                ProcedureModel model = new ProcedureModel();
                model.setId(account.getId());
                model.setMobile(account.getZmobileno());
                model.setTitle("账号审批：用户权限变更审批-" + account.getZnameSgry() + "-" + account.getZdateDb());
                model.setType(ProcedureModel.getType(2, Integer.parseInt(account.getZspzt())));
                model.setZspsj(DateUtils3.formatCompactDate(account.getZdateDb()));
                model.setZsgdwid(account.getZsgdwid());
                pendingProcedures.add(model);
            }
        }

    }

    /**
     * On success the three processed lists are parsed into approvedProcedures, the Et stores are
     * refilled, and the list is sorted newest first before the general list loads. On error
     * approvedProcedures keeps its previous contents and the general list still loads.
     */
    private void loadAlreadyCheckedData() {
        AcceptanceApi.queryPendingRecords(UserSession.getUserId(getContext()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                Logger.debug("already_check_data:" + response);
                // Cleared once here, since each parse method only appends.
                approvedProcedures.clear();
                parseRegisterApproved(response);
                parsePermissionApproved(response);
                parseMobileApproved(response);
                saveYbData(response);
                // The order matters for display only; openItemDetail reaches the raw records
                // through each model's stored position, which sorting does not change.
                Collections.sort(approvedProcedures, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        // zspsj holds fixed-width text from formatApproveTime, so a reversed
                        // string comparison puts later times first. A pair with a null time
                        // compares as equal, and since Collections.sort is stable such items keep
                        // their relative order.
                        ProcedureModel p1 = (ProcedureModel) o1;
                        ProcedureModel p2 = (ProcedureModel) o2;
                        if (p1.getZspsj() != null && p2.getZspsj() != null) {
                            return -p1.getZspsj().compareTo(p2.getZspsj());
                        }
                        return 0;
                    }
                });
                loadBacklog();
            }

            @Override
            public void onError(String errorMsg, int errorNo, String strMsg) {
                Logger.debug("error:" + strMsg);
                loadBacklog();
            }
        });
    }

    /**
     * Reads data.ryzcList into registerApprovedList with Gson and appends one model per record
     * with position set to its index. If the response, "data" or the array is missing, it returns
     * without touching the list or adding models.
     */
    private void parseRegisterApproved(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }

        jsonObject = jsonObject.optJSONObject("data");
        JSONArray dataArray = jsonObject == null ? null : jsonObject.optJSONArray("ryzcList");
        if (dataArray == null) {
            return;
        }

        Type listType = new TypeToken<List<LCRegisterApprovedSchedule>>() {
        }.getType();
        registerApprovedList = gson.fromJson(dataArray.toString(), listType);
        for (int i = 0; registerApprovedList != null && i < registerApprovedList.size(); i++) {
            ProcedureModel model = new ProcedureModel();
            LCRegisterApprovedSchedule dataObj = registerApprovedList.get(i);
            model.setMobile(dataObj.getZmobileno());
            // The bracketed suffix depends only on whether zspjg equals "200"; any other value
            // gets the second suffix.
            model.setTitle("账号审批：新用户注册审批" + (dataObj.getZspjg().equals("200") ? "[同意]" : "[拒绝]") + "-" +
                    dataObj.getZnameSgry() + "-" + dataObj.getZdateDb());
            model.setPosition(i);
            // Category 1 is the value openItemDetail's quotient check sends to the registration
            // screens.
            model.setType(ProcedureModel.getType(1, Integer.parseInt(dataObj.getZspzt())));
            model.setZspsj(formatApproveTime(dataObj.getZspsj()));
            model.setZsgdwid(dataObj.getZsgdwid());
            approvedProcedures.add(model);
        }
    }

    /**
     * Same steps as parseRegisterApproved for data.qxbgList into permissionApprovedList, with
     * category 2.
     */
    private void parsePermissionApproved(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }

        jsonObject = jsonObject.optJSONObject("data");
        JSONArray dataArray = jsonObject == null ? null : jsonObject.optJSONArray("qxbgList");
        if (dataArray == null) {
            return;
        }

        Type listType = new TypeToken<List<LCPermissionApproved>>() {
        }.getType();
        permissionApprovedList = gson.fromJson(dataArray.toString(), listType);
        for (int i = 0; permissionApprovedList != null && i < permissionApprovedList.size(); i++) {
            ProcedureModel model = new ProcedureModel();
            LCPermissionApproved dataObj = permissionApprovedList.get(i);
            model.setMobile(dataObj.getZmobileno());
            model.setTitle("账号审批：用户权限变更审批" + (dataObj.getZspjg().equals("200") ? "[同意]" : "[拒绝]") + "-" +
                    dataObj.getZnameSgry() + "-" + dataObj.getZdateDb());
            model.setPosition(i);
            model.setType(ProcedureModel.getType(2, Integer.parseInt(dataObj.getZspzt())));
            model.setZspsj(formatApproveTime(dataObj.getZspsj()));
            model.setZsgdwid(dataObj.getZsgdwid());
            approvedProcedures.add(model);
        }
    }

    /**
     * Same steps as parseRegisterApproved for data.sjbgList into mobileApprovedList, with category
     * 3.
     */
    private void parseMobileApproved(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }

        jsonObject = jsonObject.optJSONObject("data");
        JSONArray dataArray = jsonObject == null ? null : jsonObject.optJSONArray("sjbgList");
        if (dataArray == null) {
            return;
        }

        Type listType = new TypeToken<List<LCMobileApprovedSchedule>>() {
        }.getType();
        mobileApprovedList = gson.fromJson(dataArray.toString(), listType);
        for (int i = 0; mobileApprovedList != null && i < mobileApprovedList.size(); i++) {
            ProcedureModel model = new ProcedureModel();
            LCMobileApprovedSchedule dataObj = mobileApprovedList.get(i);
            model.setMobile(dataObj.getZmobileno());
            model.setTitle("账号审批：手机号变更审批" + (dataObj.getZspjg().equals("200") ? "[同意]" : "[拒绝]") + "-" +
                    dataObj.getZnameSgry() + "-" + dataObj.getZdateDb());
            model.setPosition(i);
            model.setType(ProcedureModel.getType(3, Integer.parseInt(dataObj.getZspzt())));
            model.setZspsj(formatApproveTime(dataObj.getZspsj()));
            model.setZsgdwid(dataObj.getZsgdwid());
            approvedProcedures.add(model);
        }
    }

    /**
     * Turns a run of at least 14 characters into date-and-time layout, for example
     * "12345678901234" into "1234-56-78 90:12:34"; characters past the 14th are dropped. A shorter
     * or null input throws inside the try and is returned unchanged, so null stays null.
     */
    private String formatApproveTime(String zspsj) {
        try {
            return new StringBuffer().append(zspsj.substring(0, 4)).append("-")
                    .append(zspsj.substring(4, 6)).append("-")
                    .append(zspsj.substring(6, 8)).append(" ")
                    .append(zspsj.substring(8, 10)).append(":")
                    .append(zspsj.substring(10, 12)).append(":")
                    .append(zspsj.substring(12, 14)).toString();

        } catch (Exception e) {
            return zspsj;
        }
    }

    private void saveYbData(String response) {
        // Both stores are cleared before parsing, so an unreadable response leaves them empty
        // rather than stale.
        EtYbHtMgr htMgr = new EtYbHtMgr(mActivity);
        EtYbLdMgr ldMgr = new EtYbLdMgr(mActivity);
        htMgr.clearAll();
        ldMgr.clearAll();
        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject(response).optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dataObj == null) {
            return;
        }

        // Each saveFromJson call uses the jsonKey set just before it, so one manager stores four
        // arrays and the other two.
        ldMgr.jsonKey = "qxbgSgryLdList";
        ldMgr.saveFromJson(mActivity, dataObj);

        ldMgr.jsonKey = "qxbgXmjlLdList";
        ldMgr.saveFromJson(mActivity, dataObj);

        ldMgr.jsonKey = "ryzcSgryLdList";
        ldMgr.saveFromJson(mActivity, dataObj);

        ldMgr.jsonKey = "ryzcXmjlLdList";
        ldMgr.saveFromJson(mActivity, dataObj);

        htMgr.jsonKey = "qxbgXmjlHtList";
        htMgr.saveFromJson(mActivity, dataObj);

        htMgr.jsonKey = "ryzcXmjlHtList";
        htMgr.saveFromJson(mActivity, dataObj);
    }

    private void loadBacklog() {
        // Maps the tab to the server's task type, 1 for tabType 0 and 2 for tabType 1; other
        // values load nothing.
        switch (tabType) {
            case 0:
                fetchBacklog(1);
                break;
            case 1:
                fetchBacklog(2);
                break;
        }
    }

    /**
     * The lock is held only while this method runs and not while the response callbacks execute.
     */
    private synchronized void fetchBacklog(final int taskType) {
        HttpUtils.postAsync(getActivity(), C.getBacklogListUrl(),
                ParamsManager.buildTaskTypeParams(getActivity(), "" + taskType),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object tag) {
                        // Stopped on both outcomes, which ends the spinner refreshData started.
                        refreshLayout.setRefreshing(false);
                        BacklogInfo backlogInfo = JsonUtil.fromJson(response, BacklogInfo.class);
                        // On a parse failure or an unsuccessful response, allBacklog, the tag
                        // counts and the filtered list keep their old contents.
                        if (backlogInfo != null && backlogInfo.isSuccess()) {
                            allBacklog.clear();
                            allBacklog.addAll(backlogInfo.getData());
                            // filteredBacklog is not rebuilt yet, so this reflects the old list;
                            // applyTypeFilter at the end refilters and updates the empty view
                            // again.
                            updateEmptyView();
                            switch (tabType) {
                                case 0:
                                    // Each procedure becomes a row with business type "-1",
                                    // appended after the server rows and in procedure order, which
                                    // is what lets openItemDetail index the procedure list by tap
                                    // position.
                                    for (ProcedureModel model : pendingProcedures) {
                                        BacklogInfo.DataBean dataBean = new BacklogInfo.DataBean();
                                        dataBean.setBusinessType("-1");
                                        dataBean.setId(String.valueOf(model.getId()));
                                        dataBean.setContent(model.getTitle());
                                        dataBean.setCreateDate(model.getZspsj());
                                        allBacklog.add(dataBean);
                                    }
                                    ((MainActivity) getActivity()).setBacklogItems(allBacklog);
                                    // Posts the allBacklog object itself, so a receiver holds the
                                    // same list this fragment later clears and refills.
                                    EventBus.getDefault().post(allBacklog);
                                    break;
                                case 1:
                                    for (ProcedureModel model : approvedProcedures) {
                                        BacklogInfo.DataBean dataBean = new BacklogInfo.DataBean();
                                        dataBean.setBusinessType("-1");
                                        dataBean.setId(String.valueOf(model.getId()));
                                        dataBean.setContent(model.getTitle());
                                        dataBean.setCreateDate(model.getZspsj());
                                        // MainActivity is handed the same allBacklog instance once
                                        // per appended row; with no approved procedures this call
                                        // does not happen.
                                        allBacklog.add(dataBean);
                                        ((MainActivity) getActivity()).setExtraBacklogItems(allBacklog);
                                    }
                                    break;
                            }
                            // Counts go first so the tags are rebuilt and re-clicked before the
                            // list is filtered for the saved selection.
                            updateTaskCounts();
                            applyTypeFilter();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, int errorNo, String strMsg) {
                        refreshLayout.setRefreshing(false);
                        Log.i(TAG, "onError: errorMsg=====> " + errorMsg);
                    }
                });
    }

    /**
     * 按当前选中的标签过滤列表数据
     */
    private void applyTypeFilter()
    {
        // Maps the selected tags to one business type: manager pending uses primary 0 with
        // secondary 0, 1, 2 for "1", "2", "5" and primary 1 for "4"; manager processed swaps the
        // two primaries. Non-managers use "-2", "-1", the group and "4" on the pending tab, and
        // "-1", "4" and the group on the processed tab. Unmatched combinations leave
        // filteredBacklog as it was, and openItemDetail must keep the same mapping.
        if (isManager) {
            switch (tabType) {
                case 0:
                    switch (primaryTab) {
                        case 0:
                            switch (secondaryTab) {
                                case 0:
                                    filterBacklog("1");
                                    break;
                                case 1:
                                    filterBacklog("2");
                                    break;
                                case 2:
                                    filterBacklog("5");
                                    break;
                            }
                            break;
                        case 1:
                            filterBacklog("4");
                            break;
                    }
                    break;
                case 1:
                    switch (primaryTab) {
                        case 0:
                            filterBacklog("4");
                            break;
                        case 1:
                            switch (secondaryTab) {
                                case 0:
                                    filterBacklog("1");
                                    break;
                                case 1:
                                    filterBacklog("2");
                                    break;
                                case 2:
                                    filterBacklog("5");
                                    break;
                            }
                            break;
                    }
                    break;
            }
        } else {
            switch (tabType) {
                case 0:
                    switch (primaryTab) {
                        case 0:
                            filterBacklog("-2");
                            break;
                        case 1:
                            filterBacklog("-1");
                            break;
                        case 2:
                            switch (secondaryTab) {
                                case 0:
                                    filterBacklog("1");
                                    break;
                                case 1:
                                    filterBacklog("2");
                                    break;
                                case 2:
                                    filterBacklog("5");
                                    break;
                            }
                            break;
                        case 3:
                            filterBacklog("4");
                            break;
                    }
                    break;
                case 1:
                    switch (primaryTab) {
                        case 0:
                            filterBacklog("-1");
                            break;
                        case 1:
                            filterBacklog("4");
                            break;
                        case 2:
                            switch (secondaryTab) {
                                case 0:
                                    filterBacklog("1");
                                    break;
                                case 1:
                                    filterBacklog("2");
                                    break;
                                case 2:
                                    filterBacklog("5");
                                    break;
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 刷新事件
     */
    public void onEventMainThread(TaskFlowMsg tfMsg) {
        // Events that arrive while the host activity is finishing are ignored.
        if (getActivity().isFinishing()) {
            return;
        }
        // Only messages with is_need_refresh set reload the data.
        if (tfMsg.is_need_refresh) {
            refreshData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever the request code, reloads the tab so finished approvals drop off
        // the list.
        if (resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }
}
