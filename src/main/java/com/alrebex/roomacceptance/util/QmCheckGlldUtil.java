/*
 * Fills the audit fields of a QmCheckGlld record in place and returns the same object.
 */
package com.alrebex.roomacceptance.util;

import android.text.TextUtils;

import com.alrebex.roomacceptance.model.QmCheckGlld;

import java.util.Date;

public class QmCheckGlldUtil {

	public static QmCheckGlld fillGlld(String userName, QmCheckGlld glldRecord,
			boolean isCreate, String instalNo, String mansionNo, String unitNo) {
		// One timestamp feeds every date and time field, so on creation the created and changed
		// values are identical.
		long curMilis = System.currentTimeMillis();

		if (isCreate) {
			glldRecord.setJavaid(StringUtils.generateId());
		}
		// Empty or null numbers leave the record's existing values untouched.
		if (!TextUtils.isEmpty(instalNo)) {
			glldRecord.setZinstal_no(instalNo);
		}
		if (!TextUtils.isEmpty(mansionNo)) {
			glldRecord.setZmansion_no(mansionNo);
		}
		if (!TextUtils.isEmpty(unitNo)) {
			glldRecord.setZunit_no(unitNo);
		}
		if (isCreate) {
			glldRecord.setCreated_by(userName);
			glldRecord
					.setCreated_on(DateUtils2.formatDate(new Date(curMilis)));
			glldRecord.setCreated_ts(DateUtils2.formatTime(new Date(
					curMilis)));
		}

		// The changed fields are set on every call, whether the record is being created or
		// updated.
		glldRecord.setChanged_by(userName);
		glldRecord.setChanged_on(DateUtils2.formatDate(new Date(curMilis)));
		glldRecord.setChanged_ts(DateUtils2.formatTime(new Date(curMilis)));
		return glldRecord;
	}
}
