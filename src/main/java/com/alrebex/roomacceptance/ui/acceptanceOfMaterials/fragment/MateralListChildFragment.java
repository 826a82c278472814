/*
 * One tab of the material-acceptance list: it pages task items from the server into a
 * pull-to-refresh list, filtered by status, type, name, room and building. Refresh and load-more
 * both go through loadData, which after every reply posts a count for this tab on the EventBus.
 * Tapping an item opens the detail screen, except on tab 1 for certain statuses, where a progress
 * dialog is shown and check detail is requested first; the dialog closes when an AttrSelectEvent
 * with sub-type 2 arrives. The host activity is cast to both BaseActivity and
 * MaterialCheckActivityNew2, so it must be both.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.AcceptanceMaterialAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.httputils.DataCheckHttp;
import com.alrebex.roomacceptance.model.MaterailModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.MaterialCheckActivityNew2;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MateralDetailActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MateralListChildFragment extends AbsAcceptFragment implements OnLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private AcceptanceMaterialAdapter adapter;
    /**
     * Backing list shared with the adapter: loadData changes it in place and then notifies the
     * adapter, so the list object itself must not be replaced.
     */
    private List<MaterailModel.DataBean.ItemsBean> items = new ArrayList<>();

    //类型，点击筛选项时赋值
    private String statusFilter ="";
    /**
     * All filters are set together by setFilters and sent with every search request;
     * buildingFilter starts as null.
     */
    private String typeFilter = "" ;
    private String nameFilter = "";
    private String roomFilter = "";
    private String buildingFilter;
    /**
     * Next page to request: reset to 1 on refresh and increased by one after each successful
     * reply.
     */
    private int pageNo = 1;
    private View entryView;
    /**
     * Tab index sent with each search and used to pick out events meant for this tab.
     */
    private int index2;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initAdapter();
        setListeners();
        swipeLayout.setRefreshing(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment needs arguments, since the tab index is read from them directly.
        index2 = getArguments().getInt(INDEX_PARAMS);

    }

    private void setListeners() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        adapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int pos) {
                MaterailModel.DataBean.ItemsBean item= items.get(pos);
                // Only on tab 1 and for these five status codes is check detail fetched first,
                // with request type 2; every other case opens the detail screen at once.
                if(index2==1&&("100".equals(item.getStatus())||("300".equals(item.getStatus()))||("600".equals(item.getStatus()))||("901".equals(item.getStatus()))||("601".equals(item.getStatus())))){
                    //弹出忙碌对话框得到样式属性再跳转
                    showProgressDialog();
                    // The dialog stays up until onEventMainThread(BaseEvent) receives an
                    // AttrSelectEvent with sub-type 2.
                    DataCheckHttp.INSTANCE.requestDataCheckDetail(context, item.getId(),2);
                }else{
                    openDetail(item);
                }
            }
        });
    }




    private void openDetail(MaterailModel.DataBean.ItemsBean item) {
        Intent intent = new Intent(getContext(), MateralDetailActivity.class);
        // The whole item is passed to the detail screen under the "parcable" key.
        intent.putExtra("parcable",item);
        startActivity(intent);
    }

    private void loadData(boolean isRefresh) {
        // When offline, the indicators are stopped and the empty view updated, leaving pageNo and
        // items unchanged.
        if(!((BaseActivity)getActivity()).isNetConnect()) {
            finishLoading(swipeLayout);
            updateEmptyView();
            return ;
        }

        if(isRefresh) {
            pageNo = 1 ;//回到第一页
        }
        String url= C.TASK_LIST_URL;
        // Request body built from the page, tab index, the host activity's project code and the
        // current filters.
        String params = ParamsManager.buildMatAcptSearchParams(getContext(),pageNo,index2,((MaterialCheckActivityNew2)getActivity()).projectCode,statusFilter,typeFilter,nameFilter,roomFilter,buildingFilter);
        HttpUtils.postAsync(getContext(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String tag,Object context) {
                MaterailModel entity = JsonUtil.fromJson(tag, MaterailModel.class);
                if (entity != null && entity.isSuccess()) {
                    // A refresh replaces the rows and load-more appends them. Example: after
                    // refreshing page 1, pageNo becomes 2, so the next load-more asks for page 2.
                    if (isRefresh) {
                        //首页刷新数据
                        items.clear();
                    }
                    items.addAll(entity.getData().getItems());
                    pageNo++;
                    adapter.notifyDataSetChanged();
                } else {
                    // On a failed parse neither items nor pageNo change, so the next load-more
                    // asks for the same page again.
                    showMessage("解析数据失败");
                }
                // 设置Tab的数量
                int count = 0;
                if (entity != null && entity.getData() != null) {
                    count = entity.getData().getTotal();
                }
                EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.MSG_COUNT, index2, Integer.valueOf(count)));
                finishLoading(swipeLayout);
                updateEmptyView();
            }
            @Override
            public void onError(String error, int errorNo, String requestContext) {
                // On a request error, the number of rows already loaded is posted as the tab
                // count.
                EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.MSG_COUNT,index2,Integer.valueOf(items.size())));
                finishLoading(swipeLayout);
                showMessage(error);
                updateEmptyView();
            }
        });
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new AcceptanceMaterialAdapter(items,getContext());
        recyclerView.setAdapter(adapter);
    }

    private void  initViews() {
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        entryView = findView(R.id.entryView);
    }


    @Override
    public void onLoadMore() {
        loadData(false);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_materal_list_child;
    }


    /**
     * Replaces all five filters at once and reloads from page 1; the views must already exist,
     * since swipeLayout is used directly.
     */
    public void setFilters(String keyWord,String type,String status,String roomFilter,String buildingFilter){
        this.statusFilter = status;
        this.nameFilter = keyWord;
        this.typeFilter = type;
        this.roomFilter = roomFilter;
        this.buildingFilter = buildingFilter;
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    private void updateEmptyView() {
        // The empty placeholder shows whenever no rows are loaded, whether the load failed or the
        // server returned nothing.
        entryView.setVisibility(items != null && !items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * REFRESH turns the refresh indicator on only in the tab whose index equals the message
     * argument, turns it off in every other tab, and then shows the payload as a message.
     */
    public void onEventMainThread(AcceptAnceMsg msg) {
        switch (msg.getMsgType()) {
            case REFRESH:
                boolean b = msg.getArg() == index2 ;
                swipeLayout.setRefreshing(b);
                showMessage(msg.getPayload().toString());
                break;
            default:
                break;
        }

    }

    /**
     * Sub-type 2 of an AttrSelectEvent closes the progress dialog opened when an item was tapped;
     * all other events are ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof AttrSelectEvent) {
            switch (event.getSubEventType()) {
                case 2:
                    dismissProgressDialog();
                    break;
            }
        }
    }
}
