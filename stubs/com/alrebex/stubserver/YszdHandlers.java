/*
 * Part of the stand-in for the app's back-end server (see StubServer): the household acceptance
 * (ui.yszdsystem) calls that the shared handlers do not answer. Routes in stubdata.json name the
 * handler "yszd" with an "op".
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class YszdHandlers {

    private final StubStore store;

    YszdHandlers(StubStore store) {
        this.store = store;
    }

    StubServer.Response handle(StubServer.Request req, JsonObject route) {
        String op = StubApi.str(route, "op");
        if ("recallProblem".equals(op)) {
            return recallProblem(req, route);
        }
        if ("unitChecks".equals(op)) {
            return unitChecks(req, route);
        }
        if ("weekUpload".equals(op)) {
            return weekUpload(req, route);
        }
        if ("backReview".equals(op)) {
            return backReview(req, route);
        }
        return StubServer.Response.json(500, StubApi.failure("stub server: unknown yszd op " + op, 500));
    }

    /**
     * Withdraws submitted household problems (HouseProblemSyncUtils.requestProblemUpdate):
     * postData.updateData lists {id, parentId}. Every stored problem with one of those ids, or
     * sharing one of those parent ids, goes back to the status it had before its last submission
     * (kept by the submit handler as "previousStatus") and gets a new version. The reply's
     * data.newDataList holds every selected problem as now stored, withdrawn or not, since the
     * app replaces all the selected ones with it; a problem never submitted here can't be
     * withdrawn.
     */
    private StubServer.Response recallProblem(StubServer.Request req, JsonObject route) {
        String collection = StubApi.str(route, "collection");
        List<String> ids = new ArrayList<>();
        List<String> parentIds = new ArrayList<>();
        JsonElement posted = req.block("postData").get("updateData");
        if (posted != null && posted.isJsonArray()) {
            for (JsonElement e : posted.getAsJsonArray()) {
                if (!e.isJsonObject()) {
                    continue;
                }
                String id = StubApi.str(e.getAsJsonObject(), "id");
                String parentId = StubApi.str(e.getAsJsonObject(), "parentId");
                if (id != null && !id.isEmpty()) {
                    ids.add(id);
                }
                if (parentId != null && !parentId.isEmpty()) {
                    parentIds.add(parentId);
                }
            }
        }
        if (ids.isEmpty() && parentIds.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("请选择要撤回的问题", -1));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        JsonArray selected = new JsonArray();
        int recalled = 0;
        synchronized (store) {
            for (JsonElement e : store.collection(collection)) {
                JsonObject row = e.getAsJsonObject();
                boolean hit = ids.contains(StubApi.str(row, "id")) || parentIds.contains(StubApi.str(row, "parentId"));
                if (!hit) {
                    continue;
                }
                String previous = StubApi.str(row, "previousStatus");
                if (previous != null) {
                    row.addProperty("status", previous);
                    row.remove("previousStatus");
                    row.addProperty("version", nextVersion(store, collection, row));
                    row.addProperty("updateTime", now);
                    recalled++;
                }
                selected.add(row.deepCopy());
            }
        }
        if (recalled == 0) {
            return StubServer.Response.json(StubApi.failure("所选问题不能撤回", -1));
        }
        JsonObject data = new JsonObject();
        data.add("newDataList", selected);
        return StubServer.Response.json(StubApi.success("撤回成功", data));
    }

    /**
     * The work face's check upload (BaseDecorationActivity.submit, AcceptanceApi.postWeekUpload):
     * postData holds qmCheckHeaderList, qmCheckDetailList and qmCheckPhotoList as the app's
     * Expose-only Gson writes them. Each is kept (headers by zjavaid, details and photos by javaid)
     * where unitChecks reads them. A header gets the server's number (network_id, its row in the
     * store) and, when it came without one, a task number (task_id); the reply's data holds retVal
     * 1 (SwitchMode.SWITCH_INDEX) and a resultList entry {JavaId, networkId, taskId} per header.
     */
    private StubServer.Response weekUpload(StubServer.Request req, JsonObject route) {
        JsonObject posted = req.block("postData");
        String headers = StubApi.str(route, "headers");
        JsonArray resultList = new JsonArray();
        synchronized (store) {
            store.save(StubApi.str(route, "details"), rowsOf(posted, "qmCheckDetailList"), keys("javaid"));
            store.save(StubApi.str(route, "photos"), rowsOf(posted, "qmCheckPhotoList"), keys("javaid"));
            for (JsonObject header : rowsOf(posted, "qmCheckHeaderList")) {
                List<JsonObject> one = new ArrayList<>();
                one.add(header);
                store.save(headers, one, keys("zjavaid"));
                JsonArray table = store.collection(headers);
                String networkId = null;
                for (int i = 0; i < table.size() && networkId == null; i++) {
                    if (table.get(i) == header) {
                        networkId = String.valueOf(i + 1);
                    }
                }
                String taskId = StubApi.str(header, "task_id");
                if (taskId == null || taskId.isEmpty()) {
                    taskId = "AW" + networkId;
                }
                header.addProperty("network_id", networkId);
                header.addProperty("task_id", taskId);
                JsonObject result = new JsonObject();
                result.addProperty("JavaId", StubApi.str(header, "zjavaid"));
                result.addProperty("networkId", networkId);
                result.addProperty("taskId", taskId);
                resultList.add(result);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("retVal", 1);
        data.add("resultList", resultList);
        return StubServer.Response.json(StubApi.success("提交成功", data));
    }

    /**
     * Construction management's sync of returned and re-check data (PhotoSyncManager,
     * syncUserBackReview): the stored checks (headers) of postData.userid returned to them (ext1
     * "2") as qmCheckHeaderList, those waiting for their re-check (ext1 "3") as
     * qmCheckHeaderReviewList, each list with its details (qmCheckDetail(Review)List) and their
     * photos (qmCheckPhoto(Review)List); zfl "00" takes every classification. The app drops every
     * returned check it keeps before it stores the answer, so all are sent whatever lastSyncDate;
     * syncDateStr is the time of the answer.
     */
    private StubServer.Response backReview(StubServer.Request req, JsonObject route) {
        JsonObject posted = req.block("postData");
        String user = StubApi.str(posted, "userid");
        String zfl = StubApi.str(posted, "zfl");
        JsonObject data = new JsonObject();
        synchronized (store) {
            String[][] lists = {{"2", ""}, {"3", "Review"}};
            for (String[] list : lists) {
                JsonArray headers = new JsonArray();
                JsonArray details = new JsonArray();
                JsonArray photos = new JsonArray();
                List<String> headerIds = new ArrayList<>();
                List<String> detailIds = new ArrayList<>();
                for (JsonElement e : store.collection(StubApi.str(route, "headers"))) {
                    JsonObject row = e.getAsJsonObject();
                    if (user != null && user.equals(StubApi.str(row, "userid")) && list[0].equals(StubApi.str(row, "ext1"))
                            && ("00".equals(zfl) || zfl == null || zfl.isEmpty() || zfl.equals(StubApi.str(row, "zfl")))) {
                        headers.add(row.deepCopy());
                        headerIds.add(StubApi.str(row, "zjavaid"));
                    }
                }
                for (JsonElement e : store.collection(StubApi.str(route, "details"))) {
                    if (headerIds.contains(StubApi.str(e.getAsJsonObject(), "rel_zjavaid"))) {
                        details.add(e.deepCopy());
                        detailIds.add(StubApi.str(e.getAsJsonObject(), "javaid"));
                    }
                }
                for (JsonElement e : store.collection(StubApi.str(route, "photos"))) {
                    if (detailIds.contains(StubApi.str(e.getAsJsonObject(), "rel_detailid"))) {
                        photos.add(e.deepCopy());
                    }
                }
                data.add("qmCheckHeader" + list[1] + "List", headers);
                data.add("qmCheckDetail" + list[1] + "List", details);
                data.add("qmCheckPhoto" + list[1] + "List", photos);
            }
        }
        data.addProperty("syncDateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return StubServer.Response.json(StubApi.success("", data));
    }

    /** The objects of a posted list (a missing or null list gives none). */
    private static List<JsonObject> rowsOf(JsonObject posted, String field) {
        List<JsonObject> rows = new ArrayList<>();
        JsonElement list = posted.get(field);
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    rows.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
        return rows;
    }

    private static List<String> keys(String field) {
        List<String> keys = new ArrayList<>();
        keys.add(field);
        return keys;
    }

    /**
     * The stored work-face checks of one unit (BaseDecorationActivity.syncProblemsFromServer,
     * AcceptanceApi.postSourceStatus): postData.commonParam is the unit code and qmZfl the
     * classification; when postData.sourceIds is sent only those details are given. The reply's
     * data holds retVal 1 (the app's SwitchMode.SWITCH_INDEX) and the stored headers, details and
     * photos of that unit, with its stored re-check (sgptList) and rectify (zxgzmList) records.
     */
    private StubServer.Response unitChecks(StubServer.Request req, JsonObject route) {
        JsonObject posted = req.block("postData");
        String unit = StubApi.str(posted, "commonParam");
        String zfl = StubApi.str(posted, "qmZfl");
        if (unit == null || unit.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("请选择单元", -1));
        }
        List<String> sourceIds = new ArrayList<>();
        JsonElement ids = posted.get("sourceIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                sourceIds.add(e.getAsString());
            }
        }
        JsonArray headers = new JsonArray();
        JsonArray details = new JsonArray();
        JsonArray photos = new JsonArray();
        List<String> detailIds = new ArrayList<>();
        List<String> headerIds = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.collection(StubApi.str(route, "headers"))) {
                if (ofUnit(e.getAsJsonObject(), unit, zfl)) {
                    headers.add(e.deepCopy());
                    headerIds.add(StubApi.str(e.getAsJsonObject(), "zjavaid"));
                }
            }
            // A detail has its classification through its header (the app sends no zfl with it).
            for (JsonElement e : store.collection(StubApi.str(route, "details"))) {
                JsonObject row = e.getAsJsonObject();
                if (unit.equals(StubApi.str(row, "zunit_no")) && headerIds.contains(StubApi.str(row, "rel_zjavaid"))
                        && (sourceIds.isEmpty() || sourceIds.contains(StubApi.str(row, "javaid")))) {
                    details.add(row.deepCopy());
                    detailIds.add(StubApi.str(row, "javaid"));
                }
            }
            for (JsonElement e : store.collection(StubApi.str(route, "photos"))) {
                if (detailIds.contains(StubApi.str(e.getAsJsonObject(), "rel_detailid"))) {
                    photos.add(e.deepCopy());
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("retVal", 1);
        data.add("qmCheckHeaderList", headers);
        data.add("qmCheckDetailList", details);
        data.add("qmCheckPhotoList", photos);
        data.add("sgptList", reviewsOfUnit(StubApi.str(route, "rechecks"), unit, zfl));
        data.add("zxgzmList", reviewsOfUnit(StubApi.str(route, "rectifies"), unit, zfl));
        return StubServer.Response.json(StubApi.success("", data));
    }

    /** The stored re-check or rectify records (QmReViewDetail rows) of the unit and classification. */
    private JsonArray reviewsOfUnit(String collection, String unit, String zfl) {
        JsonArray rows = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.collection(collection)) {
                JsonObject row = e.getAsJsonObject();
                if (unit.equals(StubApi.str(row, "zunitNo")) && (zfl == null || zfl.isEmpty() || zfl.equals(StubApi.str(row, "zfl")))) {
                    rows.add(row.deepCopy());
                }
            }
        }
        return rows;
    }

    private static boolean ofUnit(JsonObject row, String unit, String zfl) {
        return unit.equals(StubApi.str(row, "zunit_no")) && (zfl == null || zfl.isEmpty() || zfl.equals(StubApi.str(row, "zfl")));
    }

    /**
     * Called by the submit handler before a posted problem replaces the stored one: the stored
     * status becomes the posted row's "previousStatus", so a later withdrawal can restore it. A
     * problem sent here for the first time as status "2" was a temporarily saved one (-2) in the
     * app, which sends those as 2 (HouseProblemSyncUtils.commitProblems).
     */
    static void keepPreviousStatus(StubStore store, String collection, JsonObject posted, boolean isNew) {
        String status = StubApi.str(posted, "status");
        if (isNew) {
            if ("2".equals(status)) {
                posted.addProperty("previousStatus", "-2");
            }
            return;
        }
        String id = StubApi.str(posted, "id");
        for (JsonElement e : store.collection(collection)) {
            JsonObject stored = e.getAsJsonObject();
            if (id.equals(StubApi.str(stored, "id"))) {
                String old = StubApi.str(stored, "status");
                if (old != null && !old.equals(status)) {
                    posted.addProperty("previousStatus", old);
                }
                return;
            }
        }
    }

    /**
     * The version a problem gets when it is stored again: one more than the stored one (or the
     * posted one when none is stored). The app keeps versions as whole numbers (int).
     */
    static int nextVersion(StubStore store, String collection, JsonObject row) {
        int version = 0;
        String id = StubApi.str(row, "id");
        JsonObject source = row;
        if (id != null && !id.isEmpty()) {
            for (JsonElement e : store.collection(collection)) {
                if (id.equals(StubApi.str(e.getAsJsonObject(), "id"))) {
                    source = e.getAsJsonObject();
                    break;
                }
            }
        }
        try {
            String v = StubApi.str(source, "version");
            version = v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            version = 0;
        }
        return version + 1;
    }
}
