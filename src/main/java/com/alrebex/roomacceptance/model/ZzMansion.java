/*
 * Building record: one row of hd_rc_ZZ_MANSION keyed by zmansionNo, and also a tree node placed
 * under its installation project. Area and floor counts are stored as doubles. zinstalName is not
 * a column but is parcelled, while check is neither stored nor parcelled. Parcelling writes five
 * strings then three doubles, and CREATOR reads them back in the same order.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;

@DatabaseTable(tableName = "hd_rc_ZZ_MANSION")
public class ZzMansion implements Parcelable, TreeItem {

    @DatabaseField(id = true)
    @TreeNodeId
    private String zmansionNo; // 楼栋（楼号）
    /**
     * Stored but carries no tree annotation, so the tree parent comes from zinstalNo, not the
     * project.
     */
    @DatabaseField
    private String zprojNo; // 项目编号

    @DatabaseField
    @TreeNodePid
    private String zinstalNo; // 安装工程编号

    @DatabaseField
    @TreeNodeLabel
    private String zmansionName; // 楼栋名称

    /**
     * Primitive double columns read back as 0.0 when nothing was set, so a zero area cannot be
     * told apart from a missing one.
     */
    @DatabaseField
    private double zjzmj; // 楼号建筑面积
    @DatabaseField
    private double zfloorLevel; // 楼号总分层数
    @DatabaseField
    private double zlevelTunderp; // 楼栋地下总层数

    //---非序列化字段----------------------------------------------//
    private boolean check; // 是否选中
    /**
     * Not a database column, so after a query it stays null until setZinstalName is called. Unlike
     * check, it survives parcelling.
     */
    private String zinstalName; // 安装工程名称

    /**
     * 构造方法
     */
    public ZzMansion(){
    }
    
    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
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

    public String getZinstalName() {
        return zinstalName;
    }

    public void setZinstalName(String zinstalName) {
        this.zinstalName = zinstalName;
    }

    public String getZmansionName() {
        return zmansionName;
    }

    public void setZmansionName(String zmansionName) {
        this.zmansionName = zmansionName;
    }

    public double getZjzmj() {
    
        return zjzmj;
    }
    
    public void setZjzmj(double zjzmj) {
        this.zjzmj = zjzmj;
    }

    public double getZfloorLevel() {
        return zfloorLevel;
    }

    public void setZfloorLevel(double zfloorLevel) {
        this.zfloorLevel = zfloorLevel;
    }

    public double getZlevelTunderp() {
        return zlevelTunderp;
    }

    public void setZlevelTunderp(double zlevelTunderp) {
        this.zlevelTunderp = zlevelTunderp;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence must mirror createFromParcel exactly: zmansionNo, zprojNo, zinstalNo,
        // zinstalName, zmansionName, then zjzmj, zfloorLevel, zlevelTunderp. Inserting a field on
        // one side shifts every later value.
        dest.writeString(this.zmansionNo);
        dest.writeString(this.zprojNo);
        dest.writeString(this.zinstalNo);
        dest.writeString(this.zinstalName);
        dest.writeString(this.zmansionName);
        dest.writeDouble(this.zjzmj);
        dest.writeDouble(this.zfloorLevel);
        dest.writeDouble(this.zlevelTunderp);
    }

    public static final Creator<ZzMansion> CREATOR = new Creator<ZzMansion>() {
        public ZzMansion createFromParcel(Parcel source) {
            // The copy starts with check false, because that flag is not written to the Parcel.
            ZzMansion mZzMansion = new ZzMansion();
            mZzMansion.zmansionNo = source.readString();
            mZzMansion.zprojNo = source.readString();
            mZzMansion.zinstalNo = source.readString();
            mZzMansion.zinstalName = source.readString();
            mZzMansion.zmansionName = source.readString();
            mZzMansion.zjzmj = source.readDouble();
            mZzMansion.zfloorLevel = source.readDouble();
            mZzMansion.zlevelTunderp = source.readDouble();
            return mZzMansion;
        }

        public ZzMansion[] newArray(int size) {
            return new ZzMansion[size];
        }
    };

    @Override
    public String getTreeId() {
        return zmansionNo;
    }
}
