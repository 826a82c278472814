/*
 * Binds the inherited BaseDao operations to QuestionRecord rows and adds no methods.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QuestionRecord;

public class QuestionRecordDao extends BaseDao<QuestionRecord> {

    public QuestionRecordDao(Context context) {
        super(context);
    }

}
