/*
 * An ORMLite-mapped, Serializable record of one review problem point. It stores the location codes
 * from project down to room, the description, check item, photo paths, plan coordinates, status,
 * and the register, check and rectify details. Fields without @DatabaseField (isSelect, zfjName,
 * isCustomChoose, isShowALL, photos) live only on the Java object, so values read from the table
 * leave them at their initial values. @Expose marks the subset of fields that a Gson instance set
 * to exclude unexposed fields will write or read. compareTo sorts records by the number at the end
 * of zfjNo, falling back to text order.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.util.StringUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Table name used by ORMLite for creating and querying rows of this class.
 */
@DatabaseTable(tableName = "hd_rc_QM_REVIEWDETAIL")
public class QmReViewDetail implements Serializable,Comparable<QmReViewDetail> {
	private static final long serialVersionUID = 7030658501195503927L;

	/**
	 * These four codes are the values meant for the status field. The column's declared default
	 * "-1" matches none of them.
	 */
	public static final String STATUS_WAIT = "0"; // 待整改
	public static final String STATUS_PASS = "1"; // 待复查
	public static final String STATUS_FAIL = "2"; // 不通过
	public static final String STATUS_KILL = "3"; // 已闭环

	/**
	 * Local generated key. It is distinct from sourceId and from id, which is stored in the
	 * detail_id column.
	 */
	@DatabaseField(generatedId = true)
	private int _id; // 本地ID
	@DatabaseField
	@Expose
	protected String userid;
	@DatabaseField
	@Expose
	private String userName;
	@DatabaseField
	private String rectifyUsername;// 整改责任人
	@DatabaseField
	private String zlc;// 整改楼层

	/**
	 * ORMLite builds one unique constraint over all uniqueCombo columns of the table, here
	 * sourceId with version. Two rows may share a sourceId only if their versions differ, and
	 * inserting a duplicate pair fails.
	 */
	@DatabaseField(uniqueCombo = true)
	@Expose
	private String sourceId; // ID
	/**
	 * The "-1" is the column default declared to ORMLite; on the Java object the field stays null
	 * until set.
	 */
	@DatabaseField(defaultValue = "-1")
	@Expose
	private String status; // 本地存储状态
	@DatabaseField
	@Expose
	private String rectifyTime; // 整改时间

	/**
	 * Second half of the unique pair with sourceId.
	 */
	@DatabaseField(uniqueCombo = true)
	@Expose
	private String version; // 版本
	@DatabaseField
	@Expose
	private String zprojNo; // 项目号
	@DatabaseField
	@Expose
	private String zinstalNo;
	@DatabaseField
	private String zmansionNo;
	@DatabaseField
	@Expose
	private String zunitNo;
	@DatabaseField
	@Expose
	private String zlcNo;
	@DatabaseField
	@Expose
	private String zfjNo;
	@DatabaseField
	@Expose
	private String problemDesc; // 问题点描述
	@DatabaseField
	@Expose
	private String zbslc; // 整改楼层 ZBSLC
	@DatabaseField
	@Expose
	private String checkitem; // 检查项
	@DatabaseField
	@Expose
	private String position; // 问题点位置
	@DatabaseField
	@Expose
	private String registerTime; // 登记日期
	@DatabaseField
	@Expose
	private String remark; // 备注
	@DatabaseField
	@Expose
	private String imagebefor; // 整改前照片
	@DatabaseField
	@Expose
	private String imageafter; // 整改后照片
	@DatabaseField
	@Expose
	private String imagefc; // 复查照片
	/**
	 * Primitive coordinates, with y below. They read 0.0 when never set, so an unset point cannot
	 * be told apart from one at the origin.
	 */
	@DatabaseField
	@Expose
	private double x; // 坐标（横）
	@DatabaseField
	@Expose
	private double y; // 坐标（竖）
	@DatabaseField
	@Expose
	private String zfl;
	@DatabaseField
	private String registerSgdwid;// 施工单位id
	@DatabaseField
	@Expose
	private String checkDate; // 检查日期
	@DatabaseField
	@Expose
	private String wtfl; // 问题分类 0：质量、1：安全、2：其他 ZWTFL 同QM_PROBLEMPOINT.TYPE
	@DatabaseField
	@Expose
	private String fcDate; // 复查日期
	@DatabaseField
	@Expose
	private String dtype;//质量、安品、观感问题

	/**
	 * UI selection flag. It is not a column and not exposed, so it resets to false for every
	 * object loaded from the table.
	 */
	private boolean isSelect;

	/**
	 * 以下字段服务器返回
	 */
	@DatabaseField
	private String registerUserid; // 登记人id
	@DatabaseField
	private String registerUsername; // 登记人
	@DatabaseField
	private String checkitemid; // 检查项编号
	@DatabaseField
	private String returnMsg; // 异常信息

	/**
	 * Display name for the room; it is not stored, so it must be filled again after each load.
	 */
	private String zfjName;
	@DatabaseField
	private String zsgdwid;
	//如果为1则表明是 补录的住房
	@DatabaseField(defaultValue="0")
	private String isUpdate;
	
	//是否是自定义表格的问题（用于区分是否是单元测试）
	private boolean isCustomChoose=true;

	@DatabaseField(defaultValue = "")
	private String createUserName;// 创建人的名称

	@DatabaseField(defaultValue = "")
	@Expose
	private String userDepartment;// 当前创建人所拥有的角色（1 开发商,2 监理单位、质量,3 监理单位、安全,4 监理单位、综合管理,5 监理单位、无理单位,6
									// 监理单位、其他,7 施工单位、项目经理,8 施工单位、质量员,9 施工单位、安全员,10 施工单位、施工员,11 施工单位、安监员,12 施工单位、资料员）
	
	@DatabaseField
	private String detailFrom;// 0表示从检查详情入口登记的信息,1表示从客户详情登记的信息

	@DatabaseField
	private String checkTime;// 检查时间

	@DatabaseField
	private String checkUserid;// 检查人ID

	@DatabaseField
	private String checkUsername;// 检查人姓名
	


	public String getRectifyUsername() {
		return rectifyUsername;
	}

	public void setRectifyUsername(String rectifyUsername) {
		this.rectifyUsername = rectifyUsername;
	}

	public String getZfjName() {
		return zfjName;
	}

	public void setZfjName(String zfjName) {
		this.zfjName = zfjName;
	}

	public String getZlc() {
		return zlc;
	}

	public void setZlc(String zlc) {
		this.zlc = zlc;
	}

	/**
	 * isCustomChoose is not a column and starts true through its initializer, so every object
	 * ORMLite builds through the no-arg constructor reads true until changed.
	 */
	public boolean isCustomChoose() {
		return isCustomChoose;
	}

	public void setCustomChoose(boolean isCustomChoose) {
		this.isCustomChoose = isCustomChoose;
	}

	
	//显示范围的控制
	private boolean isShowALL;
	/**
	 * Not stored; it starts false on every new or loaded object.
	 */
	public boolean isShowALL() {
		return isShowALL;
	}

	public void setShowALL(boolean isShowALL) {
		this.isShowALL = isShowALL;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * The isUpdate column holds text. Only the exact value "1" reads as true, while "0", null or
	 * any other text reads as false. setUpdate writes only "1" or "0".
	 */
	public boolean isUpdate() {
		return "1".equals(isUpdate);
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate ? "1" : "0";
	}

	public String getZsgdwid() {
		return zsgdwid;
	}

	public void setZsgdwid(String zsgdwid) {
		this.zsgdwid = zsgdwid;
	}

	public String getCheckitemid() {
		return checkitemid;
	}

	public void setCheckitemid(String checkitemid) {
		this.checkitemid = checkitemid;
	}

	public String getRegisterUserid() {
		return registerUserid;
	}

	public void setRegisterUserid(String registerUserid) {
		this.registerUserid = registerUserid;
	}

	public String getRegisterUsername() {
		return registerUsername;
	}

	public void setRegisterUsername(String registerUsername) {
		this.registerUsername = registerUsername;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public String getCheckUserid() {
		return checkUserid;
	}

	public void setCheckUserid(String checkUserid) {
		this.checkUserid = checkUserid;
	}

	public String getCheckUsername() {
		return checkUsername;
	}

	public void setCheckUsername(String checkUsername) {
		this.checkUsername = checkUsername;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getDetailFrom() {
		return detailFrom;
	}

	public void setDetailFrom(String detailFrom) {
		this.detailFrom = detailFrom;
	}



	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getUserDepartment() {
		return userDepartment;
	}

	public void setUserDepartment(String userDepartment) {
		this.userDepartment = userDepartment;
	}
	
	/**
	 * When photos is null this returns a new empty list without keeping it. Items added to that
	 * list are lost, so callers must use setPhotos to attach one.
	 */
	public List<QmCheckPhoto> getPhotos() {
		if (photos == null) {
			return new ArrayList<QmCheckPhoto>();
		}
		return photos;
	}

	public void setPhotos(List<QmCheckPhoto> photos) {
		this.photos = photos;
	}

	/**
	 * Public and not a column, so photos are never loaded with the row and must be attached
	 * separately.
	 */
	public List<QmCheckPhoto> photos; // 照片
	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getZprojNo() {
		return zprojNo;
	}

	public void setZprojNo(String zprojNo) {
		this.zprojNo = zprojNo;
	}

	public String getZinstalNo() {
		return zinstalNo;
	}

	public void setZinstalNo(String zinstalNo) {
		this.zinstalNo = zinstalNo;
	}

	public String getZmansionNo() {
		return zmansionNo;
	}

	public void setZmansionNo(String zmansionNo) {
		this.zmansionNo = zmansionNo;
	}

	public String getZunitNo() {
		return zunitNo;
	}

	public void setZunitNo(String zunitNo) {
		this.zunitNo = zunitNo;
	}

	public String getZlcNo() {
		return zlcNo;
	}

	public void setZlcNo(String zlcNo) {
		this.zlcNo = zlcNo;
	}

	public String getZfjNo() {
		return zfjNo;
	}

	public void setZfjNo(String zfjNo) {
		this.zfjNo = zfjNo;
	}

	public String getZbslc() {
		return zbslc;
	}

	public void setZbslc(String zbslc) {
		this.zbslc = zbslc;
	}

	public String getProblemDesc() {
		return problemDesc;
	}

	public void setProblemDesc(String problemDesc) {
		this.problemDesc = problemDesc;
	}

	public String getCheckitem() {
		return checkitem;
	}

	public void setCheckitem(String checkitem) {
		this.checkitem = checkitem;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImagebefor() {
		return imagebefor;
	}

	public void setImagebefor(String imagebefor) {
		this.imagebefor = imagebefor;
	}

	public String getImageafter() {
		return imageafter;
	}

	public void setImageafter(String imageafter) {
		this.imageafter = imageafter;
	}

	public String getImagefc() {
		return imagefc;
	}

	public void setImagefc(String imagefc) {
		this.imagefc = imagefc;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getZfl() {
		return zfl;
	}

	public void setZfl(String zfl) {
		this.zfl = zfl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getWtfl() {
		return wtfl;
	}

	public void setWtfl(String wtfl) {
		this.wtfl = wtfl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFcDate() {
		return fcDate;
	}

	public void setFcDate(String fcDate) {
		this.fcDate = fcDate;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getRegisterSgdwid() {
		return registerSgdwid;
	}

	public void setRegisterSgdwid(String registerSgdwid) {
		this.registerSgdwid = registerSgdwid;
	}

	public String getRectifyTime() {
		return rectifyTime;
	}

	public void setRectifyTime(String rectifyTime) {
		this.rectifyTime = rectifyTime;
	}

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	/**
	 * Stored in the detail_id column; this is a third identifier, separate from _id and sourceId.
	 */
	@DatabaseField(columnName = "detail_id")
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Sorts by the number after the last "-" in zfjNo. For example, "A-12" against "A-3" compares
	 * 12 with 3 and returns 1. Equal numbers fall back to comparing the whole zfjNo text. A
	 * numeric suffix sorts before a non-numeric one, and two non-numeric suffixes compare as
	 * text. A null zfjNo throws NullPointerException.
	 */
	@Override
	public int compareTo(QmReViewDetail o) {
		// Returning early for the same object gives 0 without parsing.
		if (this==o) return 0;
		// 按zfjNo最后一个"-"之后的数字排序
		String thisSort = getZfjNo().substring(getZfjNo().lastIndexOf("-") + 1);
		// When there is no "-", lastIndexOf returns -1, so substring(0) keeps the whole value. For
		// example, "12" yields the suffix "12".
		String oSort = o.getZfjNo().substring(o.getZfjNo().lastIndexOf("-") + 1);
		boolean thisNum = StringUtils.isNumeric(thisSort);
		boolean oNum = StringUtils.isNumeric(oSort);
		if (thisNum && oNum) {
			int a = Integer.parseInt(thisSort);
			int b = Integer.parseInt(oSort);
			if (a != b) return a < b ? -1 : 1;
			// Equal numbers fall back to the full text, so "A-3" against "B-03" gives a negative
			// result, because 'A' sorts before 'B'.
			return getZfjNo().compareTo(o.getZfjNo());
		}
		// A numeric suffix sorts first, so "A-5" against "A-B" gives -1.
		if (thisNum != oNum) return thisNum ? -1 : 1;
		return thisSort.compareTo(oSort);
	}

}
