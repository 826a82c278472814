/*
 * ORMLite table of category id and text pairs, keyed by catId. The select flag holds in-memory
 * selection state only.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName ="hd_rc__LC_ET_SGDWLB" )
public class EtSgdwlb implements Serializable {
    @DatabaseField(id = true)
    private String catId;
    @DatabaseField
    private String catTxt;
    /**
     * Not annotated, so it is never stored and is false after every query. It is not transient,
     * though, so Java serialization still carries it along.
     */
    private boolean select;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatTxt() {
        return catTxt;
    }

    public void setCatTxt(String catTxt) {
        this.catTxt = catTxt;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
