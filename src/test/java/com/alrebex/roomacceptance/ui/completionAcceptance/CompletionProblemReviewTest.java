package com.alrebex.roomacceptance.ui.completionAcceptance;

import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CCProblemHandleActivity;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The problems of a completion application waiting for review (task type 6), opened as the
 * application list opens them for its record CA001: synced from the server, then submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletionProblemReviewTest {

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
    public void reviewWithNoProblemTickedIsNotSubmitted() throws Exception {
        CcpApplyCompleteModel record = new CcpApplyCompleteModel();
        record.setId("CA001");
        record.setProjectId("P001");
        record.setStatus(13);
        record.setTaskType("1");
        record.setResult(0);
        record.setPreliminaryResult(0);
        record.setInfo("{\"isPreliminary\":\"true\",\"isEntrustContract\":false,\"problemList\":[]}");
        // The application list starts it from its activity, not from the application context.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CCProblemHandleActivity.startWithModel(host, record, "6");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull("problem screen not opened", intent);
        CCProblemHandleActivity problems = Robolectric.buildActivity(CCProblemHandleActivity.class, intent).setup().get();

        final RecyclerView list = (RecyclerView) problems.findViewById(R.id.swipe_target);
        // The two problems of CA001 that wait for review.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        problems.findViewById(R.id.tvSubmit).performClick();

        assertEquals("请勾选单据", AcceptanceTestSupport.shownHint(problems));
    }
}
