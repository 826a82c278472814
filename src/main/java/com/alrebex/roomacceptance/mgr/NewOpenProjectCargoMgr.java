/*
 * Reads and writes IPNewOpenProjectCargo rows for a project. listResidentialCargo and
 * listCommercialCargo each run a raw SQL join with hd_rc_BEANS_INFO that adds building name and
 * type columns and selects rows by fixed zcplx codes; listAllCargo and getCargoGroups combine
 * their results. mergeDeliveryDates reads those combined rows, applies zyjddyssj dates from JSON
 * per zmansionNo, adds missing buildings and writes the whole list back with insertBatch.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPNewOpenProjectCargo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.alrebex.common.database.util.SqlQueryBuilder;

public class NewOpenProjectCargoMgr extends BaseMgr<IPNewOpenProjectCargo> {

    private static NewOpenProjectCargoMgr instance;

    public static NewOpenProjectCargoMgr getInstance() {
        if (instance == null) {
            instance = new NewOpenProjectCargoMgr();
        }
        return instance;
    }

    public NewOpenProjectCargoMgr() {
        super(BaseApplication.getInstance(), "");
        jsonKey = "hlqList";
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Collects zmansionNo from each row in list order; a null or empty list gives an empty list.
     */
    public static List<String> extractZmansionNos(List<IPNewOpenProjectCargo> cargoList) {
        List<String> zmansionNoList = new ArrayList<>();
        if (!ListUtils.isListEmpty(cargoList)) {
            for(IPNewOpenProjectCargo i:cargoList){
                zmansionNoList.add(i.getZmansionNo());
            }
        }
        return zmansionNoList;
    }

    /**
     * Returns the greatest zyjddyssj value under StringUtils.compare, starting from an empty
     * string, so an empty array yields "".
     */
    public static String mergeDeliveryDates(String projectNo, JSONArray jsonArray) {
        NewOpenProjectCargoMgr mgr = NewOpenProjectCargoMgr.getInstance();
        List<IPNewOpenProjectCargo> cargoList = mgr.listAllCargo(projectNo);
        String maxDeliveryDate = "";
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String mansionNo = item.getString("zmansionNo");
                String deliveryDate = item.getString("zyjddyssj");
                IPNewOpenProjectCargo target = null;
                // Linear search for the first stored row with the same zmansionNo; with no match
                // the item becomes a new row for projectNo.
                for (IPNewOpenProjectCargo temp : cargoList) {
                    if (temp.getZmansionNo().equals(mansionNo)) {
                        target = temp;
                        break;
                    }
                }
                if (target != null) {
                    target.setZdataYjdystj(deliveryDate);
                } else {
                    // 新增
                    IPNewOpenProjectCargo newCargo = new IPNewOpenProjectCargo();
                    newCargo.setZprojNo(projectNo);
                    newCargo.setZmansionNo(mansionNo);
                    newCargo.setZdataYjdystj(deliveryDate);
                    cargoList.add(newCargo);
                }
                if (StringUtils.compare(maxDeliveryDate, deliveryDate) < 0) {
                    maxDeliveryDate = deliveryDate;
                }
            }
        } catch (Exception e) {
            // A JSON error ends the loop early, but rows changed before it are still written by
            // the batch insert below.
            e.printStackTrace();
        }
        // 批量插入
        mgr.insertBatch(cargoList);
        return maxDeliveryDate;
    }

    public Map<String, List<IPNewOpenProjectCargo>> getCargoGroups(String projectId) {
        Map<String, List<IPNewOpenProjectCargo>> result = new LinkedHashMap<>();
        // LinkedHashMap keeps the residential group first and the commercial group second when
        // iterated.
        result.put("住宅", listResidentialCargo(projectId));
        result.put("商业", listCommercialCargo(projectId));
        return result;
    }

    /**
     * Residential rows come first, then commercial ones; each part keeps its own SQL ordering.
     */
    public List<IPNewOpenProjectCargo> listAllCargo(String projectId) {
        List<IPNewOpenProjectCargo> result = new ArrayList<>();
        result.addAll(listResidentialCargo(projectId));
        result.addAll(listCommercialCargo(projectId));
        return result;
    }

    public List<IPNewOpenProjectCargo> listResidentialCargo(String projectNo) {
        try {

            // The join with hd_rc_IP_NEW_OPEN_PROJECT_MANSION only requires a matching building
            // row; C supplies zmansionName and zcplx, restricted to zcplx 001 and the same
            // projectCode, ordered by zdataYjdystj then banCode.
            String sql = String.format("SELECT A.*,C.banDesc AS zmansionName,C.zcplx AS zcplx\n" +
                            " FROM hd_rc_IP_NEW_OPEN_PROJECT_CARGO A ," +
                            "hd_rc_IP_NEW_OPEN_PROJECT_MANSION B , hd_rc_BEANS_INFO C \n" +
                            " WHERE A.zprojNo ='%s' AND C.projectCode ='%s' AND A.zmansionNo = B.zmansionNo AND A.zmansionNo = C.banCode " +
                            "AND C.zcplx = '%s' ORDER BY zdataYjdystj,C.banCode"//与zcplx做关联
                    , escapeSql(projectNo), escapeSql(projectNo), "001");
            SqlQueryBuilder<IPNewOpenProjectCargo, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // On SQLException an empty list is returned, so listAllCargo and mergeDeliveryDates still
        // receive a list.
        return new ArrayList<>();
    }

    public List<IPNewOpenProjectCargo> listCommercialCargo(String projectNo) {
        try {
            // Unlike the residential query there is no mansion table join; it also maps C.zarea to
            // zareaGrosst, accepts zcplx 002 or 003 and sorts by zpc.
            String sql = String.format("SELECT A.*,C.banDesc AS zmansionName,C.zcplx AS zcplx,C.zarea AS zareaGrosst\n" +
                            " FROM hd_rc_IP_NEW_OPEN_PROJECT_CARGO A ," +
                            "hd_rc_BEANS_INFO C \n WHERE A.zprojNo ='%s' AND C.projectCode ='%s' AND A.zmansionNo = C.banCode AND C.zcplx IN( '%s','%s' ) ORDER BY zpc"
                    , escapeSql(projectNo), escapeSql(projectNo), "002", "003");
            SqlQueryBuilder<IPNewOpenProjectCargo, String> qb = dao.queryBuilder();
            qb.setSQL(sql);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 根据项目ID删除货量签信息
     *
     * @param l 项目列表
     */
    public void deleteByProjectNos(List<String> l) {
        // Null or empty input deletes nothing; otherwise one delete removes all rows of the listed
        // projects.
        if (l == null || l.isEmpty()) {
            return;
        }
        try {
            DeleteBuilder<IPNewOpenProjectCargo, String> db = dao.deleteBuilder();
            Where<IPNewOpenProjectCargo, String> where = db.where();
            where.in("zprojNo", l);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByProjectCodes(List<String> projectNos) {
        // Alias of deleteByProjectNos.
        deleteByProjectNos(projectNos);
    }

    public List<IPNewOpenProjectCargo> parseCargos(JSONObject jsonObject) {
        // Delegates to BaseMgr.parseList.
        return parseList(jsonObject);
    }
}
