/*
 * Carries a project code and its weather conditions, both marked for Gson; it has setters only, so
 * the values are read back only by serialization, not by callers.
 */
package com.alrebex.roomacceptance.model;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class IPOneProjectEdit implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String projectcode;

    @Expose
    private String weatherconditions;

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public void setWeatherconditions(String weatherconditions) {
        this.weatherconditions = weatherconditions;
    }

}
