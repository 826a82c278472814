/*
 * Reads attachment rows for a business id and deletes problem-image rows with raw SQL, through one
 * manager created lazily without locking. jsonKey is set after the super constructor returns.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.SSAttachmentInfo;

import java.util.ArrayList;
import java.util.List;

public class SSAttachmentMgr extends BaseMgr<SSAttachmentInfo> {

	private static SSAttachmentMgr instance;

	public SSAttachmentMgr() {
        super(BaseApplication.getInstance(), "");
        jsonKey = "attachmentInfoList";
    }
	
	public static SSAttachmentMgr getInstance() {
		if(instance == null) {
			instance = new SSAttachmentMgr();
		}
		return instance;
	}
	
	/**
	 * Returns attachments not marked delete, oldest first by createDate; any error gives an empty
	 * list instead of null.
	 */
	public List<SSAttachmentInfo> findAttachments(String bussinessId){
		try {
			QueryBuilder<SSAttachmentInfo, Long> sbqb = dao.queryBuilder();
			sbqb.where().eq("bussinessId", bussinessId).and().eq("delete", false);
			sbqb.orderBy("createDate", true);
			
			return sbqb.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<SSAttachmentInfo>();
	}
	
	public boolean deleteProblemImages(String status){
		// escape single quotes before embedding into the SQL literal
		String safeStatus = status == null ? null : status.replace("'", "''");
		// A status of O'K becomes 'O''K' in the literal, and a null status formats as the text
		// null. The result is true only when at least one row was removed.
		String sql = String.format("DELETE FROM hd_rc_QI_PROBLEM_IMAGE WHERE bussinessId IN(SELECT id FROM hd_rc_QI_PROBLEM_INFO WHERE status ='%s')", safeStatus);
		return dao.executeRaw(sql) > 0;
	}
	
}
