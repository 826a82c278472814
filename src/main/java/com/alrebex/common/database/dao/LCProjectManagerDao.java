/*
 * Gives typed access to LCProjectManager records, inheriting every operation from BaseDao without
 * additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.LCProjectManager;

public class LCProjectManagerDao extends BaseDao<LCProjectManager> {

    public LCProjectManagerDao(Context context) {
        super(context);
    }
}
