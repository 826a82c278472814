package com.alrebex.roomacceptance.ui.qualitymanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;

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
 * The quality statistics of a project (QmStatisticsActivity2), opened as the problem list's
 * statistics button opens it (the project code): with the check tables synced, each project class
 * of the score's subject shows how many check points the server holds in it (all and today) and
 * how many are kept locally, per check project too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QmStatisticsTest {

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
    public void projectClassesShowTheirCheckPointCounts() throws Exception {
        // One check point of P001 on check project CK01 (抹灰工程 / 墙面平整度), as a check submits it.
        OneProjectUnitCheckList list = new OneProjectUnitCheckList();
        list.setPlantaskcode("PT01");
        list.setProjectcode("P001");
        list.setCheckprojectcode("CK01");
        OneProjectUnitCheckPointsList point = new OneProjectUnitCheckPointsList();
        point.setProblemcode("QP01");
        point.setPlantaskcode("PT01");
        point.setProjectcode("P001");
        point.setCheckprojectcode("CK01");
        point.setCheckStatus("400");
        final String[] seed = new String[1];
        AcceptanceApi.uploadUnitCheckData("P001", new ArrayList<>(), Collections.singletonList(list),
                Collections.singletonList(point), new ArrayList<>(), new ArrayList<>(), listener(seed));
        AppRunner.waitFor(() -> seed[0], AppRunner.WAIT_MS);
        assertTrue(seed[0], seed[0].startsWith("ok:"));
        // The check tables, as the quality entry's sync keeps them.
        final Boolean[] synced = new Boolean[1];
        QualityCheckSyncHelper.syncCheckTables((success, result) -> synced[0] = success);
        assertEquals(Boolean.TRUE, AppRunner.waitFor(() -> synced[0], AppRunner.WAIT_MS));

        QmStatisticsActivity2 statistics = (QmStatisticsActivity2) runner.start(
                new Intent(AppRunner.app(), QmStatisticsActivity2.class).putExtra("projectCode", "P001"));
        ExpandableListView classes = (ExpandableListView) statistics.findViewById(R.id.elv_statistics);
        // Class row and check project row: local count, name, all, today.
        List<String> expected = Arrays.asList("0", "抹灰工程", "1", "1", "0", "墙面平整度", "1", "1");
        AppRunner.waitFor(() -> expected.equals(AppRunner.texts(classes)), AppRunner.WAIT_MS);
        assertEquals(expected, AppRunner.texts(classes));

        // No point of the check project kept locally: tapping it opens nothing.
        classes.performItemClick(classes.getChildAt(1), 1, classes.getItemIdAtPosition(1));
        AppRunner.idle();
        assertNull(shadowOf(statistics).getNextStartedActivity());
    }

    /** "ok:" and the reply, or "err:" and the error. */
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
