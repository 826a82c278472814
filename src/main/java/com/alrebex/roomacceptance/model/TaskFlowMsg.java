/*
 * Message carrying either a to-do/done count or a refresh request, depending on which constructor
 * built it.
 */
package com.alrebex.roomacceptance.model;

public class TaskFlowMsg {
    /**
     * 待办
     */
    public final static int TOTAL_TYPE_DAI_BAN = 0;
    /**
     * 已办
     */
    public final static int TOTAL_TYPE_YI_BAN = 1;

    /**
     * 总数类型（待办/已办）
     */
    public int totalType = 0;

    /**
     * 总数量
     */
    public int total = 0;

    /**
     * 当前消息需要刷新列表
     */
    public boolean is_need_refresh = false;

    public TaskFlowMsg(int total, int totalType) {
        this.total = total;
        this.totalType = totalType;
    }

    /**
     * totalType stays 0 here, which equals TOTAL_TYPE_DAI_BAN.
     */
    public TaskFlowMsg(boolean is_need_refresh) {
        this.is_need_refresh = is_need_refresh;
    }
}
