/*
 * Detail of one work flow as a response: a success flag and data holding the work item plus two
 * record lists, evidences and visas. The work item carries project, contract and contractor names,
 * a type, a name and a status text. It also holds both a work letter id and a nested work letter
 * with its serial number. The evidence and visa records have the same six string fields but are
 * separate classes, so code handling both must treat them as distinct types.
 */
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

        /**
         * Both lists stay null unless the fields are filled from outside, so callers check before
         * iterating.
         */
        private List<EvidencesListBean> evidencesList;

        private List<VisaListBean> visaList;

        private WorkItemBean workItem;

        public List<EvidencesListBean> getEvidencesList() {
            return evidencesList;
        }

        public List<VisaListBean> getVisaList() {
            return visaList;
        }

        public WorkItemBean getWorkItem() {
            return workItem;
        }

        /** The work item the flow belongs to: project, contract, contractor, event and work letter. */
        public static class WorkItemBean implements Serializable {

            /**
             * Its own field, separate from workLetter below; nothing keeps this id and the nested
             * object's serial number in step.
             */
            private String workletterId;

            private String statusStr;

            private String projectName;

            private String projectId;

            private String contractName;

            private String zsgdwName;

            /**
             * The int type and the string statusStr are independent values; type defaults to 0.
             */
            private int type;

            private String name;

            /**
             * Separate from the nested work letter's serialNumber; the two are read through
             * different getters.
             */
            private String evidencesSerialNumber;

            private WorkLetterBean workLetter;

            public String getWorkletterId() {
                return workletterId;
            }

            public String getStatusStr() {
                return statusStr;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getProjectId() {
                return projectId;
            }

            public String getContractName() {
                return contractName;
            }

            public String getZsgdwName() {
                return zsgdwName;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getEvidencesSerialNumber() {
                return evidencesSerialNumber;
            }

            public WorkLetterBean getWorkLetter() {
                return workLetter;
            }

            public static class WorkLetterBean implements Serializable {

                private String serialNumber;

                public String getSerialNumber() {
                    return serialNumber;
                }
            }
        }

        public static class EvidencesListBean implements Serializable {

            private String createDate;

            /**
             * Spelled sbumit here and in the getter, and the visa class uses the same spelling, so
             * both accessors are called getSbumitUserName.
             */
            private String sbumitUserName;

            private String statusText;

            private String remarks;

            /**
             * Workload is text, not a number, so any arithmetic needs parsing by the caller.
             */
            private String workload;

            /**
             * Record id, distinct from the work item's ids.
             */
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

        /**
         * Same fields and getters as the evidence record, in a different order, but a separate
         * type.
         */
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
