/*
 * Display data built through three constructors: a name, an int img value, an Integer tip, and a
 * flag saying whether the tip is shown.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class Checkout implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * tip starts at 0 and tipVisiable at true, so constructors that omit them keep these defaults.
     * Because tip is an Integer, setTip can still set it to null.
     */
    private Integer tip = 0;

    private int img;

    private boolean tipVisiable = true;

    public Checkout() {
    }

    public Checkout(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public Checkout(String name, int img, boolean tipVisiable) {
        this.name = name;
        this.img = img;
        this.tipVisiable = tipVisiable;
    }

    /**
     * The int argument is autoboxed into the Integer tip field.
     */
    public Checkout(String name, int img, int tip) {
        this.name = name;
        this.img = img;
        this.tip = tip;
    }

    public String getName() {
        return name;
    }

    public void setTip(Integer tip) {
        this.tip = tip;
    }

    public int getImg() {
        return img;
    }

    public boolean isTipVisiable() {
        return tipVisiable;
    }

    public Integer getTip() {
        return tip;
    }

}
