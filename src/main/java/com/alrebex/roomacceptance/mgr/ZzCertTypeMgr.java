/*
 * Manages ZzCertType rows loaded from the "zzlxList" payload key. It offers a listing by category
 * sorted on zzlxhz and a single lookup by zzlxhz, through a shared instance created on first use.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzCertTypeDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzCertType;

import java.util.List;

import org.json.JSONObject;

public class ZzCertTypeMgr extends BaseMgr<ZzCertType> {
    private static ZzCertTypeMgr instance;
    public static ZzCertTypeMgr getInstance() {
        if (instance == null) {
            instance = new ZzCertTypeMgr();
        }

        return instance;
    }

    public ZzCertTypeMgr() {
        this(BaseApplication.getInstance());
    }

    public ZzCertTypeMgr(Context context) {
        super(context);
        jsonKey = "zzlxList";
        dao = new ZzCertTypeDao(context);
    }

    @Override
    public void updateFromJson(JSONObject value) {
        super.updateFromJson(value);
    }


    @Override
    public int clearAll() {
        // Clears the whole table through the dao and returns the count it reports.
        return dao.deleteAll();
    }

    /**
     * 根据类别查询证照类型
     */
    public List<ZzCertType> listByCategory(String category) {
        // Filters on zzfl equal to the category and sorts on zzlxhz; the true flag is handed to
        // queryOrdered, which decides how it is applied.
        return queryOrdered("zzfl", category, "zzlxhz", true);
    }

    /**
     * 根据 乙证证照类型 查证照名称
     */
    public ZzCertType findByCode(String zzlxhz) {
        List<ZzCertType> query = findListByKeyValues("zzlxhz", zzlxhz);
        // Several rows may share a code; only the first row returned is used, and null means none
        // matched.
        if (query.size() > 0) {
            return query.get(0);
        }
        return null;
    }
}
