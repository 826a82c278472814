/*
 * Carries one data object with three lists, for projects, check types and statuses, filled by
 * reflection because nothing here sets them. Project and check type entries define a natural
 * order, so a list of them can be sorted, for example with Collections.sort, by a text key with
 * entries that lack the key placed last. Status entries have no order of their own and keep the
 * order they arrive in.
 */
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

        private List<StatusListBean> statusList;

        public List<ProjectListBean> getProjectList() {
            return projectList;
        }

        public List<CheckTypeListBean> getCheckTypeList() {
            return checkTypeList;
        }

        public List<StatusListBean> getStatusList() {
            return statusList;
        }

        public static class CheckTypeListBean implements Comparable<CheckTypeListBean>, Serializable {

            private String zjgysIdT;

            private String zjgysId;

            public String getZjgysIdT() {
                return zjgysIdT;
            }

            public String getZjgysId() {
                return zjgysId;
            }

            /**
             * Ordered by zjgysIdT (a missing one last).
             */
            @Override
            public int compareTo(CheckTypeListBean other) {
                // A null key is greater than any present key and equal to another null key, which
                // puts nulls at the end and never calls compareTo on null.
                if (zjgysIdT == null) {
                    return other.zjgysIdT == null ? 0 : 1;
                }
                // With both keys present, String.compareTo orders by character codes and is
                // case-sensitive, so "B" comes before "a"; with this key "A" and the other null
                // the result is -1, so "A" sorts first.
                return other.zjgysIdT == null ? -1 : zjgysIdT.compareTo(other.zjgysIdT);
            }

        }

        public static class ProjectListBean implements Comparable<ProjectListBean>, Serializable {

            private String zprojName;

            private String zprojNo;

            public String getZprojName() {
                return zprojName;
            }

            public String getZprojNo() {
                return zprojNo;
            }

            /**
             * Ordered by zprojName (a missing one last).
             */
            @Override
            public int compareTo(ProjectListBean other) {
                if (zprojName == null) {
                    return other.zprojName == null ? 0 : 1;
                }
                // Same rule as the check type order: names "B" and "A" give a positive result, so
                // "A" goes first.
                return other.zprojName == null ? -1 : zprojName.compareTo(other.zprojName);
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
