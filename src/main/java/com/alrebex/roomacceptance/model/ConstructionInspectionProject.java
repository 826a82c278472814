/*
 * ORMLite entity for table hd_rc_projects, keyed by zprojNo, with the project name and two
 * regional columns. It holds an in-memory list of phases that callers fill through setmPhaseList
 * or addToPhaseList, plus a check flag. Equality and hashing use only zprojNo, so sets and maps
 * treat two loaded copies of one project as the same entry.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 施工检查项目包实体类
 */
@DatabaseTable(tableName = "hd_rc_projects")
public class ConstructionInspectionProject implements Serializable {
    /**
     * 项目编号
     */
    @DatabaseField(columnName = "zprojNo", id = true)
    private String zprojNo;
    /**
     * 项目名称
     */
    @DatabaseField(columnName = "zprojName")
    private String zprojName;

    /**
     * zouRegional
     */
    @DatabaseField(columnName = "zouRegional")
    private String zouRegional;

    /**
     * zouRegionalNm
     */
    @DatabaseField(columnName = "zouRegionalNm")
    private String zouRegionalNm;

    /**
     * Not a column; created on first getter call, so it stays empty until a caller fills it.
     */
    private List<ConstructionInspectionPhase> mPhaseList;

    private boolean check;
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

    public List<ConstructionInspectionPhase> getmPhaseList() {
        if (mPhaseList == null) {
            mPhaseList = new ArrayList<>();
        }
        return mPhaseList;
    }

    /**
     * Copies into the owned list, so later changes to the argument do not affect this project; a
     * null argument throws NullPointerException after the list is already cleared.
     */
    public void setmPhaseList(List<ConstructionInspectionPhase> mPhaseList) {
        getmPhaseList().clear();
        getmPhaseList().addAll(mPhaseList);
    }
    public void addToPhaseList(ConstructionInspectionPhase ed) {
        getmPhaseList().add(ed);
    }

    /**
     * Compares only zprojNo, ignoring name, region, phases and check; two projects with null
     * zprojNo are equal because Objects.equals(null, null) is true.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConstructionInspectionProject)) return false;
        ConstructionInspectionProject that = (ConstructionInspectionProject) o;
        return Objects.equals(zprojNo, that.zprojNo);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only zprojNo; a null zprojNo hashes to 0.
        return Objects.hashCode(zprojNo);
    }
}
