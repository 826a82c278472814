package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class YSQZBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class DataBean implements Serializable {

        public static class AppFilesBean implements Serializable {

        }

        public static class ApproveDetailsBean implements Serializable {

        }

        public static class ApprovesBean implements Serializable {

        }

        public static class FilesBean implements Serializable {

        }

        public static class PcFilesBean implements Serializable {

        }

    }

}
