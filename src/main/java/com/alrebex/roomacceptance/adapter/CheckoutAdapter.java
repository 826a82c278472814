/*
 * Binds Checkout entries to grid cells, each showing a name, an image resource and an optional
 * red-dot count badge. CachedHolderAdapter drives the flow: createViewHolder inflates a cell and
 * wraps it in a holder that caches its three views, and bindViewHolder fills them from the item at
 * the given position.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.Checkout;
import com.alrebex.roomacceptance.wiget.RedDotView;

import java.util.List;

public class CheckoutAdapter extends CachedHolderAdapter<Checkout> {

    private Context context;

    public CheckoutAdapter(List<Checkout> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.gridview_checkout_item, parent, false);
        return new CheckoutHolder(convertView);
    }

    @Override
    public void bindViewHolder(SparseHolder h, final int position) {
        Checkout cd = items.get(position);
        CheckoutHolder holder = (CheckoutHolder) h;
        holder.title.setText(cd.getName());
        holder.image.setImageResource(cd.getImg());
        // The badge shows only when the item asks for it and its count is positive. INVISIBLE
        // rather than GONE keeps the badge's space in the cell layout.
        if (cd.isTipVisiable()) {
            if (cd.getTip() <= 0) {
                holder.tip.setVisibility(View.INVISIBLE);
            } else {
                holder.tip.setVisibility(View.VISIBLE);
                String tipText = "";
                // Counts of 100 or more are capped to the text "99+", so 150 shows "99+" while 42
                // shows "42".
                if (cd.getTip() >= 100) {
                    tipText = "99+";
                } else {
                    tipText = "" + cd.getTip();
                }
                holder.tip.setText(tipText);
            }
        } else {
            holder.tip.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Looks up the title, image and badge views once per inflated cell, so binding does not search
     * the layout again.
     */
    private class CheckoutHolder extends SparseHolder {
        TextView title;
        ImageView image;
        RedDotView tip;

        public CheckoutHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.tv_ck_title);
            image = (ImageView) convertView.findViewById(R.id.iv_ck_img);
            tip = (RedDotView) convertView.findViewById(R.id.tvRightTip);
            /** 必须执行，否则autoLayout不生效 */
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
        }

    }

    /**
     * The id is just the position, so ids are not tied to the Checkout items and change if the
     * list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
