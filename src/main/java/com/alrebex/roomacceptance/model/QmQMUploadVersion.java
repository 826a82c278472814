/*
 * An ORMLite-mapped, Serializable record linking a zfl value to an upload version id, with a
 * data-type code and a creation date kept as text. It has plain accessors only.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_Qm_QM_UPLOAD_VERSION")
public class QmQMUploadVersion implements Serializable {
	
	private static final long serialVersionUID = -1072067299052962687L;
	/**
	 * Generated key. dataType starts as "0" through its field initializer, so an object saved
	 * without setDataType stores "0".
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String qmZfl;
	@DatabaseField
	private String uploadVerId;
	// 数据源的类型字段
	@DatabaseField
	private String dataType = "0";
	@DatabaseField
	private String createdate;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getQmZfl() {
		return qmZfl;
	}
	public void setQmZfl(String qmZfl) {
		this.qmZfl = qmZfl;
	}
	public String getUploadVerId() {
		return uploadVerId;
	}
	public void setUploadVerId(String uploadVerId) {
		this.uploadVerId = uploadVerId;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	
	
}
