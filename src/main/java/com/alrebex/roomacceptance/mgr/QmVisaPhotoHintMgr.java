/*
 * Fetches the photo hint record of a quality-check group through a dao declared inside the
 * manager.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.VisaPhotoHint;

public class QmVisaPhotoHintMgr extends BaseMgr<VisaPhotoHint> {
    
    public QmVisaPhotoHintMgr() {
        this(BaseApplication.getInstance());
    }
    
    public QmVisaPhotoHintMgr(Context context) {
        super(context);
        this.jsonKey = "qmPznrList";
        this.dao = new VisaPhotoHintDao(context);
    }

    /**
     * Adds nothing to BaseDao. Being a non-static inner class, each instance also holds its
     * enclosing manager.
     */
    public class VisaPhotoHintDao extends BaseDao<VisaPhotoHint> {
        public VisaPhotoHintDao(Context context) {
            super(context);
        }
    }
    
    /**
     * Returns the first hint row of the group, in database order since no orderBy is set. Returns
     * null when there is none or the query fails.
     */
    public VisaPhotoHint findByZfl(String zfl) {
        try {
            QueryBuilder<VisaPhotoHint, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("zfl", zfl);
            PreparedQuery<VisaPhotoHint> preparedQuery = queryBuilder.prepare();
            return dao.queryForFirst(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
