package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

/**
 * The query of one page of a unit's problem sync: the unit, the change time it syncs from, the
 * page asked for and its size. It rides back on HouseProblemResp so the caller can ask for the
 * next page.
 */
public class HouseProblemParams {
    private String unitNo;
    private String updateTime;
    private int pageIndex;
    private int pageCount;

    public HouseProblemParams(String unitNo, String updateTime, int pageIndex, int pageCount) {
        this.unitNo = unitNo;
        this.updateTime = updateTime;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }
}
