package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class DataCheckAcceptReasonDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String data;

    public String getData() {
        return data;
    }

    public static class ReasonInfo implements Serializable {

        private String reason;

        public String getReason() {
            return reason;
        }

    }

}
