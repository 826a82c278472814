/*
 * Manages QmHtExcludeBan rows through QmHtExcludDao, with jsonKey "qmHtExcludeBanList" for the
 * inherited JSON import. Rows can be deleted by user and type, by rel_detailid, by detailId, by
 * detailId and posid, or by status 1. Rows of a contract can also be queried with given detailId
 * values left out. Most deletes go through dao.deleteDataByMap with one map entry per column to
 * match.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrebex.common.database.dao.QmHtExcludDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmHtExcludeBan;
import com.alrebex.roomacceptance.model.QmHtWbs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QmHtExcludeBanMgr extends BaseMgr<QmHtExcludeBan> {
    private static Dao<QmHtWbs, Integer> wbsDao;
    private static final String defaultCode = "00000000";
    private static final String fixedValue = "2";

    public QmHtExcludeBanMgr() {
        this(BaseApplication.getInstance());
    }

    public QmHtExcludeBanMgr(Context context) {
        super(context);
        jsonKey = "qmHtExcludeBanList";
        dao = new QmHtExcludDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }

    /**
     * "" + dataType turns a null type into the text null before the lookup; the matching rows are
     * then deleted as one list.
     */
    public void deleteByUserAndType(String userId, String dataType) {
        List<QmHtExcludeBan> list = dao.findListByKeyValues("userId", userId, "dataType", "" + dataType);
        dao.delete(list);
    }


    public List<QmHtExcludeBan> findListByKeys(String ... args)
    {
        return dao.findListByKeyValues(args);
    }

    /**
     * Returns the rows of contract zxthtbh, optionally narrowed by notIn on detailId. Each id
     * argument is passed to notIn as a single value, so a comma-separated string is compared as
     * one id. detailIds and productPicIds both filter the detailId column. Any exception is
     * swallowed, and the empty list is returned.
     */
    public List<QmHtExcludeBan> findExcluding(String zxthtbh , String detailIds ,  String productPicIds)
    {
        List<QmHtExcludeBan> lists = new ArrayList<>();
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where().eq("zxthtbh",zxthtbh);
            if(!TextUtils.isEmpty(detailIds))
            {
                where.and().notIn("detailId",detailIds);
            }
            if(!TextUtils.isEmpty(productPicIds))
            {
                where.and().notIn("detailId",productPicIds);
            }
            queryBuilder.prepare();
            lists = queryBuilder.query();
        } catch (Exception e) {

        }
        return lists;
    }

    public void deleteByRelDetailId(String relDetailId)
    {
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("rel_detailid",relDetailId);
        dao.deleteDataByMap(map);
    }

    /**
     * Returns false only for an empty detailId; after a delete attempt it returns true even when
     * an exception was caught.
     */
    public  boolean  deleteByDetailId(String detailId)
    {
        if( TextUtils.isEmpty( detailId ))
            return false;
        
        try
        {
            HashMap<String ,Object> params = new HashMap<>();
            params.put( "detailId",detailId );
            dao.deleteDataByMap( params );
            return true;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return true;
    }

    //按 detailId 和 posid 删除
    public boolean deleteByDetailAndPosId( String detailId,String posid )
    {
        if( TextUtils.isEmpty( detailId ))
            return false;

        try
        {
            HashMap<String ,Object> params = new HashMap<>();
            params.put( "detailId",detailId );
            params.put( "posid",posid );
            Log.d("deletehtExclude",detailId+"-----"+posid);

            dao.deleteDataByMap( params );
            return true;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return true;
    }

    //删除 status 为 1 的记录
    public boolean deleteActive(  )
    {
        try {
            HashMap<String ,Object> params = new HashMap<>();
            params.put( "status",1 );

            dao.deleteDataByMap( params );
            return true;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return true;
    }
}
