package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class IPOneProjectEdit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String projectcode;

    private String weatherconditions;

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public void setWeatherconditions(String weatherconditions) {
        this.weatherconditions = weatherconditions;
    }

}
