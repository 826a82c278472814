/*
 * Starts a local HTTP server on a free port and calls HttpUtils against it. The server records the
 * Cookie header of every request except the log-in. The first test logs in through postForm, whose
 * reply sets a JSESSIONID cookie. It then empties the OkHttp cookie store and checks that a later
 * executeSync call to the same host still sends the session. The second test skips the log-in,
 * puts the session value straight into SharedPrefsUtils under the host name, and sends a URL whose
 * query holds a colon.
 */
package com.alrebex.roomacceptance.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session a server gives on a form log-in goes back with the requests that follow to the
 * same host, also once the app is started again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpUtilsTest {

    @Test
    public void formLoginSessionIsSentBackAsTheSessionId() throws Exception {
        // Filled on the server's handler thread and read on the test thread, hence a thread-safe
        // list.
        final List<String> cookiesSent = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick any free port, which getAddress reports once the server has
        // started.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if ("/login".equals(exchange.getRequestURI().getPath())) {
                // Only the log-in path sets the cookie, so a session seen on a later request must
                // have been kept by the client.
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc123; Path=/; HttpOnly");
            } else {
                // String.valueOf turns a missing header into the text "null", so the equality
                // check fails with a readable value.
                cookiesSent.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            }
            byte[] body = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // A one-slot array lets the callback hand back its result: null means no callback yet,
            // and an empty string means onError ran.
            final String[] reply = new String[1];
            Map<String, String> form = new HashMap<>();
            form.put("username", "admin");
            HttpUtils.postForm(BaseApplication.getInstance(), base + "/login", form, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String responseString, Object requestTempParams) {
                    reply[0] = responseString;
                }

                @Override
                public void onError(String error, int errCode, String responseString) {
                    reply[0] = "";
                }
            });
            // The callback is asynchronous, so the test polls every 20 ms for up to 15 seconds and
            // leaves reply null on timeout.
            long deadline = System.currentTimeMillis() + 15000;
            while (reply[0] == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertTrue("log-in refused", reply[0] != null && !reply[0].isEmpty());
            // The app started again: the client's cookies, kept in memory, are gone; the session
            // kept for the host stays.
            OkHttpUtils.getInstance().getCookieJar().getCookieStore().removeAllCookie();

            // The log-in request is never recorded, so index 0 below is this request; closing the
            // result releases it before the server stops.
            HttpUtils.executeSync(BaseApplication.getInstance(), base + "/next", "{}", 15000).close();
            assertEquals("JSESSIONID=abc123", cookiesSent.get(0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sessionKeptForTheHostGoesWithAUrlWhoseQueryHasAColon() throws Exception {
        final List<String> cookiesSent = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            cookiesSent.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            byte[] body = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // With the in-memory store emptied, only the value put into preferences can supply the
            // session.
            OkHttpUtils.getInstance().getCookieJar().getCookieStore().removeAllCookie();
            SharedPrefsUtils.putValue(BaseApplication.getInstance(), "127.0.0.1", "abc123");

            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The query adds a colon after the port's own colon, and the host's stored session
            // must still be sent.
            HttpUtils.executeSync(BaseApplication.getInstance(), base + "/next?time=10:30", "{}", 15000).close();
            assertEquals("JSESSIONID=abc123", cookiesSent.get(0));
        } finally {
            server.stop(0);
        }
    }
}
