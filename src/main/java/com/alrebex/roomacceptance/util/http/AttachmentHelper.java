/*
 * Builds server payloads and upload lists from inspection entries, and keeps a short search
 * history in shared preferences. The attachment methods take list beans from DataCheckAttr:
 * toJsonArray turns them into the JSON array the server receives, and the other attachment methods
 * pick out files of type "4" entries. getUnuploadedAttachments relies on filterUnuploaded to find
 * files still lacking a server id, and getPendingUploads narrows that result further. The search
 * history methods share one preferences key: addSearchHistory reads the stored list, reorders or
 * trims it, and writes it back through saveSearchHistory.
 */
package com.alrebex.roomacceptance.util.http;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.model.DataCheckDetail;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachmentHelper {

    /**
     * Each entry becomes an object with appValue, id and, when there are attachments, an attaIds
     * array of server ids. Null or empty input gives an empty array, never null.
     */
    public static JSONArray toJsonArray(List<DataCheckAttr.DataBean.ListBean> data) {
        JSONArray jsonArray = new JSONArray();

        if (data == null || data.isEmpty()) {
            return jsonArray;
        }

        JSONObject jsonObject;
        for (DataCheckAttr.DataBean.ListBean listBean : data) {
            jsonObject = new JSONObject();
            JsonUtil.putJsonSafe(jsonObject, "appValue", listBean.getAppValue());
            JsonUtil.putJsonSafe(jsonObject, "id", listBean.getId());

            // Ids from the attachment beans take priority. Files with an empty id have not been
            // uploaded yet and are left out. If every file lacks an id, attaIds is still written,
            // as an empty array.
            if (listBean.getAttaList() != null && !listBean.getAttaList().isEmpty()) {
                JSONArray jsonArray1 = new JSONArray();
                for (DataCheckCommonFilesBean attr : listBean.getAttaList()) {
                    if (!TextUtils.isEmpty(attr.getId())) {
                        jsonArray1.put(attr.getId());
                    }
                }
                JsonUtil.putJsonSafe(jsonObject, "attaIds", jsonArray1);
            }

            // The plain attaIds string list is used only when the attachment beans produced no
            // attaIds key. So when both sources are present, the bean ids always win.
            if (!jsonObject.has("attaIds") && listBean.getAttaIds() != null && !listBean.getAttaIds().isEmpty()) {
                JSONArray jsonArray1 = new JSONArray();
                for (String id : listBean.getAttaIds()) {
                    jsonArray1.put(id);
                }
                JsonUtil.putJsonSafe(jsonObject, "attaIds", jsonArray1);
            }

            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Gathers every attachment bean of type "4" entries into one flat list. Null or empty input
     * returns null, but input with no type "4" entries returns an empty list, so callers must
     * handle both.
     */
    public static List<DataCheckCommonFilesBean> getAttachments(List<DataCheckAttr.DataBean.ListBean> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<DataCheckCommonFilesBean> commonFilesBeans = new ArrayList<>();

        for (DataCheckAttr.DataBean.ListBean listBean : data) {
            if (TextUtils.equals(listBean.getType(), "4")) {
                if (listBean.getAttaList() != null && listBean.getAttaList() != null) {
                    commonFilesBeans.addAll(listBean.getAttaList());
                }
            }
        }

        return commonFilesBeans;
    }

    /**
     * Same walk as getAttachments, keeping only files whose id is empty. Null or empty input
     * returns null; otherwise the result is a possibly empty list.
     */
    public static List<DataCheckCommonFilesBean> getUnuploadedAttachments(List<DataCheckAttr.DataBean.ListBean> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        List<DataCheckCommonFilesBean> unuploaded = new ArrayList<>();

        for (DataCheckAttr.DataBean.ListBean listBean : data) {
            if (TextUtils.equals(listBean.getType(), "4") && listBean.getAttaList() != null) {
                List<DataCheckCommonFilesBean> filesBeenUploaded = filterUnuploaded(listBean.getAttaList());
                if (filesBeenUploaded != null) {
                    unuploaded.addAll(filesBeenUploaded);
                }
            }
        }
        return unuploaded;
    }

    /**
     * Accepts any number of lists, skips null or empty ones, and keeps the files with an empty id.
     * A null varargs array gives an empty list.
     */
    public static List<DataCheckCommonFilesBean> filterUnuploaded(List<DataCheckCommonFilesBean>... filesBeans) {
        List<DataCheckCommonFilesBean> unuploaded = new ArrayList<>();

        if (filesBeans == null) {
            return unuploaded;
        }

        for (List<DataCheckCommonFilesBean> filesBean : filesBeans) {
            if (filesBean == null || filesBean.isEmpty()) {
                continue;
            }
            for (DataCheckCommonFilesBean files : filesBean) {
                if (TextUtils.isEmpty(files.getId())) {
                    unuploaded.add(files);
                }
            }
        }

        return unuploaded;
    }

    /**
     * 获取未上传或者未上传成功的图片列表
     */
    public static List<DataCheckCommonFilesBean> getPendingUploads(List<DataCheckAttr.DataBean.ListBean> data) {
        List<DataCheckCommonFilesBean> pending = new ArrayList<>();
        List<DataCheckCommonFilesBean> unuploaded = getUnuploadedAttachments(data);
        if (unuploaded == null || unuploaded.isEmpty()) {
            return pending;
        }

        // A file counts as pending only if it has no server id and isPhotoIsPostToJava is false. A
        // file already posted that way stays out even though it still lacks an id.
        for (DataCheckCommonFilesBean commonFilesBean : unuploaded) {
            if (!TextUtils.isEmpty(commonFilesBean.getId())) {
                continue;
            }
            if (!commonFilesBean.isPhotoIsPostToJava()) {
                pending.add(commonFilesBean);
            }
        }

        return pending;
    }

    /**
     * Keeps only sets whose detailsDisplayFlg equals "1", in input order; null flags are dropped.
     * Null input gives an empty list.
     */
    public static List<DataCheckDetail.DataBean.SetsChksBean> getDisplayedSets(List<DataCheckDetail.DataBean.SetsChksBean> setsChksBeen) {
        List<DataCheckDetail.DataBean.SetsChksBean> displayedSets = new ArrayList<>();
        if (setsChksBeen == null || setsChksBeen.isEmpty()) {
            return displayedSets;
        }

        for (DataCheckDetail.DataBean.SetsChksBean setsChksBean : setsChksBeen) {
            if (TextUtils.equals(setsChksBean.getDetailsDisplayFlg(), "1")) {
                displayedSets.add(setsChksBean);
            }
        }

        return displayedSets;
    }


    /**
     * The history is stored as a JSON string array under the "dataType" preference. An empty or
     * missing value returns null rather than an empty list.
     */
    public static List<String> getSearchHistory() {
        String data = SharedPrefsUtils.getValue(BaseApplication.getInstance(), "dataType", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return new Gson().fromJson(data, List.class);
    }

    /**
     * 保存历史搜索记录列表
     */
    public static boolean saveSearchHistory(List<String> searchedList) {
        // An empty list is refused and nothing is written, so this method cannot clear a stored
        // history.
        if (searchedList == null || searchedList.isEmpty()) {
            return false;
        }
        Gson gson = new Gson();
        String json = gson.toJson(searchedList);
        SharedPrefsUtils.putValue((Context) BaseApplication.getInstance(), "dataType", (Object) json);
        return true;
    }

    /**
     * 添加一条搜索历史
     */
    public static boolean addSearchHistory(String history) {
        if (TextUtils.isEmpty(history)) {
            return false;
        }
        // 获取已有的搜索历史
        List<String> searchHistory = getSearchHistory();
        if (searchHistory == null || searchHistory.isEmpty()) {
            List<String> searchedList = new ArrayList<>();
            searchedList.add(history);
            saveSearchHistory(searchedList);
            return true;
        }
        // 若已经包含相同的元素，则移除原来的，然后再添加到第一个位置
        if (searchHistory.contains(history)) {
            searchHistory.remove(history);
        }
        // The history is capped at ten entries, newest first. Example: ten stored entries and a
        // new term give the first nine kept, with the new term inserted ahead of them, which makes
        // ten. A term that is already stored is removed first, so nine entries remain and it goes
        // straight to the front.
        if (searchHistory.size() >= 10) {
            List<String> results = searchHistory.subList(0, 9);
            results.add(0, history);
            saveSearchHistory(results);
            return true;
        }
        searchHistory.add(0, history);
        saveSearchHistory(searchHistory);
        return true;
    }

}
