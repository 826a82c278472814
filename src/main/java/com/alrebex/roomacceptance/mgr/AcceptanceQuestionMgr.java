/*
 * Connects the shared BaseMgr parsing, saving, query and delete methods to AcceptanceQuestion
 * rows. The constructor sets the JSON array key that parseList reads and builds its own dao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.AcceptanceQuestionDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.correctionnotice.AcceptanceQuestion;

public class AcceptanceQuestionMgr extends BaseMgr<AcceptanceQuestion>{

    public static AcceptanceQuestionMgr getInstance(){
        // The first call builds the instance with the application context, and later calls reuse
        // it.
        if (instance == null) {
            instance = new AcceptanceQuestionMgr();
        }
        return instance;
    }

    private static AcceptanceQuestionMgr instance;

    public AcceptanceQuestionMgr() {
        this(BaseApplication.getInstance());
    }

    public AcceptanceQuestionMgr(Context context) {
        super(context);
        jsonKey = "questjson";
        dao = new AcceptanceQuestionDao(context);
    }

}
