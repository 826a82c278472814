/*
 * Queries and maintains inspection sheet rows. Most lookups skip rows whose delFlag is not 0 and
 * filter on phase, building and supervision, plus optional unit, category and constructor codes. A
 * building's all-unit code widens the unit filter to the whole building. replaceAll deletes
 * whatever findByConditions returns, so changing that filter changes what replaceAll removes.
 * Query failures are printed and turned into empty lists, false, or an empty string.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.InspectionInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目通用巡检表管理
 *
 */

public class InspectionInfoMgr extends BaseMgr<InspectionInfo> {

	public InspectionInfoMgr(Context context) {
		super(context);
		jsonKey = "inspection";
		dao = new InspectionInfoDao(context);
	}

	public List<InspectionInfo> findByStatus(String status) {
		List<InspectionInfo> list = new ArrayList<>();
		try {
			QueryBuilder<InspectionInfo, ?> builder = dao.queryBuilder();
			builder.where().eq("status", status).and().eq("delFlag", 0);
			// Results are added to a list created beforehand, so an exception leaves it empty.
			list.addAll(builder.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<InspectionInfo> findCurrentUserInspections() {
		// Reads the user id from the application context rather than appContext, then filters by
		// creator.
		String userId = UserSession.getUserId(BaseApplication.getInstance());
		return findByCreator(userId);
	}

	public List<InspectionInfo> findByCreator(String creator) {
		QueryBuilder<InspectionInfo, ?> builder = dao.queryBuilder();
		try {
			builder.where().eq("creator", creator).and().eq("delFlag", 0);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public List<InspectionInfo> findByProjectCode(String projectCode) {
		QueryBuilder<InspectionInfo, ?> builder = dao.queryBuilder();
		try {
			builder.where().eq("projectCode", projectCode).and().eq("delFlag",
					0);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	/**
	 * phaseCode, banCode and spCode (matched against supervisionId) always apply. unitCode is
	 * skipped when it is empty or is the all-unit code, so an all-unit request returns every unit
	 * of the building. Results sort by status ascending, then newest modifyTime, then
	 * inspectionName.
	 */
	public List<InspectionInfo> findByConditions(String phaseCode, String banCode, String unitCode,
	                                             String spCode, String categoryId,
	                                             String constructorId) {
		try {
			QueryBuilder<InspectionInfo, ?> builder = dao.queryBuilder();
			Where<InspectionInfo, ?> where = builder.where();
			where.eq("phaseCode", phaseCode).and().eq("banCode",
					banCode).and().eq("supervisionId",
					spCode).and().eq("delFlag", 0);
			if (!TextUtils.isEmpty(unitCode) && !QmUnitInfo.isAllUnit(unitCode)) {
				where.and().eq("unitCode", unitCode);
			}

			if (!TextUtils.isEmpty(categoryId)) {
				where.and().eq("categoryId", categoryId);
			}

			if (!TextUtils.isEmpty(constructorId)) {
				where.and().eq("constructorId", constructorId);
			}
			builder.orderBy("status", true).orderBy("modifyTime",
					false).orderBy("inspectionName", true);
			return builder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	/**
	 * Unlike findByConditions, the unit filter here also applies to the all-unit code, and
	 * constructorId is not checked.
	 */
	public boolean existsInspection(String phaseCode, String banCode, String unitCode,
	                                String spCode, String categoryId) {
		try {
			QueryBuilder<InspectionInfo, ?> builder = dao.queryBuilder();
			Where where = builder.where();
			where.eq("phaseCode", phaseCode).and().eq("banCode",
					banCode).and().eq("supervisionId",
					spCode).and().eq("delFlag", 0);
			if (!TextUtils.isEmpty(unitCode)) {
				where.and().eq("unitCode", unitCode);
			}
			if (!TextUtils.isEmpty(categoryId)) {
				where.and().eq("categoryId", categoryId);
			}
			InspectionInfo info = builder.queryForFirst();
			if (info != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Checks in stages on phase, building, supervision and constructor with delFlag 0, plus
	 * category when it is set. First, any row on the building's all-unit code counts as a
	 * duplicate. If there is none, a specific unit is checked for a row on that same unit, while
	 * an all-unit sheet matches a row on any unit. For example, a new sheet on unit U clashes with
	 * a whole-building sheet or with one on U, but not with one on another unit.
	 */
	public boolean isDuplicate(InspectionInfo inspection) {
		try {
			String allUnitCode = QmUnitInfo.newAllUnitInfo(inspection.getBanCode()).getUnitCode();
			QueryBuilder<InspectionInfo, ?> builder = dao.queryBuilder();
			Where where = builder.where();
			where.eq("phaseCode", inspection.getPhaseCode()).and().eq("banCode", inspection.getBanCode()).and().eq("supervisionId", inspection.getSupervisionId()).and().eq("constructorId", inspection.getConstructorId()).and().eq("delFlag", 0);
			where.and().eq("unitCode", allUnitCode);
			if (!TextUtils.isEmpty(inspection.getCategoryId())) {
				where.and().eq("categoryId", inspection.getCategoryId());
			}
			boolean exists = builder.queryForFirst() != null;

			if (exists) {
				return true;
			} else if (!QmUnitInfo.isAllUnit(inspection.getUnitCode())) {
				where = builder.where();
				where.eq("phaseCode",
						inspection.getPhaseCode()).and().eq("banCode",
						inspection.getBanCode()).and().eq("supervisionId",
						inspection.getSupervisionId()).and().eq("constructorId",
						inspection.getConstructorId()).and().eq("delFlag", 0);
				where.and().eq("unitCode",
						inspection.getUnitCode());
				if (!TextUtils.isEmpty(inspection.getCategoryId())) {
					where.and().eq("categoryId",
							inspection.getCategoryId());
				}
				// The second builder.where() call replaced the first stage's clause on this same
				// builder, so this query uses only the unit-specific conditions.
				exists = builder.queryForFirst() != null;
				if (exists) {
					return true;
				}
			} else {
				where = builder.where();
				where.eq("phaseCode",
						inspection.getPhaseCode()).and().eq("banCode",
						inspection.getBanCode()).and().eq("supervisionId",
						inspection.getSupervisionId()).and().eq("constructorId",
						inspection.getConstructorId()).and().eq("delFlag", 0);
				if (!TextUtils.isEmpty(inspection.getCategoryId())) {
					where.and().eq("categoryId", inspection.getCategoryId());
				}
				exists = builder.queryForFirst() != null;
				if (exists) {
					return true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public List<InspectionInfo> findUnsubmitted() {
		QueryBuilder<InspectionInfo, ?> builder = dao.queryBuilder();
		try {
			builder.where().eq("status", "0").and().eq("delFlag", 0);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	/**
	 * For each incoming sheet, the rows findByConditions returns for its fields are deleted, and
	 * then the whole list is created. An incoming sheet on the all-unit code therefore removes
	 * matching sheets on every unit of its building.
	 */
	public void replaceAll(List<InspectionInfo> inspectionInfos) {
		for (int i = 0; i < inspectionInfos.size(); i++) {
			InspectionInfo inspectionInfo = inspectionInfos.get(i);
			List<InspectionInfo> list = findByConditions(inspectionInfo.getPhaseCode(),
					inspectionInfo.getBanCode(), inspectionInfo.getUnitCode(),
					inspectionInfo.getSupervisionId(), inspectionInfo.getCategoryId(),
					inspectionInfo.getConstructorId());
			if (list.size() == 0) {
				continue;
			}
			dao.delete(list);
		}
		dao.create(inspectionInfos);
	}

	/**
	 * 删除分类信息中存在对应supervisionId且没有分类的巡检表
	 */
	public boolean deleteUncategorized() {
		// The category table's supervisionId column serves as a subquery. Only sheets whose
		// supervision appears in a category row and whose categoryId is the empty string are
		// deleted; a null categoryId does not match. Returns true only when at least one row is
		// removed, and failures are logged under simpleName instead of printed.
		CategroyInfoMgr categroyInfoMgr = new CategroyInfoMgr(appContext);
		QueryBuilder builder = categroyInfoMgr.dao.queryBuilder();
		builder.selectColumns("supervisionId");
		DeleteBuilder<InspectionInfo, ?> deleteBuilder = dao.deleteBuilder();
		try {
			deleteBuilder.where().in("supervisionId",
					builder).and().eq("categoryId", "");
			int count = deleteBuilder.delete();
			return count > 0;
		} catch (SQLException e) {
			Logger.errorWithTag(simpleName, e.getMessage());
			return false;
		}
	}

	/**
	 * Deleted rows count too, because no delFlag filter is applied. The first row by descending
	 * modifyTime wins, and an empty string means no row or a failed query.
	 */
	public String getLastModifyTime(String projectCode) {
		try {
			QueryBuilder<InspectionInfo, ?> builder = dao.queryBuilder();
			builder.where().eq("projectCode", projectCode);
			builder.orderBy("modifyTime", false);
			InspectionInfo info = builder.queryForFirst();
			if (info != null) {
				return info.getModifyTime();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
}
