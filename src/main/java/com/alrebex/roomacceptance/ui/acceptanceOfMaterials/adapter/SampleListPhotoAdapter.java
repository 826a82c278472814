/*
 * Binds each sample entry of a check set into a row that shows its name (hidden when empty), its
 * category value, a four-column grid of its attached photos and, when there are any, a nested
 * vertical list of its received-sample entries. Each bind creates a new photo adapter, and also a
 * new SampleListAdapter when received samples exist, so no inner adapter is kept between rows. The
 * check set given to the constructor is passed unchanged to every nested SampleListAdapter.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckDetail;

/**
 * 子布局的适配器
 */

public class SampleListPhotoAdapter extends CommonRvAdapter<DataCheckDetail.DataBean.SetsChksBean.SampleListBean>{
    /**
     * Parent check set, held only so it can be handed to each nested SampleListAdapter.
     */
    private final DataCheckDetail.DataBean.SetsChksBean setsChk;

    public SampleListPhotoAdapter(Context context,DataCheckDetail.DataBean.SetsChksBean setsChk){
        super(context);
        this.setsChk = setsChk;
    }


    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, DataCheckDetail.DataBean.SetsChksBean.SampleListBean t, int position) {
        //名称
        if(TextUtils.isEmpty(t.getName())){
            // Rows are recycled, so visibility is set in both branches; otherwise a name view
            // hidden for one entry would stay hidden on a reused row.
            holder.getView(R.id.adapter_samplelist_photo_name_tv).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.adapter_samplelist_photo_name_tv).setVisibility(View.VISIBLE);
            holder.setText(R.id.adapter_samplelist_photo_name_tv, t.getName());
        }

        holder.setText(R.id.adapter_adapter_samplelist_matacptsetschkcatvalue_tv, t.getMatAcptSetsChkCatValue());
        //取样照片
        RecyclerView  samplePhotoView = (RecyclerView) holder.getView(R.id.adapter_samplelist_photo_rv);
        // A new layout manager and adapter are set on every bind, replacing whatever the recycled
        // row held before.
        samplePhotoView.setLayoutManager(new GridLayoutManager(mContext, 4));
        DataCheckOssPhotoAdapter mAdapter = new DataCheckOssPhotoAdapter(mContext);
        samplePhotoView.setAdapter(mAdapter);
        // Photo clicks do nothing, and returning false leaves long clicks unconsumed.
        mAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
            }
            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter.setData(t.getAttaList());
        mAdapter.notifyDataSetChanged();


        //收样情况
        if(t.getActualList() != null && t.getActualList().size() >0){
            holder.getView(R.id.adapter_adapter_samplelist_actual_ll).setVisibility(View.VISIBLE);
            RecyclerView actualView = (RecyclerView) holder.getView(R.id.adapter_samplelist_actual_rv);
            actualView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

            SampleListAdapter  sampleListAdapter = new SampleListAdapter(mContext, setsChk);
            actualView.setAdapter(sampleListAdapter);
            sampleListAdapter.setData(t.getActualList());
            sampleListAdapter.notifyDataSetChanged();
        } else {
            // Hidden explicitly so a recycled row that earlier showed samples does not keep
            // showing them.
            holder.getView(R.id.adapter_adapter_samplelist_actual_ll).setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_samplelist_photo;
    }
}
