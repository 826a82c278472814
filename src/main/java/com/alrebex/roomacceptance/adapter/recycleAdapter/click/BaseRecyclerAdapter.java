/*
 * Supplies a generic RecyclerView adapter that a subclass completes by naming a layout and filling
 * one holder for one list element. onCreateViewHolder inflates the row through
 * CommonViewHolder.create. onBindViewHolder then attaches a click handler and passes the holder,
 * element and position to bindHolder. The click handler goes on the child with id ll_container
 * when the item layout has one, otherwise on the whole row, and forwards the bound position to the
 * optional ItemClickListener. Subclasses read the list directly through mList.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.click;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * Optional, and read only when a click happens, so setting it after rows are bound still
     * reaches those rows.
     */
    protected ItemClickListener clickItemListener;
    public Context mContext;
    public List<T> mList;


    public BaseRecyclerAdapter(List<T> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public abstract int getItemLayout(int viewType);


    public abstract void bindHolder(CommonViewHolder holder, T data, int position);


    /**
     * Stores the given reference as is and redraws every row, so later changes to that list object
     * show up on the next bind.
     */
    public void updateListData(List<T> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }


    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return CommonViewHolder.create(viewGroup, mContext, getItemLayout(viewType));
    }


    @Override
    public void onBindViewHolder(CommonViewHolder commonViewHolder, final int position) {
        View itemView = commonViewHolder.getRootView();
        // The view is looked up on each bind. The click reports the position captured at bind time
        // until that row is bound again.
        if (itemView.findViewById(R.id.ll_container) != null) {
                itemView.findViewById(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickItemListener != null) {
                        clickItemListener.clickItem(position);
                    }
                }
            });
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickItemListener != null) {
                        clickItemListener.clickItem(position);
                    }
                }
            });
        }

        /**
         * 具体绑定过程(view的聚合,隔离条件分支)
         */
        bindHolder(commonViewHolder, mList.get(position), position);


    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so getItemLayout receives the position and a holder
        // is only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds one listener at a time; a later call replaces it, and null turns clicks into no-ops.
     */
    public void setClickItemListener(ItemClickListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    public interface ItemClickListener {

        void clickItem(int position);

    }
}
