package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class MateralListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public static class ItemsBean implements Serializable {

        }

    }

}
