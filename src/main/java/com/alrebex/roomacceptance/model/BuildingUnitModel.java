/*
 * Maps a row of the hd_rc_history_buildingunit table, with a generated id and a createTime. The
 * row records a location chain, each level stored as an id and a name: region, project, instal,
 * mansion and unit, plus product type and four more ids. parentId, _id and name carry the tree
 * annotations, and isCheck is a selection flag; none of these four is a column. So after a query
 * they are null or false until a caller fills them in from the stored ids and names. The class
 * implements only Serializable, not TreeItem.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_history_buildingunit")
public class BuildingUnitModel implements Serializable {


    /**
     * Assigned by the database when the row is created, and 0 before that; it is separate from the
     * tree id _id.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * 操作时间
     */
    @DatabaseField(columnName = "createTime")
    private String createTime;

    /**
     * 项目ID
     */
    @DatabaseField(columnName = "zprojNo")
    private String zprojNo;
    /**
     * 区域ID
     */
    @DatabaseField(columnName = "zouRegional")
    private String zouRegional;
    /**
     * 区域名称
     */
    @DatabaseField(columnName = "zouRegionalNm")
    private String zouRegionalNm;

    /**
     * 项目名称
     */
    @DatabaseField(columnName = "zprojName")
    private String zprojName;
    /**
     * 楼栋ID
     */
    @DatabaseField(columnName = "zinstalNo")
    private String zinstalNo;
    /**
     * 楼栋名称
     */
    @DatabaseField(columnName = "zinstalName")
    private String zinstalName;

    /**
     * 楼号ID
     */
    @DatabaseField(columnName = "zmansionNo")
    private String zmansionNo;
    /**
     * 楼号名称
     */
    @DatabaseField(columnName = "zmansionName")
    private String zmansionName;
    /**
     * 单元ID
     */
    @DatabaseField(columnName = "zunitNo")
    private String zunitNo;
    /**
     * 单元名称
     */
    @DatabaseField(columnName = "zunitName")
    private String zunitName;


    /**
     * 户型ID
     */
    @DatabaseField(columnName = "zproductTypeSmall")
    private String zproductTypeSmall;
    /**
     * 是否选中
     */
    private boolean isCheck;

    /**
     * 父节点ID
     */
    @TreeNodePid
    private String parentId;

    /**
     * 节点ID
     */
    @TreeNodeId
    private String _id;
    /**
     * 节点显示
     */
    @TreeNodeLabel
    private String name;


    /**
     * Each of these four values is stored under a columnName equal to its field name; changing a
     * columnName stops existing rows from mapping into the field.
     */
    @DatabaseField(columnName = "zfxid")
    private String zfxid;
    @DatabaseField(columnName = "zzfbid")
    private String zzfbid;
    @DatabaseField(columnName = "zuserSgy")
    private String zuserSgy;
    @DatabaseField(columnName = "zjypbid")
    private String zjypbid;  //质检计划表ID

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    public String getZzfbid() {
        return zzfbid;
    }

    public void setZzfbid(String zzfbid) {
        this.zzfbid = zzfbid;
    }

    public String getZfxid() {
        return zfxid;
    }

    public void setZfxid(String zfxid) {
        this.zfxid = zfxid;
    }


    public String getZjypbid() {
        return zjypbid;
    }

    public void setZjypbid(String zjypbid) {
        this.zjypbid = zjypbid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZprojName() {
        return zprojName;
    }

    public void setZprojName(String zprojName) {
        this.zprojName = zprojName;
    }

    public String getZouRegional() {
        return zouRegional;
    }

    public void setZouRegional(String zouRegional) {
        this.zouRegional = zouRegional;
    }

    public String getZouRegionalNm() {
        return zouRegionalNm;
    }

    public void setZouRegionalNm(String zouRegionalNm) {
        this.zouRegionalNm = zouRegionalNm;
    }

    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
    }

    public String getZinstalName() {
        return zinstalName;
    }

    public void setZinstalName(String zinstalName) {
        this.zinstalName = zinstalName;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZmansionName() {
        return zmansionName;
    }

    public void setZmansionName(String zmansionName) {
        this.zmansionName = zmansionName;
    }

    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }

    public String getZunitName() {
        return zunitName;
    }

    public void setZunitName(String zunitName) {
        this.zunitName = zunitName;
    }

    public String getZproductTypeSmall() {
        return zproductTypeSmall;
    }

    public void setZproductTypeSmall(String zproductTypeSmall) {
        this.zproductTypeSmall = zproductTypeSmall;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Sets the selection flag in memory only; it is not stored and starts as false on every loaded
     * row.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Returns the tree node id, which is separate from the database id returned by getId.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * The parent reference for the tree; it must match another object's _id for this node to be
     * placed under it.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
