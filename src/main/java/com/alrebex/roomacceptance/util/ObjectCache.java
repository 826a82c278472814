/*
 * Saves and reads serialisable objects as files named by key under object_cache in the app cache
 * directory, leaving the file I/O to FileUtils. One shared instance synchronises both methods, so
 * reads and writes made through it do not overlap.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;

import java.io.File;

/**
 * 对象的文件缓存：可序列化的对象按名称保存在应用缓存目录的 object_cache 下，下次启动仍可读出。
 */
public class ObjectCache {

    private static final ObjectCache instance = new ObjectCache();

    public static ObjectCache getInstance() {
        return instance;
    }

    private File fileOf(Context context, String name) {
        return new File(new File(context.getCacheDir(), "object_cache"), name);
    }

    public synchronized boolean saveObject(Context context, String name, Object obj) {
        return FileUtils.saveObject(fileOf(context, name).getAbsolutePath(), obj);
    }

    /** 读出 saveObject 保存的对象，没有时为 null。 */
    public synchronized Object readObject2(Context context, String name) {
        return FileUtils.readObject(fileOf(context, name).getAbsolutePath());
    }
}
