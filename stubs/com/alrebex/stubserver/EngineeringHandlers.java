/*
 * Part of the stand-in for the app's back-end server (see StubServer): the engineering-management
 * calls (ui.engineeringManagement) - the user's role, the task lists of visas, completions,
 * acceptance evidences and work letters by state, the details of a visa, a completion and an evidence, a visa's
 * approval or return with a remark, the ledgers of work letters, visas, completions and evidences, and the
 * household-acceptance inventory. The records come from engineering.json beside this class (loaded
 * into the store with the first request, so /api/app/count counts them too) and change with what
 * the app posts.
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class EngineeringHandlers {

    static final String DATA_FILE = "engineering.json";
    static final String DATA_PATH = "stubs/com/alrebex/stubserver/" + DATA_FILE;
    private static final int PAGE_SIZE = 10;

    /** Task-list path -> its collection. */
    private static final Map<String, String> TASK_LISTS = new HashMap<>();

    static {
        TASK_LISTS.put("/api/app/visakTaskList", "visas");
        TASK_LISTS.put("/api/app/completeTaskList", "completions");
        TASK_LISTS.put("/api/app/evidenceTaskList", "evidences");
        TASK_LISTS.put("/api/app/pendingEvidence", "evidences");
    }

    /** Detail path -> its collection. */
    private static final Map<String, String> DETAILS = new HashMap<>();

    static {
        DETAILS.put("/api/app/visakInfo", "visas");
        DETAILS.put("/api/app/visaDetail", "visas");
        DETAILS.put("/api/app/completeInfo", "completions");
        DETAILS.put("/api/app/detail", "evidences");
    }

    /**
     * Ledger path (QzQueryDetailActivity, WorkletterQueryActivity) -> its collection, the param keys
     * of its date range and of its unit, and the row's unit field.
     */
    private static final Map<String, String[]> LEDGERS = new HashMap<>();

    static {
        LEDGERS.put("/api/app/workLetterExcel", new String[]{"workLetters", "startDate", "endDate", "companyName", "partyBUnit"});
        LEDGERS.put("/api/app/visakExcel", new String[]{"visas", "createdate", "create2date", "presenterUnit", "presenterUnit"});
        LEDGERS.put("/api/app/visaExcel", new String[]{"completions", "startSbumitDate", "endSbumitDate", "companyName", "companyName"});
        LEDGERS.put("/api/app/evidenceExcel", new String[]{"evidences", "startSbumitDate", "endSbumitDate", "companyName", "companyName"});
    }

    private EngineeringHandlers() {
    }

    /** Loads engineering.json's records into the store once, then says whether the path is ours. */
    static boolean handles(StubStore store, StubServer.Request req) throws IOException {
        load(store);
        String path = req.path;
        return TASK_LISTS.containsKey(path) || DETAILS.containsKey(path) || LEDGERS.containsKey(path) || path.equals("/api/app/roleId")
                || path.equals("/api/app/visakApprove") || path.equals("/api/app/visakOverrule")
                || path.equals("/api/app/workItemList") || path.equals("/api/construct/fhysRecordList")
                || path.equals("/api/app/roleUserList") || path.equals("/api/app/selectPm");
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) {
        JsonObject user = user(store, req);
        if (user == null) {
            return StubServer.Response.json(StubApi.failure("登录已失效，请重新登录", StubApi.ERR_SESSION));
        }
        String path = req.path;
        if (TASK_LISTS.containsKey(path)) {
            return taskList(store, req, user, TASK_LISTS.get(path));
        }
        if (DETAILS.containsKey(path)) {
            return detail(store, req, DETAILS.get(path));
        }
        if (LEDGERS.containsKey(path)) {
            return ledger(store, req, LEDGERS.get(path));
        }
        switch (path) {
            case "/api/app/roleId":
                return ok(new JsonPrimitive(nullToEmpty(StubApi.str(user, "zrole"))));
            case "/api/app/visakApprove":
                return decide(store, req, user, true);
            case "/api/app/visakOverrule":
                return decide(store, req, user, false);
            case "/api/app/workItemList":
                return workItems(store, req, user);
            case "/api/app/roleUserList":
                return roleUsers(store, req.field("roleType"), req.field("projectId"));
            case "/api/app/selectPm":
                // without a role type: the project's managers (甲方项目经理, role 400)
                return roleUsers(store, req.field("roleType") == null ? "400" : req.field("roleType"), req.field("projectId"));
            default:
                return fhysRecords(store, req);
        }
    }

    /**
     * The handler's records of one state (param.taskType; pendingEvidence: 4, to read), one page (param.pageIndex, from 1) of
     * ten: data {items, total, pageSize, currentPageNumber}.
     */
    private static StubServer.Response taskList(StubStore store, StubServer.Request req, JsonObject user, String collection) {
        String taskType = req.field("taskType");
        if (req.path.equals("/api/app/pendingEvidence")) {
            // the evidences to read: the app posts only the page
            taskType = "4";
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.collection(collection)) {
            JsonObject row = e.getAsJsonObject();
            if (StubApi.str(user, "id").equals(StubApi.str(row, "handlerId"))
                    && (taskType == null || taskType.equals(StubApi.str(row, "taskType")))) {
                rows.add(row);
            }
        }
        JsonObject data = page(rows, req);
        data.addProperty("pageSize", PAGE_SIZE);
        data.addProperty("currentPageNumber", Math.max(1, toInt(req.field("pageIndex"), 1)));
        return ok(data);
    }

    /** The record of the collection with param.id, as it is now. */
    private static StubServer.Response detail(StubStore store, StubServer.Request req, String collection) {
        JsonObject record = find(store, collection, req.field("id"));
        if (record == null) {
            return StubServer.Response.json(StubApi.failure("visas".equals(collection) ? "签证不存在" : "单据不存在", -1));
        }
        return ok(record);
    }

    /**
     * The ledger's records that match what the app sends: the companies (regionalNos, or a work
     * letter's companyNoList) and projects (projectIds, or a work letter's contractNoList, which
     * holds the picked projects), work-letter types, a part of the serial number and of the unit,
     * and the date range on createDate; an empty filter takes all. One page (param.pageIndex) of
     * ten: data {items, total}.
     */
    private static StubServer.Response ledger(StubStore store, StubServer.Request req, String[] ledger) {
        JsonObject param = req.block("param");
        String start = req.field(ledger[1]);
        String end = req.field(ledger[2]);
        String unit = req.field(ledger[3]);
        String number = req.field(param.has("serializNumber") ? "serializNumber" : "serialNumber");
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.collection(ledger[0])) {
            JsonObject row = e.getAsJsonObject();
            String date = nullToEmpty(StubApi.str(row, "createDate"));
            if (listed(param, "regionalNos", row, "regionalNo") && listed(param, "companyNoList", row, "regionalNo")
                    && listed(param, "projectIds", row, "projectNo") && listed(param, "contractNoList", row, "projectNo")
                    && listed(param, "workLetterTypeList", row, "workLetterType")
                    && nullToEmpty(StubApi.str(row, "serialNumber")).contains(nullToEmpty(number))
                    && nullToEmpty(StubApi.str(row, ledger[4])).contains(nullToEmpty(unit))
                    && (nullToEmpty(start).isEmpty() || date.compareTo(start) >= 0)
                    && (nullToEmpty(end).isEmpty() || date.compareTo(end) <= 0)) {
                rows.add(row);
            }
        }
        return ok(page(rows, req));
    }

    /** Whether the row's field is one of the param's list (a list not sent, or empty, takes all). */
    private static boolean listed(JsonObject param, String list, JsonObject row, String field) {
        JsonElement values = param.get(list);
        if (values == null || !values.isJsonArray() || values.getAsJsonArray().size() == 0) {
            return true;
        }
        for (JsonElement v : values.getAsJsonArray()) {
            if (v.getAsString().equals(StubApi.str(row, field))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Approves the visa (it goes on to the next approver: in progress for this user) or returns it
     * with the remark in param.description (ended, the remark kept as its reason). Either way the
     * user no longer approves it, and the decision joins the visa's approveDetails.
     */
    private static StubServer.Response decide(StubStore store, StubServer.Request req, JsonObject user, boolean approve) {
        JsonObject visa = find(store, "visas", req.field("id"));
        if (visa == null) {
            return StubServer.Response.json(StubApi.failure("签证不存在", -1));
        }
        if (!"0".equals(StubApi.str(visa, "taskType"))) {
            return StubServer.Response.json(StubApi.failure("该签证已处理", -1));
        }
        String description = nullToEmpty(req.field("description")).trim();
        if (!approve && description.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("请填写退回原因", -1));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        if (approve) {
            visa.addProperty("taskType", "1");
            visa.addProperty("status", 2);
            visa.addProperty("statusText", "审批中");
        } else {
            visa.addProperty("taskType", "2");
            visa.addProperty("status", 4);
            visa.addProperty("statusText", "已退回");
            visa.addProperty("cotent", description);
        }
        visa.addProperty("isApproveing", false);
        visa.addProperty("operateDate", now);
        JsonObject detail = new JsonObject();
        detail.addProperty("approveUser", StubApi.str(user, "name"));
        detail.addProperty("approveResult", approve ? "同意" : "退回");
        detail.addProperty("description", description);
        detail.addProperty("approveDate", now);
        if (!visa.has("approveDetails") || !visa.get("approveDetails").isJsonArray()) {
            visa.add("approveDetails", new JsonArray());
        }
        visa.getAsJsonArray("approveDetails").add(detail);
        return ok(JsonNull.INSTANCE);
    }

    /**
     * The people who hold the role (param.roleType) on the project (param.projectId), from the
     * roster "projectRoles" (engineering.json) and the users: each with the fields every picker
     * reads - zuser/id (the user id the app sends back), nameText/name, serialNumber (the id, as
     * the project-manager pickers read it), the project (projectId/projectName, zprojNo/zprojName)
     * and the role.
     */
    private static StubServer.Response roleUsers(StubStore store, String roleType, String projectId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.collection("projectRoles")) {
            JsonObject roster = e.getAsJsonObject();
            if (roleType == null || projectId == null || !roleType.equals(StubApi.str(roster, "roleType"))
                    || !projectId.equals(StubApi.str(roster, "projectId"))) {
                continue;
            }
            JsonObject project = store.first("projects", "projectCode", projectId);
            String projectName = project == null ? "" : nullToEmpty(StubApi.str(project, "projectName"));
            for (JsonElement id : roster.getAsJsonArray("userIds")) {
                JsonObject user = store.findUser("id", id.getAsString());
                if (user == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("zuser", StubApi.str(user, "id"));
                row.addProperty("id", StubApi.str(user, "id"));
                row.addProperty("serialNumber", StubApi.str(user, "id"));
                row.addProperty("nameText", StubApi.str(user, "name"));
                row.addProperty("name", StubApi.str(user, "name"));
                row.addProperty("projectId", projectId);
                row.addProperty("zprojNo", projectId);
                row.addProperty("projectName", projectName);
                row.addProperty("zprojName", projectName);
                row.addProperty("roleType", roleType);
                row.addProperty("roleName", StubApi.str(roster, "roleName"));
                rows.add(row);
            }
        }
        return ok(rows);
    }

    /**
     * The handler's work letters (ToDoActivity): those of param.contractNo (all contracts without
     * it) and, with param.status, those holding a work item of that status; one page
     * (param.pageIndex) of ten: data {items}.
     */
    private static StubServer.Response workItems(StubStore store, StubServer.Request req, JsonObject user) {
        String contractNo = req.field("contractNo");
        String status = req.field("status");
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.collection("workLetters")) {
            JsonObject row = e.getAsJsonObject();
            if (!StubApi.str(user, "id").equals(StubApi.str(row, "handlerId"))
                    || (contractNo != null && !contractNo.equals(StubApi.str(row, "contractNo")))) {
                continue;
            }
            boolean holds = status == null;
            JsonElement items = row.get("subWorkItemList");
            if (!holds && items != null && items.isJsonArray()) {
                for (JsonElement item : items.getAsJsonArray()) {
                    holds |= status.equals(StubApi.str(item.getAsJsonObject(), "status"));
                }
            }
            if (holds) {
                rows.add(row);
            }
        }
        return ok(page(rows, req));
    }

    /**
     * Household-acceptance records (HouseApi.fetchInventoryGroups): filtered by param.projectNo,
     * param.regionalNo and the contract-date range, one page (param.pageIndex, param.pageSize);
     * data {items}.
     */
    private static StubServer.Response fhysRecords(StubStore store, StubServer.Request req) {
        String projectNo = req.field("projectNo");
        String regionalNo = req.field("regionalNo");
        String start = req.field("startContractDate");
        String end = req.field("endContractDate");
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.collection("fhysRecords")) {
            JsonObject row = e.getAsJsonObject();
            String date = nullToEmpty(StubApi.str(row, "contractDate"));
            if ((projectNo == null || projectNo.equals(StubApi.str(row, "projectNo")))
                    && (regionalNo == null || regionalNo.equals(StubApi.str(row, "regionalCompanyId")))
                    && (start == null || date.compareTo(start) >= 0)
                    && (end == null || date.compareTo(end) <= 0)) {
                rows.add(row);
            }
        }
        int size = Math.max(1, toInt(req.field("pageSize"), PAGE_SIZE));
        int page = Math.max(1, toInt(req.field("pageIndex"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            items.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", rows.size());
        return ok(data);
    }

    // ---- helpers ----

    /** The page of rows that param pageIndex asks for (PAGE_SIZE a page): data {items, total}. */
    private static JsonObject page(JsonArray rows, StubServer.Request req) {
        int page = Math.max(1, toInt(req.field("pageIndex"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            items.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", rows.size());
        return data;
    }

    private static JsonObject find(StubStore store, String collection, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : store.collection(collection)) {
            if (id.equals(StubApi.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The signed-in user: the session of info.token, else the user named by info.uid or param.userId. */
    private static JsonObject user(StubStore store, StubServer.Request req) {
        JsonObject info = req.block("info");
        JsonObject user = store.sessionUser(StubApi.str(info, "token"));
        if (user != null) {
            return user;
        }
        for (String id : new String[]{StubApi.str(info, "uid"), StubApi.str(req.block("param"), "userId")}) {
            user = store.findUser("id", id);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    private static StubServer.Response ok(JsonElement data) {
        return StubServer.Response.json(StubApi.success("成功", data));
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static int toInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Adds engineering.json's collections to the store once. */
    private static synchronized void load(StubStore store) throws IOException {
        JsonArray marker = store.collection("emLoaded");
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
