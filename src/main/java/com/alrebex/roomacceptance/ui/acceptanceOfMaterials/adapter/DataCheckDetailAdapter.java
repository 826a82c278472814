/*
 * Binds expandable check items. Each row holds a check box titled with the check name, a detail
 * panel shown only while the bean is checked, a qualification rate and a nested sample list. The
 * checked state lives in the bean, and toggling it rebinds the whole list so the panel follows.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckDetail;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.NewCommonExpandCheckBox;
import com.alrebex.roomacceptance.util.Logger;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 描述：检测明细界面
 */
public class DataCheckDetailAdapter extends CommonRvAdapter<DataCheckDetail.DataBean.SetsChksBean> {

    public DataCheckDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(ViewHolder holder, final DataCheckDetail.DataBean.SetsChksBean bean, final int position) {
        final NewCommonExpandCheckBox checkboxview = (NewCommonExpandCheckBox) holder.getView(R.id.adapter_datacheckdetail_expanditem_cb);


        holder.getView(R.id.adapter_datacheckdetail_expanditem_panel).setVisibility(bean.isChecked() ? View.VISIBLE : View.GONE);

        // Clearing the listener before setCheck keeps a recycled row's old listener from firing
        // and writing this state into the previously bound bean.
        checkboxview.setOnCheckedChangeListener(null);
        checkboxview.setCheck(bean.isChecked());
        checkboxview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.setChecked(isChecked);
                // A full refresh rebinds this row, which then shows or hides the panel from the
                // updated bean.
                notifyDataSetChanged();
            }
        });

        Logger.debugWithTag("lq","show position="+position+",checked="+bean.isChecked());
        checkboxview.setText(bean.getMatChkName());

        String qualificationRate = bean.getQualificationRate();
        // Adds a percent sign only when it is missing: "95" becomes "95%", "95%" stays as it is,
        // and null passes through unchanged.
        if (bean.getQualificationRate()!=null&&!bean.getQualificationRate().contains("%")) {
            qualificationRate = bean.getQualificationRate() + "%";
        }
        holder.setText(R.id.adapter_datacheckdetail_expanditem_qualificationrate_tv, qualificationRate);
        RecyclerView recyclerView= (RecyclerView) holder.getView(R.id.adapter_datacheckdetail_samplelist_rv);
        // Each bind gives the nested list a fresh layout manager and a fresh sample adapter built
        // for this bean; when the sample list is null, no data is set on that adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        final SampleListPhotoAdapter photoAdapter = new SampleListPhotoAdapter(mContext, bean);
        recyclerView.setAdapter(photoAdapter);

        if (bean.getSampleList()!=null) {
            photoAdapter.setDatas(bean.getSampleList());
            photoAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_datacheckdetail_expand_item;
    }
}
