package com.alrebex.roomacceptance.ui.development.model;

import java.io.Serializable;

/**
 * A project the user keeps as favourite in the user settings: setcode holds its project number.
 */
public class FavoriteProject implements Serializable {

    private String usercode;

    private String setcode;

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getSetcode() {
        return setcode;
    }

    public void setSetcode(String setcode) {
        this.setcode = setcode;
    }
}
