/*
 * Adapts a tree for a ListView by keeping every node in mAllNodes and the shown subset in
 * mVisibleNodes. The constructor sorts the data with TreeHelper and installs an item click handler
 * that toggles the tapped node before notifying OnNodeClickListener. Each expand or collapse
 * changes flags on nodes, recomputes mVisibleNodes from mAllNodes and refreshes. Count, items and
 * views are read from mVisibleNodes, and subclasses only draw a node in getNodeView.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeHelper;
import com.alrebex.sdk.camera.utils.ListUtils;

import java.util.List;

public abstract class TreeAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Held in the order TreeHelper sorts them; the expand and check flags live on these nodes.
     */
    protected List<Node> mAllNodes;
    /**
     * Derived from mAllNodes and recomputed after each expand change; list positions index this
     * list.
     */
    protected List<Node> mVisibleNodes;



    private OnNodeClickListener listener;

    public void setOnNodeClickListener(OnNodeClickListener listener) {
        this.listener = listener;
    }

    public interface OnNodeClickListener {
        void onClick(Node node,int index);
    }

    /**
     * defaultExpandLevel goes to TreeHelper.getSortedNodes, and the declared exceptions come from
     * TreeHelper. The adapter takes over the ListView's item click listener.
     */
    public TreeAdapter(ListView mListView, Context context, List<T> datas,
                       int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {

        mContext = context;
        /**
         * 对所有节点进行排序
         */
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        /**
         * 过滤出可见的节点
         */
        mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);

        mInflater = LayoutInflater.from(context);

        /**
         * 设置节点点击时，可以展开以及关闭；并且将ItemClick事件继续往外公布
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Because the toggle runs first, the listener reads the node from the recomputed
                // visible list at the same position.
                toggleNode(position);
                if (listener != null) {
                    listener.onClick(mVisibleNodes.get(position),position);
                }

            }
        });
    }

    public void collapseAllExcept(String keepNodeId) {
        // Only visible nodes are collapsed, so hidden descendants keep their flags. A null
        // keepNodeId collapses every visible node.
        for (int i = 0, l = mVisibleNodes.size(); i < l; i++) {
            Node n = mVisibleNodes.get(i);
            if (n != null && !n.getId().equals(keepNodeId)) {
                n.setIsExpand(false);
            }
        }

        /**
         * 过滤出可见的节点
         */
        mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
        notifyDataSetChanged();
    }

    /**
     * 相应ListView的点击事件 展开或关闭某节点
     *
     * @param position
     */
    public void toggleNode(int position) {
        // Leaves have no children to show, so only non-leaf nodes flip and trigger a refresh.
        Node n = mVisibleNodes.get(position);
        if (n != null) {
            if (!n.isLeaf()) {
                n.setExpand(!n.isExpand());

                mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
                notifyDataSetChanged();// 刷新视图
            }
        }
    }

    public abstract View getNodeView(Node node, int position, View convertView, ViewGroup parent);

    /**
     * 展开某个父节点和子节点
     * @param pid    要展开的父节点
     * @param cid    要展开的子节点
     */
    public void expandPath(String pid, String cid) {
        if (ListUtils.isEmpty(mAllNodes)) {
            return;
        }
        Node targetParentNode = null;
        Node targetSubNode = null;
        //找到要展开的父节点和子节点
        for (Node item : mAllNodes) {
            // Both ids are searched in one pass, and the loop ends as soon as both are found.
            if (item.getId().equals(pid)) {
                targetParentNode = item;
            }
            if (item.getId().equals(cid)) {
                targetSubNode = item;
            }
            if (targetParentNode != null && targetSubNode != null) {
                break;
            }
        }
        //找到就直接展开
        if (targetParentNode != null && targetSubNode != null) {
            // Nothing changes unless both nodes were found and neither is a leaf.
            if (!targetParentNode.isLeaf() && !targetSubNode.isLeaf()) {
                targetParentNode.setExpand(true);
                targetSubNode.setExpand(true);
                mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 展开某个节点
     * @param id    要展开的节点id
     */
    public void expandNode(String id) {
        if (ListUtils.isEmpty(mAllNodes)) {
            return;
        }
        Node targetNode = null;
        //找到要展开的节点
        for (Node item : mAllNodes) {
            // The first node with this id is used; an unknown id or a leaf changes nothing.
            if (item.getId().equals(id)) {
                targetNode = item;
                break;
            }
        }
        //找到就直接展开
        if (targetNode != null){
            if (!targetNode.isLeaf()) {
                targetNode.setExpand(true);
                mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 找到选择的呈现出来的第一个节点
     */
    public int getPositionById(String id) {
        if (ListUtils.isEmpty(mVisibleNodes)) {
            return 0;
        }

        // Returns the index in the visible list. An empty list, or an id that is not currently
        // visible, also returns 0, the same as a match on the first row.
        for (int index=0; index<mVisibleNodes.size(); index++) {
            Node item = mVisibleNodes.get(index);
            if (item.getId().equals(id)) {
                return index;
            }
        }

        return 0;
    }
    
    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with a node across expand changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Node node = mVisibleNodes.get(position);
        final View nodeView = getNodeView(node, position, convertView, parent);

        // Indents by 60 pixels per level, so level 2 gets 120 on the left; this overrides any
        // padding that getNodeView set.
        nodeView.setPadding(node.getLevel() * 60, 3, 3, 3);

        return nodeView;
    }


}
