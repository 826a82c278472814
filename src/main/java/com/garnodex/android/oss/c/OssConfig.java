/*
 * Holds the OSS credentials, endpoint, bucket and client tuning in static fields. Every OssConfig
 * instance therefore sees the same values, and its getters reflect the latest init or setter call
 * made anywhere. The KEY_ constants name the SharedPreferences entries that OssManager uses to
 * store these values. The four-argument init replaces only the credentials, endpoint and bucket.
 * The nine-argument init replaces everything, including the enabled flag that gates
 * OssManager.saveConfig.
 */
package com.garnodex.android.oss.c;

/**
 * 阿里云配置
 */

public class OssConfig {
    public static final String KEY_ACCESS_ID = "ACCESSID";
    public static final String KEY_ACCESS_KEY = "ACCESSKEY";
    public static final String KEY_ENDPOINT = "ENDPOINT";
    public static final String KEY_BUCKET = "BUCKET";
    public static final String KEY_CONNECTION_TIMEOUT = "ConnectionTimeout";
    public static final String KEY_SOCKET_TIMEOUT = "SocketTimeout";
    public static final String KEY_MAX_CONCURRENT_REQUEST = "MaxConcurrentRequest";
    public static final String KEY_MAX_ERROR_RETRY = "MaxErrorRetry";

    /**
     * Values are in milliseconds: 15 * 1000 gives 15 s until a loaded config replaces it.
     */
    public static int connectionTimeout = 15 * 1000;
    public static int socketTimeout = 15 * 1000;
    public static int maxConcurrentRequest = 5;
    public static int maxErrorRetry = 2;
    /**
     * Only the nine-argument init changes this flag. While it is false, OssManager.saveConfig
     * writes nothing.
     */
    private static boolean enabled = true;
    private static String accessId = "";
    private static String accessKey = "";
    private static String endpoint = "";
    private static String bucket = "";

    protected OssConfig() {
    }

    /**
     * Leaves the timeouts, limits and enabled flag as they are. The returned instance holds no
     * state of its own.
     */
    public static OssConfig init(String accessId, String accessKey, String endpoint, String bucket) {
        OssConfig.accessId = accessId;
        OssConfig.accessKey = accessKey;
        OssConfig.endpoint = endpoint;
        OssConfig.bucket = bucket;
        return new OssConfig();
    }

    public static OssConfig init(String accessId, String accessKey, String endpoint,
                                 String bucket, int connectionTimeout, int socketTimeout,
                                 int maxConcurrentRequest, int maxErrorRetry, boolean enabled) {
        OssConfig.accessId = accessId;
        OssConfig.accessKey = accessKey;
        OssConfig.endpoint = endpoint;
        OssConfig.bucket = bucket;
        OssConfig.connectionTimeout = connectionTimeout;
        OssConfig.socketTimeout = socketTimeout;
        OssConfig.maxConcurrentRequest = maxConcurrentRequest;
        OssConfig.maxErrorRetry = maxErrorRetry;
        OssConfig.enabled = enabled;
        return new OssConfig();
    }

    /**
     * Reads the shared static value, not a per-instance copy.
     */
    public String getAccessId() {
        return accessId;
    }

    public static void setAccessId(String accessId) {
        OssConfig.accessId = accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public static void setAccessKey(String accessKey) {
        OssConfig.accessKey = accessKey;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public static void setBucket(String bucket) {
        OssConfig.bucket = bucket;
    }

    public static void setEndpoint(String endpoint) {
        OssConfig.endpoint = endpoint;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
