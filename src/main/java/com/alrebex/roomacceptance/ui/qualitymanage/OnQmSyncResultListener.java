package com.alrebex.roomacceptance.ui.qualitymanage;

import com.alrebex.roomacceptance.model.QmSyncResult;

/**
 * 质量管理同步结果监听器
 */
public interface OnQmSyncResultListener {

    /**
     * 同步完成
     *
     * @param succeed 是否同步成功
     * @param result  同步结果
     */
    void onSyncFinished(boolean succeed, QmSyncResult result);
}
