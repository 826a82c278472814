/*
 * Shows a list of people fetched over HTTP and returns the one the user picks to the caller as a
 * Role.DataBean. Callers use start(), which launches this screen for a result with requestType as
 * the request code. onCreate reads the extras, binds views, adapter and listeners, then loads
 * either the project-manager list (converted into Role.DataBean) or the role-user list for
 * roleType and projectId. Two lists are shared: allRoles holds the full set and displayedRoles is
 * what the adapter draws, so a search rebuilds displayedRoles from allRoles and cancelling copies
 * allRoles back. A tap puts the chosen bean in the result, may post an EventBus event, and
 * finishes.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.PmRole;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.InputMethodUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends BaseActivity {

    /**
     * Result code passed to setResult when an entry is picked, so the caller can recognise a
     * selection in onActivityResult.
     */
    public static final int RESULT_CODE_ROLE_SELECTED = 203;

    public static final String KEY_ROLE_TYPE = "roleType";
    public static final String KEY_PROJECT_ID = "projectId";
    public static final String KEY_ROLE_LIST_URL = "roleListUrl";
    public static final String KEY_IS_PM = "isPm";
    public static final String KEY_ROLE_KEY = "roleKey";

    private View searchView;
    private View cancelSearchView;
    private View searchStatusNormalView;
    private View searchStatusOpenView;
    private EditText searchInput;
    private View clearInputView;

    private View emptyView;
    private ListView listView;
    private TextView loadMoreView;

    private boolean isPm;
    private String roleType;
    private String projectId;
    private String roleListUrl;
    /**
     * Full set of loaded entries; search results are rebuilt from this list, never from
     * displayedRoles.
     */
    private List<Role.DataBean> allRoles;
    /**
     * Backing list of RoleAdapter; it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<Role.DataBean> displayedRoles;
    private RoleAdapter adapter;
    /**
     * Holds the last parsed project-manager response; its entries are copied into allRoles and
     * displayedRoles.
     */
    private PmRole pmRoleResponse;
    /**
     * Gate for loadRoles: it is cleared on the first call that passes the network check and
     * nothing here sets it back, so the role-user request goes out at most once per instance.
     */
    private boolean canLoadRoles = true;


    /**
     * requestType is used twice: as the startActivityForResult request code and as the
     * "requestType" extra that onRoleSelected reads to decide whether to post an event.
     */
    public static void start(Activity context, final int requestType, final String roleType,
                             final String projectId, boolean isPm, String roleListUrl) {
        Intent intent = new Intent(context, SelectContactActivity.class);
        intent.putExtra("requestType", requestType);
        intent.putExtra(KEY_ROLE_TYPE, roleType);
        intent.putExtra(KEY_PROJECT_ID, projectId);
        intent.putExtra(KEY_IS_PM, isPm);
        intent.putExtra(KEY_ROLE_LIST_URL, roleListUrl);
        context.startActivityForResult(intent, requestType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);

        // Order matters: the extras must be read before loadInitialData branches on isPm, views
        // must be bound before the adapter is attached to listView, and the adapter must exist
        // before any listener or response touches displayedRoles.
        readIntentExtras();
        bindViews();
        initAdapter();
        bindListeners();
        // Starts in the collapsed search state, which also hides the keyboard and empties the
        // input.
        setSearchMode(false);
        loadInitialData();
    }

    private void loadInitialData() {
        Log.i(TAG, "onCreate: isPm=====> " + isPm);
        // In project-manager mode the load-more entry stays visible so the role-user list can be
        // fetched and merged in with a tap; otherwise the role-user list is loaded at once and the
        // entry is hidden.
        if (isPm) {
            loadPmRoles();
            setLoadMoreVisible(true);
        } else {
            loadRoles();
            setLoadMoreVisible(false);
        }
    }


    private void loadPmRoles() {
        // With no connection this returns before the loading dialog is shown, leaving the list
        // empty.
        if (!isNetConnect()) {
            return;
        }

        showLoadDialog();
        HttpUtils.postAsync(this, C.getSelectPmUrl(), ParamsManager.buildProjectParams(this, projectId), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                closeLoadDialog();
                Log.i(TAG, "onSuccess: result=====> " + result);
                pmRoleResponse = JsonUtil.fromJson(result, PmRole.class);
                // On an unsuccessful response nothing is shown beyond closing the dialog.
                if (pmRoleResponse.isSuccess()) {
                    List<PmRole.DataBean> roles = pmRoleResponse.getData();
                    showPmRoles(roles);
                }
            }

            @Override
            public void onError(String errorMsg, int errorCode, String errorDetail) {
                closeLoadDialog();
                showMessage(errorMsg);
            }
        });
    }

    /**
     * Maps each project-manager entry onto a Role.DataBean: name to nameText, project name to
     * zprojName, project id to zprojNo and serial number to zuser, so the zuser check on item
     * click works in both modes. The beans are appended, not swapped in.
     */
    private void showPmRoles(List<PmRole.DataBean> roles) {
        List<Role.DataBean> result = new ArrayList<>();
        for (PmRole.DataBean role: roles) {
            Role.DataBean roleData = new Role.DataBean();
            roleData.setNameText(role.getName());
            roleData.setZprojName(role.getProjectName());
            roleData.setZprojNo(role.getProjectId());
            roleData.setZuser(role.getSerialNumber());
            result.add(roleData);
        }

        displayedRoles.addAll(copyRoles(result));
        // allRoles receives the whole of displayedRoles after the append, so the two lists match
        // when both start empty.
        allRoles.addAll(displayedRoles);
        adapter.notifyDataSetChanged();
    }


    private void initAdapter() {
        allRoles = new ArrayList<>();
        displayedRoles = new ArrayList<>();
        adapter = new RoleAdapter();
        listView.setAdapter(adapter);
    }


    /**
     * Fetches the role users for roleType and projectId and merges them with whatever allRoles
     * already holds, such as project-manager entries.
     */
    private void loadRoles() {
        if (!isNetConnect()) {
            return;
        }
        // canLoadRoles is cleared before the request is sent, so a second tap on load-more returns
        // here even if the first request failed.
        if (!canLoadRoles) {
            return;
        }
        canLoadRoles = false;
        // Hidden before the request so it cannot be tapped again while loading.
        setLoadMoreVisible(false);

        showLoadDialog();
        HttpUtils.postAsync(this, C.getRoleUserListUrl(), ParamsManager.buildRoleParams(this, roleType, projectId), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                Log.i(TAG, "onSuccess: =====》 " + result);
                closeLoadDialog();
                Role role = JsonUtil.fromJson(result, Role.class);
                if (role != null && role.isSuccess()) {
                    // A snapshot of the current entries is needed because allRoles is cleared two
                    // lines below; merging from allRoles itself would merge with an empty list.
                    List<Role.DataBean> originAllRoles = new ArrayList<>();
                    originAllRoles.addAll(allRoles);
                    allRoles.clear();
                    displayedRoles.clear();
                    // Both lists are rebuilt from the same fresh data and snapshot through
                    // ListUtils.mergeUnique, so any search filter is dropped and the full merged
                    // list shows, even if the search box still holds text.
                    allRoles.addAll(ListUtils.mergeUnique(copyRoles(role.getData()), originAllRoles));
                    displayedRoles.addAll(ListUtils.mergeUnique(copyRoles(role.getData()), originAllRoles));
                    adapter.notifyDataSetChanged();
                } else {
                    // Covers both a body that did not parse (null) and a response whose success
                    // flag is false.
                    showMessage("数据异常");
                }
            }

            @Override
            public void onError(String errorMsg, int errorCode, String errorDetail) {
                Log.i(TAG, "onError: " + errorDetail);
                closeLoadDialog();
                showMessage(errorMsg);
            }
        });
    }


    /**
     * Draws one row per entry in displayedRoles, showing only nameText; item ids are the row
     * positions.
     */
    private class RoleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return displayedRoles.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedRoles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles rows: a row is inflated only when no convertView is offered, and the
            // ViewHolder stored as its tag saves a findViewById call on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectContactActivity.this)
                        .inflate(R.layout.select_role_list_item_layout, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Role.DataBean role = displayedRoles.get(position);
            holder.nameView.setText(role.getNameText());

            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

    /**
     * Missing extras leave the strings null and isPm false, which selects the role-user branch.
     */
    private void readIntentExtras() {
        roleType = getIntent().getStringExtra(KEY_ROLE_TYPE);
        projectId = getIntent().getStringExtra(KEY_PROJECT_ID);
        roleListUrl = getIntent().getStringExtra(KEY_ROLE_LIST_URL);
        isPm = getIntent().getBooleanExtra(KEY_IS_PM, false);
    }


    private void bindViews() {
        searchView = findView(R.id.search_tv);
        cancelSearchView = findView(R.id.cancle_search_tv);
        searchStatusNormalView = findView(R.id.search_status_normal);
        searchStatusOpenView = findView(R.id.search_status_open);
        searchInput = (EditText) findView(R.id.et_search_input);
        clearInputView = findView(R.id.iv_delete);
        emptyView = findView(R.id.entryView);

        listView = (ListView) findView(R.id.listView);
        loadMoreView = (TextView) findView(R.id.tvLoadMore);
        // ListView switches to emptyView whenever the adapter reports zero items, for example
        // before any response arrives.
        listView.setEmptyView(emptyView);
    }


    private void bindListeners() {
        searchStatusNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchMode(true);
            }
        });

        cancelSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving search mode clears the input, then the full list is restored by copying
                // allRoles back into displayedRoles.
                setSearchMode(false);
                displayedRoles.clear();
                displayedRoles.addAll(allRoles);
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

            // Only toggles the clear button: visible when the input has text, gone when it is
            // empty, as after setText("") from the clear button or setSearchMode(false). Filtering
            // happens on the Enter key, not while typing.
            @Override
            public void afterTextChanged(Editable s) {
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

        searchInput.setOnKeyListener(new ListView.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // There is no action check, so filterRoles runs for both key-down and key-up of
                // one Enter press; this is harmless because each run rebuilds displayedRoles from
                // allRoles with the same query.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 搜索功能
                    InputMethodUtil.hideKeyboard(searchInput, SelectContactActivity.this);
                    filterRoles();
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Role.DataBean role = displayedRoles.get(position);
                // Rejects entries without zuser; in project-manager mode zuser carries the serial
                // number set in showPmRoles.
                if (role == null || StringUtils.isEmpty(role.getZuser())) {
                    showMessage("数据异常");
                    return;
                }
                Intent data = new Intent();
                data.putExtra(KEY_ROLE_KEY, role);
                // The result must be set before finish() so the caller's onActivityResult receives
                // the bean under KEY_ROLE_KEY; putting the bean in an extra requires Role.DataBean
                // to be Serializable or Parcelable.
                SelectContactActivity.this.setResult(RESULT_CODE_ROLE_SELECTED, data);
                // 这里EventBus发送通知
                onRoleSelected(role);
                finish();
            }
        });

        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the canLoadRoles gate, so only the first tap that finds a
                // connection sends a request.
                loadRoles();
            }
        });
    }


    /**
     * Case-sensitive substring match on nameText over allRoles: the query "Li" keeps "Lily" but
     * not "lily". An empty query keeps every entry, because contains("") is true.
     */
    private void filterRoles() {
        String query = searchInput.getText().toString();
        displayedRoles.clear();
        for (Role.DataBean role : allRoles) {
            if (role.getNameText().contains(query)) {
                displayedRoles.add(role);
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Toggles between the collapsed bar and the open search bar; closing also empties the input,
     * which hides the clear button through the text watcher.
     */
    private void setSearchMode(boolean search) {
        if (search) {
            searchStatusNormalView.setVisibility(View.GONE);
            searchStatusOpenView.setVisibility(View.VISIBLE);
            InputMethodUtil.showKeyboard(searchInput, this);
            searchInput.requestFocus();
        } else {
            searchStatusNormalView.setVisibility(View.VISIBLE);
            searchStatusOpenView.setVisibility(View.GONE);
            InputMethodUtil.hideKeyboard(searchInput, this);
            searchInput.setText("");
        }
    }


    private void setLoadMoreVisible(boolean visible) {
        if (visible) {
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a new list holding the same bean references, so later clear() calls on allRoles or
     * displayedRoles leave the source list intact; the beans themselves are shared.
     */
    private List<Role.DataBean> copyRoles(List<Role.DataBean> from) {
        List<Role.DataBean> copy = new ArrayList<>();
        for (Role.DataBean bean : from) {
            copy.add(bean);
        }
        return copy;
    }

    // requestType 为 12 时通过 EventBus 发送所选人员
    private void onRoleSelected(Role.DataBean roleBean) {
        // Defaults to -1 when the extra is missing, which falls to the default branch and posts
        // nothing.
        int requestType = getIntent().getIntExtra("requestType", -1);
        ProgressApplyEvent event = null;
        switch (requestType) {
            case 12:
                event = new ProgressApplyEvent();
                event.setRoleBean(roleBean);
                event.setSubEventType(requestType);
                break;
            default:
                return;
        }
        // Only the requestType 12 branch reaches this line, so event is set here.
        EventBusHelper.postEvent(event);
    }
}
