/*
 * Loads scoring standards by check project code, always ordered by level, either for one code or
 * grouped for several codes in a single query. The manager is a double-checked lazy singleton
 * backed by QmScoreStandardDao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmScoreStandardDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmScoreStandard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 打分标准管理类
 */
public class ScoreStandardMgr extends BaseMgr<QmScoreStandard>{
    private static ScoreStandardMgr instance;
    private ScoreStandardMgr(Context context) {
        super(context);
        jsonKey = "scoreStandardList";
        this.dao  = new QmScoreStandardDao(context);
    }

    /**
     * Returns the matching standards sorted by ascending level, or an empty list when none match.
     * Any exception returns null, including a NullPointerException from a null level during the
     * sort.
     */
    public  List<QmScoreStandard> findByProjectCode(String projectCode) {
        QueryBuilder<QmScoreStandard,Long> queryBuilder = dao.queryBuilder();
        try {
            List<QmScoreStandard> res = queryBuilder.where().eq("checkProjectCode", projectCode).query();
            Collections.sort(res, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByLevel((QmScoreStandard)lhs,(QmScoreStandard)rhs);
                }

                public int compareByLevel(QmScoreStandard lhs, QmScoreStandard rhs) {
                    return lhs.getLevel().compareTo(rhs.getLevel());
                }
            });
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * One IN query fetches the rows for all codes, then the rows are bucketed by checkProjectCode
     * and each bucket is sorted by level. For example, codes A and B with rows A level 2, A level
     * 1 and B level 1 give {A: [1, 2], B: [1]}. Codes with no rows get no key; on an exception the
     * map built so far is returned, never null.
     */
    public HashMap<String,ArrayList<QmScoreStandard>> groupByProjectCode(List<String> projectCodes){
        HashMap<String,ArrayList<QmScoreStandard>> res = new HashMap<>();
        QueryBuilder<QmScoreStandard,Long> queryBuilder = dao.queryBuilder();
        try {
            List<QmScoreStandard> all = queryBuilder.where().in("checkProjectCode", projectCodes).query();
            if ( all != null && all.size() > 0){
                for (QmScoreStandard scoreStandard :all){
                   ArrayList<QmScoreStandard> standards = res.get(scoreStandard.getCheckProjectCode());
                    if ( standards == null){
                        standards = new ArrayList<>();
                        res.put(scoreStandard.getCheckProjectCode(),standards);
                    }
                    standards.add(scoreStandard);
                }
                for ( Map.Entry<String,ArrayList<QmScoreStandard>> stringArrayListEntry: res.entrySet() ){
                    // Sorting each bucket in place updates the lists already stored as map values,
                    // so nothing has to be put back into the map.
                    Collections.sort(stringArrayListEntry.getValue(),new Comparator(){

                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareByLevel((QmScoreStandard)lhs,(QmScoreStandard)rhs);
                        }

                        public int compareByLevel(QmScoreStandard lhs, QmScoreStandard rhs) {
                            return lhs.getLevel().compareTo(rhs.getLevel());
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  res;
    }

    public  static ScoreStandardMgr getInstance() {
        if(instance == null) {
            synchronized (ScoreStandardMgr.class) {
                if(instance == null) {
                    instance = new ScoreStandardMgr(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }
}
