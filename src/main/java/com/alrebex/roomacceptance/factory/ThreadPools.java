/*
 * Hands out process-wide ManagedThreadPool instances, each built on its first getter call and
 * returned again afterwards. getInstance returns the heavy pool. The adaptive pool takes its size
 * once, from the network type, when it is first created.
 */
package com.alrebex.roomacceptance.factory;

import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.UiUtils;

/**
 * <p/>
 * Description:线程池工厂
 */
public class ThreadPools {
    /**
     * 5个线程的池
     */
    static ManagedThreadPool heavyPool;
    /**
     * 3个线程的池
     */
    static ManagedThreadPool lightPool;
    /**
     * 线程数由 cpuPoolSize 决定的池
     */
    static ManagedThreadPool adaptivePool;
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes; only the adaptive pool uses it, while the
     * heavy and light pools pass 3000 ms.
     */
    private static int keepAliveMillis = 5 * 60 * 1000;


    /** 默认的池：5个线程的池。 */
    public static ManagedThreadPool getInstance() {
        return getHeavyPool();
    }

    public static ManagedThreadPool getHeavyPool() {
        if (heavyPool == null) {
            synchronized (ManagedThreadPool.class) {
                heavyPool = new ManagedThreadPool(5, 5, 3000);
            }
        }
        return heavyPool;
    }

    public static ManagedThreadPool getLightPool() {
        if (lightPool == null) {
            synchronized (ManagedThreadPool.class) {
                lightPool = new ManagedThreadPool(3, 3, 3000);
            }
        }
        return lightPool;
    }

    public static ManagedThreadPool getAdaptivePool() {
        if (adaptivePool == null) {
            synchronized (ManagedThreadPool.class) {
                // cpuPoolSize() is consulted only at creation, so a later change of network type
                // does not resize this pool.
                adaptivePool = new ManagedThreadPool(cpuPoolSize(), cpuPoolSize(), keepAliveMillis);
            }
        }
        return adaptivePool;
    }

    /**
     * 网络类型为4时使用3个线程，否则1个
     */
    private static int cpuPoolSize() {
        if (NetworkUtils.getNetworkType(UiUtils.getAppContext()) == 4) {
            return 3;
        } else {
            return 1;
        }
    }

}
