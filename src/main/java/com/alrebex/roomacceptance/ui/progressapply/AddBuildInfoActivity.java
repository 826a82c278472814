/*
 * Loads the building tree for a contract and lets the user pick entries from it in an expandable
 * list. onCreate reads the contract id, binds the adapter to two shared containers and sends a
 * request tagged 1009. The reply arrives through onEventMainThread, which rebuilds those same
 * containers in refreshExData. The bottom button takes the entries the adapter reports as checked,
 * posts them on the event bus tagged -1009 and closes the screen.
 */
package com.alrebex.roomacceptance.ui.progressapply;

import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.AddBuildInfoExAdapter;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.progressapply.bean.BuildInfo;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.ui.progressapply.http.ProgressApplyHttp;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddBuildInfoActivity extends BaseActivity implements View.OnClickListener {


    private ExpandableListView mLv;

    /**
     * Groups, and their children keyed by group position. The adapter is given these same
     * instances, so refreshExData refills them in place instead of replacing them.
     */
    private List<AddBuildInfoExAdapter.AddBuildInfoGroup> mGroupData = new ArrayList<>();
    private SparseArrayCompat<List<AddBuildInfoExAdapter.AddBuildInfoChildWrapper>> mChildData = new SparseArrayCompat<>();

    private AddBuildInfoExAdapter mAdapter;
    private String mContractId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbuildinfo);
        extraParams();
        initView();
        initListener();
        requestData();
    }

    private void extraParams() {
        mContractId = getIntent().getStringExtra("contractId");
    }

    /**
     * With no contract id, no request is sent, the loading dialog never appears and the list stays
     * empty.
     */
    private void requestData() {
        if(TextUtils.isEmpty(mContractId)){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtil.putJson(jsonObject, "contractId", mContractId);
        showLoadDialog();
        ProgressApplyHttp.INSTANCE.requestExBuildInfoList(this, jsonObject, 1009);
    }

    private void initView() {
        CommonHeaderView commonHeadView = (CommonHeaderView) findView(R.id.common_head);
        commonHeadView.setTitle("添加楼栋信息");

        mLv = (ExpandableListView) findView(R.id.activity_addfloorinfo_exlv);
        mAdapter = new AddBuildInfoExAdapter(this);
        mLv.setAdapter(mAdapter);
        mAdapter.setData(mGroupData, mChildData);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Items whose expanded flag is "x" (any case) become groups, in list order. A child must be a
     * leaf ("x") whose parent key equals its group's row key. For example, items A (expanded, row
     * r1), B (leaf, parent r1) and C (expanded, row r2) give group 0 -> [B] and group 1 -> [C as a
     * header-only child].
     */
    private void refreshExData(List<BuildInfo.DataBean.TreeBean> treeBeanList) {
        if(treeBeanList == null){
            return;
        }
        mGroupData.clear();
        mChildData.clear();
        for(BuildInfo.DataBean.TreeBean item : treeBeanList){
            if("x".equalsIgnoreCase(item.getExpanded())){
                AddBuildInfoExAdapter.AddBuildInfoGroup group = new AddBuildInfoExAdapter.AddBuildInfoGroup();
                group.entity = item;
                mGroupData.add(group);
            }
        }

        // i follows the group's position in mGroupData, so each child list is stored under the key
        // the adapter reads for that group.
        int i = 0;
        for(AddBuildInfoExAdapter.AddBuildInfoGroup item : mGroupData){
            for(BuildInfo.DataBean.TreeBean wrapper : treeBeanList){
                if(mChildData.get(i) == null){
                    mChildData.put(i, new ArrayList<>());
                }
                AddBuildInfoExAdapter.AddBuildInfoChildWrapper wrapperChild = new AddBuildInfoExAdapter.AddBuildInfoChildWrapper();
                wrapperChild.entity = wrapper;
                if(TextUtils.equals(item.entity.getRowKey(), wrapper.getParentKey()) && "x".equalsIgnoreCase(wrapper.getIsLeaf())){
                    mChildData.get(i).add(wrapperChild);
                }
            }
            // 没有子节点时，用分组自身作为唯一的子项
            if(mChildData.get(i).isEmpty()){
                // The group's own entity is reused and flagged isOnlyHeader, so every group key
                // ends up with a non-empty child list.
                AddBuildInfoExAdapter.AddBuildInfoChildWrapper wrapperChild = new AddBuildInfoExAdapter.AddBuildInfoChildWrapper();
                wrapperChild.entity = mGroupData.get(i).entity;
                wrapperChild.isOnlyHeader = true;
                mChildData.get(i).add(wrapperChild);
            }
            i++;
        }
        mAdapter.setData(mGroupData, mChildData);
        mAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        findView(R.id.activity_addfloorinfo_bottom_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_addfloorinfo_bottom_btn) {
            processBottomClick();
        }
    }

    private void processBottomClick() {
        // Before a reply arrives, or after a reply with no groups, the button silently does
        // nothing.
        if(mGroupData.isEmpty() || mChildData.size() == 0){
            return ;
        }
        ArrayList<BuildInfo.DataBean.TreeBean> collects = mAdapter.getCheckedEntries();

        if(collects == null || collects.isEmpty() ){
            ToastUtils.showToast(this, "请选择楼栋信息", Toast.LENGTH_SHORT);
        }else{
            ProgressApplyEvent event = new ProgressApplyEvent();
            event.setBuildInfoBeans(collects);
            // -1009 rather than 1009, so the refresh branch of this class's own onEventMainThread
            // never matches the selection event.
            event.setSubEventType(-1009);
            EventBusHelper.postEvent(event);
            finish();
        }
    }


    /**
     * Closes the loading dialog for every ProgressApplyEvent before checking its type. A failure
     * shows the event's message whichever request it belongs to.
     */
    public void onEventMainThread(ProgressApplyEvent data) {
        // 关闭加载对话框
        closeLoadDialog();
        // 根据返回的结果进行相应的ui操作
        if (data.getEventResult() == (EventResult.FAILED)) {
            ToastUtils.showToast(this, "" + data.getMessage(), Toast.LENGTH_SHORT);
        } else if (data.getSubEventType() == 1009) {
            // 楼栋列表的接口回调数据处理
            refreshExData(data.getBuildInfoBeans());
        }
    }

}
