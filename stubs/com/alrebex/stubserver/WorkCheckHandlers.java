/*
 * Part of the stand-in for the app's back-end server (see StubServer): the work-check calls
 * (ui.workcheck) - the code points (regions) and projects a user may filter by, the problem-mark
 * configuration of each module, the paged record lists of the management tabs (visas, site
 * supervision, supplied materials, parts, completion, household, decoration work faces) and the
 * records' details and documents, the records issued under an instruction, the phases, buildings
 * and units of the projects chosen, the projects a user checks, and the marks the app adds to records. The records
 * come from workcheck.json beside this class and from what the app posts; each list is filtered by the request's conditions (C.buildConditionJson's "param") and
 * paged by pageNo / pageSize.
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WorkCheckHandlers {

    static final String DATA_FILE = "workcheck.json";
    static final String DATA_PATH = "stubs/com/alrebex/stubserver/" + DATA_FILE;

    /** List path -> the module of its records in the "wcRecords" collection. */
    private static final Map<String, String> LISTS = new HashMap<>();

    static {
        LISTS.put("/api/app/visakList", "visak");
        LISTS.put("/api/app/evidenceList", "evidence");
        LISTS.put("/api/app/visaList", "visa");
        LISTS.put("/api/app/chkWorkItemList", "workItem");
        LISTS.put("/api/app/instructionList", "instruction");
        LISTS.put("/api/app/pzjlList", "pzjl");
        LISTS.put("/api/app/constructionList", "fbfxys");
        LISTS.put("/api/app/matAcptList", "ygclys");
        LISTS.put("/api/app/completionList", "jgys");
        LISTS.put("/api/app/fhysRoomList", "fhys");
        LISTS.put("/api/app/gzyjFloorList", "zxgzmyj");
    }

    /** Condition field -> record field, for the fields matched by membership. */
    private static final String[][] IN_FIELDS = {
            {"projectIds", "projectId"}, {"regionalNos", "regionalNo"}, {"unitCodes", "unitNo"},
            {"mansionNos", "mansionNo"}, {"statuslist", "status"},
    };

    private WorkCheckHandlers() {
    }

    static boolean handles(String path) {
        return LISTS.containsKey(path) || path.equals("/api/app/regionalSelect")
                || path.equals("/api/app/projectSelect") || path.equals("/api/app/issueConfigList")
                || path.equals("/api/app/pzjlDetail") || path.equals("/api/app/fhysProblemList")
                || path.equals("/api/app/gzyjProblemList") || path.equals("/api/app/review")
                || path.equals("/api/app/managerProject") || path.equals("/api/app/chkProjectList")
                || path.equals("/api/app/markAdd") || path.equals("/api/app/evidenceInfo")
                || path.equals("/api/app/constructionDetail") || path.equals("/api/app/completionApproveDetails")
                || path.equals("/api/app/instructionItems") || path.equals("/api/app/constructSearchForApp");
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) throws IOException {
        load(store);
        String path = req.path;
        if (LISTS.containsKey(path)) {
            return list(store, req, LISTS.get(path));
        }
        switch (path) {
            case "/api/app/regionalSelect":
                return regions(store, req);
            case "/api/app/projectSelect":
                return projects(store, req);
            case "/api/app/issueConfigList":
                return issues(store, req);
            case "/api/app/pzjlDetail":
                return detail(store, req);
            case "/api/app/review":
                return review(store, req);
            case "/api/app/managerProject":
                return managedProjects(store, req);
            case "/api/app/chkProjectList":
                return checkedProjects(store, req);
            case "/api/app/markAdd":
                return addMark(store, req);
            case "/api/app/evidenceInfo":
                return evidenceInfo(store, req);
            case "/api/app/constructionDetail":
                return constructionDetail(store, req);
            case "/api/app/completionApproveDetails":
                return completionDetail(store, req);
            case "/api/app/instructionItems":
                return instructionItems(store, req);
            case "/api/app/constructSearchForApp":
                return buildingUnits(store, req);
            default:
                return problems(store, req);
        }
    }

    // ---- code points and projects ----

    /** The user's projects: those of the shipped data set whose userIds hold the user. */
    private static List<JsonObject> userProjects(StubStore store, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.collection("projects")) {
            JsonObject p = e.getAsJsonObject();
            JsonElement ids = p.get("userIds");
            if (userId == null || ids == null || !ids.isJsonArray()) {
                continue;
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                if (userId.equals(id.getAsString())) {
                    out.add(p);
                    break;
                }
            }
        }
        return out;
    }

    /** param is the user id; each code point is a company the user has projects under. */
    private static StubServer.Response regions(StubStore store, StubServer.Request req) {
        Map<String, JsonObject> regions = new LinkedHashMap<>();
        for (JsonObject p : userProjects(store, paramString(req))) {
            String no = str(p, "companyCode");
            if (no != null && !regions.containsKey(no)) {
                JsonObject r = new JsonObject();
                r.addProperty("regionalNo", no);
                r.addProperty("regionalName", str(p, "companyName"));
                regions.put(no, r);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject r : regions.values()) {
            data.add(r);
        }
        return ok(data);
    }

    /** param is a code point; the projects under it that the signed-in user may see. */
    private static StubServer.Response projects(StubStore store, StubServer.Request req) {
        String regionalNo = paramString(req);
        String userId = userId(store, req);
        JsonArray data = new JsonArray();
        for (JsonElement e : store.collection("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (regionalNo == null || !regionalNo.equals(str(p, "companyCode"))) {
                continue;
            }
            if (userId != null && !userProjects(store, userId).contains(p)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("projectNo", str(p, "projectCode"));
            row.addProperty("projectName", str(p, "projectName"));
            row.addProperty("regionalNo", regionalNo);
            data.add(row);
        }
        return ok(data);
    }

    /** The projects the signed-in user checks: their codes ("projectNos") and rows ("projectList"). */
    private static StubServer.Response checkedProjects(StubStore store, StubServer.Request req) {
        JsonArray nos = new JsonArray();
        JsonArray rows = new JsonArray();
        for (JsonObject p : userProjects(store, userId(store, req))) {
            nos.add(str(p, "projectCode"));
            rows.add(p);
        }
        JsonObject data = new JsonObject();
        data.add("projectNos", nos);
        data.add("projectList", rows);
        return ok(data);
    }

    // ---- problem marks ----

    /**
     * New marks on records (C.buildMarkJson): each record of the request's list (its id as
     * "markId") gets each mark of "chkMarkVOList" (issueId, description, content) with a new id,
     * kept in the marks text of the user's role ("#&#" before each mark, its fields joined by
     * "|&|": id, issue, description, content), and the role's last mark is the mark's description.
     * The reply holds the new marks' ids.
     */
    private static StubServer.Response addMark(StubStore store, StubServer.Request req) {
        JsonObject param = req.block("param");
        if (param.has("chkNoReceiptDetailVOList")) {
            return addNoReceiptMarks(store, req, param.getAsJsonArray("chkNoReceiptDetailVOList"));
        }
        JsonArray marks = param.has("chkMarkVOList") ? param.getAsJsonArray("chkMarkVOList") : new JsonArray();
        String role = role(store, req);
        JsonArray created = new JsonArray();
        for (Map.Entry<String, JsonElement> e : param.entrySet()) {
            if (e.getKey().equals("chkMarkVOList") || !e.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement target : e.getValue().getAsJsonArray()) {
                JsonObject row = record(store, StubApi.str(target.getAsJsonObject(), "markId"));
                if (row == null) {
                    return StubServer.Response.json(StubApi.failure("记录不存在", 404));
                }
                StringBuilder text = new StringBuilder(str(row, "marksBy" + role) == null ? "" : str(row, "marksBy" + role));
                for (JsonElement m : marks) {
                    JsonObject mark = m.getAsJsonObject();
                    JsonArray counter = store.collection("wcMarkIds");
                    counter.add(new JsonObject());
                    String id = "MK" + counter.size();
                    text.append("#&#").append(id).append("|&|").append(nz(StubApi.str(mark, "issueId")))
                            .append("|&|").append(nz(StubApi.str(mark, "description")))
                            .append("|&|").append(nz(StubApi.str(mark, "content")));
                    row.addProperty("lastMarkBy" + role, StubApi.str(mark, "description"));
                    JsonObject out = new JsonObject();
                    out.addProperty("id", id);
                    created.add(out);
                }
                row.addProperty("marksBy" + role, text.toString());
            }
        }
        return ok(created);
    }

    /** The markAdd type (index of the page's sign code) -> the module of its records. */
    private static final Map<String, String> NO_RECEIPT_MODULES = new HashMap<>();

    static {
        NO_RECEIPT_MODULES.put("5", "pzjl");
        NO_RECEIPT_MODULES.put("6", "fbfxys");
        NO_RECEIPT_MODULES.put("7", "ygclys");
        NO_RECEIPT_MODULES.put("8", "jgys");
    }

    /**
     * Marks without a receipt (C.buildRectifyJson, "chkNoReceiptDetailVOList"): each mark (its
     * regionalNo, projectId, mansionId, unitNo, issueId, content) becomes a new record of the page
     * of the request's type, dated today and flagged as without receipt, with the mark kept as
     * addMark keeps one (its description is the configured issue's) under the user's role. The
     * reply holds the new marks' ids.
     */
    private static StubServer.Response addNoReceiptMarks(StubStore store, StubServer.Request req, JsonArray marks) {
        String module = NO_RECEIPT_MODULES.get(req.query.get("type"));
        if (module == null) {
            return StubServer.Response.json(StubApi.failure("不支持的类型", 400));
        }
        String role = role(store, req);
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        JsonArray created = new JsonArray();
        for (JsonElement m : marks) {
            JsonObject mark = m.getAsJsonObject();
            JsonObject project = store.first("projects", "projectCode", StubApi.str(mark, "projectId"));
            JsonObject issue = store.first("wcIssues", "id", StubApi.str(mark, "issueId"));
            if (project == null || issue == null) {
                return StubServer.Response.json(StubApi.failure(project == null ? "项目不存在" : "标签不存在", 404));
            }
            JsonObject building = store.first("buildings", "banCode", StubApi.str(mark, "mansionId"));
            JsonObject unit = store.first("units", "unitCode", StubApi.str(mark, "unitNo"));
            JsonArray counter = store.collection("wcMarkIds");
            counter.add(new JsonObject());
            String id = "MK" + counter.size();
            JsonObject row = new JsonObject();
            row.addProperty("module", module);
            row.addProperty("id", "NR" + counter.size());
            row.addProperty("projectId", str(project, "projectCode"));
            row.addProperty("projectName", str(project, "projectName"));
            row.addProperty("regionalNo", StubApi.str(mark, "regionalNo"));
            row.addProperty("regionalName", str(project, "companyName"));
            row.addProperty("reginalName", str(project, "companyName"));
            row.addProperty("companyName", str(project, "companyName"));
            row.addProperty("mansionNo", StubApi.str(mark, "mansionId"));
            row.addProperty("mansionName", building == null ? "" : str(building, "banDesc"));
            row.addProperty("unitNo", StubApi.str(mark, "unitNo"));
            row.addProperty("unitName", unit == null ? "" : str(unit, "unitDesc"));
            row.addProperty("createdate", now.substring(0, 10));
            row.addProperty("startDate", now.substring(0, 10));
            row.addProperty("createTime", now);
            row.addProperty("creator", userId(store, req));
            row.addProperty("timeout", false);
            row.addProperty("isNoReceiptFlag", true);
            for (String r : new String[]{"ZG", "GJ", "ZGZX"}) {
                row.addProperty("reviewedBy" + r, false);
                row.addProperty("marksBy" + r, "");
            }
            row.addProperty("marksBy" + role, "#&#" + id + "|&|" + str(issue, "id") + "|&|" + nz(str(issue, "description"))
                    + "|&|" + nz(StubApi.str(mark, "content")));
            row.addProperty("lastMarkBy" + role, str(issue, "description"));
            row.add("detailList", new JsonArray());
            row.add("questionList", new JsonArray());
            store.collection("wcRecords").add(row);
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            created.add(out);
        }
        return ok(created);
    }

    /**
     * The marking role of the signed-in user, from the authority codes of the user's zrole as the
     * app reads them: 1002 ZGZX, 1000 GJ, else ZG.
     */
    private static String role(StubStore store, StubServer.Request req) {
        JsonObject user = store.sessionUser(StubApi.str(req.block("info"), "token"));
        StringBuilder codes = new StringBuilder();
        for (JsonElement e : store.collection("authorities")) {
            JsonObject a = e.getAsJsonObject();
            if (user != null && str(a, "zrole") != null && str(a, "zrole").equals(str(user, "zrole"))) {
                codes.append(str(a, "code")).append(',');
            }
        }
        return codes.indexOf("1002") >= 0 ? "ZGZX" : codes.indexOf("1000") >= 0 ? "GJ" : "ZG";
    }

    private static JsonObject record(StubStore store, String id) {
        for (JsonElement e : store.collection("wcRecords")) {
            if (id != null && id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    /** param.module names the page ("fhys", "pzjl", ...); its configured marks, as one page. */
    private static StubServer.Response issues(StubStore store, StubServer.Request req) {
        String module = StubApi.str(req.block("param"), "module");
        JsonArray items = new JsonArray();
        for (JsonElement e : store.collection("wcIssues")) {
            JsonObject issue = e.getAsJsonObject();
            if (module != null && module.equals(str(issue, "module"))) {
                items.add(issue);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.add("items", items);
        return ok(data);
    }

    // ---- record lists ----

    private static StubServer.Response list(StubStore store, StubServer.Request req, String module) {
        JsonObject cond = req.block("param");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.collection("wcRecords")) {
            JsonObject row = e.getAsJsonObject();
            if (module.equals(str(row, "module")) && matches(row, cond)) {
                rows.add(row);
            }
        }
        int pageNo = Math.max(1, toInt(StubApi.str(cond, "pageNo"), 1));
        int pageSize = Math.max(1, toInt(StubApi.str(cond, "pageSize"), 30));
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < rows.size() && i < pageNo * pageSize; i++) {
            items.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageSize", pageSize);
        data.addProperty("total", rows.size());
        data.addProperty("currentPageNumber", pageNo);
        data.add("items", items);
        return ok(data);
    }

    /**
     * A record passes when every condition the request sets holds: membership for the id lists,
     * equality for status / floorState / supervision and category names, and createdate within
     * startDate..endDate (dates as yyyy-MM-dd text). Empty values and "全部" set no condition.
     */
    private static boolean matches(JsonObject row, JsonObject cond) {
        for (String[] f : IN_FIELDS) {
            List<String> wanted = strings(cond.get(f[0]));
            if (!wanted.isEmpty() && !wanted.contains(str(row, f[1]))) {
                return false;
            }
        }
        String[][] equal = {{"status", "status"}, {"floorState", "floorState"},
                {"supervisionName", "supervisionName"}, {"categoryName", "categoryName"},
                {"presenterUnit", "presenterUnit"}};
        for (String[] f : equal) {
            String want = StubApi.str(cond, f[0]);
            if (set(want) && !want.equals(str(row, f[1]))) {
                return false;
            }
        }
        String date = str(row, "createdate");
        String start = StubApi.str(cond, "startDate");
        String end = StubApi.str(cond, "endDate");
        if (date != null && set(start) && date.compareTo(start) < 0) {
            return false;
        }
        return date == null || !set(end) || date.substring(0, Math.min(10, date.length())).compareTo(end) <= 0;
    }

    // ---- details ----

    /** param.id: the record with its inspection data ("data" of the reply). */
    private static StubServer.Response detail(StubStore store, StubServer.Request req) {
        String id = StubApi.str(req.block("param"), "id");
        for (JsonElement e : store.collection("wcRecords")) {
            JsonObject row = e.getAsJsonObject();
            if (id != null && id.equals(str(row, "id"))) {
                return ok(row);
            }
        }
        return StubServer.Response.json(StubApi.failure("记录不存在", 404));
    }

    /**
     * param.id: the document of a visa-tab record (an original record, a completion request, a
     * visa) from "wcEvidenceInfos", else a work item's evidence of the engineering records (as
     * /api/app/detail gives it): its header, files, approvals and approval steps.
     */
    private static StubServer.Response evidenceInfo(StubStore store, StubServer.Request req) throws IOException {
        JsonObject info = store.first("wcEvidenceInfos", "id", StubApi.str(req.block("param"), "id"));
        if (info == null) {
            EngineeringHandlers.load(store);
            return EngineeringHandlers.detail(store, req, "evidences");
        }
        return ok(info);
    }

    /**
     * param.id (with zfbId, fxId, jypbId): the inspection lot of a parts-acceptance record from
     * "wcConstructionDetails" - its location, check items with their counts and its photos.
     */
    private static StubServer.Response constructionDetail(StubStore store, StubServer.Request req) {
        JsonObject param = req.block("param");
        JsonObject lot = store.first("wcConstructionDetails", "id", StubApi.str(param, "id"));
        if (lot == null || !lot.has("zjypbid") || !str(lot, "zjypbid").equals(StubApi.str(param, "jypbId"))) {
            return StubServer.Response.json(StubApi.failure("检验批不存在", 404));
        }
        return ok(lot);
    }

    /**
     * param.id (with acceptanceType, when set): the approval document of a completion-acceptance
     * record from "wcCompletionDetails" - its header, dates, engineers and problems under "info".
     */
    private static StubServer.Response completionDetail(StubStore store, StubServer.Request req) {
        JsonObject param = req.block("param");
        JsonObject detail = store.first("wcCompletionDetails", "id", StubApi.str(param, "id"));
        String type = StubApi.str(param, "acceptanceType");
        if (detail == null || (set(type) && !type.equals(str(detail, "acceptanceType")))) {
            return StubServer.Response.json(StubApi.failure("验收单不存在", 404));
        }
        return ok(detail);
    }

    /** Record module -> the instruction sub-list it is shown in and its id field there. */
    private static final String[][] INSTRUCTION_ITEMS = {
            {"evidence", "chkInstructionEvidenceList", "evidenceId"},
            {"visa", "chkInstructionVisaList", "visaId"},
            {"visak", "chkInstructionVisakList", "visakId"},
    };

    /**
     * param.id: the records issued under an instruction (their instructionId) - original records,
     * completion requests and visa requests, each with its serial number, state text (status),
     * the ZG and GJ reviews and marks (markedBy when the role's marks are not empty).
     */
    private static StubServer.Response instructionItems(StubStore store, StubServer.Request req) {
        String id = StubApi.str(req.block("param"), "id");
        if (store.first("wcRecords", "id", id) == null) {
            return StubServer.Response.json(StubApi.failure("指令单不存在", 404));
        }
        JsonObject data = new JsonObject();
        for (String[] kind : INSTRUCTION_ITEMS) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.collection("wcRecords")) {
                JsonObject row = e.getAsJsonObject();
                if (!kind[0].equals(str(row, "module")) || !id.equals(str(row, "instructionId"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty(kind[2], str(row, "id"));
                item.addProperty("serialNumber", str(row, "serialNumber"));
                item.addProperty("status", str(row, "statusName"));
                for (String role : new String[]{"ZG", "GJ"}) {
                    item.addProperty("reviewedBy" + role, "true".equals(str(row, "reviewedBy" + role)));
                    item.addProperty("marksBy" + role, nz(str(row, "marksBy" + role)));
                    item.addProperty("markedBy" + role, !nz(str(row, "marksBy" + role)).isEmpty());
                    item.addProperty("lastMarkBy" + role, nz(str(row, "lastMarkBy" + role)));
                }
                rows.add(item);
            }
            data.add(kind[1], rows);
        }
        return ok(data);
    }

    /**
     * param is a list of project codes (WorkCheckRequests.requestBuildingUnits): data.mansion
     * holds their phases (zinstal), buildings (zmansion) and units (zunit), as the filters'
     * building trees read them.
     */
    private static StubServer.Response buildingUnits(StubStore store, StubServer.Request req) {
        JsonElement param = req.json().get("param");
        List<String> projects = strings(param);
        JsonArray phases = new JsonArray();
        JsonArray buildings = new JsonArray();
        JsonArray units = new JsonArray();
        for (JsonElement e : store.collection("phases")) {
            JsonObject ph = e.getAsJsonObject();
            if (projects.contains(str(ph, "projectCode"))) {
                JsonObject row = new JsonObject();
                row.addProperty("zprojNo", str(ph, "projectCode"));
                row.addProperty("zinstalNo", str(ph, "phasesCode"));
                row.addProperty("zinstalName", str(ph, "phasesDesc"));
                phases.add(row);
            }
        }
        for (JsonElement e : store.collection("buildings")) {
            JsonObject b = e.getAsJsonObject();
            if (projects.contains(str(b, "projectCode"))) {
                JsonObject row = new JsonObject();
                row.addProperty("zprojNo", str(b, "projectCode"));
                row.addProperty("zinstalNo", str(b, "phasesCode"));
                row.addProperty("zmansionNo", str(b, "banCode"));
                row.addProperty("zmansionName", str(b, "banDesc"));
                buildings.add(row);
            }
        }
        for (JsonElement e : store.collection("units")) {
            JsonObject u = e.getAsJsonObject();
            if (projects.contains(str(u, "projectCode"))) {
                JsonObject row = new JsonObject();
                row.addProperty("zprojNo", str(u, "projectCode"));
                row.addProperty("zmansionNo", str(u, "banCode"));
                row.addProperty("zunitNo", str(u, "unitCode"));
                row.addProperty("zunitName", str(u, "unitDesc"));
                units.add(row);
            }
        }
        JsonObject mansion = new JsonObject();
        mansion.add("zinstal", phases);
        mansion.add("zmansion", buildings);
        mansion.add("zunit", units);
        JsonObject data = new JsonObject();
        data.add("mansion", mansion);
        return ok(data);
    }

    /**
     * A record opened for review (param.type, param.id): the reviewing user and the time are kept
     * on the record under "reviews", which later list downloads return.
     */
    private static StubServer.Response review(StubStore store, StubServer.Request req) {
        JsonObject param = req.block("param");
        String id = StubApi.str(param, "id");
        for (JsonElement e : store.collection("wcRecords")) {
            JsonObject row = e.getAsJsonObject();
            if (id != null && id.equals(str(row, "id"))) {
                JsonObject review = new JsonObject();
                review.addProperty("type", StubApi.str(param, "type"));
                review.addProperty("userId", userId(store, req));
                review.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                if (!row.has("reviews")) {
                    row.add("reviews", new JsonArray());
                }
                row.getAsJsonArray("reviews").add(review);
                return ok(null);
            }
        }
        return StubServer.Response.json(StubApi.failure("记录不存在", 404));
    }

    /**
     * The projects the signed-in user manages ("wcManagers" rows): "data" holds one key per
     * project code (the user id as its value); the app only asks whether a code is among them.
     */
    private static StubServer.Response managedProjects(StubStore store, StubServer.Request req) {
        String userId = userId(store, req);
        JsonObject data = new JsonObject();
        for (JsonElement e : store.collection("wcManagers")) {
            JsonObject m = e.getAsJsonObject();
            if (userId != null && userId.equals(str(m, "userId"))) {
                data.addProperty(str(m, "projectCode"), userId);
            }
        }
        return ok(data);
    }

    /** A room's (roomId) or a floor's (lcNo + unitNo) problems, as "items" of the reply's data. */
    private static StubServer.Response problems(StubStore store, StubServer.Request req) {
        JsonObject cond = req.block("param");
        JsonArray items = new JsonArray();
        for (JsonElement e : store.collection("wcProblems")) {
            JsonObject p = e.getAsJsonObject();
            boolean room = set(StubApi.str(cond, "roomId")) && StubApi.str(cond, "roomId").equals(str(p, "roomId"));
            boolean floor = set(StubApi.str(cond, "lcNo")) && StubApi.str(cond, "lcNo").equals(str(p, "lcNo"))
                    && (!set(StubApi.str(cond, "unitNo")) || StubApi.str(cond, "unitNo").equals(str(p, "unitNo")));
            if (room || floor) {
                items.add(p);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.add("items", items);
        return ok(data);
    }

    // ---- data set ----

    /** Adds workcheck.json's collections to the store once. */
    private static synchronized void load(StubStore store) throws IOException {
        JsonArray marker = store.collection("wcLoaded");
        if (marker.size() > 0) {
            return;
        }
        JsonObject data = read();
        JsonObject tables = data.getAsJsonObject("collections");
        for (Map.Entry<String, JsonElement> e : tables.entrySet()) {
            store.collection(e.getKey()).addAll(e.getValue().getAsJsonArray().deepCopy());
        }
        marker.add(new JsonObject());
    }

    private static JsonObject read() throws IOException {
        return StubStore.readPart(DATA_FILE, DATA_PATH);
    }

    // ---- helpers ----

    private static StubServer.Response ok(JsonElement data) {
        return StubServer.Response.json(StubApi.success("成功", data));
    }

    /** The signed-in user: the session of info.token, else info.uid. */
    private static String userId(StubStore store, StubServer.Request req) {
        JsonObject info = req.block("info");
        JsonObject user = store.sessionUser(StubApi.str(info, "token"));
        return user != null ? StubApi.str(user, "id") : StubApi.str(info, "uid");
    }

    /** "param" sent as a plain string (a user id or a code point). */
    private static String paramString(StubServer.Request req) {
        JsonElement p = req.json().get("param");
        return p != null && p.isJsonPrimitive() ? p.getAsString() : null;
    }

    private static String str(JsonObject o, String name) {
        return StubApi.str(o, name);
    }

    private static boolean set(String s) {
        return s != null && !s.isEmpty() && !s.equals("全部");
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                if (!v.isJsonNull() && set(v.getAsString())) {
                    out.add(v.getAsString());
                }
            }
        } else if (e != null && e.isJsonPrimitive() && set(e.getAsString())) {
            for (String s : e.getAsString().split(",")) {
                if (set(s)) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    private static int toInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
