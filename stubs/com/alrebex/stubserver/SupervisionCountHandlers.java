/*
 * Part of the stand-in for the app's back-end server (see StubServer): the two counts that the
 * supervision quality check's entry screen (ui.SupervisionQualityCheckActivity) shows on its
 * entries, for the projects of postData.projectCodeList ("P1,P2," or one code):
 * countCheckData (AcceptanceApi.queryProjectDetail) the major quality problems waiting for their
 * assignment (recheckInfos with problemStatus 300, the major problems screen's to-do tab), and
 * countCheckQuality (AcceptanceApi.queryProjectSummary) the check points waiting (unitCheckPoints
 * with checkStatus 200 or 400, the quality check's to-do tab). Each answers data.sumCount.
 */
package com.alrebex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class SupervisionCountHandlers {

    private SupervisionCountHandlers() {
    }

    static boolean handles(StubServer.Request req) {
        return "/api/construct/countCheckData".equals(req.path) || "/api/construct/countCheckQuality".equals(req.path);
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) {
        synchronized (store) {
            if ("/api/construct/countCheckData".equals(req.path)) {
                return count(store, req, "recheckInfos", "problemStatus", Arrays.asList("300"));
            }
            return count(store, req, "unitCheckPoints", "checkStatus", Arrays.asList("200", "400"));
        }
    }

    private static StubServer.Response count(StubStore store, StubServer.Request req, String collection,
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
        JsonObject data = new JsonObject();
        data.addProperty("sumCount", sum);
        return StubServer.Response.json(StubApi.success("", data));
    }
}
