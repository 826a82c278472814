/*
 * Plain Serializable holder for five strings, each marked @Expose for Gson.
 */
package com.alrebex.roomacceptance.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UpLoadFloor implements Serializable {

    @Expose
    private String lcno;
    @Expose
    private String unitno;
    @Expose
    private String lcstatus;
    @Expose
    private String changeby;
    /**
     * changets is a plain string, and the class does no parsing or checking of its format.
     */
    @Expose
    private String changets;

    public String getLcno() {
        return lcno;
    }

    public void setLcno(String lcno) {
        this.lcno = lcno;
    }

    public String getUnitno() {
        return unitno;
    }

    public void setUnitno(String unitno) {
        this.unitno = unitno;
    }

    public String getLcstatus() {
        return lcstatus;
    }

    public void setLcstatus(String lcstatus) {
        this.lcstatus = lcstatus;
    }

    public String getChangeby() {
        return changeby;
    }

    public void setChangeby(String changeby) {
        this.changeby = changeby;
    }

    public String getChangets() {
        return changets;
    }

    public void setChangets(String changets) {
        this.changets = changets;
    }
}
