/*
 * Reads, deletes and groups BeansInfo rows through the inherited dao, mostly filtered by project,
 * phase, data type and the session user id from UserSession. Simple lookups use ORMLite query and
 * delete builders. groupByPlanDate and findFilteredMonthStatusBeans build raw SQL instead, passing
 * every value through quoteLiteral first. getYearPlanMap supplies groupByPlanDate with a date
 * bound. findFilteredMonthStatusBeans fills in any missing banStatus, saves it as edit records so
 * later calls read it back through a subquery, and then filters by status. One lazily created
 * instance is shared through getInstance, and the methods at the end only forward to earlier ones.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.BeansInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPBeanEditRecordInfo;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.alrebex.common.database.util.SqlQueryBuilder;

public class BeansInfoMgr extends BaseMgr<BeansInfo> {

    private static BeansInfoMgr instance;

    /**
     * Returns one banCode per input item, in input order, keeping duplicates and nulls; an input
     * that ListUtils.isListEmpty reports as empty gives a new empty list.
     */
    public static List<String> getBanCodes(List<BeansInfo> value) {
        List<String> banCodes = new ArrayList<>();
        if (!ListUtils.isListEmpty(value)) {
            for (BeansInfo info : value) {
                banCodes.add(info.getBanCode());
            }
        }
        return banCodes;
    }

    /**
     * Same as getBanCodes but collects phasesCode; the result size always equals the input size
     * for a non-empty input.
     */
    public static List<String> getPhasesCodes(List<BeansInfo> value) {
        List<String> phasesCodes = new ArrayList<>();
        if (!ListUtils.isListEmpty(value)) {
            for (BeansInfo info : value) {
                phasesCodes.add(info.getPhasesCode());
            }
        }
        return phasesCodes;
    }

    public static BeansInfoMgr getInstance() {
        if (instance == null) {
            instance = new BeansInfoMgr();
        }
        return instance;
    }

    /**
     * Uses the application context, so getInstance needs BaseApplication to be running.
     */
    public BeansInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public BeansInfoMgr(Context context) {
        super(context);
        // Both inherited fields are set after the base constructor has run, so the dao used by
        // every query here is always a BeansInfoDao; the casts in deleteByUserAndType,
        // findByBanCodes and getBeanPhaseCodeMap rely on that.
        jsonKey = "mBanInfoList";
        dao = new BeansInfoDao(context);
    }

    /**
     * Deletes rows of every user whose projectCode is in the list and whose dataType is "2", then
     * loads the JSON. The load runs even when the delete throws, because the exception is only
     * printed.
     */
    public void refreshByProjectCodes(JSONObject jsonObject, final List<String> updateProjectCodeList) {
        try {
            DeleteBuilder<BeansInfo, Long> deleter = dao.deleteBuilder();
            Where<BeansInfo, Long> where = deleter.where();
            where.in("projectCode", updateProjectCodeList);
            where.and();
            where.eq("dataType", "2");
            deleter.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        updateFromJson(jsonObject);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        super.updateFromJson(jsonObject);
    }

    @Override
    public int clearAll() {
        // Removes every row, whatever its user or dataType.
        return dao.deleteAll();
    }

    public void deleteByUserAndType(String userId, String dataType) {
        ((BeansInfoDao) dao).deleteByUserAndDatatype(userId, dataType);
    }

    /**
     * A null or empty list returns before any SQL is built, so nothing is deleted. Unlike
     * refreshByProjectCodes, only the current session user's rows are matched.
     */
    public void deleteByDataTypeAndProjectCodes(String dataType, List<String> projectCodes) {
        if (projectCodes == null || projectCodes.isEmpty()) {
            return;
        }
        String userId = UserSession.getUserId(appContext);
        try {
            DeleteBuilder<BeansInfo, Long> deleter = dao.deleteBuilder();
            Where<BeansInfo, Long> where = deleter.where();
            where.in("projectCode", projectCodes);
            where.and();
            where.eq("dataType", dataType);
            where.and();
            where.eq("userId", userId);
            deleter.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据projectCode和datatype获取banlist
     */
    public List<BeansInfo> findByProjectAndType(String dataType, String projectCode, String usrId) {
        List<BeansInfo> banInfoList;
        try {
            QueryBuilder<BeansInfo, Long> queryBuilder = dao.queryBuilder();

            Where<BeansInfo, Long> wheres = queryBuilder.where();
            wheres.eq("projectCode", projectCode);
            wheres.and();
            wheres.eq("dataType", dataType);
            wheres.and();
            wheres.eq("userId", usrId);
            queryBuilder.orderBy("banCode", true);
            // Rows come back sorted by banCode ascending; on SQLException an empty list is
            // returned instead of null.
            banInfoList = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            banInfoList = new ArrayList<BeansInfo>();
        }

        return banInfoList;
    }

    /**
     * 根据phases code和 datatype获取banlist
     */
    public List<BeansInfo> findByPhasesAndType(String dataType, String phasesCode, String usrId) {
        List<BeansInfo> banInfoList;

        try {
            QueryBuilder<BeansInfo, Long> queryBuilder = dao.queryBuilder();

            Where<BeansInfo, Long> wheres = queryBuilder.where();
            // in() with a single value matches the same rows as eq().
            wheres.in("phasesCode", phasesCode);
            wheres.and();
            wheres.eq("dataType", dataType);
            wheres.and();
            wheres.eq("userId", usrId);
            queryBuilder.orderBy("banCode", true);
            banInfoList = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            banInfoList = new ArrayList<BeansInfo>();
        }

        return banInfoList;

    }

    public List<BeansInfo> findByKeyValues2(String... pairs) {
        return dao.findListByKeyValues(pairs);
    }

    public List<BeansInfo> findByPhasesCode(String phaseCode){
        List<BeansInfo> mInfoList = new ArrayList<BeansInfo>();
        if (StringUtils.isBlank(phaseCode)) {
            return mInfoList;
        }
        // A blank phaseCode returns an empty list without touching the dao; the rows are not
        // restricted to the session user.
        mInfoList.addAll(dao.findListByKeyValues("phasesCode", phaseCode,"banCode", true));

        return mInfoList;
    }

    public List<BeansInfo> findByUserPhaseAndType(String phasesCode,String datatype){
        String usrId = UserSession.getUserId(appContext);

		List<BeansInfo> mInfoList = new ArrayList<BeansInfo>();
		// The user id has already been read, but a blank phasesCode still returns an empty list
		// before any query.
		if (StringUtils.isBlank(phasesCode)) {
			return mInfoList;
		}
		mInfoList.addAll(dao.findListByKeyValues("userId", usrId, "phasesCode", phasesCode, "dataType", datatype));

		return mInfoList;
    }

    /**
     * 查询指定分期下zcplx为001或002的幢信息
     */
    public List<BeansInfo> findVisibleByPhaseAndType(String phaseCode,String dataType1){
        String usrId = UserSession.getUserId(appContext);
        List<BeansInfo> mInfoList = new ArrayList<BeansInfo>();
        if (StringUtils.isBlank(phaseCode)) {
            return mInfoList;
        }

        QueryBuilder<BeansInfo, Long> queryBuilder = dao.queryBuilder();

        try {
            // All four conditions are joined with AND; if the query throws, the list stays empty
            // and is returned as is.
            queryBuilder.where().eq("userId",usrId).and().eq("phasesCode",phaseCode).and().eq("dataType",dataType1).and().in("zcplx","001","002");
            mInfoList.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mInfoList;
    }

    public BeansInfo findFirstByBanCodeAndType(String banCode, String dataType){
        // Not restricted to the session user; returns the first row the dao gives, or null when
        // there is none.
        List<BeansInfo> list = dao.findListByKeyValues("banCode", banCode, "dataType", dataType);
        if(!ListUtils.isListEmpty(list)){
            return list.get(0);
        }
        return null;
    }

    public List<BeansInfo> findByBanCodes(List<String> list, String dataType1) {
        String usrId = UserSession.getUserId(appContext);
        return ((BeansInfoDao)dao).getBeanListByCodeList(usrId, list, dataType1);
    }

    public Map<String, UnitBeanPhaseCode> getBeanPhaseCodeMap(List<String> banCodes, String dataType) {
        Map<String, UnitBeanPhaseCode> unitBeanPhaseMap = new HashMap<>();
        String usrId = UserSession.getUserId(appContext);

        // Beans are keyed by getBeanCode; if two entries share a code, the later one replaces the
        // earlier.
        List<UnitBeanPhaseCode> list = ((BeansInfoDao)dao).getBeanPhaseCode(usrId, dataType, banCodes);
        for(UnitBeanPhaseCode beanPhase: list){
            unitBeanPhaseMap.put(beanPhase.getBeanCode(), beanPhase);
        }

        return unitBeanPhaseMap;
    }

    public Map<String, List<BeansInfo>> getYearPlanMap(IPPlanFollowInfo.ZJHGZLX type, String dataType, String projectCode) {
        String yearplan = "";
        // STARTING reads the yearplan3 column; every other type, including null, reads yearplan4.
        if (type == IPPlanFollowInfo.ZJHGZLX.STARTING) {
            yearplan = "yearplan3";
        } else {
            yearplan = "yearplan4";
        }

        Calendar calendar = Calendar.getInstance();
        // Moves back one month and then to day 1. A call in January therefore gives the first of
        // December of the year before, because Calendar carries the year over.
        calendar.add(Calendar.MONTH,-1);//取上个月的第一天
        calendar.set(Calendar.DAY_OF_MONTH,1);
        Date date = calendar.getTime();

        // The bound is written as yyyy-MM-dd text, so as a string comparison it orders correctly
        // only against values stored in the same zero-padded form.
        return groupByPlanDate(yearplan,dataType,projectCode,null,null,yearplan + " >= '" + new SimpleDateFormat("yyyy-MM-dd").format(date) + "'");
    }

    /**
     * 获取节点计划按天分组数据（有节点计划的）
     */
    public Map<String, List<BeansInfo>> groupByPlanDate(String conditionC, String dataType, String projectCode, List<String> banCodes, List<String> conditionstr,String statusStr){
        Map<String, List<BeansInfo>> map = new LinkedHashMap<>();
        String usrId = UserSession.getUserId(appContext);

        String where2 = "1=1";
        if(banCodes != null && !banCodes.isEmpty()) {
            String banwhere = "A.banCode IN (";
            for (String str : banCodes) {
                // For banCodes ["A1","O'B"] this builds "A.banCode IN ('A1','O''B',", and the next
                // two lines give "A.banCode IN ('A1','O''B')".
                banwhere += String.format("%s,", quoteLiteral(str));
            }
            // Cutting the last character is safe here because the non-empty list has added at
            // least one trailing comma.
            banwhere = banwhere.substring(0, banwhere.length() - 1);
            banwhere += ")";
            where2 = banwhere;
        }
        String where1="1=1";
        if(conditionstr != null && !conditionstr.isEmpty()){
            String conditionline = "A.zcplx IN (";
            for (String str : conditionstr) {
                conditionline += String.format("%s,", quoteLiteral(str));
            }
            conditionline = conditionline.substring(0, conditionline.length() - 1);
            conditionline += ")";
            where1 = conditionline;
        }
        String where = where2;
        if(!TextUtils.isEmpty(statusStr)){
            where = where2 + " AND " + statusStr;
        }

        //按节点计划日期分组(同一日期下若有多个banCode放在一起显示)
        String sql = String.format("SELECT A.*,B.%s AS zdate_plan FROM hd_rc_BEANS_INFO A,hd_rc_UNIT_INFO B \n " +
                "WHERE A.userId= %s AND A.dataType = %s AND A.projectCode=%s AND " +
                " A.banCode=B.banCode  \n " +
                "AND B.%s != '' AND %s AND %s\n " +
                "GROUP BY B.banCode ORDER BY B.%s,A.banDesc", conditionC, quoteLiteral(usrId), quoteLiteral(dataType),quoteLiteral(projectCode),conditionC,where1,where,conditionC);

        Logger.infoLongWithTag("sql",sql);
        SqlQueryBuilder<BeansInfo, Long> queryBuilder = dao.queryBuilder();
        // The raw SQL replaces the builder's own where clause, so the rows are mapped onto
        // BeansInfo and read back through getZdate_plan as the zdate_plan alias.
        queryBuilder.setSQL(sql);
        try {
            List<BeansInfo> list = queryBuilder.query();
            for(int i = 0; i < list.size(); i++){
                BeansInfo beansInfo = list.get(i);
                // The LinkedHashMap keeps date keys in the SQL order, so iterating the map walks
                // the dates in ascending order, with each list in banDesc order.
                if(!map.containsKey(beansInfo.getZdate_plan())){
                    List<BeansInfo> value = new ArrayList<>();
                    map.put(beansInfo.getZdate_plan(), value);
                }
                map.get(beansInfo.getZdate_plan()).add(beansInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * Applies no banCode or status filter.
     */
    public List<BeansInfo> findMonthStatusBeans(IPMonthStatusInfo ipMonthStatusInfo){
        return findFilteredMonthStatusBeans(ipMonthStatusInfo, null, null);
    }

    /**
     * Selects dataType '1' rows of the session user in the project whose phasesCode appears in
     * that project's phase table. Each row gets banStatus from the user's newest edit record,
     * chosen by editTime DESC LIMIT 0,1. Rows without such a record get a status computed here,
     * which is stored so the subquery finds it next time.
     */
    public List<BeansInfo> findFilteredMonthStatusBeans(IPMonthStatusInfo ipMonthStatusInfo, List<String> banCodes, List<String> statusFilter){
        String whereString = "1=1";
        if(banCodes != null && !banCodes.isEmpty()){
            // Starting with NULL lets every code simply prepend a comma, with no trailing comma to
            // trim; NULL never matches. ["B1","B2"] gives banCode IN(NULL,'B1','B2').
            String where = "banCode IN(NULL";
            for(String banCode: banCodes){
                where += String.format(",%s", quoteLiteral(banCode));
            }
            where += ")";
            whereString = where;
        }

        String projectCode = ipMonthStatusInfo.getProjectCode();
        String userId = UserSession.getUserId(appContext);

        String sql = String.format("SELECT *,(SELECT status FROM  hd_rc_IP_BEAN_EDIT_RECORD WHERE beanCode=A.[banCode] AND changed_by=A.userId " +
                "ORDER BY editTime DESC LIMIT 0,1) AS banStatus FROM hd_rc_BEANS_INFO A WHERE userId=%s AND dataType='%s' " +
                "AND projectCode=%s AND phasesCode IN(SELECT phasesCode FROM hd_rc_PHASES_INFO WHERE projectCode=%s GROUP BY phasesCode) " +
                " AND %s", quoteLiteral(userId), "1", quoteLiteral(projectCode),
                quoteLiteral(projectCode), whereString);

        SqlQueryBuilder<BeansInfo, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.setSQL(sql);
        List<BeansInfo> list = null;

        try {
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // All records written by this call share this one timestamp.
        long time = System.currentTimeMillis();

        List<IPNewOpenProjectDisplay> displays = null;
        List<IPBeanEditRecordInfo> records = null;

        for(BeansInfo banInfo: list){
            // A status read from an earlier edit record is kept, and no recomputation or new
            // record is made for that row.
            if(banInfo.getBanStatus() != null){
                continue;
            }

            // Both lists are created only once some row needs a status; if none does they stay
            // null, and the two saves below are skipped.
            if(records == null){
                records = new ArrayList<>();
                displays = new ArrayList<>();
            }

            String unitsStatusCode = RoomAcceptanceUtils.getUnitsStatusCode(UnitInfoMgr.getInstance().findByBanCodeAndDataType(banInfo.getBanCode(), "1"), banInfo, ipMonthStatusInfo);

            // "5" is the display status used when no display rows exist for this bean.
            String displaysStatusCode = "5";

            List<IPNewOpenProjectDisplay> displayList = new ArrayList<>();
            displayList.addAll(IPNewOpenProjectDisplayMgr.getInstance().queryEntityDisplays(projectCode, banInfo.getBanCode()));
            displayList.addAll(IPNewOpenProjectDisplayMgr.getInstance().queryEntityDisplaysOfType(projectCode, banInfo.getBanCode()));

            if(!displayList.isEmpty()){
                List<String> lines = new ArrayList<>();

                for(IPNewOpenProjectDisplay display: displayList){
                    lines.add(display.getZzsqLine());
                }
                // Each display's getZzsqLine value is used to fetch the image rows that
                // updateDisplayEditStatus checks, and the displays are queued to be saved with the
                // status it sets.
                displaysStatusCode = RoomAcceptanceUtils.updateDisplayEditStatus(displayList, IpImageMgr.getInstance().findByLines(lines));
                displays.addAll(displayList);
            }

            String status = RoomAcceptanceUtils.mergeStatusLevel(unitsStatusCode, displaysStatusCode);

            // Set on the returned object so the caller and the status filter below see it without
            // a reload.
            banInfo.setBanStatus(status);

            IPBeanEditRecordInfo record = new IPBeanEditRecordInfo(banInfo.getBanCode(), userId, time);
            record.setStatus(status);

            records.add(record);
        }

        if (records != null && !records.isEmpty()) {
            final IPBeanEditRecordInfoMgr recordInfoMgr = new IPBeanEditRecordInfoMgr(appContext);
            // Saving the computed statuses lets the banStatus subquery return them on the next
            // call, so they are not computed again.
            recordInfoMgr.insertBatch(records);
        }

        if(displays != null && !displays.isEmpty()){
            IPNewOpenProjectDisplayMgr.getInstance().saveDisplays(displays);
        }

        if(statusFilter != null && !statusFilter.isEmpty()){
            // Walks the list by index and steps i back after each remove, so the element moved
            // into slot i is checked too. For statuses [a,b,a] and filter [a], b is removed and
            // the loop then checks the second a at index 1.
            for(int i = 0; i < list.size(); i++){
                if(statusFilter.indexOf(list.get(i).getBanStatus()) == -1){
                    list.remove(i);
                    i--;
                }
            }
        }

        return list;
    }

    /**
     * Wraps the value in single quotes and doubles any embedded quote, so O'B becomes 'O''B'.
     * String.valueOf turns null into the text null, which becomes 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    public List<BeansInfo> findByKeys2(String... pairs) {
        return findByKeyValues2(pairs);
    }

    public List<BeansInfo> findByPhaseCode(String phaseCode) {
        return findByPhasesCode(phaseCode);
    }

    public List<BeansInfo> queryByPhasesCode(String phaseCode, String dataType) {
        return findVisibleByPhaseAndType(phaseCode, dataType);
    }

    public List<BeansInfo> queryByProject(IPMonthStatusInfo ipMonthStatusInfo) {
        return findMonthStatusBeans(ipMonthStatusInfo);
    }

    public List<BeansInfo> queryByFilter(IPMonthStatusInfo ipMonthStatusInfo, List<String> banCodes, List<String> statusFilter) {
        return findFilteredMonthStatusBeans(ipMonthStatusInfo, banCodes, statusFilter);
    }
}
