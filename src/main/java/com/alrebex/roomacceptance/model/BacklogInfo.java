package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class BacklogInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String businessType;

        private String businessStatus;

        private String businessId;

        private String id;

        private String content;

        private String createDate;

        public String getBusinessType() {
            return businessType;
        }

        public String getBusinessStatus() {
            return businessStatus;
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

    }

}
