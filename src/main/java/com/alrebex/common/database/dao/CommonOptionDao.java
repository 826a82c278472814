/*
 * Gives typed access to CommonOption records, inheriting all operations from BaseDao unchanged.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CommonOption;

public class CommonOptionDao extends BaseDao<CommonOption> {

    public CommonOptionDao(Context context) {
        super(context);
    }
}
