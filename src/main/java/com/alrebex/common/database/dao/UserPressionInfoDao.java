/*
 * Provides UserPressionInfo data access plus a static helper that pulls project codes out of a
 * list of records.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class UserPressionInfoDao extends BaseDao<UserPressionInfo> {

	public UserPressionInfoDao(Context context) {
		super(context);
	}

	/**
	 * Uses no database access. It copies each record's project code in list order, keeps
	 * duplicates, and returns an empty list when ListUtil.isEmpty reports the input as empty.
	 */
	public static List<String> getProjectCodeList(List<UserPressionInfo> list) {
		List<String> projectCodeList = new ArrayList<>();
		if (!ListUtil.isEmpty(list)) {
			for (UserPressionInfo userPressionInfo:list) {
				projectCodeList.add(userPressionInfo.getProjectCode());
			}
		}
		return projectCodeList;
	}

}
