/*
 * Gives CiQuestionTypeModel records the inherited BaseDao data operations; the constructor only
 * forwards the Android Context.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.CiQuestionTypeModel;

public class CiQuestionTypeDao extends BaseDao<CiQuestionTypeModel> {
    public CiQuestionTypeDao(Context c) {
        super(c);
    }
}
