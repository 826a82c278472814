/*
 * ORMLite row in hd_rc_CONSTRUCT_PROCESS_INFO that pairs a value with its text under a typeCode;
 * value and text have both getters and setters.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_CONSTRUCT_PROCESS_INFO")
public class ConstructProcessInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    /**
     * typeCode has no accessor here, so a row built only through the setters keeps it null.
     */
    @DatabaseField
    private String typeCode;

    @DatabaseField
    private String value;

    @DatabaseField
    private String text;

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
