/*
 * Gives typed access to EtXmjlhtqx records, inheriting all operations from BaseDao unchanged.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.EtXmjlhtqx;

public class EtXmjlhtqxDao extends BaseDao<EtXmjlhtqx> {

    public EtXmjlhtqxDao(Context context) {
        super(context);
    }
}
