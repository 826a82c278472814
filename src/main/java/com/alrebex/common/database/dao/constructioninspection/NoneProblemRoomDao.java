/*
 * Gives NoneProblemRoom records the inherited BaseDao data operations; its single override keeps
 * BaseDao's insert-or-update behaviour unchanged.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.NoneProblemRoom;

public class NoneProblemRoomDao extends BaseDao<NoneProblemRoom> {
    public NoneProblemRoomDao(Context c) {
        super(c);
    }

    /**
     * Passes straight to BaseDao and returns its boolean result unchanged.
     */
    @Override
    public boolean addOrUpdate(NoneProblemRoom data) {
        return super.addOrUpdate(data);
    }
}
