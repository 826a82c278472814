/*
 * Part of the stand-in for the app's back-end server (see StubServer): the two counts that the
 * supervision quality check's entry screen (ui.SupervisionQualityCheckActivity) shows on its
 * entries, for the projects of postData.projectCodeList ("P1,P2," or one code):
 * countCheckData (AcceptanceApi.queryProjectDetail) the major quality problems waiting for their
 * assignment (recheckInfos with problemStatus 300, the major problems screen's to-do tab), and
 * countCheckQuality (AcceptanceApi.queryProjectSummary) the check points waiting (unitCheckPoints
 * with checkStatus 200 or 400, the quality check's to-do tab). Each answers data.sumCount.
 * Construction management's menu (ConstructionCheckUtil): countQuality the badge of the supervision
 * quality check entry, the sum of those two; /api/quality/dataCount the badges of the other
 * entries for param.projectId, data [{business_type, num}]: 8 completions in the to-do tab
 * (ccApplies taskType 1), 12 engineering-department quality problems to rectify or re-check
 * (qiProblems status 1/2), 13 supplied-material acceptances in the to-do tab (dataChecks taskType 1),
 * 15 side-supervision problems to rectify or re-check (ssQuestions status 1/2 of the project's
 * lots), 16 construction inspection lots waiting for acceptance, rectification or re-check
 * (ciCheckLists zjypzt 200/300/400).
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class SupervisionCountHandlers {

    private SupervisionCountHandlers() {
    }

    static boolean handles(StubServer.Request req) {
        return "/api/construct/countCheckData".equals(req.path) || "/api/construct/countCheckQuality".equals(req.path)
                || "/api/construct/countQuality".equals(req.path) || "/api/quality/dataCount".equals(req.path);
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) throws java.io.IOException {
        InspectionHandlers.load(store);
        AcceptanceHandlers.load(store);
        synchronized (store) {
            if ("/api/quality/dataCount".equals(req.path)) {
                return dataCount(store, StubApi.str(req.block("param"), "projectId"));
            }
            int sum = 0;
            if (!"/api/construct/countCheckQuality".equals(req.path)) {
                sum += count(store, req, "recheckInfos", "problemStatus", Arrays.asList("300"));
            }
            if (!"/api/construct/countCheckData".equals(req.path)) {
                sum += count(store, req, "unitCheckPoints", "checkStatus", Arrays.asList("200", "400"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("sumCount", sum);
            return StubServer.Response.json(StubApi.success("", data));
        }
    }

    private static StubServer.Response dataCount(StubStore store, String project) {
        List<String> lots = new ArrayList<>();
        for (JsonElement e : store.collection(QualityHandlers.INSPECTIONS)) {
            if (project.equals(StubApi.str(e.getAsJsonObject(), "projectCode"))) {
                lots.add(StubApi.str(e.getAsJsonObject(), "inspectionId"));
            }
        }
        Object[][] types = {
                {"8", "ccApplies", "projectId", "taskType", Arrays.asList("1")},
                {"12", QualityHandlers.QI_PROBLEMS, "projectCode", "status", Arrays.asList("1", "2")},
                {"13", "dataChecks", "projectId", "taskType", Arrays.asList("1")},
                {"15", QualityHandlers.QUESTIONS, "inspectionId", "status", Arrays.asList("1", "2")},
                {"16", "ciCheckLists", "zproj_no", "zjypzt", Arrays.asList("200", "300", "400")}};
        JsonArray data = new JsonArray();
        for (Object[] t : types) {
            int num = 0;
            for (JsonElement e : store.collection((String) t[1])) {
                JsonObject row = e.getAsJsonObject();
                String owner = StubApi.str(row, (String) t[2]);
                boolean ofProject = "15".equals(t[0]) ? lots.contains(owner) : project.equals(owner);
                if (ofProject && !"true".equals(StubApi.str(row, "deleteFlag"))
                        && ((List<?>) t[4]).contains(StubApi.str(row, (String) t[3]))) {
                    num++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("business_type", (String) t[0]);
            row.addProperty("num", num);
            data.add(row);
        }
        return StubServer.Response.json(StubApi.success("", data));
    }

    private static int count(StubStore store, StubServer.Request req, String collection,
                             String statusField, List<String> statuses) {
        List<String> codes = new ArrayList<>();
        String list = req.field("projectCodeList");
        if (list != null) {
            for (String code : list.split(",")) {
                if (!code.trim().isEmpty()) {
                    codes.add(code.trim());
                }
            }
        }
        int sum = 0;
        for (JsonElement e : store.collection(collection)) {
            JsonObject row = e.getAsJsonObject();
            String code = StubApi.str(row, "projectcode");
            if (codes.contains(code) && statuses.contains(StubApi.str(row, statusField))) {
                sum++;
            }
        }
        return sum;
    }
}
