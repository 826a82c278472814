/*
 * Thin static wrappers around the default greenrobot EventBus. Posted objects reach the methods of
 * objects registered through register2, matched by the event's class, so String, EventBusEvent and
 * BaseEvent posts go to separate subscriber methods.
 */
package com.alrebex.roomacceptance.util;

import com.alrebex.roomacceptance.model.EventBusEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;

import de.greenrobot.event.EventBus;

/**
 * Function: EventBus消息传递工具类。
 */
public class EventBusHelper {

    /**
     * 发送纯信息。
     */
    public static void postMessage(String msg) {
        EventBus.getDefault().post(msg);
    }

    public static void post(String msg) {
        postMessage(msg);
    }

    public static void postEvent(EventBusEvent eventBusEvent) {
        EventBus.getDefault().post(eventBusEvent);
    }

    public static void postEmptyEvent() {
        EventBusEvent eventBusEvent = new EventBusEvent();
        // Subscribers can tell this event from others by its obj value of "0".
        eventBusEvent.obj = "0";

        postEvent(eventBusEvent);
    }

    public static void register2(Object obj) {
        EventBus.getDefault().register(obj);
    }

    public static void unregister2(Object obj) {
        EventBus.getDefault().unregister(obj);
    }

    public static void postEvent(BaseEvent baseEvent) {
        EventBus.getDefault().post(baseEvent);
    }
}
