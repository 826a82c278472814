/*
 * Manages construction team rows. A team is identified by its banCode together with its zsgdwid.
 * saveMissing inserts only the incoming teams whose pair is not yet stored; each check goes
 * through findByBanCodeAndZsgdwid. Teams can also be listed by banCode and cat_id.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ConstructionInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.ConstructionInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**施工队信息
 */
public class ConstructionInfoMgr extends BaseMgr<ConstructionInfo> {

	public ConstructionInfoMgr(Context context) {
		super(context);
		dao = new ConstructionInfoDao(context);
	}
	
	/**只存没有存过的
	 */
	public void saveMissing(List<ConstructionInfo> infoList) {
		// Each element costs one lookup query. A row that already exists is left as it is and is
		// not updated from the incoming object.
		for (int i = 0; i < infoList.size(); i++) {
			ConstructionInfo info = infoList.get(i);
			ConstructionInfo dbInfo = findByBanCodeAndZsgdwid(info.getBanCode(), info.getZsgdwid());
			if (dbInfo == null) {
				dao.create(info);
			}
		}
	}
	
	/**根据banCode和施工队id查找
	 */
	public ConstructionInfo findByBanCodeAndZsgdwid(String banCode, String zsgdwId) {
		QueryBuilder<ConstructionInfo, String> builder;
		try {
			builder = (QueryBuilder<ConstructionInfo, String>) dao.queryBuilder();
			builder.where().eq("zsgdwid", zsgdwId)
					.and().eq("banCode", banCode);
			List<ConstructionInfo> infoList = builder.query();
			// Only the first match is returned. Any exception is printed and treated like no
			// match, returning null.
			if (infoList != null && infoList.size() > 0) {
				return infoList.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**查找catId下的队伍
	 */
	public List<ConstructionInfo> listByBanCodeAndCatId(String banCode, String catId) {
		try {
			QueryBuilder<ConstructionInfo, String> builder = (QueryBuilder<ConstructionInfo, String>) dao.queryBuilder();
			builder.where().eq("cat_id", catId)
					.and().eq("banCode", banCode);
			// On SQLException the trace is printed and an empty list is returned.
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return new ArrayList<ConstructionInfo>();
	}
}
