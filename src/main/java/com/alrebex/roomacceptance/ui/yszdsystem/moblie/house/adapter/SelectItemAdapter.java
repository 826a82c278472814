/*
 * Shows each SelectItem as its description in a fixed colour, next to an icon. The icon's
 * visibility is set by one showCheckIcon flag shared by every row.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.util.UiUtils;

import java.util.List;

public class SelectItemAdapter extends BaseListAdapter<SelectItem> {

    private boolean showCheckIcon;

    public SelectItemAdapter(Context context, List<SelectItem> items, int layoutId) {
        super(context, items, layoutId);
    }

    public void setShowCheckIcon(boolean showCheckIcon){
        // The list is not refreshed here, so the change takes effect on the next bind.
        this.showCheckIcon = showCheckIcon;
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        TextView tvContent = (TextView)holder.getView(R.id.tv_content);
        // The colour is set on every bind, so recycled rows always show the same colour.
        tvContent.setTextColor(UiUtils.getColor2(R.color.black_common));
        tvContent.setText(getItem(position).getStrDesc());

        ImageView ivIcon = (ImageView)holder.getView(R.id.iv_icon);
        ivIcon.setVisibility(showCheckIcon ? View.VISIBLE : View.GONE);
    }
}
