/*
 * Gives SupervisionQuestion records the shared BaseDao operations and adds nothing of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.correctionnotice.SupervisionQuestion;

public class SupervisionQuestionDao extends BaseDao<SupervisionQuestion> {

    public SupervisionQuestionDao(Context context) {
        super(context);
    }
}
