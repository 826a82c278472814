/*
 * Maintains plan-follow records, one per building (zmansion_no) and follow stage, and queries them
 * joined with the building, unit and project tables. addMissingFollows creates a record for each
 * building whose unit row has a plan date in the stage's column (yearplan3 for STARTING, yearplan4
 * otherwise) but has no follow of that stage yet. listCurrentFollows and queryFollows build raw
 * SQLite text from date bounds taken from the current time, the stage and the filters.
 * listFilteredFollows reads the saved filter settings from shared preferences and passes them to
 * queryFollows. getTqtsDays reads a day count from the weekly config table and returns it in each
 * result row as ztqts.
 */
package com.alrebex.roomacceptance.mgr;

import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.ui.imageprogress.PlanFollowFilterActivity;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.alrebex.common.database.util.SqlQueryBuilder;

/**
 * 计划跟踪
 */
public class PlanFollowMgr extends BaseMgr<IPPlanFollowInfo> {

    // 单例
    private static PlanFollowMgr instance;

    /**
     * The constructor sets jsonKey to planFollowList; getInstance reuses one instance created on
     * first use.
     */
    public PlanFollowMgr() {
        super(BaseApplication.getInstance(), "");
        jsonKey = "planFollowList";
    }

    /**
     * 获取单例
     */
    public static PlanFollowMgr getInstance() {
        if (instance == null) {
            instance = new PlanFollowMgr();
        }
        return instance;
    }

    /**
     * 为楼栋表中有计划时间、但还没有该阶段计划跟踪的楼栋新增计划跟踪记录
     * @param stage 计划跟踪类型
     * @param projCodes 项目编号列表，为空时不按项目过滤
     */
    public static void addMissingFollows(IPPlanFollowInfo.ZJHGZLX stage, List<String> projCodes) {
        // The neutral 1=1 keeps the WHERE text valid when no project codes are given, so every
        // project is included.
        String projFilter = "1=1";
        if (projCodes != null && !projCodes.isEmpty()) {
            // The leading NULL entry lets every code be appended with a leading comma, e.g. [P1,P2]
            // gives projectCode IN(NULL,'P1','P2'); NULL matches no code.
            String inClause = "projectCode IN(NULL";
            for (String code : projCodes) {
                // Each code has its single quotes doubled before it is placed inside the quoted
                // literal.
                inClause = inClause + String.format(",'%s'", escapeSqlLiteral(code));
            }
            projFilter = inClause + ")";
        }

        //计划时间真实字段
        String yearplanFld;
        // The stage picks which unit-table column holds the real plan date: yearplan3 for
        // STARTING, yearplan4 for every other stage.
        if (IPPlanFollowInfo.ZJHGZLX.STARTING == stage) {
            yearplanFld = "yearplan3";
        } else {
            yearplanFld = "yearplan4";
        }

        // This selects the current user's buildings with dataType '1' whose banCode has a unit row
        // with a non-empty plan date in the chosen column and does not yet appear as zmansion_no
        // in any follow row of this stage. GROUP BY gives one row per project and building pair,
        // so each building gets a single new follow.
        String beansquery =
                "SELECT id,projectCode,banCode FROM hd_rc_BEANS_INFO WHERE \n" +
                " dataType='1' AND userId='" + escapeSqlLiteral(UserSession.getUserId()) + "' AND "+ projFilter + "\n" +
                " AND banCode IN( SELECT banCode FROM hd_rc_UNIT_INFO \n" +
                " WHERE dataType='1' AND userId='" + escapeSqlLiteral(UserSession.getUserId()) + "'\n" +
                " AND (" + yearplanFld +" IS NOT NULL AND  " + yearplanFld + " !='')\n" +
                " AND Bancode NOT IN" +
                    "(SELECT zmansion_no FROM hd_rc_IP_PLAN_FOLLOW_INFO WHERE zjhgzlx='" +stage.value() +"'))\n" +
                " GROUP BY projectCode,banCode"  ;
        // The query runs through the BeansInfo DAO because the selected columns map onto BeansInfo
        // objects.
        SqlQueryBuilder<BeansInfo ,String> beansQb = BeansInfoMgr.getInstance().dao.queryBuilder();
        beansQb.setSQL(beansquery);

        try {
            List<BeansInfo> beans = beansQb.query();
            // When every qualifying building already has a follow, the method returns before any
            // insert.
            if (beans.isEmpty()) {
                return;
            }
            List<IPPlanFollowInfo> follows = new ArrayList<>();
            for (BeansInfo info : beans) {
                // Only the project, building and stage are set here; no date fields are filled in
                // on the new records.
                IPPlanFollowInfo follow = new IPPlanFollowInfo();
                follow.setZproj_no(info.getProjectCode());
                follow.setZmansion_no(info.getBanCode());
                follow.setZjhgzlx(stage.value());
                follows.add(follow);
            }
            // The method is static, so the insert goes through the singleton's createAll.
            PlanFollowMgr.getInstance().createAll(follows);
        }catch(SQLException e){
            // On a database error nothing is inserted and the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 查询该阶段的跟踪计划
     * 计划真实数据在楼栋表，要与楼栋表关联
     * @param stage
     * @param projNo 项目编号
     * @return
     */
    public List<IPPlanFollowInfo> listCurrentFollows(IPPlanFollowInfo.ZJHGZLX stage , String projNo) {
        // 获取可提前提醒的日期
        int tqtsDay = getTqtsDays();

        // 今天0点
        Calendar calendar = Calendar.getInstance();
        // Clearing the time fields gives midnight today, the lower bound for "before today" and
        // the start of the 7-day window.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date todays0 = calendar.getTime();

        // 7天后0点
        calendar = Calendar.getInstance();//获得当前时间
        // Midnight 7 days ahead; for example, run on the 15th at 10:00, todays0 is the 15th at
        // 00:00 and day7s0 is the 22nd at 00:00.
        calendar.add(Calendar.DAY_OF_MONTH, 7);//在当前时间基础上偏移天
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date day7s0 = calendar.getTime();

        //本月1号0点
        calendar = Calendar.getInstance();
        // Midnight on the 1st of the current month, which is the lower bound for the lagging and
        // early windows.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date year1s1 = calendar.getTime();

        //上个月1号
        calendar = Calendar.getInstance();//获得当前时间
        // The 1st of the previous month. The time of day is left as it is, but only the yyyy-MM-dd
        // part reaches the SQL. Moving back one month before setting day 1 works from any day: on
        // the 31st, the month shift clamps the day, and day 1 is set afterwards.
        calendar.add(Calendar.MONTH, -1);//在当前时间基础上偏移 前1个月
        calendar.set(Calendar.DAY_OF_MONTH,1);
        Date month1s0 = calendar.getTime();

        //计划时间真实字段
        String yearplanFld, dateFmt = "yyyy-MM-dd";
        // The C. prefix is needed because the column is read from the joined unit table aliased as
        // C.
        if (stage == IPPlanFollowInfo.ZJHGZLX.STARTING){
            yearplanFld = "C.yearplan3";
        }else{
            yearplanFld = "C.yearplan4";
        }

        // Every bound is formatted as yyyy-MM-dd text, and the plan dates are compared against
        // these strings.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFmt);

        //滞后
        String where1 = String.format("DATE(A.zdate_ac) IS NULL AND DATE(A.zdate_pre) IS NULL AND %s >= '%s' AND %s < '%s'",
                yearplanFld, sdf.format(year1s1), yearplanFld, sdf.format(todays0));

        //提前
        String where2 = String.format("DATE(A.zdate_ac) IS NULL AND DATE(A.zdate_pre) IS NOT NULL "
                        +   "AND  %s >= '%s' AND %s <= '%s'",
                yearplanFld, sdf.format(year1s1), yearplanFld, sdf.format(day7s0));

        //计划时间不早于上个月1号
        String where3 = yearplanFld + " >= '" + sdf.format(month1s0)+ "'";

        // A row passes if any of three cases holds: it is completed and still has isEdit '1'; it
        // is early (no actual date, a predicted date, plan date from the 1st of this month through
        // 7 days ahead); or it is lagging (neither date, plan date from the 1st of this month up
        // to yesterday). In every case the plan date must also be non-empty and no earlier than
        // the 1st of last month. tqtsDay is written into the text as a literal ztqts column, and
        // GROUP BY A.ID keeps one row per follow even when the joins repeat it.
        String sql = String.format("SELECT A.*\n" +
                 " ,DATE(A.zdate_pre) AS zdate_pre \n"
                +" ,DATE(A.zdate_ac) AS zdate_ac \n"
                +" ,DATE(A.zdate_up) AS zdate_up \n"
                +" ,B.banDesc AS zmansion_desc\n"
                +" ,B.zarea  AS zmansion_area\n"
                +" ,%s AS zdate_plan\n"
                +" ,D.projectDesc\n"
                +" ,%s AS ztqts\n"
                +"  FROM hd_rc_IP_PLAN_FOLLOW_INFO A,hd_rc_BEANS_INFO B,hd_rc_UNIT_INFO C,hd_rc_PROJECT_INFO D\n"
                +"  WHERE A.zmansion_no = B.banCode AND A.zmansion_no = C.banCode AND B.projectCode=D.projectCode\n"
                +"  AND zjhgzlx ='%s' AND zproj_no='%s'\n"
                +"  AND ( (%s) OR (%s) OR (%s)) AND %s IS NOT NULL AND %s != '' AND (%s)\n"
                +"  GROUP BY A.ID ORDER BY zdate_plan,zdate_pre,zmansion_no", yearplanFld, tqtsDay
                , stage.value(), escapeSqlLiteral(projNo), "DATE(zdate_ac) IS NOT NULL "+" AND isEdit='1'", where2, where1, yearplanFld, yearplanFld, where3);

        // The raw SQL replaces the builder's own query, so the aliased extra columns come back
        // with each follow.
        SqlQueryBuilder<IPPlanFollowInfo, String> qb = dao.queryBuilder();
        qb.setSQL(sql);

        try {
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A database error gives an empty list here.
            return new ArrayList<>();
        }
    }

    /**
     * 按保存的筛选条件查询计划跟踪
     * @param projNo
     * @param stage 计划跟踪类型
     * @return
     */
    public List<IPPlanFollowInfo> listFilteredFollows(String projNo, IPPlanFollowInfo.ZJHGZLX stage) {
        // The saved switch is stored under a key built from the project and stage; it is false
        // when never saved, and then the default filter is used.
        boolean isOn = (boolean)SharedPrefsUtils.getValue(appContext,
                PlanFollowFilterActivity.getSwitchKey(projNo, stage), false);
        if (isOn){
            // Each saved value is read with its own key: building codes, range start, range end
            // and the bit mask. Missing values fall back to empty strings and a mask of 0. A mask
            // of 0 turns every optional condition off, so only the base conditions remain.
            return queryFollows(stage, projNo,
                    SharedPrefsUtils.getValue(appContext,
                            PlanFollowFilterActivity.getBuildingCodeKey(projNo, stage), ""),
                    SharedPrefsUtils.getValue(appContext,
                            PlanFollowFilterActivity.getTimeRangeStartKey(projNo, stage), ""),
                    SharedPrefsUtils.getValue(appContext,
                            PlanFollowFilterActivity.getTimeRangeEndKey(projNo, stage), ""),
                    (int)SharedPrefsUtils.getValue(appContext,
                            PlanFollowFilterActivity.getCheckValueKey(projNo, stage), 0));
        }else{
            // 默认值为 0x0800（提前） | 0x0200（滞后） | 0x0002（本月）
            return queryFollows(stage, projNo, "" , "", "" , 0x0800 | 0x0200 | 0x0002);
        }
    }


    /**
     * 按筛选条件查询计划跟踪
     *
     * @param planfollowStage
     * @param projNO
     * @param banCode
     * @param date1
     * @param date2
     * @param checkValue
     * @return
     */
    private List<IPPlanFollowInfo> queryFollows(IPPlanFollowInfo.ZJHGZLX planfollowStage, String projNO,
                                                String banCode, String date1, String date2 , int checkValue){

        // The date format is shared by every bound below, so all of them compare as yyyy-MM-dd
        // text.
        String dateFmt = "yyyy-MM-dd";
        //计划时间真实字段
        String yearplanFld ;
        // The stage picks the plan-date column in the unit table (alias C), the same way as in
        // listCurrentFollows.
        if (planfollowStage == IPPlanFollowInfo.ZJHGZLX.STARTING){
            yearplanFld = "C.yearplan3";
        }else{
            yearplanFld = "C.yearplan4";
        }

        //上个月1号
        Calendar calendar = Calendar.getInstance();//获得当前时间
        // The 1st of the previous month; together with where3 it hides plans older than that,
        // whatever the bits are.
        calendar.add(Calendar.MONTH, -1);//在当前时间基础上偏移 前1个月
        calendar.set(Calendar.DAY_OF_MONTH,1);
        Date month1s0 = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat(dateFmt);
        //计划时间不早于上个月1号
        String where3 = yearplanFld + " >= '" + sdf.format(month1s0)+ "'";

        // 今天0点
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date todays0 = calendar.getTime();

        // 7天后0点
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 7);//在当前时间基础上偏移天
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date day7s0 = calendar.getTime();

        //本月1号0点
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date year1s1 = calendar.getTime();


        //1、本月计划
        String where1;
        // Bit 0x2 matches plans in the current calendar month by comparing year-month text with
        // today's. The always-false seed 1=2 lets each time option be appended with OR.
        if((checkValue & 2) != 0) {
            where1 = "1=2 OR ( STRFTIME('%Y-%m'," + yearplanFld + ") = STRFTIME('%Y-%m',DATE()) )";
        } else {
            where1 = "1=2";
        }


        //2、按时间区间段查询
        if((checkValue & 4) != 0) {
            // Bit 0x4 adds a date range: with both dates it is inclusive at both ends, with one
            // date it is open on the other side, and with neither date nothing is added.
            if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
                where1 = where1 + String.format(" OR ( %s >= '%s' AND %s <= '%s')"
                        , yearplanFld, escapeSqlLiteral(date1), yearplanFld, escapeSqlLiteral(date2));
            } else if (!TextUtils.isEmpty(date1) && TextUtils.isEmpty(date2)) {
                where1 = where1 + String.format(" OR (%s >= '%s' )", yearplanFld, escapeSqlLiteral(date1));
            } else if (TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
                where1 = where1 + String.format(" OR (%s <= '%s' )", yearplanFld, escapeSqlLiteral(date2));
            }
        }
        // If no time option added a clause, the seed becomes 1=1 so this group filters nothing
        // instead of everything. For example, a mask of 0x0800 leaves where1 as 1=2, which is
        // turned into 1=1.
        if(where1.equals("1=2")){
            where1 = "1=1";
        }

        // This day count is only passed through as the ztqts column; it does not affect which rows
        // match.
        int tqtsDay = getTqtsDays(); //获取可提前提醒的日期

        // A second always-false seed collects the status options, which are joined by OR.
        String where2 = "1=2";//选中

        //3 临期
        if((checkValue & 0x100) != 0){
            // Bit 0x100, due soon: no actual date and no predicted date, with the plan date from
            // today through 7 days ahead, inclusive at both ends.
            where2 =where2 + String.format(" OR ( DATE(A.zdate_ac) IS NULL AND DATE(A.zdate_pre) IS NULL AND %s >= '%s' AND %s <= '%s' )",
                    yearplanFld, sdf.format(todays0), yearplanFld, sdf.format(day7s0));
        }

        //4 滞后: 本月1号到今天之前
        if((checkValue & 0x200) != 0){
            // Bit 0x200, lagging: no actual date and no predicted date, with the plan date from
            // the 1st of this month up to, but not including, today.
            where2 =where2 + String.format(" OR ( DATE(A.zdate_ac) IS NULL AND DATE(A.zdate_pre) IS NULL AND %s >= '%s' AND %s < '%s' )",
                    yearplanFld, sdf.format(year1s1)  , yearplanFld, sdf.format(todays0));
        }

        //5.已完成节点的楼栋
        if((checkValue & 0x400) != 0){
            // Bit 0x400 keeps every follow that has an actual completion date, whatever its plan
            // date.
            where2 =where2 + " OR ( DATE(A.zdate_ac) IS NOT NULL )";
        }

        //6 提前
        if((checkValue & 0x0800) != 0){
            // Bit 0x800, early: no actual date but a predicted date, with the plan date from the
            // 1st of this month through 7 days ahead.
            where2 =where2 + String.format(" OR ( DATE(A.zdate_ac) IS NULL AND DATE(A.zdate_pre) IS NOT NULL "
                            +   "AND  %s >= '%s' AND %s <= '%s' )",
                    yearplanFld, sdf.format(year1s1), yearplanFld, sdf.format(day7s0));
        }



        //7、延期未完成的楼栋: 计划时间在7天后或本月1号之前
        if((checkValue & 0x1000) != 0){
            // Bit 0x1000: not yet completed, with the plan date after the 7-day window or before
            // the 1st of this month.
            where2 =where2 +String.format(" OR ( DATE(A.zdate_ac) IS NULL AND ( %s > '%s' OR %s < '%s' ))", yearplanFld, sdf.format(day7s0),yearplanFld, sdf.format(year1s1) );
        }

        // With no status bit set, this group is also made neutral.
        if(where2.equals("1=2")){
            where2 = "1=1";
        }


        //楼栋编号筛选
        String where4 = "1=1";
        if(!TextUtils.isEmpty(banCode)){
            // Takes comma-separated codes, e.g. "A1,A2" gives zmansion_no IN(NULL,'A1','A2').
            String[] banCodeArr = banCode.split(",");
            where4 = "zmansion_no IN(NULL";
            for(String code : banCodeArr){
                // Codes are used exactly as split, so spaces around the commas stay part of each
                // code.
                where4 += String.format(",'%s'", escapeSqlLiteral(code));
            }
            where4 += ")";
        }


        String where5 = "1=1";
        // An empty project number drops the project filter and searches every project.
        if(!TextUtils.isEmpty(projNO)){
            where5 = String.format("zproj_no = '%s'", escapeSqlLiteral(projNO));
        }


        // The two groups are combined with AND, while the options inside each group are combined
        // with OR. For example, the default mask 0x0800|0x0200|0x0002 = 0x0A02 keeps follows
        // planned in the current month that are either early or lagging, and the plan date must
        // still be no earlier than the 1st of last month.
        String sql = String.format("SELECT A.*\n" +
                " ,DATE(A.zdate_pre) AS zdate_pre \n"
                +" ,DATE(A.zdate_ac) AS zdate_ac \n"
                +" ,DATE(A.zdate_up) AS zdate_up \n"
                +" ,B.banDesc  AS zmansion_desc\n"
                +" ,B.zarea  AS zmansion_area\n"
                +" ,%s AS zdate_plan\n"
                +" ,D.projectDesc\n"
                +",%s AS ztqts\n"
                +"  FROM hd_rc_IP_PLAN_FOLLOW_INFO A,hd_rc_BEANS_INFO B,hd_rc_UNIT_INFO C,hd_rc_PROJECT_INFO D \n"
                +"  WHERE A.zmansion_no = B.banCode AND A.zmansion_no = C.banCode AND B.projectCode=D.projectCode \n"
                +"  AND zjhgzlx ='%s' AND %s IS NOT NULL AND %s != ''\n"
                +"  AND (%s) \n"
                +"  AND (%s) \n"
                +"  AND (%s) \n"
                +"  AND (%s) \n"
                +"  AND (%s) \n"
                +"  GROUP BY A.ID ORDER BY zdate_plan,zdate_pre,zmansion_no", yearplanFld, tqtsDay
                , planfollowStage.value()
                , yearplanFld, yearplanFld
                , where1, where2, where4, where5, where3);

        // The full SQL text is logged under the tag sql.
        Logger.infoLongWithTag("sql", sql);

        SqlQueryBuilder<IPPlanFollowInfo, String> qb = dao.queryBuilder();
        qb.setSQL(sql);

        try {
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Unlike listCurrentFollows, a database error here returns null, and listFilteredFollows
        // passes that null on to its caller.
        return null;
    }


    /**
     * 获取可提前提醒的日期
     * @return
     */
    private int getTqtsDays(){
        DatabaseHelper openHelper = DatabaseHelper.getHelper(BaseApplication.getInstance());
        // Only the first weekly-config row with zfl '21' is read.
        String sql = "SELECT ztqts FROM hd_rc_IP_WEEKLY_CONFIG WHERE zfl='21' LIMIT 0,1";
        Cursor cursor = openHelper.getDb(true).rawQuery(sql,null);
        // A missing cursor or an empty result gives 0 days. An empty cursor is closed before
        // returning.
        if(null==cursor || cursor.getCount()==0){
            if(null!=cursor){
                cursor.close();
            }
            return 0;
        }
        cursor.moveToFirst();
        // Column 0 is ztqts, the only selected column; the cursor is closed right after the read.
        int tqtsDays = cursor.getInt(0);
        cursor.close();

        return tqtsDays;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSqlLiteral(String value) {
        // Doubling each quote turns A'B into A''B. A null value stays null, and once it is
        // formatted with %s it appears in the SQL as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Deletes the follows of one stage whose building is in the list and returns how many rows
     * were removed, or 0 on a database error.
     */
    public int deleteByTypeAndMansionNos(IPPlanFollowInfo.ZJHGZLX zjhgzlx, List<String> banCodeList){
        DeleteBuilder<IPPlanFollowInfo, String> deleteBuilder = dao.deleteBuilder();
        Where<IPPlanFollowInfo, String> where = deleteBuilder.where();
        try{
            where.eq("zjhgzlx", zjhgzlx.value());
            where.and();
            where.in("zmansion_no", banCodeList);
            return deleteBuilder.delete();
        }catch(SQLException e){
            e.printStackTrace();
        }
        return 0;
    }

    public void deleteByProjNos(List<String> projNos){
        // A null or empty list returns before any delete is built.
        if (projNos == null || projNos.isEmpty()){
            return;
        }
        try{
            DeleteBuilder<IPPlanFollowInfo, String> deleteBuilder = dao.deleteBuilder();
            Where<IPPlanFollowInfo, String> where = deleteBuilder.where();
            where.in("zproj_no", projNos);
            deleteBuilder.delete();
        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * This only forwards to addMissingFollows with the same arguments.
     */
    public static void generateFollowPlans(IPPlanFollowInfo.ZJHGZLX stage, List<String> projCodes) {
        addMissingFollows(stage, projCodes);
    }
}
