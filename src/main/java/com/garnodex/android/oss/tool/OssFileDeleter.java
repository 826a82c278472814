package com.garnodex.android.oss.tool;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.garnodex.android.oss.a.OssObject;

/**
 * Deletes one OssObject's bucket and key on the server.
 */
public class OssFileDeleter {
    private OSS oss;
    private OssObject ossObject;

    public OssFileDeleter(OSS oss, OssObject ossObject) {
        this.oss = oss;
        this.ossObject = ossObject;
    }

    /**
     * Deletes on the calling thread; false when the server or the network refuses.
     */
    public boolean deleteRemoteFile() {
        try {
            oss.deleteObject(new DeleteObjectRequest(ossObject.getBucketName(), ossObject.getObjectKey()));
            return true;
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            Log.e("ErrorCode", String.valueOf(e.getErrorCode()));
        }
        return false;
    }
}
