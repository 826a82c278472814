/*
 * Holds one project's phases, buildings and units loaded from local storage, plus the current
 * selection among them. getPhaseBeanUnitList fills flat lists for the whole project and remembers
 * the first phase, building and unit found; the String form of setCurrentUnit then resolves saved
 * codes against those lists. Call the loader before resolving codes, because the lookup only
 * searches what the lists currently hold.
 */
package com.alrebex.roomacceptance.model;

import android.content.Context;

import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructProcessInfoMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectMainData {

	private ProjectInfo mProject;	
	
	/** 任务包含的期数集合 */
	private List<PhasesInfo> mPhasesList = new ArrayList<PhasesInfo>();
	/** 当前选中的期数 */
	private PhasesInfo mSelectedPahse;
	
	/** 任务包含的楼栋集合 */
	private List<BeansInfo> mBeansList = new ArrayList<BeansInfo>();
	/** 当前选中的楼栋 */
	private BeansInfo mSelectedBean; 

	/** 任务包含的单元集合 */
	private List<UnitInfo> mUnitList = new ArrayList<UnitInfo>();
	/** 当前选中的单元 */
	private UnitInfo mSelectedUnit;

	/** 任务包含的后台公司集合 */
	private List<MReportConstructionInfo> mReportConsList = new ArrayList<MReportConstructionInfo>();

	/**阶段工序父节点工序*/
	private List<ConstructProcessInfo> mProcessLbList = new ArrayList<ConstructProcessInfo>();

	private ProjectFirstPhaseBeanUnit first;

	//加载项目的期数、楼栋、户，并记录第一个含有户的期数、楼栋、户
	public void getPhaseBeanUnitList(Context context, String projectCode) {
		// Lists are cleared in place, so a caller holding a list from a getter sees it emptied and
		// refilled; first is not cleared here, so a reload that finds no unit keeps the earlier
		// value.
		mPhasesList.clear();
		mBeansList.clear();
		mUnitList.clear();
		mReportConsList.clear();
		mProcessLbList.clear();
		PhasesInfoMgr mPhaseMgr = new PhasesInfoMgr(context);
		BeansInfoMgr beansInfoMgr = new BeansInfoMgr(context);
		UnitInfoMgr unitInfoMgr = new UnitInfoMgr(context);
		
		// 查询该项目所有有效期数
		mPhasesList.addAll(mPhaseMgr.queryByProjectCode(projectCode, false, "1"));		
		boolean firstPahse = false;
		for (PhasesInfo phases : mPhasesList) {

			List<BeansInfo> beansList = beansInfoMgr.queryByPhasesCode(phases
					.getPhasesCode(), "1");
			// 查询楼栋下所有户
			for (BeansInfo beansInfo : beansList) {
				List<UnitInfo> unitlist = unitInfoMgr.queryByBanCode(beansInfo.getBanCode(),
						"1");
				// Only the first building, in query order, that has at least one unit sets first;
				// for example if phase A's buildings have no units and phase B's first building
				// has units U1 and U2, first becomes B, that building and U1.
				if (!firstPahse && unitlist.size() > 0) {
					first = new ProjectFirstPhaseBeanUnit();
					first.unitInfo = unitlist.get(0);
					first.beansInfo = beansInfo;
					first.phasesInfo = phases;
					firstPahse = true;
				}
				// Units are appended building by building, so mUnitList is one flat list across
				// every phase and building, in query order.
				mUnitList.addAll(unitlist);

			}
			mBeansList.addAll(beansList);

		}

		MReportConstructionInfoMgr reportConstructionInfoMgr =  new MReportConstructionInfoMgr(context);
		mReportConsList.addAll(reportConstructionInfoMgr.queryList());

		ConstructProcessInfoMgr processInfoMgr = new ConstructProcessInfoMgr(context);
		mProcessLbList.addAll(processInfoMgr.queryByProcessType("ZPROCESS_PHASE"));

	}

	/**
	 * Sets the selection as given, with no check that the objects belong to the loaded lists or to
	 * each other.
	 */
	public void setCurrentUnit(PhasesInfo phasesInfo, BeansInfo beansInfo,
			UnitInfo unitInfo) {
		mSelectedPahse = phasesInfo;
		mSelectedBean = beansInfo;
		mSelectedUnit = unitInfo;
	}
	public IPMOperationRecord setCurrentUnit(String phasesCode, String bancode, String unitcode) {
		// Empty codes are handled like a failed match: a record with isMatch false if the project
		// has a first unit, or null if it has none, and the current selection is left unchanged.
		if (StringUtils.isEmpty(phasesCode) || StringUtils.isEmpty(bancode) || StringUtils.isEmpty(unitcode)) {
			if (first != null) {
				IPMOperationRecord iPMOperationRecord = new IPMOperationRecord();
				iPMOperationRecord.setIsMatch(false);
				return iPMOperationRecord;
			} else {
				return null;
			}
		} else {
			PhasesInfo phasesInfo = null;
			for (PhasesInfo phase: mPhasesList) {
				if (phasesCode.equals(phase.getPhasesCode())) {
					phasesInfo = phase;
					break;
				}
			}
			BeansInfo beansInfo = null;
			for (BeansInfo beans: mBeansList) {
				if (bancode.equals(beans.getBanCode())) {
					beansInfo = beans;
					break;
				}
			}
			UnitInfo unitInfo = null;
			// Unlike the phase and building searches, this loop does not stop at a hit, so if two
			// units share a code the last one in mUnitList is chosen. Each code is looked up on
			// its own, without checking that the unit lies in the matched building or the building
			// in the matched phase.
			for (UnitInfo unit: mUnitList) {
				if (unitcode.equals(unit.getUnitCode())) {
					unitInfo = unit;
				}
			}
			if (phasesInfo == null || beansInfo == null || unitInfo == null) {
				if (first != null) {
					IPMOperationRecord iPMOperationRecord = new IPMOperationRecord();
					iPMOperationRecord.setIsMatch(false);
					return iPMOperationRecord;
				} else {
					return null;
				}

			} else {
				mSelectedPahse= phasesInfo;
				mSelectedBean = beansInfo;
				mSelectedUnit = unitInfo;
				// On a full match the returned record repeats the three resolved codes, e.g. P1,
				// B2, U3, with isMatch true.
				IPMOperationRecord iPMOperationRecord = new IPMOperationRecord();
				iPMOperationRecord.setPhasescode(mSelectedPahse.getPhasesCode());
				iPMOperationRecord.setBancode(mSelectedBean.getBanCode());
				iPMOperationRecord.setUnitcode(mSelectedUnit.getUnitCode());
				iPMOperationRecord.setIsMatch(true);
				return iPMOperationRecord;
			}


		}
	}
	public ProjectInfo getmProject() {
		return mProject;
	}

	public void setmProject(ProjectInfo mProject) {
		this.mProject = mProject;
	}

	public List<PhasesInfo> getmPhasesList() {
		return mPhasesList;
	}

	public List<BeansInfo> getmBeansList() {
		return mBeansList;
	}

	public List<UnitInfo> getmUnitList() {
		return mUnitList;
	}

	public PhasesInfo getmSelectedPahse() {
		return mSelectedPahse;
	}

	public BeansInfo getmSelectedBean() {
		return mSelectedBean;
	}

	public UnitInfo getmSelectedUnit() {
		return mSelectedUnit;
	}

	public List<MReportConstructionInfo> getmReportConsList() {
		return mReportConsList;
	}

	public List<ConstructProcessInfo> getmProcessLbList() {
		return mProcessLbList;
	}
}
