/*
 * Wraps a server reply that lists progress reports: success, errCode and message describe the
 * reply, and data holds one DataBean per report with its id, owning contract id, name, serial
 * number and send time. Among the reply fields only data has a setter.
 */
package com.alrebex.roomacceptance.ui.progressapply.bean;

import java.util.List;

/**
 * 已完成合同下的进度申报: the progress reports of one contract.
 */
public class ProgressApplyExChild {

    private boolean success;
    private int errCode;
    private String message;
    /**
     * data is null until set and may be empty; getData returns the list itself, so callers must
     * check both before they use an element.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Holds only summary fields; the full report with people, files and approvals is in
     * ProgressApplyDetail.DataBean, which uses the same names for id, contractId, name,
     * serialNumber and sendTime.
     */
    public static class DataBean {
        private String id;
        private String contractId;
        private String name;
        private String serialNumber;
        private String sendTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }
    }
}
