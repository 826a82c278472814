/*
 * Generic CRUD base over a greenDAO AbstractDao. Subclasses set dao in their constructor, and each
 * method forwards to it. The list variants use the dao's InTx calls, so a whole list is inserted
 * or deleted in one transaction.
 */
package com.alrebex.sdk.camera.database;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

import com.alrebex.sdk.camera.database.dao.CameraDaoSession;

public class BaseDao2<K, T> {
    protected CameraDaoSession session;

    protected AbstractDao<T, K> dao;

    /**
     * The session is read when the object is built, so AlbumDbManager.init must already have run;
     * otherwise session is null when the subclass asks it for a dao.
     */
    protected BaseDao2() {
        session = AlbumDbManager.getDaoSession();
    }

    public void insert(T entity) {
        dao.insert(entity);
    }

    public void insertOrReplace(T entity) {
        dao.insertOrReplace(entity);
    }

    public void insertAll(List<T> list) {
        dao.insertInTx(list);
    }

    public void insertOrReplaceAll(List<T> list) {
        dao.insertOrReplaceInTx(list);
    }

    public T findByKey(K key) {
        // Filters on the primary-key property and returns the first row, or null when nothing
        // matches.
        List<T> list = dao.queryBuilder()
                .where(dao.getPkProperty().eq(key))
                .list();
        if (list != null && list.size() != 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public List<T> findAll() {
        return dao.queryBuilder().list();
    }

    public void delete(T entity) {
        dao.delete(entity);
    }

    public void deleteByKey(K key) {
        dao.deleteByKey(key);
    }

    public void deleteEntities(List<T> list) {
        dao.deleteInTx(list);
    }

    public void deleteByKeys(List<K> list) {
        dao.deleteByKeyInTx(list);
    }

    public void deleteAll() {
        dao.deleteAll();
    }
}
