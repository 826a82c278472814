package com.alrebex.roomacceptance.ui.imageprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.imageprogress.BacklogItemsFragment;
import com.alrebex.roomacceptance.fragment.imageprogress.WarningFollowFragment;
import com.alrebex.roomacceptance.mgr.IPBacklogInfoMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.start.AppRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The warning follow screen as the home screen's image-progress entry opens it: its backlog tab
 * downloads the user's backlog items, and its warning tab opens the new-opening, contract
 * hand-over, out-of-stock risk and plan follow lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WarningFollowTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void backlogRefreshKeepsTheUsersItemsAndAnEmptyUserIsRefused() throws Exception {
        String reply = ImageProgressTestSupport.login();
        WarningFollowActivity activity = ImageProgressTestSupport.openWarningFollow();
        BacklogItemsFragment backlog = (BacklogItemsFragment) ImageProgressTestSupport.tab(activity, "backlog");
        final boolean[] done = new boolean[1];
        backlog.refreshWithCallback(new ImageProgressActivity2.SyncCallback() {
            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        assertNotNull("backlog refresh did not complete", AppRunner.waitFor(() -> done[0] ? Boolean.TRUE : null, AppRunner.WAIT_MS));
        IPBacklogInfoMgr items = new IPBacklogInfoMgr();
        // DB001 is meant for the logged-in user, DB002 for another one.
        assertNotNull(items.findById("DB001"));
        assertNull(items.findById("DB002"));

        // A session with an empty user id: the request carries an empty user code, which the
        // server refuses.
        JSONObject noId = new JSONObject(reply);
        noId.getJSONObject("data").getJSONObject("user").put("id", "");
        UserSession.saveUserInfo(noId);
        final String[] answer = new String[1];
        backlog.refreshWithCallback(new ImageProgressActivity2.SyncCallback() {
            @Override
            public void onComplete() {
                answer[0] = "completed";
            }

            @Override
            public void onFailure(String message) {
                answer[0] = "failed";
            }
        });
        assertEquals("failed", AppRunner.waitFor(() -> answer[0], AppRunner.WAIT_MS));
    }

    @Test
    public void warningTabOpensEachListAndTheNewOpeningDetailWantsAProject() throws Exception {
        ImageProgressTestSupport.login();
        WarningFollowActivity activity = ImageProgressTestSupport.openWarningFollow();
        ((RadioGroup) activity.findViewById(R.id.rg_tab)).check(R.id.quality_control_tab_4);
        AppRunner.idle();
        Fragment page = ImageProgressTestSupport.tab(activity, "warning");
        assertTrue(page instanceof WarningFollowFragment);
        assertTrue(page.isVisible());

        int[] buttons = {R.id.btnNewOpen, R.id.btnContractHanded, R.id.btnOutofStockRisk, R.id.btnPlanFollow};
        Class<?>[] screens = {NewOpenProjectListActivity.class, ContractHandedListActivity.class,
                OutofStockRiskListActivity.class, PlanFollowListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent next = ImageProgressTestSupport.click(activity, page.getView().findViewById(buttons[i]));
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each list opens from the intent the menu started.
            assertNotNull(Robolectric.buildActivity((Class) screens[i], next).setup().get());
        }

        // The new-opening detail with no project chosen: its sync asks for a project first.
        NewOpenDetailActivity detail = Robolectric.buildActivity(NewOpenDetailActivity.class,
                new Intent(BaseApplication.getInstance(), NewOpenDetailActivity.class)).setup().get();
        detail.syncProject(com.alrebex.roomacceptance.wiget.MyDialog.showLoading(detail, "同步中", false, null), true);
        assertNotNull("no hint (last: " + AppRunner.lastMessage() + ")", AppRunner.waitFor(() -> {
            String m = AppRunner.lastMessage();
            return m != null && m.contains("请先选择项目") ? m : null;
        }, AppRunner.WAIT_MS));
    }

    /**
     * The new openings list asks for a pull when it is empty and has no projects to fetch for
     * before the module's master data is synced; after that sync a pull lists the user's project
     * that is about to open.
     */
    @Test
    public void newOpeningsAreListedAfterTheModuleSync() throws Exception {
        // the managers are singletons that outlive a test: start from no synced projects
        ProjectInfoMgr.getInstance().clearAll();
        IPNewOpenProjectMgr.getInstance().clearAll();
        ImageProgressTestSupport.login();
        ImageProgressTestSupport.loadModuleRights();
        WarningFollowActivity home = ImageProgressTestSupport.openWarningFollow();
        ((RadioGroup) home.findViewById(R.id.rg_tab)).check(R.id.quality_control_tab_4);
        AppRunner.idle();
        Fragment page = ImageProgressTestSupport.tab(home, "warning");
        Intent next = ImageProgressTestSupport.click(home, page.getView().findViewById(R.id.btnNewOpen));
        NewOpenProjectListActivity list = (NewOpenProjectListActivity) runner.start(next);
        waitForMessage("没有数据哦，下拉刷新一下吧");
        list.onRefresh();
        waitForMessage("当前没有项目");

        // the module's master data sync (the sync menu's first entry)
        home.onSyncAClick();
        waitForMessage("全部主数据同步成功");
        list.onRefresh();
        final ListView projects = (ListView) list.findViewById(R.id.lvProject);
        assertNotNull("new opening not listed", AppRunner.waitFor(
                () -> projects.getAdapter().getCount() == 1 && projects.getChildCount() == 1, AppRunner.WAIT_MS));
        assertTrue(AppRunner.texts(projects).toString(), AppRunner.texts(projects).contains("滨江花园一期"));
    }

    private static void waitForMessage(String part) throws Exception {
        assertNotNull("not shown: " + part + " (last: " + AppRunner.lastMessage() + ")", AppRunner.waitFor(() -> {
            String m = AppRunner.lastMessage();
            return m != null && m.contains(part) ? m : null;
        }, AppRunner.WAIT_MS));
    }
}
