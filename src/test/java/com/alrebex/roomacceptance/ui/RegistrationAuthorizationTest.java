/*
 * Walks a pending registration through the to-do tab as the second user. That user picks a
 * project, agrees, fills authorization rows through pickers that return results, completes, and
 * then checks the decided registration and its steps dialog. Results are passed by hand: pick
 * follows the next started activity, runs the given clicks on it and delivers its result to the
 * screen that started it. receiveResult likewise carries the authorization's result to the
 * approval and the approval's to the main screen. The second test follows the same path up to
 * authorization and checks that cancelling a deletion clears the tick.
 */
package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.mainpage.ProcedureFragment;
import com.alrebex.roomacceptance.start.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * A project manager's registration waiting for the engineering manager (李检, the stand-in's
 * second user), approved from the to-do tab: the approver picks one of his projects, and the
 * authorization screen it opens grants contracts of the registrant's unit with their buildings
 * and a row without contract with a category and a building picked from the project's; the decided
 * registration then shows them and its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationAuthorizationTest {

    /**
     * Title of the registration row; the pending page and the decided page are both searched for
     * this exact text.
     */
    private static final String REGISTRATION = "新用户注册审批-吴军-20261206";

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** Opens a picker the screen started for a result, lets pick run on it, and hands its result back. */
    private Activity pick(Activity from, java.util.function.Consumer<Activity> pick) throws Exception {
        // The picker is whatever activity starts next, so the click that opens it must come right
        // before this call.
        Activity picker = runner.followNextStart(AppRunner.WAIT_MS);
        assertNotNull(picker);
        pick.accept(picker);
        // receiveResult uses the picker's start intent to find the request the screen made, then
        // delivers the picker's own result code and intent.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /**
     * Always reads row 0, so the tests rely on a row added with btn_add appearing first; after
     * adding, they fill and check row 0 again.
     */
    private static View row(Activity authorization) {
        ListView rows = authorization.findViewById(R.id.listview);
        // A ListView has no child views until it is laid out, so without this getChildAt(0) would
        // find nothing.
        com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.layOut(rows);
        return rows.getChildAt(0);
    }

    @Test
    public void aProjectManagersRegistrationIsAuthorizedAndShowsItsGrantsAndSteps() throws Exception {
        // Logs in as the second user, whose pending list holds the registration.
        MainActivity main = MainTestSupport.logInToMain(runner, new String[]{"inspector", "abc123", "李检"});
        ProcedureFragment tab = MainTestSupport.openToDoTab(main);
        MainTestSupport.clickRow(MainTestSupport.toDoPage(tab, 0), REGISTRATION);
        Activity approval = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("approval: " + approval, approval instanceof UserRegisterApproveActivity);

        // The approver's projects.
        View projects = approval.findViewById(R.id.project_spinner);
        // The click is repeated inside the wait, so a popup that has not opened yet is tried
        // again; the lambda yields the popup only once it is showing.
        PopupWindow popup = AppRunner.waitFor(() -> {
            projects.performClick();
            PopupWindow p = shadowOf(AppRunner.app()).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        }, AppRunner.WAIT_MS);
        assertNotNull("projects to choose from", popup);
        // The project chosen here is the one the decided screen must show at the end.
        MainTestSupport.clickRow(popup.getContentView(), "滨江花园一期");
        approval.findViewById(R.id.btn_agree).performClick();
        Activity authorization = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("authorization: " + authorization, authorization instanceof AuthorizationActivity);
        // Lets pending requests finish so the first authorization row exists before it is tapped.
        AppRunner.settleRequests();

        // A contract of the unit in the project: its category and buildings come with it.
        row(authorization).findViewById(R.id.tv_xmjl_permit_contract).performClick();
        // Picking a contract also fills the row's category and building; the next assertion checks
        // all three.
        pick(authorization, contracts -> MainTestSupport.clickRow(contracts.findViewById(R.id.listview), "滨江花园一期总承包合同"));
        assertTrue(AppRunner.texts(row(authorization)).toString(),
                AppRunner.texts(row(authorization)).containsAll(Arrays.asList("滨江花园一期总承包合同", "土建总包", "1号楼")));

        // A row without contract: a category and one of the project's buildings.
        authorization.findViewById(R.id.btn_add).performClick();
        // Choosing 暂无 leaves the row without a contract, so its category and building are then
        // picked one by one.
        row(authorization).findViewById(R.id.tv_xmjl_permit_contract).performClick();
        pick(authorization, contracts -> MainTestSupport.clickRow(contracts.findViewById(R.id.listview), "暂无"));
        row(authorization).findViewById(R.id.tv_xmjl_permit_construction_type).performClick();
        pick(authorization, types -> MainTestSupport.clickRow(types.findViewById(R.id.listview), "机电安装"));
        row(authorization).findViewById(R.id.tv_xmjl_permit_build).performClick();
        pick(authorization, buildings -> {
            // The building picker is nested: child 0 of group 0 is itself an ExpandableListView
            // for a phase, and child 1 of that view's group 0 is the second building.
            ExpandableListView tree = buildings.findViewById(R.id.listview);
            ExpandableListView phase = (ExpandableListView) tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree);
            View second = phase.getExpandableListAdapter().getChildView(0, 1, true, null, phase);
            assertTrue(AppRunner.texts(second).toString(), AppRunner.texts(second).contains("2号楼"));
            // Ticking the check image selects the building, and btn_ok returns the selection to
            // the authorization screen.
            second.findViewById(R.id.iv_check).performClick();
            buildings.findViewById(R.id.btn_ok).performClick();
        });
        assertTrue(AppRunner.texts(row(authorization)).toString(),
                AppRunner.texts(row(authorization)).containsAll(Arrays.asList("暂无", "机电安装", "2号楼")));

        // The wait passes only when the screen is finishing; on timeout the failure text carries
        // the last message shown.
        authorization.findViewById(R.id.tv_complete).performClick();
        assertNotNull("authorized: " + AppRunner.lastMessage(), AppRunner.waitFor(authorization::isFinishing, AppRunner.WAIT_MS));
        // The authorization's result code goes back to the approval without data, and the approval
        // must then finish.
        shadowOf(approval).receiveResult(authorization.getIntent(), shadowOf(authorization).getResultCode(), null);
        assertTrue(approval.isFinishing());
        // RESULT_OK is delivered to the main screen directly for the approval's start intent.
        shadowOf(main).receiveResult(approval.getIntent(), Activity.RESULT_OK, null);

        // Decided, it shows the project and the grants, and its steps.
        tab.getView().findViewById(R.id.rd1).performClick();
        View done = MainTestSupport.toDoPage(tab, 1);
        // The row is polled for because the page is filled after the switch.
        assertNotNull(AppRunner.waitFor(() -> MainTestSupport.rowOf(done, REGISTRATION), AppRunner.WAIT_MS));
        MainTestSupport.clickRow(done, REGISTRATION);
        Activity decided = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("decided: " + decided, decided instanceof UserRegisterApprovedActivity);
        List<String> texts = AppRunner.texts(decided);
        // The decided screen must list the project, both grants as entered, and 永久.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("滨江花园一期", "滨江花园一期总承包合同", "土建总包", "1号楼",
                "暂无", "机电安装", "2号楼", "永久")));
        AppRunner.settleRequests();
        decided.findViewById(R.id.btn_detail).performClick();
        // btn_detail opens the steps as a dialog, found as Robolectric's latest dialog.
        Dialog steps = ShadowDialog.getLatestDialog();
        assertNotNull("steps", steps);
        ListView list = steps.findViewById(R.id.content);
        com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.layOut(list);
        // The first three texts of the step list are the registration step, its date and the
        // manager's approval, in that order.
        assertEquals(Arrays.asList("注册", "2026-12-06", "工程部经理审批通过"), AppRunner.texts(list).subList(0, 3));
    }

    /** A contract ticked for deletion and the deletion cancelled: the next delete shows it unticked. */
    @Test
    public void aCancelledDeletionLeavesNoContractTicked() throws Exception {
        MainActivity main = MainTestSupport.logInToMain(runner, new String[]{"inspector", "abc123", "李检"});
        ProcedureFragment tab = MainTestSupport.openToDoTab(main);
        MainTestSupport.clickRow(MainTestSupport.toDoPage(tab, 0), REGISTRATION);
        Activity approval = runner.followNextStart(AppRunner.WAIT_MS);
        View projects = approval.findViewById(R.id.project_spinner);
        PopupWindow popup = AppRunner.waitFor(() -> {
            projects.performClick();
            PopupWindow p = shadowOf(AppRunner.app()).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        }, AppRunner.WAIT_MS);
        MainTestSupport.clickRow(popup.getContentView(), "滨江花园一期");
        approval.findViewById(R.id.btn_agree).performClick();
        Activity authorization = runner.followNextStart(AppRunner.WAIT_MS);
        AppRunner.settleRequests();

        // btn_delete enters delete mode, in which each row's select button can be ticked.
        authorization.findViewById(R.id.btn_delete).performClick();
        row(authorization).findViewById(R.id.bt_select).performClick();
        // The test then checks that cancelling clears the tick before delete mode is entered
        // again.
        authorization.findViewById(R.id.btn_canle_delete).performClick();
        authorization.findViewById(R.id.btn_delete).performClick();
        ImageButton select = row(authorization).findViewById(R.id.bt_select);
        // The drawable is compared by the resource it was created from; common_choice_n is
        // expected, the unticked image.
        assertEquals(R.drawable.common_choice_n, shadowOf(select.getDrawable()).getCreatedFromResId());
    }
}
