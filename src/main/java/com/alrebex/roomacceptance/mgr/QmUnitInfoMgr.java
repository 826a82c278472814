/*
 * Looks up and deletes unit rows by unit code, building code (banCode), project and data type. It
 * extends the raw BaseMgr, so dao results come back untyped and several methods cast them to
 * QmUnitInfo. A shared instance is available through getInstance, and several public methods are
 * plain aliases of others.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmUnitInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 单元数据处理
public class QmUnitInfoMgr extends BaseMgr {

    /**
     * Created on the first getInstance call with the application context, then reused.
     */
    private static QmUnitInfoMgr instance;

    public static QmUnitInfoMgr getInstance() {
        if(instance == null){
            instance = new QmUnitInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * Routes id lookups to findByUnitCode, so the id is treated as a unit code.
     */
    @Override
    public Object findById(String id) {
        return findByUnitCode(id);
    }

    public QmUnitInfoMgr() {
        // Passes a null context on to the superclass and the dao.
        this(null);
    }

    public QmUnitInfoMgr(Context context) {
        super(context);
        this.jsonKey = "qmUnitInfoList";
        this.dao = new QmUnitInfoDao(context);
    }

    public QmUnitInfo findByUnitCode(String unitCode) {
        return (QmUnitInfo) this.dao.findByKeyValues("unitCode", unitCode);
    }

    public List<QmUnitInfo> listByBanCode(String banCode) {
        try {
            // On any exception, an empty list is returned instead of null.
            return this.dao.findListByKeyOrKey("banCode", banCode);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<QmUnitInfo> listByKeys(String... keysAndValues) {
        return this.dao.findListByKeyValues(keysAndValues);
    }

    /**
     * 根据单元编码获取 QmUnitInfo 对象
     */
    public QmUnitInfo findFirstByUnitCode(String unitCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("unitCode", unitCode);

        try {
            // Takes the first row with this unit code; returns null when none matches or the query
            // fails.
            QueryBuilder<QmUnitInfo, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("unitCode", unitCode);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据楼栋编码获取单元信息
     */
    public List<QmUnitInfo> listByBanCodeMap(String banCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("banCode", banCode);
        try {
            return dao.findListByMap(params);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 根据楼栋编码，获取一个单元信息
     */
    public QmUnitInfo findByBanAndUnitCode(String banCode, String unitCode) {

        try {
            QmUnitInfo qmUnitInfo = null;

            // A null unit code skips the exact match and falls back to the building's first unit.
            if (unitCode != null) {
                qmUnitInfo = (QmUnitInfo) this.dao.findByKeyValues("banCode", banCode, "unitCode", unitCode);
            }
            if (qmUnitInfo != null) {
                return qmUnitInfo;
            }

            // Fallback example: banCode B1 with unknown unitCode U9 returns the first unit listed
            // for B1, or null when B1 has no units.
            List<QmUnitInfo> list = listAllByBanCode(banCode);
            if (list != null && list.size() > 0)
                return list.get(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public List<QmUnitInfo> listAllByBanCode(String banCode) {
        // Copies the dao's result into a new list that the caller owns.
        List<QmUnitInfo> list = new ArrayList<QmUnitInfo>();
        List<QmUnitInfo> list2 = this.dao.findListByKeyValues("banCode", banCode);
        list.addAll(list2);
        return list;
    }

    /**
     * 删除办理类型及项目相关的单元信息
     */
    public void deleteByDataTypeAndProjects(String dataType, List<String> list) {

        // Nothing is deleted for a null or empty project list.
        if (list == null || list.size() == 0)
            return;

        DeleteBuilder<QmUnitInfo, String> builder = dao.deleteBuilder();
        try {

            // Deletes rows with this data type whose project code is in the list, then logs the
            // count.
            builder.where().eq("dataType", dataType)
                    .and()
                    .in("projectCode", list);

            int i = builder.delete();

            String s = "QmUnitInfoMgr ----> 单元删除：" + i;
            Logger.info(s);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据楼栋编码查询
     */
    public List<QmUnitInfo> queryByBanCodes(List<String> banCodeList) {
        try {
            QueryBuilder<QmUnitInfo,String> builder = dao.queryBuilder();
            // Fetches the units of all the given buildings in one query, sorted by unitCode
            // ascending; returns an empty list on error.
            builder.where()
                    .in("banCode", banCodeList);
            builder.orderBy("unitCode", true);
            return builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<QmUnitInfo> findByBanCode(String banCode) {
        return listByBanCode(banCode);
    }

    public QmUnitInfo findByBanCodeAndUnitCode(String banCode, String unitCode) {
        return findByBanAndUnitCode(banCode, unitCode);
    }

    public List<QmUnitInfo> findByFields(String... keysAndValues) {
        return listByKeys(keysAndValues);
    }
}
