/*
 * Shows room picture groups in a RecyclerView, one item per RoomPicGroup. Each item is drawn as a
 * title plus a nested three-column grid of that group's pictures, handled by RoomPicAdapter2. A
 * shared titlePrefix is joined with each group's text to build the description passed to the inner
 * adapter.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.adapter.base.RecyclerHolder;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomPicGroup;
import com.alrebex.roomacceptance.util.recyclerviewutils.HorizontalDividerItemDecoration;
import com.alrebex.roomacceptance.util.recyclerviewutils.VerticalDividerItemDecoration;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class RoomPicAdapter extends BaseRecyclerAdapter {

    /**
     * Stays null until it is set, in which case the description begins with "null".
     */
    private String titlePrefix;

    public RoomPicAdapter(Context context, List pictureList) {
        super(context, pictureList);
    }

    public void setTitlePrefix(String prefix) {
        this.titlePrefix = prefix;
        // Refreshes the list so rows already bound rebuild their descriptions with the new prefix.
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(RecyclerHolder holder, Object item, int index) {
        // The casts require every item to be a RoomPicGroup and every holder to come from
        // createHolder.
        bindPicGroup((PicGroupHolder) holder, (RoomPicGroup) item, index);
    }

    protected void bindPicGroup(PicGroupHolder holder, RoomPicGroup picGroup, int position) {
        holder.bind(picGroup, titlePrefix);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PicGroupHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflate(R.layout.house_item_room_pic_child2, parent);
        // Passes the base adapter's item listener to each new holder.
        return new PicGroupHolder(view, listener);
    }

    static class PicGroupHolder extends RecyclerHolder {
        TextView nameView;
        RecyclerView picList;

        RoomPicAdapter2 pictureAdapter;

        public PicGroupHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            nameView = findView(R.id.tv_name);
            picList = findView(R.id.rv_pic_list);
            Context context = itemView.getContext();

            // Three pictures per row.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            picList.setLayoutManager(layoutManager);

            // Both sizes are scaled by AutoUtils from design units, while the horizontal divider
            // below uses a raw size of 20.
            int dividerHeight = AutoUtils.getPercentHeightSize(20);
            int leftMargin = AutoUtils.getPercentHeightSize(40);

            picList.addItemDecoration(new VerticalDividerItemDecoration.Builder(context).color(
                    Color.TRANSPARENT).size(dividerHeight).margin(dividerHeight, leftMargin).build());

            picList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(Color.TRANSPARENT).size(20).build());
            // The inner adapter starts with no items; bind fills it for each group.
            pictureAdapter = new RoomPicAdapter2(context, null);

            picList.setAdapter(pictureAdapter);
            AutoUtils.auto(itemView);
        }

        public void bind(RoomPicGroup picGroup, String titlePrefix) {
            nameView.setText(picGroup.getText());
            // For example, a prefix "A" and group text "B" give "A B".
            String picDesc = titlePrefix + " " + picGroup.getText();

            pictureAdapter.setPhotoDesc(picDesc);
            pictureAdapter.setItems(picGroup.getPictures());
        }
    }
}
