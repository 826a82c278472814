/*
 * Binds quality-check question rows to their dao with jsonKey "questjson" and offers a shared
 * instance.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.QualitycheckQuestionDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.correctionnotice.QualitycheckQuestion;

/**
 * 问题数据处理
 */
public class QualitycheckQuestionMgr extends BaseMgr<QualitycheckQuestion> {

    /**
     * Created on the first getInstance call through the no-argument constructor, which uses the
     * application instance, then reused.
     */
    private static QualitycheckQuestionMgr instance;

    public static QualitycheckQuestionMgr getInstance() {
        if (instance == null) {
            instance = new QualitycheckQuestionMgr();
        }

        return instance;
    }

    public QualitycheckQuestionMgr() {
        this(BaseApplication.getInstance());
    }

    public QualitycheckQuestionMgr(Context context) {
        super(context);
        this.jsonKey = "questjson";
        this.dao = new QualitycheckQuestionDao(context);
    }
}
