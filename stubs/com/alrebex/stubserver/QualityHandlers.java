/*
 * Part of the stand-in for the app's back-end server (see StubServer): the side-supervision calls
 * (ui.asidesupervision) - the construction units of a building for a supervision's contractor
 * class, the upload of inspection lots with their check items, problem records and photos, the
 * query of the lots uploaded, and the renaming of a lot. Lots come only from what the app posts.
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class QualityHandlers {

    static final String INSPECTIONS = "ssInspections";
    static final String DETAILS = "ssInspectionDetails";
    static final String QUESTIONS = "ssQuestions";
    static final String ATTACHMENTS = "ssAttachments";

    private static final List<String> PATHS = Arrays.asList(
            "/api/construct/constructorList",
            "/api/construct/updateInspection",
            "/api/construct/queryList",
            "/api/construct/spliceInspection");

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
        JsonObject data = new JsonObject();
        data.addProperty("count", lots.size() + details.size() + questions.size() + attachments.size());
        return StubServer.Response.json(StubApi.success("提交成功", data));
    }

    /**
     * AcceptanceApi.queryUnitCheckList: the filters in param (any left out matches all);
     * data.inspections holds the lots uploaded that match them.
     */
    private static StubServer.Response queryLots(StubStore store, StubServer.Request req) {
        JsonObject param = req.block("param");
        JsonArray found = new JsonArray();
        for (JsonElement e : store.collection(INSPECTIONS)) {
            JsonObject lot = e.getAsJsonObject();
            boolean match = true;
            for (String f : LOT_FILTERS) {
                String want = StubApi.str(param, f);
                if (want != null && !want.isEmpty() && !want.equals(StubApi.str(lot, f))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add(lot.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("inspections", found);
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
