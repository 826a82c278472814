/*
 * Stores weather records locally and returns either the record for one city or the latest record,
 * through WeatherInfoDao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.WeatherInfoDao;
import com.alrebex.roomacceptance.model.WeatherInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.List;

public class WeatherInfoMgr extends BaseMgr<WeatherInfo> {

    public WeatherInfoMgr(Context context) {
        super(context);
        dao = new WeatherInfoDao(context);
    }

    @Override
    public boolean save(WeatherInfo info){
        // Inserts or updates the record and returns the DAO's success flag.
        return dao.addOrUpdate(info);
    }

    @Override
    public List<WeatherInfo> findAll() {
        return dao.findAll();
    }

    public WeatherInfo findByCity(String cityName){
        // If a city has several rows, the first returned is used; if it has none, the result is
        // null.
        List<WeatherInfo> list = dao.findListByKeyValues("city",cityName);
        if(!ListUtils.isListEmpty(list)){
            return list.get(0);
        }
        return null;
    }

    public WeatherInfo getLatest(){
        // Relies on dao being the WeatherInfoDao set in the constructor.
        WeatherInfoDao weatherInfoDao = (WeatherInfoDao) dao;
        return weatherInfoDao.getLastWeather();
    }
}
