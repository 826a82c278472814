/*
 * Mutable event object that carries one QmCheckHeader, an int type and the zfl string. All three
 * are set by the constructor and each can be replaced later through its setter. None of them is
 * checked for null.
 */
package com.alrebex.roomacceptance.model.eventbuspojo;

import com.alrebex.roomacceptance.model.QmCheckHeader;

/**
 * 左侧子菜单选择后发送的事件
 */

public class EventLeftMenuItem {
    private QmCheckHeader header;
    private int type;
    private String zfl;
    public EventLeftMenuItem(QmCheckHeader header, int type, String zfl) {
        this.header = header;
        this.type = type;
        this.zfl = zfl;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public QmCheckHeader getHeader() {
        return header;
    }

    public void setHeader(QmCheckHeader header) {
        this.header = header;
    }

    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }
}
