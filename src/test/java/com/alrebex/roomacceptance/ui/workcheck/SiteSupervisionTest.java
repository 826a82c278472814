package com.alrebex.roomacceptance.ui.workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.ui.workcheck.detail.SiteSupervisionDetailActivity;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The site-supervision tab (pzjl): a record's row opens its detail with the check results,
 * problems and their photos from the server, and a mark added to a record is kept by the server and shown on
 * the record's row; a mark without a chosen problem is refused. Choosing a company and a project
 * lists only that project's records, and a building's unit only that unit's; the project picker
 * wants the company first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SiteSupervisionTest {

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

    /** Searches the tab for November 2026 and lays its rows out as the screen shows them. */
    private static RecyclerView listNovember(Fragment page, int records) throws Exception {
        return list(page, "2026-11-01", "2026-11-30", records);
    }

    /** Searches the tab for start..end and lays its rows out as the screen shows them. */
    static RecyclerView list(Fragment page, String start, String end, int records) throws Exception {
        final RecyclerView rows = (RecyclerView) WorkCheckTestSupport.view(page, R.id.swipe_target);
        // A query the tab started on its own (on coming back to the front) answers first, so its
        // rows do not replace those of the search below.
        com.alrebex.roomacceptance.start.AppRunner.settleRequests();
        int[] dates = {R.id.ce_startTime, R.id.ce_startTime_, R.id.ce_endTime, R.id.ce_endTime_};
        for (int i = 0; i < dates.length; i++) {
            ((TextView) WorkCheckTestSupport.view(page, dates[i])).setText(i < 2 ? start : end);
        }
        WorkCheckTestSupport.view(page, R.id.bt_search).performClick();
        WorkCheckTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == records);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    @Test
    public void aRowOpensItsDetailWithTheCheckResultsProblemsAndPhotos() throws Exception {
        final Fragment page = WorkCheckTestSupport.openTab(R.id.fl_pzjl);
        RecyclerView rows = listNovember(page, 2);
        rows.getChildAt(0).findViewById(R.id.fl_root).performClick();
        WorkCheckTestSupport.waitFor(() -> Shadows.shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(SiteSupervisionDetailActivity.class.getName(), next.getComponent().getClassName());

        final SiteSupervisionDetailActivity detail = Robolectric.buildActivity(SiteSupervisionDetailActivity.class, next).setup().get();
        assertEquals("1号楼混凝土浇筑旁站", ((TextView) detail.findViewById(R.id.tv_inspectionName)).getText().toString());
        final LinearLayout results = (LinearLayout) detail.findViewById(R.id.ll_check_item_records);
        WorkCheckTestSupport.waitFor(() -> results.getChildCount() == 2);

        // In the order of the items' numbers: the strength grade with its two photos, then the slump.
        View first = results.getChildAt(0);
        assertEquals("混凝土强度等级：", ((TextView) first.findViewById(R.id.tv_name_submit)).getText().toString());
        assertEquals("C30", ((TextView) first.findViewById(R.id.et_input_submit)).getText().toString());
        assertEquals(2, ((GridView) first.findViewById(R.id.gvImage)).getAdapter().getCount());
        View second = results.getChildAt(1);
        assertEquals("180", ((TextView) second.findViewById(R.id.et_input_submit)).getText().toString());
        assertEquals("mm", ((TextView) second.findViewById(R.id.tv_unit_submit)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.layImage).getVisibility());

        // The second record has a problem: its type (from the server's basic data), text and photo.
        rows.scrollToPosition(1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_root).performClick();
        WorkCheckTestSupport.waitFor(() -> Shadows.shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        final SiteSupervisionDetailActivity detail2 = Robolectric.buildActivity(SiteSupervisionDetailActivity.class,
                Shadows.shadowOf(page.getActivity()).getNextStartedActivity()).setup().get();
        final LinearLayout problems = (LinearLayout) detail2.findViewById(R.id.ll_problem_item_records);
        WorkCheckTestSupport.waitFor(() -> problems.getChildCount() == 1);
        View problem = problems.getChildAt(0);
        assertEquals("振捣不密实", ((TextView) problem.findViewById(R.id.tv_problem_type)).getText().toString());
        assertEquals("墙根处振捣不密实，有蜂窝", ((TextView) problem.findViewById(R.id.tv_problem_desc)).getText().toString());
        assertEquals(1, ((GridView) problem.findViewById(R.id.gv_images_desc)).getAdapter().getCount());
    }

    /** The started screen, built from the intent its caller started. */
    private static <T extends android.app.Activity> ActivityController<T> follow(android.app.Activity caller, Class<T> type) {
        Intent next = Shadows.shadowOf(caller).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    @Test
    public void aMarkAddedToARecordIsKeptAndShownOnItsRow() throws Exception {
        ActivityController<VisaManagementActivity> tab = Robolectric.buildActivity(VisaManagementActivity.class,
                WorkCheckTestSupport.clickEntry(R.id.fl_pzjl)).setup();
        final Fragment page = tab.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        final RecyclerView rows = listNovember(page, 2);
        rows.getChildAt(0).findViewById(R.id.iv_ischeck).performClick();
        WorkCheckTestSupport.view(page, R.id.linear_zk_sq).performClick();
        ActivityController<SignListActivity> signs = follow(tab.get(), SignListActivity.class);
        signs.get().findViewById(R.id.bt_addSign).performClick();
        final AddSignActivity add = follow(signs.get(), AddSignActivity.class).get();

        // No problem chosen: refused, nothing sent.
        ((EditText) add.findViewById(R.id.et_content)).setText("模板未加固");
        add.findViewById(R.id.bt_save).performClick();
        ShadowLooper.idleMainLooper();
        Fragment hint = add.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("请先选择问题！", ((TextView) hint.getView().findViewById(android.support.design.R.id.message)).getText().toString());
        assertFalse(add.isFinishing());

        // The problems of the page come from the server; the user picks one and saves.
        WorkCheckTestSupport.waitFor(() -> {
            add.findViewById(R.id.cs_type).performClick();
            return add.getFragmentManager().findFragmentByTag("type") != null;
        });
        add.getFragmentManager().executePendingTransactions();
        ListView problems = (ListView) add.getFragmentManager().findFragmentByTag("type").getView().findViewById(R.id.lv);
        problems.performItemClick(null, 1, 1);
        assertEquals("现场不符", ((TextView) add.findViewById(R.id.cs_type)).getText().toString());
        add.findViewById(R.id.bt_save).performClick();
        WorkCheckTestSupport.waitFor(() -> Shadows.shadowOf(add).peekNextStartedActivity() != null);
        // The mark list takes the saved mark back (a single instance, as the list is started again).
        signs.newIntent(Shadows.shadowOf(add).getNextStartedActivity());
        assertEquals(1, ((RecyclerView) signs.get().findViewById(R.id.rv_list)).getAdapter().getItemCount());

        // Back on the tab, the list is loaded again and the record shows its mark.
        signs.pause().stop().destroy();
        tab.pause().resume();
        WorkCheckTestSupport.waitFor(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            TextView mark = (TextView) rows.getChildAt(0).findViewById(R.id.tv_zgb_mark);
            return mark != null && "现场不符".equals(mark.getText().toString());
        });
    }

    /** Picks the first of the user's companies and its project at index, as the tab's pickers offer them. */
    private static void chooseProject(final ActivityController<VisaManagementActivity> tab, final Fragment page, int index) throws Exception {
        // The user's companies come from the server; the user picks the first.
        final ListView[] companies = new ListView[1];
        WorkCheckTestSupport.waitFor(() -> {
            WorkCheckTestSupport.view(page, R.id.csCompany).performClick();
            tab.get().getFragmentManager().executePendingTransactions();
            android.app.DialogFragment dialog = (android.app.DialogFragment) tab.get().getFragmentManager().findFragmentByTag("company");
            companies[0] = (ListView) dialog.getView().findViewById(R.id.lv);
            if (companies[0].getAdapter().getCount() == 0) {
                dialog.dismiss();
                return false;
            }
            return true;
        });
        companies[0].performItemClick(null, 0, 0);

        // Its projects come from the server too; the picker lists them and the user takes the one at index.
        final Intent[] picker = new Intent[1];
        WorkCheckTestSupport.waitFor(() -> {
            WorkCheckTestSupport.view(page, R.id.csProject).performClick();
            picker[0] = Shadows.shadowOf(tab.get()).getNextStartedActivity();
            return picker[0].getStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA).size() == 2;
        });
        CommonMulitItemNewActivity projects = Robolectric.buildActivity(CommonMulitItemNewActivity.class, picker[0]).setup().get();
        RecyclerView list = (RecyclerView) projects.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(index);
        (row.findViewById(R.id.ll_container) != null ? row.findViewById(R.id.ll_container) : row).performClick();
        projects.findViewById(R.id.iv_right).performClick();
        Shadows.shadowOf(tab.get()).receiveResult(picker[0], Shadows.shadowOf(projects).getResultCode(),
                Shadows.shadowOf(projects).getResultIntent());
    }

    @Test
    public void aChosenProjectListsOnlyItsRecords() throws Exception {
        final ActivityController<VisaManagementActivity> tab = Robolectric.buildActivity(VisaManagementActivity.class,
                WorkCheckTestSupport.clickEntry(R.id.fl_pzjl)).setup();
        final Fragment page = tab.get().getSupportFragmentManager().findFragmentById(R.id.fragment);

        // No company yet: the project picker does not open.
        WorkCheckTestSupport.view(page, R.id.csProject).performClick();
        assertEquals("请先选择公司", WorkCheckTestSupport.shownHint(page));
        assertNull(Shadows.shadowOf(tab.get()).getNextStartedActivity());

        chooseProject(tab, page, 1);
        assertEquals("城南商务中心", ((TextView) WorkCheckTestSupport.view(page, R.id.csProject)).getText().toString());

        RecyclerView rows = listNovember(page, 1);
        assertEquals("城南商务中心", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_xmmc)).getText().toString());

        // The project's buildings come from the server for the building filter.
        final android.app.Fragment[] buildings = new android.app.Fragment[1];
        WorkCheckTestSupport.waitFor(() -> {
            WorkCheckTestSupport.view(page, R.id.cs_building).performClick();
            tab.get().getFragmentManager().executePendingTransactions();
            buildings[0] = tab.get().getFragmentManager().findFragmentByTag("building");
            return buildings[0] != null;
        });
        // Its phase, tapped open, shows the building.
        View sheet = buildings[0].getView();
        android.widget.ExpandableListView phases = (android.widget.ExpandableListView) sheet.findViewById(R.id.elistView);
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1920);
        assertEquals(1, phases.getExpandableListAdapter().getGroupCount());
        if (!phases.isGroupExpanded(0)) {
            phases.performItemClick(phases.getChildAt(0), 0, phases.getItemIdAtPosition(0));
        }
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1920);
        assertTrue(com.alrebex.roomacceptance.start.AppRunner.texts(sheet).toString(),
                com.alrebex.roomacceptance.start.AppRunner.texts(sheet).contains("A座"));
    }

    @Test
    public void aChosenUnitListsOnlyItsRecords() throws Exception {
        final ActivityController<VisaManagementActivity> tab = Robolectric.buildActivity(VisaManagementActivity.class,
                WorkCheckTestSupport.clickEntry(R.id.fl_pzjl)).setup();
        final Fragment page = tab.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        chooseProject(tab, page, 0);
        assertEquals("滨江花园一期", ((TextView) WorkCheckTestSupport.view(page, R.id.csProject)).getText().toString());

        // The user picks 1号楼 from the building sheet, then its 1单元.
        final android.app.Fragment[] buildings = new android.app.Fragment[1];
        WorkCheckTestSupport.waitFor(() -> {
            WorkCheckTestSupport.view(page, R.id.cs_building).performClick();
            tab.get().getFragmentManager().executePendingTransactions();
            buildings[0] = tab.get().getFragmentManager().findFragmentByTag("building");
            return buildings[0] != null;
        });
        android.widget.ExpandableListView phases = (android.widget.ExpandableListView) buildings[0].getView().findViewById(R.id.elistView);
        for (int i = 0; i < phases.getExpandableListAdapter().getChildrenCount(0); i++) {
            View building = phases.getExpandableListAdapter().getChildView(0, i, false, null, phases);
            if ("1号楼".equals(((TextView) building.findViewById(R.id.tvProject)).getText().toString())) {
                building.performClick();
                break;
            }
        }
        WorkCheckTestSupport.view(page, R.id.cs_unit).performClick();
        tab.get().getFragmentManager().executePendingTransactions();
        ListView units = (ListView) tab.get().getFragmentManager().findFragmentByTag("unit").getView().findViewById(R.id.lv);
        int first = "1单元".equals(((com.alrebex.roomacceptance.wiget.SelectListBottomDialog.SelectListItem) units.getAdapter().getItem(0)).getText()) ? 0 : 1;
        units.performItemClick(null, first, first);
        assertEquals("1单元", ((TextView) WorkCheckTestSupport.view(page, R.id.cs_unit)).getText().toString());
        RecyclerView rows = listNovember(page, 1);
        assertEquals("滨江花园一期", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_xmmc)).getText().toString());

        // Its 2单元 has no record.
        units.performItemClick(null, 1 - first, 1 - first);
        assertEquals("2单元", ((TextView) WorkCheckTestSupport.view(page, R.id.cs_unit)).getText().toString());
        listNovember(page, 0);
    }
}
