/*
 * Exercises, against a stub server, the task lists that VisaListActivity opens. The completions
 * and evidences lists count each state on its tab label; the work letters are grouped by letter.
 * Each test logs in before it opens a list, because the counts and rows depend on the handler.
 * EngineeringTestSupport.openEntry supplies the intent that the entry tap starts, and openRow
 * waits for a tab's rows, taps one and returns the detail screen once it has loaded. Further tests
 * cover recreating a list, opening a work item's evidence, and a second user who gets none of the
 * records.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.DetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.YspzActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo.ToDoActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo.TodoDQYDetailActivity;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The task lists by state, opened from the home screen's visa entry (VisaListActivity): the
 * completions (完工审核, WgshActivity), the acceptance evidences (验收凭证, YspzActivity) and the
 * work letters (待办工作, ToDoActivity) of the signed-in handler, each tab counting the server's
 * records of its state; a pending completion opens WgshDetailActivity and a pending evidence
 * DetailActivity, each with its values; a work item in its visa application (签证申请中) opens
 * TodoDQYDetailActivity with its evidence.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListsTest {

    /**
     * Kept so one test can read the server's stored records and compare them with what the screen
     * shows.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new stub server for each test, so the records and counts begin the same each time.
        server = EngineeringTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stops this test's server after its outstanding requests settle.
        EngineeringTestSupport.stopServer(server);
    }

    /**
     * Fails at once if the tapped entry starts a screen other than the expected one.
     */
    private static Intent openEntry(int entryId, Class<? extends Activity> expected) {
        return EngineeringTestSupport.openEntry(entryId, expected);
    }

    /**
     * The state counts are shown in each tab's RadioButton label, such as 待办(2).
     */
    private static String tabText(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void completionsAndEvidencesAreCountedByState() throws Exception {
        EngineeringTestSupport.login("admin", "123456");
        // Built up to visible, so the page fragments have views and the counts are requested.
        final WgshActivity completions = Robolectric.buildActivity(WgshActivity.class,
                openEntry(R.id.item0, WgshActivity.class)).setup().visible().get();
        // Each tab's count comes with its own request.
        EngineeringTestSupport.waitFor(() -> tabText(completions, R.id.rd0).startsWith("待办(")
                && tabText(completions, R.id.rd1).startsWith("进行中(") && tabText(completions, R.id.rd2).startsWith("已结束("));
        // admin has two pending completions and none in progress or ended.
        assertEquals("待办(2)", tabText(completions, R.id.rd0));
        assertEquals("进行中(0)", tabText(completions, R.id.rd1));
        assertEquals("已结束(0)", tabText(completions, R.id.rd2));

        final YspzActivity evidences = Robolectric.buildActivity(YspzActivity.class,
                openEntry(R.id.item2, YspzActivity.class)).setup().visible().get();
        // The evidences list has tabs rd0, rd2 and rd3; rd1 is not checked.
        EngineeringTestSupport.waitFor(() -> tabText(evidences, R.id.rd3).startsWith("待阅(")
                && tabText(evidences, R.id.rd0).startsWith("待办(") && tabText(evidences, R.id.rd2).startsWith("已结束("));
        assertEquals("待办(2)", tabText(evidences, R.id.rd0));
        assertEquals("已结束(0)", tabText(evidences, R.id.rd2));
        assertEquals("待阅(1)", tabText(evidences, R.id.rd3));
    }

    /**
     * Tab 0 is the pending page, and its first row is opened.
     */
    private static Activity openFirstPending(android.support.v4.app.FragmentActivity list, Class<? extends Activity> detail) throws Exception {
        return EngineeringTestSupport.openRow(list, 0, 0, detail);
    }

    @Test
    public void aCompletionAndAnEvidenceShowTheirDetails() throws Exception {
        EngineeringTestSupport.login("admin", "123456");
        // openRow lays the rows out at 480 by 800 px before it taps, then waits for the detail's
        // loading dialog to close and for its requests to settle.
        Activity completion = openFirstPending(Robolectric.buildActivity(WgshActivity.class,
                openEntry(R.id.item0, WgshActivity.class)).setup().visible().get(), WgshDetailActivity.class);
        assertEquals("滨江花园一期", ((TextView) completion.findViewById(R.id.tv_xmmc)).getText().toString());
        assertEquals("外墙涂料已按图施工完毕", ((TextView) completion.findViewById(R.id.tv_wgsm)).getText().toString());

        Activity evidence = openFirstPending(Robolectric.buildActivity(YspzActivity.class,
                openEntry(R.id.item2, YspzActivity.class)).setup().visible().get(), DetailActivity.class);
        assertTrue(com.alrebex.roomacceptance.start.AppRunner.texts(evidence).toString(),
                com.alrebex.roomacceptance.start.AppRunner.texts(evidence).contains("土方外运 1200 立方米"));
    }

    @Test
    public void aRecreatedCompletionListStillShowsItsPages() throws Exception {
        EngineeringTestSupport.login("admin", "123456");
        // The controller is kept so the same activity can be recreated below.
        ActivityController<WgshActivity> controller = Robolectric.buildActivity(WgshActivity.class,
                openEntry(R.id.item0, WgshActivity.class)).setup().visible();
        EngineeringTestSupport.waitFor(() -> tabText(controller.get(), R.id.rd0).startsWith("待办("));
        // e.g. after a rotation: the activity is made again from its saved state
        controller.recreate();
        // After recreation the pager must still have an adapter, not just an empty pager.
        assertTrue(((ViewPager) controller.get().findViewById(R.id.view_pager)).getAdapter() != null);
        // The fragment is taken from the recreated activity's manager; its rows have to load
        // again.
        final RecyclerView rows = controller.get().getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.swipe_target);
        EngineeringTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Two rows, the same number as the 待办(2) count above.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** admin's 待办工作 (ToDoActivity from 签证管理), once its work letters are listed. */
    private static ToDoActivity openToDo() throws Exception {
        // Logs in first, because the work letters listed are admin's.
        EngineeringTestSupport.login("admin", "123456");
        ToDoActivity todo = Robolectric.buildActivity(ToDoActivity.class,
                openEntry(R.id.item3, ToDoActivity.class)).setup().visible().get();
        final ExpandableListView list = todo.findViewById(R.id.swipe_target);
        // The adapter may still be null before the first answer, so the wait checks for it.
        EngineeringTestSupport.waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() > 0);
        return todo;
    }

    @Test
    public void workLettersOfTheHandlerAreListed() throws Exception {
        final ExpandableListView list = openToDo().findViewById(R.id.swipe_target);

        // One work letter group holding two work items.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void aWorkItemInItsVisaApplicationShowsItsEvidence() throws Exception {
        ToDoActivity todo = openToDo();
        final ExpandableListView list = todo.findViewById(R.id.swipe_target);
        // Expanding the group and laying it out puts the group row at position 0 and its two
        // children at 1 and 2, so position 2 is the second item.
        list.expandGroup(0);
        com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.layOut(list);
        // WL01's second item WI02, 签证申请中, whose evidence is EV03 of the engineering records.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent open = Shadows.shadowOf(todo).getNextStartedActivity();
        assertEquals(TodoDQYDetailActivity.class.getName(), open.getComponent().getClassName());
        final TodoDQYDetailActivity item = Robolectric.buildActivity(TodoDQYDetailActivity.class, open).setup().get();
        final ExpandableListView evidences = item.findViewById(R.id.elv_02);
        // Waits for the loading dialog to close and for the first evidence child to exist, since
        // both come from the detail's requests.
        EngineeringTestSupport.waitFor(() -> !item.isLoadingDialogShow() && evidences.getExpandableListAdapter().getGroupCount() > 0
                && evidences.getExpandableListAdapter().getChild(0, 0) != null);

        // No message shown and the activity still open mean the evidence loaded without an error.
        assertNull(EngineeringTestSupport.shownMessage(item));
        assertFalse(item.isFinishing());
        // 审核流程 opens the evidence's approval steps.
        android.widget.ExpandableListAdapter adapter = evidences.getExpandableListAdapter();
        // With a null convertView, each getChildView call builds a new view, so the step found
        // below must come from what the tap left in the adapter.
        adapter.getChildView(0, 0, true, null, evidences).findViewById(R.id.shlc_title_tag).performClick();
        // The expected step text is read from EV03's first approval detail in the server's store,
        // not written into the test.
        String step = server.getStore().first("evidences", "id", "EV03").getAsJsonArray("approveDetails")
                .get(0).getAsJsonObject().get("description").getAsString();
        java.util.List<String> shown = com.alrebex.roomacceptance.start.AppRunner.texts(adapter.getChildView(0, 0, true, null, evidences));
        assertTrue(shown.toString(), shown.contains(step));
    }

    @Test
    public void anotherHandlerSeesNoneOfThem() throws Exception {
        // A different user, whose requests must get none of admin's records.
        EngineeringTestSupport.login("engineer", "eng123");
        final WgshActivity completions = Robolectric.buildActivity(WgshActivity.class,
                openEntry(R.id.item0, WgshActivity.class)).setup().visible().get();
        EngineeringTestSupport.waitFor(() -> tabText(completions, R.id.rd0).startsWith("待办("));

        // A zero count on the pending tab goes with that page's entryView being shown.
        assertEquals("待办(0)", tabText(completions, R.id.rd0));
        assertEquals(android.view.View.VISIBLE, completions.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.entryView).getVisibility());
    }
}
