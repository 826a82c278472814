/*
 * Gives UserZspsGcglPstn records the shared BaseDao operations and adds nothing of its own.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.UserZspsGcglPstn;

public class UserZspsGcglPstnDao extends BaseDao<UserZspsGcglPstn> {

    public UserZspsGcglPstnDao(Context context) {
        super(context);
    }
}
