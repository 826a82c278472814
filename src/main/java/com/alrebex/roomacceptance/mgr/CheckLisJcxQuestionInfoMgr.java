/*
 * Looks up CheckListQuestionTypeInfo rows through a lazily created shared instance, using the same
 * JSON key "mCIBaseQryBylbInfo" as the detail info manager. Every lookup passes alternating
 * key/value strings to the dao. countAll and isEmpty load all rows to compute their answer.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CheckListQuestionTypeInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

public class CheckLisJcxQuestionInfoMgr extends BaseMgr<CheckListQuestionTypeInfo> {

    private static CheckLisJcxQuestionInfoMgr instance;

    public CheckLisJcxQuestionInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public CheckLisJcxQuestionInfoMgr(Context context) {
        super(context, null);
        this.jsonKey = "mCIBaseQryBylbInfo";
    }

    public static CheckLisJcxQuestionInfoMgr getInstance() {
        // Built on the first call from the application context and reused after that.
        if(instance == null) {
            instance = new CheckLisJcxQuestionInfoMgr();
        }
        return instance;
    }

    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    public List<CheckListQuestionTypeInfo> listByKeyValues(String... keyValues) {
        return dao.findListByKeyValues(keyValues);
    }

    public CheckListQuestionTypeInfo findOneByKeyValues(String... keyValues) {
        return dao.findByKeyValues(keyValues);
    }

    public int countAll() {
        return dao.findAll().size();
    }

    public boolean isEmpty() {
        return ListUtils.isListEmpty(dao.findAll());
    }

}
