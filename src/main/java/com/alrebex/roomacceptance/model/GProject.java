/*
 * Result envelope holding a success flag, an error code, a message and a data block with four flat
 * lists of projects, instals, mansions and units. The lists link to each other only by matching
 * string numbers: zprojNo ties every kind back to a project, zinstalNo ties a mansion to its
 * instal, and zmansionNo ties a unit to its mansion. Tree annotations on the instal and mansion
 * beans mark which fields give the node id, parent id, label and check state. An instal bean has
 * no parent-id field, so it is a root, and a mansion hangs under the instal whose zinstalNo
 * matches its own. The classes only hold values and contain no logic.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.wiget.treeview.TreeNodeCheck;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;

import java.io.Serializable;
import java.util.List;

/**
 * Plain holder with getters and setters only. Nothing here checks that success, errCode and data
 * agree with each other.
 */
public class GProject {

    private boolean success;
    /**
     * May be null, for example when nothing set it. Callers should check success or null before
     * reading the lists.
     */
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
     * Four independent lists whose elements refer to each other only through shared number
     * strings, not object references.
     */
    public static class DataBean {

        private List<ZunitBean> zunit;
        private List<ZmansionBean> zmansion;
        private List<ZinstalBean> zinstal;

        private List<ZprojBean> zproj;

        public List<ZprojBean> getZproj() {
            return zproj;
        }

        public void setZproj(List<ZprojBean> zproj) {
            this.zproj = zproj;
        }

        public List<ZinstalBean> getZinstal() {
            return zinstal;
        }

        public void setZinstal(List<ZinstalBean> zinstal) {
            this.zinstal = zinstal;
        }

        public List<ZmansionBean> getZmansion() {
            return zmansion;
        }

        public void setZmansion(List<ZmansionBean> zmansion) {
            this.zmansion = zmansion;
        }

        public List<ZunitBean> getZunit() {
            return zunit;
        }

        public void setZunit(List<ZunitBean> zunit) {
            this.zunit = zunit;
        }

        /**
         * Links to its project and mansion by zprojNo and zmansionNo. It has no tree annotations,
         * so it does not take part in the instal and mansion tree.
         */
        public static class ZunitBean {
            private String zprojNo;
            private String zmansionNo;
            private String zunitNo;
            private String zunitName;
            private String zproductTypeSmall;

            public String getZprojNo() {
                return zprojNo;
            }

            public void setZprojNo(String zprojNo) {
                this.zprojNo = zprojNo;
            }

            public String getZmansionNo() {
                return zmansionNo;
            }

            public void setZmansionNo(String zmansionNo) {
                this.zmansionNo = zmansionNo;
            }

            public String getZunitNo() {
                return zunitNo;
            }

            public void setZunitNo(String zunitNo) {
                this.zunitNo = zunitNo;
            }

            public String getZunitName() {
                return zunitName;
            }

            public void setZunitName(String zunitName) {
                this.zunitName = zunitName;
            }

            public String getZproductTypeSmall() {
                return zproductTypeSmall;
            }

            public void setZproductTypeSmall(String zproductTypeSmall) {
                this.zproductTypeSmall = zproductTypeSmall;
            }
        }

        /**
         * The only nested bean that implements Serializable, so a mansion list can be passed
         * through Java serialization while the other beans cannot.
         */
        public static class ZmansionBean implements Serializable{
            /**
             * zmansionNo is the node id and zinstalNo the parent id. A mansion whose zinstalNo
             * matches no instal's zinstalNo has no parent in the tree.
             */
            @TreeNodeId
            private String zmansionNo;
            @TreeNodePid
            private String zinstalNo;
            @TreeNodeLabel
            private String zmansionName;
            /**
             * Holds the node's check state for the tree. The accessors are isCheck and setCheck.
             */
            @TreeNodeCheck
            private boolean isCheck;
            private String zprojNo;

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }

            public String getZprojNo() {
                return zprojNo;
            }

            public void setZprojNo(String zprojNo) {
                this.zprojNo = zprojNo;
            }

            public String getZinstalNo() {
                return zinstalNo;
            }

            public void setZinstalNo(String zinstalNo) {
                this.zinstalNo = zinstalNo;
            }

            public String getZmansionNo() {
                return zmansionNo;
            }

            public void setZmansionNo(String zmansionNo) {
                this.zmansionNo = zmansionNo;
            }

            public String getZmansionName() {
                return zmansionName;
            }

            public void setZmansionName(String zmansionName) {
                this.zmansionName = zmansionName;
            }

        }

        /**
         * Has an id, a label and a check field but no parent field, so instals are the top level
         * of the tree.
         */
        public static class ZinstalBean {
            @TreeNodeId
            private String zinstalNo;
            @TreeNodeLabel
            private String zinstalName;
            @TreeNodeCheck
            private boolean isCheck;
            private String zprojNo;

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }

            public String getZprojNo() {
                return zprojNo;
            }

            public void setZprojNo(String zprojNo) {
                this.zprojNo = zprojNo;
            }

            public String getZinstalNo() {
                return zinstalNo;
            }

            public void setZinstalNo(String zinstalNo) {
                this.zinstalNo = zinstalNo;
            }

            public String getZinstalName() {
                return zinstalName;
            }

            public void setZinstalName(String zinstalName) {
                this.zinstalName = zinstalName;
            }

        }

        /**
         * Its zprojNo is the key that the zprojNo fields of the unit, mansion and instal beans
         * point to.
         */
        public static class ZprojBean {
            private String zprojNo;
            private String zprojName;
            private String zouRegional;
            private String zouRegionalNm;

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

            public String getZouRegional() {
                return zouRegional;
            }

            public void setZouRegional(String zouRegional) {
                this.zouRegional = zouRegional;
            }

            public String getZouRegionalNm() {
                return zouRegionalNm;
            }

            public void setZouRegionalNm(String zouRegionalNm) {
                this.zouRegionalNm = zouRegionalNm;
            }
        }
    }

    /**
     * Stored beside success and data. No code in this class reads or checks them.
     */
    private int errCode;
    private String message;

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

}
