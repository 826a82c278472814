/*
 * Maps a deduction standard to the HD_QM_SCORE_STANDARD table through ORMLite and to JSON through
 * Gson. Each standard links a check-project code to a level and a description, and toString joins
 * level and description for display.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

/**
 * 扣分标准表
 */
@DatabaseTable(tableName = "HD_QM_SCORE_STANDARD")
public class QmScoreStandard {

    /**
     * Every column name is set explicitly and matches the field and JSON names.
     */
    @DatabaseField(columnName = "id", id = true)
    @SerializedName("id")
    private String id;

    @DatabaseField(columnName = "checkProjectCode")
    @SerializedName("checkProjectCode")
    private String checkProjectCode;
    @DatabaseField(columnName = "level")
    @SerializedName("level")
    private String level;
    @DatabaseField(columnName = "describe")
    @SerializedName("describe")
    private String describe;

    public QmScoreStandard() {
    }

    /**
     * Sets only level and describe; id and checkProjectCode stay null.
     */
    public QmScoreStandard(String level, String describe) {
        this.level = level;
        this.describe = describe;
    }

    public QmScoreStandard(String id, String level, String describe, String checkProjectCode) {
        this.id = id;
        this.level = level;
        this.describe = describe;
        this.checkProjectCode = checkProjectCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckProjectCode() {
        return checkProjectCode;
    }

    public void setCheckProjectCode(String checkProjectCode) {
        this.checkProjectCode = checkProjectCode;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    @Override
    public String toString() {
        // Joins with a full-width colon, so level "A" and describe "crack" give "A：crack".
        return level + "：" + describe ;
    }

    /**
     * Lists all four fields, where toString shows only level and description.
     */
    public String detail() {
        return "QmScoreStandard{" +
                "id='" + id + '\'' +
                ", level='" + level + '\'' +
                ", describe='" + describe + '\'' +
                ", checkProjectCode='" + checkProjectCode + '\'' +
                '}';
    }
}
