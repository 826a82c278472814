package com.alrebex.roomacceptance.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the server stand-in in-process on a free port, points the app's server setting at it and
 * logs in through AcceptanceApi.login: the right password gives the user back, a wrong one is
 * refused with the app's log-in error code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AcceptanceApiLoginTest {

    /**
     * A new server for each test, created in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and getBaseUrl includes the port it chose.
        server = StubServer.start(0);
        System.setProperty(C.ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        // The roots are cached, so without this call the login URL would still point at the
        // previous root.
        C.ServerConfig.refreshRoots();
    }

    @After
    public void stopServer() {
        // Clears the property and rebuilds the roots before stopping the server, so no later test
        // keeps a root aimed at a closed port.
        System.clearProperty(C.ServerConfig.SERVER_PROPERTY);
        C.ServerConfig.refreshRoots();
        // Null when start threw in setUp, and then there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void loginGivesTheUserBack() throws Exception {
        assertEquals(server.getBaseUrl() + "/api/construct/login", C.ConstructApiUrls.getLoginUrl());

        Result result = login("admin", "123456");

        assertTrue("login failed: " + result.error, result.success);
        assertTrue("callback off the main thread", result.onMainThread);
        JSONObject data = new JSONObject(result.body).getJSONObject("data");
        assertFalse(data.getString("token").isEmpty());
        JSONObject user = data.getJSONObject("user");
        assertEquals("U001", user.getString("id"));
        assertEquals("张工", user.getString("name"));
        // The login info carries the user's id as zuserSgy.
        assertEquals("U001", data.getJSONObject("loginData").getJSONObject("loginInfo").getString("zuserSgy"));

        // The app stores the session from this reply, as LoginActivity does.
        UserSession.saveUserInfo(new JSONObject(result.body));
        // UserSession reads the id and token back from the reply it just stored, so both must
        // match the reply's data.
        assertEquals("U001", UserSession.getUserId());
        assertEquals(data.getString("token"), UserSession.getToken());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Result result = login("admin", "not-the-password");

        assertFalse(result.success);
        assertTrue("callback off the main thread", result.onMainThread);
        // The refusal comes through onError with the app's first error code, and the server's body
        // is still handed over with success false.
        assertEquals(StringCallBack.ResponseListener.ERROR_CODE_FIRST, result.errCode);
        assertNotNull(result.error);
        assertFalse(new JSONObject(result.body).getBoolean("success"));
    }

    @Test
    public void unknownUserIsRefused() throws Exception {
        Result result = login("nobody", "123456");

        assertFalse(result.success);
        // An unknown name is refused with the same code as a wrong password.
        assertEquals(StringCallBack.ResponseListener.ERROR_CODE_FIRST, result.errCode);
    }

    private static Result login(String name, String password) throws InterruptedException {
        final Result result = new Result();
        // The call returns at once. Only a callback sets done, whichever of the two runs.
        AcceptanceApi.login(name, password, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseString, Object requestTempParams) {
                result.success = true;
                result.body = responseString;
                // Records which thread ran the callback, so the tests can assert that it was the
                // main looper.
                result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                result.done = true;
            }

            @Override
            public void onError(String error, int errCode, String responseString) {
                result.error = error;
                result.errCode = errCode;
                result.body = responseString;
                result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                result.done = true;
            }
        });
        // The reply arrives on an OkHttp thread and is posted to the main looper, which the test
        // runs by hand.
        long deadline = System.currentTimeMillis() + 15000;
        // Polls every 20 ms for up to 15 s. Each pass runs the tasks posted to the main looper, so
        // the callback can run on this thread.
        while (!result.done && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Fails the test on timeout instead of returning an empty Result.
        assertTrue("no reply within 15 s", result.done);
        return result;
    }

    /**
     * Filled by exactly one of the two callbacks. On success, error and errCode keep their
     * defaults.
     */
    private static final class Result {
        /**
         * Volatile, so the polling loop sees a write made on another thread. The other fields are
         * written before done and read only after done is seen true.
         */
        volatile boolean done;
        boolean success;
        boolean onMainThread;
        String body;
        String error;
        int errCode;
    }
}
