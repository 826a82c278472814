/*
 * Specializes BaseDao for QmHtFqLd and adds a raw-SQL wipe of its table.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.QmHtFqLd;

import java.sql.SQLException;

public class QmHtFqldDao extends BaseDao<QmHtFqLd> {

	public QmHtFqldDao(Context context) {
		super(context);
	}
	/**
	 * Rows are removed but the table stays. A SQLException propagates to the caller instead of
	 * being caught.
	 */
	public void deleteHtFqld() throws SQLException {//清空 hd_rc_QM_HTFQLD 表
		String dropSql = "delete from hd_rc_QM_HTFQLD";
        myDaoOpe.executeRaw(dropSql);
	}

}
