/*
 * Groups two problem counts with the HouseProblemParams they belong to, in a mutable holder with
 * plain accessors. Neither count is derived from the other here, and both read 0 until set. The
 * class implements neither Serializable nor Parcelable.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

public class HouseProblemResp {
    private int problemCounts;
    private int problemTotal;
    private HouseProblemParams params;

    public int getProblemTotal() {
        return problemTotal;
    }

    public void setProblemTotal(int problemTotal) {
        this.problemTotal = problemTotal;
    }

    public HouseProblemParams getParams() {
        return params;
    }

    public void setParams(HouseProblemParams params) {
        this.params = params;
    }

    public int getProblemCounts() {
        return problemCounts;
    }

    public void setProblemCounts(int problemCounts) {
        this.problemCounts = problemCounts;
    }
}
