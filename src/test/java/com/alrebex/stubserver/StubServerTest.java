package com.alrebex.stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The server stand-in on its own (plain JUnit): log-in, the user's data, an upload that a later
 * download returns, and a file stored and read back.
 */
public class StubServerTest {

    private StubServer server;

    @Before
    public void start() throws IOException {
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginChecksThePassword() throws IOException {
        JsonObject ok = post("/api/construct/login", "{\"info\":{},\"postData\":{\"loginName\":\"admin\",\"password\":\"123456\"}}");
        assertTrue(ok.get("success").getAsBoolean());
        JsonObject data = ok.getAsJsonObject("data");
        assertEquals("U001", data.getAsJsonObject("user").get("id").getAsString());
        assertFalse(data.get("token").getAsString().isEmpty());

        JsonObject wrong = post("/api/construct/login", "{\"info\":{},\"postData\":{\"loginName\":\"admin\",\"password\":\"x\"}}");
        assertFalse(wrong.get("success").getAsBoolean());
        assertEquals(100001, wrong.get("errCode").getAsInt());
    }

    @Test
    public void userInfoAndPositionsFollowTheSession() throws IOException {
        String token = login("inspector", "abc123");
        JsonObject info = post("/api/app/userInfo", "{\"info\":{\"token\":\"" + token + "\"}}");
        assertEquals("200", info.getAsJsonObject("data").getAsJsonObject("zspsGcglUser").get("zrole").getAsString());

        JsonArray positions = post("/api/app/userPosition", "{\"info\":{\"token\":\"" + token + "\"},\"param\":{}}")
                .getAsJsonArray("data");
        assertEquals(1, positions.size());
        assertEquals("监理工程师", positions.get(0).getAsJsonObject().get("zplRoleDesc").getAsString());

        JsonObject role = post("/api/app/chkRole", "{\"info\":{\"token\":\"" + token + "\"}}");
        assertEquals("1000", role.get("data").getAsString());

        JsonObject noSession = post("/api/app/userInfo", "{\"info\":{\"token\":\"nope\"}}");
        assertFalse(noSession.get("success").getAsBoolean());
    }

    @Test
    public void downloadsFilterByTheRequest() throws IOException {
        JsonObject rooms = post("/api/construct/synBuildingInfo", "{\"info\":{},\"postData\":{\"mansionList\":[\"P001-01-02\"]}}")
                .getAsJsonObject("data");
        JsonArray fj = rooms.getAsJsonArray("fjList");
        assertEquals(1, fj.size());
        assertEquals("P001-01-02", fj.get(0).getAsJsonObject().get("banCode").getAsString());
    }

    @Test
    public void uploadedChecksComeBackInTheSync() throws IOException {
        JsonObject up = post("/api/construct/submitOrUpdateDatas", "{\"info\":{},\"param\":{\"userId\":\"U001\"},"
                + "\"postData\":{\"projectCode\":\"P001\",\"unitCheckPointsList\":[{\"problemcode\":\"PB1\",\"projectcode\":\"\","
                + "\"checkStatus\":\"200\",\"subject\":\"墙面空鼓\"}]}}");
        assertTrue(up.get("success").getAsBoolean());

        JsonArray points = post("/api/construct/synZlglChecklist",
                "{\"info\":{},\"postData\":{\"projectCode\":\"P001\",\"checkStatus\":[\"200\",\"300\"]}}")
                .getAsJsonObject("data").getAsJsonArray("unitCheckPointsList");
        assertEquals(1, points.size());
        assertEquals("P001", points.get(0).getAsJsonObject().get("projectcode").getAsString());

        JsonArray other = post("/api/construct/synZlglChecklist",
                "{\"info\":{},\"postData\":{\"projectCode\":\"P002\",\"checkStatus\":[\"200\"]}}")
                .getAsJsonObject("data").getAsJsonArray("unitCheckPointsList");
        assertEquals(0, other.size());
    }

    @Test
    public void roomStatusesAndProblemsComeBackByUnit() throws IOException {
        post("/api/construct/fhysRoomSubmit", "{\"info\":{},\"postData\":[{\"fjno\":\"P001-01-01-1-101\","
                + "\"changeby\":\"U001\",\"fjstatus\":\"2\",\"changets\":\"20261215\"}]}");
        JsonArray statuses = post("/api/construct/syncFhysRoom", "{\"info\":{},\"param\":{\"unitNo\":\"P001-01-01-1\"}}")
                .getAsJsonObject("data").getAsJsonArray("mainData");
        assertEquals(1, statuses.size());
        assertEquals("2", statuses.get(0).getAsJsonObject().get("zstatus").getAsString());
        assertEquals("101室", statuses.get(0).getAsJsonObject().get("fjName").getAsString());

        JsonObject added = post("/api/construct/submitProblem", "{\"info\":{},\"postData\":{\"userCode\":\"U001\","
                + "\"updateData\":[{\"appId\":\"a1\",\"zunitNo\":\"P001-01-01-1\",\"status\":\"1\",\"problemDesc\":\"墙面开裂\"}]}}")
                .getAsJsonObject("data");
        String id = added.getAsJsonArray("addReturn").get(0).getAsJsonObject().get("id").getAsString();
        assertFalse(id.isEmpty());
        JsonObject page = post("/api/construct/syncProblem", "{\"info\":{},\"postData\":{\"unitNo\":\"P001-01-01-1\","
                + "\"pageIndex\":1,\"pageCount\":10}}").getAsJsonObject("data");
        assertEquals(1, page.get("total").getAsInt());
        assertEquals(id, page.getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void filesAreStoredAndReturned() throws IOException {
        byte[] photo = "not really a png".getBytes(StandardCharsets.UTF_8);
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(photo);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = open("/api/construct/mobileUpload", "POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        send(c, body.toByteArray());
        JsonObject data = JsonParser.parseString(new String(read(c), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        assertArrayEquals(photo, read(open(new URL(data.get("url").getAsString()))));

        HttpURLConnection put = open("/oss/photos/a1.jpg", "PUT");
        send(put, photo);
        read(put);
        assertArrayEquals(photo, read(open("/oss/photos/a1.jpg", "GET")));
    }

    private String login(String name, String password) throws IOException {
        return post("/api/construct/login", "{\"info\":{},\"postData\":{\"loginName\":\"" + name + "\",\"password\":\"" + password + "\"}}")
                .getAsJsonObject("data").get("token").getAsString();
    }

    private JsonObject post(String path, String json) throws IOException {
        HttpURLConnection c = open(path, "POST");
        c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        send(c, json.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(read(c), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private HttpURLConnection open(String path, String method) throws IOException {
        HttpURLConnection c = open(new URL(server.getBaseUrl() + path));
        c.setRequestMethod(method);
        return c;
    }

    private static HttpURLConnection open(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    private static void send(HttpURLConnection c, byte[] body) throws IOException {
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
    }

    private static byte[] read(HttpURLConnection c) throws IOException {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
