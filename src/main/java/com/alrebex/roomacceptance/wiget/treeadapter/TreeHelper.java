/*
 * Builds a flat, display-ordered node list for a tree from plain objects and keeps check states
 * consistent across it. buildTree reads id, parent id and label by reflection from annotated
 * fields, links the nodes as parents and children, then walks each root depth-first, expanding
 * nodes up to a given level. filterVisibleNodes picks the rows to show from that ordered list and
 * refreshes their icons. setChecked2 cascades a check down through descendants and then back up
 * through ancestors, and the remaining helpers scan the flat list for checked or unchecked nodes.
 */
package com.alrebex.roomacceptance.wiget.treeadapter;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CheckBulidQryLeveltwoInfo;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 树形结构辅助类
 */
public class TreeHelper {
    /**
     * 多选
     */
    public static final int MULTISELECT = 2;

    //对外提供的获取树的方法
    public static <T> List<Node> buildTree(List<T> datas, int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {

        //处理初始数据，设置父节点和子节点，用来形成树形结构
        List<Node> nodes = buildNodeTree(datas);
        //获取根节点
        List<Node> rootNodes = getRootNodes(nodes);
        // The output is in preorder, each root followed by its whole subtree, and that is the row
        // order the filtered list keeps.
        List<Node> els = new ArrayList<Node>();
        //根据默认展开级别，设置是否展开
        for (Node node : rootNodes) {
            // Roots start at level 1; e.g. defaultExpandLevel 1 expands only roots, so their
            // children show collapsed, while 0 expands nothing.
            addNode(els, node, defaultExpandLevel, 1);
        }
        return els;
    }

    /**
     * @Description: 过滤出可见的节点
     */
    public static List<Node> filterVisibleNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        // The input order is kept, so a preorder list stays a preorder list of visible rows; icons
        // are refreshed only for the rows that are kept.
        for (Node node : nodes) {
            //如果为根节点，或者上层目录为展开状态
            if (node.isRoot() || node.isParentExpand()) {
                //根据展开状态设置图标
                updateIcon(node);
                result.add(node);
            }
        }
        return result;
    }

    /**
     * @Description: 根据数据源建立节点树
     */
    private static <T> List<Node> buildNodeTree(List<T> datas) throws IllegalArgumentException,
            IllegalAccessException {
        //创建节点列表
        List<Node> nodes = new ArrayList<Node>();
        if (datas == null) {
            // Null input yields an empty list, so buildTree returns an empty tree.
            return nodes;
        }

        //将所有的节点放到节点列表中
        for (int i = 0; i < datas.size(); i++) {
            //获取对象
            T t = datas.get(i);
            // Null items are skipped and never become nodes.
            if (t != null) {
                //获取类的所有字段
                Field[] fields = t.getClass().getDeclaredFields();
                // Only fields declared on the item's own class are scanned, not inherited ones,
                // and each annotated field must hold a String or the cast throws
                // ClassCastException; a class without an id or pId field keeps "-1".
                String label = null;
                String id = "-1";
                String pId = "-1";
                for (Field field : fields) {
                    //字段是id，则取出id
                    if (field.getAnnotation(TreeNodeId.class) != null) {
                        field.setAccessible(true);
                        id = (String) field.get(t);
                    }
                    //字段是pId，则取出父节点id
                    if (field.getAnnotation(TreeNodePid.class) != null) {
                        field.setAccessible(true);
                        pId = (String) field.get(t);
                    }
                    //字段是label，则取出名字
                    if (field.getAnnotation(TreeNodeLabel.class) != null) {
                        field.setAccessible(true);
                        label = (String) field.get(t);
                    }
                    //若id、pId和label都已取得，则取消循环
                    if (!id.equals("-1") && !pId.equals("-1") && label != null) {
                        // Stops early once all three are found; a real value of "-1" only means
                        // every field gets scanned.
                        break;
                    }
                }
                //新建节点，并将节点内容设置为原始数据
                Node node = new Node(id, pId, label, false);
                // The source object is kept as the tag, which getCheckedLeaves later tests by
                // type.
                node.setTag(t);
                nodes.add(node);
            }
        }
        //设置父子节点
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            // Each pair is compared once but in both directions, so a parent may come before or
            // after its child in the input; e.g. with B (pId "1") listed before A (id "1"), n=B
            // and m=A match through m.getId() and n.getpId(), and B still goes under A. The pass
            // is quadratic in the item count, and id and pId must be non-null because equals is
            // called on them.
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);
                if (m.getpId().equals(n.getId())) {
                    // If two nodes share an id, a child is added to both children lists and keeps
                    // the last match as its parent.
                    n.getChildren().add(m);
                    m.setParent(n);
                } else if (m.getId().equals(n.getpId())) {
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }

        //根据是否有子节点设置图标
        for (Node node : nodes) {
            // Icons set here reflect the state before addNode expands anything; filterVisibleNodes
            // sets them again for visible rows.
            updateIcon(node);
        }

        return nodes;
    }

    /**
     * @Description: 获取所有的根节点
     */
    private static List<Node> getRootNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            // A node whose pId matched no other node's id was never given a parent in the linking
            // pass.
            if (node.isRoot()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * @Description: 从根节点开始，对每个节点设置展开状态并加入列表
     */
    private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel) {
        //先将当前节点加入列表中
        result.add(node);
        //根据级别设置节点展开状态
        if (defaultExpandLevel >= currentLevel) {
            // This only ever expands and never collapses, so a node that is already expanded stays
            // expanded.
            node.setExpand(true);
        }
        //返回条件：没有子节点
        if (node.isLeaf()) {
            return;
        }
        //递归调用添加所有子节点
        for (int i = 0; i < node.getChildren().size(); i++) {
            // Children are added right after their parent and before the parent's next sibling,
            // which gives the preorder order.
            addNode(result, node.getChildren().get(i), defaultExpandLevel, currentLevel + 1);
        }
    }

    /**
     * @Description: 根据是否有展开状态设置图标
     */
    private static void updateIcon(Node node) {
        //有子节点且为展开状态
        if (node.getChildren().size() > 0 && node.isExpand()) {
            node.setIcon(R.drawable.common_shrink_down);
            //有子节点且为折叠状态
        } else if (node.getChildren().size() > 0 && !node.isExpand()) {
            node.setIcon(R.drawable.common_shrink_right);
        } else { //无子节点
            // Nodes without children get -1 instead of a drawable id.
            node.setIcon(-1);
        }
    }

    //*************
    //*****树类型选择模式方法这里开始******
    //*************
    //logic:
    // 1、单选:只有一个选中，与父节点和子节点的选中状态无关联
    //
    // 2、多选：每次改变一个节点时，判断同级节点是否都已选中，若全部选中则父节点也选中，否则取消选中，并继续向上处理
    //        当选中了父节点时，对该父节点下的所有子节点都做同样的操作
    //*************

    /**
     * @Description: 勾选节点
     */
    public static void setChecked2(Node node, boolean isChecked) {
        //设置当前节点的勾选状态
        node.setChecked(isChecked);
        //设置所有子节点的勾选状态与父节点相同
        setChildrenChecked(node, isChecked);
        //根据是否全选检查设置父节点的勾选状态
        updateParentChecked(node);
    }

    /**
     * Unchecking only clears this node, while checking also clears checks on related nodes in the
     * tree.
     */
    private static void propagateChecked(Node node, boolean isChecked) {
        node.setChecked(isChecked);
        if (isChecked) {
            //如果是选中上层目录，取消顶层同级、下层其他目录选项和各级子节点的选择
            if (node.isRoot()) {
                for (Node item : node.getParent().getChildren()) {
                    if (!item.getId().equals(node.getId())) {
                        item.setChecked(false);
                    }
                    for (Node childItem : item.getChildren()) {
                        if (!childItem.getId().equals(node.getId())) {
                            childItem.setChecked(false);
                        }
                        for (Node childChildItem : childItem.getChildren()) {
                            if (!childChildItem.getId().equals(node.getId())) {
                                childItem.setChecked(false);
                            }
                        }
                    }
                }
            }
            //如果不是叶子节点
            if (!node.isLeaf()) {
                //取消选中父目录
                if (!node.isRoot()) {
                    node.getParent().setChecked(false);
                }
                //取消选中其他各级子目录
                for (Node childItem : node.getChildren()) {
                    // Only the children are passed, so this node keeps its check while every
                    // descendant is cleared.
                    setChildrenChecked(childItem, false);
                }
            } else {//如果是选中最后一层
                //取出父目录
                Node fatherItem = node.getParent();
                //取出顶层
                Node rootItem = fatherItem.getParent();

                //取消选父目录和顶层目录
                fatherItem.setChecked(false);
                // This branch expects the leaf to have both a parent and a grandparent.
                rootItem.setChecked(false);

                //取消选中同父的其他节点
                for (Node sameParentItem : fatherItem.getChildren()) {
                    if (!sameParentItem.getId().equals(node.getId())) {
                        sameParentItem.setChecked(false);
                    }
                }
                for (Node sameTopItem : fatherItem.getChildren()) {
                    if (!sameTopItem.getId().equals(node.getId())) {
                        sameTopItem.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * @Description: 设置所有子节点的勾选状态与父节点相同，递归调用
     */
    private static void setChildrenChecked(Node parent, boolean isChecked) {
        //设置父节点的勾选状态
        parent.setChecked(isChecked);
        //如果选中的是父节点，设置所有子节点的勾选状态与父节点相同
        if (!parent.isLeaf()) {
            for (Node childItem : parent.getChildren()) {
                // Recurses depth-first over the whole subtree, so every descendant ends up with
                // the same state.
                setChildrenChecked(childItem, isChecked);
            }
        }
    }

    /**
     * @Description: 根据是否全选设置父节点的勾选状态
     */
    private static void updateParentChecked(Node node) {
        //如果不是根节点
        if (!node.isRoot()) {
            // Walks up one parent per call until it reaches a root, recomputing each ancestor from
            // its own children.
            Node parent = node.getParent();
            // The parent ends up checked exactly when every child is checked; e.g. for parent P
            // with children a and b, checking a alone leaves P unchecked, checking b as well turns
            // P checked, and unchecking either one clears P again.
            boolean isParentChecked = true;
            //如果所有子节点都处于选中状态，则父节点也为选中状态
            for (Node item : parent.getChildren()) {
                if (!item.isChecked()) {
                    isParentChecked = false;
                    break;
                }
            }
            if (isParentChecked) {
                parent.setChecked(true);
            } else {
                parent.setChecked(false);
            }
            //改变了父节点的勾选状态后，要继续递归向上设置父节点的勾选状态
            updateParentChecked(parent);
        } else {
            return;
        }
    }

    //*************
    //**********勾选辅助方法这里开始*****************
    //*************

    /**
     * @Description: 获取指定等级的所有选中的节点
     */
    public static List<Node> getCheckedAtLevel(List<Node> allNodes, int level) {
        //通过循环获取所有节点中，指定级别中的所有选中节点
        List<Node> result = new ArrayList<Node>();
        for (Node item : allNodes) {
            // Level here is whatever Node.getLevel reports, unlike the leaf helpers below, which
            // go by tag type.
            if (item.isChecked() && item.getLevel() == level) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @Description: 获取所有选中的叶子节点
     */
    public static List<Node> getCheckedLeaves(List<Node> allNodes) {
        //通过循环获取所有节点中被选中的节点
        List<Node> result = new ArrayList<Node>();
        for (Node item : allNodes) {//若选中，并且数据为CheckBulidQryLeveltwoInfo，则添加到返回列表中
            // Leaves are picked by the tag's type, not by Node.isLeaf, so only nodes built from
            // CheckBulidQryLeveltwoInfo items count.
            if (item.isChecked() && item.getTag() instanceof CheckBulidQryLeveltwoInfo) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @Description: 获取指定级别中所有未选中的节点
     */
    public static List<Node> getUncheckedAtLevel(List<Node> allNodes, int level) {
        //通过循环获取所有节点中指定层级中的未选中节点
        List<Node> result = new ArrayList<Node>();
        for (Node item : allNodes) {
            if (!item.isChecked() && item.getLevel() == level) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @Description: 获取所有未选中的叶子节点
     */
    public static List<Node> getUncheckedLeaves(List<Node> allNodes) {
        //通过循环获取所有节点中未选中的节点
        List<Node> result = new ArrayList<Node>();
        for (Node item : allNodes) {
            if (!item.isChecked() && item.getTag() instanceof CheckBulidQryLeveltwoInfo) {
                result.add(item);
            }
        }
        //返回结果
        return result;
    }

    /**
     * @Description: 查找被勾选的节点
     */
    public static Node findCheckedNode(List<Node> allNodes) {
        //通过循环获取所有节点中选中的节点
        Node node = new Node();
        // Returns the last checked node in list order; when none is checked it returns a fresh
        // empty Node, not null.
        for (Node item : allNodes) {
            if (item.isChecked()) {
                node = item;
            }
        }
        return node;
    }
}
