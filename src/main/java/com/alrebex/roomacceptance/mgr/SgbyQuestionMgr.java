/*
 * Binds SgbyQuestion records to an SgbyQuestionDao. It exposes a shared instance, created lazily
 * on the application context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.SgbyQuestionDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.correctionnotice.SgbyQuestion;

public class SgbyQuestionMgr extends BaseMgr<SgbyQuestion> {

    private static SgbyQuestionMgr instance;

    public static SgbyQuestionMgr getInstance() {
        if (instance == null) {
            instance = new SgbyQuestionMgr();
        }
        return instance;
    }

    public SgbyQuestionMgr() {
        this(BaseApplication.getInstance());
    }

    public SgbyQuestionMgr(Context context) {
        super(context);
        // Uses the same key, questjson, that SupervisionQuestionMgr sets for its own records.
        jsonKey = "questjson";
        dao = new SgbyQuestionDao(context);
    }
}
