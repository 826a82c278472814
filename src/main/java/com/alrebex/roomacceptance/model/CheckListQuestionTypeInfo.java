/*
 * Describes one problem recorded against a check item, mapped to the
 * hd_rc_CHECKLIST_JCX_QYESTION_INFO table by ORMLite and to JSON keys by Gson's @SerializedName.
 * The ADD_TYPE constants are the two values defined for addType. The two selection flags, the
 * image and photo lists and xh have no @DatabaseField and exist only in memory. The image and
 * photo lists, like the status string, are filled with an empty default on first read and kept.
 * Equality and hashing use only network_id, ztask_guid, zwtlx_guid and zjcxid. Two objects with
 * different database ids therefore count as the same problem when these four match, and this
 * governs hash sets, map keys and List.contains or remove.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.MyExclus;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查项问题信息类
 */
@DatabaseTable(tableName = "hd_rc_CHECKLIST_JCX_QYESTION_INFO")
public class CheckListQuestionTypeInfo implements Serializable {

    /**
     * 本地新增
     */
    public static final String ADD_TYPE_LOCAL = "1";

    /**
     * 后台获取
     */
    public static final String ADD_TYPE_REMOTE = "2";

    /**
     * id,主键
     */
    @DatabaseField(generatedId = true)
    @MyExclus
    private long Id;

    /**
     * 修改人id
     */
    @DatabaseField
    @MyExclus
    @SerializedName("changed_by")
    private String changed_by;

    /**
     * 修改时间
     */
    @DatabaseField
    @MyExclus
    private long changed_on;

    /**
     * 修改时间
     */
    @DatabaseField
    @MyExclus
    @SerializedName("changed_ts")
    private String changed_ts;
    /**
     * 创建人
     */
    @DatabaseField
    @MyExclus
    @SerializedName("created_by")
    private String created_by;

    /**
     * 创建时间
     */
    @DatabaseField
    @MyExclus
    private long created_on;

    /**
     * 创建时间
     */
    @DatabaseField
    @MyExclus
    @SerializedName("created_ts")
    private String created_ts;

    /*
     * 与表头info建立主外键关系
     */
    @DatabaseField
    @MyExclus
    @SerializedName("network_id")
    private String network_id;

    /**
     * AA 一般打泡
     * AC 工作锁打泡
     * AD 偏口打泡
     * AB 现房打泡
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zbucket1")
    private String zbucket1;


    /**
     * zbucket2 through zbucket6 each map one column and one JSON key of the same name, carry the
     * same annotations as zbucket1, and have plain accessors with no default, so unset values read
     * null.
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zbucket2")
    private String zbucket2;


    @DatabaseField
    @MyExclus
    @SerializedName("zbucket3")
    private String zbucket3;


    @DatabaseField
    @MyExclus
    @SerializedName("zbucket4")
    private String zbucket4;


    @DatabaseField
    @MyExclus
    @SerializedName("zbucket5")
    private String zbucket5;


    @DatabaseField
    @MyExclus
    @SerializedName("zbucket6")
    private String zbucket6;

    /**
     * 专业  (下拉)
     */
    @DatabaseField
    @SerializedName("zmajor")
    private String zmajor;

    @DatabaseField
    @MyExclus
    @SerializedName("zmajor_t")
    private String zmajor_t;


    /**
     * 系统
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zobject_name1")
    private String zobject_name1;

    /**
     * 子系统
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zobject_name2")
    private String zobject_name2;

    /**
     * 机电专业系统编号
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zobject_name3")
    private String zobject_name3;
    /**
     * 所属区域
     */
    @DatabaseField
    @SerializedName("zobject_name4")
    private String zobject_name4;
    /**
     * 系统编号
     */
    @DatabaseField
    @SerializedName("zobject_name5")
    private String zobject_name5;
    /**
     * 子系统编号
     */
    @DatabaseField
    @SerializedName("zobject_name6")
    private String zobject_name6;

    /**
     * 验收打泡日期
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zrrsj_ts")
    private String zrrsj_ts;

    /*CIM工单*/
    @DatabaseField
    @MyExclus
    @SerializedName("ztask_guid")
    private String ztask_guid;


    /**
     * 问题部位
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zwtbw")
    private String zwtbw;

    /**
     * 问题级别
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zwtjb")
    private String zwtjb;
    /**
     * 问题级别描述
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zwtjb_t")
    private String zwtjb_t;

    /**
     * CIM单号
     */
    @DatabaseField
    @SerializedName("zwtlx_guid")
    private String zwtlx_guid;

    /**
     * 问题类型id--带码值
     */
    @DatabaseField
    @SerializedName("zwtlxid")
    private String zwtlxid;

    /**
     * 问题类型码值对应描述文本
     */
    @DatabaseField
    @SerializedName("zwtlxid_t")
    private String zwtlxid_t;

    /**
     * 问题类型状态
     */
    @DatabaseField
    @SerializedName("zwtlxzt")
    private String zwtlxzt;
    /**
     * 问题类型状态码值对应文本
     */
    @DatabaseField
    @SerializedName("zwtlxzt_t")
    private String zwtlxzt_t;

    /**
     * 要求完成时间
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zyqwcsj_ts")
    private String zyqwcsj_ts;


    /**
     * 整改时间
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zzgsj_ts")
    private String zzgsj_ts;


    /**
     * 整改意见
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zzgyj")
    private String zzgyj;


    /**
     * 检查项Id
     * zjcxid
     */
    @DatabaseField
    @MyExclus
    @SerializedName("zjcxid")
    private String zjcxid;

    /**
     * 是否选中状态
     */
    @MyExclus
    private boolean isCheck = false;

    /**
     * 是否被选中
     */
    @MyExclus
    private boolean isSelected;

    /**
     * 整改图片
     */
    @MyExclus
    private List<CIProblemImage> imgList;

    /*CI整改*/
    @MyExclus
    private List<CIProblemPhoto> ciProblemPhotos;


    /**
     * 序号
     */
    @MyExclus
    private String xh;


    /**
     * 问题添加类型（默认添加类型为1 后台获取的值为：2)
     */
    @DatabaseField
    @MyExclus
    @SerializedName("addType")
    private String addType;
    /**
     * 数据库上次同步时间
     */
    @DatabaseField
    @MyExclus
    @SerializedName("iv_changed_ts")
    private String iv_changed_ts;

    /**
     * 问题描述
     */
    @DatabaseField
    @SerializedName("zwt_des")
    private String zwt_des;

    /**
     * 是否处理值
     */
    @DatabaseField
    @SerializedName("zsfclz")
    private String zsfclz;
    /**
     * 处理单位
     */
    @DatabaseField
    @SerializedName("zcldw")
    private String zcldw;
    /**
     * 处理值
     */
    @DatabaseField
    @SerializedName("zclz")
    private double zclz;


    /**
     * Created lazily and kept, so images added to the returned list stay on this object. The
     * initial capacity of 3 is only a starting size: the ArrayList grows past three entries. The
     * list has no column, so an object loaded by ORMLite gets an empty list on first read.
     */
    public List<CIProblemImage> getImgList() {
        if (imgList == null) {
            imgList = new ArrayList<>(3);
        }
        return imgList;
    }

    /**
     * Accepts null; the next getImgList call then replaces it with a new empty list.
     */
    public void setImgList(List<CIProblemImage> imgList) {
        this.imgList = imgList;
    }

    /**
     * Independent of isCheck: setting one flag never changes the other, and neither is persisted,
     * so both read false on a loaded object.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * ORMLite fills this in as the generated id on insert, and it reads 0 before that. It plays no
     * part in equals or hashCode.
     */
    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getChanged_by() {
        return changed_by;
    }

    public void setChanged_by(String changed_by) {
        this.changed_by = changed_by;
    }

    public long getChanged_on() {
        return changed_on;
    }

    public void setChanged_on(long changed_on) {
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

    public long getCreated_on() {
        return created_on;
    }

    public void setCreated_on(long created_on) {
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

    /**
     * network_id is one of the four fields that equals and hashCode use. Changing it while the
     * object sits in a HashSet or serves as a HashMap key leaves it filed under its old hash, so
     * remove the object first, change the field, then add it back. The same applies to
     * setZtask_guid, setZwtlx_guid and setZjcxid.
     */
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

    /**
     * Only null is replaced: "" is stored back and returned, so the status can be compared or
     * tested for emptiness without a null check.
     */
    public String getZwtlxzt() {
        if (zwtlxzt == null) {
            zwtlxzt = "";
        }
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

    public String getZzgsj_ts() {
        return zzgsj_ts;
    }

    public void setZzgsj_ts(String zzgsj_ts) {
        this.zzgsj_ts = zzgsj_ts;
    }

    public String getZzgyj() {
        return zzgyj;
    }

    public void setZzgyj(String zzgyj) {
        this.zzgyj = zzgyj;
    }

    public String getZjcxid() {
        return zjcxid;
    }

    public void setZjcxid(String zjcxid) {
        this.zjcxid = zjcxid;
    }


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }


    /**
     * Same lazy pattern as getImgList, with an initial capacity of 6. This list of CIProblemPhoto
     * is separate from the CIProblemImage list, and adding to one never touches the other.
     */
    public List<CIProblemPhoto> getCiProblemPhotos() {
        if (ciProblemPhotos == null) {
            ciProblemPhotos = new ArrayList<>(6);
        }
        return ciProblemPhotos;
    }

    public void setCiProblemPhotos(List<CIProblemPhoto> ciProblemPhotos) {
        this.ciProblemPhotos = ciProblemPhotos;
    }


    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    /**
     * ADD_TYPE_LOCAL and ADD_TYPE_REMOTE are the values the class defines for this field. The
     * setter checks nothing, and the getter applies no default, so an unset value reads null.
     */
    public String getAddType() {
        return addType;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public String getIv_changed_ts() {
        return iv_changed_ts;
    }

    public void setIv_changed_ts(String iv_changed_ts) {
        this.iv_changed_ts = iv_changed_ts;
    }

    public String getZwt_des() {
        return zwt_des;
    }

    public void setZwt_des(String zwt_des) {
        this.zwt_des = zwt_des;
    }

    public String getZsfclz() {
        return zsfclz;
    }

    public void setZsfclz(String zsfclz) {
        this.zsfclz = zsfclz;
    }

    public String getZcldw() {
        return zcldw;
    }

    public void setZcldw(String zcldw) {
        this.zcldw = zcldw;
    }

    /**
     * A primitive double, so it reads 0.0 when it was never set, including when a loaded JSON
     * object has no zclz key.
     */
    public double getZclz() {
        return zclz;
    }

    public void setZclz(double zclz) {
        this.zclz = zclz;
    }

    /**
     * Compares only the four key fields; content such as zwt_des, the status and the image lists
     * is ignored, so an edited copy still equals the original. Using getClass() rather than
     * instanceof means an instance of a subclass never equals an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Null and objects of any other runtime class are rejected here, so the cast below cannot
        // throw.
        if (o == null || getClass() != o.getClass()) return false;

        CheckListQuestionTypeInfo that = (CheckListQuestionTypeInfo) o;

        // These calls dereference the receiver's fields, so network_id, ztask_guid, zwtlx_guid and
        // zjcxid must be non-null on this object or a NullPointerException is thrown. A null field
        // on the other object only makes String.equals return false.
        if (!network_id.equals(that.network_id)) return false;
        if (!ztask_guid.equals(that.ztask_guid)) return false;
        if (!zwtlx_guid.equals(that.zwtlx_guid)) return false;
        return zjcxid.equals(that.zjcxid);

    }

    /**
     * Hashes the same four fields that equals compares, in the same order, so equal objects get
     * equal hash codes. It has the same non-null precondition. With the fields "a", "b", "c" and
     * "d" (hash codes 97, 98, 99 and 100), the result runs 97, then 97*31+98 = 3105, then
     * 3105*31+99 = 96354, then 96354*31+100 = 2987074.
     */
    @Override
    public int hashCode() {
        // Seeding with the first field and multiplying by 31 before each addition makes field
        // order matter. With the values above, swapping "a" and "b" gives 98*31+97 = 3135 at the
        // second step, so the final hash changes.
        int result = network_id.hashCode();
        result = 31 * result + ztask_guid.hashCode();
        result = 31 * result + zwtlx_guid.hashCode();
        result = 31 * result + zjcxid.hashCode();
        return result;
    }
}
