/*
 * Provides QuestionType storage through BaseDao, with no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QuestionType;

public class QuestionTypeDao extends BaseDao<QuestionType> {

    public QuestionTypeDao(Context context) {
        super(context);
    }
}
