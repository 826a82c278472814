/*
 * Holds a list of counts, each pairing a business_type string with an int num.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class CountData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String business_type;

        /**
         * num is a primitive int, so a missing count reads as 0.
         */
        private int num;

        public String getBusiness_type() {
            return business_type;
        }

        public int getNum() {
            return num;
        }

    }

}
