/*
 * Holds the extra keys that one screen uses to put values in an Intent and the next screen uses to
 * read them back. Every key starts with key_ and must stay distinct, because two equal keys would
 * overwrite each other's extras in the same Intent.
 */
package com.alrebex.roomacceptance.constants;

/**
 * <p/>
 * 用于Intent传递页面的Key抽离类
 */
public class IntentKeys {
    public final static String htwbsListKey = "key_htwbs_list";
    public final static String buildingListKey = "key_building_list";
    public final static String dataTypeKey = "key_data_type";
    public final static String imageProcessPhotoKey = "key_image_process_photo";
    public final static String constructLinkKey = "key_construct_link";
    public final static String constructProcessKey = "key_construct_process";
    public final static String treeBeanKey = "key_tree_bean";
    public final static String projectMainDataKey = "key_project_main_data";
    public final static String sgdwKey = "key_sgdw";
    public final static String projectCodeKey = "key_project_code";
    /**
     * Unlike the other keys, this one keeps mixed case, so it only matches the exact text
     * key_QmProjectclassifyInfo.
     */
    public final static String qmProjectClassifyInfoKey = "key_QmProjectclassifyInfo";
    public final static String unitCodeKey = "key_unit_code";
    public final static String typeKey = "key_type";
    public final static String beanCodeKey = "key_bean_code";
    public final static String phaseCodeKey = "key_phase_code";
    public final static String isForcePortraitKey = "key_is_force_portrait";
    public final static String ipMonthStatusInfoKey = "key_ip_month_status_info";
}
