package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_CC_CHECK_STATUS_INFO")
public class CcCheckStatusInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
