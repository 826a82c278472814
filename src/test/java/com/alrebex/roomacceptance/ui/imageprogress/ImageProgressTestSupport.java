package com.alrebex.roomacceptance.ui.imageprogress;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * What the image progress tests share: the log-in of the stand-in's first user and the warning
 * follow screen opened as the home screen's image-progress entry opens it (no extras).
 */
final class ImageProgressTestSupport {

    private ImageProgressTestSupport() {
    }

    /** Logs in as LoginActivity does and keeps the session from the reply, which it returns. */
    static String login() throws Exception {
        String[] user = AppRunner.standInUser();
        final String[] reply = new String[1];
        AcceptanceApi.login(user[0], user[1], new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseString, Object requestTempParams) {
                reply[0] = responseString;
            }

            @Override
            public void onError(String error, int errCode, String responseString) {
                reply[0] = "";
            }
        });
        assertNotNull("no log-in reply", AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS));
        assertTrue("log-in refused", !reply[0].isEmpty());
        UserSession.saveUserInfo(new JSONObject(reply[0]));
        return reply[0];
    }

    /**
     * What the home screen's image-progress entry does before it opens the module
     * (MainFragment.requestModuleData(1, ...)): keeps the user's image-progress project rights.
     */
    static void loadModuleRights() throws Exception {
        final String[] reply = new String[1];
        AcceptanceApi.queryUserType(UserSession.getUserId(BaseApplication.getInstance()), "1", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseString, Object requestTempParams) {
                reply[0] = responseString;
            }

            @Override
            public void onError(String error, int errCode, String responseString) {
                reply[0] = "";
            }
        });
        assertNotNull("no rights reply", AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS));
        assertTrue("rights refused", !reply[0].isEmpty());
        UserPresionInfoMgr rights = new UserPresionInfoMgr(BaseApplication.getInstance());
        rights.deleteByDataType(1);
        rights.createFromJson(new JSONObject(reply[0]).getJSONObject("data"));
    }

    static WarningFollowActivity openWarningFollow() {
        Intent intent = new Intent(BaseApplication.getInstance(), WarningFollowActivity.class);
        WarningFollowActivity activity = Robolectric.buildActivity(WarningFollowActivity.class, intent).setup().get();
        AppRunner.idle();
        return activity;
    }

    static Fragment tab(WarningFollowActivity activity, String tag) {
        Fragment page = activity.tabAdapter.getFragment(tag);
        assertNotNull("no page " + tag, page);
        return page;
    }

    /** Clicks the view and returns the screen the app starts. */
    static Intent click(android.app.Activity activity, android.view.View view) {
        view.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        return next;
    }
}
