/*
 * Version notice holding a disable flag and a message; the flag is false unless the field is
 * filled from outside.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class VersionNoticeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean disableFlag;

    private String message;

    public boolean isDisableFlag() {
        return disableFlag;
    }

    public String getMessage() {
        return message;
    }

}
