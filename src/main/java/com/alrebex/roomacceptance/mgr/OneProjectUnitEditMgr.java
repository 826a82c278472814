/*
 * Manages per-project unit edit records. Construction installs OneProjectUnitEditDao and JSON
 * updates pass straight to BaseMgr. deleteByProject removes only the current session user's rows
 * for that project.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.OneProjectUnitEditDao;
import com.alrebex.roomacceptance.model.OneProjectUnitEdit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OneProjectUnitEditMgr extends BaseMgr<OneProjectUnitEdit>{

	public OneProjectUnitEditMgr(Context context) {
		super(context);
		jsonKey = "oneProjectUnitEditList";
		dao = new OneProjectUnitEditDao(context);
	}

	@Override
	public void updateFromJson(JSONObject jsonObj) {
		super.updateFromJson(jsonObj);
	}
	
	public void deleteByProject(String projectCode) {
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("projectcode", projectCode);
    	// The user condition keeps other users' edits to the same project in place.
    	map.put("userid", UserSession.getUserId(appContext));
    	
    	dao.deleteDataByMap(map);
    }
}
