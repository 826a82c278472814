/*
 * Gives ZzMansionRefer records the shared BaseDao operations and adds nothing of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ZzMansionRefer;

public class ZzMansionReferDao extends BaseDao<ZzMansionRefer> {

    public ZzMansionReferDao(Context context) {
        super(context);
    }
}
