/*
 * A code-and-payload message posted on EventBus between file-selector screens.
 */
package com.alrebex.roomacceptance.ui.fileSelector.bean;

/**
 * 文件选择器内部的 EventBus 消息：code 说明事件（1 切换了标签页，data 为标签页序号；2 选择有变化），
 * data 为附带的数据。
 */
public class EventMessage<T> {
    private int code;
    private T data;

    /**
     * data stays null with this constructor, so receivers should read data only for codes that
     * carry it.
     */
    public EventMessage(int code) {
        this.code = code;
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
