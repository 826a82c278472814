/*
 * Process-wide singleton mapping string keys to objects through weak references, so saving an
 * object here does not keep it alive. getIstance builds the one instance lazily with
 * double-checked locking, and save, getData and release share one unsynchronized HashMap.
 */
package com.alrebex.roomacceptance.model;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Info信息的保持，单例模式
 */
public class DataHolder {
    /**
     * 单例模式
     */
    private static volatile DataHolder instance;

    private DataHolder() {
    }

    public static DataHolder getIstance() {
        if (instance == null) {
            synchronized (DataHolder.class) {
                if (instance == null) {
                    instance = new DataHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 数据的holder
     */
    private Map<String, WeakReference<Object>> data = new HashMap<String, WeakReference<Object>>();


    /**
     * 存储对象
     */
    public void save(String key, Object info) {
        this.data.put(key, new WeakReference<Object>(info));
    }

    /**
     * 获取对象
     */
    public Object getData(String key) {
        // The key must have been saved and not released; returns null once the object has been
        // collected.
        Object object = this.data.get(key).get();
        return object;
    }

    /**
     * 移除对象
     */
    public void release(String key) {
        this.data.remove(key);
    }
}
