/*
 * Carries one unit's progress at a process phase: unit id and name, phase code and its display
 * text, the node's status, and the current progress ratio. Every field is a string, the ratio
 * included, and nothing is checked, so any field can be null.
 */
package com.alrebex.roomacceptance.ui.development.model;

public class ImageProgressModel {

    private String zunitNo;	//单位Id
    
    private String zunitName; // 单位
    
    private String zprocessPhase; // 进度节点
    
    private String zprocessPhaseTxt; // 进度节点名
    
    private String zjdqk; // 节点情况
    
    /**
     * Ratio kept as text; no numeric range is enforced, and callers parse it themselves.
     */
    private String zdqjdl; // 当前进度比例

	public String getZunitNo() {
		return zunitNo;
	}


	public void setZunitNo(String zunitNo) {
		this.zunitNo = zunitNo;
	}


	public String getZunitName() {
		return zunitName;
	}


	public void setZunitName(String zunitName) {
		this.zunitName = zunitName;
	}


	public String getZprocessPhase() {
		return zprocessPhase;
	}


	public void setZprocessPhase(String zprocessPhase) {
		this.zprocessPhase = zprocessPhase;
	}


	public String getZprocessPhaseTxt() {
		return zprocessPhaseTxt;
	}


	public void setZprocessPhaseTxt(String zprocessPhaseTxt) {
		this.zprocessPhaseTxt = zprocessPhaseTxt;
	}


	public String getZjdqk() {
		return zjdqk;
	}


	public void setZjdqk(String zjdqk) {
		this.zjdqk = zjdqk;
	}


	public String getZdqjdl() {
		return zdqjdl;
	}


	public void setZdqjdl(String zdqjdl) {
		this.zdqjdl = zdqjdl;
	}
	
}
