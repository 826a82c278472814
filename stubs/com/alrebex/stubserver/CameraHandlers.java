/*
 * Part of the stand-in for the app's back-end server (see StubServer): the photo album calls of
 * the camera module (com.alrebex.sdk.camera.volley.CameraApi, under /m3/) - the projects a user
 * may file galleries under (gallery/getProjList), the user's galleries (gallery/page), the
 * galleries and photo records the app saves (gallery/saveOrUpdate, galleryPic/saveOrUpdate) and
 * the photo records of a user or gallery (galleryPic/list). Galleries and photos start empty and
 * hold what the app posts; each saved record is stamped with the server's time, and a request
 * that gives "updatedate" gets only the records saved since then. The photo files themselves go
 * to the object store (StubApi.ossObject). The camera's weather line (/api/construct/weather) is
 * the weather of the city the app sends, from the table of cities in camera.json.
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CameraHandlers {

    static final String GALLERIES = "galleries";
    static final String PHOTOS = "galleryPics";
    /** The server's own save time of a record, which "updatedate" is compared with. */
    static final String SAVED_AT = "serverUpdateDate";

    private static final String GALLERY = "/m3/gallery/";
    private static final String PICTURE = "/m3/galleryPic/";
    private static final String WEATHER = "/api/construct/weather";

    static final String DATA_FILE = "camera.json";
    static final String DATA_PATH = "stubs/com/alrebex/stubserver/" + DATA_FILE;

    private CameraHandlers() {
    }

    static boolean handles(StubServer.Request req) {
        switch (req.path) {
            case GALLERY + "getProjList.do":
            case GALLERY + "page.do":
            case GALLERY + "saveOrUpdate.do":
            case PICTURE + "saveOrUpdate.do":
            case PICTURE + "list.do":
            case WEATHER:
                return true;
            default:
                return false;
        }
    }

    static StubServer.Response handle(StubStore store, StubServer.Request req) throws IOException {
        if (WEATHER.equals(req.path)) {
            return weather(store, req);
        }
        JsonObject user = store.sessionUser(StubApi.str(req.block("info"), "token"));
        if (user == null) {
            return StubServer.Response.json(StubApi.failure("登录已失效，请重新登录", StubApi.ERR_SESSION));
        }
        String userId = StubApi.str(user, "id");
        synchronized (store) {
            switch (req.path) {
                case GALLERY + "getProjList.do":
                    return projects(store, userId);
                case GALLERY + "page.do":
                    return galleries(store, req, userId);
                case GALLERY + "saveOrUpdate.do":
                    return save(store, req, "galleryInfos", GALLERIES);
                case PICTURE + "saveOrUpdate.do":
                    return save(store, req, "galleryPicInfos", PHOTOS);
                default:
                    return photos(store, req, userId);
            }
        }
    }

    /**
     * The weather of postData.city (a trailing 市 or 县 aside): the row of that city in the
     * table of cities, as {city, weather, temp1, temp2, img1}.
     */
    private static synchronized StubServer.Response weather(StubStore store, StubServer.Request req) throws IOException {
        JsonArray cities = store.collection("weatherCities");
        if (cities.size() == 0) {
            cities.addAll(StubStore.readPart(DATA_FILE, DATA_PATH).getAsJsonObject("collections").getAsJsonArray("weatherCities").deepCopy());
        }
        String city = StubApi.str(req.block("postData"), "city");
        String name = city == null ? "" : city.trim().replaceAll("[市县]$", "");
        for (JsonElement e : cities) {
            if (!name.isEmpty() && name.equals(StubApi.str(e.getAsJsonObject(), "city"))) {
                return ok(e.getAsJsonObject().deepCopy());
            }
        }
        return StubServer.Response.json(StubApi.failure("没有" + (city == null ? "" : city) + "的天气", -1));
    }

    /** The projects the user belongs to, under the names ProjectInfo reads. */
    private static StubServer.Response projects(StubStore store, String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection("projects")) {
            JsonObject p = e.getAsJsonObject();
            JsonElement users = p.get("userIds");
            if (users != null && users.isJsonArray() && !contains(users.getAsJsonArray(), userId)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("zprojNo", StubApi.str(p, "projectCode"));
            item.addProperty("zprojName", StubApi.str(p, "projectName"));
            out.add(item);
        }
        return ok(out);
    }

    /** The user's galleries (of the asked system, saved since updatedate), as {"items": [...]}. */
    private static StubServer.Response galleries(StubStore store, StubServer.Request req, String userId) {
        JsonObject query = req.block("postData");
        JsonArray items = new JsonArray();
        for (JsonElement e : store.collection(GALLERIES)) {
            JsonObject g = e.getAsJsonObject();
            if (userId.equals(StubApi.str(g, "createUser"))
                    && matches(g, "system", StubApi.str(query, "system"))
                    && savedSince(g, StubApi.str(query, "updatedate"))) {
                items.add(g);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("total", items.size());
        return ok(data);
    }

    /** The photo records of a creator (and gallery, when given), saved since updatedate. */
    private static StubServer.Response photos(StubStore store, StubServer.Request req, String userId) {
        JsonObject query = req.block("postData");
        String creator = StubApi.str(query, "createuser");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection(PHOTOS)) {
            JsonObject p = e.getAsJsonObject();
            if ((creator == null ? userId : creator).equals(StubApi.str(p, "createUser"))
                    && matches(p, "galleryInfoId", StubApi.str(query, "galleryInfoId"))
                    && savedSince(p, StubApi.str(query, "updatedate"))) {
                out.add(p);
            }
        }
        return ok(out);
    }

    /** Keeps the posted records (param.FIELD) by id; a record sent again replaces the stored one. */
    private static StubServer.Response save(StubStore store, StubServer.Request req, String field, String collection) {
        JsonElement posted = req.block("param").get(field);
        if (posted == null || !posted.isJsonArray()) {
            return StubServer.Response.json(StubApi.failure("缺少" + field, -1));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : posted.getAsJsonArray()) {
            if (!e.isJsonObject() || StubApi.str(e.getAsJsonObject(), "id") == null) {
                return StubServer.Response.json(StubApi.failure("记录缺少id", -1));
            }
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty(SAVED_AT, now);
            rows.add(row);
        }
        store.save(collection, rows, Collections.singletonList("id"));
        return ok(null);
    }

    private static boolean matches(JsonObject row, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(StubApi.str(row, field));
    }

    /** Dates are "yyyy-MM-dd HH:mm:ss", which sort as text. */
    private static boolean savedSince(JsonObject row, String since) {
        if (since == null || since.isEmpty()) {
            return true;
        }
        String saved = StubApi.str(row, SAVED_AT);
        return saved != null && saved.compareTo(since) >= 0;
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement v : values) {
            if (v.isJsonPrimitive() && v.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static StubServer.Response ok(JsonElement data) {
        return StubServer.Response.json(StubApi.success("成功", data));
    }
}
