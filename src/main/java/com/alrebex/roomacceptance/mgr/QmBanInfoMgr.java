/*
 * Looks up building (QmBanInfo) rows by phase, project or building code, and builds a
 * phase-to-buildings tree plus a display string of the selected buildings. Most list queries keep
 * only rows with tag 1 and sort by banCode ascending, while queryAnyByPhasesCode and the key-value
 * finders skip the tag filter. groupBanByPhases collects each phase's buildings, and
 * buildPhaseBanName joins the names of those whose checked flag is set. Query errors are printed
 * and turned into an empty list or null.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrebex.common.database.dao.QmBanInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 楼栋信息管理类
 */
public class QmBanInfoMgr extends BaseMgr<QmBanInfo> {

    private static QmBanInfoMgr instance;

    /**
     * Building codes in list order, duplicates kept; null or empty input gives an empty list.
     */
    public static List<String> getBanCodes(List<QmBanInfo> banInfos) {
        List<String> banCodes = new ArrayList<>();
        if (!ListUtils.isListEmpty(banInfos)) {
            for (QmBanInfo banInfo : banInfos) {
                banCodes.add(banInfo.getBanCode());
            }
        }
        return banCodes;
    }

    /**
     * Creates the shared instance on first call using the application context.
     */
    public static QmBanInfoMgr getInstance() {
        if (instance == null) {
            instance = new QmBanInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public QmBanInfoMgr() {
        this(BaseApplication.getInstance());
    }

    /**
     * Sets the inherited jsonKey and dao fields used by all lookups below.
     */
    public QmBanInfoMgr(Context context) {
        super(context);
        jsonKey = "qmBanInfoList";
        dao = new QmBanInfoDao(context);
    }

    /**
     * 根据阶段code查询所有楼栋
     *
     * @param phasesCode
     * @return
     */
    public List<QmBanInfo> queryByPhasesCode(String phasesCode) {
        // Only tag 1 rows of the phase, across all users, ordered by banCode; an exception gives
        // an empty list.
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("phasesCode", phasesCode)
                    .and().eq("tag", 1);
            queryBuilder.orderBy("banCode", true);
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 根据阶段code查询当前用户的所有楼栋
     *
     * @param phasesCode
     * @return
     */
    public List<QmBanInfo> queryByPhasesCodeAndUser(String phasesCode) {
        // As queryByPhasesCode, further limited to the session user's rows.
        try {
            String userId = UserSession.getUserId(appContext);
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("phasesCode", phasesCode)
                    .and().eq("tag", 1)
                    .and().eq("userId", userId);
            queryBuilder.orderBy("banCode", true);
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    /**
     * 根据阶段codes查询所有楼栋
     *
     * @param phasesCodes
     * @return
     */
    public List<QmBanInfo> findByPhasesCodes(List<String> phasesCodes) {
        // Like queryByPhasesCode for several phases at once; results from different phases are
        // mixed and sorted only by banCode.
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.in("phasesCode", phasesCodes)
                    .and().eq("tag", 1);
            queryBuilder.orderBy("banCode", true);
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 根据阶段code和楼栋code查询楼栋
     *
     * @param phasesCode
     * @return
     */
    public QmBanInfo findByPhasesAndBanCode(String phasesCode, String banCode) {
        // Tries an exact phase and building match first. If banCode is null or nothing matches, it
        // falls back to the lowest-banCode tag 1 building of the phase, and returns null only when
        // the phase has none. Example: banCode "B9" is missing from a phase holding B2 and B5, so
        // B2 is returned.
        try {
            QmBanInfo banInfo = null;
            if (banCode != null) {
                banInfo = dao.findByKeyValues("phasesCode", phasesCode, "banCode", banCode);
            }
            if (null != banInfo) {
                return banInfo;
            } else {
                List<QmBanInfo> qmBanInfos = queryByPhasesCode(phasesCode);
                if (qmBanInfos != null && qmBanInfos.size() > 0) {
                    return qmBanInfos.get(0);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据楼栋code查询楼栋
     *
     * @param banCode
     * @return
     */
    public QmBanInfo queryFirstByBanCode(String banCode) {
        try {
            // First row with this banCode from any phase, project or user; null if none or on
            // error.
            QmBanInfo info = (QmBanInfo) dao.queryBuilder().where().eq("banCode", banCode).queryForFirst();
            return info;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every row of the phase via the DAO, with no tag, user or ordering filter, copied into a new
     * list.
     */
    public List<QmBanInfo> findListByPhasesCode(String phasesCode) {
        UserSession.getUserId(appContext);
        List<QmBanInfo> list = new ArrayList<>();
        list.addAll(dao.findListByKeyValues("phasesCode", phasesCode));
        return list;
    }

    /**
     * 根据项目code查询所有楼栋
     *
     * @param projectCode
     * @return
     */
    public List<QmBanInfo> queryByProjectCode(String projectCode) {
        // Buildings of one project, restricted to tag 1 and the session user, sorted by banCode.
        try {
            String userId = UserSession.getUserId(appContext);
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("projectCode", projectCode)
                    .and().eq("tag", 1)
                    .and().eq("userId", userId);
            queryBuilder.orderBy("banCode", true);
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Same lookup as queryFirstByBanCode but through the DAO's field map; first match or null.
     */
    public QmBanInfo findFirstByBanCodeMap(String banCode) {
        HashMap<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("banCode", banCode);
        try {
            List<QmBanInfo> list = dao.findListByMap(fieldValues);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every building of the phase whatever its tag, ordered by banCode; groupBanByPhases relies on
     * this.
     */
    public List<QmBanInfo> queryAnyByPhasesCode(String phasesCode) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("phasesCode", phasesCode);
            queryBuilder.orderBy("banCode", true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Keys are the phases PhasesInfoMgr returns for the project, and phases with no buildings are
     * left out. The TreeMap orders keys by PhasesInfo's natural ordering, so PhasesInfo must be
     * Comparable.
     */
    public TreeMap<PhasesInfo, List<QmBanInfo>> groupBanByPhases(String projectCode) {
        TreeMap<PhasesInfo, List<QmBanInfo>> result = new TreeMap<>();
        List<PhasesInfo> phasesInfoList = new PhasesInfoMgr(appContext).listByUserProjectType(projectCode, true, "3");

        if (phasesInfoList == null || phasesInfoList.size() <= 0) {
            return result;
        }
        for (PhasesInfo p : phasesInfoList) {
            List<QmBanInfo> banInfoList = queryAnyByPhasesCode(p.getPhasesCode());
            if (banInfoList != null && banInfoList.size() > 0) {
                result.put(p, banInfoList);
            }
        }
        return result;
    }

    /**
     * For each checked building, appends the phase description and then the building description.
     * A phase with no buildings that is all-selected contributes only its phase description, and
     * the last trailing comma is cut. Example: P1 with B1 checked and B2 not, followed by an
     * empty, all-selected P2, gives "P1B1,P2". A null or empty map returns "".
     */
    public String buildPhaseBanName(TreeMap<PhasesInfo, List<QmBanInfo>> phaseMap) {
        String name = "";
        if (phaseMap != null && phaseMap.size() > 0) {
            StringBuilder builder = new StringBuilder();
            Iterator<Map.Entry<PhasesInfo, List<QmBanInfo>>> iterator = phaseMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<PhasesInfo, List<QmBanInfo>> phaseEntry = iterator.next();
                PhasesInfo phasesInfo = phaseEntry.getKey();
                List<QmBanInfo> banInfoList = phaseEntry.getValue();
                Log.d("makePhaseBanName", banInfoList.size() + "");
                if (banInfoList != null && banInfoList.size() > 0) {
                    for (QmBanInfo b : banInfoList) {
                        if (b.isChecked()) {
                            builder.append(phasesInfo.getPhasesDesc());
                            builder.append(b.getBanDesc());
                            builder.append(",");
                            Log.d("makePhaseBanName", b.getPhasesCode());
                        }
                    }
                } else {
                    // groupBanByPhases never stores an empty list, so this branch is reached only
                    // for maps built elsewhere.
                    if (phasesInfo.isAllSelected()) {
                        builder.append(phasesInfo.getPhasesDesc());
                        builder.append(",");
                    }
                }
            }
            name = builder.toString();
            if (!TextUtils.isEmpty(name)) {
                // Drops the comma appended after the last name.
                name = name.substring(0, name.length() - 1);
            }
        }
        return name;
    }

    /**
     * Deletes every building row whose projectCode is in codes; null or empty codes return before
     * touching the table.
     */
    public void deleteByProjectCodes(String userId, List<String> codes) {
        if (codes == null || codes.isEmpty()) {
            return;
        }
        try {
            //如果  projectcodes不为空  再删除
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where where = deleteBuilder.where();
            where.in("projectCode", codes);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the following methods are aliases of the lookups above under other names;
     * queryByFields passes key/value pairs straight to the DAO.
     */
    public QmBanInfo findByBanCode(String banCode) {
        return queryFirstByBanCode(banCode);
    }

    public List<QmBanInfo> findByPhasesCode(String phasesCode) {
        return queryByPhasesCode(phasesCode);
    }

    public QmBanInfo findByPhasesCodeAndBanCode(String phasesCode, String banCode) {
        return findByPhasesAndBanCode(phasesCode, banCode);
    }

    public TreeMap<PhasesInfo, List<QmBanInfo>> getBanTree(String projectCode) {
        return groupBanByPhases(projectCode);
    }

    public String joinCheckedNames(TreeMap<PhasesInfo, List<QmBanInfo>> phaseMap) {
        return buildPhaseBanName(phaseMap);
    }

    public List<QmBanInfo> queryByFields(String... keyValues) {
        return dao.findListByKeyValues(keyValues);
    }
}
