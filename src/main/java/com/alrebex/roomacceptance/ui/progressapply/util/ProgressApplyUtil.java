/*
 * Static helpers for the progress-apply screens. One pair of methods turns a list of building tree
 * beans into a JSON array string and parses such a string back into beans. Another method parses a
 * JSON array of visas into beans. Three methods filter attachment lists with isDmsPicture into
 * picture and non-picture entries. notifyCommonForceRefresh posts a badge status and a
 * progress-apply event on EventBus, so that subscribers elsewhere can refresh.
 */
package com.alrebex.roomacceptance.ui.progressapply.util;

import android.text.TextUtils;

import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.ui.progressapply.bean.BuildInfo;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApplyAttachVisa;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressApplyUtil {

    /**
     * Each bean becomes one JSON object with sixteen keys, and the objects keep the list order;
     * getAllBuildingBeans reads this string back. An empty list gives "[]", and a null list throws
     * NullPointerException in the for-each.
     */
    public static String getAllBuildingJson(List<BuildInfo.DataBean.TreeBean> treeBeans) {
        JSONArray jsonArray = new JSONArray();
        for (BuildInfo.DataBean.TreeBean bean : treeBeans) {
            JSONObject jsonObject = new JSONObject();
            JsonUtil.putJson(jsonObject, "zxthtbh", bean.getZxthtbh());
            JsonUtil.putJson(jsonObject, "zhtxmh", bean.getZhtxmh());
            JsonUtil.putJson(jsonObject, "posid", bean.getPosid());
            JsonUtil.putJson(jsonObject, "post1", bean.getPost1());
            JsonUtil.putJson(jsonObject, "mandt", bean.getMandt());
            JsonUtil.putJson(jsonObject, "zhtkgl", bean.getZhtkgl());
            JsonUtil.putJson(jsonObject, "zfqsx", bean.getZfqsx());
            JsonUtil.putJson(jsonObject, "zbzinfo", bean.getZbzinfo());
            JsonUtil.putJson(jsonObject, "display", bean.getDisplay());
            JsonUtil.putJson(jsonObject, "mark", bean.getMark());
            JsonUtil.putJson(jsonObject, "zxgdj", bean.getZxgdj());
            JsonUtil.putJson(jsonObject, "ldmark", bean.getLdmark());
            JsonUtil.putJson(jsonObject, "rowKey", bean.getRowKey());
            JsonUtil.putJson(jsonObject, "parentKey", bean.getParentKey());
            JsonUtil.putJson(jsonObject, "expanded", bean.getExpanded());
            JsonUtil.putJson(jsonObject, "isLeaf", bean.getIsLeaf());
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Each array element is read as a string (for an object element this is its JSON text) and
     * converted to a bean with JsonUtil.fromJson. If the input is malformed, the JSONException is
     * caught and whatever beans were parsed before the failure are returned, possibly an empty
     * list. The method never returns null.
     */
    public static List<BuildInfo.DataBean.TreeBean> getAllBuildingBeans(String allBuildingJson, boolean isFindBuild) {
        List<BuildInfo.DataBean.TreeBean> beans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(allBuildingJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                String oneBeanJson = jsonArray.getString(i);
                BuildInfo.DataBean.TreeBean bean = JsonUtil.fromJson(oneBeanJson, BuildInfo.DataBean.TreeBean.class);
                if (!isFindBuild) {
                    // When isFindBuild is false, every returned bean has its zbzinfo value cleared
                    // to an empty string; the other fields are kept as parsed.
                    bean.setZbzinfo("");
                }
                beans.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * 同步刷新badge
     */
    public static void notifyCommonForceRefresh() {
        // The BadgeStatus is posted straight to the default bus first, then the event with
        // sub-event type 19 goes through EventBusHelper; subscribers to the two types receive them
        // in that order.
        ProgressApplyEvent eventBadge = new ProgressApplyEvent();
        eventBadge.setSubEventType(19);
        EventBus.getDefault().post(new BadgeStatus(true));
        EventBusHelper.postEvent(eventBadge);
    }

    /**
     * 获取签证列表
     */
    public static List<ProgressApplyAttachVisa.DataBean> getProgressApplyVisas(String visas) {
        // Returns null in two cases: when the input is null or empty, and when any parse error
        // occurs. Otherwise it returns a list, which is empty for "[]". optString fills in an
        // empty string for a missing key, and the JSON key "name" is stored as the serial number.
        List<ProgressApplyAttachVisa.DataBean> visaList = null;
        if (!TextUtils.isEmpty(visas)) {
            try {
                JSONArray jsonArray = new JSONArray(visas);
                visaList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProgressApplyAttachVisa.DataBean bean = new ProgressApplyAttachVisa.DataBean();
                    // getJSONObject throws if an element is not an object, and that discards the
                    // whole list by returning null.
                    bean.setId(jsonArray.getJSONObject(i).optString("id"));
                    bean.setSerialNumber(jsonArray.getJSONObject(i).optString("name"));
                    bean.setErpNo(jsonArray.getJSONObject(i).optString("erpNo"));
                    visaList.add(bean);
                }
            } catch (JSONException e) {
                Logger.debugWithTag("lq", "getProgressApplyVisas e==" + e);
                return null;
            }
        }
        return visaList;
    }

    /**
     * 获得Dms格式照片类型的附件
     */
    public static ArrayList<CommonFilesBean> getDmsPhotoAttachment(List<CommonFilesBean> allAttachments) {
        // Never returns null: a null or empty input gives a new empty list. The result keeps the
        // input order and is the complement of getDmsOtherAttachment for the same input.
        ArrayList<CommonFilesBean> attachments = new ArrayList<>();
        if (allAttachments != null && !allAttachments.isEmpty()) {
            for (CommonFilesBean bean : allAttachments) {
                if (isDmsPicture(bean)) {
                    attachments.add(bean);
                }
            }
        }
        return attachments;
    }

    /**
     * 获得Dms格式非照片类型的附件
     */
    public static ArrayList<CommonFilesBean> getDmsOtherAttachment(List<CommonFilesBean> allAttachments) {
        // Keeps exactly the entries that isDmsPicture rejects, so together with
        // getDmsPhotoAttachment it splits one list into two disjoint parts.
        ArrayList<CommonFilesBean> attachments = new ArrayList<>();
        if (allAttachments != null && !allAttachments.isEmpty()) {
            for (CommonFilesBean bean : allAttachments) {
                if (!isDmsPicture(bean)) {
                    attachments.add(bean);
                }
            }
        }
        return attachments;
    }

    /**
     * 获得全部Dms格式非照片类型的附件
     */
    public static ArrayList<CommonFilesBean> getAllDmsOtherAttachment(List<CommonFilesBean>... allAttachments) {
        // Accepts any number of lists. A null array or a null or empty list inside it is skipped.
        // Non-picture entries from all lists are concatenated in argument order, and duplicates
        // across lists are kept.
        ArrayList<CommonFilesBean> attachments = new ArrayList<>();
        if (allAttachments == null) {
            return attachments;
        }
        for (List<CommonFilesBean> allAttachment : allAttachments) {
            if (allAttachment != null && !allAttachment.isEmpty()) {
                for (CommonFilesBean bean : allAttachment) {
                    if (!isDmsPicture(bean)) {
                        attachments.add(bean);
                    }
                }
            }
        }
        return attachments;
    }

    /*公共方法,是否为Dms照片*/
    public static boolean isDmsPicture(CommonFilesBean bean) {
        // Three checks are tried in order: the isPicture flag, then the isIsPicture flag, and only
        // if neither is true, the fileType string. A file type matches by a case-sensitive
        // substring test, so "image/jpeg" matches on "jpeg", "tiff" matches on "tif", and "JPG"
        // does not match.
        if (!StringUtils.isNull(bean.isPicture()) && bean.isPicture()) {//是否为图片
            return true;
        } else if (!StringUtils.isNull(bean.isIsPicture()) && bean.isIsPicture()) {
            return true;
        } else {
            String fileType = bean.getFileType();
            // A missing or empty file type with neither flag true is treated as not a picture.
            if (StringUtils.isEmpty(fileType)) {
                return false;
            } else {
                return fileType.contains("jpg")
                        || fileType.contains("jpeg")
                        || fileType.contains("png")
                        || fileType.contains("tif")
                        || fileType.contains("gif");
            }

        }
    }

}
