/*
 * ORMLite entity for one supervision item. Its id, description and constructor classification are
 * readable, while the delete flag, show flag and ordinal number are stored as int columns with no
 * accessors here. No field has a setter.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_SUPERVISION_INFO")
public class SupervisionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private int delFlag;

    @DatabaseField
    private int isShow;

    @DatabaseField
    private int no;

    @DatabaseField
    private String supervisionId;

    @DatabaseField
    private String itemDescription;

    @DatabaseField
    private String constructorClassify;

    public String getSupervisionId() {
        return supervisionId;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getConstructorClassify() {
        return constructorClassify;
    }

}
