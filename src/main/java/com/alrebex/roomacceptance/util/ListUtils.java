/*
 * Null-tolerant collection helpers: each check, count and conversion treats null like an empty
 * collection, and the many alias methods just forward to isEmpty, size or toArray. mergeUnique and
 * symmetricDifference combine two collections by equals, keeping first-seen order.
 */
package com.alrebex.roomacceptance.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 列表与集合工具类。ListUtil 是它的另一个名字。
 */
public class ListUtils {

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isSetEmpty(Set<?> set) {
        return set == null || set.isEmpty();
    }

    /** null 为 0。 */
    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int getSize(Collection<?> list) {
        return size(list);
    }

    public static int sizeOf(Collection<?> list) {
        return size(list);
    }

    public static int countItems(Collection<?> list) {
        return size(list);
    }

    /** first 的元素在前，再接 second 中 first 没有的元素（按 equals），重复的只留一个。 */
    public static <T> List<T> mergeUnique(Collection<? extends T> first, Collection<? extends T> second) {
        // LinkedHashSet drops duplicates and keeps insertion order: first [a, b, a] and second [b,
        // c] give [a, b, c].
        Set<T> merged = new LinkedHashSet<>();
        if (first != null) {
            merged.addAll(first);
        }
        if (second != null) {
            merged.addAll(second);
        }
        // A new ArrayList is returned, so changing it does not touch either input.
        return new ArrayList<>(merged);
    }

    /** 只在其中一个列表里出现的元素：先是 a 独有的，再是 b 独有的。 */
    public static <T> List<T> symmetricDifference(Collection<? extends T> a, Collection<? extends T> b) {
        // Membership is tested with contains, so the cost depends on the collection types; for two
        // lists it grows with the product of their sizes.
        List<T> result = new ArrayList<>();
        if (a != null) {
            for (T item : a) {
                // A null b counts as empty; e.g. a = [1, 2, 2] and b = [2, 3] give [1, 3], while
                // duplicates in a that b lacks are kept, so a = [1, 1] and null b give [1, 1].
                if (b == null || !b.contains(item)) {
                    result.add(item);
                }
            }
        }
        if (b != null) {
            for (T item : b) {
                if (a == null || !a.contains(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** 转为字符串数组，null 为空数组。 */
    public static String[] toArray(Collection<String> list) {
        // The zero-length array lets toArray allocate one of the right size; null input gives an
        // empty array, never null.
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    public static String[] toStringArray(Collection<String> list) {
        return toArray(list);
    }

    public static String[] listToArray(Collection<String> list) {
        return toArray(list);
    }

    public static String[] toArrayList(Collection<String> list) {
        // Returns the same String array as toArray, not a list.
        return toArray(list);
    }

    public static String[] toList(Collection<String> list) {
        return toArray(list);
    }

    public static String[] copyList(Collection<String> list) {
        return toArray(list);
    }
}
