/*
 * Holds one monthly plan task row: task name, building description, weight text, two plan dates as
 * strings, a planned and an evaluated score as doubles, and a remark. show is a display flag, like
 * the isShow flag that WarningTimelineAdapter flips to open its rows.
 */
package com.alrebex.roomacceptance.ui.development.model;

public class MonthPlan {
	private String ztaskName;

	private String buildingDescr;

	private String zAssWeightTxt;

	private String zdatePlanF;

	/**
	 * Both scores default to 0.0 when never set, so an unscored row looks the same as one scored
	 * zero.
	 */
	private double zscore;

	private String zdatePlan;

	private double zscoreEval;

	private String zremark;
	
	private boolean show;

	public String getZtaskName() {
		return ztaskName;
	}

	public void setZtaskName(String ztaskName) {
		this.ztaskName = ztaskName;
	}

	public String getBuildingDescr() {
		return buildingDescr;
	}

	public void setBuildingDescr(String buildingDescr) {
		this.buildingDescr = buildingDescr;
	}

	public String getZdatePlanF() {
		return zdatePlanF;
	}

	public void setZdatePlanF(String zdatePlanF) {
		this.zdatePlanF = zdatePlanF;
	}

	public String getZdatePlan() {
		return zdatePlan;
	}

	public void setZdatePlan(String zdatePlan) {
		this.zdatePlan = zdatePlan;
	}

	/**
	 * The accessors are spelled getzAssWeightTxt/setzAssWeightTxt, with a lowercase z; callers
	 * must use that exact spelling.
	 */
	public String getzAssWeightTxt() {
		return zAssWeightTxt;
	}

	public void setzAssWeightTxt(String zAssWeightTxt) {
		this.zAssWeightTxt = zAssWeightTxt;
	}

	public double getZscore() {
		return zscore;
	}

	public void setZscore(double zscore) {
		this.zscore = zscore;
	}

	public double getZscoreEval() {
		return zscoreEval;
	}

	public void setZscoreEval(double zscoreEval) {
		this.zscoreEval = zscoreEval;
	}

	public String getZremark() {
		return zremark;
	}

	public void setZremark(String zremark) {
		this.zremark = zremark;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	
	
}
