/*
 * Holds one quality problem recorded during a room or floor acceptance check, stored in the table
 * hd_rc_QM_HOUSE_CHECK_PROBLEM through ORMLite annotations. The same object also carries screen
 * state. Fields marked @DatabaseField are table columns. The other fields live only on the object,
 * so an object read back from the table has them at their Java defaults. These unmapped fields are
 * the tick, hide and focus flags, the cached photos and picture groups, the sort index, the
 * confirmation data and the commit status. Some columns hold "0"/"1" strings that are read and
 * written through boolean accessors. getWtflStr turns the classification code into a display
 * label.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.ProblemPictureGroup;

import java.io.Serializable;
import java.util.List;

/**
 * ORMLite maps each annotated field to a column of this table. Serializable carries every
 * non-transient field, mapped or not. No serialVersionUID is declared, so the JVM derives one from
 * the class shape, and adding or removing a field changes it for objects serialized earlier.
 * Cloneable lets Object.clone copy the object field by field; that copy is shallow, so both copies
 * share the same photoList and pictureGroups lists.
 */
@DatabaseTable(tableName = "hd_rc_QM_HOUSE_CHECK_PROBLEM") // 质量问题
@SuppressWarnings("serial")
public class QmHouseCheckProblem implements Serializable, Cloneable {
    /**
     * Codes for the String field status. Because status is a String, compare with equals, for
     * example STATUS_5.equals(p.getStatus()), never with ==.
     */
    public static final String STATUS_0 = "0";//待下发
    public static final String STATUS_1 = "1"; // 待整改
    public static final String STATUS_2 = "2"; // 在整改
    public static final String STATUS_3 = "3"; // 在复查
    public static final String STATUS_4 = "4"; // 整改回复
    public static final String STATUS_5 = "5"; // 已关闭
    public static final String STATUS_6 = "6"; // 单位确认
    public static final String STATUS_7 = "7"; // 延期申请
    public static final String STATUS_8 = "8"; // 打回
    /**
     * The value is "-2", a negative code, even though the constant's name reads 02.
     */
    public static final String STATUS_02 = "-2"; // 已作废

/**
 * Two-digit codes with a leading zero, matched by getWtflStr; a wtfl of "1" equals neither.
 */
public static final String WTFL_IMPORTANT = "01";
    public static final String WTFL_GENERAL = "02";

    /**
     * The names cross over here. The primary key field appId is stored in the column "id", while
     * the field named id is stored in the column "problemId". A lookup by the column "id"
     * therefore matches appId, and getProblemId/setProblemId reach the field id.
     */
    @DatabaseField(id = true, columnName = "id")
    private String appId;
    @DatabaseField(columnName = "problemId")
    private String id;// 问题点ID
    @DatabaseField
    private String createTime; // 创建日期
    @DatabaseField
    private String updateTime; // 更新时间
    @DatabaseField
    private String sourceCode; // 问题数据来源
    @DatabaseField
    private String zprojNo; // 项目编号
    @DatabaseField
    private String zinstalNo; // 地块编号
    @DatabaseField
    private String zmansionNo; // 楼栋编号
    @DatabaseField
    private String zunitNo; // 单元号
    @DatabaseField
    private String zlcNo; // 楼层编号
    @DatabaseField
    private String zfjNo; // 房间号
    @DatabaseField
    private String zbslc; // 验房验楼层
    @DatabaseField
    private String sgdwid; // 单位ID
    @DatabaseField
    private String sgdwName; // 单位名称
    @DatabaseField
    private String checkitem; // 检查项
    @DatabaseField
    private String checkitemid;//检查项Id
    @DatabaseField
    private String position;//位置编号
    @DatabaseField
    private String problemDesc;//问题描述
    @DatabaseField
    private String wtfw; // 问题范围
    @DatabaseField
    private String wtfl; // 问题分类
    @DatabaseField
    private String remark; // 问题备注
    @DatabaseField
    private String imagebefor; // 整改前照片
    @DatabaseField
    private String imageafter; // 整改后照片
    @DatabaseField
    private String imagefc; // 复查照片
    @DatabaseField
    private double x; // 经度
    @DatabaseField
    private double y; // 纬度
    @DatabaseField
    private String status; // 问题状态
    @DatabaseField
    private String checkDate; // 查验日期
    @DatabaseField
    private String returnMsg; // 回复说明
    @DatabaseField
    private String registerTime; // 登记时间
    @DatabaseField
    private String registerUserid; // 登记人ID
    @DatabaseField
    private String registerUsername; // 登记人
    @DatabaseField
    private String checkUserid; // 复查人ID
    @DatabaseField
    private String checkUsername; // 复查人
    @DatabaseField
    private String checkTime; // 复查时间
    @DatabaseField
    private String rectifyUserid; // 整改上报用Id
    @DatabaseField
    private String rectifyTime; // 整改上报时间
    @DatabaseField
    private String rectifyUsername; // 整改上报用户
    @DatabaseField
    private int version; // 版本号
    /**
     * The default "0" only applies inside the table. On an object built with new, this field is
     * null until setUpdate is called, so isUpdate() returns false and getIsUpdate() returns null.
     */
    @DatabaseField(defaultValue = "0")
    private String isUpdate; // 是否修改过
    @DatabaseField(defaultValue = "0")
    private String changeIndex; // 客户端消息更新返回登记的Id
    @DatabaseField
    private String zfl;// 强制分类(确认图片才有)
    @DatabaseField
    private String majorId; // 专业Id
    @DatabaseField
    private String invalidUnitIds;//无效单位ID

    @DatabaseField
    private String parentId;//传入这个字段的是则代表是补录的问题
    /**
     * The table default is "0", but getEditStatus turns a null field into "", not "0", so callers
     * can see either value for an unset state.
     */
    @DatabaseField(defaultValue = "0")
    private String editStatus;//客户端增加 是否因为上次登录发生异常 仍没提交到服务器的临时变量
    private String commitStatus; //用于判断是否是临时的保存数据
    private int sortNumber;//排序下标

    private String confirmUserName;//确认人
    private String confirmUserid;//确认人id
    private String confirmTime;//确认时间

    /*
     * 自定义字段
     */
    private String select = "0"; // 是否被勾选
    private boolean isSave;// 是不是保存到数据库的(本期是否有新增的)
    private boolean isHide; // 在复查中是不是需要隐藏起来
    private boolean isFocus;// 是不是需要关注的(在新增页面 是根据后台记录状态)
    /**
     * Starts at 0 and is never stored in the table.
     */
    private int shouldSelect = 0;// 是不是要求选择
    /**
     * Held by reference: setPhotoList and getPhotoList neither copy the list nor check it for
     * null. toString prints it through the list's own toString.
     */
    private List<QmCheckPhoto> photoList;// 缓存图片数据
    private List<ProblemPictureGroup> pictureGroups;//存放分组的图片文件(预控验收)

    public List<ProblemPictureGroup> getPictureGroups() {
        return pictureGroups;
    }

    public void setPictureGroups(List<ProblemPictureGroup> pictureGroups) {
        this.pictureGroups = pictureGroups;
    }

    public String getIdRelation() {
        return idRelation;
    }

    public void setIdRelation(String idRelation) {
        this.idRelation = idRelation;
    }

    /**
     * Declared after its accessors; declaration order has no effect in Java, and this field is
     * still a mapped column.
     */
    @DatabaseField
    private String idRelation;//预控验收关联ID

    public String getInvalidUnitIds() {
        return invalidUnitIds;
    }

    public void setInvalidUnitIds(String invalidUnitIds) {
        this.invalidUnitIds = invalidUnitIds;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getCommitStatus() {
        return commitStatus;
    }

    public void setCommitStatus(String commitStatus) {
        this.commitStatus = commitStatus;
    }

    /**
     * Maps null to "" so callers can compare the result without a null check; any stored value,
     * "0" included, is returned unchanged.
     */
    public String getEditStatus() {
        return editStatus==null?"":editStatus;
    }

    public void setEditStatus(String editStatus) {
        this.editStatus = editStatus;
    }


    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean iisHide) {
        this.isHide = iisHide;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean isSave) {
        this.isSave = isSave;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public List<QmCheckPhoto> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<QmCheckPhoto> photoList) {
        this.photoList = photoList;
    }

    /**
     * True only when select is exactly "1". The field is never null on a freshly built object, so
     * calling equals on it does not throw here.
     */
    public boolean isSelect() {
        return select.equals("1");
    }

    public void setSelect(boolean select) {
        this.select = select ? "1" : "0";
    }

    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }

    /**
     * Null-safe because the literal is on the left. It returns true only for "1", so null, "0" and
     * any other string all read as not updated.
     */
    public boolean isUpdate() {
        return "1".equals(isUpdate);
    }

    /**
     * Returns the raw column text, which may be null, unlike isUpdate().
     */
    public String getIsUpdate() {
        return isUpdate;
    }

    /**
     * The only setter for isUpdate; it writes "1" or "0", never null.
     */
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate ? "1" : "0";
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Reads the field id, stored in the column "problemId", not the primary key appId.
     */
    public String getProblemId() {
        return id;
    }

    public void setProblemId(String problemId) {
        this.id = problemId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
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

    public String getSgdwid() {
        return sgdwid;
    }

    public void setSgdwid(String sgdwid) {
        this.sgdwid = sgdwid;
    }

    public String getSgdwName() {
        return sgdwName;
    }

    public void setSgdwName(String sgdwName) {
        this.sgdwName = sgdwName;
    }

    public String getCheckitem() {
        return checkitem;
    }

    public void setCheckitem(String checkitem) {
        this.checkitem = checkitem;
    }

    public String getCheckitemid() {
        return checkitemid;
    }

    public void setCheckitemid(String checkitemid) {
        this.checkitemid = checkitemid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public String getWtfw() {
        return wtfw;
    }

    public void setWtfw(String wtfw) {
        this.wtfw = wtfw;
    }

    public String getWtfl() {
        return wtfl;
    }

    /**
     * Maps the code to a label. For example, "01" gives "重大" and "02" gives "一般". Any other value,
     * null included, gives "". Checking with the constant on the left keeps a null wtfl from
     * throwing.
     */
    public String getWtflStr() {
        return WTFL_IMPORTANT.equals(wtfl) ? "重大" : WTFL_GENERAL.equals(wtfl) ? "一般" : "";
    }

    public void setWtfl(String wtfl) {
        this.wtfl = wtfl;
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

    public String getImagefc() {
        return imagefc;
    }

    public void setImagefc(String imagefc) {
        this.imagefc = imagefc;
    }

    public void setImageafter(String imageafter) {
        this.imageafter = imageafter;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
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

    public String getRectifyUserid() {
        return rectifyUserid;
    }

    public void setRectifyUserid(String rectifyUserid) {
        this.rectifyUserid = rectifyUserid;
    }

    public String getRectifyTime() {
        return rectifyTime;
    }

    public void setRectifyTime(String rectifyTime) {
        this.rectifyTime = rectifyTime;
    }

    public String getRectifyUsername() {
        return rectifyUsername;
    }

    public void setRectifyUsername(String rectifyUsername) {
        this.rectifyUsername = rectifyUsername;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getShouldSelect() {
        return shouldSelect;
    }

    public void setShouldSelect(int shouldSelect) {
        this.shouldSelect = shouldSelect;
    }

    public String getConfirmUserName() {
        return confirmUserName;
    }

    public void setConfirmUserName(String confirmUserName) {
        this.confirmUserName = confirmUserName;
    }

    public String getConfirmUserid() {
        return confirmUserid;
    }

    public void setConfirmUserid(String confirmUserid) {
        this.confirmUserid = confirmUserid;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    /**
     * Prints the persisted fields and the view flags. Each string is wrapped in single quotes, so
     * a null field shows as 'null'. The confirmation fields, idRelation and pictureGroups are not
     * printed, so a log line from this method does not show them.
     */
    @Override
    public String toString() {
        return "QmHouseCheckProblem{" +
                "appId='" + appId + '\'' +
                ", id='" + id + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", sourceCode='" + sourceCode + '\'' +
                ", zprojNo='" + zprojNo + '\'' +
                ", zinstalNo='" + zinstalNo + '\'' +
                ", zmansionNo='" + zmansionNo + '\'' +
                ", zunitNo='" + zunitNo + '\'' +
                ", zlcNo='" + zlcNo + '\'' +
                ", zfjNo='" + zfjNo + '\'' +
                ", zbslc='" + zbslc + '\'' +
                ", sgdwid='" + sgdwid + '\'' +
                ", sgdwName='" + sgdwName + '\'' +
                ", checkitem='" + checkitem + '\'' +
                ", checkitemid='" + checkitemid + '\'' +
                ", position='" + position + '\'' +
                ", problemDesc='" + problemDesc + '\'' +
                ", wtfw='" + wtfw + '\'' +
                ", wtfl='" + wtfl + '\'' +
                ", remark='" + remark + '\'' +
                ", imagebefor='" + imagebefor + '\'' +
                ", imageafter='" + imageafter + '\'' +
                ", imagefc='" + imagefc + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", status='" + status + '\'' +
                ", checkDate='" + checkDate + '\'' +
                ", returnMsg='" + returnMsg + '\'' +
                ", registerTime='" + registerTime + '\'' +
                ", registerUserid='" + registerUserid + '\'' +
                ", registerUsername='" + registerUsername + '\'' +
                ", checkUserid='" + checkUserid + '\'' +
                ", checkUsername='" + checkUsername + '\'' +
                ", checkTime='" + checkTime + '\'' +
                ", rectifyUserid='" + rectifyUserid + '\'' +
                ", rectifyTime='" + rectifyTime + '\'' +
                ", rectifyUsername='" + rectifyUsername + '\'' +
                ", version=" + version +
                ", isUpdate='" + isUpdate + '\'' +
                ", changeIndex='" + changeIndex + '\'' +
                ", zfl='" + zfl + '\'' +
                ", majorId='" + majorId + '\'' +
                ", invalidUnitIds='" + invalidUnitIds + '\'' +//无效单位ID
                ", parentId='" + parentId + '\'' +//是补录的parentId
                ", editStatus='" + editStatus + '\'' +//是否编辑过
                ", commitStatus='" + commitStatus + '\'' +//是否是临时的保存数据
                ", sortNumber=" + sortNumber + //排序下标
                ", select='" + select + '\'' +
                ", isSave=" + isSave +
                ", isHide=" + isHide +
                ", isFocus=" + isFocus +
                ", shouldSelect=" + shouldSelect +
                ", photoList=" + photoList +
                '}';
    }
}
