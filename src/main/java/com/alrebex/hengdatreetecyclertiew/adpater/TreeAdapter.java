/*
 * Turns a tree of TreeItem objects into the flat list the base adapter shows. flatten walks the
 * root items depth first, adding a parent's children right after it when the type is SHOW_ALL or
 * the parent is expanded, and hands the result to the base setDatas. Any notifyDataSetChanged on
 * this adapter triggers a new flatten through the registered observer.
 */
package com.alrebex.hengdatreetecyclertiew.adpater;

import com.alrebex.hengdatreetecyclertiew.base.BaseViewHolder;
import com.alrebex.hengdatreetecyclertiew.item.TreeItem;
import com.alrebex.hengdatreetecyclertiew.item.TreeParentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形 RecyclerView 的适配器：setItems 给出顶层条目，显示时按 TreeRecyclerViewType 展开下级条目；
 * SHOW_EXPAND（默认）下点击有下级的条目展开/收起。
 */
public class TreeAdapter extends BaseRecyclerAdapter<TreeItem> {

    private TreeRecyclerViewType type = TreeRecyclerViewType.SHOW_EXPAND;
    //顶层条目
    private List<TreeItem> rootItems = new ArrayList<>();

    public TreeAdapter() {
        //顶层条目列表在外部改变后调用 notifyDataSetChanged 时重新展开
        registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                flatten();
            }
        });
    }

    public void setType(TreeRecyclerViewType type) {
        this.type = type;
        flatten();
    }

    /**
     * 设置顶层条目
     */
    public void setItems(List<TreeItem> items) {
        rootItems = items == null ? new ArrayList<TreeItem>() : items;
        flatten();
    }

    @Override
    public void setDatas(List<TreeItem> datas) {
        // Routes the base adapter's setDatas, which the item manager also uses, to setItems, so
        // the given list becomes the roots and not the shown list; flatten calls super.setDatas to
        // bypass this.
        setItems(datas);
    }

    /**
     * 按展开状态把条目树展开成显示列表
     */
    private void flatten() {
        List<TreeItem> shown = new ArrayList<>();
        for (TreeItem item : rootItems) {
            addItem(shown, item);
        }
        super.setDatas(shown);
    }

    private void addItem(List<TreeItem> shown, TreeItem item) {
        shown.add(item);
        if (item instanceof TreeParentItem) {
            TreeParentItem parent = (TreeParentItem) item;
            // Example: root A expanded with children B and C, B collapsed with child D: the shown
            // list is A, B, C; with SHOW_ALL it is A, B, D, C.
            if (type == TreeRecyclerViewType.SHOW_ALL || parent.isExpand()) {
                for (Object child : parent.getChilds()) {
                    addItem(shown, (TreeItem) child);
                }
            }
        }
    }

    @Override
    protected void onItemClick(BaseViewHolder holder, TreeItem item, int position) {
        super.onItemClick(holder, item, position);
        if (type == TreeRecyclerViewType.SHOW_EXPAND && item instanceof TreeParentItem) {
            TreeParentItem parent = (TreeParentItem) item;
            parent.setExpand(!parent.isExpand());
            flatten();
            notifyDataSetChanged();
        }
    }

    /**
     * 顶层条目列表变化后重新展开再刷新
     */
    public void refresh() {
        flatten();
        notifyDataSetChanged();
    }
}
