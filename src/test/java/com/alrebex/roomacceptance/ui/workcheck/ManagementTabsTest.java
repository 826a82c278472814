package com.alrebex.roomacceptance.ui.workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The management tabs opened from the work-check entry screen: each lists its records of the
 * chosen dates from the server and refuses a date range its search checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ManagementTabsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = WorkCheckTestSupport.startServer();
        WorkCheckTestSupport.login();
    }

    @After
    public void tearDown() {
        WorkCheckTestSupport.stopServer(server);
    }

    /**
     * Searches once with start..end (refused with the hint) and then with November 2026, which
     * must list the given number of records.
     */
    private void search(int entryId, String start, String end, int hint, int records) throws Exception {
        search(entryId, R.id.ce_startTime, R.id.ce_endTime, start, end, hint, records);
    }

    /** As above, with the date pair the tab's search limits (startId, endId) given. */
    private void search(int entryId, int startId, int endId, String start, String end, int hint, int records) throws Exception {
        Fragment page = WorkCheckTestSupport.openTab(entryId);
        final RecyclerView rows = (RecyclerView) WorkCheckTestSupport.view(page, R.id.swipe_target);

        ((TextView) WorkCheckTestSupport.view(page, startId)).setText(start);
        ((TextView) WorkCheckTestSupport.view(page, endId)).setText(end);
        WorkCheckTestSupport.view(page, R.id.bt_search).performClick();
        assertEquals(page.getString(hint), WorkCheckTestSupport.shownHint(page));
        assertTrue(rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0);

        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_startTime)).setText("2026-11-01");
        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_endTime)).setText("2026-11-30");
        ((TextView) WorkCheckTestSupport.view(page, startId)).setText("2026-11-01");
        ((TextView) WorkCheckTestSupport.view(page, endId)).setText("2026-11-30");
        WorkCheckTestSupport.view(page, R.id.bt_search).performClick();
        WorkCheckTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == records);
    }

    @Test
    public void visasListTheOriginalRecordsAndRefuseAnEmptyStart() throws Exception {
        search(R.id.fl_qzgl, "", "2026-11-30", R.string.workcheck_TimeHint, 1);
    }

    @Test
    public void siteSupervisionListsItsRecordsAndRefusesAYearLongSpan() throws Exception {
        // Its search limits the second date pair only (ce_startTime_, ce_endTime_).
        search(R.id.fl_pzjl, R.id.ce_startTime_, R.id.ce_endTime_, "2025-11-01", "2026-11-30", R.string.workcheck_TimeHint, 2);
    }

    @Test
    public void suppliedMaterialsListTheirInspectionsAndRefuseReversedDates() throws Exception {
        search(R.id.fl_fbfxys, "2026-11-30", "2026-11-01", R.string.workcheck_TimeHint2, 1);
    }

    @Test
    public void completionAcceptanceListsItsRecordsAndRefusesAnEmptyEnd() throws Exception {
        search(R.id.fl_jgys, "2026-11-01", "", R.string.workcheck_TimeHint, 1);
    }

    @Test
    public void decorationWorkFacesListTheirFloorsAndRefuseReversedDates() throws Exception {
        search(R.id.fl_zxgzmyj, "2026-12-01", "2026-11-01", R.string.workcheck_TimeHint2, 1);
    }
}
