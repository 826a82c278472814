/*
 * Gives ProjectImportantRecheckInfo records the inherited BaseDao data operations; the constructor
 * only forwards the Android Context.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;

public class projectImportantRecheckInfoDao extends BaseDao<ProjectImportantRecheckInfo> {

    public projectImportantRecheckInfoDao(Context context) {
        super(context);
    }
}
