/*
 * Base ListView adapter that turns a flat list of models into a tree of nodes through TreeHelper,
 * and shows only the nodes TreeHelper reports as visible. allNodes holds the whole tree, and
 * visibleNodes holds the rows on screen; visibleNodes is rebuilt from allNodes whenever expansion
 * changes. A row tap toggles expansion and, for nodes at the deepest level, reports to the expand
 * listener. A tap on the check image checks that one node, clears all others and reports to the
 * check listener. Subclasses supply the row view through createNodeView, and getView adds
 * indentation and the check behaviour.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeHelper;
import com.alrebex.sdk.camera.utils.ListUtils;

import java.util.List;

public abstract class TreeNodeAdapter<T> extends BaseAdapter {
    public static final String TYPE_INSIDE = "singleType_inside";
    public static final String TYPE_ALL = "singleType_all";

    protected Context context;
    /**
     * Rows currently shown, in display order; adapter positions index into this list.
     */
    protected List<Node> visibleNodes;
    protected List<Node> allNodes;
    protected LayoutInflater inflater;
    private final int arrowViewId;
    /**
     * Deepest node level, computed at the end of the constructor.
     */
    private int maxLevel = 0;
    /**
     * When true, level-0 rows hide the check image. When false and an expand listener is set, a
     * tap on a deepest-level node clears every check mark.
     */
    protected boolean singleSelect = true;
    private OnNodeClickListener expandListener;
    private OnNodeCheckListener checkListener;

    public TreeNodeAdapter(ListView treeListView, Context context, List<T> datas, int defaultExpandLevel, int arrowViewId, int checkViewId, final String type) throws IllegalArgumentException, IllegalAccessException {
        this.context = context;
        allNodes = TreeHelper.convertToNodes(datas, defaultExpandLevel);
        visibleNodes = TreeHelper.filterVisibleNodes(allNodes);
        inflater = LayoutInflater.from(context);
        this.arrowViewId = arrowViewId;

        // The adapter installs itself as the list's item click handler, replacing any listener set
        // earlier on that ListView.
        treeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Toggling first rebuilds visibleNodes, so the lookups below read the refreshed
                // list at the same position.
                toggleNode(position);
                if (expandListener != null) {
                    // Only deepest-level nodes are reported; tapping a shallower node just expands
                    // or collapses it.
                    if (visibleNodes.get(position).getLevel() == maxLevel) {
                        expandListener.onClick(visibleNodes.get(position), position);
                        if (!singleSelect) {
                            // Clears the checks in the model only; this block does not itself call
                            // notifyDataSetChanged.
                            for (Node node : allNodes) {
                                node.setChecked(false);
                            }
                        }
                    }
                }
            }
        });

        // Remember the deepest level in the tree
        for (Node node : allNodes) {
            if (node.getLevel() > maxLevel) {
                maxLevel = node.getLevel();
            }
        }
    }

    public void setExpandListener(OnNodeClickListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setCheckListener(OnNodeCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public List<Node> getVisibleNodes() {
        return visibleNodes;
    }

    /**
     * Same as the main constructor, then sets the single-select flag.
     */
    public TreeNodeAdapter(ListView treeListView, Context context, List<T> datas, int defaultExpandLevel, int arrowViewId, int checkViewId, final String type, boolean single) throws IllegalArgumentException, IllegalAccessException {
        this(treeListView, context, datas, defaultExpandLevel, arrowViewId, checkViewId, type);
        this.singleSelect = single;
    }

    public void toggleNode(int position) {
        Node n = visibleNodes.get(position);
        if (n != null) {
            // A leaf has nothing to expand, so tapping it changes nothing and triggers no redraw.
            if (!n.isLeaf()) {
                n.setExpand(!n.isExpand());
                visibleNodes = TreeHelper.filterVisibleNodes(allNodes);
                // 刷新视图
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Expands the node with parentId and the node with nextId, each only if it is found and is not
     * a leaf. It then rebuilds the visible rows and redraws.
     */
    public void expandNodes(String parentId, String nextId) {
        if (ListUtils.isEmpty(allNodes)) return;
        Node parentNode = null, childNode = null;
        // 找到子节点和父节点
        for (Node node : allNodes) {
            if (node.getId().equals(parentId)) {
                parentNode = node;
            }
            if (node.getId().equals(nextId)) {
                childNode = node;
            }
            // The scan stops as soon as both ids have been found.
            if (parentNode != null && childNode != null) {
                break;
            }
        }
        if (parentNode != null && !parentNode.isLeaf()) {
            parentNode.setExpand(true);
        }
        if (childNode != null && !childNode.isLeaf()) {
            childNode.setExpand(true);
        }

        visibleNodes = TreeHelper.filterVisibleNodes(allNodes);
        notifyDataSetChanged();
    }

    /**
     * Returns the row index of the visible node with this id. It returns 0 when the list is empty
     * or no visible node matches, so a result of 0 alone does not prove a match.
     */
    public int findPosition(String id) {
        int position = 0;
        if (ListUtils.isEmpty(visibleNodes)) {
            return position;
        }
        for (Node node : visibleNodes) {
            if (node.getId().equals(id)) {
                position = visibleNodes.indexOf(node);
                break;
            }
        }
        return position;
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
        // The row position doubles as the id, so ids change whenever expansion changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final Node node = visibleNodes.get(position);
        View convertView2 = createNodeView(node, position, convertView, viewGroup);
        // Indents 60 px per level, so a level-2 node gets 120 px of left padding. Any padding the
        // row layout had on its other sides is set to 0.
        convertView2.setPadding(node.getLevel() * 60, 0, 0, 0);
        final ImageView imageView = ((ViewGroup) convertView2).findViewById(arrowViewId);
        // Only an unchecked node reacts, so tapping the already checked node again does not fire
        // the check listener.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!node.isChecked()) {
                    checkNode(node, position);
                }
            }
        });
        // In multi-select mode, the check image keeps whatever visibility createNodeView or the
        // recycled row gave it.
        if (singleSelect) {
            if (node.getLevel() == 0) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        }

        return convertView2;
    }

    public abstract View createNodeView(Node node, int position, View convertView, ViewGroup viewGroup);

    public List<Node> getMaxLevelNodes() {
        // Returns the nodes at the deepest level found during construction.
        return getNodesAtLevel(maxLevel);
    }

    public List<Node> getNodesAtLevel(int level) {
        return TreeHelper.filterByLevel(allNodes, level);
    }

    /**
     * Keeps a single check across the whole tree, visible or hidden, before redrawing and
     * notifying the listener.
     */
    private void checkNode(Node node, int position) {
        for (Node n : allNodes) {
            n.setChecked(false);
        }
        node.setChecked(true);
        notifyDataSetChanged();
        if (checkListener != null) {
            checkListener.onClick(node, position);
        }
    }

    public interface OnNodeCheckListener {
        void onClick(Node node, int position);
    }

    public interface OnNodeClickListener {
        void onClick(Node node, int position);
    }
}
