/*
 * Gives CIProblemImage records the inherited BaseDao data operations; the constructor only
 * forwards the Android Context.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.roomacceptance.model.CIProblemImage;

public class CIProblemImageDao extends BaseDao<CIProblemImage> {
    public CIProblemImageDao(Context context) {
        super(context);
    }
}
