/*
 * Singleton manager for CommonConfig rows with key/value lookups for one row or a list. The shared
 * instance comes from the no-argument constructor, which builds the manager with a null Context.
 * queryByKeyValues and queryConfigs only forward to listByKeyValues.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CommonConfigDao;
import com.alrebex.roomacceptance.model.CommonConfig;

import java.util.List;

import org.json.JSONObject;

public class CommonConfigMgr extends BaseMgr<CommonConfig> {

	private static CommonConfigMgr instance;

	/**
	 * The instance is checked once outside the class lock and again inside it. Two threads that
	 * both see null therefore cannot both construct the manager.
	 */
	public static CommonConfigMgr getInstance() {
		if (instance == null) {
			synchronized (CommonConfigMgr.class) {
				if (instance == null) {
					instance = new CommonConfigMgr();
				}
			}
		}
		return instance;
	}
	
	public CommonConfigMgr() {
		// The null Context is handed on to both the superclass and CommonConfigDao.
		this(null);
	}

	public CommonConfigMgr(Context context) {
		super(context);
		jsonKey = "commonlyConfigList";
		dao = new CommonConfigDao(context);
	}

	@Override
	public void updateFromJson(JSONObject json) {
		super.updateFromJson(json);
	}

	public CommonConfig getByKeyValues(String... keyValues) {
		return dao.findByKeyValues(keyValues);
	}
	
	public List<CommonConfig> listByKeyValues(String... keyValues) {
		return dao.findListByKeyValues(keyValues);
	}

    /**
     * Forwards to listByKeyValues with the same arguments. queryConfigs does the same.
     */
    public List<CommonConfig> queryByKeyValues(String... keyValues) {
        return listByKeyValues(keyValues);
    }

    public List<CommonConfig> queryConfigs(String... keyValues) {
        return listByKeyValues(keyValues);
    }
}
