/*
 * Bundles a BeansInfo, PhasesInfo and UnitInfo as one serializable value; each starts null.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class ProjectFirstPhaseBeanUnit implements Serializable{
    public ProjectFirstPhaseBeanUnit() {

    }

    public BeansInfo beansInfo;
    public PhasesInfo phasesInfo;
    public UnitInfo unitInfo;
}
