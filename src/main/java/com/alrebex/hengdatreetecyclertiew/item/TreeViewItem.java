package com.alrebex.hengdatreetecyclertiew.item;

import com.alrebex.hengdatreetecyclertiew.base.ItemViewType;

/**
 * 可作为树形列表条目数据的对象（记录显示时的条目类型）
 */
public interface TreeViewItem extends ItemViewType {
}
