/*
 * Adds finders for attachment rows that return the newest first by sorting on createDate in
 * descending order. Any failure gives an empty list rather than an exception.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AttachmentInfoDao extends BaseDao<AttachmentInfo>
{
	public AttachmentInfoDao(Context context)
	{
		super(context);
	}

	public List<AttachmentInfo> findListByKeyValueOrdered(String key, String value)
	{
		List<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
		try {
			// Only a single equality condition is applied. A missing column or another
			// SQLException leaves the list empty.
			list.addAll(myDaoOpe.queryBuilder().orderBy("createDate", false).where().eq(key, value).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<AttachmentInfo> findListByKeyValuesOrdered(String... keysAndValues)
	{
		List<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
		QueryBuilder<AttachmentInfo, Long> queryBuilder = myDaoOpe.queryBuilder();
		queryBuilder.orderBy("createDate", false);
		Where<AttachmentInfo, Long> where;
		try {
			where = queryBuilder.where();
			// Pairs are read as column, value. The first pair opens the clause and later pairs are
			// joined with and(), so ("batchId","7","type","1") matches batchId = 7 AND type = 1.
			// An odd count overruns the array; the catch turns that into an empty list.
			for (int i = 0; i < keysAndValues.length; i += 2) {
				if (i == 0) {
					where.eq(keysAndValues[i], keysAndValues[i + 1]);
				} else {
					where.and().eq(keysAndValues[i], keysAndValues[i + 1]);
				}
			}
			list.addAll(where.query());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return list;
	}

}
