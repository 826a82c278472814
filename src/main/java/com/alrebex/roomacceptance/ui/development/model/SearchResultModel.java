/*
 * One search result row: date, mansion and instal as display strings, a select flag for picking
 * rows, and the ZzZpsBase record the row stands for. There are only getters and setters and no
 * checks.
 */
package com.alrebex.roomacceptance.ui.development.model;

import com.alrebex.roomacceptance.model.ZzZpsBase;

public class SearchResultModel {

    private String date;

    private String mansion;

    private String instal;

    /**
     * False until set; setSelect is the only way it changes.
     */
    private boolean select;

    private ZzZpsBase zps;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInstal() {
        return instal;
    }

    public void setInstal(String instal) {
        this.instal = instal;
    }

    public String getMansion() {
        return mansion;
    }

    public void setMansion(String mansion) {
        this.mansion = mansion;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public ZzZpsBase getZps() {
        return zps;
    }

    public void setZps(ZzZpsBase zps) {
        this.zps = zps;
    }
}
