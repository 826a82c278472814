/*
 * Shows one icon tile per project entry, with its name, a message-count badge, and a click handler
 * taken from the model itself.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.MainFragmentProjectModel;

import java.util.List;

public class ProjectAdapter extends BaseRecyclerAdapter<MainFragmentProjectModel> {
    /**
     * Takes a raw List whose elements must be MainFragmentProjectModel.
     */
    public ProjectAdapter(List list, Context mContext) {
        super(list, mContext);
    }

    @Override
    public void bindHolder(CommonViewHolder holder, MainFragmentProjectModel data, int position) {
        bindProject(holder, data, position);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.mainfragment_project_item;
    }

    public void bindProject(CommonViewHolder holder, MainFragmentProjectModel data, int position) {
        // setClickableById comes after setClickListenerById because setting a listener makes a
        // view clickable again. For example, with hasPermission false and msgTotal 5, the badge is
        // hidden and the icon ignores taps.
        holder.setImageResourceById(R.id.iv_icon, data.getIconRes())
                .setTextById(R.id.tvName, data.getName())
                .setBadgeCount(R.id.badgeView, data.getMsgTotal())
                .setVisibilityById(R.id.badgeView, !data.isHasPermission() || data.getMsgTotal() <= 0)//如果有权限，且消息>0则显示
                .setClickListenerById(R.id.iv_icon, data.getClickListener()).setClickableById(R.id.iv_icon, data.isHasPermission());
    }
}
