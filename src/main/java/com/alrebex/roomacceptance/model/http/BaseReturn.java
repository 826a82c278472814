/*
 * Serializable reply model that exposes a single success flag, read through isSuccess.
 */
package com.alrebex.roomacceptance.model.http;

import java.io.Serializable;

public class BaseReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

}
