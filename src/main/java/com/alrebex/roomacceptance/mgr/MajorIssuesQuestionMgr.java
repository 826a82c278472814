/*
 * Wraps the MajorIssuesQuestion dao and adds nothing beyond the base manager. getInstance lazily
 * creates one shared instance through the no-argument constructor, which passes the
 * BaseApplication instance as its context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.MajorIssuesQuestionDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.correctionnotice.MajorIssuesQuestion;

public class MajorIssuesQuestionMgr extends BaseMgr<MajorIssuesQuestion> {
    public MajorIssuesQuestionMgr(Context context) {
        super(context);
        dao = new MajorIssuesQuestionDao(context);
    }

    private static MajorIssuesQuestionMgr instance;

    public static MajorIssuesQuestionMgr getInstance() {
        if (instance == null) {
            instance = new MajorIssuesQuestionMgr();
        }
        return instance;
    }

    public MajorIssuesQuestionMgr() {
        this(BaseApplication.getInstance());
    }
}
