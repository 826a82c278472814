package com.alrebex.roomacceptance.model.http;

import java.io.Serializable;

public class HouseSubmitProReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private DataBean data;

    private String message;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean implements Serializable {

        public static class AddReturnBean implements Serializable {

        }

        public static class AfterVersionBean implements Serializable {

        }

    }

}
