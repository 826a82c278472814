/*
 * List adapter for picking a single contract, tracking one selected index and painting that row
 * gray while the other rows stay white. Callers set the index with setSelectedPosition and read it
 * with getSelectedPosition, and reloading data through refreshData clears it. Each row shows a
 * contract's code, name and unit, found through a view holder that newViewHolderInstance creates
 * once per inflated row.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CommonListAdapter;
import com.alrebex.roomacceptance.model.Contract;

import java.util.List;

/**
 * 选择合同适配器(可单选)
 */
public class SelectAgreementAdapter extends CommonListAdapter.BaseListAdapter<Contract.DataBean.ItemsBean> {
    /**
     * -1 means no selection; it cannot match any row, since positions start at 0.
     */
    private int selectedPosition = -1;

    public SelectAgreementAdapter(Context context, List list) {
        super(context, list, R.layout.adapter_selectagreement);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index and redraws nothing; rows change color the next time getView runs for
     * them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void refreshData(List<Contract.DataBean.ItemsBean> list) {
        super.refreshData(list);
        // Cleared after new data so an old index does not highlight an unrelated contract that now
        // sits at the same position.
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder holder2) {
        // This cast works because newViewHolderInstance below always creates a
        // SelectAgreementViewHolder.
        SelectAgreementViewHolder holder = (SelectAgreementViewHolder) holder2;

        // A color is set in both branches because a recycled row would otherwise keep the previous
        // row's background.
        if (selectedPosition == position) {
            holder.panel.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.common_gray));
        } else {
            holder.panel.setBackgroundColor(Color.WHITE);
        }

        Contract.DataBean.ItemsBean agreement = data.get(position);
        String code = agreement.getZxthtbh();
        String agreementName = agreement.getZhtmc();
        String unit = agreement.getZname11();
        holder.codeView.setText(code);
        holder.agreementNameView.setText(agreementName);
        holder.unitView.setText(unit);
        return convertView;
    }

    @Override
    public ViewHolder newViewHolderInstance(View v) {
        return new SelectAgreementViewHolder(v);
    }

    /**
     * Looks up the panel and the three text views once, when the row is first inflated, so getView
     * does no view lookups.
     */
    static class SelectAgreementViewHolder extends ViewHolder {
        View panel;
        TextView codeView;
        TextView agreementNameView;
        TextView unitView;

        public SelectAgreementViewHolder(View convertView) {
            super(convertView);
            panel = convertView.findViewById(R.id.adapter_selectagreement_panel);
            codeView = (TextView) convertView.findViewById(R.id.adapter_selectagreement_code);
            agreementNameView = (TextView) convertView.findViewById(R.id.adapter_selectagreement_agreement_name);
            unitView = (TextView) convertView.findViewById(R.id.adapter_selectagreement_unit);
        }

    }

}
