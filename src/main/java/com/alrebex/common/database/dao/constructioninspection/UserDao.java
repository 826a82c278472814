/*
 * Gives ConstructionInspectionUser records the inherited BaseDao data operations; the constructor
 * only forwards the Android Context.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.ConstructionInspectionUser;

public class UserDao extends BaseDao<ConstructionInspectionUser> {
    public UserDao(Context c) {
        super(c);
    }
}
