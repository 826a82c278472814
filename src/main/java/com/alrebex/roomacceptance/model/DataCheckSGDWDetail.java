/*
 * Wraps a list of SGDWInfo entries, each an sgdwqc text with its id; with no setters the values
 * arrive only by reflection, and getData returns null until the list is set.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class DataCheckSGDWDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SGDWInfo> data;

    public List<SGDWInfo> getData() {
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
