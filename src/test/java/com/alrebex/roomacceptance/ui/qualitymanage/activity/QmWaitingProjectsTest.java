/*
 * Drives the main screen's to-do tab under Robolectric against a server the runner starts for each
 * test, after logging in through AcceptanceApi in setUp. The test looks for a RecyclerView row by
 * its exact text, clicks it, and follows the activity that click starts. It then checks the
 * waiting project's name and counts. Last, it clicks the project row and reads the next started
 * Intent from the shadow application instead of launching the problem list.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.ProblemListNewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The projects short of quality checks, as the main screen's to-do tab offers them: its quality
 * row names the approver's projects, opens the waiting projects (QmWaitingPorjectActivity) with
 * the counts to check and checked, and a project opens its problem list marked as a waiting one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QmWaitingProjectsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own runner, server and
     * started activities.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        // The server starts before the log-in, since the login request below is answered by it.
        runner.startServer();
        AppRunner.grantManifestPermissions();
        String[] user = AppRunner.standInUser();
        // A one-element array lets the anonymous listener write the reply that the local code then
        // polls.
        final String[] reply = new String[1];
        AcceptanceApi.login(user[0], user[1], new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                reply[0] = "ok:" + response;
            }

            @Override
            public void onError(String error, int errCode, String response) {
                reply[0] = "err:" + error;
            }
        });
        // If no reply comes in time, reply[0] stays null and the next line throws
        // NullPointerException instead of failing the assertion.
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        assertTrue("log-in refused: " + reply[0], reply[0].startsWith("ok:"));
        // substring(3) strips the "ok:" prefix so only the server's JSON is parsed; an "err:"
        // reply never gets here.
        UserSession.saveUserInfo(new JSONObject(reply[0].substring(3)));
    }

    @After
    public void tearDown() {
        // Pairs with startServer in setUp and runs even when the test fails.
        runner.stop();
    }

    /** The row of a RecyclerView that shows the text. */
    private static View rowWithText(View root, String text) {
        // contentEquals compares the whole CharSequence, so Spanned text matches too, but a
        // partial text never does.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            // Climbs to the view directly under the RecyclerView and stops if the parent is not a
            // View.
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            // A match outside any RecyclerView gives null, so the caller's loop keeps searching
            // the following siblings.
            return v.getParent() instanceof RecyclerView ? v : null;
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, and the first row found wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = rowWithText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void toDoQualityRowListsTheWaitingProjectsAndOpensOne() throws Exception {
        MainActivity main = (MainActivity) runner.start(new Intent(AppRunner.app(), MainActivity.class));
        main.findViewById(R.id.quality_control_tab_2).performClick();
        // The search is repeated until the row appears or WAIT_MS passes.
        View row = AppRunner.waitFor(() -> rowWithText(main.getWindow().getDecorView(), "质量检查点数不足-滨江花园一期"), AppRunner.WAIT_MS);
        assertNotNull("to-do: " + AppRunner.texts(main), row);
        // Clicks ll_container when the row has one, otherwise the row itself.
        View click = row.findViewById(R.id.ll_container) != null ? row.findViewById(R.id.ll_container) : row;
        click.performClick();
        Activity waiting = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(waiting), waiting instanceof QmWaitingPorjectActivity);

        List<String> texts = AppRunner.texts(waiting);
        assertTrue(texts.toString(), texts.contains("质量检查待检项目"));
        TextView name = (TextView) waiting.findViewById(R.id.tv_project_name);
        assertEquals("滨江花园一期", name.getText().toString());
        assertEquals("3", ((TextView) waiting.findViewById(R.id.tv_uncheck_count)).getText().toString());
        assertEquals("1", ((TextView) waiting.findViewById(R.id.tv_checked_count)).getText().toString());

        // If the row is missing this throws NullPointerException; the started Intent is inspected
        // without running the problem list.
        rowWithText(waiting.getWindow().getDecorView(), "滨江花园一期").performClick();
        Intent open = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ProblemListNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("P001", ((Project) open.getSerializableExtra("project")).getProjectCode());
        // The extra defaults to false, so the assertion fails if the flag was left out.
        assertTrue(open.getBooleanExtra(QmWaitingPorjectActivity.extraQmWaiting, false));
    }
}
