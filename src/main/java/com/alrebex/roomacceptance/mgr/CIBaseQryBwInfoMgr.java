/*
 * Gives shared access to CIBaseQryBwInfo records through the inherited dao. The constructor sets
 * the JSON key read by updateFromJson, and the two lookups pass their key/value arguments straight
 * to the dao. countAll and hasNoRecords both load every row through findAll.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CIBaseQryBwInfo;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.List;

import org.json.JSONObject;

public class CIBaseQryBwInfoMgr extends BaseMgr<CIBaseQryBwInfo> {
    private static CIBaseQryBwInfoMgr instance;

	public CIBaseQryBwInfoMgr() {
        this(BaseApplication.getInstance());
    }
    
	public CIBaseQryBwInfoMgr(Context context) {
		super(context, null);
		jsonKey = "mCIBaseQryBylbInfo";
	}
	
	public static CIBaseQryBwInfoMgr getInstance() {
        if (instance == null) {
            instance = new CIBaseQryBwInfoMgr();
        }
        return instance;
    }

	@Override
	public void updateFromJson(JSONObject jsonObject) {
		super.updateFromJson(jsonObject);
	}

	public List<CIBaseQryBwInfo> findListByKeyValues2(String... pairs) {
		return dao.findListByKeyValues(pairs);
	}

	public CIBaseQryBwInfo findByKeyValues3(String... pairs) {
		return dao.findByKeyValues(pairs);
	}

	public int countAll() {
        // Loads every row just to count them.
        return dao.findAll().size();
    }

    public boolean hasNoRecords() {
        // True when findAll gives a list that ListUtils.isListEmpty reports as empty.
        if (ListUtils.isListEmpty(dao.findAll())) {
            return true;
        }
        return false;
    }

}
