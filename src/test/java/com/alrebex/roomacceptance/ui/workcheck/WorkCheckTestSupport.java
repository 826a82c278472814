package com.alrebex.roomacceptance.ui.workcheck;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * What the work-check tests share: the server stand-in on a free port with the app's server
 * setting pointed at it, the log-in of its user U001, and a management tab opened as the program
 * opens it (the work-check entry screen, then a click on the tab's entry).
 */
final class WorkCheckTestSupport {

    private WorkCheckTestSupport() {
    }

    static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty(C.ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        C.ServerConfig.refreshRoots();
        return server;
    }

    /** Also takes the screens left open off the event bus, so they do not answer the next test's events. */
    static void stopServer(StubServer server) {
        com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.stopServer(server);
    }

    /** Logs in as LoginActivity does and keeps the session from the reply. */
    static void login() throws Exception {
        final String[] reply = new String[1];
        AcceptanceApi.login("admin", "123456", new StringCallBack.ResponseListener() {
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

    /** The intent the work-check entry screen starts when its entry with this id is clicked. */
    static Intent clickEntry(int entryId) {
        WorkCheckActivity entry = Robolectric.buildActivity(WorkCheckActivity.class).setup().get();
        entry.findViewById(entryId).performClick();
        Intent next = Shadows.shadowOf(entry).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        return next;
    }

    /** Opens the management tab behind the entry and returns its page fragment. */
    static Fragment openTab(int entryId) {
        Intent next = clickEntry(entryId);
        VisaManagementActivity activity = Robolectric.buildActivity(VisaManagementActivity.class, next).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertNotNull("no page shown", page);
        return page;
    }

    static View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    /** The text of the hint ToastUtils shows over the page (a dialog fragment of its activity). */
    static String shownHint(Fragment page) {
        ShadowLooper.idleMainLooper();
        Fragment hint = page.getActivity().getSupportFragmentManager().findFragmentByTag("");
        assertNotNull("no hint shown", hint);
        TextView message = (TextView) hint.getView().findViewById(android.support.design.R.id.message);
        return message.getText().toString();
    }

    /**
     * Runs the main looper until the condition holds: replies come on OkHttp and pool threads
     * and are posted to the main looper, which the tests run by hand.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met within 20 s");
    }
}
