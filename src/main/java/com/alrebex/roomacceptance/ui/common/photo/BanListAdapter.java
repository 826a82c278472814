/*
 * Shows each QmBanInfo's ban description as one text row in a single-choice list. Tapping a row
 * first passes its position to the optional listener, then records it as the selected position and
 * redraws. On that redraw, convert paints only the chosen row with the selected color and clears
 * every other row to transparent. setSelectedPosition does not redraw, so call it before the list
 * is drawn or follow it with notifyDataSetChanged.
 */
package com.alrebex.roomacceptance.ui.common.photo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.util.UiUtils;

import java.util.List;

public class BanListAdapter extends BaseListAdapter<QmBanInfo> {

    private OnBanSelectListener listener;

    /**
     * Starts at 0, so the first row shows as selected until a tap or setSelectedPosition changes
     * it.
     */
    private int selectedPosition;

    public void setListener(OnBanSelectListener listener) {
        this.listener = listener;
    }

    public BanListAdapter(Context context, List<QmBanInfo> items) {
        super(context, items, R.layout.item_text);
    }

    @Override
    public void convert(ViewHolder helper, final int position) {
        final TextView tvContent = (TextView) helper.getView(android.support.v4.R.id.text);
        tvContent.setText(getItem(position).getBanDesc());
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) listener.onItemSelected(position);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        if (selectedPosition == position) {
            tvContent.setBackgroundColor(UiUtils.getColor2(R.color.item_selected));
        } else {
            tvContent.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface OnBanSelectListener {
        void onItemSelected(int position);
    }

}
