/*
 * Stores records that carry zzsqJzlx and zprojNo through one shared instance created lazily. It
 * can group every stored row by zzsqJzlx, delete rows by project numbers, and parse JSON with the
 * inherited parseList. The constructor sets jsonKey to jzsxList.
 */
package com.alrebex.roomacceptance.mgr;

import org.json.JSONObject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPNewOpenProjectLbsx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IpLbsxMgr extends BaseMgr<IPNewOpenProjectLbsx> {

    private static IpLbsxMgr instance = null;

    public static IpLbsxMgr getInstance(){
        if (instance == null)
            instance = new IpLbsxMgr();
        return instance;
    }

    public IpLbsxMgr(){
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "jzsxList";
    }

    public Map<String, List<IPNewOpenProjectLbsx>> groupByMansionType(){
        // LinkedHashMap keeps the groups in the order each type first appears. For example, rows
        // typed A, B, A give {A: [first, third], B: [second]}. A row whose type is null is grouped
        // under a null key.
        Map<String, List<IPNewOpenProjectLbsx>> map = new LinkedHashMap<String, List<IPNewOpenProjectLbsx>>();
        List<IPNewOpenProjectLbsx> sxList = findAll();
        for (IPNewOpenProjectLbsx sx : sxList) {
            if (!map.containsKey(sx.getZzsqJzlx())) {
                List<IPNewOpenProjectLbsx> list = new ArrayList<>();
                map.put(sx.getZzsqJzlx(), list);
            }
            map.get(sx.getZzsqJzlx()).add(sx);
        }
        return map;
    }


    public void deleteByProjectNos(List<String> projectNos) {
        try {
            // A null or empty list returns before any delete runs. An SQLException is only
            // printed.
            if (projectNos == null || projectNos.isEmpty())
                return;
            DeleteBuilder<IPNewOpenProjectLbsx, String> deleteBuilder = this.dao.deleteBuilder();
            deleteBuilder.where().in("zprojNo", projectNos);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<IPNewOpenProjectLbsx> parseLbsx(JSONObject jsonObject) {
        // Delegates to the inherited parseList with this manager's jsonKey.
        return parseList(jsonObject);
    }
}
