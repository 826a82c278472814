/*
 * Abstract base for house-handover fragments that holds the shared project, check entry, phase,
 * building and unit context. Subclasses receive that context through bindInfo and reload their
 * data through refresh.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.common.base.VzBaseFragment;

/**
 * 户交楼的Fragment基类
 */

public abstract class HouseBaseFragment extends VzBaseFragment {
    protected String projectId;
    protected CheckEntryInfo checkEntry;
    protected PhasesInfo phasesInfo;
    protected QmBanInfo banInfo;
    protected QmUnitInfo unitInfo;

    //房间信息
    protected QmRoom room;

    /**
     * Copies all five values as given, with no null checks, so subclasses see null until bindInfo
     * passes real values.
     */
    protected void setInfo(String projectId, CheckEntryInfo checkEntryInfo, PhasesInfo phasesInfo, QmBanInfo banInfo, QmUnitInfo unitInfo) {
        this.projectId = projectId;
        this.checkEntry = checkEntryInfo;
        this.phasesInfo = phasesInfo;
        this.banInfo = banInfo;
        this.unitInfo = unitInfo;
    }

    /**
     *  刷新数据
     */
    public abstract void refresh();


    /**
     * Hosts call this to hand over the selection. An implementation may store the values itself or
     * delegate to setInfo.
     */
    public abstract void bindInfo(String projectId, CheckEntryInfo checkEntryInfo, PhasesInfo phasesInfo, QmBanInfo banInfo, QmUnitInfo unitInfo);

}
