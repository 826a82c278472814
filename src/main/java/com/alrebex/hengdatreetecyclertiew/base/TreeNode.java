package com.alrebex.hengdatreetecyclertiew.base;

/**
 * 有下级节点的数据
 */
public interface TreeNode extends ItemViewType {
}
