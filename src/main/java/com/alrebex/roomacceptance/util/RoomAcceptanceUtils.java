/*
 * Static helpers behind the room acceptance screens: they turn code lists into display text,
 * filter or reorder records against configuration lists, stamp change and editor fields, build
 * photo paths, and work out status codes and colors. Unit and display statuses are the string
 * codes "1" to "5", folded one item at a time through mergeStatusLevel and mapped to colors by
 * getStatusColor. getUnitsStatusCode reads manager singletons and the database, then relies on
 * isProcessComplete, canStartProcess and, through it, isConstructionOverdue to judge each unit.
 * Reporting periods come from getHcDateRange, whose result adjustDateRange widens; the only fields
 * are the two separator constants.
 */
package com.alrebex.roomacceptance.util;

import android.text.TextUtils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.GqmbConfigMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.mgr.IPMOperationRecordMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.mgr.NewOpenProjectDataDisplayMgr;
import com.alrebex.roomacceptance.mgr.ProcessPhaseConfigMgr;
import com.alrebex.roomacceptance.mgr.SgdwMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.ConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.IPConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPGqmbConfig;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.model.IPNewOpenProjectLbsx;
import com.alrebex.roomacceptance.model.IPProjectProblem;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MReportConstructionInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Sgdw;
import com.alrebex.roomacceptance.model.SgdwLb;
import com.alrebex.roomacceptance.model.UnitInfo;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 业务功能相关工具类
 */

public class RoomAcceptanceUtils {

    /**
     * Joins output items; each builder below writes it before every item and then drops the first
     * character, so that trimming only works while the separator is one character long.
     */
    public static final String ITEM_SEPARATOR = ",";

    /**
     * Splits incoming comma-joined code strings; it has the same value as ITEM_SEPARATOR, so split
     * input and joined output share one format.
     */
    public static final String LIST_SEPARATOR = ",";

    // 进场时间/合同约定竣工时间 正常率 判断
    public static String judgeRatioStatus(String jcsjORhtyjsj, String hetyjsjCount) {
        // An empty numerator counts as zero, which yields a ratio of 0 and lands in the lowest
        // band.
        jcsjORhtyjsj = TextUtils.isEmpty(jcsjORhtyjsj) ? "0" : jcsjORhtyjsj;
        String status = "正常";
        // An empty denominator is rejected before any parsing, returning the lowest band without
        // dividing.
        if(TextUtils.isEmpty(hetyjsjCount)) {
            return "不正常";
        }
        // Both strings are parsed as floats, so non-numeric text throws NumberFormatException to
        // the caller. Example: "7" over "10" gives 0.7, the middle band; "8" over "10" gives 0.8,
        // which reaches the top band because 0.8 is inclusive.
        double ratio = Float.valueOf(jcsjORhtyjsj) / Float.valueOf(hetyjsjCount);
        // 非空：正常率 60%–80%(不含)	 为 比较正常；小于 60%	为 不正常；大于 80%（含） 则为 正常。
        if((0.6 <= ratio) && (ratio < 0.8)) {
            status = "比较正常";
        } else if (ratio < 0.6) {
            status = "不正常";
        } else if (ratio >= 0.8) {
            status = "正常";
        }
        return status;
    }

    // 楼栋编号拼接转换为期数和楼栋描述
    public static String getPhasesDescriptionByCodes(String beansCodes, List<PhasesInfo> listInfos) {
        // An empty code string or an empty phase list short-circuits to the empty string without
        // splitting.
        if (StringUtils.isEmpty(beansCodes) || ListUtils.isEmpty(listInfos)) {
            return "";
        }
        String[] codes = beansCodes.split(LIST_SEPARATOR);
        String result = "";
        try {
            // Any exception while matching is printed and swallowed, leaving the empty result.
            result = buildPhasesDescription(Arrays.asList(codes), listInfos);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 楼栋编号拼接转换为期数和楼栋描述
    public static String getPhasesDescriptionByBeans(List<BeansInfo> listBeans, List<PhasesInfo> listInfos) {
        if (ListUtils.isEmpty(listBeans) || ListUtils.isEmpty(listInfos)) {
            return "";
        }
        String result = "";
        try {
            // Gathers each building's ban code in input order; the grouping itself happens in
            // buildPhasesDescription.
            List<String> codes = new ArrayList<>();
            for(BeansInfo beansInfo : listBeans) {
                codes.add(beansInfo.getBanCode());
            }
            result = buildPhasesDescription(codes, listInfos);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Describes a set of building codes compactly: a phase whose every building is selected is
     * named once by its description, and selected buildings outside such phases are listed one by
     * one. Example: phase A holds 1 and 2, phase B holds 3 and 4, codes are 1, 2, 3; A is complete
     * and B is not, so the output is A's description, then building 3's description. Output order
     * follows listInfos, not codes, and codes matching no building are ignored.
     */
    public static String buildPhasesDescription(List<String> codes, List<PhasesInfo> listInfos) {
        if (ListUtils.isEmpty(codes) || ListUtils.isEmpty(listInfos)) {
            return "";
        }
        // 拆分成期数和楼栋
        List<PhasesInfo> listPhases = new ArrayList<>();
        // A phase counts as complete only when the inner loop finds none of its buildings missing
        // from codes.
        for (PhasesInfo bean : listInfos) {
            boolean flag = true;
            for (BeansInfo beansInfo : bean.getBeansInfo()) {
                if (! codes.contains(beansInfo.getBanCode())) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                listPhases.add(bean);
            }
        }

        List<BeansInfo> listBeans = new ArrayList<>();
        // Collects every selected building across all phases, including those inside complete
        // phases; those are pruned next.
        for (PhasesInfo bean : listInfos) {
            for (BeansInfo beansInfo : bean.getBeansInfo()) {
                if (codes.contains(beansInfo.getBanCode())) {
                    listBeans.add(beansInfo);
                }
            }
        }
        // 将在期数已中的去除
        if (listBeans.size() > 0) {
            for (PhasesInfo task : listPhases) {
                String phasesCode = task.getPhasesCode();
                // Walks backward so that removing by index doesn't shift the next candidate out of
                // reach; a building is dropped when its phase code equals a complete phase's code.
                for (int i = listBeans.size() - 1; i >= 0; i--) {
                    if (listBeans.get(i).getPhasesCode().equals(phasesCode)) {
                        listBeans.remove(i);
                    }
                }
            }
        }

        // 拼接：期数+单独的楼栋
        StringBuilder stringBuilder = new StringBuilder("");
        // Complete phases are written before the leftover buildings, each prefixed by the
        // separator.
        for (PhasesInfo task : listPhases) {
            stringBuilder.append(ITEM_SEPARATOR);
            stringBuilder.append(task.getPhasesDesc());
        }
        for (BeansInfo beansInfo : listBeans) {
            stringBuilder.append(ITEM_SEPARATOR);
            stringBuilder.append(beansInfo.getBanDesc());
        }
        String result = stringBuilder.toString();
        // Drops the leading separator; an empty builder stays the empty string.
        if (result.length() > 0) {
            result = result.substring(1);
        }
        return result;
    }

    // 工作周报类型描述
    public static String getWeeklyTypeDesc(MReportConstruction item, List<MReportConstructionInfo> list) {
        // Prefers the description stored on the item; only when it is empty does it search list
        // for the first info whose construction code equals the item's weekly type code, returning
        // the original empty value when nothing matches.
        String weeklytypedesc = item.getWeeklytypedesc();
        if( StringUtils.isEmpty(weeklytypedesc)){
            for(MReportConstructionInfo info : list){
                if(info.getConstructioncode().equals(item.getWeeklytypecode())){
                    weeklytypedesc = info.getConstructiondesc();
                    break;
                }
            }
        }
        return weeklytypedesc;
    }

    /**
     * Orders weekly reports by the configuration list: for each info, in list order, the first
     * report with the same weekly type code is taken. Example: infos A, B, C and reports C, A give
     * A then C; a report whose type has no info is dropped, and so is a second report of an
     * already taken type.
     */
    public static List<MReportConstruction> filterConstructionsByInfo(List<MReportConstructionInfo> listInfos, List<MReportConstruction> listTemps) {
        List<MReportConstruction> listFiltered = new ArrayList<>();
        // Filtering only runs with a non-empty info list and at least two reports; a single report
        // is returned as is even if no info matches it.
        if(! ListUtils.isEmpty(listInfos) && listTemps.size() > 1) {
            for (MReportConstructionInfo info : listInfos) {
                for (MReportConstruction mReportConstruction : listTemps) {
                    if (info.getConstructioncode().equals(mReportConstruction.getWeeklytypecode())) {
                        listFiltered.add(mReportConstruction);
                        break;
                    }
                }
            }
        }else{  // 不过滤本地存在的
            // Copies listTemps into the new list, so callers can change the result without
            // touching the input list.
            listFiltered.addAll(listTemps);
        }
        return listFiltered;
    }

    /**
     * 盖章
     */
    public static void stampProblemChanged(IPProjectProblem problem, String userId) {
        // Records who changed the problem, plus a change date and a full timestamp, each formatted
        // by DateUtils2 from the current time; the next two stamp methods follow the same pattern.
        problem.setChanged_by(userId);
        problem.setChanged_on(DateUtils2.formatDate(new Date()));
        problem.setChanged_ts(DateUtils2.formatTimestamp(new Date()));
    }

    /**
     * 盖章
     */
    public static void stampProcessChanged(IPConstructProcess constructProcess, String userId) {
        constructProcess.setChanged_by(userId);
        constructProcess.setChanged_on(DateUtils2.formatDate(new Date()));
        constructProcess.setChanged_ts(DateUtils2.formatTimestamp(new Date()));
    }

    /**
     * 盖章
     */
    public static void stampSgdwChanged(Sgdw sgdw, String userId) {
        sgdw.setChanged_by(userId);
        sgdw.setChanged_on(DateUtils2.formatDate(new Date()));
        sgdw.setChanged_ts(DateUtils2.formatTimestamp(new Date()));
    }

    /**
     * 盖章
     */
    public static void stampEditor(MReportConstruction item, String userId) {
        // Sets only the editor and an edit timestamp; unlike the change stamps there is no
        // separate date field.
        item.setEditor(userId);
        item.setEditortime(DateUtils2.formatTimestamp(new Date()));
    }

    /**
     * 施工单位新增列表 项目分期楼栋类别 转换
     */
    public static String convertSgdwCategories(String codes, List<SgdwLb> listDicts) {
        // Returns codes unchanged when either input is empty, so callers always get some text
        // back.
        if (StringUtils.isEmpty(codes) || ListUtils.isEmpty(listDicts)) {
            return codes;
        }
        List<String> listCodes = new ArrayList<>();
        listCodes.addAll(Arrays.asList(codes.split(LIST_SEPARATOR)));

        StringBuilder sb = new StringBuilder();
        // Each code is looked up by its weekly category and replaced by that entry's description;
        // the first match wins and codes with no match are left out. Example: "a,b" with only a in
        // the dictionary yields a's description alone.
        for(String code : listCodes) {
            for (SgdwLb lb : listDicts) {
                if (code.equals(lb.getZweekly_cat())) {
                    String category = lb.getZsgdwlbms();
                    sb.append(ITEM_SEPARATOR);
                    sb.append(category);
                    break;
                }
            }
        }
        String result = sb.toString();
        if(! StringUtils.isEmpty(result)) {
            result = result.substring(1);
        }
        // When no code matched, falls back to the raw code string instead of returning an empty
        // one.
        if(StringUtils.isEmpty(result)) {
            result = codes;
        }
        return result;
    }

    /** Same as filterProcessesByInfo: the processes in the order of the phase list. */
    public static List<IPConstructProcess> sortProcessesByPhase(List<ConstructProcessInfo> listInfos, List<IPConstructProcess> listTemps) {
        return filterProcessesByInfo(listInfos, listTemps);
    }

    /**
     * Same rules as filterConstructionsByInfo, but each process's phase is matched against the
     * info value, so processes come out in the order of the phase list.
     */
    public static List<IPConstructProcess> filterProcessesByInfo(List<ConstructProcessInfo> listInfos, List<IPConstructProcess> listTemps) {
        List<IPConstructProcess> listFiltered = new ArrayList<>();
        if(!ListUtils.isEmpty(listInfos) && listTemps.size() > 1) {
            for (ConstructProcessInfo info : listInfos) {
                for (IPConstructProcess temp : listTemps) {
                    if (info.getValue().equals(temp.getProcessPhase())) {
                        listFiltered.add(temp);
                        break;
                    }
                }
            }
        }else{  // 不过滤本地存在的
            listFiltered.addAll(listTemps);
        }
        return listFiltered;
    }

    /**
     * Maps a stage value to its display text; empty input, an empty list or no match all return
     * the stage value itself.
     */
    public static String getProcessText(String constructStage, List<ConstructProcessInfo> constructStages) {
        if (StringUtils.isEmpty(constructStage) || ListUtils.isEmpty(constructStages)) {
            return constructStage;
        }
        String result = constructStage;
        for(ConstructProcessInfo stage : constructStages) {
            if (constructStage.equals(stage.getValue())) {
                result = stage.getText();
                break;
            }
        }
        return result;
    }

    /**
     * Unlike getProcessText, an empty phase gives the empty string; a phase with no matching
     * config is returned unchanged rather than blank.
     */
    public static String getProcessPhaseText(String processPhase, List<IPConstructProcessInfo> listConfigs) {
        if (StringUtils.isEmpty(processPhase)) {
            return "";
        }
        String result = processPhase;
        for(IPConstructProcessInfo config : listConfigs) {
            if (processPhase.equals(config.getZprocess_phase())) {
                result = config.getZprocess_phase_txt();
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first config whose phase equals processPhase, or null for an empty phase or no
     * match.
     */
    public static IPConstructProcessInfo findProcessInfo(String processPhase, List<IPConstructProcessInfo> listConfigs) {
        if (StringUtils.isEmpty(processPhase)) {
            return null;
        }
        IPConstructProcessInfo result = null;
        for(IPConstructProcessInfo config : listConfigs) {
            if (processPhase.equals(config.getZprocess_phase())) {
                result = config;
                break;
            }
        }
        return result;
    }

    /**
     * Builds an image directory or file path under the project's image folder, nested by the
     * zzsqJd and zzsqLd segments. Types 2 and 3 add a zzsqLc folder and only type 3 appends a file
     * name; any other type stops at the zzsqLd folder.
     */
    public static String buildPhotoPath(int imageType, String projectCode,
                                        String zzsqJd, String zzsqLd, String zzsqLc, int imageIndex) {
        zzsqJd = StringUtils.nullToEmpty(zzsqJd);
        zzsqLd = StringUtils.nullToEmpty(zzsqLd);
        zzsqLc = StringUtils.nullToEmpty(zzsqLc);
        StringBuffer sb = new StringBuffer();
        sb.append(C.StoragePaths.IMG_DIR);
        sb.append(projectCode);
        sb.append(File.separator);
        sb.append("形象进度");
        sb.append(File.separator);
        sb.append(zzsqJd);
        sb.append(File.separator);
        sb.append(zzsqLd);
        sb.append(File.separator);
        if (imageType == 2 || imageType == 3) {
            sb.append(zzsqLc);
            sb.append(File.separator);
        }
        if (imageType == 3) {
            // A negative index asks for the next free number: the directory built so far is
            // scanned and one is added to its highest index. Example: existing files ending in
            // _0003.jpg and _0007.jpg give index 8.
            if (imageIndex < 0) {
                imageIndex = getMaxPhotoIndex(sb.toString()) + 1;
            }
            // The name joins the three segments, the current time and the index padded to four
            // digits with underscores, so getMaxPhotoIndex can read the index back as the last
            // underscore-separated part. Index 8 becomes "0008"; 10000 or more simply uses more
            // digits.
            sb.append(zzsqJd).append("_").append(zzsqLd).append("_").append(zzsqLc).append("_")
                    .append(StringUtils.getCurrentTime()).append("_").append(String.format("%04d", imageIndex)).append(".jpg");
        }
        return sb.toString();
    }

    /** Same as getMaxPhotoIndex. */
    public static int countFiles(String path) {
        return getMaxPhotoIndex(path);
    }

    // 获取已有图片的最大序列号
    public static int getMaxPhotoIndex(String path) {
        // Returns 0 when the directory is missing, unlistable or empty; subdirectories and names
        // without an underscore are skipped.
        int maxIndex = 0;
        try {
            File unitDir = new File(path);
            if (! unitDir.exists()) {
                return maxIndex;
            }
            File[] fileArray = unitDir.listFiles();
            if (fileArray == null || fileArray.length <= 0) {
                return maxIndex;
            }
            for (File item : fileArray) {
                if (item.isFile()) {
                    String fileName = item.getName();
                    String[] array = fileName.split("_");
                    if (array.length > 1) {
                        // The last underscore-separated segment, with ".jpg" removed, must parse
                        // as an integer; otherwise the exception reaches the catch below, the scan
                        // stops, and the highest index found so far is returned.
                        int index = Integer.valueOf(array[array.length - 1].replace(".jpg", ""));
                        if (index > maxIndex) {
                            maxIndex = index;
                        }
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return maxIndex;
    }

    /**
     * Maps the all-zero date placeholder to null; any other value, null included, passes through.
     */
    public static String toNullIfDefaultDate(String date) {
        if("0000-00-00".equals(date)) {
            return null;
        }
        return date;
    }

    /**
     * Example: 5 gives "5层" when jcidno is one of the project phase codes and "5%" otherwise.
     */
    public static String formatFloorOrPercent(int num, String jcidno) {
        String result = num + "";
        if(C.PROJECT_PHASE_CODES.contains(jcidno)) {
            result += "层";
        } else {
            result += "%";
        }
        return result;
    }

    /**
     * Marks each display item's edit status and returns the combined status for the list. Only
     * items whose zzsqJzsx is one of the seven listed values are checked; the others keep their
     * status and don't affect the result. An empty or null list gives "3", and a list with no
     * checked item keeps the starting "5".
     */
    public static String updateDisplayEditStatus(List<IPNewOpenProjectDisplay> displays, List<IPNewOpenProjectImage> images) {
        if(displays == null || displays.isEmpty()) {
            return "3";
        }
        String result = "5";
        for(IPNewOpenProjectDisplay item : displays) {
            if(IPNewOpenProjectLbsx.ZZSQJZSX.eYES.value().equals(item.getZzsqJzsx())
                    || IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.value().equals(item.getZzsqJzsx())
                    || IPNewOpenProjectLbsx.ZZSQJZSX.eENTITY.value().equals(item.getZzsqJzsx())
                    || IPNewOpenProjectLbsx.ZZSQJZSX.eZXYL.value().equals(item.getZzsqJzsx())
                    || IPNewOpenProjectLbsx.ZZSQJZSX.eLSYL.value().equals(item.getZzsqJzsx())
                    || IPNewOpenProjectLbsx.ZZSQJZSX.eZXYLJLSYL.value().equals(item.getZzsqJzsx())
                    || IPNewOpenProjectLbsx.ZZSQJZSX.eDM.value().equals(item.getZzsqJzsx())) {
                // Checks run in order and the first failing one decides: no phase, then no image
                // on the same line, then an empty zjdqk outside phase PP0000 all give "2"; a local
                // change gives "3"; otherwise "1".
                if(TextUtils.isEmpty(item.getZprocessPhase())) {
                    item.setEditStatus("2");
                    // Because mergeStatusLevel lets "2" override every other code, one incomplete
                    // item makes the whole list "2".
                    result = mergeStatusLevel(result, "2");
                    continue;
                }
                boolean flag = false;
                // An item has images when any image shares its zzsqLine value.
                for (IPNewOpenProjectImage image : images) {
                    if (image.getZzsqLine().equals(item.getZzsqLine())) {
                        flag = true;
                        break;
                    }
                }
                if(! flag) {
                    item.setEditStatus("2");
                    result = mergeStatusLevel(result, "2");
                    continue;
                }
                if(!"PP0000".equals(item.getZprocessPhase()) && TextUtils.isEmpty(item.getZjdqk())) {
                    item.setEditStatus("2");
                    result = mergeStatusLevel(result, "2");
                    continue;
                }
                if("1".equals(item.getLocalModify())) {
                    item.setEditStatus("3");
                    result = mergeStatusLevel(result, "3");
                    continue;
                }
                item.setEditStatus("1");
                result = mergeStatusLevel(result, "1");
            }
        }
        return result;
    }

    // 获取楼栋下的单元状态code
    public static String getUnitsStatusCode(List<UnitInfo> units, BeansInfo beans, IPMonthStatusInfo monthStatusInfo) {
        // An empty unit list gives "5", which getStatusColor shows as transparent.
        if (units.isEmpty()) {
            return "5";
        }
        // The building code comes from the first unit only, so the plan flag, the phase config and
        // the accessory check all assume every unit belongs to that building.
        String banCode = units.get(0).getBanCode();
        boolean isUnablePlan = NewOpenProjectDataDisplayMgr.getInstance().isPlanDisabled(banCode);    // 不需要遵守计划约束
        String statusCode = "5";
        String today = DateUtils3.getToday();
        String firstDay = DateUtils3.getFirstDay();
        // Processes are loaded once for all units and then looked up by unit code inside the loop.
        Map<String, IPConstructProcess> processMap = IPConstructProcessMgr.getInstance().mapByUnitCodes(UnitInfoMgr.extractUnitCodes(units));
        IPConstructProcessInfo constructProcessInfo = ProcessPhaseConfigMgr.getInstance().findFirstByBanCode(banCode);
        // banCode is passed as the weekly code, and hasWeeklyAccessory also filters by the current
        // session's user ID.
        boolean hasAccessory = hasWeeklyAccessory(banCode);
        for (UnitInfo unit : units) {
            // Each unit starts transparent; exactly one branch below then gives it a color and
            // folds its status into statusCode.
            unit.setShowColor(BaseApplication.getInstance().getResources().getColor(R.color.transparent));
            String date = IPMOperationRecordMgr.getInstance().getLastOperationTime(monthStatusInfo.getProjectCode(),
                    unit.getUnitCode());
            if (date == null) {
                date = "";
            }
            String yearplan3 = unit.getYearplan3();
            String yearplan8 = unit.getYearplan8();
            // Gray ("4") applies only when plan rules are enforced and the unit has no operation
            // record, and then when zsfjg is "Y", yearplan3 is empty or after firstDay, or
            // yearplan8 is on or before today. The dates are compared as strings, which matches
            // date order only when both sides share one zero-padded format.
            if (! isUnablePlan && TextUtils.isEmpty(date)
                    && ("Y".equals(unit.getZsfjg()) || TextUtils.isEmpty(yearplan3)
                    || (! TextUtils.isEmpty(yearplan3) && yearplan3.compareTo(firstDay) > 0)
                    || (! TextUtils.isEmpty(yearplan8) && yearplan8.compareTo(today) <= 0))) {
                unit.setShowColor(BaseApplication.getInstance().getResources().getColor(R.color.tab_gray));
                statusCode = mergeStatusLevel(statusCode, "4");
                continue;
            }
            // A unit with no process record is red ("2").
            IPConstructProcess process = processMap.get(unit.getUnitCode());
            if (process == null) {
                unit.setShowColor(BaseApplication.getInstance().getResources().getColor(R.color.red_e83a18));
                statusCode = mergeStatusLevel(statusCode, "2");
                continue;
            }
            // Outside phase PP0000 the process needs phase, jdqk and unitschedule filled and the
            // prerequisite weekly reports must allow starting; either failure marks the unit red.
            if(!"PP0000".equals(process.getProcessPhase())) {   // 施工中需要查看工序
                if (! isProcessComplete(process)
                        || !canStartProcess(constructProcessInfo, beans, unit)) {
                    unit.setShowColor(BaseApplication.getInstance().getResources().getColor(R.color.red_e83a18));
                    statusCode = mergeStatusLevel(statusCode, "2");
                    continue;
                }
            }
            // An operation record gives green and otherwise yellow, but the status is "3" or "1"
            // only when the building has an accessory; without one both give "2" while the color
            // stays green or yellow.
            if (!TextUtils.isEmpty(date)) { // 已上传或已修改
                unit.setShowColor(BaseApplication.getInstance().getResources().getColor(R.color.green_09b536));
                statusCode = mergeStatusLevel(statusCode, hasAccessory ? "3" : "2");
            } else {
                unit.setShowColor(BaseApplication.getInstance().getResources().getColor(R.color.yellow_f7af31));
                statusCode = mergeStatusLevel(statusCode, hasAccessory ? "1" : "2");
            }
        }
        // Example: units giving "4", "1" and "3" merge to "1"; any unit giving "2" makes the
        // result "2".
        return statusCode;
    }

    /**
     * Combines two status codes: equal codes stay, "2" beats everything, and otherwise the smaller
     * code wins by string comparison. Example: "5" and "3" give "3", "3" and "1" give "1", "1" and
     * "2" give "2". Starting from "5" lets the first real status replace it.
     */
    public static String mergeStatusLevel(String statusCode1, String statusCode2) {
        if (statusCode1.equals(statusCode2)) {
            return statusCode2;
        }
        if ("2".equals(statusCode1) || "2".equals(statusCode2)) {
            return "2";
        }
        return statusCode1.compareTo(statusCode2) >= 0 ? statusCode2 : statusCode1;
    }

    /**
     * Maps "1" to yellow, "2" to red, "3" to green, "4" to gray and anything else, "5" included,
     * to transparent, matching the colors getUnitsStatusCode gives units.
     */
    public static int getStatusColor(String statusCode) {
        int statusColor;
        if("1".equals(statusCode)) {
            statusColor = BaseApplication.getInstance().getResources().getColor(R.color.yellow_f7af31);
        } else if("2".equals(statusCode)) {
            statusColor = BaseApplication.getInstance().getResources().getColor(R.color.red_e83a18);
        } else if("3".equals(statusCode)) {
            statusColor = BaseApplication.getInstance().getResources().getColor(R.color.green_09b536);
        } else if("4".equals(statusCode)) {
            statusColor = BaseApplication.getInstance().getResources().getColor(R.color.tab_gray);
        } else {
            statusColor = BaseApplication.getInstance().getResources().getColor(R.color.transparent);
        }
        return statusColor;
    }

    // 施工单位新增列表是否有记录
    public static boolean hasSgdwRecord(SgdwMgr mgr, String userIdByKey, String projectCode) {
        // Runs a one-row raw query through the manager's dao; a database error is printed and
        // reported as no record.
        boolean result = false;
        String sql = "SELECT id FROM hd_rc_IP_SGDW WHERE  changed_by =? AND projectCode=? LIMIT 0,1";
        try {
            result = ! mgr.dao.queryRaw(sql, userIdByKey, projectCode).getResults().isEmpty();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 是否有附件
    public static boolean hasWeeklyAccessory(String weeklyCode) {
        // Looks for any accessory row whose construction code is the current user's ID and whose
        // weekly code matches; a database error gives false.
        boolean result = false;
        String sql = "SELECT id FROM hd_rc_IP_MWEEKLY_ACCESSORY WHERE  constructionCode =? AND weeklyCode=? LIMIT 0,1";
        try {
            result = ! MWeeklyAccessoryMgr.getInstance().dao.queryRaw(sql, UserSession.getUserId(), weeklyCode)
                    .getResults().isEmpty();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 工序节点信息是否填写完整
    public static boolean isProcessComplete(IPConstructProcess process) {
        // Complete means phase, jdqk and unitschedule are all non-empty; a null process is
        // incomplete.
        if (process == null) {
            return false;
        }
        return ! TextUtils.isEmpty(process.getProcessPhase())
                && ! TextUtils.isEmpty(process.getJdqk())
                && ! TextUtils.isEmpty(process.getUnitschedule());
    }

    // 判断能否开始施工
    public static boolean canStartProcess(IPConstructProcessInfo processInfo, BeansInfo beans, UnitInfo unit) {
        // Decides from the weekly reports before the unit's phase whether work may proceed. A
        // missing config blocks, while a config with no vornr has no prerequisite and allows.
        if (processInfo == null) {
            return false;
        }
        if(TextUtils.isEmpty(processInfo.getVornr())) { // 无前置周报
            return true;
        }
        boolean result = false;
        // Reports for this unit, loaded by unit code; the PP0002 shortcut below returns before
        // they are used.
        List<MReportConstruction> constructions = MReportConstructionMgr.getInstance().getByUserAndUnit(unit.getUnitCode());

        // Phase PP0002 only checks reports when the building's zcplx is "001".
        if (processInfo.getZprocess_phase().equals("PP0002") && ! "001".equals(beans.getZcplx())) {
            return true;
        }
        // PP0002 looks at report 0080 and PP0003 at 0090: starting is blocked only when that
        // report is marked "X" and has no commit time, so a missing report allows starting.
        if (processInfo.getZprocess_phase().equals("PP0002") || processInfo.getZprocess_phase().equals("PP0003")) {
            MReportConstruction mReportConstruction = MReportConstructionMgr.findByWeeklyType(
                    processInfo.getZprocess_phase().equals("PP0002") ? "0080" : "0090", constructions);
            boolean hasNo = mReportConstruction != null && "X".equals(mReportConstruction.getInexisted());
            boolean hasCommit = mReportConstruction != null && ! TextUtils.isEmpty(mReportConstruction.getCommittime());
            return ! hasNo || hasCommit;
        }

        // Other phases scan every report; the first blocking report returns false, and true needs
        // a report whose type equals vornr.
        List<IPGqmbConfig> listGqmbConfigs = GqmbConfigMgr.getInstance().getConfigs();
        // 检查是否为否、以及是否按时提交
        for (MReportConstruction construction : constructions) {
            boolean hasNo = "X".equals(construction.getInexisted());
            // compare is a string comparison of type codes, so compare < 0 means the report's type
            // sorts before vornr.
            int compare = construction.getWeeklytypecode().compareTo(processInfo.getVornr());
            // 非 001 时，0080、0100 只看是否为前置周报本身
            if ("001".equals(beans.getZcplx()) || (! "0080".equals(construction.getWeeklytypecode())
                    && ! "0100".equals(construction.getWeeklytypecode()))) {
                // A report marked "X" that isConstructionOverdue judges overdue must carry a
                // reason zhyy, and the two listed reasons also need syxts.
                if(hasNo && isConstructionOverdue(construction, beans, listGqmbConfigs)) {
                    if(TextUtils.isEmpty(construction.getZhyy())) {
                        return false;
                    }
                    if(("停工缓建".equals(construction.getZhyy()) || "阻工".equals(construction.getZhyy()))
                            && TextUtils.isEmpty(construction.getSyxts())) {
                        return false;
                    }
                }
                // Under phase PP0006, an earlier committed report of type 0110 marked "X" skips
                // the remaining checks for that report.
                if (hasNo && compare < 0 && processInfo.getZprocess_phase().equals("PP0006")
                        && construction.getWeeklytypecode().equals("0110")
                        && !TextUtils.isEmpty(construction.getCommittime())) {
                    continue;
                }
                // 对应周报是否为否、时间是否提交
                if (hasNo && compare < 0 && (TextUtils.isEmpty(construction.getCommittime())
                        || TextUtils.isEmpty(construction.getWeeklynum()))) {
                    // Any other earlier report marked "X" must have both a commit time and
                    // weeklynum.
                    return false;
                }
                
                // Only the report whose type equals vornr can set result; reports of other types
                // only go through the checks above.
                if(compare != 0) {
                    continue;
                }
                
                // The prerequisite report itself, when marked "X", must be committed.
                if (hasNo && TextUtils.isEmpty(construction.getCommittime())) {
                    return false;
                }
            } else if (compare != 0) {
                // When zcplx isn't "001", reports of types 0080 and 0100 skip all checks and count
                // only when their type is vornr itself.
                continue;
            }
            result = true;
        }
        // Example for a phase other than PP0002 or PP0003: vornr "0090", zcplx "001", a committed
        // 0080 marked "X" with weeklynum and an unmarked 0090; neither blocks, 0090 matches, so
        // the result is true unless 0080 is overdue without a reason.
        return result;
    }

    // 是否超过工期目标
    public static boolean isConstructionOverdue(MReportConstruction construction, BeansInfo beans, List<IPGqmbConfig> configs) {
        // Returns true only when the span from commit time to weeklynum exceeds one and a half
        // times the configured goal days for the report type and building.
        if(construction == null) {
            return false;
        }
        String weeklyTypeCode = construction.getWeeklytypecode();
        Calendar startCal = DateUtils3.parseToCalendar(construction.getCommittime());
        Calendar endCal = DateUtils3.parseToCalendar(construction.getWeeklynum());
        // Whole days between the two parsed dates; a span of zero or less is never overdue.
        long dateDiff = (endCal.getTime().getTime() - startCal.getTime().getTime()) / (24 * 60 * 60 * 1000);
        if(dateDiff <= 0) {
            return false;
        }

        // A size group from zproductTypeSmall is required for every type, even those whose lookup
        // doesn't use it; unknown sizes are never overdue.
        String productSizeGroup = getProductSizeGroup(beans.getZproductTypeSmall());
        if(TextUtils.isEmpty(productSizeGroup)) {
            return false;
        }
        int goalDate = -1;
        // 0080 matches config by vornr and zbasetypeNo and falls back to 60 days when nothing
        // matches or zbzgq converts to the default -1.
        if("0080".equals(weeklyTypeCode)) {
            String zbasetypeNo = beans.getZbasetypeNo();
            for(IPGqmbConfig config : configs) {
                if(StringUtils.isEqual(config.getVornr(), weeklyTypeCode)
                        && StringUtils.isEqual(config.getZbasetypeNo(), zbasetypeNo)) {
                    goalDate = StringUtils.toInt((Object) config.getZbzgq(), -1);
                    break;
                }
            }
            if(goalDate == -1) {
                goalDate = 60;
            }
        } else if("0100".equals(weeklyTypeCode)) {
            // 0100 builds its key as "D" plus the whole part of zlevelTunderp; for example 2.5
            // gives "D2". An unconvertible zbzgq in a match counts as 0 days.
            String zbasetypeNo = "D" + ((int) StringUtils.toFloat(beans.getZlevelTunderp(), 0f));
            for(IPGqmbConfig config : configs) {
                if(StringUtils.isEqual(config.getVornr(), weeklyTypeCode)
                        && StringUtils.isEqual(config.getZbasetypeNo(), zbasetypeNo)) {
                    goalDate = StringUtils.toInt((Object) config.getZbzgq(), 0);
                    break;
                }
            }
            if(goalDate == -1) {
                return false;
            }
        } else if("0110".equals(weeklyTypeCode)) {
            // 0110 scales the per-floor goal by zfloorLevel. Example: 10 floors and zbzgq 5 give
            // 50 days; 0111 does the same but matches on vornr alone.
            int growthLevel = StringUtils.toInt((Object) beans.getZfloorLevel(), 0);
            for(IPGqmbConfig config : configs) {
                if(StringUtils.isEqual(config.getVornr(), weeklyTypeCode)
                        && StringUtils.isEqual(config.getZbasetypeNo(), productSizeGroup)) {
                    goalDate = growthLevel * StringUtils.toInt((Object) config.getZbzgq(), 0);
                    break;
                }
            }
            if(goalDate == -1) {
                return false;
            }
        } else if("0111".equals(weeklyTypeCode)) {
            int growthLevel = StringUtils.toInt((Object) beans.getZfloorLevel(), 0);
            for(IPGqmbConfig config : configs) {
                if(StringUtils.isEqual(config.getVornr(), weeklyTypeCode)) {
                    goalDate = growthLevel * StringUtils.toInt((Object) config.getZbzgq(), 0);
                    break;
                }
            }
            if(goalDate == -1) {
                return false;
            }
        } else if("0130".equals(weeklyTypeCode)) {
            // 0130 matches on vornr and the size group, without floor scaling.
            for(IPGqmbConfig config : configs) {
                if(StringUtils.isEqual(config.getVornr(), weeklyTypeCode)
                        && StringUtils.isEqual(config.getZbasetypeNo(), productSizeGroup)) {
                    goalDate = StringUtils.toInt((Object) config.getZbzgq(), 0);
                    break;
                }
            }
            if(goalDate == -1) {
                return false;
            }
        } else {
            // Other types take the first config with the same vornr; no match means not overdue.
            for(IPGqmbConfig config : configs) {
                if(StringUtils.isEqual(config.getVornr(), weeklyTypeCode)) {
                    goalDate = StringUtils.toInt((Object) config.getZbzgq(), 0);
                    break;
                }
            }
            if(goalDate == -1) {
                return false;
            }
        }
        // Example: goal 60 gives a threshold of 90, so a span of 91 days is overdue and 90 is not.
        // A goal of 0 makes any positive span overdue.
        return goalDate != -1 && dateDiff > ((double) goalDate * 1.5);
    }

    /**
     * Groups small product types: 01 and 03 give Z1, 04 to 06 give Z2, 07 to 09 give Z3, and
     * anything else, 02 included, the empty string.
     */
    private static String getProductSizeGroup(String zproductTypeSmall) {
        if("01".equals(zproductTypeSmall) || "03".equals(zproductTypeSmall)) {
            return "Z1";
        } else if ("04".equals(zproductTypeSmall) || "05".equals(zproductTypeSmall) || "06".equals(zproductTypeSmall)) {
            return "Z2";
        } else if ("07".equals(zproductTypeSmall) || "08".equals(zproductTypeSmall) || "09".equals(zproductTypeSmall)) {
            return "Z3";
        }
        return "";
    }

    // 表头归档日期计算
    public static String[] getHcDateRange(IPMonthStatusInfo monthStatusInfo) {
        // Holds the current reporting period as start and end date strings.
        String[] result = new String[2];
        int startOffset = StringUtils.toInt((Object) monthStatusInfo.getZHCTS(), 0);
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // Today is first moved back ZHCTS days, so for that many days after a period ends the
        // previous period is still returned.
        cal.add(Calendar.DATE, - startOffset);
        // ZWHZQ "2" selects weekly periods through getWeekStartDate and getWeekEndDate; any other
        // value uses half months.
        if("2".equals(monthStatusInfo.getZWHZQ())) {    // 按周
            String date = DateUtils3.toDateString(cal.getTime());
            result[0] = getWeekStartDate(date);
            result[1] = getWeekEndDate(date);
        } else {
            int year = cal.get(Calendar.YEAR);          // 获取当前年份
            int month = cal.get(Calendar.MONTH) + 1;    // 获取当前月份

            // Days 1 to 15 form the first half and 16 to the month's last day the second. Example:
            // day 20 of a 30-day month gives days 16 to 30, with the month padded to two digits.
            int current = cal.get(Calendar.DATE) > 15 ? 2 : 1; // 1:第一期，2：第二期
            result[0] = String.format("%s-%s-%s", year, month >= 10 ? month : "0" + month, current == 1 ? "01" : "16");
            result[1] = String.format("%s-%s-%s", year, month >= 10 ? month : "0" + month,
                    current == 1 ? "15" : cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return result;
    }

    /**
     * Current period from getHcDateRange, widened by adjustDateRange.
     */
    public static String[] getAdjustedDateRange(IPMonthStatusInfo monthStatusInfo) {
        String[] range = getHcDateRange(monthStatusInfo);
        return adjustDateRange(monthStatusInfo, range);
    }

    /**
     * Widens a period around its end: the start becomes the end minus ZTQTS days and the end
     * becomes the end plus ZHCTS days. Example: end on day 15, ZTQTS 3 and ZHCTS 5 give days 12 to
     * 20.
     */
    public static String[] adjustDateRange(IPMonthStatusInfo monthStatusInfo, String[] range) {
        String[] result = new String[2];
        int zTQTS = StringUtils.toInt((Object) monthStatusInfo.getZTQTS(), 0);
        int zHCTS = StringUtils.toInt((Object) monthStatusInfo.getZHCTS(), 0);
        Calendar cal = DateUtils3.parseToCalendar(range[1]);
        cal.add(Calendar.DATE, - zTQTS);
        result[0] = DateUtils3.toDateString(cal.getTime());
        // ZTQTS is added back as well because cal was already moved back by it.
        cal.add(Calendar.DATE, zTQTS + zHCTS);
        result[1] = DateUtils3.toDateString(cal.getTime());
        return result;
    }

    // 本周开始日期
    public static String getWeekStartDate(String selectDate) {
        // Weeks here run Saturday to Friday. Sunday moves back one day and Saturday stays; other
        // days move by getMinimalDaysInFirstWeek minus the day number minus one, which is minus
        // the day number when that minimum is 1, so Wednesday (4) goes back four days to Saturday.
        // A date that doesn't parse as yyyy-MM-dd gives the empty string.
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateTime = dateFormat.parse(selectDate);
            cal.setTime(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        int day = cal.get(cal.DAY_OF_WEEK);

        // 移到本周的起始日
        cal.add(Calendar.DAY_OF_WEEK, day == Calendar.SUNDAY ? -1
                : (day == Calendar.SATURDAY ? 0 : cal.getMinimalDaysInFirstWeek() - day - 1));

        String dateString = DateUtils3.toDateString(cal.getTime());
        return dateString;
    }

    // 本周结束日期
    public static String getWeekEndDate(String selectDate) {
        // Repeats getWeekStartDate's step to reach the Saturday, then adds six days to land on
        // Friday; unparsable input likewise gives the empty string.
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateTime = dateFormat.parse(selectDate);
            cal.setTime(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        int day = cal.get(cal.DAY_OF_WEEK);

        // 移到本周的起始日
        cal.add(Calendar.DAY_OF_WEEK, day == Calendar.SUNDAY ? -1
                : (day == Calendar.SATURDAY ? 0 : cal.getMinimalDaysInFirstWeek() - day - 1));

        // 起始日后第 6 天为结束日期
        cal.add(Calendar.DAY_OF_WEEK, 6);

        String dateString = DateUtils3.toDateString(cal.getTime());
        return dateString;
    }

}
