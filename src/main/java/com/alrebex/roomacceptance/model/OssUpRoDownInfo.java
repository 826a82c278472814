/*
 * Plain holder for four Project references, with no ORM mapping and no Serializable marker. Each
 * field starts null, and each getter returns exactly what its setter last stored, with no checks.
 */
package com.alrebex.roomacceptance.model;

public class OssUpRoDownInfo {

    private Project onlyId;
    private Project bucketName;
    private Project bucketKey;
    private Project imagePath;

    public Project getOnlyId() {
        return onlyId;
    }

    public void setOnlyId(Project onlyId) {
        this.onlyId = onlyId;
    }

    public Project getBucketName() {
        return bucketName;
    }

    public void setBucketName(Project bucketName) {
        this.bucketName = bucketName;
    }

    public Project getBucketKey() {
        return bucketKey;
    }

    public void setBucketKey(Project bucketKey) {
        this.bucketKey = bucketKey;
    }

    public Project getImagePath() {
        return imagePath;
    }

    public void setImagePath(Project imagePath) {
        this.imagePath = imagePath;
    }
}
