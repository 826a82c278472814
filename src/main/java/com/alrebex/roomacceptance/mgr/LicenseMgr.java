/*
 * Manages IPContractHandedLicense rows for a project and its mansions through two read paths,
 * three delete paths and a JSON parser. queryWithMansionNames builds raw SQL by string formatting
 * so it can join in a mansion name from hd_rc_BEANS_INFO, while the other methods use ORMLite
 * builders with bound values. Each method returns early when a required argument is null or empty.
 * SQLExceptions are printed and swallowed, after which reads return an empty list and deletes do
 * nothing.
 */
package com.alrebex.roomacceptance.mgr;

import org.json.JSONObject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPContractHandedLicense;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.alrebex.common.database.util.SqlQueryBuilder;

public class LicenseMgr extends BaseMgr<IPContractHandedLicense> {
    private static LicenseMgr instance;
    /**
     * The first call creates the shared instance and later calls return it.
     */
    public static LicenseMgr getInstance(){
        if (instance==null){
            instance=new LicenseMgr();
        }
        return instance;
    }

    public LicenseMgr(){
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "htjlEtCertificateList";
    }

    /**
     * 根据项目和楼栋查询证照信息（含楼栋名称）
     */
    public List<IPContractHandedLicense> queryWithMansionNames(String projNo, List<String> mansionNos){
        // Starting from an empty list gives the early return and the failure path a non-null
        // result.
        List<IPContractHandedLicense>  list=new ArrayList<IPContractHandedLicense>();
        if (projNo==null||projNo.isEmpty()||mansionNos==null||mansionNos.isEmpty()){
            return  list;
        }
        try {
            // The three %s slots are filled in order by the table name, the quoted project number
            // and the mansion list. mansionName comes from a correlated subquery for each row.
            // Rows are sorted by mansion, then by zsfbt descending, then by zzzlx.
            String sql="SELECT *" +
                    ",(SELECT banDesc FROM hd_rc_BEANS_INFO WHERE banCode=A.zmansionNo) AS mansionName" +
                    " FROM %s A" +
                    " WHERE zprojNo='%s' AND zmansionNo IN(%s)" +
                    " ORDER BY zmansionNo,zsfbt DESC,zzzlx";
            // Each mansion after the first is appended after a comma. For example,
            // ["A1","B'2"] becomes 'A1','B''2', with single quotes doubled to keep each value
            // inside its literal.
            String whereMansions="";
            if (mansionNos != null && !mansionNos.isEmpty()) {
                for (String item : mansionNos) {
                    whereMansions += String.format(whereMansions.isEmpty() ? "'%s'" : ",'%s'", String.valueOf(item).replace("'", "''"));
                }
            }
            // Single quotes in projNo are doubled just as for the mansions, so a value like O'K
            // stays inside 'O''K'.
            sql=String.format(sql,dao.getTableName(),projNo.replace("'", "''"),whereMansions);
            // setSQL supplies the formatted statement, and query maps its result rows to
            // IPContractHandedLicense objects.
            SqlQueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.setSQL(sql);
            list=queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据项目和楼栋查询证照信息
     */
    public List<IPContractHandedLicense> queryByProjectAndMansions(String projNo, List<String> mansionNos) {
        List<IPContractHandedLicense> list = new ArrayList<IPContractHandedLicense>();
        if (projNo==null||projNo.isEmpty()||mansionNos==null||mansionNos.isEmpty()){
            return  list;
        }
        try {
            QueryBuilder queryBuilder=dao.queryBuilder();
            queryBuilder.where().eq("zprojNo",projNo).and().in("zmansionNo",mansionNos);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除证照信息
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
     * 删除证照信息，通过项目和楼栋
     */
    public void deleteByProjectAndMansions(String projNo,List<String> mansionNos){
        if (projNo==null||projNo.isEmpty()||mansionNos==null||mansionNos.isEmpty()){
            return;
        }
        try {
            DeleteBuilder deleteBuilder=dao.deleteBuilder();
            deleteBuilder.where().eq("zprojNo",projNo).and().in("zmansionNo",mansionNos);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据条件删除数据
     */
    public void deleteByMansionsAndTitle(String projNo,List<String> mansionNos,String title){
        if (projNo==null||projNo.isEmpty()||mansionNos==null
                ||mansionNos.isEmpty()||title==null||title.isEmpty()){
            return;
        }
        try {
            DeleteBuilder deleteBuilder=dao.deleteBuilder();
            deleteBuilder.where().eq("zprojNo",projNo).and().in("zmansionNo",mansionNos).and().eq("ztitle",title);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the inherited parseList; this method itself writes nothing to the
     * database.
     */
    public List<IPContractHandedLicense> parseLicenses(JSONObject jsonObject) {
        return parseList(jsonObject);
    }
}
