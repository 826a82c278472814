/*
 * Gives QualitycheckQuestion records the shared BaseDao operations and adds nothing of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.correctionnotice.QualitycheckQuestion;

public class QualitycheckQuestionDao extends BaseDao<QualitycheckQuestion> {

    public QualitycheckQuestionDao(Context context) {
        super(context);
    }
}
