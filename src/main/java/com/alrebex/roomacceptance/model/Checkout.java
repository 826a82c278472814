package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class Checkout implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private Integer tip;

    private String img;

    private boolean tipVisiable;

    public Checkout() {
    }

    public String getName() {
        return name;
    }

    public void setTip(Integer tip) {
        this.tip = tip;
    }

    public String getImg() {
        return img;
    }

    public boolean isTipVisiable() {
        return tipVisiable;
    }

    public Integer getTip() {
        return tip;
    }

}
