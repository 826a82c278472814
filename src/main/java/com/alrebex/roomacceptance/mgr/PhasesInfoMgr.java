/*
 * Stores and queries project phase records, each tagged with a project code, a data type and an
 * owning user. Most lookups are scoped to the current session user and a data type. Several list
 * methods can attach BeansInfo or QmBanInfo lists to each phase, using one extra query per phase
 * through BeansInfoMgr or QmBanInfoMgr. Import through replaceFromJson first clears the listed
 * projects' type "2" rows and then hands the JSON to BaseMgr. Lookups return null or an empty list
 * on a miss or an error; errors are printed, not thrown.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PhasesInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PhasesInfoMgr extends BaseMgr<PhasesInfo> {
	
	/**
	 * Created from the application context on the first getInstance call and reused afterwards.
	 */
	private static PhasesInfoMgr instance;
	public static PhasesInfoMgr getInstance() {
		if (instance == null) instance = new PhasesInfoMgr();
		return instance;
	}
	
	public PhasesInfoMgr() {
		this(BaseApplication.getInstance());
	}
	
    public PhasesInfoMgr(Context context) {
    	super(context);
    	jsonKey = "mPhasesInfoList";
    	dao = new PhasesInfoDao(context);
    }
    
    public void replaceFromJson(JSONObject jsonObj, List<String> projectCodes) {
    	try {
    		DeleteBuilder<PhasesInfo, String> builder = dao.deleteBuilder();
    		// Clears rows for every user, not only the session one, and only data type "2". If the
    		// delete fails, the error is printed and the import still runs.
    		builder.where().in("projectCode", projectCodes).and().eq("dataType", "2");
    		builder.delete();
    	} catch (SQLException e) {
			e.printStackTrace();
		}
    	super.updateFromJson(jsonObj);
    }
    
    @Override
    public void updateFromJson(JSONObject jsonObj) {
    	super.updateFromJson(jsonObj);
    }
    
    public long countByProjectAndType(String projectCode, String type) {
    	String accountId = UserSession.getUserId();
    	long count = 0;
		try {
			// Counts only the session user's rows; an SQL error returns 0.
			count = dao.queryBuilder().where()
			.eq("projectCode", projectCode).and()
			.eq("dataType", type).and()
			.eq("userId", accountId)
			.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
    }
    
    public void deleteByTypeAndProjects(String type, List<String> projectList) {
    	// A null or empty list returns early, so no delete runs without a project restriction.
    	if (projectList == null || projectList.isEmpty()) return;
    	
    	String userId = UserSession.getUserId(appContext);
    	try {
    		DeleteBuilder<PhasesInfo, String> builder = dao.deleteBuilder();
    		builder.where().in("projectCode", projectList)
    			.and().eq("dataType", type)
    			.and().eq("userId", userId);
    		builder.delete();
    	} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 根据项目号和用户，按阶段号排序擦查询po项目
     * @param projectCode
     * @return
     */
	public List<PhasesInfo> listOrderedByPhases(String type, String projectCode, String userId) {
		try {
			QueryBuilder<PhasesInfo, String> builder = dao.queryBuilder();
			// An in() with one value works as equality on projectCode. Rows come back in ascending
			// stored phasesCode order; an SQL error gives an empty list.
			builder.where().in("projectCode", projectCode)
				.and().eq("dataType", type)
				.and().eq("userId", userId);
			builder.orderBy("phasesCode", true);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<PhasesInfo>();
	}
	
	public void deleteByUserAndType(String userId, String dataType) {
		((PhasesInfoDao) dao).deleteByUserAndDatatype(userId, dataType);
	}
	
	/**
	 * Removes rows of this type for all users and projects.
	 */
	public void deleteByDataType(String dataType) {
		Map<String, Object> map = new HashMap<String, Object>();
    	map.put("dataType", dataType);
    	
    	dao.deleteDataByMap(map);
	}
    
    public List<PhasesInfo>  findByKeys(String... keyValues){
    	return dao.findListByKeyValues(keyValues);
    }
    
	/**
	 * 根据项目编号查询PO楼栋
	 * @param projectCode
	 * @param flag
	 * @return
	 */
	public List<PhasesInfo> listByProject(String projectCode, boolean flag) {
		List<PhasesInfo> res = new ArrayList<PhasesInfo>();
		if (StringUtils.isEmpty(projectCode)) return res;
		
		// Matches every user and type for the project; an empty or null code returns before
		// querying. With flag set, each phase gets its BeansInfo list by phasesCode.
		res.addAll(dao.findListByKeyValues("projectCode", projectCode));
		
		if (flag) {
			BeansInfoMgr beansInfoMgr = new BeansInfoMgr(appContext);
			for (PhasesInfo aRes : res) {
				aRes.setBeansInfo(beansInfoMgr.findByPhasesCode(aRes.getPhasesCode()));
			}
		}
		
		return res;
	}
	
	public List<PhasesInfo> listByUserProjectType(String projectCode, boolean flag, String type) {
		String userId = UserSession.getUserId(appContext);
		List<PhasesInfo> res = new ArrayList<PhasesInfo>();
		if (StringUtils.isEmpty(projectCode)) return res;
		
		// Limited to the session user and the given type, unlike listByProject; the child lists
		// come from findByUserPhaseAndType.
		res.addAll(dao.findListByKeyValues("userId", userId, "projectCode", projectCode, "dataType", type));
		
		if (flag) {
			BeansInfoMgr beansInfoMgr = new BeansInfoMgr(appContext);
			for (PhasesInfo aRes : res) {
				aRes.setBeansInfo(beansInfoMgr.findByUserPhaseAndType(aRes.getPhasesCode(), type));
			}
		}
		return res;
	}
	
	public PhasesInfo findByProjectAndPhase(String projectCode, String phasesCode) {
		String userId = UserSession.getUserId(appContext);
		return dao.findByKeyValues("userId", userId, "projectCode", projectCode, "phasesCode", phasesCode);
	}
	
	public List<PhasesInfo> listWithQmBans(String projectCode, boolean bansList, String type) {
		String userId = UserSession.getUserId(appContext);
		List<PhasesInfo> res = new ArrayList<PhasesInfo>();
		if (StringUtils.isEmpty(projectCode)) return res;
		
		// Same filter as listByUserProjectType, but fills the second child slot through
		// setBeansInfo2 with QmBanInfoMgr results.
		res.addAll(dao.findListByKeyValues("userId", userId, "projectCode", projectCode, "dataType", type));
		
		if (bansList) {
			QmBanInfoMgr mgr = new QmBanInfoMgr(appContext);
			for (PhasesInfo aRes : res) {
				aRes.setBeansInfo2(mgr.queryAnyByPhasesCode(aRes.getPhasesCode()));
			}
		}
		
		return res;
	}
	
	public List<PhasesInfo> listWithBeans(String projectCode, boolean beansList, String type) {
		String userId = UserSession.getUserId(appContext);
		List<PhasesInfo> res = new ArrayList<PhasesInfo>();
		if (StringUtils.isEmpty(projectCode)) return res;
		
		// Same filter again; it attaches only the beans that findVisibleByPhaseAndType returns.
		res.addAll(dao.findListByKeyValues("userId", userId, "projectCode", projectCode, "dataType", type));
		
		if (beansList) {
			BeansInfoMgr mgr = new BeansInfoMgr(appContext);
			for (PhasesInfo aRes : res) {
				aRes.setBeansInfo(mgr.findVisibleByPhaseAndType(aRes.getPhasesCode(), type));
			}
		}
		return res;
	}
	
    public List<PhasesInfo> listByProjectCode(String projectCode) {
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("projectCode", projectCode);
    	
    	try {
			// Not limited to a user or type; any exception yields an empty list.
			return dao.findListByMap(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return new ArrayList<PhasesInfo>();
    }
    
    public PhasesInfo findFirstByProject(String projectCode) {
    	try {
    		List<PhasesInfo> phases = listByProjectCode(projectCode);
    		
    		// The first row in the order the dao returns them, or null when the project has none.
    		if (phases != null && phases.size() > 0) return phases.get(0);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**
     * When phaseCode is set, it first tries an exact project, phase and type match across all
     * users. On a miss or a null phaseCode, it falls back to the first of the session user's
     * phases for that project and type. For example, phaseCode null with two stored phases returns
     * the first one listed, and an empty projectCode gives null.
     */
    public PhasesInfo findByProjectPhaseType(String projectCode, String phaseCode, String produceType) {
    	try {
    		PhasesInfo phasesInfo = null;
    		if (phaseCode != null) {
    			phasesInfo = dao.findByKeyValues("projectCode", projectCode, "phasesCode", phaseCode, "dataType", produceType);
    		}

    		if (phasesInfo != null) return phasesInfo;
    		
    		List<PhasesInfo> phases = listByUserProjectType(projectCode, false, produceType);
    		
    		if (phases != null && phases.size() > 0) return phases.get(0);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    public PhasesInfo findByPhasesCode(String phasesCode) {
    	try {
			// Searches any user and data type; returns null when nothing matches or the query
			// fails.
			return (PhasesInfo) dao.queryBuilder().where().eq("phasesCode", phasesCode).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return null;
    }
    
	public List<PhasesInfo> getPhaseListByCodes(List<String> phaseCodeList, String produceType) {
		String userId = UserSession.getUserId(appContext);
		return ((PhasesInfoDao) dao).getPhaseListByCodeList(userId, phaseCodeList, produceType);
	}
	
	public boolean existsByUserAndType(String userId, String dataType) {
		try {
			QueryBuilder<PhasesInfo, String> builder = dao.queryBuilder();
			builder.where().eq("userId", userId)
			.and().eq("dataType", dataType);
			PreparedQuery<PhasesInfo> query = builder.prepare();
			// Any first row means the pair exists; errors count as absent.
			if (dao.queryForFirst(query) != null) return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

    /**
     * Delegates to listOrderedByPhases with the type first, then the project and the user; the two
     * aliases below do the same.
     */
    public List<PhasesInfo> findByProjectAndType(String type, String projectCode, String userId) {
        return listOrderedByPhases(type, projectCode, userId);
    }

    public List<PhasesInfo> listByProjectPhaseType(String type, String projectCode, String userId) {
        return listOrderedByPhases(type, projectCode, userId);
    }

    public List<PhasesInfo> queryByProject(String projectCode, boolean bansList, String type) {
        return listWithQmBans(projectCode, bansList, type);
    }

    public List<PhasesInfo> queryByProjectCode(String projectCode, boolean beansList, String type) {
        return listWithBeans(projectCode, beansList, type);
    }

    /**
     * This three-string overload takes (type, projectCode, userId), unlike the (projectCode, flag,
     * type) form above, so the argument order decides which one runs.
     */
    public List<PhasesInfo> listByUserProjectType(String type, String projectCode, String userId) {
        return listOrderedByPhases(type, projectCode, userId);
    }
}
