/*
 * Data holder for the ERP rule reply: the status envelope plus a data object with one rule code
 * and its text.
 */
package com.alrebex.roomacceptance.ui.progressapply.bean;

/**
 * ERP规则: the reply of the ERP rule query, one rule code with its display text.
 */
public class ErpRule {

    /**
     * Status fields have getters only; unset they read false, 0 and null.
     */
    private boolean success;
    private int errCode;
    private String message;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing ErpRule; null data means no rule
     * came back.
     */
    public static class DataBean {
        /** 规则编码 */
        private String rule;
        /** 规则名称 */
        private String ruleText;

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getRuleText() {
            return ruleText;
        }

        public void setRuleText(String ruleText) {
            this.ruleText = ruleText;
        }
    }
}
