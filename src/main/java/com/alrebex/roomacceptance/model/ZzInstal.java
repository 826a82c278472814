/*
 * Installation-project record: one row of hd_rc_ZZ_INSTAL keyed by zinstalNo, and also a tree
 * node. Its tree annotations mark the id, the parent (the project number) and the label. The check
 * flag and the child building list live only in memory. The Parcelable support copies just the
 * three stored strings, so check and children are lost when an instance goes through a Parcel.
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

import java.util.List;

@DatabaseTable(tableName = "hd_rc_ZZ_INSTAL")
public class ZzInstal implements Parcelable, TreeItem {

    @DatabaseField(id = true)
    @TreeNodeId
    private String zinstalNo; // 安装工程编号
    @DatabaseField
    @TreeNodePid
    private String zprojNo;// 项目编号
    @DatabaseField
    @TreeNodeLabel
    private String zinstalName;// 安装工程名称

    //---非序列化字段----------------------------------------------//
    private boolean check; // 是否选中
    /**
     * Neither a column nor parcelled, so it stays null after a query or unparcelling until
     * setZzMansions fills it.
     */
    private List<ZzMansion> mZzMansions;// 子楼栋列表

    
    /**
     * 构造方法
     */
    public ZzInstal(){
    }
    
    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZinstalName() {
        return zinstalName;
    }

    public void setZinstalName(String zinstalName) {
        this.zinstalName = zinstalName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<ZzMansion> getZzMansions() {
        return mZzMansions;
    }

    public void setZzMansions(List<ZzMansion> mZzMansions) {
        this.mZzMansions = mZzMansions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in CREATOR (zprojNo, zinstalNo,
        // zinstalName). Reordering only one side silently swaps the values.
        dest.writeString(this.zprojNo);
        dest.writeString(this.zinstalNo);
        dest.writeString(this.zinstalName);
    }

    public static final Creator<ZzInstal> CREATOR = new Creator<ZzInstal>() {
        public ZzInstal createFromParcel(Parcel source) {
            // Built through the no-argument constructor, so check is false and the building list
            // is null on the copy.
            ZzInstal mZzInstal = new ZzInstal();
            mZzInstal.zprojNo = source.readString();
            mZzInstal.zinstalNo = source.readString();
            mZzInstal.zinstalName = source.readString();
            return mZzInstal;
        }

        public ZzInstal[] newArray(int size) {
            return new ZzInstal[size];
        }
    };

    @Override
    public String getTreeId() {
        return zinstalNo;
    }
}
