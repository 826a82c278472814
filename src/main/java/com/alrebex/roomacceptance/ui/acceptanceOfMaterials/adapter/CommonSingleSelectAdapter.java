/*
 * Binds a single title row for three kinds of items, each read from its own getter: category name,
 * status name or project name. Items of any other type leave the title as the recycled row last
 * showed it.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.DataCheckStatus;
import com.alrebex.roomacceptance.model.DataCheckType;
import com.alrebex.roomacceptance.model.ZProject;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 描述：通用的单选适配器
 */
public class CommonSingleSelectAdapter extends CommonRvAdapter {

    public CommonSingleSelectAdapter(Context context) {
        super(context);

    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {

        // The checks run in order and the first matching type wins; the shared layout has only the
        // one title view.
        if (item instanceof DataCheckType.DataBean) {
            DataCheckType.DataBean node = (DataCheckType.DataBean) item;
            holder.setText(R.id.adapter_datatype_title_tv, node.getMatCatName());
        } else if (item instanceof DataCheckStatus.DataBean) {
            DataCheckStatus.DataBean node = (DataCheckStatus.DataBean) item;
            holder.setText(R.id.adapter_datatype_title_tv, node.getName());

        } else if (item instanceof ZProject) {
            ZProject node = (ZProject) item;
            holder.setText(R.id.adapter_datatype_title_tv, node.getZprojName());
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.adapter_datatype;
    }

}
