/*
 * Part of the stand-in for the app's back-end server (see StubServer): the calls of the main
 * screens' to-do tab - the projects short of quality checks, the approvals waiting for the signed-in approver (user registrations,
 * permission changes with the buildings before and after, phone-number changes), the decided
 * ones (a permission change with its buildings), the approver's decision on each, the managers
 * a key user's flow may go on to, the work
 * orders to do and done, the contractor categories, the app's versions (the update check and
 * the version history of the about screen), the documents of the manual and the guide, the
 * site receipts the user has signed, and the assignment of major quality problems (stubdata.json's
 * recheckInfos) to their construction units. The records come from main.json beside
 * this class and change with what the app posts: a decision is kept on its record, which then
 * leaves the waiting list and shows among the decided ones.
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class MainHandlers {

    static final String DATA_FILE = "main.json";
    static final String DATA_PATH = "stubs/com/alrebex/stubserver/" + DATA_FILE;

    /** Decision path -> the collection of the flows it decides. */
    private static final Map<String, String> DECISIONS = new HashMap<>();

    static {
        DECISIONS.put("/api/construct/checkZcsh", "approvalRegisters");
        DECISIONS.put("/api/construct/checkQxbg", "approvalPermissions");
        DECISIONS.put("/api/construct/checkMgrQx", "approvalPermissions");
        DECISIONS.put("/api/construct/checkSjbg", "approvalMobiles");
    }

    private MainHandlers() {
    }

    /** Loads main.json's records into the store once, then says whether the path is ours. */
    static boolean handles(StubStore store, StubServer.Request req) throws IOException {
        switch (req.path) {
            case "/api/construct/synWaitCheck":
            case "/api/construct/synListYb":
            case "/api/construct/listMgr":
            case "/api/construct/synPmsBacklogs":
            case "/api/construct/sgdwlb":
            case "/api/construct/checkUpdate":
            case "/api/construct/apkList":
            case "/api/construct/fileList":
            case "/api/construct/upcomingTasks":
            case "/api/construct/updateImportant":
                break;
            default:
                if (!DECISIONS.containsKey(req.path)) {
                    return false;
                }
        }
        load(store);
        return true;
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) {
        switch (req.path) {
            case "/api/construct/synWaitCheck":
                return waiting(store, req.field("zsprno"));
            case "/api/construct/synListYb":
                return decided(store, req.field("zsprno"));
            case "/api/construct/listMgr":
                return ok(rows(store, "keyUserManagers", "zmobileno", req.field("zmobileno")));
            case "/api/construct/synPmsBacklogs":
                return backlogs(store, req);
            case "/api/construct/sgdwlb":
                return ok(store.collection("contractorTypes").deepCopy());
            case "/api/construct/checkUpdate":
                return newerVersion(store, req);
            case "/api/construct/apkList":
                return ok(matching(store, "appVersions", req, new String[][]{{"apktype", "apktype"}}));
            case "/api/construct/fileList":
                return ok(matching(store, "manualFiles", req, new String[][]{{"opertcode", "opertcode"}, {"code", "code"}, {"filetype", "filetype"}}));
            case "/api/construct/upcomingTasks":
                return receipts(store, req);
            case "/api/construct/updateImportant":
                return assign(store, req);
            default:
                return decide(store, req, DECISIONS.get(req.path));
        }
    }

    /** The flows waiting for the approver, in the lists and shapes the to-do tab saves. */
    private static StubServer.Response waiting(StubStore store, String approver) {
        JsonObject data = new JsonObject();
        data.add("projJcdsList", rows(store, "projectChecks", "zsprno", approver));
        data.add("ryzcList", flows(store, "approvalRegisters", approver, false));
        data.add("sjbgList", flows(store, "approvalMobiles", approver, false));
        JsonArray permissions = flows(store, "approvalPermissions", approver, false);
        data.add("sgryqxbgzhList", permissions);
        Set<String> applicants = new HashSet<>();
        for (JsonElement e : permissions) {
            applicants.add(StubApi.str(e.getAsJsonObject(), "zuserSgy"));
        }
        JsonArray before = new JsonArray();
        JsonArray after = new JsonArray();
        for (JsonElement e : store.collection("permissionChanges")) {
            JsonObject row = e.getAsJsonObject();
            if (applicants.contains(StubApi.str(row, "zuserSgy"))) {
                ("before".equals(StubApi.str(row, "stage")) ? before : after).add(row.deepCopy());
            }
        }
        data.add("sgrybgqqxList", before);
        data.add("sgrybghqxList", after);
        for (String key : new String[]{"xmjlxzhtqxList", "xmjlxqhtqxList", "xmjlxzldqxList", "xmjlxqldqxList"}) {
            data.add(key, new JsonArray());
        }
        return ok(data);
    }

    /** The flows the approver has decided; a permission change's buildings as qxbgSgryLdList. */
    private static StubServer.Response decided(StubStore store, String approver) {
        JsonObject data = new JsonObject();
        data.add("ryzcList", flows(store, "approvalRegisters", approver, true));
        JsonArray permissions = flows(store, "approvalPermissions", approver, true);
        data.add("qxbgList", permissions);
        data.add("sjbgList", flows(store, "approvalMobiles", approver, true));
        // Each decided change's buildings, before (zqxbgqh Q) and after (H), under its phone number and item.
        JsonArray buildings = new JsonArray();
        for (JsonElement f : permissions) {
            JsonObject flow = f.getAsJsonObject();
            for (JsonElement e : store.collection("permissionChanges")) {
                JsonObject row = e.getAsJsonObject();
                if (StubApi.str(flow, "zuserSgy") != null && StubApi.str(flow, "zuserSgy").equals(StubApi.str(row, "zuserSgy"))) {
                    JsonObject building = row.deepCopy();
                    building.addProperty("zqxbgqh", "before".equals(StubApi.str(row, "stage")) ? "Q" : "H");
                    for (String key : new String[]{"zmobileno", "zitem", "zitemFlow"}) {
                        building.addProperty(key, StubApi.str(flow, key));
                    }
                    buildings.add(building);
                }
            }
        }
        data.add("qxbgSgryLdList", buildings);
        for (String key : new String[]{"qxbgXmjlLdList", "ryzcSgryLdList", "ryzcXmjlLdList", "qxbgXmjlHtList", "ryzcXmjlHtList"}) {
            data.add(key, new JsonArray());
        }
        return ok(data);
    }

    private static JsonArray flows(StubStore store, String collection, String approver, boolean decided) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection(collection)) {
            JsonObject row = e.getAsJsonObject();
            boolean isDecided = !empty(StubApi.str(row, "zspjg"));
            if (approver != null && approver.equals(StubApi.str(row, "zsprno")) && isDecided == decided) {
                out.add(row.deepCopy());
            }
        }
        return out;
    }

    /**
     * The approver's decision (zspjg 200 agree, 300 disagree) on the waiting flow of the phone
     * number, kept on the flow with the time and the next approver.
     */
    private static synchronized StubServer.Response decide(StubStore store, StubServer.Request req, String collection) {
        String approver = req.field("zsprno");
        String mobile = req.field("zmobileno");
        String result = req.field("zspjg");
        if (!"200".equals(result) && !"300".equals(result)) {
            return StubServer.Response.json(StubApi.failure("审批结果无效", -1));
        }
        for (JsonElement e : store.collection(collection)) {
            JsonObject row = e.getAsJsonObject();
            if (mobile != null && mobile.equals(StubApi.str(row, "zmobileno"))
                    && approver != null && approver.equals(StubApi.str(row, "zsprno"))
                    && empty(StubApi.str(row, "zspjg"))) {
                row.addProperty("zspjg", result);
                row.addProperty("zspsj", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                String next = req.field("zsprnoNext");
                row.addProperty("zsprnoNext", next == null ? "" : next);
                String flag = req.field("zflagGcbjl");
                row.addProperty("zflagGcbjl", flag == null ? "" : flag);
                return ok(new JsonObject());
            }
        }
        return StubServer.Response.json(StubApi.failure("该流程已审批或不存在", -1));
    }

    /**
     * The site receipts of the signed-in user in the business status asked, within the receipt
     * number range and the signing time range when given, newest first, ten to a page.
     */
    private static StubServer.Response receipts(StubStore store, StubServer.Request req) {
        JsonObject info = req.block("info");
        JsonObject user = store.sessionUser(StubApi.str(info, "token"));
        String userId = user != null ? StubApi.str(user, "id") : StubApi.str(info, "uid");
        String status = req.field("businessStatus");
        String fromNo = req.field("staSiteReceiptNo");
        String toNo = req.field("endSiteReceiptNo");
        String from = req.field("startDate");
        String to = req.field("endDate");
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : store.collection("siteReceipts")) {
            JsonObject row = e.getAsJsonObject();
            String no = String.valueOf(StubApi.str(row, "siteReceiptNo"));
            String signed = String.valueOf(StubApi.str(row, "signingDate"));
            if (userId != null && userId.equals(StubApi.str(row, "userId"))
                    && (empty(status) || status.equals(StubApi.str(row, "businessStatus")))
                    && (empty(fromNo) || no.compareTo(fromNo) >= 0) && (empty(toNo) || no.compareTo(toNo) <= 0)
                    && (empty(from) || signed.compareTo(from) >= 0) && (empty(to) || signed.compareTo(to) <= 0)) {
                found.add(row);
            }
        }
        found.sort((a, b) -> String.valueOf(StubApi.str(b, "signingDate")).compareTo(String.valueOf(StubApi.str(a, "signingDate"))));
        int page = Math.max(1, toInt(req.field("pageIndex")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
            items.add(found.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", found.size());
        data.addProperty("currentPageNumber", page);
        return ok(data);
    }

    /**
     * Assigns the posted major quality problems to their construction units: each waiting one
     * (300) with a unit takes the unit and goes on to be rectified (400).
     */
    private static synchronized StubServer.Response assign(StubStore store, StubServer.Request req) {
        JsonElement list = req.block("postData").get("importantProblemsList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return StubServer.Response.json(StubApi.failure("缺少参数 importantProblemsList", -1));
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject posted = e.getAsJsonObject();
            if (empty(StubApi.str(posted, "construction_unitcode"))) {
                return StubServer.Response.json(StubApi.failure("施工单位不能为空", -1));
            }
        }
        int assigned = 0;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject posted = e.getAsJsonObject();
            for (JsonElement r : store.collection("recheckInfos")) {
                JsonObject row = r.getAsJsonObject();
                if (String.valueOf(StubApi.str(posted, "problemcode")).equals(StubApi.str(row, "problemcode"))
                        && "300".equals(StubApi.str(row, "problemStatus"))) {
                    for (String f : new String[]{"construction_unitcode", "construction_unitdesc", "catid"}) {
                        if (posted.has(f)) {
                            row.add(f, posted.get(f));
                        }
                    }
                    row.addProperty("problemStatus", "400");
                    row.addProperty("currentState", "待整改");
                    row.addProperty("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    assigned++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", assigned);
        return ok(data);
    }

    /** The work orders of the signed-in user: taskType 1 those to do, 2 those done. */
    private static StubServer.Response backlogs(StubStore store, StubServer.Request req) {
        JsonObject user = store.sessionUser(StubApi.str(req.block("info"), "token"));
        String userId = user != null ? StubApi.str(user, "id") : StubApi.str(req.block("info"), "uid");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection("pmsBacklogs")) {
            JsonObject row = e.getAsJsonObject();
            if (userId != null && userId.equals(StubApi.str(row, "userId"))
                    && String.valueOf(req.field("taskType")).equals(StubApi.str(row, "taskType"))) {
                out.add(row.deepCopy());
            }
        }
        return ok(out);
    }

    /**
     * The newest version of the app's channel (apkname) above the version code it runs (apkcode);
     * an empty record when it runs the newest.
     */
    private static StubServer.Response newerVersion(StubStore store, StubServer.Request req) {
        String channel = req.field("apkname");
        int running = toInt(req.field("apkcode"));
        JsonObject newest = null;
        for (JsonElement e : store.collection("appVersions")) {
            JsonObject row = e.getAsJsonObject();
            int code = toInt(StubApi.str(row, "apkCode"));
            if (channel != null && channel.equals(StubApi.str(row, "channel")) && code > running
                    && (newest == null || code > toInt(StubApi.str(newest, "apkCode")))) {
                newest = row;
            }
        }
        return ok(newest == null ? new JsonObject() : newest.deepCopy());
    }

    /** The rows whose fields equal the request's: {request field, row field}; a field not sent matches all. */
    private static JsonArray matching(StubStore store, String collection, StubServer.Request req, String[][] fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection(collection)) {
            boolean all = true;
            for (String[] f : fields) {
                String wanted = req.field(f[0]);
                if (!empty(wanted) && !wanted.equals(StubApi.str(e.getAsJsonObject(), f[1]))) {
                    all = false;
                }
            }
            if (all) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray rows(StubStore store, String collection, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection(collection)) {
            if (value != null && value.equals(StubApi.str(e.getAsJsonObject(), field))) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static StubServer.Response ok(JsonElement data) {
        return StubServer.Response.json(StubApi.success("成功", data));
    }

    /** Adds main.json's collections to the store once. */
    private static synchronized void load(StubStore store) throws IOException {
        JsonArray marker = store.collection("mainLoaded");
        if (marker.size() > 0) {
            return;
        }
        JsonObject tables = read().getAsJsonObject("collections");
        for (Map.Entry<String, JsonElement> e : tables.entrySet()) {
            store.collection(e.getKey()).addAll(e.getValue().getAsJsonArray().deepCopy());
        }
        marker.add(new JsonObject());
    }

    private static JsonObject read() throws IOException {
        return StubStore.readPart(DATA_FILE, DATA_PATH);
    }
}
