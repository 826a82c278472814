/*
 * Sits between server JSON, Gson and a BaseDao. The parse methods turn JSON into entities, and the
 * save, delete and query methods mostly forward to the dao; many of them are plain aliases of one
 * another. Imports run parseList and then insertBatch, which saves in slices of 1000 and logs how
 * many were saved. replaceFromJson first empties the table through DatabaseHelper. The dao must be
 * set before any data method is called, and Gson parsing and table clearing both need the entity
 * class to be resolvable.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.util.Logger;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses set jsonKey, and usually dao, in their constructor. The entity class is read by
 * reflection from the type argument of the direct subclass or, for a subclass of the raw BaseMgr,
 * from that of its dao's class.
 */
public class BaseMgr<T> {

    /**
     * Always the application instance; the constructors never read their context argument.
     */
    protected Context appContext;
    /**
     * Used by getDatabase; clearAll fetches the helper again instead.
     */
    protected DatabaseHelper databaseHelper;
    /**
     * Stays null until it is resolved here or lazily by entityClass().
     */
    private Class<T> entityClass;

    /**
     * Name of the array that parseList reads. It stays empty until a subclass sets it.
     */
    public String jsonKey = "";
    /**
     * Null until a subclass or the two-argument constructor sets it, and every forwarding method
     * dereferences it.
     */
    public BaseDao<T> dao = null;
    /**
     * Runtime subclass name, used as the prefix of clearAll's log line.
     */
    public final String simpleName = getClass().getSimpleName();

    public BaseMgr(){
        this(null);
    }

    public BaseMgr(Context context){
        appContext = BaseApplication.getInstance();
        databaseHelper = DatabaseHelper.getHelper(appContext);
        // The entity class is read from a parameterised superclass, e.g. BaseMgr<Batch>. A
        // subclass of the raw BaseMgr sets its own dao, and entityClass() reads it from there.
        if (this.getClass().getGenericSuperclass() instanceof ParameterizedType) {
            entityClass = (Class<T>) (((ParameterizedType) this.getClass().getGenericSuperclass())
                    .getActualTypeArguments())[0];
        }
    }

    /**
     * The second argument is not read. The cast is unconditional, so this constructor needs a
     * subclass declared as BaseMgr<SomeEntity>; on the raw type the ParameterizedType cast throws
     * ClassCastException. Unlike the other constructors, it also creates the dao itself.
     */
    public BaseMgr(Context context, String asd){
        appContext = BaseApplication.getInstance();
        databaseHelper = DatabaseHelper.getHelper(appContext);
        entityClass = (Class<T>) (((ParameterizedType) this.getClass().getGenericSuperclass())
                .getActualTypeArguments())[0];
        dao = BaseDao.generateDao(databaseHelper, entityClass);
    }

    /** The entity class, from the dao's class when the subclass extends the raw BaseMgr. */
    private Class<T> entityClass() {
        // Only fills the field while it is null, so the dao is consulted once, after the subclass
        // has set it. For a dao class whose direct superclass is written as BaseDao<X>, this gives
        // X.
        if (entityClass == null && dao != null && dao.getClass().getGenericSuperclass() instanceof ParameterizedType) {
            entityClass = (Class<T>) ((ParameterizedType) dao.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
        }
        return entityClass;
    }

    public Context getContext(){
        return appContext;
    }


    public T findById(String id) {
        return dao.findById(id);
    }

    public boolean save(T entity) {
        return dao.addOrUpdate(entity);
    }

    public boolean saveAll(List<T> list) {
        return dao.addOrUpdate(list);
    }

    public void insertBatch(List<T> list) {
        int total = 0;
        // Larger lists are saved in slices of at most 1000. splitCount is a ceiling division: 2500
        // items give (2500+999)/1000 = 3 slices, covering 0–1000, 1000–2000 and 2000–2500. total
        // counts only the slices whose saveAll returned true, so the log can show fewer than
        // list.size().
        if (list.size() > 1000) {
            int listSize = list.size();
            int splitCount = (listSize + 1000 - 1)
                    / 1000;
            for (int i = 0; i < splitCount; i++) {
                int fromIndex = (i) * 1000;
                int toIndex = (i + 1) * 1000;
                // Clamps the last slice to the list end so that subList stays in range.
                toIndex = toIndex > listSize ? listSize : toIndex;
                List<T> newList = list.subList(fromIndex, toIndex);
                if (saveAll(newList)) {
                    total = total + newList.size();
                }
            }
        } else {
            if (saveAll(list)){
                total = list.size();
            }
        }
        Logger.debug("数据库插入成功，数量：" + total + ",总数：" + list.size());
    }

    public void updateAll(List<T> list) {
        dao.addOrUpdate(list);
    }

    public void updateFromJson(JSONObject jsonObject) {
        importJson(jsonObject);
    }

    /**
     * Returns the parsed count, not the count actually saved.
     */
    public int importJson(JSONObject jsonObject) {
        List<T> list = parseList(jsonObject);
        insertBatch(list);
        return list.size();
    }

    public void createAll(List<T> list) {
        dao.create(list);
    }

    public void createFromJson(JSONObject jsonObject) {
        // Uses dao.create, not addOrUpdate, and passes the whole list in one call without slicing.
        List<T> list = parseList(jsonObject);
        createAll(list);
    }

    public List<T> queryList(LinkedHashMap<String, Object> queryParams) {
        return dao.queryList(queryParams);
    }

    public List<T> queryList() {
        return findAll();
    }

    /**
     * Key and value pairs that must all match.
     */
    public List<T> queryList(String... keyValues) {
        return dao.findListByKeyValues(keyValues);
    }

    /**
     * Deletes every row of the table. True only if at least one row was removed.
     */
    public boolean deleteAll() {
        return dao.deleteAll() > 0;
    }

    public List<T> findAll() {
        return dao.findAll();
    }

    public int delete(T entity) {
        return dao.delete(entity);
    }

    public int delete(List<T> list) {
        return dao.delete(list);
    }

    public int deleteAll(List<T> list) {
        int total = 0;
        // Same 1000-item slicing as insertBatch; here total adds up the row counts that dao.delete
        // returns for each slice.
        if (list.size() > 1000) {
            int listSize = list.size();
            int splitCount = (listSize + 1000 - 1)
                    / 1000;
            for (int i = 0; i < splitCount; i++) {
                int fromIndex = (i) * 1000;
                int toIndex = (i + 1) * 1000;
                toIndex = toIndex > listSize ? listSize : toIndex;
                List<T> newList = list.subList(fromIndex, toIndex);
                total = total + dao.delete(newList);
            }
        } else {
            total = total + dao.delete(list);
        }
        Logger.debug("数据库删除成功，数量：" + total + ",总数：" + list.size());
        return total;
    }

    public int clearAll() {
        // For a subclass of the raw BaseMgr, entityClass() can only resolve the table once the dao
        // has been set.
        int count = DatabaseHelper.getHelper(appContext).clearTable(entityClass());
        Logger.debug(simpleName + "----> 删除数量：" + count);
        return count;
    }

    public void replaceFromJson(JSONObject jsonObject) {
        // The table is emptied before the import. Any subclass override of updateFromJson also
        // runs here; BatchMgr's override deletes a second time.
        clearAll();
        updateFromJson(jsonObject);
    }

    public List<T> parseList(JSONObject jsonObject) {
        List<T> list = new ArrayList<>();
        try {
            // isNull is true both for a missing key and for a JSON null value, and either gives an
            // empty list. A present value that is not an array makes getJSONArray throw, which is
            // caught below.
            if (jsonObject.isNull(jsonKey)) {
                return list;
            }
            JSONArray jsonArray = jsonObject.getJSONArray(jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Gson needs the concrete class, which entityClass() resolves from the subclass's
                // or the dao's type argument.
                T t = gson.fromJson(object.toString(), entityClass());
                list.add(t);
            }
        } catch (Exception e) {
            // Every exception is only printed. Entities parsed before the failure are returned,
            // and the rest are lost.
            e.printStackTrace();
        }
        return list;
    }

    public List<T> findListByKeyValues(String... queryParams) {
        return dao.findListByKeyValues(queryParams);
    }

    public List<T> queryOrdered(String columnName, Object columnValue, String orderByColumn, boolean ascending) {
        return dao.findListByKeyValues(columnName, columnValue, orderByColumn, ascending);
    }

    public T findByKeyValues(String... queryParams) {
        return dao.findByKeyValues(queryParams);
    }

    /**
     * Catches only JSONException and Error. A Gson JsonSyntaxException is a RuntimeException, so
     * it propagates to the caller, unlike in parseList.
     */
    public List<T> parseArray(JSONArray jsonArray) {
        List<T> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                T t = gson.fromJson(object.toString(), entityClass());
                list.add(t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 从一个json对象中解析返回T对象
     */
    public T parseObject(JSONObject jsonObject) {
        // No catch here, so Gson parse failures reach the caller.
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), entityClass());
    }

    /**
     * Parses the array under jsonKey, like parseList; nothing is saved.
     */
    public List<T> parseFromJson(JSONObject jsonObject) {
        return parseList(jsonObject);
    }

    public List<T> parse(JSONObject jsonObject) {
        return parseList(jsonObject);
    }

    /**
     * Parses the array under jsonKey and saves it (insert or update), returning the parsed count.
     */
    public int saveFromJson(JSONObject jsonObject) {
        return importJson(jsonObject);
    }

    public boolean saveOrUpdate(T entity) {
        return dao.addOrUpdate(entity);
    }

    public boolean saveOrUpdate(List<T> list) {
        return dao.addOrUpdate(list);
    }

    public boolean saveOrUpdateAll(List<T> list) {
        return dao.addOrUpdate(list);
    }

    public void insertAll(List<T> list) {
        insertBatch(list);
    }

    public void updateList(List<T> list) {
        updateAll(list);
    }

    public boolean add(T entity) {
        return save(entity);
    }

    public int update(T entity) {
        return dao.update(entity);
    }

    /**
     * Deletes an entity given as an Object; it must be a T.
     */
    public int deleteObject(Object entity) {
        // The cast is unchecked and erased, so nothing is checked here; an object that is not a T
        // reaches the dao as it is.
        return delete((T) entity);
    }

    public int delete7(T entity) {
        return delete(entity);
    }

    public List<T> loadAll() {
        return findAll();
    }

    public List<T> queryAll() {
        return findAll();
    }

    public List<T> getAll() {
        return findAll();
    }

    public List<T> listAll() {
        return findAll();
    }

    public int count() {
        // Loads every row just to count them.
        return findAll().size();
    }

    public boolean isEmpty() {
        return findAll().isEmpty();
    }

    /**
     * Key and value pairs that must all match; with no pairs, every row.
     */
    public List<T> findList(String... keyValues) {
        // With no pairs the key-value search is skipped and every row is returned.
        if (keyValues.length == 0) {
            return findAll();
        }
        return dao.findListByKeyValues(keyValues);
    }

    public T findOne(String... keyValues) {
        return dao.findByKeyValues(keyValues);
    }

    public List<T> findByKeyValue(String key, String value) {
        return dao.findListByKeyValues(key, value);
    }

    /**
     * Takes an Object value and calls the dao's single-pair method, whereas findByKeyValue goes
     * through the varargs String form.
     */
    public List<T> findListByKeyValue(String key, Object value) {
        return dao.findListByKeyValue(key, value);
    }

    /**
     * As DatabaseHelper.getDb: true gives the readable database, false the writable one.
     */
    public SQLiteDatabase getDatabase(boolean readOnly) {
        return databaseHelper.getDb(readOnly);
    }
}
