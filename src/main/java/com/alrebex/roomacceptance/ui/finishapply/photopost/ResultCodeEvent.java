package com.alrebex.roomacceptance.ui.finishapply.photopost;

import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;

/**
 * 界面回传值事件对象
 */
public class ResultCodeEvent extends BaseEvent {
    /**
     * 事件 - 问题发生更新
     */
    public static final int CODE_PROBLEM_UPDATED = 1110;
    /**
     * 事件 - 文件发生更新
     */
    public static final int CODE_FILES_UPDATED = 1112;
}
