package com.alrebex.sdk.camera.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PhotoInterface {

    /**
     * Source-only marker for the int constants below; nothing is checked at runtime, so other ints
     * still compile and run.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface OperateType {

        int NONE = 0; // 无操作

        int INSERT = 1; // 插入

        int DELETE = 2; // 删除

        int UPDATE = 3; // 更新
    }
    /**
     * 获取照片ID
     * @return 返回照片ID
     */
    String getPhotoId();

    /**
     * 获取存储路径
     * @return 返回照片存储路径
     */
    String getPhotoPath();

    /**
     * 设置照片存储路径
     * @param path 照片路径
     */
    void setPhotoPath(String path);

    /**
     * 获取照片名称
     * @return 返回照片名称
     */
    String getPhotoName();

    /**
     * 设置照片名称
     * @param name  照片名称
     */
    void setPhotoName(String name);

    /**
     * 照片是否存在本地
     * @return 返回true或false
     */
    boolean isExistLocal();

    /**
     * One of OperateType, or -1 where there is no operation state, as in VideoBean.
     */
    int getOperateType();

    /**
     * 设置照片操作状态
     * @param operateType 操作状态
     */
    void setOperateType(@OperateType int operateType);

}
