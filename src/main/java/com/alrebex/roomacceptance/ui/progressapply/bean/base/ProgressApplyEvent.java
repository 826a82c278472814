/*
 * Event type for the progress-apply screens. It fixes the base payload to ProgressApply.DataBean
 * and adds separate fields for detail, child, building-tree, ERP rule and role payloads. The int
 * constants name codes for list refresh and load more, person selection, requests, approve and
 * overrule. Each value is unique, so a code alone identifies one case. No method links a code to a
 * field, so senders set both and receivers read the field that matches.
 */
package com.alrebex.roomacceptance.ui.progressapply.bean.base;

import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.ui.progressapply.bean.BuildInfo;
import com.alrebex.roomacceptance.ui.progressapply.bean.ErpRule;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApply;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApplyDetail;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApplyExChild;

import java.util.List;

public class ProgressApplyEvent extends BaseEvent<ProgressApply.DataBean> {
    //*************** Fragment Event  */
    public static final int FRAGMENT_COMPLETED_LOADMORE = -994;
    public static final int FRAGMENT_COMPLETED_REFRESH = -995;
    public static final int FRAGMENT_PROGRESS_LOADMORE = -996;
    public static final int FRAGMENT_PROGRESS_REFRESH = -997;
    public static final int FRAGMENT_TODO_REFRESH = 101;
    public static final int FRAGMENT_TODO_LOADMORE = 102;
    public static final int DISPATCH_EDIT_PERFECT_INFO = 18;
    public static final int COMMON_REQUEST_ROLE = 20;
    public static final int COMMON_REQUEST_ROLE_LIST = 21;
    public static final int COMMON_FORCE_REFRESH = 19;
    public static final int REQUEST_ERP_RULE = 16;



    /* 选择 ”抄送“ 可用人员 */
    public static final int TO_SELECT_COMMON_SUPERVISIONENGINEER = 10;
    /* 选择 ”工程部“ 可用人员 */
    public static final int TO_SELECT_COMMON_PROJECTENGINEER = 11;
    /* 选择 ”商务合约部“ 可用人员 */
    public static final int TO_SELECT_COMMON_PROJECTSUBJECTMANAGER = 12;
    /* 选择 ”项目经理“ 可用人员 */
    public static final int TO_SELECT_COMMON_PROJECTMANAGER = 13;
    /* 选择 ”erp审批“ 可用人员 */
    public static final int TO_SELECT_ERP_PEOPLE = 17;


    /**
     * The request codes sit in the 1000s. 1006, 1009 and 1011 are requests, and 1007 and 1008
     * between them are the approve and overrule actions.
     */
    public static final int REQUEST_COMMON_ITEM_DETAIL = 1006;
    public static final int REQUEST_EX_BUILD_INFO_LIST = 1009;
    public static final int REQUEST_EX_CHILD = 1011;


    public static final int COMMON_APPROVE = 1007;
    public static final int COMMON_OVERRULE = 1008;

    /**
     * The negative of REQUEST_EX_BUILD_INFO_LIST (1009), so the selection case stays distinct from
     * the request while sharing its magnitude.
     */
    public static final int SELECTED_EX_BUILD_INFO_LIST = -1009;

    /**
     * These payloads are kept apart from result and results because T is fixed to
     * ProgressApply.DataBean. Each stays null unless its setter is called.
     */
    private ProgressApplyDetail.DataBean itemDetailBean;
    private List<ProgressApplyExChild.DataBean> exChildBeans;
    private List<BuildInfo.DataBean.TreeBean> buildInfoBeans;
    private ErpRule.DataBean erpRuleBean;
    private Role.DataBean roleBean;
    private List<Role.DataBean> roleBeans;



    public List<Role.DataBean> getRoleBeans() {
        return roleBeans;
    }

    /**
     * Stores the given list reference unchanged, with no copy or null check.
     */
    public void setRoleBeans(List<Role.DataBean> roleBeans) {
        this.roleBeans = roleBeans;
    }





    public ErpRule.DataBean getErpRuleBean() {
        return erpRuleBean;
    }

    public void setErpRuleBean(ErpRule.DataBean erpRuleBean) {
        this.erpRuleBean = erpRuleBean;
    }

    public Role.DataBean getRoleBean() {
        return roleBean;
    }

    public void setRoleBean(Role.DataBean roleBean) {
        this.roleBean = roleBean;
    }

    public List<BuildInfo.DataBean.TreeBean> getBuildInfoBeans() {
        return buildInfoBeans;
    }

    public void setBuildInfoBeans(List<BuildInfo.DataBean.TreeBean> buildInfoBeans) {
        this.buildInfoBeans = buildInfoBeans;
    }


    public ProgressApplyDetail.DataBean getItemDetailBean() {
        return itemDetailBean;
    }

    public void setItemDetailBean(ProgressApplyDetail.DataBean itemDetailBean) {
        this.itemDetailBean = itemDetailBean;
    }


    public List<ProgressApplyExChild.DataBean> getExChildBeans() {
        return exChildBeans;
    }

    public void setExChildBeans(List<ProgressApplyExChild.DataBean> exChildBeans) {
        this.exChildBeans = exChildBeans;
    }
}
