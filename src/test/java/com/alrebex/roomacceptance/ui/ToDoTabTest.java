/*
 * Drives the main screen's to-do tab under Robolectric against a local server that the runner
 * starts for each test. setUp starts that server before granting permissions and logging in, so
 * the tab's first requests reach it. The tests then check the pending list and its count, the done
 * list, the web pages that work-order rows open, and the search screen's filter leading to a
 * registration approval. tearDown stops the runner after every test.
 */
package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.mainpage.ProcedureFragment;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The to-do tab of the main screen: what waits for the user (approvals of registrations,
 * permission and phone changes, work orders) with its count, what he has done, and the work
 * orders that open in the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoTabTest {

    /**
     * The exact row texts the server lists for the user: rows are found by this text, WORK_ORDER
     * on the pending page and DONE_WORK_ORDER on the done page.
     */
    private static final String WORK_ORDER = "看图服工单：1号楼外墙渗水待处理";
    private static final String DONE_WORK_ORDER = "看图服工单：2号楼电梯厅吊顶已整改";

    /**
     * One runner per test instance; it owns the server and follows started activities, and stop in
     * tearDown ends both.
     */
    private final AppRunner runner = new AppRunner();
    private ProcedureFragment tab;

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
        tab = MainTestSupport.openToDoTab(MainTestSupport.logInToMain(runner, AppRunner.standInUser()));
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /**
     * Follows the next activity start within WAIT_MS, asserts it is the web page screen and
     * returns the url_key extra the row put in its intent; call it right after the click that
     * starts that screen.
     */
    private String openedUrl() throws Exception {
        Activity web = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("web page: " + web, web instanceof WebBroswerActivity);
        return web.getIntent().getStringExtra("url_key");
    }

    @Test
    public void pendingListShowsTheApprovalsAndWorkOrdersWithTheirCount() throws Exception {
        // The title's count appears once the server's reply is applied; five matches the five rows
        // checked below.
        assertEquals("待办（5）", MainTestSupport.waitForCount(tab));
        View pending = MainTestSupport.toDoPage(tab, 0);
        // Rows are looked up by their text, so their order on the page is not checked.
        for (String row : new String[]{"质量检查点数不足-滨江花园一期", WORK_ORDER, "新用户注册审批-赵强-20261201", "手机号变更审批-周平-20261205", "用户权限变更审批-钱明-20261203"}) {
            assertNotNull(row, MainTestSupport.rowOf(pending, row));
        }
    }

    @Test
    public void aWorkOrderOpensInTheWebPage() throws Exception {
        MainTestSupport.clickRow(MainTestSupport.toDoPage(tab, 0), WORK_ORDER);
        String url = openedUrl();
        assertTrue(url, url.endsWith("/h5/toDo?type=1&id=GD001&userId=U001"));
    }

    @Test
    public void theDoneTabShowsDoneWorkOrdersWithTheirState() throws Exception {
        // rd1 switches to the done page (page 1), whose rows load after the switch, hence the wait
        // below.
        tab.getView().findViewById(R.id.rd1).performClick();
        View done = MainTestSupport.toDoPage(tab, 1);
        assertNotNull(AppRunner.texts(done).toString(),
                AppRunner.waitFor(() -> MainTestSupport.rowOf(done, DONE_WORK_ORDER), AppRunner.WAIT_MS));
        // The pending work order must not be listed among the done rows.
        assertTrue(MainTestSupport.rowOf(done, WORK_ORDER) == null);
        MainTestSupport.clickRow(done, DONE_WORK_ORDER);
        String url = openedUrl();
        assertTrue(url, url.endsWith("/h5/orderStatus?type=1&id=GD002&userId=U001"));
    }

    @Test
    public void aRegistrationFoundInTheSearchOpensItsApproval() throws Exception {
        // Starts the search screen with empty lists; settleRequests then lets its first requests
        // finish before any row is tapped.
        SearchToDoActivity.start(tab.getActivity(), 0, new ArrayList<>(), new ArrayList<>(), 2, false);
        Activity search = runner.followNextStart(AppRunner.WAIT_MS);
        AppRunner.settleRequests();
        MainTestSupport.clickRow(search.findViewById(R.id.search_lay), "工程签证");
        // The category row opens a popup of filters; Robolectric's latest popup window is that
        // list.
        PopupWindow filters = shadowOf(AppRunner.app()).getLatestPopupWindow();
        MainTestSupport.clickRow(filters.getContentView(), "账号审批");
        // With 账号审批 chosen the results show the registration, whose row opens its approval screen.
        MainTestSupport.clickRow(search.findViewById(R.id.recyclerView), "账号审批：新用户注册审批-赵强-20261201");
        Activity approval = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("approval: " + approval, approval instanceof UserRegisterApproveActivity);
    }
}
