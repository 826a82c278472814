/*
 * Manages IPContractHandedProjectData rows for projects and mansions. queryProjectDataByMansions
 * reads them with raw SQL that adds a project description and a mansion name. fillFxdjAndCreate
 * copies each mansion's risk level from IPContractHandedMansionRisk objects onto the rows before
 * inserting them. The two update methods rewrite columns for a project's mansions and report
 * whether any row changed, and the two delete methods clear rows by project or by mansion.
 */
package com.alrebex.roomacceptance.mgr;

import org.json.JSONObject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPContractHandedMansionRisk;
import com.alrebex.roomacceptance.model.IPContractHandedProjectData;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.List;
import com.alrebex.common.database.util.SqlQueryBuilder;

/**
 * 项目接口
 */
public class ProjectDataMgr extends BaseMgr<IPContractHandedProjectData> {
    private static ProjectDataMgr instance;

    public static ProjectDataMgr getInstance() {
        if (instance==null){
            instance= new ProjectDataMgr();
        }
        return instance;
    }

    public ProjectDataMgr(){
        super(BaseApplication.getInstance(),"");
        this.jsonKey="htjlProjEtDataList";
    }

    /**
     *根据项目和楼栋得到项目信息
     */
    public List<IPContractHandedProjectData> queryProjectDataByMansions(String projNo,
                                                                        List<String> mansionNos){
           // A failed query returns null, not an empty list, so callers need a null check.
           try {
               String where = "1=1";
               if (mansionNos != null && !mansionNos.isEmpty()) {
                   for (String item : mansionNos) {
                       where += String.format(",'%s'", String.valueOf(item).replace("'", "''"));
                   }
               }
               // The slots are filled in order by "1" for dataType, the table name, the quoted
               // project number and the mansion list. projectDesc and mansionName come from
               // correlated subqueries run for each row.
               String sql = "SELECT *" +
                       " ,(SELECT projectDesc FROM hd_rc_PROJECT_INFO WHERE projectCode=A.zprojNo AND dataType='%s') AS projectDesc " +
                       " ,(SELECT banDesc FROM hd_rc_BEANS_INFO WHERE banCode=A.zmansionNo) AS mansionName " +
                       " FROM %s A WHERE zprojNo='%s' AND zmansionNo IN(%s)";
               // String.valueOf turns a null projNo into the text "null" before quoting, so a null
               // argument does not throw a NullPointerException here.
               sql = String.format(sql, "1", dao.getTableName(), String.valueOf(projNo).replace("'", "''"), where);
               SqlQueryBuilder<IPContractHandedProjectData, String> builder = dao.queryBuilder();
               builder.setSQL(sql);
               List<IPContractHandedProjectData> list = builder.query();
               return list;
           } catch (SQLException e) {
               e.printStackTrace();
           }
        return null;
    }

    /**
     * 标记风险等级并保存
     */
    public void fillFxdjAndCreate(List<IPContractHandedProjectData> projectDatas,
                                  List<IPContractHandedMansionRisk> handedMansionRisks){
        // 按楼栋存储风险等级
        for (IPContractHandedProjectData projectData:projectDatas){
            // For each project row, the first risk entry with the same zmansionNo wins, and rows
            // with no match keep whatever zFxdj they already had. For example, rows for M1 and M2
            // with risks [M1: "H"] set only M1.
            for(IPContractHandedMansionRisk mansionRisk: handedMansionRisks){
                if (StringUtils.isSame(projectData.getZmansionNo(),mansionRisk.getZmansionNo())){
                    projectData.setzFxdj(mansionRisk.getZfxdj());
                    break;
                }
            }
        }
        // The rows are inserted only after the loop, so the risk levels set above are part of the
        // created records. Both lists are iterated without null checks, so both must be non-null.
        dao.create(projectDatas);
    }

    /**
     * 根据项目编号删除项目信息
     */
    public void deleteByProjNos(List<String> projNos){
        if (projNos==null||projNos.isEmpty()){
            return;
        }
        try {
            DeleteBuilder deleteBuilder=dao.deleteBuilder();
            deleteBuilder.where().in("zprojNo",projNos);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据楼栋删除项目信息
     */
    public void deleteByMansions(List<String> mansionNos){
        if (mansionNos==null||mansionNos.isEmpty()){
            return;
        }
        try {
            DeleteBuilder deleteBuilder=dao.deleteBuilder();
            deleteBuilder.where().in("zmansionNo",mansionNos);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据项目和楼栋更新 zzhyyJd、zzhyyPt、zzhyyZz
     */
    public boolean updateHandoverJudgments(String projNo,
                                           List<String> mansionNos,
                                           String zzhyyJd,
                                           String zzhyyPt,
                                           String zzhyyZz) {
        // Writes all three columns in one UPDATE over the listed mansions of the project. It
        // returns true only if at least one row changed, and false both for no match and for an
        // SQLException.
        UpdateBuilder updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.updateColumnValue("zzhyyJd", zzhyyJd);
            updateBuilder.updateColumnValue("zzhyyPt", zzhyyPt);
            updateBuilder.updateColumnValue("zzhyyZz", zzhyyZz);
            updateBuilder.where().eq("zprojNo", projNo).and().in("zmansionNo", mansionNos);
            int count = updateBuilder.update();
            return count > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据项目和楼栋更新 zxmzdwt
     */
    public boolean updateUnitByMansions(String proNo, List<String> mansionNos, String unitName) {

        // Same shape as updateHandoverJudgments, but for the single zxmzdwt column; true means at
        // least one row was updated.
        UpdateBuilder<IPContractHandedProjectData, String> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.updateColumnValue("zxmzdwt", unitName);
            updateBuilder.where().eq("zprojNo", proNo).and().in("zmansionNo", mansionNos);
            int count = updateBuilder.update();
            return count > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only delegates to the inherited parseList; this method itself writes nothing to the
     * database.
     */
    public List<IPContractHandedProjectData> parseProjectData(JSONObject jsonObject) {
        return parseList(jsonObject);
    }
}
