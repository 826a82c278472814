/*
 * Maps the three string columns of the hd_rc_lc_none_problem_room table to an ORMLite entity, with
 * id as the primary key.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc_lc_none_problem_room")
public class NoneProblemRoom {

    /**
     * ORMLite keys reads and updates on this value, and it builds instances through the implicit
     * no-argument constructor, so adding another constructor requires an explicit empty one.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String zfjNo;// -- 编码
    @DatabaseField
    private String sourceCode;// -- 源表内码

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZfjNo() {
        return zfjNo;
    }

    public void setZfjNo(String zfjNo) {
        this.zfjNo = zfjNo;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }
}
