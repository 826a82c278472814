/*
 * Gives typed access to GCQZAttachment records, inheriting every operation from BaseDao without
 * additions.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.GCQZAttachment;

public class GCQZAttachmentDao extends BaseDao<GCQZAttachment> {

    public GCQZAttachmentDao(Context context) {
        super(context);
    }
}
