/*
 * Queries and saves inspection detail rows. The lookups by submit flag, inspection and project
 * skip rows whose delFlag is not 0, but the detail-id lookup does not. saveAllFillingValues merges
 * incoming rows with stored ones, so a row that arrives with an empty first value keeps the values
 * recorded on the device.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.InspectionDetailDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检表格项详情mgr
 *
 */

public class InspectionDetailMgr extends BaseMgr<InspectionDetailInfo> {

	public InspectionDetailMgr(Context context) {
		super(context);
		jsonKey = "inspectionDetail";
		dao = new InspectionDetailDao(context);
	}

	/**
	 * Returns an empty list when the query throws.
	 */
	public List<InspectionDetailInfo> findSubmitted(String isSubmit) {
		List<InspectionDetailInfo> list = new ArrayList<>();
		try {
			QueryBuilder<InspectionDetailInfo, ?> builder = dao.queryBuilder();
			builder.where().eq("isSubmit", isSubmit).and().eq(
					"delFlag", 0);
			list = builder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<InspectionDetailInfo> findByInspectionId(String inspectionId) {
		List<InspectionDetailInfo> list = new ArrayList<>();
		try {
			QueryBuilder<InspectionDetailInfo, ?> builder = dao.queryBuilder();
			builder.where().eq("inspectionId", inspectionId).and().eq(
					"delFlag", 0);
			list = builder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Only value1 is tested. When it is null or empty, value1, value2, modifier and modifyTime are
	 * all copied from the stored row with the same detail id, even if the incoming value2 is set.
	 * Rows with no stored match keep their empty values, and the whole list is then written with
	 * addOrUpdate.
	 */
	public void saveAllFillingValues(List<InspectionDetailInfo> list) {
		for (InspectionDetailInfo detail : list) {
			if (TextUtils.isEmpty(detail.getValue1())) {
				InspectionDetailInfo oldDetail = findByDetailId(detail.getInspectionDetailId());
				if (oldDetail != null) {
					detail.setValue1(oldDetail.getValue1());
					detail.setValue2(oldDetail.getValue2());
					detail.setModifier(oldDetail.getModifier());
					detail.setModifyTime(oldDetail.getModifyTime());
				}
			}
		}
		dao.addOrUpdate(list);
	}

	/**
	 * Returns the first row with this detail id, deleted or not, or null when none exists or the
	 * query fails.
	 */
	public InspectionDetailInfo findByDetailId(String bizCode) {
		try {
			QueryBuilder<InspectionDetailInfo, ?> builder = dao.queryBuilder();
			builder.where().eq("inspectionDetailId", bizCode);
			List<InspectionDetailInfo> list = builder.query();
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<InspectionDetailInfo> findByProjectCode(String projectCode) {
		try {
			QueryBuilder<InspectionDetailInfo, ?> builder = dao.queryBuilder();
			builder.where().eq("delFlag", 0).and().eq("projectCode", projectCode);
			return builder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed query falls through to an empty list.
		return new ArrayList<>();
	}

    public boolean saveDetails(List<InspectionDetailInfo> details) {
        return saveAll(details);
    }
}
