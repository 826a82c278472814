/*
 * Shows a paged list of records for one status tab, loaded from a URL passed in the fragment
 * arguments, with pull-to-refresh and load-more from SwipeToLoadLayout. The host must implement
 * OnFragmentInteractionListener, or onAttach throws. onCreate reads the status label and URL, then
 * onViewCreated builds the list, views, adapter and listeners before mapping the label to a
 * request code and starting a refresh. The items list is shared with the adapter, and pageNo
 * carries across requests. Tapping a row opens a detail screen chosen by status, the host's role
 * code and the record's approve sequence; a result of 200 triggers a refresh.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.MemAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.MemActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_One_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_two_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MamFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {


    /**
     * Receives the status label with a count text such as "(12)" after each successful load.
     */
    public interface OnFragmentInteractionListener {
        void onTitleUpdate(String status, String title);
    }


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    //mam类型
    private String status;
    //mam地址
    private String url;

    public static final String TYPE_KEY = "type";
    public static final String STATUS_KEY = "status";


    private OnFragmentInteractionListener listener;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private List<Mem> items;
    private MemAdapter adapter;
    private View emptyView;
    /**
     * Sent as the status filter; it stays "1" if the label matches none of the three known values.
     */
    private String statusCode = "1";
    /**
     * 1-based page index; a load-more that fails or comes back empty moves it back so the same
     * page is asked for again.
     */
    private int pageNo = 1;
    public static final int REQUEST_CODE = 100;


    private static final String TAG = "MamFragment";

    public MamFragment() {
        // Required empty public constructor
    }


    /**
     * param1 becomes the status label and param2 the list URL, both read back in onCreate.
     */
    public static MamFragment newInstance4(String param1, String param2) {
        MamFragment fragment = new MamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getString(ARG_PARAM1);
            url = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View inflate = inflater.inflate(R.layout.fragment_mam, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list must exist before setupRecyclerView hands it to the adapter, and views must be
        // found before listeners are attached to them.
        initList();
        findViews();

        setupRecyclerView();
        setupListeners();
        /*根据状态设置请求参数并开始刷新*/
        initStatusCode();
    }

    private void initStatusCode() {

        // Maps the tab label to the request code, e.g. "已结束" gives "2".
        if (status.equals("待办")) {
            statusCode = "0";
        } else if (status.equals("进行中")) {
            statusCode = "1";
        } else if (status.equals("已结束")) {
            statusCode = "2";
        }
        // Shows the refresh state; the refresh listener registered in setupListeners is what runs
        // requestData(true).
        swipeToLoadLayout.setRefreshing(true);
    }

    private void initList() {
        items = new ArrayList<>();

    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same list instance that requestData fills.
        adapter = new MemAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        adapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int pos) {

                // Rows are ignored when no status label was supplied.
                if (StringUtils.isEmpty(status)) {
                    return;
                }

                //角色尚未获取时先请求角色再打开
                if (((MemActivity)getActivity()).roleCode.equals("-250")) {

                    // "-250" on the host activity marks a role that is not known yet, so it is
                    // fetched before opening.
                    loadRoleAndOpen(pos);

                } else {
                    openDetail(pos);
                }

            }
        });

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

    }

    /**
     * Returns silently when there is no network, so the tap does nothing.
     */
    public void loadRoleAndOpen(final int pos) {
        //判断网络是否链接
        if (!((BaseActivity)getActivity()).isNetConnect()) {
            return;
        }
        ((BaseActivity)getActivity()).showLoadDialog();
        HttpUtils.postAsync(getActivity(), AppConstants.getUserInfoUrl(), ParamsManager.buildInfoParams(getActivity()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String msg, Object u) {
                ((BaseActivity)getActivity()).closeLoadDialog();
                Log.i(TAG, "onSuccess: " + msg);
                try {

                    // Reads data.zspsGcglUser.zrole; a missing key throws, the exception is
                    // caught, and the detail screen is not opened.
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                    JSONObject jsonObject3 = jsonObject2.getJSONObject("zspsGcglUser");
                    ((MemActivity)getActivity()).roleCode = jsonObject3.getString("zrole");


                    // A blank role is reset to "-250", so the next tap fetches it again.
                    if (((MemActivity)getActivity()).roleCode == null || ((MemActivity)getActivity()).roleCode.trim().isEmpty()) {
                        ((MemActivity)getActivity()).roleCode = "-250";
                    }

                    // Opened only after the role is stored, because openDetail reads roleCode from
                    // the host.
                    openDetail(pos);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String msg, int code, String u) {
                ((BaseActivity)getActivity()).closeLoadDialog();
                Log.i(TAG, "onError: " + msg + code);
            }
        });
    }

    /**
     * 打开单条记录
     */
    private void openDetail(int pos) {
        Intent intent = new Intent();
        // The tapped record is passed whole under TYPE_KEY to whichever detail screen is chosen
        // below.
        intent.putExtra(TYPE_KEY, items.get(pos));

        String roleCode = ((MemActivity)mActivity).roleCode;
        String approveSequence = items.get(pos).getApproveSequence();


        // For 待办, role "300" with sequence "3" opens the first screen; a non-null sequence other
        // than "3" opens the second with status 0. Any other pair, e.g. role "200" with sequence
        // "3", sets no target class.
        if ("待办".equals(status)) {//待办
            if(roleCode.equals("300") && "3".equals(approveSequence)) {
                intent.setClass(mActivity, Gcqz_One_Activity.class);
            } else {
                if(items.get(pos).getApproveSequence() != null && !"3".equals(approveSequence)) {
                    intent.putExtra(MamFragment.STATUS_KEY,0);
                    intent.setClass(mActivity, Gcqz_two_Activity.class);
                }
            }
            // Added for every 待办 tap, even when no target class was set.
            intent.putExtra("isCanEditGCBAttachment",true);

        } else if ("进行中".equals(status)) {  //进行中
            // 进行中 and 已结束 both open the second screen with status 1.
            intent.putExtra(MamFragment.STATUS_KEY,1);
            intent.setClass(mActivity, Gcqz_two_Activity.class);

        } else if ("已结束".equals(status)) { //已结束
            intent.putExtra(MamFragment.STATUS_KEY,1);
            intent.setClass(mActivity, Gcqz_two_Activity.class);

        }

        // Without a target class nothing is launched, so an unmatched 待办 record or an unknown
        // status does nothing.
        if (intent.getComponent() != null) {
            mActivity.startActivityForResult(intent,REQUEST_CODE);
        }
    }


    private void findViews() {
        swipeToLoadLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        emptyView = findView(R.id.entryView);
        // Kept hidden until a successful response shows whether the list is empty.
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 这个参数为数量显示状态
     */
    public void updateTitle(String str) {
        // The listener is cleared in onDetach, so title updates are dropped while detached.
        if (listener != null) {
            listener.onTitleUpdate(status, str);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Fails fast when the host cannot receive title updates.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }

    /**
     * Both calls end the matching indicators; callers pass false, false once a request finishes or
     * is skipped.
     */
    private void setLoadingState(boolean isRefreshing, boolean isLoading) {
        swipeToLoadLayout.setRefreshing(isRefreshing);
        swipeToLoadLayout.setLoadingMore(isLoading);
    }

    private void requestData(final boolean refresh) {

        // Without a network the indicators stop and pageNo is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            setLoadingState(false, false);
            return;
        }
        // A refresh restarts at page 1; load-more asks for the next page, e.g. 3 becomes 4.
        if (refresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        String userId = UserSession.getUserId(getContext());
        Log.i(TAG, "requestData: url====> " + url);
        Log.i(TAG, "requestData: parmas===> " + ParamsManager.buildTaskPageParams(getActivity(), userId, statusCode, pageNo + ""));

        // The same builder is called twice, once for the log line and once for the request.
        HttpUtils.postAsync(getActivity(), url, ParamsManager.buildTaskPageParams(getActivity(), userId, statusCode, pageNo + ""), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String msg, Object u) {
                setLoadingState(false, false);

                Log.i(TAG, "onSuccess: result====> " + msg);

                try {
                    JSONObject json = new JSONObject(msg);

                    // The body needs success set to true and a data object; otherwise the user
                    // sees a parse failure and a load-more page is rolled back.
                    if (json.has("success") && json.getBoolean("success") && json.has("data")) {
                        JSONObject j = json.getJSONObject("data");
                        JSONArray array = j.getJSONArray("items");

                        // Old rows are cleared only after a refresh succeeds, so a failed refresh
                        // keeps the current list on screen.
                        if (refresh) {
                            items.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            items.add(JsonUtil.fromJson(array.getString(i), Mem.class));
                        }
                        adapter.updateListData(items);

                        // An empty page on load-more means the end was reached: e.g. pageNo 4
                        // returns nothing and goes back to 3, so the next load-more asks for page
                        // 4 again.
                        if (array.length() == 0 && !refresh) {
                            showMessage("没有更多数据");
                            pageNo--;
                        }
                        // The empty view depends on the whole list, not on this page, so an empty
                        // load-more page keeps existing rows visible.
                        if (items.isEmpty()) {
                            isShowView(true, emptyView);
                        } else {
                            isShowView(false, emptyView);
                        }
                        int total = j.getInt("total");
                        // Sends the server's total, not the loaded row count, to the host as the
                        // tab title.
                        listener.onTitleUpdate(status, "(" + total + ")");
                    } else {
                        showMessage("数据解析失败");
                        if (!refresh) {
                            pageNo--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that fails to parse rolls back load-more paging, as the other failure
                    // paths do.
                    if (!refresh) {
                        pageNo--;
                    }
                }
            }

            @Override
            public void onError(String msg, int code, String u) {
                Log.i(TAG, "onError: ====> " + msg + " coode ===> " + code);
                // A null message is replaced with an empty string so the toast shows only the
                // prefix.
                showMessage("请求失败" + (msg == null ? "" : msg));
                setLoadingState(false, false);
                if (!refresh) {
                    pageNo--;
                }
            }
        });

    }


    //详情页操作后返回时执行自动刷新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the result code detail screens return after a change; with REQUEST_CODE it starts
        // a refresh that reloads from page 1.
        if (resultCode == 200 && requestCode == REQUEST_CODE) {
            Log.i(TAG, "onActivityResult: 开始执行自动刷新数据");
            swipeToLoadLayout.setRefreshing(true);
        }
    }
}
