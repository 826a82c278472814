/*
 * Lists materials for acceptance, filtered by material category, a status code item, a date range
 * and, for some status codes, an acceptance date range. Category and status choices arrive as
 * AcceptAnceMsg events from the selection screen, and each date pick is checked against its paired
 * date. Once every required filter is set, a refresh is requested through the swipe layout, and
 * loadData posts the query and pages the results into the shared items list. Tapping a row opens
 * the material detail by id. The sign button opens the sign list with visa data parsed from the
 * launching intent.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.MaterialListAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.MaterailModel;
import com.alrebex.roomacceptance.model.MateralCodeItemModel;
import com.alrebex.roomacceptance.model.MateralListModel;
import com.alrebex.roomacceptance.model.MateralMatCatModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MateralDetailActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MateralSelectActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 物料验收 物料列表
 */
public class MaterialListActivityNew extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {

    private TextView materialTypeView;
    private TextView statusView;
    private TextView startDateView;
    private TextView endDateView;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private MaterialListAdapter adapter;
    /**
     * The same list is handed to the adapter; loadData clears or appends to it in place and then
     * notifies the adapter, so it must not be reassigned.
     */
    private List<MateralListModel.DataBean.ItemsBean> items = new ArrayList<>();
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a successful response,
     * so after a first successful refresh it is 2 and load-more asks for page 2.
     */
    private int page = 1;

    /**
     * Builds a MaterailModel item that carries only the tapped row's id and passes it as the
     * "parcable" extra to the detail screen.
     */
    private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {
        @Override
        public void clickItem(int position) {
            MaterailModel.DataBean.ItemsBean item = new MaterailModel.DataBean.ItemsBean();
            item.setId(items.get(position).getId());
            Intent intent = new Intent(MaterialListActivityNew.this, MateralDetailActivity.class);

            intent.putExtra("parcable", item);
            startActivity(intent);
        }
    };

    private View codeSelectView;
    private View matCatSelectView;

    private View acceptGroup;

    private TextView acceptStartView;
    private TextView acceptEndView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_listnew);
        // Order matters: setupAdapter and bindListeners use the fields initViews assigns, and
        // bindListeners sets the click listener on the adapter that setupAdapter creates.
        initViews();
        setupAdapter();
        bindListeners();
        loadSignData();
        bindSignButton();
    }

    private void setupAdapter() {
        adapter = new MaterialListAdapter(items, this);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        codeSelectView.setOnClickListener(this);
        matCatSelectView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        acceptStartView.setOnClickListener(this);
        acceptEndView.setOnClickListener(this);

        // The dialogs are field initializers, so they already exist here; each chosen date
        // re-validates the pair it belongs to.
        startDateDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                validateDateRange(startDateView);
            }
        });

        endDateDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                validateDateRange(endDateView);
            }
        });

        acceptStartDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                validateAcceptDateRange(acceptStartView);
            }
        });

        acceptEndDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                validateAcceptDateRange(acceptEndView);
            }
        });

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        adapter.setClickItemListener(itemClickListener);
    }

    private void initViews() {
        codeSelectView = findView(R.id.tvItem0);
        matCatSelectView = findView(R.id.tvItem1);

        acceptGroup = findView(R.id.yanShouGroup);
        acceptStartView = (TextView) findView(R.id.tvStartDate2);
        acceptEndView = (TextView) findView(R.id.tvEndDate2);

        // The acceptance date group stays hidden until a code item with sort number 500 or 800 is
        // selected.
        acceptGroup.setVisibility(View.GONE);

        materialTypeView = (TextView) findView(R.id.tvMaterialType);
        statusView = (TextView) findView(R.id.tvStatus);
        startDateView = (TextView) findView(R.id.tvStartDate);
        endDateView = (TextView) findView(R.id.tvEndDate);

        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // tvItem0 opens the selection screen with the category URL and the project id from the
        // intent, tvItem1 with the code item URL and an empty id; each date dialog is pointed at
        // its TextView before being shown.
        switch (v.getId()) {
            case R.id.tvItem0:
                MateralSelectActivity.start(this, C.GET_MAT_CAT_URL, getIntent().getStringExtra("projectId"));
                break;
            case R.id.tvItem1:
                MateralSelectActivity.start(this, C.CODE_ITEM_URL, "");
                break;
            case R.id.tvStartDate:
                startDateDialog.setTextView(startDateView);
                startDateDialog.show(getFragmentManager(), "");
                break;
            case R.id.tvEndDate:
                endDateDialog.setTextView(endDateView);
                endDateDialog.show(getFragmentManager(), "");
                break;
            case R.id.tvStartDate2:
                acceptStartDialog.setTextView(acceptStartView);
                acceptStartDialog.show(getFragmentManager(), "");
                break;
            case R.id.tvEndDate2:
                acceptEndDialog.setTextView(acceptEndView);
                acceptEndDialog.show(getFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    /**
     * Compares only when both dates are filled; if start is later than end, only the view just
     * changed is cleared and a message shown, otherwise a refresh is requested through swipeLayout
     * instead of calling loadData directly, and only if every filter is ready.
     */
    private void validateDateRange(TextView targetView) {
        if (startDateView.getText().length() > 0 && endDateView.getText().length() > 0) {
            int result = DateUtils3.compareDateStrings(startDateView.getText().toString(),
                    endDateView.getText().toString());
            if (result > 0) {
                showMessage("开始时间不能大于结束时间！");
                targetView.setText("");
            } else {
                if (isQueryReady()) {
                    swipeLayout.setRefreshing(true);
                }
            }
        }
    }

    /**
     * Same check as validateDateRange, applied to the acceptance date pair.
     */
    private void validateAcceptDateRange(TextView targetView) {
        if (acceptStartView.getText().length() > 0 && acceptEndView.getText().length() > 0) {
            int result = DateUtils3.compareDateStrings(acceptStartView.getText().toString(),
                    acceptEndView.getText().toString());
            if (result > 0) {
                showMessage("验收开始时间不能大于结束时间！");
                targetView.setText("");
            } else {
                if (isQueryReady()) {
                    swipeLayout.setRefreshing(true);
                }
            }
        }
    }

    /**
     * 物料种类或 状态改变时  重新查询
     */
    public void onEventMainThread(AcceptAnceMsg msg) {
        // Only SELECT messages are handled; the payload's type decides which filter it sets, and
        // any other payload leaves both filters unchanged while still recomputing visibility and
        // readiness.
        if (msg.getMsgType() == AcceptAnceMsg.MsgType.SELECT) {
            Object ob = msg.getPayload();
            if (ob instanceof MateralCodeItemModel.DataBean) {
                this.codeItem = (MateralCodeItemModel.DataBean) ob;
                statusView.setText(codeItem.getName());
            } else if (ob instanceof MateralMatCatModel.DataBean) {
                this.matCat = (MateralMatCatModel.DataBean) ob;
                materialTypeView.setText(matCat.getMatCatName());
            }
            updateAcceptGroupVisibility();
            if (isQueryReady()) {
                swipeLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Needs a code item, a category and both main dates; sort numbers 500 and 800 also need both
     * acceptance dates, so a code item with sort 500 and an empty acceptance end returns false,
     * while any other sort number ignores the acceptance dates.
     */
    private boolean isQueryReady() {
        if (codeItem == null || matCat == null || StringUtils.isEmpty(startDateView.getText().toString()) || StringUtils.isEmpty(endDateView.getText().toString())) {
            return false;
        }
        switch (codeItem.getSortNo()) {
            case 500:
                if (StringUtils.isEmpty(acceptStartView.getText().toString()) || StringUtils.isEmpty(acceptEndView.getText().toString())) {
                    return false;
                }
                break;
            case 800:
                if (StringUtils.isEmpty(acceptStartView.getText().toString()) || StringUtils.isEmpty(acceptEndView.getText().toString())) {
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Mirrors isQueryReady: the acceptance group is visible exactly when its dates are required.
     * Hiding it does not clear dates already picked.
     */
    private void updateAcceptGroupVisibility() {
        if (codeItem != null) {
            switch (codeItem.getSortNo()) {
                case 500:
                    acceptGroup.setVisibility(View.VISIBLE);
                    break;
                case 800:
                    acceptGroup.setVisibility(View.VISIBLE);
                    break;
                default:
                    acceptGroup.setVisibility(View.GONE);
                    break;
            }
        } else {
            acceptGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }


    /**
     * Returns without a request when there is no network, stopping the spinners, or when filters
     * are incomplete; onRefresh and onLoadMore both come here, so either gesture ends cleanly in
     * those cases.
     */
    private void loadData(final boolean isRefresh) {
        if(!isNetConnect()) {
            closeLoadDialog();
            stopLoading();
            return;
        }
        if (!isQueryReady()) {
            showMessage("参数不完整");
            stopLoading();
            return;
        }

        showLoadDialog();

        String url = C.MAT_LIST_URL;

        // Only a refresh resets the page; load-more reuses the page left by the last success.
        if (isRefresh) {
            page = 1;
        }

        // Null category id and null code value are sent as empty strings; acceptance dates are
        // always sent, either empty or whatever was last picked, even while their group is hidden.
        HttpUtils.postAsync(this, url, ParamsManager.buildMatAcptSetsParams(this,
                endDateView.getText().toString(),
                acceptEndView.getText().toString(),
                matCat == null ? "" : (matCat.getId() == null ?  "" : matCat.getId()),
                getIntent().getStringExtra("projectId"),
                startDateView.getText().toString(),
                acceptStartView.getText().toString(),
                codeItem == null ? "" : (codeItem.getValue() == null ? "" : codeItem.getValue()),
                materialTypeView.getText().toString(),
                page), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object o) {
                closeLoadDialog();

                stopLoading();

                // On refresh the list is cleared only once a response arrives, so old rows stay
                // visible during the request; it is cleared even when the model reports failure,
                // leaving an empty list after the notify.
                if (isRefresh) items.clear();

                MateralListModel model = JsonUtil.fromJson(response, MateralListModel.class);
                if (model.isSuccess()) {
                    items.addAll(model.getData().getItems());
                    adapter.notifyDataSetChanged();
                    // Page advances only on success, so a failed load-more retries the same page
                    // next time.
                    page++;
                } else {
                    adapter.notifyDataSetChanged();
                    showMessage("请求失败");
                }

            }

            @Override
            public void onError(String s, int i, String s1) {
                // Error path stops the dialog and both spinners and shows the first string
                // argument as the message.
                closeLoadDialog();
                stopLoading();
                showMessage(s);
            }
        });

    }

    /**
     * Stops both indicators because either a refresh or a load-more may have started the request.
     */
    private void stopLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * visaItems is forwarded unchanged to the sign list; codeItem and matCat stay null until a
     * selection message arrives, which keeps isQueryReady false.
     */
    ResponseVisaData.VisaData.ItemsBeanList visaItems;
    MateralCodeItemModel.DataBean codeItem;
    MateralMatCatModel.DataBean matCat;

    //从intent获取到签证列表数据存到visaItems中  后续传递给签证列表界面
    public void loadSignData() {
        // Any exception while reading or parsing the extra is swallowed, leaving visaItems at its
        // previous value, null on first run.
        try {
            String visaDataJson = getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY);
            visaItems = JsonUtil.fromJson(visaDataJson, ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {
        }
    }
    /**
     * Created with the activity so bindListeners can attach listeners before any dialog is shown;
     * onClick binds each one to its TextView.
     */
    private SetDateSecondDialog startDateDialog = new SetDateSecondDialog();
    private SetDateSecondDialog endDateDialog = new SetDateSecondDialog();
    private SetDateSecondDialog acceptStartDialog = new SetDateSecondDialog();
    private SetDateSecondDialog acceptEndDialog = new SetDateSecondDialog();

    private void bindSignButton() {
        try {
            // Any exception while binding is swallowed, so a missing sign view leaves the screen
            // without a sign action instead of failing onCreate.
            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sign type code index 7 from AddSignActivity is passed together with the
                    // parsed visa items.
                    SignListActivity.startWithItems(MaterialListActivityNew.this,
                            AddSignActivity.SIGN_TYPE_CODES[7], visaItems);
                }
            });
        } catch (Exception e) {
        }
    }
}
