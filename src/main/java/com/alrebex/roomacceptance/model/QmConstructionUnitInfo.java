/*
 * Holds one construction unit record as an ORMLite row, with a generated integer key separate from
 * the string id that arrives with the data, and can be passed around through Java serialization.
 * The selection flag lives only in memory, and toString yields the full name, so the object can be
 * shown directly wherever its text form is used.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 施工编码
 *
 */
@DatabaseTable(tableName = "hd_rc_QM_CONSTRUCTIONUNITINFO")
public class QmConstructionUnitInfo implements Serializable {

    /**
     * Must stay fixed for already serialized instances to keep deserializing.
     */
    private static final long serialVersionUID = 4590114848116921089L;

    /** 主键ID **/
    @DatabaseField(generatedId = true)
    private int qmconstructionunitinfo_id;
    /**施工编码ID**/
    @DatabaseField
    private String id;
    /**	施工编码	**/
    @DatabaseField
    private String constructionUnitId;
    /**	简称	**/
    @DatabaseField
    private String constructionUnitJc;
    /**	全称	**/
    @DatabaseField
    private String constructionUnitQc;
    @DatabaseField
    /**	tag,服务返回标识	**/      private String tag;
    /**	预留字段synctime,同步时的时间	**/
    @DatabaseField
    private String synctime;
    /**	预留字段1	**/
    @DatabaseField
    private String ext1;
    /** 预留字段2	 **/
    @DatabaseField
    private String ext2;
    /**	预留字段3	**/
    @DatabaseField
    private String ext3;

    /**
     * Not a database column, so it is false on every instance loaded from the table; it is still
     * written into serialized copies because it is not transient.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * ORMLite fills this key in when the row is created, so it reads 0 on an instance that has not
     * been stored yet.
     */
    public int getQmconstructionunitinfo_id() {
        return qmconstructionunitinfo_id;
    }

    public void setQmconstructionunitinfo_id(int qmconstructionunitinfo_id) {
        this.qmconstructionunitinfo_id = qmconstructionunitinfo_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConstructionUnitId() {
        return constructionUnitId;
    }

    public void setConstructionUnitId(String constructionUnitId) {
        this.constructionUnitId = constructionUnitId;
    }

    public String getConstructionUnitJc() {
        return constructionUnitJc;
    }

    public void setConstructionUnitJc(String constructionUnitJc) {
        this.constructionUnitJc = constructionUnitJc;
    }

    public String getConstructionUnitQc() {
        return constructionUnitQc;
    }

    public void setConstructionUnitQc(String constructionUnitQc) {
        this.constructionUnitQc = constructionUnitQc;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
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

    @Override
    public String toString() {
        // Returns only the full name, which is null when it was never set.
        return  constructionUnitQc;
    }
}
