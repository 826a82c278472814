/*
 * Part of the stand-in for the app's back-end server (see StubServer): the household acceptance
 * (ui.yszdsystem) calls that the shared handlers do not answer. Routes in stubdata.json name the
 * handler "yszd" with an "op".
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class YszdHandlers {

    private final StubStore store;

    YszdHandlers(StubStore store) {
        this.store = store;
    }

    StubServer.Response handle(StubServer.Request req, JsonObject route) {
        String op = StubApi.str(route, "op");
        if ("recallProblem".equals(op)) {
            return recallProblem(req, route);
        }
        return StubServer.Response.json(500, StubApi.failure("stub server: unknown yszd op " + op, 500));
    }

    /**
     * Withdraws submitted household problems (HouseProblemSyncUtils.requestProblemUpdate):
     * postData.updateData lists {id, parentId}. Every stored problem with one of those ids, or
     * sharing one of those parent ids, goes back to the status it had before its last submission
     * (kept by the submit handler as "previousStatus") and gets a new version. The reply's
     * data.newDataList holds every selected problem as now stored, withdrawn or not, since the
     * app replaces all the selected ones with it; a problem never submitted here can't be
     * withdrawn.
     */
    private StubServer.Response recallProblem(StubServer.Request req, JsonObject route) {
        String collection = StubApi.str(route, "collection");
        List<String> ids = new ArrayList<>();
        List<String> parentIds = new ArrayList<>();
        JsonElement posted = req.block("postData").get("updateData");
        if (posted != null && posted.isJsonArray()) {
            for (JsonElement e : posted.getAsJsonArray()) {
                if (!e.isJsonObject()) {
                    continue;
                }
                String id = StubApi.str(e.getAsJsonObject(), "id");
                String parentId = StubApi.str(e.getAsJsonObject(), "parentId");
                if (id != null && !id.isEmpty()) {
                    ids.add(id);
                }
                if (parentId != null && !parentId.isEmpty()) {
                    parentIds.add(parentId);
                }
            }
        }
        if (ids.isEmpty() && parentIds.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("请选择要撤回的问题", -1));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        JsonArray selected = new JsonArray();
        int recalled = 0;
        synchronized (store) {
            for (JsonElement e : store.collection(collection)) {
                JsonObject row = e.getAsJsonObject();
                boolean hit = ids.contains(StubApi.str(row, "id")) || parentIds.contains(StubApi.str(row, "parentId"));
                if (!hit) {
                    continue;
                }
                String previous = StubApi.str(row, "previousStatus");
                if (previous != null) {
                    row.addProperty("status", previous);
                    row.remove("previousStatus");
                    row.addProperty("version", nextVersion(store, collection, row));
                    row.addProperty("updateTime", now);
                    recalled++;
                }
                selected.add(row.deepCopy());
            }
        }
        if (recalled == 0) {
            return StubServer.Response.json(StubApi.failure("所选问题不能撤回", -1));
        }
        JsonObject data = new JsonObject();
        data.add("newDataList", selected);
        return StubServer.Response.json(StubApi.success("撤回成功", data));
    }

    /**
     * Called by the submit handler before a posted problem replaces the stored one: the stored
     * status becomes the posted row's "previousStatus", so a later withdrawal can restore it. A
     * problem sent here for the first time as status "2" was a temporarily saved one (-2) in the
     * app, which sends those as 2 (HouseProblemSyncUtils.commitProblems).
     */
    static void keepPreviousStatus(StubStore store, String collection, JsonObject posted, boolean isNew) {
        String status = StubApi.str(posted, "status");
        if (isNew) {
            if ("2".equals(status)) {
                posted.addProperty("previousStatus", "-2");
            }
            return;
        }
        String id = StubApi.str(posted, "id");
        for (JsonElement e : store.collection(collection)) {
            JsonObject stored = e.getAsJsonObject();
            if (id.equals(StubApi.str(stored, "id"))) {
                String old = StubApi.str(stored, "status");
                if (old != null && !old.equals(status)) {
                    posted.addProperty("previousStatus", old);
                }
                return;
            }
        }
    }

    /**
     * The version a problem gets when it is stored again: one more than the stored one (or the
     * posted one when none is stored). The app keeps versions as whole numbers (int).
     */
    static int nextVersion(StubStore store, String collection, JsonObject row) {
        int version = 0;
        String id = StubApi.str(row, "id");
        JsonObject source = row;
        if (id != null && !id.isEmpty()) {
            for (JsonElement e : store.collection(collection)) {
                if (id.equals(StubApi.str(e.getAsJsonObject(), "id"))) {
                    source = e.getAsJsonObject();
                    break;
                }
            }
        }
        try {
            String v = StubApi.str(source, "version");
            version = v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            version = 0;
        }
        return version + 1;
    }
}
