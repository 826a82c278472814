package com.alrebex.roomacceptance.ui.qualitymanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmQualityManageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Quality management as the home screen's quality entry opens it (QmQualityManageActivity with
 * the recheck count): without a quality permission it refuses; with one and no project stored it
 * syncs the user's project master data from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QualityManageTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        String[] user = AppRunner.standInUser();
        final String[] reply = new String[1];
        AcceptanceApi.login(user[0], user[1], listener(reply));
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        assertTrue("log-in refused: " + reply[0], reply[0].startsWith("ok:"));
        UserSession.saveUserInfo(new JSONObject(reply[0].substring(3)));
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void withoutPermissionRefusesAndWithOneSyncsTheUsersProjects() throws Exception {
        // No quality permission stored yet.
        runner.start(openIntent());
        String refused = AppRunner.waitFor(() -> {
            String m = AppRunner.lastMessage();
            return m != null && m.contains("当前账户无权限") ? m : null;
        }, AppRunner.WAIT_MS);
        assertNotNull("no refusal shown: " + AppRunner.lastMessage(), refused);

        // The quality permissions (data type 2), downloaded and kept as the app keeps them.
        final String[] perms = new String[1];
        AcceptanceApi.queryUserType(UserSession.getUserId(), "2", listener(perms));
        AppRunner.waitFor(() -> perms[0], AppRunner.WAIT_MS);
        assertTrue(perms[0], perms[0].startsWith("ok:"));
        new UserPresionInfoMgr(AppRunner.app()).updateFromJson(new JSONObject(perms[0].substring(3)).getJSONObject("data"));

        QmQualityManageActivity activity = (QmQualityManageActivity) runner.start(openIntent());
        assertNotNull(activity);
        List<String> codes = Arrays.asList("P001", "P002");
        List<ProjectInfo> projects = AppRunner.waitFor(() -> {
            List<ProjectInfo> found = ProjectInfoMgr.getInstance().findByUserPresion(UserSession.getUserId(), "2", codes);
            return found.isEmpty() ? null : found;
        }, AppRunner.WAIT_MS);
        assertNotNull("no project synced", projects);
        List<String> synced = new ArrayList<>();
        for (ProjectInfo p : projects) {
            synced.add(p.getProjectCode());
        }
        Collections.sort(synced);
        assertEquals(codes, synced);
    }

    private static Intent openIntent() {
        Intent intent = new Intent(AppRunner.app(), QmQualityManageActivity.class);
        intent.putExtra("recheckCount", 0);
        return intent;
    }

    private static StringCallBack.ResponseListener listener(final String[] into) {
        return new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                into[0] = "ok:" + response;
            }

            @Override
            public void onError(String error, int errCode, String response) {
                into[0] = "err:" + error;
            }
        };
    }
}
