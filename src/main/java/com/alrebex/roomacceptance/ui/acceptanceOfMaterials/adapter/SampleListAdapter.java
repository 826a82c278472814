/*
 * Binds sample measurement rows. Name and value come from each item, and the unit comes from the
 * check bean given at construction, so every row shows the same unit.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckDetail;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class SampleListAdapter extends CommonRvAdapter<DataCheckDetail.DataBean.MatAcptSetsChkActuals> {

    private final DataCheckDetail.DataBean.SetsChksBean bean;

    public SampleListAdapter(Context context, DataCheckDetail.DataBean.SetsChksBean setsChksBean) {
        super(context);
        bean = setsChksBean;
    }

    /**
     * The parameter shadows the field, so the unit has to be read through this.bean.
     */
    @Override
    protected void convert(ViewHolder holder, DataCheckDetail.DataBean.MatAcptSetsChkActuals bean, int position) {

        // 名字
        holder.setText(R.id.adapter_samplelist_actual_name_tv, bean.getChkActualName());

        // 值
        holder.setText(R.id.adapter_samplelist_actual_value_tv, bean.getAppValue());

        // 单位
        holder.setText(R.id.adapter_samplelist_actual_unit_tv, this.bean.getUnits());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_samplelist_actual;
    }
}
