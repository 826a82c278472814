/*
 * Part of the stand-in for the app's back-end server (see StubServer): the image progress and
 * warnings calls (ui.imageprogress) - the user's backlog items (待办事项). The items come from
 * imageprogress.json beside this class; each lists in t_proj.users the users it is meant for.
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

final class ImageProgressHandlers {

    static final String DATA_FILE = "imageprogress.json";
    static final String DATA_PATH = "stubs/com/alrebex/stubserver/" + DATA_FILE;
    static final String BACKLOGS = "ipBacklogs";

    private ImageProgressHandlers() {
    }

    static boolean handles(StubServer.Request req) {
        return "/api/construct/syncDb".equals(req.path);
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) throws IOException {
        load(store);
        synchronized (store) {
            return backlogs(store, req);
        }
    }

    /**
     * AcceptanceApi.queryUserProjects2: postData.userCode names the user; data.dblist holds the
     * backlog items whose t_proj.users lists that user.
     */
    private static StubServer.Response backlogs(StubStore store, StubServer.Request req) {
        String user = req.field("userCode");
        if (user == null || user.isEmpty()) {
            return StubServer.Response.json(StubApi.failure("用户编码不能为空", -1));
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : store.collection(BACKLOGS)) {
            JsonObject item = e.getAsJsonObject();
            JsonObject proj = item.has("t_proj") && item.get("t_proj").isJsonObject()
                    ? item.getAsJsonObject("t_proj") : null;
            String users = proj == null ? null : StubApi.str(proj, "users");
            if (users != null && Arrays.asList(users.split(",")).contains(user)) {
                items.add(item.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("dblist", items);
        return StubServer.Response.json(StubApi.success("", data));
    }

    /** Adds the shipped items to the store once. */
    private static void load(StubStore store) throws IOException {
        synchronized (store) {
            JsonArray table = store.collection(BACKLOGS);
            if (table.size() > 0) {
                return;
            }
            JsonObject data = read();
            if (data.has(BACKLOGS)) {
                table.addAll(data.getAsJsonArray(BACKLOGS));
            }
        }
    }

    private static JsonObject read() throws IOException {
        InputStream in = ImageProgressHandlers.class.getResourceAsStream(DATA_FILE);
        if (in != null) {
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        }
        for (Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve(DATA_PATH);
            if (Files.isRegularFile(candidate)) {
                try (Reader r = Files.newBufferedReader(candidate, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            }
        }
        throw new IOException("data set " + DATA_PATH + " not found");
    }
}
