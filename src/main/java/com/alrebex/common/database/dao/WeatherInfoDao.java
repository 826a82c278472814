/*
 * Provides WeatherInfo storage and a lookup of the most recently updated record.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.WeatherInfo;

public class WeatherInfoDao extends BaseDao<WeatherInfo> {

    public WeatherInfoDao(Context context) {
        super(context);
    }


    public WeatherInfo getLastWeather() {
        try {
            // Sorts by updateTime descending and takes the first row. It returns null when the
            // table is empty or when the query throws.
            return myDaoOpe.queryBuilder().orderBy("updateTime", false).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
