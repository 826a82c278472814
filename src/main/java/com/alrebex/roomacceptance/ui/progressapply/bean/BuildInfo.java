/*
 * Data holder for the building list reply: a status envelope (success flag, error code, message)
 * around a data object whose tree is a flat list of rows. The hierarchy is carried by keys, not by
 * nesting: a row's parentKey names another row's rowKey, so a caller rebuilds groups by matching
 * the two strings.
 */
package com.alrebex.roomacceptance.ui.progressapply.bean;

import java.util.List;

/**
 * 楼栋信息: the reply of the building list (data.tree), one TreeBean per WBS row; rows with
 * expanded "x" are groups and rows with isLeaf "x" their children (parentKey = group's rowKey).
 */
public class BuildInfo {

    /**
     * success, errCode and message have getters only; nothing in this class sets them, so they
     * hold what the reply mapping put there, or false, 0 and null by default.
     */
    private boolean success;
    private int errCode;
    private String message;
    /**
     * Null when the reply carried no data, so getData needs a check before getTree.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The only envelope setter: data can be replaced, the status fields cannot.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing BuildInfo.
     */
    public static class DataBean {
        /**
         * Flat list in reply order; null when the reply had no tree.
         */
        private List<TreeBean> tree;

        public List<TreeBean> getTree() {
            return tree;
        }

        public void setTree(List<TreeBean> tree) {
            this.tree = tree;
        }

        /**
         * One row of the tree, also static nested. Every field is a String, flags included, so
         * expanded and isLeaf carry text such as x rather than booleans.
         */
        public static class TreeBean {
            /** 项目合同编号 */
            private String zxthtbh;
            /** 合同项目号 */
            private String zhtxmh;
            /** WBS元素 */
            private String posid;
            /** WBS名称 */
            private String post1;
            private String mandt;
            private String zhtkgl;
            /** 分期属性 */
            private String zfqsx;
            /** 备注信息 */
            private String zbzinfo;
            private String display;
            private String mark;
            private String zxgdj;
            private String ldmark;
            /**
             * Both keys are strings, so matching a child to its group must use equals, not ==.
             */
            private String rowKey;
            private String parentKey;
            private String expanded;
            private String isLeaf;

            /**
             * Each field has a plain getter and setter pair, so a row can be built or adjusted in
             * code as well as read from a reply.
             */
            public String getZxthtbh() {
                return zxthtbh;
            }

            public void setZxthtbh(String zxthtbh) {
                this.zxthtbh = zxthtbh;
            }

            public String getZhtxmh() {
                return zhtxmh;
            }

            public void setZhtxmh(String zhtxmh) {
                this.zhtxmh = zhtxmh;
            }

            public String getPosid() {
                return posid;
            }

            public void setPosid(String posid) {
                this.posid = posid;
            }

            public String getPost1() {
                return post1;
            }

            public void setPost1(String post1) {
                this.post1 = post1;
            }

            public String getMandt() {
                return mandt;
            }

            public void setMandt(String mandt) {
                this.mandt = mandt;
            }

            public String getZhtkgl() {
                return zhtkgl;
            }

            public void setZhtkgl(String zhtkgl) {
                this.zhtkgl = zhtkgl;
            }

            public String getZfqsx() {
                return zfqsx;
            }

            public void setZfqsx(String zfqsx) {
                this.zfqsx = zfqsx;
            }

            public String getZbzinfo() {
                return zbzinfo;
            }

            public void setZbzinfo(String zbzinfo) {
                this.zbzinfo = zbzinfo;
            }

            public String getDisplay() {
                return display;
            }

            public void setDisplay(String display) {
                this.display = display;
            }

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public String getZxgdj() {
                return zxgdj;
            }

            public void setZxgdj(String zxgdj) {
                this.zxgdj = zxgdj;
            }

            public String getLdmark() {
                return ldmark;
            }

            public void setLdmark(String ldmark) {
                this.ldmark = ldmark;
            }

            public String getRowKey() {
                return rowKey;
            }

            public void setRowKey(String rowKey) {
                this.rowKey = rowKey;
            }

            public String getParentKey() {
                return parentKey;
            }

            public void setParentKey(String parentKey) {
                this.parentKey = parentKey;
            }

            public String getExpanded() {
                return expanded;
            }

            public void setExpanded(String expanded) {
                this.expanded = expanded;
            }

            public String getIsLeaf() {
                return isLeaf;
            }

            public void setIsLeaf(String isLeaf) {
                this.isLeaf = isLeaf;
            }
        }
    }
}
