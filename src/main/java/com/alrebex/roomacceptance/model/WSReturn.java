/*
 * Holds one sync date string, returned unchanged and never parsed by this class.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class WSReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private String syncDateStr;

    public String getSyncDateStr() {
        return syncDateStr;
    }

}
