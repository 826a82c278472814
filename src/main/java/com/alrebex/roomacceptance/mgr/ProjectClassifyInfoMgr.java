/*
 * Reads project classification rows from the local database through their DAO, with one lazily
 * created shared instance built on the application context. Both list queries hide rows whose tag
 * column equals "0", and the per-subject query also sorts by project classification code in
 * ascending order. Lookups by key pass straight to the DAO's key/value helpers, while JSON loading
 * is left to the base class, which reads the list key set in the constructor.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ProjectClassifyInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProjectClassifyInfoMgr extends BaseMgr<ProjectClassifyInfo> {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ProjectClassifyInfoMgr instance;

    public static ProjectClassifyInfoMgr getInstance() {
        if (instance == null) {
            instance = new ProjectClassifyInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public ProjectClassifyInfoMgr(Context context) {
        super(context);
        // Names the JSON array that the base class reads during updateFromJson.
        jsonKey = "mProjectclassifyInfoList";
        dao = new ProjectClassifyInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        super.updateFromJson(jsonObject);
    }

    public List<ProjectClassifyInfo> listAll() {
        List<ProjectClassifyInfo> list = new ArrayList<>();
        // Starts an unconditional where clause that the next step narrows to rows whose tag is not
        // "0".
        Where where = dao.queryBuilder().where();
        try {
            where.ne("tag", "0");
            list.addAll(where.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<ProjectClassifyInfo> listBySubjectCode(String subjectCode) {
        List<ProjectClassifyInfo> list = new ArrayList<>();
        QueryBuilder builder = dao.queryBuilder();
        try {
            // The ordering is set on the builder that owns the where clause, so the where.query()
            // call below runs with it. For example, codes "B2" and "A1" come back as A1 then B2.
            builder.orderBy("Projectclassifycode", true);
            Where where = builder.where();
            where
                     .eq("Subjectclassifycode", subjectCode)
                     .and()
                     .ne("tag", "0");
            list.addAll(where.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The arguments go to the DAO unchanged; elsewhere in these managers they are passed as a
     * column name followed by its value.
     */
    public List<ProjectClassifyInfo> findListByKeys(String... values) {
        return dao.findListByKeyValues(values);
    }

    public ProjectClassifyInfo findByProjectCode(String projectCode) {
        return dao.findByKeyValues("Projectclassifycode", projectCode);
    }

    /**
     * Gives the same result as findByProjectCode.
     */
    public ProjectClassifyInfo queryByCode(String projectCode) {
        return findByProjectCode(projectCode);
    }
}
