/*
 * Names one upload target: a bucket, an object name inside it and the path of the local file, set
 * together by the three-argument constructor and never changed afterwards, since there are no
 * setters.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class OSSImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objectName;

    private String localPath;

    private String bucket;

    public OSSImage() {
    }

    public OSSImage(String bucket, String objectName, String localPath) {
        this.bucket = bucket;
        this.objectName = objectName;
        this.localPath = localPath;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getBucket() {
        return bucket;
    }

}
