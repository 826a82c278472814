/*
 * Response wrapper whose data carries a list of after-version entries, each pairing a source id
 * with a version string.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class SgptProblemVersionData implements Serializable {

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

        private List<AfterVersionBean> afterVersion;

        public List<AfterVersionBean> getAfterVersion() {
            return afterVersion;
        }

        public static class AfterVersionBean implements Serializable {

            /**
             * Links this version back to its source record; both values are plain strings and are
             * not parsed or compared here.
             */
            private String sourceId;

            private String version;

            public String getSourceId() {
                return sourceId;
            }

            public String getVersion() {
                return version;
            }

        }

    }

}
