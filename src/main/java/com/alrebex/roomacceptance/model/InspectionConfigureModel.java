/*
 * Maps one inspection configuration row to hd_rc_inspection_configure. It ties together a project,
 * detail node, building, unit and inspection batch number with the mandt, zfxid, zzfbid, zjyppz,
 * zdb and zwm strings. Unlike the other ORMLite models here it does not implement Serializable.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc_inspection_configure")
public class InspectionConfigureModel {

	/**
	 * A long id generated by ORMLite on insert; with no getter or setter, only the library reads
	 * or writes it.
	 */
	@DatabaseField(generatedId = true)
	private long		id;
	
	/**
	 * Every remaining field is an optional String column, so any value left unset is saved as
	 * null.
	 */
	@DatabaseField
	private String mandt;

	/** 项目编码 */
	@DatabaseField
	private String zproj_no;

	/** 细部节点编码 */
	@DatabaseField
	private String zinstal_no;

	@DatabaseField
	private String zfxid;

	/** 楼栋编码 */
	@DatabaseField
	private String zmansion_no;

	/** 单元号 */
	@DatabaseField
	private String zunit_no;

	@DatabaseField
	private String zzfbid;

	@DatabaseField
	private String zjyppz;

	/** 检验批编号 */
	@DatabaseField
	private String zjypbid;

	@DatabaseField
	private String zdb;

	@DatabaseField
	private String zwm;

	public String getZdb() {
		return zdb;
	}

	public void setZdb(String zdb) {
		this.zdb = zdb;
	}

	public String getZjyppz() {
		return zjyppz;
	}

	public void setZjyppz(String zjyppz) {
		this.zjyppz = zjyppz;
	}

	public String getZwm() {
		return zwm;
	}

	public void setZwm(String zwm) {
		this.zwm = zwm;
	}

	public String getMandt() {
		return mandt;
	}

	public void setMandt(String mandt) {
		this.mandt = mandt;
	}

	public String getZproj_no() {
		return zproj_no;
	}

	public void setZproj_no(String zproj_no) {
		this.zproj_no = zproj_no;
	}

	public String getZinstal_no() {
		return zinstal_no;
	}

	public void setZinstal_no(String zinstal_no) {
		this.zinstal_no = zinstal_no;
	}

	public String getZmansion_no() {
		return zmansion_no;
	}

	public void setZmansion_no(String zmansion_no) {
		this.zmansion_no = zmansion_no;
	}

	public String getZunit_no() {
		return zunit_no;
	}

	public void setZunit_no(String zunit_no) {
		this.zunit_no = zunit_no;
	}

	public String getZzfbid() {
		return zzfbid;
	}

	public void setZzfbid(String zzfbid) {
		this.zzfbid = zzfbid;
	}

	public String getZfxid() {
		return zfxid;
	}

	public void setZfxid(String zfxid) {
		this.zfxid = zfxid;
	}

	public String getZjypbid() {
		return zjypbid;
	}

	public void setZjypbid(String zjypbid) {
		this.zjypbid = zjypbid;
	}

}
