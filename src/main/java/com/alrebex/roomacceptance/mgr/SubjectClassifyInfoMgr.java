/*
 * Queries classification rows through a SubjectClassifyInfoDao, with a shared instance created
 * lazily. Rows whose tag is "0" count as inactive: countActive and both score-id queries exclude
 * them, while getAll, getByCode and findSubjectClassifies do not. SQL errors are printed and give
 * zero or an empty list.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.SubjectClassifyInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubjectClassifyInfoMgr extends BaseMgr<SubjectClassifyInfo> {
    private static SubjectClassifyInfoMgr instance;

    public static SubjectClassifyInfoMgr getInstance() {
        if (instance == null) {
            instance = new SubjectClassifyInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public SubjectClassifyInfoMgr(Context context) {
        super(context);
        jsonKey = "mSubjectclassifyInfoList";
        dao = new SubjectClassifyInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    public long countActive() {
        long count = 0;
        try {
            // The SQL inequality also drops rows whose tag is NULL, because a comparison with NULL
            // is never true.
            count = dao.queryBuilder().where().ne("tag", "0").countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取包含当前扣分项的的所有相关的活动验收要点列表
     *
     * @param scoreIdsToInclude 扣分项Id列表
     */
    public List<SubjectClassifyInfo> getActiveByScoreIds(List<String> scoreIdsToInclude) {
        List<SubjectClassifyInfo> items = new ArrayList<>();
        try {
            Where<SubjectClassifyInfo, Integer> where = dao.queryBuilder().where();
            where.ne("tag", "0");
            // A null or empty list skips the IN filter and returns every active row. For example,
            // ["a","b"] adds scoreId IN ('a','b').
            if (scoreIdsToInclude != null && scoreIdsToInclude.size() > 0) {
                where.and().in("scoreId", scoreIdsToInclude);
            }
            // No order is set, so rows come back in the database's order.
            items = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }

    public List<SubjectClassifyInfo> getActiveByScoreId(String scoreId) {
        List<SubjectClassifyInfo> items = new ArrayList<>();
        try {
            QueryBuilder<SubjectClassifyInfo, Integer> queryBuilder = dao.queryBuilder();
            // The sort is set before where(), and where.query() runs that same builder, so the
            // order applies.
            queryBuilder.orderBy("Subjectclassifyid", true);
            Where<SubjectClassifyInfo, Integer> where = queryBuilder.where();
            where.ne("tag", "0");
            // An empty or null scoreId returns all active rows rather than none.
            if (!TextUtils.isEmpty(scoreId)) {
                where.and().eq("scoreId", scoreId);
            }
            items = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }

    public List<SubjectClassifyInfo> getAll() {
        List<SubjectClassifyInfo> items = dao.findAll();
        return items;
    }

    public SubjectClassifyInfo getByCode(String code) {
        // Matches on Subjectclassifycode alone, ignoring tag.
        SubjectClassifyInfo item = dao.findByKeyValues("Subjectclassifycode", code);
        return item;
    }

    public List<SubjectClassifyInfo> findSubjectClassifies() {
        // Same as getAll, so inactive rows are included.
        return getAll();
    }
}
