/*
 * Manages pictures attached to important-problem recheck records. A picture's code column holds
 * its record's problem code or SAP problem code, and the type, delcode and isupload columns filter
 * the results. The list queries skip rows whose delcode is set, and one of them keeps only rows
 * with isupload "X". When a record has no pictures of the requested type, listByInfoAndType walks
 * back to earlier records with the same network id in ProjectImportantRecheckInfoMgr's table.
 * Pictures can be removed outright by code, or marked deleted and saved. The lazily created shared
 * instance is also used by the recheck-info sync to remove pictures.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.ProjectImportantRecheckPicInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.alrebex.common.database.util.SqlQueryBuilder;

public class ProjectImportantRecheckPicInfoMgr extends BaseMgr<ProjectImportantRecheckPicInfo> {

    /**
     * Created on the first getInstance call; the recheck-info sync reaches this manager's DAO
     * through it.
     */
    private static ProjectImportantRecheckPicInfoMgr instance;

    public static ProjectImportantRecheckPicInfoMgr getInstance() {
        if (instance == null) {
            instance = new ProjectImportantRecheckPicInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public ProjectImportantRecheckPicInfoMgr(Context context) {
        super(context);
        // Names the JSON array that the base class reads during updateFromJson.
        jsonKey = "recheckPicInfos";
        dao = new ProjectImportantRecheckPicInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        super.updateFromJson(jsonObject);
    }

    public List<ProjectImportantRecheckPicInfo> findListByKeys(String... values) {
        return dao.findListByKeyValues(values);
    }

    /**
     * Removes every picture row with this code, unlike markDeletedAll, which only flags the rows.
     */
    public void deleteByCode(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        dao.deleteDataByMap(map);
    }

    /**
     * Keeps rows whose delcode is NULL. An empty-string delcode is not NULL, so such rows are
     * excluded.
     */
    public List<ProjectImportantRecheckPicInfo> listUndeletedByCodes(List<String> codes) {
        List<ProjectImportantRecheckPicInfo> list = new ArrayList<>();
        try {
            Where where = dao.queryBuilder()
                    .where()
                    .in("code", codes)
                    .and()
                    .isNull("delcode");
            List<ProjectImportantRecheckPicInfo> rst = where.query();
            if (!ListUtils.isListEmpty(rst)) {
                list.addAll(rst);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A NULL isupload counts as not uploaded here, while listUploadedByInfoAndType looks for "X".
     */
    public List<ProjectImportantRecheckPicInfo> listNotUploadedByCodes(List<String> codes) {
        List<ProjectImportantRecheckPicInfo> list = new ArrayList<>();
        try {
            Where where = dao.queryBuilder()
                    .where()
                    .in("code", codes)
                    .and()
                    .isNull("isupload");
            List<ProjectImportantRecheckPicInfo> rst = where.query();
            if (!ListUtils.isListEmpty(rst)) {
                list.addAll(rst);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Recursive: a null record returns an empty list, which ends the walk back through earlier
     * records.
     */
    public List<ProjectImportantRecheckPicInfo> listByInfoAndType(ProjectImportantRecheckInfo info, String type) {
        List<ProjectImportantRecheckPicInfo> list = new ArrayList<>();

        if (info == null) {
            return list;
        }

        // Collects both codes, because a picture may be stored under either one.
        List<String> codes = new ArrayList<>();
        if (!TextUtils.isEmpty(info.getProblemcode())) {
            codes.add(info.getProblemcode());
        }
        if (!TextUtils.isEmpty(info.getSap_problemcode())) {
            codes.add(info.getSap_problemcode());
        }

        try {
            List<ProjectImportantRecheckPicInfo> rst = dao
                    .queryBuilder()
                    .where()
                    .in("code", codes)
                    .and()
                    .eq("type", type)
                    .and()
                    .isNull("delcode")
                    .query();
            // Fetches the same network id's record with the next earlier createtime, compared as
            // text, and repeats the search on it. Example: with no type "200" pictures on the
            // 12:00 record, the 11:00 record is tried, then 10:00, until pictures turn up or no
            // earlier record comes back. Quotes in both values are doubled.
            if (rst.isEmpty()) { // 如果当前现场整改/移动端复查无图片,循环找上一个状态
                String sql = String.format("SELECT * FROM %s WHERE networkId ='%s' AND createtime< '%s' ORDER BY createtime DESC LIMIT 0,1"
                        , ProjectImportantRecheckInfoMgr.getInstance().dao.getTableName()
                        , String.valueOf(info.getNetWorkId()).replace("'", "''")
                        , String.valueOf(info.getCreatetime()).replace("'", "''"));
                SqlQueryBuilder builder = ProjectImportantRecheckInfoMgr.getInstance().dao.queryBuilder();
                builder.setSQL(sql);
                ProjectImportantRecheckInfo preInfo = (ProjectImportantRecheckInfo) builder.queryForFirst();
                rst = listByInfoAndType(preInfo, type);
            }

            list.addAll(rst);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Has no fallback to earlier records, and keeps only pictures with isupload "X" that are not
     * marked deleted.
     */
    public List<ProjectImportantRecheckPicInfo> listUploadedByInfoAndType(ProjectImportantRecheckInfo info, String type) {
        List<ProjectImportantRecheckPicInfo> list = new ArrayList<>();

        if (info == null) {
            return list;
        }

        List<String> codes = new ArrayList<>();
        if (!TextUtils.isEmpty(info.getProblemcode())) {
            codes.add(info.getProblemcode());
        }
        if (!TextUtils.isEmpty(info.getSap_problemcode())) {
            codes.add(info.getSap_problemcode());
        }

        try {
            List<ProjectImportantRecheckPicInfo> rst = dao
                    .queryBuilder()
                    .where()
                    .in("code", codes)
                    .and()
                    .eq("type", type)
                    .and()
                    .isNull("delcode")
                    .and()
                    .eq("isupload", "X")
                    .query();
            list.addAll(rst);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Skips the given record itself and starts from the record just before it with the same
     * network id. It asks listByInfoAndType for type "100", which may walk further back. A failed
     * query leaves an empty list.
     */
    public List<ProjectImportantRecheckPicInfo> listPreviousByInfo(ProjectImportantRecheckInfo info) {
        List<ProjectImportantRecheckPicInfo> list = new ArrayList<>();

        if (info == null) {
            return list;
        }

        try {
            String sql = String.format("SELECT * FROM %s WHERE networkId ='%s' AND createtime< '%s' ORDER BY createtime DESC LIMIT 0,1"
                    , ProjectImportantRecheckInfoMgr.getInstance().dao.getTableName()
                    , String.valueOf(info.getNetWorkId()).replace("'", "''")
                    , String.valueOf(info.getCreatetime()).replace("'", "''"));
            SqlQueryBuilder builder = ProjectImportantRecheckInfoMgr.getInstance().dao.queryBuilder();
            builder.setSQL(sql);
            ProjectImportantRecheckInfo preInfo = (ProjectImportantRecheckInfo) builder.queryForFirst();
            list = listByInfoAndType(preInfo, "100");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Gives type "100" to every picture whose type is empty or NULL, so the type-filtered queries
     * above can match it.
     */
    public void resetBlankTypes() {
        try {
            UpdateBuilder update = dao.updateBuilder();
            update.updateColumnValue("type", "100");
            update.where().eq("type", "").or().isNull("type");
            update.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void cleanUp() {
        // Only resets blank picture types.
        resetBlankTypes();
    }

    public List<ProjectImportantRecheckPicInfo> findByProblemCodes(List<String> codes) {
        // Same result as listUndeletedByCodes.
        return listUndeletedByCodes(codes);
    }

    public List<ProjectImportantRecheckPicInfo> listByRecheckInfo(ProjectImportantRecheckInfo info) {
        // Same result as listPreviousByInfo.
        return listPreviousByInfo(info);
    }

    public List<ProjectImportantRecheckPicInfo> listByType(ProjectImportantRecheckInfo info, String type) {
        // Same result as listByInfoAndType.
        return listByInfoAndType(info, type);
    }

    public List<ProjectImportantRecheckPicInfo> listByTypeForMultiRecheck(ProjectImportantRecheckInfo info, String type) {
        // Same result as listUploadedByInfoAndType.
        return listUploadedByInfoAndType(info, type);
    }

    /**
     * Marks the pictures deleted (delcode "1") and saves them, so the deletion is uploaded later.
     */
    public void markDeletedAll(List<ProjectImportantRecheckPicInfo> pics) {
        for (ProjectImportantRecheckPicInfo pic : pics) {
            pic.setDelcode("1");
        }
        // The flagged rows stay in the table, but the listing queries here skip them because their
        // delcode is no longer NULL.
        saveAll(pics);
    }
}
