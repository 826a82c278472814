/*
 * Generic reply wrapper carrying a success flag, a message, an integer error code and a payload of
 * type T, each with a getter and a setter.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import java.io.Serializable;

/**
 * Description: 施工检查接口的通用返回：是否成功、提示信息和数据
 */
public class HttpResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String message;
    /**
     * A primitive, so 0 when the reply supplies no code.
     */
    private int errCode;
    /**
     * T is erased at runtime, so a reflection-based parser needs the full parameterized type to
     * build data as T.
     */
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
