/*
 * An ORMLite-mapped, Serializable row for the project classification table, holding a
 * classification id, codes, description, a link code to a subject classification, and sync and
 * status text. Every field marked @DatabaseField is a column, while subInfo is kept only on the
 * Java object. copyTo builds a copy of the column fields alone. compareTo orders instances by
 * Projectclassifyid, so sorting a list puts them in ascending classification-id order.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite reads the table name from this annotation when it creates tables or builds queries for
 * this class.
 */
@DatabaseTable(tableName = "hd_rc_QM_PROJECT_CLASSIFY_INFO")
public class QmProjectclassifyInfo implements Serializable,Comparable<QmProjectclassifyInfo>{
	
	private static final long serialVersionUID = 2176609252579926599L;

	/**
	 * Local primary key, which the database assigns when the row is created; it is separate from
	 * Projectclassifyid, the id that compareTo sorts on.
	 */
	@DatabaseField(generatedId = true)
	private int pro_id;
	
	private QmSubjectclassifyInfo subInfo;

	public int getPro_id() {
		return pro_id;
	}

	public void setPro_id(int pro_id) {
		this.pro_id = pro_id;
	}

	public QmSubjectclassifyInfo getSubInfo() {
		return subInfo;
	}

	public void setSubInfo(QmSubjectclassifyInfo subInfo) {
		this.subInfo = subInfo;
	}

	/**
	 * Sort key for compareTo; it may repeat across rows, since only pro_id is the generated key.
	 */
	@DatabaseField
	private int Projectclassifyid;

	@DatabaseField
	private String zfl;
	
	@DatabaseField
	private String Projectclassifycode;

	@DatabaseField
	private String Projectclassifydesc;

	@DatabaseField
	private String Subjectclassifycode;

	@DatabaseField
	private String tag;

	@DatabaseField
	private String status;

	@DatabaseField
	private String synctime;

	@DatabaseField
	private String ext1;

	@DatabaseField
	private String ext2;

	@DatabaseField
	private String ext3;

	public int getProjectclassifyid() {
		return Projectclassifyid;
	}

	public void setProjectclassifyid(int projectclassifyid) {
		Projectclassifyid = projectclassifyid;
	}

	public String getZfl() {
		return zfl;
	}

	public void setZfl(String zfl) {
		this.zfl = zfl;
	}

	public String getProjectclassifycode() {
		return Projectclassifycode;
	}

	public void setProjectclassifycode(String projectclassifycode) {
		Projectclassifycode = projectclassifycode;
	}

	public String getProjectclassifydesc() {
		return Projectclassifydesc;
	}

	public void setProjectclassifydesc(String projectclassifydesc) {
		Projectclassifydesc = projectclassifydesc;
	}

	public String getSubjectclassifycode() {
		return Subjectclassifycode;
	}

	public void setSubjectclassifycode(String subjectclassifycode) {
		Subjectclassifycode = subjectclassifycode;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSynctime() {
		return synctime;
	}

	public void setSynctime(String synctime) {
		this.synctime = synctime;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	/**
	 * Copies pro_id and every column field into a new object, with String values shared by
	 * reference. subInfo is not copied, so the result's getSubInfo() returns null until it is set.
	 */
	public QmProjectclassifyInfo copyTo() {
		QmProjectclassifyInfo newInfo = new QmProjectclassifyInfo();
		newInfo.setPro_id(this.getPro_id());
		newInfo.setProjectclassifyid(this.getProjectclassifyid());
		newInfo.setZfl(this.getZfl());
		newInfo.setProjectclassifycode(this.getProjectclassifycode());
		newInfo.setProjectclassifydesc(this.getProjectclassifydesc());
		newInfo.setSubjectclassifycode(this.getSubjectclassifycode());
		newInfo.setTag(this.getTag());
		newInfo.setStatus(this.getStatus());
		newInfo.setSynctime(this.getSynctime());
		newInfo.setExt1(this.getExt1());
		newInfo.setExt2(this.getExt2());
		newInfo.setExt3(this.ext3);
		return newInfo;
	}

	@Override
	public String toString() {
		// Embeds subInfo through its own toString, or the text "null" when it is unset.
		return "QmProjectclassifyInfo [pro_id=" + pro_id + ", Projectclassifyid=" + Projectclassifyid + ", zfl=" + zfl + ", Projectclassifycode="
				+ Projectclassifycode + ", Projectclassifydesc=" + Projectclassifydesc + ", Subjectclassifycode=" + Subjectclassifycode + ", tag=" + tag
				+ ", status=" + status + ", synctime=" + synctime + ", ext1=" + ext1 + ", ext2=" + ext2 + ", ext3=" + ext3 + ", subInfo=" + subInfo + "]";
	}

	/**
	 * Explicit comparisons avoid the overflow a subtraction could give at extreme ids; for
	 * example, ids 3 and 7 give -1. Equal ids return 0 even when the other fields differ, and a
	 * null argument throws NullPointerException.
	 */
	@Override
	public int compareTo(QmProjectclassifyInfo another) {
		if (this.Projectclassifyid > another.getProjectclassifyid())
			return 1;
		if (this.Projectclassifyid < another.getProjectclassifyid())
			return -1;
		return 0;
	}


}
