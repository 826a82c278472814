/*
 * Generic response envelope: a typed data payload with a success flag, a message and an error
 * code. data, success and message are public fields that also have accessors, so both paths read
 * and write the same value; errCode is reachable only through its accessors.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

/**
 * 接口返回的通用结构：success、message、errCode 和数据 data
 */
public class ResponseInfo<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public T data;

    public boolean success;

    public String message;

    /**
     * Starts at 0 and stays 0 unless setErrCode is called.
     */
    private int errCode;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
