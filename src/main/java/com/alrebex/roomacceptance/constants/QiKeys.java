/*
 * Builds storage keys for the quality-issue selections and filters, and holds fixed parameter
 * names. Each key method concatenates UserSession.getUserId(), the given project code and a fixed
 * _qi_ suffix. As a result, one user's choices are kept apart per project, and different users do
 * not share them.
 */
package com.alrebex.roomacceptance.constants;

import com.alrebex.roomacceptance.mgr.UserSession;

/**
 * <p/>
 * 质量问题
 */
public class QiKeys {

    //期数
    public static String phaseKey(String projectCode) {
        // Example: user id u7 and project code P01 give u7P01_qi_Phase. Nothing separates the id
        // from the code. Java string concatenation turns a null id or null code into the text null
        // rather than failing.
        return UserSession.getUserId() + projectCode + "_qi_Phase";
    }

    //楼栋
    public static String banKey(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_Ban";
    }

    //单元
    public static String unitKey(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_Unit";
    }

    //查看或审核按阶段和专业分类1
    public static String type1Key(String projectCode) {
        // The three type keys differ only in their last digit; the filter versions further down
        // add _filter_ before type.
        return UserSession.getUserId() + projectCode + "_qi_type1";
    }

    //查看或审核按阶段和专业分类2
    public static String type2Key(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_type2";
    }

    //查看或审核按阶段和专业分类3
    public static String type3Key(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_type3";
    }


    //施工单位
    public static String constructionKey(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_construction";
    }


    //筛选（通用）楼栋
    public static String commonBanKey(String projectCode) {
        // The common and duty building filters use separate keys, so a choice saved under one is
        // not seen by the other.
        return UserSession.getUserId() + projectCode + "_qi_common_ban";
    }

    //筛选（责任）楼栋
    public static String dutyBanKey(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_duty_ban";
    }

    //筛选期数
    public static String filterPhaseKey(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_Phase";
    }

    //筛选楼栋
    public static String filterBanKey(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_Ban";
    }


    //筛选单元
    public static String filterUnitKey(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_unit";
    }

    //筛选是否是重大质量问题
    public static String filterIsImportProblemKey(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_is_import_problem";
    }

    //筛选整改阶段
    public static String filterType1Key(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_type1";
    }

    //筛选整改专业
    public static String filterType2Key(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_type2";
    }

    //筛选待整改类型
    public static String filterType3Key(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_type3";
    }

    //筛选质量问题
    public static String filterType4Key(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_type4";
    }

    //筛选责任单位
    public static String filterType5Key(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_type5";
    }

    //筛选整改状态
    public static String filterStatusKey(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_status";
    }

    //检查日期是否有变更
    public static String filterCheckDateChangeKey(String projectCode) {
        // Stores whether the check date was changed, under its own key apart from the start and
        // end date keys below.
        return UserSession.getUserId() + projectCode + "_qi_filter_check_date_change";
    }

    //开始检查日期
    public static String filterCheckDateStartKey(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_check_date_start";
    }

    //结束检查日期
    public static String filterCheckDateEndKey(String projectCode) {
        return UserSession.getUserId() + projectCode + "_qi_filter_check_date_end";
    }

    //新增
    public static final String message = "message";
    public static final String ACTION_SUBMIT_PROBLEM = "action_qi_submit_problem";
    public static final String extraBean = "extra_bean";

    //更新合同数量
    public static final String updateContract = "update_contract";

    //筛选栏搜索模式开关
    public static boolean enabled = false;

    /**
     * Fields declared in an interface are implicitly public static final, so these act as
     * constants.
     */
    public interface PageParams {
        String pageIndex = "pageIndex";
    }

    /**
     * fromPage maps to the lowercase text frompage and selectMatAcptApplyStatus to a snake_case
     * name, so readers must use the constant rather than retype the field name.
     */
    public interface ListParams {
        //按类型分
        String dataType = "dataType";
        //根据层级关系树获得
        String selectLevel = "selectLevel";
        //这个页面是哪个 App 模块跳转的 用于区分和处理依赖关系
        String fromPage = "frompage";
        //项目ID
        String projectId = "projectId";
        //项目Name
        String projectName = "projectName";
        //是否需要发送事件（更新质量问题列表）
        String needEvent = "needEvent";
        //根据类型分 申请状态
        String selectMatAcptApplyStatus = "select_mat_acpt_apply_status";
    }

}
