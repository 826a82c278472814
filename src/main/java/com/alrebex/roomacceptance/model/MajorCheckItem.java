/*
 * ORMLite entity for one table row, made of a generated _id plus six string columns whose names
 * are given explicitly. Because those names are explicit, the Java fields can be renamed without
 * moving the columns. Every column except _id has a getter and setter.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc_major_checkitem")
public class MajorCheckItem {

	public String getZxlid() {
		return zxlid;
	}

	public void setZxlid(String zxlid) {
		this.zxlid = zxlid;
	}

	public String getZxldesc() {
		return zxldesc;
	}

	public void setZxldesc(String zxldesc) {
		this.zxldesc = zxldesc;
	}

	// 主键_id
	@DatabaseField(generatedId = true, columnName = "_id")
	private long _id;

	/**
	 * With canBeNull false, a table created by ORMLite declares this column NOT NULL, so inserting
	 * a row with it null fails; zmajor and zmajorText follow the same rule.
	 */
	@DatabaseField(canBeNull = false, columnName = "zxlid")
	private String zxlid;

	@DatabaseField(columnName = "zxldesc")
	private String zxldesc;

	@DatabaseField(canBeNull = false, columnName = "zmajor")
	private String zmajor;

	/**
	 * zmajorTxt and zmajorText are separate columns, and only zmajorText is required.
	 */
	@DatabaseField(columnName = "zmajorTxt")
	private String zmajorTxt;

	@DatabaseField(canBeNull = false, columnName = "zmajorText")
	private String zmajorText;

	@DatabaseField(columnName = "zfl")
	private String zfl;

	public String getZmajor() {
		return zmajor;
	}

	public void setZmajor(String zmajor) {
		this.zmajor = zmajor;
	}

	public String getZmajorTxt() {
		return zmajorTxt;
	}

	public void setZmajorTxt(String zmajorTxt) {
		this.zmajorTxt = zmajorTxt;
	}

	public String getZmajorText() {
		return zmajorText;
	}

	public void setZmajorText(String zmajorText) {
		this.zmajorText = zmajorText;
	}

	public String getZfl() {
		return zfl;
	}

	public void setZfl(String zfl) {
		this.zfl = zfl;
	}

}
