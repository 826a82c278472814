/*
 * Provides User storage through BaseDao, with no extra queries.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.User;

public class UserDao extends BaseDao<User> {

    public UserDao(Context context) {
        super(context);
    }
}
