/*
 * Singleton manager for CheckProjectInfo rows. It looks rows up by subject and project
 * classification, by little-type codes or by project code. The classification query is built
 * directly with ORMLite's QueryBuilder. The other lookups go through the dao's key/value helpers
 * or through getLittleTypeListByCode, which only CheckProjectInfoDao has. findByCode is just
 * another entry point to getByProjectCode.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckProjectInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CheckProjectInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckProjectInfoMgr extends BaseMgr<CheckProjectInfo> {

	private static CheckProjectInfoMgr instance;

	public static CheckProjectInfoMgr getInstance() {
		if (instance == null) {
			instance = new CheckProjectInfoMgr(BaseApplication.getInstance());
		}
		return instance;
	}

	public CheckProjectInfoMgr(Context context) {
		super(context);
		jsonKey = "mCheckProjectInfoList";
		dao = new CheckProjectInfoDao(context);
	}

	@Override
	public void updateFromJson(JSONObject json) {
		super.updateFromJson(json);
	}


	/**检查子项列表查询，按照CheckProjectid升序
	 */
	public List<CheckProjectInfo> queryBySubjectAndProjectClassify(
			String subjectClassifyCode, String projectClassifyCode) {
		List<CheckProjectInfo> result = new ArrayList<CheckProjectInfo>();

		QueryBuilder<CheckProjectInfo, String> builder = dao.queryBuilder();
		// The ordering is set on the same builder whose where clause is filled in next, so the
		// query runs with both.
		builder.orderBy("CheckProjectid", true); //升序排序
		Where<CheckProjectInfo, String> where = builder.where();
		// Rows whose tag is "0" are left out, and the other two codes must both match. On
		// SQLException the trace is printed and the empty list is returned, so a failure looks the
		// same as no match.
		try {
			where.ne("tag", "0")
					.and().eq("Subjectclassifycode", subjectClassifyCode)
						.and().eq("Projectclassifycode", projectClassifyCode);
			result.addAll(where.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**根据项目类型查询
	 */
	public List<CheckProjectInfo> queryByProjectClassifyCode(
			String projectClassifyCode) {
		List<CheckProjectInfo> result = dao.findListByKeyOrKey(
				"projectClassifyCode", projectClassifyCode);
		// If the dao returns null, an empty list is substituted so callers can iterate without a
		// null check.
		if(result == null){
			result = new ArrayList<CheckProjectInfo>();
		}
		return result;
	}

	/** 依据关键字查集合
	 */
	public List<CheckProjectInfo> listByKeyValues(String... keyValues) {
		return dao.findListByKeyValues(keyValues);
	}

	/** 依据小类code查询项列表
	 */
	public List<CheckProjectInfo> queryByLittleTypeCodes(List<String> littleTypeCodes) {
		// The cast depends on dao still being the CheckProjectInfoDao set in the constructor. Any
		// other dao type would throw ClassCastException here.
		List<CheckProjectInfo> result = ((CheckProjectInfoDao) dao).getLittleTypeListByCode(littleTypeCodes);
		return result;
	}

	/** 依据checkProjectCode查询单个子项
	 */
	public CheckProjectInfo getByProjectCode(String projectCode) {
		return dao.findByKeyValues("CheckProjectcode", projectCode);
	}

    public CheckProjectInfo findByCode(String projectCode) {
        return getByProjectCode(projectCode);
    }
}
