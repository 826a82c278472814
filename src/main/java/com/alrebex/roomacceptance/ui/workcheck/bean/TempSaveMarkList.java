/*
 * Groups a page code string and an operation type string with a list of MarkBean objects, as a
 * plain holder whose getters return exactly what was set, null included.
 */
package com.alrebex.roomacceptance.ui.workcheck.bean;

import com.alrebex.roomacceptance.ui.workcheck.model.MarkBean;

import java.util.List;

public class TempSaveMarkList {
    String pageCode;
    String operationType;
    List<MarkBean> markBeans;

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public List<MarkBean> getMarkBeans() {
        return markBeans;
    }

    public void setMarkBeans(List<MarkBean> markBeans) {
        this.markBeans = markBeans;
    }
}
