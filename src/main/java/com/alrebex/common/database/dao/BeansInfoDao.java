/*
 * Deletes and looks up BeansInfo rows for one user and data type. It also joins them with the
 * phases table in raw SQL to pair each bean code with its phase. Failures give empty lists.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeansInfoDao extends BaseDao<BeansInfo>
{

	public BeansInfoDao(Context context)
	{
		super(context);
	}

	/**
	 * Both conditions go through deleteDataByMap. Because the map always holds two entries, the
	 * delete always has a WHERE clause.
	 */
	public void deleteByUserAndDatatype(String userId, String dataType)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("dataType", dataType);
		deleteDataByMap(map);
	}

	public List<BeansInfo> getBeanListByCodeList(String userId, List<String> beans, String dataType)
	{
		List<BeansInfo> list = new ArrayList<BeansInfo>();
		try {
			// Matches userId AND dataType AND banCode IN the given list.
			list.addAll(myDaoOpe.queryBuilder().where().eq("userId", userId).and()
					.eq("dataType", dataType).and().in("banCode", beans).query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<UnitBeanPhaseCode> getBeanPhaseCode(String userId, String dataType, List<String> beanList)
	{
		List<UnitBeanPhaseCode> list = new ArrayList<UnitBeanPhaseCode>();

		try {
			// values are bound as query arguments
			List<String> arguments = new ArrayList<String>();
			// Each argument is added right after its placeholder is written, so the two stay in
			// the same order. For beanList [X,Y] the statement ends in(?,?) and the arguments are
			// [u,u,d,d,X,Y].
			StringBuilder queryStatement = new StringBuilder();
			queryStatement.append("select a.banCode,a.banDesc,b.phasesCode,b.phasesDesc ");
			queryStatement.append("from hd_rc_BEANS_INFO a,hd_rc_PHASES_INFO b ");
			queryStatement.append("where a.phasesCode = b.phasesCode ");
			queryStatement.append("and a.userId = ? ");
			arguments.add(userId);
			queryStatement.append("and b.userId = ? ");
			arguments.add(userId);
			queryStatement.append("and a.dataType = ? ");
			arguments.add(dataType);
			queryStatement.append("and b.dataType = ? ");
			arguments.add(dataType);
			queryStatement.append("and a.banCode in(");
			for (int i = 0; i < beanList.size(); i++) {
				if (i == 0) {
					queryStatement.append("?");
				} else {
					queryStatement.append(",");
					queryStatement.append("?");
				}
				arguments.add(beanList.get(i));
			}
			queryStatement.append(")");

			List<String[]> results = myDaoOpe.queryRaw(queryStatement.toString(),
					arguments.toArray(new String[arguments.size()])).getResults();
			// Result columns come by index, in the order of the select list. Only rows that pass
			// isValid are returned.
			if (!ListUtils.isListEmpty(results)) {
				for (String[] rawResults : results) {
					// 0-beanCode 1-beanDesc 2-phaseCode 3-phaseDesc
					UnitBeanPhaseCode unitBeanPhaseCode = new UnitBeanPhaseCode();
					unitBeanPhaseCode.setBeanCode(rawResults[0]);
					unitBeanPhaseCode.setBeanDesc(rawResults[1]);
					unitBeanPhaseCode.setPhaseCode(rawResults[2]);
					unitBeanPhaseCode.setPhaseDesc(rawResults[3]);
					if (unitBeanPhaseCode.isValid()) {
						list.add(unitBeanPhaseCode);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
