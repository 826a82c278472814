/*
 * ORMLite row in hd_rc_CODE_INFO holding one code entry: a type, a value and its display text, a
 * sort key and the creating user. Only text, value and sortNo can be read.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_CODE_INFO")
public class CodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String type;

    @DatabaseField
    private String createUser;

    @DatabaseField
    private String text;

    @DatabaseField
    private String value;

    /**
     * sortNo is a String, so sorting on it compares text: "10" sorts before "9".
     */
    @DatabaseField
    private String sortNo;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getSortNo() {
        return sortNo;
    }

}
