/*
 * Serializable holder of a single string read through getText; no member here assigns it, so a new
 * instance returns null.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class IndexableText implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;

    public String getText() {
        return text;
    }

}
