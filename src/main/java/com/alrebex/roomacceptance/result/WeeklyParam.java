/*
 * Query parameter carrying the zfl, a common parameter, a user code and lists of project codes and
 * mansion names, plus the inherited pdaNumber.
 */
package com.alrebex.roomacceptance.result;

import java.util.List;

/**检查项传入参数*/
public class WeeklyParam extends WSParam{

	private String qmZfl;
	private String commonParam;
	private String userCode;
	/**
	 * The reference is stored as given, with no copy and no null default.
	 */
	private List<String> projecCodeList;
	private List<String> mansionList;

	public WeeklyParam() {}

	public String getQmZfl() {
		return qmZfl;
	}

	public void setQmZfl(String qmZfl) {
		this.qmZfl = qmZfl;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public List<String> getProjecCodeList() {
		return projecCodeList;
	}

	public void setProjecCodeList(List<String> projecCodeList) {
		this.projecCodeList = projecCodeList;
	}

	public String getCommonParam() {
		return commonParam;
	}

	public void setCommonParam(String commonParam) {
		this.commonParam = commonParam;
	}

	public List<String> getMansionList() {
		return mansionList;
	}

	public void setMansionList(List<String> mansionList) {
		this.mansionList = mansionList;
	}
}
