package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class WorkerFlowDetail implements Serializable {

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

        private List<EvidencesListBean> evidencesList;

        private List<VisaListBean> visaList;

        private String workItem;

        public List<EvidencesListBean> getEvidencesList() {
            return evidencesList;
        }

        public List<VisaListBean> getVisaList() {
            return visaList;
        }

        public String getWorkItem() {
            return workItem;
        }

        public static class EvidencesListBean implements Serializable {

            private String createDate;

            private String sbumitUserName;

            private String statusText;

            private String remarks;

            private String workload;

            private String id;

            public String getCreateDate() {
                return createDate;
            }

            public String getSbumitUserName() {
                return sbumitUserName;
            }

            public String getStatusText() {
                return statusText;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getWorkload() {
                return workload;
            }

            public String getId() {
                return id;
            }

        }

        public static class VisaListBean implements Serializable {

            private String createDate;

            private String statusText;

            private String sbumitUserName;

            private String remarks;

            private String workload;

            private String id;

            public String getCreateDate() {
                return createDate;
            }

            public String getStatusText() {
                return statusText;
            }

            public String getSbumitUserName() {
                return sbumitUserName;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getWorkload() {
                return workload;
            }

            public String getId() {
                return id;
            }

        }

    }

}
