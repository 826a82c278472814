package com.alrebex.roomacceptance.ui.engineeringManagement;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * What the engineering-management and correction-notice tests share: the server stand-in on a free port with the app's
 * server setting pointed at it, and the log-in of one of its users as LoginActivity does it.
 */
public final class EngineeringTestSupport {

    private EngineeringTestSupport() {
    }

    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty(C.ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        C.ServerConfig.refreshRoots();
        return server;
    }

    public static void stopServer(StubServer server) {
        com.alrebex.roomacceptance.start.AppRunner.settleRequests();
        System.clearProperty(C.ServerConfig.SERVER_PROPERTY);
        C.ServerConfig.refreshRoots();
        if (server != null) {
            server.stop();
        }
    }

    public static void login(String loginName, String password) throws Exception {
        final String[] reply = new String[1];
        AcceptanceApi.login(loginName, password, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseString, Object requestTempParams) {
                reply[0] = responseString;
            }

            @Override
            public void onError(String error, int errCode, String responseString) {
                reply[0] = "";
            }
        });
        waitFor(() -> reply[0] != null);
        assertTrue("log-in refused", !reply[0].isEmpty());
        UserSession.saveUserInfo(new JSONObject(reply[0]));
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The message ToastUtils shows over a screen (a dialog fragment of it), or null. */
    public static String shownMessage(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToastUtils.ToastDialog && fragment.getView() != null) {
                return ((TextView) fragment.getView().findViewById(android.support.design.R.id.message)).getText().toString();
            }
        }
        return null;
    }
}
