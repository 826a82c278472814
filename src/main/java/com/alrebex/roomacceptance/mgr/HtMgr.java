/*
 * Manages HtInfo rows kept from the "qmHtList" JSON array, with deletion by user and data type and
 * several lookups by contract columns. Simple lookups go through the dao's key/value and map
 * helpers, while searchHtInfo and findFirstByZxthtbh build ORMLite queries directly. On failure
 * the two zxthtbh lookups return null, whereas searchHtInfo passes its SQLException on to the
 * caller.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.util.Log;

import com.alrebex.common.database.dao.HtDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.HtInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HtMgr extends BaseMgr<HtInfo> {

    public HtMgr() {
        this(BaseApplication.getInstance());
    }

    public HtMgr(Context context) {
        super(context);
        jsonKey = "qmHtList";
        dao = new HtDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObj) {
        super.updateFromJson(jsonObj);
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }

    public void deleteByUserAndDataType(String userId, String dataType){
        // The concatenation turns a null dataType into the text "null", which is then matched
        // literally. All matching rows are removed in one delete call.
        List<HtInfo> list = dao.findListByKeyValues("userId",userId,"dataType",""+dataType);
        dao.delete(list);
    }

    public List<HtInfo> findListByKeys(String... keys) {
        // Other calls here pass alternating column names and values, and this forwards them
        // unchanged.
        return dao.findListByKeyValues(keys);
    }

    public List<HtInfo> findListByBanCode(String keyValue) {
        List<HtInfo> list = new ArrayList<>();
        // The result is copied into a new ArrayList, so the caller gets a list of its own.
        list.addAll(dao.findListByKeyValues("banCode", keyValue));
        return list;
    }

    public List<HtInfo> searchHtInfo(List<String> pspids, String zhtlb, String zxthtbh, String zhtmc, String zname) throws SQLException {
        QueryBuilder<HtInfo, String> queryBuilder = dao.queryBuilder();
        // All five conditions are joined with AND: pspid must be in pspids and every other column
        // must contain its argument. For example, zhtlb "A" becomes '%A%' on htzl, and an empty
        // argument gives '%%', which matches any non-null value.
        Where where = queryBuilder.where();
        where.in("pspid", pspids);
        where.and();
        where.like("htzl", "%" + zhtlb + "%");
        where.and();
        where.like("zxthtbh", "%" + zxthtbh + "%");
        where.and();
        where.like("zhtmc", "%" + zhtmc + "%");
        where.and();
        where.like("zname11", "%" + zname + "%");
        List<HtInfo> list = queryBuilder.query();
        Log.d("initSearchData", list.size() +"------00000");
        return list;
    }

    public List<HtInfo> findListByZxthtbh(String zxthtbh) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("zxthtbh", zxthtbh);
        try {
            // If the lookup throws, the method returns null instead of a list.
            List<HtInfo> list = dao.findListByMap(map);

            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public HtInfo findFirstByZxthtbh(String zxthtbh) {
        try {
            QueryBuilder<HtInfo, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("zxthtbh", zxthtbh);
            PreparedQuery<HtInfo> preparedQuery = queryBuilder.prepare();
            // queryForFirst gives the first matching row, or null when none match; any exception
            // also yields null.
            HtInfo cusInfo = dao.queryForFirst(preparedQuery);
            return cusInfo;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public List<HtInfo> getAllHtInfo(){
        return dao.findAll();
    }

}
