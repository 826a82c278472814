/*
 * Declares basic operations on entities keyed by an Integer id: find by id, insert, list all and
 * delete by id, with the ORMLite Dao passed into every call.
 */
package com.alrebex.common.database.util;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;

import java.util.List;

public interface SimpleDataDao<T> {
   
 
    
    public List<T> findSimpleDataforid(Dao<T, Integer> dao,int id) throws SQLException ;
    
    public void addSimpleData(Dao<T, Integer> dao,T simpledata) throws SQLException ; //添加单个记录

 
    public List<T> findallSimpleData(Dao<T, Integer> dao) throws Exception ;
    
    public int deleteSimpleDataforid(Dao<T, Integer> dao ,int id) throws Exception ;

}
