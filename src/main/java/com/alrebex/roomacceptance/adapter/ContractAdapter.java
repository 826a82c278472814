/*
 * Shows contracts as a table whose first row is a header, so there is one more row than there are
 * items and row n reads items[n-1]. When the list is empty, the header row is left blank but keeps
 * the header background.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.HtInfo;

import java.util.List;

public class ContractAdapter extends CachedHolderAdapter<HtInfo> {

    public ContractAdapter(Context context, List<HtInfo> items) {
        super(items);
    }

    @Override
    public int getCount() {
        // The extra row is the header, so an empty list still yields one row.
        return items.size() + 1;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(BaseApplication.getInstance()).inflate(
                R.layout.item_lv_complete_contract, parent, false);
        ContractViewHolder holder = new ContractViewHolder(itemView);

        return holder;
    }

    @Override
    public void bindViewHolder(SparseHolder viewHolder, final int postion) {
        ContractViewHolder holder = (ContractViewHolder) viewHolder;

        // Every branch sets all three texts and the background, so nothing from an earlier bind of
        // the view is left behind.
        if (postion == 0) {
            if (items.size() == 0) {
                holder.contractName.setText("");
                holder.constructionOrg.setText("");
                holder.contractCode.setText("");
                holder.rowLayout.setBackgroundResource(R.color.table_title_bg);
            } else {
                holder.contractName.setText(R.string.contract_ple_name);
                holder.constructionOrg.setText(R.string.construction_organization);
                holder.contractCode.setText(R.string.contract_code_second);
                holder.rowLayout.setBackgroundResource(R.color.table_title_bg);
            }
        } else {
            // Position 1 maps to items[0], position 2 to items[1], and so on.
            HtInfo info = items.get(postion - 1);

            holder.contractName.setText(info.getZhtmc());
            holder.constructionOrg.setText(info.getZname11());
            holder.contractCode.setText(info.getZxthtbh());

            holder.rowLayout.setBackgroundResource(R.color.white);
        }

    }

    class ContractViewHolder extends SparseHolder {

        TextView contractName;

        TextView constructionOrg;

        TextView contractCode;

        LinearLayout rowLayout;

        public ContractViewHolder(View itemView) {
            super(itemView);

            contractName = (TextView) itemView.findViewById(R.id.tv_ht_name);
            constructionOrg = (TextView) itemView.findViewById(R.id.tv_ht_danhui);
            contractCode = (TextView) itemView.findViewById(R.id.tv_ht_bh);

            rowLayout = (LinearLayout) itemView.findViewById(R.id.llyt_item);
        }
    }


}
