/*
 * Renders one selectable child entry of a tab filter list, showing a name and a check image with
 * no leading icon. Touching the check image flips the bean's check flag and refreshes the adapter
 * so the image redraws.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.hengdatreetecyclertiew.base.BaseViewHolder;
import com.alrebex.hengdatreetecyclertiew.item.TreeItem;

public class TabSelectContentItem extends TreeItem<TabSelectContentBean> {
    @Override
    protected int initLayoutId() {
        return R.layout.item_work_left_group_layout;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tv, data.getName());
        holder.getView(R.id.iv_icon).setVisibility(View.GONE);

        ImageView imageView = (ImageView) holder.getView(R.id.iv);
        imageView.setImageResource(data.isCheck() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                data.setCheck(!data.isCheck());
                notifyDataSetChanged();
                // Returning false leaves the touch event unconsumed, so the view's own handling
                // still runs.
                return false;
            }
        });
    }

    private void notifyDataSetChanged() {
        getItemManager().notifyAdapter();
    }
}
