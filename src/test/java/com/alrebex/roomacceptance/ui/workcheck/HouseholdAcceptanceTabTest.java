/*
 * Drives the household acceptance tab against a stub server that is started and logged into before
 * the test and stopped after it. A reversed date range must show the second time hint and leave
 * the list empty. A November 2026 range must then list two rooms. The test lays the list out,
 * clicks the first room, and rebuilds the problem-list activity from the captured intent. That
 * screen must show the room's two problems from the server.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.ui.workcheck.detail.HouseHoldProblemListNewActivity;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The household acceptance tab (fhys): its search lists the rooms checked in the chosen dates from
 * the server, refuses an end date before the start, and a room's row opens the room's problems.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HouseholdAcceptanceTabTest {

    /**
     * The stub server started in setUp is held here so that tearDown stops the same instance.
     */
    private StubServer server;

    /**
     * Starts the stub server first and logs in after it, before every test.
     */
    @Before
    public void setUp() throws Exception {
        server = WorkCheckTestSupport.startServer();
        WorkCheckTestSupport.login();
    }

    /**
     * Stops the server after every test, so the next test's setUp can start its own.
     */
    @After
    public void tearDown() {
        WorkCheckTestSupport.stopServer(server);
    }

    @Test
    public void searchListsTheRoomsAndARowOpensItsProblems() throws Exception {
        final Fragment page = WorkCheckTestSupport.openTab(R.id.fl_fhys);
        // The row list has no adapter until a search fills it, so the checks below accept a null
        // adapter as well as an empty one.
        final RecyclerView rows = (RecyclerView) WorkCheckTestSupport.view(page, R.id.swipe_target);

        // The end date before the start: refused without a query.
        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_startTime)).setText("2026-11-30");
        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_endTime)).setText("2026-11-01");
        // The start date 2026-11-30 falls after the end date 2026-11-01, so the search must refuse
        // the range.
        WorkCheckTestSupport.view(page, R.id.bt_search).performClick();
        assertEquals(page.getString(R.string.workcheck_TimeHint2), WorkCheckTestSupport.shownHint(page));
        // A null or empty adapter shows that no rooms were listed for the refused range.
        assertTrue(rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0);

        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_startTime)).setText("2026-11-01");
        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_endTime)).setText("2026-11-30");
        WorkCheckTestSupport.view(page, R.id.bt_search).performClick();
        // Waits for exactly the two rooms the server returns for November 2026.
        WorkCheckTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        // A RecyclerView creates no child views until it is measured and laid out, so without this
        // getChildAt(0) would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The click is made on the row's fl_root view, the view this test treats as the clickable
        // part of the row.
        View first = rows.getChildAt(0).findViewById(R.id.fl_root);
        assertNotNull(first);
        first.performClick();
        // The peek leaves the intent queued, so getNextStartedActivity below can still take it;
        // the wait allows for the click to start the activity only after later work.
        WorkCheckTestSupport.waitFor(() -> {
            Intent next = Shadows.shadowOf(page.getActivity()).peekNextStartedActivity();
            return next != null && HouseHoldProblemListNewActivity.class.getName().equals(next.getComponent().getClassName());
        });

        // The room's problems come from the server.
        HouseHoldProblemListNewActivity problems = Robolectric.buildActivity(HouseHoldProblemListNewActivity.class,
                Shadows.shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) problems.findViewById(R.id.listview);
        // Waits for the adapter to hold the room's two problems from the server.
        WorkCheckTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // getView with a null convertView builds a new row view for position 0, whose message must
        // contain the expected problem text.
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message)).getText().toString()
                .contains("客厅墙面空鼓"));
    }
}
