/*
 * Keeps a short list of watch records for the logged-in user, per project code and classTag,
 * stored through the inherited DAO. findWatchRecords reads that list newest first.
 * refreshWatchListLimit merges it with records from a response, one per unit code, and stores only
 * the latest ones by watchTime. saveRecord refreshes a matching record's watchTime or adds a new
 * one, deleting the oldest when more than five are stored. The instance is created lazily under a
 * double-checked lock.
 */
package com.alrebex.roomacceptance.mgr;

import com.alrebex.common.database.dao.QualityCheckWatchLibraryInfoDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;
import com.alrebex.roomacceptance.util.DateUtils3;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 质量检查关注记录管理类
 */
public class QualityCheckWatchLibraryMgr extends BaseMgr<QualityCheckWatchLibraryInfo> {
	private static QualityCheckWatchLibraryMgr instance;

	public static QualityCheckWatchLibraryMgr getInstance() {
		if(instance == null) {
			synchronized (QualityCheckWatchLibraryMgr.class) {
				if(instance == null) {
					instance = new QualityCheckWatchLibraryMgr();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Replaces the inherited dao with one built from the inherited appContext, so it relies on
	 * that context being set by the time super() returns.
	 */
	public QualityCheckWatchLibraryMgr() {
		super();
		dao = new QualityCheckWatchLibraryInfoDao(appContext);
	}
	
	@Override
	public void updateFromJson(JSONObject jsonObject) {
		super.updateFromJson(jsonObject);
	}

    public void refreshWatchList(List<QualityCheckWatchLibraryInfo> response,String projectCode,String classTag){
        refreshWatchListLimit(response,projectCode,classTag,5);
    }



	/**
	 * Stored records are deleted first, then stored and response records are merged by unitcode.
	 * Response records are added after stored ones, so a response record replaces a stored one
	 * with the same unit code. The merged list is sorted by ascending watchTime and its last
	 * upperLimit entries, the newest, are inserted. For example, 4 stored and 3 new records with
	 * distinct units and a limit of 5 give 7 sorted records, of which the 5 newest are saved. A
	 * limit of 0 saves none, and every record needs a non-null watchTime for the sort.
	 */
	public void refreshWatchListLimit(List<QualityCheckWatchLibraryInfo> response,String projectCode,String classTag,int upperLimit){
		List<QualityCheckWatchLibraryInfo> result = new ArrayList<>();
		List<QualityCheckWatchLibraryInfo> originalItems = findWatchRecords(projectCode,classTag);
		//组装数据
		if ( originalItems != null &&  originalItems.size() > 0 ){
			result.addAll(originalItems);
			deleteAll(originalItems);
		}
		if ( response != null && response.size() > 0){
			result.addAll(response);
		}

		HashMap<String,QualityCheckWatchLibraryInfo> itemHashMap = new HashMap<String,QualityCheckWatchLibraryInfo>();
		for ( QualityCheckWatchLibraryInfo qualityCheckWatchLibraryInfo : result){
			itemHashMap.put(qualityCheckWatchLibraryInfo.getUnitcode(), qualityCheckWatchLibraryInfo);
		}

		result.clear();

		for (Map.Entry<String,QualityCheckWatchLibraryInfo> entry: itemHashMap.entrySet()){
			result.add(entry.getValue());
		}

		Collections.sort(result,new Comparator<QualityCheckWatchLibraryInfo>() {

			@Override
			public int compare(QualityCheckWatchLibraryInfo lhs,
                               QualityCheckWatchLibraryInfo rhs) {
				return lhs.getWatchTime().compareTo(rhs.getWatchTime());
			}

		});

		//只保存watchTime最近的upperLimit条
		List<QualityCheckWatchLibraryInfo> items = result.size() > upperLimit? result.subList(result.size()-upperLimit,result.size()):result;
		//保存数据
		insertBatch(items);
	}

    /**
     * 根据项目code和classTag获取当前用户的关注记录，按watchTime倒序
     *
     * @param projectCode
     * @return
     */
    public List<QualityCheckWatchLibraryInfo> findWatchRecords(String projectCode,String classTag) {
        // A query failure is printed and an empty list is returned, so callers always get a
        // non-null list.
        List<QualityCheckWatchLibraryInfo> tmpList = new ArrayList<>();
        try {
        	QueryBuilder<QualityCheckWatchLibraryInfo, Long> lbqb = dao.queryBuilder();
	        lbqb.orderBy("watchTime", false);
			lbqb.where().eq("userId", UserSession.getUserId())
					.and().eq("projectCode", projectCode)
					.and().eq("classTag",classTag);
			tmpList.addAll(lbqb.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
        }
        return tmpList;
    }

	/**
	 * 删除记录
	 */
	private int deleteRecord(QualityCheckWatchLibraryInfo info){
		return dao.delete(info);
	}

    /**
     * 保存关注记录
     * @param watchLibraryInfo
     */
    public void saveRecord(QualityCheckWatchLibraryInfo watchLibraryInfo,String classTag){
		// A record counts as already watched when equals matches a stored one. It then takes that
		// record's id and a new watchTime from DateUtils3.generateRandomId(), and only that row is
		// updated. The search uses the record's own project code together with the given classTag.
		List<QualityCheckWatchLibraryInfo> originalItems = findWatchRecords(watchLibraryInfo.getProjectCode(),classTag);
		boolean duplicated = false;
		for ( int index = 0; index < originalItems.size(); index ++){
			if ( watchLibraryInfo.equals(originalItems.get(index))){
				watchLibraryInfo.setId(originalItems.get(index).getId());
				watchLibraryInfo.setWatchTime(DateUtils3.generateRandomId());
				dao.update(watchLibraryInfo);
				originalItems.set(index,watchLibraryInfo);
				duplicated = true;
				break;
			}
		}
		if ( !duplicated ) {
			int count = originalItems.size();
			for ( int index = 0; index < count; index ++ ){
				// For each stored index from 5 upward, deleteRecord gets the list's last entry,
				// which is the oldest because the list is newest first.
				if ( index >= 5 ){
					QualityCheckWatchLibraryInfo deleteInfo = originalItems.get(originalItems.size() - 1);
					deleteRecord(deleteInfo);
				}
			}
			save(watchLibraryInfo);
		}
    }
}
