/*
 * Lists problem groups, each row showing up to five text lines and a horizontal strip of pictures.
 * Every ViewHolder builds its own nested RecyclerView with a RoomPicAdapter2 once, in its
 * constructor, and bindGroup later only swaps the texts and the picture list, so a recycled row
 * reuses the same inner adapter. The outer adapter's bindItem just casts and forwards to the
 * holder.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.adapter.base.RecyclerHolder;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.ProblemPictureGroup;
import com.alrebex.roomacceptance.util.recyclerviewutils.VerticalDividerItemDecoration;

import java.util.List;

public class ProblemPictureGroupAdapter extends BaseRecyclerAdapter {
    public ProblemPictureGroupAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected void bindItem(RecyclerHolder holder, Object data, int position) {
        // Unchecked casts: every item must be a ProblemPictureGroup and every holder must come
        // from inflateViewHolder.
        bindGroup((ProblemPictureGroupAdapter.ViewHolder) holder, (ProblemPictureGroup) data, position);
    }

    protected void bindGroup(ViewHolder holder, ProblemPictureGroup data, int position) {
        holder.bindGroup(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ProblemPictureGroupAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(R.layout.house_item_inventory_problem_picture_group, parent, false);
        // The holder receives whatever listener the base adapter holds; this adapter's constructor
        // passes none.
        ProblemPictureGroupAdapter.ViewHolder holder = new ProblemPictureGroupAdapter.ViewHolder(view, listener);
        return holder;
    }

    /**
     * Holder for one group row; it owns the inner picture adapter for as long as the row view
     * lives.
     */
    public static class ViewHolder extends RecyclerHolder {
        @BindView(R.id.tv_text1)
        TextView tvText1;
        @BindView(R.id.tv_text2)
        TextView tvText2;
        @BindView(R.id.tv_text4)
        TextView tvText4;
        @BindView(R.id.tv_text5)
        TextView tvText5;
        @BindView(R.id.ll_expect_date_conatiner)
        LinearLayout llExpectDateConatiner;
        @BindView(R.id.tv_text3)
        TextView tvText3;
        @BindView(R.id.rv_pic_list)
        RecyclerView recyclerView;

        /**
         * Created once per holder and reused across binds; only its items change.
         */
        RoomPicAdapter2 pictureAdapter;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);

            Context context = itemView.getContext();
            // This setup dereferences recyclerView right after super(), so the annotated views
            // must already be bound by then or a NullPointerException follows.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            //设置item分割线
            int spaceLeft = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(20);
            int spaceRight = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(20 * 2);
            VerticalDividerItemDecoration dividerItemDecoration = new VerticalDividerItemDecoration.Builder(context)
                    .color(Color.TRANSPARENT)
                    .size(spaceLeft)
                    .margin(spaceLeft, spaceRight)
                    .build();
            recyclerView.addItemDecoration(dividerItemDecoration);
            // Starts with no items; bindGroup supplies the pictures for each row.
            pictureAdapter = new RoomPicAdapter2(context, null);
            recyclerView.setAdapter(pictureAdapter);
        }

        /**
         * Runs on every bind, so each view is set unconditionally to overwrite what a recycled row
         * showed before.
         */
        public void bindGroup(ProblemPictureGroup communItem) {
            tvText1.setText(communItem.getText1());
            tvText2.setText(communItem.getText2());
            tvText3.setText(communItem.getText3());
            String text4 = communItem.getText4();
            String text5 = communItem.getText5();
            // The date container is hidden only when text4 and text5 are both null or empty; if
            // either has text it stays visible, and both texts are set in either case.
            if (TextUtils.isEmpty(text4) && TextUtils.isEmpty(text5)) {
                llExpectDateConatiner.setVisibility(View.GONE);
            } else {
                llExpectDateConatiner.setVisibility(View.VISIBLE);
            }
            tvText4.setText(text4);
            tvText5.setText(text5);
            // Replaces the inner adapter's items with this group's pictures, reusing the same
            // adapter instance.
            pictureAdapter.setItems(communItem.getPictures());
        }
    }
}
