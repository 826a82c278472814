/*
 * Builds the phase and building lists for one project, honouring a per-project filter saved in
 * shared preferences. init chooses between the filtered and the full data set, then sorts both
 * lists as text. The full phase, building and unit lists and the report construction list are
 * loaded lazily from the application context on first request and cached; empty drops the first
 * three so the next request reloads them. Lookups by code only search the lists built by init.
 */
package com.alrebex.roomacceptance.model;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.ui.imageprogress.ImageInputFilterActivity;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 项目主数据
 */

public class ProjectMainData2 implements Serializable {

    private IPMonthStatusInfo mProject;

    //项目期数楼栋筛选后的数据
    private List<PhasesInfo> mPhasesList = new ArrayList<>();
    private List<BeansInfo> mBeansList = new ArrayList<>();

    /**
     * 项目全部期数，用于筛选作为选中初始值
     */
    private List<PhasesInfo> mAllPhasesList;
    /**
     * 项目全部楼栋，用于筛选作为选中初始值
     */
    private List<BeansInfo> mAllBeansList;
    /**
     * 项目全部户，用于筛选作为选中初始值
     */
    private List<UnitInfo> mAllUnitList;

    private List<MReportConstructionInfo> mReportConsList;

    public void init(Context context, IPMonthStatusInfo infos) {
        this.mProject = infos;
        mPhasesList.clear();
        mBeansList.clear();
        PhasesInfoMgr mPhaseMgr = new PhasesInfoMgr(context);
        BeansInfoMgr beansInfoMgr = new BeansInfoMgr(context);//项目楼栋
        // The switch key is built from the project code, so each project keeps its own filter
        // on/off state; it defaults to false when nothing was saved.
        boolean isSetFiter = SharedPrefsUtils.getValue(context, ImageInputFilterActivity.buildSwitchKey(infos.getProjectCode()), false);
        if (isSetFiter) {
            List<BeansInfo> beans = queryBeanByFilter(context, beansInfoMgr, infos, "1");//获取筛选设置后楼栋
            // Phases are derived from the filtered buildings rather than queried for the project,
            // so a phase with no matching building is left out.
            List<PhasesInfo> phases = queryPhasesByFilter(mPhaseMgr, beans, "1");//获取楼栋期数列表
            mBeansList.addAll(beans);
            mPhasesList.addAll(phases);
        } else {
            mPhasesList.addAll(mPhaseMgr.queryByProjectCode(infos.getProjectCode(), false, "1"));//项目期数
            mBeansList.addAll(beansInfoMgr.queryByProject(infos));
        }

        //期数排序
        if (mPhasesList.size() > 1) {
            Comparator<PhasesInfo> comparator = new Comparator<PhasesInfo>() {
                @Override
                public int compare(PhasesInfo lhs, PhasesInfo rhs) {
                    String lPhase = lhs.getPhasesCode(), rPhase = rhs.getPhasesCode();
                    // Null codes sort as empty strings, so they come first; the comparison is
                    // plain String.compareTo, so 10 sorts before 2.
                    if (lPhase == null) {
                        lPhase = "";
                    }
                    if (rPhase == null) {
                        rPhase = "";
                    }
                    return lPhase.compareTo(rPhase);
                }
            };
            Collections.sort(mPhasesList, comparator);
        }

        //楼栋排序
        if (mBeansList.size() > 1) {
            Comparator<BeansInfo> comparator = new Comparator<BeansInfo>() {
                @Override
                public int compare(BeansInfo lhs, BeansInfo rhs) {
                    // Buildings are ordered by description, not by code, using the same text
                    // ordering; for example B10 comes before B2.
                    String lBeans = lhs.getBanDesc(), rBeans = rhs.getBanDesc();
                    if (lBeans == null) {
                        lBeans = "";
                    }
                    if (rBeans == null) {
                        rBeans = "";
                    }
                    return lBeans.compareTo(rBeans);
                }
            };
            Collections.sort(mBeansList, comparator);
        }

    }

    /**
     * Returns the first phase in the sorted list whose code equals the argument, or null; a null
     * argument finds nothing because equals(null) is false.
     */
    public PhasesInfo findPhasesByCode(String phasesCode) {
        for (PhasesInfo info : mPhasesList) {
            if (info.getPhasesCode().equals(phasesCode)) {
                return info;
            }
        }
        return null;
    }

    public BeansInfo findBeanByCode(String beansCode) {
        for (BeansInfo info : mBeansList) {
            if (info.getBanCode().equals(beansCode)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取筛选设置后楼栋数据
     */
    private List<BeansInfo> queryBeanByFilter(Context context, BeansInfoMgr beansInfoMgr, IPMonthStatusInfo info, String dataType) {
        String filterPhase = SharedPrefsUtils.getValue(context, ImageInputFilterActivity.buildBuildingCodeKey(info.getProjectCode()), "");
        // The saved value is a bit mask, and each set bit adds one status code to the filter: 0x10
        // adds 1, 0x20 adds 3, 0x40 adds 4 and 0x80 adds 2. For example a mask of 0x90 gives the
        // list [1, 2], and the default 0 gives an empty list.
        int situationResult = SharedPrefsUtils.getValue(context, ImageInputFilterActivity.buildCheckValueKey(info.getProjectCode()), 0);
        List<String> situation = new ArrayList<>();
        if ((situationResult & 0x10) != 0) {
            situation.add("1");
        }
        if ((situationResult & 0x20) != 0) {
            situation.add("3");
        }
        if ((situationResult & 0x40) != 0) {
            situation.add("4");
        }
        if ((situationResult & 0x80) != 0) {
            situation.add("2");
        }
        // A blank saved code string is passed as null; otherwise it is split on commas, e.g. B1,B3
        // becomes [B1, B3].
        return beansInfoMgr.queryByFilter(info,
                TextUtils.isEmpty(filterPhase) ? null : Arrays.asList(filterPhase.split(",")),
                situation);
    }

    /**
     * 获取筛选设置后楼栋期数数据
     */
    private List<PhasesInfo> queryPhasesByFilter(PhasesInfoMgr mPhaseMgr, List<BeansInfo> beans, String dataType) {
        // Codes are collected once per building, so they repeat when several buildings share a
        // phase; grouping by phasesCode in the query returns each matching phase once.
        List<String> phasesCodes = new ArrayList<String>();
        for (BeansInfo temp : beans) {
            phasesCodes.add(temp.getPhasesCode());
        }
        List<PhasesInfo> phases = new ArrayList<PhasesInfo>();
        QueryBuilder queryBuilder = mPhaseMgr.dao.queryBuilder();
        try {
            phases.addAll(queryBuilder.groupBy("phasesCode")
                    .where()
                    .eq("dataType", dataType)
                    .and()
                    .in("phasesCode", phasesCodes)
                    .query());
        } catch (SQLException e) {
            // On a database error the trace is printed and an empty list is returned, so init then
            // holds the filtered buildings with no phases.
            e.printStackTrace();
        }
        return phases;
    }

    /**
     * 获取筛选设置后楼栋户号数据
     */
    private List<UnitInfo> queryUnitByFilter(UnitInfoMgr unitInfoMgr, List<BeansInfo> beans, String dataType) {
        List<String> beansCodes = new ArrayList<String>();
        for (BeansInfo temp : beans) {
            beansCodes.add(temp.getBanCode());
        }
        return unitInfoMgr.queryByBanCodes(beansCodes, dataType);
    }

    public List<PhasesInfo> getmPhasesList() {
        return mPhasesList;
    }

    public List<BeansInfo> getmBeansList() {
        return mBeansList;
    }

    public List<UnitInfo> getAllUnitList() {
        // Loaded once through the application context, not the one passed to init, and kept until
        // empty is called; init must have run first because the query reads mProject.
        if (mAllUnitList == null) {
            mAllUnitList = new ArrayList<>();
            mAllUnitList.addAll(new UnitInfoMgr(BaseApplication.getInstance()).queryByProjectCode(mProject.getProjectCode(), "1"));
        }
        return mAllUnitList;
    }

    public List<PhasesInfo> getAllPhasesList() {
        if (mAllPhasesList == null) {
            mAllPhasesList = new ArrayList<>();
            mAllPhasesList.addAll(new PhasesInfoMgr(BaseApplication.getInstance()).queryByProjectCode(mProject.getProjectCode(), false, "1"));
        }
        return mAllPhasesList;
    }

    public List<BeansInfo> getAllBeansList() {
        if (mAllBeansList == null) {
            mAllBeansList = new ArrayList<>();
            mAllBeansList.addAll(new BeansInfoMgr(BaseApplication.getInstance()).queryByProject(mProject));
        }
        return mAllBeansList;
    }

    public List<MReportConstructionInfo> getmReportConsList() {
        // Cached like the full lists, but empty does not clear it, so it stays loaded for the life
        // of this object.
        if (mReportConsList == null) {
            mReportConsList = new ArrayList<>();
            MReportConstructionInfoMgr reportConstructionInfoMgr = new MReportConstructionInfoMgr(BaseApplication.getInstance());
            mReportConsList.addAll(reportConstructionInfoMgr.queryAll());
        }
        return mReportConsList;
    }

    /**
     * Only the three full lists are reset; the filtered lists and the project stay as init left
     * them.
     */
    public void empty() {
        mAllPhasesList = null;
        mAllBeansList = null;
        mAllUnitList = null;
    }

}
