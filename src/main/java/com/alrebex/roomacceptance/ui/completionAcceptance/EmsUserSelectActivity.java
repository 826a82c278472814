/*
 * Lets the user pick roles, departments or EMS users from a server list and hands the choice back
 * through EventBus instead of an activity result. onCreate reads the launch extras, builds the
 * views and adapters, wires listeners, then loadData either fetches a one-shot role list or a
 * paged, keyword-filtered user list. Single-select posts the tapped item at once and closes.
 * Multi-select keeps userList, which may be seeded from a passed org info, in step with the check
 * marks and shows it in a second list. It posts the selection when the header's right button is
 * pressed. dataList, userList, page and keyword are shared between the network callbacks, the
 * adapters and the search bar.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.SelectableRecycleAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.UploadUserAdapter;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CcEmsUploadUserInfo;
import com.alrebex.roomacceptance.model.CcEmsUserInfo;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.SearchLayout;
import com.alrebex.roomacceptance.wiget.popupWindow.TipsPopWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmsUserSelectActivity extends BaseActivity implements OnLoadMoreListener {
    /**
     * 调用界面传递下来的数据
     * isSupportLoadMore 当前批次界面是否支持加载更多
     * requestUrl 加载用户列表数据的网络请求地址
     * parmas 当前需要请求的参数，该参数为整体参数（即直接使用参数，无需其他任何拼装）
     * supportMuiltChecked 是否支持多选
     * position 当前是在哪个列表中选择的部门或人员
     */
    public static final String EXTRA_SUPPORT_LOAD_MORE = "isSupportLoadMore";
    public static final String EXTRA_SUPPORT_REFRESH = "isSupportRefresh";
    public static final String EXTRA_REQUEST_URL = "requestUrl";
    public static final String EXTRA_PARAMS = "parmas";
    public static final String EXTRA_ORG_INFO_ID = "ccemsOrgInfo";
    public static final String EXTRA_SUPPORT_MULTI_CHECKED = "supportMuiltChecked";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_SHOW_SEARCH_LAYOUT = "isShowSearchLayout";
    /**
     * 当前界面选中的责任人
     */
    public static final String EXTRA_SELECT_EMS_ORG_INFO = "selectEmsOrgInfo";
    public static final String EXTRA_IS_FHYS = "isFhys";
    /**
     * Private key for msgType, which decides which message clickRight posts; readIntentExtras
     * falls back to TYPE_ROLE when the key is absent.
     */
    private static final String MSG_TYPE_KEY = "MSG_TYPE_ENUM_TYPE";

    // 对应业务是角色类型
    public static final int TYPE_ROLE = 1;
    // 对应业务是部门类型
    public static final int TYPE_DEPARTMENT = 2;
    private CommonHeaderView headerView;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private RecyclerView selectedRecyclerView;
    private SearchLayout searchLayout;

    private TipsPopWindow tipsPopWindow;
    private SelectableRecycleAdapter adapter;
    private UploadUserAdapter selectedAdapter;
    /**
     * Backs the main adapter, which is given this same instance, so it is only cleared and
     * refilled in place, never reassigned; it holds Role.DataBean items after loadRoleList and
     * CcEmsUserInfo items after loadUsers.
     */
    private List<Object> dataList = new ArrayList<>();
    /**
     * Replaced by the adapter's own list in onSelectionChanged and posted as the result for
     * TYPE_ROLE.
     */
    private List<Object> selectedUsers = new ArrayList<>();
    /**
     * Chosen users shown in the lower list; it is the list from selectedOrgInfo.getUserList() when
     * an org info was passed, otherwise a new empty list, and it is posted for TYPE_DEPARTMENT.
     */
    private List<CcEmsUploadUserInfo> userList;
    private CcEmsOrgInfo selectedOrgInfo;

    //传递参数
    private boolean supportLoadMore = false;
    private boolean supportRefresh = false;
    private boolean supportMultiChecked = false;
    private boolean showSearchLayout = false;
    private boolean isFhys = false;
    private String requestUrl;
    private String params;// 用于在页面不支持加载更多的时候的请求参数
    private String orgInfoId;// 用于在页面支持加载更多的时候，需要orgInfoId
    private int position;
    /**
     * Next page to request: starts at 1, goes up by one after each successful loadUsers and is
     * reset to 1 by a new search.
     */
    private int page = 1;
    private int msgType = 1;
    /**
     * Last search text, sent with every loadUsers call; when isFhys is set, an empty keyword
     * blocks loading entirely.
     */
    private String keyword = "";

    /**
     * General launcher; with isFhys true nothing loads on open and only a non-empty search fetches
     * users; no params extra is set, so loadRoleList would post orgInfoId as the body.
     */
    public static void start(Context context, int position, boolean isSupportLoadMore, boolean supportMuiltChecked,
                             String requestUrl, String orgInfoId, int msgType, boolean isShowSearchLayout,
                             boolean isFhys) {
        Intent intent = new Intent(context, EmsUserSelectActivity.class);
        intent.putExtra(EXTRA_SUPPORT_LOAD_MORE, isSupportLoadMore);
        intent.putExtra(EXTRA_REQUEST_URL, requestUrl);
        intent.putExtra(EXTRA_ORG_INFO_ID, orgInfoId);
        intent.putExtra(EXTRA_SUPPORT_MULTI_CHECKED, supportMuiltChecked);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(MSG_TYPE_KEY, msgType);
        intent.putExtra(EXTRA_SHOW_SEARCH_LAYOUT, isShowSearchLayout);
        intent.putExtra(EXTRA_IS_FHYS, isFhys);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes an org info whose user list pre-fills the selection and turns
     * on the delete listener; isFhys is not set, so it reads as false.
     */
    public static void startWithSelectedOrg(Context context, int position, boolean isSupportLoadMore, boolean supportMuiltChecked,
                                            String requestUrl, String orgInfoId, int msgType, boolean isShowSearchLayout,
                                            CcEmsOrgInfo selectEmsOrgInfo) {
        Intent intent = new Intent(context, EmsUserSelectActivity.class);
        intent.putExtra(EXTRA_SUPPORT_LOAD_MORE, isSupportLoadMore);
        intent.putExtra(EXTRA_REQUEST_URL, requestUrl);
        intent.putExtra(EXTRA_ORG_INFO_ID, orgInfoId);
        intent.putExtra(EXTRA_SUPPORT_MULTI_CHECKED, supportMuiltChecked);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(MSG_TYPE_KEY, msgType);
        intent.putExtra(EXTRA_SHOW_SEARCH_LAYOUT, isShowSearchLayout);
        intent.putExtra(EXTRA_SELECT_EMS_ORG_INFO, selectEmsOrgInfo);
        context.startActivity(intent);
    }

    /**
     * Launcher for a ready-made request body; no msgType is passed, so the result is posted as
     * TYPE_ROLE, and with load-more off the body goes to loadRoleList unchanged.
     */
    public static void startWithParams(Context context, boolean isSupportLoadMore, boolean supportMuiltChecked,
                                       String requestUrl, String params, int position) {
        Intent intent = new Intent(context, EmsUserSelectActivity.class);
        intent.putExtra(EXTRA_SUPPORT_LOAD_MORE, isSupportLoadMore);
        intent.putExtra(EXTRA_REQUEST_URL, requestUrl);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_SUPPORT_MULTI_CHECKED, supportMuiltChecked);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ems_user_select);
        // Extras must be read first because initViews uses supportLoadMore and showSearchLayout;
        // views come before adapters since the adapters are attached to the RecyclerViews;
        // adapters come before listeners because a listener is set on the adapter; loading runs
        // last.
        readIntentExtras();
        initViews();
        initAdapters();
        bindListeners();
        loadData();
    }

    private void loadData() {
        // Fhys mode starts empty and waits for a search keyword.
        if (isFhys) {
            return;
        }
        // Paging mode loads users page by page for orgInfoId; otherwise one request fetches the
        // whole role list.
        if (supportLoadMore) {
            loadUsers(orgInfoId, page, keyword);
        } else {
            loadRoleList();
        }
    }

    private void loadRoleList() {
        showLoadDialog();
        // The request body is params when it is non-empty, otherwise the orgInfoId string.
        HttpUtils.postAsync(EmsUserSelectActivity.this, requestUrl, (StringUtils.isEmpty(params) ? orgInfoId : params), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object requestUrl) {
                try {
                    dataList.clear();
                    // Expects a response shaped like {"data": [...]}, with each element mapped to
                    // Role.DataBean.
                    JSONObject jsonObject = new JSONObject(response);
                    dataList.addAll(JsonUtil.jsonArrayToList(jsonObject.getJSONArray("data"), Role.DataBean.class));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closed after the try/catch so the dialog also goes away when parsing fails.
                closeLoadDialog();
            }

            @Override
            public void onError(String message, int errorCode, String url) {
                closeLoadDialog();
                showMessage(message);
            }
        });
    }

    private void readIntentExtras() {
        // Every flag defaults to false and position to 0 when the caller did not set it.
        supportLoadMore = getIntent().getBooleanExtra(EXTRA_SUPPORT_LOAD_MORE, false);
        supportRefresh = getIntent().getBooleanExtra(EXTRA_SUPPORT_REFRESH, false);
        supportMultiChecked = getIntent().getBooleanExtra(EXTRA_SUPPORT_MULTI_CHECKED, false);
        requestUrl = getIntent().getStringExtra(EXTRA_REQUEST_URL);
        params = getIntent().getStringExtra(EXTRA_PARAMS);
        orgInfoId = getIntent().getStringExtra(EXTRA_ORG_INFO_ID);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        msgType = getIntent().getIntExtra(MSG_TYPE_KEY, TYPE_ROLE);
        showSearchLayout = getIntent().getBooleanExtra(EXTRA_SHOW_SEARCH_LAYOUT, false);
        // Null unless started through startWithSelectedOrg.
        selectedOrgInfo = getIntent().getParcelableExtra(EXTRA_SELECT_EMS_ORG_INFO);
        isFhys = getIntent().getBooleanExtra(EXTRA_IS_FHYS, false);
    }

    private void initAdapters() {
        // The anonymous subclass only decides how each row's text is built; selection handling
        // stays in SelectableRecycleAdapter.
        adapter = new SelectableRecycleAdapter(
                supportMultiChecked,
                dataList,
                this) {
            @Override
            public void bindText(Object itemBean, TextView textView) {
                // Roles show getNameText; users show name, login name in brackets, then
                // department, e.g. "name(login)-dept".
                if (itemBean instanceof Role.DataBean) {
                    textView.setText(((Role.DataBean) itemBean).getNameText());
                } else if (itemBean instanceof CcEmsUserInfo) {
                    CcEmsUserInfo userInfo = ((CcEmsUserInfo) itemBean);
                    textView.setText(
                            userInfo.getName() + "(" + userInfo.getLoginName() + ")-" +
                                    userInfo.getRealDepName()
                    );
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // A passed org info seeds the selected list, so users chosen earlier appear at once and
        // are marked checked when loadUsers matches them.
        if (selectedOrgInfo != null) {
            userList = selectedOrgInfo.getUserList();
        } else {
            userList = new ArrayList<>();
        }
        selectedAdapter = new UploadUserAdapter(userList, this);
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    private void initViews() {
        tipsPopWindow = new TipsPopWindow(this);
        headerView = (CommonHeaderView) findView(R.id.common_head);
        searchLayout = (SearchLayout) findView(R.id.searchLayout);
        headerView.setIconVisibity(true, true, false);
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        selectedRecyclerView = (RecyclerView) findView(R.id.alreadySelectRecyclerView);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh is always off; pull-up load-more is enabled only in paging mode.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(supportLoadMore);
        searchLayout.setVisibility(showSearchLayout ? View.VISIBLE : View.GONE);

        // Nested scrolling is disabled on both lists.
        recyclerView.setNestedScrollingEnabled(false);
        selectedRecyclerView.setNestedScrollingEnabled(false);
    }

    private void bindListeners() {
        swipeLayout.setOnLoadMoreListener(this);
        adapter.setListener(new SelectableRecycleAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position, Object itemBean) {
                // In single-select mode a tap posts CC_SINGLE_DEPARTMENT_ROLE carrying the
                // launching position and the tapped item, then closes; in multi-select taps are
                // handled through the check callbacks.
                if (!supportMultiChecked) {
                    CcpEventBusMsg msg = new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.CC_SINGLE_DEPARTMENT_ROLE,
                            EmsUserSelectActivity.this.position, itemBean);
                    EventBus.getDefault().post(msg);
                    finish();
                }
            }

            @Override
            public void onSelectionChanged(List dataList) {
                if (supportMultiChecked) {
                    // Keeps a reference to the adapter's list rather than a copy.
                    selectedUsers = dataList;
                }
            }

            @Override
            public void onItemChecked(int position, boolean currentChecked, Object itemBean) {
                // Only user rows are tracked here; roles reach the result through selectedUsers.
                // The bean's selected flag is updated first so the row keeps its state across
                // notifyDataSetChanged.
                if (supportMultiChecked) {
                    if (!(itemBean instanceof CcEmsUserInfo)) {
                        return;
                    }
                    ((CcEmsUserInfo)dataList.get(position)).setSelected(currentChecked);
                    CcEmsUserInfo userInfo = (CcEmsUserInfo) dataList.get(position);
                    // 在该责任人数组中查找有没有对应人选，有且取消选中就删除，没有就添加
                    boolean contains = false;
                    int currPosition = -1;
                    // Matches by EMS id because userList holds CcEmsUploadUserInfo objects, not
                    // the same instances as the rows.
                    for (int i=0; i<userList.size(); i++) {
                        if (StringUtils.isEqual(userList.get(i).getUserEmsId(), userInfo.getEmsId())) {
                            contains = true;
                            currPosition = i;
                            break;
                        }
                    }
                    // A user already in userList is removed only when unchecked and left alone
                    // when checked; a user not yet in it is appended as the model from
                    // parseEmsUploadUserModel.
                    if (contains) {
                        if (!currentChecked) {
                            userList.remove(currPosition);
                        }
                    } else {
                        userList.add(userInfo.parseEmsUploadUserModel());
                    }
                    selectedAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Only registered when an org info was passed; removing a user from the lower list clears
        // the check mark on every row with the same EMS id. The cast assumes dataList holds
        // CcEmsUserInfo.
        if (selectedOrgInfo != null) {
            selectedAdapter.setDeleteListener(new UploadUserAdapter.DeleteListener() {
                @Override
                public void onDelete(int position, CcEmsUploadUserInfo model) {
                    for (int i=0; i<dataList.size(); i++) {
                        if (StringUtils.isEqual(((CcEmsUserInfo)dataList.get(i)).getEmsId(), model.getUserEmsId())) {
                            ((CcEmsUserInfo)dataList.get(i)).setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
                CcpEventBusMsg msg = null;
                // TYPE_ROLE posts selectedUsers with a fixed position of 1; TYPE_DEPARTMENT posts
                // userList converted by getParseUserInfo with the launching position.
                switch (msgType) {
                    case TYPE_ROLE:
                        msg = new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.CC_MUILT_SELECT_ROLE_BEAN,
                                1, selectedUsers);
                        break;
                    case TYPE_DEPARTMENT:
                        msg = new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.CC_MUILT_DEPARTMENT_ROLE,
                                position, CcEmsUploadUserInfo.getParseUserInfo(userList));
                        break;
                }
                EventBus.getDefault().post(msg);
                finish();
            }

            @Override
            public void clickRight2() {

            }
        });
        searchLayout.setSearchLayoutListener(searchListener);
    }

    @Override
    public void onLoadMore() {
        // In Fhys mode with no keyword, the spinner is stopped and no request is made.
        if (isFhys && TextUtils.isEmpty(keyword)) {
            swipeLayout.setLoadingMore(false);
            return;
        }
        loadUsers(orgInfoId, page, keyword);
    }

    /**
     * The page argument is final so the callback can tell a first page (replace the list) from
     * later pages (append); the field page is advanced separately on success. Example: a search
     * sets page to 1, the response replaces the list and page becomes 2; the next pull-up requests
     * page 2, appends it, and page becomes 3.
     */
    private void loadUsers(String orgInfoId, final int page, String keyword) {
        // Returns without a request when isNetConnect reports no connection.
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        HttpUtils.postAsync(EmsUserSelectActivity.this, requestUrl,
                ParamsManager.buildNameRegionalParams(this, orgInfoId, page, keyword), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object requestUrl) {
                        try {
                            closeLoadDialog();
                            // Expects a response shaped like {"data": {"items": [...]}}, with
                            // items mapped to CcEmsUserInfo.
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject = jsonObject.getJSONObject("data");
                            JSONArray data = jsonObject.getJSONArray("items");

                            if (page == 1) {
                                dataList.clear();
                            }
                            dataList.addAll(JsonUtil.jsonArrayToList(
                                    data,
                                    CcEmsUserInfo.class
                            ));
                            // Selection marks are re-applied after every load by matching EMS ids
                            // against userList, so chosen users stay checked across pages and new
                            // searches.
                            if (userList != null) {
                                for (CcEmsUploadUserInfo infoUser : userList) {
                                    for (int i=0; i<dataList.size(); i++) {
                                        if (StringUtils.isEqual(((CcEmsUserInfo)dataList.get(i)).getEmsId(),
                                                infoUser.getUserEmsId())) {
                                            ((CcEmsUserInfo)dataList.get(i)).setSelected(true);
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            swipeLayout.setLoadingMore(false);
                            // Advanced only after a successful parse; on a network error page is
                            // unchanged, so the next load-more asks for the same page again.
                            EmsUserSelectActivity.this.page++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message, int errorCode, String url) {
                        swipeLayout.setLoadingMore(false);
                        closeLoadDialog();
                        showMessage(message);
                    }
                });
    }

    /**
     * A new search always restarts from page 1 with the new keyword; in Fhys mode an empty keyword
     * clears the list instead of loading unfiltered users.
     */
    private SearchLayout.SearchListener searchListener = new SearchLayout.SearchListener() {
        @Override
        public void onSearch(String keyword) {
            if (!isNetConnect()) {
                return;
            }
            page = 1;
            EmsUserSelectActivity.this.keyword = keyword;
            if (isFhys && TextUtils.isEmpty(EmsUserSelectActivity.this.keyword)) {
                dataList.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            loadUsers(orgInfoId, page, EmsUserSelectActivity.this.keyword);
        }
    };
}
