/*
 * Event that carries a CIBaseQryBylbInfo together with a CheckListInfo, both filled through
 * setters. Either one stays null until it is set.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.event;

import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;

public class InspectionSelectEvent extends BaseEvent {

    public static final int REQUEST_CODE = 100;

    private CIBaseQryBylbInfo baseQryBylbInfo;

    public CIBaseQryBylbInfo getBaseQryBylbInfo() {
        return baseQryBylbInfo;
    }

    public void setBaseQryBylbInfo(CIBaseQryBylbInfo baseQryBylbInfo) {
        this.baseQryBylbInfo = baseQryBylbInfo;
    }

    private CheckListInfo checkListInfo;

    public CheckListInfo getCheckListInfo() {
        return checkListInfo;
    }

    public void setCheckListInfo(CheckListInfo checkListInfo) {
        this.checkListInfo = checkListInfo;
    }
}
