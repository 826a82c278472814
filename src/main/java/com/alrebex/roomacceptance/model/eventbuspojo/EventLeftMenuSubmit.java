/*
 * Mutable event object that carries a list of QmCheckHeader records, an int type and the zfl
 * string. It has the same shape as EventLeftMenuItem but holds many headers instead of one.
 */
package com.alrebex.roomacceptance.model.eventbuspojo;

import com.alrebex.roomacceptance.model.QmCheckHeader;

import java.util.List;

/**
 * 左侧子菜单选择后发送的事件
 */

public class EventLeftMenuSubmit {
    private List<QmCheckHeader> headerList;
    private int type;
    private String zfl;
    /**
     * Stores the caller's list reference as given, not a copy, so later changes to that list show
     * through getHeaderList; a null list stays null.
     */
    public EventLeftMenuSubmit(List<QmCheckHeader> headerList, int type, String zfl) {
        this.headerList = headerList;
        this.type = type;
        this.zfl = zfl;
    }

    public List<QmCheckHeader> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(List<QmCheckHeader> headerList) {
        this.headerList = headerList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }
}
