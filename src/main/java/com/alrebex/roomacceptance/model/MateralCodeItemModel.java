/*
 * Response carrying a success flag and a list of code entries, each a name, a value and an integer
 * sort number.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class MateralCodeItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Declared as a raw List although the field holds DataBean entries, so callers cast each
     * element to DataBean.
     */
    public List getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String name;

        private int sortNo;

        private String value;

        public String getName() {
            return name;
        }

        public int getSortNo() {
            return sortNo;
        }

        public String getValue() {
            return value;
        }

    }

}
