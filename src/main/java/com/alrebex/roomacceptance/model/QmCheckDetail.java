/*
 * Carries one inspection detail: ORMLite persists the @DatabaseField members in table
 * hd_rc_QM_CHECKDETAIL, keyed by the caller-supplied javaid, and the @Expose members are the ones
 * Gson writes when built to require that annotation. Many members are neither and exist only in
 * memory, such as the selection, edit and sort flags, the unit list, the header, both photo lists,
 * statue and the rectify fields. Those values are null or default on every object loaded from the
 * table, so code that reads a row and then displays it must fill them first. Accessors are plain,
 * apart from the two photo getters and setJavaid, which logs.
 */
package com.alrebex.roomacceptance.model;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精装检查详情
 */
@DatabaseTable(tableName = "hd_rc_QM_CHECKDETAIL")
public class QmCheckDetail implements Serializable {
    /**
     * Explicit UID keeps previously serialized detail objects readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -7786671070280187763L;

    /**
     * String flag values; FALSE is also the column default of zsfzg below, so changing this
     * constant changes that column's default too.
     */
    public static final String TRUE = "1";
    public static final String FALSE = "";

    @DatabaseField
    private String id;

    @DatabaseField
    @Expose
    private String projectCode;

    /**
     * Primary key that ORMLite does not generate, so it must be set before create; create, update
     * and delete all locate the row by this value.
     */
    @DatabaseField(id = true)
    @Expose
    private String javaid;

    /**
     * The named index is created with the table and speeds queries that filter on this column.
     */
    @Expose
    @DatabaseField(indexName = "rel_zjavaid", index = true)
    private String rel_zjavaid;

    @DatabaseField
    @Expose
    private String zmansion_no;

    @DatabaseField
    @Expose
    private String zunit_no;

    @DatabaseField
    @Expose
    private String task_id;

    @DatabaseField
    @Expose
    private String rel_guid;

    @DatabaseField
    @Expose
    private String zfh;

    @DatabaseField
    @Expose
    private String zjcdbw;

    @DatabaseField
    @Expose
    private String zjcjg;

    /**
     * Stored as text, so the default "0" here (and on ext1 and zfcxh) is a string and must be
     * compared with equals, not as a number.
     */
    @DatabaseField(defaultValue = "0")
    @Expose
    private String zsfhg;

    @DatabaseField(defaultValue = FALSE)
    @Expose
    private String zsfzg;

    @DatabaseField
    @Expose
    private String zpl;

    @DatabaseField
    @Expose
    private String dwid;

    @DatabaseField
    @Expose
    private String zjcrq;

    @DatabaseField
    @Expose
    private String zysqk;

    @DatabaseField
    @Expose
    private String remark;

    @Expose
    @DatabaseField
    private String checkProjectcode;

    @DatabaseField(defaultValue = "0")
    @Expose
    private String ext1;

    @DatabaseField
    @Expose
    private String ext2;

    @DatabaseField
    @Expose
    private String ext3;

    @DatabaseField
    @Expose
    private String ext4;

    @DatabaseField
    @Expose
    private String ext5;

    @DatabaseField
    @Expose
    private String ext6;

    /**
     * 物业使用方
     */
    @DatabaseField
    @Expose
    private String zxcqksm;

    /**
     * 整改验收后是否合格
     */
    @DatabaseField
    @Expose
    private String zzgtg;


    /**
     * 复查序号
     */
    @DatabaseField(defaultValue = "0")
    @Expose
    private String zfcxh;

    /**
     * 复查日期
     */
    @DatabaseField
    @Expose
    private String zfcrq;


    /**
     * 复查ID
     */
    @DatabaseField
    @Expose
    private String fcJavaid;


    /**
     * 问题分类
     */
    @DatabaseField
    @Expose
    private String zwtfl;

    /**
     * 现场质保字段
     */
    @DatabaseField
    @Expose
    private double zxzb;
    /**
     * 业主质保字段
     */
    @DatabaseField
    @Expose
    private double zyzb;

    public String getZlc() {
        return zlc;
    }

    public void setZlc(String zlc) {
        this.zlc = zlc;
    }

    /**
     * 楼层
     */
    @DatabaseField
    private String zlc;
    /**
     * 是否可以显示all （针对几个楼层）
     */
    private boolean isShowALL;

    /**
     * 是否可以修改整改结果
     */
    private boolean isCanEditResult;
    /**
     * 组装的楼层信息
     */
    private String buidingNames;


    /**
     *下整改详图中，如果只有第一行，没有其他可选行的时候，第一行不能勾选
     */
    private int shouldSelect = 0;

    /**
     * 该楼层下所有的施工单位集合
     */
    private List<QmConstructionUnitInfo> qmConstructionUnitInfos;

    /**
     * 装修专业id
     */
    @DatabaseField
    private String constructionUnitId;

    /**
     * Neither a column nor exposed, so it is carried only in memory and through Java
     * serialization.
     */
    private String zzlid;



    public String getConstructionUnitId() {
        return constructionUnitId;
    }

    public void setConstructionUnitId(String constructionUnitId) {
        this.constructionUnitId = constructionUnitId;
    }

    public String getZzlid() {
        return zzlid;
    }

    public void setZzlid(String zzlid) {
        this.zzlid = zzlid;
    }

    /**
     * Not persisted: a loaded row returns null here until a caller sets it, and the setter keeps
     * the caller's list itself, so later changes to that list show through.
     */
    public List<QmConstructionUnitInfo> getQmConstructionUnitInfos() {
        return qmConstructionUnitInfos;
    }

    public void setQmConstructionUnitInfos(List<QmConstructionUnitInfo> qmConstructionUnitInfos) {
        this.qmConstructionUnitInfos = qmConstructionUnitInfos;
    }



    /**
     * Not persisted, so every loaded row starts at 0 until a caller assigns an order.
     */
    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    /**
     * 用于排序
     */
    private int sortNumber;

    /**
     * Starts at 0 from its initializer and is never stored in the table.
     */
    public int getShouldSelect() {
        return shouldSelect;
    }

    public void setShouldSelect(int shouldSelect) {
        this.shouldSelect = shouldSelect;
    }

    public boolean isShowALL() {
        return isShowALL;
    }

    public void setShowALL(boolean showALL) {
        isShowALL = showALL;
    }


    public boolean isCanEditResult() {
        return isCanEditResult;
    }

    public void setCanEditResult(boolean canEditResult) {
        isCanEditResult = canEditResult;
    }

    /**
     * These accessors read and write the field buidingNames, so Gson and Java serialization see
     * that field name rather than buildingNames.
     */
    public String getBuildingNames() {
        return buidingNames;
    }

    public void setBuildingNames(String buildingNames) {
        this.buidingNames = buildingNames;
    }



    @DatabaseField(defaultValue = "")
    private String zfl;


    /**
     * 当前检查人所在的部门
     */
    @DatabaseField(defaultValue = "")
    private String userDepartment;

    /**
     * 0 是待整改
     * -1是 待录入
     * 1是 待复查
     * 2是  已完成
     */
    private String statue ;

    /**
     * statue is not a column, so rows read back from the table return null here.
     */
    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }

    /**
     * rectifyTime and rectifyUsername are memory-only, while checkDate below is a column.
     */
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

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    //type == 0 整改日期
    //type == 1 复查日期
    private String rectifyTime;

    //type == 0 整改人
    //type == 1 复查人
    private String rectifyUsername;


    /**
     * 检查日期
     */
    @DatabaseField
    private String checkDate;

    /**
     * checkTime is not persisted, unlike checkDate, so only checkDate survives a save and reload.
     */
    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    /**
     * 检查时间
     */
    private String checkTime;



    /**
     * 针对入户门与整户打包、修改结果的后台返回值
     */
    private String returnMsg;

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    /**
     * 控制修改结果item是否显示
     */
    private boolean isNotEdit;


    public boolean isNotEdit() {
        return isNotEdit;
    }

    public void setIsNotEdit(boolean isNotEdit) {
        this.isNotEdit = isNotEdit;
    }

    /**
     * 巡检单位  验收单位
     */
    @DatabaseField
    private String constructionUnitQc;

    public void setConstructionUnitQc(String constructionUnitQc) {
        this.constructionUnitQc = constructionUnitQc;
    }

    /**
     * 巡检人
     */
    @DatabaseField
    private String jcx;

    public void setJcx(String jcx) {
        this.jcx = jcx;
    }

    public String getJcx() {
        return jcx;
    }

    public String getConstructionUnitQc() {
        return constructionUnitQc;
    }

    /**
     * 巡检验收
     */
    @DatabaseField
    protected String userid;

    /**
     * Returns a fresh empty list when photos is null without storing it, so items added to that
     * result are lost; attach a list with setPhotos instead. getPhotoList, by contrast, keeps the
     * list it creates.
     */
    public List<QmCheckPhoto> getPhotos() {
        if(photos == null){
            return new ArrayList<>();
        }
        return photos;
    }

    public void setPhotos(List<QmCheckPhoto> photos) {
        this.photos = photos;
    }

    /**
     * Public and not persisted; direct reads bypass the null guard in getPhotos and can see null.
     */
    public List<QmCheckPhoto> photos;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }

    public String getUserDepartment() {
        return userDepartment;
    }

    public void setUserDepartment(String userDepartment) {
        this.userDepartment = userDepartment;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    //工作负责人
    @DatabaseField(defaultValue = "")
    private String createUserName;

    /**
     * Persisted but not exposed, unlike zmansion_no and zunit_no; toString still prints it.
     */
    @DatabaseField
    private String zfj_no;

    public String getZwtfw() {
        return zwtfw;
    }

    public void setZwtfw(String zwtfw) {
        this.zwtfw = zwtfw;
    }

    /**
     * 位置分组 （单元_房间名）
     */
    @DatabaseField
    private String zwtfw;
    /**
     * 标段类型 精装或交房
     */
    @DatabaseField
    @Expose
    private String zbslc;

    public String getZbslc() {
        return zbslc;
    }

    public void setZbslc(String zbslc) {
        this.zbslc = zbslc;
    }

    // 是否选取
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * On the first call with a null photoList it creates and stores an empty list, so items a
     * caller adds to the result are still there on the next call.
     */
    public List<QmCheckPhoto> getPhotoList() {
        if (photoList == null) {
            photoList = new ArrayList<QmCheckPhoto>();
            return photoList;
        }
        return photoList;
    }

    public void setPhotoList(List<QmCheckPhoto> photoList) {
        this.photoList = photoList;
    }

    /**
     * Public and not persisted; toString prints this field directly, so it shows null until
     * getPhotoList or setPhotoList has run.
     */
    public List<QmCheckPhoto> photoList;


    public String getDwid() {
        return dwid;
    }

    public void setDwid(String dwid) {
        this.dwid = dwid;
    }

    public String getCheckProjectcode() {
        return checkProjectcode;
    }

    public void setCheckProjectcode(String checkProjectcode) {
        this.checkProjectcode = checkProjectcode;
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

    public String getJavaid() {
        return javaid;
    }

    /**
     * Logs the old and new key at error level on every call, even when the value is unchanged;
     * because javaid is the primary key, changing it on a stored object makes later updates and
     * deletes target a different row.
     */
    public void setJavaid(String javaid) {
        Log.e(QmCheckDetail.class.getSimpleName(), "setJavaId--->原来的" + this.javaid + "----->新值" + javaid);

        this.javaid = javaid;
    }

    public String getRel_zjavaid() {
        return rel_zjavaid;
    }

    public void setRel_zjavaid(String rel_zjavaid) {
        this.rel_zjavaid = rel_zjavaid;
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

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getRel_guid() {
        return rel_guid;
    }

    public void setRel_guid(String rel_guid) {
        this.rel_guid = rel_guid;
    }

    public String getZfh() {
        return zfh;
    }

    public void setZfh(String zfh) {
        this.zfh = zfh;
    }

    public String getZjcdbw() {
        return zjcdbw;
    }

    public void setZjcdbw(String zjcdbw) {
        this.zjcdbw = zjcdbw;
    }

    public String getZjcjg() {
        return zjcjg;
    }

    public void setZjcjg(String zjcjg) {
        this.zjcjg = zjcjg;
    }

    public String getZsfhg() {
        return zsfhg;
    }

    public void setZsfhg(String zsfhg) {
        this.zsfhg = zsfhg;
    }

    public String getZsfzg() {
        return zsfzg;
    }

    public void setZsfzg(String zsfzg) {
        this.zsfzg = zsfzg;
    }

    public String getZpl() {
        return zpl;
    }

    public void setZpl(String zpl) {
        this.zpl = zpl;
    }

    public String getZjcrq() {
        return zjcrq;
    }

    public void setZjcrq(String zjcrq) {
        this.zjcrq = zjcrq;
    }

    public String getZysqk() {
        return zysqk;
    }

    public void setZysqk(String zysqk) {
        this.zysqk = zysqk;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }

    public String getZxcqksm() {
        return zxcqksm;
    }

    public void setZxcqksm(String zxcqksm) {
        this.zxcqksm = zxcqksm;
    }

    public String getZzgtg() {
        return zzgtg;
    }

    public void setZzgtg(String zzgtg) {
        this.zzgtg = zzgtg;
    }

    public String getZfcxh() {
        return zfcxh;
    }

    public void setZfcxh(String zfcxh) {
        this.zfcxh = zfcxh;
    }

    public String getZfcrq() {
        return zfcrq;
    }

    public void setZfcrq(String zfcrq) {
        this.zfcrq = zfcrq;
    }

    public String getFcJavaid() {
        return fcJavaid;
    }

    public void setFcJavaid(String fcJavaid) {
        this.fcJavaid = fcJavaid;
    }

    public QmCheckHeader getQmCheckHeader() {
        return qmCheckHeader;
    }

    public void setQmCheckHeader(QmCheckHeader qmCheckHeader) {
        this.qmCheckHeader = qmCheckHeader;
    }

    /**
     * Not persisted but non-transient, so Java serialization of a detail also writes this header,
     * which must then be Serializable or writeObject throws NotSerializableException; the same
     * holds for the elements of the photo and unit lists.
     */
    private QmCheckHeader qmCheckHeader;

    public String getZfj_no() {
        return zfj_no;
    }

    public void setZfj_no(String zfj_no) {
        this.zfj_no = zfj_no;
    }

    public String getZwtfl() {
        return zwtfl;
    }

    public void setZwtfl(String zwtfl) {
        this.zwtfl = zwtfl;
    }

    /**
     * A persisted and exposed double, so an unset value reads as 0.0 rather than null; zyzb
     * behaves the same.
     */
    public double getZxzb() {
        return zxzb;
    }

    public void setZxzb(double zxzb) {
        this.zxzb = zxzb;
    }

    public double getZyzb() {
        return zyzb;
    }

    public void setZyzb(double zyzb) {
        this.zyzb = zyzb;
    }

    @Override
    public String toString() {
        // Prints photoList and qmCheckHeader through their own toString, but omits memory-only
        // fields such as statue and select; a large photo list makes the result long.
        return "QmCheckDetail [id=" + id + ", projectCode=" + projectCode
                + ", javaid=" + javaid + ", rel_zjavaid=" + rel_zjavaid
                + ", zmansion_no=" + zmansion_no + ", zunit_no=" + zunit_no
                + ", zfj_no=" + zfj_no + ", task_id=" + task_id
                + ", rel_guid=" + rel_guid + ", zfh=" + zfh + ", zjcdbw="
                + zjcdbw + ", zjcjg=" + zjcjg + ", zsfhg=" + zsfhg
                + ", zsfzg=" + zsfzg + ", zpl=" + zpl + ", dwid=" + dwid
                + ", zjcrq=" + zjcrq + ", zysqk=" + zysqk + ", remark="
                + remark + ", CheckProjectcode=" + checkProjectcode
                + ", ext1=" + ext1 + ", ext2=" + ext2 + ", ext3=" + ext3
                + ", ext4=" + ext4 + ", ext5=" + ext5 + ", ext6=" + ext6
                + ", zxcqksm=" + zxcqksm + ", zzgtg=" + zzgtg + ", zfcxh="
                + zfcxh + ", zfcrq=" + zfcrq + ", fcJavaid=" + fcJavaid
                + ", zwtfl=" + zwtfl + ", zxzb=" + zxzb + ", zyzb=" + zyzb
                + ", photoList=" + photoList + ", qmCheckHeader="
                + qmCheckHeader + "]";
    }

}
