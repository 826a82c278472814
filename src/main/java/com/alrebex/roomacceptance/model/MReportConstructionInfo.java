/*
 * ORMLite row holding a construction code, its description and a ztxt01 text column; only the code
 * can be set through this class.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_MREPORT_CONSTRUCTION_INFO")
public class MReportConstructionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Key made by the database on insert; no member of this class reads or writes it.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String ztxt01;

    @DatabaseField
    private String constructioncode;

    @DatabaseField
    private String constructiondesc;

    public String getConstructioncode() {
        return constructioncode;
    }

    public String getConstructiondesc() {
        return constructiondesc;
    }

    public void setConstructioncode(String constructioncode) {
        this.constructioncode = constructioncode;
    }

    public String getZtxt01() {
        return ztxt01;
    }

}
