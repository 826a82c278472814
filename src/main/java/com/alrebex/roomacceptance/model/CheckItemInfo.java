/*
 * ORMLite row in hd_rc_CHECK_ITEM_INFO describing one check item: its id, number, description,
 * unit, format, two range bounds, an enum value, a photograph marker, and the supervision and
 * category ids it carries.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_CHECK_ITEM_INFO")
public class CheckItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * _id is the ORMLite-generated key. itemId, delFlag and isShow are columns with no accessors
     * here, unlike checkItemId.
     */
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

    /**
     * no is a primitive int, so a row or payload without it reads as 0.
     */
    @DatabaseField
    private int no;

    @DatabaseField
    private String enumValue;

    @DatabaseField
    private String itemDescription;

    /**
     * isPhotograph is kept as a String rather than a boolean, so it holds whatever text the source
     * supplies.
     */
    @DatabaseField
    private String isPhotograph;

    @DatabaseField
    private String unit;

    @DatabaseField
    private String format;

    /**
     * range1 and range2 are Strings. Any numeric comparison has to parse them first and handle a
     * null or non-numeric value there.
     */
    @DatabaseField
    private String range1;

    @DatabaseField
    private String range2;

    @DatabaseField
    private String supervisionId;

    /**
     * categoryId and supervisionId have the same names as two columns of CategoryInfo.
     */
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

    // fastjson fills a lot's embedded check item through these.
    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setEnumValue(String enumValue) {
        this.enumValue = enumValue;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setIsPhotograph(String isPhotograph) {
        this.isPhotograph = isPhotograph;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setRange1(String range1) {
        this.range1 = range1;
    }

    public void setRange2(String range2) {
        this.range2 = range2;
    }

    public void setSupervisionId(String supervisionId) {
        this.supervisionId = supervisionId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

}
