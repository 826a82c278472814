/*
 * Base RecyclerView adapter for lists of selectable entries, where subclasses supply only the
 * label text through bindText. Each row has a label and a check box, and the selection state lives
 * on the items themselves; only CcEmsUserInfo and Role.DataBean elements are read and written. A
 * check box tap updates the item, then reports the whole selection and the single change to the
 * OnItemActionListener. A row tap goes through the same check box before reporting the row click.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.CcEmsUserInfo;
import com.alrebex.roomacceptance.model.Role;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableRecycleAdapter<T> extends RecyclerView.Adapter {
    private Context context;
    private List<T> items;
    private OnItemActionListener listener;

    private boolean selectable;

    public SelectableRecycleAdapter(boolean selectable, List<T> items, Context context) {
        this.items = items;
        this.context = context;
        this.selectable = selectable;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from createItemHolder, which returns a
        // CommonViewHolder.
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * 子类必须实现：给对应的TextView设置正确的文本
     *
     * @param item     实体bean
     * @param textView 用于显示内容的textview
     */
    public abstract void bindText(T item, TextView textView);

    public CommonViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.create(parent, context, R.layout.item_cc_mudit_lay);
    }


    /**
     * 将数据绑定到ViewHolder
     *
     * @param holder   当前的ViewHolder
     * @param position 列表项在list中的位置
     */
    public void bindItem(CommonViewHolder holder, final int position) {
        //设置内容
        final TextView view = (TextView) holder.findView(R.id.tv);
        bindText(items.get(position), view);

        //设置checkbox状态
        final CheckBox checkBox = (CheckBox) holder.findView(android.support.design.R.id.checkbox);
        // The layout's check box must use the support design library's checkbox id. Only these two
        // types carry a selected flag, and for any other type the box's state isn't set here.
        if (items.get(position) instanceof CcEmsUserInfo) {
            checkBox.setChecked(((CcEmsUserInfo) items.get(position)).isSelected());
        } else if (items.get(position) instanceof Role.DataBean) {
            checkBox.setChecked(((Role.DataBean) items.get(position)).isSelected());
        }

        //设置checkbox的点击事件
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position) instanceof CcEmsUserInfo) {
                    ((CcEmsUserInfo) items.get(position)).setSelected(checkBox.isChecked());
                } else if (items.get(position) instanceof Role.DataBean) {
                    ((Role.DataBean) items.get(position)).setSelected(checkBox.isChecked());
                }

                if (listener != null) {
                    List<T> selectedList = new ArrayList<>();
                    // The clicked item's type picks the cast applied to every element, so the list
                    // must hold a single type; a CcEmsUserInfo click over a list that contains a
                    // Role.DataBean throws ClassCastException.
                    for (int i = 0; i < getItemCount(); i++) {
                        if (items.get(position) instanceof CcEmsUserInfo && ((CcEmsUserInfo) items.get(i)).isSelected()) {
                            selectedList.add(items.get(i));
                        } else if (items.get(position) instanceof Role.DataBean && ((Role.DataBean) items.get(i)).isSelected()) {
                            selectedList.add(items.get(i));
                        }
                    }
                    // The whole selection is reported before the single change, and both happen
                    // only when a listener is set.
                    listener.onSelectionChanged(selectedList);
                    listener.onItemChecked(position, checkBox.isChecked(), items.get(position));
                }
            }
        });
        // When selectable is false the box is hidden but still exists, and row taps still click
        // it.
        checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);

        //设置列表项点击事件
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A row tap does nothing without a listener. With one, performClick toggles
                    // the box and runs its handler, so the listener receives onSelectionChanged,
                    // then onItemChecked, then onItemClick.
                    checkBox.performClick();
                    listener.onItemClick(position, items.get(position));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }


    public interface OnItemActionListener<T> {
        /**
         * 回调当前列表项的点击事件
         *
         * @param position 列表项在list中的键值
         * @param item     实体类
         */
        void onItemClick(int position, T item);

        /**
         * 回调当前列表项的checkbox被点击的事件
         *
         * @param position 列表项在list中的键值
         * @param checked  当前的checkbox是否被选中
         * @param item     实体bean
         */
        void onItemChecked(int position, boolean checked, T item);

        /**
         * 回调当前被选中的列表项
         *
         * @param selected 选中的列表项list
         */
        void onSelectionChanged(List<T> selected);
    }
}
