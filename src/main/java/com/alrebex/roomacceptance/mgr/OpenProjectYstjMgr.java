/*
 * Singleton manager for IPNewOpenProjectYstjList records, with jsonKey set to xxjdProjectYstjList.
 * It offers a lookup by zbmDes over a list the caller supplies, a database listing grouped by zbm
 * that leaves out one zbmDes value, and a single-row database lookup by zbmDes.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYstjList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class OpenProjectYstjMgr extends BaseMgr<IPNewOpenProjectYstjList> {

    // 单例
    private static OpenProjectYstjMgr instance;

    /**
     * 获取单例
     */
    public static OpenProjectYstjMgr getInstance(){
        // The instance is created on the first call and reused after that.
        if (instance == null){
            instance = new OpenProjectYstjMgr();
        }
        return instance;
    }

    public static IPNewOpenProjectYstjList findByZbmDes(List<IPNewOpenProjectYstjList> data, String zbmDes) {
        for (IPNewOpenProjectYstjList info : data) {
            // The first entry whose zbmDes equals the argument wins; with no match the loop ends
            // and null is returned.
            if (info.getZbmDes().equals(zbmDes)) return info;
        }
        return null;
    }


    public OpenProjectYstjMgr(){
        super(BaseApplication.getInstance(),"");
        jsonKey = "xxjdProjectYstjList";
    }

    /**
     * 按 zbm 分组获取列表(不含别墅)
     */
    public List<IPNewOpenProjectYstjList> listGroupedByZbm() {
        try{
            QueryBuilder<IPNewOpenProjectYstjList, String> qb = dao.queryBuilder();
            Where<IPNewOpenProjectYstjList, String> where = qb.where();
            //剔除 别墅
            where.notIn("zbmDes","别墅");
            // Grouping by zbm yields one row per zbm value; the query does not choose which row of
            // each group is returned.
            qb.groupBy("zbm");
            List<IPNewOpenProjectYstjList> result = qb.query();
            return result;
        }catch(SQLException e){
            e.printStackTrace();
            // A database error gives an empty list, so callers see the same result as when there
            // is no data.
            return new ArrayList<>();
        }
    }

    public IPNewOpenProjectYstjList queryByZbmDes(String zbmDes) {
        try{
            QueryBuilder<IPNewOpenProjectYstjList, String> qb = dao.queryBuilder();
            Where<IPNewOpenProjectYstjList, String> where = qb.where();
            where.eq("zbmDes", zbmDes);
            // queryForFirst returns null when no row matches, and a database error also ends in
            // null.
            return qb.queryForFirst();
        }catch(SQLException e){
            e.printStackTrace();
        }
        return null;
    }
}
