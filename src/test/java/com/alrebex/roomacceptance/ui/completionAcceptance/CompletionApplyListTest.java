package com.alrebex.roomacceptance.ui.completionAcceptance;

import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.ui.CompleteCheckActivity2;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.finishapply.activity.FirstCheckActivity;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Completion acceptance as the construction-management screen opens it for project P001: the
 * applications synced from the server, the application's detail and its first check.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletionApplyListTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AcceptanceTestSupport.startServer();
        AcceptanceTestSupport.login();
    }

    @After
    public void tearDown() {
        AcceptanceTestSupport.stopServer(server);
    }

    @Test
    public void syncedApplicationOpensAFirstCheckThatNeedsAResult() throws Exception {
        CheckEntryInfo entry = new CheckEntryInfo();
        entry.setProjectCode("P001");
        entry.setProjectDesc("滨江花园一期");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CompleteCheckActivity2.class);
        open.putExtra(CompleteCheckActivity2.EXTRA_CHECK_ENTRY_INFO, entry);
        open.putExtra("data", "0");
        CompleteCheckActivity2 list = Robolectric.buildActivity(CompleteCheckActivity2.class, open).setup().get();

        final RecyclerView applies = (RecyclerView) list.findViewById(R.id.swipe_target);
        assertNotNull("no application list shown", applies);
        waitFor(() -> applies.getAdapter() != null && applies.getAdapter().getItemCount() > 0);
        applies.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        applies.layout(0, 0, 1080, 1920);
        applies.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent detail = Shadows.shadowOf(list).getNextStartedActivity();
        assertNotNull("no application detail opened", detail);
        CcpApplyCompleteModel record = detail.getParcelableExtra(CcpDetailActivity.PARCELABLE_EXTRA);
        assertEquals("CA001", record.getId());
        CcpDetailActivity detailScreen = Robolectric.buildActivity(CcpDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();

        detailScreen.findViewById(R.id.tvFirstCheck).performClick();
        Intent firstCheck = Shadows.shadowOf(detailScreen).getNextStartedActivity();
        assertNotNull("no first check opened", firstCheck);
        FirstCheckActivity check = Robolectric.buildActivity(FirstCheckActivity.class, firstCheck).setup().get();
        ((EditText) check.findViewById(R.id.activity_firstcheck_checksituation_et)).setText("基础及主体已初验");
        check.findViewById(R.id.activity_firstcheck_submit_btn).performClick();

        assertEquals("请确认验收结果是否合格", AcceptanceTestSupport.shownHint(check));
    }
}
