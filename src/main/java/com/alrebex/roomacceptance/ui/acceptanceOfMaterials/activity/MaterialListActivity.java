/*
 * Lists materials that match a filter of category, status and two date ranges, pages results into
 * a swipe-to-load list, and opens a detail screen on tap. Category and status are picked on
 * MateralSelectActivity and come back as AcceptAnceMsg SELECT events; dates come from four pickers
 * that write into their TextViews. After each change isParamsValid rechecks the filter and, if it
 * is complete, sets the layout refreshing, which reaches loadList(true) through onRefresh.
 * loadList shares pageNo and materialList with the adapter: a refresh resets pageNo to 1 and
 * clears the list when the reply arrives, and each successful reply appends items and advances
 * pageNo.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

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
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.List;

public class MaterialListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private TextView materialTypeText;
    private TextView statusText;
    private TextView startDateText;
    private TextView endDateText;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private MaterialListAdapter listAdapter;
    /**
     * The adapter holds this same list, so changes show after notifyDataSetChanged. It is cleared
     * only when a refresh reply arrives.
     */
    private List<MateralListModel.DataBean.ItemsBean> materialList = new ArrayList<>();
    private View selectCodeBtn;
    private View selectMatCatBtn;
    /**
     * Row with the second date range. It is hidden until a status with sortNo 800 or 500 is
     * chosen, and those statuses also require its dates.
     */
    private View acceptGroup;
    private TextView startDate2Text;
    private TextView endDate2Text;

    /**
     * Both selections are null until picked, and isParamsValid blocks any request while either is
     * null. Only selectedCodeItem's sortNo changes which dates are required.
     */
    MateralCodeItemModel.DataBean selectedCodeItem;
    MateralMatCatModel.DataBean selectedMatCat;

    /**
     * Next page to request: 1 after a refresh, then 2, 3… after each successful reply.
     */
    private int pageNo = 1;

    /**
     * Copies only the id of the tapped row into a new bean and sends it to the detail screen under
     * "parcable".
     */
    private BaseRecyclerAdapter.ItemClickListener itemClickListener = new BaseRecyclerAdapter.ItemClickListener() {
        @Override
        public void clickItem(int adapterPosition) {
            MaterailModel.DataBean.ItemsBean di = new MaterailModel.DataBean.ItemsBean();
            di.setId(materialList.get(adapterPosition).getId());
            Intent intent = new Intent(MaterialListActivity.this, MateralDetailActivity.class);
            intent.putExtra("parcable", di);
            startActivity(intent);
        }

    };
    /**
     * One dialog per date field; onClick binds each to its TextView before showing it.
     */
    private SetDateSecondDialog startDatePicker = new SetDateSecondDialog();
    private SetDateSecondDialog endDatePicker = new SetDateSecondDialog();
    private SetDateSecondDialog startDate2Picker = new SetDateSecondDialog();
    private SetDateSecondDialog endDate2Picker = new SetDateSecondDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list);
        initViews();
        initAdapter();
        bindListeners();

    }

    private void initAdapter() {
        listAdapter = new MaterialListAdapter(materialList, this);
        recyclerView.setAdapter(listAdapter);
    }

    private void bindListeners() {
        selectCodeBtn.setOnClickListener(this);
        selectMatCatBtn.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        startDate2Text.setOnClickListener(this);
        endDate2Text.setOnClickListener(this);
        // Both first-range pickers run the same check and pass the field just chosen, so only that
        // field is cleared when the range is invalid.
        startDatePicker.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int month,
                                     int dayOfMonth) {
                checkStartDate(startDateText);
            }
        });
        endDatePicker.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int month,
                                     int dayOfMonth) {
                checkStartDate(endDateText);
            }
        });
        // The second range has its own check with its own message, and the same rule.
        startDate2Picker.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int month,
                                     int dayOfMonth) {
                checkStartDate2(startDate2Text);
            }
        });
        endDate2Picker.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int month,
                                     int dayOfMonth) {
                checkStartDate2(endDate2Text);
            }
        });
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listAdapter.setClickItemListener(itemClickListener);
    }

    private void initViews() {
        selectCodeBtn = findView(R.id.tvItem0);
        selectMatCatBtn = findView(R.id.tvItem1);
        acceptGroup = findView(R.id.yanShouGroup);
        startDate2Text = (TextView) findView(R.id.tvStartDate2);
        endDate2Text = (TextView) findView(R.id.tvEndDate2);
        // Hidden at start because no status is selected yet.
        acceptGroup.setVisibility(View.GONE);
        materialTypeText = (TextView) findView(R.id.tvMaterialType);
        statusText = (TextView) findView(R.id.tvStatus);
        startDateText = (TextView) findView(R.id.tvStartDate);
        endDateText = (TextView) findView(R.id.tvEndDate);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setLoadMoreEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tvItem0 (held in selectCodeBtn) opens the category list for this screen's projectId;
            // tvItem1 opens the status list with an empty projectId.
            case R.id.tvItem0://类别
                MateralSelectActivity.start(this, C.GET_MAT_CAT_URL, getIntent()
                        .getStringExtra("projectId"));
                break;
            case R.id.tvItem1://状态
                MateralSelectActivity.start(this, C.CODE_ITEM_URL, "");
                break;
            case R.id.tvStartDate:
                startDatePicker.setTextView(startDateText);
                startDatePicker.show(getFragmentManager(), "");
                break;
            case R.id.tvEndDate:
                endDatePicker.setTextView(endDateText);
                endDatePicker.show(getFragmentManager(), "");
                break;
            case R.id.tvStartDate2:
                startDate2Picker.setTextView(startDate2Text);
                startDate2Picker.show(getFragmentManager(), "");
                break;
            case R.id.tvEndDate2:
                endDate2Picker.setTextView(endDate2Text);
                endDate2Picker.show(getFragmentManager(), "");
                break;
        }
    }

    /**
     * Does nothing until both ends are filled. If the start sorts after the end, the field just
     * picked is cleared and no request is made; for example, choosing an end earlier than the
     * start empties the end field. Otherwise a refresh starts only when the whole filter is valid.
     */
    private void checkStartDate(TextView textView) {
        if (startDateText.getText().length() > 0 &&
                endDateText.getText().length() > 0) {
            if (DateUtils3.compareDateStrings(startDateText.getText().toString(), endDateText.getText().toString()) > 0) {
                showMessage("开始时间不能大于结束时间！");
                textView.setText("");
                return;
            } else if (isParamsValid()) {
                swipeLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Same rule for the second range, which isParamsValid requires only for some statuses.
     */
    private void checkStartDate2(TextView textView) {
        if (startDate2Text.getText().length() > 0 &&
                endDate2Text.getText().length() > 0) {
            if (DateUtils3.compareDateStrings(startDate2Text.getText().toString(), endDate2Text.getText().toString()) > 0) {
                showMessage("验收开始时间不能大于结束时间！");
                textView.setText("");
                return;
            } else if (isParamsValid()) {
                swipeLayout.setRefreshing(true);
            }
        }
    }

    /**
     * The payload type decides which selection it fills. updateAcceptGroup runs first so the
     * second range is visible before the check that may need it.
     */
    public void onEventMainThread(AcceptAnceMsg msg) {
        switch (msg.getMsgType()) {
            case SELECT:
                Object payload = msg.getPayload();
                if (payload instanceof MateralCodeItemModel.DataBean) {
                    selectedCodeItem = (MateralCodeItemModel.DataBean) payload;
                    statusText.setText(selectedCodeItem.getName());
                } else if (payload instanceof MateralMatCatModel.DataBean) {
                    selectedMatCat = (MateralMatCatModel.DataBean) payload;
                    materialTypeText.setText(selectedMatCat.getMatCatName());
                }
                updateAcceptGroup();
                if (isParamsValid()) {
                    swipeLayout.setRefreshing(true);
                }
                break;
        }
    }

    /**
     * Needs both selections and both first-range dates. A status with sortNo 800 or 500 also needs
     * both second-range dates; any other sortNo passes. For example, sortNo 500 with only the
     * second start date filled returns false.
     */
    private boolean isParamsValid() {
        if (selectedCodeItem == null ||
                selectedMatCat == null ||
                StringUtils.isEmpty(startDateText.getText().toString()) ||
                StringUtils.isEmpty(endDateText.getText().toString())) {
            return false;
        }
        boolean result = false;
        switch (selectedCodeItem.getSortNo()) {
            case 800:
                if (!StringUtils.isEmpty(startDate2Text.getText().toString()) &&
                        !StringUtils.isEmpty(endDate2Text.getText().toString())) {
                    result = true;
                }
                break;
            case 500:
                if (StringUtils.isEmpty(startDate2Text.getText().toString()) ||
                        StringUtils.isEmpty(endDate2Text.getText().toString())) {
                    result = false;
                } else {
                    result = true;
                }
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Shows the second range for the same two sortNo values that isParamsValid checks, and hides
     * it when no status is set.
     */
    private void updateAcceptGroup() {
        if (selectedCodeItem != null) {
            switch (selectedCodeItem.getSortNo()) {
                case 800:
                    acceptGroup.setVisibility(View.VISIBLE);
                    break;
                case 500:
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

    /**
     * Reached both by the user's pull and by setRefreshing(true) in the selection and date
     * handlers.
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    private void refresh() {
        loadList(true);
    }


    /**
     * Uses pageNo as it stands, which is the page after the last one loaded successfully.
     */
    @Override
    public void onLoadMore() {
        loadList(false);
    }

    /**
     * Both early exits stop the indicators, since this routine serves both refresh and load-more.
     */
    private void loadList(final boolean isRefresh) {
        if (!isNetConnect()) {
            closeLoadDialog();
            stopRefreshing();
            return;
        }
        if (!isParamsValid()) {
            showMessage("参数不完整");
            stopRefreshing();
            return;
        }
        showLoadDialog();
        final String matListUrl = C.MAT_LIST_URL;
        // Reset before the parameters are built, so a refresh always requests page 1.
        if (isRefresh) {
            pageNo = 1;
        }
        // Null selections or ids are sent as empty strings, and the category's shown name is sent
        // as well.
        HttpUtils.postAsync(this, matListUrl,
                ParamsManager.buildMatAcptSetsParams(this, endDateText.getText().toString(), endDate2Text.getText().toString(), selectedMatCat == null ? "" : selectedMatCat.getId() == null ? "" : selectedMatCat.getId(), getIntent().getStringExtra("projectId"),
                        startDateText.getText().toString(), startDate2Text.getText().toString(), selectedCodeItem == null ? "" : selectedCodeItem.getValue() == null ? "" : selectedCodeItem.getValue(), materialTypeText.getText().toString(), pageNo),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object o) {
                        closeLoadDialog();
                        stopRefreshing();
                        // Clearing happens on reply rather than before the request, so the old
                        // rows stay visible meanwhile and are kept if the request fails.
                        if (isRefresh) {
                            materialList.clear();
                            listAdapter.notifyDataSetChanged();
                        }
                        MateralListModel materialListModel = JsonUtil.fromJson(response, MateralListModel.class);
                        // On failure pageNo is not advanced, so the next load-more asks for the
                        // same page again.
                        if (materialListModel.isSuccess()) {
                            materialList.addAll(materialListModel.getData().getItems());
                            listAdapter.notifyDataSetChanged();
                            pageNo++;
                        } else {
                            showMessage("请求失败");
                        }
                    }

                    @Override
                    public void onError(String exception, int errorCode, String method) {
                        closeLoadDialog();
                        stopRefreshing();
                        showMessage(exception);
                    }
                });

    }

    /**
     * Stops both indicators because the caller may be either a refresh or a load-more.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

}
