/*
 * Holds the fixed reason texts and a set of small holder classes wrapping detail, attachment,
 * attribute, flag and approval data, plus two empty marker classes that differ only by class.
 * getReasons and getReasonText use the same four texts in the same order, so the text at list
 * index i matches code i + 1.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper;

import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.model.YSQZBean;

import java.util.ArrayList;
import java.util.List;

public class MaterialReasons {
    /**
     * Builds a new list on each call, so a caller may change it without affecting later calls.
     */
    public static List<String> getReasons() {
        List<String> list = new ArrayList<>();
        list.add("留用");
        list.add("退回");
        list.add("退场");
        list.add("不合格暂不退场");
        return list;
    }

    public static class ReasonHolder {
        /**
         * Reason code in the sense of getReasonText; the constructor stores it as given, with no
         * range check.
         */
        private int code;

        public ReasonHolder(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Maps codes 1 to 4 onto the four reason texts; any other code, e.g. 0 or 5, falls through
         * the switch and returns the empty string rather than null.
         */
        public static String getReasonText(int code){
            String text = "";
            switch (code){
                case 1:
                    text = "留用";
                    break;
                case 2:
                    text = "退回";
                    break;
                case 3:
                    text = "退场";
                    break;
                case 4:
                    text = "不合格暂不退场";
                    break;
            }
            return text;
        }
    }

    /**
     * Has no fields, so its instances are told apart from EmptyHolderTwo only by their class.
     */
    public static class EmptyHolderOne{

    }

    public static class EmptyHolderTwo{

    }

    public static class DetailHolder {
        private List<MateralDetailModel.AttachmentInfo> attachments;
        /**
         * Read-only unless the constructor or setEditable says otherwise; title, subtitle and
         * remark stay null until their setters run.
         */
        private boolean editable = false;
        private String title;
        private String subtitle;
        private String remark;

        /**
         * Stores the given list itself, not a copy, so later changes to that list show through
         * getAttachments.
         */
        public DetailHolder(List<MateralDetailModel.AttachmentInfo> attachments, boolean editable) {
            this.attachments = attachments;
            this.editable = editable;
        }

        public List<MateralDetailModel.AttachmentInfo> getAttachments() {
            return attachments;
        }

        public void setAttachments(List<MateralDetailModel.AttachmentInfo> attachments) {
            this.attachments = attachments;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    public static class AttachmentHolder {
        private List<MateralDetailModel.AttachmentInfo> attachments;
        /**
         * The checked state belongs to the holder as a whole; nothing here ties it to any single
         * attachment.
         */
        private boolean checked;

        public AttachmentHolder(List<MateralDetailModel.AttachmentInfo> attachments, boolean checked) {
            this.attachments = attachments;
            this.checked = checked;
        }

        public List<MateralDetailModel.AttachmentInfo> getAttachments() {
            return attachments;
        }

        public void setAttachments(List<MateralDetailModel.AttachmentInfo> attachments) {
            this.attachments = attachments;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Same shape as AttachmentHolder, but wraps material attribute beans.
     */
    public static class AttrHolder {
        private List<MateralDetailModel.MatAttrsBean> attrs;
        private boolean checked;

        public AttrHolder(List<MateralDetailModel.MatAttrsBean> attrs, boolean checked) {
            this.attrs = attrs;
            this.checked = checked;
        }

        public List<MateralDetailModel.MatAttrsBean> getAttrs() {
            return attrs;
        }

        public void setAttrs(List<MateralDetailModel.MatAttrsBean> attrs) {
            this.attrs = attrs;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class FlagHolder {
        /**
         * Boxed so it can also be unset: null, true or false. The constructor accepts null, but
         * setFlag takes a primitive, so a flag set through it can never go back to null.
         */
        private Boolean flag = null;

        public FlagHolder(Boolean flag) {
            this.flag = flag;
        }

        public Boolean getFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }

    public static class ApproveHolder {
        private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;

        public ApproveHolder(List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails) {
            this.approveDetails = approveDetails;
        }

        public List<YSQZBean.DataBean.ApproveDetailsBean> getApproveDetails() {
            return approveDetails;
        }

        public void setApproveDetails(List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails) {
            this.approveDetails = approveDetails;
        }
    }
}
