/*
 * Adapter for a ListView that shows a tree: on construction and on every notifyDataSetChanged it
 * rebuilds nodes from datas through TreeHelper and derives visibleNodes, and every position-based
 * method indexes visibleNodes. The constructor installs its own item click listener on the
 * ListView, which toggles the clicked row and then calls the optional NodeClickListener. Toggling,
 * selection and expandTo change flags on existing nodes and only re-filter the rows, so that state
 * is lost when the tree is rebuilt, since new nodes are created. Subclasses supply the row view,
 * and getView adds indentation by level.
 */
package com.alrebex.roomacceptance.wiget.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形 ListView 的适配器：datas 中的数据按注解转换为节点树，nodes 为按先序排好的所有节点，
 * visibleNodes 为当前显示的行，列表中的 position 都指向 visibleNodes。
 * 数据列表内容变化后调用 notifyDataSetChanged 会按数据重新建树。
 */
public abstract class TreeListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater inflater;
    //数据源（同一个列表实例，外部清空再填充后 notifyDataSetChanged 即可）
    protected List<T> datas;
    //所有节点
    protected List<Node> nodes = new ArrayList<Node>();
    //所有节点（与 nodes 为同一列表）
    protected List<Node> applyModel = nodes;
    //可见节点
    protected List<Node> visibleNodes = new ArrayList<Node>();
    //默认展开级别
    protected int defaultExpandLevel;

    private NodeClickListener nodeClickListener;

    /**
     * 点击节点的回调，节点先展开/折叠再回调
     */
    public interface NodeClickListener {
        void onClick(Node node, int position);
    }

    public TreeListAdapter(ListView listView, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        this.mContext = context;
        this.datas = datas;
        this.defaultExpandLevel = defaultExpandLevel;
        this.inflater = LayoutInflater.from(context);
        // Runs before the click listener is installed, so visibleNodes is filled before the first
        // getCount or click.
        buildNodes();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The node is toggled first; the listener then gets the node still at that
                // position, since toggling a row only changes the rows below it.
                toggleNode(position);
                if (nodeClickListener != null && position < visibleNodes.size()) {
                    nodeClickListener.onClick(visibleNodes.get(position), position);
                }
            }
        });
    }

    private void buildNodes() throws IllegalAccessException {
        // All three lists are replaced with new instances, so a list obtained earlier from
        // getNodes keeps the old nodes.
        nodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        applyModel = nodes;
        visibleNodes = TreeHelper.filterVisibleNodes(nodes);
    }

    public void setOnNodeClickListener(NodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    /**
     * 同 setOnNodeClickListener
     */
    public void setOnNodeBoundListener(NodeClickListener listener) {
        setOnNodeClickListener(listener);
    }

    /**
     * 同 setOnNodeClickListener
     */
    public void setItemClickListener(NodeClickListener listener) {
        setOnNodeClickListener(listener);
    }

    /**
     * 展开或折叠某一行的节点，叶子节点不处理
     */
    public void toggleNode(int position) {
        if (position < 0 || position >= visibleNodes.size()) {
            return;
        }
        Node node = visibleNodes.get(position);
        if (node != null && !node.isLeaf()) {
            // Collapsing also collapses the node's whole subtree through Node.setExpand.
            node.setExpand(!node.isExpand());
            refreshNodes(false);
        }
    }

    /**
     * 刷新列表：rebuild 为 true 时按数据源重新建树，否则只按展开状态重新过滤可见节点
     */
    public void refreshNodes(boolean rebuild) {
        if (rebuild) {
            // This calls the overriding notifyDataSetChanged, which rebuilds; the else branch
            // calls the base version so only the visible rows are recomputed.
            notifyDataSetChanged();
        } else {
            visibleNodes = TreeHelper.filterVisibleNodes(nodes);
            super.notifyDataSetChanged();
        }
    }

    public void refreshTree(boolean rebuild) {
        refreshNodes(rebuild);
    }

    /**
     * 按数据源重新建树并刷新
     */
    @Override
    public void notifyDataSetChanged() {
        try {
            // On a reflection failure the error is printed and the previous nodes stay, since
            // nothing is assigned before getSortedNodes returns.
            buildNodes();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        super.notifyDataSetChanged();
    }

    /**
     * 根节点所在级别
     */
    public int getRootLevel() {
        return 0;
    }

    public int getCurrentLevel() {
        return getRootLevel();
    }

    /**
     * 所有节点
     */
    public List<Node> getNodes() {
        return nodes;
    }

    /**
     * 所有勾选的节点
     */
    public List<Node> getCheckedNodes() {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isChecked()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * 指定级别中勾选的节点
     */
    public List<Node> getCheckedNodes(int level) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            // Levels count from 0 at the roots.
            if (node.isChecked() && node.getLevel() == level) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * 指定级别中未勾选的节点
     */
    public List<Node> getUncheckedNodes(int level) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (!node.isChecked() && node.getLevel() == level) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * 单选：只勾选可见的第 position 行
     */
    public void setSelectedPosition(int position) {
        // Clears every node, visible or not, before checking the one row; an out-of-range position
        // leaves nothing checked.
        for (Node node : nodes) {
            node.setChecked(false);
        }
        if (position >= 0 && position < visibleNodes.size()) {
            visibleNodes.get(position).setChecked(true);
        }
        refreshNodes(false);
    }

    /**
     * 展开 parentId 节点及 childId 节点（连同其上层），使其子节点可见
     */
    public void expandTo(String parentId, String childId) {
        for (Node node : nodes) {
            // Every node whose id equals either argument is expanded together with its ancestors;
            // a null argument matches no node.
            if (node.getId() != null && (node.getId().equals(parentId) || node.getId().equals(childId))) {
                TreeHelper.expandNode(node, true);
            }
        }
        refreshNodes(false);
    }

    /**
     * id 对应节点在可见列表中的位置，找不到返回 -1
     */
    public int getPositionOf(String id) {
        for (int i = 0; i < visibleNodes.size(); i++) {
            // Only visible rows are searched, so a node under a collapsed parent gives -1.
            if (visibleNodes.get(i).getId() != null && visibleNodes.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift when nodes expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = visibleNodes.get(position);
        convertView = getView(node, position, convertView, parent);
        //每级缩进
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getView(Node node, int position, View convertView, ViewGroup parent);
}
