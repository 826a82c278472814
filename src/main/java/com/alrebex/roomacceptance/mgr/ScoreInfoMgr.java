/*
 * Provides a lazily created, double-checked singleton over scoring rows backed by QmScoreInfoDao.
 * It offers an id-to-description map of all rows and the rows tagged "1" in serialNumber order.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QmScoreInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmScoreInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 打分单管理类
 */
public class ScoreInfoMgr extends BaseMgr<QmScoreInfo> {
    private static ScoreInfoMgr instance;

    /**
     * Private, so instances come only from getInstance, which passes the application context.
     */
    private ScoreInfoMgr(Context context) {
        super(context);
        jsonKey = "scoreInfoList";
        dao = new QmScoreInfoDao(context);
    }

    /**
     * Built from findAll; when two rows share an id, the later row's description wins.
     */
    public HashMap<String, String> getScoreMap() {
        List<QmScoreInfo> list = findAll();
        HashMap<String, String> map = new HashMap<String, String>();
        for (QmScoreInfo scoreInfo : list) {
            map.put(scoreInfo.getId(), scoreInfo.getDescribe());
        }
        return map;
    }

    /**
     * The ordering is set before the where clause; on any error the initially empty list is
     * returned rather than null.
     */
    public List<QmScoreInfo> findTaggedScores() {
        List<QmScoreInfo> scoreInfos = new ArrayList<>();
        QueryBuilder<QmScoreInfo, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.orderBy("serialNumber", true);
        try {
            scoreInfos = queryBuilder.where().eq("tag", "1").query();
        }catch (Exception e){
            e.printStackTrace();
        }

        return scoreInfos;
    }

    public static ScoreInfoMgr getInstance() {
        if(instance == null) {
            synchronized (ScoreInfoMgr.class) {
                if(instance == null) {
                    instance = new ScoreInfoMgr(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }
}
