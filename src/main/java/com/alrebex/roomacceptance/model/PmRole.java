/*
 * Response with a success flag and a list of entries, each pairing a name with a project's name
 * and id and a serial number.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class PmRole implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Typed as List<DataBean>, so unlike the raw lists of the Materal models no cast is needed.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String name;

        private String projectName;

        private String projectId;

        private String serialNumber;

        public String getName() {
            return name;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

    }

}
