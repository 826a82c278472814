package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class DataCheckBasicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DBCategory implements Serializable {

        private String catName;

        public String getCatName() {
            return catName;
        }

    }

    public static class DataBean implements Serializable {

    }

    public static class Project implements Serializable {

        private String zprojName;

        private String zprojNo;

        public String getZprojName() {
            return zprojName;
        }

        public String getZprojNo() {
            return zprojNo;
        }

    }

}
