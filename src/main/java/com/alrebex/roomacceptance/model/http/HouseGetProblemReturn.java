package com.alrebex.roomacceptance.model.http;

import java.io.Serializable;

public class HouseGetProblemReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public static class ResponseData implements Serializable {

    }

}
