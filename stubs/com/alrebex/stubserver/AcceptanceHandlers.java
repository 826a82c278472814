/*
 * Part of the stand-in for the app's back-end server (see StubServer): the material acceptance
 * (ui.acceptanceOfMaterials, httputils.DataCheckHttp) and completion acceptance
 * (ui.completionAcceptance) calls that the shared handlers do not answer, the inventory's
 * completion list (its filters and the applications they select) and the printed material
 * ledger sheets the home scanner reads. Routes in
 * stubdata.json name the handler "acceptance" with an "op"; acceptance.json beside this class
 * adds this part's rows to the store.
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
import java.util.Locale;
import java.util.Map;

class AcceptanceHandlers {

    static final String DATA_FILE = "acceptance.json";
    static final String DATA_PATH = "stubs/com/alrebex/stubserver/" + DATA_FILE;

    private final StubStore store;
    /** The server's address, which the video and file addresses it hands out start with. */
    private final String baseUrl;

    AcceptanceHandlers(StubStore store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    StubServer.Response handle(StubServer.Request req, JsonObject route) throws IOException {
        load(store);
        String op = StubApi.str(route, "op");
        if ("matSubmit".equals(op)) {
            return matSubmit(req, route);
        }
        if ("matInfo".equals(op)) {
            return matInfo(req, route);
        }
        if ("projectMember".equals(op)) {
            return projectMember(req);
        }
        if ("deletedIds".equals(op)) {
            return deletedIds(req, route);
        }
        if ("taskConditions".equals(op)) {
            return taskConditions(req, route);
        }
        if ("problemReview".equals(op)) {
            return problemReview(req, route);
        }
        if ("problemPage".equals(op)) {
            return problemPage(req, route);
        }
        if ("ossFiles".equals(op)) {
            return ossFiles(req, route);
        }
        if ("matList".equals(op)) {
            return matList(req, route);
        }
        if ("basicInfo".equals(op)) {
            return basicInfo(req, route);
        }
        if ("checkSubmit".equals(op)) {
            return checkSubmit(req, route);
        }
        if ("completionFilters".equals(op)) {
            return completionFilters(req, route);
        }
        if ("completionQuery".equals(op)) {
            return completionQuery(req, route);
        }
        if ("contracts".equals(op)) {
            return contracts(req, route);
        }
        if ("qrLedger".equals(op)) {
            return qrLedger(req, route);
        }
        if ("completionStep".equals(op)) {
            return completionStep(req, route);
        }
        if ("departments".equals(op)) {
            return departments(req, route);
        }
        if ("emsFlow".equals(op)) {
            return emsFlow(req, route);
        }
        if ("emsUsers".equals(op)) {
            return emsUsers(req, route);
        }
        if ("videoUrl".equals(op)) {
            return videoUrl(req);
        }
        if ("dmsUpload".equals(op)) {
            return dmsUpload(req, route);
        }
        if ("dmsDelete".equals(op)) {
            return deleteFiles(req, route, "plAttachid");
        }
        if ("deleteFiles".equals(op)) {
            return deleteFiles(req, route, "fileIds");
        }
        if ("matExit".equals(op)) {
            return matExit(req, route);
        }
        if ("matDelete".equals(op)) {
            return matDelete(req, route);
        }
        if ("matReport".equals(op)) {
            return matReport(req, route);
        }
        if ("matContract".equals(op)) {
            return matContract(req, route);
        }
        if ("matVoid".equals(op)) {
            return matVoid(req, route);
        }
        return StubServer.Response.json(500, StubApi.failure("stub server: unknown acceptance op " + op, 500));
    }

    /**
     * Saves ("type" "0") or submits ("1") a material acceptance (EditDataCheckActivity.submitDataCheck
     * through DataCheckHttp.editDataCheck): param holds projectId, projectName, appearanceDate,
     * matAcptSetsMatCatId, matAttrEncrypt (the token the attribute list of that category came
     * with), matAttrList, companyId/companyName, acptType, acptDesc, configReason and, for a stored
     * one, its id. The record is kept in the route's collection; the reply's data is its id, which
     * the app opens the material detail with.
     */
    private StubServer.Response matSubmit(StubServer.Request req, JsonObject route) {
        String collection = StubApi.str(route, "collection");
        JsonObject param = req.block("param");
        String catId = StubApi.str(param, "matAcptSetsMatCatId");
        JsonObject attrSet = null;
        for (JsonElement e : store.collection(StubApi.str(route, "attrSets"))) {
            if (catId != null && catId.equals(StubApi.str(e.getAsJsonObject(), "matAcptSetsMatCatId"))) {
                attrSet = e.getAsJsonObject();
            }
        }
        if (attrSet == null) {
            return StubServer.Response.json(StubApi.failure("材料类别不存在", -1));
        }
        if (!StubApi.str(attrSet, "matAttrEncrypt").equals(StubApi.str(param, "matAttrEncrypt"))) {
            return StubServer.Response.json(StubApi.failure("材料属性已变更，请重新填写", -1));
        }
        String projectId = StubApi.str(param, "projectId");
        String date = StubApi.str(param, "appearanceDate");
        if (projectId == null || projectId.isEmpty() || date == null || date.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("项目和进场时间不能为空", -1));
        }
        boolean submit = "1".equals(StubApi.str(param, "type"));
        String id = StubApi.str(param, "id");
        JsonObject row = param.deepCopy();
        if (id == null || id.isEmpty()) {
            id = "MA" + System.currentTimeMillis() + store.collection(collection).size();
            // A new acceptance is the next batch of its category in the project.
            int batch = 1;
            for (JsonElement e : store.collection(collection)) {
                JsonObject other = e.getAsJsonObject();
                if (projectId.equals(StubApi.str(other, "projectId")) && catId.equals(StubApi.str(other, "matAcptSetsMatCatId"))) {
                    batch++;
                }
            }
            row.addProperty("batch", batch);
        } else {
            for (JsonElement e : store.collection(collection)) {
                if (id.equals(StubApi.str(e.getAsJsonObject(), "id")) && e.getAsJsonObject().has("batch")) {
                    row.add("batch", e.getAsJsonObject().get("batch"));
                }
            }
        }
        row.addProperty("id", id);
        row.remove("type");
        row.addProperty("matCatName", StubApi.str(attrSet, "matCatName"));
        row.add("matAttrs", joinAttrs(attrSet, param.has("matAttrList") ? param.get("matAttrList") : new JsonArray()));
        row.remove("matAttrList");
        // Saved drafts wait on the submitter (100, task tab 1); submitted ones go on to the report
        // step (300, task tab 2), the statuses MaterialCheckActivityNew2 opens its edit screens by.
        row.addProperty("status", submit ? "300" : "100");
        row.addProperty("statusText", submit ? "待提交验收报告" : "草稿");
        row.addProperty("taskType", submit ? "2" : "1");
        row.addProperty("title", StubApi.str(attrSet, "matCatName") + " " + date);
        row.addProperty("operateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        store.save(collection, Collections.singletonList(row), Collections.singletonList("id"));
        return StubServer.Response.json(StubApi.success(submit ? "提交成功" : "保存成功", new JsonPrimitive(id)));
    }

    /**
     * The app sends each attribute as {id, appValue, attaIds}; the stored record holds the
     * category's attribute definitions (name, type, units, options) with those values, in the
     * category's order, as the detail screens read them.
     */
    private static JsonArray joinAttrs(JsonObject attrSet, JsonElement posted) {
        JsonArray joined = new JsonArray();
        for (JsonElement d : attrSet.getAsJsonArray("list")) {
            JsonObject attr = d.getAsJsonObject().deepCopy();
            if (posted.isJsonArray()) {
                for (JsonElement p : posted.getAsJsonArray()) {
                    JsonObject value = p.getAsJsonObject();
                    if (StubApi.str(attr, "id").equals(StubApi.str(value, "id"))) {
                        attr.addProperty("appValue", StubApi.str(value, "appValue"));
                        attr.add("attaIds", value.has("attaIds") ? value.get("attaIds") : new JsonArray());
                    }
                }
            }
            joined.add(attr);
        }
        return joined;
    }

    /**
     * The stored acceptance of param.id (DataCheckHttp.requestDataCheckDetail), in the
     * DataCheckDetail.DataBean shape the edit screens read; a photo attribute's attaList holds
     * the registered files its attaIds name.
     */
    private StubServer.Response matInfo(StubServer.Request req, JsonObject route) {
        String id = req.field("id");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : store.collection(StubApi.str(route, "collection"))) {
            if (id != null && id.equals(StubApi.str(e.getAsJsonObject(), "id"))) {
                hits.add(e.getAsJsonObject());
            }
        }
        if (hits.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("验收记录不存在", -1));
        }
        JsonObject record = hits.get(0).deepCopy();
        if (record.has("matAttrs")) {
            for (JsonElement a : record.getAsJsonArray("matAttrs")) {
                JsonObject attr = a.getAsJsonObject();
                JsonArray files = new JsonArray();
                if ("4".equals(StubApi.str(attr, "type")) && attr.has("attaIds")) {
                    for (JsonElement fileId : attr.getAsJsonArray("attaIds")) {
                        for (JsonElement f : store.collection(StubApi.str(route, "files"))) {
                            if (fileId.getAsString().equals(StubApi.str(f.getAsJsonObject(), "id"))) {
                                files.add(f.getAsJsonObject().deepCopy());
                            }
                        }
                    }
                    attr.add("attaList", files);
                }
            }
        }
        return StubServer.Response.json(StubApi.success("", record));
    }

    /**
     * Registers files already put in the object store (DataCheckHttp.postOssFilesToJava,
     * FinishApplyHttp.postPhotos): param.attachmentInfos holds {bussiness, fileName, fileType,
     * fileSize, oss, ossKey}; each is kept in the route's collection under a new id, and data is
     * the list of ids in the posted order.
     */
    private StubServer.Response ossFiles(StubServer.Request req, JsonObject route) {
        JsonElement posted = req.block("param").get("attachmentInfos");
        if (posted == null || !posted.isJsonArray()) {
            return StubServer.Response.json(StubApi.failure("缺少附件信息", -1));
        }
        String collection = StubApi.str(route, "collection");
        JsonArray ids = new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : posted.getAsJsonArray()) {
            JsonObject file = e.getAsJsonObject().deepCopy();
            String id = "F" + System.nanoTime() + rows.size();
            file.addProperty("id", id);
            rows.add(file);
            ids.add(id);
        }
        store.save(collection, rows, Collections.singletonList("id"));
        return StubServer.Response.json(StubApi.success("", ids));
    }

    /**
     * The material acceptance ledger (MaterialListActivity2 through
     * ParamsManager.buildMatAcptQueryParams): the stored acceptances of param.projectId, filtered
     * by each condition the request fills (category id, status, a category-name keyword, a
     * construction-company keyword, the entry-date range), newest entry first, 20 a page from
     * param.pageIndex: data.items and data.total.
     */
    private StubServer.Response matList(StubServer.Request req, JsonObject route) {
        String projectId = req.field("projectId");
        String catId = req.field("matAcptSetsMatCatId");
        String status = req.field("status");
        String keyword = req.field("matCatName");
        String company = req.field("companyName");
        String from = req.field("startAppearanceDate");
        String to = req.field("endAppearanceDate");
        int pageSize = 20;
        int pageIndex = 1;
        try {
            pageIndex = Math.max(1, Integer.parseInt(req.field("pageIndex")));
        } catch (RuntimeException e) {
            // no or no numeric page: the first
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : store.collection(StubApi.str(route, "collection"))) {
            JsonObject row = e.getAsJsonObject();
            String date = String.valueOf(StubApi.str(row, "appearanceDate"));
            if (projectId != null && projectId.equals(StubApi.str(row, "projectId"))
                    && (isEmpty(catId) || catId.equals(StubApi.str(row, "matAcptSetsMatCatId")))
                    && (isEmpty(status) || status.equals(StubApi.str(row, "status")))
                    && (isEmpty(keyword) || String.valueOf(StubApi.str(row, "matCatName")).contains(keyword))
                    && (isEmpty(company) || String.valueOf(StubApi.str(row, "companyName")).contains(company))
                    && (isEmpty(from) || date.compareTo(from) >= 0)
                    && (isEmpty(to) || date.substring(0, Math.min(date.length(), to.length())).compareTo(to) <= 0)) {
                hits.add(row);
            }
        }
        hits.sort((a, b) -> String.valueOf(StubApi.str(b, "appearanceDate")).compareTo(String.valueOf(StubApi.str(a, "appearanceDate"))));
        JsonArray items = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(hits.size(), pageIndex * pageSize); i++) {
            items.add(hits.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", hits.size());
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * The ledger's filters for the signed-in user (info.uid): data.projList, the projects the
     * user belongs to {zprojNo, zprojName}; data.categoryList, the material categories {catName};
     * data.codeItemList, the statuses {name, value}.
     */
    private StubServer.Response basicInfo(StubServer.Request req, JsonObject route) {
        String userId = StubApi.str(req.block("info"), "uid");
        JsonArray projects = new JsonArray();
        for (JsonElement e : store.collection("projects")) {
            JsonObject project = e.getAsJsonObject();
            boolean member = false;
            if (project.has("userIds")) {
                for (JsonElement u : project.getAsJsonArray("userIds")) {
                    member |= u.getAsString().equals(userId);
                }
            }
            if (member) {
                JsonObject p = new JsonObject();
                p.addProperty("zprojNo", StubApi.str(project, "projectCode"));
                p.addProperty("zprojName", StubApi.str(project, "projectName"));
                projects.add(p);
            }
        }
        JsonArray categories = new JsonArray();
        for (JsonElement e : store.collection(StubApi.str(route, "categories"))) {
            JsonObject c = new JsonObject();
            c.addProperty("catName", StubApi.str(e.getAsJsonObject(), "matCatName"));
            categories.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("projList", projects);
        data.add("categoryList", categories);
        data.add("codeItemList", store.collection(StubApi.str(route, "statuses")).deepCopy());
        addSupervisionData(data, req.field("projectCode"), route.getAsJsonObject("supervision"));
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * What the side supervision's sync (AcceptanceApi.requestSyncData, SideSupervisorActivity
     * .parseSyncData) reads from the same answer: its base tables (category, checkItem,
     * supervision, questionType, part, floorResult) whole, and the inspection lots of the project
     * asked for (inspection) with their check values (inspectionDetail), problem records
     * (question) and photos (attachment); question and attachment as JSON text, as it reads them.
     * The route's "supervision" names the collection of each key.
     */
    private void addSupervisionData(JsonObject data, String projectCode, JsonObject tables) {
        for (String key : new String[]{"category", "checkItem", "supervision", "questionType", "part", "floorResult"}) {
            data.add(key, store.collection(StubApi.str(tables, key)).deepCopy());
        }
        JsonArray lots = new JsonArray();
        List<String> lotIds = new ArrayList<>();
        for (JsonElement e : store.collection(StubApi.str(tables, "inspection"))) {
            JsonObject lot = e.getAsJsonObject();
            if (isEmpty(projectCode) || projectCode.equals(StubApi.str(lot, "projectCode"))) {
                lots.add(lot.deepCopy());
                lotIds.add(StubApi.str(lot, "inspectionId"));
            }
        }
        JsonArray details = linked(StubApi.str(tables, "inspectionDetail"), "inspectionId", lotIds);
        JsonArray questions = linked(StubApi.str(tables, "question"), "inspectionId", lotIds);
        List<String> owners = new ArrayList<>();
        for (JsonElement e : questions) {
            owners.add(StubApi.str(e.getAsJsonObject(), "questionId"));
        }
        for (JsonElement e : details) {
            owners.add(StubApi.str(e.getAsJsonObject(), "inspectionDetailId"));
        }
        data.add("inspection", lots);
        data.add("inspectionDetail", details);
        data.addProperty("question", questions.toString());
        data.addProperty("attachment", linked(StubApi.str(tables, "attachment"), "bussinessId", owners).toString());
    }

    /** The rows of a collection whose field names one of the ids. */
    private JsonArray linked(String collection, String field, List<String> ids) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.collection(collection)) {
            if (ids.contains(StubApi.str(e.getAsJsonObject(), field))) {
                rows.add(e.getAsJsonObject().deepCopy());
            }
        }
        return rows;
    }

    /**
     * A finish check of a completion application (AbsCheckActivity.submitCheck through
     * FinishApplyHttp.postCheck): param holds id (the application), operateType (10/11 the
     * preliminary check, 20/21 the formal one, 31 the adjusted record of a check), result,
     * remarks, receptionDate, fileIds (the files registered through addOssFile), problemList and
     * cleanProblemIds. The check, with its date, is kept in the route's "checks" collection; the
     * application takes its result, remarks, date and files (the preliminary ones for a preliminary
     * check; photos, videos and their pictures as checkFiles sorts them) and the problems the check
     * records.
     */
    private StubServer.Response checkSubmit(StubServer.Request req, JsonObject route) {
        JsonObject param = req.block("param");
        String id = StubApi.str(param, "id");
        String operateType = StubApi.str(param, "operateType");
        if (isEmpty(operateType) || !param.has("result")) {
            return StubServer.Response.json(StubApi.failure("缺少验收结果", -1));
        }
        boolean preliminary = operateType.startsWith("1");
        synchronized (store) {
            JsonObject apply = null;
            for (JsonElement e : store.collection(StubApi.str(route, "collection"))) {
                if (id != null && id.equals(StubApi.str(e.getAsJsonObject(), "id"))) {
                    apply = e.getAsJsonObject();
                }
            }
            if (apply == null) {
                return StubServer.Response.json(StubApi.failure("验收申请不存在：" + id, -1));
            }
            JsonObject check = param.deepCopy();
            check.addProperty("completionAcceptanceId", id);
            check.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            store.collection(StubApi.str(route, "checks")).add(check);

            JsonObject info = apply.has("info") && apply.get("info").isJsonObject() ? apply.getAsJsonObject("info") : new JsonObject();
            apply.add("info", info);
            apply.add(preliminary ? "preliminaryResult" : "result", param.get("result"));
            info.addProperty(preliminary ? "preliminaryRemarks" : "remarks", StubApi.str(param, "remarks"));
            if (param.has("fileIds")) {
                info.add(preliminary ? "preliminaryFileIds" : "fileIds", param.get("fileIds").deepCopy());
                checkFiles(info, param.getAsJsonArray("fileIds"), StubApi.str(route, "files"), preliminary);
            }
            info.add(preliminary ? "preliminaryResult" : "result", param.get("result"));
            info.addProperty(preliminary ? "submitPreliminaryDate" : "submitPlanDate",
                    isEmpty(StubApi.str(param, "receptionDate")) ? StubApi.str(check, "createDate") : StubApi.str(param, "receptionDate"));
            apply.addProperty("updateTime", StubApi.str(check, "createDate"));
            recordProblems(param, apply, route, StubApi.str(check, "createDate"), preliminary);
        }
        return StubServer.Response.json(StubApi.success("提交成功", new JsonPrimitive(id)));
    }

    /**
     * The files of a check as the detail screens show them: of the registered files the ids name,
     * a video (one with a parentId) goes to the videos, the frame it names to the video pictures,
     * the rest to the photos (preliminary or formal lists), each with the address the object
     * store serves its ossKey at.
     */
    private void checkFiles(JsonObject info, JsonArray ids, String files, boolean preliminary) {
        List<JsonObject> posted = new ArrayList<>();
        List<String> frames = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject file = store.first(files, "id", id.getAsString());
            if (file != null) {
                posted.add(file);
                frames.add(StubApi.str(file, "parentId"));
            }
        }
        JsonArray photos = new JsonArray();
        JsonArray pictures = new JsonArray();
        JsonArray videos = new JsonArray();
        for (JsonObject file : posted) {
            JsonObject entry = file.deepCopy();
            boolean video = !isEmpty(StubApi.str(file, "parentId"));
            entry.addProperty("isPicture", String.valueOf(!video));
            entry.addProperty("deleteFlag", "false");
            entry.addProperty("ossUrl", baseUrl + "/oss/" + StubApi.str(file, "ossKey"));
            (video ? videos : frames.contains(StubApi.str(file, "id")) ? pictures : photos).add(entry);
        }
        info.add(preliminary ? "preliminaryFiles" : "formalFiles", photos);
        info.add(preliminary ? "preliminaryPicVideoFiles" : "videoPicFiles", pictures);
        info.add(preliminary ? "preliminaryVideoFiles" : "videoFiles", videos);
    }

    /**
     * The problems a check records (param.problemList: {discoveryDepartNo, discoveryDepartName,
     * position, remarks, opinion, rectifyDate, isNeedRectify, isFeeDeduction, fileIds, id}). A new
     * one (no id) becomes a problem of the application in the route's "problems" collection,
     * waiting for rectification (task type 4), with the files its fileIds name; one with an id is
     * updated. The application's info.problemList lists them.
     */
    private void recordProblems(JsonObject param, JsonObject apply, JsonObject route, String now, boolean preliminary) {
        JsonElement posted = param.get("problemList");
        if (posted == null || !posted.isJsonArray()) {
            return;
        }
        JsonObject info = apply.getAsJsonObject("info");
        JsonArray listed = info.has("problemList") && info.get("problemList").isJsonArray()
                ? info.getAsJsonArray("problemList") : new JsonArray();
        info.add("problemList", listed);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : posted.getAsJsonArray()) {
            JsonObject problem = e.getAsJsonObject().deepCopy();
            if (isEmpty(StubApi.str(problem, "id"))) {
                problem.addProperty("id", "CP" + System.nanoTime() + rows.size());
                problem.addProperty("createDate", now);
            }
            problem.addProperty("deleteFlag", "false");
            problem.addProperty("completionAcceptanceId", StubApi.str(apply, "id"));
            problem.addProperty("projectId", StubApi.str(apply, "projectId"));
            problem.addProperty("acceptanceType", preliminary ? "1" : "2");
            problem.addProperty("taskType", "4");
            problem.addProperty("status", 1);
            problem.addProperty("statusText", "整改中");
            problem.addProperty("version", 1);
            problem.addProperty("isOperate", "1");
            problem.addProperty("updateDate", now);
            problem.addProperty("updateDateTimestamp", System.currentTimeMillis());
            JsonArray files = new JsonArray();
            if (problem.has("fileIds") && problem.get("fileIds").isJsonArray()) {
                for (JsonElement fileId : problem.getAsJsonArray("fileIds")) {
                    for (JsonElement f : store.collection(StubApi.str(route, "files"))) {
                        if (fileId.getAsString().equals(StubApi.str(f.getAsJsonObject(), "id"))) {
                            files.add(f.getAsJsonObject().deepCopy());
                        }
                    }
                }
            }
            problem.add("files", files);
            rows.add(problem);
            for (int i = listed.size() - 1; i >= 0; i--) {
                if (StubApi.str(problem, "id").equals(StubApi.str(listed.get(i).getAsJsonObject(), "id"))) {
                    listed.remove(i);
                }
            }
            listed.add(problem.deepCopy());
        }
        store.save(StubApi.str(route, "problems"), rows, Collections.singletonList("id"));
    }

    /**
     * The completion list's filters (CompleteCheckListActivity; CompleteCheckActivity2's side
     * filters): data.projectList, the projects of the signed-in user (info.uid) {zprojNo,
     * zprojName}; data.checkTypeList, the types of the applications of those projects {zjgysId,
     * zjgysIdT}; data.statusList, their states {name, value}.
     */
    private StubServer.Response completionFilters(StubServer.Request req, JsonObject route) {
        String userId = StubApi.str(req.block("info"), "uid");
        JsonArray projects = new JsonArray();
        List<String> projectNos = new ArrayList<>();
        for (JsonElement e : store.collection("projects")) {
            JsonObject project = e.getAsJsonObject();
            if (project.has("userIds") && project.getAsJsonArray("userIds").contains(new JsonPrimitive(String.valueOf(userId)))) {
                projectNos.add(StubApi.str(project, "projectCode"));
                JsonObject p = new JsonObject();
                p.addProperty("zprojNo", StubApi.str(project, "projectCode"));
                p.addProperty("zprojName", StubApi.str(project, "projectName"));
                projects.add(p);
            }
        }
        JsonArray types = new JsonArray();
        JsonArray statuses = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : store.collection(StubApi.str(route, "collection"))) {
            JsonObject row = e.getAsJsonObject();
            if (!projectNos.contains(StubApi.str(row, "projectId"))) {
                continue;
            }
            if (!isEmpty(StubApi.str(row, "checkType")) && !seen.contains("t" + StubApi.str(row, "checkType"))) {
                seen.add("t" + StubApi.str(row, "checkType"));
                JsonObject t = new JsonObject();
                t.addProperty("zjgysId", StubApi.str(row, "checkType"));
                t.addProperty("zjgysIdT", StubApi.str(row, "checkTypeText"));
                types.add(t);
            }
            if (!seen.contains("s" + StubApi.str(row, "status"))) {
                seen.add("s" + StubApi.str(row, "status"));
                JsonObject st = new JsonObject();
                st.addProperty("name", StubApi.str(row, "statusText"));
                st.addProperty("value", StubApi.str(row, "status"));
                statuses.add(st);
            }
        }
        JsonObject data = new JsonObject();
        data.add("projectList", projects);
        data.add("checkTypeList", types);
        data.add("statusList", statuses);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * The contract picker's list (MaterialsAcceptanceSelectContractActivity): the contracts of the
     * projects of param.proIds, of type param.type or param.zhtzl (when given), whose name (zhtmc),
     * number (zxthtbh) and contractor (zname11) hold the texts typed; one page (pageIndex, the
     * first when not sent) of 20: data {items, total, pageSize, currentPageNumber}.
     */
    private StubServer.Response contracts(StubServer.Request req, JsonObject route) {
        JsonObject param = req.block("param");
        String type = StubApi.str(param, "type");
        if (isEmpty(type)) {
            type = StubApi.str(param, "zhtzl");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : store.collection(StubApi.str(route, "collection"))) {
            JsonObject c = e.getAsJsonObject();
            boolean keep = listed(param, "proIds", StubApi.str(c, "pspid")) && (isEmpty(type) || type.equals(StubApi.str(c, "zhtzl")));
            for (String f : new String[]{"zhtmc", "zxthtbh", "zname11"}) {
                String typed = StubApi.str(param, f);
                keep &= isEmpty(typed) || (StubApi.str(c, f) != null && StubApi.str(c, f).contains(typed.trim()));
            }
            if (keep) {
                items.add(c.deepCopy());
            }
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(StubApi.str(param, "pageIndex")));
        } catch (RuntimeException e) {
            // not sent: the first page
        }
        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * 20; i < items.size() && shown.size() < 20; i++) {
            shown.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", shown);
        data.addProperty("total", items.size());
        data.addProperty("pageSize", 20);
        data.addProperty("currentPageNumber", page);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * The completion applications of param.projectId created (createDate) within
     * startCreateDate..endCreateDate whose contract name holds param.contractName, of the types of
     * checkTypeList and the states of statusList (each when given); one page (pageIndex) of ten:
     * data {items, total}.
     */
    private StubServer.Response completionQuery(StubServer.Request req, JsonObject route) {
        JsonObject param = req.block("param");
        String start = StubApi.str(param, "startCreateDate");
        String end = StubApi.str(param, "endCreateDate");
        String contract = StubApi.str(param, "contractName");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : store.collection(StubApi.str(route, "collection"))) {
            JsonObject row = e.getAsJsonObject();
            String day = String.valueOf(StubApi.str(row, "createDate"));
            day = day.substring(0, Math.min(10, day.length()));
            if (String.valueOf(StubApi.str(param, "projectId")).equals(StubApi.str(row, "projectId"))
                    && !"true".equals(StubApi.str(row, "deleteFlag"))
                    && (isEmpty(start) || day.compareTo(start) >= 0) && (isEmpty(end) || day.compareTo(end) <= 0)
                    && (isEmpty(contract) || String.valueOf(StubApi.str(row, "contractName")).contains(contract))
                    && listed(param, "checkTypeList", StubApi.str(row, "checkType"))
                    && listed(param, "statusList", StubApi.str(row, "status"))) {
                hits.add(row);
            }
        }
        int pageIndex = 1;
        try {
            pageIndex = Math.max(1, Integer.parseInt(StubApi.str(param, "pageIndex")));
        } catch (RuntimeException e) {
            // no or no numeric page: the first
        }
        JsonArray items = new JsonArray();
        for (int i = (pageIndex - 1) * 10; i < Math.min(hits.size(), pageIndex * 10); i++) {
            items.add(hits.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", hits.size());
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * A printed material ledger sheet scanned by its code (QrCodeLedgerDetailActivity:
     * param.accountPrintId): the sheet of the route's "ledgers" (serial and ledger number, title,
     * picture, responsible person) with the stored acceptances of its project and material
     * category (matAcptApplies, by entry date, the newest last), each with the sheet's
     * responsible person.
     */
    private StubServer.Response qrLedger(StubServer.Request req, JsonObject route) {
        JsonObject sheet = store.first(StubApi.str(route, "ledgers"), "id", req.field("accountPrintId"));
        if (sheet == null) {
            return StubServer.Response.json(StubApi.failure("台账不存在", -1));
        }
        List<JsonObject> applies = new ArrayList<>();
        for (JsonElement e : store.collection(StubApi.str(route, "collection"))) {
            JsonObject row = e.getAsJsonObject();
            if (StubApi.str(sheet, "projectId").equals(StubApi.str(row, "projectId"))
                    && StubApi.str(sheet, "matAcptSetsMatCatId").equals(StubApi.str(row, "matAcptSetsMatCatId"))) {
                JsonObject apply = row.deepCopy();
                apply.addProperty("engineeringManager", StubApi.str(sheet, "engineeringManager"));
                applies.add(apply);
            }
        }
        applies.sort((a, b) -> String.valueOf(StubApi.str(a, "appearanceDate")).compareTo(String.valueOf(StubApi.str(b, "appearanceDate"))));
        JsonObject data = sheet.deepCopy();
        JsonArray list = new JsonArray();
        applies.forEach(list::add);
        data.add("matAcptApplies", list);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /** Whether the value is among the param's array (an array not sent, or empty, takes all). */
    private static boolean listed(JsonObject param, String key, String value) {
        JsonElement values = param.get(key);
        if (values == null || !values.isJsonArray() || values.getAsJsonArray().size() == 0) {
            return true;
        }
        return values.getAsJsonArray().contains(new JsonPrimitive(String.valueOf(value)));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Whether param.userId may start acceptances in param.projectId
     * (MaterialCheckActivityNew2.checkRectifyFlag shows its add button on true): the user must be
     * one of the project's users.
     */
    private StubServer.Response projectMember(StubServer.Request req) {
        String projectId = req.field("projectId");
        String userId = req.field("userId");
        boolean member = false;
        for (JsonElement e : store.collection("projects")) {
            JsonObject project = e.getAsJsonObject();
            if (projectId != null && projectId.equals(StubApi.str(project, "projectCode")) && project.has("userIds")) {
                for (JsonElement u : project.getAsJsonArray("userIds")) {
                    member |= u.getAsString().equals(userId);
                }
            }
        }
        return StubServer.Response.json(StubApi.success("", new JsonPrimitive(member)));
    }

    /**
     * The ids of the completion applications of param.projectId taken off the server
     * (CCAplyListChildFragment.requestSyncList deletes them locally before it syncs): data.list.
     */
    private StubServer.Response deletedIds(StubServer.Request req, JsonObject route) {
        String projectId = req.field("projectId");
        JsonArray ids = new JsonArray();
        for (JsonElement e : store.collection(StubApi.str(route, "collection"))) {
            JsonObject row = e.getAsJsonObject();
            if (projectId == null || projectId.equals(StubApi.str(row, "projectId"))) {
                ids.add(StubApi.str(row, "id"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", ids);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * The filters of the material acceptance list of param.projectId
     * (MaterialCheckActivityNew2.loadTaskConditions): data.categoryList, the project's material
     * categories joined by commas, and data.codeItemList, the statuses {name, value}.
     */
    private StubServer.Response taskConditions(StubServer.Request req, JsonObject route) {
        String projectId = req.field("projectId");
        StringBuilder categories = new StringBuilder();
        for (JsonElement e : store.collection(StubApi.str(route, "categories"))) {
            JsonObject row = e.getAsJsonObject();
            boolean inProject = false;
            if (row.has("projectIds")) {
                for (JsonElement p : row.getAsJsonArray("projectIds")) {
                    inProject |= p.getAsString().equals(projectId);
                }
            }
            if (inProject) {
                if (categories.length() > 0) {
                    categories.append(',');
                }
                categories.append(StubApi.str(row, "matCatName"));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("categoryList", categories.toString());
        data.add("codeItemList", store.collection(StubApi.str(route, "statuses")).deepCopy());
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * A page of the completion problems of param.projectId in task type param.taskType (the tab
     * of CCProblemListChildFragment.requestPage), not deleted, newest first: data.items,
     * data.total and data.pageSize; param.pageIndex counts from 1.
     */
    private StubServer.Response problemPage(StubServer.Request req, JsonObject route) {
        String projectId = req.field("projectId");
        String taskType = req.field("taskType");
        int pageSize = 20;
        int pageIndex = 1;
        try {
            pageIndex = Math.max(1, Integer.parseInt(req.field("pageIndex")));
        } catch (RuntimeException e) {
            // no or no numeric page: the first
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : store.collection(StubApi.str(route, "collection"))) {
            JsonObject row = e.getAsJsonObject();
            if ((projectId == null || projectId.equals(StubApi.str(row, "projectId")))
                    && (taskType == null || taskType.equals(StubApi.str(row, "taskType")))
                    && !"true".equals(StubApi.str(row, "deleteFlag"))) {
                hits.add(row);
            }
        }
        hits.sort((a, b) -> String.valueOf(StubApi.str(b, "updateDate")).compareTo(String.valueOf(StubApi.str(a, "updateDate"))));
        JsonArray items = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(hits.size(), pageIndex * pageSize); i++) {
            items.add(hits.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", hits.size());
        data.addProperty("pageSize", pageSize);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * Reviews rectified completion problems (CCProblemListStatusFragment.submit through
     * ParamsManager.buildProblemRectifyParams): param.problemRectifyList holds
     * {completionProblemId, completionAcceptanceId, isQualified, version}. Each problem must be
     * stored with that version. A qualified one is closed (task type 7), an unqualified one goes
     * back to rectification (task type 4); both get a new version and leave the review list, so
     * data.clearList names them all.
     */
    private StubServer.Response problemReview(StubServer.Request req, JsonObject route) {
        JsonElement posted = req.block("param").get("problemRectifyList");
        if (posted == null || !posted.isJsonArray() || posted.getAsJsonArray().size() == 0) {
            return StubServer.Response.json(StubApi.failure("请勾选单据", -1));
        }
        String collection = StubApi.str(route, "collection");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        JsonArray cleared = new JsonArray();
        synchronized (store) {
            for (JsonElement e : posted.getAsJsonArray()) {
                JsonObject review = e.getAsJsonObject();
                String id = StubApi.str(review, "completionProblemId");
                JsonObject problem = null;
                for (JsonElement p : store.collection(collection)) {
                    if (id != null && id.equals(StubApi.str(p.getAsJsonObject(), "id"))) {
                        problem = p.getAsJsonObject();
                    }
                }
                if (problem == null) {
                    return StubServer.Response.json(StubApi.failure("问题不存在：" + id, -1));
                }
                if (!StubApi.str(problem, "version").equals(StubApi.str(review, "version"))) {
                    return StubServer.Response.json(StubApi.failure("问题已被他人处理，请刷新后重试", -1));
                }
                boolean qualified = "1".equals(StubApi.str(review, "isQualified"));
                problem.addProperty("taskType", qualified ? "7" : "4");
                problem.addProperty("status", qualified ? 3 : 1);
                problem.addProperty("statusText", qualified ? "已关闭" : "整改中");
                problem.addProperty("version", problem.get("version").getAsInt() + 1);
                problem.addProperty("updateDate", now);
                problem.addProperty("updateDateTimestamp", System.currentTimeMillis());
                cleared.add(id);
            }
        }
        JsonObject data = new JsonObject();
        data.add("clearList", cleared);
        data.addProperty("msg", "提交成功");
        return StubServer.Response.json(StubApi.success("提交成功", data));
    }

    /**
     * The correction notice of a completion problem (InspectionHandlers.correctionNotice, busType
     * acceptance; param.id the problem's id): questjson the problem as stored (AcceptanceQuestion),
     * without its files, which are the notice's files (its photos). A rectified problem (2, 待复验)
     * takes the review of its handlers (handleUser, through problemRectifyReview); any other opens
     * read-only.
     */
    static StubServer.Response correctionNotice(StubStore store, StubServer.Request req) throws IOException {
        load(store);
        JsonObject problem = store.first("ccProblems", "id", StubApi.str(req.block("param"), "id"));
        if (problem == null) {
            return StubServer.Response.json(StubApi.failure("整改通知单不存在", -1));
        }
        String status = StubApi.str(problem, "status");
        JsonObject question = problem.deepCopy();
        JsonElement files = question.remove("files");
        JsonObject data = InspectionHandlers.notice(StubApi.str(problem, "id"), "acceptance", status, question, null, !"2".equals(status));
        if (files != null && files.isJsonArray()) {
            data.add("files", files);
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    // ---- completion acceptance: the flow, its people and its files ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** An application's info, made an object when it is missing. */
    private static JsonObject info(JsonObject apply) {
        if (!apply.has("info") || !apply.get("info").isJsonObject()) {
            apply.add("info", new JsonObject());
        }
        return apply.getAsJsonObject("info");
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /**
     * A step of a completion application (param.id) as the route's action names it: arrange
     * (CcpPlanCheckFragment: param planDate, preliminaryDate, opinion, engineerList,
     * departmentsList), approve or overrule (param.description), confirm, summary (the meeting
     * minutes: departmentsList and fileIds, the files dmsUpload took). The route's "steps" table
     * says, for the application's status and the action, the status it goes to; a status with no
     * such step refuses it. The step is recorded in info.approveDetails: the open node (result 4)
     * is closed with the user's name, the time and the opinion, else a closed node is added; a
     * step that leads to a review opens its node.
     */
    private StubServer.Response completionStep(StubServer.Request req, JsonObject route) {
        JsonObject param = req.block("param");
        String action = StubApi.str(route, "action");
        synchronized (store) {
            JsonObject apply = store.first(StubApi.str(route, "collection"), "id", StubApi.str(param, "id"));
            if (apply == null) {
                return StubServer.Response.json(StubApi.failure("验收申请不存在", -1));
            }
            JsonObject step = null;
            for (JsonElement e : store.collection(StubApi.str(route, "steps"))) {
                JsonObject s = e.getAsJsonObject();
                if (action.equals(StubApi.str(s, "action")) && StubApi.str(s, "status").equals(StubApi.str(apply, "status"))) {
                    step = s;
                }
            }
            if (step == null) {
                return StubServer.Response.json(StubApi.failure("申请当前为" + StubApi.str(apply, "statusText") + "，不能办理此操作", -1));
            }
            JsonObject info = info(apply);
            String opinion = StubApi.str(param, "arrange".equals(action) ? "opinion" : "description");
            if ("arrange".equals(action)) {
                for (String key : new String[]{"planDate", "preliminaryDate"}) {
                    apply.addProperty(key, StubApi.str(param, key));
                    info.addProperty(key, StubApi.str(param, key));
                }
                info.addProperty("opinion", opinion);
                if (param.has("engineerList")) {
                    info.add("engineerList", param.get("engineerList").deepCopy());
                }
            }
            if (param.has("departmentsList")) {
                chooseDepartments(info, param.getAsJsonArray("departmentsList"));
            }
            if (param.has("fileIds")) {
                for (JsonElement fileId : param.getAsJsonArray("fileIds")) {
                    JsonObject file = store.first(StubApi.str(route, "files"), "id", fileId.getAsString());
                    if (file != null) {
                        array(info, "summaryFiles").add(file.deepCopy());
                    }
                }
            }
            JsonObject user = EngineeringHandlers.user(store, req);
            String time = now();
            JsonArray details = array(info, "approveDetails");
            JsonObject node = null;
            for (JsonElement e : details) {
                if ("4".equals(StubApi.str(e.getAsJsonObject(), "approveResult"))) {
                    node = e.getAsJsonObject();
                }
            }
            if (node == null) {
                node = new JsonObject();
                node.addProperty("id", StubApi.str(apply, "id") + "-" + System.nanoTime());
                node.addProperty("approveSequenceText", StubApi.str(step, "step"));
                details.add(node);
            }
            node.addProperty("approveUserName", user == null ? "" : StubApi.str(user, "name"));
            node.addProperty("approveResult", StubApi.str(step, "result"));
            node.addProperty("nodeTypeText", "已完成");
            node.addProperty("approveTime", time);
            node.addProperty("description", opinion == null ? "" : opinion);
            if (step.has("opens")) {
                JsonObject open = new JsonObject();
                open.addProperty("id", StubApi.str(apply, "id") + "-" + System.nanoTime());
                open.addProperty("approveSequenceText", StubApi.str(step, "opens"));
                open.addProperty("approveUserName", "");
                open.addProperty("approveResult", "4");
                open.addProperty("nodeTypeText", "进行中");
                open.addProperty("approveTime", "");
                open.addProperty("description", "");
                details.add(open);
            }
            apply.add("status", step.get("next"));
            apply.add("statusText", step.get("statusText"));
            apply.add("taskType", step.get("taskType"));
            apply.addProperty("updateTime", time);
            apply.addProperty("updateDate", time);
            apply.addProperty("updateDateTimestamp", System.currentTimeMillis());
        }
        return StubServer.Response.json(StubApi.success("提交成功", new JsonPrimitive(StubApi.str(param, "id"))));
    }

    /**
     * Takes the departments chosen for an application: posted, one entry a person {emsId, depName,
     * userEmsId, zuser, nameText, realDepName}. Each of info.departmentList is selected when a
     * person of it is posted, with those people as its userList and their names; the others are
     * not selected. info.departmentsJson holds the list as text.
     */
    private static void chooseDepartments(JsonObject info, JsonArray people) {
        for (JsonElement d : array(info, "departmentList")) {
            JsonObject department = d.getAsJsonObject();
            JsonArray users = new JsonArray();
            StringBuilder names = new StringBuilder();
            for (JsonElement p : people) {
                JsonObject person = p.getAsJsonObject();
                if (StubApi.str(department, "emsId").equals(StubApi.str(person, "emsId"))) {
                    JsonObject user = new JsonObject();
                    for (String key : new String[]{"userEmsId", "zuser", "nameText", "realDepName"}) {
                        user.addProperty(key, StubApi.str(person, key));
                    }
                    users.add(user);
                    names.append(names.length() == 0 ? "" : ",").append(StubApi.str(person, "nameText"));
                }
            }
            department.addProperty("isSelect", users.size() > 0);
            if (users.size() > 0) {
                department.add("userList", users);
                department.addProperty("nameText", names.toString());
                department.addProperty("nameTexts", names.toString());
            }
        }
        info.addProperty("departmentsJson", array(info, "departmentList").toString());
    }

    /**
     * The department change of an application (UpdateDepartmentActivity through
     * AcceptanceApi.submitDepartments): param.departmentsList holds the checked departments
     * {emsId, depName, userList}. They become the application's chosen departments; data is
     * {id, departmentsJson, departmentList}, as the screen keeps them.
     */
    private StubServer.Response departments(StubServer.Request req, JsonObject route) {
        JsonObject param = req.block("param");
        JsonObject data = new JsonObject();
        synchronized (store) {
            JsonObject apply = store.first(StubApi.str(route, "collection"), "id", StubApi.str(param, "id"));
            if (apply == null) {
                return StubServer.Response.json(StubApi.failure("验收申请不存在", -1));
            }
            JsonArray people = new JsonArray();
            JsonElement posted = param.get("departmentsList");
            for (JsonElement d : posted != null && posted.isJsonArray() ? posted.getAsJsonArray() : new JsonArray()) {
                JsonObject department = d.getAsJsonObject();
                for (JsonElement u : array(department, "userList")) {
                    JsonObject person = u.getAsJsonObject().deepCopy();
                    person.addProperty("emsId", StubApi.str(department, "emsId"));
                    people.add(person);
                }
            }
            JsonObject info = info(apply);
            chooseDepartments(info, people);
            apply.addProperty("updateTime", now());
            data.addProperty("id", StubApi.str(apply, "id"));
            data.addProperty("departmentsJson", StubApi.str(info, "departmentsJson"));
            data.add("departmentList", info.getAsJsonArray("departmentList").deepCopy());
        }
        return StubServer.Response.json(StubApi.success("保存成功", data));
    }

    /**
     * The EMS review of an open node (param.id, an approveDetails id of a stored application): one
     * record for each person of the application's selected departments {approveId,
     * approveSequenceText (the department), approveUserName, approveResult (4 waiting),
     * approveTime, description}.
     */
    private StubServer.Response emsFlow(StubServer.Request req, JsonObject route) {
        String nodeId = req.field("id");
        for (JsonElement e : store.collection(StubApi.str(route, "collection"))) {
            JsonObject info = info(e.getAsJsonObject());
            for (JsonElement n : array(info, "approveDetails")) {
                if (nodeId != null && nodeId.equals(StubApi.str(n.getAsJsonObject(), "id"))) {
                    JsonArray records = new JsonArray();
                    for (JsonElement d : array(info, "departmentList")) {
                        JsonObject department = d.getAsJsonObject();
                        if (!"true".equals(StubApi.str(department, "isSelect"))) {
                            continue;
                        }
                        for (JsonElement u : array(department, "userList")) {
                            JsonObject person = u.getAsJsonObject();
                            JsonObject record = new JsonObject();
                            record.addProperty("approveId", nodeId + "-" + StubApi.str(person, "userEmsId"));
                            record.addProperty("approveSequenceText", StubApi.str(department, "depName"));
                            record.addProperty("approveUserName", StubApi.str(person, "nameText"));
                            record.addProperty("approveResult", "4");
                            record.addProperty("approveTime", "");
                            record.addProperty("description", "");
                            records.add(record);
                        }
                    }
                    return StubServer.Response.json(StubApi.success("", records));
                }
            }
        }
        return StubServer.Response.json(StubApi.failure("审批节点不存在", -1));
    }

    /**
     * The people of the EMS departments (EmsUserSelectActivity.loadUsers): the departments of
     * param.regionalName (all when not sent), each of their users whose name or login name holds
     * param.name, 20 a page from param.pageIndex: data.items {emsId, loginName, name,
     * realDepName}, data.total.
     */
    private StubServer.Response emsUsers(StubServer.Request req, JsonObject route) {
        String region = req.field("regionalName");
        String keyword = req.field("name");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : store.collection(StubApi.str(route, "departments"))) {
            JsonObject department = e.getAsJsonObject();
            if (!isEmpty(region) && !region.equals(StubApi.str(department, "regionalName"))) {
                continue;
            }
            for (JsonElement id : array(department, "userIds")) {
                JsonObject user = store.findUser("id", id.getAsString());
                if (user != null && (isEmpty(keyword) || StubApi.str(user, "name").contains(keyword)
                        || StubApi.str(user, "loginName").contains(keyword))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("emsId", StubApi.str(user, "id"));
                    item.addProperty("loginName", StubApi.str(user, "loginName"));
                    item.addProperty("name", StubApi.str(user, "name"));
                    item.addProperty("realDepName", StubApi.str(department, "depName"));
                    hits.add(item);
                }
            }
        }
        int pageIndex = 1;
        try {
            pageIndex = Math.max(1, Integer.parseInt(req.field("pageIndex")));
        } catch (RuntimeException e) {
            // no or no numeric page: the first
        }
        JsonArray items = new JsonArray();
        for (int i = (pageIndex - 1) * 20; i < Math.min(hits.size(), pageIndex * 20); i++) {
            items.add(hits.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", hits.size());
        return StubServer.Response.json(StubApi.success("", data));
    }

    /**
     * The address a stored video plays from (/api/app/videoPlay, /api/app/video): param.key is its
     * object key in the object store (the OSS client's upload); data is the address the store
     * serves it at.
     */
    private StubServer.Response videoUrl(StubServer.Request req) throws IOException {
        String key = req.field("key");
        if (isEmpty(key) || store.getFile(key) == null) {
            return StubServer.Response.json(StubApi.failure("视频不存在", -1));
        }
        return StubServer.Response.json(StubApi.success("", new JsonPrimitive(baseUrl + "/oss/" + key)));
    }
    /**
     * Takes a file of the meeting minutes (WattingRecordDetailFragment: the multipart field
     * "file", with "bussiness"): the bytes go to the file store, the file is registered in the
     * route's "files" collection and data.id names it (sent again with submitSummary).
     */
    private StubServer.Response dmsUpload(StubServer.Request req, JsonObject route) throws IOException {
        if (!req.isMultipart()) {
            return StubServer.Response.json(StubApi.failure("上传须为 multipart/form-data", -1));
        }
        for (StubApi.Multipart.Part part : StubApi.Multipart.parse(req.contentType, req.body)) {
            if (part.fileName != null) {
                String key = store.putFile(part.fileName, part.data);
                String type = part.fileName.contains(".") ? part.fileName.substring(part.fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
                JsonObject file = new JsonObject();
                file.addProperty("id", "DMS" + System.nanoTime());
                file.addProperty("dmsKey", StubApi.str(file, "id"));
                file.addProperty("fileName", part.fileName);
                file.addProperty("fileType", type);
                file.addProperty("fileSize", String.valueOf(part.data.length));
                file.addProperty("isPicture", String.valueOf(type.matches("jpg|jpeg|png|gif|bmp")));
                file.addProperty("bussiness", DevelopmentHandlers.formField(req, "bussiness"));
                file.addProperty("ossUrl", baseUrl + "/files/" + key);
                file.addProperty("deleteFlag", "false");
                file.addProperty("createDate", now());
                store.save(StubApi.str(route, "files"), Collections.singletonList(file), Collections.singletonList("id"));
                JsonObject data = new JsonObject();
                data.addProperty("id", StubApi.str(file, "id"));
                return StubServer.Response.json(StubApi.success("上传成功", data));
            }
        }
        return StubServer.Response.json(StubApi.failure("没有收到文件", -1));
    }

    /**
     * Deletes files (dmsDelete: the form field plAttachid, a file's dmsKey; deleteFile: fileIds,
     * ids joined by ","): each registered file and each entry of the applications' file lists
     * that names one is marked deleted (deleteFlag "true"), which the screens leave out.
     */
    private StubServer.Response deleteFiles(StubServer.Request req, JsonObject route, String field) {
        String ids = DevelopmentHandlers.formField(req, field);
        List<String> wanted = new ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            if (!id.trim().isEmpty() && !"null".equals(id.trim())) {
                wanted.add(id.trim());
            }
        }
        int count = 0;
        synchronized (store) {
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement f : store.collection(StubApi.str(route, "files"))) {
                entries.add(f.getAsJsonObject());
            }
            for (JsonElement e : store.collection(StubApi.str(route, "collection"))) {
                for (Map.Entry<String, JsonElement> list : info(e.getAsJsonObject()).entrySet()) {
                    if (list.getKey().endsWith("Files") && list.getValue().isJsonArray()) {
                        for (JsonElement f : list.getValue().getAsJsonArray()) {
                            if (f.isJsonObject()) {
                                entries.add(f.getAsJsonObject());
                            }
                        }
                    }
                }
            }
            for (JsonObject entry : entries) {
                if (wanted.contains(StubApi.str(entry, "id")) || wanted.contains(StubApi.str(entry, "dmsKey"))) {
                    entry.addProperty("deleteFlag", "true");
                    count++;
                }
            }
        }
        if (count == 0) {
            return StubServer.Response.json(StubApi.failure("附件不存在", -1));
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return StubServer.Response.json(StubApi.success("删除成功", data));
    }

    /**
     * The exit of a material that failed its acceptance (NoPassEditDataCheckActivity through
     * DataCheckHttp.applyExitDataCheck, param.id): only a stored acceptance in status 901 may
     * leave; it becomes 902 (已退场), ended (task type 3), with the date and the user.
     */
    private StubServer.Response matExit(StubServer.Request req, JsonObject route) {
        synchronized (store) {
            JsonObject check = store.first(StubApi.str(route, "collection"), "id", req.field("id"));
            if (check == null) {
                return StubServer.Response.json(StubApi.failure("验收记录不存在", -1));
            }
            if (!"901".equals(StubApi.str(check, "status"))) {
                return StubServer.Response.json(StubApi.failure("只有验收不通过的材料可以退场", -1));
            }
            JsonObject user = EngineeringHandlers.user(store, req);
            check.addProperty("status", "902");
            check.addProperty("statusText", "已退场");
            check.addProperty("taskType", "3");
            check.addProperty("exitDate", now());
            check.addProperty("exitUser", user == null ? "" : StubApi.str(user, "id"));
            check.addProperty("operateDate", now());
        }
        return StubServer.Response.json(StubApi.success("退场成功", null));
    }

    /**
     * Deletes a material acceptance (EditDataCheckActivity, BackEditDataCheckActivity through
     * DataCheckHttp.deleteDataCheck, param.id): a draft (100) or one sent back (600) leaves the
     * store, so the to-do list and the ledger no longer hold it.
     */
    private StubServer.Response matDelete(StubServer.Request req, JsonObject route) {
        synchronized (store) {
            JsonObject check = store.first(StubApi.str(route, "collection"), "id", req.field("id"));
            if (check == null) {
                return StubServer.Response.json(StubApi.failure("验收记录不存在", -1));
            }
            String status = StubApi.str(check, "status");
            if (!"100".equals(status) && !"600".equals(status)) {
                return StubServer.Response.json(StubApi.failure("只有草稿或退回的验收可以删除", -1));
            }
            store.collection(StubApi.str(route, "collection")).remove(check);
        }
        return StubServer.Response.json(StubApi.success("删除成功", null));
    }

    /**
     * The test report of a batch waiting for it (EditDataCheckReportActivity through
     * DataCheckHttp.submitReportDataCheck): param {id, attaIds (files registered through
     * addOssFile), censorshipDate, inspectResult (1 passed, 2 failed), signDate, censorshipDesc,
     * operateType (0 save, 1 submit)}. The record keeps the report (its files as reportAttaList);
     * a submitted one is decided: failed, it waits in the to-do list as 901 (验收不通过, where its
     * exit is made); passed, it ends as 800 (验收通过).
     */
    private StubServer.Response matReport(StubServer.Request req, JsonObject route) {
        JsonObject param = req.block("param");
        boolean submit = "1".equals(StubApi.str(param, "operateType"));
        synchronized (store) {
            JsonObject check = store.first(StubApi.str(route, "collection"), "id", StubApi.str(param, "id"));
            if (check == null) {
                return StubServer.Response.json(StubApi.failure("验收记录不存在", -1));
            }
            if (!"300".equals(StubApi.str(check, "status")) && !"601".equals(StubApi.str(check, "status"))) {
                return StubServer.Response.json(StubApi.failure("该批次不在待提交验收报告状态", -1));
            }
            int result = 0;
            try {
                result = Integer.parseInt(StubApi.str(param, "inspectResult"));
            } catch (RuntimeException e) {
                // not chosen: 0
            }
            if (submit && result != 1 && result != 2) {
                return StubServer.Response.json(StubApi.failure("请选择检验结果", -1));
            }
            JsonArray files = new JsonArray();
            if (param.has("attaIds") && param.get("attaIds").isJsonArray()) {
                for (JsonElement id : param.getAsJsonArray("attaIds")) {
                    JsonObject file = store.first(StubApi.str(route, "files"), "id", id.getAsString());
                    if (file != null) {
                        files.add(file.deepCopy());
                    }
                }
            }
            for (String f : new String[]{"censorshipDate", "signDate", "censorshipDesc"}) {
                check.addProperty(f, StubApi.str(param, f));
            }
            check.addProperty("inspectResult", result);
            check.addProperty("inspectResultText", result == 1 ? "合格" : result == 2 ? "不合格" : "");
            check.add("reportAttaList", files);
            check.addProperty("report", true);
            check.addProperty("operateDate", now());
            if (submit) {
                check.addProperty("status", result == 1 ? "800" : "901");
                check.addProperty("statusText", result == 1 ? "验收通过" : "验收不通过");
                check.addProperty("taskType", result == 1 ? "3" : "1");
            }
        }
        return StubServer.Response.json(StubApi.success(submit ? "提交成功" : "保存成功", null));
    }

    /**
     * The contract of a batch taken in without one (更新合同 through DataCheckHttp.updateContract,
     * param {id, contractId (the contract's zxthtbh), contractName}): the batch's contract
     * attribute takes the contract of its project, and the batch the contract's contractor, as the
     * form sets them when a contract is picked.
     */
    private StubServer.Response matContract(StubServer.Request req, JsonObject route) {
        JsonObject param = req.block("param");
        synchronized (store) {
            JsonObject check = store.first(StubApi.str(route, "collection"), "id", StubApi.str(param, "id"));
            if (check == null) {
                return StubServer.Response.json(StubApi.failure("验收记录不存在", -1));
            }
            JsonObject contract = null;
            for (JsonElement e : store.collection(StubApi.str(route, "contracts"))) {
                JsonObject c = e.getAsJsonObject();
                if (String.valueOf(StubApi.str(param, "contractId")).equals(StubApi.str(c, "zxthtbh"))
                        && String.valueOf(StubApi.str(check, "projectId")).equals(StubApi.str(c, "pspid"))) {
                    contract = c;
                }
            }
            if (contract == null) {
                return StubServer.Response.json(StubApi.failure("合同不存在", -1));
            }
            for (JsonElement a : check.has("matAttrs") ? check.getAsJsonArray("matAttrs") : new JsonArray()) {
                JsonObject attr = a.getAsJsonObject();
                if ("合同".equals(StubApi.str(attr, "matAttrName"))) {
                    attr.addProperty("appValue", StubApi.str(contract, "zhtmc"));
                    JsonObject params = attr.has("params") && attr.get("params").isJsonObject() ? attr.getAsJsonObject("params") : new JsonObject();
                    params.addProperty("contractNo", StubApi.str(contract, "zxthtbh"));
                    attr.add("params", params);
                }
            }
            check.addProperty("companyId", StubApi.str(contract, "zsgdwid"));
            check.addProperty("companyName", StubApi.str(contract, "zname11"));
            check.addProperty("operateDate", now());
        }
        return StubServer.Response.json(StubApi.success("更新成功", null));
    }

    /**
     * Voids a batch sent back (BackEditDataCheckActivity's 作废 through
     * DataCheckHttp.cancellationDataCheck, param.id): only one in 600 may be voided; it ends
     * (task type 3) as 903 (已作废).
     */
    private StubServer.Response matVoid(StubServer.Request req, JsonObject route) {
        synchronized (store) {
            JsonObject check = store.first(StubApi.str(route, "collection"), "id", req.field("id"));
            if (check == null) {
                return StubServer.Response.json(StubApi.failure("验收记录不存在", -1));
            }
            if (!"600".equals(StubApi.str(check, "status"))) {
                return StubServer.Response.json(StubApi.failure("只有退回的验收可以作废", -1));
            }
            check.addProperty("status", "903");
            check.addProperty("statusText", "已作废");
            check.addProperty("taskType", "3");
            check.addProperty("operateDate", now());
        }
        return StubServer.Response.json(StubApi.success("作废成功", null));
    }

    // ---- data set ----

    /** Adds acceptance.json's rows to the store's collections once. */
    static synchronized void load(StubStore store) throws IOException {
        JsonArray marker = store.collection("acceptanceLoaded");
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
