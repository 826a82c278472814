package com.alrebex.hengdatreetecyclertiew.base;

/**
 * 带条目类型的数据
 */
public interface ItemViewType extends com.alrebex.hengdatreetecyclertiew.node.TreeNode {
}
