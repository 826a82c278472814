/*
 * Wraps each data object in a new item of the given class, in list order, setting the item's
 * parent before its data.
 */
package com.alrebex.hengdatreetecyclertiew.factory;

import com.alrebex.hengdatreetecyclertiew.item.TreeItem;
import com.alrebex.hengdatreetecyclertiew.item.TreeParentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 由数据列表创建条目：每个数据实例化一个 itemClass 条目（需有无参构造），parent 为上级条目
 */
public class TreeBuilder {

    public static List<TreeItem> createItems(List<?> datas, Class<? extends TreeItem> itemClass, TreeParentItem parent) {
        List<TreeItem> items = new ArrayList<>();
        // A null list gives an empty list rather than null.
        if (datas == null) {
            return items;
        }
        for (Object data : datas) {
            try {
                // newInstance needs an accessible no-argument constructor; otherwise the failure
                // is rethrown as IllegalArgumentException and no list is returned.
                TreeItem item = itemClass.newInstance();
                item.setParentItem(parent);
                item.setData(data);
                items.add(item);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("can not create " + itemClass.getName(), e);
            }
        }
        return items;
    }

    public static List<TreeItem> createTreeItems(List<?> datas, Class<? extends TreeItem> itemClass, TreeParentItem parent) {
        return createItems(datas, itemClass, parent);
    }
}
