/*
 * Models one project inspection as an ORMLite row in hd_rc__SS_INSPECTION_INFO, mapped to JSON by
 * Gson through @SerializedName. The location is given by project, phase, building and unit codes,
 * plus category, supervision and construction ids. Each new object gets a generated primary key,
 * status STATUS_NOT_START, isSplice IS_SPLICE_NO and a creation time formatted as yyyy-MM-dd
 * HH:mm:ss. copy clones another inspection's columns into a fresh, not-started record with a new
 * id and time. compareTo orders inspections by status, then by creation time. detailList and
 * questionList are not columns and are filled by callers.
 */
package com.alrebex.roomacceptance.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 说明： [项目巡查] - 巡查列表 item
 * 
 */
@DatabaseTable(tableName = "hd_rc__SS_INSPECTION_INFO")
public class InspectionInfo implements Serializable, Comparable<InspectionInfo>{
	
	
	/** 状态（0、未开始，1、进行中，2、已完成） */
	public static final String STATUS_NOT_START = "0";
	
	/**
	 * In-progress status; its code "1" sorts between not started and finished in compareTo.
	 */
	public static final String STATUS_UNDERWAY = "1";
	
	/**
	 * Finished status; its code "2" sorts last in compareTo.
	 */
	public static final String STATUS_FINISHED = "2";
	
	/** COLUMN NAME: 巡查Id */
	public static final String COLUMN_INSPECTIONID = "inspectionId";

	/** COLUMN NAME: 项目 */
	public static final String COLUMN_PROJECTCODE = "projectCode";
	
	/** COLUMN NAME: 期 */
	public static final String COLUMN_PHASE_CODE = "phaseCode";
	
	/** COLUMN NAME: 栋 */
	public static final String COLUMN_BAN_CODE = "banCode";
	
	/** COLUMN NAME: 单元 */
	public static final String COLUMN_UNIT_CODE = "unitCode";
	
	/** COLUMN NAME: 单位分部工程类别 */
	public static final String COLUMN_CATEGORY_ID = "categoryId";
	
	/** COLUMN NAME: 监理单位 */
	public static final String COLUMN_SUPERVISION_ID = "supervisionId";
	
	/** COLUMN NAME: 施工单位 */
	public static final String COLUMN_CONSTRUCTOR_ID = "constructorId";
	
	/** COLUMN NAME: 巡查名称 */
	public static final String COLUMN_INSPECTION_NAME = "inspectionName";
	
	/** COLUMN NAME: 状态（0、未开始，1、进行中，2、已完成） */
	public static final String COLUMN_STATUS = "status";
	
	/** COLUMN NAME: 记录创建时间 */
	public static final String COLUMN_CREATE_TIME = "createTime";
	
	/** COLUMN NAME: 记录创建人 */
	public static final String COLUMN_CREATOR_ID = "creator";
	
	/** COLUMN NAME: 备注 */
	public static final String COLUMN_DESCRIPTION = "remark";
	
	/** COLUMN NAME: 修改人 */
	public static final String COLUMN_MODIFIER = "modifier";
	
	/** COLUMN NAME: 修改时间*/
	public static final String COLUMN_MODIFY_TIME = "modifyTime";
	
	/** COLUMN NAME: 删除标记 */
	public static final String COLUMN_DEL_FLAG = "delFlag";
	
	/** COLUMN_NAME: 是否是拼接的 1-拼，0-未拼*/
	public static final String COLUMN_ISSPLICE = "isSplice";
	
	/** COLUMN NAME: 拼接时id串 */
	public static final String COLUMN_SPLICEID= "spliceId";
	
	/**
	 * isSplice value for a record that was not spliced, and also the field's default.
	 */
	public static final String IS_SPLICE_NO = "0";
	
	/**
	 * isSplice value for a spliced record, in which case spliceId holds the joined id string
	 * according to its column comment.
	 */
	public static final String IS_SPLICE_YES = "1";
	
	/** 删除标记 0：未删除 1：删除 */
	public static final int DATA_STATUS_DELETE = 1;
	
	/** 删除标记 0：未删除 1：删除 */
	public static final int DATA_STATUS_ADD = 0;
	
	/** 主键：巡查Id  */
	@DatabaseField(id = true)
	@SerializedName(COLUMN_INSPECTIONID)
	private String inspectionId = StringUtils.generateId();
	
	/** 项目*/
	@DatabaseField
    @SerializedName(COLUMN_PROJECTCODE)
	private String    projectCode;

	/** 期 */
	@DatabaseField
	@SerializedName(COLUMN_PHASE_CODE)
	private String phaseCode;
	
	/** 栋 */
	@DatabaseField
	@SerializedName(COLUMN_BAN_CODE)
    private String banCode;
	
	/** 单元 */
	@DatabaseField
    @SerializedName(COLUMN_UNIT_CODE)
    private String unitCode;
	
	/** 单位分部工程（类别） Id */
	@DatabaseField
	@SerializedName(COLUMN_CATEGORY_ID)
	private String categoryId;
	
	/** 监理单位 */
	@DatabaseField
	@SerializedName(COLUMN_SUPERVISION_ID)
	private String supervisionId;
	
	/** 施工单位 */
	@DatabaseField
	@SerializedName(COLUMN_CONSTRUCTOR_ID)
	private String constructorId;
	
	/** 巡查名称 */
	@DatabaseField
	@SerializedName(COLUMN_INSPECTION_NAME)
	private String inspectionName;
	
	/** 状态（0、未开始，1、进行中，2、已完成） */
	@DatabaseField
	@SerializedName(COLUMN_STATUS)
	private String status = "0";
	
	/** 记录创建时间*/
	@DatabaseField
	@SerializedName(COLUMN_CREATE_TIME)
	private String createTime = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
	
	/** 记录创建人 */
	@DatabaseField
	@SerializedName(COLUMN_CREATOR_ID)
	private String creator;
	
	/** 备注 */
	@DatabaseField
	@SerializedName(COLUMN_DESCRIPTION)
	private String remark;
	
	/** 修改人 */
	@DatabaseField
	@SerializedName(COLUMN_MODIFIER)
	private String modifier;
	
	/** 修改时间*/
	@DatabaseField
	@SerializedName(COLUMN_MODIFY_TIME)
	private String modifyTime;
	
	/** 删除标记 */
	@DatabaseField
	@SerializedName(COLUMN_DEL_FLAG)
	private int delFlag = 0;
	
    /** 扩展字段 */
	@DatabaseField
	private String ext1;
	
	/** 扩展字段 */
	@DatabaseField
	private String ext2;
	
	/** 扩展字段 */
	@DatabaseField
	private String ext3;
	
	/** 是否是拼接的 1-拼，0-未拼*/
	@DatabaseField
	@SerializedName(COLUMN_ISSPLICE)
	private String isSplice = "0";
	
	/**拼接时id串*/
	@DatabaseField
	@SerializedName(COLUMN_SPLICEID)
	private String spliceId;
	
	/** 该巡查的 所有巡查明细项*/
	private List<InspectionDetailInfo> detailList;
	
	/** 该巡查未整改的问题记录 */
	private List<QuestionRecordParams> questionList;

	/**
	 * Resets delFlag to 0, the same value as DATA_STATUS_ADD, after the field initializers have
	 * already produced a new id, status "0" and the current creation time.
	 */
	public InspectionInfo() {
		super();
		this.delFlag = 0;
	}

	/**
	 * Copies every persisted column from the given inspection through its getters, then gives the
	 * result a new identity. getUnitCode, getStatus, getCreateTime, getModifyTime and getIsSplice
	 * normalise nulls, so a null unitCode or modifyTime arrives as "" and a null isSplice as "0".
	 * All of these except getCreateTime also write the default back into the source object.
	 * detailList and questionList are not copied and keep whatever this object already held.
	 */
	public void copy(InspectionInfo inspectionInfo) {
		inspectionId = inspectionInfo.getInspectionId();
		projectCode = inspectionInfo.getProjectCode();
		phaseCode = inspectionInfo.getPhaseCode();
		banCode = inspectionInfo.getBanCode();
		unitCode = inspectionInfo.getUnitCode();
		categoryId = inspectionInfo.getCategoryId();
		supervisionId = inspectionInfo.getSupervisionId();
		constructorId = inspectionInfo.getConstructorId();
		inspectionName = inspectionInfo.getInspectionName();
		status = inspectionInfo.getStatus();
		createTime = inspectionInfo.getCreateTime();
		creator = inspectionInfo.getCreator();
		remark = inspectionInfo.getRemark();
		modifier = inspectionInfo.getModifier();
		modifyTime = inspectionInfo.getModifyTime();
		delFlag = inspectionInfo.getDelFlag();
		isSplice = inspectionInfo.getIsSplice();
		spliceId = inspectionInfo.getSpliceId();
	    ext1 = inspectionInfo.getExt1();
		ext2 = inspectionInfo.getExt2();
		ext3 = inspectionInfo.getExt3();

		//更新属性
		inspectionId = StringUtils.generateId();
		// The id (line above), status and creation time are overwritten after the bulk copy so the
		// clone becomes a new inspection. For example, copying a finished one with status "2"
		// yields status "0" and a fresh id, so saving it adds a row instead of replacing the
		// source's row.
		status = STATUS_NOT_START;
		// Resets the creation time to now, in the same yyyy-MM-dd HH:mm:ss layout as the field
		// initializer, which keeps string comparison in compareTo consistent.
		createTime = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
	}

	public String getInspectionId() {
		return inspectionId;
	}

	public void setInspectionId(String inspectionId) {
		this.inspectionId = inspectionId;
	}


	public String getPhaseCode() {
		return phaseCode;
	}

	public void setPhaseCode(String phaseCode) {
		this.phaseCode = phaseCode;
	}

	public String getBanCode() {
		return banCode;
	}

	public void setBanCode(String banCode) {
		this.banCode = banCode;
	}

	/**
	 * A null unitCode becomes "" and is stored, so a record without a unit reads and later saves
	 * as empty.
	 */
	public String getUnitCode() {
		if(unitCode==null) {
			unitCode = "";
		}
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getSupervisionId() {
		return supervisionId;
	}

	public void setSupervisionId(String supervisionId) {
		this.supervisionId = supervisionId;
	}

	public String getConstructorId() {
		return constructorId;
	}

	public void setConstructorId(String constructorId) {
		this.constructorId = constructorId;
	}

	public String getInspectionName() {
		return inspectionName;
	}

	public void setInspectionName(String inspectionName) {
		this.inspectionName = inspectionName;
	}

	/**
	 * A null status is replaced by "0" (STATUS_NOT_START) and stored back.
	 */
	public String getStatus() {
		if(status==null) {
			status = "0";
		}
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns "" for a null or empty createTime but, unlike the other defaulting getters, leaves
	 * the field unchanged; compareTo uses this so it never compares against null.
	 */
	public String getCreateTime() {
		if(TextUtils.isEmpty(createTime)) {
			return "";
		}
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

	/**
	 * A null modifyTime becomes "" and is kept in the field.
	 */
	public String getModifyTime() {
		if(modifyTime==null) {
			modifyTime = "";
		}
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
	 * A null isSplice falls back to IS_SPLICE_NO and is stored.
	 */
	public String getIsSplice() {
		if(isSplice==null) {
			isSplice = "0";
		}
		return isSplice;
	}

	public void setIsSplice(String isSplice) {
		this.isSplice = isSplice;
	}

	public String getSpliceId() {
		return spliceId;
	}

	public void setSpliceId(String spliceId) {
		this.spliceId = spliceId;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	/**
	 * Not a column, so it is null after a load until set; InspectionDetailInfo rows point back
	 * here through their inspectionId column.
	 */
	public List<InspectionDetailInfo> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<InspectionDetailInfo> detailList) {
		this.detailList = detailList;
	}

	/**
	 * Also in memory only and null unless a caller sets it.
	 */
	public List<QuestionRecordParams> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<QuestionRecordParams> questionList) {
		this.questionList = questionList;
	}

	/**
	 * Orders first by status string, so not started ("0") comes before in progress ("1") and
	 * finished ("2"); equal statuses fall back to creation time. Both status fields are read
	 * directly, not through getStatus, so both must be non-null or a NullPointerException follows.
	 */
	@Override
	public int compareTo(@NonNull InspectionInfo inspectionInfo) {
		// 同状态时按创建时间排序
		if(status.equals(inspectionInfo.status)) {
			// Creation times share the zero-padded yyyy-MM-dd HH:mm:ss layout, so string order
			// matches time order and older inspections come first; a missing time reads as "" and
			// sorts before any real one.
			return getCreateTime().compareTo(inspectionInfo.getCreateTime());
		}
		// Different statuses: the sign follows the status codes, e.g. "0" against "2" gives a
		// negative value, so the not-started inspection sorts first.
		return status.compareTo(inspectionInfo.status);
	}
}
