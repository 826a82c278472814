/*
 * Manages the refer rows that link construction units (zsgdwid) to projects, mansions and zid
 * values. findReferListByMap serves QmConstructionUnitInfoMgr's lookups, findSgdwidsByProjNos
 * collects unit ids for a set of projects, and deleteByProjNos removes a project's rows. SQL
 * errors are printed and swallowed.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmConstructionUnitInfoReferDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfoRefer;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 施工单位参考管理类
 */
public class QmConstructionUnitInfoReferMgr extends BaseMgr<QmConstructionUnitInfoRefer> {

    public QmConstructionUnitInfoReferMgr() {
        this(BaseApplication.getInstance());
    }

    /**
     * Fills the inherited jsonKey and dao fields; the no-argument constructor uses the application
     * instance.
     */
    public QmConstructionUnitInfoReferMgr(Context context) {
        super(context);
        jsonKey = "qmConstructionUnitInfoReferList";
        dao = new QmConstructionUnitInfoReferDao(context);
    }

    /**
     * 根据项目查询施工单位
     *
     * @param zprojNos 项目列表
     */
    public List<String> findSgdwidsByProjNos(List<String> zprojNos) {
        List<String> constructionUnitId = new ArrayList<>();
        // The HashSet drops duplicate unit ids, so the list order follows the set's iteration
        // order, not the query order. No match or a SQLException yields an empty list.
        HashSet<String> ids = new HashSet<>();
        QueryBuilder queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where().in("zproj_no", zprojNos);

            List<QmConstructionUnitInfoRefer> refers = queryBuilder.query();
            if (refers != null && refers.size() > 0) {
                for (QmConstructionUnitInfoRefer refer : refers) {
                    // Refers with an empty or null zsgdwid are left out of the result.
                    if (!TextUtils.isEmpty(refer.getZsgdwid())) {
                        ids.add(refer.getZsgdwid());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (ids.size() > 0) {
            constructionUnitId.addAll(ids);
        }
        return constructionUnitId;
    }

    /**
     * 根据项目列表删除
     */
    public void deleteByProjNos(List<String> zprojNos) {
        // Removes every refer whose zproj_no is in zprojNos and logs how many went.
        DeleteBuilder db = dao.deleteBuilder();
        try {
            db.where().in("zproj_no", zprojNos);
            int count = db.delete();
            Logger.debug("QmConstructionUnitInfoReferMgr-->删除：" + count);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据map查询
     */
    public List<QmConstructionUnitInfoRefer> findReferListByMap(Map<String, Object> params) {
        // Passes the map straight to the dao; callers in this code use refer column names as keys.
        return dao.findListByMap(params);
    }
}
