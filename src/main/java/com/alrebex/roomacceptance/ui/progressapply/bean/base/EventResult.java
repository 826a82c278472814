/*
 * Outcome tags an event carries after posting: success, failure, refresh, or load more.
 */
package com.alrebex.roomacceptance.ui.progressapply.bean.base;

public enum EventResult {
    /**
     * 操作成功
     */
    SUCCESS,
    /**
     * 操作失败
     */
    FAILED,
    /**
     * 刷新数据
     */
    REFRESH_DATA,
    /**
     * 加载更多数据
     */
    LOAD_MORE_DATA
}
