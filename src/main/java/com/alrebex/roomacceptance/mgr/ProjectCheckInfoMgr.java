/*
 * Looks up project check info where arguments alternate column name and value. findByKeys returns
 * every matching row and findOneByKeys a single row. The remaining finders pass their arguments to
 * findByKeys unchanged, so findByField(k, v) equals findByKeys(k, v).
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ProjectCheckInfoDao;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;

import java.util.List;

public class ProjectCheckInfoMgr extends BaseMgr<ProjectCheckInfo> {

	public ProjectCheckInfoMgr(Context context) {
		super(context);
		dao = new ProjectCheckInfoDao(context);
	}

	public List<ProjectCheckInfo> findByKeys(String... keyValues) {
		return dao.findListByKeyValues(keyValues);
	}

	public ProjectCheckInfo findOneByKeys(String... keyValues) {
		return dao.findByKeyValues(keyValues);
	}

    public List<ProjectCheckInfo> findByField(String key, String value) {
        return findByKeys(key, value);
    }

    public List<ProjectCheckInfo> findByFields(String... keyValues) {
        return findByKeys(keyValues);
    }

    public List<ProjectCheckInfo> findListByKeys(String... keyValues) {
        return findByKeys(keyValues);
    }
}
