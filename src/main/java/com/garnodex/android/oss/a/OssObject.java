/*
 * Contract for any transfer item: a local path, an object key and a bucket.
 */
package com.garnodex.android.oss.a;

/**
 * 实现该接口的类可以作为上传或下载参数
 */

public interface OssObject {
    void setOssObjectKey(String objectKey);

    void setOssBucketName(String bucketName);

    String getLocalPath();

    String getObjectKey();

    String getBucketName();

}
