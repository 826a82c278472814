/*
 * Response carrying a success flag and a list of material categories, each a name and an id.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class MateralMatCatModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Raw List of DataBean entries; callers cast each element to DataBean.
     */
    public List getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String matCatName;

        private String id;

        public String getMatCatName() {
            return matCatName;
        }

        public String getId() {
            return id;
        }

    }

}
