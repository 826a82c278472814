/*
 * Shows contracts as rows with three text fields taken from each ItemsBean. The adapter is raw, so
 * bindHolder casts each element to Contract.DataBean.ItemsBean before bindContact fills the row.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.Contract;

import java.util.List;

public class ContactAdapter extends BaseRecyclerAdapter {


    public ContactAdapter(List mList, Context context) {
        super(mList, context);
    }

    public void bindContact(CommonViewHolder holder, Contract.DataBean.ItemsBean object, final int position) {
        // A null item returns without touching the holder, so a recycled row keeps its previous
        // texts.
        if(object == null){
            return;
        }
        holder.setTextById(R.id.tv_contact_code, object.getZxthtbh())
              .setTextById(R.id.tv_contact_name, object.getZhtmc())
                .setTextById(R.id.tv_contact_unit, object.getZname11());


    }



    @Override
    public int getItemLayout(int pos) {
        return R.layout.item_contact_lay;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, Object o, int pos) {
        bindContact(holder, (Contract.DataBean.ItemsBean) o, pos);
    }
}
