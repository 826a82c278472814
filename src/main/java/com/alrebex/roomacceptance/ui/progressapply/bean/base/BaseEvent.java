/*
 * Base for bus events that carry a payload of type T, either one object or a list, along with a
 * string message, an int message, a boolean flag, a sub-type code and an EventResult outcome.
 * Subclasses fix T and add their own fields. catchFailed fills the failure fields and then posts
 * the event itself.
 */
package com.alrebex.roomacceptance.ui.progressapply.bean.base;

import com.alrebex.roomacceptance.util.EventBusHelper;

import java.util.List;

/**
 * 自定义EventBus Event 基类
 *
 */
public abstract class BaseEvent<T> {

    /**
     * eventbus 发送时用于回调的信息
     */
    private String message;

    /**
     * event post后的处理状态:
     * 成功，失败，刷新，加载更多
     */
    private EventResult eventResult;

    public int getIntMessage() {
        return intMessage;
    }

    public void setIntMessage(int intMessage) {
        this.intMessage = intMessage;
    }

    /**
     * Defaults to 0 when unset.
     */
    private int intMessage;

    private T result;
    private List<T> results;
    private int subEventType;
    private boolean booleanMsg;

    public void setEventResult(EventResult eventResult) {
        this.eventResult = eventResult;
    }

    public EventResult getEventResult() {
        return eventResult;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Reads the field named result; the accessor and field names differ.
     */
    public T getObject() {
        return result;
    }

    public void setObject(T object) {
        this.result = object;
    }

    public List<T> getObjects() {
        return results;
    }

    public void setObjects(List<T> results) {
        this.results = results;
    }


    /**
     * 子类的分类
     *
     * @return 子类的分类标识
     */
    public int getSubEventType() {
        return subEventType;
    }

    public void setSubEventType(int subEventType) {
        this.subEventType = subEventType;
    }

    public boolean isBooleanMsg() {
        return booleanMsg;
    }

    public void setBooleanMsg(boolean booleanMsg) {
        this.booleanMsg = booleanMsg;
    }


    /**
     * Sets the message, the sub-type and FAILED before calling postEvent, so the posted event
     * already carries the failure state. result and results are not cleared, so a reused event
     * still holds its earlier payload.
     */
    public void catchFailed(String message, int subEventType) {
        setMessage(message);
        setSubEventType(subEventType);
        setEventResult(EventResult.FAILED);
        EventBusHelper.postEvent(this);
    }
}
