/*
 * A work letter with its id and name and a list of child entries, each an id and name pair.
 * Nothing here writes the fields, so childList stays null unless filled from outside.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class WorkLetter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String workLetterId;

    private List<ChildListBean> childList;

    private String workLetterName;

    public String getWorkLetterId() {
        return workLetterId;
    }

    public List<ChildListBean> getChildList() {
        return childList;
    }

    public String getWorkLetterName() {
        return workLetterName;
    }

    public static class ChildListBean implements Serializable {

        private String id;

        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

}
