/*
 * Wraps a response made of a success flag and a list of DataBean entries, each naming a business
 * item by type, status and id with content text and a creation date. DataBean is both Serializable
 * and Parcelable, so an entry can be handed between Android components inside an Intent or Bundle.
 * Its Parcel constructor and writeToParcel must agree on field order.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

public class BacklogInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    /**
     * data has no initializer, so getData returns null until the list is filled.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable, Serializable {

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

        /**
         * Kept because declaring the Parcel constructor removes Java's implicit no-arg
         * constructor.
         */
        public DataBean() {
        }

        /**
         * Reads the six strings in exactly the order writeToParcel writes them: businessId,
         * businessStatus, businessType, content, createDate, id. Reordering either side alone
         * would silently swap values between fields.
         */
        protected DataBean(Parcel in) {
            businessId = in.readString();
            businessStatus = in.readString();
            businessType = in.readString();
            content = in.readString();
            createDate = in.readString();
            id = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(businessId);
            dest.writeString(businessStatus);
            dest.writeString(businessType);
            dest.writeString(content);
            dest.writeString(createDate);
            dest.writeString(id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android's Parcelable mechanism looks up this static CREATOR field by name to rebuild
         * DataBean objects. newArray only allocates an empty array of the requested size.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

    }

}
