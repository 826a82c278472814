/*
 * Shows a searchable list of people and returns the one the user taps. The launcher passes URLs
 * and request bodies in the intent, and onCreate reads them, builds the views and adapter, then
 * fetches either the project-manager list or the plain role list. The loaders, the search and the
 * adapter share two lists: allRoles holds every loaded person and shownRoles holds the subset on
 * screen, which the adapter reads directly. A tap sets the activity result, posts an event
 * carrying the request type, and closes the page.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.PmRole;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.InputMethodUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目助理列表/工程经理选择陪验人员列表
 */
public class CommonSelectContactActivity extends BaseActivity {

    /**
     * Passed to setResult as the result code, not as a request code; start uses requestType as the
     * request code instead.
     */
    public static final int REQUEST_CODE = 0xCB;
    public static final String EXTRA_ROLE_LIST_URL = "roleListUrl";
    public static final String EXTRA_LOAD_MORE_ROLE_LIST_URL = "load_more_roleListUrl";
    public static final String EXTRA_IS_PM = "isPm";
    public static final String EXTRA_ROLE_KEY = "roleKey";
    public static final String EXTRA_ROLE_LIST_PARAMS = "roleListParmas";
    public static final String EXTRA_LOAD_MORE_LIST_PARAMS = "loadMoreListParmas";

    /**
     * allRoles is the unfiltered source for searches and shownRoles is what RoleAdapter draws, so
     * every change to shownRoles must be followed by notifyDataSetChanged.
     */
    private List<Role.DataBean> allRoles; // 全部陪验人员
    private List<Role.DataBean> shownRoles; //显示的陪验人员

    private RoleAdapter adapter;
    private EditText searchInput;
    private View emptyView;
    private View clearInputView;

    private View searchNormalView;
    private View searchOpenView;
    private View cancelSearchView;

    private ListView listView;
    private boolean isPm;
    public String roleUrl;
    public String loadMoreUrl;
    private String roleParams;
    private String loadMoreParams;
    private PmRole pmRole;
    private TextView loadMoreView;
    /**
     * loadRoles sets this to false before its first request, and nothing here sets it back, so the
     * plain role list is requested at most once per activity instance.
     */
    private boolean canLoad = true;

    /**
     * 发起activity
     *
     * @param activity       宿主activity
     * @param requestType    请求类型，根据请求结果进行重新分发
     * @param isPm           是否是工程经理选择陪验人员页
     * @param roleUrl        接口地址（首次加载）
     * @param loadMoreUrl    接口地址（加载更多数据）
     * @param roleParams     请求参数（首次加载）
     * @param loadMoreParams 请求参数（加载更多数据）
     */
    public static void start(Activity activity, int requestType, boolean isPm, String roleUrl,
                             String loadMoreUrl, String roleParams, String loadMoreParams) {
        // requestType is both the startActivityForResult request code and the event sub-type read
        // back in postSelectEvent. The load-more URL and params are stored only when non-empty, so
        // otherwise readIntentExtras gets null for them.
        Intent intent = new Intent(activity, CommonSelectContactActivity.class);
        intent.putExtra(EXTRA_IS_PM, isPm);
        intent.putExtra("requestType", requestType);
        intent.putExtra(EXTRA_ROLE_LIST_URL, roleUrl);
        if (!StringUtils.isEmpty(loadMoreUrl)) {
            intent.putExtra(EXTRA_LOAD_MORE_ROLE_LIST_URL, loadMoreUrl);
        }
        intent.putExtra(EXTRA_ROLE_LIST_PARAMS, roleParams);
        if (!StringUtils.isEmpty(loadMoreParams)) {
            intent.putExtra(EXTRA_LOAD_MORE_LIST_PARAMS, loadMoreParams);
        }
        activity.startActivityForResult(intent, requestType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        // The order matters. Views must exist before the adapter is attached to listView.
        // Listeners must be registered before setSearchMode(false), so that its text reset hides
        // the clear button. Lists and adapter must exist before loadData, because its callbacks
        // write into them.
        readIntentExtras();
        initViews();
        initAdapter();
        initListeners();
        setSearchMode(false);
        loadData();
    }

    private void readIntentExtras() {
        isPm = getIntent().getBooleanExtra(EXTRA_IS_PM, false);
        roleUrl = getIntent().getStringExtra(EXTRA_ROLE_LIST_URL);
        loadMoreUrl = getIntent().getStringExtra(EXTRA_LOAD_MORE_ROLE_LIST_URL);
        roleParams = getIntent().getStringExtra(EXTRA_ROLE_LIST_PARAMS);
        loadMoreParams = getIntent().getStringExtra(EXTRA_LOAD_MORE_LIST_PARAMS);
    }

    private void loadData() {
        Log.i(TAG, "onCreate: isPm=====> " + isPm);
        // In manager mode the first list comes from the load-more URL and params, and the
        // load-more button later fetches the roleUrl list through loadRoles. Otherwise only the
        // roleUrl list is loaded and the button stays hidden.
        if (isPm) {
            loadPmRoles();
            setLoadMoreVisible(true);
        } else {
            loadRoles();
            setLoadMoreVisible(false);
        }
    }

    private void loadPmRoles() {
        // When isNetConnect reports no connection, no request is made and the lists stay as they
        // are.
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        HttpUtils.postAsync(this, loadMoreUrl, loadMoreParams, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object taskObject) {
                closeLoadDialog();
                pmRole = JsonUtil.fromJson(result, PmRole.class);
                // A null parse, a false success flag or missing data ends the callback silently
                // and leaves the list unchanged.
                if (pmRole == null || !pmRole.isSuccess() || pmRole.getData() == null) {
                    return;
                }
                addPmRoles(pmRole.getData());
            }

            @Override
            public void onError(String result, int errorNo, String strMsg) {
                closeLoadDialog();
                showMessage(result);
            }
        });
    }

    private void addPmRoles(List<PmRole.DataBean> data) {
        // Each manager entry becomes a Role.DataBean. The display name goes into nameText, the
        // project name and id into the project fields, and the serial number into zuser. zuser is
        // later used to drop the current user and to check a tapped row.
        List<Role.DataBean> temp = new ArrayList<>();
        for (PmRole.DataBean pr : data) {
            Role.DataBean rb = new Role.DataBean();
            rb.setNameText(pr.getName());
            rb.setZprojName(pr.getProjectName());
            rb.setZprojNo(pr.getProjectId());
            rb.setZuser(pr.getSerialNumber());
            temp.add(rb);
        }
        // Entries are appended, not replaced, after the current user and any entry with an empty
        // zuser are removed.
        shownRoles.addAll(excludeCurrentUser(temp));
        allRoles.addAll(shownRoles);
        adapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        allRoles = new ArrayList<>();
        shownRoles = new ArrayList<>();
        adapter = new RoleAdapter();
        listView.setAdapter(adapter);
    }

    private void loadRoles() {
        if (!isNetConnect()) {
            return;
        }
        if (!canLoad) {
            return;
        }
        canLoad = false;
        // Hiding the button before the request keeps it from being tapped again; in manager mode
        // this is where the load-more view disappears for good.
        setLoadMoreVisible(false);
        showLoadDialog();
        Log.i(TAG, "url=====>" + roleUrl);
        Log.i(TAG, "parmas===>" + roleParams);
        HttpUtils.postAsync(this, roleUrl, roleParams,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object taskObject) {
                        Log.i(TAG, "onSuccess: =====》 " + result);
                        closeLoadDialog();
                        Role role = JsonUtil.fromJson(result, Role.class);

                        // When data is present but success is false, the data itself is shown as
                        // the message; only a null response or null data gets the fixed text.
                        if (role == null || !role.isSuccess()) {
                            showMessage(role == null || role.getData() == null ? "数据异常" : role.getData().toString());
                            return;
                        }
                        // The previous allRoles is copied out before clearing, then the fresh list
                        // without the current user is combined with it through
                        // ListUtils.mergeUnique. Both lists are rebuilt from the same inputs, so
                        // shownRoles ends up with the same contents as allRoles and any active
                        // search filter is dropped.
                        List<Role.DataBean> temp = new ArrayList<>();
                        temp.addAll(allRoles);
                        allRoles.clear();
                        shownRoles.clear();
                        allRoles.addAll(ListUtils.mergeUnique(excludeCurrentUser(role.getData()), temp));
                        shownRoles.addAll(ListUtils.mergeUnique(excludeCurrentUser(role.getData()), temp));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String result, int errorNo, String strMsg) {
                        Log.i(TAG, "onError: " + strMsg);
                        closeLoadDialog();
                        showMessage(result);
                    }
                });
    }

    private void initViews() {
        cancelSearchView = findView(R.id.cancle_search_tv);
        searchNormalView = findView(R.id.search_status_normal);
        searchOpenView = findView(R.id.search_status_open);
        searchInput = (EditText) findView(R.id.et_search_input);
        clearInputView = findView(R.id.iv_delete);
        emptyView = findView(R.id.entryView);
        listView = (ListView) findView(R.id.listView);
        loadMoreView = (TextView) findView(R.id.tvLoadMore);
        // ListView shows emptyView whenever the adapter count is zero, which covers both a load
        // that has not finished and a search that matched nothing.
        listView.setEmptyView(emptyView);
    }

    private void initListeners() {
        searchNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchMode(true);
            }
        });
        cancelSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving search mode also clears the input, and shownRoles is refilled from
                // allRoles to undo any filtering.
                setSearchMode(false);
                shownRoles.clear();
                shownRoles.addAll(allRoles);
                adapter.notifyDataSetChanged();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only toggles the clear button; filtering waits for the Enter key and does not
                // follow each keystroke.
                if (s == null) {
                    return;
                }
                if (s.length() > 0) {
                    clearInputView.setVisibility(View.VISIBLE);
                } else {
                    clearInputView.setVisibility(View.GONE);
                }
            }
        });
        clearInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key action is not checked, so one press can run this for both the down and
                // the up event; filterRoles gives the same result each time. Returning false lets
                // the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodUtil.hideKeyboard(searchInput, CommonSelectContactActivity.this);
                    filterRoles();
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes shownRoles directly because the adapter is backed by that list
                // and the ListView has no header rows.
                Role.DataBean data = shownRoles.get(position);
                if (data == null || StringUtils.isEmpty(data.getZuser())) {
                    showMessage("数据异常");
                    return;
                }
                Intent intent = new Intent();
                // The choice is delivered twice: as the activity result, with the bean under
                // EXTRA_ROLE_KEY, and as an event bus post. finish follows both.
                intent.putExtra(EXTRA_ROLE_KEY, data);
                setResult(REQUEST_CODE, intent);
                postSelectEvent(data);
                finish();
            }
        });
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoles();
            }
        });
    }

    private void filterRoles() {
        // Case-sensitive substring match on nameText, falling back to name when nameText is empty.
        // An empty key keeps every entry, since contains("") is true, and an entry with no name at
        // all is kept only for an empty key. Example: the key "Li" keeps "Li Wei" but not "li na".
        String key = searchInput.getText().toString();
        shownRoles.clear();
        for (Role.DataBean b : allRoles) {
            String namePy = TextUtils.isEmpty(b.getNameText()) ? b.getName() : b.getNameText();
            if (namePy != null ? namePy.contains(key) : key.isEmpty()) {
                shownRoles.add(b);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void setSearchMode(boolean status) {
        // true swaps the collapsed search bar for the input and raises the keyboard. false
        // reverses that and empties the input, which hides the clear button through the text
        // watcher.
        if (status) {
            searchNormalView.setVisibility(View.GONE);
            searchOpenView.setVisibility(View.VISIBLE);
            InputMethodUtil.showKeyboard(searchInput, this);
            searchInput.requestFocus();
        } else {
            searchNormalView.setVisibility(View.VISIBLE);
            searchOpenView.setVisibility(View.GONE);
            InputMethodUtil.hideKeyboard(searchInput, this);
            searchInput.setText("");
        }
    }

    private void setLoadMoreVisible(boolean status) {
        if (status) {
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the rows of shownRoles and reuses recycled rows through a ViewHolder tag. The label
     * uses the same nameText-then-name fallback as filterRoles, and an empty label shows as blank.
     */
    private class RoleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownRoles.size();
        }

        @Override
        public Object getItem(int position) {
            return shownRoles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so the same person can get a different id after filtering.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CommonSelectContactActivity.this).inflate(R.layout.select_role_list_item_layout, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = StringUtils.isEmpty(shownRoles.get(position).getNameText()) ? shownRoles.get(position).getName() : shownRoles.get(position).getNameText();
            holder.nameView.setText(StringUtils.isEmpty(name) ? "" : name);
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

    /**
     * Returns a new list and leaves the input untouched. Entries with an empty zuser are dropped
     * too, which is why a tapped row normally has a zuser.
     */
    private List<Role.DataBean> excludeCurrentUser(List<Role.DataBean> data) {
        List<Role.DataBean> temp = new ArrayList<>();
        for (Role.DataBean b : data) {
            if (!StringUtils.isEmpty(b.getZuser()) && !UserSession.getUserId().equals(b.getZuser())) {
                temp.add(b);
            }
        }
        return temp;
    }

    private void postSelectEvent(Role.DataBean roleBean) {
        ProgressApplyEvent event = new ProgressApplyEvent();
        event.setRoleBean(roleBean);
        // Without a requestType extra the sub-type is -1; start always supplies one.
        event.setSubEventType(getIntent().getIntExtra("requestType", -1));
        EventBusHelper.postEvent(event);
    }
}
