package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class Checkout implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private Integer tip;

    private int img;

    private boolean tipVisiable;

    public Checkout() {
    }

    public Checkout(String name, int img) {
        this.name = name;
        this.img = img;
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
