/*
 * Serializable holder for a nested IdAndVersion pair, which matches a string id with a version
 * value.
 */
package com.alrebex.roomacceptance.model.http;

import java.io.Serializable;

public class HouseGetVersionReturn implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class IdAndVersion implements Serializable {

        private String id;

        /**
         * The version here is a boolean, unlike the int version in
         * HouseSubmitProReturn.AfterVersionBean.
         */
        private boolean version;

        public String getId() {
            return id;
        }

        public boolean getVersion() {
            return version;
        }

    }

}
