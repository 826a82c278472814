/*
 * Models a paged response. An envelope with a success flag, an integer error code and a message
 * wraps a DataBean, which holds three page counters and a list of ItemsBean records of eleven
 * strings each. Only ItemsBean is Parcelable: writeToParcel writes its fields in a fixed order,
 * and its Parcel constructor, reached through CREATOR, reads them back in that same order. Single
 * items or lists of them can therefore cross Android component boundaries, but the envelope and
 * DataBean cannot.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Nothing here derives success from errCode or the reverse, so each holds whatever the producer
 * set, and callers decide which one to check.
 */
public class Contract {

    private boolean success;
    private DataBean data;
    private int errCode;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns data without a fallback, so it is null if it was never set.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The three ints and the list are stored independently. Nothing checks that items.size()
     * agrees with pageSize or total.
     */
    public static class DataBean {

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
         * Returns the stored list itself, not a copy, so changes a caller makes to it show up in
         * this DataBean.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean implements Parcelable {

            /**
             * The declaration order here has no effect on the parcel format. writeToParcel follows
             * its own order, starting with zhtbh and ending with zjfgsmc.
             */
            private String pspid;
            private String zprojNo;
            private String zprojName;
            private String zhtbh;
            private String zhtmc;
            private String zjfgsmc;
            private String zjfgs;
            private String zname11;
            private String zlifnr1;
            private String zsgdwid;
            private String zxthtbh;

            public String getZhtbh() {
                return zhtbh;
            }

            public void setZhtbh(String zhtbh) {
                this.zhtbh = zhtbh;
            }

            public String getZhtmc() {
                return zhtmc;
            }

            public void setZhtmc(String zhtmc) {
                this.zhtmc = zhtmc;
            }

            public String getZxthtbh() {
                return zxthtbh;
            }

            public void setZxthtbh(String zxthtbh) {
                this.zxthtbh = zxthtbh;
            }

            public String getZlifnr1() {
                return zlifnr1;
            }

            public void setZlifnr1(String zlifnr1) {
                this.zlifnr1 = zlifnr1;
            }

            public String getZname11() {
                return zname11;
            }

            public void setZname11(String zname11) {
                this.zname11 = zname11;
            }

            public String getZsgdwid() {
                return zsgdwid;
            }

            public void setZsgdwid(String zsgdwid) {
                this.zsgdwid = zsgdwid;
            }

            public String getPspid() {
                return pspid;
            }

            public void setPspid(String pspid) {
                this.pspid = pspid;
            }

            public String getZprojNo() {
                return zprojNo;
            }

            public void setZprojNo(String zprojNo) {
                this.zprojNo = zprojNo;
            }

            public String getZprojName() {
                return zprojName;
            }

            public void setZprojName(String zprojName) {
                this.zprojName = zprojName;
            }

            public String getZjfgs() {
                return zjfgs;
            }

            public void setZjfgs(String zjfgs) {
                this.zjfgs = zjfgs;
            }

            public String getZjfgsmc() {
                return zjfgsmc;
            }

            public void setZjfgsmc(String zjfgsmc) {
                this.zjfgsmc = zjfgsmc;
            }

            @Override
            public int describeContents() {
                // Returns 0 because none of the fields is a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // A Parcel holds no field names, so the order of these writes is the format
                // itself. ItemsBean(Parcel) must read in exactly this order; swapping two lines on
                // either side silently puts one string into another's field. writeString accepts
                // null, and readString returns it as null.
                dest.writeString(zhtbh);
                dest.writeString(zhtmc);
                dest.writeString(zxthtbh);
                dest.writeString(zlifnr1);
                dest.writeString(zname11);
                dest.writeString(zsgdwid);
                dest.writeString(pspid);
                dest.writeString(zprojNo);
                dest.writeString(zprojName);
                dest.writeString(zjfgs);
                dest.writeString(zjfgsmc);
            }

            /**
             * Android looks up this static CREATOR to rebuild ItemsBean from a Parcel.
             * createFromParcel delegates to the Parcel constructor, and newArray only allocates an
             * array whose slots are null.
             */
            public static final Parcelable.Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {

                @Override
                public ItemsBean createFromParcel(Parcel source) {
                    return new ItemsBean(source);
                }

                @Override
                public ItemsBean[] newArray(int size) {
                    return new ItemsBean[size];
                }
            };

            /**
             * Declaring the Parcel constructor removes the implicit no-arg constructor, so this
             * one keeps plain construction available for building items through the setters.
             */
            public ItemsBean(){}

            /**
             * Reads zhtbh, zhtmc, zxthtbh, zlifnr1, zname11, zsgdwid, pspid, zprojNo, zprojName,
             * zjfgs and zjfgsmc, matching writeToParcel one for one. A new field needs a write and
             * a read at the same position.
             */
            public ItemsBean(Parcel source){
                zhtbh = source.readString();
                zhtmc = source.readString();
                zxthtbh = source.readString();
                zlifnr1 = source.readString();
                zname11 = source.readString();
                zsgdwid = source.readString();
                pspid = source.readString();
                zprojNo = source.readString();
                zprojName = source.readString();
                zjfgs = source.readString();
                zjfgsmc = source.readString();
            }
        }
    }
}
