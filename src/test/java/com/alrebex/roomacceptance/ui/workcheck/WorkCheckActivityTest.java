/*
 * Robolectric tests that drive the work-check entry screen and the query screens it leads to,
 * against a stub server. Two tests share openWorkCheck, which walks from app launch through log-in
 * and the home screen to the entry screen. Pickers here are separate activities or dialog
 * fragments, so their choices are carried back by hand: pick reads each started intent, builds the
 * picker, clicks rows and feeds its result to the caller. Each test that uses an AppRunner starts
 * its own server and stops it in a finally block, so a failed assertion still shuts the server
 * down.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean;
import com.alrebex.roomacceptance.ui.MulSelectConstructionTreeMapActivity;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.LoginActivity;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.EngineeringTestSupport;
import com.alrebex.roomacceptance.ui.engineeringManagement.InventoryTest;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.stubserver.StubStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The work-check entry screen as the home screen opens it (shown to a user whose log-in gave a
 * work-check role): each entry shows its label and opens the management page of its tab (or the
 * work-letter query), and a page code it does not know shows no page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WorkCheckActivityTest {

    @Test
    public void anUnknownPageCodeShowsNoPage() {
        // A page code of no tab: the page opens with no list in it.
        Intent unknown = new Intent(BaseApplication.getInstance(), VisaManagementActivity.class);
        // A code the page does not recognise; the check below expects that no fragment is placed
        // in the page's container.
        unknown.putExtra(VisaManagementActivity.EXTRA_PAGE_CODE, "none");
        VisaManagementActivity page = Robolectric.buildActivity(VisaManagementActivity.class, unknown).setup().get();
        assertNull(page.getSupportFragmentManager().findFragmentById(R.id.fragment));
    }

    /** From the app's start: admin logs in and opens the home screen's 工作检查. */
    private static Activity openWorkCheck(AppRunner runner) throws Exception {
        AppRunner.grantManifestPermissions();
        runner.launch();
        // followUntil waits up to WAIT_MS while the start screens move on, and returns once the
        // log-in screen is in front.
        Activity login = runner.followUntil(LoginActivity.class, AppRunner.WAIT_MS);
        ((EditText) login.findViewById(R.id.username)).setText("admin");
        ((EditText) login.findViewById(R.id.psw)).setText("123456");
        login.findViewById(R.id.commit).performClick();
        final Activity main = runner.followUntil(MainActivity.class, AppRunner.WAIT_MS);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // admin's authority (950) is a work-check role, so the home screen shows the entry.
        View entry = AppRunner.waitFor(() -> HouseHoldTestSupport.withText(main.getWindow().getDecorView(), "工作检查"), AppRunner.WAIT_MS);
        assertNotNull(AppRunner.texts(main).toString(), entry);
        ((View) entry.getParent()).findViewById(R.id.iv_icon).performClick();
        Activity check = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(check), check instanceof WorkCheckActivity);
        return check;
    }

    @Test
    public void theHomeEntryOpensItAndEachEntryShowsItsLabelAndOpensItsTab() throws Exception {
        AppRunner runner = new AppRunner();
        runner.startServer();
        try {
            Activity check = openWorkCheck(runner);
            // admin's log-in yields the first of the role codes, which the opened screen reports
            // as its authority role.
            assertEquals(WorkCheckActivity.ROLE_CODES[0], WorkCheckActivity.getAuthorityRole(check));
            // Each entry shows its label at a size a finger can hit and opens its tab, whose
            // title is that label.
            int[] entries = {R.id.fl_qzgl, R.id.fl_pzjl, R.id.fl_fbfxys, R.id.fl_ygclys, R.id.fl_jgys,
                    R.id.fl_fhys, R.id.fl_zxgzmyj, R.id.fl_gzh};
            String[] labels = {"签证管理", "旁站监理", "分部分项验收", "乙供材料验收", "竣工验收", "分户验收",
                    "装修工作面移交", "工作联系单"};
            // 48 dp converted to pixels: at density 1 this is 48 px, at density 2 it is 96 px.
            float minPx = 48 * check.getResources().getDisplayMetrics().density;
            for (int i = 0; i < entries.length; i++) {
                TextView entryView = (TextView) check.findViewById(entries[i]);
                assertEquals(labels[i], entryView.getText().toString());
                assertTrue(labels[i] + " is " + entryView.getHeight() + " px high",
                        entryView.getHeight() >= minPx);
                entryView.performClick();
                Activity tab = runner.followNextStart(AppRunner.WAIT_MS);
                // The first seven entries open the management page with the page code at the same
                // index, so entries and PAGE_CODES must keep the same order. The eighth entry,
                // index 7, opens the work-letter query instead, which is why the cast below only
                // happens under this branch.
                if (i < 7) {
                    assertEquals(VisaManagementActivity.PAGE_CODES[i],
                            tab.getIntent().getStringExtra(VisaManagementActivity.EXTRA_PAGE_CODE));
                    assertNotNull(((VisaManagementActivity) tab).getSupportFragmentManager()
                            .findFragmentById(R.id.fragment));
                    assertTrue(AppRunner.texts(tab).toString(), AppRunner.texts(tab).contains(labels[i]));
                } else {
                    assertTrue(String.valueOf(tab), tab instanceof WorkletterQueryActivity2);
                    assertEquals(1, tab.getIntent().getIntExtra("noSubmit", 0));
                }
            }
        } finally {
            runner.stop();
        }
    }

    /** Opens the field's picker, which offers the names given; checks those chosen and gives the result back to the query. */
    private static void pick(AppRunner runner, Activity query, int field, List<String> offered, String... chosen) throws Exception {
        InventoryTest.touch(query.findViewById(field));
        // The picker is not started by the test runner on its own; its intent is read from the
        // query's started activities and built here.
        Intent opened = shadowOf(query).getNextStartedActivity();
        Activity picker = runner.start(opened);
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        // waitFor ends as soon as the lambda returns non-null, that is, once the picker's rows
        // have loaded.
        AppRunner.waitFor(() -> rows.getAdapter().getItemCount() > 0 ? rows : null, AppRunner.WAIT_MS);
        assertEquals(offered, AppRunner.texts(HouseHoldTestSupport.layout(rows)));
        for (String name : chosen) {
            // offered was just matched row by row against the shown texts, so its index is the
            // row's position; a name that is not offered gives index -1 and the click fails.
            rows.getChildAt(offered.indexOf(name)).performClick();
        }
        if (!picker.isFinishing()) {
            // several may be chosen: the header's tick gives them back
            picker.findViewById(R.id.iv_right).performClick();
        }
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are delivered to the query's onActivityResult by hand.
        shadowOf(query).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRunner.idle();
    }

    @Test
    public void theWorkLetterQueryListsTheLettersOfTheCompanyAndProjectChosenByPage() throws Exception {
        AppRunner runner = new AppRunner();
        StubStore store = runner.startServer().getStore();
        try {
            Activity check = openWorkCheck(runner);
            check.findViewById(R.id.fl_gzh).performClick();
            FragmentActivity query = (FragmentActivity) runner.followNextStart(AppRunner.WAIT_MS);
            // as the server keeps them, twelve work letters of P002 (company C01) beside the shipped
            // one of P001 (November): one in August, eleven in October
            for (int i = 1; i <= 12; i++) {
                // Each copy is a deep copy of WL01, so edits do not touch the shipped letter. i =
                // 1 gives WL211 / GZH-2026-211 dated 2026-08-20; i = 2..12 give WL212..WL222 dated
                // 2026-10-12..2026-10-22.
                JsonObject letter = store.first("workLetters", "id", "WL01").deepCopy();
                letter.addProperty("id", "WL2" + (10 + i));
                letter.addProperty("serialNumber", "GZH-2026-2" + (10 + i));
                letter.addProperty("projectNo", "P002");
                letter.addProperty("projectName", "城南商务中心");
                letter.addProperty("createDate", i == 1 ? "2026-08-20" : "2026-10-" + (10 + i));
                store.collection("workLetters").add(letter);
            }
            // Laid out so that isShown reflects the window. The project field stays hidden until a
            // company has been chosen.
            HouseHoldTestSupport.layout(query.getWindow().getDecorView());
            assertTrue(query.findViewById(R.id.ce_factory_name).isShown());
            assertFalse(query.findViewById(R.id.ce_project_name).isShown());

            // over all projects: both dates needed, at most three months apart
            InventoryTest.chooseDate(query, R.id.ce_startTime, 0, 0, 1);
            // With only a start date chosen, a query over all projects is refused.
            InventoryTest.query(query);
            assertEquals("选择多个项目必须选择起止时间", EngineeringTestSupport.shownMessage(query));
            // The month argument counts from zero, as the date range counted below bears out. So
            // this is 30 November; a start of 1 August spans more than three months and is
            // refused, and moving the start to 1 September (month 8) brings it within range.
            InventoryTest.chooseDate(query, R.id.ce_endTime, 2026, 10, 30);
            InventoryTest.chooseDate(query, R.id.ce_startTime, 2026, 7, 1);
            InventoryTest.query(query);
            assertEquals("选择多个项目，起止时间跨度不能超过3个月", EngineeringTestSupport.shownMessage(query));
            InventoryTest.chooseDate(query, R.id.ce_startTime, 2026, 8, 1);

            // the user's company, then its projects
            pick(runner, query, R.id.ce_factory_name, Arrays.asList("华东示范建设有限公司"), "华东示范建设有限公司");
            HouseHoldTestSupport.layout(query.getWindow().getDecorView());
            assertTrue(query.findViewById(R.id.ce_project_name).isShown());
            pick(runner, query, R.id.ce_project_name, Arrays.asList("滨江花园一期", "城南商务中心"), "城南商务中心");
            assertEquals("华东示范建设有限公司", ((TextView) query.findViewById(R.id.ce_factory_name)).getText().toString());
            assertEquals("城南商务中心", ((TextView) query.findViewById(R.id.ce_project_name)).getText().toString());

            // the project's letters of September to November as the server keeps them: ten a page, the rest on the next query
            int kept = 0;
            // Counts P002 letters dated inside the queried range. ISO dates compare correctly as
            // strings, so the August letter WL211 falls outside and the eleven October ones count.
            for (JsonElement e : store.collection("workLetters")) {
                String date = e.getAsJsonObject().get("createDate").getAsString();
                kept += "P002".equals(e.getAsJsonObject().get("projectNo").getAsString())
                        && date.compareTo("2026-09-01") >= 0 && date.compareTo("2026-11-30") <= 0 ? 1 : 0;
            }
            assertEquals(11, kept);
            RecyclerView letters = InventoryTest.query(query);
            // The first query returns one page of ten rows.
            assertEquals(10, letters.getAdapter().getItemCount());
            List<String> shown = AppRunner.texts(letters);
            // Neither P001's letter nor the August one appears; the first October letter does.
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("GZH-2026-212", "城南商务中心", "华东示范建设有限公司", "工程业务联系单(甲方)"))
                    && !shown.contains("GZH-2026-001") && !shown.contains("GZH-2026-211"));
            // The next query adds the remaining letter to the same list, so the adapter then holds
            // all eleven.
            assertEquals(kept, InventoryTest.query(query).getAdapter().getItemCount());

            letters.getChildAt(0).performClick();
            Activity page = runner.followNextStart(AppRunner.WAIT_MS);
            assertTrue(String.valueOf(page), page instanceof WebBroswerActivity);
            String url = page.getIntent().getStringExtra("url_key");
            // The detail address carries the logged-in user's id and token and the id of the
            // tapped letter, WL212.
            assertTrue(url, url.contains("/h5/noSubmitDetail?userId=U001&token=") && url.endsWith("&id=WL212&order=true"));
        } finally {
            runner.stop();
        }
    }

    @Test
    public void theConstructionInspectionQueryOffersTheBuildingsOfTheProjectChosen() throws Exception {
        AppRunner runner = new AppRunner();
        runner.startServer();
        try {
            // Logged in through the test support rather than the screens, so the query activity
            // can be started directly.
            WorkCheckTestSupport.login();
            Activity query = runner.start(new Intent(AppRunner.app(), ConstructionInspectionListNewActivity.class));
            // Lets the requests the query started on creation answer before the test clicks
            // anything.
            AppRunner.settleRequests();

            // the project first, from the user's projects
            query.findViewById(R.id.csCompany).performClick();
            AppRunner.idle();
            // The picker is a dialog on the framework fragment manager, tagged "project", and it
            // offers the user's projects from the server.
            SelectListBottomDialog projects = (SelectListBottomDialog) query.getFragmentManager().findFragmentByTag("project");
            assertNotNull("no project picker", projects);
            assertEquals("[滨江花园一期, 城南商务中心]", projects.getItems().toString());
            ((ListView) projects.getView().findViewById(R.id.lv)).performItemClick(null, 1, 1);
            AppRunner.idle();
            assertEquals("城南商务中心", ((TextView) query.findViewById(R.id.csCompany)).getText().toString());

            // then its phase, building and unit in the building picker
            query.findViewById(R.id.ssBuilding).performClick();
            Intent picker = shadowOf(query).getNextStartedActivity();
            // When no picker has started, the failure message shows the last message the app
            // displayed.
            assertNotNull(AppRunner.lastMessage(), picker);
            assertEquals(MulSelectConstructionTreeMapActivity.class.getName(), picker.getComponent().getClassName());
            // Choosing the project fills the static tree-node holder before the picker opens. It
            // holds three nodes; the third is a unit of P002 with the number P002-01-01-1.
            assertEquals(3, C.TreeNodeHolder.TREE_NODES.size());
            assertEquals("P002-01-01-1", ((ZunitBean) C.TreeNodeHolder.TREE_NODES.get(2)).getZunitNo());
        } finally {
            runner.stop();
        }
    }
}
