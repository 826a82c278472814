/*
 * Part of the stand-in for the app's back-end server (see StubServer): the engineering-management
 * calls (ui.engineeringManagement) - the user's role, the task lists of visas, completions,
 * acceptance evidences and work letters by state, the details of a visa, a completion, an evidence and a
 * work letter's work item (with its completions and evidences), a visa's
 * approval or return with a remark, the approvals, returns, hand-overs and submits of completions and evidences,
 * the people of a role on a project (the contact pickers), the ledgers of work letters, visas, completions and
 * evidences, and the household-acceptance inventory. The records come from engineering.json beside this class (loaded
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
        // work check's 工作函 (WorkletterQueryActivity2): the same letters, its rows as WorkerLetterInventory2 reads them
        LEDGERS.put("/api/app/userId", new String[]{"workLetters", "startCreateDate", "endCreateDate", "receiveUnit", "partyBUnit"});
        LEDGERS.put("/api/app/visakExcel", new String[]{"visas", "createdate", "create2date", "presenterUnit", "presenterUnit"});
        LEDGERS.put("/api/app/visaExcel", new String[]{"completions", "startSbumitDate", "endSbumitDate", "companyName", "companyName"});
        LEDGERS.put("/api/app/evidenceExcel", new String[]{"evidences", "startSbumitDate", "endSbumitDate", "companyName", "companyName"});
    }

    /**
     * Approval write path -> what it does to a record ("approve", "reject", "turn": hand it to
     * another person, "give": submit it to the engineers named, or name them anew) and the
     * collections searched for param.id (the first that holds it).
     */
    private static final Map<String, String[]> FLOW_WRITES = new HashMap<>();

    static {
        FLOW_WRITES.put("/api/app/approve", new String[]{"approve", "evidences", "visas"});
        FLOW_WRITES.put("/api/app/reject", new String[]{"reject", "evidences", "visas"});
        FLOW_WRITES.put("/api/app/completeApprove", new String[]{"approve", "completions"});
        FLOW_WRITES.put("/api/app/completeOverrule", new String[]{"reject", "completions"});
        FLOW_WRITES.put("/api/app/completeTurnOthers", new String[]{"turn", "completions"});
        FLOW_WRITES.put("/api/app/completeGiveAway", new String[]{"give", "completions"});
        FLOW_WRITES.put("/api/app/submit", new String[]{"give", "evidences"});
        FLOW_WRITES.put("/api/app/evidenceGiveAway", new String[]{"give", "evidences"});
        FLOW_WRITES.put("/api/app/turnToHold", new String[]{"turn", "evidences", "visas"});
        FLOW_WRITES.put("/api/app/visakTurnOthers", new String[]{"turn", "visas"});
        // work check's document (DetailActivity2 reads it with evidenceInfo: WorkCheckHandlers' records)
        FLOW_WRITES.put("/api/app/evidenceApprove", new String[]{"approve", "wcEvidenceInfos"});
        FLOW_WRITES.put("/api/app/evidenceOverrule", new String[]{"reject", "wcEvidenceInfos"});
        FLOW_WRITES.put("/api/app/evidenceTurnOthers", new String[]{"turn", "wcEvidenceInfos"});
        FLOW_WRITES.put("/api/app/submitRole", new String[]{"give", "wcEvidenceInfos"});
    }

    /** The people a submit names (param -> the record's field of the same name). */
    private static final String[] FLOW_PEOPLE = {"engineerId1", "engineer1Name", "engineerId2", "engineer2Name",
            "engineerManagerId", "engineerManagerName", "proManagerId", "proManagerName"};

    private EngineeringHandlers() {
    }

    /** Loads engineering.json's records into the store once, then says whether the path is ours. */
    static boolean handles(StubStore store, StubServer.Request req) throws IOException {
        load(store);
        String path = req.path;
        return TASK_LISTS.containsKey(path) || DETAILS.containsKey(path) || LEDGERS.containsKey(path) || path.equals("/api/app/roleId")
                || path.equals("/api/app/visakApprove") || path.equals("/api/app/visakOverrule")
                || path.equals("/api/app/workItemList") || path.equals("/api/construct/fhysRecordList")
                || path.equals("/api/app/roleUserList") || path.equals("/api/app/selectPm")
                || path.equals("/api/app/contact") || path.equals("/api/app/turnToHoldType") || path.equals("/api/app/turnToHoldList")
                || path.equals("/api/app/userRole") || path.equals("/api/app/approveProgress")
                || path.equals("/api/file/deleteAttachments") || FLOW_WRITES.containsKey(path)
                || path.equals("/api/app/workItemDetail");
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
        if (FLOW_WRITES.containsKey(path)) {
            return flowWrite(store, req, user, FLOW_WRITES.get(path));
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
            case "/api/app/userRole":
                return userRole(user);
            case "/api/app/approveProgress":
                return approveProgress(store, req);
            case "/api/file/deleteAttachments":
                return deleteAttachments(store, req);
            case "/api/app/roleUserList":
            case "/api/app/contact":
            case "/api/app/turnToHoldType":
            case "/api/app/turnToHoldList":
                return roleUsers(store, req.field("roleType"), req.field("projectId"));
            case "/api/app/selectPm":
                // without a role type: the project's managers (甲方项目经理, role 400)
                return roleUsers(store, req.field("roleType") == null ? "400" : req.field("roleType"), req.field("projectId"));
            case "/api/app/workItemDetail":
                return workItemDetail(store, req);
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
    static StubServer.Response detail(StubStore store, StubServer.Request req, String collection) {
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
                rows.add(req.path.equals("/api/app/userId") ? letterRow(store, row) : row);
            }
        }
        return ok(page(rows, req));
    }

    /**
     * A work letter as work check's query lists it (WorkerLetterInventory2): its number, unit, type
     * code, state, project and company (the name of its project's company) under that list's names.
     */
    private static JsonObject letterRow(StubStore store, JsonObject letter) {
        JsonObject row = letter.deepCopy();
        row.addProperty("serializNumber", StubApi.str(letter, "serialNumber"));
        row.addProperty("presenterUnit", StubApi.str(letter, "partyBUnit"));
        row.addProperty("receiveUnit", StubApi.str(letter, "partyBUnit"));
        row.addProperty("documentType", StubApi.str(letter, "workLetterType"));
        row.addProperty("workLetterStatusName", StubApi.str(letter, "approveResultSequenceText"));
        row.addProperty("projectId", StubApi.str(letter, "projectNo"));
        row.addProperty("regionalName", StubApi.str(store.first("projects", "projectCode", StubApi.str(letter, "projectNo")), "companyName"));
        return row;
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
     * An approval write on the record of param.id: a visa is approved or returned as visakApprove
     * and visakOverrule do; a completion, an evidence or a work check's document (taskType 1
     * pending, 2 in progress, 3 ended) is approved (in progress for its handler), sent back with
     * the remark param.description (ended), handed to param.turnUserId (pending for that person)
     * or submitted to the engineers named (pending for engineer 1, to audit: status 3; a record in
     * progress only takes the people named anew). Each decision joins the record's approveDetails
     * (approveResult 1 approved, 2 sent back, 3 submitted, 5 engineers named, 9 handed over).
     */
    private static StubServer.Response flowWrite(StubStore store, StubServer.Request req, JsonObject user, String[] write) {
        String action = write[0];
        JsonObject record = null;
        String collection = null;
        for (int i = 1; i < write.length && record == null; i++) {
            collection = write[i];
            record = find(store, collection, req.field("id"));
        }
        if (record == null) {
            return StubServer.Response.json(StubApi.failure("单据不存在", -1));
        }
        if ("visas".equals(collection) && !"turn".equals(action)) {
            return decide(store, req, user, "approve".equals(action));
        }
        String taskType = StubApi.str(record, "taskType");
        String handler = StubApi.str(record, "handlerId");
        boolean mine = handler == null || handler.equals(StubApi.str(user, "id"));
        boolean pending = mine && ("visas".equals(collection) ? "0" : "1").equals(taskType);
        if (!pending && !("give".equals(action) && mine && "2".equals(taskType))) {
            return StubServer.Response.json(StubApi.failure("该单据已处理", -1));
        }
        String description = nullToEmpty(req.field("description")).trim();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        String code;
        switch (action) {
            case "approve":
                code = "1";
                setState(record, "2", 2, "审批中");
                break;
            case "reject":
                if (description.isEmpty()) {
                    return StubServer.Response.json(StubApi.failure("请填写驳回原因", -1));
                }
                code = "2";
                setState(record, "3", 4, "已驳回");
                break;
            case "turn": {
                JsonObject to = store.findUser("id", req.field("turnUserId"));
                if (to == null) {
                    return StubServer.Response.json(StubApi.failure("请选择接收人", -1));
                }
                code = "9";
                record.addProperty("handlerId", StubApi.str(to, "id"));
                if ("visas".equals(collection)) {
                    // a visa keeps its decisions as visakApprove writes them
                    addDecision(record, "approveUser", StubApi.str(user, "name"), "approveResult", "转办给" + StubApi.str(to, "name"),
                            "description", description, "approveDate", now);
                    record.addProperty("operateDate", now);
                    return ok(JsonNull.INSTANCE);
                }
                break;
            }
            default: {
                JsonObject engineer = store.findUser("id", req.field("engineerId1"));
                if (engineer == null) {
                    return StubServer.Response.json(StubApi.failure("请填写甲方工程师1", -1));
                }
                for (String field : FLOW_PEOPLE) {
                    if (req.field(field) != null) {
                        record.addProperty(field, req.field(field));
                    }
                }
                code = "2".equals(taskType) ? "5" : "3";
                if ("3".equals(code)) {
                    record.addProperty("handlerId", StubApi.str(engineer, "id"));
                    setState(record, "1", 3, "待审核");
                    record.addProperty("approveResultSequenceText", "甲方工程师审核");
                }
                break;
            }
        }
        record.addProperty("operateDate", now);
        addDecision(record, "approveResult", code, "approveSequenceText", nullToEmpty(StubApi.str(record, "approveResultSequenceText")),
                "approveUserName", StubApi.str(user, "name"), "approveTime", now, "description", description);
        return ok(JsonNull.INSTANCE);
    }

    private static void setState(JsonObject record, String taskType, int status, String statusText) {
        record.addProperty("taskType", taskType);
        record.addProperty("status", status);
        record.addProperty("statusText", statusText);
    }

    /** Adds a decision (field, value pairs) to the record's approveDetails. */
    private static void addDecision(JsonObject record, String... fieldsAndValues) {
        JsonObject detail = new JsonObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            detail.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        if (!record.has("approveDetails") || !record.get("approveDetails").isJsonArray()) {
            record.add("approveDetails", new JsonArray());
        }
        record.getAsJsonArray("approveDetails").add(detail);
    }

    /** The signed-in user's role, as userInfo gives it: data {zspsGcglUser {zuser, zname, zrole}}. */
    private static StubServer.Response userRole(JsonObject user) {
        JsonObject role = new JsonObject();
        role.addProperty("zuser", StubApi.str(user, "id"));
        role.addProperty("zname", StubApi.str(user, "name"));
        role.addProperty("zrole", StubApi.str(user, "zrole"));
        JsonObject data = new JsonObject();
        data.add("zspsGcglUser", role);
        return ok(data);
    }

    /** Where the approval of the visa of param.id stands (the text the app shows while it waits): data is its state. */
    private static StubServer.Response approveProgress(StubStore store, StubServer.Request req) {
        JsonObject visa = find(store, "visas", req.field("id"));
        if (visa == null) {
            return StubServer.Response.json(StubApi.failure("签证不存在", -1));
        }
        return ok(new JsonPrimitive(nullToEmpty(StubApi.str(visa, "statusText"))));
    }

    /**
     * Removes the files of param.fileIds (joined by ",") from the visas, completions and evidences
     * that hold them (files, appFiles, pcFiles): data is how many went.
     */
    private static StubServer.Response deleteAttachments(StubStore store, StubServer.Request req) {
        List<String> ids = Arrays.asList(nullToEmpty(req.field("fileIds")).split(","));
        int removed = 0;
        for (String collection : new String[]{"visas", "completions", "evidences"}) {
            for (JsonElement e : store.collection(collection)) {
                for (String list : new String[]{"files", "appFiles", "pcFiles"}) {
                    JsonElement files = e.getAsJsonObject().get(list);
                    if (files == null || !files.isJsonArray()) {
                        continue;
                    }
                    Iterator<JsonElement> it = files.getAsJsonArray().iterator();
                    while (it.hasNext()) {
                        if (ids.contains(StubApi.str(it.next().getAsJsonObject(), "id"))) {
                            it.remove();
                            removed++;
                        }
                    }
                }
            }
        }
        return ok(new JsonPrimitive(removed));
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
     * A work item of a work letter (param.id; the to-do details TodoDwgDqzDetailActivity,
     * TodoWgsszDetailActivity, TodoDQYDetailActivity): data.workItem, the item with its letter's
     * project, contract, unit (zsgdwName), type and serial number, its status text (statusStr) and
     * the serial numbers of its evidences; data.visaList, the completions of the item, and
     * data.evidencesList, its evidences, each as stored with its unit as the submitter
     * (sbumitUserName).
     */
    private static StubServer.Response workItemDetail(StubStore store, StubServer.Request req) {
        String id = req.field("id");
        for (JsonElement e : store.collection("workLetters")) {
            JsonObject letter = e.getAsJsonObject();
            JsonElement items = letter.get("subWorkItemList");
            for (JsonElement i : items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray()) {
                JsonObject item = i.getAsJsonObject();
                if (id == null || !id.equals(StubApi.str(item, "id"))) {
                    continue;
                }
                JsonObject workItem = item.deepCopy();
                workItem.addProperty("statusStr", StubApi.str(item, "workerEventStatus"));
                workItem.addProperty("workletterId", StubApi.str(letter, "workletterId"));
                workItem.addProperty("projectName", StubApi.str(letter, "projectName"));
                workItem.addProperty("projectId", StubApi.str(letter, "projectNo"));
                workItem.addProperty("contractName", StubApi.str(letter, "contractName"));
                workItem.addProperty("zsgdwName", StubApi.str(letter, "partyBUnit"));
                workItem.add("type", letter.get("type"));
                JsonObject letterNo = new JsonObject();
                letterNo.addProperty("serialNumber", StubApi.str(letter, "serialNumber"));
                workItem.add("workLetter", letterNo);
                JsonArray evidences = itemRecords(store, "evidences", id);
                StringBuilder numbers = new StringBuilder();
                for (JsonElement ev : evidences) {
                    String no = nullToEmpty(StubApi.str(ev.getAsJsonObject(), "serialNumber"));
                    numbers.append(numbers.length() > 0 && !no.isEmpty() ? "," : "").append(no);
                }
                workItem.addProperty("evidencesSerialNumber", numbers.toString());
                JsonObject data = new JsonObject();
                data.add("workItem", workItem);
                data.add("visaList", itemRecords(store, "completions", id));
                data.add("evidencesList", evidences);
                return ok(data);
            }
        }
        return StubServer.Response.json(StubApi.failure("工作事项不存在", -1));
    }

    /** The records of the collection for the work item, with their unit as the submitter. */
    private static JsonArray itemRecords(StubStore store, String collection, String workItemId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.collection(collection)) {
            JsonObject row = e.getAsJsonObject();
            if (workItemId.equals(StubApi.str(row, "workItemId"))) {
                JsonObject copy = row.deepCopy();
                copy.addProperty("sbumitUserName", StubApi.str(row, "companyName"));
                rows.add(copy);
            }
        }
        return rows;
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
    static JsonObject user(StubStore store, StubServer.Request req) {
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
    static synchronized void load(StubStore store) throws IOException {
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
