/*
 * Models a paged response: a success flag plus a DataBean holding page size, total, current page
 * number and a list of ItemsBean records. Each ItemsBean carries twenty-one string fields and
 * implements Parcelable, so it can be written to an Android Parcel and rebuilt from one, for
 * example when it is put in an Intent or Bundle. Writing goes through writeToParcel. Reading goes
 * through CREATOR, which calls the Parcel constructor, and the two must list the fields in the
 * same order.
 */
package com.alrebex.roomacceptance.ui.workcheck.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkerLetterInventory2 {

    /**
     * success and data are set independently, and nothing here links them, so data may be null or
     * filled whatever success holds.
     */
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is a static nested class, so it keeps no reference to an outer instance and can be
     * created on its own.
     */
    public static class DataBean {

        /**
         * The three ints default to 0 when never set. items defaults to null, not to an empty
         * list.
         */
        private int pageSize;
        private int total;
        private int currentPageNumber;
        private List<ItemsBean> items;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCurrentPageNumber() {
            return currentPageNumber;
        }

        public void setCurrentPageNumber(int currentPageNumber) {
            this.currentPageNumber = currentPageNumber;
        }

        /**
         * Returns the list field directly, so getItems can return null, and a caller must check
         * for that before iterating.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * ItemsBean is static as well. Only strings go into its parcel, so the parcel holds no
         * file descriptors or other special objects.
         */
        public static class ItemsBean implements Parcelable {

            private String projectId;
            private String presenterUnit;
            private String regionalNo;
            private String workLetterStatus;
            private String regionalName;
            private String nodeType;
            private String contents;
            private String respectsPeople;
            private String contractName;
            private String serializNumber;
            private String contractNo;
            private String id;
            private String projectName;
            private String receiveUnit;
            private String sendDate;
            private String approveHandleId;
            private String workLetterStatusName;
            private String sendUnit;
            private String matters;
            private String documentType;
            private String ccUnit;

            /**
             * This is the only constructor, so Java adds no no-argument one, and being protected
             * it can be reached only from this package and from subclasses, with CREATOR as the
             * public route. It reads the strings in exactly the order writeToParcel writes them.
             * Parcel strings carry no names, so swapping two reads here, say id and contractNo,
             * would silently put each value into the other field.
             */
            protected ItemsBean(Parcel in) {
                projectId = in.readString();
                presenterUnit = in.readString();
                regionalNo = in.readString();
                workLetterStatus = in.readString();
                regionalName = in.readString();
                nodeType = in.readString();
                contents = in.readString();
                respectsPeople = in.readString();
                contractName = in.readString();
                serializNumber = in.readString();
                contractNo = in.readString();
                id = in.readString();
                projectName = in.readString();
                receiveUnit = in.readString();
                sendDate = in.readString();
                approveHandleId = in.readString();
                workLetterStatusName = in.readString();
                sendUnit = in.readString();
                matters = in.readString();
                documentType = in.readString();
                ccUnit = in.readString();
            }

            public String getProjectId() {
                return projectId;
            }

            public void setProjectId(String projectId) {
                this.projectId = projectId;
            }

            public String getPresenterUnit() {
                return presenterUnit;
            }

            public void setPresenterUnit(String presenterUnit) {
                this.presenterUnit = presenterUnit;
            }

            public String getRegionalNo() {
                return regionalNo;
            }

            public void setRegionalNo(String regionalNo) {
                this.regionalNo = regionalNo;
            }

            public String getWorkLetterStatus() {
                return workLetterStatus;
            }

            public void setWorkLetterStatus(String workLetterStatus) {
                this.workLetterStatus = workLetterStatus;
            }

            public String getRegionalName() {
                return regionalName;
            }

            public void setRegionalName(String regionalName) {
                this.regionalName = regionalName;
            }

            public String getNodeType() {
                return nodeType;
            }

            public void setNodeType(String nodeType) {
                this.nodeType = nodeType;
            }

            public String getContents() {
                return contents;
            }

            public void setContents(String contents) {
                this.contents = contents;
            }

            public String getRespectsPeople() {
                return respectsPeople;
            }

            public void setRespectsPeople(String respectsPeople) {
                this.respectsPeople = respectsPeople;
            }

            public String getContractName() {
                return contractName;
            }

            public void setContractName(String contractName) {
                this.contractName = contractName;
            }

            public String getSerializNumber() {
                return serializNumber;
            }

            public void setSerializNumber(String serializNumber) {
                this.serializNumber = serializNumber;
            }

            public String getContractNo() {
                return contractNo;
            }

            public void setContractNo(String contractNo) {
                this.contractNo = contractNo;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getProjectName() {
                return projectName;
            }

            public void setProjectName(String projectName) {
                this.projectName = projectName;
            }

            public String getReceiveUnit() {
                return receiveUnit;
            }

            public void setReceiveUnit(String receiveUnit) {
                this.receiveUnit = receiveUnit;
            }

            public String getSendDate() {
                return sendDate;
            }

            public void setSendDate(String sendDate) {
                this.sendDate = sendDate;
            }

            public String getApproveHandleId() {
                return approveHandleId;
            }

            public void setApproveHandleId(String approveHandleId) {
                this.approveHandleId = approveHandleId;
            }

            public String getWorkLetterStatusName() {
                return workLetterStatusName;
            }

            public void setWorkLetterStatusName(String workLetterStatusName) {
                this.workLetterStatusName = workLetterStatusName;
            }

            public String getSendUnit() {
                return sendUnit;
            }

            public void setSendUnit(String sendUnit) {
                this.sendUnit = sendUnit;
            }

            public String getMatters() {
                return matters;
            }

            public void setMatters(String matters) {
                this.matters = matters;
            }

            public String getDocumentType() {
                return documentType;
            }

            public void setDocumentType(String documentType) {
                this.documentType = documentType;
            }

            public String getCcUnit() {
                return ccUnit;

            }

            public void setCcUnit(String ccUnit) {
                this.ccUnit = ccUnit;
            }

            /**
             * Returns the same CREATOR instance as the static field, for callers that prefer a
             * method to a field.
             */
            public static Creator<ItemsBean> getCREATOR() {
                return CREATOR;
            }

            @Override
            public int describeContents() {
                // 0 means the parcel contains no special objects such as file descriptors, which
                // matches the fact that only strings are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                // This order is the layout of the parcel, running from projectId first to ccUnit
                // last and matching the constructor read for read. A new field must be added at
                // the same position in both places, or every later field shifts by one.
                parcel.writeString(projectId);
                parcel.writeString(presenterUnit);
                parcel.writeString(regionalNo);
                parcel.writeString(workLetterStatus);
                parcel.writeString(regionalName);
                parcel.writeString(nodeType);
                parcel.writeString(contents);
                parcel.writeString(respectsPeople);
                parcel.writeString(contractName);
                parcel.writeString(serializNumber);
                parcel.writeString(contractNo);
                parcel.writeString(id);
                parcel.writeString(projectName);
                parcel.writeString(receiveUnit);
                parcel.writeString(sendDate);
                parcel.writeString(approveHandleId);
                parcel.writeString(workLetterStatusName);
                parcel.writeString(sendUnit);
                parcel.writeString(matters);
                parcel.writeString(documentType);
                parcel.writeString(ccUnit);
            }

            /**
             * Android finds the Parcelable factory through a public static final field named
             * CREATOR, so this name and these modifiers must stay as they are.
             */
            public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                @Override
                public ItemsBean createFromParcel(Parcel in) {
                    // Hands the parcel to the constructor, which must begin reading where this
                    // object's first string, projectId, was written.
                    return new ItemsBean(in);
                }

                @Override
                public ItemsBean[] newArray(int size) {
                    // Returns an array of the requested size with every slot null; these slots are
                    // filled when a parcel holds an array of these items.
                    return new ItemsBean[size];
                }
            };
        }
    }
}
