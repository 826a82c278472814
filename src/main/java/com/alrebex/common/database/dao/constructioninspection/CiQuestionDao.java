/*
 * Gives CiQuestionModel records the inherited BaseDao data operations; the constructor only
 * forwards the Android Context.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.CiQuestionModel;

public class CiQuestionDao extends BaseDao<CiQuestionModel> {
    public CiQuestionDao(Context c) {
        super(c);
    }
}
