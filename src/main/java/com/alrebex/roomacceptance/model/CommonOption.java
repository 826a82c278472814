/*
 * Maps one row of the hd_rc__ZL_COMMON_OPTION table through OrmLite and one JSON object through
 * Gson. Each row holds an option value string keyed by its own key and a parent key. Every getter
 * and setter only reads or writes its field.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通用选项表MODEL
 */

@DatabaseTable(tableName = "hd_rc__ZL_COMMON_OPTION")//精检装中配置管理
public class CommonOption implements Serializable {

    /**
     * OrmLite assigns this key on insert because generatedId is set, so an object that has never
     * been saved keeps the default 0.
     */
    @DatabaseField(generatedId = true)
    private long id;//唯一ID(主键)

    /**
     * The JSON key is forgKey while the field is forgkey. With no columnName given, OrmLite names
     * the column after the field, so renaming the field changes the column but not the JSON key.
     */
    @DatabaseField
    @SerializedName("forgKey")
    private String forgkey;//父Guid

    @DatabaseField
    @SerializedName("ownKey")
    private String ownKey;//自身GUID

    @DatabaseField
    @SerializedName("optionValue")
    private String optionValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getForgkey() {
        return forgkey;
    }

    public void setForgkey(String forgkey) {
        this.forgkey = forgkey;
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
