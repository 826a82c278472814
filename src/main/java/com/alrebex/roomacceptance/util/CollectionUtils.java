package com.alrebex.roomacceptance.util;

/**
 * ListUtils 的另一个名字，成员都在 ListUtils。
 */
public class CollectionUtils extends ListUtils {
}
