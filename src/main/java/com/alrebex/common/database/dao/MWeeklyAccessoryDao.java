/*
 * Manages MWeeklyAccessory rows scoped by constructionCode, plus either a project code or weekly
 * codes. Deletes pass a column-to-value map to the inherited deleteDataByMap, and the list query
 * uses an IN clause over weeklyCode.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.MWeeklyAccessory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MWeeklyAccessoryDao extends BaseDao<MWeeklyAccessory> {

    public MWeeklyAccessoryDao(Context context) {
        super(context);
    }

    /**
     * The constructorCode argument is matched against the constructionCode column, and projectCode
     * must match as well.
     */
    public void deleteByUserAndProject(String constructorCode, String project) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("constructionCode", constructorCode);
        map.put("projectCode", project);
        deleteDataByMap(map);
    }

    /**
     * beanCode is matched against weeklyCode, so this removes one weekly entry's rows for the
     * given constructionCode.
     */
    public void deleteByUserAndBean(String constructorCode, String beanCode) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("constructionCode", constructorCode);
        map.put("weeklyCode", beanCode);
        deleteDataByMap(map);
    }

    public List<MWeeklyAccessory> getListByBeanCodeList(String constructorCode, String project, List<String> weeklyCodes) {
        List<MWeeklyAccessory> result = new ArrayList<MWeeklyAccessory>();
        try {
            // All three conditions must hold; any failure is printed and yields an empty list.
            result.addAll(myDaoOpe.queryBuilder().where().eq("constructionCode", constructorCode).and().eq("projectCode", project).and().in("weeklyCode", weeklyCodes).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
