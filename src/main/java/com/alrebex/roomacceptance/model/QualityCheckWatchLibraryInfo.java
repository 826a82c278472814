/*
 * Persisted ORMLite row that records one viewing of a quality-check item: the project, user,
 * building unit, the path that was viewed, the time of viewing and a class tag. Rows get a
 * database-generated id, and every text column starts as "" so unset columns are stored as empty
 * text rather than null. Equality and hashing use only project, user and unit, so rows that differ
 * in time, path or tag still count as the same entry in a set or map.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 质量检查已经查看过的项目
 */
@DatabaseTable(tableName = "hd_rc__ZL_QUALITY_CHECK_WATCH_LIBRARY_INFO")
public class QualityCheckWatchLibraryInfo implements Serializable {

    /**
     * Assigned by ORMLite on insert; it stays 0 on a new object until the row has been created.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String projectCode = "";//项目code

    @DatabaseField
    private String userId = "";//用户id

    @DatabaseField
    private String unitcode = "";//楼栋code

    /**
     * Stays "" when the four-argument constructor is used.
     */
    @DatabaseField
    private String phasesBeansUnitPath = "";//查看的地址路径

    @DatabaseField
    private String watchTime = "";//查看时间

    @DatabaseField
    private String classTag = "";//tag分类

    /**
     * ORMLite builds rows through a no-argument constructor, so removing this breaks loading from
     * the table.
     */
    public QualityCheckWatchLibraryInfo() {
        super();
    }

    /**
     * Leaves unitcode and phasesBeansUnitPath at their "" defaults, so rows made this way are
     * equal to other rows for the same project and user that also have an empty unitcode.
     */
    public QualityCheckWatchLibraryInfo(String projectCode, String userId, String watchTime, String classTag) {
        this.projectCode = projectCode;
        this.userId = userId;
        this.watchTime = watchTime;
        this.classTag = classTag;
    }

    public QualityCheckWatchLibraryInfo(String projectCode, String userId, String unitcode, String phasesBeansUnitPath, String watchTime, String classTag) {
        this.projectCode = projectCode;
        this.userId = userId;
        this.unitcode = unitcode;
        this.phasesBeansUnitPath = phasesBeansUnitPath;
        this.watchTime = watchTime;
        this.classTag = classTag;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public String getPhasesBeansUnitPath() {
        return phasesBeansUnitPath;
    }

    public void setPhasesBeansUnitPath(String phasesBeansUnitPath) {
        this.phasesBeansUnitPath = phasesBeansUnitPath;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public String getClassTag() {
        return classTag;
    }

    public void setClassTag(String classTag) {
        this.classTag = classTag;
    }

    /**
     * Compares only projectCode, userId and unitcode; id, path, watchTime and classTag are
     * ignored. For example, two views of project "P1" by user "U1" on unit "B2" at different times
     * are equal, so a HashSet keeps only one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QualityCheckWatchLibraryInfo that = (QualityCheckWatchLibraryInfo) o;

        if (projectCode != null ? !projectCode.equals(that.projectCode) : that.projectCode != null)
            return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        return unitcode != null ? unitcode.equals(that.unitcode) : that.unitcode == null;
    }

    /**
     * Uses the same three fields as equals so that equal objects always share a hash; adding a
     * field to one method without the other would break lookups in hash collections.
     */
    @Override
    public int hashCode() {
        int result = projectCode != null ? projectCode.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (unitcode != null ? unitcode.hashCode() : 0);
        return result;
    }
}
