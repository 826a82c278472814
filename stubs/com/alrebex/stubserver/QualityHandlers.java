/*
 * Part of the stand-in for the app's back-end server (see StubServer): the side-supervision calls
 * (ui.asidesupervision) - the construction units of a building for a supervision's contractor
 * class, the upload of inspection lots with their check items, problem records and photos, the
 * query of the lots uploaded (with their check item values, problems and photos), a printed lot
 * found by its page code, the recheck of problems, and the renaming of a lot; the companies, the
 * projects and a project's phases, buildings and units that the lot query's pickers list (and
 * work check's 工作函 pickers, companyProject). Lots come only from what the app posts.
 * Also the quality management's project master data of a user (the projects of stubdata.json
 * that list the user), and the engineering-department quality inspection's problems
 * (ui.qualityInspection): added and updated with their photos, then listed per project; and the
 * count of check points uploaded per project (the quality entry's badge and sync marks), and the
 * quality sync's project structure, check tables and engineers, answered from the data set's
 * collections in the form the quality tables read; the supervision quality check's and the
 * quality checks' submit of check lists, points and photos (a recheck's result moving the point's
 * status), the correction notice of a check point, and the count of check points per project
 * class and check project (the quality statistics).
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final class QualityHandlers {

    static final String INSPECTIONS = "ssInspections";
    static final String DETAILS = "ssInspectionDetails";
    static final String QUESTIONS = "ssQuestions";
    static final String ATTACHMENTS = "ssAttachments";

    private static final List<String> PATHS = Arrays.asList(
            "/api/construct/constructorList",
            "/api/construct/updateInspection",
            "/api/construct/queryList",
            "/api/construct/spliceInspection",
            "/api/construct/syncProjectByUser",
            "/api/quality/addQuestInfos",
            "/api/quality/updateQuestInfos",
            "/api/quality/questList",
            "/api/construct/checkDataUpdate",
            "/api/construct/synWeeklyInfo",
            "/api/construct/syncClassify",
            "/api/construct/syncZdgcsData",
            "/api/construct/syncSgdw",
            "/api/construct/updateDatas",
            "/api/construct/submitOrUpdateDatas",
            "/api/construct/qualityCheckItemStat",
            "/api/app/regionalList",
            "/api/app/projects",
            "/api/app/companyProject",
            "/api/app/mansionsUnits",
            "/api/construct/inspectionBySerial",
            "/api/construct/submitQuestion");

    static final String QI_PROBLEMS = "qiProblems";
    static final String QI_FILES = "qiProblemFiles";

    /** The query filters of AcceptanceApi.queryUnitCheckList, each matched against the lot field of the same name. */
    private static final String[] LOT_FILTERS = {"projectCode", "phaseCode", "banCode", "unitCode",
            "supervisionId", "categoryId", "constructorId"};

    private QualityHandlers() {
    }

    static boolean handles(StubServer.Request req) {
        return PATHS.contains(req.path);
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) {
        synchronized (store) {
            switch (req.path) {
                case "/api/construct/constructorList":
                    return constructors(store, req);
                case "/api/construct/updateInspection":
                    return updateInspection(store, req);
                case "/api/construct/queryList":
                    return queryLots(store, req);
                case "/api/construct/syncProjectByUser":
                    return userProjects(store, req);
                case "/api/quality/addQuestInfos":
                case "/api/quality/updateQuestInfos":
                    return saveQiProblems(store, req);
                case "/api/quality/questList":
                    return qiProblems(store, req);
                case "/api/construct/checkDataUpdate":
                    return checkDataUpdate(store, req);
                case "/api/construct/synWeeklyInfo":
                    return projectStructure(store, req);
                case "/api/construct/syncClassify":
                    return checkTables(store);
                case "/api/construct/syncZdgcsData":
                    return engineers(store, req);
                case "/api/construct/syncSgdw":
                    return projectContractors(store, req);
                case "/api/construct/updateDatas":
                case "/api/construct/submitOrUpdateDatas":
                    return updateCheckData(store, req);
                case "/api/construct/qualityCheckItemStat":
                    return checkItemStatistics(store, req);
                case "/api/app/regionalList":
                    return regions(store, req);
                case "/api/app/projects":
                    return regionProjects(store, req);
                case "/api/app/companyProject":
                    return companyProjects(store, req);
                case "/api/app/mansionsUnits":
                    return mansionsUnits(store, req);
                case "/api/construct/inspectionBySerial":
                    return printedLot(store, req);
                case "/api/construct/submitQuestion":
                    return recheckQuestions(store, req);
                default:
                    return renameLot(store, req);
            }
        }
    }

    /**
     * AcceptanceApi.queryConstructionList: param.buildId (a building's banCode) and
     * param.constructorClassify (a contractor category). data is the array of the contractors of
     * that category working on the building's project, as ConstructionInfo (zsgdwid, zsgdwqc,
     * cat_id, cat_txt).
     */
    private static StubServer.Response constructors(StubStore store, StubServer.Request req) {
        String buildId = req.field("buildId");
        String classify = req.field("constructorClassify");
        if (buildId == null || buildId.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("楼栋编码不能为空", -1));
        }
        String projectCode = null;
        for (JsonElement e : store.collection("buildings")) {
            JsonObject b = e.getAsJsonObject();
            if (buildId.equals(StubApi.str(b, "banCode"))) {
                projectCode = StubApi.str(b, "projectCode");
            }
        }
        JsonArray data = new JsonArray();
        if (projectCode == null) {
            return StubServer.Response.json(StubApi.success("", data));
        }
        for (JsonElement e : store.collection("contractors")) {
            JsonObject c = e.getAsJsonObject();
            String cat = StubApi.str(c, "catid");
            if (classify != null && !classify.isEmpty() && !classify.equals(cat)) {
                continue;
            }
            JsonElement projects = c.get("projectCodes");
            if (projects == null || !projects.isJsonArray() || !contains(projects.getAsJsonArray(), projectCode)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("zsgdwid", StubApi.str(c, "construction_unitcode"));
            row.addProperty("zsgdwqc", StubApi.str(c, "zsgdwqc"));
            row.addProperty("cat_id", cat);
            row.addProperty("cat_txt", categoryName(store, cat));
            data.add(row);
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.uploadInspectionData: param.inspectionList (lots), detaiList (check item
     * values), questionList (problem records) and attachmentList (photos), each kept under its id,
     * a later upload replacing the earlier one.
     */
    private static StubServer.Response updateInspection(StubStore store, StubServer.Request req) {
        JsonObject param = req.block("param");
        List<JsonObject> lots = rows(param, "inspectionList");
        List<JsonObject> details = rows(param, "detaiList");
        List<JsonObject> questions = rows(param, "questionList");
        List<JsonObject> attachments = rows(param, "attachmentList");
        if (lots.isEmpty() && details.isEmpty() && questions.isEmpty() && attachments.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("没有需要提交的数据", -1));
        }
        for (JsonObject lot : lots) {
            String id = StubApi.str(lot, "inspectionId");
            if (id == null || id.isEmpty()) {
                return StubServer.Response.json(StubApi.failure("检验批编号不能为空", -1));
            }
        }
        store.save(INSPECTIONS, lots, Collections.singletonList("inspectionId"));
        store.save(DETAILS, details, Collections.singletonList("inspectionDetailId"));
        store.save(QUESTIONS, questions, Collections.singletonList("questionId"));
        store.save(ATTACHMENTS, attachments, Collections.singletonList("id"));
        // A lot in progress is sent again only with its values; once each check item of its
        // category holds one, it is finished, as the app counts it.
        for (JsonObject detail : details) {
            JsonObject lot = store.first(INSPECTIONS, "inspectionId", StubApi.str(detail, "inspectionId"));
            if (lot != null && "1".equals(StubApi.str(lot, "status")) && allItemsFilled(store, lot)) {
                lot.addProperty("status", "2");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", lots.size() + details.size() + questions.size() + attachments.size());
        return StubServer.Response.json(StubApi.success("提交成功", data));
    }

    private static boolean allItemsFilled(StubStore store, JsonObject lot) {
        String id = StubApi.str(lot, "inspectionId");
        for (JsonElement ie : store.collection("supervisionCheckItems")) {
            JsonObject item = ie.getAsJsonObject();
            if (!Objects.equals(StubApi.str(item, "categoryId"), StubApi.str(lot, "categoryId"))) {
                continue;
            }
            boolean filled = false;
            for (JsonElement de : store.collection(DETAILS)) {
                JsonObject detail = de.getAsJsonObject();
                String value = StubApi.str(detail, "value1");
                filled |= id.equals(StubApi.str(detail, "inspectionId")) && value != null && !value.isEmpty()
                        && Objects.equals(StubApi.str(item, "checkItemId"), StubApi.str(detail, "checkItemId"));
            }
            if (!filled) {
                return false;
            }
        }
        return true;
    }

    /**
     * AcceptanceApi.queryUnitCheckList: the filters in param (any left out matches all; a unit
     * matches a lot that names it among its units);
     * data.inspections holds the lots uploaded that match them, each with its records (withRecords).
     */
    private static StubServer.Response queryLots(StubStore store, StubServer.Request req) {
        JsonObject param = req.block("param");
        JsonArray found = new JsonArray();
        for (JsonElement e : store.collection(INSPECTIONS)) {
            JsonObject lot = e.getAsJsonObject();
            boolean match = true;
            for (String f : LOT_FILTERS) {
                String want = StubApi.str(param, f);
                String have = StubApi.str(lot, f);
                // a lot over several units keeps their codes joined by "|"
                boolean inUnits = "unitCode".equals(f) && have != null && Arrays.asList(have.split("\\|")).contains(want);
                if (want != null && !want.isEmpty() && !want.equals(have) && !inUnits) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add(withRecords(store, lot));
            }
        }
        JsonObject data = new JsonObject();
        data.add("inspections", found);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * A lot as the query screens read it: its check item values (detailList, each with the check
     * item it answers as checkItem) and its problem records (questionList, each with the photos
     * uploaded for it as attachmentInfoList, matched by bussinessId).
     */
    private static JsonObject withRecords(StubStore store, JsonObject lot) {
        JsonObject row = lot.deepCopy();
        String id = StubApi.str(lot, "inspectionId");
        JsonArray details = new JsonArray();
        for (JsonElement e : store.collection(DETAILS)) {
            JsonObject detail = e.getAsJsonObject();
            if (id != null && id.equals(StubApi.str(detail, "inspectionId"))) {
                JsonObject d = detail.deepCopy();
                for (JsonElement ce : store.collection("supervisionCheckItems")) {
                    if (ce.getAsJsonObject().has("checkItemId") && StubApi.str(ce.getAsJsonObject(), "checkItemId").equals(StubApi.str(detail, "checkItemId"))) {
                        d.add("checkItem", ce.deepCopy());
                    }
                }
                details.add(d);
            }
        }
        JsonArray questions = new JsonArray();
        for (JsonElement e : store.collection(QUESTIONS)) {
            JsonObject question = e.getAsJsonObject();
            if (id != null && id.equals(StubApi.str(question, "inspectionId"))) {
                JsonObject q = question.deepCopy();
                JsonArray photos = new JsonArray();
                for (JsonElement ae : store.collection(ATTACHMENTS)) {
                    String owner = StubApi.str(ae.getAsJsonObject(), "bussinessId");
                    if (owner != null && owner.equals(StubApi.str(question, "questionId"))) {
                        photos.add(ae.deepCopy());
                    }
                }
                q.add("attachmentInfoList", photos);
                questions.add(q);
            }
        }
        row.add("detailList", details);
        row.add("questionList", questions);
        return row;
    }

    /**
     * AcceptanceApi.requestPageData (a printed lot's QR code, "t=9&id=" and its page code): the
     * page code is the serial of the lot printed, its inspectionId. data.inspections holds that
     * lot with its records, data.printRecord (a JSON text) the names of its company, project,
     * phase (instalName), building, unit, supervision type, category and contractor.
     */
    private static StubServer.Response printedLot(StubStore store, StubServer.Request req) {
        String pageCode = req.field("pageCode");
        if (pageCode == null || pageCode.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("打印单编号不能为空", -1));
        }
        for (JsonElement e : store.collection(INSPECTIONS)) {
            JsonObject lot = e.getAsJsonObject();
            if (!pageCode.equals(StubApi.str(lot, "inspectionId"))) {
                continue;
            }
            JsonObject project = store.first("projects", "projectCode", StubApi.str(lot, "projectCode"));
            JsonObject record = new JsonObject();
            record.addProperty("companyName", StubApi.str(project, "companyName"));
            record.addProperty("projectName", StubApi.str(project, "projectName"));
            record.addProperty("instalName", StubApi.str(store.first("phases", "phasesCode", StubApi.str(lot, "phaseCode")), "phasesDesc"));
            record.addProperty("banName", StubApi.str(store.first("buildings", "banCode", StubApi.str(lot, "banCode")), "banDesc"));
            record.addProperty("unitName", StubApi.str(store.first("units", "unitCode", StubApi.str(lot, "unitCode")), "unitDesc"));
            record.addProperty("supervisionName", StubApi.str(store.first("supervisions", "supervisionId", StubApi.str(lot, "supervisionId")), "itemDescription"));
            record.addProperty("categoryName", StubApi.str(store.first("supervisionCategories", "categoryId", StubApi.str(lot, "categoryId")), "itemDescription"));
            record.addProperty("constructorName", StubApi.str(store.first("contractors", "construction_unitcode", StubApi.str(lot, "constructorId")), "zsgdwqc"));
            for (String key : new ArrayList<>(record.keySet())) {
                if (record.get(key).isJsonNull()) {
                    // a lot without a unit (or a name the data set lacks) prints an empty field
                    record.addProperty(key, "");
                }
            }
            JsonArray inspections = new JsonArray();
            inspections.add(withRecords(store, lot));
            JsonObject data = new JsonObject();
            data.add("inspections", inspections);
            data.addProperty("printRecord", record.toString());
            return StubServer.Response.json(StubApi.success("", data));
        }
        return StubServer.Response.json(StubApi.failure("打印单不存在", -1));
    }

    /**
     * AcceptanceApi.submitQuestionRecords (the problem list's recheck): param.questionList, each
     * with questionId, pass, status, modifier and modifyTime; the stored problem record takes the
     * new status and pass (questModel.pass), modifier and time. An unknown problem refuses the lot.
     */
    private static StubServer.Response recheckQuestions(StubStore store, StubServer.Request req) {
        List<JsonObject> changes = rows(req.block("param"), "questionList");
        if (changes.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("没有需要提交的数据", -1));
        }
        List<JsonObject> stored = new ArrayList<>();
        for (JsonObject change : changes) {
            JsonObject question = store.first(QUESTIONS, "questionId", StubApi.str(change, "questionId"));
            if (question == null) {
                return StubServer.Response.json(StubApi.failure("问题记录不存在：" + StubApi.str(change, "questionId"), -1));
            }
            stored.add(question);
        }
        for (int i = 0; i < changes.size(); i++) {
            JsonObject change = changes.get(i);
            JsonObject question = stored.get(i);
            question.addProperty("status", StubApi.str(change, "status"));
            question.addProperty("updateUser", StubApi.str(change, "modifier"));
            question.addProperty("updateDate", StubApi.str(change, "modifyTime"));
            JsonElement model = question.get("questModel");
            if (model != null && model.isJsonObject()) {
                model.getAsJsonObject().addProperty("pass", StubApi.str(change, "pass"));
            }
        }
        return StubServer.Response.json(StubApi.success("提交成功", new JsonObject()));
    }

    /** The projects of the data set whose userIds hold the user. */
    private static List<JsonObject> projectsOf(StubStore store, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.collection("projects")) {
            JsonObject p = e.getAsJsonObject();
            JsonElement ids = p.get("userIds");
            if (userId != null && ids != null && ids.isJsonArray() && contains(ids.getAsJsonArray(), userId)) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * The company picker (CommonMulitItemActivity, index 0): info.uid names the user; data holds
     * each company the user has projects under (regionalNo, regionalName).
     */
    private static StubServer.Response regions(StubStore store, StubServer.Request req) {
        String user = StubApi.str(req.block("info"), "uid");
        if (user == null || user.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("用户编码不能为空", -1));
        }
        List<String> seen = new ArrayList<>();
        JsonArray data = new JsonArray();
        for (JsonObject p : projectsOf(store, user)) {
            String no = StubApi.str(p, "companyCode");
            if (no != null && !seen.contains(no)) {
                seen.add(no);
                JsonObject row = new JsonObject();
                row.addProperty("regionalNo", no);
                row.addProperty("regionalName", StubApi.str(p, "companyName"));
                data.add(row);
            }
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * The project picker (CommonMulitItemActivity, index 1): param.regional_nos, the companies
     * chosen; data holds the user's (info.uid) projects under them (projectNo, projectName).
     */
    private static StubServer.Response regionProjects(StubStore store, StubServer.Request req) {
        JsonElement nos = req.block("param").get("regional_nos");
        if (nos == null || !nos.isJsonArray() || nos.getAsJsonArray().size() == 0) {
            return StubServer.Response.json(StubApi.failure("请先选择公司", -1));
        }
        JsonArray data = new JsonArray();
        for (JsonObject p : projectsOf(store, StubApi.str(req.block("info"), "uid"))) {
            if (contains(nos.getAsJsonArray(), StubApi.str(p, "companyCode"))) {
                JsonObject row = new JsonObject();
                row.addProperty("projectNo", StubApi.str(p, "projectCode"));
                row.addProperty("projectName", StubApi.str(p, "projectName"));
                row.addProperty("regionalNo", StubApi.str(p, "companyCode"));
                data.add(row);
            }
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * Work check's company and project pickers (CommonMulitItemActivity2, FactoryInfo2): data
     * reginoalList, the companies the user (info.uid) has projects under (regionalNo,
     * regionalName), and projectList, those projects (projectNo, projectName, regionalNo).
     */
    private static StubServer.Response companyProjects(StubStore store, StubServer.Request req) {
        JsonArray regions = new JsonArray();
        JsonArray projects = new JsonArray();
        for (JsonObject p : projectsOf(store, StubApi.str(req.block("info"), "uid"))) {
            JsonObject region = new JsonObject();
            region.addProperty("regionalNo", StubApi.str(p, "companyCode"));
            region.addProperty("regionalName", StubApi.str(p, "companyName"));
            if (!regions.contains(region)) {
                regions.add(region);
            }
            JsonObject row = new JsonObject();
            row.addProperty("projectNo", StubApi.str(p, "projectCode"));
            row.addProperty("projectName", StubApi.str(p, "projectName"));
            row.addProperty("regionalNo", StubApi.str(p, "companyCode"));
            projects.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("reginoalList", regions);
        data.add("projectList", projects);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * A project's phases, buildings and units (C.getMansionsUnitsUrl): param.projectNo; data holds
     * zinstal (zprojNo, zinstalNo, zinstalName), zmansion (with zmansionNo, zmansionName) and zunit
     * (zmansionNo, zunitNo, zunitName).
     */
    private static StubServer.Response mansionsUnits(StubStore store, StubServer.Request req) {
        String project = req.field("projectNo");
        if (project == null || project.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("项目编码不能为空", -1));
        }
        JsonArray phases = new JsonArray();
        for (JsonElement e : store.collection("phases")) {
            JsonObject ph = e.getAsJsonObject();
            if (project.equals(StubApi.str(ph, "projectCode"))) {
                JsonObject row = new JsonObject();
                row.addProperty("zprojNo", project);
                row.addProperty("zinstalNo", StubApi.str(ph, "phasesCode"));
                row.addProperty("zinstalName", StubApi.str(ph, "phasesDesc"));
                phases.add(row);
            }
        }
        JsonArray buildings = new JsonArray();
        for (JsonElement e : store.collection("buildings")) {
            JsonObject b = e.getAsJsonObject();
            if (project.equals(StubApi.str(b, "projectCode"))) {
                JsonObject row = new JsonObject();
                row.addProperty("zprojNo", project);
                row.addProperty("zinstalNo", StubApi.str(b, "phasesCode"));
                row.addProperty("zmansionNo", StubApi.str(b, "banCode"));
                row.addProperty("zmansionName", StubApi.str(b, "banDesc"));
                buildings.add(row);
            }
        }
        JsonArray units = new JsonArray();
        for (JsonElement e : store.collection("units")) {
            JsonObject u = e.getAsJsonObject();
            if (project.equals(StubApi.str(u, "projectCode"))) {
                JsonObject row = new JsonObject();
                row.addProperty("zprojNo", project);
                row.addProperty("zmansionNo", StubApi.str(u, "banCode"));
                row.addProperty("zunitNo", StubApi.str(u, "unitCode"));
                row.addProperty("zunitName", StubApi.str(u, "unitDesc"));
                units.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("zinstal", phases);
        data.add("zmansion", buildings);
        data.add("zunit", units);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /** AcceptanceApi.updateInspectionName: param.inspectionId names the lot, param.inspectionName its new name. */
    private static StubServer.Response renameLot(StubStore store, StubServer.Request req) {
        String id = req.field("inspectionId");
        String name = req.field("inspectionName");
        if (id == null || id.isEmpty() || name == null || name.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("检验批编号和名称不能为空", -1));
        }
        for (JsonElement e : store.collection(INSPECTIONS)) {
            JsonObject lot = e.getAsJsonObject();
            if (id.equals(StubApi.str(lot, "inspectionId"))) {
                lot.addProperty("inspectionName", name);
                return StubServer.Response.json(StubApi.success("修改成功", new JsonObject()));
            }
        }
        return StubServer.Response.json(StubApi.failure("检验批不存在", -1));
    }

    /**
     * AcceptanceApi.queryUserBasics (QmQualityManageActivity's project master data): param.userId
     * (postData.userCode) names the user; data.mProjectInfoList holds, for each of the user's
     * permissions (userPerms), its project, stamped with the user id and the permission's data type
     * as ProjectInfo keeps them.
     */
    private static StubServer.Response userProjects(StubStore store, StubServer.Request req) {
        String user = StubApi.str(req.block("param"), "userId");
        if (user == null || user.isEmpty()) {
            user = req.field("userCode");
        }
        if (user == null || user.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("用户编码不能为空", -1));
        }
        JsonArray projects = new JsonArray();
        for (JsonElement pe : store.collection("userPerms")) {
            JsonObject perm = pe.getAsJsonObject();
            if (!user.equals(StubApi.str(perm, "userId"))) {
                continue;
            }
            for (JsonElement e : store.collection("projects")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("projectCode") && p.get("projectCode").getAsString().equals(StubApi.str(perm, "projectCode"))) {
                    JsonObject row = p.deepCopy();
                    row.remove("userIds");
                    row.addProperty("userId", user);
                    row.addProperty("dataType", StubApi.str(perm, "dataType"));
                    projects.add(row);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("mProjectInfoList", projects);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.uploadProblemInfo: param.list holds the problems (each with its id), param.files
     * their photos; both are kept under their ids, a problem stamped with the time of the upload as
     * its updateDate.
     */
    private static StubServer.Response saveQiProblems(StubStore store, StubServer.Request req) {
        JsonObject param = req.block("param");
        List<JsonObject> problems = rows(param, "list");
        List<JsonObject> files = rows(param, "files");
        if (problems.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("没有需要提交的问题", -1));
        }
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        for (JsonObject p : problems) {
            String id = StubApi.str(p, "id");
            if (id == null || id.isEmpty()) {
                return StubServer.Response.json(StubApi.failure("问题编号不能为空", -1));
            }
            p.addProperty("updateDate", now);
        }
        store.save(QI_PROBLEMS, problems, Collections.singletonList("id"));
        store.save(QI_FILES, files, Collections.singletonList("id"));
        JsonObject data = new JsonObject();
        data.addProperty("count", problems.size());
        return StubServer.Response.json(StubApi.success("提交成功", data));
    }

    /**
     * AcceptanceApi.queryQualityChecks: param.project (a project code) is required; status, sgdwid,
     * createDateStart/createDateEnd (on createDate) and updateDate (only later changes) narrow it.
     * data.problems holds the problems, data.files their photos (bussinessId = problem id).
     */
    private static StubServer.Response qiProblems(StubStore store, StubServer.Request req) {
        JsonObject param = req.block("param");
        String project = StubApi.str(param, "project");
        if (project == null || project.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("项目编码不能为空", -1));
        }
        String status = StubApi.str(param, "status");
        String sgdwid = StubApi.str(param, "sgdwid");
        String from = StubApi.str(param, "createDateStart");
        String to = StubApi.str(param, "createDateEnd");
        String since = StubApi.str(param, "updateDate");
        JsonArray problems = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : store.collection(QI_PROBLEMS)) {
            JsonObject p = e.getAsJsonObject();
            if (!project.equals(StubApi.str(p, "projectCode"))) {
                continue;
            }
            if (status != null && !status.isEmpty() && !status.equals(StubApi.str(p, "status"))) {
                continue;
            }
            if (sgdwid != null && !sgdwid.isEmpty() && !sgdwid.equals(StubApi.str(p, "sgdwid"))) {
                continue;
            }
            String created = StubApi.str(p, "createDate");
            if (from != null && !from.isEmpty() && (created == null || created.compareTo(from) < 0)) {
                continue;
            }
            if (to != null && !to.isEmpty() && (created == null || created.substring(0, Math.min(created.length(), to.length())).compareTo(to) > 0)) {
                continue;
            }
            String updated = StubApi.str(p, "updateDate");
            if (since != null && !since.isEmpty() && (updated == null || updated.compareTo(since) <= 0)) {
                continue;
            }
            problems.add(p.deepCopy());
            ids.add(StubApi.str(p, "id"));
        }
        JsonArray files = new JsonArray();
        for (JsonElement e : store.collection(QI_FILES)) {
            JsonObject f = e.getAsJsonObject();
            if (ids.contains(StubApi.str(f, "bussinessId"))) {
                files.add(f.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("problems", problems);
        data.add("files", files);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * The correction notice of an engineering-department quality inspection problem (param.id, its
     * id; busType qualitycheck): the problem as questjson, its photos as files; it takes a review
     * while rectified (2) and opens read-only once closed (3).
     */
    static StubServer.Response qualitycheckNotice(StubStore store, StubServer.Request req) {
        JsonObject problem = store.first(QI_PROBLEMS, "id", StubApi.str(req.block("param"), "id"));
        if (problem == null) {
            return StubServer.Response.json(StubApi.failure("整改通知单不存在", -1));
        }
        return problemNotice(store, problem, StubApi.str(problem, "id"), "qualitycheck", problem, StubApi.str(problem, "sgdwid"), QI_FILES);
    }

    /**
     * The correction notice of a side-supervision problem (param.id, its questionId; busType
     * supervision): its questModel as questjson, its photos (ssAttachments) as files; it takes a
     * review while rectified (2) and opens read-only once closed (3).
     */
    static StubServer.Response supervisionNotice(StubStore store, StubServer.Request req) {
        JsonObject question = store.first(QUESTIONS, "questionId", StubApi.str(req.block("param"), "id"));
        if (question == null || !question.has("questModel")) {
            return StubServer.Response.json(StubApi.failure("整改通知单不存在", -1));
        }
        return problemNotice(store, question, StubApi.str(question, "questionId"), "supervision", question.get("questModel"),
                StubApi.str(question, "sgdwId"), ATTACHMENTS);
    }

    /**
     * The notice of a problem (its status, createDate) under its id, with the contractor given and,
     * as files, the rows of the photo collection named whose bussinessId is the id; read-only once
     * closed (3).
     */
    private static StubServer.Response problemNotice(StubStore store, JsonObject problem, String id, String busType,
                                                     JsonElement questjson, String sgdwid, String photos) {
        JsonObject data = InspectionHandlers.notice(id, busType, StubApi.str(problem, "status"), questjson, null,
                "3".equals(StubApi.str(problem, "status")));
        JsonObject quest = data.getAsJsonArray("quests").get(0).getAsJsonObject();
        quest.addProperty("sgdwid", sgdwid);
        quest.addProperty("createDate", StubApi.str(problem, "createDate"));
        for (JsonElement e : store.collection(photos)) {
            if (id.equals(StubApi.str(e.getAsJsonObject(), "bussinessId"))) {
                data.getAsJsonArray("files").add(e.deepCopy());
            }
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * The correction notice of a quality rectification problem (param.id, a check point's
     * problemcode; busType improvement): the check point (unitCheckPoints) with the fields of its
     * check list (unitChecks, by plantaskcode) as questjson, its photos (checkAccessories not
     * deleted) as files of their type (100 before, 300 after rectification, 400 and 500 the
     * rechecks), and as its report the phase and building of its unit; it takes a recheck while
     * waiting for one (400, 500) and opens read-only once passed (600).
     */
    static StubServer.Response improvementNotice(StubStore store, StubServer.Request req) {
        String code = StubApi.str(req.block("param"), "id");
        JsonObject point = store.first("unitCheckPoints", "problemcode", code);
        if (point == null) {
            return StubServer.Response.json(StubApi.failure("整改通知单不存在", -1));
        }
        JsonObject question = point.deepCopy();
        JsonObject list = store.first("unitChecks", "plantaskcode", StubApi.str(point, "plantaskcode"));
        if (list != null) {
            for (java.util.Map.Entry<String, JsonElement> f : list.entrySet()) {
                if (!question.has(f.getKey())) {
                    question.add(f.getKey(), f.getValue());
                }
            }
        }
        String status = StubApi.str(point, "checkStatus");
        JsonObject data = InspectionHandlers.notice(code, "improvement", status, question, null, "600".equals(status));
        JsonObject unit = store.first("units", "unitCode", StubApi.str(point, "unitcode"));
        JsonObject building = unit == null ? null : store.first("buildings", "banCode", StubApi.str(unit, "banCode"));
        JsonObject report = new JsonObject();
        report.addProperty("id", code);
        report.addProperty("status", status);
        report.addProperty("phasesName", StubApi.str(building, "phasesDesc"));
        report.addProperty("regional_name", StubApi.str(building, "banDesc"));
        data.getAsJsonArray("reportQuestInfos").add(report);
        for (JsonElement e : store.collection("checkAccessories")) {
            JsonObject pic = e.getAsJsonObject();
            if (code.equals(StubApi.str(pic, "problemcode")) && !"X".equals(StubApi.str(pic, "delcode"))) {
                data.getAsJsonArray("files").add(InspectionHandlers.noticeFile(pic, code, "improvement"));
            }
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.queryProjectStatus: postData.projectCodeList ("P1,P2," or empty for every
     * project) names the projects; the check points uploaded for them (unitCheckPoints, by
     * projectcode) are counted: data.sumCount the total, data.subList one {projNo, num} per project.
     */
    private static StubServer.Response checkDataUpdate(StubStore store, StubServer.Request req) {
        String list = req.field("projectCodeList");
        List<String> codes = new ArrayList<>();
        if (list != null) {
            for (String code : list.split(",")) {
                if (!code.trim().isEmpty()) {
                    codes.add(code.trim());
                }
            }
        }
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (String code : codes) {
            counts.put(code, 0);
        }
        int sum = 0;
        for (JsonElement e : store.collection("unitCheckPoints")) {
            String code = StubApi.str(e.getAsJsonObject(), "projectcode");
            if (code == null || (!codes.isEmpty() && !codes.contains(code))) {
                continue;
            }
            counts.put(code, counts.containsKey(code) ? counts.get(code) + 1 : 1);
            sum++;
        }
        JsonArray subList = new JsonArray();
        for (java.util.Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("projNo", c.getKey());
            row.addProperty("num", c.getValue());
            subList.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sumCount", sum);
        data.add("subList", subList);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.queryProjectCodes (the quality sync's phases, buildings, units and rooms):
     * postData.projecCodeList is one project code or several joined by "@@". Each list holds the
     * rows of those projects, stamped with the requesting user (userId) and the quality data type
     * "2" as the quality tables keep them; the stand-in's own row ids are left out, since the
     * tables number their rows themselves.
     */
    private static StubServer.Response projectStructure(StubStore store, StubServer.Request req) {
        String user = req.field("userCode");
        List<String> codes = codes(req.field("projecCodeList"), "@@");
        JsonObject data = new JsonObject();
        String[][] lists = {{"mProjectInfoList", "projects"}, {"mPhasesInfoList", "phases"},
                {"mBanInfoList", "buildings"}, {"mUnitInfoList", "units"}, {"ztsRoomList", "rooms"}};
        for (String[] list : lists) {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.collection(list[1])) {
                JsonObject row = e.getAsJsonObject();
                if (!codes.contains(StubApi.str(row, "projectCode"))) {
                    continue;
                }
                JsonObject copy = row.deepCopy();
                copy.remove("Id");
                copy.remove("userIds");
                copy.addProperty("userId", user);
                copy.addProperty("dataType", "2");
                out.add(copy);
            }
            data.add(list[0], out);
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.queryUserItems (the quality check tables): the scores, subject classes,
     * project classes, check projects, measures and score standards, named as the quality tables
     * read them (Subjectclassifycode, Projectclassifycode, CheckProjectcode ...), each marked
     * in force (tag "1"; "0" marks a row withdrawn).
     */
    private static StubServer.Response checkTables(StubStore store) {
        String[][] renames = {{"projectClassifyCode", "Projectclassifycode"}, {"projectClassifyDesc", "Projectclassifydesc"},
                {"checkProjectCode", "CheckProjectcode"}, {"checkProjectDesc", "CheckProjectdesc"}};
        String[][] lists = {{"scoreInfoList", "scores"}, {"mSubjectclassifyInfoList", "subjectClasses"},
                {"mProjectclassifyInfoList", "projectClasses"}, {"mCheckProjectInfoList", "checkProjects"},
                {"measureInfoList", "measures"}, {"scoreStandardList", "scoreStandards"}};
        JsonObject data = new JsonObject();
        for (String[] list : lists) {
            boolean classes = list[1].equals("projectClasses") || list[1].equals("checkProjects");
            JsonArray out = new JsonArray();
            for (JsonElement e : store.collection(list[1])) {
                JsonObject copy = e.getAsJsonObject().deepCopy();
                if (classes) {
                    copy.remove("id");
                    for (String[] r : renames) {
                        if (copy.has(r[0])) {
                            copy.add(r[1], copy.remove(r[0]));
                        }
                    }
                    if (copy.has("subjectClassifyCode")) {
                        copy.add("Subjectclassifycode", copy.remove("subjectClassifyCode"));
                    }
                }
                if (!copy.has("tag")) {
                    copy.addProperty("tag", "1");
                }
                out.add(copy);
            }
            data.add(list[0], out);
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.queryProjectsByCodes (the quality sync's engineers): postData.iv_proj_str
     * holds project codes each followed by "@@". data lists, per project, the users holding its
     * quality permission (userPerms, data type "2") as its resident engineers (type "1"): bname
     * the user id, ename the name, mcStext the station, zouRegional the project's company,
     * createUser the requesting user.
     */
    private static StubServer.Response engineers(StubStore store, StubServer.Request req) {
        String requester = req.field("userCode");
        JsonArray data = new JsonArray();
        for (String code : codes(req.field("iv_proj_str"), "@@")) {
            String company = null;
            for (JsonElement e : store.collection("projects")) {
                if (code.equals(StubApi.str(e.getAsJsonObject(), "projectCode"))) {
                    company = StubApi.str(e.getAsJsonObject(), "companyCode");
                }
            }
            for (JsonElement pe : store.collection("userPerms")) {
                JsonObject perm = pe.getAsJsonObject();
                if (!code.equals(StubApi.str(perm, "projectCode")) || !"2".equals(StubApi.str(perm, "dataType"))) {
                    continue;
                }
                for (JsonElement ue : store.collection("users")) {
                    JsonObject u = ue.getAsJsonObject();
                    if (!StubApi.str(perm, "userId").equals(StubApi.str(u, "id"))) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("bname", StubApi.str(u, "id"));
                    row.addProperty("ename", StubApi.str(u, "name"));
                    row.addProperty("mcStext", StubApi.str(u, "station"));
                    row.addProperty("zprojNo", code);
                    row.addProperty("zouRegional", company);
                    row.addProperty("type", "1");
                    row.addProperty("createUser", requester);
                    data.add(row);
                }
            }
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.syncProjectData (the quality sync's construction units): postData.iv_proj_str
     * names the project (several joined by "@@"). data.mConstructionUnitInfoList holds the
     * contractors working on each, with ext1 the project code, ext2 the project class and ext3
     * the building, as the quality table keeps them;
     * data.sgdwInfo the contractor categories.
     */
    private static StubServer.Response projectContractors(StubStore store, StubServer.Request req) {
        JsonArray units = new JsonArray();
        for (String code : codes(req.field("iv_proj_str"), "@@")) {
            for (JsonElement e : store.collection("contractors")) {
                JsonObject c = e.getAsJsonObject();
                JsonElement projects = c.get("projectCodes");
                if (projects == null || !projects.isJsonArray() || !contains(projects.getAsJsonArray(), code)) {
                    continue;
                }
                // One row per building of the project (ext3) and project class (ext2) the
                // contractor works on: those its projectClassifyCodes name, or every class.
                JsonElement classes = c.get("projectClassifyCodes");
                for (JsonElement be : store.collection("buildings")) {
                    JsonObject building = be.getAsJsonObject();
                    if (!code.equals(StubApi.str(building, "projectCode"))) {
                        continue;
                    }
                    for (JsonElement pe : store.collection("projectClasses")) {
                        String classify = StubApi.str(pe.getAsJsonObject(), "projectClassifyCode");
                        if (classes != null && classes.isJsonArray() && !contains(classes.getAsJsonArray(), classify)) {
                            continue;
                        }
                        JsonObject row = c.deepCopy();
                        row.remove("projectCodes");
                        row.remove("projectClassifyCodes");
                        row.addProperty("ext1", code);
                        row.addProperty("ext2", classify);
                        row.addProperty("ext3", StubApi.str(building, "banCode"));
                        units.add(row);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("mConstructionUnitInfoList", units);
        data.add("sgdwInfo", store.collection("contractorCategories").deepCopy());
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * AcceptanceApi.uploadUnitCheckData (the supervision quality check's submit) and
     * uploadReportData (the quality checks' and the correction notice's submit): postData holds
     * the project (projectCode), its check lists (unitCheckList, by plantaskcode), check points
     * (unitCheckPointsList, by problemcode), their photos (mPointsAccessoryList) and the units
     * chosen (uploadCodeList). Each is kept in the collection the check list download
     * (synZlglChecklist) reads, stamped with the project code, a later upload of the same code
     * replacing the earlier one. A point sent with its recheck's result (isCheckPass "1" passed,
     * "0" failed) while waiting for it (checkStatus 400 待复查, 500 待复验) moves on: passed to the
     * next status (500, 600 已通过), failed back to rectification (300 待整改).
     */
    private static StubServer.Response updateCheckData(StubStore store, StubServer.Request req) {
        JsonObject postData = req.block("postData");
        String project = StubApi.str(postData, "projectCode");
        if (project == null || project.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("项目编码不能为空", -1));
        }
        String[][] targets = {{"uploadCodeList", "selectUnits", null}, {"unitCheckList", "unitChecks", "plantaskcode"},
                {"unitCheckPointsList", "unitCheckPoints", "problemcode"}, {"mPointsAccessoryList", "checkAccessories", null}};
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        int count = 0;
        for (String[] t : targets) {
            List<JsonObject> rows = rows(postData, t[0]);
            for (JsonObject row : rows) {
                String code = StubApi.str(row, "projectcode");
                if (code == null || code.isEmpty()) {
                    row.addProperty("projectcode", project);
                }
                if (t[0].equals("unitCheckPointsList")) {
                    row.addProperty("updatedate", now);
                    String status = StubApi.str(row, "checkStatus");
                    String pass = StubApi.str(row, "isCheckPass");
                    if (("400".equals(status) || "500".equals(status)) && ("1".equals(pass) || "0".equals(pass))) {
                        row.addProperty("checkStatus", "0".equals(pass) ? "300" : "400".equals(status) ? "500" : "600");
                    }
                }
            }
            count += store.save(t[1], rows, t[2] == null ? new ArrayList<String>() : Collections.singletonList(t[2]));
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        data.addProperty("retVal", 0);
        return StubServer.Response.json(StubApi.success("提交成功", data));
    }

    /**
     * AcceptanceApi.queryStatisticsByUrl (the quality statistics): postData.projectCode and
     * postData.statType (a subject class code). data holds, per project class of that subject
     * (zzlid), how many of the project's check points lie in it (sum) and how many of them changed
     * today (sum_today), and the same per check project (xl_list: zxlid, sum, sum_today).
     */
    private static StubServer.Response checkItemStatistics(StubStore store, StubServer.Request req) {
        String project = req.field("projectCode");
        String subject = req.field("statType");
        if (project == null || project.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("项目编码不能为空", -1));
        }
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        JsonArray data = new JsonArray();
        for (JsonElement ce : store.collection("projectClasses")) {
            JsonObject classify = ce.getAsJsonObject();
            if (subject != null && !subject.isEmpty() && !subject.equals(StubApi.str(classify, "subjectClassifyCode"))) {
                continue;
            }
            String classifyCode = StubApi.str(classify, "projectClassifyCode");
            JsonArray checks = new JsonArray();
            int sum = 0;
            int sumToday = 0;
            for (JsonElement ke : store.collection("checkProjects")) {
                JsonObject check = ke.getAsJsonObject();
                if (!classifyCode.equals(StubApi.str(check, "projectClassifyCode"))) {
                    continue;
                }
                String checkCode = StubApi.str(check, "checkProjectCode");
                int n = 0;
                int nToday = 0;
                for (JsonElement pe : store.collection("unitCheckPoints")) {
                    JsonObject point = pe.getAsJsonObject();
                    if (project.equals(StubApi.str(point, "projectcode")) && checkCode.equals(StubApi.str(point, "checkprojectcode"))) {
                        n++;
                        String updated = StubApi.str(point, "updatedate");
                        if (updated != null && updated.startsWith(today)) {
                            nToday++;
                        }
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("zxlid", checkCode);
                row.addProperty("sum", n);
                row.addProperty("sum_today", nToday);
                checks.add(row);
                sum += n;
                sumToday += nToday;
            }
            JsonObject row = new JsonObject();
            row.addProperty("zzlid", classifyCode);
            row.addProperty("sum", sum);
            row.addProperty("sum_today", sumToday);
            row.add("xl_list", checks);
            data.add(row);
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    private static List<String> codes(String joined, String separator) {
        List<String> out = new ArrayList<>();
        if (joined != null) {
            for (String code : joined.split(java.util.regex.Pattern.quote(separator))) {
                if (!code.trim().isEmpty()) {
                    out.add(code.trim());
                }
            }
        }
        return out;
    }

    private static List<JsonObject> rows(JsonObject param, String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = param.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement r : e.getAsJsonArray()) {
                if (r.isJsonObject()) {
                    out.add(r.getAsJsonObject().deepCopy());
                }
            }
        }
        return out;
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement v : values) {
            if (v.isJsonPrimitive() && value.equals(v.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String categoryName(StubStore store, String catId) {
        for (JsonElement e : store.collection("contractorCategories")) {
            JsonObject c = e.getAsJsonObject();
            if (catId != null && catId.equals(StubApi.str(c, "catid"))) {
                return StubApi.str(c, "cattxt");
            }
        }
        return "";
    }
}
