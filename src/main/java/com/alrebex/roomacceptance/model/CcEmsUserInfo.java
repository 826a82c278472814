package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class CcEmsUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String loginName;

    private boolean selected;

    private String realDepName;

    private String emsId;

    public CcEmsUserInfo() {
    }

    public String getName() {
        return name;
    }

    public String getLoginName() {
        return loginName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRealDepName() {
        return realDepName;
    }

    public String getEmsId() {
        return emsId;
    }

}
