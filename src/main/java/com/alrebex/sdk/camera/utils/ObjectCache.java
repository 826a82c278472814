/*
 * Holds objects in one process-wide map under string keys. Every method locks the single instance,
 * an entry stays referenced until remove is called, and get returns null for an unknown key.
 */
package com.alrebex.sdk.camera.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内对象缓存：界面之间传递大的列表（如图片列表），不经过 Intent。
 */
public class ObjectCache {

    private static final ObjectCache instance = new ObjectCache();

    private final Map<String, Object> cache = new HashMap<>();

    public static ObjectCache getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    public synchronized Object get(String key) {
        return cache.get(key);
    }

    public synchronized Object remove(String key) {
        return cache.remove(key);
    }
}
