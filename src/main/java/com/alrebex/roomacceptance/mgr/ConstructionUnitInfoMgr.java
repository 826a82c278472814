/*
 * Singleton manager for construction-unit rows, scoped by a project code in ext1 and a category in
 * catid. Queries take three routes: raw SQL through DatabaseHelper (a join with the relation
 * table, and the delete by project codes), SQL text handed to SqlQueryBuilder, and field-map
 * lookups through dao.finadDataByMap. Several methods remove duplicates by construction_unitcode
 * in Java after querying. The methods at the end forward to queryMergedByFields or
 * querySortedUnique.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alrebex.common.database.dao.ConstructionUnitInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.alrebex.common.database.util.SqlQueryBuilder;

public class ConstructionUnitInfoMgr extends BaseMgr<ConstructionUnitInfo> {

	private static ConstructionUnitInfoMgr instance;

	public static ConstructionUnitInfoMgr getInstance() {
		if (instance == null) {
			instance = new ConstructionUnitInfoMgr(BaseApplication.getInstance());
		}
		return instance;
	}

	public ConstructionUnitInfoMgr(Context context) {
		super(context);
		jsonKey = "mConstructionUnitInfoList";
		dao = new ConstructionUnitInfoDao(context);
	}

	/**按catId和项目编码查询施工单位（去重）
	 */
	public List<ConstructionUnitInfo> queryByCatId(String projectCode, String catId) {
		// Each relation row is joined to its unit by zsgdwId = construction_unitcode and filtered
		// by catId and by the unit's ext1. DISTINCT collapses repeated code/name pairs. The
		// arguments are bound in order, catId first, to match the two placeholders.
		String sql = "SELECT distinct c.construction_unitcode,c.zsgdwqc from hd_rc__ZL_SGDWLB_REL rel left join hd_rc__ZL_CONSTRUCTION_UNIT_INFO c on rel.zsgdwId = c.construction_unitcode WHERE rel.catId= ? and c.ext1= ? ";
		Logger.debug("queryByCatId（） ，projectCode:" + projectCode + ",catId:" + catId);
		Logger.debug("queryByCatId（） ，sql:" + sql);
		Cursor cursor = DatabaseHelper.getHelper(appContext).getDb(true)
				.rawQuery(sql, new String[]{catId, projectCode});
		// Each row becomes a new object with only the code, the full name and the requested catId
		// set. The cursor is closed in finally, so a read error still releases it and returns the
		// rows read so far.
		if (cursor != null) {
			int count = cursor.getCount();
			List<ConstructionUnitInfo> list = new ArrayList<>(count);
			try {
				while (cursor.moveToNext()) {
					ConstructionUnitInfo info = new ConstructionUnitInfo();
					info.setConstruction_unitcode(cursor.getString(cursor.getColumnIndex("construction_unitcode")));
					info.setZsgdwqc(cursor.getString(cursor.getColumnIndex("zsgdwqc")));
					info.setCatid(catId);
					list.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
			return list;
		}
		// A null cursor yields an empty list.
		return new ArrayList<>(1);
	}

	/**按单个字段查询并排序
	 */
	public List<ConstructionUnitInfo> queryByKeyValueAndMap(String key, String value, String orderBy) {
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put(key, value);
		return dao.finadDataByMap(fieldValues, orderBy);
	}

	/**一边遍历一边加入map，map值为施工单位的信息
	 * @param prjectCode 项目编码
	 */
	public Map<String, List<ConstructionUnitInfo>> groupByCatId(String prjectCode) {
		Map<String, List<ConstructionUnitInfo>> map = new HashMap<String, List<ConstructionUnitInfo>>();
        // Rows for the project arrive ordered by construction_unitcode and are bucketed by catid.
        // Each bucket keeps that order, and a null catid becomes the HashMap's null key.
        List<ConstructionUnitInfo> unitInfoList = queryByKeyValueAndMap("ext1", prjectCode, "construction_unitcode");
        for (ConstructionUnitInfo info : unitInfoList) {
        	if (!map.containsKey(info.getCatid())) {
        		map.put(info.getCatid(), new ArrayList<ConstructionUnitInfo>());
        	}
        	map.get(info.getCatid()).add(info);
        }
        return map;
	}

	/** 去掉分组，返回平铺的施工单位列表
	 */
	public List<ConstructionUnitInfo> flattenByProjectCode(String prjectCode) {
		// The buckets are regrouped and then concatenated. The result holds the same rows as the
		// plain query, with rows that share a catid next to each other. Buckets appear in HashMap
		// iteration order, not in code order.
		Map<String, List<ConstructionUnitInfo>> map = new HashMap<String, List<ConstructionUnitInfo>>();
		List<ConstructionUnitInfo> newList = new ArrayList<>();
        List<ConstructionUnitInfo> unitInfoList = queryByKeyValueAndMap("ext1", prjectCode, "construction_unitcode");
        for (ConstructionUnitInfo info : unitInfoList) {
        	if (!map.containsKey(info.getCatid())) {
        		map.put(info.getCatid(), new ArrayList<ConstructionUnitInfo>());
        	}
        	map.get(info.getCatid()).add(info);
        }
        for (List<ConstructionUnitInfo> list : map.values()) {
        	newList.addAll(list);
        }
		return newList;
	}

	/**查询，字段关系为AND
	 */
	public List<ConstructionUnitInfo> queryMergedByFields(String key1, String value1, String key2, String value2, 
			String key3, String value3, String orderBy) {
		// The first query uses value3 and the second uses "" for key3. The result is every row
		// from the first query, followed by rows from the second whose unit code is not already
		// present. For example, if the first query gives A,B and the second gives B,C, the result
		// is A,B,C. The check is a nested loop, so the cost grows with the product of the two
		// sizes.
		List<ConstructionUnitInfo> incDeletedList = queryByFieldMap(key1, value1, key2, value2,
				key3, value3, orderBy);
		List<ConstructionUnitInfo> notDeletedList = queryByFieldMap(key1, value1, key2, value2,
				key3, "", orderBy);

		List<ConstructionUnitInfo> allList = new ArrayList<ConstructionUnitInfo>();
		allList.addAll(incDeletedList);
		for (ConstructionUnitInfo info : notDeletedList) {
			boolean isExist = false;
			for (ConstructionUnitInfo unitInfo : incDeletedList) {
				if (unitInfo.getConstruction_unitcode().equals(info.getConstruction_unitcode())) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				allList.add(info);
			}
		}
        return allList;
	}
	
	/**专用查询，不作其他处理
	 */
	private List<ConstructionUnitInfo> queryByFieldMap(String key1, String value1, String key2, String value2, 
			String key3, String value3, String orderBy) {
		// Repeated keys overwrite each other in the map. If key1 equals key3, only value3 is used
		// for that field.
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put(key1, value1);
    	fieldValues.put(key2, value2);
    	fieldValues.put(key3, value3);
        return dao.finadDataByMap(fieldValues, orderBy);
	}
	
	/** 根据类别来划分单位
	 * @param projectCode ext1的值
	 * @param ext3Value ext3的值，为空时不作条件
	 * @param catIds 逗号分隔的catid
	 */
	public List<ConstructionUnitInfo> queryBySql(String projectCode, String ext3Value, String catIds) {
		try {
			SqlQueryBuilder<ConstructionUnitInfo, String> builder = (SqlQueryBuilder<ConstructionUnitInfo, String>) dao.queryBuilder();
			// Values are embedded as SQL literals with single quotes doubled. String.valueOf turns
			// a null project code into the text "null".
			String cond1 = String.format("ext1 = '%s'", String.valueOf(projectCode).replace("'", "''"));
			String cond2 = "1=1";
			// An empty ext3Value keeps the condition at 1=1, so ext3 does not filter.
			if (!TextUtils.isEmpty(ext3Value)) {
				cond2 = String.format("ext3 = '%s'", ext3Value.replace("'", "''"));
			}
			// Each comma-separated id becomes a quoted literal. For example, "1,2" gives catid in
			// ('1','2'). An empty string splits into one empty id, giving catid in ('').
			String[] catIdArr = catIds.split(",");
			StringBuilder sb = new StringBuilder();
			for (String id : catIdArr) {
				sb.append("'" + id.replace("'", "''") + "',");
			}
			String cond3 = "1=1";
			if (sb.length() > 0) {
				cond3 = String.format("catid in (%s)", sb.substring(0, sb.length() - 1));
			}
			// GROUP BY construction_unitcode returns one row per unit code. SQLite does not fix
			// which row of a group supplies the other columns.
			String sql = String.format("SELECT * FROM %s WHERE (%s) AND (%s) AND (%s) GROUP BY construction_unitcode",
					dao.getTableName(), cond1, cond2, cond3);
			Logger.info("------------- 工程部质量检查  施工单位查询，sql:" + sql);
			builder.setSQL(sql);
			// Any exception, including a failed cast of the builder, is printed and answered with
			// an empty list.
			return builder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ConstructionUnitInfo>();
	}
	
	/**按construction_unitcode去重并排序
	 */
	public List<ConstructionUnitInfo> querySortedUnique(String key1, String value1, String key2, String value2, String orderBy) {
		List<ConstructionUnitInfo> ret = new ArrayList<>();
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put(key1, value1);
    	fieldValues.put(key2, value2);
        // The rows are keyed by unit code, so the last row for each code in orderBy order is kept.
        // They are then sorted by code as text. The comparator reports 0 whenever either code is
        // empty, so empty codes have no fixed position.
        List<ConstructionUnitInfo> resultList = dao.finadDataByMap(fieldValues, orderBy);
        if (resultList != null && resultList.size() > 0) {
        	Map<String, ConstructionUnitInfo> map = new HashMap<>();
        	for (ConstructionUnitInfo unit : resultList) {
        		map.put(unit.getConstruction_unitcode(), unit);
        	}
        	ret.addAll(map.values());
        	Collections.sort(ret, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareUnitCodes((ConstructionUnitInfo) o1, (ConstructionUnitInfo) o2);
				}

				public int compareUnitCodes(ConstructionUnitInfo unit1, ConstructionUnitInfo unit2) {
					if (TextUtils.isEmpty(unit1.getConstruction_unitcode()) || TextUtils.isEmpty(unit2.getConstruction_unitcode())) {
						return 0;
					} else {
						return unit1.getConstruction_unitcode().compareTo(unit2.getConstruction_unitcode());
					}
				}
			});
        }
        return ret;
	}
	
	/**
	 * 只按前两组字段查询
	 */
	public List<ConstructionUnitInfo> queryFieldMapUnsorted(String key1, String value1, String key2, String value2, 
			String key3, String value3, String orderBy) {
		// Only the first two key/value pairs reach the query.
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put(key1, value1);
    	fieldValues.put(key2, value2);
        return dao.finadDataByMap(fieldValues, orderBy);
	}
	
	/**
	 * 按三组字段查询
	 */
	public List<ConstructionUnitInfo> queryByThreeFieldPairs(String key1, String value1, String key2, String value2, 
			String key3, String value3, String orderBy) {
		// Same lookup as the private queryByFieldMap, exposed publicly. Duplicate keys again keep
		// the later value.
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put(key1, value1);
    	fieldValues.put(key2, value2);
    	fieldValues.put(key3, value3);
        return dao.finadDataByMap(fieldValues, orderBy);
	}

	/** 依据关键字查集合
	 */
	public List<ConstructionUnitInfo> listByKeyOrKey(String... keyValues) {
		return dao.findListByKeyOrKey(keyValues);
	}
	
	/**
	 * @param projectCode 项目编码
	 */
	public long countByProjectCode(String projectCode) {
		long count = 0;
		try {
			// Counts the rows whose ext1 equals the project code. On SQLException it returns 0.
			count = dao.queryBuilder().where().eq("ext1", projectCode).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
        return count;
	}

	/**
	 * @param updateJson 更新Json
	 */
	@Override
	public void updateFromJson(JSONObject updateJson) {
		super.updateFromJson(updateJson);
	}
	
	/** 删除这些项目的数据
	 */
	public void deleteByCodes(List<String> prjectCodes) {
		// Builds a list with a trailing comma, for example "P1,P2,". Java's split drops the
		// trailing empty piece, so no empty code reaches the IN list. An empty input list becomes
		// "", which makes the delete return at once.
		String codesStr = "";
		for (String code : prjectCodes) {
			codesStr += code + ",";
		}
		deleteByProjectCodes(codesStr);
	}
	
	/**
	 * @param projectCodes 逗号分隔的项目编码
	 */
	public void deleteByProjectCodes(String projectCodes) {
		if (TextUtils.isEmpty(projectCodes))
			return;
		
		// Each code is quoted with single quotes doubled, and the final comma is stripped. For
		// example, "P1,P2" gives IN('P1','P2'). The statement runs directly on the database from
		// DatabaseHelper, not through the dao.
		String[] cds = projectCodes.split(",");
		String inValues = "";
		for (String value : cds) {
			inValues += String.format("'%s',", value.replace("'", "''"));
		}
		if (inValues.lastIndexOf(",") != -1) {
			inValues = inValues.substring(0, inValues.length() - 1);
		}
		String sql = String.format("DELETE FROM %s WHERE ext1 IN(%s)", dao.getTableName(), inValues);
		Log.i(simpleName, sql);
		
		DatabaseHelper helper = DatabaseHelper.getHelper(BaseApplication.getInstance());
		helper.getDb(true).execSQL(sql);
	}
	
	/**按逗号分隔的项目编码(ext1)查询，返回其中最新的同步时间
	 */
	public String getLatestSyncTime(String syncTimeStr) {
		//为空直接返回空
		if (TextUtils.isEmpty(syncTimeStr)) {
			return "";
		}
		// The comma-separated codes are copied into an Object[] that in() receives as its values.
		Object[] array = syncTimeStr.split(",");
        Object[] destArr = new Object[array.length];
        System.arraycopy(array, 0, destArr, 0, array.length);
        
        QueryBuilder<ConstructionUnitInfo, String> builder = (QueryBuilder<ConstructionUnitInfo, String>) dao.queryBuilder();
        try {
			// The rows are sorted by synctime descending, and the first one whose ext1 is among
			// the codes is taken. Its synctime is the largest as stored. A missing row, a null
			// time or a SQLException gives "".
			builder.orderBy("synctime", false); //降序排序
			ConstructionUnitInfo lastInfo = builder.where()
			        .in("ext1", destArr)
			        .queryForFirst();
			if (lastInfo != null && lastInfo.getSynctime() != null) {
				return lastInfo.getSynctime();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
 

    /**
     * Forwards to queryMergedByFields, as queryUnits does.
     */
    public List<ConstructionUnitInfo> queryByFields(String key1, String value1, String key2, String value2,
            String key3, String value3, String orderBy) {
        return queryMergedByFields(key1, value1, key2, value2, key3, value3, orderBy);
    }

    public List<ConstructionUnitInfo> queryUnits(String key1, String value1, String key2, String value2,
            String key3, String value3, String orderBy) {
        return queryMergedByFields(key1, value1, key2, value2, key3, value3, orderBy);
    }

    /**
     * Forwards to querySortedUnique with the same two pairs and order.
     */
    public List<ConstructionUnitInfo> queryByTwoFields(String key1, String value1, String key2, String value2, String orderBy) {
        return querySortedUnique(key1, value1, key2, value2, orderBy);
    }
}
