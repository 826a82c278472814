/*
 * A named group with a raw, untyped list of children, both fields read through getters only and
 * null until filled.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class AssignmentGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private List children;

    private String name;

    public List getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

}
