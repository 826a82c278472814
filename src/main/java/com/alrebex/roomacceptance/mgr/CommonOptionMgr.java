/*
 * Singleton manager for CommonOption rows. The instance is created under double-checked locking
 * through a no-argument constructor that passes a null Context to the superclass and to
 * CommonOptionDao. Lookups filter by key/value pairs.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CommonOptionDao;
import com.alrebex.roomacceptance.model.CommonOption;

import java.util.List;

import org.json.JSONObject;

public class CommonOptionMgr extends BaseMgr<CommonOption> {

	private static CommonOptionMgr instance;

	public static CommonOptionMgr getInstance() {
		if (instance == null) {
			synchronized (CommonOptionMgr.class) {
				if (instance == null) {
					instance = new CommonOptionMgr();
				}
			}
		}
		return instance;
	}
	
	public CommonOptionMgr() {
		this(null);
	}

	public CommonOptionMgr(Context context) {
		super(context);
		jsonKey = "commonlyOptionList";
		dao = new CommonOptionDao(context);
	}

	@Override
	public void updateFromJson(JSONObject json) {
		super.updateFromJson(json);
	}

	public List<CommonOption> listByKeyValues(String... keyValues) {
		return dao.findListByKeyValues(keyValues);
	}

    /**
     * Packs one key and value into a pair and forwards it to listByKeyValues.
     */
    public List<CommonOption> queryOptions(String key, String value) {
        return listByKeyValues(key, value);
    }
}
