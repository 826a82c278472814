/*
 * Holds one inspection detail record: the answer for a single check item inside an inspection. It
 * is stored as an ORMLite row in the hd_rc__SS_INSPECTION_DETAIL_INFO table and carried to and
 * from JSON by Gson. Each new object gets its own primary key from StringUtils.generateId() and
 * starts with isSubmit at IS_SUBMIT_YES ("0") and delFlag at 0. The inspectionId and checkItemId
 * strings link the record to its inspection and check item. checkItem and attachmentInfoList carry
 * neither @DatabaseField nor @Expose, so they live only in memory and callers must attach them.
 * The ext1–ext3 columns are persisted but lack @Expose, so a Gson instance set to require @Expose
 * leaves them out of JSON.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.util.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 说明： 巡查详情 item
 * 
 */
@DatabaseTable(tableName = "hd_rc__SS_INSPECTION_DETAIL_INFO")
public class InspectionDetailInfo implements Serializable{
	
	/** 巡查Id 外键 */
	public static final String COLUMN_INSPECTIONID = "inspectionId";
	
	/** 巡查项明细Id 项 外键 */
	public static final String COLUMN_CHECKITEMID = "checkItemId";
	
	/** 是否合格 */
	public static final String COLUMN_VALUE1 = "value1";
	
	/** 备注/情况说明 */
	public static final String COLUMN_VALUE2 = "value2";
	
	/** 巡查明细Id   自己的*/
	public static final String COLUMN_INSPECTIONDETAILID = "inspectionDetailId";
	
	/** 是否提交 */
	public static final String COLUMN_IS_SUBMIT = "isSubmit";

	/** 记录创建时间 */
	public static final String COLUMN_CREATETIME= "createTime";
	
	/** 记录创建人 */
	public static final String COLUMN_CREATOR = "creator";
		
	/** 备注 */
	public static final String COLUMN_REMARK = "remark";
	
	/** 修改人 */
	public static final String COLUMN_MODIFIER = "modifier";
	
	/** 修改时间 */
	public static final String COLUMN_MODIFYTIME = "modifyTime";

	/** 删除标记(0：未删除1：删除) */
	public static final String COLUMN_DELFLAG = "delFlag";

	/** 项目Id */
	public static final String COLUMN_PROJECTCODE = "projectCode";
	
	/**是否提交*/
	public static final String IS_SUBMIT_YES="0";
	/***未提交 */
	public static final String IS_SUBMIT_NO="1";

	/** 巡查Id */
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_INSPECTIONID)
	private String inspectionId;
	
	/** 巡查项明细Id */
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_CHECKITEMID)
	private String checkItemId;
	
	/** 是否合格 */
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_VALUE1)
	private String value1;
	
	/** 备注/情况说明  */
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_VALUE2)
	private String value2;

	/** 扩展字段 */
	@DatabaseField
	private String ext1;
	
	/** 扩展字段 */
	@DatabaseField
	private String ext2;
	
	/** 扩展字段 */
	@DatabaseField
	private String ext3;
	    	
    /** 巡查项明细Id  自己的id作为外键*/
    @DatabaseField(id = true)
    @Expose
    @SerializedName(COLUMN_INSPECTIONDETAILID)
    private String inspectionDetailId = StringUtils.generateId();
    
    /** 数据是否提交 */
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_IS_SUBMIT)
	private String isSubmit = IS_SUBMIT_YES;
    
	/** 创建时间 */
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_CREATETIME)
	private String createTime;
	
	/**创建者*/
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_CREATOR)
	private String creator;
	
	/**备注 */
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_REMARK)
	private String remark;
	
	/**数据修改人 */
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_MODIFIER)
	private String modifier;

	/**数据修改时间 */
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_MODIFYTIME)
	private String modifyTime;
	
	/**删除标记(0：未删除1：删除) */
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_DELFLAG)
	private int       delFlag = 0;
	
	/** 项目编码*/
	@DatabaseField
	@Expose
	@SerializedName(COLUMN_PROJECTCODE)
	private String    projectCode;
	
	/** 每个记录的巡查项 建立关联关系*/
	private CheckItemInfo checkItem;
	
	/** 每个记录的附件 */
	private List<SSAttachmentInfo> attachmentInfoList;
	
	/**
	 * Sets delFlag to 0, the not-deleted value, after the field initializers have run, so a
	 * freshly built record always reads as not deleted; the generated key and the isSubmit default
	 * come from those initializers.
	 */
	public InspectionDetailInfo() {
		super();
		this.delFlag = 0;
	}

	public String getInspectionId() {
		return inspectionId;
	}

	public void setInspectionId(String inspectionId) {
		this.inspectionId = inspectionId;
	}

	public String getCheckItemId() {
		return checkItemId;
	}

	public void setCheckItemId(String checkItemId) {
		this.checkItemId = checkItemId;
	}

	/**
	 * Replaces a null value1 with an empty string and keeps it in the field, so the object itself
	 * changes on first read and a later save writes "" rather than null; callers can compare the
	 * result without a null check.
	 */
	public String getValue1() {
		if(value1==null) {
			value1 = "";
		}
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	/**
	 * Same null-to-empty rule as getValue1, applied to value2 and stored back into the field.
	 */
	public String getValue2() {
		if(value2==null) {
			value2 = "";
		}
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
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
	 * Returns the key generated at construction unless setInspectionDetailId has replaced it;
	 * because this is the table's primary key, it must be unique per row.
	 */
	public String getInspectionDetailId() {
		return inspectionDetailId;
	}

	public void setInspectionDetailId(String inspectionDetailId) {
		this.inspectionDetailId = inspectionDetailId;
	}

	/**
	 * Turns a null isSubmit into an empty string and stores it; the empty string matches neither
	 * IS_SUBMIT_YES ("0") nor IS_SUBMIT_NO ("1"), so checks against those constants treat it as
	 * neither state.
	 */
	public String getIsSubmit() {
		if(isSubmit==null) {
			isSubmit = "";
		}
		return isSubmit;
	}

	public void setIsSubmit(String isSubmit) {
		this.isSubmit = isSubmit;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	/**
	 * Returns whatever list was last set, or null if none was; the list is not loaded from the
	 * table along with the row.
	 */
	public List<SSAttachmentInfo> getAttachmentInfoList() {
		return attachmentInfoList;
	}

	public void setAttachmentInfoList(List<SSAttachmentInfo> attachmentInfoList) {
		this.attachmentInfoList = attachmentInfoList;
	}

	/**
	 * Only checkItemId is persisted, not this CheckItemInfo, so after a load this is null until a
	 * caller sets it.
	 */
	public CheckItemInfo getCheckItem() {
		return checkItem;
	}

	public void setCheckItem(CheckItemInfo checkItem) {
		this.checkItem = checkItem;
	}

}
