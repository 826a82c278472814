/*
 * Reads MajorIssuesQuestion rows filtered on one caller-chosen column, newest synctime first,
 * through the ORMLite DAO inherited from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.correctionnotice.MajorIssuesQuestion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MajorIssuesQuestionDao extends BaseDao<MajorIssuesQuestion> {

	public MajorIssuesQuestionDao(Context context) {
		super(context);
	}
	
	 /**
	  * key is used as the column name exactly as given. A SQLException is printed and the freshly
	  * created list comes back empty.
	  */
	 public List<MajorIssuesQuestion> findListByKeyValueWithUpdateOrder(String key, String value) {
			List<MajorIssuesQuestion> list = new ArrayList<MajorIssuesQuestion>();
		    
			try {
				
				List<MajorIssuesQuestion> resultlist = myDaoOpe
						.queryBuilder()
						.orderBy("synctime", false)
						.where()
						.eq(key, value)
						.query();
				
				list.addAll(resultlist);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			return  list;
	}
}
