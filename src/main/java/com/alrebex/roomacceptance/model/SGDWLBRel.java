/*
 * Links a unit category id to a unit id as one ORMLite row.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 施工单位与标签关系表
 */
@DatabaseTable(tableName = "hd_rc__ZL_SGDWLB_REL")
public class SGDWLBRel {
    /**
     * The caller sets this primary key. Nothing here builds it from catId and zsgdwId, so whoever
     * saves a row must keep all three consistent. Saving the same key twice refers to one row.
     */
    @DatabaseField(id = true)
    private String relationId;//施工单位id 和分类id 的拼接

    @DatabaseField
    private String catId;//施工单位分类id

    @DatabaseField
    private String zsgdwId;//施工单位id

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getZsgdwId() {
        return zsgdwId;
    }

    public void setZsgdwId(String zsgdwId) {
        this.zsgdwId = zsgdwId;
    }
}
