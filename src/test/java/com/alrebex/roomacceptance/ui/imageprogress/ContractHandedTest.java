/*
 * Drives the contract hand-over screens under Robolectric against the server AppRunner starts,
 * after a log-in and a refresh of the user's image-progress rights. The first test goes from the
 * warning tab's button to the list, syncs, finds the list fragment among the activity's fragments,
 * opens the row at position 1 and checks the detail's household total and its risk-level refusal.
 * The other two tests build the detail straight from an intent carrying a hand-built project: one
 * recreates it and counts its pages, the other retypes the household count.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.imageprogress.ContractHandedListFragment;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.wiget.CustomSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The contract hand-over follow (合同交楼跟踪) as the warning tab opens it: its sync downloads the
 * hand-over projects of the user's image-progress projects, and a project opens its hand-over
 * detail with the figures of its buildings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ContractHandedTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own runner, started
     * in setUp and stopped in tearDown.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        // The order matters: login waits for the server's reply, and loadModuleRights reads the
        // user id from the session that login saves.
        runner.startServer();
        ImageProgressTestSupport.login();
        ImageProgressTestSupport.loadModuleRights();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /**
     * The synced project opens its detail, which sums up its buildings; a risk level below the
     * buildings' present one is refused.
     */
    @Test
    public void syncedProjectOpensItsHandOverDetail() throws Exception {
        WarningFollowActivity home = ImageProgressTestSupport.openWarningFollow();
        ((RadioGroup) home.findViewById(R.id.rg_tab)).check(R.id.quality_control_tab_4);
        // Lets the switch to the fourth tab settle before tab() looks up the "warning" page and
        // its view.
        AppRunner.idle();
        Fragment menu = ImageProgressTestSupport.tab(home, "warning");
        Intent next = ImageProgressTestSupport.click(home, menu.getView().findViewById(R.id.btnContractHanded));
        // The list is started from the intent the button produced, so it gets the same extras the
        // app gives it.
        ContractHandedListActivity list = (ContractHandedListActivity) runner.start(next);

        list.findViewById(R.id.title).findViewById(R.id.iv_sync).performClick();
        // The sync reply comes back asynchronously, so the test polls the last shown message for
        // the success text.
        waitForMessage("同步成功");
        ContractHandedListFragment follow = null;
        // Keeps the last ContractHandedListFragment found; if none matches, follow stays null and
        // the view lookup below throws instead of asserting.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractHandedListFragment) {
                follow = (ContractHandedListFragment) f;
            }
        }
        // the user turns to the follow tab
        ((ViewPager) list.findViewById(R.id.vp_image_detail)).setCurrentItem(1);
        final ListView projects = (ListView) follow.getView().findViewById(R.id.lvProject);
        // Both counts are awaited: the adapter can hold two items before the ListView has laid out
        // two rows, and the click below needs getChildAt(1).
        assertNotNull("project not listed", AppRunner.waitFor(() -> projects.getAdapter().getCount() == 2 && projects.getChildCount() == 2, AppRunner.WAIT_MS));
        // The row text is the project name, " - ", then its building names joined by a comma.
        assertTrue(AppRunner.texts(projects).toString(), AppRunner.texts(projects).contains("滨江花园一期 - 1号楼,2号楼"));

        // Position and id 1 are the second row, which the next assertions expect to carry project
        // P001.
        projects.performItemClick(projects.getChildAt(1), 1, 1);
        // getNextStartedActivity only hands back the intent; the detail is launched by
        // runner.start below.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ContractHandedDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("P001", ((IPContractHandedProjectList) open.getSerializableExtra("project")).getZprojNo());
        ContractHandedDetailActivity detail = (ContractHandedDetailActivity) runner.start(open);
        // the households of its two buildings (120 and 96)
        TextView households = (TextView) detail.findViewById(R.id.etHouseholds);
        // 216 is the sum of the two buildings' households, 120 + 96.
        assertNotNull("households " + households.getText(), AppRunner.waitFor(() -> "216".equals(households.getText().toString()), AppRunner.WAIT_MS));

        // 1号楼 is at a higher risk than 一般风险
        CustomSpinner risk = (CustomSpinner) detail.findViewById(R.id.tvRiskLevel);
        risk.performClick();
        // The popup item at position 1 is the level the test expects to be refused as lower than
        // the buildings' present one.
        risk.getLvPopupWindow().performItemClick(null, 1, 1);
        waitForMessage("不能选择低于该风险");
    }

    /**
     * The hand-over detail turned (recreated from its saved state) shows one detail page again.
     */
    @Test
    public void handOverDetailComesBackOnceWhenRecreated() throws Exception {
        // The project is built by hand; its zldbm joins the two building codes with '@'.
        IPContractHandedProjectList project = new IPContractHandedProjectList();
        project.setZprojNo("P001");
        project.setZldbm("P001-01-01@P001-01-02");
        Intent open = new Intent(BaseApplication.getInstance(), ContractHandedDetailActivity.class);
        open.putExtra("project", project);
        ActivityController<ContractHandedDetailActivity> detail = Robolectric.buildActivity(ContractHandedDetailActivity.class, open).setup();
        // Lets the detail's requests finish so none is still out when the activity is recreated.
        AppRunner.settleRequests();
        detail.recreate();
        AppRunner.idle();
        int pages = 0;
        for (Fragment f : detail.get().getSupportFragmentManager().getFragments()) {
            // Counts only fragments placed in R.id.fragment; a restored page plus a newly added
            // one would give 2.
            pages += f.getId() == R.id.fragment ? 1 : 0;
        }
        assertEquals(1, pages);
    }

    /**
     * 共用户数 typed over: the user selects the count typed and types another; the field keeps it.
     */
    @Test
    public void householdCountTypedOverIsKept() throws Exception {
        IPContractHandedProjectList project = new IPContractHandedProjectList();
        project.setZprojNo("P001");
        project.setZldbm("P001-01-01@P001-01-02");
        Intent open = new Intent(BaseApplication.getInstance(), ContractHandedDetailActivity.class);
        open.putExtra("project", project);
        ContractHandedDetailActivity detail = Robolectric.buildActivity(ContractHandedDetailActivity.class, open).setup().get();
        AppRunner.settleRequests();
        EditText count = (EditText) detail.findViewById(R.id.tvQuality4);
        count.getText().clear();
        count.getText().append("120");
        // Replacing the whole text is how selecting the typed count and typing over it reaches the
        // field; the assertion checks the field keeps "200".
        count.getText().replace(0, count.length(), "200");
        assertEquals("200", count.getText().toString());
    }

    private static void waitForMessage(String part) throws Exception {
        assertNotNull("not shown: " + part + " (last: " + AppRunner.lastMessage() + ")", AppRunner.waitFor(() -> {
            String m = AppRunner.lastMessage();
            // Returning null while no matching message is shown keeps waitFor polling; the
            // matching message itself ends the wait.
            return m != null && m.contains(part) ? m : null;
        }, AppRunner.WAIT_MS));
    }
}
