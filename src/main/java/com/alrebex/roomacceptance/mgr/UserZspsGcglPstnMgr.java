/*
 * Manages the session user's post records. parseList reads the array under the key data and tags
 * each record with the current user id, and findByCurrentUser reads records back by that id. A
 * shared instance is available through getInstance.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.UserZspsGcglPstnDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.UserZspsGcglPstn;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户对应的质监站岗位
 */
public class UserZspsGcglPstnMgr extends BaseMgr<UserZspsGcglPstn> {

	private static UserZspsGcglPstnMgr instance;
	/**
	 * Created lazily with the application context on the first call; later calls return the same
	 * object.
	 */
	public static UserZspsGcglPstnMgr getInstance() {
		if (instance == null) {
			instance = new UserZspsGcglPstnMgr();
		}
		return instance;
	}

	
	
	public UserZspsGcglPstnMgr() {
		this(BaseApplication.getInstance());
	}

	public UserZspsGcglPstnMgr(Context context) {
		super(context);
		this.jsonKey = "data";
		dao = new UserZspsGcglPstnDao(context);
	}
	
	@Override
	public void updateFromJson(JSONObject obJson) {
		super.updateFromJson(obJson);
	}

	@Override
	public int clearAll() {
		return dao.deleteAll();
	}

	@Override
	public List<UserZspsGcglPstn> parseList(JSONObject obJson) {
		List<UserZspsGcglPstn> dataList = new ArrayList<UserZspsGcglPstn>();
		try {
			// A missing or null data key yields an empty list.
			if (obJson.isNull(jsonKey)) {
				return dataList;
			}
			JSONArray data = obJson.getJSONArray(jsonKey);
			UserZspsGcglPstn mData;
			Gson gSon = new Gson();
			for (int i = 0; i < data.length(); i++) {
				// Gson deserializes each element, and its userId is then overwritten with the
				// session user id.
				mData = gSon.fromJson(data.getJSONObject(i).toString(),UserZspsGcglPstn.class);
				mData.setUserId(UserSession.getUserId());
				dataList.add(mData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	
	public List<UserZspsGcglPstn> findByCurrentUser(){
		return super.findByKeyValue("userId", UserSession.getUserId());
	}
}
