/*
 * Stores one option row in the table hd_rc_QM_COMMONOPTIONINFO. forgKey names the combination
 * group the option belongs to, ownKey identifies the option, and optionValue keeps its display
 * text. The database generates id on insert.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 组合对应关系表
 */
@DatabaseTable(tableName = "hd_rc_QM_COMMONOPTIONINFO")
public class QmCommonOptionInfo implements Serializable{

	private static final long serialVersionUID = 3514185669168020274L;
	@DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String forgKey;//组合分类ID
    @DatabaseField
    private String ownKey;//选项ID
    @DatabaseField
    private String optionValue;//依然保留其描述信息

    private boolean isSelect;

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getForgKey() {
        return forgKey;
    }

    public void setForgKey(String forgKey) {
        this.forgKey = forgKey;
    }

    public String getOwnKey() {
        return ownKey;
    }

    public void setOwnKey(String ownKey) {
        this.ownKey = ownKey;
    }


    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }
}
