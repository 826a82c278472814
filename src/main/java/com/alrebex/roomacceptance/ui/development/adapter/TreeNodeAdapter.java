/*
 * Flattens a tree into ListView rows: TreeHelper builds every node from the data with an initial
 * expansion depth, and visibleNodes holds just the rows currently shown, rebuilt from allNodes
 * after each expand or collapse. Row clicks toggle expansion and then notify the listener, while
 * the check image in each row sets the node's checked state through TreeHelper and notifies
 * separately. Subclasses supply the row view through createView, and this class indents it by
 * depth and wires up its check image.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeHelper;

import java.util.List;

/**
 * Shows a tree of {@link Node}s in a ListView.
 */
public abstract class TreeNodeAdapter<T> extends BaseAdapter {

    protected Context context;

    /**
     * Every node, hidden ones included; expansion flags are changed here and visibleNodes is
     * always rebuilt from this list.
     */
    protected List<Node> allNodes;

    /**
     * 可见节点(通过节点展开与关闭，来动态显示)
     */
    protected List<Node> visibleNodes;

    protected LayoutInflater inflater;

    private TreeNodeListener listener;

    private int checkBoxId;

    /**
     * Deepest level among all nodes, computed once in the constructor and not updated afterwards.
     */
    protected int maxLevel = 0;

    public TreeNodeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, int checkBoxId)
            throws IllegalArgumentException, IllegalAccessException {
        this.context = context;
        allNodes = TreeHelper.buildNodes(datas, defaultExpandLevel);
        // 根据条件获取可见的节点
        visibleNodes = TreeHelper.buildVisibleNodes(allNodes);
        inflater = LayoutInflater.from(context);
        this.checkBoxId = checkBoxId;

        // The adapter installs the item click listener on the ListView itself, so setting another
        // item click listener on that view replaces the toggle behaviour.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleNode(position);
                if (listener != null) {
                    listener.onClick(visibleNodes.get(position), position);
                }
            }
        });

        for (Node node : allNodes) {
            if (node.getLevel() > maxLevel) {
                maxLevel = node.getLevel();
            }
        }
    }

    public void setOnNodeClickListener(TreeNodeListener listener) {
        this.listener = listener;
    }

    public List<Node> getVisibleNodes() {
        return visibleNodes;
    }

    /**
     * 点击node展开
     */
    public void toggleNode(int position) {

        Node item = visibleNodes.get(position);
        // Leaves and null entries are ignored, so clicking a leaf changes nothing and causes no
        // rebind.
        if (item != null && !item.isLeaf()) {
            item.setExpand(!item.isExpand());
            visibleNodes = TreeHelper.buildVisibleNodes(allNodes);
            notifyDataSetChanged();
        }
    }

    /**
     * Only the two matched nodes themselves are expanded; their ancestors keep their flags, so a
     * node under a collapsed parent stays hidden. Ids that are not found are skipped, and the
     * search stops once both are found.
     */
    public void expandPath(String fromId, String toId) {
        if (ListUtils.isListEmpty(allNodes)) {
            return;
        }
        Node fromNode = null;
        Node toNode = null;
        for (Node node : allNodes) {
            if (node.getId().equals(fromId)) {
                fromNode = node;
            }
            if (node.getId().equals(toId)) {
                toNode = node;
            }
            if (fromNode != null && toNode != null) {
                break;
            }
        }
        if (fromNode != null && !fromNode.isLeaf()) {
            fromNode.setExpand(true);
        }
        if (toNode != null && !toNode.isLeaf()) {
            toNode.setExpand(true);
        }
        visibleNodes = TreeHelper.buildVisibleNodes(allNodes);
        notifyDataSetChanged();
    }

    /**
     * Returns 0 both for an empty list and for an id that is not visible, so a result of 0 cannot
     * tell a miss from the first row.
     */
    public int indexOfNodeId(String id) {
        if (ListUtils.isListEmpty(visibleNodes)) {
            return 0;
        }
        for (Node item : visibleNodes) {
            if (item.getId().equals(id)) {
                return visibleNodes.indexOf(item);
            }
        }
        return 0;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Node node = visibleNodes.get(position);

        convertView = createView(node, position, convertView, parent);
        // Indentation is 60 pixels per level, so a node at level 2 gets 120 pixels of left
        // padding; the other sides get 3.
        convertView.setPadding(node.getLevel() * 60, 3, 3, 3);
        // createView must return a ViewGroup that contains an ImageView with checkBoxId, because
        // the check handler is attached to it on every bind.
        ImageView cb = (ImageView) ((ViewGroup) convertView).findViewById(checkBoxId);

        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !node.isChecked();
                // TreeHelper.setChecked receives the inverse of the node's current state, and then
                // the whole list is rebound so the rows redraw from their nodes.
                TreeHelper.setChecked(node, checked);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onCheckChanged(node, position);
                }
            }
        });

        return convertView;
    }

    public List<Node> getMaxLevelNodes() {
        return getNodesAtLevel(maxLevel);
    }

    /**
     * Searches allNodes rather than only the visible rows.
     */
    public List<Node> getNodesAtLevel(int level) {
        return TreeHelper.nodesAtLevel(allNodes, level);
    }

    public abstract View createView(Node node, int position, View convertView, ViewGroup parent);

    public interface TreeNodeListener {

        public void onCheckChanged(Node node, int position);

        public void onClick(Node node, int position);
    }
}
