/*
 * ORMLite entity for one row of the part table. The id, category, part and delete fields are
 * stored, but only the item description is exposed, and nothing in the class writes any field.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_SSPART")
public class SSPart implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private int delFlag;

    @DatabaseField
    private String categoryId;

    @DatabaseField
    private boolean delete;

    @DatabaseField
    private String partId;

    @DatabaseField
    private String itemDescription;

    public String getItemDescription() {
        return itemDescription;
    }

}
