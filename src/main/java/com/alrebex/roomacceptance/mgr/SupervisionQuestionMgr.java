/*
 * Binds supervision question records to a SupervisionQuestionDao. It offers a shared instance,
 * created lazily on the application context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.SupervisionQuestionDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.correctionnotice.SupervisionQuestion;

public class SupervisionQuestionMgr extends BaseMgr<SupervisionQuestion> {

    private static SupervisionQuestionMgr instance;

    public static SupervisionQuestionMgr getInstance() {
        if (instance == null) {
            instance = new SupervisionQuestionMgr();
        }
        return instance;
    }

    public SupervisionQuestionMgr() {
        this(BaseApplication.getInstance());
    }

    public SupervisionQuestionMgr(Context context) {
        super(context);
        // Shares the questjson key with SgbyQuestionMgr, although each class binds its own dao.
        jsonKey = "questjson";
        dao = new SupervisionQuestionDao(context);
    }
}
