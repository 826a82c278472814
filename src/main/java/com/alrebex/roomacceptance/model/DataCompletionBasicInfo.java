package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class DataCompletionBasicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ProjectListBean> projectList;

        private List<CheckTypeListBean> checkTypeList;

        private StatusListBean statusList;

        public List<ProjectListBean> getProjectList() {
            return projectList;
        }

        public List<CheckTypeListBean> getCheckTypeList() {
            return checkTypeList;
        }

        public StatusListBean getStatusList() {
            return statusList;
        }

        public static class CheckTypeListBean implements Serializable {

            private String zjgysIdT;

            private String zjgysId;

            public String getZjgysIdT() {
                return zjgysIdT;
            }

            public String getZjgysId() {
                return zjgysId;
            }

        }

        public static class ProjectListBean implements Serializable {

            private String zprojName;

            private String zprojNo;

            public String getZprojName() {
                return zprojName;
            }

            public String getZprojNo() {
                return zprojNo;
            }

        }

        public static class StatusListBean implements Serializable {

            private String name;

            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

        }

    }

}
