/*
 * Gives typed access to CommonConfig records, inheriting all operations from BaseDao unchanged.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CommonConfig;

public class CommonConfigDao extends BaseDao<CommonConfig> {

    public CommonConfigDao(Context context) {
        super(context);
    }
}
