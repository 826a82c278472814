/*
 * Keeps the table of construction processes and replaces it completely on each JSON update. The
 * table is cleared, the parsed entries are filtered and patched, and the result is stored.
 * Instance queries return copied lists. The static helpers work only on a list the caller passes
 * in: they find the first entry by value or text, ignoring case, or collect the texts.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ConstrcutProcessInfoDao;
import com.alrebex.roomacceptance.model.ConstructProcessInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConstructProcessInfoMgr extends BaseMgr<ConstructProcessInfo> {

	public ConstructProcessInfoMgr(Context context) {
		super(context);
		jsonKey = "data";
		dao = new ConstrcutProcessInfoDao(context);
	}

	@Override
	public void updateFromJson(JSONObject json) {
		// The delete runs before parsing. An empty or unparsable list therefore leaves the table
		// empty, because the method returns without inserting.
		dao.deleteAll();

		List<ConstructProcessInfo> insertList = new ArrayList<>();
		List<ConstructProcessInfo> list = parseList(json);

		if (ListUtils.isListEmpty(list)) {
			return;
		}
		
		for (ConstructProcessInfo construction : list) {
			// Entries without a value are dropped. Entries that have a value but no text are given
			// the label 未知工序. For example, the input {value "A", text ""} and {value "", text "B"}
			// stores only A, under that label.
			if (!StringUtils.isEmpty(construction.getValue())) {
				if (StringUtils.isEmpty(construction.getText())) {
					construction.setText("未知工序");
				}
				insertList.add(construction);
			}
		}

		dao.addOrUpdate(insertList);
	}

	@Override
	public List<ConstructProcessInfo> findAll() {
		// The dao result is copied into a new ArrayList, so a caller changing the returned list
		// does not touch what the dao handed back.
		List<ConstructProcessInfo> list = new ArrayList<ConstructProcessInfo>();
		list.addAll(dao.findAll());
		return list;
	}

	public List<ConstructProcessInfo> listByTypeCode(String typeCode) {
		List<ConstructProcessInfo> list = new ArrayList<ConstructProcessInfo>();
		list.addAll(dao.findListByKeyValues("typeCode", typeCode));
		return list;
	}
	
	/**
	 * 依据value查找工序
	 */
	public static ConstructProcessInfo findByValue(String value, List<ConstructProcessInfo> infoList) {
		ConstructProcessInfo ret = null;
		if (!ListUtils.isListEmpty(infoList)) {
			for (ConstructProcessInfo info : infoList) {
				// The first entry whose value equals the argument, ignoring case, is returned. An
				// empty list or a null argument gives null.
				if (info.getValue().equalsIgnoreCase(value)) {
					ret = info;
					break;
				}
			}
		}
		return ret;
	}
	
	/**依据工序名称查找对应工序的数据
	 */
	public static ConstructProcessInfo findByText(String projectName, List<ConstructProcessInfo> projectList) {
		ConstructProcessInfo ret = null;
		if (!ListUtils.isListEmpty(projectList)) {
			for (ConstructProcessInfo info : projectList) {
				if (info.getText().equalsIgnoreCase(projectName)) {
					ret = info;
					break;
				}
			}
		}
		return ret;
	}
	
	/**将数据提取为texts集合
	 */
	public static List<String> extractTexts(List<ConstructProcessInfo> list) {
		ArrayList<String> ret = new ArrayList<>();
		// Unlike the two finders, the list must not be null here, because it is iterated without a
		// check.
		for (ConstructProcessInfo info : list) {
			ret.add(info.getText());
		}
		return ret;
	}

    public List<ConstructProcessInfo> queryByProcessType(String typeCode) {
        return listByTypeCode(typeCode);
    }
}
