/*
 * Part of the stand-in for the app's back-end server (see StubServer): the data it answers from -
 * the shipped data set (stubdata.json: company, users, positions, projects, buildings, units,
 * floors, rooms, check items, contractors, and the route table) plus what the app posts, and the
 * uploaded files (kept in a temp folder under a key).
 */
package com.alrebex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubStore {

    static final String DATA_FILE = "stubdata.json";
    static final String DATA_PATH = "stubs/com/alrebex/stubserver/" + DATA_FILE;

    private final JsonObject data;
    private final Map<String, JsonArray> collections = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Path fileDir;

    StubStore(JsonObject data) throws IOException {
        this.data = data;
        JsonObject tables = data.has("collections") ? data.getAsJsonObject("collections") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : tables.entrySet()) {
            collections.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
        }
        this.fileDir = Files.createTempDirectory("stubserver-files");
    }

    /**
     * Reads the data set: the system property hd.stubserver.data if set, else stubdata.json beside
     * this class on the class path, else stubs/com/alrebex/stubserver/stubdata.json under the
     * working folder or one of its parents.
     */
    static StubStore load() throws IOException {
        String override = System.getProperty("hd.stubserver.data");
        if (override != null && !override.isEmpty()) {
            return new StubStore(parse(Files.newBufferedReader(Paths.get(override), StandardCharsets.UTF_8)));
        }
        InputStream in = StubStore.class.getResourceAsStream(DATA_FILE);
        if (in != null) {
            return new StubStore(parse(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }
        for (Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve(DATA_PATH);
            if (Files.isRegularFile(candidate)) {
                return new StubStore(parse(Files.newBufferedReader(candidate, StandardCharsets.UTF_8)));
            }
        }
        throw new IOException("data set " + DATA_PATH + " not found (set -Dhd.stubserver.data=FILE)");
    }

    /**
     * Reads a part's data file as load() reads the data set: beside this class on the class path,
     * else at path under the working folder or one of its parents.
     */
    static JsonObject readPart(String file, String path) throws IOException {
        InputStream in = StubStore.class.getResourceAsStream(file);
        if (in != null) {
            return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve(path);
            if (Files.isRegularFile(candidate)) {
                return parse(Files.newBufferedReader(candidate, StandardCharsets.UTF_8));
            }
        }
        throw new IOException("data set " + path + " not found");
    }

    private static JsonObject parse(Reader reader) throws IOException {
        try (Reader r = reader) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    JsonObject routes() {
        return data.has("routes") ? data.getAsJsonObject("routes") : new JsonObject();
    }

    JsonArray users() {
        return collection("users");
    }

    JsonObject company() {
        return data.has("company") ? data.getAsJsonObject("company") : new JsonObject();
    }

    /** The rows of a collection (shipped rows and posted ones); an unknown name is an empty table. */
    public JsonArray collection(String name) {
        return collections.computeIfAbsent(name, k -> new JsonArray());
    }

    /** The first row of a collection whose field holds the value, or null. */
    JsonObject first(String collection, String field, String value) {
        for (JsonElement e : collection(collection)) {
            if (value != null && value.equals(StubApi.str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Adds posted rows to a collection. A row whose key fields equal those of a stored row replaces
     * it (an edit sent again); with no key fields every row is added.
     */
    synchronized int save(String name, List<JsonObject> rows, List<String> keyFields) {
        JsonArray table = collection(name);
        for (JsonObject row : rows) {
            int found = -1;
            if (!keyFields.isEmpty()) {
                for (int i = 0; i < table.size() && found < 0; i++) {
                    if (sameKey(table.get(i).getAsJsonObject(), row, keyFields)) {
                        found = i;
                    }
                }
            }
            if (found >= 0) {
                table.set(found, row);
            } else {
                table.add(row);
            }
        }
        return rows.size();
    }

    /** Removes the rows whose field equals one of the values; returns how many went. */
    synchronized int delete(String name, String field, List<String> values) {
        JsonArray table = collection(name);
        int removed = 0;
        for (int i = table.size() - 1; i >= 0; i--) {
            JsonElement v = table.get(i).getAsJsonObject().get(field);
            if (v != null && v.isJsonPrimitive() && values.contains(v.getAsString())) {
                table.remove(i);
                removed++;
            }
        }
        return removed;
    }

    private static boolean sameKey(JsonObject a, JsonObject b, List<String> keyFields) {
        for (String k : keyFields) {
            JsonElement x = a.get(k);
            JsonElement y = b.get(k);
            if (x == null || y == null || !x.equals(y)) {
                return false;
            }
        }
        return true;
    }

    // ---- sessions ----

    String openSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    JsonObject sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    JsonObject findUser(String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            JsonElement v = u.get(field);
            if (v != null && v.isJsonPrimitive() && value.equals(v.getAsString())) {
                return u;
            }
        }
        return null;
    }

    // ---- files ----

    /** Stores the bytes under a new key (keeping the name's extension) and returns the key. */
    String putFile(String name, byte[] bytes) throws IOException {
        String ext = "";
        if (name != null && name.lastIndexOf('.') > 0) {
            ext = name.substring(name.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
        }
        String key = UUID.randomUUID().toString().replace("-", "") + ext;
        putFileAt(key, bytes);
        return key;
    }

    /** Stores the bytes under the given key (an object name chosen by the client). */
    void putFileAt(String key, byte[] bytes) throws IOException {
        Path target = fileFor(key);
        Files.createDirectories(target.getParent());
        Files.write(target, bytes);
    }

    byte[] getFile(String key) throws IOException {
        Path target = fileFor(key);
        return target != null && Files.isRegularFile(target) ? Files.readAllBytes(target) : null;
    }

    void deleteFile(String key) throws IOException {
        Files.deleteIfExists(fileFor(key));
    }

    private Path fileFor(String key) {
        Path target = fileDir.resolve(key).normalize();
        if (!target.startsWith(fileDir)) {
            throw new IllegalArgumentException("bad file key " + key);
        }
        return target;
    }

    void deleteFiles() {
        List<File> all = new ArrayList<>();
        collect(fileDir.toFile(), all);
        for (int i = all.size() - 1; i >= 0; i--) {
            all.get(i).delete();
        }
    }

    private static void collect(File f, List<File> into) {
        into.add(f);
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                collect(c, into);
            }
        }
    }
}
