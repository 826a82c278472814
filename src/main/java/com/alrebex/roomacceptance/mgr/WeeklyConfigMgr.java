/*
 * Singleton manager for weekly configuration rows, with jsonKey set to weeklyConfigList. It
 * replaces the whole table from parsed JSON and looks rows up by zfl.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPWeeklyConfig;
import com.alrebex.roomacceptance.util.ListUtils;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class WeeklyConfigMgr extends BaseMgr<IPWeeklyConfig> {


    // 单例
    private static WeeklyConfigMgr instance;

    public WeeklyConfigMgr(){
        super(BaseApplication.getInstance(),"");
        jsonKey = "weeklyConfigList";
    }

    /**
     * 获取单例
     */
    public static WeeklyConfigMgr getInstance(){
        if (instance == null){
            instance = new WeeklyConfigMgr();
        }
        return instance;
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        List<IPWeeklyConfig> list = parse(jsonObject);
        // An empty or missing parsed list returns early, so a blank response leaves the stored
        // rows in place.
        if (ListUtils.isListEmpty(list)){
            return;
        }
        // Deleting everything before the insert makes the table hold exactly the latest list and
        // drops rows that are no longer in it.
        dao.deleteAll();
        dao.addOrUpdate(list);
    }

    public IPWeeklyConfig queryByFl(String zfl) {
        try{
            QueryBuilder<IPWeeklyConfig, String> qb = dao.queryBuilder();
            Where<IPWeeklyConfig, String> where = qb.where();
            where.eq("zfl", zfl);
            // Returns the first row with this zfl, or null when none matches or the query fails.
            IPWeeklyConfig result = qb.queryForFirst();
            return result;
        }catch(SQLException e){
            e.printStackTrace();
        }
        return null;
    }
}
