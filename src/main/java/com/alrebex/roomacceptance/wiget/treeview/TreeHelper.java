/*
 * Turns a list of annotated data objects into Node trees. convertToNodes reads id, parent id,
 * label and checked values from annotated fields by reflection and links nodes whose ids match;
 * getSortedNodes then lists every tree depth-first from its root and expands nodes down to a given
 * depth. Several public methods are alternative names forwarding to the same work. expandNode and
 * the level filters operate on nodes already linked this way.
 */
package com.alrebex.roomacceptance.wiget.treeview;

import com.alrebex.hdproject.r.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表辅助类：把带 @TreeNodeId / @TreeNodePid / @TreeNodeLabel 注解的数据转换成节点树，
 * 排序（父节点在前，子节点紧随其后）、过滤可见节点、级联勾选。
 */
public class TreeHelper extends com.alrebex.roomacceptance.wiget.treeadapter.TreeHelper {

    /**
     * 把数据转换为排好序的节点，defaultExpandLevel 以内的节点默认展开
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        // Roots are taken in data order and each subtree is added in child order, so every child
        // directly follows its parent; levels passed to addNode start at 1, so defaultExpandLevel
        // 1 expands only roots and 0 expands none.
        List<Node> result = new ArrayList<Node>();
        List<Node> nodes = convertToNodes(datas);
        for (Node node : getRootNodes(nodes)) {
            addNode(result, node, defaultExpandLevel, 1);
        }
        return result;
    }

    public static <T> List<Node> buildNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        return getSortedNodes(datas, defaultExpandLevel);
    }

    public static <T> List<Node> convertToNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        return getSortedNodes(datas, defaultExpandLevel);
    }

    public static List<Node> buildVisibleNodes(List<Node> nodes) {
        return filterVisibleNodes(nodes);
    }

    /**
     * 把数据转换为节点并建立父子关系（保持数据原来的顺序）
     */
    public static <T> List<Node> convertToNodes(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();
        // A null list yields an empty result, not null.
        if (datas == null) {
            return nodes;
        }
        for (T t : datas) {
            if (t == null) {
                continue;
            }
            String id = null;
            String pId = null;
            String label = null;
            boolean checked = false;
            Class<?> clazz = t.getClass();
            // Walks the class and then its superclasses; for id, pId and label the first annotated
            // field found wins, since each is set only while still null. checked is overwritten by
            // every matching field, so the last one read wins.
            while (clazz != null && clazz != Object.class) {
                for (Field field : clazz.getDeclaredFields()) {
                    if (field.getAnnotation(TreeNodeId.class) != null && id == null) {
                        field.setAccessible(true);
                        Object value = field.get(t);
                        // Values are compared as strings, so an int id 5 and a String "5" match.
                        id = value == null ? null : String.valueOf(value);
                    }
                    if (field.getAnnotation(TreeNodePid.class) != null && pId == null) {
                        field.setAccessible(true);
                        Object value = field.get(t);
                        pId = value == null ? null : String.valueOf(value);
                    }
                    if (field.getAnnotation(TreeNodeLabel.class) != null && label == null) {
                        field.setAccessible(true);
                        Object value = field.get(t);
                        label = value == null ? null : String.valueOf(value);
                    }
                    if (field.getAnnotation(TreeNodeChecked.class) != null
                            || field.getAnnotation(TreeNodeCheck.class) != null) {
                        field.setAccessible(true);
                        Object value = field.get(t);
                        // Anything other than a Boolean true leaves the node unchecked.
                        checked = value instanceof Boolean && (Boolean) value;
                    }
                }
                clazz = clazz.getSuperclass();
            }
            Node node = new Node(id, pId, label, checked);
            node.setTag(t);
            nodes.add(node);
        }
        //设置父子关系
        for (int i = 0; i < nodes.size(); i++) {
            // Each pair is compared once in both directions, so a child listed before its parent
            // is still linked, and every parent's children end up in data order. The cost is
            // quadratic in the node count.
            Node n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);
                // If several nodes share an id, a child is added to each such node's children
                // while its parent link keeps the last one matched.
                if (m.getpId() != null && m.getpId().equals(n.getId())) {
                    n.getChildren().add(m);
                    m.setParent(n);
                } else if (n.getpId() != null && n.getpId().equals(m.getId())) {
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }
        for (Node node : nodes) {
            setNodeIcon(node);
        }
        return nodes;
    }

    /**
     * 所有根节点
     */
    public static List<Node> getRootNodes(List<Node> nodes) {
        // Roots are the nodes without a parent link, kept in input order.
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * 把节点及其所有子孙按先序加入列表，currentLevel 不超过 defaultExpandLevel 的节点展开
     */
    private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel) {
        result.add(node);
        // E.g. defaultExpandLevel 2 expands roots (level 1) and their children (level 2), leaving
        // grandchildren collapsed.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        if (node.isLeaf()) {
            return;
        }
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel, currentLevel + 1);
        }
    }

    private static void setNodeIcon(Node node) {
        // Parents get the down arrow when expanded and the right arrow otherwise; leaves get -1
        // (no icon).
        if (node.getChildren().size() > 0 && node.isExpand()) {
            node.setIcon(R.drawable.common_shrink_down);
        } else if (node.getChildren().size() > 0) {
            node.setIcon(R.drawable.common_shrink_right);
        } else {
            node.setIcon(-1);
        }
    }

    /**
     * 指定级别的所有节点
     */
    public static List<Node> nodesAtLevel(List<Node> nodes, int level) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            // getLevel counts from 0 at roots, unlike addNode's currentLevel, which starts at 1.
            if (node.getLevel() == level) {
                result.add(node);
            }
        }
        return result;
    }

    public static List<Node> filterByLevel(List<Node> nodes, int level) {
        return nodesAtLevel(nodes, level);
    }

    /**
     * 多选勾选：子节点随之勾选，父节点在所有子节点都勾选时勾选
     */
    public static void setChecked(Node node, boolean checked) {
        // Forwards to the inherited setChecked2.
        setChecked2(node, checked);
    }

    public static void setNodeChecked(Node node, boolean checked) {
        setChecked2(node, checked);
    }

    /**
     * 展开节点，并展开其所有上层节点使其可见
     */
    public static void expandNode(Node node, boolean expand) {
        // Collapsing affects only this node and its subtree; expanding also opens every ancestor
        // so the node's row becomes visible.
        node.setExpand(expand);
        if (expand) {
            Node parent = node.getParent();
            while (parent != null) {
                parent.setExpand(true);
                parent = parent.getParent();
            }
        }
    }
}
