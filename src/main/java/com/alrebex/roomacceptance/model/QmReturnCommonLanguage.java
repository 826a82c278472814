/*
 * An ORMLite-mapped record of one common return reason for a stage (zfl), stored as a code and its
 * text. It has plain accessors and no ordering or copy logic.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 常用的返回原因
 */
@DatabaseTable(tableName = "hd_rc_QM_RETURN_COMMON_LANGUAGE")
public class QmReturnCommonLanguage implements Serializable {

	/**
	 * Generated local key; it has no getter or setter here, so it is set only through ORMLite.
	 */
	@DatabaseField(generatedId = true)
	private int id; // 主键
	@DatabaseField
	private String zfl; // 阶段
	@DatabaseField
	private String zthyy; // 常用语的编号ID
	@DatabaseField
	private String zthyyTxt; // 常用语的描述
	
	public String getZfl() {
		return zfl;
	}
	public void setZfl(String zfl) {
		this.zfl = zfl;
	}
	public String getZthyy() {
		return zthyy;
	}
	public void setZthyy(String zthyy) {
		this.zthyy = zthyy;
	}
	public String getZthyyTxt() {
		return zthyyTxt;
	}
	public void setZthyyTxt(String zthyyTxt) {
		this.zthyyTxt = zthyyTxt;
	}
}
