/*
 * Lets the user build a list of authorization rows and submit them for approval together with the
 * LCApproveSubmitInfo passed in the starting intent. Each row ties one contract (EtHt) to a
 * construction-unit category (EtSgdwlb) and a set of buildings (EtHtLd). On creation, two queries
 * for the submit info's project number refill the local project, install and mansion managers,
 * then the contract and contract-building managers; the loading dialog covers only the second
 * query. Tapping a row's contract, category or building field stores its position in selectedPos
 * and opens a picker for a result, and onActivityResult writes the pick into that row. While
 * writing, it rejects duplicate contracts and, for rows titled "暂无", overlapping buildings within
 * one category. Confirming copies every complete row into the submit info, sends it, and on
 * success finishes with RESULT_OK.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.AuthorizationItemAdapter;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.EtHtLdMgr;
import com.alrebex.roomacceptance.mgr.EtHtMgr;
import com.alrebex.roomacceptance.mgr.EtSgdwlbMgr;
import com.alrebex.roomacceptance.mgr.ZInstalMgr;
import com.alrebex.roomacceptance.mgr.ZMansionMgr;
import com.alrebex.roomacceptance.mgr.ZProjectMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.EtHt;
import com.alrebex.roomacceptance.model.EtHtLd;
import com.alrebex.roomacceptance.model.EtSgdwlb;
import com.alrebex.roomacceptance.model.LCApproveSubmitInfo;
import com.alrebex.roomacceptance.model.ZMansion;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationActivity extends BaseActivity implements View.OnClickListener, AuthorizationItemAdapter.AuthorizationItemListener {
    private TextView titleView;
    private TextView completeView;
    private ListView listView;
    private AuthorizationItemAdapter itemAdapter;
    private ZProjectMgr projectMgr;
    private ZInstalMgr instalMgr;
    private ZMansionMgr mansionMgr;
    private EtHtMgr htMgr;
    private EtHtLdMgr htLdMgr;
    private EtSgdwlbMgr sgdwlbMgr;
    /**
     * Backing list shared by reference with the adapter, so it is always changed in place and
     * never reassigned; new rows go in at index 0, so the newest row is first.
     */
    private ArrayList<ContractItem> items = new ArrayList<>();
    /**
     * While true, the three picker callbacks return at once, so rows can be ticked without opening
     * pickers.
     */
    private boolean deleteMode = false;
    View deleteModeView;
    View addModeView;
    /**
     * Request codes tell onActivityResult which picker the result came from.
     */
    final int requestContract = 100;
    final int requestConstruction = 101;
    final int requestBuild = 102;
    /**
     * Position of the row whose picker was opened last; onActivityResult writes the pick into
     * items at this index, so the row must still be there when the result returns.
     */
    private int selectedPos = -1;
    LCApproveSubmitInfo submitInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authorization);

        // initViews must run first because it reads submitInfo from the intent, and loadData
        // dereferences it.
        initViews();
        loadData();
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("项目经理注册审批");
        findViewById(R.id.iv_menu).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        completeView = (TextView) findViewById(R.id.tv_complete);
        completeView.setVisibility(View.VISIBLE);
        completeView.setText("确定");
        completeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                submitContracts();
            }
        });

        listView = (ListView) findViewById(R.id.listview);

        // The list starts with one empty row so there is always a row to fill in.
        ContractItem contractItem = new ContractItem("", "", "");
        items.add(0, contractItem);
        itemAdapter = new AuthorizationItemAdapter(mContext, items, R.layout.item_authorization);
        itemAdapter.setItemListener(this);
        listView.setAdapter(itemAdapter);

        // Row taps do nothing here; edits arrive through the adapter's onContractClick,
        // onConstructionTypeClick and onBuildClick callbacks instead.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        deleteModeView = findViewById(R.id.ll_delete_mode);
        addModeView = findViewById(R.id.ll_add_mode);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_canle_delete).setOnClickListener(this);
        findViewById(R.id.btn_sure_delete).setOnClickListener(this);

        // The activity must be started with this extra, keyed by the class name, since loadData
        // and every picker intent use it.
        submitInfo = (LCApproveSubmitInfo) getIntent().getSerializableExtra(LCApproveSubmitInfo.class.getName());
    }

    private void loadData() {
        projectMgr = new ZProjectMgr(this);
        instalMgr = new ZInstalMgr(this);
        mansionMgr = new ZMansionMgr(this);
        htMgr = new EtHtMgr(this);
        htLdMgr = new EtHtLdMgr(this);
        sgdwlbMgr = new EtSgdwlbMgr(this);

        // A one-element list holding the submit info's project number, shared by both queries
        // below.
        List<String> zprojectNoList = new ArrayList<>();
        zprojectNoList.add(submitInfo.getZprojNo());
        // This first query, by user id, runs without the loading dialog, and a failure is only
        // logged, leaving the three managers as they were.
        AcceptanceApi.queryProjectsByUser(UserSession.getUserId(mContext), zprojectNoList, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String json, Object obj) {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject dataObject = jsonObject.optJSONObject("data");

                    // Each manager is cleared before it reads the same "data" object, so rows from
                    // an earlier load cannot mix with the new ones.
                    projectMgr.clearAll();
                    projectMgr.updateFromJson(dataObject);

                    instalMgr.clearAll();
                    instalMgr.updateFromJson(dataObject);

                    mansionMgr.clearAll();
                    mansionMgr.updateFromJson(dataObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String json, int code, String message) {
                Logger.debug("error:" + message);
            }
        });

        showLoadDialog();
        // Queries by the submit info's construction-unit id; the contract-building rows stored
        // here are what onActivityResult and onBuildClick later look up through
        // htLdMgr.findByContractNo.
        AcceptanceApi.queryProjectsBySgdwid(submitInfo.getZsgdwid(), zprojectNoList, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String json, Object obj) {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject dataObject = jsonObject.optJSONObject("data");

                    htMgr.clearAll();
                    htMgr.updateFromJson(dataObject);

                    htLdMgr.clearAll();
                    htLdMgr.updateFromJson(dataObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // closeLoadDialog sits after the catch, so the dialog also closes when the JSON
                // fails to parse.
                closeLoadDialog();
            }

            @Override
            public void onError(String json, int code, String message) {
                // On failure both managers are emptied, so later contract-building lookups find
                // nothing rather than older data.
                htMgr.clearAll();
                htLdMgr.clearAll();
                closeLoadDialog();
            }
        });
    }

    private void submitContracts() {

        // Needs at least one row, and the front row (the newest) must have a contract; otherwise
        // only a toast is shown.
        if (items != null && items.size() >= 1 && items.get(0).contract != null) {
            List<EtHt> hts = new ArrayList<>();
            List<EtHtLd> lds = new ArrayList<>();

            // Every row must have a contract, at least one building and a category. The first
            // incomplete row stops the whole submit with a toast; for example, with two rows where
            // the second has no buildings, nothing is copied and submitInfo is left untouched.
            for (ContractItem item : items) {
                if (item.contract != null && item.mansions != null && item.mansions.size() >= 1 && item.constructionType != null) {
                    hts.add(item.contract);
                    lds.addAll(item.mansions);
                } else {
                    ToastUtils.showShort(mContext, "请完善项目经理权限");
                    return;
                }
            }

            // The lists inside submitInfo are replaced, not appended to, so submitting again after
            // an error does not duplicate entries.
            submitInfo.getHtList().clear();
            submitInfo.getHtList().addAll(hts);
            submitInfo.getLdList().clear();
            submitInfo.getLdList().addAll(lds);

            showLoadDialog();
            AcceptanceApi.submitHtLdApproval(submitInfo, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String json, Object obj) {
                    closeLoadDialog();
                    ToastUtils.showLong(mContext, "提交成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onError(String json, int code, String message) {
                    closeLoadDialog();
                    if (TextUtils.isEmpty(json)) {
                        ToastUtils.showShort(mContext, "提交失败");
                    } else {
                        // When the server sends a body, it is shown with each "@@" turned into a
                        // line break, so "a@@b" shows as two lines.
                        ToastUtils.showShort(mContext, json.replaceAll("@@", "\r\n"));
                    }
                }
            });
        } else {

            ToastUtils.showShort(mContext, "请添加项目经理权限");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:

                // A new row is allowed only when every existing row passes the same completeness
                // test used by submitContracts.
                for (ContractItem item : items) {
                    if (item.contract != null && item.mansions != null && item.mansions.size() >= 1 && item.constructionType != null) {
                    } else {
                        ToastUtils.showShort(mContext, "请完善项目经理权限");
                        return;
                    }
                }

                ContractItem contractItem = new ContractItem("", "", "");
                // The new row goes to the front, and the list scrolls to position 0 so the row is
                // visible.
                items.add(0, contractItem);
                itemAdapter.notifyDataSetChanged();
                listView.setSelection(0);

                break;
            case R.id.btn_delete:

                // Delete mode makes the adapter show selection state, and hides both the confirm
                // button and the add bar in favour of the delete bar.
                deleteMode = true;
                itemAdapter.setSelectMode(deleteMode);
                itemAdapter.notifyDataSetChanged();

                completeView.setVisibility(View.GONE);
                deleteModeView.setVisibility(View.VISIBLE);
                addModeView.setVisibility(View.GONE);
                break;

            case R.id.btn_canle_delete:

                deleteMode = false;
                // Cancelling clears every selection flag, so the next delete mode starts with
                // nothing ticked.
                for (ContractItem item : items) {
                    item.selected = false;
                }

                itemAdapter.setSelectMode(deleteMode);
                itemAdapter.notifyDataSetChanged();

                completeView.setVisibility(View.VISIBLE);
                deleteModeView.setVisibility(View.GONE);
                addModeView.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_sure_delete:
                CustomDialogHelper.showRichMessageDialog(mContext, "温馨提示", "是否删除选中合同", "取消", "确认",
                        null, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Collects the rows that are not selected, meaning the survivors,
                                // and these then replace items. For example, rows A (ticked) and B
                                // give the list [B], and items becomes [B].
                                ArrayList<ContractItem> deletes = new ArrayList<>();
                                for (ContractItem item : items) {
                                    if (!item.selected) {
                                        deletes.add(item);
                                    }
                                }

                                completeView.setVisibility(View.VISIBLE);
                                deleteModeView.setVisibility(View.GONE);
                                addModeView.setVisibility(View.VISIBLE);

                                for (ContractItem item : deletes) {
                                    item.selected = false;
                                }

                                deleteMode = false;
                                itemAdapter.setSelectMode(deleteMode);

                                // The adapter is notified inside updateItems, after select mode
                                // has already been switched off.
                                updateItems(deletes);

                                dialogInterface.dismiss();
                            }
                        });
                break;
        }
    }

    /**
     * The parameter hides the field. Because this.items is the adapter's own list, it is cleared
     * and refilled rather than reassigned, so the argument must be a different list or clear()
     * would empty it first.
     */
    private void updateItems(List<ContractItem> items) {
        this.items.clear();
        this.items.addAll(items);
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results without extras are ignored, and the row stays as it was.
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }

        switch (requestCode) {

            case requestContract:

                EtHt ht = (EtHt) data.getSerializableExtra(EtHt.class.getName());
                if (ht != null) {

                    // Checks the contract number against every row, including the selected one, so
                    // picking the same contract again for the same row is also rejected; an empty
                    // contract number skips the check.
                    if (!TextUtils.isEmpty(ht.getZxthtbh())) {
                        for (ContractItem item : items) {

                            if (item.contract != null && ht.getZxthtbh().equals(item.contract.getZxthtbh())) {
                                ToastUtils.showShort(mContext, "已存在该合同");
                                return;
                            }
                        }
                    }

                    // The row takes its category and title from the contract, and the contract's
                    // Zhxm is set to the row id, linking the two.
                    items.get(selectedPos).category = ht.getCatTxt();
                    items.get(selectedPos).title = ht.getZhtmc();
                    items.get(selectedPos).contract = ht;
                    items.get(selectedPos).contract.setZhxm(items.get(selectedPos).id);

                    // The category is looked up from the local manager by the contract's category
                    // id, not chosen by the user.
                    items.get(selectedPos).constructionType = sgdwlbMgr.findByCatId(ht.getCatId());

                    // Buildings already tied to this contract become the row's buildings, each
                    // stamped with the row id. The remark is built as ",X,Y" and trimmed to "X,Y"
                    // by substring(1). If there are none, the row keeps its earlier buildings and
                    // remark.
                    List<EtHtLd> lds = htLdMgr.findByContractNo(ht.getZxthtbh());
                    if (lds != null && lds.size() > 0) {
                        String remark = "";
                        for (EtHtLd ld : lds) {
                            ld.setZhxm(items.get(selectedPos).id);
                            remark += "," + ld.getZmansionName();
                        }

                        items.get(selectedPos).remark = remark.substring(1);
                        // The building list is created on first use and then cleared, so it holds
                        // only this contract's buildings.
                        if (items.get(selectedPos).mansions == null) {
                            items.get(selectedPos).mansions = new ArrayList<>();
                        }

                        items.get(selectedPos).mansions.clear();
                        items.get(selectedPos).mansions.addAll(lds);
                    }
                }

                itemAdapter.notifyDataSetChanged();
                break;
            case requestConstruction:

                EtSgdwlb constructionType = (EtSgdwlb) data.getSerializableExtra(EtSgdwlb.class.getName());

                // Applies only to "暂无" rows that already have buildings. If another "暂无" row
                // already in the newly picked category shares a building number, the change is
                // refused. For example, row A has {B1}, and row B in category C has {B1}; picking
                // C for A shows a toast and changes nothing.
                if ("暂无".equals(items.get(selectedPos).title) && items.get(selectedPos).mansions != null) {

                    for (ContractItem item : items) {

                        if (item != items.get(selectedPos) && "暂无".equals(item.title) && item.mansions != null && item.category.equals(constructionType.getCatTxt())) {

                            for (EtHtLd old : item.mansions) {
                                for (EtHtLd ld : items.get(selectedPos).mansions) {

                                    if (ld.getZmansionNo().equals(old.getZmansionNo())) {
                                        ToastUtils.showShort(mContext, "暂无合同且施工单位类别相同时不能选相同楼栋");
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                items.get(selectedPos).category = constructionType.getCatTxt();
                items.get(selectedPos).constructionType = constructionType;
                // The category is written both to the row and to its contract, so the submitted
                // EtHt carries it.
                items.get(selectedPos).contract.setCatId(constructionType.getCatId());
                items.get(selectedPos).contract.setCatTxt(constructionType.getCatTxt());

                itemAdapter.notifyDataSetChanged();
                break;

            case requestBuild:

                // A null list leaves the row unchanged, though the adapter is still refreshed.
                ArrayList<ZMansion> mansions = data.getParcelableArrayListExtra(ZMansion.class.getName());

                if (mansions != null) {

                    // Same rule as for category changes. Here each picked building number is
                    // compared with the other row's building numbers.
                    if ("暂无".equals(items.get(selectedPos).title)) {

                        for (ContractItem item : items) {

                            if (item != items.get(selectedPos) && "暂无".equals(item.title) && item.category.equals(items.get(selectedPos).category) && item.mansions != null) {

                                for (ZMansion mansion : mansions) {
                                    for (EtHtLd old : item.mansions) {

                                        // Picked buildings with a null number never count as a
                                        // clash.
                                        if (mansion.getZmansionNo() != null && mansion.getZmansionNo().equals(old.getZmansionNo())) {
                                            ToastUtils.showShort(mContext, "暂无合同且施工单位类别相同时不能选相同楼栋");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The picked list fully replaces the row's buildings. Each new EtHtLd carries
                    // the row id, the row's contract number, and the building, install and project
                    // numbers; the remark is the comma-joined names, as in the contract case.
                    String remark = "";
                    ArrayList<EtHtLd> lds = new ArrayList<>();
                    for (ZMansion mansion : mansions) {
                        remark += "," + mansion.getZmansionName();
                        lds.add(new EtHtLd(items.get(selectedPos).id, items.get(selectedPos).contract.getZxthtbh(), mansion.getZmansionNo(), mansion.getZinstalNo(), mansion.getZprojNo()));
                    }

                    items.get(selectedPos).remark = remark.substring(1);
                    items.get(selectedPos).mansions = lds;
                }

                itemAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onContractClick(int position, ContractItem model) {
        // Ignored in delete mode; otherwise the position is kept for onActivityResult.
        if (deleteMode) return;
        selectedPos = position;

        Intent intent = new Intent(mContext, SelectContractActivity.class);
        intent.putExtra(LCApproveSubmitInfo.class.getName(), submitInfo);
        startActivityForResult(intent, requestContract);
    }

    @Override
    public void onConstructionTypeClick(int position, ContractItem model) {
        if (deleteMode) return;
        selectedPos = position;

        // A category can be picked only after a contract, and only for rows titled "暂无"; any other
        // contract's category is fixed.
        if (TextUtils.isEmpty(items.get(selectedPos).title)) {
            ToastUtils.showShort(mContext, "请先选择合同");
            return;
        }

        if (!"暂无".equals(items.get(selectedPos).title)) {
            ToastUtils.showShort(mContext, "合同《" + items.get(selectedPos).title + "》施工单位类别不可更改");
            return;
        }

        Intent intent = new Intent(mContext, SelectConstructionActivity.class);
        intent.putExtra(LCApproveSubmitInfo.class.getName(), submitInfo);
        startActivityForResult(intent, requestConstruction);
    }

    @Override
    public void onBuildClick(int position, ContractItem model) {
        if (deleteMode) return;
        selectedPos = position;

        if (TextUtils.isEmpty(items.get(selectedPos).title)) {
            ToastUtils.showShort(mContext, "请先选择合同");
            return;
        }

        // Buildings need both a contract and a category. A named contract that already has
        // buildings in htLdMgr is locked, while a named contract with none may still pick.
        if (TextUtils.isEmpty(items.get(selectedPos).category)) {
            ToastUtils.showShort(mContext, "请先选择施工单位类别");
            return;
        }

        if (!"暂无".equals(items.get(selectedPos).title)) {
            List<EtHtLd> lds = htLdMgr.findByContractNo(items.get(selectedPos).contract.getZxthtbh());
            if (lds != null && lds.size() > 0) {
                ToastUtils.showShort(mContext, "合同《" + items.get(selectedPos).title + "》楼栋不可更改");
                return;
            }
        }

        Intent intent = new Intent(mContext, SelectBuildActivity.class);

        // The row's current building numbers are passed under EtHtLd's class-name key, with the
        // submit info alongside.
        ArrayList<String> ids = new ArrayList<>();
        if (model.mansions != null) {
            for (EtHtLd ld : model.mansions) {
                ids.add(ld.getZmansionNo());
            }
        }

        intent.putExtra(EtHtLd.class.getName(), ids);
        intent.putExtra(LCApproveSubmitInfo.class.getName(), submitInfo);
        startActivityForResult(intent, requestBuild);
    }

    /**
     * One row of the list. It is an inner class, and its fields are read and written directly by
     * this activity and the adapter; title and category stay empty strings until a contract is
     * picked.
     */
    public class ContractItem {
        /**
         * 32 upper-case hex characters (a random UUID without dashes), written as Zhxm on the
         * row's contract and buildings so they can be matched to each other.
         */
        public String id = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
        public String title;
        public String category;
        public String remark;
        public ArrayList<EtHtLd> mansions;
        public boolean selected;
        public EtHt contract;
        public EtSgdwlb constructionType;

        public ContractItem(String title, String category, String remark) {
            super();
            this.title = title;
            this.category = category;
            this.remark = remark;
        }
    }
}
