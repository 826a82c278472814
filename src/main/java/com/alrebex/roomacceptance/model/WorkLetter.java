package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class WorkLetter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String workLetterId;

    private ChildListBean childList;

    private String workLetterName;

    public String getWorkLetterId() {
        return workLetterId;
    }

    public ChildListBean getChildList() {
        return childList;
    }

    public String getWorkLetterName() {
        return workLetterName;
    }

    public static class ChildListBean implements Serializable {

    }

}
