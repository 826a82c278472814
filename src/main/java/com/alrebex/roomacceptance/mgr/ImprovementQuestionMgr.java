/*
 * Binds improvement-question rows to their dao, sets the JSON key to "questjson", and offers a
 * single-row lookup by problem code.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ImprovementQuestionDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.correctionnotice.ImprovementQuestion;

public class ImprovementQuestionMgr extends BaseMgr<ImprovementQuestion> {


    private static ImprovementQuestionMgr instance;

    /**
     * Creates the shared instance on the first call through the no-argument constructor, which
     * binds it to the application context.
     */
    public static ImprovementQuestionMgr getInstance() {
        if (instance == null) {
            instance = new ImprovementQuestionMgr();
        }
        return instance;
    }


    public ImprovementQuestionMgr() {
        this(BaseApplication.getInstance());
    }

    public ImprovementQuestionMgr(Context context) {
        super(context);
        jsonKey = "questjson";
        dao = new ImprovementQuestionDao(context);
    }

    public ImprovementQuestion findByProblemCode(String problemCode) {
        // Matches only the problemcode column, with no user filter.
        return dao.findByKeyValues("problemcode", problemCode);
    }
}
