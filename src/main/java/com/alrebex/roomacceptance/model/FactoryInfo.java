/*
 * Wraps a list of DataBean entries, each giving a project's name and number together with a
 * regional name and number; there are no setters, so the values arrive only by reflection and a
 * getter returns null for any field left unset.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class FactoryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String projectName;

        private String projectNo;

        private String regionalName;

        private String regionalNo;

        public String getProjectName() {
            return projectName;
        }

        public String getProjectNo() {
            return projectNo;
        }

        public String getRegionalName() {
            return regionalName;
        }

        public String getRegionalNo() {
            return regionalNo;
        }

    }

}
