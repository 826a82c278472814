/*
 * Pairs a problem's sourceId with a version string. Both are read-only here, so deserialization
 * must fill them.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class QmSgptProblemVersionData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sourceId;

    private String version;

    public String getSourceId() {
        return sourceId;
    }

    public String getVersion() {
        return version;
    }

}
