/*
 * Contract for a photo entry: a stable id, a local location split into path and name, an existence
 * check, and an OperateType tag of NONE, INSERT, DELETE or UPDATE.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera;

public interface PhotoInterface {

    public enum OperateType {
      NONE,
      INSERT,
      DELETE,
      UPDATE
    }

    /**
     * 照片ID
     */
    String getPhotoId();

    /**
     * 判断照片是否存在
     */
    boolean isExistLocal();

    /**
     * 获取照片本地地址
     */
    String getPhotoPath();

    /**
     * 设置照片本地地址
     */
    void setPhotoPath(String path);

    /**
     * 获取照片名
     */
    String getPhotoName();

    /**
     * 设置照片名
     */
    void setPhotoName(String name);

    /**
     * 获取照片的操作类型
     *
     */
    OperateType getOperateType();

    /**
     * 设置照片的操作类型
     *
     */
    void setOperateType(OperateType type);
}
