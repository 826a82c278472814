/*
 * Mutable settings for one batch run, read by BatchTask. The setters accept any value without
 * checks.
 */
package com.garnodex.android.oss.c;

/**
 * This class provide the transfer config
 * 批量传输配置类
 */

public class TransferConfig {
    private int maxThreads = 5;

    /**
     * BatchTask uses this value as the pool size in place of maxThreads when the network type is
     * not 4.
     */
    private int maxRetries = 3;

    /**
     * BatchTask compares this with its elapsed poll time. 300_000 ms is five minutes.
     */
    private int timeoutMillis = 300_000;

    public TransferConfig() {
    }

    public TransferConfig(int maxThreads, int maxRetries, int timeoutMillis) {
        this.maxThreads = maxThreads;
        this.maxRetries = maxRetries;
        this.timeoutMillis = timeoutMillis;
    }

    public int getMaxThreads() {
        return maxThreads;
    }

    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
