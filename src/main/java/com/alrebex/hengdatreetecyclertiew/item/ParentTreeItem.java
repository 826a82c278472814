package com.alrebex.hengdatreetecyclertiew.item;

/**
 * 有下级条目的条目（同 TreeParentItem）
 */
public abstract class ParentTreeItem<D> extends TreeParentItem<D> {
}
