package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class DataCompletionBasicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public static class CheckTypeListBean implements Serializable {

        }

        public static class ProjectListBean implements Serializable {

        }

        public static class StatusListBean implements Serializable {

        }

    }

}
