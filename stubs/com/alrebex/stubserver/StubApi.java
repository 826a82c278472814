/*
 * Part of the stand-in for the app's back-end server (see StubServer): the request handlers.
 * Every app request is a POST of the JSON envelope {"info": {token, ...}, "param": {userId},
 * "postData": {...}} (or a form / multipart post); every reply is {"success", "message",
 * "errCode", "data"}, the shape StringCallBack reads. The route table in stubdata.json names the
 * handler of each path: login, userInfo, userPosition, authority, download, upload, delete,
 * fileUpload, fileGet, ossObject.
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

class StubApi {

    /** The app's code for a wrong user name or password (StringCallBack.ResponseListener.ERROR_CODE_FIRST). */
    static final int ERR_LOGIN = 100001;
    /** The app's code for a missing or expired session (ERROR_CODE_SECOND). */
    static final int ERR_SESSION = 100002;

    /**
     * Paths with no route whose name is an action (upload, submit, save, ...) are recorded as they
     * come: the posted record is kept under the path, and the reply says it was taken.
     */
    private static final Pattern ACTION_PATH = Pattern.compile(
            "/[^/]*(upload|submit|save|add|update|delete|approve|reject|overrule|confirm|turn|giveaway|cancel)[^/]*$",
            Pattern.CASE_INSENSITIVE);

    private final StubStore store;
    private final StubServer server;

    StubApi(StubStore store, StubServer server) {
        this.store = store;
        this.server = server;
    }

    StubServer.Response dispatch(StubServer.Request req) throws IOException {
        if (Boolean.getBoolean("stub.trace")) {
            System.out.println("[stub] " + req.path + " " + req.text());
        }
        if (WorkCheckHandlers.handles(req.path)) {
            return WorkCheckHandlers.handle(store, req);
        }
        if (DevelopmentHandlers.handles(req)) {
            return DevelopmentHandlers.handle(store, req);
        }
        if (ImageProgressHandlers.handles(req)) {
            return ImageProgressHandlers.handle(store, req);
        }
        if (QualityHandlers.handles(req)) {
            return QualityHandlers.handle(store, req);
        }
        if (QualityInspectionHandlers.handles(req)) return QualityInspectionHandlers.handle(store, req);
        if (SupervisionCountHandlers.handles(req)) return SupervisionCountHandlers.handle(store, req);
        if (EngineeringHandlers.handles(store, req)) {
            return EngineeringHandlers.handle(store, req);
        }
        if (InspectionHandlers.handles(req)) {
            return InspectionHandlers.handle(store, req);
        }
        if (MainHandlers.handles(store, req)) {
            return MainHandlers.handle(store, req);
        }
        if (CameraHandlers.handles(req)) {
            return CameraHandlers.handle(store, req);
        }
        JsonObject route = findRoute(req.path);
        if (route == null && ACTION_PATH.matcher(req.path).find()) {
            return record(req);
        }
        if (route == null) {
            return StubServer.Response.json(404, failure("stub server: no handler for " + req.path, 404));
        }
        String handler = route.get("handler").getAsString();
        switch (handler) {
            case "login":
                return login(req);
            case "userInfo":
                return userInfo(req);
            case "userPosition":
                return userPosition(req);
            case "authority":
                return authority(req);
            case "download":
                return download(req, route);
            case "upload":
                return upload(req, route);
            case "delete":
                return delete(req, route);
            case "dutyBuildings":
                return dutyBuildings(req, route);
            case "fileUpload":
                return fileUpload(req, route);
            case "fileGet":
                return fileGet(req, route);
            case "ossObject":
                return ossObject(req, route);
            case "fileBytes":
                return fileBytes(req, route);
            case "problemSubmit":
                return problemSubmit(req, route);
            case "yszd":
                return new YszdHandlers(store).handle(req, route);
            case "acceptance":
                return new AcceptanceHandlers(store, server.getBaseUrl()).handle(req, route);
            default:
                return StubServer.Response.json(500, failure("stub server: unknown handler " + handler, 500));
        }
    }

    /** The route of a path: an exact entry, else the longest entry ending in "/*" that prefixes it. */
    private JsonObject findRoute(String path) {
        JsonObject routes = store.routes();
        if (routes.has(path)) {
            return routes.getAsJsonObject(path);
        }
        JsonObject best = null;
        int bestLen = -1;
        for (Map.Entry<String, JsonElement> e : routes.entrySet()) {
            String p = e.getKey();
            if (p.endsWith("/*") && path.startsWith(p.substring(0, p.length() - 1)) && p.length() > bestLen) {
                best = e.getValue().getAsJsonObject();
                bestLen = p.length();
            }
        }
        return best;
    }

    // ---- replies ----

    static JsonObject success(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        o.addProperty("errCode", 0);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject failure(String message, int errCode) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.addProperty("errCode", errCode);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private static StubServer.Response ok(String message, JsonElement data) {
        return StubServer.Response.json(success(message, data));
    }

    // ---- session ----

    /**
     * The user a request comes from: the session of info.token, else the user named by info.uid,
     * param.userId or postData.userCode.
     */
    private JsonObject currentUser(StubServer.Request req) {
        JsonObject info = req.block("info");
        JsonObject user = store.sessionUser(str(info, "token"));
        if (user != null) {
            return user;
        }
        for (String id : new String[]{str(info, "uid"), str(req.block("param"), "userId"), req.field("userCode")}) {
            user = store.findUser("id", id);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    // ---- log-in and the user ----

    private StubServer.Response login(StubServer.Request req) {
        String loginName = req.field("loginName");
        String password = req.field("password");
        JsonObject user = store.findUser("loginName", loginName);
        if (user == null || password == null || !password.equals(str(user, "password"))) {
            return StubServer.Response.json(failure("用户名或密码错误", ERR_LOGIN));
        }
        String token = store.openSession(user);

        JsonObject userBlock = new JsonObject();
        userBlock.addProperty("id", str(user, "id"));
        userBlock.addProperty("name", str(user, "name"));
        userBlock.addProperty("mobile", str(user, "mobile"));
        userBlock.addProperty("station", str(user, "station"));
        userBlock.addProperty("pstnType", str(user, "pstnType"));

        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("userpower", str(user, "userpower"));
        data.add("user", userBlock);
        JsonObject loginData = new JsonObject();
        loginData.add("loginInfo", loginInfo(user));
        data.add("loginData", loginData);
        return ok("登录成功", data);
    }

    /** The construction-inspection view of a user (ConstructionInspectionUser's fields). */
    private JsonObject loginInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("zuserSgy", str(user, "id"));
        info.addProperty("zname", str(user, "name"));
        info.addProperty("zmobileno", str(user, "mobile"));
        info.addProperty("zrole", str(user, "zrole"));
        info.addProperty("zsgdwid", str(user, "zsgdwid"));
        info.addProperty("zsgdwdesc", str(user, "zsgdwdesc"));
        return info;
    }

    private StubServer.Response userInfo(StubServer.Request req) {
        JsonObject user = currentUser(req);
        if (user == null) {
            return StubServer.Response.json(failure("登录已失效，请重新登录", ERR_SESSION));
        }
        JsonObject gcglUser = new JsonObject();
        gcglUser.addProperty("zuser", str(user, "id"));
        gcglUser.addProperty("zname", str(user, "name"));
        gcglUser.addProperty("zrole", str(user, "zrole"));
        gcglUser.addProperty("zmobileno", str(user, "mobile"));
        gcglUser.addProperty("zsgdwid", str(user, "zsgdwid"));
        gcglUser.addProperty("zsgdwdesc", str(user, "zsgdwdesc"));
        gcglUser.addProperty("zcompany", str(store.company(), "name"));
        JsonObject data = new JsonObject();
        data.add("zspsGcglUser", gcglUser);
        data.add("company", store.company());
        return ok("", data);
    }

    private StubServer.Response userPosition(StubServer.Request req) {
        JsonObject user = currentUser(req);
        if (user == null) {
            return StubServer.Response.json(failure("登录已失效，请重新登录", ERR_SESSION));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.collection("positions")) {
            JsonObject p = e.getAsJsonObject();
            if (str(user, "id").equals(str(p, "userId"))) {
                rows.add(p);
            }
        }
        return ok("", rows);
    }

    /**
     * The work-check authority of the user: data is the text of the authority codes of the
     * user's role, joined by "," (the app looks for a code in it, e.g. "950" or "1000").
     */
    private StubServer.Response authority(StubServer.Request req) {
        JsonObject user = currentUser(req);
        if (user == null) {
            return StubServer.Response.json(failure("登录已失效，请重新登录", ERR_SESSION));
        }
        StringBuilder codes = new StringBuilder();
        for (JsonElement e : store.collection("authorities")) {
            JsonObject a = e.getAsJsonObject();
            if (str(user, "zrole").equals(str(a, "zrole"))) {
                codes.append(codes.length() == 0 ? "" : ",").append(str(a, "code"));
            }
        }
        return ok("", new JsonPrimitive(codes.toString()));
    }

    // ---- downloads ----

    /**
     * Answers from the route's "data" shape: {"collection", "match"} gives the collection's rows
     * that match the request (with "set" fields added to each row, "search" text looked for,
     * "pageIndex"/"pageSize" paging), {"count", "match"} how many match, {"text": shape} the JSON text of
     * the shape, an object gives an object of shapes, "$now" the time, "$base" the server's
     * address, "$user.f" a field of the user, "$req.f" a field of the request, other values as
     * they stand.
     */
    private StubServer.Response download(StubServer.Request req, JsonObject route) {
        JsonObject user = currentUser(req);
        if (route.has("needUser") && route.get("needUser").getAsBoolean() && user == null) {
            return StubServer.Response.json(failure("登录已失效，请重新登录", ERR_SESSION));
        }
        return ok("", build(route.get("data"), req, user));
    }

    private JsonElement build(JsonElement shape, StubServer.Request req, JsonObject user) {
        if (shape == null || shape.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (shape.isJsonPrimitive()) {
            String s = shape.getAsString();
            if (shape.getAsJsonPrimitive().isString() && s.startsWith("$")) {
                return new JsonPrimitive(nullToEmpty(value(s, req, user)));
            }
            return shape;
        }
        if (shape.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : shape.getAsJsonArray()) {
                out.add(build(e, req, user));
            }
            return out;
        }
        JsonObject o = shape.getAsJsonObject();
        if (o.has("text")) {
            return new JsonPrimitive(build(o.get("text"), req, user).toString());
        }
        if (o.has("count")) {
            return new JsonPrimitive(select(o.get("count").getAsString(),
                    o.has("match") ? o.getAsJsonObject("match") : new JsonObject(), req, user).size());
        }
        if (o.has("collection")) {
            JsonArray rows = select(o.get("collection").getAsString(),
                    o.has("match") ? o.getAsJsonObject("match") : new JsonObject(), req, user);
            if (o.has("first") && o.get("first").getAsBoolean()) {
                return rows.size() > 0 ? rows.get(0) : JsonNull.INSTANCE;
            }
            if (o.has("search")) {
                rows = search(rows, o.getAsJsonObject("search"), req);
            }
            if (o.has("set")) {
                JsonArray copies = new JsonArray();
                for (JsonElement r : rows) {
                    JsonObject copy = r.getAsJsonObject().deepCopy();
                    for (Map.Entry<String, JsonElement> f : o.getAsJsonObject("set").entrySet()) {
                        copy.add(f.getKey(), build(f.getValue(), req, user));
                    }
                    copies.add(copy);
                }
                rows = copies;
            }
            if (o.has("pageIndex") && o.has("pageSize")) {
                JsonElement size = o.get("pageSize");
                return page(rows, req.field(o.get("pageIndex").getAsString()),
                        size.getAsJsonPrimitive().isNumber() ? size.getAsString() : req.field(size.getAsString()));
            }
            return rows;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            out.add(e.getKey(), build(e.getValue(), req, user));
        }
        return out;
    }

    /**
     * The rows of a collection that match: for each entry requestField -> rowField, a request that
     * gives the field (a value, a JSON array, or values joined by "@@" or ",") keeps only the rows
     * whose field (a value or an array) holds one of those values.
     */
    private JsonArray select(String collection, JsonObject match, StubServer.Request req, JsonObject user) {
        List<List<String>> wanted = new ArrayList<>();
        List<String> rowFields = new ArrayList<>();
        for (Map.Entry<String, JsonElement> m : match.entrySet()) {
            String v = value(m.getKey().startsWith("$") ? m.getKey() : "$req." + m.getKey(), req, user);
            List<String> values = splitValues(v);
            if (!values.isEmpty()) {
                wanted.add(values);
                rowFields.add(m.getValue().getAsString());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : store.collection(collection)) {
            JsonObject row = e.getAsJsonObject();
            boolean keep = true;
            for (int i = 0; i < wanted.size() && keep; i++) {
                keep = holdsAny(row.get(rowFields.get(i)), wanted.get(i));
            }
            if (keep) {
                out.add(row);
            }
        }
        return out;
    }

    private static boolean holdsAny(JsonElement field, List<String> values) {
        if (field == null || field.isJsonNull()) {
            return false;
        }
        if (field.isJsonArray()) {
            for (JsonElement e : field.getAsJsonArray()) {
                if (e.isJsonPrimitive() && values.contains(e.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        return field.isJsonPrimitive() && values.contains(field.getAsString());
    }

    /**
     * The rows in which one of the listed fields contains the request's search text
     * ({requestField: [rowField, ...]}); an empty search text keeps every row.
     */
    private static JsonArray search(JsonArray rows, JsonObject spec, StubServer.Request req) {
        JsonArray out = rows;
        for (Map.Entry<String, JsonElement> e : spec.entrySet()) {
            String text = req.field(e.getKey());
            if (text == null || text.trim().isEmpty()) {
                continue;
            }
            JsonArray kept = new JsonArray();
            for (JsonElement r : out) {
                for (JsonElement f : e.getValue().getAsJsonArray()) {
                    String v = str(r.getAsJsonObject(), f.getAsString());
                    if (v != null && v.contains(text.trim())) {
                        kept.add(r);
                        break;
                    }
                }
            }
            out = kept;
        }
        return out;
    }

    /** One page of rows; pages are counted from 1, and no page size means all rows. */
    private static JsonArray page(JsonArray rows, String index, String size) {
        int n;
        int i;
        try {
            n = Integer.parseInt(size);
            i = Math.max(1, Integer.parseInt(index));
        } catch (NumberFormatException | NullPointerException e) {
            return rows;
        }
        JsonArray out = new JsonArray();
        for (int k = (i - 1) * n; k < rows.size() && k < i * n; k++) {
            out.add(rows.get(k));
        }
        return out;
    }

    static List<String> splitValues(String v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.trim().isEmpty()) {
            return out;
        }
        String t = v.trim();
        if (t.startsWith("[")) {
            try {
                for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) {
                    if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                        out.add(e.getAsString());
                    }
                }
                return out;
            } catch (RuntimeException ignored) {
                // not a JSON array: split below
            }
        }
        for (String s : t.split("@@|,")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private String value(String expr, StubServer.Request req, JsonObject user) {
        if ("$now".equals(expr)) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        }
        if ("$base".equals(expr)) {
            return server.getBaseUrl();
        }
        if (expr.startsWith("$base/")) {
            return server.getBaseUrl() + expr.substring(5);
        }
        if (expr.startsWith("$user.")) {
            return user == null ? null : str(user, expr.substring(6));
        }
        if (expr.startsWith("$company.")) {
            return str(store.company(), expr.substring(9));
        }
        if (expr.startsWith("$req.")) {
            return req.field(expr.substring(5));
        }
        return expr;
    }

    // ---- uploads ----

    /**
     * Stores the posted records: for each entry of the route's "store", the postData field (an
     * array of objects, one object, or the text of either; "." is postData itself) goes into the
     * named collection, its fields renamed ("rename": posted -> stored), filled from other
     * collections ("lookup"), stamped with request fields ("stamp": rowField -> requestField),
     * and replacing a stored row with the same "key" fields. Later downloads of those
     * collections return them.
     */
    private StubServer.Response upload(StubServer.Request req, JsonObject route) {
        JsonObject user = currentUser(req);
        JsonObject postData = req.block("postData");
        if (postData.size() == 0) {
            postData = req.json();
        }
        int count = 0;
        JsonObject spec = route.getAsJsonObject("store");
        for (Map.Entry<String, JsonElement> e : spec.entrySet()) {
            JsonObject target = e.getValue().getAsJsonObject();
            JsonElement posted = ".".equals(e.getKey()) ? rawPostData(req, postData) : postData.get(e.getKey());
            List<JsonObject> rows = rowsOf(posted);
            if (target.has("rename")) {
                for (Map.Entry<String, JsonElement> r : target.getAsJsonObject("rename").entrySet()) {
                    for (JsonObject row : rows) {
                        if (row.has(r.getKey())) {
                            row.add(r.getValue().getAsString(), row.remove(r.getKey()));
                        }
                    }
                }
            }
            if (target.has("lookup")) {
                for (Map.Entry<String, JsonElement> l : target.getAsJsonObject("lookup").entrySet()) {
                    for (JsonObject row : rows) {
                        lookup(row, l.getKey(), l.getValue().getAsJsonObject());
                    }
                }
            }
            if (target.has("stamp")) {
                for (Map.Entry<String, JsonElement> s : target.getAsJsonObject("stamp").entrySet()) {
                    String v = value(s.getValue().getAsString().startsWith("$") ? s.getValue().getAsString()
                            : "$req." + s.getValue().getAsString(), req, user);
                    for (JsonObject row : rows) {
                        JsonElement old = row.get(s.getKey());
                        if (v != null && (old == null || old.isJsonNull() || old.getAsString().isEmpty())) {
                            row.addProperty(s.getKey(), v);
                        }
                    }
                }
            }
            List<String> keys = new ArrayList<>();
            if (target.has("key")) {
                for (JsonElement k : target.getAsJsonArray("key")) {
                    keys.add(k.getAsString());
                }
            }
            count += store.save(target.get("collection").getAsString(), rows, keys);
        }
        JsonElement reply = route.has("reply") ? build(route.get("reply"), req, user) : null;
        if (reply == null) {
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            data.addProperty("retVal", 0);
            data.addProperty("syncDateStr", value("$now", req, user));
            reply = data;
        }
        return ok("提交成功", reply);
    }

    /** Keeps the posted record (postData, else the whole body) in the collection named by the path. */
    private StubServer.Response record(StubServer.Request req) {
        JsonObject row = req.block("postData");
        if (row.size() == 0) {
            row = req.json().deepCopy();
        } else {
            row = row.deepCopy();
        }
        JsonObject user = currentUser(req);
        if (user != null && !row.has("submitUser")) {
            row.addProperty("submitUser", str(user, "id"));
        }
        row.addProperty("submitTime", value("$now", req, user));
        List<JsonObject> rows = new ArrayList<>();
        rows.add(row);
        store.save("posted:" + req.path, rows, new ArrayList<String>());
        JsonObject data = new JsonObject();
        data.addProperty("count", 1);
        data.addProperty("retVal", 0);
        return ok("提交成功", data);
    }

    /** postData as sent: an object, or an array of records (some uploads post a bare array). */
    private static JsonElement rawPostData(StubServer.Request req, JsonObject postData) {
        JsonElement raw = req.json().get("postData");
        return raw != null && raw.isJsonArray() ? raw : postData;
    }

    /**
     * Fills row[field] from the first row of another collection that matches: spec {"from":
     * collection, "match": {otherField: rowField}, "take": otherField}. A field the row already
     * has is kept.
     */
    private void lookup(JsonObject row, String field, JsonObject spec) {
        JsonElement old = row.get(field);
        if (old != null && !old.isJsonNull() && !old.getAsString().isEmpty()) {
            return;
        }
        for (JsonElement e : store.collection(spec.get("from").getAsString())) {
            JsonObject other = e.getAsJsonObject();
            boolean same = true;
            for (Map.Entry<String, JsonElement> m : spec.getAsJsonObject("match").entrySet()) {
                JsonElement a = other.get(m.getKey());
                JsonElement b = row.get(m.getValue().getAsString());
                same &= a != null && b != null && a.equals(b);
            }
            if (same && other.has(spec.get("take").getAsString())) {
                row.add(field, other.get(spec.get("take").getAsString()));
                return;
            }
        }
    }

    private static List<JsonObject> rowsOf(JsonElement posted) {
        List<JsonObject> rows = new ArrayList<>();
        if (posted == null || posted.isJsonNull()) {
            return rows;
        }
        if (posted.isJsonPrimitive()) {
            try {
                posted = JsonParser.parseString(posted.getAsString());
            } catch (RuntimeException e) {
                return rows;
            }
        }
        if (posted.isJsonArray()) {
            for (JsonElement e : posted.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    rows.add(e.getAsJsonObject().deepCopy());
                }
            }
        } else if (posted.isJsonObject()) {
            rows.add(posted.getAsJsonObject().deepCopy());
        }
        return rows;
    }

    /**
     * Stores the problems of postData[route.field] in route.collection: a problem without a
     * server id gets one; a problem with an id replaces the stored one. The reply lists for each
     * new problem its app id, the id given, its status and parent ("addReturn"), each edited one
     * as now stored ("updateData"), and each problem's new version ("afterVersion").
     */
    private StubServer.Response problemSubmit(StubServer.Request req, JsonObject route) {
        JsonObject user = currentUser(req);
        List<JsonObject> rows = rowsOf(req.block("postData").get(route.get("field").getAsString()));
        String collection = route.get("collection").getAsString();
        JsonArray added = new JsonArray();
        JsonArray updated = new JsonArray();
        JsonArray versions = new JsonArray();
        for (JsonObject row : rows) {
            String id = str(row, "id");
            boolean isNew = id == null || id.isEmpty();
            YszdHandlers.keepPreviousStatus(store, collection, row, isNew);
            if (isNew) {
                id = "HP" + Long.toString(System.nanoTime(), 36) + added.size();
                row.addProperty("id", id);
            }
            String version = Integer.toString(YszdHandlers.nextVersion(store, collection, row));
            row.addProperty("version", version);
            row.addProperty("updateTime", value("$now", req, user));
            if (user != null && str(row, "registerUserid") == null) {
                row.addProperty("registerUserid", str(user, "id"));
            }
            List<JsonObject> one = new ArrayList<>();
            one.add(row);
            store.save(collection, one, Arrays.asList("id"));

            JsonObject ret = new JsonObject();
            ret.addProperty("appId", str(row, "appId"));
            ret.addProperty("id", id);
            ret.addProperty("status", str(row, "status"));
            ret.addProperty("parentId", str(row, "parentId"));
            // An edited problem comes back whole in updateData: the app replaces its copy with it.
            if (isNew) {
                added.add(ret);
            } else {
                updated.add(row.deepCopy());
            }
            JsonObject v = new JsonObject();
            v.addProperty("id", id);
            v.addProperty("appId", str(row, "appId"));
            v.addProperty("version", version);
            versions.add(v);
        }
        JsonObject data = new JsonObject();
        data.add("addReturn", added);
        data.add("updateData", updated);
        data.add("afterVersion", versions);
        return ok("提交成功", data);
    }

    /**
     * The buildings a user answers for (DutyBuildingActivity, the me tab's 负责楼栋, through
     * AcceptanceApi.uploadConstructList): each of param.constructList {zproj_no, zinstal_no,
     * zinstal_name, zmansion_no, zmansion_name, zuser, zdelflg} adds its user to the building's
     * zusers in "collection", or with zdelflg "X" takes the user off; checkBulidQuery answers
     * each user the buildings whose zusers hold them.
     */
    private StubServer.Response dutyBuildings(StubServer.Request req, JsonObject route) {
        JsonElement posted = req.block("param").get("constructList");
        if (posted == null || !posted.isJsonArray()) {
            return StubServer.Response.json(failure("缺少楼栋", -1));
        }
        synchronized (store) {
            JsonArray rows = store.collection(route.get("collection").getAsString());
            for (JsonElement e : posted.getAsJsonArray()) {
                JsonObject duty = e.getAsJsonObject();
                JsonObject row = null;
                for (JsonElement r : rows) {
                    if (nullToEmpty(str(duty, "zmansion_no")).equals(str(r.getAsJsonObject(), "zmansion_no"))) {
                        row = r.getAsJsonObject();
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    for (String f : new String[]{"zproj_no", "zinstal_no", "zinstal_name", "zmansion_no", "zmansion_name"}) {
                        row.addProperty(f, str(duty, f));
                    }
                    row.add("zusers", new JsonArray());
                    rows.add(row);
                }
                JsonArray users = row.has("zusers") ? row.getAsJsonArray("zusers") : new JsonArray();
                row.add("zusers", users);
                users.remove(new JsonPrimitive(nullToEmpty(str(duty, "zuser"))));
                if (!"X".equals(str(duty, "zdelflg"))) {
                    users.add(nullToEmpty(str(duty, "zuser")));
                }
            }
        }
        return ok("提交成功", null);
    }

    /** Removes the rows of "collection" whose "field" equals the request's "from" value(s). */
    private StubServer.Response delete(StubServer.Request req, JsonObject route) {
        List<String> values = splitValues(req.field(route.get("from").getAsString()));
        if (values.isEmpty()) {
            return StubServer.Response.json(failure("缺少参数 " + route.get("from").getAsString(), -1));
        }
        int n = store.delete(route.get("collection").getAsString(), route.get("field").getAsString(), values);
        JsonObject data = new JsonObject();
        data.addProperty("count", n);
        return ok("删除成功", data);
    }

    // ---- files ----

    /**
     * Stores each file part of a multipart post under a new key. The reply's data is the key and
     * address of the one file ({"id", "url"}), or with "ids" in the route the array of keys, in
     * the order of the parts.
     */
    private StubServer.Response fileUpload(StubServer.Request req, JsonObject route) throws IOException {
        if (!req.isMultipart()) {
            return StubServer.Response.json(400, failure("上传须为 multipart/form-data", 400));
        }
        List<Multipart.Part> parts = Multipart.parse(req.contentType, req.body);
        JsonArray ids = new JsonArray();
        JsonObject first = null;
        for (Multipart.Part part : parts) {
            if (part.fileName == null) {
                continue;
            }
            String key = store.putFile(part.fileName, part.data);
            ids.add(key);
            if (first == null) {
                first = new JsonObject();
                first.addProperty("id", key);
                first.addProperty("url", server.getBaseUrl() + fileGetPath() + key);
                first.addProperty("fileName", part.fileName);
                first.addProperty("size", part.data.length);
            }
        }
        if (first == null) {
            return StubServer.Response.json(failure("没有收到文件", -1));
        }
        boolean asIds = route.has("ids") && route.get("ids").getAsBoolean();
        return ok("上传成功", asIds ? ids : first);
    }

    /** The path prefix under which fileGet serves keys (the route "/.../*" marked fileGet). */
    private String fileGetPath() {
        for (Map.Entry<String, JsonElement> e : store.routes().entrySet()) {
            if (e.getKey().endsWith("/*") && "fileGet".equals(str(e.getValue().getAsJsonObject(), "handler"))) {
                return e.getKey().substring(0, e.getKey().length() - 1);
            }
        }
        return "/files/";
    }

    /**
     * Returns a stored file: the key is the rest of the path after the route's prefix, or the
     * request field named by the route's "keyParam" list.
     */
    private StubServer.Response fileGet(StubServer.Request req, JsonObject route) throws IOException {
        String key = null;
        if (route.has("keyParam")) {
            for (JsonElement p : route.getAsJsonArray("keyParam")) {
                if (key == null || key.isEmpty()) {
                    key = req.field(p.getAsString());
                }
            }
        }
        if ((key == null || key.isEmpty()) && req.path.length() > fileGetPath().length() && req.path.startsWith(fileGetPath())) {
            key = req.path.substring(fileGetPath().length());
        }
        byte[] bytes = key == null || key.isEmpty() ? null : store.getFile(key);
        if (bytes == null) {
            return StubServer.Response.json(404, failure("文件不存在", 404));
        }
        return new StubServer.Response(200, "application/octet-stream", bytes);
    }

    /**
     * Returns a stored file inside the JSON reply: data is the array of its bytes (the way Gson
     * writes a byte[]), the file named by the request field given as "keyParam".
     */
    private StubServer.Response fileBytes(StubServer.Request req, JsonObject route) throws IOException {
        String key = req.field(route.get("keyParam").getAsString());
        byte[] bytes = key == null || key.isEmpty() ? null : store.getFile(key);
        if (bytes == null) {
            return StubServer.Response.json(failure("文件不存在", 404));
        }
        JsonArray data = new JsonArray();
        for (byte b : bytes) {
            data.add(b);
        }
        return ok("", data);
    }

    /**
     * A plain object store: PUT or POST with the bytes (or a multipart file) stores them under
     * the rest of the path (the object name) and answers with its key, address and ETag; GET
     * returns them; DELETE removes them.
     */
    private StubServer.Response ossObject(StubServer.Request req, JsonObject route) throws IOException {
        String prefix = null;
        for (Map.Entry<String, JsonElement> e : store.routes().entrySet()) {
            if (e.getValue().getAsJsonObject() == route && e.getKey().endsWith("/*")) {
                prefix = e.getKey().substring(0, e.getKey().length() - 1);
            }
        }
        String key = prefix == null ? "" : req.path.substring(Math.min(prefix.length(), req.path.length()));
        if (key.isEmpty()) {
            return StubServer.Response.json(400, failure("缺少对象名", 400));
        }
        if ("GET".equals(req.method) || "HEAD".equals(req.method)) {
            byte[] bytes = store.getFile(key);
            if (bytes == null) {
                return StubServer.Response.json(404, failure("对象不存在", 404));
            }
            return new StubServer.Response(200, "application/octet-stream", bytes);
        }
        if ("DELETE".equals(req.method)) {
            store.deleteFile(key);
            return ok("删除成功", null);
        }
        byte[] bytes = req.body;
        if (req.isMultipart()) {
            for (Multipart.Part part : Multipart.parse(req.contentType, req.body)) {
                if (part.fileName != null) {
                    bytes = part.data;
                    break;
                }
            }
        }
        store.putFileAt(key, bytes);
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        data.addProperty("url", server.getBaseUrl() + prefix + key);
        StubServer.Response response = ok("上传成功", data);
        // An object store names the stored content by its MD5 in the ETag header.
        response.headers.put("ETag", "\"" + md5(bytes) + "\"");
        return response;
    }

    // ---- helpers ----

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject o, String field) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Splits a multipart/form-data body into its parts. */
    static final class Multipart {
        static final class Part {
            String name;
            String fileName;
            byte[] data;
        }

        static List<Part> parse(String contentType, byte[] body) {
            List<Part> parts = new ArrayList<>();
            String boundary = null;
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.startsWith("boundary=")) {
                    boundary = p.substring(9).replace("\"", "");
                }
            }
            if (boundary == null) {
                return parts;
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the boundary
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition")) {
                        part.name = attr(line, "name");
                        part.fileName = attr(line, "filename");
                    }
                }
                int dataEnd = next - 2; // CRLF before the next boundary
                part.data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
                parts.add(part);
                pos = next;
            }
            return parts;
        }

        private static String attr(String line, String name) {
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(name + "=")) {
                    return piece.substring(name.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
