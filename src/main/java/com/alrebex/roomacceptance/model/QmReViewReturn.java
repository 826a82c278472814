package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class QmReViewReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class DataBeanX implements Serializable {

        public static class DataBean implements Serializable {

        }

    }

}
