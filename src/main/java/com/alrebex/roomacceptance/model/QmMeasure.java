/*
 * Measurement settings for a check item, kept in the ORMLite table HD_QM_MEASURE under a String
 * primary key and mapped from JSON by Gson through the @SerializedName keys. The fields are only
 * stored and returned, and toString prints all five for logging.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

/**
 * 描述：户型测量 QmProjectinspectioninfo  和  QmWithFloorDataRoomstructure 共用
 */
@DatabaseTable(tableName = "HD_QM_MEASURE")
public class QmMeasure {
    @DatabaseField(id = true)
    private String id;
    /**
     * Gson reads and writes this under the key isMeasureNecessary, while the bean accessors are
     * isMeasureNecessary() and setMeasureNecessary(), dropping the is prefix on the setter.
     */
    @DatabaseField
    @SerializedName("isMeasureNecessary")
    private boolean isMeasureNecessary;//检查项是否需要测量
    @DatabaseField
    @SerializedName("measureType")
    private String measureType;//测量类型：G-高度，Z-周长 ...
    /**
     * Kept as text rather than a number, so callers must parse it before use; the comment gives 2
     * as the usual value.
     */
    @DatabaseField
    @SerializedName("measurePrecision")
    private String measurePrecision;//测量精度（默认2）
    @DatabaseField
    @SerializedName("measureUnit")
    private String measureUnit;//测量精度单位

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMeasureNecessary() {
        return isMeasureNecessary;
    }

    public void setMeasureNecessary(boolean measureNecessary) {
        isMeasureNecessary = measureNecessary;
    }

    public String getMeasureType() {
        return measureType;
    }

    public void setMeasureType(String measureType) {
        this.measureType = measureType;
    }

    public String getMeasurePrecision() {
        return measurePrecision;
    }

    public void setMeasurePrecision(String measurePrecision) {
        this.measurePrecision = measurePrecision;
    }

    public String getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(String measureUnit) {
        this.measureUnit = measureUnit;
    }

    @Override
    public String toString() {
        return "QmMeasure{" +
                "id='" + id + '\'' +
                ", isMeasureNecessary=" + isMeasureNecessary +
                ", measureType='" + measureType + '\'' +
                ", measurePrecision='" + measurePrecision + '\'' +
                ", measureUnit='" + measureUnit + '\'' +
                '}';
    }
}
