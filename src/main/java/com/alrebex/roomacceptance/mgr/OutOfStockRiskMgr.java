/*
 * Singleton manager for out-of-stock risk project rows, with jsonKey set to etDataList. It lists
 * every row together with the matching project description and deletes rows by project number.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.model.IPOutofStockRiskProjectData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.alrebex.common.database.util.SqlQueryBuilder;

@SuppressWarnings("unchecked")
public class OutOfStockRiskMgr extends BaseMgr<IPOutofStockRiskProjectData> {

    // 单例
    private static OutOfStockRiskMgr instance;

    /**
     * 获取单例
     */
    public static OutOfStockRiskMgr getInstance(){
        if (instance == null){
            instance = new OutOfStockRiskMgr();
        }
        return instance;
    }


    public OutOfStockRiskMgr(){
        super(BaseApplication.getInstance(),"");
        jsonKey = "etDataList";
    }


    public List<IPOutofStockRiskProjectData> listWithProjectDesc(){
        // The correlated subquery takes projectDesc from hd_rc_PROJECT_INFO rows with dataType '1'
        // whose projectCode equals the row's zprojNo, so a row with no matching project gets a
        // NULL projectDesc. Rows are sorted by day8 ascending, then zfxdj descending.
        String sql = String.format("SELECT *,(SELECT projectDesc FROM hd_rc_PROJECT_INFO WHERE projectCode=A.zprojNo AND dataType='%s') AS projectDesc  FROM %s A ORDER BY day8,zfxdj DESC"
                ,"1", dao.getTableName());
        SqlQueryBuilder qb = dao.queryBuilder();
        qb.setSQL(sql);
        try{
            return qb.query();
        }catch(SQLException e){
            e.printStackTrace();
            // A database error gives an empty list rather than an exception.
            return new ArrayList<>();
        }
    }

    public void deleteByProjNos(List<String> projNos){
        // A null or empty list returns without touching the database.
        if (projNos == null || projNos.isEmpty()){
            return;
        }
        try{
            DeleteBuilder<IPOutofStockRiskProjectData, String> deleteBuilder = dao.deleteBuilder();
            Where<IPOutofStockRiskProjectData, String> where = deleteBuilder.where();
            where.in("zprojNo", projNos);
            deleteBuilder.delete();
        }catch(SQLException e){
            // Errors are printed and swallowed, so the caller cannot tell whether anything was
            // deleted.
            e.printStackTrace();
        }
    }
}
