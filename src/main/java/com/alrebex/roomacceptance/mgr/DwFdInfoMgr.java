/*
 * Manages DwFdInfo rows through DwFdInfoDao. The no-argument constructor uses the application
 * context. findByColumn wraps listByKeyValues for a single key/value pair.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.DwFdInfoDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.DwFdInfo;

import java.util.List;

import org.json.JSONObject;

public class DwFdInfoMgr extends BaseMgr<DwFdInfo> {
	
	public DwFdInfoMgr() {
		this(BaseApplication.getInstance());
	}

	public DwFdInfoMgr(Context context) {
		super(context);
		jsonKey = "qmDWFPList";
		dao = new DwFdInfoDao(context);
	}

	@Override
	public void updateFromJson(JSONObject json) {
		super.updateFromJson(json);
	}
	
	public List<DwFdInfo> listByKeyValues(String... keyValues) {
		return dao.findListByKeyValues(keyValues);
	}

    /**
     * Packs one key and value into a pair for listByKeyValues.
     */
    public List<DwFdInfo> findByColumn(String key, String value) {
        return listByKeyValues(key, value);
    }
}
