/*
 * Opens each management tab from the work-check entry screen against a stub server and checks its
 * date search. The shared search helper first submits a range the tab must refuse, checking the
 * hint and the empty list. It then submits November 2026 and waits for the expected record count.
 * Several tests continue from the returned fragment: they lay the list out, click a row, and
 * rebuild the started detail activity from the captured intent to check values sent by the server.
 * Other tests cover the instruction type, backing out of the project chooser, the out-of-time
 * flag, and the two web-page bridges of an instruction.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.ui.workcheck.detail.AcceptanceOfSuppliedDetailActivity;
import com.alrebex.roomacceptance.ui.workcheck.detail.CcpDetailActivityNew;
import com.alrebex.roomacceptance.ui.workcheck.detail.DetailActivity2;
import com.alrebex.roomacceptance.ui.workcheck.detail.HouseHoldProblemListNewActivity;
import com.alrebex.roomacceptance.ui.workcheck.detail.WebBroswerActivity2;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * The management tabs opened from the work-check entry screen: each lists its records of the
 * chosen dates from the server and refuses a date range its search checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ManagementTabsTest {

    /**
     * Holds the server started in setUp so that tearDown stops the same instance.
     */
    private StubServer server;

    /**
     * Starts the stub server and then logs in, before every test.
     */
    @Before
    public void setUp() throws Exception {
        server = WorkCheckTestSupport.startServer();
        WorkCheckTestSupport.login();
    }

    /**
     * Stops the server after every test.
     */
    @After
    public void tearDown() {
        WorkCheckTestSupport.stopServer(server);
    }

    /**
     * Searches once with start..end (refused with the hint) and then with November 2026, which
     * must list the given number of records.
     */
    private Fragment search(int entryId, String start, String end, int hint, int records) throws Exception {
        // Most tabs limit the default date pair, so both the pair filled with the refused range
        // and the pair checked later are ce_startTime and ce_endTime.
        return search(entryId, R.id.ce_startTime, R.id.ce_endTime, start, end, hint, records);
    }

    /** As above, with the date pair the tab's search limits (startId, endId) given. */
    private Fragment search(int entryId, int startId, int endId, String start, String end, int hint, int records) throws Exception {
        // Each call opens a new tab page and reads its row list, whose adapter stays null until a
        // search fills it.
        Fragment page = WorkCheckTestSupport.openTab(entryId);
        final RecyclerView rows = (RecyclerView) WorkCheckTestSupport.view(page, R.id.swipe_target);

        ((TextView) WorkCheckTestSupport.view(page, startId)).setText(start);
        ((TextView) WorkCheckTestSupport.view(page, endId)).setText(end);
        WorkCheckTestSupport.view(page, R.id.bt_search).performClick();
        // The refused range must show the given hint text and must not list any rows.
        assertEquals(page.getString(hint), WorkCheckTestSupport.shownHint(page));
        assertTrue(rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0);

        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_startTime)).setText("2026-11-01");
        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_endTime)).setText("2026-11-30");
        ((TextView) WorkCheckTestSupport.view(page, startId)).setText("2026-11-01");
        ((TextView) WorkCheckTestSupport.view(page, endId)).setText("2026-11-30");
        // Both date pairs were set to November above, so the range is valid whichever pair the tab
        // reads; for tabs using the default pair, the second two calls only repeat the first two.
        WorkCheckTestSupport.view(page, R.id.bt_search).performClick();
        // Waits until the adapter exists and holds exactly the expected number of records for
        // November 2026.
        WorkCheckTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == records);
        // Returns the page so that callers can go on to click its rows.
        return page;
    }

    /**
     * For visas, an empty start date must show the first time hint, November must list one record,
     * and the record's detail screen must show its document.
     */
    @Test
    public void visasListTheOriginalRecordsRefuseAnEmptyStartAndOpenARecordsDocument() throws Exception {
        Fragment page = search(R.id.fl_qzgl, "", "2026-11-30", R.string.workcheck_TimeHint, 1);
        RecyclerView rows = (RecyclerView) WorkCheckTestSupport.view(page, R.id.swipe_target);
        // Measuring and laying out the list makes its first row exist, so getChildAt(0) is not
        // null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Clicks the contentView part of the row; the test expects this click to open
        // DetailActivity2.
        rows.getChildAt(0).findViewById(R.id.contentView).performClick();
        // Waits until an activity start has been recorded, then takes the intent that was started.
        WorkCheckTestSupport.waitFor(() -> Shadows.shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(DetailActivity2.class.getName(), next.getComponent().getClassName());

        // The document of the record comes from the server.
        DetailActivity2 detail = Robolectric.buildActivity(DetailActivity2.class, next).setup().get();
        TextView serial = (TextView) detail.findViewById(R.id.tv_ysplbh);
        // getText returns a CharSequence, so contentEquals compares it with the expected string;
        // the wait lasts until the server's serial number is shown.
        WorkCheckTestSupport.waitFor(() -> "WC-EV01".contentEquals(serial.getText()));
        // Once the serial number is in, the project name and the quality item must match the
        // server's record.
        assertEquals("滨江花园一期", ((TextView) detail.findViewById(R.id.tv_xmmc)).getText().toString());
        assertEquals("地下室防水", ((TextView) detail.findViewById(R.id.tv_zhong_liang)).getText().toString());
    }

    /**
     * Site supervision spans 2025-11-01 to 2026-11-30, more than a year, so it must get the first
     * time hint; November must list two records.
     */
    @Test
    public void siteSupervisionListsItsRecordsAndRefusesAYearLongSpan() throws Exception {
        // Its search limits the second date pair only (ce_startTime_, ce_endTime_).
        search(R.id.fl_pzjl, R.id.ce_startTime_, R.id.ce_endTime_, "2025-11-01", "2026-11-30", R.string.workcheck_TimeHint, 2);
    }

    @Test
    public void suppliedMaterialsListTheirInspectionsRefuseReversedDatesAndOpenALotsChecks() throws Exception {
        // For supplied materials, the start date 2026-11-30 after the end date 2026-11-01 must
        // give the second time hint; November must list one inspection.
        Fragment page = search(R.id.fl_fbfxys, "2026-11-30", "2026-11-01", R.string.workcheck_TimeHint2, 1);
        RecyclerView rows = (RecyclerView) WorkCheckTestSupport.view(page, R.id.swipe_target);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Clicking the first row's fl_root is expected to open the detail screen for the lot's
        // inspection.
        rows.getChildAt(0).findViewById(R.id.fl_root).performClick();
        WorkCheckTestSupport.waitFor(() -> Shadows.shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(AcceptanceOfSuppliedDetailActivity.class.getName(), next.getComponent().getClassName());

        // The lot's check items, with their counts, come from the server.
        AcceptanceOfSuppliedDetailActivity detail = Robolectric.buildActivity(AcceptanceOfSuppliedDetailActivity.class, next).setup().get();
        ExpandableListView checks = (ExpandableListView) detail.findViewById(R.id.swipe_target);
        // The expandable list has no adapter until the server's reply arrives, so the test waits
        // for the adapter first.
        WorkCheckTestSupport.waitFor(() -> checks.getExpandableListAdapter() != null);
        // Group 0 must hold the lot's two check items.
        assertEquals(2, checks.getExpandableListAdapter().getChildrenCount(0));
        // getChildView with a null convertView builds a new view for the first item of group 0.
        View first = checks.getExpandableListAdapter().getChildView(0, 0, false, null, checks);
        assertEquals("钢筋间距", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        // The tv_bhgsl field of the first item must show the count 1 from the server.
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_bhgsl)).getText().toString());
    }

    /**
     * For completion acceptance, an empty end date must give the first time hint, and November
     * must list one record.
     */
    @Test
    public void completionAcceptanceListsItsRecordsRefusesAnEmptyEndAndOpensARecordsApproval() throws Exception {
        Fragment page = search(R.id.fl_jgys, "2026-11-01", "", R.string.workcheck_TimeHint, 1);
        RecyclerView rows = (RecyclerView) WorkCheckTestSupport.view(page, R.id.swipe_target);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Each row holds a nested RecyclerView of cells; laying out the outer list also lays out
        // this inner list, so its first cell exists to be clicked.
        RecyclerView cells = (RecyclerView) rows.getChildAt(0).findViewById(R.id.rv_item_right);
        cells.getChildAt(0).findViewById(R.id.fl_root).performClick();
        WorkCheckTestSupport.waitFor(() -> Shadows.shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(CcpDetailActivityNew.class.getName(), next.getComponent().getClassName());

        // The approval document's header and problems come from the server.
        CcpDetailActivityNew detail = Robolectric.buildActivity(CcpDetailActivityNew.class, next).setup().get();
        // The approval screen must show the project, the subject, the status and the problem count
        // of 1, all from the server.
        assertEquals("滨江花园一期", ((TextView) detail.findViewById(R.id.tvProjectName)).getText().toString());
        assertEquals("1号楼竣工验收", ((TextView) detail.findViewById(R.id.tvMain)).getText().toString());
        assertEquals("验收中", ((TextView) detail.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("共1个", ((TextView) detail.findViewById(R.id.tv_proble_num)).getText().toString());
    }

    @Test
    public void decorationWorkFacesListTheirFloorsRefuseReversedDatesAndOpenAFloorsProblems() throws Exception {
        // For decoration work faces, the start date 2026-12-01 after the end date 2026-11-01 must
        // give the second time hint; November must list one floor.
        Fragment page = search(R.id.fl_zxgzmyj, "2026-12-01", "2026-11-01", R.string.workcheck_TimeHint2, 1);
        RecyclerView rows = (RecyclerView) WorkCheckTestSupport.view(page, R.id.swipe_target);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.fl_root).performClick();
        WorkCheckTestSupport.waitFor(() -> Shadows.shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(HouseHoldProblemListNewActivity.class.getName(), next.getComponent().getClassName());

        // The floor's problems (all rooms of the floor and unit) come from the server.
        HouseHoldProblemListNewActivity problems = Robolectric.buildActivity(HouseHoldProblemListNewActivity.class, next).setup().get();
        ListView list = (ListView) problems.findViewById(R.id.listview);
        // The floor's problem list must reach three entries.
        WorkCheckTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void anInstructionOpensOnTheRecordsIssuedUnderIt() throws Exception {
        Fragment page = WorkCheckTestSupport.openTab(R.id.fl_qzgl);
        // The cs_type click opens a dialog fragment tagged "type"; executePendingTransactions
        // makes it findable at once.
        WorkCheckTestSupport.view(page, R.id.cs_type).performClick();
        page.getActivity().getFragmentManager().executePendingTransactions();
        ListView types = (ListView) page.getActivity().getFragmentManager().findFragmentByTag("type").getView().findViewById(R.id.lv);
        // Picks position 4 (with id 4) of the type list, which must set the type label to the
        // instruction type.
        types.performItemClick(null, 4, 4);
        assertEquals("指令单", ((TextView) WorkCheckTestSupport.view(page, R.id.cs_type)).getText().toString());
        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_startTime)).setText("2026-11-01");
        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_endTime)).setText("2026-11-30");
        WorkCheckTestSupport.view(page, R.id.bt_search).performClick();
        final RecyclerView rows = (RecyclerView) WorkCheckTestSupport.view(page, R.id.swipe_target);
        // With the instruction type chosen, November must list exactly one instruction.
        WorkCheckTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // iv_openClose expands the row to show the records issued under the instruction.
        rows.getChildAt(0).findViewById(R.id.iv_openClose).performClick();

        // IN01's original record, completion request and visa request, each with its number and state.
        WorkCheckTestSupport.waitFor(() -> {
            // The expanded children only appear after a new layout pass, so each poll measures and
            // lays the list out again before counting.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            // The expanded row must hold three linked records in linear_content.
            return ((android.view.ViewGroup) rows.getChildAt(0).findViewById(R.id.linear_content)).getChildCount() == 3;
        });
        java.util.List<String> shown = com.alrebex.roomacceptance.start.AppRunner.texts(rows.getChildAt(0).findViewById(R.id.linear_content));
        // Passing shown.toString() as the message prints the gathered texts if any expected number
        // or state is missing.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "WC-VS01", "完工申请中", "WC-VK01", "签证申请中", "WC-EV01", "待审批")));
    }

    @Test
    public void suppliedMaterialsAskForAProjectWhenTheUserBacksOutOfTheProjectChooser() throws Exception {
        // The tab is built here instead of through openTab, so the test keeps the controller for
        // the pause and resume below.
        final org.robolectric.android.controller.ActivityController<VisaManagementActivity> tab = Robolectric.buildActivity(
                VisaManagementActivity.class, WorkCheckTestSupport.clickEntry(R.id.fl_fbfxys)).setup();
        final Fragment page = tab.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        final ListView[] companies = new ListView[1];
        // Until the server's company list arrives, the dialog's list is empty. Each empty dialog
        // is dismissed before the next click opens a new one. A null dialog means the click has
        // not opened one yet.
        WorkCheckTestSupport.waitFor(() -> {
            WorkCheckTestSupport.view(page, R.id.csCompany).performClick();
            tab.get().getFragmentManager().executePendingTransactions();
            android.app.DialogFragment dialog = (android.app.DialogFragment) tab.get().getFragmentManager().findFragmentByTag("company");
            if (dialog == null) {
                return false;
            }
            companies[0] = (ListView) dialog.getView().findViewById(R.id.lv);
            if (companies[0].getAdapter().getCount() == 0) {
                dialog.dismiss();
                return false;
            }
            return true;
        });
        // Chooses the first company, which lets the project chooser be opened.
        companies[0].performItemClick(null, 0, 0);

        // The user opens the project chooser and backs out of it without a choice.
        WorkCheckTestSupport.view(page, R.id.csProject).performClick();
        // Pausing and resuming without delivering a result stands for the user backing out of the
        // chooser.
        tab.pause().resume();
        // With no project returned, the field keeps its placeholder text.
        assertEquals("请点击选择", ((TextView) WorkCheckTestSupport.view(page, R.id.csProject)).getText().toString());

        WorkCheckTestSupport.view(page, R.id.cs_building).performClick();
        // Opening the building picker with no project chosen must show the hint asking for a
        // project first.
        assertEquals("请先选择项目", WorkCheckTestSupport.shownHint(page));
    }

    @Test
    public void suppliedMaterialRowsAreFlaggedOutOfTimeOnlyAsTheirRecordsSay() throws Exception {
        // The page is cast to its concrete class so the test can read its entities list directly.
        final AcceptanceByPartsManagementFragment page = (AcceptanceByPartsManagementFragment) WorkCheckTestSupport.openTab(R.id.fl_ygclys);
        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_startTime)).setText("2026-11-01");
        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_endTime)).setText("2026-11-30");
        // Each search builds the row again; the record is not out of time, so its row never is.
        for (int i = 0; i < 10; i++) {
            // Keeps the first entity from before this search. It is null on the first pass, when
            // the list is still empty.
            final com.alrebex.roomacceptance.ui.workcheck.bean.Entity before = page.entities.isEmpty() ? null : page.entities.get(0);
            WorkCheckTestSupport.view(page, R.id.bt_search).performClick();
            // The wait compares by identity, so it ends only when the search has replaced the row
            // with a new Entity object, never on the previous one.
            WorkCheckTestSupport.waitFor(() -> page.entities.size() == 1 && page.entities.get(0) != before);
            // Every rebuilt row must be flagged as not out of time, as its record says.
            assertFalse(page.entities.get(0).isIfOutTime());
        }
    }

    /** Lists November's instructions and opens the first one's web page, as a click on its row does. */
    private static WebBroswerActivity2 openInstructionPage() throws Exception {
        // Sets the type list to position 4 and the range to November, as the instruction test
        // above does, so that one instruction is listed.
        Fragment page = WorkCheckTestSupport.openTab(R.id.fl_qzgl);
        WorkCheckTestSupport.view(page, R.id.cs_type).performClick();
        page.getActivity().getFragmentManager().executePendingTransactions();
        ((ListView) page.getActivity().getFragmentManager().findFragmentByTag("type").getView().findViewById(R.id.lv)).performItemClick(null, 4, 4);
        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_startTime)).setText("2026-11-01");
        ((TextView) WorkCheckTestSupport.view(page, R.id.ce_endTime)).setText("2026-11-30");
        WorkCheckTestSupport.view(page, R.id.bt_search).performClick();
        final RecyclerView rows = (RecyclerView) WorkCheckTestSupport.view(page, R.id.swipe_target);
        WorkCheckTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // For an instruction row, a click on contentView must start the web page activity; it is
        // read directly, with no wait.
        rows.getChildAt(0).findViewById(R.id.contentView).performClick();
        Intent next = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(WebBroswerActivity2.class.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent and taken through setup, so its WebView
        // and bridges exist.
        return Robolectric.buildActivity(WebBroswerActivity2.class, next).setup().get();
    }

    @Test
    public void anInstructionPageGetsTheChosenDocumentsThatCanBeReadEachUnderItsOwnName() throws Exception {
        WebBroswerActivity2 web = openInstructionPage();
        WebView view = (WebView) web.findViewById(R.id.webView);
        // The file the user chooses is a temporary file holding the bytes of "abc" in UTF-8.
        File kept = File.createTempFile("plan", ".txt");
        Files.write(kept.toPath(), "abc".getBytes("UTF-8"));
        // This path is never created, so it stands for a chosen file that has since been removed.
        File gone = new File(kept.getParentFile(), "gone-" + kept.getName());

        // The page opens the file selector; the user chooses a readable file and one since removed.
        ((WebBroswerActivity2.JsBridge) Shadows.shadowOf(view).getJavascriptInterface("openDocumentFile")).openAndroidLocalFile();
        Intent selector = Shadows.shadowOf(web).getNextStartedActivity();
        // The selector's result lists both paths under SELECT_FILES, first the readable file and
        // then the missing one.
        Intent chosen = new Intent().putStringArrayListExtra("SELECT_FILES",
                new java.util.ArrayList<>(java.util.Arrays.asList(kept.getPath(), gone.getPath())));
        Shadows.shadowOf(web).receiveResult(selector, android.app.Activity.RESULT_OK, chosen);

        // The page gets its answer as a javascript URL loaded into the WebView, so the last loaded
        // URL is the callback call.
        String sent = Shadows.shadowOf(view).getLastLoadedUrl();
        // The callback must begin with the kept file's name and its marker, carry the expected
        // encoded content, and leave the missing file out.
        assertTrue(sent, sent.startsWith("javascript:callbackAndroidDocument([\"" + kept.getName() + "###3###")
                && sent.contains("YWJj") && !sent.contains(gone.getName()));
    }

    @Test
    public void aDialogAnInstructionPageAsksForIsShown() throws Exception {
        WebBroswerActivity2 web = openInstructionPage();
        WebView view = (WebView) web.findViewById(R.id.webView);
        // The bridge is fetched under the name showAndroidDialog.
        final WebBroswerActivity2.JsBridge bridge = (WebBroswerActivity2.JsBridge) Shadows.shadowOf(view).getJavascriptInterface("showAndroidDialog");
        // The WebView calls its bridge on a thread of its own.
        Thread caller = new Thread(() -> bridge.showDialog("已提交"));
        caller.start();
        // Joining the thread ensures the bridge call has finished before the main looper is idled.
        caller.join();
        // Idling the main looper runs any work the bridge posted to the main thread, so the dialog
        // gets shown.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.AlertDialog shown = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog must exist, must be showing, and must show the message the page
        // passed in.
        assertTrue(shown != null && shown.isShowing());
        assertEquals("已提交", Shadows.shadowOf(shown).getMessage().toString());
    }
}
