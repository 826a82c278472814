/*
 * Lets the user pick one contract from a paged list that the server returns for a project,
 * optionally filtered by contract type, unit, contract number and name. Each request goes out
 * through DataCheckHttp with a request code, and the reply comes back into handleEvent, which
 * replaces the list (101, 102), appends a page (-10010) or closes the page (26). In plain contract
 * mode a tap confirms at once, and the choice is either written into the passed list bean or sent
 * as a ContractEvent; a trailing no-contract row is kept at the end of the list. In check-batch
 * and material-batch modes a tap only highlights a row, and the submit button opens a confirm
 * dialog that links the contract to the batch over the network before the page closes.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.httputils.DataCheckHttp;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Contract;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.model.constructioninspection.RelatedContractRequest;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.SelectAgreementAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.ContractEvent;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.PageInfo;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.finishapply.widget.CommonChoiceDialog;
import com.alrebex.roomacceptance.ui.finishapply.widget.CommonConfirmDialog;
import com.alrebex.roomacceptance.ui.finishapply.widget.SingleChoiceDialogAdapter;
import com.alrebex.roomacceptance.ui.finishapply.widget.ConfirmListener;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.wiget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查批, 材料批相关的合同选择
 */

public class MaterialsAcceptanceSelectContractActivity extends HeaderActivity implements View.OnClickListener {

    /**
     * Read in initData and defaults to TYPE_CONTRACT when the extra is absent. The other two
     * types add a submit button and a confirm dialog.
     */
    public static final String EXTRA_SELECT_CONTRACT_TYPE = "selectContractType";//用于区分各情况下弹出的选择合同弹框
    /**
     * Intent key for the network ids; they are read only when the type is TYPE_CHECK_BATCH and go
     * into the relate-contract request.
     */
    public static final String EXTRA_NETWORK_ID_ARR = "networkIdArr";
    public static final int TYPE_CONTRACT = 1;
    public static final int TYPE_CHECK_BATCH = 2;
    public static final int TYPE_MATERIAL_BATCH = 3;



    private XListView listView;
    private TextView typeSpinner;

    /**
     * Page info of the latest list reply; it is null until the first page arrives, and
     * initHeaderViews uses it to decide whether to ask for another page and which one.
     */
    private PageInfo pagination;

    private SelectAgreementAdapter contractAdapter;

    private String projectId;

    /**
     * Rows shown by the adapter; the adapter's selected position is used directly as an index into
     * this list, so it must stay in step with what the adapter shows.
     */
    private List<Contract.DataBean.ItemsBean> contractItems;

    /**
     * 如果存在dataCheckAttr  则表示是列表项更新事务，否则在事务激活中使用
     */
    private DataCheckAttr.DataBean.ListBean selectedListBean;


    /**
     * {@link #TYPE_CONTRACT} {@link #TYPE_CHECK_BATCH} {@link #TYPE_MATERIAL_BATCH}
     */
    private int selectType;
    /**
     * 跟据networkId 进行关联合同需要此字段
     */
    private List<String> networkIds;



    private CommonChoiceDialog typeDialog;

    /**
     * Sent as the type field of next-page requests only when it is non-empty.
     */
    private String contractType;

    /**
     * Last search filters in the order type code, unit, contract number, name; searchContracts
     * sets them and initHeaderViews resends them, so later pages keep the same filter.
     */
    private String[] searchFilters = {"", "", "", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectagreement);
    }

    @Override
    protected void initData() {

        projectId = getIntent().getStringExtra("projectId");
        selectedListBean = (DataCheckAttr.DataBean.ListBean) getIntent().getSerializableExtra("extra_bean");

        selectType = getIntent().getIntExtra(EXTRA_SELECT_CONTRACT_TYPE, TYPE_CONTRACT);

        if (selectType == TYPE_CHECK_BATCH) {
            networkIds = getIntent().getStringArrayListExtra(EXTRA_NETWORK_ID_ARR);
        }

        // A passed bean overrides the projectId extra with its projectNo param, so the list is
        // queried for the bean's project.
        if(selectedListBean != null){
            //工程编号
            projectId = selectedListBean.getParams().get("projectNo").toString();
        }
    }

    @Override
    protected void initViews() {
        titleText.setText("选择合同");

        listView = (XListView) findViewById(R.id.activity_selectagreement_lv);
        // Only pull-up paging is used; onRefresh does nothing.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        typeSpinner = (TextView) findViewById(R.id.activity_selectagreementtype_spinner);

        // 检查批, 材料批关联需要提交
        if(selectType == TYPE_CHECK_BATCH || selectType == TYPE_MATERIAL_BATCH) {
            findViewById(R.id.activity_selectagreement_submit_btn).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initExtra() {
        contractItems = new ArrayList<>();
        contractAdapter = new SelectAgreementAdapter(this, contractItems);
        // The adapter starts on this empty list; showContracts later hands it replacement lists
        // through refreshData.
        listView.setAdapter(contractAdapter);
    }

    @Override
    protected void bindListeners() {
        typeSpinner.setOnClickListener(this);
        // The submit button gets its listener in every mode but is made visible only in the batch
        // modes.
        findViewById(R.id.activity_selectagreement_submit_btn).setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The tapped list position is stored minus one, and confirmSelection uses that stored
            // value as an index into contractItems, so position 1 selects contractItems[0].
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 处理结果 选择事件
                contractAdapter.setSelectedPosition(position - 1);
                contractAdapter.notifyDataSetChanged();


                //如果是关联/解除关联撤销的请求 则点击选中项不执行任何事务
                if(selectType == TYPE_CHECK_BATCH || selectType == TYPE_MATERIAL_BATCH){
                    return;
                }

                //其他类型点击即确认选择
                confirmSelection();
            }
        });

        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page using the saved filters.
                initHeaderViews();
            }
        });

        findViewById(R.id.activity_selectagreement_clearallsearchcontent_btn).setOnClickListener(this);
        findViewById(R.id.activity_selectagreement_search_btn).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();
        // The first page uses the default query params for projectId, not the search filters.
        JSONObject params = ParamsManager.buildDefaultQueryParams(context, projectId);
        // The request code comes back as the event's sub type: 101 first page, 102 search, -10010
        // next page. handleEvent dispatches on it.
        DataCheckHttp.INSTANCE.requestAgreementList(this, params, 101);
    }

    /**
     * 加载更多
     */
    private void initHeaderViews() {
        // With no page info yet, or a page total of -1, there is nothing to page, so the footer is
        // only stopped.
        if (pagination == null || pagination.getPageTotal() == -1) {
            listView.stopLoadMore();
            return;
        }

        // On the last page the footer shows that everything is loaded; for example, page 3 of 3
        // sends no request.
        if (pagination.getCurrentPageNumber() == pagination.getPageTotal()) {
            listView.showAllLoaded();// 已经加载全部
            return;
        }

        // Offline, no request is made and the footer is left as it is.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }

        JSONObject paramsJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(projectId)) {
                JSONArray projectArray = new JSONArray();
                projectArray.put(projectId);
                paramsJson.put("proIds", projectArray);
            }
            paramsJson.put("zhtzl", searchFilters[0]);
            paramsJson.put("zname11", searchFilters[1]);
            paramsJson.put("zxthtbh", searchFilters[2]);
            paramsJson.put("zhtmc", searchFilters[3]);

            if (!TextUtils.isEmpty(contractType)) {
                paramsJson.put("type", contractType);
            }

            // Asks for the page after the current one, as a string: a current page of 2 sends "3".
            paramsJson.put("pageIndex", Integer.toString(pagination.getCurrentPageNumber() + 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("param", paramsJson);
            params.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
        } catch (JSONException e) {
            Logger.errorWithTag(TAG, "JSONException = " + e.getMessage());
        }

        showLoadDialog();
        DataCheckHttp.INSTANCE.requestAgreementList(this, params, -10010);
    }


    @Override
    protected void handleEvent(BaseEvent object) {
        // Every reply, successful or not, first ends the list's loading states and closes the load
        // dialog, so a failure does not leave the spinner up.
        listView.stopLoadMore();
        listView.stopRefresh();

        closeLoadDialog();

        if (object.getEventResult() == EventResult.FAILED) {
            ToastHelper.showText(this, "操作失败");
            return;
        }

        if (object instanceof ContractEvent) {
            switch (object.getSubEventType()) {
                case 101:
                case 102:
                    showContracts(object);
                    break;

                case -10010:
                    appendContracts(object);
                    break;
                // Sub type 26 comes back from the material-batch updateContract call; the link is
                // done, so the page closes.
                case 26:
                    finish();
                    break;
            }
        }
        // An AttrSelectEvent with sub type 26 also closes the page.
        if (object instanceof AttrSelectEvent) {
            if (object.getSubEventType() == 26) {
                closeLoadDialog();
                finish();
            }
        }
    }

    /**
     * 下载更多数据
     *
     * @param object
     */
    private void appendContracts(BaseEvent object) {
        pagination = ((ContractEvent) object).getPageInfo();

        // An empty or missing page changes nothing, and the list keeps its rows.
        if (pagination == null || object.getObjects() == null || object.getObjects().isEmpty()) {
            return;
        }

        // In contract mode the placeholder is taken off the end and put back after the new rows,
        // so it stays last: [A, B, none] plus page [C] gives [A, B, C, none].
        if(initEmptyViews()) {//如果已添加‘无合同’项 则先取消
            contractItems.remove(contractItems.size() - 1);
        }
        contractItems.addAll(object.getObjects());

        if (initEmptyViews()) {// 无合同
            Contract.DataBean.ItemsBean itemsBean = new Contract.DataBean.ItemsBean();
            itemsBean.setZxthtbh(getString(R.string.no_contract));
            contractItems.add(itemsBean);
        }

        contractAdapter.refreshData(contractItems);
        contractAdapter.notifyDataSetChanged();
    }

    private boolean initEmptyViews() {
        // Only plain contract mode gets the no-contract row; the batch modes must link a real
        // contract.
        return (selectType == TYPE_CONTRACT);
    }

    private void showContracts(BaseEvent object) {
        // The reply list itself becomes contractItems and replaces all earlier rows, including any
        // loaded from later pages.
        contractItems = object.getObjects();

        if (initEmptyViews()) {// 无合同
            Contract.DataBean.ItemsBean itemsBean = new Contract.DataBean.ItemsBean();
            itemsBean.setZxthtbh(getString(R.string.no_contract));
            contractItems.add(itemsBean);
        }

        contractAdapter.refreshData(contractItems);
        contractAdapter.notifyDataSetChanged();

        // Paging is turned off when the total is one page or less, and otherwise turned back on
        // with a reset footer, since a new search may have a different total.
        pagination = ((ContractEvent) object).getPageInfo();
        if (pagination.getPageTotal() <= 1) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
            listView.resetLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_selectagreement_submit_btn: //有合同
                confirmSelection();
                break;
            case R.id.activity_selectagreementtype_spinner:
                showTypeDialog();
                break;
            case R.id.activity_selectagreement_clearallsearchcontent_btn: //清空搜索
                clearSearch();
                break;
            case R.id.activity_selectagreement_search_btn: // 搜索
                searchContracts();
                break;
        }
    }

    private void clearSearch() {
        // Only clears the inputs; the shown list and the saved filters stay until the next search.
        typeSpinner.setText("");
        typeSpinner.setHint("请选择合同类型");
        EditText inputUnitEt = (EditText) findViewById(R.id.activity_selectagreementtype_inputunit_et);
        EditText inputCodeEt = (EditText) findViewById(R.id.activity_selectagreementtype_inputcode_et);
        EditText inputNameEt = (EditText) findViewById(R.id.activity_selectagreementtype_inputname_et);
        inputUnitEt.setText("");
        inputCodeEt.setText("");
        inputNameEt.setText("");
    }


    private void searchContracts() {
        // The spinner text is mapped back to its type code; an empty or unknown text gives an
        // empty code, the same as the all-types entry.
        String type = AgreementType.getTypeNumStr(typeSpinner.getText().toString());
        EditText inputUnitEt = (EditText) findViewById(R.id.activity_selectagreementtype_inputunit_et);
        EditText inputCodeEt = (EditText) findViewById(R.id.activity_selectagreementtype_inputcode_et);
        EditText inputNameEt = (EditText) findViewById(R.id.activity_selectagreementtype_inputname_et);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }

        // Filters are saved before sending so that next-page requests repeat this search.
        searchFilters = new String[]{type, inputUnitEt.getText().toString(), inputCodeEt.getText().toString(), inputNameEt.getText().toString()};
        JSONObject paramsJson = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(projectId)) {
                JSONArray projectArray = new JSONArray();
                projectArray.put(projectId);
                paramsJson.put("proIds", projectArray);
            }
            paramsJson.put("zhtzl", type);
            paramsJson.put("zname11", inputUnitEt.getText().toString());
            paramsJson.put("zxthtbh", inputCodeEt.getText().toString());
            paramsJson.put("zhtmc", inputNameEt.getText().toString());
            params.put("param", paramsJson);
            params.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
        } catch (JSONException e) {
            Logger.errorWithTag(TAG, "JSONException = " + e.getMessage());
        }
        // Code 102 makes handleEvent replace the list with the search result.
        DataCheckHttp.INSTANCE.requestAgreementList(this, params, 102);
    }


    private void confirmSelection() {
        // A value of -1 means no row has been picked yet.
        if(contractAdapter.getSelectedPosition() == -1) {
            ToastHelper.showText(this, "请选择一项合同");
            return;
        }

        //如果是关联合同 解除关联合同 则弹窗选择
        if(selectType == TYPE_CHECK_BATCH || selectType == TYPE_MATERIAL_BATCH) {
            Contract.DataBean.ItemsBean item = contractItems.get(contractAdapter.getSelectedPosition());
            if(item == null) {
                return;
            }
            showConfirmDialog(item);
            return;
        }

        //点击后发送更新事务

        if(selectedListBean != null) {

            // With a passed bean, the contract is written into it and sent back as an
            // AttrSelectEvent with sub type 7, so the list page can update that row.
            AttrSelectEvent projectEvent = new AttrSelectEvent();
            projectEvent.setSubEventType(7);

            Contract.DataBean.ItemsBean contractBean = contractItems.get(contractAdapter.getSelectedPosition());

            selectedListBean.getParams().put("contractNo", contractBean.getZxthtbh());

            // The shown value is the contract name, or its number when the name is null.
            selectedListBean.setAppValue(contractBean.getZhtmc() == null ? contractBean.getZxthtbh() : contractBean.getZhtmc());

            selectedListBean.setUnits(contractBean.getZname11());
            selectedListBean.setUnitsId(contractBean.getZsgdwid());

            // attaIds is reset to a single entry: the contract number, or an empty string when the
            // no-contract row was picked, because that row carries the no-contract text as its
            // number.
            selectedListBean.getAttaIds().clear();
            selectedListBean.getAttaIds().add(contractBean.getZxthtbh().equals(getString(R.string.no_contract)) ? "" : contractBean.getZxthtbh());

            projectEvent.setListBean(selectedListBean);

            EventBusHelper.postEvent(projectEvent);

        } else {
            //通知列表页合同已经选中发生更新
            ContractEvent event = new ContractEvent();
            // Without a bean, the picked item itself goes out as a ContractEvent with sub type
            // 100.
            event.setSubEventType(100);

            event.setObject(contractItems.get(contractAdapter.getSelectedPosition()));

            EventBusHelper.postEvent(event);
        }


        // Contract mode closes the page right after posting; the batch modes have already returned
        // and close only after the server replies.
        finish();
    }

    //确认合同 弹窗确认关联合同
    private void showConfirmDialog(final Contract.DataBean.ItemsBean item) {
        final CommonConfirmDialog dialog = new CommonConfirmDialog(this);
        String conNo = item.getZxthtbh();
        StringBuilder sb = new StringBuilder();

        switch (selectType) {
            case TYPE_CHECK_BATCH:
                sb.append("请确认检验批是否关联");
                break;
            case TYPE_MATERIAL_BATCH:
                sb.append("请确认该批次材料是否关联");
                break;
        }

        // The message is the mode's prompt followed by the contract number and a closing phrase.
        sb.append(conNo).append("合同！");

        dialog.setTitle("提示");
        dialog.setContent(sb.toString());

        dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Offline, the dialog stays open so the user can retry.
                if (!isNetConnect()) {
                    return;
                }

                dialog.dismiss();

                dispatchRelate(item);
            }
        });


        dialog.show();
    }

    //关联/解除关联合同
    private void dispatchRelate(Contract.DataBean.ItemsBean item) {
        // The load dialog stays up until the reply arrives: it is closed in the callbacks for a
        // check batch, or in handleEvent for a material batch.
        showLoadDialog();
        setLoadingContent("数据加载中...");
        switch (selectType) {
            case TYPE_CHECK_BATCH:
                requestRelation(item);
                break;
            case TYPE_MATERIAL_BATCH:
                updateContract(item);
                break;

        }
    }

    private void updateContract(Contract.DataBean.ItemsBean item) {
        JSONObject params = new JSONObject();
        JSONObject paramJsonObject = new JSONObject();
        try {

            if (selectedListBean != null) {
                // The batch id comes from the passed bean and is left out when there is no bean.
                paramJsonObject.put("id", selectedListBean.getId());
            }
            if (item != null) {
                paramJsonObject.put("contractId", item.getZxthtbh());
                paramJsonObject.put("contractName", item.getZhtmc());
            }
            params.put("param", paramJsonObject);
            params.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
        } catch (JSONException e) {
            Logger.errorWithTag(TAG, "JSONException = " + e.getMessage());
        }
        // The reply arrives in handleEvent as sub type 26, which finishes the page.
        DataCheckHttp.INSTANCE.updateContract(context, params, 26);
    }

    private void requestRelation(Contract.DataBean.ItemsBean item) {
        RelatedContractRequest request = new RelatedContractRequest();
        // The check batch is linked through the network ids from the intent extra, together with
        // the contract number and name.
        request.setNetworkIdArr(networkIds);
        request.setZxthtbh(item.getZxthtbh());
        request.setZhtmc(item.getZhtmc());

        AcceptanceApi.queryRelatedContract(request, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String url, Object response) {
                closeLoadDialog();
                showMessage("合同关联成功！");

                //更新页面
                ContractEvent event = new ContractEvent();
                // Sub type 103 with SUCCESS tells listeners that the link was made, so they can
                // refresh before this page closes.
                event.setSubEventType(103);
                event.setEventResult(EventResult.SUCCESS);
                EventBusHelper.postEvent(event);

                finish();
            }

            @Override
            public void onError(String url, int errorNo, String strMsg) {
                closeLoadDialog();

                // On error the page stays open so the user can pick again; an empty server message
                // is replaced by a generic retry text.
                if(TextUtils.isEmpty(strMsg)) {
                    strMsg = "请求失败，请重试";
                }

                showErrorDialog(strMsg);
            }
        });
    }

    /**
     * Both buttons only dismiss the dialog; it just reports the message.
     */
    private void showErrorDialog(String errorMsg) {
        final CommonConfirmDialog dialog = new CommonConfirmDialog(this);
        dialog.setTitle("提示");
        dialog.setContent(errorMsg);

        dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showTypeDialog() {
        // The dialog is built once, with the AgreementType texts in declaration order, and reused
        // on later taps.
        if(typeDialog == null) {
            typeDialog = new CommonChoiceDialog(this);
            List<String> sources = new ArrayList<>();
            for (AgreementType agreementType : AgreementType.values()) {
                sources.add(agreementType.text);
            }
            final SingleChoiceDialogAdapter adapter = new SingleChoiceDialogAdapter(this, sources);
            typeDialog.setAdapter(adapter);
            typeDialog.setTitle("选择合同类型");
            adapter.setChoiceListener(new CommonChoiceDialog.ChoiceListener() {
                @Override
                public void onChoiceMade(List choice) {

                    if (choice != null && !choice.isEmpty()) {
                        // Only the text is set; the type code is looked up from it when searching.
                        typeSpinner.setText(choice.get(0).toString());
                    }

                    typeDialog.dismiss();
                }
            });
        }

        typeDialog.show();
    }


    /**
     * Each contract type pairs the code sent as zhtzl with the text shown in the type dialog.
     */
    enum AgreementType {
        ALL("", "全部"),
        AGREEMENT("20", "合同"),
        ENTRUST("99", "委托");

        public String num;
        public String text;

        AgreementType(String num, String text) {
            this.num = num;
            this.text = text;
        }

        /**
         * Maps a shown text back to its code by exact match, so "合同" gives "20" and "委托" gives
         * "99"; no match gives an empty string.
         */
        static String getTypeNumStr(String text) {
            for (AgreementType agreementType : values()) {
                if (TextUtils.equals(text, agreementType.text)) {
                    return agreementType.num;
                }
            }
            return "";
        }
    }
}
