/*
 * Response wrapper for the options used to filter a task query: a category string and a list of
 * name and value pairs.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class TaskQueryCondition implements Serializable {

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

        /**
         * A single String despite the name; any splitting into categories is left to the reader.
         */
        private String categoryList;

        private List<CodeItemListBean> codeItemList;

        public String getCategoryList() {
            return categoryList;
        }

        public List<CodeItemListBean> getCodeItemList() {
            return codeItemList;
        }

        /**
         * One option as a name with its value, both plain strings.
         */
        public static class CodeItemListBean implements Serializable {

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
