/*
 * Renders a selectable group entry of a tab filter list, using the same row layout as its entries.
 * Touching the check image flips the group's flag and copies the new value to every child bean, so
 * checking a group checks all its entries. The row background marks the group chosen by isSelect.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.hengdatreetecyclertiew.base.BaseViewHolder;
import com.alrebex.hengdatreetecyclertiew.item.TreeItem;
import com.alrebex.roomacceptance.util.UiUtils;

public class TabSelectItem extends TreeItem<TabSelectBean> {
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
                // Children take the group's new value rather than toggling themselves, so children
                // that were mixed all end up equal.
                for (TabSelectContentBean contentBean : data.getChilds()) {
                    contentBean.setCheck(data.isCheck());
                }
                notifyDataSetChanged();
                return false;
            }
        });

        // Selected groups get the gray hint color and others white; this is set on every bind so a
        // reused row does not keep an old color.
        holder.setBackgroundColor(R.id.root, UiUtils.getColor2(data.isSelect() ? R.color.gray_hint : R.color.white2));
    }

    private void notifyDataSetChanged() {
        getItemManager().notifyAdapter();
    }
}
