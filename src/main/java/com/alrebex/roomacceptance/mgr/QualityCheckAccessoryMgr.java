/*
 * Stores and removes photo attachment rows tied to projects and problem codes. An attachment
 * counts as uploaded when ext_obj_key holds a value, so deletions by project are split into
 * uploaded and not-uploaded rows, and deleteByProjectCode runs both. mapByProblemCodes fetches the
 * attachments of many problems in one query and groups them by problem code. SQL errors are
 * printed and leave the result empty or the rows in place.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QualityCheckAccessoryDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 验收图片数据处理
 */
public class QualityCheckAccessoryMgr extends BaseMgr<QualityCheckAccessory> {

    /**
     * Created on the first getInstance call with the application context, then reused.
     */
    private static QualityCheckAccessoryMgr instance;

    public static QualityCheckAccessoryMgr getInstance() {
        if (instance == null) {
            instance = new QualityCheckAccessoryMgr(BaseApplication.getInstance());
        }

        return instance;
    }

    public QualityCheckAccessoryMgr(Context context) {
        super(context);
        this.dao = new QualityCheckAccessoryDao(context);
    }

    @Override
    public boolean save(QualityCheckAccessory object) {
        // Only delegates to BaseMgr.save and returns its result.
        boolean b = super.save(object);

        return b;
    }

    public void deleteUnuploadedByProject(String projectCode) {
        DeleteBuilder<QualityCheckAccessory, String> builder = dao.deleteBuilder();
        try {
            // The three conditions below are joined with AND. The inner OR treats a NULL and an
            // empty ext_obj_key alike, so both count as not uploaded, and only rows of type 500
            // are removed.
            Where<QualityCheckAccessory, String> where = builder.where();
            // 删除待复验问题中未上传的图片记录
            where.and(where.eq("projectcode", projectCode), where.eq("type", "500"),
                    where.or(where.isNull("ext_obj_key"), where.eq("ext_obj_key", "")));

            // The number of rows removed is logged together with the project code.
            int i = builder.delete();
            Logger.info("项目 " + projectCode + "  删除待复验问题未上传的图片,数量：" + i);

        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public List<QualityCheckAccessory> listByProjectCodes(List<String> properyBureauProjectCodeList) {

        List<QualityCheckAccessory> list = new ArrayList<>();
        // Fetches the rows of every listed project in one IN query; an SQL error leaves the list
        // empty.
        QueryBuilder<QualityCheckAccessory, String> builder = dao.queryBuilder();
        Where<QualityCheckAccessory, String> where = builder.where();
        try {
            where.in("projectcode", properyBureauProjectCodeList);

            list.addAll(where.query());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    public HashMap<String, List<QualityCheckAccessory>> mapByProblemCodes(String projectCode, List<String> problemCodeList) {

        HashMap<String, List<QualityCheckAccessory>> map = new HashMap<>();

        // Converted to an array for the IN clause.
        Object[] problemCodes = problemCodeList.toArray(new String[problemCodeList.size()]);

        QueryBuilder<QualityCheckAccessory, String> builder = dao.queryBuilder();
        Where<QualityCheckAccessory, String> where = builder.where();

        try {
            // A null or empty project code drops the project filter, so attachments of these
            // problems in any project are returned.
            if (!TextUtils.isEmpty(projectCode)) {
                where.eq("projectcode", projectCode)
                        .and()
                        .in("problemcode", problemCodes);
            } else {
                where.in("problemcode", problemCodes);
            }

            List<QualityCheckAccessory> list = where.query();

            // 组装成map
            for (QualityCheckAccessory qca : list) {

                // Groups rows by problem code. For example, rows for P1, P1, P2 give {P1: 2 items,
                // P2: 1 item}; codes with no rows get no key.
                List<QualityCheckAccessory> qcaList = map.get(qca.getProblemcode());

                if (qcaList == null) {
                    // Capacity 3 is only the initial size; the list grows as needed.
                    qcaList = new ArrayList<>(3);
                    map.put(qca.getProblemcode(), qcaList);
                }

                qcaList.add(qca);
            }
        } catch (SQLException e) {
            // A failed query leaves the map empty.
            e.printStackTrace();
        }

        return map;
    }

    public List<QualityCheckAccessory> listByKeys(String... keys) {
        return dao.findListByKeyValues(keys);
    }

    /**
     * Removes every attachment of one problem, in any project.
     */
    public void deleteByProblemCode(String problemCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("problemcode", problemCode);
        dao.deleteDataByMap(params);
    }

    public void deleteByProblemCodes(Set<String> obsoleteProblemCodeSet) {
        // A null or empty set returns without touching the database.
        if (obsoleteProblemCodeSet == null || obsoleteProblemCodeSet.size() == 0)
            return;

        Object[] obsoleteProblemCodes = obsoleteProblemCodeSet.toArray(new String[obsoleteProblemCodeSet.size()]);

        DeleteBuilder<QualityCheckAccessory, String> builder = dao.deleteBuilder();
        try {
            builder.where().in("problemcode", obsoleteProblemCodes);
            int i = builder.delete();

            Logger.info("删除图片数量：" + i);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteUploadedByProject(String projectCode) {

        DeleteBuilder<QualityCheckAccessory, String> builder = dao.deleteBuilder();

        try {
            // SQL's <> never matches NULL, so rows with a NULL key are not removed here; only rows
            // with a non-empty key are.
            builder.where().eq("projectcode", projectCode)
                    .and()
                    .ne("ext_obj_key", "");
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public QualityCheckAccessory findByKeys(String... keysAndValues) {
        return dao.findByKeyValues(keysAndValues);
    }

    public List<QualityCheckAccessory> queryByColumn(String key, String value) {
        return listByKeys(key, value);
    }

    public void deleteByProjectCode(String projectCode) {
        // Removes uploaded rows first, then the not-uploaded rows of type 500.
        deleteUploadedByProject(projectCode);
        deleteUnuploadedByProject(projectCode);
    }

    /**
     * A condition for deleteWhere: the column must hold the value.
     */
    public Map<String, Object> buildWhere(String column, Object value) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put(column, value);
        return where;
    }

    /**
     * Deletes the rows matching every column and value of the condition; an empty condition deletes
     * nothing.
     */
    public int deleteWhere(Map<String, Object> where) {
        return dao.deleteDataByMap(where);
    }
}
