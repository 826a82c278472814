/*
 * Null-safe emptiness check: a null collection counts as empty.
 */
package com.alrebex.sdk.camera.utils;

import java.util.Collection;

/**
 * 集合判空。
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
