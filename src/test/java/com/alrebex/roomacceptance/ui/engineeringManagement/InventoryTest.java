/*
 * Drives the inventory screen and four of the ledgers it opens against a stub server, always
 * logged in as admin. The first test walks all six entries, checking each entry's label, its touch
 * height and the activity it starts. Other tests set the date fields through the real date
 * dialogs, set the type, number and contract filters, pick a project from the searchable spinner,
 * and query. Each query is followed by settling the requests and laying out the result list, so
 * row counts and texts can be read. The helpers rely on that order: touch a field, idle, act on
 * the dialog, then idle again.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.CompleteCheckListActivity;
import com.alrebex.roomacceptance.ui.ConstructionInspectionListActivity;
import com.alrebex.roomacceptance.ui.asidesupervision.SideSupervisorListQueryActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.CommonMulitItemActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FhysInventoryActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.InventoryActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.QzQueryDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WorkletterQueryActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.roomacceptance.wiget.searchablespinner.SearchableSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen's inventory (InventoryActivity, extra "data" the role type): each entry shows
 * its ledger's name and opens it; the visa and work-letter ledgers list the server's records that
 * match the filters, after the header's query, and the construction inspection and completion
 * lists those of the chosen project that match theirs, after their query button.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    /**
     * AppRunner both serves the stub server and starts activities, so the screens built here go
     * through its start path.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        // The server has to be up before the log-in, which is sent to it.
        runner.startServer();
        EngineeringTestSupport.login("admin", "123456");
    }

    @After
    public void tearDown() {
        // Stops whatever the runner started for this test.
        runner.stop();
    }

    /**
     * The inventory is laid out before the tap so its entries have sizes, and the started intent
     * is taken from the inventory's shadow and started through the runner.
     */
    private Activity openEntry(int entry) throws Exception {
        Activity inventory = runner.start(new Intent(AppRunner.app(), InventoryActivity.class).putExtra("data", -1));
        HouseHoldTestSupport.layout(inventory.getWindow().getDecorView());
        inventory.findViewById(entry).performClick();
        return runner.start(shadowOf(inventory).getNextStartedActivity());
    }

    /** A short touch, as CommonClickEditText takes a tap. */
    public static void touch(View field) {
        // A DOWN then an UP at the same point with time 0: a tap with no movement and no delay,
        // which CommonClickEditText takes as a click.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Chooses the date in the field's date dialog, or clears it with year 0. */
    public static void chooseDate(Activity ledger, int field, int year, int month, int day) {
        // The touch opens the field's DatePickerDialog, and idling lets the dialog show before
        // getLatestDialog reads it.
        touch(ledger.findViewById(field));
        AppRunner.idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in updateDate. With year 0, a valid year is set only so the dialog
        // holds a date before its neutral button is pressed.
        dialog.updateDate(year == 0 ? 2026 : year, month, day);
        // Year 0 presses the neutral button, which clears the field; any other year confirms with
        // the positive button.
        dialog.getButton(year == 0 ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    /** Taps the header's query and gives the rows listed. */
    public static RecyclerView query(Activity ledger) throws Exception {
        // The query sits in the header's right icon, iv_right. settleRequests waits for the
        // answers before the list is laid out, so its children exist.
        ledger.findViewById(R.id.iv_right).performClick();
        AppRunner.settleRequests();
        return (RecyclerView) HouseHoldTestSupport.layout(ledger.findViewById(R.id.swipe_target));
    }

    /** Picks the project in the list's project spinner, once the list has its projects. */
    private static void chooseProject(Activity list, String name) throws Exception {
        SearchableSpinner spinner = list.findViewById(R.id.ssProject);
        // The supplier returns null until the adapter has projects, and waitFor keeps polling
        // until it gets a non-null value or WAIT_MS runs out.
        AppRunner.waitFor(() -> spinner.getAdapter().getCount() > 0 ? spinner : null, AppRunner.WAIT_MS);
        spinner.performClick();
        // The cast takes the popup content's second child as the list of projects.
        ListView projects = (ListView) ((ViewGroup) shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView()).getChildAt(1);
        for (int i = 0; i < projects.getCount(); i++) {
            // Compares each item by its String.valueOf text and clicks every match, so a name
            // listed twice is clicked twice.
            if (name.equals(String.valueOf(projects.getItemAtPosition(i)))) {
                projects.performItemClick(null, i, i);
            }
        }
        // Choosing a project can start requests; they are settled before the caller goes on.
        AppRunner.settleRequests();
    }

    /** Taps the list's query button and gives the list of rows. */
    private static View search(Activity list) {
        // The construction and completion lists query with their own btnSearch button, not the
        // header icon.
        list.findViewById(R.id.btnSearch).performClick();
        AppRunner.settleRequests();
        return HouseHoldTestSupport.layout(list.findViewById(R.id.swipe_target));
    }

    @Test
    public void eachEntryIsLabelledAndOpensItsLedger() throws Exception {
        // The decor view is laid out so getHeight below measures real heights.
        Activity inventory = runner.start(new Intent(AppRunner.app(), InventoryActivity.class).putExtra("data", -1));
        HouseHoldTestSupport.layout(inventory.getWindow().getDecorView());
        int[] entries = {R.id.gzhView, R.id.qzView, R.id.pzView, R.id.sgView, R.id.jgView, R.id.rl_fhys_container};
        Class<?>[] ledgers = {WorkletterQueryActivity.class, QzQueryDetailActivity.class, SideSupervisorListQueryActivity.class,
                ConstructionInspectionListActivity.class, CompleteCheckListActivity.class, FhysInventoryActivity.class};
        String[] labels = {"工作函清单", "签证清单", "旁站记录", "施工检验", "竣工验收", "分户验收台账"};
        for (int i = 0; i < entries.length; i++) {
            TextView entry = inventory.findViewById(entries[i]);
            assertEquals(labels[i], entry.getText().toString());
            // Each entry must be at least 48 dp tall: 48 px at density 1.0, 96 px at density 2.0.
            assertTrue(labels[i], entry.getHeight() >= 48 * inventory.getResources().getDisplayMetrics().density);
            entry.performClick();
            // Each tap's started intent is taken right away, so the next loop round reads only the
            // intent of its own entry.
            Activity ledger = runner.start(shadowOf(inventory).getNextStartedActivity());
            assertEquals(ledgers[i], ledger.getClass());
        }
    }

    @Test
    public void visaLedgerListsTheRecordsOfTheChosenTypeAndNumber() throws Exception {
        // Months 9 and 11 in the calls below are zero-based, so the span covers the tenth through
        // the twelfth month.
        Activity ledger = openEntry(R.id.qzView);
        chooseDate(ledger, R.id.ce_startTime, 2026, 9, 1);
        chooseDate(ledger, R.id.ce_endTime, 2026, 11, 30);
        // 原始记录 first: the evidences of that span
        assertEquals(3, query(ledger).getAdapter().getItemCount());

        // The type field opens CommonMulitItemActivity for a result instead of showing a dialog.
        touch(ledger.findViewById(R.id.ce_data_type));
        Intent picker = shadowOf(ledger).getNextStartedActivity();
        CommonMulitItemActivity types = (CommonMulitItemActivity) runner.start(picker);
        RecyclerView rows = (RecyclerView) HouseHoldTestSupport.layout(types.findViewById(R.id.recyclerView));
        // Ticks every row whose texts include 签证申请.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppRunner.texts(rows.getChildAt(i)).contains("签证申请")) {
                rows.getChildAt(i).performClick();
            }
        }
        // Robolectric does not hand results back on its own, so the picker's result code and
        // intent go to the ledger by hand.
        shadowOf(ledger).receiveResult(picker, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        ((TextView) ledger.findViewById(R.id.et_number)).setText("QZ-2026-002");
        // With the type and the number both set, only the record QZ-2026-002 may remain.
        RecyclerView visas = query(ledger);
        assertEquals(1, visas.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(visas).toString(), AppRunner.texts(visas).contains("QZ-2026-002"));
    }

    @Test
    public void aQueryWithNoDatesOverAllProjectsIsRefused() throws Exception {
        Activity ledger = openEntry(R.id.qzView);
        // Clearing the start date, with the ledger covering all projects, must be refused with the
        // message shown through ToastUtils.
        chooseDate(ledger, R.id.ce_startTime, 0, 0, 1);
        query(ledger);
        assertEquals("选择多个项目必须选择起止时间", EngineeringTestSupport.shownMessage((FragmentActivity) ledger));
    }

    @Test
    public void workLetterLedgerListsTheLettersOfTheSpan() throws Exception {
        Activity ledger = openEntry(R.id.gzhView);
        // Lays out the whole window so the icon's bounds and the title bar's height are real
        // values.
        View queryButton = HouseHoldTestSupport.layout(ledger.getWindow().getDecorView()).findViewById(R.id.iv_right);
        // the header's query icon, within the title bar's height
        assertTrue(queryButton.isShown() && queryButton.getHeight() > 0 && queryButton.getBottom() <= ledger.findViewById(R.id.common_head).getHeight()
                && queryButton.getWidth() >= 48 * ledger.getResources().getDisplayMetrics().density);
        chooseDate(ledger, R.id.ce_startTime, 2026, 9, 1);
        chooseDate(ledger, R.id.ce_endTime, 2026, 11, 30);
        RecyclerView letters = query(ledger);
        assertEquals(1, letters.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(letters).toString(), AppRunner.texts(letters).contains("GZH-2026-001"));

        // Moving the start date later leaves the one letter outside the span, so the same query
        // lists nothing.
        chooseDate(ledger, R.id.ce_startTime, 2026, 10, 20);
        assertEquals(0, query(ledger).getAdapter().getItemCount());
    }

    @Test
    public void constructionInspectionListsTheLotsOfTheChosenProjectAndSpan() throws Exception {
        Activity list = openEntry(R.id.sgView);
        // Searching before a project is chosen is refused, and no rows are expected yet.
        list.findViewById(R.id.btnSearch).performClick();
        assertEquals("请先选择项目", EngineeringTestSupport.shownMessage((FragmentActivity) list));
        chooseProject(list, "滨江花园一期");
        chooseDate(list, R.id.tvStartDate, 2026, 11, 1);
        chooseDate(list, R.id.tvEndDate, 2026, 11, 3);
        // The construction inspection list is an ExpandableListView of lots, so its groups are
        // counted.
        ExpandableListView lots = (ExpandableListView) search(list);
        assertEquals(1, lots.getExpandableListAdapter().getGroupCount());
        assertTrue(AppRunner.texts(lots).toString(), AppRunner.texts(lots).toString().contains("1号楼3层梁板"));
    }

    @Test
    public void completionListListsTheApplicationsOfTheContractAndType() throws Exception {
        Activity list = openEntry(R.id.jgView);
        list.findViewById(R.id.btnSearch).performClick();
        assertEquals("请先选择项目", EngineeringTestSupport.shownMessage((FragmentActivity) list));
        chooseProject(list, "滨江花园一期");
        chooseDate(list, R.id.tvStartDate, 2026, 11, 1);
        chooseDate(list, R.id.tvEndDate, 2026, 11, 15);
        ((TextView) list.findViewById(R.id.et_contract)).setText("主体");
        RecyclerView applications = (RecyclerView) search(list);
        assertEquals(1, applications.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(applications).toString(), AppRunner.texts(applications).contains("1号楼竣工验收"));

        // the type ticked in the multi-select dialog is sent: of both contracts, only the special acceptance
        ((TextView) list.findViewById(R.id.et_contract)).setText("");
        // The type picker is a dialog fragment tagged "type" in the platform FragmentManager, not
        // the support one.
        list.findViewById(R.id.ssType).performClick();
        AppRunner.idle();
        View sheet = list.getFragmentManager().findFragmentByTag("type").getView();
        // Laying out the root view is what creates the list's children, and getChildCount counts
        // only those.
        ListView types = (ListView) HouseHoldTestSupport.layout(sheet.getRootView()).findViewById(R.id.lv);
        for (int i = 0; i < types.getChildCount(); i++) {
            if (AppRunner.texts(types.getChildAt(i)).contains("专项验收")) {
                types.getChildAt(i).performClick();
            }
        }
        // Only btnConfirm sends the ticked type to the screen; the contract field was emptied
        // above, so the type filter alone decides the rows.
        sheet.findViewById(R.id.btnConfirm).performClick();
        applications = (RecyclerView) search(list);
        assertEquals(1, applications.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(applications).toString(), AppRunner.texts(applications).contains("2号楼消防专项验收"));
    }
}
