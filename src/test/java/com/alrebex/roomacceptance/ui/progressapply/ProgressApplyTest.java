/*
 * Runs each test against a server that setUp starts and a user that setUp logs in, and stops the
 * server afterwards. Screens are started with runner.start; when a click opens another screen,
 * PartTestSupport.nextStarted returns the intent, which is checked and then started in turn, so
 * each step drives the next. Lists and details fill in only after a server reply, so every check
 * waits with waitUntil, waitForText or waitForMessage instead of reading the views at once.
 */
package com.alrebex.roomacceptance.ui.progressapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.development.PartTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Progress reports (进度申报) as the home screen opens them: the list of the user's reports waiting
 * for them, a report opened from it, and a report sent back for rework filled in again and
 * submitted, all against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressApplyTest {

    /**
     * JUnit builds a new test instance for each test method, so each test has a runner of its own.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        PartTestSupport.login();
    }

    @After
    public void tearDown() {
        // Runs after every test, a failed one too, so the server started in setUp is stopped each
        // time.
        runner.stop();
    }

    /** The waiting list shows the user's reports; a click opens one; an unknown report is refused. */
    @Test
    public void listOpensReport() throws Exception {
        final ProgressApplyActivity list = (ProgressApplyActivity) runner.start(new Intent(AppRunner.app(), ProgressApplyActivity.class));
        ProgressApplyTodoFragment todo = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgressApplyTodoFragment) {
                todo = (ProgressApplyTodoFragment) f;
            }
        }
        final RecyclerView rv = (RecyclerView) todo.getView().findViewById(R.id.swipe_target);
        // Both counts are checked: the adapter count shows the two reports arrived, and the child
        // count shows their rows were laid out, which the click on child 0 below needs.
        PartTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2, "reports not listed");
        PartTestSupport.waitForText(list, "滨江花园一期 3月进度上报");

        rv.getChildAt(0).performClick();
        // The intent the row click started is taken and checked before it is started with
        // runner.start.
        Intent open = PartTestSupport.nextStarted();
        assertEquals(ProgressApplyDetailActivity.class.getName(), open.getComponent().getClassName());
        // The first row is report PR001, so that id is what the detail receives under detailId.
        assertEquals("PR001", open.getStringExtra("detailId"));
        ProgressApplyDetailActivity detail = (ProgressApplyDetailActivity) runner.start(open);
        PartTestSupport.waitForText(detail, "JD-2026-0301");
        PartTestSupport.waitForText(detail, "处理");

        // a report the server does not hold
        Intent unknown = new Intent(open).putExtra("detailId", "PR404");
        // The copied intent keeps the detail target and its other extras; only detailId is
        // replaced, by an id the server holds no report for, so the refusal comes back as a
        // message.
        runner.start(unknown);
        PartTestSupport.waitForMessage("进度上报不存在");
    }

    /**
     * A report sent back keeps what was filled in; handling it opens the form with it, an emptied
     * wage-payment field is refused, and once filled the report goes into approval.
     */
    @Test
    public void reworkedReportIsSubmitted() throws Exception {
        // The detail is opened directly with extras set by hand, not through the list; PR003 is
        // the report sent back for rework.
        Intent open = new Intent(AppRunner.app(), ProgressApplyDetailActivity.class)
                .putExtra("detailId", "PR003").putExtra("isTodoFragment", true);
        ProgressApplyDetailActivity detail = (ProgressApplyDetailActivity) runner.start(open);
        PartTestSupport.waitForText(detail, "JD-2026-0101");
        // The detail's bottom button leads to the fill-in form, whose intent is read back on the
        // next line.
        detail.findViewById(R.id.activity_progressapplydetail_bottom_btn).performClick();
        Intent fill = PartTestSupport.nextStarted();
        assertEquals(PerfectInfoActivity.class.getName(), fill.getComponent().getClassName());
        PerfectInfoActivity form = (PerfectInfoActivity) runner.start(fill);
        PartTestSupport.waitForText(form, "1号楼");

        EditText pay = (EditText) form.findViewById(R.id.activity_perfectinfo_pay_et);
        // Submitting with the wage field emptied must show the hint and leave the form open;
        // isFinishing staying false is what shows the submission was refused.
        pay.setText("");
        form.findViewById(R.id.activity_supplyinfo_bottom_btn).performClick();
        PartTestSupport.waitForMessage("请填写上月民工工资支付情况");
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.activity_perfectinfo_projectprogresscontent_tv)).setText("基础施工完成，1号楼主体至3层");
        pay.setText("1月工资已足额支付");
        form.findViewById(R.id.activity_supplyinfo_bottom_btn).performClick();
        PartTestSupport.waitUntil(form::isFinishing, "form not closed after submission");

        // the report is now in approval with what was filled in
        ProgressApplyDetailActivity again = (ProgressApplyDetailActivity) runner.start(open);
        PartTestSupport.waitForText(again, "1号楼主体至3层");
        PartTestSupport.waitForText(again, "审核");
        // Once the waits above have passed the page is loaded, so a plain check over all its texts
        // is enough for the wage text.
        assertTrue(AppRunner.texts(again).contains("1月工资已足额支付"));
    }

    /**
     * The form's people pickers list the project's people of the role from the server (the user
     * aside for the supervising engineer); the one picked fills the form.
     */
    @Test
    public void peopleArePickedForTheReport() throws Exception {
        Intent open = new Intent(AppRunner.app(), ProgressApplyDetailActivity.class)
                .putExtra("detailId", "PR001").putExtra("isTodoFragment", true);
        ProgressApplyDetailActivity detail = (ProgressApplyDetailActivity) runner.start(open);
        PartTestSupport.waitForText(detail, "JD-2026-0301");
        detail.findViewById(R.id.activity_progressapplydetail_bottom_btn).performClick();
        PerfectInfoActivity form = (PerfectInfoActivity) runner.start(PartTestSupport.nextStarted());

        // The supervisor field is a TextView that opens a contact picker when clicked; the picked
        // name is written back into it.
        final TextView supervisor = (TextView) form.findViewById(R.id.activity_perfectinfo_buildinginfo_supervision_spinner);
        supervisor.performClick();
        Intent pick = PartTestSupport.nextStarted();
        assertEquals(com.alrebex.roomacceptance.ui.CommonSelectContactActivity.class.getName(), pick.getComponent().getClassName());
        Activity engineers = runner.start(pick);
        final ListView list = (ListView) engineers.findViewById(R.id.listView);
        // Two engineers are expected, and 张工 must not be among them.
        PartTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2, "engineers not listed");
        PartTestSupport.waitForText(engineers, "王工");
        assertFalse(AppRunner.texts(engineers).contains("张工"));
        // The adapter's order is not relied on: if item 0 is not 王工, then with two items it is at
        // index 1.
        int wang = "王工".equals(((com.alrebex.roomacceptance.model.Role.DataBean) list.getAdapter().getItem(0)).getNameText()) ? 0 : 1;
        // A null view is passed, and the position and the id are given the same index.
        list.performItemClick(null, wang, wang);
        // contentEquals is used because getText returns a CharSequence, not a String.
        PartTestSupport.waitUntil(() -> "王工".contentEquals(supervisor.getText()), "supervising engineer not filled in");

        final TextView manager = (TextView) form.findViewById(R.id.activity_perfectinfo_buildinginfo_projectsubjectmanager_spinner);
        manager.performClick();
        Intent pickManager = PartTestSupport.nextStarted();
        // The project manager field opens a different picker activity from the supervisor field.
        assertEquals(com.alrebex.roomacceptance.ui.engineeringManagement.activity.SelectContactActivity.class.getName(),
                pickManager.getComponent().getClassName());
        Activity managers = runner.start(pickManager);
        final ListView managerList = (ListView) managers.findViewById(R.id.listView);
        PartTestSupport.waitUntil(() -> managerList.getAdapter().getCount() == 1, "project managers not listed");
        PartTestSupport.waitForText(managers, "张工");
        // With a single entry listed, position 0 is the one to pick.
        managerList.performItemClick(null, 0, 0);
        PartTestSupport.waitUntil(() -> "张工".contentEquals(manager.getText()), "project manager not filled in");
    }

    /** The ERP contact search asks for the logged-in user's contacts and lists those whose name matches. */
    @Test
    public void erpContactsAreSearchedForTheLoggedInUser() throws Exception {
        // The search screen is started straight away with a project id and an ERP rule in its
        // extras.
        Intent open = new Intent(AppRunner.app(), ErpPeopleActivity.class)
                .putExtra("projectId", "P001").putExtra("erpRule", "R01");
        ErpPeopleActivity people = (ErpPeopleActivity) runner.start(open);
        EditText search = (EditText) people.findViewById(R.id.et_search_input);
        search.setText("张");
        // A single Enter key-down event is dispatched to the search field once the text is set.
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        final ListView list = (ListView) people.findViewById(R.id.listView);
        // Exactly one contact matches the typed text.
        PartTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1, "contacts not listed");
        PartTestSupport.waitForText(people, "张工");
    }
}
