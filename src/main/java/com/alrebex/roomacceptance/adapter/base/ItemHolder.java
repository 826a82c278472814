/*
 * Row holder that inflates a layout once per row view, tags the root with itself and caches child
 * views by id. obtain either builds a new holder or takes the existing one from a recycled view's
 * tag and updates its position. Because of this, findView lookups survive recycling.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 1.先定义自己想要的item的布局 如 R.layout.item_xx_x
 * 2.事件监听自己设置，即：ItemHolder.findView(viewId)
 */
public class ItemHolder {
    private View rootView; // 布局的 view
    private final SparseArray<View> views;
    private int position;// 索引

    private ItemHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;

        views = new SparseArray<>();

        // attachToRoot is false, so the list attaches the row itself; the tag set next is what
        // obtain reads back.
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        rootView.setTag(this);
    }

    public static ItemHolder obtain(Context context, View convertView, ViewGroup parent,
                                    int layoutId, int position) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder(context, parent, layoutId, position);
        } else {
            // Only position changes on reuse; layoutId is ignored, so a recycled view keeps the
            // layout it was inflated with.
            holder = (ItemHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }


    /**
     * 获取布局view
     */
    public View getRootView() {
        return rootView;
    }


    /**
     * 从布局view，获取对应的布局元素，实现缓存
     * <p/>
     * 另：多级listView需给对应的表头的元素，设置listener监听监听自己处理
     * 说明见段下
     * <p/>
     * 如：
     * 自定义结构：[日历title（header）,列表头（section可变header）,item]
     * 当日历点击切换的时候，item数据固定也会首先刷新并通知adapter:notifyDataSetChanged();
     * 然后日历的响应事件onCalender..()中，就给相应的列表头（section可变header）更新对应的数据，从而刷新列表头
     * 给区头设置标识，方便区头自己在adapter的getSectionHeaderView中做相应的自定义处理。
     *
     * @param viewId
     * @param <T>    <T extends View> T 相当于，只是View的复写，左侧泛型T，右侧约束泛型
     * @return eg: mTvContent = viewHolder.findView(R.id.text);
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {

        View view = views.get(viewId);
        // An id not found stores null, which get treats as absent, so the search repeats on each
        // call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ItemHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        // Throws NullPointerException if the id is not in the layout, unlike SparseHolder.setText.
        view.setText(text);
        return this;
    }

    public int getPosition() {
        return position;
    }

}
