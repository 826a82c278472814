/*
 * Singleton manager for CodeInfo rows. Before delegating to the inherited update, updateFromJson
 * empties the table, so each download replaces the stored codes instead of merging with them.
 * Lookups return single rows or lists by key/value pairs, and one lookup limits the results to
 * rows created by the logged-in user. findByKeys, findFirstBy and queryFirst are extra entry
 * points to getByKeyValues.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CodeInfoDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CodeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CodeInfoMgr extends BaseMgr<CodeInfo> {

	private static CodeInfoMgr instance;

	public static CodeInfoMgr getInstance() {
		if (instance == null) {
			instance = new CodeInfoMgr(BaseApplication.getInstance());
		}
		return instance;
	}

	public CodeInfoMgr(Context context) {
		super(context);
		jsonKey = "codeInfos";
		dao = new CodeInfoDao(context);
	}

	@Override
	public void updateFromJson(JSONObject json) {
		// code数据每次下载先清空原有数据
		dao.deleteAll();
		super.updateFromJson(json);
	}

	
	/**
	 * 依据关键字查单个
	 */
	public CodeInfo getByKeyValues(String... keyValues) {
		return dao.findByKeyValues(keyValues);
	}
	
	
	/**
	 * 依据关键字查集合
	 */
	public List<CodeInfo> listByKeyOrKey(String... keyValues) {
		return dao.findListByKeyOrKey(keyValues);
	}

	/**
	 * 只获取登录用户的数据
	 */
	public List<CodeInfo> listByTypeForCurrentUser(String type) {
		// The user id is read from UserSession on each call. Rows must match both the requested
		// type and createUser equal to that id, and the matches are copied into a new list before
		// return.
		String userId = UserSession.getUserId(appContext);
		List<CodeInfo> result = new ArrayList<CodeInfo>();

		List<CodeInfo> codeInfos = dao.findListByKeyValues("type", type, "createUser",  userId);
		result.addAll(codeInfos);
		return result;
	}
	

    public List<CodeInfo> findAllBy(String key, String value) {
        return dao.findListByKeyValues(key, value);
    }

    /**
     * Forwards its pairs unchanged to getByKeyValues.
     */
    public CodeInfo findByKeys(String... keyValues) {
        return getByKeyValues(keyValues);
    }

    /**
     * Turns the single key and value into one pair for getByKeyValues. queryFirst below does
     * exactly the same.
     */
    public CodeInfo findFirstBy(String key, String value) {
        return getByKeyValues(key, value);
    }

    public CodeInfo queryFirst(String key, String value) {
        return getByKeyValues(key, value);
    }
}
