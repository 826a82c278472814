package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class ResponseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String data;

    public boolean success;

    public String message;

    private int errCode;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

}
