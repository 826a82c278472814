/*
 * Shows BaseItem objects in a RecyclerView, with each item supplying its own layout, binding and
 * click handling. The layout id an item returns serves as its view type, so onCreateViewHolder
 * inflates that id directly. setDatas gives every item the adapter's single ItemManager, through
 * which items can replace the whole list or ask for a redraw. A click on a row first runs the
 * item's own onClick through onItemClick, then the optional listener.
 */
package com.alrebex.hengdatreetecyclertiew.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hengdatreetecyclertiew.base.BaseItem;
import com.alrebex.hengdatreetecyclertiew.base.BaseViewHolder;
import com.alrebex.hengdatreetecyclertiew.base.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示 BaseItem 的适配器：条目的布局即条目类型，点击条目回调 OnItemClickListener
 */
public class BaseRecyclerAdapter<T extends BaseItem> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(BaseViewHolder holder, BaseItem item, int position);
    }

    protected List<T> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Shared by every item in the list; replaceAllItem swaps the data and redraws everything, and
     * replaceAllItems only forwards to it.
     */
    private final ItemManager<T> itemManager = new ItemManager<T>() {
        @Override
        public void replaceAllItem(List<T> items) {
            setDatas(items);
            notifyDataSetChanged();
        }

        @Override
        public void replaceAllItems(List<T> items) {
            replaceAllItem(items);
        }

        @Override
        public void notifyAdapter() {
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.Adapter getAdapter() {
            return BaseRecyclerAdapter.this;
        }
    };

    public ItemManager<T> getItemManager() {
        return itemManager;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        // Items must not be null, since each one is handed the manager here.
        for (T item : this.datas) {
            item.setItemManager(itemManager);
        }
    }

    public List<T> getDatas() {
        return datas;
    }

    public T getData(int position) {
        return datas.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return getData(position).getLayoutId();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id here, because getItemViewType returns the item's
        // layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                // The holder may no longer be bound, or the list may have shrunk since the row was
                // laid out; a position outside 0..count-1 is ignored.
                if (position < 0 || position >= getItemCount()) {
                    return;
                }
                T item = getData(position);
                onItemClick(holder, item, position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, item, position);
                }
            }
        });
        return holder;
    }

    /**
     * 条目被点击，先于 OnItemClickListener 调用
     */
    protected void onItemClick(BaseViewHolder holder, T item, int position) {
        item.onClick(holder);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        getData(position).onBindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
