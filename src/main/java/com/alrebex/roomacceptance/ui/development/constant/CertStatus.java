/*
 * Pairs each certificate status with a tab index and a label; TO_SUBMIT and BACK_TO_EDIT share tab
 * 1, and NONE uses 0.
 */
package com.alrebex.roomacceptance.ui.development.constant;

public enum CertStatus {
    TO_SUBMIT(1, "待提交"),
    BACK_TO_EDIT(1, "退回修改"),
    AUDITING(2, "审核中"),
    AUDITED(3, "已审核"),
    NONE(0, "未知");

    public int tabIndex;
    public String txt;

    private CertStatus(int tabIndex, String txt) {
        this.tabIndex = tabIndex;
        this.txt = txt;
    }
}
