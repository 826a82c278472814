/*
 * Gives typed access to EtXmjlldqx records, inheriting all operations from BaseDao unchanged.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.EtXmjlldqx;

public class EtXmjlldqxDao extends BaseDao<EtXmjlldqx> {

    public EtXmjlldqxDao(Context context) {
        super(context);
    }
}
