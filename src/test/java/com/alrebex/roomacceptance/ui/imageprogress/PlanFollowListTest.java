/*
 * Checks the plan follow list's sync against the server AppRunner starts, reaching
 * PlanFollowListActivity from the warning tab's plan follow button. Before each tap on the title's
 * sync icon, the project the sync uses is written into shared preferences under
 * PlanFollowFragment's filter key. Results are read from the last shown message, the plans
 * PlanFollowMgr stores and the same preferences. The second test also writes the warning follow
 * building filter's project codes and names under BacklogItemsFilterActivity's keys.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.imageprogress.PlanFollowFragment;
import com.alrebex.roomacceptance.mgr.PlanFollowMgr;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plan follow list as the warning tab opens it: its sync wants the project chosen in the
 * plan filter, and downloads that project's follow plans from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlanFollowListTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        // Only the log-in is shared; the test that needs the module rights loads them itself.
        ImageProgressTestSupport.login();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void syncWantsAChosenProjectAndDownloadsItsPlans() throws Exception {
        WarningFollowActivity home = ImageProgressTestSupport.openWarningFollow();
        ((RadioGroup) home.findViewById(R.id.rg_tab)).check(R.id.quality_control_tab_4);
        AppRunner.idle();
        Fragment menu = ImageProgressTestSupport.tab(home, "warning");
        Intent next = ImageProgressTestSupport.click(home, menu.getView().findViewById(R.id.btnPlanFollow));
        // Built directly from the button's intent with setup(), which runs the activity through
        // create, start and resume.
        PlanFollowListActivity list = Robolectric.buildActivity(PlanFollowListActivity.class, next).setup().get();
        AppRunner.idle();

        // No project in the plan filter: the sync asks for one.
        SharedPrefsUtils.putValue(list, PlanFollowFragment.getFilterProjectCodeKey(), "");
        list.findViewById(R.id.title).findViewById(R.id.iv_sync).performClick();
        waitForMessage("请先选择项目");

        // The filter's project, as the plan filter stores it.
        SharedPrefsUtils.putValue(list, PlanFollowFragment.getFilterProjectCodeKey(), "P001");
        list.findViewById(R.id.title).findViewById(R.id.iv_sync).performClick();
        waitForMessage("计划跟踪同步成功");
        boolean found = false;
        // Every stored plan must belong to P001, and found ORs in each match on building
        // P001-01-01; an empty store passes the loop but fails the check below.
        for (IPPlanFollowInfo plan : PlanFollowMgr.getInstance().findAll()) {
            assertEquals("P001", plan.getZproj_no());
            found |= "P001-01-01".equals(plan.getZmansion_no());
        }
        assertTrue("plan of P001-01-01 not stored", found);
    }

    /**
     * The warning follow's building filter holds only P001 while the plan's project is P002: after
     * the sync the list switches to the filter's first project, under that project's name.
     */
    @Test
    public void syncOutsideTheBuildingFilterSwitchesToItsFirstProject() throws Exception {
        // Loaded here because this test relies on the user's image-progress rights, unlike the
        // first.
        ImageProgressTestSupport.loadModuleRights();
        WarningFollowActivity home = ImageProgressTestSupport.openWarningFollow();
        ((RadioGroup) home.findViewById(R.id.rg_tab)).check(R.id.quality_control_tab_4);
        AppRunner.idle();
        Fragment menu = ImageProgressTestSupport.tab(home, "warning");
        Intent next = ImageProgressTestSupport.click(home, menu.getView().findViewById(R.id.btnPlanFollow));
        PlanFollowListActivity list = Robolectric.buildActivity(PlanFollowListActivity.class, next).setup().get();
        AppRunner.idle();

        // Codes and names are stored as comma-terminated lists, here one entry each.
        SharedPrefsUtils.putValue(list, BacklogItemsFilterActivity.buildProjectCodeKey(IPBacklogProjectInfo.BacklogFunctionType.WarningFollow), "P001,");
        SharedPrefsUtils.putValue(list, BacklogItemsFilterActivity.buildProjectDescKey(IPBacklogProjectInfo.BacklogFunctionType.WarningFollow), "滨江花园一期,");
        // The plan filter's P002 is deliberately outside the building filter's list.
        SharedPrefsUtils.putValue(list, PlanFollowFragment.getFilterProjectCodeKey(), "P002");
        list.findViewById(R.id.title).findViewById(R.id.iv_sync).performClick();
        waitForMessage("计划跟踪同步成功");

        // After the sync the filter key holds the list's first code, and the description key its
        // name without the trailing comma.
        assertEquals("P001", SharedPrefsUtils.getValue(list, PlanFollowFragment.getFilterProjectCodeKey(), ""));
        assertEquals("滨江花园一期", SharedPrefsUtils.getValue(list, PlanFollowFragment.getFilterProjectDescKey(), ""));
    }

    private static void waitForMessage(String part) throws Exception {
        assertNotNull("not shown: " + part + " (last: " + AppRunner.lastMessage() + ")", AppRunner.waitFor(() -> {
            String m = AppRunner.lastMessage();
            return m != null && m.contains(part) ? m : null;
        }, AppRunner.WAIT_MS));
    }
}
