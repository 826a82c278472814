/*
 * Holds a response shaped as one data object that carries three lists: categories, code items and
 * projects. No class here has setters or constructors that take values, so the fields are filled
 * only by reflection, such as a JSON mapper or Java deserialization, and each getter returns null
 * while its field is unset.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class DataCheckBasicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DBCategory implements Serializable {

        private String catName;

        public String getCatName() {
            return catName;
        }

    }

    public static class DataBean implements Serializable {

        private List<DBCategory> categoryList;

        /**
         * Items reuse the DataBean type of MateralCodeItemModel rather than a type of their own.
         */
        private List<MateralCodeItemModel.DataBean> codeItemList;

        private List<Project> projList;

        public List<DBCategory> getCategoryList() {
            return categoryList;
        }

        public List<MateralCodeItemModel.DataBean> getCodeItemList() {
            return codeItemList;
        }

        public List<Project> getProjList() {
            return projList;
        }

    }

    public static class Project implements Serializable {

        private String zprojName;

        private String zprojNo;

        public String getZprojName() {
            return zprojName;
        }

        public String getZprojNo() {
            return zprojNo;
        }

    }

}
