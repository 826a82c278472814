package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class DataCheckSGDWDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String data;

    public String getData() {
        return data;
    }

    public static class SGDWInfo implements Serializable {

        private String sgdwqc;

        private String id;

        public String getSgdwqc() {
            return sgdwqc;
        }

        public String getId() {
            return id;
        }

    }

}
