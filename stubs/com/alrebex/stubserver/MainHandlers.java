/*
 * Part of the stand-in for the app's back-end server (see StubServer): the calls of the main
 * screens' to-do tab - the projects short of quality checks, the approvals waiting for the signed-in approver (user registrations,
 * permission changes with the buildings before and after, phone-number changes), the decided
 * ones (a permission change with its buildings, a project manager's registration with the
 * contracts and buildings it was authorized for), the steps of a flow (spData), the approver's
 * decision on each, a project manager's registration authorized for its approver's project
 * (listProject, the project's phases and buildings: prjInfo, the construction unit's contracts
 * and their buildings: htldList, the decision: checkZcshOfMgr), the managers
 * a key user's flow may go on to, the work
 * orders to do and done, the contractor categories, the app's versions (the update check and
 * the version history of the about screen), the documents of the manual and the guide, the
 * site receipts the user has signed, the major quality problems (stubdata.json's recheckInfos)
 * a problem list uploads or submits, and their assignment to construction units. The records come from main.json beside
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
            case "/api/construct/submitImportant":
            case "/api/construct/spData":
            case "/api/construct/listProject":
            case "/api/construct/checkZcshOfMgr":
            case "/api/construct/prjInfo":
            case "/api/construct/htldList":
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
            case "/api/construct/submitImportant":
                return submitImportant(store, req);
            case "/api/construct/spData":
                return steps(store, req);
            case "/api/construct/listProject":
                return ok(projects(store, req.field("zsprno"), null, false));
            case "/api/construct/checkZcshOfMgr":
                return authorize(store, req);
            case "/api/construct/prjInfo":
                return projectInfo(store, req);
            case "/api/construct/htldList":
                return contracts(store, req);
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
        // The contracts and buildings a decided registration of a project manager was authorized for.
        JsonArray authorized = new JsonArray();
        JsonArray authorizedBuildings = new JsonArray();
        for (JsonElement f : data.getAsJsonArray("ryzcList")) {
            JsonObject flow = f.getAsJsonObject();
            authorized.addAll(ofFlow(store, "authorizedContracts", flow));
            authorizedBuildings.addAll(ofFlow(store, "authorizedBuildings", flow));
        }
        data.add("ryzcXmjlHtList", authorized);
        data.add("ryzcXmjlLdList", authorizedBuildings);
        for (String key : new String[]{"qxbgXmjlLdList", "ryzcSgryLdList", "qxbgXmjlHtList"}) {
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

    /** The rows of the collection kept for the flow (its phone number and item). */
    private static JsonArray ofFlow(StubStore store, String collection, JsonObject flow) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection(collection)) {
            JsonObject row = e.getAsJsonObject();
            if (same(row, flow, "zmobileno") && same(row, flow, "zitem")) {
                out.add(row.deepCopy());
            }
        }
        return out;
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        return String.valueOf(StubApi.str(a, field)).equals(String.valueOf(StubApi.str(b, field)));
    }

    /** Application type (zsqlx) -> the collection of its flows: A registration (D, E a new role), B phone change, C permission change. */
    private static String flowCollection(String type) {
        return "B".equals(type) ? "approvalMobiles" : "C".equals(type) ? "approvalPermissions" : "approvalRegisters";
    }

    /**
     * The steps of one flow (AcceptanceApi.queryItemList: param[0] {zmobileno, zsqlx, zitem}): the
     * application (zspzt 100, on its date) and then each approver's step of the flow in order
     * (zspzt the approver's level, zspjg the decision or 100 while waiting, zsprq its time).
     */
    private static StubServer.Response steps(StubStore store, StubServer.Request req) {
        JsonElement param = req.json().get("param");
        JsonObject asked = param != null && param.isJsonArray() && param.getAsJsonArray().size() > 0
                && param.getAsJsonArray().get(0).isJsonObject() ? param.getAsJsonArray().get(0).getAsJsonObject() : new JsonObject();
        String mobile = StubApi.str(asked, "zmobileno");
        String type = StubApi.str(asked, "zsqlx");
        String item = StubApi.str(asked, "zitem");
        java.util.List<JsonObject> flow = new java.util.ArrayList<>();
        for (JsonElement e : store.collection(flowCollection(type))) {
            JsonObject row = e.getAsJsonObject();
            if (mobile != null && mobile.equals(StubApi.str(row, "zmobileno"))
                    && (empty(item) || item.equals(StubApi.str(row, "zitem")))) {
                flow.add(row);
            }
        }
        if (flow.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("审批流程不存在", -1));
        }
        flow.sort((a, b) -> Integer.compare(toInt(StubApi.str(a, "zspzt")), toInt(StubApi.str(b, "zspzt"))));
        JsonArray out = new JsonArray();
        out.add(step(flow.get(0), out.size(), "100", "200", day(StubApi.str(flow.get(0), "zdateDb"))));
        for (JsonObject row : flow) {
            String result = StubApi.str(row, "zspjg");
            out.add(step(row, out.size(), StubApi.str(row, "zspzt"), empty(result) ? "100" : result, day(StubApi.str(row, "zspsj"))));
        }
        return ok(out);
    }

    private static JsonObject step(JsonObject flow, int index, String level, String result, String date) {
        JsonObject step = new JsonObject();
        step.addProperty("zindex", String.valueOf(index + 1));
        for (String key : new String[]{"zmobileno", "zsqlx", "zitem"}) {
            step.addProperty(key, StubApi.str(flow, key));
        }
        step.addProperty("zspzt", level);
        step.addProperty("zspjg", result);
        step.addProperty("zsprq", date);
        return step;
    }

    /** The day (yyyyMMdd) of a date or time stamp; "" when not set. */
    private static String day(String stamp) {
        return stamp == null || stamp.length() < 8 ? "" : stamp.substring(0, 8);
    }

    /**
     * The projects of the user (shipped data set's projects whose userIds hold the user), those of
     * the codes given when given, as {zprojNo, zprojName} or, full, with their company
     * (zouRegional, zouRegionalNm).
     */
    private static JsonArray projects(StubStore store, String userId, java.util.List<String> codes, boolean full) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection("projects")) {
            JsonObject p = e.getAsJsonObject();
            JsonElement users = p.get("userIds");
            if (userId == null || users == null || !users.isJsonArray() || !users.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(userId))
                    || (codes != null && !codes.contains(StubApi.str(p, "projectCode")))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("zprojNo", StubApi.str(p, "projectCode"));
            row.addProperty("zprojName", StubApi.str(p, "projectName"));
            if (full) {
                row.addProperty("zouRegional", StubApi.str(p, "companyCode"));
                row.addProperty("zouRegionalNm", StubApi.str(p, "companyName"));
            }
            out.add(row);
        }
        return out;
    }

    /** The project codes of param.zprojNo, joined by "@@". */
    private static java.util.List<String> projectCodes(StubServer.Request req) {
        String joined = req.field("zprojNo");
        return empty(joined) ? new java.util.ArrayList<>() : java.util.Arrays.asList(joined.split("@@"));
    }

    /**
     * The projects of param.zprojNo that param.userCode belongs to, with their phases and
     * buildings (AuthorizationActivity's building picker): data.zproj, data.zinstal, data.zmansion.
     */
    private static StubServer.Response projectInfo(StubStore store, StubServer.Request req) {
        JsonArray projects = projects(store, req.field("userCode"), projectCodes(req), true);
        java.util.List<String> codes = new java.util.ArrayList<>();
        for (JsonElement p : projects) {
            codes.add(StubApi.str(p.getAsJsonObject(), "zprojNo"));
        }
        JsonArray phases = new JsonArray();
        for (JsonElement e : store.collection("phases")) {
            JsonObject ph = e.getAsJsonObject();
            if (codes.contains(StubApi.str(ph, "projectCode"))) {
                JsonObject row = new JsonObject();
                row.addProperty("zprojNo", StubApi.str(ph, "projectCode"));
                row.addProperty("zinstalNo", StubApi.str(ph, "phasesCode"));
                row.addProperty("zinstalName", StubApi.str(ph, "phasesDesc"));
                phases.add(row);
            }
        }
        JsonArray buildings = new JsonArray();
        for (JsonElement e : store.collection("buildings")) {
            JsonObject b = e.getAsJsonObject();
            if (codes.contains(StubApi.str(b, "projectCode"))) {
                buildings.add(building(store, StubApi.str(b, "banCode")));
            }
        }
        JsonObject data = new JsonObject();
        data.add("zproj", projects);
        data.add("zinstal", phases);
        data.add("zmansion", buildings);
        return ok(data);
    }

    /** A building with its phase and project, as {zprojNo, zprojName, zinstalNo, zinstalName, zmansionNo, zmansionName}. */
    private static JsonObject building(StubStore store, String code) {
        JsonObject b = store.first("buildings", "banCode", code);
        JsonObject project = b == null ? null : store.first("projects", "projectCode", StubApi.str(b, "projectCode"));
        JsonObject row = new JsonObject();
        row.addProperty("zprojNo", b == null ? null : StubApi.str(b, "projectCode"));
        row.addProperty("zprojName", project == null ? null : StubApi.str(project, "projectName"));
        row.addProperty("zinstalNo", b == null ? null : StubApi.str(b, "phasesCode"));
        row.addProperty("zinstalName", b == null ? null : StubApi.str(b, "phasesDesc"));
        row.addProperty("zmansionNo", code);
        row.addProperty("zmansionName", b == null ? null : StubApi.str(b, "banDesc"));
        return row;
    }

    /** The category text of a contractor category (contractorTypes). */
    private static String categoryText(StubStore store, String catId) {
        JsonObject type = store.first("contractorTypes", "catId", catId);
        return type == null ? null : StubApi.str(type, "catTxt");
    }

    /**
     * The contracts of the construction unit param.ivSgdwid in the projects of param.zprojNo (the
     * shipped matContracts) with the unit's category (data.etHtList), and the buildings the unit
     * works on in each contract's project (qmContractorRefs) under the contract's number
     * (data.etHtLdList).
     */
    private static StubServer.Response contracts(StubStore store, StubServer.Request req) {
        String unit = req.field("ivSgdwid");
        java.util.List<String> codes = projectCodes(req);
        JsonObject contractor = store.first("contractors", "construction_unitcode", unit);
        String catId = contractor == null ? null : StubApi.str(contractor, "catid");
        JsonArray contracts = new JsonArray();
        JsonArray buildings = new JsonArray();
        for (JsonElement e : store.collection("matContracts")) {
            JsonObject c = e.getAsJsonObject();
            if (unit == null || !unit.equals(StubApi.str(c, "zsgdwid")) || !codes.contains(StubApi.str(c, "zprojNo"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"zprojNo", "zxthtbh", "zhtmc"}) {
                row.addProperty(key, StubApi.str(c, key));
            }
            row.addProperty("catId", catId);
            row.addProperty("catTxt", categoryText(store, catId));
            contracts.add(row);
            Set<String> seen = new HashSet<>();
            for (JsonElement r : store.collection("qmContractorRefs")) {
                JsonObject ref = r.getAsJsonObject();
                if (unit.equals(StubApi.str(ref, "zsgdwid")) && StubApi.str(c, "zprojNo").equals(StubApi.str(ref, "zproj_no"))
                        && seen.add(StubApi.str(ref, "zmansion_no"))) {
                    JsonObject b = building(store, StubApi.str(ref, "zmansion_no"));
                    b.addProperty("zxthtbh", StubApi.str(c, "zxthtbh"));
                    buildings.add(b);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("etHtList", contracts);
        data.add("etHtLdList", buildings);
        return ok(data);
    }

    /**
     * A project manager's registration decided by its approver (param.userCode, zmobileno, zspjg
     * 200 agree or 300 disagree): agreed, it is kept with the project (param.zprojNo) and the
     * contracts (postData.htList: zhxm, zxthtbh, catId) and buildings (postData.ldList: zhxm,
     * zmansionNo) the manager is authorized for, without expiry; the decided list then shows them.
     */
    private static synchronized StubServer.Response authorize(StubStore store, StubServer.Request req) {
        String approver = req.field("userCode");
        String mobile = req.field("zmobileno");
        String result = req.field("zspjg");
        if (!"200".equals(result) && !"300".equals(result)) {
            return StubServer.Response.json(StubApi.failure("审批结果无效", -1));
        }
        JsonObject flow = null;
        for (JsonElement e : store.collection("approvalRegisters")) {
            JsonObject row = e.getAsJsonObject();
            if (mobile != null && mobile.equals(StubApi.str(row, "zmobileno")) && approver != null
                    && approver.equals(StubApi.str(row, "zsprno")) && empty(StubApi.str(row, "zspjg"))) {
                flow = row;
            }
        }
        if (flow == null) {
            return StubServer.Response.json(StubApi.failure("该流程已审批或不存在", -1));
        }
        JsonObject posted = req.block("postData");
        JsonArray contracts = posted.has("htList") && posted.get("htList").isJsonArray() ? posted.getAsJsonArray("htList") : new JsonArray();
        JsonArray buildings = posted.has("ldList") && posted.get("ldList").isJsonArray() ? posted.getAsJsonArray("ldList") : new JsonArray();
        JsonObject project = store.first("projects", "projectCode", req.field("zprojNo"));
        if ("200".equals(result) && (project == null || contracts.size() == 0 || buildings.size() == 0)) {
            return StubServer.Response.json(StubApi.failure(project == null ? "请选择项目范围" : "请添加项目经理权限", -1));
        }
        if ("200".equals(result)) {
            for (JsonElement e : contracts) {
                JsonObject c = e.getAsJsonObject();
                JsonObject known = store.first("matContracts", "zxthtbh", StubApi.str(c, "zxthtbh"));
                JsonObject row = new JsonObject();
                for (String key : new String[]{"zmobileno", "zitem", "zsqlx"}) {
                    row.addProperty(key, StubApi.str(flow, key));
                }
                for (String key : new String[]{"zhxm", "zxthtbh", "zprojNo", "catId"}) {
                    row.addProperty(key, StubApi.str(c, key));
                }
                row.addProperty("zhtmc", known == null ? "暂无" : StubApi.str(known, "zhtmc"));
                row.addProperty("catTxt", categoryText(store, StubApi.str(c, "catId")));
                row.addProperty("zjzrq", "9999-12-31 00:00:00");
                store.collection("authorizedContracts").add(row);
            }
            for (JsonElement e : buildings) {
                JsonObject b = e.getAsJsonObject();
                JsonObject row = building(store, StubApi.str(b, "zmansionNo"));
                for (String key : new String[]{"zmobileno", "zitem", "zsqlx"}) {
                    row.addProperty(key, StubApi.str(flow, key));
                }
                row.addProperty("zhxm", StubApi.str(b, "zhxm"));
                store.collection("authorizedBuildings").add(row);
            }
            flow.addProperty("zprojNo", StubApi.str(project, "projectCode"));
            flow.addProperty("zxmXmfq", StubApi.str(project, "projectName"));
        }
        flow.addProperty("zspjg", result);
        flow.addProperty("zspsj", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        return ok(new JsonObject());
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

    /**
     * The correction notice of a major quality problem (param.id, its problemcode; busType
     * majorIssues): the problem as questjson, its photos (recheckPicInfos) as files of their type
     * (100 before, 400 after rectification, 500 the recheck); it takes a recheck while rectified
     * (500) and opens read-only once passed (600).
     */
    static StubServer.Response majorIssuesNotice(StubStore store, StubServer.Request req) {
        String code = StubApi.str(req.block("param"), "id");
        JsonObject problem = store.first("recheckInfos", "problemcode", code);
        if (problem == null) {
            return StubServer.Response.json(StubApi.failure("整改通知单不存在", -1));
        }
        String status = StubApi.str(problem, "problemStatus");
        JsonObject data = InspectionHandlers.notice(code, "majorIssues", status, problem, null, "600".equals(status));
        for (JsonElement e : store.collection("recheckPicInfos")) {
            JsonObject pic = e.getAsJsonObject();
            if (code.equals(StubApi.str(pic, "problemcode"))) {
                data.getAsJsonArray("files").add(InspectionHandlers.noticeFile(pic, code, "majorIssues"));
            }
        }
        return ok(data);
    }

    /**
     * The major quality problems a project's problem list uploads (postData.itype "NO") or submits
     * ("YES") (ProblemListNewActivity through AcceptanceApi.uploadImportantRecheck): each of
     * postData.importantProblemsList is kept in recheckInfos under its problemcode (a new one
     * takes a server code, sap_problemcode), its photos (mImportantAccessoryList; delcode "X"
     * removes one) in recheckPicInfos under that code. A submitted problem goes on: a new one (100) waits for its
     * assignment (300); a rechecked one passes (600) or goes back to rectification (400) by its
     * isCheckPass. The problem list reads them back through syncImportantRecheck.
     */
    private static synchronized StubServer.Response submitImportant(StubStore store, StubServer.Request req) {
        JsonObject postData = req.block("postData");
        JsonElement list = postData.get("importantProblemsList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return StubServer.Response.json(StubApi.failure("缺少参数 importantProblemsList", -1));
        }
        boolean submit = "YES".equals(StubApi.str(postData, "itype"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray rows = store.collection("recheckInfos");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject posted = e.getAsJsonObject().deepCopy();
            JsonObject row = null;
            for (JsonElement r : rows) {
                if (String.valueOf(StubApi.str(posted, "problemcode")).equals(StubApi.str(r.getAsJsonObject(), "problemcode"))) {
                    row = r.getAsJsonObject();
                }
            }
            if (row == null) {
                row = new JsonObject();
                rows.add(row);
            }
            for (Map.Entry<String, JsonElement> f : posted.entrySet()) {
                row.add(f.getKey(), f.getValue());
            }
            if (empty(StubApi.str(row, "sap_problemcode"))) {
                row.addProperty("sap_problemcode", "ZD-" + StubApi.str(row, "projectcode") + "-" + rows.size());
            }
            String status = StubApi.str(row, "problemStatus");
            if (submit && "100".equals(status)) {
                status = "300";
            } else if (submit && "1".equals(StubApi.str(row, "isCheckPass"))) {
                status = "600";
            } else if (submit && "0".equals(StubApi.str(row, "isCheckPass"))) {
                status = "400";
            }
            row.addProperty("problemStatus", status);
            String[][] states = {{"100", "待提交"}, {"300", "待指派"}, {"400", "待整改"}, {"500", "待复验"}, {"600", "已通过"}};
            for (String[] state : states) {
                if (state[0].equals(status) && (submit || empty(StubApi.str(row, "currentState")))) {
                    row.addProperty("currentState", state[1]);
                }
            }
            row.addProperty("updatetime", now);
        }
        JsonElement pics = postData.get("mImportantAccessoryList");
        if (pics != null && pics.isJsonArray()) {
            JsonArray kept = store.collection("recheckPicInfos");
            for (JsonElement e : pics.getAsJsonArray()) {
                JsonObject pic = e.getAsJsonObject().deepCopy();
                for (int i = kept.size() - 1; i >= 0; i--) {
                    if (String.valueOf(StubApi.str(pic, "accessoryCode")).equals(StubApi.str(kept.get(i).getAsJsonObject(), "accessoryCode"))) {
                        kept.remove(i);
                    }
                }
                if (!"X".equals(StubApi.str(pic, "delcode"))) {
                    // a photo belongs to its problem's server code, by which the app looks it up
                    for (JsonElement r : rows) {
                        if (String.valueOf(StubApi.str(pic, "problemcode")).equals(StubApi.str(r.getAsJsonObject(), "problemcode"))) {
                            pic.addProperty("sap_problemcode", StubApi.str(r.getAsJsonObject(), "sap_problemcode"));
                            pic.addProperty("code", StubApi.str(r.getAsJsonObject(), "sap_problemcode"));
                        }
                    }
                    pic.addProperty("projectCode", StubApi.str(postData, "projectCode"));
                    pic.remove("delcode");
                    kept.add(pic);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", list.getAsJsonArray().size());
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
