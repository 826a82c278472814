/*
 * Wraps a reply made of a success flag and a data object, whose own data list holds items that
 * each expose only a sourceId. Nothing here sets the fields, so something that writes them
 * directly must fill them, and each getter returns null for a missing part.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class QmReViewReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBeanX data;

    private boolean success;

    public DataBeanX getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class DataBeanX implements Serializable {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {

            private String sourceId;

            public String getSourceId() {
                return sourceId;
            }

        }

    }

}
