/*
 * Holds the string constants and option lists used for request keys, screen extras and dropdown
 * filters. The static initializer fills the lists and then builds four maps from an operation or
 * report label to its filter list. It reads the map keys by index from lists it has just filled,
 * so insertion order fixes which label gets which filters. Map entries share list instances:
 * RECORD_FILTERS, FILTER_ALL_STAGE, FILTER_ALL_B and SIGN_FILTERS each appear in two maps, so
 * changing one list changes both lookups. The static methods build a new list on every call, and
 * buildWatermarkText repeats the current user's name and ID into a large text block.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.params;

import com.alrebex.roomacceptance.mgr.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * AcceptanceConstants
 *
 * AcceptanceConstants：公共常量
 */
public class AcceptanceConstants {
    /**
     * Same text as the eighth CATEGORY_NAMES entry.
     */
    public static final String CONTRACT_QUANTITY_CONFIRM = "合同内工程量确认";
    public static final String SHOW_ADD_SIGN="SHOWADDSIGN";
    /**
     * 请求成功
     */
    public static final String KEY_SUCCESS = "success";

    /**
     * 请求返回数据内容
     */
    public static final String KEY_DATA = "data";

    /**
     * 分页数
     */
    public static final String KEY_PAGE_SIZE = "pageSize";

    /**
     * 总数
     */
    public static final String KEY_TOTAL = "total";

    /**
     * 当前页码
     */
    public static final String KEY_CURRENT_PAGE = "currentPageNumber";

    /**
     * 数组集合
     */
    public static final String KEY_ITEMS = "items";

    /**
     * 错误码
     */
    public static final String KEY_ERR_CODE = "errCode";

    /**
     * 内容(一般是错误信息)
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_MSG = "msg";

    /**
     * 用户
     */
    public static final String KEY_USER = "zspsGcglUser";

    /**
     * 角色
     */
    public static final String KEY_ROLE = "zrole";

    /**
     * url参数前缀
     */
    public static final String PARAM_T_PREFIX = "t=";
    /**
     * Starts with & so it can follow the t= parameter in a query string, e.g. "t=" + a + "&id=" +
     * b.
     */
    public static final String PARAM_ID_PREFIX = "&id=";

    /**
     * 从链接打开的标志
     */
    public static final String KEY_FROM_LINK = "fromLink";

    /**
     * 详情ID
     */
    public static final String KEY_DETAIL_ID = "detailId";

    /**
     * Parcelable数据
     */
    public static final String KEY_PARCELABLE = "parcable";

    /**
     * 从清单进入的标志
     */
    public static final String KEY_FROM_INVENTORY = "fromInventory";

    /**
     * 类别: 现场管理, 设计变更, 合同原因, 工程维修, 配合营销, 配合开发, 委托类签证, 合同内工程量确认, 其他
     */
    public static final List<String> CATEGORY_NAMES = new ArrayList<>();

    /**
     * 主体, 装修, 配套, 园林建设, 其他
     */
    public static final List<String> BUILDING_PARTS = new ArrayList<>();

    /**
     * 相关文件: 工程业务联系单(甲方), 监理通知单(甲方), 监理通知回复单(乙方), 工程业务联系单(乙方)
     */
    public static final List<String> DOCUMENT_TYPES = new ArrayList<>();

    /**
     * 签证记录: 原始记录, 完工申请, 签证申请
     */
    public static final List<String> FORM_TYPES = new ArrayList<>();

    /**
     * 问题整改, 账号审批, 工程签证, 工作函
     */
    public static final List<String> OPERATION_TYPES = new LinkedList<>();
    /**
     * Parallel to OPERATION_TYPES by index, one flag per entry; all four are true.
     */
    public static final List<Boolean> OPERATION_FLAGS = new LinkedList<>();
    public static final List<String> PENDING_ISSUE_STATUSES = new LinkedList<>();   //待确认问题 待复查问题 待整改问题
    public static final List<String> FILTER_ALL_ISSUE = new LinkedList<>();         //全部
    public static final List<String> RECORD_FILTERS = new LinkedList<>();           //原始记录 完工申请 签证申请
    public static final List<String> FILTER_ALL_STAGE = new LinkedList<>();         //全部
    /**
     * 账号审批, 工作函, 工程签证
     */
    public static final List<String> OPERATION_LABELS = new LinkedList<>();
    /**
     * Parallel to OPERATION_LABELS by index; all three are true.
     */
    public static final List<Boolean> LABEL_FLAGS = new LinkedList<>();
    /**
     * FILTER_ALL_A and FILTER_ALL_B hold the same single 全部 but are separate lists, so the 账号审批
     * entry in STATUS_BY_APPROVAL does not share its list with 工作函.
     */
    public static final List<String> FILTER_ALL_A = new LinkedList<>();         //全部
    public static final List<String> FILTER_ALL_B = new LinkedList<>();         //全部
    public static final List<String> SIGN_FILTERS = new LinkedList<>();         //原始记录 完工申请 签证申请
    public static final List<String> REPORT_TYPES = new LinkedList<>();         //工程签证 工作函
    public static final List<String> REPORT_LABELS = new LinkedList<>();         //工作函 工程签证

    /**
     * Keys are the exact label strings, so a lookup with any other text, such as a trimmed or
     * reworded label, returns null.
     */
    public static final Map<String, List<String>> ISSUE_STATUS_BY_OPERATION = new HashMap<>();  //OPERATION_TYPES 中各项对应的筛选项
    public static final Map<String, List<String>> REPORT_RECORD_FILTERS = new HashMap<>();      //REPORT_TYPES 中各项对应的筛选项
    public static final Map<String, List<String>> STATUS_BY_APPROVAL = new HashMap<>();         //OPERATION_LABELS 中各项对应的筛选项
    public static final Map<String, List<String>> FILTER_BY_SIGN = new HashMap<>();             //REPORT_LABELS 中各项对应的筛选项


    /**
     * Holds six entries and matches PROGRESS_STATUS_FILTERS except for the third: 完工申请 here, 完工申请中
     * there.
     */
    public static final List<String> CONTRACT_STATUS_FILTERS = new LinkedList<>();         // 签证 下拉框内容（包括：全部 待完工 完工申请）
    public static final List<String> SCOPE_OPTIONS = new LinkedList<>();             // 全部合同 单个合同
    public static final List<String> PROGRESS_STATUS_FILTERS = new LinkedList<>();             // 全部 待完工 完工申请中 待签证 签证申请中 已签证

    /**
     * These fields are not final and are declared above the static block, so Java assigns them
     * first in textual order and the block reads their values. Moving the block above them would
     * add nulls to DOCUMENT_TYPES and FORM_TYPES, and reassigning one later does not change lists
     * already filled.
     */
    public static String CONTACT_FORM_PARTY_A = "工程业务联系单(甲方)";
    public static String SUPERVISION_NOTICE_A = "监理通知单(甲方)";
    public static String SUPERVISION_REPLY_B = "监理通知回复单(乙方)";
    public static String CONTACT_FORM_PARTY_B = "工程业务联系单(乙方)";
    public static String FILTER_ALL_TEXT = "全部";
    public static String RECORD_TYPE_ORIGINAL = "原始记录";
    public static String RECORD_TYPE_COMPLETION = "完工申请";
    public static String RECORD_TYPE_VISA = "签证申请";

    static {
        // Runs once when the class is initialized; the lists and maps get their contents only
        // here.
        CATEGORY_NAMES.add("现场管理");
        CATEGORY_NAMES.add("设计变更");
        CATEGORY_NAMES.add("合同原因");
        CATEGORY_NAMES.add("工程维修");
        CATEGORY_NAMES.add("配合营销");
        CATEGORY_NAMES.add("配合开发");
        CATEGORY_NAMES.add("委托类签证");
        CATEGORY_NAMES.add("合同内工程量确认");
        CATEGORY_NAMES.add("其他");

        BUILDING_PARTS.add("主体");
        BUILDING_PARTS.add("装修");
        BUILDING_PARTS.add("配套");
        BUILDING_PARTS.add("园林建设");
        BUILDING_PARTS.add("其他");

        DOCUMENT_TYPES.add(CONTACT_FORM_PARTY_A);
        DOCUMENT_TYPES.add(SUPERVISION_NOTICE_A);
        DOCUMENT_TYPES.add(SUPERVISION_REPLY_B);
        DOCUMENT_TYPES.add(CONTACT_FORM_PARTY_B);


        FORM_TYPES.add(RECORD_TYPE_ORIGINAL);
        FORM_TYPES.add(RECORD_TYPE_COMPLETION);
        FORM_TYPES.add(RECORD_TYPE_VISA);

        OPERATION_TYPES.add("问题整改");
        OPERATION_TYPES.add("账号审批");
        OPERATION_TYPES.add("工程签证");
        OPERATION_TYPES.add("工作函");

        OPERATION_FLAGS.add(true);        //问题整改
        OPERATION_FLAGS.add(true);        //账号审批
        OPERATION_FLAGS.add(true);        //工程签证
        OPERATION_FLAGS.add(true);        //工作函

        // Uses FILTER_ALL_TEXT where the other 全部 lists use a literal; both give the same text.
        FILTER_ALL_ISSUE.add(FILTER_ALL_TEXT);

        RECORD_FILTERS.add("原始记录");
        RECORD_FILTERS.add("完工申请");
        RECORD_FILTERS.add("签证申请");

        FILTER_ALL_STAGE.add("全部");

        OPERATION_LABELS.add("账号审批");
        OPERATION_LABELS.add("工作函");
        OPERATION_LABELS.add("工程签证");

        LABEL_FLAGS.add(true);
        LABEL_FLAGS.add(true);
        LABEL_FLAGS.add(true);

        PENDING_ISSUE_STATUSES.add("待确认问题");
        PENDING_ISSUE_STATUSES.add("待复查问题");
        PENDING_ISSUE_STATUSES.add("待整改问题");

        FILTER_ALL_A.add("全部");

        FILTER_ALL_B.add("全部");

        SIGN_FILTERS.add("原始记录");
        SIGN_FILTERS.add("完工申请");
        SIGN_FILTERS.add("签证申请");

        // Indices 2 and 3 pick 工程签证 and 工作函, so the order in which OPERATION_TYPES was filled
        // above decides these entries.
        REPORT_TYPES.add(OPERATION_TYPES.get(2));      //工程签证
        REPORT_TYPES.add(OPERATION_TYPES.get(3));      //工作函

        // Indices 1 and 2 of OPERATION_LABELS give 工作函 then 工程签证, the reverse of REPORT_TYPES.
        REPORT_LABELS.add(OPERATION_LABELS.get(1));
        REPORT_LABELS.add(OPERATION_LABELS.get(2));

        // Index 0 问题整改 maps to the three pending issue statuses, 1 账号审批 to 全部 only, 2 工程签证 to the
        // three record types, and 3 工作函 to 全部 only.
        ISSUE_STATUS_BY_OPERATION.put(OPERATION_TYPES.get(0), PENDING_ISSUE_STATUSES);
        ISSUE_STATUS_BY_OPERATION.put(OPERATION_TYPES.get(1), FILTER_ALL_ISSUE);
        ISSUE_STATUS_BY_OPERATION.put(OPERATION_TYPES.get(2), RECORD_FILTERS);
        ISSUE_STATUS_BY_OPERATION.put(OPERATION_TYPES.get(3), FILTER_ALL_STAGE);

        // 账号审批 gets the single 全部 option here, as ISSUE_STATUS_BY_OPERATION gives it
        // FILTER_ALL_ISSUE.
        STATUS_BY_APPROVAL.put(OPERATION_LABELS.get(0), FILTER_ALL_A);
        STATUS_BY_APPROVAL.put(OPERATION_LABELS.get(1), FILTER_ALL_B);
        STATUS_BY_APPROVAL.put(OPERATION_LABELS.get(2), SIGN_FILTERS);

        // Reuses the same RECORD_FILTERS and FILTER_ALL_STAGE objects as
        // ISSUE_STATUS_BY_OPERATION, so 工程签证 and 工作函 get identical filters from both maps.
        REPORT_RECORD_FILTERS.put(REPORT_TYPES.get(0), RECORD_FILTERS);
        REPORT_RECORD_FILTERS.put(REPORT_TYPES.get(1), FILTER_ALL_STAGE);

        // Shares FILTER_ALL_B and SIGN_FILTERS with STATUS_BY_APPROVAL, so 工作函 and 工程签证 resolve to
        // the same lists in both maps.
        FILTER_BY_SIGN.put(REPORT_LABELS.get(0), FILTER_ALL_B);
        FILTER_BY_SIGN.put(REPORT_LABELS.get(1), SIGN_FILTERS);

        CONTRACT_STATUS_FILTERS.add("全部");
        CONTRACT_STATUS_FILTERS.add("待完工");
        CONTRACT_STATUS_FILTERS.add("完工申请");
        CONTRACT_STATUS_FILTERS.add("待签证");
        CONTRACT_STATUS_FILTERS.add("签证申请中");
        CONTRACT_STATUS_FILTERS.add("已签证");

        SCOPE_OPTIONS.add("全部合同");
        SCOPE_OPTIONS.add("单个合同");

        PROGRESS_STATUS_FILTERS.add("全部");
        PROGRESS_STATUS_FILTERS.add("待完工");
        PROGRESS_STATUS_FILTERS.add("完工申请中");
        PROGRESS_STATUS_FILTERS.add("待签证");
        PROGRESS_STATUS_FILTERS.add("签证申请中");
        PROGRESS_STATUS_FILTERS.add("已签证");
    }

    /**
     * @return 全部，待整改，待复查，整改合格，需扣罚
     */
    public static List<String> getRectificationFilters(){
        // Built afresh on each call, so a caller may change its copy without affecting any other.
        List<String> filters = new ArrayList<>();
        filters.add("全部");
        filters.add("待整改");
        filters.add("待复查");
        filters.add("整改合格");
        filters.add("需扣罚");
        return filters;
    }

    /**
     * @return 全部，初验问题，正验问题
     */
    public static List<String> getInspectionFilters(){
        // Also a new list per call, with 全部 at index 0 as in the other filter lists.
        List<String> filters = new ArrayList<>();
        filters.add("全部");
        filters.add("初验问题");
        filters.add("正验问题");
        return filters;
    }

    /**
     * 生成水印文字（用户名与用户ID重复排列）
     */
    public static String buildWatermarkText() {
        StringBuilder buffer = new StringBuilder();
        // The prefix is ten spaces, the user name, a space, the user ID and ten more spaces;
        // string concatenation turns a null name or ID into "null".
        String prefix = "          "
                + UserSession.getUserName()
                + " " + UserSession.getUserId()
                + "          ";
        // Over 200 rounds, i % 3 cycles 0, 1, 2. That gives 67 rounds of three prefixes, 67 of a
        // bare triple newline and 66 of six prefixes ending in a triple newline, so rows alternate
        // between three and six copies. The default branch cannot run because i is never negative.
        for (int i = 0; i < 200; i++) {
            switch (i % 3) {
                case 0:
                    buffer.append(prefix + prefix + prefix);
                    break;
                case 1:
                    buffer.append("\n\n\n");
                    break;
                case 2:
                    buffer.append(prefix + prefix + prefix + prefix + prefix + prefix + "\n\n\n");
                    break;
                default:
                    break;
            }
        }
        return buffer.toString();
    }

    /**
     * 传参的key
     */
    public interface ExtraKeys {
        /**
         * 合同ID
         */
        String KEY_CONTRACT_ID = "contractId";
        /**
         * 项目ID
         */
        String KEY_PROJECT_ID = "projectId";
        /**
         * ERP规则
         */
        String KEY_ERP_RULE = "erpRule";

        /**
         * 是否是待办事宜页面
         */
        String KEY_IS_TODO_FRAGMENT = "isTodoFragment";

        /**
         * 是否是进度页面
         */
        String KEY_IS_PROGRESS_FRAGMENT = "isProgressFragment";

        /**
         * Interface fields are implicitly public static final, so the explicit modifiers here make
         * this key no different from the others.
         */
        public static final String EXTRA_BEAN = "EXTRA_BEAN";
    }

        /**
         * Returns a new list on each call, with 合格 at index 0 and 不合格 at index 1.
         */
        public static List<String> getQualifiedOptions() {
                List<String> options = new ArrayList<>();
                options.add("合格");
                options.add("不合格");
                return options;
        }
}
