package com.garnodex.android.oss.config;

import com.garnodex.android.oss.c.OssConfig;

/**
 * The OSS account the app receives from its server (access key, secret, endpoint, bucket), handed
 * to {@link com.garnodex.android.oss.OssManager#saveConfig}. The endpoint is the server that
 * stores the files: the app's server address when no OSS service is at hand.
 */
public class OssClientConfig extends OssConfig {

    protected OssClientConfig() {
    }

    public static OssClientConfig init(String accessId, String accessKey, String endpoint, String bucket) {
        OssConfig.init(accessId, accessKey, endpoint, bucket);
        return new OssClientConfig();
    }
}
