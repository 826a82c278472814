/*
 * Stores EtHtLd rows and replaces them completely on each update: the table is cleared, then the
 * list parsed from the JSON is added or updated, without going through the superclass update. Rows
 * can be read in full or filtered by zxthtbh, and findByContractNo forwards to that filter.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.EtHtLdDao;
import com.alrebex.roomacceptance.model.EtHtLd;

import java.util.List;

import org.json.JSONObject;

public class EtHtLdMgr extends BaseMgr<EtHtLd> {

	public EtHtLdMgr(Context context) {
		super(context);
		jsonKey = "etHtLdList";
		dao = new EtHtLdDao(context);
	}

	@Override
	public void updateFromJson(JSONObject json) {
		// Clearing first means rows missing from the new JSON do not survive the update.
		dao.deleteAll();
		dao.addOrUpdate(parseList(json));
	}

	@Override
	public List<EtHtLd> findAll() {
		return dao.findAll();
	}
	public List<EtHtLd> listByZxthtbh(String zxthtbh) {
		return dao.findListByKeyValues("zxthtbh", zxthtbh);
	}

    public List<EtHtLd> findByContractNo(String zxthtbh) {
        return listByZxthtbh(zxthtbh);
    }
}
