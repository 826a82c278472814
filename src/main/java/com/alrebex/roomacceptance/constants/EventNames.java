/*
 * Event name strings, each beginning with event_update_ip_; the two new-open-display names differ
 * only by the _process suffix.
 */
package com.alrebex.roomacceptance.constants;

/**
 * <p/>
 * 事件名称
 */
public class EventNames {
    //月度完成情况
    public static final String monthStatsEvent = "event_update_ip_month_stats";

    //月度滚动计划
    public static final String planFollowEvent = "event_update_ip_plan_follow";

    public static final String newOpenDisplayEvent = "event_update_ip_new_open_display";
    public static final String newOpenDisplayProcessEvent = "event_update_ip_new_open_display_process";
}
