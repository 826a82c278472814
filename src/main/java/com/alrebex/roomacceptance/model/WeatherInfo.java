/*
 * ORMLite entity caching one weather reading for a city: an img1 string, weather text and two
 * temperatures as strings, plus an update time.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_WEATHER_INFO")
public class WeatherInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String city;

    /**
     * The only field with a setter; it is a long whose unit is whatever the caller writes, as
     * nothing here converts it.
     */
    @DatabaseField
    private long updateTime;

    @DatabaseField
    private String img1;

    @DatabaseField
    private String weather;

    @DatabaseField
    private String temp1;

    @DatabaseField
    private String temp2;

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getImg1() {
        return img1;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemp1() {
        return temp1;
    }

    public String getTemp2() {
        return temp2;
    }

}
