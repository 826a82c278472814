/*
 * Singleton manager for QmCheckPhoto records that answers key/value lookups, a row count and an
 * emptiness check through the inherited dao. Unlike the other managers in this package, its
 * constructor passes null as the second superclass argument and does not assign a dao itself.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

public class CheckListQuestionPhotoMgr extends BaseMgr<QmCheckPhoto> {

	private static CheckListQuestionPhotoMgr instance;

	/**
	 * The instance is created with the application context on the first call, and later calls
	 * return that same object.
	 */
	public static CheckListQuestionPhotoMgr getInstance() {
		if (instance == null) {
			instance = new CheckListQuestionPhotoMgr();
		}
		return instance;
	}
	
	public CheckListQuestionPhotoMgr() {
		this(BaseApplication.getInstance());
	}

	public CheckListQuestionPhotoMgr(Context context) {
		super(context, null);
		jsonKey = "mQmCheckPhoto";
	}

	@Override
	public void updateFromJson(JSONObject json) {
		super.updateFromJson(json);
	}
	
	
	/**
	 * 依据关键字查集合
	 */
	public List<QmCheckPhoto> listByKeyValues(String... keyValues) {
		return dao.findListByKeyValues(keyValues);
	}
	
	/**
	 * 依据关键字查单个
	 */
	public QmCheckPhoto getByKeyValues(String... keyValues) {
		return dao.findByKeyValues(keyValues);
	}
	
	/**
	 * 全部记录数
	 */
	public int countAll(){
		// Loads every row only to take the list size, so the cost grows with the table.
		return dao.findAll().size();
	}
	
	/**
	 * 表中没有记录时返回true
	 */
	public boolean hasNoRecords() {
		// Returns true when the full-table load is reported empty by ListUtils.isListEmpty.
		return ListUtils.isListEmpty(dao.findAll()) ? true : false;
	}

}
