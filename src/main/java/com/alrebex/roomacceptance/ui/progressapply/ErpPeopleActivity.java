/*
 * Lets the user search for a person by name and pick one to hand back. When Enter is pressed, the
 * project id and rule from the intent are sent with the session's user id and the typed name. The
 * reply comes back through onEventMainThread tagged 21 and fills the list. Tapping a row posts the
 * chosen record on the event bus tagged 17 and closes the screen. Nothing is requested on open, so
 * the empty view shows until the first search.
 */
package com.alrebex.roomacceptance.ui.progressapply;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.ui.progressapply.http.ProgressApplyHttp;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.InputMethodUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ErpPeopleActivity extends BaseActivity {

    private TextView mCancelBtn;
    private View mSearchPanel;
    private View mSearchActionPanel;
    private EditText mSearchEt;

    private ListView mRoleLv;
    private RoleAdapter mRoleAdapter;

    private View mClearBtn;
    /**
     * Read once in onCreate and sent unchanged with every search.
     */
    private String mProjectId;
    private String mErpRule;
    /**
     * Backs item clicks. After each search with a non-null reply it is the same list instance the
     * adapter displays.
     */
    private List<Role.DataBean> mData;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        extraParams();
        initView();
        initListener();
        // Starts in the collapsed search state, which also clears any text in the box.
        setSearchViewVisibility(false);
    }

    private void extraParams() {
        mProjectId = getIntent().getStringExtra("projectId");
        mErpRule = getIntent().getStringExtra("erpRule");
    }

    private void initView() {
        mCancelBtn = (TextView) findView(R.id.cancle_search_tv);
        mSearchPanel = findView(R.id.search_status_normal);
        mSearchActionPanel = findView(R.id.search_status_open);
        mSearchEt = (EditText) findView(R.id.et_search_input);
        mClearBtn = findView(R.id.iv_delete);
        mEmptyView = findView(R.id.entryView);
        mRoleLv = (ListView) findView(R.id.listView);
        mRoleLv.setEmptyView(mEmptyView);
        mRoleAdapter = new RoleAdapter();
        mRoleLv.setAdapter(mRoleAdapter);
        // doSearch sends no paging fields and each reply replaces the whole list, so the load-more
        // footer has nothing to load.
        findView(R.id.tvLoadMore).setVisibility(View.GONE);
        mData = new ArrayList<>();
    }

    private void initListener() {
        mSearchPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSearchViewVisibility(true);
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSearchViewVisibility(false);
                // Only redraws the current rows. Closing search does not bring back earlier
                // results.
                mRoleAdapter.notifyDataSetChanged();
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable == null){
                    return ;
                }
                // The clear icon follows whether the box has text, including when code empties it
                // in setSearchViewVisibility or through the clear button.
                if(editable.length() > 0){
                    mClearBtn.setVisibility(View.VISIBLE);
                }else{
                    mClearBtn.setVisibility(View.GONE);
                }
            }
        });

        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchEt.setText("");
            }
        });
        mSearchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int code, KeyEvent keyEvent) {
                // Hides the keyboard and searches. Returning false leaves the key event
                // unconsumed, so the EditText still handles it normally.
                if (code == KeyEvent.KEYCODE_ENTER) {
                    InputMethodUtil.hideKeyboard(mSearchEt, ErpPeopleActivity.this);
                    try {
                        doSearch();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        mRoleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mData directly. This matches the rendered rows only because
                // onEventMainThread hands the same list to both.
                Role.DataBean data = mData.get(i);
                // A row without a zuser value is not returned. The screen stays open and a message
                // is shown instead.
                if (data != null && !StringUtils.isEmpty(data.getZuser())) {
                    sendEvent(data);
                    finish();
                } else {
                    showMessage("数据异常");
                }
            }
        });
    }

    /**
     * EventBus的数据回调处理
     */
    public void onEventMainThread(ProgressApplyEvent data) {
        // 关闭加载对话框
        closeLoadDialog();
        // 根据返回的结果进行相应的ui操作
        if (data.getEventResult() == (EventResult.FAILED)) {
            ToastUtils.showToast(this, "" + data.getMessage(), Toast.LENGTH_SHORT);
        } else if (data.getSubEventType() == 21) {
            // A null list keeps the previous results on screen. A non-null list, even an empty
            // one, replaces them.
            if (data.getRoleBeans() != null) {
                mData = data.getRoleBeans();
                mRoleAdapter.refreshData(mData);
                mRoleAdapter.notifyDataSetChanged();
            }
        }
    }

    private void doSearch() throws JSONException {
        // The name is trimmed, and an empty name is still sent because nothing here blocks it.
        String nameText = mSearchEt.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();

        JsonUtil.putJson(jsonObject, "userId", UserSession.getUserId(this));
        JsonUtil.putJson(jsonObject, "projectId", mProjectId);
        JsonUtil.putJson(jsonObject, "rule", mErpRule);
        JsonUtil.putJson(jsonObject, "name", nameText);

        showLoadDialog();
        ProgressApplyHttp.INSTANCE.requestErpPeopleList(this, jsonObject, 21);
    }

    /**
     * true swaps to the editing panel, opens the keyboard and focuses the box. false restores the
     * tap-to-search panel, hides the keyboard and empties the box.
     */
    private void setSearchViewVisibility(boolean visibility){
        if(visibility){
            mSearchPanel.setVisibility(View.GONE);
            mSearchActionPanel.setVisibility(View.VISIBLE);
            InputMethodUtil.showKeyboard(mSearchEt, this);
            mSearchEt.requestFocus();
        }else{
            mSearchPanel.setVisibility(View.VISIBLE);
            mSearchActionPanel.setVisibility(View.GONE);
            InputMethodUtil.hideKeyboard(mSearchEt, this);
            mSearchEt.setText("");
        }
    }

    /**
     * Shows one text row per record. refreshData only swaps the list reference without notifying,
     * so callers must call notifyDataSetChanged afterwards, as onEventMainThread does.
     */
    private class RoleAdapter extends BaseAdapter {

        class ViewHolder {
            TextView tv;
        }

        /**
         * Starts as an empty list, not null, so getCount works before the first search.
         */
        private List<Role.DataBean> data = new ArrayList<>();

        public void refreshData(List<Role.DataBean> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ErpPeopleActivity.this).inflate(R.layout.select_role_list_item_layout, parent, false);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Prefers nameText and falls back to name, and the row is blank if both are empty. For
            // example, nameText "" and name "A" shows "A".
            String name = StringUtils.isEmpty(data.get(position).getNameText()) ?
                    data.get(position).getName() : data.get(position).getNameText();
            holder.tv.setText(StringUtils.isEmpty(name) ? "" : name);
            return convertView;
        }
    }

    private void sendEvent(Role.DataBean bean) {
        ProgressApplyEvent progressApplyEvent = new ProgressApplyEvent();
        progressApplyEvent.setRoleBean(bean);
        // Tagged 17, distinct from 21, so this class's own onEventMainThread never treats it as a
        // search reply.
        progressApplyEvent.setSubEventType(17);
        EventBusHelper.postEvent(progressApplyEvent);
    }
}
