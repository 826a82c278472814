/*
 * Builds display text for progress entry: building codes are resolved to phase-plus-building names
 * by searching the phase list, and worker counts are rated against the required count.
 * buildingName does the lookup for both area methods and returns the first match across all
 * phases.
 */
package com.alrebex.roomacceptance.util;

import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;

import java.util.List;

/**
 * 形象进度录入的文字：施工区域（楼栋名称）与人员状态。
 */
public class ProjectInputUtil {

    /** 分期名称加楼栋名称，如 "一期1栋"；没有这个楼栋时为 null。 */
    private static String buildingName(String banCode, List<PhasesInfo> phases) {
        if (banCode == null || phases == null) {
            return null;
        }
        for (PhasesInfo phase : phases) {
            List<BeansInfo> beans = phase.getBeansInfo();
            if (beans == null) {
                continue;
            }
            for (BeansInfo bean : beans) {
                // Codes are compared exactly with equals, so callers must trim them first, as
                // getAreaText does.
                if (banCode.equals(bean.getBanCode())) {
                    return StringUtils.nullToEmpty(phase.getPhasesDesc()) + StringUtils.nullToEmpty(bean.getBanDesc());
                }
            }
        }
        return null;
    }

    /** 逗号分隔的楼栋编码转为逗号分隔的楼栋名称；找不到的编码略去，都找不到时为 ""。 */
    public static String getAreaText(String banCodes, List<PhasesInfo> phases) {
        if (StringUtils.isEmpty(banCodes)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // E.g. " B1 ,B9" trims to B1 and B9; if only B1 matches, the result is just B1's name with
        // no extra comma.
        for (String code : banCodes.split(",")) {
            String name = buildingName(code.trim(), phases);
            if (name != null) {
                // A comma goes in only before the second and later found names, so skipped codes
                // leave no empty entries.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    /**
     * 选中楼栋的名称，逗号分隔。每个名称前加逗号后去掉第一个字符，空列表时为 ""。
     */
    public static String getBuildingsAreaText(List<BeansInfo> buildings, List<PhasesInfo> phases) {
        StringBuilder sb = new StringBuilder();
        // buildings must not be null; unlike getAreaText, a building whose code is not found still
        // appears, using its own description or "".
        for (BeansInfo building : buildings) {
            String name = buildingName(building.getBanCode(), phases);
            sb.append(",").append(name != null ? name : StringUtils.nullToEmpty(building.getBanDesc()));
        }
        return sb.length() > 0 ? sb.substring(1) : "";
    }

    /**
     * 施工人数与需要人数之比：不少于需要为 "正常"，不少于八成为 "比较正常"，其余为 "不正常"；
     * 人数不是数字或需要人数为 0 时为 ""。
     */
    public static String getNormalStatus(String constructPeoples, String requirePeoples) {
        // The -1 default makes unreadable input fail the check below, as does a negative count
        // given as text.
        double construct = ValueUtil.toNumber(constructPeoples, -1);
        double require = ValueUtil.toNumber(requirePeoples, -1);
        if (construct < 0 || require <= 0) {
            return "";
        }
        // E.g. 8 of 10 gives 0.8, "比较正常"; 7 of 10 gives 0.7, "不正常"; 12 of 10 gives 1.2, "正常".
        double ratio = construct / require;
        if (ratio >= 1) {
            return "正常";
        } else if (ratio >= 0.8) {
            return "比较正常";
        }
        return "不正常";
    }
}
