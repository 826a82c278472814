/*
 * Shows one finished user-permission approval read-only and lets the user open a timeline of its
 * approval steps. The procedure and the approval record come in as intent extras. The screen is
 * then filled from the record and from local contract and building rows, and the step list is
 * fetched from the server at the same time. The procedure type picks the panel: a key-user field,
 * a manager panel with new and renewed contract permits, or the default staff view. The step list
 * is stored when it arrives, and the details button builds a dialog from it on first use and
 * reuses that dialog after that.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.TimelineAdapter;
import com.alrebex.roomacceptance.adapter.base.FilterableListAdapter;
import com.alrebex.roomacceptance.adapter.base.ItemHolder;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.EtYbHtMgr;
import com.alrebex.roomacceptance.mgr.EtYbLdMgr;
import com.alrebex.roomacceptance.model.ApproveStatus;
import com.alrebex.roomacceptance.model.EtYbHt;
import com.alrebex.roomacceptance.model.EtYbLd;
import com.alrebex.roomacceptance.model.ImportantEvents;
import com.alrebex.roomacceptance.model.LCPermissionApproved;
import com.alrebex.roomacceptance.model.ProcedureModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ScreenUtils2;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.Title;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户权限审批
 */
public class UserPermissionApprovedActivity extends BaseActivity implements
        View.OnClickListener {
    private Title title;
    private TextView nameView;
    private TextView mobileView;
    private TextView roleView;
    private TextView applyDateView;
    private LinearLayout xmjlViewLayout;
    private TextView xmjlNameView;
    private TextView approveStatusView;
    private TextView xmjlMobileView;
    private TextView xmjlRoleView;
    private TextView xmjlApplyDateView;
    private TextView beforeAdjustView;
    private TextView afterAdjustView;
    private LinearLayout keyUserLayout;
    private TextView keyUserSpinner;
    private LinearLayout xmjlPermitLayout;
    private LinearLayout sgryViewLayout;
    /**
     * Both adapters are bound to the addGroups and renewalGroups lists below, so they only show
     * rows added to those lists plus a notifyDataSetChanged call.
     */
    PermitAdapter addAdapter;
    PermitAdapter renewalAdapter;
    private ListViewChild addPermitList;
    private ListViewChild renewalPermitList;
    List<PermitGroup> addGroups = new ArrayList<>();
    List<PermitGroup> renewalGroups = new ArrayList<>();
    private TextView resultView;


    private TextView detailButton;
    private ProcedureModel.Type procedureType;
    private ProcedureModel procedure;
    private LCPermissionApproved permissionData;
    /**
     * Stays null until the async status request succeeds and parses; showStatusDialog does nothing
     * while it is null.
     */
    private List<ApproveStatus> approveStatuses;
    /**
     * Built once on the first successful open and then reused, so statuses that arrive later do
     * not change a dialog that already exists.
     */
    private CustomDialog statusDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape is forced only when the flag is off; otherwise the default orientation is
        // kept.
        if (!AppConstants.FLAG_ENABLED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.activity_user_permission_approved);

        // Both extras must be present. The procedure is read here, and the record is read next;
        // requestStatus, initViews and bindData all use them, so these reads must come before
        // those calls.
        procedure = (ProcedureModel) getIntent().getSerializableExtra("params");
        procedureType = procedure.getType();
        //  "data" 权限审批信息
        permissionData = (LCPermissionApproved) getIntent().getSerializableExtra("data");

        // The request is asynchronous, so the screen is filled without waiting for it. The only
        // effect of the result is on what the details button can show.
        loadData();
        initViews();
        bindData();
    }

    private void loadData() {
        requestStatus();
    }

    /**
     * Must run before bindData, because bindData writes into the views looked up here.
     */
    private void initViews() {
        title = (Title) findViewById(android.support.v4.R.id.title);
        title.setTitle(R.string.user_permission_approve_title);
        title.setIvSyncVisibility(View.GONE);
        title.setIvUploadVisibility(View.GONE);
        title.setIvMenuVisibility(View.GONE);

        approveStatusView = (TextView) findViewById(R.id.tv_approve_status);
        nameView = (TextView) findViewById(R.id.name_view);
        mobileView = (TextView) findViewById(R.id.mobile_view);
        roleView = (TextView) findViewById(R.id.role_view);
        applyDateView = (TextView) findViewById(R.id.apply_date_view);
        detailButton = (TextView) findViewById(R.id.btn_detail);
        detailButton.setOnClickListener(this);
        resultView = (TextView) findViewById(R.id.tv_result);

        xmjlPermitLayout = (LinearLayout) findViewById(R.id.ll_permit_xmjl);

        xmjlViewLayout = (LinearLayout) findViewById(R.id.ll_view_xmjl);
        xmjlNameView = (TextView) findViewById(R.id.xmjl_name_view);
        xmjlMobileView = (TextView) findViewById(R.id.xmjl_mobile_view);
        xmjlRoleView = (TextView) findViewById(R.id.xmjl_role_view);
        xmjlApplyDateView = (TextView) findViewById(R.id.xmjl_apply_date_view);
        sgryViewLayout = (LinearLayout) findViewById(R.id.ll_view_sgry);

        addPermitList = (ListViewChild) findViewById(R.id.lv_account_manage_permit_add);
        renewalPermitList = (ListViewChild) findViewById(R.id.lv_account_manage_permit_renewal);
        addAdapter = new PermitAdapter(mContext, addGroups, R.layout.item_user_permission_approve_xmjl);
        renewalAdapter = new PermitAdapter(mContext, renewalGroups, R.layout.item_user_permission_approve_xmjl);
        addPermitList.setAdapter(addAdapter);
        renewalPermitList.setAdapter(renewalAdapter);

        beforeAdjustView = (TextView) findViewById(R.id.before_adjust_permission_view);
        afterAdjustView = (TextView) findViewById(R.id.after_adjust_permission_view);
        keyUserLayout = (LinearLayout) findViewById(R.id.ll_key_user);
        keyUserSpinner = (TextView) findViewById(R.id.key_user_spinner);
        keyUserSpinner.setHint("无");

        // Default layout is the staff view. The type checks below only change visibility for the
        // key-user and manager procedure types.
        xmjlPermitLayout.setVisibility(View.GONE);
        xmjlViewLayout.setVisibility(View.GONE);
        sgryViewLayout.setVisibility(View.VISIBLE);

        if (procedure.getType() == ProcedureModel.Type.PERMISSION_KEY_USER) {
            keyUserLayout.setVisibility(View.VISIBLE);
        } else if (procedure.getType() == ProcedureModel.Type.PERMISSION_MANAGER) {
            xmjlPermitLayout.setVisibility(View.VISIBLE);

            xmjlViewLayout.setVisibility(View.VISIBLE);
            sgryViewLayout.setVisibility(View.GONE);

            EtYbLdMgr ldMgr = new EtYbLdMgr(mContext);
            EtYbHtMgr contractMgr = new EtYbHtMgr(mContext);
            ArrayList<EtYbHt> addContracts = new ArrayList<>();
            ArrayList<EtYbHt> renewalContracts = new ArrayList<>();
            // Contracts are matched on the procedure's mobile, type "1" and the record's zitem;
            // zqxsqlx "1" selects the added permits here and "2" the renewed ones on the next
            // line.
            addContracts.addAll(contractMgr.findListByKeyValues("zmobileno", procedure.getMobile(), "type", "1", "zqxsqlx", "1", "zitem", permissionData.getZitem()));
            renewalContracts.addAll(contractMgr.findListByKeyValues("zmobileno", procedure.getMobile(), "type", "1", "zqxsqlx", "2", "zitem", permissionData.getZitem()));

            // 每个合同下挂上其对应的栋
            for (EtYbHt contract : addContracts) {
                PermitGroup group = new PermitGroup();
                group.contract = contract;
                // The buildings for a contract are found through its zhxm, with type "2" and the
                // same zitem. getMansions creates the list, so convert can later read mansions
                // directly.
                group.getMansions().addAll(ldMgr.findListByKeyValues("zhxm", contract.getZhxm(), "type", "2", "zitem", permissionData.getZitem()));
                addGroups.add(group);
            }

            // The section heading is hidden when no contract matched, so an empty list has no
            // title above it.
            if (addGroups.size() < 1) {
                findViewById(R.id.tv_account_manage_permit_add).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_account_manage_permit_add).setVisibility(View.VISIBLE);
            }
            // The adapters were attached before the groups were filled, so they must be told the
            // data changed or the lists would stay empty.
            addAdapter.notifyDataSetChanged();

            for (EtYbHt contract : renewalContracts) {
                PermitGroup group = new PermitGroup();
                group.contract = contract;
                group.getMansions().addAll(ldMgr.findListByKeyValues("zhxm", contract.getZhxm(), "type", "2", "zitem", permissionData.getZitem()));
                renewalGroups.add(group);
            }

            if (renewalGroups.size() < 1) {
                findViewById(R.id.tv_account_manage_permit_renewal).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_account_manage_permit_renewal).setVisibility(View.VISIBLE);
            }
            renewalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the staff and manager field sets with the same record values, since only one of them
     * is visible. It then builds the before and after permission texts and the result labels.
     */
    private void bindData() {
        nameView.setText(permissionData.getZnameSgry());
        mobileView.setText(permissionData.getZmobileno());
        roleView.setText(permissionData.getRoleName());
        // The manager panel repeats the applicant fields, so it reads the same record getters as
        // the staff view above.
        xmjlNameView.setText(permissionData.getZnameSgry());
        xmjlMobileView.setText(permissionData.getZmobileno());
        xmjlRoleView.setText(permissionData.getRoleName());

        EtYbLdMgr mgr = new EtYbLdMgr(mContext);
        ArrayList<EtYbLd> beforeList = new ArrayList<>();

        ArrayList<EtYbLd> startList = new ArrayList<>();
        // Rows with zqxbgqh "Q" describe the permission before the change, and rows with "H" on
        // the next query describe it after. Both are also filtered by mobile, type "1", zitem and
        // zitemFlow.
        beforeList.addAll(mgr.findListByKeyValues(
                "zmobileno",
                procedure.getMobile(),
                "type", "1",
                "zqxbgqh", "Q", "zitem", permissionData.getZitem(),
                "zitemFlow", permissionData.getZitemFlow()));
        startList.addAll(mgr.findListByKeyValues(
                "zmobileno",
                procedure.getMobile(),
                "type", "1",
                "zqxbgqh", "H", "zitem", permissionData.getZitem(),
                "zitemFlow", permissionData.getZitemFlow()));

        String before = permissionData.getZbgqqx();

        // Text is built from local rows only when the permission field is empty and at least one
        // row exists. A non-empty field is shown as is, and an empty field with no rows shows 无.
        if (TextUtils.isEmpty(before) && beforeList.size() > 0) {
            before = "";
            // 按分期分组：项目-分期-栋,栋...
            Map<String, ArrayList<EtYbLd>> map = new HashMap<>();
            for (EtYbLd mansion : beforeList) {
                if (map.containsKey(mansion.getZinstalNo())) {
                    map.get(mansion.getZinstalNo()).add(mansion);
                } else {
                    ArrayList<EtYbLd> list = new ArrayList<>();
                    list.add(mansion);
                    map.put(mansion.getZinstalNo(), list);
                }
            }

            // HashMap iteration order is not defined, so the order of installment lines can differ
            // from the query order. Inside a line, buildings keep their query order.
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                // A newline is added only between groups. Example: rows P/I1/B1, P/I1/B2 and
                // P/I2/B5 give the lines "P-I1-B1,B2" and "P-I2-B5".
                if (!TextUtils.isEmpty(before)) {
                    before += "\n";
                }

                Map.Entry<String, ArrayList<EtYbLd>> entry = (Map.Entry<String, ArrayList<EtYbLd>>) iterator.next();
                ArrayList<EtYbLd> list = entry.getValue();

                for (int index = 0; index < list.size(); index++) {
                    EtYbLd mansion = list.get(index);
                    if (index == 0) {
                        // Project and installment names come only from the first row of each
                        // group; the rows after it add only their building name.
                        before += mansion.getZprojName() + "-" + mansion.getZinstalName() + "-" + mansion.getZmansionName();
                    } else {
                        before += "," + mansion.getZmansionName();
                    }
                }
            }
        } else if (TextUtils.isEmpty(before)) {
            before = "无";
        }

        String start = permissionData.getZbghqx();
        // Same rule as the before text: an empty field with matching "H" rows is built from those
        // rows, an empty field with no rows shows 无, and a non-empty field is shown unchanged.
        if (TextUtils.isEmpty(start) && startList.size() > 0) {
            start = "";
            Map<String, ArrayList<EtYbLd>> map = new HashMap<>();
            for (EtYbLd mansion : startList) {
                if (map.containsKey(mansion.getZinstalNo())) {
                    map.get(mansion.getZinstalNo()).add(mansion);
                } else {
                    ArrayList<EtYbLd> list = new ArrayList<>();
                    list.add(mansion);
                    map.put(mansion.getZinstalNo(), list);
                }
            }

            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                if (!TextUtils.isEmpty(start)) {
                    start += "\n";
                }

                Map.Entry<String, ArrayList<EtYbLd>> entry = (Map.Entry<String, ArrayList<EtYbLd>>) iterator.next();
                ArrayList<EtYbLd> list = entry.getValue();

                for (int index = 0; index < list.size(); index++) {
                    EtYbLd mansion = list.get(index);
                    if (index == 0) {
                        start += mansion.getZprojName() + "-" + mansion.getZinstalName() + "-" + mansion.getZmansionName();
                    } else {
                        start += "," + mansion.getZmansionName();
                    }
                }
            }
        } else if (TextUtils.isEmpty(start)) {
            start = "无";
        }

        // before,start,为调整权限前和调整权限后显示内容
        beforeAdjustView.setText(before);
        afterAdjustView.setText(start);
        // The apply date is stored as yyyyMMdd and shown as yyyy-MM-dd in both field sets.
        applyDateView.setText(DateUtils.convertDateFormat(permissionData.getZdateDb(), "yyyyMMdd", "yyyy-MM-dd"));
        xmjlApplyDateView.setText(DateUtils.convertDateFormat(permissionData.getZdateDb(), "yyyyMMdd", "yyyy-MM-dd"));

        if (procedure.getType() == ProcedureModel.Type.PERMISSION_KEY_USER) {
            keyUserSpinner.setText(TextUtils.isEmpty(permissionData.getZgcbxmjl()) ? "无" : permissionData.getZgcbxmjl());
        }
        // zspjg 为 200 表示审批通过
        if (permissionData.getZspjg().equals("200")) {
            // Any result code other than "200" falls to the rejected branch. The result code must
            // not be null, because equals is called on it.
            approveStatusView.setText("审批状态:通过");
            resultView.setText("同意");
        } else {
            approveStatusView.setText("审批状态:不通过");
            resultView.setText("拒绝");
        }
    }

    /**
     * Asks the server for the approval steps of this applicant's mobile, request type and zitem.
     * Errors are ignored, so on failure approveStatuses stays null and the details button does
     * nothing.
     */
    private void requestStatus() {
        AcceptanceApi.queryItemList(permissionData.getZmobileno(), permissionData.getZsqlx(), permissionData.getZitem(), new StringCallBack.ResponseListener() {
            @Override
            public void onError(String error, int type, String errorId) {

            }

            @Override
            public void onSuccess(String result, Object obj) {
                // Runs when the response arrives, which may be after the user has already tapped
                // the details button once.
                parseStatus(result);
            }
        });
    }

    /**
     * Expects a JSON object whose "data" member is an array of step objects. Gson maps that array
     * to ApproveStatus items using the generic type taken from the TypeToken.
     */
    private void parseStatus(String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            JSONArray listArray = jsonObject.getJSONArray("data");
            Type listType = new TypeToken<List<ApproveStatus>>() {
            }.getType();
            approveStatuses = new Gson().fromJson(listArray.toString(), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call that has statuses inflates the list layout, maps each step to a timeline item
     * and caches the dialog. Later calls only show the cached dialog again.
     */
    private void showStatusDialog() {
        if (statusDialog != null) {
            statusDialog.show();
            return;
        } else {
            if (approveStatuses == null) {
                return;
            }

            statusDialog = new CustomDialog(mContext, R.style.AlertDialogStyle);
            View layout = View.inflate(mContext, R.layout.layout_status_list_dialog, null);
            ImageView dismissBtn = (ImageView) layout.findViewById(R.id.iv_dismiss);
            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusDialog.dismiss();
                }
            });

            ListView lv_content = (ListView) layout.findViewById(R.id.content);
            ArrayList<ImportantEvents> list = new ArrayList<ImportantEvents>();

            // Each step index is used as the item status. The first item gets alignment -1, the
            // last gets 1, and middle items keep their default. With a single step, only the i ==
            // 0 branch runs, so that item gets -1.
            for (int i = 0; i < approveStatuses.size(); i++) {
                ImportantEvents item = new ImportantEvents(approveStatuses.get(i).getName());
                item.setDate(approveStatuses.get(i).getZsprq());
                item.setStatus(i);
                if (i == 0) {
                    item.setAlignment(-1);
                } else if (i == (approveStatuses.size() - 1)) {
                    item.setAlignment(1);
                }
                list.add(item);
            }

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The dialog takes five sixths of the screen width. For example, a 1080-pixel width
            // gives a padding of 180 and a dialog 900 pixels wide, with a fixed height of 300 dp
            // converted to pixels.
            int padding = dm.widthPixels / 6;
            lv_content.setAdapter(new TimelineAdapter(mContext, list, 2));

            statusDialog.setContentView(layout);
            // The window size is set after setContentView and before show, so the dialog opens at
            // that size.
            statusDialog.getWindow().setLayout(dm.widthPixels - padding, ScreenUtils2.dip2px(mContext, 300));
            statusDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the details button is wired to this listener in initViews; any other id is ignored.
        if (v.getId() == R.id.btn_detail) {
            showStatusDialog();
        }
    }

    /**
     * Draws one row per contract group: contract name, construction type, the buildings and the
     * permit period.
     */
    class PermitAdapter extends FilterableListAdapter<PermitGroup> {

        public PermitAdapter(Context context, List<PermitGroup> dataList, int layoutResId) {
            super(context, dataList, layoutResId);
        }

        public PermitAdapter(Context context, List<PermitGroup> dataList, int layoutId, int type) {
            super(context, dataList, layoutId, type);
        }

        /**
         * selectedList and layoutId are not read here. Every row is filled from the contract and
         * its buildings only.
         */
        @Override
        public void convert(ItemHolder holder, PermitGroup item, int layoutId, List<PermitGroup> selectedList) {
            String contract = item.contract.getZhtmc();

            // Without a contract name, the row shows 暂无, or the first building's project name
            // followed by "-暂无". If the group has no buildings, get(0) throws, the exception is
            // caught, and 暂无 stays.
            if (TextUtils.isEmpty(contract)) {
                contract = "暂无";
                try {
                    contract = "" + item.mansions.get(0).getZprojName() + "-暂无";
                } catch (Exception e) {

                }
            }

            ((TextView) holder.findView(R.id.tv_xmjl_permit_contract)).setText(contract);
            ((TextView) holder.findView(R.id.tv_xmjl_permit_construction_type)).setText(item.contract.getCatTxt());

            // Each building is added with a leading comma, and substring(1) then drops the first
            // one. For example, buildings 1 and 2 give ",1,2", which is shown as "1,2".
            String contents = "";

            for (EtYbLd mansion : item.mansions) {
                contents += "," + mansion.getZmansionName();
            }

            // An empty group shows 无, because substring(1) on an empty string would throw. After
            // the building cell, the period cell shows 永久 for the end value in the code and
            // otherwise the raw end date.
            if (item.getMansions().size() < 1) {
                ((TextView) holder.findView(R.id.tv_xmjl_permit_build)).setText("无");
            } else {
                ((TextView) holder.findView(R.id.tv_xmjl_permit_build)).setText(contents.substring(1));
            }
            ((TextView) holder.findView(R.id.tv_xmjl_permit_period))
                    .setText("9999-12-31 00:00:00".equals(item.contract.getZjzrq()) ? "永久" : item.contract.getZjzrq());
        }
    }

    /**
     * Pairs one contract with the buildings linked to it through zhxm. The adapter draws one row
     * for each instance.
     */
    class PermitGroup {
        EtYbHt contract;
        ArrayList<EtYbLd> mansions;

        public PermitGroup() {
        }

        /**
         * Creates the list on first use so callers can add to it directly. convert reads the
         * mansions field without this guard, so a group must be filled through this getter first.
         */
        public ArrayList<EtYbLd> getMansions() {
            if (mansions == null) {
                mansions = new ArrayList<>();
            }
            return mansions;
        }
    }
}
