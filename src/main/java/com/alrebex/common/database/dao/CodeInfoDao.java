/*
 * Gives typed access to CodeInfo records, inheriting all operations from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CodeInfo;

public class CodeInfoDao extends BaseDao<CodeInfo> {

    public CodeInfoDao(Context context) {
        super(context);
    }
}
