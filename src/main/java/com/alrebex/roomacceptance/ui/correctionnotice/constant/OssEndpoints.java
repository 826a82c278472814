/*
 * Picks the attachment host by asking EnvUtils whether the application instance runs in
 * production; every other environment gets the test bucket.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.constant;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.util.EnvUtils;

/**
 * 整改通知单附件所在 OSS 的访问地址，按运行环境区分；以 "/" 结尾，对象 key 直接拼在后面。
 */
public class OssEndpoints {

    /**
     * Static lookup only, so no instances are made.
     */
    private OssEndpoints() {
    }

    public static String getBaseUrl() {
        if (EnvUtils.isProduction(BaseApplication.getInstance())) {
            return "http://hdps.oss-cn-hangzhou.aliyuncs.com/";
        }
        return "http://hdpstest.oss-cn-hangzhou.aliyuncs.com/";
    }
}
