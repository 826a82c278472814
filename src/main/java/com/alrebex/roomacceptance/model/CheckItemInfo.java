package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_CHECK_ITEM_INFO")
public class CheckItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private int delFlag;

    @DatabaseField
    private int isShow;

    @DatabaseField
    private String itemId;

    @DatabaseField
    private String checkItemId;

    @DatabaseField
    private int no;

    @DatabaseField
    private String enumValue;

    @DatabaseField
    private String itemDescription;

    @DatabaseField
    private String isPhotograph;

    @DatabaseField
    private String unit;

    @DatabaseField
    private String format;

    @DatabaseField
    private String range1;

    @DatabaseField
    private String range2;

    @DatabaseField
    private String supervisionId;

    @DatabaseField
    private String categoryId;

    public String getCheckItemId() {
        return checkItemId;
    }

    public int getNo() {
        return no;
    }

    public String getEnumValue() {
        return enumValue;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getIsPhotograph() {
        return isPhotograph;
    }

    public String getUnit() {
        return unit;
    }

    public String getFormat() {
        return format;
    }

    public String getRange1() {
        return range1;
    }

    public String getRange2() {
        return range2;
    }

    public String getSupervisionId() {
        return supervisionId;
    }

    public String getCategoryId() {
        return categoryId;
    }

}
