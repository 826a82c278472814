/*
 * Offers buildChilds as another name for the inherited createItems, so child items are made the
 * same way with the given parent.
 */
package com.alrebex.hengdatreetecyclertiew.builder;

import com.alrebex.hengdatreetecyclertiew.item.TreeItem;
import com.alrebex.hengdatreetecyclertiew.item.TreeParentItem;

import java.util.List;

/**
 * 由数据列表创建条目（见 factory.TreeBuilder）
 */
public class TreeBuilder extends com.alrebex.hengdatreetecyclertiew.factory.TreeBuilder {

    public static List<TreeItem> buildChilds(List<?> datas, Class<? extends TreeItem> itemClass, TreeParentItem parent) {
        return createItems(datas, itemClass, parent);
    }
}
