/*
 * Implements SimpleDataDao by passing each call to the ORMLite Dao it is given. Lookup by id
 * prints a checked database error and returns null, insert turns it into Android's unchecked
 * SQLException with the original as cause, and listing and deleting let exceptions propagate.
 */
package com.alrebex.common.database.util;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleDataDaoImpl<T> implements SimpleDataDao<T>{
    
    
    public List<T>  findSimpleDataforid(Dao<T, Integer> dao,int id) throws SQLException {
    	Map<String, Object> stringObjectMap = new HashMap<String, Object>();
    	// The key is the literal field name "id", so the entity must map a field by that name.
    	stringObjectMap.put("id", id);
    	List<T> simpleDataList;
		try {
			simpleDataList = dao.queryForFieldValues(stringObjectMap);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			return null;
		}
    	if(simpleDataList == null){
    		return null;
    	}else{
    		return simpleDataList;
    	}
    }

    public void addSimpleData(Dao<T, Integer> dao,T simpledata) throws SQLException {
		try {
			// Insert failures are printed and rethrown as SQLException, so the caller can tell
			// that nothing was stored.
			dao.create(simpledata);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			SQLException rethrown = new SQLException(e.getMessage());
			rethrown.initCause(e);
			throw rethrown;
		}
    	
    }
    
    public List<T>  findallSimpleData(Dao<T, Integer> dao) throws Exception {
        return dao.queryForAll();
    }
    
    
    public int deleteSimpleDataforid(Dao<T, Integer> dao,int id) throws Exception {
        // Returns the number of rows ORMLite reports as deleted, 0 when no row has that id.
        return dao.deleteById(id);
    }

}
