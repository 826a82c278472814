/*
 * Serializable holder for a reply whose data carries two flat lists, regions and projects. Each
 * projectBean names its region by regionalNo, which matches a reginoalBean's regionalNo, so a
 * caller groups projects under regions by comparing those strings. All classes here have getters
 * only.
 */
package com.alrebex.roomacceptance.ui.workcheck.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The code points (regions) and the projects under them, as the project and region calls return
 * them in "data".
 */
public class FactoryInfo2 implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Either list is null when the reply leaves it out; the getters return the lists
         * themselves, not copies.
         */
        private List<reginoalBean> reginoalList;
        private List<projectBean> projectList;

        public List<reginoalBean> getReginoalList() {
            return reginoalList;
        }

        public List<projectBean> getProjectList() {
            return projectList;
        }
    }

    public static class reginoalBean implements Serializable {

        private String regionalNo;
        private String regionalName;

        public String getRegionalNo() {
            return regionalNo;
        }

        public String getRegionalName() {
            return regionalName;
        }
    }

    public static class projectBean implements Serializable {

        private String projectNo;
        private String projectName;
        private String regionalNo;

        public String getProjectNo() {
            return projectNo;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getRegionalNo() {
            return regionalNo;
        }
    }
}
