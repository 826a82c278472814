package com.alrebex.roomacceptance.mgr;

import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 质量巡检问题（hd_rc_QI_PROBLEM_INFO）。A problem waiting for the background upload has uploading
 * "X". The sync payload array is read from the "problems" key.
 */
public class QIProblemInfoMgr extends BaseMgr<QIProblemInfo> {
    private static final String UPLOADING = "X";
    private static QIProblemInfoMgr instance;

    public QIProblemInfoMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "problems";
    }

    public static QIProblemInfoMgr getInstance() {
        if (instance == null)
            instance = new QIProblemInfoMgr();
        return instance;
    }

    public void saveProblems(List<QIProblemInfo> problems) {
        dao.addOrUpdate(problems);
    }

    public int deleteProblems(List<QIProblemInfo> problems) {
        return dao.delete(problems);
    }

    public int deleteByStatus(String status) {
        try {
            DeleteBuilder<QIProblemInfo, Long> builder = dao.deleteBuilder();
            builder.where().eq("status", status);
            return builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The newest updateDate stored for a project or phase (code is compared with both), limited to
     * one status when status is given; null when there is none.
     */
    public String getLatestUpdateDate(String code, String status) {
        try {
            QueryBuilder<QIProblemInfo, Long> builder = dao.queryBuilder();
            Where<QIProblemInfo, Long> where = builder.where();
            where.or(where.eq("projectCode", code), where.eq("phasesCode", code));
            if (!TextUtils.isEmpty(status)) {
                where.and().eq("status", status);
            }
            builder.orderBy("updateDate", false);
            QIProblemInfo latest = builder.queryForFirst();
            return latest == null ? null : latest.getUpdateDate();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when a stored problem has a status other than the initial "0".
     */
    public boolean hasNonDefaultStatus() {
        try {
            QueryBuilder<QIProblemInfo, Long> builder = dao.queryBuilder();
            builder.where().isNotNull("status").and().ne("status", "0");
            return builder.queryForFirst() != null;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasUploading() {
        return !queryUploading().isEmpty();
    }

    public List<QIProblemInfo> queryUploading() {
        return dao.findListByKeyValues("uploading", UPLOADING);
    }

    /**
     * Sets the uploading flag of the problems with these ids.
     */
    public int updateUploading(List<String> ids, String uploading) {
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        try {
            UpdateBuilder<QIProblemInfo, Long> builder = dao.updateBuilder();
            builder.updateColumnValue("uploading", uploading);
            builder.where().in("id", ids);
            return builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Problems of one kind (busType) in a project, narrowed by every filter that is not empty:
     * place (phase, building, unit), the important-problem flag, the five classification levels,
     * the construction unit, the statuses, and the creation date range (days, inclusive). Rows
     * marked deleted are left out unless includeDeleted. Newest first.
     */
    public List<QIProblemInfo> queryProblems(String busType, String projectCode, String phasesCode, String banCode,
                                             String unitCode, String isImportantProblem, String topClassificationId,
                                             String level2ClassificationId, String level3ClassificationId,
                                             String problemTypeId, String problemCategoryId, String sgdwid,
                                             List<String> statuses, String startDate, String endDate,
                                             boolean includeDeleted) {
        try {
            QueryBuilder<QIProblemInfo, Long> builder = dao.queryBuilder();
            Where<QIProblemInfo, Long> where = builder.where();
            where.eq("busType", busType).and().eq("projectCode", projectCode);
            eqIfSet(where, "phasesCode", phasesCode);
            eqIfSet(where, "banCode", banCode);
            eqIfSet(where, "unitCode", unitCode);
            eqIfSet(where, "isImportantProblem", isImportantProblem);
            eqIfSet(where, "topClassificationId", topClassificationId);
            eqIfSet(where, "level2ClassificationId", level2ClassificationId);
            eqIfSet(where, "level3ClassificationId", level3ClassificationId);
            eqIfSet(where, "problemTypeId", problemTypeId);
            eqIfSet(where, "problemCategoryId", problemCategoryId);
            eqIfSet(where, "sgdwid", sgdwid);
            if (statuses != null && !statuses.isEmpty()) {
                where.and().in("status", statuses);
            }
            if (!TextUtils.isEmpty(startDate)) {
                where.and().ge("createDate", startDate);
            }
            if (!TextUtils.isEmpty(endDate)) {
                where.and().le("createDate", endDate + " 23:59:59");
            }
            if (!includeDeleted) {
                where.and().eq("delete", false);
            }
            builder.orderBy("createDate", false);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The quality-check problems recorded for a place, a level-3 classification and a
     * construction unit (each filter only when not empty), leaving out deleted ones. Newest first.
     */
    public List<QIProblemInfo> queryQualityCheckProblems(String projectCode, String phasesCode, String banCode,
                                                         String unitCode, String level3ClassificationId,
                                                         String sgdwid) {
        return queryProblems("qualitycheck", projectCode, phasesCode, banCode, unitCode, null, null, null,
                level3ClassificationId, null, null, sgdwid, null, null, null, false);
    }

    private static void eqIfSet(Where<QIProblemInfo, Long> where, String column, String value) throws SQLException {
        if (!TextUtils.isEmpty(value)) {
            where.and().eq(column, value);
        }
    }
}
