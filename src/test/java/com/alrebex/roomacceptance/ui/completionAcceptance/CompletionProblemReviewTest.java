/*
 * Runs the completion-acceptance screens under Robolectric against a stub server, which is started
 * and logged into before each test and stopped after it. Each test opens the completion list
 * through the support class. The problem tests go through openProblemsToCheck, then tick the
 * single row, pick a result and tap submit or save, and read the hint shown. Taps that start
 * another screen yield an intent, which the test builds into a CCProblemHandleActivity itself. The
 * filter test reads the side drawer's two check groups and the local type store.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance;

import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.layOut;
import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.shownHint;
import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.CompleteCheckActivity2;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CCProblemHandleActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.completionAcceptanceChildFragment.CCProblemListChildFragment;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The problems of the completion applications of project P001: the problem list's 待处理 tab,
 * where the user records each problem's check result and submits it, and the review of an
 * application's rectified problems opened from its row in the application list.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletionProblemReviewTest {

    /**
     * Set by setUp and stopped by tearDown, so each test has its own stub server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AcceptanceTestSupport.startServer();
        AcceptanceTestSupport.login();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test fails, so a failed test does not leave its server
        // running.
        AcceptanceTestSupport.stopServer(server);
    }

    /** The 待处理 tab of the problem list, synced from the server, with its rows laid out. */
    private static CCProblemListChildFragment openProblemsToCheck(final CompleteCheckActivity2 list) throws Exception {
        // The header's second tab: the problems.
        ((CommonHeaderView) list.findViewById(R.id.commonHeaderView)).gethRd1().performClick();
        // A one-element array because the lambda can only capture effectively final locals; it
        // carries the fragment out of the wait condition.
        final CCProblemListChildFragment[] todo = new CCProblemListChildFragment[1];
        waitFor(() -> {
            // Searches the activity's fragments, then the child fragments of any added
            // CCProblemListFragment.
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                if (f instanceof CCProblemListFragment && f.isAdded()) {
                    for (Fragment child : f.getChildFragmentManager().getFragments()) {
                        // tabIndex 1 selects the 待处理 tab. Requiring a view guarantees that
                        // getView() below is not null.
                        if (child instanceof CCProblemListChildFragment && ((CCProblemListChildFragment) child).tabIndex == 1
                                && child.getView() != null) {
                            // If several children match, the last one found is kept.
                            todo[0] = (CCProblemListChildFragment) child;
                        }
                    }
                }
            }
            // Stays false while no matching fragment with a view exists, so the wait keeps going.
            return todo[0] != null;
        });
        final RecyclerView rows = (RecyclerView) todo[0].getView().findViewById(R.id.swipe_target);
        // CP003 of CA001 waits for the user's check.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // findViewHolderForAdapterPosition returns null for positions that have no bound holder,
        // so every caller depends on this layout pass.
        layOut(rows);
        return todo[0];
    }

    @Test
    public void problemCheckedAsQualifiedIsSubmittedAndLeavesTheList() throws Exception {
        CompleteCheckActivity2 list = AcceptanceTestSupport.openCompletionList();
        CCProblemListChildFragment todo = openProblemsToCheck(list);
        final RecyclerView rows = (RecyclerView) todo.getView().findViewById(R.id.swipe_target);
        // Position 0 is the only row, as the count of 1 above ensures.
        View row = rows.findViewHolderForAdapterPosition(0).itemView;

        // The row is ticked before its result is chosen; in the next test, ticking without a
        // result is refused.
        row.findViewById(R.id.ckbItem).performClick();
        row.findViewById(R.id.rd0).performClick();
        todo.getView().findViewById(R.id.tvSubmit).performClick();

        // The submitted problem leaves the adapter, so the count goes from 1 to 0.
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("提交成功", shownHint(list));
    }

    @Test
    public void savedCheckResultIsSubmittedFromTheWaitingList() throws Exception {
        CompleteCheckActivity2 list = AcceptanceTestSupport.openCompletionList();
        CCProblemListChildFragment todo = openProblemsToCheck(list);
        final RecyclerView rows = (RecyclerView) todo.getView().findViewById(R.id.swipe_target);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;

        row.findViewById(R.id.ckbItem).performClick();
        row.findViewById(R.id.rd1).performClick();
        // Save keeps the result instead of submitting it, which is why the row is expected on the
        // waiting list.
        todo.getView().findViewById(R.id.tvSave).performClick();

        assertEquals("保存成功", shownHint(list));
        final TextView waiting = (TextView) todo.getView().findViewById(R.id.tvProblemWaitSubmit);
        waitFor(() -> waiting.getVisibility() == View.VISIBLE);
        // The label is the word, a line break and the count: one saved result gives "待提交\n1".
        assertEquals("待提交\n1", waiting.getText().toString());

        // The saved results are submitted from the waiting list it opens.
        waiting.performClick();
        // Robolectric only records the started intent, so the test builds the next screen from it.
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        assertNotNull("waiting list not opened", intent);
        // setup() creates, starts and resumes the activity, so its views exist before
        // findViewById.
        CCProblemHandleActivity saved = Robolectric.buildActivity(CCProblemHandleActivity.class, intent).setup().get();
        final RecyclerView savedRows = (RecyclerView) saved.findViewById(R.id.swipe_target);
        waitFor(() -> savedRows.getAdapter() != null && savedRows.getAdapter().getItemCount() == 1);
        layOut(savedRows);
        savedRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ckbItem).performClick();
        saved.findViewById(R.id.tvSubmit).performClick();

        // Nothing waits any more, and the problem has left the list to check.
        waitFor(() -> waiting.getVisibility() == View.GONE && rows.getAdapter().getItemCount() == 0);
        // The hint is read from the handle screen, which made the submission.
        assertEquals("提交成功", shownHint(saved));
    }

    @Test
    public void tickedProblemWithoutResultIsNotSubmitted() throws Exception {
        CompleteCheckActivity2 list = AcceptanceTestSupport.openCompletionList();
        CCProblemListChildFragment todo = openProblemsToCheck(list);
        RecyclerView rows = (RecyclerView) todo.getView().findViewById(R.id.swipe_target);

        // The row is ticked, but neither result button is tapped.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ckbItem).performClick();
        todo.getView().findViewById(R.id.tvSubmit).performClick();

        assertEquals("请勾选是否合格", shownHint(list));
        // The refused row stays, so the count is still 1.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void reviewWithNoProblemTickedIsNotSubmitted() throws Exception {
        CompleteCheckActivity2 list = AcceptanceTestSupport.openCompletionList();
        final RecyclerView applies = (RecyclerView) list.findViewById(R.id.swipe_target);
        // Any nonzero count is enough here, because only the first application is used.
        waitFor(() -> applies.getAdapter() != null && applies.getAdapter().getItemCount() > 0);
        layOut(applies);
        // The application's count of problems waiting for review opens them.
        applies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDfyCount).performClick();
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        assertNotNull("problem screen not opened", intent);
        CCProblemHandleActivity problems = Robolectric.buildActivity(CCProblemHandleActivity.class, intent).setup().get();

        final RecyclerView review = (RecyclerView) problems.findViewById(R.id.swipe_target);
        // The two problems of CA001 that wait for review.
        waitFor(() -> review.getAdapter() != null && review.getAdapter().getItemCount() == 2);

        problems.findViewById(R.id.tvSubmit).performClick();

        assertEquals("请勾选单据", shownHint(problems));
    }

    @Test
    public void theApplicationListsFiltersHoldTheServersTypesAndStates() throws Exception {
        CompleteCheckActivity2 list = AcceptanceTestSupport.openCompletionList();
        // The side filters (a closed drawer): types on the left, states on the right.
        final View types = list.findViewById(R.id.ccApplyListSideView).findViewById(R.id.checkGroup0);
        View states = list.findViewById(R.id.ccApplyListSideView).findViewById(R.id.checkGroup1);
        // Waits for the last expected type, so the exact comparisons below see the filters after
        // the data arrives.
        waitFor(() -> com.alrebex.roomacceptance.start.AppRunner.texts(types).contains("专项验收"));
        assertEquals(java.util.Arrays.asList("单体竣工验收", "专项验收"), com.alrebex.roomacceptance.start.AppRunner.texts(types));
        // The states are compared in exact order, with no separate wait.
        assertEquals(java.util.Arrays.asList("待验收", "验收中", "待安排验收", "EMS会审", "待提交会议纪要"), com.alrebex.roomacceptance.start.AppRunner.texts(states));
        // Kept for the next time the list opens offline.
        assertEquals(2, com.alrebex.roomacceptance.mgr.CcCheckTypeInfoMgr.getInstance().findAll().size());
    }
}
