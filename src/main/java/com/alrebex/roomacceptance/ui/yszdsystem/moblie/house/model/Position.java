package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import java.io.Serializable;

/**
 * One check position (part of a room) offered by the server for the position filter.
 */
public class Position implements Serializable {
    private String position;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
