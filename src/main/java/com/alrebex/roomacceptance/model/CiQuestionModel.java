/*
 * Holds one inspection problem row of the hd_rc_ci_question table as an ORMLite entity, with
 * getters and setters over its fields and no logic beyond creating the image list on demand.
 * Columns are mapped by @DatabaseField, with zwtlx_guid as the primary key, while isExpand,
 * isCheck and imgList carry no @DatabaseField and live only on the in-memory object. Many fields
 * carry MyExclus as well, and several carry both annotations. Dates and times are kept as strings,
 * so any ordering or arithmetic on them needs parsing by the caller.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.MyExclus;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * ORMLite reads and writes rows of hd_rc_ci_question through this name; changing it points every
 * DAO built on this class at a different table.
 */
@DatabaseTable(tableName = "hd_rc_ci_question")
public class CiQuestionModel {

    @MyExclus
    private boolean isExpand;
    @MyExclus
    private boolean isCheck;
    /**
     * imgList is not a column; it is reached through getImgList, which creates it on first access,
     * so an object read back from the database holds an empty list until some caller fills it.
     */
    @MyExclus
    private List<CIProblemImage> imgList;
    //图片
    @DatabaseField
    @MyExclus
    private String objectPath1;
    /**
     * objectPath1 through objectPath6 are six separate string columns rather than a list, so a
     * seventh path has no place to go without adding a field, a column and a pair of accessors.
     */
    @DatabaseField
    @MyExclus
    private String objectPath2;
    @DatabaseField
    @MyExclus
    private String objectPath3;
    @DatabaseField
    @MyExclus
    private String objectPath4;
    @DatabaseField
    @MyExclus
    private String objectPath5;
    @DatabaseField
    @MyExclus
    private String objectPath6;

    /**
     * The changed_* and created_* values are plain strings that nothing in this class fills, so
     * they hold whatever the caller or the loaded row supplied, and null when neither did.
     */
    @DatabaseField
    @MyExclus
    private String changed_by;//修改者
    @DatabaseField
    @MyExclus
    private String changed_on;//修改日期 yyyyMMdd
    @DatabaseField
    @MyExclus
    private String changed_ts;//修改时间 HHmms
    @DatabaseField
    @MyExclus
    private String created_by;//生成者
    @DatabaseField
    @MyExclus
    private String created_on;//产生日期
    @DatabaseField
    @MyExclus
    private String created_ts;//产生时间
    @DatabaseField
    @MyExclus
    private String network_id;//网络id
    /**
     * zbucket1 to zbucket6 pair up by number with zobject_name1 to zobject_name6, and only the
     * first three of each set carry MyExclus, so the annotation does not cover either group as a
     * whole.
     */
    @DatabaseField
    @MyExclus
    private String zbucket1;//对象关键值1
    @DatabaseField
    @MyExclus
    private String zbucket2;//对象关键值2
    @DatabaseField
    @MyExclus
    private String zbucket3;//对象关键值3
    @DatabaseField
    private String zbucket4;//对象关键值4
    @DatabaseField
    private String zbucket5;//对象关键值5
    @DatabaseField
    private String zbucket6;//对象关键值6
    /**
     * zmajor_t and zmajor form a text and code pair, like zwtjb_t with zwtjb and zwtlxzt_t with
     * zwtlxzt; each half is set on its own, so nothing here keeps the two in step.
     */
    @DatabaseField
    @MyExclus
    private String zmajor_t;//问题等级
    @DatabaseField
    private String zmajor;//问题等级代码
    @DatabaseField
    @MyExclus
    private String zobject_name1;//对象关键值1：名称
    @DatabaseField
    @MyExclus
    private String zobject_name2;//对象关键值2:名称
    @DatabaseField
    @MyExclus
    private String zobject_name3;//对象关键值3：名称
    @DatabaseField
    private String zobject_name4;//对象关键值4名称
    @DatabaseField
    private String zobject_name5;//对象关键值5名称
    @DatabaseField
    private String zobject_name6;//对象关键值6名称
    @DatabaseField
    @MyExclus
    private String zrrsj_ts;//责任提交日期
    /**
     * zwtlx_guid is the primary key with id = true and no generatedId, so the caller must set it
     * before create, and ORMLite matches on it for update, delete and queryForId; two objects with
     * the same value address the same row.
     */
    @DatabaseField(id = true, columnName = "zwtlx_guid")
    private String zwtlx_guid;//问题类型guid
    /**
     * ztask_guid has the same name and comment as the primary key of CiQuestionTypeModel, whose
     * wtlx and questionTypeList hold lists of this class.
     */
    @DatabaseField
    @MyExclus
    private String ztask_guid;//检查项guid
    @DatabaseField
    @MyExclus
    private String zwtbw;//问题部位
    @DatabaseField
    @MyExclus
    private String zwtjb;//问题级别代码
    @DatabaseField
    @MyExclus
    private String zwtjb_t;//问题级别
    @DatabaseField
    private String zwtlxid;//问题类型id
    @DatabaseField
    private String zwtlxid_t;//问题类型id
    @DatabaseField
    private String zwtlxzt;//问题类型状态代码
    @DatabaseField
    private String zwtlxzt_t;//问题类型状态
    /**
     * The explicit columnName equals the field name, so renaming the Java field would not change
     * the column it maps to.
     */
    @DatabaseField(columnName = "zwt_des")
    private String zwt_des;//问题描述
    @DatabaseField
    private String zcldw;//处理单位
    @DatabaseField
    private String zsfclz;//是否处理中
    /**
     * zclz is a primitive double, so an unset value reads as 0.0 rather than null, and a reader
     * cannot tell a missing value from a real zero.
     */
    @DatabaseField
    private double zclz;//程度值
    @DatabaseField
    @MyExclus
    private String zyqwcsj_ts;//约期日期（要求期限）
    @DatabaseField
    @MyExclus
    private String zzgyj;//整改意见
    @DatabaseField
    @MyExclus
    private String zzgsj_date;//整改日期
    @DatabaseField
    @MyExclus
    private String zzgsj_r;//整改时间
    @DatabaseField
    @MyExclus
    private String zzgsj_ts;//整改时间戳

    /**
     * Creates the list on the first call, with initial capacity 3, and keeps it, so repeated calls
     * return the same instance and items added to the result stay on this object; for example
     * getImgList().add(img) on a fresh object leaves a list of size 1 that the next call returns.
     */
    public List<CIProblemImage> getImgList() {
        if (imgList == null) {
            imgList = new ArrayList<CIProblemImage>(3);
        }
        return imgList;
    }

    /**
     * Replaces the list outright; passing null is accepted and simply makes the next getImgList
     * call create a new empty list.
     */
    public void setImgList(List<CIProblemImage> imgList) {
        this.imgList = imgList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
    public String getObjectPath1() {
        return objectPath1;
    }

    public void setObjectPath1(String objectPath1) {
        this.objectPath1 = objectPath1;
    }

    public String getObjectPath2() {
        return objectPath2;
    }

    public void setObjectPath2(String objectPath2) {
        this.objectPath2 = objectPath2;
    }

    public String getObjectPath3() {
        return objectPath3;
    }

    public void setObjectPath3(String objectPath3) {
        this.objectPath3 = objectPath3;
    }
    public String getObjectPath4() {
        return objectPath4;
    }

    public void setObjectPath4(String objectPath4) {
        this.objectPath4 = objectPath4;
    }

    public String getObjectPath5() {
        return objectPath5;
    }

    public void setObjectPath5(String objectPath5) {
        this.objectPath5 = objectPath5;
    }

    public String getObjectPath6() {
        return objectPath6;
    }

    public void setObjectPath6(String objectPath6) {
        this.objectPath6 = objectPath6;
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

    public String getNetwork_id() {
        return network_id;
    }

    public void setNetwork_id(String network_id) {
        this.network_id = network_id;
    }

    public String getZbucket1() {
        return zbucket1;
    }

    public void setZbucket1(String zbucket1) {
        this.zbucket1 = zbucket1;
    }

    public String getZbucket2() {
        return zbucket2;
    }

    public void setZbucket2(String zbucket2) {
        this.zbucket2 = zbucket2;
    }

    public String getZbucket3() {
        return zbucket3;
    }

    public void setZbucket3(String zbucket3) {
        this.zbucket3 = zbucket3;
    }

    public String getZbucket4() {
        return zbucket4;
    }

    public void setZbucket4(String zbucket4) {
        this.zbucket4 = zbucket4;
    }

    public String getZbucket5() {
        return zbucket5;
    }

    public void setZbucket5(String zbucket5) {
        this.zbucket5 = zbucket5;
    }

    public String getZbucket6() {
        return zbucket6;
    }

    public void setZbucket6(String zbucket6) {
        this.zbucket6 = zbucket6;
    }

    public String getZmajor() {
        return zmajor;
    }

    public void setZmajor(String zmajor) {
        this.zmajor = zmajor;
    }



    public String getZmajor_t() {
        return zmajor_t;
    }

    public void setZmajor_t(String zmajor_t) {
        this.zmajor_t = zmajor_t;
    }

    public String getZobject_name1() {
        return zobject_name1;
    }

    public void setZobject_name1(String zobject_name1) {
        this.zobject_name1 = zobject_name1;
    }

    public String getZobject_name2() {
        return zobject_name2;
    }

    public void setZobject_name2(String zobject_name2) {
        this.zobject_name2 = zobject_name2;
    }

    public String getZobject_name3() {
        return zobject_name3;
    }

    public void setZobject_name3(String zobject_name3) {
        this.zobject_name3 = zobject_name3;
    }

    public String getZobject_name4() {
        return zobject_name4;
    }

    public void setZobject_name4(String zobject_name4) {
        this.zobject_name4 = zobject_name4;
    }

    public String getZobject_name5() {
        return zobject_name5;
    }

    public void setZobject_name5(String zobject_name5) {
        this.zobject_name5 = zobject_name5;
    }

    public String getZobject_name6() {
        return zobject_name6;
    }

    public void setZobject_name6(String zobject_name6) {
        this.zobject_name6 = zobject_name6;
    }

    public String getZrrsj_ts() {
        return zrrsj_ts;
    }

    public void setZrrsj_ts(String zrrsj_ts) {
        this.zrrsj_ts = zrrsj_ts;
    }



    public String getZtask_guid() {
        return ztask_guid;
    }

    public void setZtask_guid(String ztask_guid) {
        this.ztask_guid = ztask_guid;
    }
    public String getZwtbw() {
        return zwtbw;
    }

    public void setZwtbw(String zwtbw) {
        this.zwtbw = zwtbw;
    }

    public String getZwtjb() {
        return zwtjb;
    }

    public void setZwtjb(String zwtjb) {
        this.zwtjb = zwtjb;
    }

    public String getZwtjb_t() {
        return zwtjb_t;
    }

    public void setZwtjb_t(String zwtjb_t) {
        this.zwtjb_t = zwtjb_t;
    }


    public String getZwtlx_guid() {
        return zwtlx_guid;
    }

    /**
     * Changing the key on a loaded object makes a later ORMLite update target the row with the new
     * key, not the row it was read from.
     */
    public void setZwtlx_guid(String zwtlx_guid) {
        this.zwtlx_guid = zwtlx_guid;
    }

    public String getZwtlxid() {
        return zwtlxid;
    }

    public void setZwtlxid(String zwtlxid) {
        this.zwtlxid = zwtlxid;
    }

    public String getZwtlxid_t() {
        return zwtlxid_t;
    }

    public void setZwtlxid_t(String zwtlxid_t) {
        this.zwtlxid_t = zwtlxid_t;
    }

    public String getZwtlxzt() {
        return zwtlxzt;
    }

    public void setZwtlxzt(String zwtlxzt) {
        this.zwtlxzt = zwtlxzt;
    }

    public String getZwtlxzt_t() {
        return zwtlxzt_t;
    }

    public void setZwtlxzt_t(String zwtlxzt_t) {
        this.zwtlxzt_t = zwtlxzt_t;
    }

    public String getZyqwcsj_ts() {
        return zyqwcsj_ts;
    }

    public void setZyqwcsj_ts(String zyqwcsj_ts) {
        this.zyqwcsj_ts = zyqwcsj_ts;
    }

    public String getZzgyj() {
        return zzgyj;
    }

    public void setZzgyj(String zzgyj) {
        this.zzgyj = zzgyj;
    }

    public String getZzgsj_date() {
        return zzgsj_date;
    }

    public void setZzgsj_date(String zzgsj_date) {
        this.zzgsj_date = zzgsj_date;
    }

    public String getZzgsj_r() {
        return zzgsj_r;
    }

    public void setZzgsj_r(String zzgsj_r) {
        this.zzgsj_r = zzgsj_r;
    }

    public String getZzgsj_ts() {
        return zzgsj_ts;
    }

    public void setZzgsj_ts(String zzgsj_ts) {
        this.zzgsj_ts = zzgsj_ts;
    }

    public String getZcldw() {
        return zcldw;
    }

    public void setZcldw(String zcldw) {
        this.zcldw = zcldw;
    }

    public double getZclz() {
        return zclz;
    }

    /**
     * Any double is accepted, including negative, NaN or infinite values, since no range is
     * checked here.
     */
    public void setZclz(double zclz) {
        this.zclz = zclz;
    }

    public String getZsfclz() {
        return zsfclz;
    }

    public void setZsfclz(String zsfclz) {
        this.zsfclz = zsfclz;
    }

    public String getZwt_des() {
        return zwt_des;
    }

    public void setZwt_des(String zwt_des) {
        this.zwt_des = zwt_des;
    }

}
