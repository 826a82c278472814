/*
 * Maps one acceptance header row to the ORMLite table hd_rc_QM_CHECKHEADER and carries the same
 * data through Gson, which, when built to require @Expose, writes only the marked fields. The row
 * is keyed by the string zjavaid. Floor, building, unit, room, standard and audit stamps are plain
 * string columns. The building, unit, section and project entries are foreign references that
 * ORMLite reloads on every query because of foreignAutoRefresh. The two origin flags, the
 * selection flag and the phase object have no @DatabaseField, so they live only in memory and a
 * row read back starts with them false or null.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 功能描述：抽象出的验收表头实体
 */
@DatabaseTable(tableName = "hd_rc_QM_CHECKHEADER")
public class QmCheckHeader implements Serializable{
	
	/**
	 * A fixed value keeps earlier serialized instances readable after the class is recompiled;
	 * changing it makes reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -7950751297638773650L;

	/**
	 * 主键
	 */
	@DatabaseField(id = true)
	@Expose
	private String zjavaid;
	
	/**
	 * Protected rather than private, so subclasses and classes in this package read it directly;
	 * this class offers a setter but no getter, and the long constructor sets it last.
	 */
	@DatabaseField
	@Expose
	protected String userid;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}

	@DatabaseField
	private String id;
	
	/**
	 * 标识是从隐患生成的验收
	 */
	private boolean isFromProblem;
	
	/**
	 * 标识是否为追溯验收
	 */
	private boolean isRetroactive;
	
	/**
	 * 验收工作人员所属部门信息
	 */
	@DatabaseField(defaultValue = "")
	@Expose
	private String userDepartment;
	
	
	public String getUserDepartment() {
		return userDepartment;
	}

	public void setUserDepartment(String userDepartment) {
		this.userDepartment = userDepartment;
	}
	
	/**
	 * 创建人姓名
	 */
	@DatabaseField(defaultValue = "")
	@Expose
	private String createUserName;
	
	
	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	/**
	 * The flag is not a database column, so the value lasts only on this instance; copyTo does not
	 * carry it to the duplicate.
	 */
	public void setFromProblem(boolean isFromProblem) {
		this.isFromProblem = isFromProblem;
	}
	
	public boolean isRetroactive() {
		return isRetroactive;
	}

	/**
	 * Like isFromProblem, this is memory-only state: a header loaded from the table reports false
	 * until a caller sets it again.
	 */
	public void setRetroactive(boolean isRetroactive) {
		this.isRetroactive = isRetroactive;
	}

	public boolean isFromProblem() {
		return isFromProblem;
	}

	/**
	 * 所属标段
	 */
	@DatabaseField(index = true, indexName = "projectCode")
	@Expose
	private String projectCode;

	/**
	 * 楼层
	 */
	@DatabaseField
	@Expose
	private String zfl;

	/**
	 * 栋座
	 */
	@DatabaseField
	@Expose
	private String zmansion_no;

	/**
	 * 单元
	 */
	@DatabaseField
	@Expose
	private String zunit_no;

	/**
	 * 房间
	 */
	@DatabaseField
	@Expose
	private String zfj_no;

	/**
	 * 清单标准
	 */
	@DatabaseField(index = true, indexName = "projectCode")
	@Expose
	private String zxlid;

	/**
	 * AW任务的单号
	 */
	@DatabaseField
	@Expose
	private String task_id;

	/**
	 * 验收的初检日期
	 */
	@DatabaseField
	@Expose
	private String zjcrq;

	/**
	 * 施工单位编号
	 */
	@DatabaseField
	@Expose
	private String zsgdwid;
	
	@DatabaseField
	private String zfj_num;
	
	@DatabaseField
	private String zlc_num;
	
	/**
	 * 施工单位内部验收人员
	 */
	@DatabaseField
	private String ConstructionUnitQc; 
	
	/**
	 * 删除标识
	 */
	@DatabaseField(defaultValue = "0")
	@Expose
	private String deleted;

	/**
	 * 创建人员
	 */
	@DatabaseField
	@Expose
	private String created_by;

	/**
	 * 创建日期
	 */
	@DatabaseField
	@Expose
	private String created_on;

	/**
	 * 创建时间
	 */
	@DatabaseField
	@Expose
	private String created_ts;

	/**
	 * 修改人员
	 */
	@DatabaseField
	@Expose
	private String changed_by;

	/**
	 * 修改日期
	 */
	@DatabaseField
	@Expose
	private String changed_on;

	/**
	 * 修改时间
	 */
	@DatabaseField
	@Expose
	private String changed_ts;

	/**
	 * 备用字段
	 */
	@DatabaseField(defaultValue = "0")
	@Expose
	private String ext1;

	/**
	 * Unlike ext1, which declares a column default of "0", ext2 and ext3 declare none, so their
	 * columns hold null unless a value is written.
	 */
	@DatabaseField
	@Expose
	private String ext2;

	@DatabaseField
	@Expose
	private String ext3;

	/**
	 * 销售合同编号
	 */
	@DatabaseField
	@Expose
	private String zxthtbh;

	/**
	 * 销售合同名称
	 */
	@DatabaseField
	private String zxthtmc;

	/**
	 * 外观日期
	 */
	@DatabaseField
	@Expose
	private String zwgrq;

	/**
	 * 进场日期
	 */
	@DatabaseField
	@Expose
	private String zjgrq;
	/**
	 * 保温日期
	 */
	@DatabaseField
	@Expose
	private String zblrq;

	@DatabaseField
	@Expose
	private String network_id;
	
	/**
	 * 所属楼栋
	 */
	@DatabaseField(foreign = true,foreignAutoRefresh = true)
	private QmBanInfo qmBanInfo;

	/**
	 * 所属单元
	 */
	@DatabaseField(foreign = true,foreignAutoRefresh = true)
	private QmUnitInfo qmUnitInfo;

	/**
	 * 标段名称
	 */
	@DatabaseField(foreign = true,foreignAutoRefresh = true)
	private QmCheckProjectInfo qmCheckProjectInfo;
	
	/**
	 * 阶段
	 */
	private PhasesInfo qmPhasesInfo;
	
	/**
	 * 所属项目
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private CheckEntryInfo qmProjectInfo;

	/**
	 * 标识此条验收记录是否被选择
	 */
	private boolean isChecked;
	
	/**
	 * ORMLite needs this no-argument constructor to build an instance for each row it reads; every
	 * field starts null, false or zero until the columns are filled in.
	 */
	public QmCheckHeader() {
	}
	
	/**
	 * All seventeen parameters are Strings, so a swapped argument compiles silently: zjavaid, the
	 * primary key, comes third after id and projectCode, and userid comes last. Fields not listed,
	 * such as zfj_no, task_id, the ext columns and the foreign references, stay null.
	 */
	public QmCheckHeader(String id, String projectCode, String zjavaid,
			String zfl, String zmansion_no, String zunit_no, String zxlid,
			String zjcrq, String zsgdwid, String deleted, String created_by,
			String created_on, String created_ts, String changed_by,
			String changed_on, String changed_ts, String userid) {
		this.id = id;
		this.projectCode = projectCode;
		this.zjavaid = zjavaid;
		this.zfl = zfl;
		this.zmansion_no = zmansion_no;
		this.zunit_no = zunit_no;
		this.zxlid = zxlid;
		this.zjcrq = zjcrq;
		this.zsgdwid = zsgdwid;
		this.deleted = deleted;
		this.created_by = created_by;
		this.created_on = created_on;
		this.created_ts = created_ts;
		this.changed_by = changed_by;
		this.changed_on = changed_on;
		this.changed_ts = changed_ts;
		this.userid = userid;
	}

	public String getConstructionUnitQc() {
		return ConstructionUnitQc;
	}

	public void setConstructionUnitQc(String constructionUnitQc) {
		ConstructionUnitQc = constructionUnitQc;
	}

	public QmCheckProjectInfo getQmCheckProjectInfo() {
		return qmCheckProjectInfo;
	}

	/**
	 * On save, ORMLite writes only the referenced object's id into this header's column; the
	 * referenced section row itself is not written by saving the header.
	 */
	public void setQmCheckProjectInfo(QmCheckProjectInfo qmCheckProjectInfo) {
		this.qmCheckProjectInfo = qmCheckProjectInfo;
	}

	public QmUnitInfo getQmUnitInfo() {
		return qmUnitInfo;
	}

	public void setQmUnitInfo(QmUnitInfo qmUnitInfo) {
		this.qmUnitInfo = qmUnitInfo;
	}

	public QmBanInfo getQmBanInfo() {
		return qmBanInfo;
	}

	public void setQmBanInfo(QmBanInfo qmBanInfo) {
		this.qmBanInfo = qmBanInfo;
	}

	public CheckEntryInfo getQmProjectInfo() {
		return qmProjectInfo;
	}

	/**
	 * Like the other foreign setters, this replaces only the reference in memory; the stored link
	 * changes only once this header is saved again.
	 */
	public void setQmProjectInfo(CheckEntryInfo qmProjectInfo) {
		this.qmProjectInfo = qmProjectInfo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getZfl() {
		return zfl;
	}

	public void setZfl(String zfl) {
		this.zfl = zfl;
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

	public String getZxlid() {
		return zxlid;
	}

	public void setZxlid(String zxlid) {
		this.zxlid = zxlid;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getZjcrq() {
		return zjcrq;
	}

	public void setZjcrq(String zjcrq) {
		this.zjcrq = zjcrq;
	}

	public String getZsgdwid() {
		return zsgdwid;
	}

	public void setZsgdwid(String zsgdwid) {
		this.zsgdwid = zsgdwid;
	}

	public String getZjavaid() {
		return zjavaid;
	}

	public void setZjavaid(String zjavaid) {
		this.zjavaid = zjavaid;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getCreated_by() {
		return created_by;
	}

	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}

	public String getCreated_on() {
		return created_on;
	}

	public void setCreated_on(String created_on) {
		this.created_on = created_on;
	}

	public String getCreated_ts() {
		return created_ts;
	}

	public void setCreated_ts(String created_ts) {
		this.created_ts = created_ts;
	}

	public String getChanged_by() {
		return changed_by;
	}

	public void setChanged_by(String changed_by) {
		this.changed_by = changed_by;
	}

	public String getChanged_on() {
		return changed_on;
	}

	public void setChanged_on(String changed_on) {
		this.changed_on = changed_on;
	}

	public String getChanged_ts() {
		return changed_ts;
	}

	public void setChanged_ts(String changed_ts) {
		this.changed_ts = changed_ts;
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

	public String getZxthtbh() {
		return zxthtbh;
	}

	public void setZxthtbh(String zxthtbh) {
		this.zxthtbh = zxthtbh;
	}

	public String getZxthtmc() {
		return zxthtmc;
	}

	public void setZxthtmc(String zxthtmc) {
		this.zxthtmc = zxthtmc;
	}

	public String getZwgrq() {
		return zwgrq;
	}

	public void setZwgrq(String zwgrq) {
		this.zwgrq = zwgrq;
	}

	public String getZjgrq() {
		return zjgrq;
	}

	public void setZjgrq(String zjgrq) {
		this.zjgrq = zjgrq;
	}

	public String getZblrq() {
		return zblrq;
	}

	public void setZblrq(String zblrq) {
		this.zblrq = zblrq;
	}
	
	public String getNetwork_id() {
		return network_id;
	}

	public void setNetwork_id(String network_id) {
		this.network_id = network_id;
	}

	public PhasesInfo getQmPhasesInfo() {
		return qmPhasesInfo;
	}

	public void setQmPhasesInfo(PhasesInfo qmPhasesInfo) {
		this.qmPhasesInfo = qmPhasesInfo;
	}

	public String getZfj_no() {
		return zfj_no;
	}

	public void setZfj_no(String zfj_no) {
		this.zfj_no = zfj_no;
	}

	public String getZfj_num() {
		return zfj_num;
	}

	public void setZfj_num(String zfj_num) {
		this.zfj_num = zfj_num;
	}

	public String getZlc_num() {
		return zlc_num;
	}

	public void setZlc_num(String zlc_num) {
		this.zlc_num = zlc_num;
	}

	@Override
	public String toString() {
		// Labels zfj_no as zroom_no, so look for that label in logs. Each foreign object prints
		// through its own toString. userid, userDepartment, createUserName, zfj_num, zlc_num and
		// isChecked are left out.
		return "QmCheckHeader [ id=" + id + ", projectCode=" + projectCode
				+ ", zjavaid=" + zjavaid + ", zfl=" + zfl + ", zmansion_no="
				+ zmansion_no + ", zunit_no=" + zunit_no + ", zroom_no="
				+ zfj_no + ", zxlid=" + zxlid + ", task_id=" + task_id
				+ ", zjcrq=" + zjcrq + ", zsgdwid=" + zsgdwid + ", ConstructionUnitQc=" + ConstructionUnitQc
				+ ", deleted=" + deleted + ", created_by=" + created_by
				+ ", created_on=" + created_on + ", created_ts=" + created_ts
				+ ", changed_by=" + changed_by + ", changed_on=" + changed_on
				+ ", changed_ts=" + changed_ts + ", ext1=" + ext1 + ", ext2="
				+ ext2 + ", ext3=" + ext3 + ", zxthtbh=" + zxthtbh
				+ ", zxthtmc=" + zxthtmc + ", zwgrq=" + zwgrq + ", zjgrq="
				+ zjgrq + ", zblrq=" + zblrq + ", network_id=" + network_id + ", isFromProblem=" + isFromProblem + ", isRetroactive=" + isRetroactive
				+ ", qmProjectInfo=" + qmProjectInfo + ", qmBanInfo="
				+ qmBanInfo + ", qmUnitInfo=" + qmUnitInfo
				+ ", qmCheckProjectInfo=" + qmCheckProjectInfo + ", qmPhasesInfo=" + qmPhasesInfo + "]";
	}
	
	public QmCheckHeader copyTo(){
		// The string columns go across one by one through the setters. Because zjavaid is copied
		// too, the duplicate has the same primary key, so persisting it addresses the source's
		// row.
		QmCheckHeader info = new QmCheckHeader();
		info.setId(getId());
		info.setProjectCode(getProjectCode());
		info.setZjavaid(getZjavaid());
		info.setZfl(getZfl());
		info.setZmansion_no(getZmansion_no());
		info.setZunit_no(getZunit_no());
		info.setZfj_no(getZfj_no());
		info.setZxlid(getZxlid());
		info.setTask_id(getTask_id());
		info.setZjcrq(getZjcrq());
		info.setZsgdwid(getZsgdwid());
		info.setConstructionUnitQc(getConstructionUnitQc());
		info.setDeleted(getDeleted());
		info.setCreated_by(getCreated_by());
		info.setCreated_on(getCreated_on());
		info.setCreated_ts(getCreated_ts());
		info.setChanged_by(getChanged_by());
		info.setChanged_on(getChanged_on());
		info.setChanged_ts(getChanged_ts());
		info.setExt1(getExt1());
		info.setExt2(getExt2());
		info.setExt3(getExt3());
		info.setZxthtbh(getZxthtbh());
		info.setZxthtmc(getZxthtmc());
		info.setZwgrq(getZwgrq());
		info.setZjgrq(getZjgrq());
		info.setZblrq(getZblrq());
		info.setNetwork_id(getNetwork_id());
		// userid, userDepartment, createUserName, zfj_num, zlc_num, the four foreign references,
		// qmPhasesInfo and all three boolean flags are not copied, so they come back null or false
		// on the duplicate.
		return info;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Not a column: the selection is lost when the row is reloaded, and copyTo leaves it false on
	 * the duplicate.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Static accessor for the serialization version constant; it returns the same value whatever
	 * instance or none is involved.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
