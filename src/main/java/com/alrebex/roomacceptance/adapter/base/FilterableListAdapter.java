/*
 * List adapter base that inflates one layout per row through ItemHolder and filters items by
 * substring. getView gets or reuses an ItemHolder for the row, then calls the subclass's convert
 * with the item and the whole list. Filtering searches originalItems, a snapshot taken from items
 * on the first run. publishResults then replaces items with the result, so getCount and getItem
 * see only matches until the next filter or setItems. setItems clears the snapshot, so the next
 * filter starts from the new list.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.alrebex.roomacceptance.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于日常工作中可能会用到搜索（过滤）的需要（如通讯录Contacts，登录记录List<String>等），
 * 所以这里基于BaseAdapter，进行了最简单的封装（代码并不复杂也不多）。
 * <p/>
 * 如果列表比较复杂，建议不要直接使用本类，而是使用带Filterable的Adapter进行更复杂的自定义。
 * <p/>
 * 目前似乎，filter，只能使用在list列表保存的的数据，如string（如果要支持更多数据，
 * 可以增加判断：item is String 是字符串，或继续拓展，更多是过程中可能要考虑速度方面的事宜）。
 */
public abstract class FilterableListAdapter<T> extends BaseAdapter implements Filterable {

    private final static String TAG = "e";

    protected Context context;
    protected LayoutInflater inflater;
    protected int layoutId;
    protected List<T> items;
    /**
     * Kept for subclasses; nothing in this class reads it.
     */
    protected int extraValue;

    /**
     * 可以通过ItmHolder对象，获取list的布局。
     * 通过重写 convert(ItemHolder holder, T item, int position, List<T> items);
     * 布局view[可自由的holder.findView(viewId); 可处理 listener(OnItemClickListener)],
     * 相对应数据为:item.字符串对象
     * 点击事件：自己处理
     * item布局，可以局部缓存,简单高效
     */
    public FilterableListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // The list is kept by reference and not null-checked, and getCount needs it to be
        // non-null.
        this.items = items;
        this.layoutId = layoutId;
    }

    public FilterableListAdapter(Context context, List<T> items, int layoutId, int extraValue) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
        this.extraValue = extraValue;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemHolder holder = createHolder(position, convertView, parent);
        convert(holder, getItem(position), position, items);// 这里传的list只是对象引用，并不新增内存对象
        return holder.getRootView();
    }

    private ItemHolder createHolder(int position, View convertView, ViewGroup parent) {
        return ItemHolder.obtain(context, convertView, parent, layoutId, position);
    }

    public abstract void convert(ItemHolder holder, T item, int position, List<T> items);

    // =========================Helper=========================

    /**
     * reset the list
     */
    public void setItems(List<T> items) {
        // Nothing is notified here. originalItems is cleared so the next filter takes a new
        // snapshot of these items.
        this.items = items;
        this.originalItems = null;
    }

    public List<T> getItems() {
        return items;
    }

    /*
    ============================filter============================
     */

    protected List<T> originalItems;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // For an empty constraint, results.values is the snapshot itself, so items then
                // points at originalItems.
                items = (List<T>) results.values;
                // An empty result invalidates the list; a non-empty one just notifies a data
                // change.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults fr = new FilterResults();
                List<T> filtered = new ArrayList<T>();
                // backup
                if (originalItems == null) {// 缓存对象，优化性能
                    // Taken once and reused, so later filters search the full data and not the
                    // previous result; filtering "ab" and then "a" still searches every original
                    // item.
                    originalItems = new ArrayList<T>(items);
                }

                // A null or empty constraint restores every original item.
                if (constraint == null || constraint.length() == 0) {
                    fr.count = originalItems.size();
                    fr.values = originalItems;
                } else {
                    String filterString = constraint.toString();

                    for (T item : originalItems) {
                        if (item instanceof String) {
                            // Case-sensitive substring match: with items ["Room1", "room2"], the
                            // constraint "Room" keeps only "Room1".
                            if (((String) item).contains(filterString)) {
                                filtered.add(item);
                            }
                        } else {// 扩展点，如需更多数据类型，基于instance实现搜索过滤
                            // Non-String items are never matched, so they are left out of the
                            // result and an error is logged once for each one.
                            Logger.errorWithTag(TAG, "泛型对象T不支持搜索，请先增加相应的instanceof判断。");
                        }
                    }
                    fr.count = filtered.size();
                    fr.values = filtered;
                }
                return fr;
            }
        };
    }


}
