/*
 * Wraps an ORMLite Dao with a Long key for one entity type, turning library calls into helpers
 * that catch SQL failures and return an empty list, null, 0, -1 or false instead. The Context
 * constructor only works from a subclass that fixes T, because it reads the entity class from the
 * generic superclass; generateDao instead fills the same fields for a class passed at runtime.
 * Every method goes through myDaoOpe, so if getDao failed it stays null and later calls throw
 * NullPointerException. Several finders take alternating column/value varargs.
 */
package com.alrebex.common.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.common.database.util.SQLUtils;
import com.alrebex.common.database.util.SqlQueryBuilder;
import com.alrebex.roomacceptance.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class BaseDao<T> {

	private static final String TAG = "BaseDao";

	/**
	 * Shared helper from DatabaseHelper.getHelper; create(List) takes its writable database to run
	 * a transaction.
	 */
	protected DatabaseHelper helper;

	/**
	 * ORMLite DAO that every method delegates to; its id type is fixed to Long.
	 */
	protected Dao<T, Long> myDaoOpe;

	/**
	 * Entity simple name, used only in the log lines of the batch methods.
	 */
	private String simpleClassName = "";

	/**
	 * getClass() is the runtime subclass, so for BatchDao the generic superclass is BaseDao<Batch>
	 * and argument 0 is Batch. Calling this constructor on BaseDao itself fails the
	 * ParameterizedType cast with an uncaught ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public BaseDao(Context context) {
		try {
			Class<T> cls = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
					.getActualTypeArguments()[0];
			helper = DatabaseHelper.getHelper(context);
			simpleClassName = cls.getSimpleName();
			// If getDao throws, the exception is only printed and myDaoOpe stays null.
			myDaoOpe = (Dao<T, Long>) helper.getDao(cls);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Leaves every field unset; generateDao is the one caller shown and it fills them straight
	 * away.
	 */
	public BaseDao() {
	}

	/**
	 * Returns the project's SqlQueryBuilder around this DAO, not ORMLite's QueryBuilder.
	 */
	public SqlQueryBuilder queryBuilder() {
		return new SqlQueryBuilder(myDaoOpe);
	}

	public DeleteBuilder deleteBuilder() {
		return myDaoOpe.deleteBuilder();
	}

	public UpdateBuilder updateBuilder() {
		return myDaoOpe.updateBuilder();
	}

	/**
	 * Builds an untyped BaseDao for a class chosen at runtime, skipping the reflection step. On
	 * SQLException the returned object has a null myDaoOpe.
	 */
	public static BaseDao generateDao(DatabaseHelper helper, Class cls) {
		BaseDao myDao = new BaseDao();
		try {
			myDao.helper = helper;
			myDao.simpleClassName = cls.getSimpleName();
			myDao.myDaoOpe = helper.getDao(cls);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return myDao;
	}

	/**
	 * Returns the rows ORMLite removed, or 0 on SQLException, so a failure looks the same as no
	 * match.
	 */
	public int delete(T entity) {
		try {
			return myDaoOpe.delete(entity);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public int delete(List<T> list) {
		try {
			return myDaoOpe.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Raw DELETE with no WHERE empties the whole table; the result is executeRaw's, which is -1 on
	 * failure.
	 */
	public int deleteAll() {
		Log.i(TAG, "DELETE FROM " + getTableName());
		return executeRaw("DELETE FROM " + getTableName());
	}

	public boolean addOrUpdate(T entity) {
		boolean flag = false;
		try {
			Dao.CreateOrUpdateStatus status = myDaoOpe.createOrUpdate(entity);
			// True when the row was inserted or updated; false when neither happened or the call
			// threw.
			if ((status.isCreated()) || (status.isUpdated())) {
				flag = true;
				return flag;
			} else {
				flag = false;
			}
			return flag;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Compares the "id" column with the string and returns the first match. No match, any
	 * Exception and any Error all give null.
	 */
	public T findById(String id) {
		try {
			T entity;
			QueryBuilder<T, Long> queryBuilder = myDaoOpe.queryBuilder();
			queryBuilder.where().eq("id", id);
			entity = queryBuilder.queryForFirst();
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Each createOrUpdate runs inside one callBatchTasks call. A null or empty list returns false
	 * without touching the database.
	 */
	public boolean addOrUpdate(final List<T> entities) {
		if ((entities != null) && (!entities.isEmpty())) {
			Callable<Void> task = new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					Logger.infoLongWithTag(TAG, "addOrUpdate() " + simpleClassName + "[" + entities.size()
							+ "]条数据 开始 ");
					long start = System.currentTimeMillis();
					for (int i = 0; i < entities.size(); i++) {
						try {
							// Catching per row keeps one bad entity from stopping the rest, so
							// true only means the batch ran, not that every row was saved.
							myDaoOpe.createOrUpdate(entities.get(i));
						} catch (Exception e1) {
							Logger.infoLongWithTag(TAG, "addOrUpdate: error " + e1);
						}
					}
					long end = System.currentTimeMillis();
					Logger.infoLongWithTag(TAG, "addOrUpdate() " + simpleClassName + "[" + entities.size()
							+ "]条数据 结束. 耗时" + (end - start) + "毫秒");
					return null;
				}
			};
			try {
				myDaoOpe.callBatchTasks(task);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return false;
	}

	// 数据库中必须保证关键字id的唯一性，若列表中需要有new entity和old
	// entity即有可能更新也有可能插入数据的方法无效
	public void create(List<T> entities) {
		if ((entities == null) || (entities.isEmpty())) {
			return;
		}
		// All inserts run inside a transaction begun on the helper's writable database. Any
		// exception skips setTransactionSuccessful, so endTransaction rolls the batch back: with
		// ten entities and a duplicate id at index 7, none are kept. The failure is only logged,
		// so the caller is not told.
		SQLiteDatabase database = helper.getWritableDatabase();
		database.beginTransaction();
		try {
			Log.i(TAG, "create() " + simpleClassName + "[" + entities.size() + "]条数据 开始 "
					+ System.currentTimeMillis());
			for (int i = 0; i < entities.size(); i++) {
				myDaoOpe.create(entities.get(i));
			}
			database.setTransactionSuccessful();
			Log.i(TAG, "create() " + simpleClassName + "[" + entities.size() + "]条数据 结束 "
					+ System.currentTimeMillis());
		} catch (Exception e) {
			Log.i(TAG, "create() 失败 " + e.getMessage());
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * A count of 0 can mean an empty table or a failed query.
	 */
	public long getNums() {
		long count = 0L;
		try {
			count = myDaoOpe.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	public List<T> findListByKeyValues(String key, Object value) {
		List<T> list = new ArrayList<T>();
		try {
			// Plain equality on one column through queryForEq.
			list.addAll(myDaoOpe.queryForEq(key, value));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sorts by orderKey in the given direction. On success the list becomes ORMLite's result list
	 * instead of the local ArrayList.
	 */
	public List<T> findListByKeyValues(String key, Object value, String orderKey, boolean isAscending) {
		List<T> list = new ArrayList<T>();
		try {
			QueryBuilder<T, Long> queryBuilder = myDaoOpe.queryBuilder();
			queryBuilder.orderBy(orderKey, isAscending);
			Where<T, Long> where = queryBuilder.where();
			list = where.eq(key, value).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<T> findListByKeyValues(String... keyValues) {
		List<T> list = new ArrayList<T>();
		Map<String, Object> map = new HashMap<String, Object>();
		// Pairs go into a HashMap, so a repeated column keeps its last value: ("a","1","a","2")
		// queries a = 2. This loop is outside the try, so an odd count throws
		// ArrayIndexOutOfBoundsException to the caller.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[(i + 1)]);
		}
		try {
			// No keys reads every row, as callers expect (ORMLite 5.1 finds nothing for an empty map).
			list.addAll(map.isEmpty() ? myDaoOpe.queryForAll() : myDaoOpe.queryForFieldValuesArgs(map));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The map is passed through unchanged, with no empty-map guard like the varargs version has.
	 */
	public List<T> findListByMap(Map<String, Object> map) {
		List<T> list = new ArrayList<T>();
		try {
			list.addAll(myDaoOpe.queryForFieldValuesArgs(map));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	// select from table WHERE key1 = value1 and key2 = value2
	public T findByKeyValues(String... keyValues) {
		// No column/value pairs, or an odd count, makes the catch blocks return null.
		QueryBuilder<T, Long> queryBuilder = myDaoOpe.queryBuilder();
		try {
			Where<T, Long> where = queryBuilder.where();
			// Every eq after the first needs an and() connector in front of it, or ORMLite cannot
			// join the clauses.
			for (int i = 0; i < keyValues.length; i += 2) {
				if (i == 0) {
					where.eq(keyValues[i], keyValues[(i + 1)]);
				} else {
					where.and().eq(keyValues[i], keyValues[(i + 1)]);
				}
			}
			// Gives the first matching row, or null when none matches.
			return myDaoOpe.queryForFirst(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过批量列传进来的参数进行查找
	 */
	public List<T> findListByKeyOrKey(String keys, List<String> keysOrId) {
		// Builds a single IN clause on column keys from the given values; any failure leaves the
		// list empty.
		List<T> list = new ArrayList<T>();
		QueryBuilder<T, Long> queryBuilder = myDaoOpe.queryBuilder();
		try {
			Where<T, Long> where = queryBuilder.where();
			where.in(keys, keysOrId);
			list.addAll(myDaoOpe.query(queryBuilder.prepare()));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return list;
	}

	// select from table WHERE key1 = value1 or key # = value #.
	// 参数多于4个且前两个key相同时走的是in方法
	public List<T> findListByKeyOrKey(String... keyValues) {
		List<T> list = new ArrayList<T>();
		QueryBuilder<T, Long> queryBuilder = myDaoOpe.queryBuilder();
		List<Object> in = new ArrayList<Object>();
		try {
			Where<T, Long> where = queryBuilder.where();
			// With more than four arguments and the same first two columns, every odd-index value
			// goes into one IN on keyValues[0], whatever the later columns say:
			// ("c","1","c","2","d","3") becomes c IN (1,2,3). Exactly four arguments takes the
			// or() branch instead: c = 1 OR c = 2.
			if ((keyValues.length > 4) && (keyValues[0].equals(keyValues[2]))) {
				for (int i = 0; i < keyValues.length; i += 2) {
					in.add(keyValues[(i + 1)]);
				}
				where.in(keyValues[0], in);
			} else {
				for (int i = 0; i < keyValues.length; i += 2) {
					if (i == 0) {
						where.eq(keyValues[i], keyValues[(i + 1)]);
					} else {
						where.or().eq(keyValues[i], keyValues[(i + 1)]);
					}
				}
			}
			list.addAll(myDaoOpe.query(queryBuilder.prepare()));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The same LinkedHashMap goes through the SQLUtils where, order-by and offset/limit steps in
	 * that order before the query runs; the map type keeps insertion order predictable.
	 */
	public List<T> queryList(LinkedHashMap<String, Object> map) {
		List<T> list = new ArrayList<T>();
		QueryBuilder<T, Long> queryBuilder = myDaoOpe.queryBuilder();
		try {
			SQLUtils.createWhere(queryBuilder, map);

			SQLUtils.createOrderBy(queryBuilder, map);

			SQLUtils.createOffsetLimit(queryBuilder, map);

			list.addAll(myDaoOpe.query(queryBuilder.prepare()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Gives an empty list when queryForAll throws SQLException or NumberFormatException.
	 */
	public List<T> findAll() {
		List<T> list = new ArrayList<T>();
		try {
			list.addAll(myDaoOpe.queryForAll());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Runs a distinct select over only the named columns, so the returned objects have just those
	 * fields filled. It returns null on failure, unlike the list finders above.
	 */
	public List<T> finaCompanyNames(String... columns) {
		List<T> list = null;
		try {
			list = myDaoOpe.queryBuilder().distinct().selectColumns(columns).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Returns null, not an empty list, when the query throws.
	 */
	public List<T> query(PreparedQuery<T> query) {
		List<T> list = null;
		try {
			list = myDaoOpe.query(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Returns null when the call throws, so callers must check before reading the status.
	 */
	public Dao.CreateOrUpdateStatus createOrUpdate(T entity) {
		try {
			return myDaoOpe.createOrUpdate(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns ORMLite's changed-row count widened to long, or 0 on failure.
	 */
	public long create(T entity) {
		try {
			return myDaoOpe.create(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Null stands for both no row and a failed query.
	 */
	public T queryForFirst(PreparedQuery<T> query) {
		T t = null;
		try {
			t = myDaoOpe.queryForFirst(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * execSql
	 * 
	 * @return int -1为错误返回
	 */
	public int executeRaw(String statement, String... arguments) {
		try {
			return myDaoOpe.executeRaw(statement, arguments);
		} catch (SQLException e) {
			return -1;
		}
	}

	/**
	 * 删除数据库记录
	 * 
	 * @param map 查询条件 key:字段名称 value:查询字段对应的值
	 * @return int 受影响的数据行数 0为错误返回
	 */
	public int deleteDataByMap(Map<String, Object> map) {
		// An empty map returns 0 before anything is built, so an empty condition can never turn
		// into a delete with no WHERE.
		if (map.size() == 0) {
			return 0;
		}
		try {
			int result = -1;
			DeleteBuilder<T, Long> deleteBuilder = null;
			deleteBuilder = myDaoOpe.deleteBuilder();
			Where<T, Long> where = null;
			where = deleteBuilder.where();
			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			int i = 0;
			while (it.hasNext()) {
				// and() goes before every condition but the first: {userId:u, dataType:d} deletes
				// where userId = u AND dataType = d.
				if (i > 0) {
					where.and();
				}
				Map.Entry<String, Object> entry = it.next();
				where.eq(entry.getKey(), entry.getValue());
				i++;
			}
			result = deleteBuilder.delete();
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 查询数据库
	 * 
	 * @param map 查询条件 key:字段名称 value:查询字段对应的值
	 * @param groupName 分组字段
	 * @return List 结果集
	 */
	public List<T> finadDataByMap(Map<String, Object> map, String groupName) {
		// An empty map returns null here, not an empty list.
		if (map.size() == 0) {
			return null;
		}
		List<T> list = null;
		try {
			QueryBuilder<T, Long> queryBuilder = null;
			queryBuilder = myDaoOpe.queryBuilder();
			Where<T, Long> where = null;
			where = queryBuilder.where();
			// The GROUP BY applies to the whole query even though it is set before the where
			// conditions are added.
			queryBuilder.groupBy(groupName);

			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			int i = 0;
			while (it.hasNext()) {
				if (i > 0) {
					where.and();
				}
				Map.Entry<String, Object> entry = it.next();
				where.eq(entry.getKey(), entry.getValue());
				i++;
			}
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取表名
	 * 
	 * @return String
	 */
	public String getTableName() {
		return myDaoOpe.getTableName();
	}

	public int update(T t) {
		try {
			myDaoOpe.update(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 主键删除数据库中信息
	 */
	public int deleteKeyData(Long id) {
		// Deletes by the Long primary key and returns the rows removed; 0 means either no row or a
		// failure.
		try {
			return myDaoOpe.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Unlike the other methods, the SQLException goes to the caller, who owns the results and must
	 * close them or read them fully with getResults.
	 */
	public GenericRawResults<String[]> queryRaw(String querysql, String... values) throws SQLException {
		return myDaoOpe.queryRaw(querysql, values);
	}

	/**
	 * 返回当前dao对象
	 * 
	 * @return Dao<T,Long>
	 */
	public Dao<T, Long> getDao() {
		return myDaoOpe;
	}

	/**
	 * Runs the same queryForEq lookup as the two-argument findListByKeyValues.
	 */
	public List<T> findListByKeyValue(String key, Object value) {
		List<T> list = new ArrayList<T>();
		try {
			list.addAll(myDaoOpe.queryForEq(key, value));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
