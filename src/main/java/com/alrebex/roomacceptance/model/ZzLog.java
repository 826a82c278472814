/*
 * Maps one row of the hd_rc_ZZ_LOG table through ORMLite annotations, holding a step's handle
 * time, status text and value, names, operation, step, remark, an index and a user id.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_ZZ_LOG")
public class ZzLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ORMLite assigns this id when the row is inserted; a new object keeps 0 until then.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String sysuuidC;

    @DatabaseField
    private int index;

    @DatabaseField
    private String handleTime;

    @DatabaseField
    private int statusValue;

    @DatabaseField
    private String ccName;

    @DatabaseField
    private String name;

    @DatabaseField
    private String operation;

    @DatabaseField
    private String step;

    @DatabaseField
    private String remark;

    @DatabaseField
    private String status;

    @DatabaseField
    private String userId;

    public String getHandleTime() {
        return handleTime;
    }

    public int getStatusValue() {
        return statusValue;
    }

    public String getCcName() {
        return ccName;
    }

    public String getName() {
        return name;
    }

    public String getOperation() {
        return operation;
    }

    public String getStep() {
        return step;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    /**
     * userId is the only field with a setter; the others have getters only and get their values
     * when ORMLite loads a row.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }


    public int getIndex() {
        return index;
    }
}
