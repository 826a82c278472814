/*
 * Reads QmCommonOptionInfo rows grouped under a forgKey and turns them into SelectItem choices.
 * listOptionsForConfig picks the key from a QmCommonConfigInfo. selectItemsForConfig maps the
 * resulting options to items, with optionValue as the description and ownKey as the code.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.QmCommonOptionInfoDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.model.QmCommonOptionInfo;
import com.alrebex.roomacceptance.model.SelectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QmCommonOptionInfoMgr extends BaseMgr<QmCommonOptionInfo> {

    public QmCommonOptionInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public QmCommonOptionInfoMgr(Context context) {
        super(context);
        jsonKey = "commonOptionInfoList";
    	dao = new QmCommonOptionInfoDao(context);
    }

	/**
	 * 根据配置信息 多选关键字 是否合格 不合格 多选关键字
	 * @param configInfo
	 * @param qualified
	 * @return
	 */
	public List<QmCommonOptionInfo> listOptionsForConfig(QmCommonConfigInfo configInfo, boolean qualified) {
		// Key order: a non-empty multiKey is used regardless of qualified. Otherwise the qualified
		// or unqualified key is used only when its flag equals "1" and the key is non-empty;
		// qualified true with multiQualified "0" leaves the map without forgKey. A null config
		// returns an empty list, and a failed query leaves the initial empty list.
		List<QmCommonOptionInfo> options = new ArrayList<>();
		if(configInfo == null)
			return options;

		HashMap<String, Object> argMap = new HashMap<>();
		// 若多选关键字
		if(!TextUtils.isEmpty(configInfo.getMultiKey())) {
			argMap.put("forgKey", configInfo.getMultiKey());
		} else {
			if(qualified && "1".equals(configInfo.getMultiQualified()) && !TextUtils.isEmpty(configInfo.getMultiQualifiedKey())) {
				argMap.put("forgKey", configInfo.getMultiQualifiedKey());
			} else if(!qualified && "1".equals(configInfo.getMultiUnqualified()) && !TextUtils.isEmpty(configInfo.getMultiUnqualifiedKey())) {
				argMap.put("forgKey", configInfo.getMultiUnqualifiedKey());
			}
		}
		try {
			options = dao.findListByMap(argMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return options;
	}


    public List<QmCommonOptionInfo> listOptionsByKey(String optionKey) {
        // An empty key returns an empty list without a query; query exceptions are not caught
        // here.
        if(TextUtils.isEmpty(optionKey)) {
            return new ArrayList<>();
        }
        HashMap<String,Object> agrMap = new HashMap<>();
        agrMap.put("forgKey", optionKey);
        return dao.findListByMap(agrMap);
    }

	public List<SelectItem> selectItemsForConfig(QmCommonConfigInfo configInfo, boolean qualified) {
		List<SelectItem> items = new ArrayList<>();
		List<QmCommonOptionInfo> options = listOptionsForConfig(configInfo, qualified);
		for(QmCommonOptionInfo i : options) {
			SelectItem item = new SelectItem();
			item.setStrDesc(i.getOptionValue());
			item.setStrCode(i.getOwnKey());
			items.add(item);
		}
		return items;
	}

}
