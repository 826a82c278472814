package com.alrebex.roomacceptance.ui.development;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * What the development, progress report and pricing tests share: the log-in of the stand-in's
 * user U001 (as LoginActivity keeps it) and waiting for what a screen shows or starts.
 */
public final class PartTestSupport {

    private PartTestSupport() {
    }

    /** Logs in as the stand-in's user U001. */
    public static void login() throws Exception {
        login("admin", "123456");
    }

    /** Logs in as LoginActivity does and keeps the session from the reply. */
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
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        assertTrue("log-in refused", reply[0] != null && !reply[0].isEmpty());
        UserSession.saveUserInfo(new JSONObject(reply[0]));
    }

    /** Waits until the screen shows a text holding the given part. */
    public static void waitForText(final Activity screen, final String part) throws Exception {
        Boolean shown = AppRunner.waitFor(() -> {
            for (String t : AppRunner.texts(screen)) {
                if (t.contains(part)) {
                    return true;
                }
            }
            return null;
        }, AppRunner.WAIT_MS);
        assertNotNull("not shown: " + part + " on " + AppRunner.describe(screen) + " (last message: " + AppRunner.lastMessage() + ")", shown);
    }

    /** Waits until the app shows a message (toast or dialog) holding the given part. */
    public static void waitForMessage(final String part) throws Exception {
        String shown = AppRunner.waitFor(() -> {
            String m = AppRunner.lastMessage();
            return m != null && m.contains(part) ? m : null;
        }, AppRunner.WAIT_MS);
        assertNotNull("message not shown: " + part + " (last: " + AppRunner.lastMessage() + ")", shown);
    }

    /** Waits for the screen the app starts next. */
    public static Intent nextStarted() throws Exception {
        Intent next = AppRunner.waitFor(() -> shadowOf(AppRunner.app()).getNextStartedActivity(), AppRunner.WAIT_MS);
        assertNotNull("no screen started", next);
        return next;
    }

    /** Waits until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition, String what) throws Exception {
        assertNotNull(what, AppRunner.waitFor(condition, AppRunner.WAIT_MS));
    }
}
