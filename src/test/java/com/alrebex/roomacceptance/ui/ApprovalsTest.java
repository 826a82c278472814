package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.mainpage.ProcedureFragment;
import com.alrebex.roomacceptance.mgr.EtXmjlhtqxMgr;
import com.alrebex.roomacceptance.model.EtXmjlhtqx;
import com.alrebex.roomacceptance.start.AppRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The approvals that wait in the to-do tab, opened from their rows as the approver does:
 * a user's registration, a permission change and a key user's phone-number change. A decision
 * goes to the server, and the flow leaves the pending list for the done one, where it opens read-only.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsTest {

    private static final String REGISTRATION = "新用户注册审批-赵强-20261201";
    private static final String PERMISSION_CHANGE = "用户权限变更审批-钱明-20261203";
    private static final String PHONE_CHANGE = "手机号变更审批-周平-20261205";

    private final AppRunner runner = new AppRunner();
    private MainActivity main;
    private ProcedureFragment tab;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before logging in, because the login and the tab's lists both
        // fetch from it. startServer also empties the local tables.
        runner.startServer();
        AppRunner.grantManifestPermissions();
        main = MainTestSupport.logInToMain(runner, AppRunner.standInUser());
        tab = MainTestSupport.openToDoTab(main);
    }

    @After
    public void tearDown() {
        // stop first lets the requests still in flight answer, so no reply lands in the next test.
        runner.stop();
    }

    private Activity open(String row) throws Exception {
        MainTestSupport.clickRow(MainTestSupport.toDoPage(tab, 0), row);
        // Null if the row click started no activity within the wait; the assertion then names the
        // row.
        Activity approval = runner.followNextStart(AppRunner.WAIT_MS);
        assertNotNull(row, approval);
        return approval;
    }

    /**
     * Agrees, sees the screen's message (if it shows one) and hands the approval's result back to
     * the to-do tab as the system does.
     */
    private void agree(Activity approval, String message) throws Exception {
        approval.findViewById(R.id.btn_agree).performClick();
        // waitFor treats Boolean.FALSE as not yet, so this gives null on timeout, and the failure
        // text includes the last message shown.
        assertNotNull("approval closes: " + AppRunner.lastMessage(), AppRunner.waitFor(approval::isFinishing, AppRunner.WAIT_MS));
        assertEquals(Activity.RESULT_OK, shadowOf(approval).getResultCode());
        // Null skips the message check, as for the registration, where no message is awaited.
        if (message != null) {
            assertNotNull(AppRunner.lastMessage(), MainTestSupport.waitForMessage(message));
        }
        // Hands RESULT_OK back to the main screen with the approval's own intent. Without this,
        // main never learns of the decision.
        shadowOf(main).receiveResult(approval.getIntent(), Activity.RESULT_OK, null);
    }

    /** After a decision the pending list holds one flow less and the done list shows it. */
    private void assertMovedToDone(String row) throws Exception {
        // The lambda returns null for any other count text, so waitFor keeps polling until the
        // label updates or the time runs out.
        assertEquals("待办（4）", AppRunner.waitFor(() -> {
            String count = MainTestSupport.waitForCount(tab);
            return "待办（4）".equals(count) ? count : null;
        }, AppRunner.WAIT_MS));
        assertTrue(MainTestSupport.rowOf(MainTestSupport.toDoPage(tab, 0), row) == null);
        // rd1 switches the tab to the done page.
        tab.getView().findViewById(R.id.rd1).performClick();
        View done = MainTestSupport.toDoPage(tab, 1);
        // The done list loads on its own, so the row is polled for instead of read once.
        assertNotNull(AppRunner.texts(done).toString(), AppRunner.waitFor(() -> MainTestSupport.rowOf(done, row), AppRunner.WAIT_MS));
    }

    @Test
    public void aRegistrationIsAgreedAndMovesToDone() throws Exception {
        Activity approval = open(REGISTRATION);
        assertTrue(approval instanceof UserRegisterApproveActivity);
        List<String> texts = AppRunner.texts(approval);
        // The registration screen shows the applicant's name, company and date as separate texts.
        assertTrue(texts.toString(), texts.contains("赵强") && texts.contains("第一建筑工程公司") && texts.contains("2026-12-01"));
        agree(approval, null);
        assertMovedToDone(REGISTRATION);
    }

    @Test
    public void aPermissionChangeShowsTheBuildingsBeforeAndAfterAndIsAgreed() throws Exception {
        Activity approval = open(PERMISSION_CHANGE);
        assertTrue(approval instanceof UserPermissionApproveActivity);
        List<String> texts = AppRunner.texts(approval);
        // Both the before and after building lists are shown. The second names one more building
        // than the first.
        assertTrue(texts.toString(), texts.contains("滨江花园一期-一期-1号楼") && texts.contains("滨江花园一期-一期-1号楼,2号楼"));
        agree(approval, "提交成功");
        assertMovedToDone(PERMISSION_CHANGE);

        // The decided change opens from the done page, read-only.
        MainTestSupport.clickRow(MainTestSupport.toDoPage(tab, 1), PERMISSION_CHANGE);
        Activity decided = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("decided: " + decided, decided instanceof UserPermissionApprovedActivity);
        texts = AppRunner.texts(decided);
        assertTrue(texts.toString(), texts.contains("钱明") && texts.contains("13900000012"));
        assertTrue(texts.toString(), texts.contains("滨江花园一期-一期-1号楼") && texts.contains("滨江花园一期-一期-1号楼,2号楼"));
        // A decided flow opens with no agree button at all.
        assertTrue(decided.findViewById(R.id.btn_agree) == null);
    }

    @Test
    public void aKeyUsersPhoneChangeIsAgreedOnlyWithAManagerChosen() throws Exception {
        Activity approval = open(PHONE_CHANGE);
        assertTrue(approval instanceof MobileChangeApproveActivity);
        List<String> texts = AppRunner.texts(approval);
        // The old and new phone numbers are both shown.
        assertTrue(texts.toString(), texts.contains("13700000013") && texts.contains("13900000013"));

        // Agreeing before a manager is chosen only shows a message.
        approval.findViewById(R.id.btn_agree).performClick();
        assertNotNull(AppRunner.lastMessage(), MainTestSupport.waitForMessage("请选择工程部项目经理"));
        // The screen stays open, so nothing was sent.
        assertFalse(approval.isFinishing());

        View spinner = approval.findViewById(R.id.key_user_spinner);
        // Clicks the spinner again on each poll until the latest popup window is showing, then
        // uses that popup.
        PopupWindow popup = AppRunner.waitFor(() -> {
            spinner.performClick();
            PopupWindow p = shadowOf(AppRunner.app()).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        }, AppRunner.WAIT_MS);
        assertNotNull("managers to choose from", popup);
        MainTestSupport.clickRow(popup.getContentView(), "李检(工程部经理)");
        // The chosen entry becomes the spinner's text, and only then does agreeing close the
        // screen.
        assertEquals("李检(工程部经理)", ((android.widget.TextView) spinner).getText().toString());
        agree(approval, "提交成功");
        assertMovedToDone(PHONE_CHANGE);
    }

    @Test
    public void storedContractPermissionsStayWhenAnUpdateCannotBeReadWhole() throws Exception {
        // jsonKey names the array that updateFromJson reads from the reply.
        EtXmjlhtqxMgr mgr = new EtXmjlhtqxMgr(main);
        mgr.jsonKey = "xmjlxzhtqxList";
        // A whole, valid array stores one row for S1.
        mgr.updateFromJson(new JSONObject("{\"xmjlxzhtqxList\":[{\"zhxm\":\"HT-1\",\"zuserSgy\":\"S1\",\"type\":\"1\"}]}"));
        assertEquals(1, mgr.findTypeOneBySgy("S1").size());

        // one item is no object, then the array is missing: the stored row stays
        mgr.updateFromJson(new JSONObject("{\"xmjlxzhtqxList\":[{\"zhxm\":\"HT-2\",\"zuserSgy\":\"S1\",\"type\":\"1\"},7]}"));
        mgr.updateFromJson(new JSONObject("{}"));
        // After both unreadable updates the single row with HT-1 is still the only one for S1, so
        // neither update replaced it.
        List<EtXmjlhtqx> rows = mgr.findTypeOneBySgy("S1");
        assertEquals(1, rows.size());
        assertEquals("HT-1", rows.get(0).getZhxm());
    }
}
