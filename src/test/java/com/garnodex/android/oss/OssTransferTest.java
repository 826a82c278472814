/*
 * Runs OssManager's upload and download calls against an HTTP server bound to a free loopback
 * port. Before each test, a handler records the method, target and headers of the latest request.
 * It keeps PUT bodies in a map keyed by path without leading slashes, serves GETs from that map
 * and answers other requests with 204 or 404. Each test saves a config whose endpoint points at
 * that server, calls the manager, then checks the recorded request, the map and the local file.
 * The two callback tests poll until a callback fills a one-slot holder.
 */
package com.garnodex.android.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garnodex.android.oss.a.OssObject;
import com.garnodex.android.oss.b.ProgressCallback;
import com.garnodex.android.oss.b.ResultCallback;
import com.garnodex.android.oss.config.OssClientConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads and downloads through the OSS client against a local HTTP server standing in for the
 * OSS endpoint (the endpoint is a setting: OssClientConfig), and checks the requests it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class OssTransferTest {

    /**
     * Recreated for every test and stopped after it, so no state carries over between tests
     * through the port.
     */
    private HttpServer server;
    /**
     * Object bodies keyed by path with leading slashes stripped, so a target of "//a/b" and a
     * seeded key "a/b" refer to the same entry.
     */
    private final Map<String, byte[]> stored = new HashMap<>();
    /**
     * These fields are written by the handler on the server's thread and read by the test
     * afterwards; each request overwrites them, so only the latest request can be checked.
     */
    private String lastMethod;
    private String lastPath;
    private String lastAuthorization;
    private String lastContentType;
    private String lastHost;

    /**
     * Setters overwrite the same fields the getters return, so any bucket or key assigned through
     * the interface is what later reads see.
     */
    private static class Photo implements OssObject {
        String bucket;
        String key;
        String localPath;

        Photo(String bucket, String key, String localPath) {
            this.bucket = bucket;
            this.key = key;
            this.localPath = localPath;
        }

        @Override
        public void setOssObjectKey(String objectKey) {
            key = objectKey;
        }

        @Override
        public void setOssBucketName(String bucketName) {
            bucket = bucketName;
        }

        @Override
        public String getLocalPath() {
            return localPath;
        }

        @Override
        public String getObjectKey() {
            return key;
        }

        @Override
        public String getBucketName() {
            return bucket;
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which tests read back from getAddress; backlog
        // 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastMethod = exchange.getRequestMethod();
                // the request target as sent ("//gallery/..." would parse as an authority)
                lastPath = exchange.getRequestURI().toString();
                lastAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
                lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
                lastHost = exchange.getRequestHeaders().getFirst("Host");
                byte[] body = readAll(exchange.getRequestBody());
                exchange.getResponseHeaders().add("x-oss-request-id", "test-request");
                // Removes every leading slash, so "//gallery/x.jpg" becomes "gallery/x.jpg".
                String key = lastPath.replaceFirst("^/+", "");
                if ("PUT".equals(lastMethod)) {
                    // A repeated PUT to the same key replaces the earlier body.
                    stored.put(key, body);
                    exchange.getResponseHeaders().add("ETag", "\"etag-1\"");
                    // A length of -1 tells HttpServer that no response body follows.
                    exchange.sendResponseHeaders(200, -1);
                } else if ("GET".equals(lastMethod) && stored.containsKey(key)) {
                    byte[] data = stored.get(key);
                    exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
                    // The exact length is sent before writing, and closing the stream finishes
                    // that body.
                    exchange.sendResponseHeaders(200, data.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(data);
                    out.close();
                } else if ("DELETE".equals(lastMethod) && stored.remove(key) != null) {
                    exchange.sendResponseHeaders(204, -1);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                // Ends the exchange on every branch, including those that sent no body.
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; the stream is left open for the caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    @Test
    public void uploadPutsTheFileUnderBucketAndKeyAndDownloadGetsItBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the endpoint is the app's server, given by IP address
        String endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every later call reads this saved config, so saving must happen before the first
        // request.
        OssManager.saveConfig(context, OssClientConfig.init("test-access-key", "test-secret", endpoint, "hd-photos"));

        File photo = new File(context.getFilesDir(), "photo.jpg");
        byte[] content = "jpeg bytes of the photo".getBytes("UTF-8");
        FileOutputStream fos = new FileOutputStream(photo);
        fos.write(content);
        fos.close();

        // an empty bucket is taken from the saved settings
        Photo upload = new Photo("", "gallery/2026-12-01/photo.jpg", photo.getAbsolutePath());
        // The assertions right after this call need the request to have reached the server by the
        // time it returns.
        OssManager.buildPutRequest(context, upload);

        assertEquals("PUT", lastMethod);
        // an IP endpoint gets "/" and then "/" + key: the bucket is only in the signature
        assertEquals("//gallery/2026-12-01/photo.jpg", lastPath);
        assertTrue(lastAuthorization, lastAuthorization.startsWith("OSS test-access-key:"));
        assertEquals("image/jpeg", lastContentType);
        assertEquals("127.0.0.1:" + server.getAddress().getPort(), lastHost);
        // The stored bytes match the file exactly, so the body was sent unchanged.
        assertArrayEquals(content, stored.get("gallery/2026-12-01/photo.jpg"));

        // The test never creates the "downloaded" folder, so the file can exist afterwards only if
        // the download creates it.
        File target = new File(context.getFilesDir(), "downloaded/photo.jpg");
        Photo download = new Photo("hd-photos", "gallery/2026-12-01/photo.jpg", target.getAbsolutePath());
        OssManager.buildGetRequest(context, download);

        assertEquals("GET", lastMethod);
        assertEquals("//gallery/2026-12-01/photo.jpg", lastPath);
        assertArrayEquals(content, readAll(new FileInputStream(target)));
    }

    @Test
    public void downloadWithCallbackGetsTheObjectAndKeepsItOnTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
        OssManager.saveConfig(context, OssClientConfig.init("test-access-key", "test-secret", endpoint, "hd-photos"));
        byte[] content = "jpeg bytes on the server".getBytes("UTF-8");
        // Seeds the object directly, so this download does not depend on an upload working.
        stored.put("gallery/2026-12-02/photo.jpg", content);

        File target = new File(context.getFilesDir(), "called-back/photo.jpg");
        Photo download = new Photo("hd-photos", "gallery/2026-12-02/photo.jpg", target.getAbsolutePath());
        // A one-element array lets the anonymous callback store a result even though locals it
        // captures must be effectively final. It holds "success" or the exception.
        final Object[] outcome = new Object[1];
        OssManager.downloadWithCallback(context, download, new ResultCallback<OssObject>() {
            @Override
            public void onSuccess(OssObject obj) {
                outcome[0] = "success";
            }

            @Override
            public void onFailure(OssObject obj, Exception exception) {
                outcome[0] = exception;
            }
        });
        // Polls for up to 20 seconds. idleMainLooper runs whatever is queued on Robolectric's main
        // looper, so a callback delivered there can fire. If time runs out, the slot stays null
        // and the assertion below fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals("success", outcome[0]);
        assertArrayEquals(content, readAll(new FileInputStream(target)));
        // The handler only removes entries on DELETE, so the server copy is still there unless the
        // download sent one.
        assertArrayEquals(content, stored.get("gallery/2026-12-02/photo.jpg"));
    }

    @Test
    public void downloadAsyncFetchesTheObjectAndLeavesTheServersCopyAlone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
        OssManager.saveConfig(context, OssClientConfig.init("test-access-key", "test-secret", endpoint, "hd-photos"));
        byte[] content = "jpeg bytes kept on the server".getBytes("UTF-8");
        stored.put("gallery/2026-12-03/photo.jpg", content);

        File target = new File(context.getFilesDir(), "async/photo.jpg");
        Photo download = new Photo("hd-photos", "gallery/2026-12-03/photo.jpg", target.getAbsolutePath());
        final Object[] outcome = new Object[1];
        // This callback's success and failure methods take Object, unlike ResultCallback's
        // OssObject.
        OssManager.downloadAsync(context, download, new ProgressCallback<OssObject>() {
            @Override
            public void onProgress(OssObject obj, long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(Object obj) {
                outcome[0] = "success";
            }

            @Override
            public void onFailure(Object obj, Exception exception) {
                outcome[0] = exception;
            }
        });
        long deadline = System.currentTimeMillis() + 20000;
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals("success", outcome[0]);
        assertArrayEquals(content, readAll(new FileInputStream(target)));
        // As in the callback test, the copy stays unless a DELETE reached the server.
        assertArrayEquals(content, stored.get("gallery/2026-12-03/photo.jpg"));
    }
}
