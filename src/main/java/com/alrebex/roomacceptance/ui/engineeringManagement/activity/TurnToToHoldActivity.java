/*
 * Shows the people a record can be transferred to ("转办"), lets the user pick one and enter a
 * reason, then posts the transfer and closes. onCreate must run readIntent before initAdapter,
 * because readIntent creates the roleList that the adapter constructor reads. Recipients come
 * either from roleUserListUrl, or, when isPm is set, from the PM list first, with a "load more"
 * view that then merges in the role list. The activity and RoleListAdapter share roleList and
 * selectedPosition. Submitting reads the entry at selectedPosition, and on success the activity
 * sets its result, posts EventBus messages and finishes after a delay.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserManager;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.PmRole;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.model.TaskFlowMsg;
import com.alrebex.roomacceptance.network.HttpCallback;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_One_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_two_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.http.HttpHelper;
import com.alrebex.roomacceptance.wiget.ContainsEmojiEditText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers start this through startForResult. The screen returns RESULT_CODE_SUCCESS only after the
 * transfer request succeeds. startForResult takes its own request code, so REQUEST_CODE is just a
 * public constant for callers.
 */
public class TurnToToHoldActivity extends BaseActivity {
    public static final int REQUEST_CODE = 200;
    public static final int RESULT_CODE_SUCCESS = 201;
    public static final String EXTRA_PROJECT_ID = "projectId";
    public static final String EXTRA_ROLE_USER_LIST_URL = "roleUserListUrl";
    public static final String EXTRA_ROLE_TYPE = "roleType";
    public static final String EXTRA_TURN_OTHER_URL = "turnOtherUrl";
    public static final String EXTRA_APPROVE_SEQUENCE = "approveSequence";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_IS_PM = "isPm";
    private ListView listView;
    private ContainsEmojiEditText suggestEditText;
    private Button submitButton;
    private RoleListAdapter adapter;
    /**
     * Recipients shown in the list. readIntent creates it empty, the adapter's setRoles replaces
     * it, and the submit handler indexes it by selectedPosition.
     */
    private List<Role.DataBean> roleList;
    private static final String TAG = "TurnToToHoldActivity";
    /**
     * projectId
     */
    private String projectId;
    /**
     * roleUserListUrl
     */
    private String roleUserListUrl;
    /**
     * roleType
     */
    private String roleType;
    /**
     * turnOtherUrl
     */
    private String turnOtherUrl;
    /**
     * approveSequence
     */
    private String approveSequence;
    /**
     * id
     */
    private String recordId;

    private LayoutInflater inflater;

    private boolean isPm;
    /**
     * Last parsed PM response. It is only used inside loadPmRoles' success callback.
     */
    private PmRole pmRole;
    private View loadMoreView;
    private View emptyView;

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    /**
     * 选中的是哪一个人
     */
    private int selectedPosition = 0;
    /**
     * Posted one second after a successful transfer. Unless the activity is already finishing, it
     * raises the shouldFinishOnResume flags on Gcqz_One_Activity and Gcqz_two_Activity before
     * finishing.
     */
    private Runnable finishWithSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                Gcqz_One_Activity.shouldFinishOnResume = true;
                Gcqz_two_Activity.shouldFinishOnResume = true;
            }
            finish();
        }
    };
    /**
     * Posted when the recipient response cannot be used. The isFinishing check keeps it from
     * calling finish on an activity that is already closing.
     */
    private Runnable finishOnFailRunnable = new Runnable() {
        @Override
        public void run() {
            // 判断Activity状态
            if (!isFinishing()) {
                finish();
            }
        }
    };
    /**
     * Created with the activity on the main thread, so every delayed runnable posted here runs on
     * the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Pulls every extra written by startForResult. isPm defaults to false when the extra is
     * absent.
     */
    private void readIntent() {
        roleList = new ArrayList<>();
        Intent intent = getIntent();
        projectId = intent.getStringExtra(EXTRA_PROJECT_ID);
        roleUserListUrl = intent.getStringExtra(EXTRA_ROLE_USER_LIST_URL);
        turnOtherUrl = intent.getStringExtra(EXTRA_TURN_OTHER_URL);
        approveSequence = intent.getStringExtra(EXTRA_APPROVE_SEQUENCE);
        recordId = intent.getStringExtra(EXTRA_ID);
        roleType = intent.getStringExtra(EXTRA_ROLE_TYPE);
        isPm = intent.getBooleanExtra(EXTRA_IS_PM, false);
        // Only roleType and projectId are checked here. onCreate still goes on to load data, and
        // the finish only happens two seconds later. approveSequence and recordId are checked
        // later, at submit time.
        if (StringUtil.isEmpty(roleType) || StringUtil.isEmpty(projectId)) {
            showMessage("参数错误");
            handler.postDelayed(finishRunnable, 2000);
        }
    }

    /**
     * Order matters: the views must exist before initAdapter attaches to listView, and readIntent
     * must create roleList before the adapter constructor reads its size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_to_to_hold);
        initViews();
        readIntent();
        initAdapter();
        bindListeners();
        loadData();
    }

    /**
     * In PM mode only the PM list loads at first, and the load-more view stays visible so the user
     * can pull in the role list. Otherwise the role list loads at once and load-more is hidden.
     */
    private void loadData() {
        if (isPm) {
            loadPmRoles();
            setLoadMoreVisible(true);
        } else {
            loadRoleList();
            setLoadMoreVisible(false);
        }
    }

    private void initViews() {
        submitButton = (Button) findView(R.id.btn_submit);
        listView = (ListView) findView(R.id.listview);
        suggestEditText = (ContainsEmojiEditText) findView(R.id.et_suggest);
        loadMoreView = findView(R.id.tvLoadMore);
        emptyView = findView(R.id.entryView);
        // The list shows emptyView whenever the adapter reports zero recipients, including before
        // the first response arrives.
        listView.setEmptyView(emptyView);
    }

    private void initAdapter() {
        inflater = LayoutInflater.from(this);
        adapter = new RoleListAdapter();
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the adapter's checked row and the activity's selected index together, so
                // the submit handler sends the person the user sees checked.
                adapter.setSelected(position);
                selectedPosition = position;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: network, a null list, an empty list, a blank reason,
                // then the approveSequence and recordId extras. Any failure shows a message and
                // sends nothing.
                if (!isNetConnect()) { // 网络不可用
                    return;
                }
                if (roleList == null) {
                    showMessage("接收人列表请求失败");
                    return;
                }
                if (roleList.isEmpty()) {
                    showMessage("接受人列表为空");
                    return;
                }
                if (suggestEditText.getText().toString().isEmpty()) {
                    showMessage("转办原因不能为空");
                    return;
                }
                if (StringUtil.isEmpty(approveSequence) || StringUtil.isEmpty(recordId)) {
                    showMessage("参数错误");
                    return;
                }
                // The request carries the selected entry's zuser as the recipient id and its
                // nameText as the display name, together with the typed reason.
                String params = ParamsManager.buildTurnUserParams(TurnToToHoldActivity.this, approveSequence, recordId, roleList.get(selectedPosition).getZuser(), roleList.get(selectedPosition).getNameText(), suggestEditText.getText().toString());
                Log.i(TAG, "onClick: url====> " + turnOtherUrl);
                Log.i(TAG, "onClick: parmas====> " + params);
                showLoadDialog();
                HttpHelper.postAsync(TurnToToHoldActivity.this, turnOtherUrl, params, new HttpCallback.ResponseListener() {
                    @Override
                    public void onSuccess(String json, Object result) {
                        // The result is set before the delayed finish, so the calling activity
                        // receives RESULT_CODE_SUCCESS.
                        setResult(RESULT_CODE_SUCCESS);
                        closeLoadDialog();
                        showMessage("转办成功");
                        // The one-second delay leaves the success message on screen before the
                        // activity closes. Both EventBus posts go out immediately, not after the
                        // delay.
                        handler.postDelayed(finishWithSuccessRunnable, 1000);
                        EventBus.getDefault().post(new TaskFlowMsg(true));
                        EventBus.getDefault().post(new BadgeStatus(true));
                    }

                    @Override
                    public void onError(String message, int requestCode, String json) {
                        Log.i(TAG, "onError: " + message + ", errorCode ====> " + requestCode + ", result====> " + json);
                        closeLoadDialog();
                        showMessage(message);
                    }
                });
            }
        });
        suggestEditText.setInputStatusListener(new ContainsEmojiEditText.InputStatusListener() {
            @Override
            public void onEmojiBlocked() {
                showMessage("不支持emoji表情输入");
            }
        });
        // Only visible in PM mode. It fetches the role list and merges it with the PM entries
        // already shown.
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoleList();
            }
        });
    }

    /**
     * Fetches recipients for roleType in projectId from roleUserListUrl. The load-more view is
     * hidden before the request, so it cannot be tapped again while loading.
     */
    private void loadRoleList() {
        if (!isNetConnect()) { // 网络不可用
            return;
        }
        setLoadMoreVisible(false);
        showLoadDialog();
        // 获取接受人列表
        HttpHelper.postAsync(TurnToToHoldActivity.this, roleUserListUrl, ParamsManager.buildRoleParams(this, roleType, projectId), new HttpCallback.ResponseListener() {
            @Override
            public void onSuccess(String json, Object result) {
                Role role = JsonUtil.fromJson(json, Role.class);
                // A null body, a failed flag or missing data all count as failure. The activity
                // shows a message and closes one second later.
                if (role == null || !role.isSuccess() || role.getData() == null) {
                    showMessage(role == null || role.getData() == null ? "数据异常" : role.getData().toString());
                    handler.postDelayed(finishOnFailRunnable, 1000);
                    return;
                }
                // The current entries (for example the PM entries) are copied aside and roleList
                // is refilled with ListUtil.mergeUnique of the new data and that copy. roleList is
                // refilled in place because the adapter reads the same list.
                List<Role.DataBean> temp = new ArrayList<>();
                temp.addAll(roleList);
                roleList.clear();
                roleList.addAll(ListUtil.mergeUnique(role.getData(), temp));
                // Filtering runs again after the merge, because the server data may contain the
                // logged-in user.
                removeCurrentUser();
                adapter.setRoles(roleList);
                closeLoadDialog();
            }

            @Override
            public void onError(String message, int requestCode, String json) {
                Log.i(TAG, "onError: " + json);
                closeLoadDialog();
                showMessage(message);
            }
        });
    }

    /**
     * Fetches the project's PM list from C.getSelectPmUrl for projectId.
     */
    private void loadPmRoles() {
        if (!isNetConnect()) { // 网络不可用
            return;
        }
        showLoadDialog();
        HttpHelper.postAsync(this, C.getSelectPmUrl(), ParamsManager.buildProjectParams(this, projectId), new HttpCallback.ResponseListener() {
            @Override
            public void onSuccess(String json, Object result) {
                closeLoadDialog();
                Log.i(TAG, "onSuccess: result=====> " + json);
                pmRole = JsonUtil.fromJson(json, PmRole.class);
                // An unusable PM response returns without a message, leaving the list empty with
                // load-more still available.
                if (pmRole == null || !pmRole.isSuccess() || pmRole.getData() == null) {
                    return;
                }
                addPmRoles(pmRole.getData());
            }

            @Override
            public void onError(String message, int requestCode, String json) {
                closeLoadDialog();
                showMessage(message);
            }
        });
    }

    /**
     * Maps each PM record to a Role.DataBean: name becomes nameText, projectName becomes
     * zprojName, projectId becomes zprojNo, and serialNumber becomes zuser, the id sent when
     * transferring.
     */
    private void addPmRoles(List<PmRole.DataBean> data) {
        for (PmRole.DataBean datum : data) {
            Role.DataBean dataBean = new Role.DataBean();
            dataBean.setNameText(datum.getName());
            dataBean.setZprojName(datum.getProjectName());
            dataBean.setZprojNo(datum.getProjectId());
            dataBean.setZuser(datum.getSerialNumber());
            roleList.add(dataBean);
        }
        removeCurrentUser();
        adapter.setRoles(roleList);
    }

    /**
     * 移除当前登录人
     */
    private void removeCurrentUser() {
        List<Role.DataBean> userList = new ArrayList<>();
        for (Role.DataBean dataBean : roleList) {
            if (StringUtil.isEmpty(dataBean.getZuser()) || UserManager.getUserId().equals(dataBean.getZuser())) {
                continue;
            }
            userList.add(dataBean);
        }
        roleList.clear();
        roleList.addAll(userList);
    }

    /**
     * Removes the pending success and failure finishes so neither runs after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (finishWithSuccessRunnable != null) {
            handler.removeCallbacks(finishWithSuccessRunnable);
        }
        if (finishOnFailRunnable != null) {
            handler.removeCallbacks(finishOnFailRunnable);
        }
        handler = null;
        super.onDestroy();
    }

    /**
     * 从Activity跳转过来
     *
     * @param activity
     * @param requestCode
     * @param approveSequence
     * @param id
     * @param projectId
     * @param turnOtherUrl
     * @param roleType
     * @param roleUserListUrl
     */
    public static void startForResult(Activity activity, int requestCode, String approveSequence, String id, String projectId, String turnOtherUrl, String roleType, String roleUserListUrl, boolean isPm) {
        // Logs every argument, then packs each one under the EXTRA_* key that readIntent reads
        // back.
        Log.i(TAG, "startActivityForResultFormTheActivity: approveSeepuence====> " + approveSequence);
        Log.i(TAG, "startActivityForResultFormTheActivity: projectId====> " + projectId);
        Log.i(TAG, "startActivityForResultFormTheActivity: id====> " + id);
        Log.i(TAG, "startActivityForResultFormTheActivity: turnOtherUrl====> " + turnOtherUrl);
        Log.i(TAG, "startActivityForResultFormTheActivity: roleType====> " + roleType);
        Log.i(TAG, "startActivityForResultFormTheActivity: roleUserListUrl====> " + roleUserListUrl);
        Log.i(TAG, "startActivityForResultFormTheActivity: isPm====> " + isPm);
        Intent intent = new Intent(activity, TurnToToHoldActivity.class);
        intent.putExtra(EXTRA_APPROVE_SEQUENCE, approveSequence);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        intent.putExtra(EXTRA_TURN_OTHER_URL, turnOtherUrl);
        intent.putExtra(EXTRA_ROLE_TYPE, roleType);
        intent.putExtra(EXTRA_ROLE_USER_LIST_URL, roleUserListUrl);
        intent.putExtra(EXTRA_IS_PM, isPm);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden view takes no space in the layout.
     */
    private void setLoadMoreVisible(boolean isVisible) {
        if (isVisible) {
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Single-choice list backed by the activity's roleList. checkedStates holds one flag per
     * recipient, and exactly one flag is true when the list is not empty.
     */
    class RoleListAdapter extends BaseAdapter {
        private List<Boolean> checkedStates = new ArrayList<>();

        /**
         * At construction roleList is still empty, so checkedStates normally starts empty. If
         * entries already exist, the first one is pre-checked.
         */
        public RoleListAdapter() {
            int size = roleList.size();
            for (int i = 0; i < size; i++) {
                checkedStates.add(false);
            }
            if (!checkedStates.isEmpty()) {
                checkedStates.set(0, true);
            }
        }

        /**
         * Every reload resets the check and selectedPosition to the first entry.
         */
        public void setRoles(List<Role.DataBean> roleList) {
            // Callers pass the activity's own list, so this assignment usually keeps the same list
            // object. checkedStates is rebuilt to match its size.
            TurnToToHoldActivity.this.roleList = roleList;
            checkedStates.clear();
            int size = TurnToToHoldActivity.this.roleList.size();
            for (int i = 0; i < size; i++) {
                checkedStates.add(false);
            }
            if (!checkedStates.isEmpty()) {
                checkedStates.set(0, true);
            }
            selectedPosition = 0;
            notifyDataSetChanged();
        }

        /**
         * Clears all flags and checks only position. The position must be smaller than
         * checkedStates.size(), which holds after setRoles.
         */
        public void setSelected(int position) {
            for (int i = 0; i < checkedStates.size(); i++) {
                checkedStates.set(i, false);
            }
            checkedStates.set(position, true);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return roleList.size();
        }

        @Override
        public Object getItem(int position) {
            return roleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The row layout is inflated once per recycled view. The ViewHolder stored in the
                // tag avoids repeated findViewById calls on reuse.
                convertView = LayoutInflater.from(TurnToToHoldActivity.this).inflate(R.layout.turn_to_to_hold_item_layout, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(roleList.get(position).getNameText());
            // Before any setRoles call checkedStates can be empty, so the checkbox is left as it
            // is rather than indexed.
            if (!checkedStates.isEmpty()) {
                boolean checked = checkedStates.get(position);
                holder.checkBox.setChecked(checked);
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            CheckBox checkBox;
        }
    }
}
