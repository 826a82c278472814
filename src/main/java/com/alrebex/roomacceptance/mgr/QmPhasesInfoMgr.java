/*
 * Stores and queries PhasesInfo rows through PhasesInfoDao. Most queries filter by project code,
 * phase code, data type and the current session's user id from UserSession. Some lookups attach
 * related data to each phase row, bean info from BeansInfoMgr or ban info from QmBanInfoMgr, by
 * calling those managers once per row. A shared instance comes from getInstance, and the public
 * constructor also allows separate ones.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PhasesInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QmPhasesInfoMgr extends BaseMgr<PhasesInfo> {
    private static QmPhasesInfoMgr instance;

    /**
     * Null or empty input gives an empty list; codes keep the input order, duplicates and nulls
     * included.
     */
    public static List<String> extractPhasesCodes(List<PhasesInfo> phasesInfoList) {
        List<String> codes = new ArrayList<>();
        if (!ListUtils.isListEmpty(phasesInfoList)) {
            for (PhasesInfo phasesInfo : phasesInfoList
                    ) {
                codes.add(phasesInfo.getPhasesCode());
            }
        }
        return codes;
    }

    public static QmPhasesInfoMgr getInstance() {
        // Built lazily on the first call with the application context, then reused.
        if (instance == null) {
            instance = new QmPhasesInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public QmPhasesInfoMgr(Context context) {
        super(context);
        jsonKey = "qmPhasesInfoList";
        dao = new PhasesInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    /**
     * 删除指定的数据
     *
     * @param dataType
     * @param codeList
     */
    public void deleteByProjectCodes(String dataType, List<String> codeList) {
        // A null or empty list deletes nothing.
        if (codeList == null || codeList.isEmpty()) {
            return;
        }
        String userId = UserSession.getUserId(appContext);
        try {
            DeleteBuilder<PhasesInfo, Integer> deleteBuilder = dao.deleteBuilder();
            // Deletes rows whose projectCode is any of the codes and whose dataType and userId
            // both match, so other users' rows stay; a SQLException is only logged.
            deleteBuilder.where().in("projectCode", codeList).and()
                    .eq("dataType", dataType).and().eq("userId", userId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByUserAndDatatype2(String userCode, String dataType) {
        // The cast holds because the constructor sets dao to a PhasesInfoDao.
        PhasesInfoDao phasesInfoDao = (PhasesInfoDao) dao;
        phasesInfoDao.deleteByUserAndDatatype(userCode, dataType);
    }

    /**
     * Removes rows of this dataType for every user.
     */
    public void deleteByDataType(String dataType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dataType", dataType);
        dao.deleteDataByMap(params);
    }

    public List<PhasesInfo> findPhasesByKeyValues(String... keyValue) {
        return dao.findListByKeyValues(keyValue);
    }

    /**
     * Unlike getPhasesByProjectAndType, there is no user or dataType filter here; an empty
     * projectCode returns an empty list without a query.
     */
    public List<PhasesInfo> getPhasesByProject(String projectCode, boolean withBeansInfo) {
        List<PhasesInfo> list = new ArrayList<PhasesInfo>();
        if (StringUtils.isEmpty(projectCode)) {
            return list;
        }
        list.addAll(dao.findListByKeyValues("projectCode", projectCode));
        if (withBeansInfo) {
            BeansInfoMgr beansInfoMgr = new BeansInfoMgr(appContext);
            for (PhasesInfo m : list) {
                m.setBeansInfo(beansInfoMgr.findByPhasesCode(m.getPhasesCode()));
            }
        }
        return list;
    }

    public List<PhasesInfo> getPhasesByProjectAndType(String projectCode, boolean withBeansInfo, String dataType) {
        String userId = UserSession.getUserId(appContext);
        List<PhasesInfo> list = new ArrayList<PhasesInfo>();
        if (StringUtils.isEmpty(projectCode)) {
            return list;
        }
        list.addAll(dao.findListByKeyValues("userId", userId, "projectCode", projectCode, "dataType", dataType));
        if (withBeansInfo) {
            BeansInfoMgr beansInfoMgr = new BeansInfoMgr(appContext);
            for (PhasesInfo m : list) {
                // Bean info is looked up once per phase, by phase code and dataType.
                m.setBeansInfo(beansInfoMgr.findByUserPhaseAndType(m.getPhasesCode(), dataType));
            }
        }
        return list;
    }

    public List<PhasesInfo> getPhasesWithBan(String projectCode, boolean withBansInfo, String dataType) {
        String userId = UserSession.getUserId(appContext);
        List<PhasesInfo> list = new ArrayList<PhasesInfo>();
        if (StringUtils.isEmpty(projectCode)) {
            return list;
        }
        list.addAll(dao.findListByKeyValues("userId", userId, "projectCode", projectCode, "dataType", dataType));
        if (withBansInfo) {
            QmBanInfoMgr mgr = new QmBanInfoMgr(appContext);
            for (PhasesInfo m : list) {
                // Ban data goes into beansInfo2, not beansInfo.
                m.setBeansInfo2(mgr.queryAnyByPhasesCode(m.getPhasesCode()));
            }
        }
        return list;
    }

    public List<PhasesInfo> getGroupedPhases(String projectCode, String dataType) {
        try {
            QueryBuilder<PhasesInfo, Integer> phasesInfoQb = dao.queryBuilder();
            Where<PhasesInfo, Integer> phasesInfoWhere = phasesInfoQb.where();
            // No user filter here; groupBy returns one row per phasesCode, in ascending code
            // order.
            phasesInfoWhere.eq("projectCode", projectCode).and().eq("dataType", dataType);
            phasesInfoQb.groupBy("phasesCode").orderBy("phasesCode", true);

            return phasesInfoQb.query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<PhasesInfo>();
    }

    public PhasesInfo findPhase(String projectCode, String phasesCode, String dataType) {
        PhasesInfo phasesInfo = null;
        try {
            // A null phasesCode skips the exact lookup and goes straight to the fallback.
            if (phasesCode != null) {
                phasesInfo = dao.findByKeyValues("projectCode", projectCode, "phasesCode", phasesCode, "dataType", dataType);
            }
            if (phasesInfo != null) {
                return phasesInfo;
            } else {
                //还原为默认阶段
                List<PhasesInfo> phasesInfoBeanList = getPhasesByProjectAndType(projectCode, false, dataType);
                // The fallback is the first of the current user's phases for this project and
                // dataType, in the order the DAO returns them, or null if there are none; the
                // exact lookup above does not filter by user.
                if (phasesInfoBeanList != null && phasesInfoBeanList.size() > 0) {
                    phasesInfo = phasesInfoBeanList.get(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return phasesInfo;
    }

    public PhasesInfo findByPhasesCode(String phasesCode) {
        PhasesInfo phasesInfo = null;
        try {
            // Matches on phasesCode alone, so it returns the first row across all projects, users
            // and data types, or null when there is none or a SQLException occurs.
            QueryBuilder<PhasesInfo, Integer> phasesInfoQb = dao.queryBuilder();
            phasesInfoQb.where().eq("phasesCode", phasesCode);
            phasesInfo = phasesInfoQb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return phasesInfo;
    }

    public List<PhasesInfo> getPhaseListByCodes(List<String> codeList, String dataType) {
        String userId = UserSession.getUserId(appContext);
        // Returns the current user's phases among the given codes for this dataType.
        return ((PhasesInfoDao) dao).getPhaseListByCodeList(userId, codeList, dataType);
    }

    public boolean hasPhaseData(String userId, String dataType) {
        try {
            QueryBuilder<PhasesInfo, Integer> phasesInfoQb = dao.queryBuilder();
            phasesInfoQb.where().eq("userId", userId).and().eq("dataType", dataType);
            PreparedQuery<PhasesInfo> phasesWithBeanPreparedQuery = phasesInfoQb.prepare();
            // Reading just one row is enough to tell whether any exist for this user and dataType.
            PhasesInfo phasesInfo = dao.queryForFirst(phasesWithBeanPreparedQuery);
            if (phasesInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<PhasesInfo> findByFields(String... keyValues) {
        return findPhasesByKeyValues(keyValues);
    }
}
