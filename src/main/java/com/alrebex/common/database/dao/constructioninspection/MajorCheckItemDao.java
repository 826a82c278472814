/*
 * Gives MajorCheckItem records the inherited BaseDao data operations; the constructor only
 * forwards the Android Context.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.MajorCheckItem;

public class MajorCheckItemDao extends BaseDao<MajorCheckItem> {

    public MajorCheckItemDao(Context context) {
        super(context);
    }

}
