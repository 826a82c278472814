/*
 * Part of the stand-in for the app's back-end server (see StubServer): what the
 * engineering-department quality inspection (ui.qualityInspection) downloads through the
 * construction-management sync besides the routes of stubdata.json - its check classes
 * (AcceptanceApi.queryQiConfig: the data set's qiConfigs with the classes of
 * qualityinspection.json below them) and the construction units of the user's projects
 * (AcceptanceApi.fetchProjectList), each as the construction-unit table keeps it: one row per
 * building of the project the contractor works on, ext1 the project code and ext3 the building.
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class QualityInspectionHandlers {

    static final String DATA_FILE = "qualityinspection.json";
    static final String DATA_PATH = "stubs/com/alrebex/stubserver/" + DATA_FILE;

    private static final String CONFIGS = "/api/quality/syncQualityBasic";
    private static final String UNITS = "/api/construct/syncSgdwModel";

    private QualityInspectionHandlers() {
    }

    static boolean handles(StubServer.Request req) {
        return CONFIGS.equals(req.path) || UNITS.equals(req.path);
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) {
        synchronized (store) {
            loadOnce(store);
            if (CONFIGS.equals(req.path)) {
                return StubServer.Response.json(StubApi.success("", store.collection("qiConfigs").deepCopy()));
            }
            return units(store, req);
        }
    }

    /**
     * postData.iv_proj_str: the project codes joined by "," (or "@@"). data.mConstructionUnitInfoList
     * holds, for each project, a row per contractor of the project and building of the project
     * (ext1 the project code, ext3 the building's banCode); mConstructionUnitInfoListZlzg the
     * contractors of those projects; sgdwInfo the contractor categories.
     */
    private static StubServer.Response units(StubStore store, StubServer.Request req) {
        List<String> codes = new ArrayList<>();
        String list = req.field("iv_proj_str");
        if (list != null) {
            for (String code : list.split("@@|,")) {
                if (!code.trim().isEmpty()) {
                    codes.add(code.trim());
                }
            }
        }
        JsonArray units = new JsonArray();
        JsonArray contractors = new JsonArray();
        for (JsonElement e : store.collection("contractors")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray projects = c.has("projectCodes") && c.get("projectCodes").isJsonArray()
                    ? c.getAsJsonArray("projectCodes") : new JsonArray();
            boolean listed = false;
            for (String code : codes) {
                if (!projects.contains(new com.google.gson.JsonPrimitive(code))) {
                    continue;
                }
                listed = true;
                for (JsonElement be : store.collection("buildings")) {
                    JsonObject building = be.getAsJsonObject();
                    if (!code.equals(StubApi.str(building, "projectCode"))) {
                        continue;
                    }
                    JsonObject row = c.deepCopy();
                    row.remove("projectCodes");
                    row.addProperty("ext1", code);
                    row.addProperty("ext3", StubApi.str(building, "banCode"));
                    units.add(row);
                }
            }
            if (listed) {
                contractors.add(c.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("retVal", 0);
        data.addProperty("syncDateStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        data.add("mConstructionUnitInfoList", units);
        data.add("mConstructionUnitInfoListZlzg", contractors);
        data.add("sgdwInfo", store.collection("contractorCategories").deepCopy());
        return StubServer.Response.json(StubApi.success("", data));
    }

    /** Adds the rows of qualityinspection.json to the store's collections, once per store. */
    private static void loadOnce(StubStore store) {
        JsonArray marker = store.collection("qualityInspectionLoaded");
        if (marker.size() > 0) {
            return;
        }
        try {
            JsonObject tables = StubStore.readPart(DATA_FILE, DATA_PATH).getAsJsonObject("collections");
            for (Map.Entry<String, JsonElement> e : tables.entrySet()) {
                store.collection(e.getKey()).addAll(e.getValue().getAsJsonArray().deepCopy());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        marker.add(new JsonObject());
    }
}
