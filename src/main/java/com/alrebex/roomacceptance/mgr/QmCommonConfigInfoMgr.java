/*
 * Looks up one QmCommonConfigInfo row by zxlid and fieldName, narrowed by zdlid, zzlid and zfl
 * only when those are non-empty. findConfigInfo and its alias findConfig never return null and
 * give back a new empty QmCommonConfigInfo on every miss. findFirstConfigInfo returns null in
 * those cases instead.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmCommonConfigInfoDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;

import java.util.HashMap;
import java.util.List;

public class QmCommonConfigInfoMgr extends BaseMgr<QmCommonConfigInfo> {

    public QmCommonConfigInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public QmCommonConfigInfoMgr(Context context) {
        super(context);
        jsonKey = "commonConfigInfoList";
        dao = new QmCommonConfigInfoDao(context);
    }

    /**
     * 根据配置查找配置组，找不到时返回空的配置对象
     *
     * @param zfl
     * @param zxlid
     * @param zzlid
     * @param zdlid
     * @param fieldName
     * @return
     */
    public QmCommonConfigInfo findConfigInfo(String zfl,String zxlid, String zzlid, String zdlid,
                                             String fieldName) {
        QmCommonConfigInfo configInfo = new QmCommonConfigInfo();
        // Each early exit and each miss returns a fresh empty object, so callers read its fields
        // rather than test for null.
        if (dao == null)
            return configInfo;
        new HashMap<String, Object>();
        if (TextUtils.isEmpty(zxlid) || TextUtils.isEmpty(fieldName))
            return configInfo;
        try {
            QueryBuilder<QmCommonConfigInfo, String> qb = dao.queryBuilder();
            Where<QmCommonConfigInfo, String> cond = qb.where();
            // zxlid and fieldName are required filters, and each optional one is appended only
            // when non-empty. For example, zdlid "" with zzlid "B" and zfl null gives zxlid=? AND
            // fieldName=? AND zzlid=?.
            cond.eq("zxlid",zxlid).and().eq("fieldName",fieldName);
            if(!TextUtils.isEmpty(zdlid))
                cond.and().eq("zdlid",zdlid);
            if(!TextUtils.isEmpty(zzlid))
                cond.and().eq("zzlid",zzlid);
            if(!TextUtils.isEmpty(zfl))
                cond.and().eq("zfl",zfl);

            PreparedQuery<QmCommonConfigInfo> pq = qb.prepare();
            // queryForFirst yields null when nothing matches, which falls through to the empty
            // object below.
            configInfo = dao.queryForFirst(pq);

            if(configInfo != null)
                return configInfo;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new QmCommonConfigInfo();
    }

    public QmCommonConfigInfo findFirstConfigInfo(String zfl, String zxlid, String zzlid, String zdlid,
                                             String fieldName, boolean ignoreUser) {
        // Same filters as findConfigInfo, but a missing DAO, a missing required value, no match or
        // an exception all give null. When several rows match, the first in the list is taken.
        QmCommonConfigInfo configInfo = null;
        if (dao == null)
            return null;
        new HashMap<String, Object>();
        if (TextUtils.isEmpty(zxlid) || TextUtils.isEmpty(fieldName))
            return configInfo;
        try {
            QueryBuilder<QmCommonConfigInfo, String> qb = dao.queryBuilder();
            Where<QmCommonConfigInfo, String> cond = qb.where();
            cond.eq("zxlid",zxlid).and().eq("fieldName",fieldName);
            if(!TextUtils.isEmpty(zdlid))
                cond.and().eq("zdlid",zdlid);
            if(!TextUtils.isEmpty(zzlid))
                cond.and().eq("zzlid",zzlid);
            if(!TextUtils.isEmpty(zfl))
                cond.and().eq("zfl",zfl);
            PreparedQuery<QmCommonConfigInfo> pq = qb.prepare();
            List<QmCommonConfigInfo> infos = dao.query(pq);

            if(infos != null) {
                if(infos.size() > 0 )
                    configInfo = infos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configInfo;
    }

    public QmCommonConfigInfo findConfig(String zfl, String zxlid, String zzlid, String zdlid, String fieldName) {
        return findConfigInfo(zfl, zxlid, zzlid, zdlid, fieldName);
    }
}
