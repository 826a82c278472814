/*
 * Wraps a list of ReasonInfo entries, each carrying one reason string. The list stays null until
 * it is filled.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class DataCheckAcceptReasonDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ReasonInfo> data;

    public List<ReasonInfo> getData() {
        return data;
    }

    public static class ReasonInfo implements Serializable {

        private String reason;

        public String getReason() {
            return reason;
        }

    }

}
