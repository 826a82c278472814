/*
 * A plain data holder for one check item: each text field and the int display order are set and
 * read only through their setter and getter pairs. No value is checked or converted on the way in
 * or out. Fields not yet set read back as null, and the display order reads back as 0.
 */
package com.alrebex.roomacceptance.model.asidesupervision;

public class CheckItem {
	private String identity;
	private String desc;
	private String unit;
	private String countstyle;
	private String valuescope;
	private String dataformat;
	private int displeyorder; //显示顺序号
	private String explain;
	private String lastitem;
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getCountstyle() {
		return countstyle;
	}
	public void setCountstyle(String countstyle) {
		this.countstyle = countstyle;
	}
	public String getDataformat() {
		return dataformat;
	}
	public void setDataformat(String dataformat) {
		this.dataformat = dataformat;
	}
	public String getValuescope() {
		return valuescope;
	}
	public void setValuescope(String valuescope) {
		this.valuescope = valuescope;
	}
	/**
	 * Returns 0 when the order was never set, so unset items sort alongside any item set to 0.
	 */
	public int getDispleyorder() {
		return displeyorder;
	}
	public void setDispleyorder(int displeyorder) {
		this.displeyorder = displeyorder;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getLastitem() {
		return lastitem;
	}
	public void setLastitem(String lastitem) {
		this.lastitem = lastitem;
	}
	
	
}
