/*
 * A ListView adapter that shows a collapsible, checkable tree built by TreeHelper from the given
 * items. It keeps every node in allNodes and the rows to show in visibleNodes, and rebuilds the
 * latter whenever a row is toggled. A row click expands or collapses the row. A click on a row's
 * icon changes checks, cascading through the tree in multiselect mode or keeping a single checked
 * node otherwise. Subclasses build each row's view, and getView then indents it by level and wires
 * up its icon.
 */
package com.alrebex.roomacceptance.wiget.treeadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrebex.roomacceptance.mgr.CheckBulidQryListInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.wiget.treeview.Node;

import java.util.List;

public abstract class TreeNodeAdapter<T> extends BaseAdapter {

    //列表中所有的节点
    protected List<Node> allNodes;
    //可见的节点
    protected List<Node> visibleNodes;
    //布局加载器
    protected LayoutInflater inflater;
    protected Context context;

    /**
     * Optional; it is called after the clicked row has already been toggled.
     */
    private OnNodeClickListener nodeClickListener;

    //显示图标的ID
    private int iconViewId;

    //列表中最大的级别
    private int maxLevel = 0;

    //选择模式
    protected int selectionMode;
    //显示文字的字段名称
    protected String labelField;

    private int indentPx;//每级缩进的间距（像素）

    //是否根据已保存的数据自动勾选节点，默认为是
    protected boolean autoCheckEnabled = true;

    /**
     * @param context         上下文
     * @param datas           数据源
     * @param defaultExpandId 默认展开到第几级
     * @param iconViewId      图标的ID
     * @param selectionMode   单/多选模式
     * @param labelField      显示文字的字段名称
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public TreeNodeAdapter(final ListView mListView, Context context, List<T> datas, int defaultExpandId,
                           int iconViewId, int selectionMode, String labelField)
            throws IllegalArgumentException,
            IllegalAccessException {
        this.context = context;
        //根据数据源构建树形结构
        allNodes = TreeHelper.buildTree(datas, defaultExpandId);
        //获取要显示的节点
        visibleNodes = TreeHelper.filterVisibleNodes(allNodes);

        //设置勾选模式
        this.selectionMode = selectionMode;
        //获取布局加载器
        inflater = LayoutInflater.from(context);
        //获取图标的ID
        this.iconViewId = iconViewId;
        //记录显示文字的字段名称
        this.labelField = labelField;
        //对每一项设置监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggling only changes rows after this one because the list is in preorder, so
                // the position still points at the clicked node when the callback reads it.
                toggleNode(position);
                if (nodeClickListener != null) {
                    nodeClickListener.onClick(visibleNodes.get(position), position);
                }
            }
        });

        //计算所有节点中的最大级别
        for (Node item : allNodes) {
            if (item.getLevel() > maxLevel) {
                maxLevel = item.getLevel();
            }
        }

        // Computed once here; getView multiplies it by each node's level, e.g. level 2 with 40 px
        // gives 80 px of left padding.
        indentPx = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(60);
    }

    /**
     * @Description: 展开和折叠某个节点
     */
    public void toggleNode(int position) {
        //取出要处理的节点
        Node node = visibleNodes.get(position);
        if (node == null) {
            return;
        }
        // Leaves have nothing to expand, so clicks on them change no rows.
        if (node.isLeaf()) {//叶子节点不做处理
            return;
        }
        //改变节点的展开状态并获取最新的节点列表
        node.setExpand(!node.isExpand());
        // Recomputed from allNodes so a collapsed subtree drops out, or the visible descendants of
        // an expanded node come back.
        visibleNodes = TreeHelper.filterVisibleNodes(allNodes);
        //通知系统更新列表
        notifyDataSetChanged();
    }

    /**
     * @Description: 由子类创建节点的视图，getView会调用此方法
     */
    public abstract View createNodeView(Node node, int position, View
            convertView, ViewGroup parent);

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
        // Ids are row positions, so they shift when rows above are expanded or collapsed.
        return position;
    }

    //获取节点的View
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //获取要显示的节点
        Node node = visibleNodes.get(position);
        //获取创建的节点布局
        View nodeView = createNodeView(node, position, convertView, parent);
        //设置当前行的缩进
        nodeView.setPadding(node.getLevel() * indentPx, 0, 0, 0);
        //获取节点布局中的图标控件
        ImageView icon = (ImageView) ((ViewGroup) nodeView).findViewById(iconViewId);
        //获取当前用户ID
        String userId = UserSession.getUserId(context);
        //先更新勾选状态，true表示选中状态
        if (selectionMode == TreeHelper.MULTISELECT && autoCheckEnabled) {
            // While autoCheckEnabled is set, every getView call for a level-2 row that has a saved
            // record for this user and name checks it with setChecked2, which cascades to its
            // subtree and ancestors.
            if (node.getLevel() == 2) {
                if (CheckBulidQryListInfoMgr.getInstance().findOneByKeyValues("zuser", userId, "zmansion_name", node.getName()) != null) {
                    TreeHelper.setChecked2(node, true);
                }
            }
        }
        //给图标添加事件，点击则设置勾选状态
        icon.setOnClickListener(new View.OnClickListener() {
            // The icon lookup above needs the row to be a ViewGroup that holds iconViewId; this
            // listener captures the row's node and is replaced on each getView.
            public void onClick(View v) {
                // The first icon click turns auto-checking off for this adapter, so saved records
                // no longer re-check rows on later redraws.
                autoCheckEnabled = false;
                boolean checked = !node.isChecked();
                if (selectionMode == TreeHelper.MULTISELECT) {
                    TreeHelper.setChecked2(node, checked);
                } else {
                    // In single mode at most one node in the whole tree is checked.
                    setNodeChecked(node, checked);
                }
                // All rows are refreshed so that cascaded changes to parents and children show.
                notifyDataSetChanged();
            }
        });
        //返回节点的View
        return nodeView;
    }

    /**
     * @Description:获取选中项
     */
    public List<Node> getCheckedNodes() {
        return getCheckedNodesByLevel(maxLevel);
    }

    /**
     * @Description: 获取勾选的节点
     */
    public Node getCheckedNode() {
        // Returns the last checked node in list order, or an empty Node when none is checked.
        return TreeHelper.findCheckedNode(allNodes);
    }

    /**
     * @Description: 获取选中的叶子节点
     */
    public List<Node> getCheckedNodesByLevel(int level) {
        //获取选中的最后一项
        List<Node> result;
        // The level argument does not change the result: it is every checked node whose tag is a
        // CheckBulidQryLeveltwoInfo.
        result = TreeHelper.getCheckedLeaves(allNodes);
        return result;
    }

    /**
     * @Description: 获取未选中的叶子节点
     */
    public List<Node> getUncheckedNodesByLevel(int level) {
        //获取未选中的节点
        List<Node> result;
        result = TreeHelper.getUncheckedLeaves(allNodes);
        return result;
    }

    /**
     * @Description: 给节点设置勾选状态
     */
    public void setNodeChecked(Node node, boolean checked) {
        if (checked) {
            //清除其他节点
            for (Node item : allNodes) {
                // Every node is cleared first, so checking one removes any other check, including
                // on ancestors and descendants.
                item.setChecked(false);
            }
            //设置当前选中节点
            node.setChecked(true);
        } else {
            // Unchecking touches only this node.
            node.setChecked(false);
        }
    }

    /**
     * @Description: 点击每行的回调方法
     */
    public interface OnNodeClickListener {
        void onClick(Node node, int position);
    }
}
