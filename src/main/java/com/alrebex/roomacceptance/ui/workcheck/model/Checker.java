/*
 * Serializable record describing one checker that can be picked from a list. The three-argument
 * constructor sets the three strings together, and the no-argument constructor leaves every string
 * null. A selection flag is toggled separately through isSelect and setSelect.
 */
package com.alrebex.roomacceptance.ui.workcheck.model;

import java.io.Serializable;

/**
 * 检查人配置
 */

public class Checker implements Serializable{
    /**
     * Starts false with both constructors; toString leaves it out, so two checkers that differ
     * only in selection print the same text.
     */
    private boolean isSelect;

    private String bname;
    private String bnameTxt;

    private String zbmmc;
    public Checker() {
    }
    /**
     * The selection flag is not a parameter, so a newly built checker stays unselected until
     * setSelect(true) is called.
     */
    public Checker(String bname, String bnameTxt ,String zbmmc) {
        this.bname = bname;
        this.bnameTxt = bnameTxt;
        this.zbmmc = zbmmc;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getBnameTxt() {
        return bnameTxt;
    }

    public void setBnameTxt(String bnameTxt) {
        this.bnameTxt = bnameTxt;
    }

    public String getZbmmc() {
        return zbmmc;
    }

    public void setZbmmc(String zbmmc) {
        this.zbmmc = zbmmc;
    }

    @Override
    public String toString() {
        return "Checker{" +
                "bname='" + bname + '\'' +
                ", bnameTxt='" + bnameTxt + '\'' +
                ", zbmmc='" + zbmmc + '\'' +
                '}';
    }
}
