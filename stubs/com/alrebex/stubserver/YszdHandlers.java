/*
 * Part of the stand-in for the app's back-end server (see StubServer): the household acceptance
 * (ui.yszdsystem) calls that the shared handlers do not answer. Routes in stubdata.json name the
 * handler "yszd" with an "op".
 */
package com.alrebex.stubserver;

import static com.alrebex.stubserver.AcceptanceHandlers.now;
import static com.alrebex.stubserver.DevelopmentHandlers.parseInt;
import static com.alrebex.stubserver.WorkCheckHandlers.nz;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
        switch (op == null ? "" : op) {
            case "applyScope":
                return applyScope(req, route);
            case "applySubmit":
                return applySubmit(req, route);
            case "applyList":
                return applyList(req, route);
            case "applyDetail":
                return applyDetail(req, route);
            case "applyView":
                return applyView(req, route);
            case "applyDelete":
                return applyDelete(req, route);
            case "roomProblemCounts":
                return roomProblemCounts(req, route);
            case "roomImages":
                return roomImages(req, route);
            case "roomProblems":
                return roomProblems(req, route);
            case "roomPositions":
                return roomPositions(req, route);
            case "emsUsers":
                return emsUsers(req);
            case "sgptVersions":
                return sgptVersions(req, route);
            case "sgptUpload":
                return sgptUpload(req, route);
            case "rechecked":
                return rechecked(req, route);
            case "changeContractor":
                return changeContractor(req, route);
            case "problemReview":
                return problemReview(req, route);
            default:
                break;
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
            // A recheck (qmFcDetailList) is kept on its rectify record, which the unit's download gives back.
            for (JsonObject recheck : rowsOf(posted, "qmFcDetailList")) {
                JsonObject stored = store.first(StubApi.str(route, "rectifies"), "sourceId", StubApi.str(recheck, "sourceId"));
                if (stored == null) {
                    store.collection(StubApi.str(route, "rectifies")).add(recheck);
                } else {
                    for (Map.Entry<String, JsonElement> f : recheck.entrySet()) {
                        stored.add(f.getKey(), f.getValue());
                    }
                }
            }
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

    // ---- household acceptance applications (户验申请) and their rooms ----

    /** The flow state of an application (HouseHoldAcceptance.status) as the server names it. */
    private static final String[] FLOW_TEXTS = {"退回待处理", "验收申请", "第一次分户验收", "第二次分户验收", "第三次分户验收", "验收完成"};

    /** A room newly applied for (验收中), and one the property centre sent back (退回待提交). */
    private static final String ROOM_APPLIED = "300";
    private static final String ROOM_RETURNED = "000";
    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(nz(text));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The units of an application's range (the JSON text of a list of units with their rooms). */
    private static List<JsonObject> rangeUnits(JsonObject application) {
        List<JsonObject> units = new ArrayList<>();
        try {
            JsonElement range = JsonParser.parseString(nz(StubApi.str(application, "range")));
            if (range.isJsonArray()) {
                for (JsonElement u : range.getAsJsonArray()) {
                    units.add(u.getAsJsonObject());
                }
            }
        } catch (RuntimeException e) {
            // no range
        }
        return units;
    }

    private static List<JsonObject> roomsOf(JsonObject unit) {
        List<JsonObject> rooms = new ArrayList<>();
        JsonElement list = unit.get("rooms");
        if (list != null && list.isJsonArray()) {
            for (JsonElement r : list.getAsJsonArray()) {
                rooms.add(r.getAsJsonObject());
            }
        }
        return rooms;
    }

    /** The applications that stand (not deleted), oldest first. */
    private List<JsonObject> applications(String collection) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.collection(collection)) {
            JsonObject row = e.getAsJsonObject();
            if (!"true".equals(StubApi.str(row, "deleted"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Each room's state in the applications of the project: the state it has in the latest
     * application that holds it (the one named by skipId left out). A room in none is free.
     */
    private Map<String, String> roomStates(String collection, String projectNo, String skipId) {
        Map<String, String> states = new HashMap<>();
        for (JsonObject application : applications(collection)) {
            if (!nz(projectNo).equals(StubApi.str(application, "projectNo")) || nz(skipId).equals(StubApi.str(application, "id"))) {
                continue;
            }
            for (JsonObject unit : rangeUnits(application)) {
                for (JsonObject room : roomsOf(unit)) {
                    states.put(StubApi.str(room, "roomNo"), nz(StubApi.str(room, "status")));
                }
            }
        }
        return states;
    }

    /** The latest standing application that holds the room, or null. */
    private JsonObject applicationOfRoom(String collection, String roomNo) {
        JsonObject found = null;
        for (JsonObject application : applications(collection)) {
            for (JsonObject unit : rangeUnits(application)) {
                for (JsonObject room : roomsOf(unit)) {
                    if (nz(roomNo).equals(StubApi.str(room, "roomNo"))) {
                        found = application;
                    }
                }
            }
        }
        return found;
    }

    /**
     * The acceptance scope of a project as the application screens read it (HouseApply): its
     * phases, buildings and units with their rooms (roomNo, roomName, floor), each room with its
     * state in the project's applications ("" when free to apply for).
     */
    private JsonObject projectScope(String collection, String projectNo, String regionalNo) {
        Map<String, String> states = roomStates(collection, projectNo, null);
        JsonObject project = store.first("projects", "projectCode", projectNo);
        JsonObject scope = new JsonObject();
        scope.addProperty("projectNo", projectNo);
        scope.addProperty("projectName", StubApi.str(project, "projectName"));
        scope.addProperty("regionalNo", regionalNo);
        JsonArray instals = new JsonArray();
        for (JsonElement p : store.collection("phases")) {
            JsonObject phase = p.getAsJsonObject();
            if (!projectNo.equals(StubApi.str(phase, "projectCode"))) {
                continue;
            }
            JsonArray mansions = new JsonArray();
            for (JsonElement b : store.collection("buildings")) {
                JsonObject building = b.getAsJsonObject();
                if (!nz(StubApi.str(phase, "phasesCode")).equals(StubApi.str(building, "phasesCode"))) {
                    continue;
                }
                JsonArray units = new JsonArray();
                for (JsonElement u : store.collection("units")) {
                    JsonObject unit = u.getAsJsonObject();
                    if (!nz(StubApi.str(building, "banCode")).equals(StubApi.str(unit, "banCode"))) {
                        continue;
                    }
                    JsonArray rooms = new JsonArray();
                    for (JsonElement r : store.collection("rooms")) {
                        JsonObject room = r.getAsJsonObject();
                        if (nz(StubApi.str(unit, "unitCode")).equals(StubApi.str(room, "zunitNo")) && nz(StubApi.str(room, "zdelflg")).isEmpty()) {
                            JsonObject row = new JsonObject();
                            row.addProperty("roomNo", StubApi.str(room, "zfjNo"));
                            row.addProperty("roomName", StubApi.str(room, "zfjName"));
                            row.addProperty("floor", StubApi.str(room, "zlc"));
                            String state = states.get(StubApi.str(room, "zfjNo"));
                            row.addProperty("status", state == null ? "" : state);
                            rooms.add(row);
                        }
                    }
                    if (rooms.size() > 0) {
                        JsonObject row = new JsonObject();
                        row.addProperty("unitNo", StubApi.str(unit, "unitCode"));
                        row.addProperty("unitName", StubApi.str(unit, "unitDesc"));
                        row.add("rooms", rooms);
                        units.add(row);
                    }
                }
                if (units.size() > 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("mansionNo", StubApi.str(building, "banCode"));
                    row.addProperty("mansionName", StubApi.str(building, "banDesc"));
                    row.add("units", units);
                    mansions.add(row);
                }
            }
            if (mansions.size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("instalNo", StubApi.str(phase, "phasesCode"));
                row.addProperty("instalName", StubApi.str(phase, "phasesDesc"));
                row.add("mansions", mansions);
                instals.add(row);
            }
        }
        scope.add("instals", instals);
        return scope;
    }

    /** /api/quality/fhysBuilding (param regionalNo, projectNo, contractDate): the project's scope. */
    private StubServer.Response applyScope(StubServer.Request req, JsonObject route) {
        String projectNo = req.field("projectNo");
        if (projectNo == null || store.first("projects", "projectCode", projectNo) == null) {
            return StubServer.Response.json(StubApi.failure("请选择项目", -1));
        }
        return StubServer.Response.json(StubApi.success("", projectScope(StubApi.str(route, "collection"), projectNo, req.field("regionalNo"))));
    }

    /**
     * /api/quality/fhysAddOrUpdate: param is the application (HouseholdAcceptanceParam) - company,
     * project, contract date, the five people (departmentJson) and unitParams, each unit with the
     * rooms applied for. A room that stands in another application (not sent back) is refused.
     * Without an id a new application is kept; with one, a sent-back application (status 0) is
     * submitted again. Either way it stands as 验收申请 (status 1) with its rooms 验收中 (300), a
     * line added to its process log.
     */
    private StubServer.Response applySubmit(StubServer.Request req, JsonObject route) {
        String collection = StubApi.str(route, "collection");
        JsonObject param = req.block("param");
        String projectNo = StubApi.str(param, "projectNo");
        String id = StubApi.str(param, "id");
        JsonObject user = EngineeringHandlers.user(store, req);
        synchronized (store) {
            JsonObject stored = id == null || id.isEmpty() ? null : store.first(collection, "id", id);
            if (id != null && !id.isEmpty() && stored == null) {
                return StubServer.Response.json(StubApi.failure("申请不存在", -1));
            }
            if (stored != null && !"0".equals(StubApi.str(stored, "status"))) {
                return StubServer.Response.json(StubApi.failure("只有退回待处理的申请可以重新提交", -1));
            }
            Map<String, String> states = roomStates(collection, projectNo, id);
            JsonArray range = new JsonArray();
            StringBuilder summary = new StringBuilder();
            int households = 0;
            JsonElement unitParams = param.get("unitParams");
            for (JsonElement u : unitParams != null && unitParams.isJsonArray() ? unitParams.getAsJsonArray() : new JsonArray()) {
                JsonObject sent = u.getAsJsonObject();
                JsonArray rooms = new JsonArray();
                for (JsonObject room : roomsOf(sent)) {
                    String state = states.get(StubApi.str(room, "roomNo"));
                    if (state != null && !state.isEmpty() && !ROOM_RETURNED.equals(state)) {
                        return StubServer.Response.json(StubApi.failure(StubApi.str(sent, "mansionName") + StubApi.str(sent, "unitName")
                                + StubApi.str(room, "roomName") + "已在验收中", -1));
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("roomNo", StubApi.str(room, "roomNo"));
                    row.addProperty("roomName", StubApi.str(room, "roomName"));
                    row.addProperty("floor", StubApi.str(room, "floor"));
                    row.addProperty("status", ROOM_APPLIED);
                    rooms.add(row);
                }
                if (rooms.size() == 0) {
                    continue;
                }
                JsonObject unit = new JsonObject();
                unit.addProperty("projectCode", projectNo);
                unit.addProperty("projectName", StubApi.str(param, "projectName"));
                for (String f : new String[]{"instalNo", "instalName", "mansionNo", "mansionName", "unitNo", "unitName",
                        "propertyStatus", "decorateStandard", "contactTime", "deliveryTime", "area"}) {
                    unit.addProperty(f, StubApi.str(sent, f));
                }
                unit.addProperty("total", String.valueOf(rooms.size()));
                unit.add("rooms", rooms);
                range.add(unit);
                households += rooms.size();
                summary.append(summary.length() == 0 ? "" : "、").append(StubApi.str(sent, "mansionName"))
                        .append(StubApi.str(sent, "unitName")).append("(").append(rooms.size()).append("户)");
            }
            if (range.size() == 0) {
                return StubServer.Response.json(StubApi.failure("请选择验收范围", -1));
            }
            String userName = user == null ? StubApi.str(param, "userName") : StubApi.str(user, "name");
            JsonObject row = stored != null ? stored : new JsonObject();
            if (stored == null) {
                row.addProperty("id", String.format(Locale.ROOT, "FH%04d", store.collection(collection).size() + 1));
                row.addProperty("createUser", user == null ? StubApi.str(param, "userId") : StubApi.str(user, "id"));
                row.addProperty("createUserName", userName);
                row.addProperty("createTime", now());
                row.add("approveDetailList", new JsonArray());
                row.addProperty("deleted", false);
            }
            row.addProperty("regionalCompanyId", StubApi.str(param, "companyId"));
            row.addProperty("regionalCompanyName", StubApi.str(param, "companyName"));
            row.addProperty("projectNo", projectNo);
            row.addProperty("projectName", StubApi.str(param, "projectName"));
            row.addProperty("contractDate", StubApi.str(param, "contractDate"));
            row.addProperty("departmentJson", StubApi.str(param, "departmentJson"));
            row.addProperty("status", 1);
            row.addProperty("approveSequence", 1);
            row.addProperty("totalHousehold", households);
            row.addProperty("rangeSummary", summary.toString());
            row.addProperty("range", range.toString());
            row.addProperty("updateTime", now());
            JsonObject log = new JsonObject();
            log.addProperty("id", StubApi.str(row, "id") + "-" + (row.getAsJsonArray("approveDetailList").size() + 1));
            log.addProperty("acceptanceId", StubApi.str(row, "id"));
            log.addProperty("approveSequence", "1");
            log.addProperty("approveSequenceText", stored == null ? "提交申请" : "重新提交");
            log.addProperty("approveUserId", StubApi.str(row, "createUser"));
            log.addProperty("approveUserName", userName);
            log.addProperty("approveResultText", "提交");
            log.addProperty("approveTime", now());
            log.addProperty("description", "");
            row.getAsJsonArray("approveDetailList").add(log);
            if (stored == null) {
                store.collection(collection).add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", StubApi.str(row, "id"));
            return StubServer.Response.json(StubApi.success("提交成功", data));
        }
    }

    /**
     * /api/construct/fhysList (param status: the tab, 1 进行中 = states 0 to 4, 2 已完成 = state 5;
     * pageIndex from 1, pageSize): the standing applications of the user's projects, newest
     * first; data {items, total}.
     */
    private StubServer.Response applyList(StubServer.Request req, JsonObject route) {
        JsonObject user = EngineeringHandlers.user(store, req);
        String tab = req.field("status");
        JsonArray rows = new JsonArray();
        List<JsonObject> all = applications(StubApi.str(route, "collection"));
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject row = all.get(i);
            JsonObject project = store.first("projects", "projectCode", StubApi.str(row, "projectNo"));
            boolean mine = user == null || (project != null && project.has("userIds")
                    && project.getAsJsonArray("userIds").contains(new JsonPrimitive(StubApi.str(user, "id"))));
            int status = Integer.parseInt(nz(StubApi.str(row, "status")).isEmpty() ? "0" : StubApi.str(row, "status"));
            boolean inTab = "1".equals(tab) ? status < 5 : !"2".equals(tab) || status == 5;
            if (mine && inTab) {
                rows.add(row.deepCopy());
            }
        }
        int size = parseInt(req.field("pageSize"), 10);
        int page = Math.max(1, parseInt(req.field("pageIndex"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            items.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", rows.size());
        return StubServer.Response.json(StubApi.success("", data));
    }

    private JsonObject application(String collection, String id) {
        JsonObject row = id == null ? null : store.first(collection, "id", id);
        return row == null || "true".equals(StubApi.str(row, "deleted")) ? null : row;
    }

    /**
     * /api/quality/fhysDetail (param id): the application as the return screen reads it, its range
     * the scope of its project (HouseApply) with each room's state now (a sent-back room 000).
     */
    private StubServer.Response applyDetail(StubServer.Request req, JsonObject route) {
        String collection = StubApi.str(route, "collection");
        JsonObject row = application(collection, req.field("id"));
        if (row == null) {
            return StubServer.Response.json(StubApi.failure("申请不存在", -1));
        }
        JsonObject data = row.deepCopy();
        JsonObject scope = projectScope(collection, StubApi.str(row, "projectNo"), StubApi.str(row, "regionalCompanyId"));
        scope.addProperty("id", StubApi.str(row, "id"));
        data.addProperty("range", scope.toString());
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * /api/construct/fhysDetailView (param id): the application as its detail screen reads it, its
     * range {"instals": [...]} holding the phases, buildings and units of the rooms applied for,
     * with their states.
     */
    private StubServer.Response applyView(StubServer.Request req, JsonObject route) {
        JsonObject row = application(StubApi.str(route, "collection"), req.field("id"));
        if (row == null) {
            return StubServer.Response.json(StubApi.failure("申请不存在", -1));
        }
        Map<String, JsonObject> instals = new LinkedHashMap<>();
        Map<String, JsonObject> mansions = new LinkedHashMap<>();
        for (JsonObject unit : rangeUnits(row)) {
            String instalNo = StubApi.str(unit, "instalNo");
            JsonObject instal = instals.get(instalNo);
            if (instal == null) {
                instal = new JsonObject();
                instal.addProperty("instalNo", instalNo);
                instal.addProperty("instalName", StubApi.str(unit, "instalName"));
                instal.add("mansions", new JsonArray());
                instals.put(instalNo, instal);
            }
            String mansionNo = StubApi.str(unit, "mansionNo");
            JsonObject mansion = mansions.get(mansionNo);
            if (mansion == null) {
                mansion = new JsonObject();
                mansion.addProperty("mansionNo", mansionNo);
                mansion.addProperty("mansionName", StubApi.str(unit, "mansionName"));
                mansion.add("units", new JsonArray());
                mansions.put(mansionNo, mansion);
                instal.getAsJsonArray("mansions").add(mansion);
            }
            mansion.getAsJsonArray("units").add(unit);
        }
        JsonArray list = new JsonArray();
        for (JsonObject instal : instals.values()) {
            list.add(instal);
        }
        JsonObject range = new JsonObject();
        range.add("instals", list);
        JsonObject data = row.deepCopy();
        data.addProperty("range", range.toString());
        return StubServer.Response.json(StubApi.success("", data));
    }

    /** /api/file/fhysDelete (param id): a sent-back application is deleted; its rooms are free again. */
    private StubServer.Response applyDelete(StubServer.Request req, JsonObject route) {
        synchronized (store) {
            JsonObject row = application(StubApi.str(route, "collection"), req.field("id"));
            if (row == null) {
                return StubServer.Response.json(StubApi.failure("申请不存在", -1));
            }
            if (!"0".equals(StubApi.str(row, "status"))) {
                return StubServer.Response.json(StubApi.failure("只有退回待处理的申请可以删除", -1));
            }
            row.addProperty("deleted", true);
            row.addProperty("updateTime", now());
        }
        return StubServer.Response.json(StubApi.success("删除成功", null));
    }

    /** The household problems kept for a room (the route's "problems" collection). */
    private List<JsonObject> problemsOfRoom(JsonObject route, String roomNo) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.collection(StubApi.str(route, "problems"))) {
            JsonObject row = e.getAsJsonObject();
            if (roomNo != null && roomNo.equals(StubApi.str(row, "zfjNo"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * /api/construct/fhysRoomProblemStat (param roomNoList, id): per room asked for, its household
     * problems counted by grade: seriousCount (wtfl 01, 重大) and generalCount (the others).
     */
    private StubServer.Response roomProblemCounts(StubServer.Request req, JsonObject route) {
        JsonArray data = new JsonArray();
        for (String roomNo : StubApi.splitValues(req.field("roomNoList"))) {
            int serious = 0;
            int general = 0;
            for (JsonObject problem : problemsOfRoom(route, roomNo)) {
                if ("01".equals(StubApi.str(problem, "wtfl"))) {
                    serious++;
                } else {
                    general++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("roomNo", roomNo);
            row.addProperty("seriousCount", serious);
            row.addProperty("generalCount", general);
            data.add(row);
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * /api/construct/fhysImageList (param roomNo): the application that holds the room (batch,
     * flow, submitter, the property centre's receiver) and the photos of the room's problems,
     * roomImageList: before rectification (acceptancePhase 1, imagebefor) and after (2,
     * imageafter), each with its bucket, object, address and the problem's position.
     */
    private StubServer.Response roomImages(StubServer.Request req, JsonObject route) {
        String roomNo = req.field("roomNo");
        JsonObject application = applicationOfRoom(StubApi.str(route, "collection"), roomNo);
        if (application == null) {
            return StubServer.Response.json(StubApi.failure("该房间没有分户验收申请", -1));
        }
        JsonObject data = new JsonObject();
        for (String f : new String[]{"id", "regionalCompanyId", "regionalCompanyName", "projectNo", "projectName", "contractDate",
                "rangeSummary", "createUser", "createUserName", "acceptanceDate"}) {
            data.addProperty(f, StubApi.str(application, f));
        }
        data.addProperty("createDate", StubApi.str(application, "createTime"));
        int flow = parseInt(StubApi.str(application, "status"), 0);
        data.addProperty("flowStatus", flow >= 0 && flow < FLOW_TEXTS.length ? FLOW_TEXTS[flow] : "");
        data.addProperty("flowCompletionDate", StubApi.str(application, "completeDate"));
        for (JsonObject unit : rangeUnits(application)) {
            for (JsonObject room : roomsOf(unit)) {
                if (nz(roomNo).equals(StubApi.str(room, "roomNo"))) {
                    data.addProperty("status", StubApi.str(room, "status"));
                }
            }
        }
        JsonObject people = parseObject(StubApi.str(application, "departmentJson"));
        JsonElement receiver = people == null ? null : people.get("44");
        data.addProperty("acceptUserName", receiver != null && receiver.isJsonObject() ? StubApi.str(receiver.getAsJsonObject(), "name") : "");
        JsonArray images = new JsonArray();
        for (JsonObject problem : problemsOfRoom(route, roomNo)) {
            String[][] phases = {{"1", StubApi.str(problem, "imagebefor")}, {"2", StubApi.str(problem, "imageafter")}};
            for (String[] phase : phases) {
                for (String photo : nz(phase[1]).split(";")) {
                    String[] parts = photo.split(",");
                    if (parts.length < 2) {
                        continue;
                    }
                    JsonObject image = new JsonObject();
                    image.addProperty("acceptancePhase", Integer.parseInt(phase[0]));
                    image.addProperty("bucket", parts[0]);
                    image.addProperty("objectName", parts[1]);
                    image.addProperty("imgPath", "/" + parts[0] + "/" + parts[1]);
                    image.addProperty("positionName", nz(StubApi.str(problem, "position")));
                    images.add(image);
                }
            }
        }
        data.add("roomImageList", images);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * /api/construct/fhysProblem (postData roomNo, status, and the filters wtfl, sgdwid,
     * checkProjectcode, position, registerStartTime, registerEndTime; pageIndex, pageSize): the
     * room's household problems of that state; data {items, total}.
     */
    private StubServer.Response roomProblems(StubServer.Request req, JsonObject route) {
        String status = req.field("status");
        String[][] filters = {{"wtfl", "wtfl"}, {"sgdwid", "sgdwid"}, {"checkProjectcode", "checkitemid"}, {"position", "position"}};
        String start = req.field("registerStartTime");
        String end = req.field("registerEndTime");
        JsonArray rows = new JsonArray();
        for (JsonObject problem : problemsOfRoom(route, req.field("roomNo"))) {
            boolean keep = status == null || status.isEmpty() || status.equals(StubApi.str(problem, "status"));
            for (String[] f : filters) {
                String wanted = req.field(f[0]);
                keep &= wanted == null || wanted.isEmpty() || wanted.equals(StubApi.str(problem, f[1]));
            }
            String registered = nz(StubApi.str(problem, "registerTime"));
            keep &= (start == null || start.isEmpty() || registered.compareTo(start) >= 0)
                    && (end == null || end.isEmpty() || registered.substring(0, Math.min(10, registered.length())).compareTo(end) <= 0);
            if (keep) {
                rows.add(problem.deepCopy());
            }
        }
        int size = parseInt(req.field("pageSize"), 20);
        int page = Math.max(1, parseInt(req.field("pageIndex"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            items.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", rows.size());
        return StubServer.Response.json(StubApi.success("", data));
    }

    /** /api/construct/fhysPositionList (postData roomNo): the positions of the room's problems, each once. */
    private StubServer.Response roomPositions(StubServer.Request req, JsonObject route) {
        List<String> seen = new ArrayList<>();
        JsonArray data = new JsonArray();
        for (JsonObject problem : problemsOfRoom(route, req.field("roomNo"))) {
            String position = StubApi.str(problem, "position");
            if (position != null && !position.isEmpty() && !seen.contains(position)) {
                seen.add(position);
                JsonObject row = new JsonObject();
                row.addProperty("position", position);
                data.add(row);
            }
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * /api/app/emsUserQuery (param name: the text searched, regionalName: the company, pageIndex
     * from 1): the users whose name or log-in name holds the text, 20 a page, as the people
     * picker reads them (emsId, loginName, name, realDepName: their company); data {items, total}.
     */
    private StubServer.Response emsUsers(StubServer.Request req) {
        String name = nz(req.field("name")).trim();
        String company = StubApi.str(store.company(), "name");
        String regional = req.field("regionalName");
        JsonArray rows = new JsonArray();
        if (regional == null || regional.isEmpty() || regional.equals(company)) {
            for (JsonElement e : store.users()) {
                JsonObject user = e.getAsJsonObject();
                if (nz(StubApi.str(user, "name")).contains(name) || nz(StubApi.str(user, "loginName")).contains(name)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("emsId", StubApi.str(user, "id"));
                    row.addProperty("loginName", StubApi.str(user, "loginName"));
                    row.addProperty("name", StubApi.str(user, "name"));
                    row.addProperty("realDepName", company);
                    rows.add(row);
                }
            }
        }
        int page = Math.max(1, parseInt(req.field("pageIndex"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * 20; i < rows.size() && i < page * 20; i++) {
            items.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", rows.size());
        return StubServer.Response.json(StubApi.success("", data));
    }

    // ---- the decoration work face's review records ----

    /** The posted ids (postData.sourceIds). */
    private static List<String> sourceIds(StubServer.Request req) {
        return StubApi.splitValues(req.field("sourceIds"));
    }

    /**
     * /api/construct/syncSgptVersion (postData unitNo, sourceIds): the stored version of each
     * construction-platform problem (the route's "rechecks", QmReViewDetail rows) asked for in
     * the unit; data {afterVersion: [{sourceId, version}]}.
     */
    private StubServer.Response sgptVersions(StubServer.Request req, JsonObject route) {
        String unit = req.field("unitNo");
        List<String> ids = sourceIds(req);
        JsonArray versions = new JsonArray();
        for (JsonElement e : store.collection(StubApi.str(route, "rechecks"))) {
            JsonObject row = e.getAsJsonObject();
            if (ids.contains(StubApi.str(row, "sourceId")) && (unit == null || unit.equals(StubApi.str(row, "zunitNo")))) {
                JsonObject v = new JsonObject();
                v.addProperty("sourceId", StubApi.str(row, "sourceId"));
                v.addProperty("version", StubApi.str(row, "version"));
                versions.add(v);
            }
        }
        JsonObject data = new JsonObject();
        data.add("afterVersion", versions);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * /api/construct/uploadSgptProblem (postData userCode, projectCode, dataList [{sourceId,
     * status, remark, checkDate}]): the judgement of each construction-platform problem is kept
     * on its record (status, the remark as returnMsg: the reason sent back, which the download
     * gives the row; the rectification deadline checkDate, the checker and the time) with a new
     * version; data {afterVersion, headerList, detailList, hasUpdateFail, updateFailData}: a
     * problem the stand-in does not hold (or of another project) fails.
     */
    private StubServer.Response sgptUpload(StubServer.Request req, JsonObject route) {
        JsonObject posted = req.block("postData");
        String project = StubApi.str(posted, "projectCode");
        JsonObject user = EngineeringHandlers.user(store, req);
        JsonArray versions = new JsonArray();
        JsonArray failed = new JsonArray();
        synchronized (store) {
            for (JsonObject item : rowsOf(posted, "dataList")) {
                JsonObject row = store.first(StubApi.str(route, "rechecks"), "sourceId", StubApi.str(item, "sourceId"));
                if (row == null || (project != null && !project.equals(StubApi.str(row, "zprojNo")))) {
                    item.addProperty("returnMsg", "问题不存在");
                    failed.add(item);
                    continue;
                }
                row.addProperty("status", StubApi.str(item, "status"));
                row.addProperty("returnMsg", StubApi.str(item, "remark"));
                row.addProperty("checkDate", StubApi.str(item, "checkDate"));
                row.addProperty("checkUserid", StubApi.str(posted, "userCode"));
                row.addProperty("checkUsername", user == null ? null : StubApi.str(user, "name"));
                row.addProperty("checkTime", now());
                row.addProperty("version", String.valueOf(parseInt(StubApi.str(row, "version"), 0) + 1));
                JsonObject v = new JsonObject();
                v.addProperty("sourceId", StubApi.str(row, "sourceId"));
                v.addProperty("version", StubApi.str(row, "version"));
                versions.add(v);
            }
        }
        JsonObject data = new JsonObject();
        data.add("afterVersion", versions);
        data.add("headerList", new JsonArray());
        data.add("detailList", new JsonArray());
        data.addProperty("hasUpdateFail", failed.size() > 0);
        data.add("updateFailData", failed);
        return StubServer.Response.json(StubApi.success("提交成功", data));
    }

    /**
     * /api/construct/syncYfcVersion (postData sourceIds): those of the rectify records asked for
     * (the route's "rectifies") that are already rechecked (dtype 5 or 6, a recheck the work
     * face's upload kept); data {data: [{sourceId}]}, empty when all may be rechecked.
     */
    private StubServer.Response rechecked(StubServer.Request req, JsonObject route) {
        List<String> ids = sourceIds(req);
        JsonArray done = new JsonArray();
        for (JsonElement e : store.collection(StubApi.str(route, "rectifies"))) {
            JsonObject row = e.getAsJsonObject();
            String dtype = StubApi.str(row, "dtype");
            if (ids.contains(StubApi.str(row, "sourceId")) && ("5".equals(dtype) || "6".equals(dtype))) {
                JsonObject id = new JsonObject();
                id.addProperty("sourceId", StubApi.str(row, "sourceId"));
                done.add(id);
            }
        }
        JsonObject data = new JsonObject();
        data.add("data", done);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * /api/construct/syncUnitProblems (postData dataList [{javaId, unitId, networkId, taskId}]):
     * the work orders handed to another construction unit: the rectify record of the problem
     * (sourceId javaId) and its check header (task taskId) take the unit unitId.
     */
    private StubServer.Response changeContractor(StubServer.Request req, JsonObject route) {
        int changed = 0;
        synchronized (store) {
            for (JsonObject item : rowsOf(req.block("postData"), "dataList")) {
                String unit = StubApi.str(item, "unitId");
                if (unit == null || unit.isEmpty()) {
                    return StubServer.Response.json(StubApi.failure("请选择施工单位", -1));
                }
                JsonObject rectify = store.first(StubApi.str(route, "rectifies"), "sourceId", StubApi.str(item, "javaId"));
                JsonObject header = store.first(StubApi.str(route, "headers"), "task_id", StubApi.str(item, "taskId"));
                if (rectify != null) {
                    rectify.addProperty("zsgdwid", unit);
                }
                if (header != null) {
                    header.addProperty("zsgdwid", unit);
                }
                changed += rectify != null || header != null ? 1 : 0;
            }
        }
        if (changed == 0) {
            return StubServer.Response.json(StubApi.failure("未找到要修改的问题", -1));
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", changed);
        return StubServer.Response.json(StubApi.success("修改成功", data));
    }

    // ---- correction notices of household and work-face problems (ui.correctionnotice) ----

    /**
     * /api/construct/submitSummary, the review of a household problem on its correction notice
     * (CorrectionNoticeActivity.submitFhysReview): each of postData.updateData (the problem's id,
     * its status - 4 passed, 2 back to rectification -, the reviewer, the review photos imagefc)
     * is put on the stored problem, which gets a new version.
     */
    private StubServer.Response problemReview(StubServer.Request req, JsonObject route) {
        String collection = StubApi.str(route, "collection");
        synchronized (store) {
            for (JsonObject posted : rowsOf(req.block("postData"), "updateData")) {
                JsonObject problem = store.first(collection, "id", StubApi.str(posted, "id"));
                if (problem == null) {
                    return StubServer.Response.json(StubApi.failure("问题不存在：" + StubApi.str(posted, "id"), -1));
                }
                keepPreviousStatus(store, collection, posted, false);
                posted.addProperty("version", nextVersion(store, collection, posted));
                posted.addProperty("updateTime", now());
                for (Map.Entry<String, JsonElement> f : posted.entrySet()) {
                    problem.add(f.getKey(), f.getValue());
                }
            }
        }
        return StubServer.Response.json(StubApi.success("提交成功", null));
    }

    /**
     * The correction notice of a household problem (InspectionHandlers.correctionNotice, busType
     * "6"; param.id the problem's id, which is also the sourceId the screen reloads it by):
     * problemApps [the problem as FhysQuestion reads it]. Rectified (3) it waits for its review
     * (fcstatus 0); closed (4) it is reviewed (fcstatus 1); only a rectified one takes a review.
     */
    static StubServer.Response houseNotice(StubStore store, StubServer.Request req) {
        JsonObject problem = store.first("houseProblems", "id", StubApi.str(req.block("param"), "id"));
        if (problem == null) {
            return StubServer.Response.json(StubApi.failure("整改通知单不存在", -1));
        }
        String status = StubApi.str(problem, "status");
        JsonObject app = problemApp(store, problem);
        app.addProperty("sourceId", StubApi.str(problem, "id"));
        app.addProperty("zsgdwid", StubApi.str(problem, "sgdwid"));
        app.addProperty("sgdwqc", StubApi.str(problem, "sgdwName"));
        app.addProperty("fcstatus", "4".equals(status) ? "1" : "0");
        JsonObject data = InspectionHandlers.notice(StubApi.str(problem, "id"), "fhys", status, null, app, !"3".equals(status));
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * The correction notice of a work-face problem (busType "5"; param.id, also its sourceId): a
     * platform problem (qmRecheckDetails), a check's detail (qmCheckDetails, by javaid) or, with
     * neither, its rectify record (qmRectifyDetails), as GzmyjQuestion reads it. The rectify record
     * holds the rectification and the review that weekUpload keeps on it (dtype 5): passed
     * (status 1) the problem is closed (4, fcstatus 1), failed (0) back to rectification (5,
     * fcstatus 0); rectified and not reviewed it waits for its review (3, fcstatus 0); with no
     * rectify record it waits for its rectification (2). Only a rectified one takes a review.
     */
    static StubServer.Response workFaceNotice(StubStore store, StubServer.Request req) {
        String id = StubApi.str(req.block("param"), "id");
        JsonObject rectify = store.first("qmRectifyDetails", "sourceId", id);
        JsonObject problem = store.first("qmRecheckDetails", "sourceId", id);
        JsonObject detail = store.first("qmCheckDetails", "javaid", id);
        if (problem == null && detail != null) {
            problem = new JsonObject();
            String[][] names = {{"projectCode", "zprojNo"}, {"zmansion_no", "zmansionNo"}, {"zunit_no", "zunitNo"},
                    {"zfj_no", "zfjNo"}, {"zjcdbw", "position"}, {"zjcjg", "problemDesc"}, {"zjcrq", "registerTime"},
                    {"checkDate", "checkDate"}, {"createUserName", "registerUsername"}};
            for (String[] name : names) {
                problem.addProperty(name[1], StubApi.str(detail, name[0]));
            }
            problem.addProperty("zsgdwid", StubApi.str(store.first("qmCheckHeaders", "zjavaid", StubApi.str(detail, "rel_zjavaid")), "zsgdwid"));
            problem.addProperty("zinstalNo", StubApi.str(store.first("buildings", "banCode", StubApi.str(detail, "zmansion_no")), "phasesCode"));
            problem.addProperty("checkitem", StubApi.str(store.first("qmCheckProjects", "CheckProjectcode", StubApi.str(detail, "checkProjectcode")), "CheckProjectdesc"));
        }
        problem = problem == null ? rectify : problem;
        if (problem == null) {
            return StubServer.Response.json(StubApi.failure("整改通知单不存在", -1));
        }
        JsonObject app = problemApp(store, problem);
        for (String field : new String[]{"rectifyUsername", "rectifyTime", "imageafter", "imagefc", "version"}) {
            if (rectify != null && rectify.has(field)) {
                app.add(field, rectify.get(field).deepCopy());
            }
        }
        String status = rectify == null ? "2" : !"5".equals(StubApi.str(rectify, "dtype")) ? "3"
                : "1".equals(StubApi.str(rectify, "status")) ? "4" : "5";
        app.addProperty("id", id);
        app.addProperty("sourceId", id);
        app.addProperty("remoteVersion", StubApi.str(app, "version"));
        app.addProperty("status", status);
        app.addProperty("fcstatus", "4".equals(status) ? "1" : "0");
        JsonObject data = InspectionHandlers.notice(id, "gzmyj", status, null, app, !"3".equals(status));
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * A household or work-face problem as the correction notice's FhysQuestion / GzmyjQuestion read
     * it: the record with the names of its project, phase, building, unit, room and contractor and
     * its registrant (remoteUserName, remoteUserid) and version (remoteVersion).
     */
    private static JsonObject problemApp(StubStore store, JsonObject record) {
        JsonObject app = record.deepCopy();
        app.addProperty("projectName", StubApi.str(store.first("projects", "projectCode", StubApi.str(record, "zprojNo")), "projectName"));
        app.addProperty("instalName", StubApi.str(store.first("phases", "phasesCode", StubApi.str(record, "zinstalNo")), "phasesDesc"));
        app.addProperty("mansionName", StubApi.str(store.first("buildings", "banCode", StubApi.str(record, "zmansionNo")), "banDesc"));
        app.addProperty("unitName", StubApi.str(store.first("units", "unitCode", StubApi.str(record, "zunitNo")), "unitDesc"));
        app.addProperty("roomName", StubApi.str(store.first("rooms", "zfjNo", StubApi.str(record, "zfjNo")), "zfjName"));
        app.addProperty("sgdwqc", StubApi.str(store.first("matCompanies", "id", StubApi.str(record, "zsgdwid")), "sgdwqc"));
        app.addProperty("remoteUserName", StubApi.str(record, "registerUsername"));
        app.addProperty("remoteUserid", StubApi.str(record, "registerUserid"));
        app.addProperty("remoteVersion", StubApi.str(record, "version"));
        return app;
    }
}
