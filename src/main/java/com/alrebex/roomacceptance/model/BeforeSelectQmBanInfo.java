/*
 * Bundles a phase, a QmBanInfo and a unit record with a selection flag, and is Serializable so it
 * can be passed along whole. getQmBanInfo creates an empty QmBanInfo the first time it is called,
 * so it never returns null, while the other getters can.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class BeforeSelectQmBanInfo implements Serializable{

    private boolean isSelect = false;
    private PhasesInfo phasesInfo;
    private QmBanInfo qmBanInfo;
    private QmUnitInfo qmUnitInfo;

    public boolean isSelect() {
        return isSelect;
    }
    public void setSelect(boolean select) {
        isSelect = select;
    }
    public PhasesInfo getPhasesInfo() {
        return phasesInfo;
    }
    public void setPhasesInfo(PhasesInfo phasesInfo) {
        this.phasesInfo = phasesInfo;
    }
    public QmBanInfo getQmBanInfo() {
        // The created instance is stored, so later calls return that same object, and changes made
        // through it stay in this holder.
        if(qmBanInfo == null){
            qmBanInfo = new QmBanInfo();
        }
        return qmBanInfo;
    }
    public void setQmBanInfo(QmBanInfo qmBanInfo) {
        this.qmBanInfo = qmBanInfo;
    }
    public QmUnitInfo getQmUnitInfo() {
        return qmUnitInfo;
    }
    public void setQmUnitInfo(QmUnitInfo qmUnitInfo) {
        this.qmUnitInfo = qmUnitInfo;
    }
}
