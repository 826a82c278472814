/*
 * ORMLite entity for table hd_rc_instal, keyed by zinstalNo and linked to a project through
 * zprojNo. Only zprojNo, zinstalNo and zinstalName are columns. The two Building lists,
 * projectName and the check and select flags live only in memory and are filled by callers after
 * loading. The list getters create their list on first use, so callers always get a non-null list.
 * The list setters copy elements into that owned list instead of keeping the caller's reference.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 施工检查实体类
 */
@DatabaseTable(tableName = "hd_rc_instal")
public class ConstructionInspectionPhase implements Serializable {

    /**
     * 项目编号
     */
    @DatabaseField(columnName = "zprojNo")
    private String zprojNo;

    /**
     * 期数编号
     */
    @DatabaseField(columnName = "zinstalNo", id = true)
    private String zinstalNo;

    /**
     * 期数名称
     */
    @DatabaseField(columnName = "zinstalName")
    private String zinstalName;
    private List<Building> mBuildingList;
    private List<Building> mAllBuidingList;
    private boolean check;
    private String projectName;
    private boolean select;

    public boolean isCheck() {
        return check;
    }
    public void setCheck(boolean check) {
        this.check = check;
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

    /**
     * Returns the live list, so adding to the result changes this phase directly.
     */
    public List<Building> getmBuildingList() {
        if (mBuildingList == null) {
            mBuildingList = new ArrayList<>();
        }
        return mBuildingList;
    }

    public List<Building> getmAllBuidingList() {
        if (mAllBuidingList == null) {
            mAllBuidingList = new ArrayList<>();
        }
        return mAllBuidingList;
    }
    /**
     * Clears and then copies, so passing getmAllBuidingList() itself leaves the list empty, and
     * passing null throws NullPointerException from addAll after the clear.
     */
    public void setmAllBuidingList(List<Building> list) {
        getmAllBuidingList().clear();
        getmAllBuidingList().addAll(list);
    }

    public void setmBuildingList(List<Building> mBuildingList) {
        getmBuildingList().clear();
        getmBuildingList().addAll(mBuildingList);
    }

    /**
     * Appends without any duplicate check, so adding the same Building twice stores it twice.
     */
    public void addToBuildingList(Building ed) {
        getmBuildingList().add(ed);
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
