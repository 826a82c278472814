/*
 * Holds one event with a name, type, date, status and alignment; status and alignment are ints
 * that default to 0, and type has a getter but no setter or constructor parameter, so it stays
 * null unless filled by reflection.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class ImportantEvents implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;

    private int status;

    private int alignment;

    private String name;

    private String type;

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getAlignment() {
        return alignment;
    }

    public String getDate() {
        return date;
    }

    public ImportantEvents() {
    }

    public ImportantEvents(String name) {
        this.name = name;
    }

    /**
     * Sets name and status; date, type and alignment keep their defaults.
     */
    public ImportantEvents(String name, int status) {
        this.name = name;
        this.status = status;
    }

}
