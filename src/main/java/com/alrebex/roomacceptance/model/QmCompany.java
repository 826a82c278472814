/*
 * Plain in-memory holder pairing a company code with its name, plus selection and sync-mark flags
 * for the caller's use. It has no ORMLite annotations, so it is not a stored table.
 */
package com.alrebex.roomacceptance.model;

public class QmCompany {
    //公司编码
    private String companyCode;
    //公司名称
    private String companyName;
    //是否选中
    private boolean isSelect;
    //是否同步标志
    private boolean isMarkSync;

    public QmCompany(){
    }
    /**
     * Sets only code and name without checking them for null; both boolean flags keep their Java
     * default of false.
     */
    public QmCompany(String companyCode, String companyName) {
        this.companyCode = companyCode;
        this.companyName = companyName;
    }

    public boolean isMarkSync() {
        return isMarkSync;
    }

    public void setMarkSync(boolean markSync) {
        isMarkSync = markSync;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
