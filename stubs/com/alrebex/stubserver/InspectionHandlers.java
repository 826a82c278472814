/*
 * Part of the stand-in for the app's back-end server (see StubServer): the construction inspection
 * calls (施工报验, ui.ConstructionInspectionActivity and its fragments) - the floors, rooms and
 * inspection configurations of a project (floorData, buildingDetail, inspectionList, checkConfig, for
 * AcceptanceInitiativeActivity), the base catalogue
 * (basicQuery), the inspection lots of a project (checkMainData), their check-item details with
 * problems (checkDetailQuery, checkDetail), active inspection's lots (checkAddNew, applyInspection,
 * recall, checkSplit, questionDelete, inspectionDel), the submission of a lot's check results (checkSubmit) and of
 * rectified problems (questionRect), and the correction notice of a problem with its review
 * (/api/quality/correctionNotice, also at /hdproject/mobile/reception/fhys/getInfo.do where a household
 * or work-face notice reloads, and correctionSubmit), and the inventory's construction inspection
 * list: its filters (/api/app/constructSearch) and the lots they select (checkConstruction), and
 * the contract given to lots without one (associatedContract). The
 * data come from inspection.json beside this class and from what the app posts (a later query
 * returns it).
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class InspectionHandlers {

    static final String DATA_FILE = "inspection.json";
    static final String DATA_PATH = "stubs/com/alrebex/stubserver/" + DATA_FILE;

    private static final String BASE = "/api/construct/";

    private InspectionHandlers() {
    }

    static boolean handles(StubServer.Request req) {
        switch (req.path) {
            case BASE + "basicQuery":
                // The catalogue query sends basicQueryParam with its iv_ ids; the building
                // query to the same family sends iv_zproj_no instead and is left to the routes.
                return req.block("param").has("basicQueryParam")
                        && !req.block("param").getAsJsonObject("basicQueryParam").has("iv_zproj_no");
            case BASE + "checkMainData":
            case BASE + "checkDetail":
            case BASE + "checkAddNew":
            case BASE + "applyInspection":
            case BASE + "recall":
            case BASE + "checkSplit":
            case BASE + "questionDelete":
            case BASE + "inspectionDel":
            case BASE + "checkDetailQuery":
            case BASE + "checkSubmit":
            case BASE + "questionRect":
            case BASE + "floorData":
            case BASE + "buildingDetail":
            case BASE + "inspectionList":
            case BASE + "checkConfig":
            case "/api/quality/correctionNotice":
            case "/hdproject/mobile/reception/fhys/getInfo.do":
            case "/api/quality/correctionSubmit":
            case "/api/app/constructSearch":
            case "/api/app/checkConstruction":
            case BASE + "associatedContract":
                return true;
            default:
                return false;
        }
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) throws IOException {
        load(store);
        switch (req.path) {
            case BASE + "basicQuery":
                return basicQuery(store, req);
            case BASE + "checkMainData":
                return checkMainData(store, req);
            case BASE + "checkDetailQuery":
            case BASE + "checkDetail":
                return checkDetailQuery(store, req);
            case BASE + "checkAddNew":
                return checkAddNew(store, req);
            case BASE + "applyInspection":
                return applyInspection(store, req);
            case BASE + "recall":
                return recall(store, req);
            case BASE + "checkSplit":
                return checkSplit(store, req);
            case BASE + "questionDelete":
            case BASE + "inspectionDel":
                return deleteLots(store, req);
            case BASE + "checkSubmit":
                return checkSubmit(store, req);
            case BASE + "floorData":
                return floorData(store, req);
            case BASE + "buildingDetail":
                return buildingDetail(store, req);
            case BASE + "inspectionList":
                return inspectionList(store, req);
            case BASE + "checkConfig":
                return checkConfig(store, req);
            case "/api/quality/correctionNotice":
            case "/hdproject/mobile/reception/fhys/getInfo.do":
                return correctionNotice(store, req);
            case "/api/quality/correctionSubmit":
                return correctionSubmit(store, req);
            case "/api/app/constructSearch":
                return constructSearch(store, req);
            case "/api/app/checkConstruction":
                return checkConstruction(store, req);
            case BASE + "associatedContract":
                return associateContract(store, req);
            default:
                return questionRect(store, req);
        }
    }

    // ---- base catalogue ----

    /** The six catalogue tables, each narrowed by the ids the request gives (empty = all). */
    private static StubServer.Response basicQuery(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param").getAsJsonObject("basicQueryParam");
        String[][] filters = {{"iv_zzfbid", "zzfbid"}, {"iv_zfxid", "zfxid"}, {"iv_zjypbid", "zjypbid"},
                {"iv_zbwid", "zbwid"}, {"iv_zjcxid", "zjcxid"}, {"iv_zwtlxid", "zwtlxid"}};
        String[][] tables = {{"et_zfbgc", "ciZfbgc"}, {"et_fxgc", "ciFxgc"}, {"et_bylb", "ciBylb"},
                {"et_jcx", "ciJcx"}, {"et_bw", "ciBw"}, {"et_wtlx", "ciWtlx"}};
        JsonObject data = new JsonObject();
        for (String[] t : tables) {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.collection(t[1])) {
                JsonObject row = e.getAsJsonObject();
                boolean keep = true;
                for (String[] f : filters) {
                    String want = str(p, f[0]);
                    if (!isEmpty(want) && row.has(f[1]) && !want.equals(str(row, f[1]))) {
                        keep = false;
                    }
                }
                if (keep) {
                    JsonObject copy = row.deepCopy();
                    copy.addProperty("last_sync_time", now());
                    out.add(copy);
                }
            }
            data.add(t[0], out);
        }
        return ok("", data);
    }

    // ---- the places of a project (AcceptanceInitiativeActivity) ----

    /** The project (param, a plain string) of fetchByParam / fetchQuestionByParam. */
    private static String projectParam(StubServer.Request req) {
        JsonElement p = req.json().get("param");
        return p != null && p.isJsonPrimitive() ? p.getAsString() : "";
    }

    /**
     * floorData: each floor of each unit of the project (the data set's unitFloors with their
     * floors), as {zproj_no, zinstal_no, zmansion_no, zunit_no, zlc} with zlc the floor number.
     */
    private static StubServer.Response floorData(StubStore store, StubServer.Request req) {
        String project = projectParam(req);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection("unitFloors")) {
            JsonObject uf = e.getAsJsonObject();
            JsonObject floor = find(store.collection("floors"), "zlcNo", str(uf, "zlcNo"));
            JsonObject building = find(store.collection("buildings"), "banCode", str(uf, "zmansionNo"));
            if (floor == null || building == null || !project.equals(str(floor, "zprojNo"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("zproj_no", project);
            row.addProperty("zinstal_no", str(building, "phasesCode"));
            row.addProperty("zmansion_no", str(uf, "zmansionNo"));
            row.addProperty("zunit_no", str(uf, "zunitNo"));
            row.addProperty("zlc", str(floor, "zlcbm").replace("层", ""));
            out.add(row);
        }
        return ok("", out);
    }

    /** buildingDetail: the rooms of the projects in param.projectIds, data {fjList}. */
    private static StubServer.Response buildingDetail(StubStore store, StubServer.Request req) {
        JsonElement ids = req.block("param").get("projectIds");
        List<String> projects = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                projects.add(id.getAsString());
            }
        }
        JsonArray rooms = new JsonArray();
        for (JsonElement e : store.collection("rooms")) {
            if (projects.contains(str(e.getAsJsonObject(), "projectCode"))) {
                rooms.add(e.getAsJsonObject().deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("fjList", rooms);
        return ok("", data);
    }

    /** inspectionList: the inspection configurations (ciConfigures) of the project in param. */
    private static StubServer.Response inspectionList(StubStore store, StubServer.Request req) {
        String project = projectParam(req);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection("ciConfigures")) {
            if (project.equals(str(e.getAsJsonObject(), "zproj_no"))) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return ok("", out);
    }

    /**
     * checkConfig: the configuration of one lot type (iv_zzfbid, iv_zfxid, iv_zjypbid) at one place
     * (iv_zinstal_no, iv_zmansion_no, iv_zunit_no); data null when there is none.
     */
    private static StubServer.Response checkConfig(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param");
        String[] fields = {"zinstal_no", "zmansion_no", "zunit_no", "zzfbid", "zfxid", "zjypbid"};
        for (JsonElement e : store.collection("ciConfigures")) {
            JsonObject row = e.getAsJsonObject();
            boolean keep = true;
            for (String f : fields) {
                if (!str(p, "iv_" + f).equals(str(row, f))) {
                    keep = false;
                }
            }
            if (keep) {
                return ok("", row.deepCopy());
            }
        }
        return ok("", null);
    }

    // ---- correction notices (ui.correctionnotice) ----

    /**
     * The notice of one problem (param.id) of the kind param.busType carries (the type of the
     * notice's code "t=10&id=ID&type=TYPE": a kind of ui.correctionnotice.constant.BusType, or its
     * number: "7" sgby, "6" fhys, "5" gzmyj); each kind is served from its own records.
     */
    private static StubServer.Response correctionNotice(StubStore store, StubServer.Request req) throws IOException {
        switch (str(req.block("param"), "busType")) {
            case "7":
            case "sgby":
                return sgbyNotice(store, req);
            case "qualitycheck":
                return QualityHandlers.qualitycheckNotice(store, req);
            case "supervision":
                return QualityHandlers.supervisionNotice(store, req);
            case "improvement":
                return QualityHandlers.improvementNotice(store, req);
            case "majorIssues":
                return MainHandlers.majorIssuesNotice(store, req);
            case "acceptance":
                return AcceptanceHandlers.correctionNotice(store, req);
            case "6":
            case "fhys":
                return YszdHandlers.houseNotice(store, req);
            case "5":
            case "gzmyj":
                return YszdHandlers.workFaceNotice(store, req);
            default:
                return fail("整改通知单不存在");
        }
    }

    /**
     * The envelope of a correction notice: data {quests: [{id, busType, status, questjson (the
     * problem, as a string)}] (none when questjson is null), reportQuestInfos [], files [],
     * isDetails, and problemApps [problemApp] when problemApp is not null (types "5" and "6")}.
     * Callers add their quest's further fields and fill reportQuestInfos and files.
     */
    static JsonObject notice(String id, String busType, String status, JsonElement questjson,
                             JsonObject problemApp, boolean isDetails) {
        JsonArray quests = new JsonArray();
        if (questjson != null) {
            JsonObject quest = new JsonObject();
            quest.addProperty("id", id);
            quest.addProperty("busType", busType);
            quest.addProperty("status", status);
            quest.addProperty("questjson", questjson.toString());
            quests.add(quest);
        }
        JsonObject data = new JsonObject();
        data.add("quests", quests);
        data.add("reportQuestInfos", new JsonArray());
        data.add("files", new JsonArray());
        data.addProperty("isDetails", isDetails);
        if (problemApp != null) {
            JsonArray apps = new JsonArray();
            apps.add(problemApp);
            data.add("problemApps", apps);
        }
        return data;
    }

    /**
     * A stored photo (an accessory: accessoryCode, type, ext_obj_key, accessoryName) as a notice's
     * file of the problem code and kind given, its fileType the photo's type.
     */
    static JsonObject noticeFile(JsonObject pic, String code, String busType) {
        JsonObject file = new JsonObject();
        file.addProperty("id", str(pic, "accessoryCode"));
        file.addProperty("bussinessId", code);
        file.addProperty("bussiness", busType);
        file.addProperty("fileType", str(pic, "type"));
        file.addProperty("ossKey", str(pic, "ext_obj_key"));
        file.addProperty("fileName", str(pic, "accessoryName"));
        file.addProperty("saveName", str(pic, "accessoryName"));
        return file;
    }

    /**
     * The notice of an inspection problem (param.id, its zwtlx_guid): its quest (busType sgby)
     * with sgdwid, createDate, questjson (the problem, as an array) and inspectionjson
     * ({basiclist: [its lot]}); read-only once the problem is accepted (500).
     */
    private static StubServer.Response sgbyNotice(StubStore store, StubServer.Request req) {
        JsonObject problem = find(store.collection("ciQuestions"), "zwtlx_guid", str(req.block("param"), "id"));
        JsonObject lot = problem == null ? null : find(store.collection("ciCheckLists"), "network_id", str(problem, "network_id"));
        if (lot == null) {
            return fail("整改通知单不存在");
        }
        JsonArray questions = new JsonArray();
        questions.add(problem.deepCopy());
        JsonObject inspection = new JsonObject();
        JsonArray basics = new JsonArray();
        basics.add(lot.deepCopy());
        inspection.add("basiclist", basics);
        JsonObject data = notice(str(problem, "zwtlx_guid"), "sgby", str(problem, "zwtlxzt"), questions, null,
                "500".equals(str(problem, "zwtlxzt")));
        JsonObject quest = data.getAsJsonArray("quests").get(0).getAsJsonObject();
        quest.addProperty("sgdwid", str(lot, "zsgdwid"));
        quest.addProperty("createDate", str(problem, "created_ts"));
        quest.addProperty("inspectionjson", inspection.toString());
        return ok("", data);
    }

    /**
     * The review of a rectified problem (param.id): description "X" accepts it (500), anything else
     * sends it back to rectification (200).
     */
    private static synchronized StubServer.Response correctionSubmit(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param");
        JsonObject problem = find(store.collection("ciQuestions"), "zwtlx_guid", str(p, "id"));
        if (problem == null) {
            return fail("整改通知单不存在");
        }
        if (!"300".equals(str(problem, "zwtlxzt"))) {
            return fail("该问题不在待复查状态");
        }
        boolean pass = "X".equals(str(p, "description"));
        problem.addProperty("zzgyj", pass ? "X" : "N");
        problem.addProperty("zwtlxzt", pass ? "500" : "200");
        problem.addProperty("zwtlxzt_t", pass ? "验收通过" : "待整改");
        problem.addProperty("changed_by", str(req.block("info"), "uid"));
        problem.addProperty("changed_ts", now());
        return ok("提交成功", null);
    }

    // ---- lots ----

    /**
     * The lots matching every non-empty field of checkMainDataParam (none sent: all lots); cat_id is
     * the major (0, as active inspection's queryMaindata leaves it, is none), zsfzdys "2" the lots
     * of active inspection, zxthtbh the contract.
     */
    private static StubServer.Response checkMainData(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param").has("checkMainDataParam")
                ? req.block("param").getAsJsonObject("checkMainDataParam") : new JsonObject();
        String[] fields = {"cat_id", "zsgdwid", "zproj_no", "network_id", "zfxid", "zinstal_no", "zjypbid",
                "zjypzt", "zmansion_no", "zunit_no", "zzfbid", "zsfzdys", "zxthtbh"};
        JsonArray list = new JsonArray();
        for (JsonElement e : store.collection("ciCheckLists")) {
            JsonObject row = e.getAsJsonObject();
            boolean keep = true;
            for (String f : fields) {
                String want = str(p, f);
                if (!isEmpty(want) && !("cat_id".equals(f) && "0".equals(want)) && !want.equals(str(row, f))) {
                    keep = false;
                }
            }
            if (keep) {
                list.add(row.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("basiclist", list);
        return ok("", data);
    }

    /**
     * constructSearch (the inventory's construction inspection list): the user's projects (also
     * under mansion, with their phases, buildings and units), the catalogue's works, sub-items and
     * lot types (checkType) and the states the lots are in.
     */
    private static StubServer.Response constructSearch(StubStore store, StubServer.Request req) {
        JsonObject info = req.block("info");
        JsonObject user = store.sessionUser(str(info, "token"));
        String userId = user != null ? str(user, "id") : str(info, "uid");
        JsonArray projects = new JsonArray();
        List<String> projectNos = new ArrayList<>();
        for (JsonElement e : store.collection("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("userIds") && p.getAsJsonArray("userIds").contains(new JsonPrimitive(userId))) {
                JsonObject row = new JsonObject();
                row.addProperty("zprojNo", str(p, "projectCode"));
                row.addProperty("zprojName", str(p, "projectName"));
                projects.add(row);
                projectNos.add(str(p, "projectCode"));
            }
        }
        // mansion: the same projects (zproj) with their phases, buildings and units
        JsonObject mansion = new JsonObject();
        mansion.add("zproj", projects.deepCopy());
        String[][] levels = {{"zinstal", "phases", "zinstalNo", "phasesCode", "zinstalName", "phasesDesc"},
                {"zmansion", "buildings", "zinstalNo", "phasesCode", "zmansionNo", "banCode", "zmansionName", "banDesc"},
                {"zunit", "units", "zmansionNo", "banCode", "zunitNo", "unitCode", "zunitName", "unitDesc"}};
        for (String[] level : levels) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.collection(level[1])) {
                JsonObject o = e.getAsJsonObject();
                if (projectNos.contains(str(o, "projectCode"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("zprojNo", str(o, "projectCode"));
                    for (int i = 2; i < level.length; i += 2) {
                        row.addProperty(level[i], str(o, level[i + 1]));
                    }
                    rows.add(row);
                }
            }
            mansion.add(level[0], rows);
        }
        JsonObject checkType = new JsonObject();
        String[][] tables = {{"et_zfbgc", "ciZfbgc"}, {"et_fxgc", "ciFxgc"}, {"et_bylb", "ciBylb"},
                {"et_jcx", "ciJcx"}, {"et_bw", "ciBw"}, {"et_wtlx", "ciWtlx"}};
        for (String[] t : tables) {
            checkType.add(t[0], store.collection(t[1]).deepCopy());
        }
        JsonArray status = new JsonArray();
        List<String> codes = new ArrayList<>();
        for (JsonElement e : store.collection("ciCheckLists")) {
            JsonObject lot = e.getAsJsonObject();
            if (!codes.contains(str(lot, "zjypzt"))) {
                codes.add(str(lot, "zjypzt"));
                JsonObject row = new JsonObject();
                row.addProperty("code", str(lot, "zjypzt"));
                row.addProperty("name", str(lot, "zjypzt_t"));
                status.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("projectList", projects);
        data.add("mansion", mansion);
        data.add("checkType", checkType);
        data.add("status", status);
        return ok("", data);
    }

    /**
     * checkConstruction: the lots of param.projectNo submitted (created_ts) within
     * applyDateStart..applyDateEnd, of the units of mansionList, the lot types of checkType, the
     * states of status and the contract zxthtbh (each when given), with their check items
     * (itemDataList, each with its problems as problemList).
     */
    private static StubServer.Response checkConstruction(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param");
        String start = str(p, "applyDateStart").replace("-", "");
        String end = str(p, "applyDateEnd").replace("-", "");
        List<String> units = new ArrayList<>();
        if (p.has("mansionList") && p.get("mansionList").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("mansionList")) {
                units.add(str(e.getAsJsonObject(), "unit"));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : store.collection("ciCheckLists")) {
            JsonObject lot = e.getAsJsonObject();
            String day = str(lot, "created_ts").length() >= 8 ? str(lot, "created_ts").substring(0, 8) : "";
            if (str(p, "projectNo").equals(str(lot, "zproj_no"))
                    && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)
                    && (units.isEmpty() || units.contains(str(lot, "zunit_no")))
                    && listed(p, "checkType", str(lot, "zjypbid")) && listed(p, "status", str(lot, "zjypzt"))
                    && (isEmpty(str(p, "zxthtbh")) || str(p, "zxthtbh").equals(str(lot, "zxthtbh")))) {
                JsonObject row = lot.deepCopy();
                row.addProperty("zdate_ts_tjsj", str(lot, "created_ts"));
                JsonArray items = new JsonArray();
                for (JsonElement d : store.collection("ciDetails")) {
                    if (str(lot, "network_id").equals(str(d.getAsJsonObject(), "network_id"))) {
                        JsonObject item = withQuestions(store, d.getAsJsonObject());
                        item.add("problemList", item.remove("questionTypeList"));
                        items.add(item);
                    }
                }
                row.add("itemDataList", items);
                data.add(row);
            }
        }
        return ok("", data);
    }

    /** Whether the value is among the param's array (an array not sent, or empty, takes all). */
    private static boolean listed(JsonObject param, String key, String value) {
        JsonElement values = param.get(key);
        if (values == null || !values.isJsonArray() || values.getAsJsonArray().size() == 0) {
            return true;
        }
        return values.getAsJsonArray().contains(new JsonPrimitive(value));
    }

    /** The details of the lots in networkIdArr, each with its problems as questionTypeList. */
    private static StubServer.Response checkDetailQuery(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param");
        List<String> ids = new ArrayList<>();
        if (p.has("networkIdArr") && p.get("networkIdArr").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("networkIdArr")) {
                // Active inspection asks along for its lots not yet stored (no id): they have none.
                ids.add(e.isJsonNull() ? "" : e.getAsString());
            }
        }
        if (ids.isEmpty()) {
            return fail("缺少检验批编号");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : store.collection("ciDetails")) {
            JsonObject row = e.getAsJsonObject();
            if (ids.contains(str(row, "network_id"))) {
                data.add(withQuestions(store, row));
            }
        }
        return ok("", data);
    }

    private static JsonObject withQuestions(StubStore store, JsonObject detail) {
        JsonObject copy = detail.deepCopy();
        JsonArray questions = new JsonArray();
        for (JsonElement q : store.collection("ciQuestions")) {
            if (str(detail, "ztask_guid").equals(str(q.getAsJsonObject(), "ztask_guid"))) {
                questions.add(q.deepCopy());
            }
        }
        copy.add("questionTypeList", questions);
        return copy;
    }

    /**
     * A lot's check results: its details (and their problems, wtlx) are stored; ystg "X" accepts
     * the lot (status 500), otherwise it goes to rectification (300) when a problem was sent.
     * The stored details come back as data.
     */
    private static synchronized StubServer.Response checkSubmit(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param");
        String networkId = str(p, "networkId");
        JsonObject lot = find(store.collection("ciCheckLists"), "network_id", networkId);
        if (lot == null) {
            return fail("检验批不存在：" + networkId);
        }
        String user = str(p, "zuser");
        JsonArray reply = new JsonArray();
        int problems = 0;
        JsonArray details = p.has("detailList") && p.get("detailList").isJsonArray()
                ? p.getAsJsonArray("detailList") : new JsonArray();
        for (JsonElement e : details) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            JsonArray wtlx = d.has("wtlx") && d.get("wtlx").isJsonArray() ? d.getAsJsonArray("wtlx") : new JsonArray();
            d.remove("wtlx");
            d.addProperty("network_id", networkId);
            if (isEmpty(str(d, "ztask_guid"))) {
                JsonObject old = findDetail(store, networkId, str(d, "zjcxid"), str(d, "zjcxid_t"));
                d.addProperty("ztask_guid", old != null ? str(old, "ztask_guid") : UUID.randomUUID().toString());
            }
            store.save("ciDetails", Collections.singletonList(d), java.util.Arrays.asList("network_id", "ztask_guid"));
            List<JsonObject> qs = new ArrayList<>();
            for (JsonElement q : wtlx) {
                JsonObject question = q.getAsJsonObject().deepCopy();
                question.addProperty("network_id", networkId);
                question.addProperty("ztask_guid", str(d, "ztask_guid"));
                question.addProperty("zjcxid", str(d, "zjcxid"));
                if (isEmpty(str(question, "zwtlx_guid"))) {
                    question.addProperty("zwtlx_guid", UUID.randomUUID().toString());
                }
                if (isEmpty(str(question, "zwtlxzt"))) {
                    question.addProperty("zwtlxzt", "200");
                }
                question.addProperty("created_by", user);
                question.addProperty("created_ts", now());
                qs.add(question);
            }
            problems += qs.size();
            store.save("ciQuestions", qs, Collections.singletonList("zwtlx_guid"));
            reply.add(withQuestions(store, d));
        }
        lot.addProperty("zystg", str(p, "ystg"));
        lot.addProperty("changed_by", user);
        lot.addProperty("changed_ts", now());
        if ("X".equals(str(p, "ystg"))) {
            lot.addProperty("zjypzt", "500");
        } else if (problems > 0) {
            lot.addProperty("zjypzt", "300");
        }
        return ok("提交成功", reply);
    }

    /**
     * associatedContract (active inspection's 关联合同): the lots of param.networkIdArr, all of the
     * contract's project and without a contract, get contract param.zxthtbh (one of the project's
     * contracts, matContracts) with its name.
     */
    private static synchronized StubServer.Response associateContract(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param");
        JsonObject contract = find(store.collection("matContracts"), "zxthtbh", str(p, "zxthtbh"));
        if (contract == null) {
            return fail("合同不存在：" + str(p, "zxthtbh"));
        }
        List<JsonObject> lots = new ArrayList<>();
        JsonElement ids = p.get("networkIdArr");
        for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            JsonObject lot = find(store.collection("ciCheckLists"), "network_id", id.getAsString());
            if (lot == null || !str(contract, "pspid").equals(str(lot, "zproj_no"))) {
                return fail("检验批不属于该合同的项目：" + id.getAsString());
            }
            if (!isEmpty(str(lot, "zxthtbh"))) {
                return fail("检验批已关联合同：" + id.getAsString());
            }
            lots.add(lot);
        }
        if (lots.isEmpty()) {
            return fail("请选择检验批");
        }
        JsonObject user = store.sessionUser(str(req.block("info"), "token"));
        for (JsonObject lot : lots) {
            lot.addProperty("zxthtbh", str(contract, "zxthtbh"));
            lot.addProperty("zhtmc", str(contract, "zhtmc"));
            lot.addProperty("changed_by", user == null ? "" : str(user, "id"));
            lot.addProperty("changed_ts", now());
        }
        return ok("关联成功", new JsonArray());
    }

    /**
     * Rectified problems: each wtlx (or wtlxList) entry of each detailList entry replaces the stored problem of
     * the same zwtlx_guid and gets its rectification time (zzgsj_ts). A lot whose problems to
     * rectify (200) all have one waits for re-check (400).
     */
    private static synchronized StubServer.Response questionRect(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param");
        String networkId = str(p, "networkId");
        JsonObject lot = find(store.collection("ciCheckLists"), "network_id", networkId);
        if (lot == null) {
            return fail("检验批不存在：" + networkId);
        }
        JsonArray details = p.has("detailList") && p.get("detailList").isJsonArray()
                ? p.getAsJsonArray("detailList") : new JsonArray();
        int saved = 0;
        for (JsonElement e : details) {
            JsonObject d = e.getAsJsonObject();
            // Opinions come as the check item's "wtlx"; rectified problems with photos as "wtlxList".
            String key = d.has("wtlxList") ? "wtlxList" : "wtlx";
            if (!d.has(key) || !d.get(key).isJsonArray()) {
                continue;
            }
            for (JsonElement q : d.getAsJsonArray(key)) {
                JsonObject question = q.getAsJsonObject().deepCopy();
                if (isEmpty(str(question, "zwtlx_guid"))) {
                    continue;
                }
                JsonObject old = find(store.collection("ciQuestions"), "zwtlx_guid", str(question, "zwtlx_guid"));
                JsonObject merged = old != null ? old.deepCopy() : new JsonObject();
                for (Map.Entry<String, JsonElement> f : question.entrySet()) {
                    merged.add(f.getKey(), f.getValue());
                }
                merged.addProperty("network_id", networkId);
                merged.addProperty("ztask_guid", isEmpty(str(d, "ztask_guid")) ? str(merged, "ztask_guid") : str(d, "ztask_guid"));
                merged.addProperty("zzgsj_ts", now());
                merged.addProperty("changed_by", str(p, "zuser_sgy"));
                store.save("ciQuestions", Collections.singletonList(merged), Collections.singletonList("zwtlx_guid"));
                saved++;
            }
        }
        if (saved == 0) {
            return fail("没有整改内容");
        }
        boolean open = false;
        for (JsonElement q : store.collection("ciQuestions")) {
            JsonObject question = q.getAsJsonObject();
            if (networkId.equals(str(question, "network_id")) && "200".equals(str(question, "zwtlxzt"))
                    && isEmpty(str(question, "zzgsj_ts"))) {
                open = true;
            }
        }
        if (!open) {
            lot.addProperty("zjypzt", "400");
        }
        lot.addProperty("changed_ts", now());
        return ok("提交成功", new JsonArray());
    }

    // ---- active inspection (AcceptanceInitiativeFragment): lots applied for by the constructor ----

    /**
     * checkAddNew: each lot of checkAddNewParamList is stored with a new network_id and the check
     * items of its lot type (ciJcx) as its details; iv_sqby "X" applies for its inspection at once
     * (200 待验收), otherwise it waits to be applied for (100 待报验). data: the lots as stored.
     */
    private static synchronized StubServer.Response checkAddNew(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param");
        JsonArray posted = p.has("checkAddNewParamList") && p.get("checkAddNewParamList").isJsonArray()
                ? p.getAsJsonArray("checkAddNewParamList") : new JsonArray();
        if (posted.size() == 0) {
            return fail("没有要新增的检验批");
        }
        String user = str(req.block("info"), "uid");
        JsonArray reply = new JsonArray();
        for (JsonElement e : posted) {
            JsonObject lot = e.getAsJsonObject().deepCopy();
            String networkId = "NW" + (10001 + store.collection("ciCheckLists").size());
            while (find(store.collection("ciCheckLists"), "network_id", networkId) != null) {
                networkId = networkId + "A";
            }
            lot.addProperty("network_id", networkId);
            lot.addProperty("created_by", user);
            lot.addProperty("created_ts", now());
            lot.addProperty("changed_by", user);
            lot.addProperty("changed_ts", now());
            status(lot, "X".equals(str(p, "iv_sqby")) ? "200" : "100");
            store.collection("ciCheckLists").add(lot);
            for (JsonElement j : store.collection("ciJcx")) {
                JsonObject item = j.getAsJsonObject();
                if (str(lot, "zjypbid").equals(str(item, "zjypbid")) && isEmpty(str(item, "zdelflg"))) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("network_id", networkId);
                    detail.addProperty("ztask_guid", UUID.randomUUID().toString());
                    for (String f : new String[]{"zjcxid", "zjcxid_t", "zgdjcsl", "zdisplay", "zdelflg", "znum"}) {
                        detail.addProperty(f, str(item, f));
                    }
                    detail.addProperty("zjcsl", 0);
                    detail.addProperty("zhgsl", 0);
                    detail.addProperty("zbhgsl", 0);
                    detail.addProperty("zhgl", "");
                    store.collection("ciDetails").add(detail);
                }
            }
            reply.add(lot.deepCopy());
        }
        return ok("新增成功", reply);
    }

    /**
     * applyInspection: each lot of checkInspectParamList that waits to be applied for (100) takes
     * the contract, reason (zzdys_txt) and applicant sent and waits for acceptance (200). data: the
     * lots as stored.
     */
    private static synchronized StubServer.Response applyInspection(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param");
        JsonArray posted = p.has("checkInspectParamList") && p.get("checkInspectParamList").isJsonArray()
                ? p.getAsJsonArray("checkInspectParamList") : new JsonArray();
        List<JsonObject> lots = new ArrayList<>();
        for (JsonElement e : posted) {
            JsonObject lot = find(store.collection("ciCheckLists"), "network_id", str(e.getAsJsonObject(), "network_id"));
            if (lot == null) {
                return fail("检验批不存在：" + str(e.getAsJsonObject(), "network_id"));
            }
            if (!"100".equals(str(lot, "zjypzt"))) {
                return fail(str(lot, "zjcbw") + "不是待报验状态");
            }
            lots.add(lot);
        }
        if (lots.isEmpty()) {
            return fail("没有要报验的检验批");
        }
        JsonArray reply = new JsonArray();
        for (int i = 0; i < lots.size(); i++) {
            JsonObject lot = lots.get(i);
            JsonObject sent = posted.get(i).getAsJsonObject();
            for (String f : new String[]{"zuser_sgy", "zrole_sgy", "zxthtbh", "zhtmc", "zsfzdys", "zzdys_txt"}) {
                if (sent.has(f)) {
                    lot.add(f, sent.get(f));
                }
            }
            lot.addProperty("changed_by", str(sent, "zuser_sgy"));
            lot.addProperty("changed_ts", now());
            status(lot, "200");
            reply.add(lot.deepCopy());
        }
        return ok("报验成功", reply);
    }

    /** recall: the lot (networkId) waiting for acceptance (200) goes back to wait to be applied for (100). */
    private static synchronized StubServer.Response recall(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param");
        JsonObject lot = find(store.collection("ciCheckLists"), "network_id", str(p, "networkId"));
        if (lot == null) {
            return fail("检验批不存在：" + str(p, "networkId"));
        }
        if (!"200".equals(str(lot, "zjypzt"))) {
            return fail("只能撤回待验收的检验批");
        }
        lot.addProperty("changed_by", str(p, "zuser"));
        lot.addProperty("changed_ts", now());
        status(lot, "100");
        return ok("撤回成功", null);
    }

    /**
     * checkSplit: the number (zcfnum) of the lot's last part: the highest of the lot's own and its
     * parts' (lots whose network_id_p is the lot); the app numbers the new part after it.
     */
    private static StubServer.Response checkSplit(StubStore store, StubServer.Request req) {
        String networkId = str(req.block("param"), "networkId");
        JsonObject lot = find(store.collection("ciCheckLists"), "network_id", networkId);
        if (lot == null) {
            return fail("检验批不存在：" + networkId);
        }
        long last = number(lot);
        for (JsonElement e : store.collection("ciCheckLists")) {
            if (networkId.equals(str(e.getAsJsonObject(), "network_id_p"))) {
                last = Math.max(last, number(e.getAsJsonObject()));
            }
        }
        return ok("", new JsonPrimitive(last));
    }

    /**
     * questionDelete (a lot, network_id) and inspectionDel (the lots of it_network_id): lots still
     * waiting to be applied for (100) are removed with their details; a lot applied for stays.
     */
    private static synchronized StubServer.Response deleteLots(StubStore store, StubServer.Request req) {
        JsonObject p = req.block("param");
        List<String> ids = new ArrayList<>();
        if (p.has("it_network_id") && p.get("it_network_id").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("it_network_id")) {
                ids.add(e.isJsonNull() ? "" : e.getAsString());
            }
        } else {
            ids.add(str(p, "network_id"));
        }
        for (String id : ids) {
            JsonObject lot = find(store.collection("ciCheckLists"), "network_id", id);
            if (lot != null && !"100".equals(str(lot, "zjypzt"))) {
                return fail(str(lot, "zjcbw") + "已报验，不能删除");
            }
        }
        java.util.Iterator<JsonElement> lots = store.collection("ciCheckLists").iterator();
        while (lots.hasNext()) {
            if (ids.contains(str(lots.next().getAsJsonObject(), "network_id"))) {
                lots.remove();
            }
        }
        java.util.Iterator<JsonElement> details = store.collection("ciDetails").iterator();
        while (details.hasNext()) {
            if (ids.contains(str(details.next().getAsJsonObject(), "network_id"))) {
                details.remove();
            }
        }
        return ok("删除成功", null);
    }

    private static void status(JsonObject lot, String status) {
        lot.addProperty("zjypzt", status);
        lot.addProperty("zjypzt_t", "100".equals(status) ? "待报验" : "待验收");
        if ("200".equals(status)) {
            lot.addProperty("zdate_ts_tjsj", now());
        }
    }

    private static long number(JsonObject lot) {
        try {
            return (long) Double.parseDouble(str(lot, "zcfnum"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- helpers ----

    private static JsonObject findDetail(StubStore store, String networkId, String zjcxid, String zjcxidT) {
        for (JsonElement e : store.collection("ciDetails")) {
            JsonObject row = e.getAsJsonObject();
            if (networkId.equals(str(row, "network_id")) && zjcxid.equals(str(row, "zjcxid"))
                    && (isEmpty(zjcxidT) || zjcxidT.equals(str(row, "zjcxid_t")))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray table, String field, String value) {
        if (isEmpty(value)) {
            return null;
        }
        for (JsonElement e : table) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static StubServer.Response ok(String message, JsonElement data) {
        return StubServer.Response.json(StubApi.success(message, data));
    }

    private static StubServer.Response fail(String message) {
        return StubServer.Response.json(StubApi.failure(message, -1));
    }

    static synchronized void load(StubStore store) throws IOException {
        JsonArray marker = store.collection("inspectionLoaded");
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
