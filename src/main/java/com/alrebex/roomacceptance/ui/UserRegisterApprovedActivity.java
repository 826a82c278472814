/*
 * Shows a read-only summary of one role registration approval. loadIntentData reads the procedure
 * model and the submitted record from intent extras and starts an asynchronous progress query.
 * initViews looks up the views, then showEntryByType and fillData fill in the applicant details,
 * the approval result and the role-specific section chosen by procedure type. For the manager type
 * with role "200", bindProcedureType builds contract-and-building rows from local storage into
 * permitItems, which PermitAdapter renders. The query's result is parsed into approveStatuses,
 * which the detail button turns into a timeline dialog.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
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
import com.alrebex.roomacceptance.model.LCRegisterApprovedSchedule;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色审批页面
 */
public class UserRegisterApprovedActivity extends BaseActivity implements
        View.OnClickListener {

    // 审批状态
    private TextView statusView;
    private TextView detailButton;
    private TextView nameView;
    private TextView mobileView;
    private TextView roleView;
    private TextView identificationView;
    private TextView emailView;
    private TextView sgdwMcView;
    private TextView sgdwXmjlView;
    private TextView applyDateView;
    private TextView resultView;
    private CheckBox approveCheckBox;
    private CheckBox rejectCheckBox;


    Title titleBar;

    /**
     * The submitted registration record received as the "data" extra; when it is null, fillData
     * and requestApproveStatus both return early and the form stays empty.
     */
    private LCRegisterApprovedSchedule approveSchedule;

    /**
     * Copied from procedureModel in loadIntentData; bindProcedureType uses it to choose which
     * role-specific value to show.
     */
    private ProcedureModel.Type procedureType;
    private ProcedureModel procedureModel;
    /**
     * Stays null until the progress query succeeds and is parsed; showStatusDialog does nothing
     * while it is null.
     */
    private List<ApproveStatus> approveStatuses;
    /**
     * Created on the first detail click that finds statuses, then kept, so later clicks only show
     * it again with the same entries.
     */
    CustomDialog statusDialog;
    private TextView keyUserView;
    private TextView projectManagerView;
    private TextView projectView;
    // 关键用户
    private LinearLayout keyUserLayout;
    // 项目经理
    private LinearLayout projectManagerLayout;
    // 经营负责人
    private LinearLayout managerLayout;
    // 施工单位项目经理
    private LinearLayout sgdwXmjlLayout;
    private ListViewChild permitListView;

    /**
     * Bound to permitItems, which stays empty unless bindProcedureType fills it for the manager
     * role.
     */
    private PermitAdapter permitAdapter;
    // 合同及其楼栋
    private ArrayList<PermitItem> permitItems = new ArrayList<PermitItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppConstants.FLAG_ENABLED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_user_register_approved);

        loadIntentData();
        initViews();
        showEntryByType(procedureModel.getType());
        fillData();
    }

    private void loadIntentData() {
        // procedureModel is dereferenced right away, so the "params" extra must be present; the
        // "data" extra may be absent.
        procedureModel = (ProcedureModel) getIntent().getSerializableExtra("params");
        approveSchedule = (LCRegisterApprovedSchedule) getIntent()
                .getSerializableExtra("data");
        procedureType = procedureModel.getType();

        requestApproveStatus();
    }

    private void initViews() {
        titleBar = (Title) findViewById(android.support.v4.R.id.title);
        // Titles containing the add-role phrase get the add-role approval title; all others,
        // including an empty title, use the string resource.
        if (!TextUtils.isEmpty(procedureModel.getTitle()) && procedureModel.getTitle().contains("新增角色")) {
            titleBar.setTitle("新增角色审批");
        } else {
            titleBar.setTitle(R.string.user_register_approve_title);
        }


        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setIvMenuVisibility(View.GONE);
        statusView = (TextView) findViewById(R.id.tv_approve_status);
        detailButton = (TextView) findViewById(R.id.btn_detail);
        detailButton.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.name_view);
        mobileView = (TextView) findViewById(R.id.mobile_view);
        roleView = (TextView) findViewById(R.id.role_view);
        identificationView = (TextView) findViewById(R.id.identification_view);
        emailView = (TextView) findViewById(R.id.email_view);
        sgdwMcView = (TextView) findViewById(R.id.sgdw_mc_view);
        sgdwXmjlView = (TextView) findViewById(R.id.sgdw_xmjl_view);
        applyDateView = (TextView) findViewById(R.id.apply_date_view);

        projectManagerView = (TextView) findViewById(R.id.project_manager_view);
        // The "无" hints show "none" while the text stays empty, as it does when
        // bindProcedureType's branch for the current type does not set it.
        projectManagerView.setHint("无");
        keyUserView = (TextView) findView(R.id.key_user_spinner);
        keyUserView.setHint("无");
        resultView = (TextView) findViewById(R.id.tv_result);
        approveCheckBox = (CheckBox) findViewById(R.id.rb_yes);
        rejectCheckBox = (CheckBox) findViewById(R.id.rb_no);

        projectView = (TextView) findViewById(R.id.project_spinner);

        keyUserLayout = (LinearLayout) findViewById(R.id.ll_key_user);
        projectManagerLayout = (LinearLayout) findViewById(R.id.ll_project_manager);
        managerLayout = (LinearLayout) findViewById(R.id.ll_manager);

        sgdwXmjlLayout = (LinearLayout) findViewById(R.id.ll_sgdw_xmjl);
        permitListView = (ListViewChild) findViewById(R.id.lv_account_manage_permit);

        // The adapter gets the permitItems list itself, so items that bindProcedureType adds later
        // appear after notifyDataSetChanged.
        permitAdapter = new PermitAdapter(mContext, permitItems, R.layout.item_user_permission_approve_xmjl);
        permitListView.setAdapter(permitAdapter);

    }

    private void fillData() {
        if (approveSchedule == null) {
            return;
        }
        nameView.setText(approveSchedule.getZnameSgry());
        mobileView.setText(approveSchedule.getZmobileno());
        roleView.setText(approveSchedule.getRoleName());
        identificationView.setText(approveSchedule.getZsfzhm());
        emailView.setText(approveSchedule.getZemail());
        sgdwMcView.setText(approveSchedule.getZsgdwdesc());
        sgdwXmjlView.setText(approveSchedule.getZnameXmjl());
        // Converts the application date from compact yyyyMMdd form to dashed yyyy-MM-dd form.
        applyDateView.setText(DateUtils.convertDateFormat(approveSchedule.getZdateDb(), "yyyyMMdd", "yyyy-MM-dd"));

        // 审批状态 返回的结果状态
        bindProcedureType();
        // Only the result code "200" counts as passed; any other value shows not passed and
        // reject.
        if (approveSchedule.getZspjg().equals("200")) {
            statusView.setText("审批状态:通过");
            resultView.setText("同意");
        } else {
            statusView.setText("审批状态:不通过");
            resultView.setText("拒绝");
        }

        // Exactly one box ends up checked: approve when the flag equals "X" in any case, reject
        // for any other value, including null.
        if ("X".equalsIgnoreCase(approveSchedule.getZsfgcbjl())) {
            approveCheckBox.setChecked(true);
            rejectCheckBox.setChecked(false);
        } else {
            approveCheckBox.setChecked(false);
            rejectCheckBox.setChecked(true);
        }

    }

    /**
     * Switches on the procedure type; a type with no case leaves every role-specific view as
     * initViews left it.
     */
    private void bindProcedureType() {
        switch (procedureType) {
            case REGISTER_KEY_USER:
                //关键用户
                keyUserView.setText(TextUtils.isEmpty(approveSchedule.getZgcbxmjl()) ? "无" : approveSchedule.getZgcbxmjl());
                break;
            case REGISTER_PROJECT_MANAGER:
                //项目经理
                projectManagerView.setText(TextUtils.isEmpty(approveSchedule.getZgcbjl()) ? "无" : approveSchedule.getZgcbjl());
                break;

            case REGISTER_MANAGER:
                //经营负责人
                /*
                 *      200  经营负责人
                 */
                if (approveSchedule.getZrole().equals("200")) {
                    managerLayout.setVisibility(View.VISIBLE);
                    sgdwXmjlLayout.setVisibility(View.GONE);
                    projectView.setText(approveSchedule.getZxmXmfq());
                    // Contracts are read from local storage by mobile number, type "2" and the
                    // record's zitem. For each contract, buildings are read by its zhxm with type
                    // "4" and the same zitem, and each pair becomes one PermitItem. Items are
                    // appended, not replaced, so this relies on running once, from fillData.
                    EtYbLdMgr etYbLdMgr = new EtYbLdMgr(mContext);
                    EtYbHtMgr etYbHtMgr = new EtYbHtMgr(mContext);
                    ArrayList<EtYbHt> etYbHts = new ArrayList<>();
                    etYbHts.addAll(etYbHtMgr.findListByKeyValues("zmobileno", approveSchedule.getZmobileno(),
                            "type", "2", "zitem", approveSchedule.getZitem()));
                    for (EtYbHt etYbHt : etYbHts) {
                        PermitItem permitItem = new PermitItem();
                        permitItem.contract = etYbHt;
                        permitItem.getBuildings().addAll(etYbLdMgr.findListByKeyValues("zhxm", etYbHt.getZhxm(),
                                "type", "4", "zitem", approveSchedule.getZitem()));
                        permitItems.add(permitItem);
                    }

                    // Refreshes the list once, after all contracts have been added.
                    permitAdapter.notifyDataSetChanged();
                }
                break;

        }
    }


    /**
     * Only the key-user and project-manager sections are made visible here; the manager section is
     * shown by bindProcedureType, and only for role "200".
     */
    private void showEntryByType(ProcedureModel.Type type) {
        switch (type) {
            case REGISTER_KEY_USER:
                keyUserLayout.setVisibility(View.VISIBLE);
                break;

            case REGISTER_PROJECT_MANAGER:
                projectManagerLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_detail) {
            showStatusDialog();
        }
    }


    /**
     * Queries approval progress by the applicant's mobile number, application type and zitem.
     * Errors are ignored, so approveStatuses stays null and the detail button has no effect.
     */
    private void requestApproveStatus() {
        if (approveSchedule == null) {
            return;
        }
        //审批进度查询
        AcceptanceApi.queryItemList(approveSchedule.getZmobileno(), approveSchedule.getZsqlx(), approveSchedule.getZitem(), new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(String result, Object extra) {
                parseApproveStatus(result);
            }

            @Override
            public void onError(String error, int errorCode, String errorState) {

            }
        });
    }

    /**
     * Expects a JSON object whose "data" field is an array of status objects, which Gson maps to
     * ApproveStatus. On malformed JSON the exception is logged and approveStatuses keeps its
     * earlier value.
     */
    private void parseApproveStatus(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("data");
            Type objectType = new TypeToken<List<ApproveStatus>>() {
            }.getType();
            this.approveStatuses = new Gson().fromJson(array.toString(), objectType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The dialog is built only once statuses have arrived; before that, a click returns without
     * any feedback.
     */
    private void showStatusDialog() {
        // 创建自定义样式dialog
        if (statusDialog != null) {
            statusDialog.show();
        } else {
            if (approveStatuses == null) {
                return;
            }
            statusDialog = new CustomDialog(mContext, R.style.AlertDialogStyle);
            View view = View.inflate(mContext, R.layout.layout_status_list_dialog, null);
            ImageView dismiss = (ImageView) view.findViewById(R.id.iv_dismiss);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusDialog.dismiss();
                }
            });
            ListView listView = (ListView) view.findViewById(R.id.content);
            ArrayList<ImportantEvents> importantEvents = new ArrayList<>();
            // Each status becomes one timeline entry carrying its name, its zsprq date and its
            // index as status. The first entry gets alignment -1, the last gets 1, and those
            // between keep the default. A single status counts as first only, because the i == 0
            // check comes first.
            for (int i = 0; i < approveStatuses.size(); i++) {
                ImportantEvents importantEvents1 = new ImportantEvents(approveStatuses.get(i).getName());
                importantEvents1.setDate(approveStatuses.get(i).getZsprq());
                importantEvents1.setStatus(i);
                if (i == 0) {
                    importantEvents1.setAlignment(-1);
                } else if (i == approveStatuses.size() - 1) {
                    importantEvents1.setAlignment(1);
                }
                importantEvents.add(importantEvents1);
            }

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The dialog is five sixths of the screen width and 300 dp tall; on a 1080 px wide
            // screen the padding is 180 and the width 900 px.
            int padding = dm.widthPixels / 6;
            listView.setAdapter(new TimelineAdapter(mContext, importantEvents, 2));
            statusDialog.setContentView(view);
            statusDialog.getWindow().setLayout(dm.widthPixels - padding, ScreenUtils2.dp2px(mContext, 300.0F));
            statusDialog.show();
        }
    }


    /**
     * Pairs one contract with the buildings found for it.
     */
    class PermitItem {

        private ArrayList<EtYbLd> buildings;
        EtYbHt contract;


        public ArrayList<EtYbLd> getBuildings() {
            // Creates the list on first use so callers can add to it without a null check.
            if (buildings == null) {
                buildings = new ArrayList<>();
            }
            return buildings;
        }
    }

    class PermitAdapter extends FilterableListAdapter<PermitItem> {

        public PermitAdapter(Context context, List<PermitItem> items, int resource) {
            super(context, items, resource);
        }

        public PermitAdapter(Context context, List<PermitItem> items, int resource, int textViewResourceId) {
            super(context, items, resource, textViewResourceId);
        }

        /**
         * Fills one row with the contract name (or "暂无" when empty), the construction type text,
         * the building names and the expiry date.
         */
        @Override
        public void convert(ItemHolder holder, PermitItem item, int position, List<PermitItem> items) {
            ((TextView) holder.findView(R.id.tv_xmjl_permit_contract)).setText(TextUtils.isEmpty(item.contract.getZhtmc()) ? "暂无" : item.contract.getZhtmc());
            ((TextView) holder.findView(R.id.tv_xmjl_permit_construction_type)).setText(item.contract.getCatTxt());

            // Names are joined with a leading comma, which substring(1) then drops: buildings A
            // and B give ",A,B" and then "A,B". An empty list shows "无" instead.
            String ldmd = "";
            for (EtYbLd building : item.buildings) {
                ldmd += "," + building.getZmansionName();
            }
            if (item.getBuildings().size() < 1) {
                ((TextView) holder.findView(R.id.tv_xmjl_permit_build)).setText("无");
            } else {
                ((TextView) holder.findView(R.id.tv_xmjl_permit_build)).setText(ldmd.substring(1));
            }

            // The far-future sentinel expiry timestamp is shown as "永久" (permanent); any other
            // value is shown unchanged.
            String date = "9999-12-31 00:00:00".equals(item.contract.getZjzrq()) ? "永久" : item.contract.getZjzrq();
            ((TextView) holder.findView(R.id.tv_xmjl_permit_period)).setText(date);
        }
    }


}
