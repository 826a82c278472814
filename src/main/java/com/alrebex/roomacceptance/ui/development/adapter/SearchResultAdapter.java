/*
 * Shows numbered search results, each with date, instal and mansion text, and lets one be picked
 * at a time through a radio-style button. A pick works on the shared items list: every model's
 * select flag is cleared, the tapped model's flag is set, and the whole list is rebound so that
 * each row redraws its icon from its own flag.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.ui.development.model.SearchResultModel;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter<SearchResultModel> {

    public SearchResultAdapter(Context context, List<SearchResultModel> data) {
        super(context, data, R.layout.item_kfbj_search_result);
    }

    @Override
    public void convert(ViewHolder holder, final int position) {
        TextView num = (TextView) holder.getView(R.id.tv_num);
        TextView date = (TextView) holder.getView(R.id.tv_date);
        TextView instal = (TextView) holder.getView(R.id.tv_instal);
        TextView mansion = (TextView) holder.getView(R.id.tv_mansion);
        final ImageButton checkButton = (ImageButton) holder.getView(R.id.iv_check);

        // Numbering is one-based, so position 0 shows 1.
        num.setText(String.valueOf(position + 1));
        date.setText(getItem(position).getDate());
        instal.setText(getItem(position).getInstal());
        mansion.setText(getItem(position).getMansion());

        // The icon is chosen from the model's flag on every bind, which is what lets the full
        // rebind after a pick update every row.
        if (getItem(position).isSelect()) {
            checkButton.setImageResource(R.drawable.icon_adress_selected);
        } else {
            checkButton.setImageResource(R.drawable.icon_adress_selecte);
        }
        checkButton.setTag(getItem(position));
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected leaves it selected, so the list itself
                // offers no way to clear the choice.
                if (v instanceof ImageButton && v.getTag() != null && v.getTag() instanceof SearchResultModel) {
                    //把之前选择的都设置为false
                    for (SearchResultModel searchResultModel : items) {
                        searchResultModel.setSelect(false);
                    }
                    //选中当前项
                    SearchResultModel searchResultModel = (SearchResultModel) v.getTag();
                    searchResultModel.setSelect(true);

                    notifyDataSetChanged();
                }
            }
        });

    }
}
