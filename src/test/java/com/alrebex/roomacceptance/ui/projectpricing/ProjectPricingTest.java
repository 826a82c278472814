/*
 * Checks the pricing screen against a server started in setUp with a user logged in, and stopped
 * after each test. The test finds the waiting-list fragment, waits for its one row, follows the
 * row click to the detail through the started intent, and then starts a copy of that intent with
 * the id extra removed.
 */
package com.alrebex.roomacceptance.ui.projectpricing;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.development.PartTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Project pricing (核价) as the home screen opens it: the user's pricing applications waiting for
 * them and one opened from the list, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectPricingTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        PartTestSupport.login();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** The waiting list shows the application; a click opens it; a detail without id is refused. */
    @Test
    public void listOpensPricing() throws Exception {
        ProjectPricingActivity pricing = (ProjectPricingActivity) runner.start(new Intent(AppRunner.app(), ProjectPricingActivity.class));
        ProjectPricingTodoFragment waiting = null;
        for (Fragment f : pricing.getSupportFragmentManager().getFragments()) {
            // The first matching fragment is kept; later matches are skipped because waiting is no
            // longer null.
            if (f instanceof ProjectPricingTodoFragment && waiting == null) {
                waiting = (ProjectPricingTodoFragment) f;
            }
        }
        final RecyclerView rv = (RecyclerView) waiting.getView().findViewById(R.id.swipe_target);
        // Waits until the one application is both in the adapter and laid out as a row, so
        // getChildAt(0) below has a view to click.
        PartTestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1, "application not listed");
        PartTestSupport.waitForText(pricing, "外墙涂料核价");

        rv.getChildAt(0).performClick();
        Intent open = PartTestSupport.nextStarted();
        assertEquals(ProjectPricingDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("CP001", open.getStringExtra(ProjectPricingTodoFragment.EXTRA_ID));
        ProjectPricingDetailActivity detail = (ProjectPricingDetailActivity) runner.start(open);
        PartTestSupport.waitForText(detail, "外墙真石漆综合单价核定");
        PartTestSupport.waitForText(detail, "滨江花园一期总包合同");
        PartTestSupport.waitForText(detail, "审核");

        // opened without the application's id
        Intent withoutId = new Intent(open);
        // EXTRA_ID is the key under which the list's intent carried CP001; removing it from the
        // copy starts the detail without an id, and the test then waits for the refusal message.
        withoutId.removeExtra(ProjectPricingTodoFragment.EXTRA_ID);
        runner.start(withoutId);
        PartTestSupport.waitForMessage("ID异常");
    }
}
