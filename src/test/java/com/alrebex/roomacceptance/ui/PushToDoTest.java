/*
 * Logs in, feeds the push receiver a notification-opened intent, and follows the activity the
 * receiver starts. It then checks that this activity is the main screen with its to-do tab showing
 * five pending items, among them the quality-points row. setUp starts the runner's server and
 * grants the manifest permissions, and tearDown stops the runner.
 */
package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.alrebex.roomacceptance.fragment.mainpage.ProcedureFragment;
import com.alrebex.roomacceptance.jpush.JPushReceiver;
import com.alrebex.roomacceptance.start.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tapped push notification of the quality points (business qualityPointsPush) opens the main
 * screen on its to-do tab with the pending list.
 */
@RunWith(RobolectricTestRunner.class)
public class PushToDoTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void aQualityPointsPushOpensTheMainScreenOnTheToDoTab() throws Exception {
        // The to-do list checked at the end belongs to the logged-in user, so logging in comes
        // before the push is delivered.
        MainTestSupport.logInToMain(runner, AppRunner.standInUser());
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        // The extra is JSON whose extra_json field is itself a JSON string, hence the double
        // escaping; its inner body carries business qualityPointsPush.
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"extra_json\":\"{\\\"body\\\":{\\\"business\\\":\\\"qualityPointsPush\\\"}}\"}");
        // The receiver is called directly with the app context, in place of a broadcast from the
        // push SDK.
        new JPushReceiver().onReceive(AppRunner.app(), opened);

        Activity main = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("opened: " + main, main instanceof MainActivity);
        ProcedureFragment tab = AppRunner.waitFor(() -> MainTestSupport.visibleFragment((MainActivity) main, ProcedureFragment.class), AppRunner.WAIT_MS);
        assertNotNull("to-do tab", tab);
        // The tab title carries the pending count in full-width parentheses, so the whole text
        // must match, here with a count of five.
        assertEquals("待办（5）", MainTestSupport.waitForCount(tab));
        assertNotNull(MainTestSupport.rowOf(MainTestSupport.toDoPage(tab, 0), "质量检查点数不足-滨江花园一期"));
    }
}
