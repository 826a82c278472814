/*
 * Uploads one check point waiting for a recheck for the test project through the real upload call.
 * It then opens the supervision check entry and checks the two entries' count badges and what each
 * entry starts. HouseHoldTestSupport starts the server, logs in and clears tables, and each
 * started activity is built with Robolectric rather than followed. open taps an entry, checks the
 * next started intent's class and the project in its bundle, sets up that activity and lets its
 * requests settle.
 */
package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.qualitymanage_gjfb.activity.QualityCheckActivity3;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The supervision quality check's entry screen as construction management's "管监分部质量检查"
 * entry opens it for the chosen project: its two entries open the major quality problems and the
 * check item by item, each for that project.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SupervisionQualityCheckTest {

    /**
     * Kept so tearDown stops the same server that setUp started.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        // Tables are cleared both here and in tearDown, so no saved rows carry over between tests.
        HouseHoldTestSupport.clearTables();
    }

    @After
    public void tearDown() throws Exception {
        // Pending requests settle before the server stops, so none is left running against a
        // stopped server.
        AppRunner.settleRequests();
        HouseHoldTestSupport.stopServer(server);
        HouseHoldTestSupport.clearTables();
    }

    /** Taps an entry of the screen and builds what it starts, which must be of this class. */
    private static Activity open(Activity from, int entry, Class<? extends Activity> type) throws Exception {
        HouseHoldTestSupport.tap(from.findViewById(entry));
        // The tap only records the start; the intent is read here and the activity is built below.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("entry opened nothing", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The project travels as a serializable under project inside the extra named bundle, and
        // its code must be the test project's.
        assertEquals(HouseHoldTestSupport.PROJECT,
                ((Project) next.getBundleExtra("bundle").getSerializable("project")).getProjectCode());
        // setup drives the screen through create, start and resume before its requests are
        // settled.
        Activity opened = Robolectric.buildActivity(type, next).setup().get();
        AppRunner.settleRequests();
        return opened;
    }

    @Test
    public void eachEntryOpensItsScreenForTheChosenProject() throws Exception {
        // A check point of the project sent back for a recheck (status 400), as the check's
        // submit uploads it; the project has no major problem.
        OneProjectUnitCheckList list = new OneProjectUnitCheckList();
        // The plan task, project, unit and check project codes are repeated on the point below,
        // which ties the point to this check row.
        list.setPlantaskcode("PT01");
        list.setProjectcode(HouseHoldTestSupport.PROJECT);
        list.setUnitcode("P001-01-01-1");
        list.setCheckprojectcode("CK01");
        list.setScoreId("S01");
        list.setMajorTerm("ZX");
        OneProjectUnitCheckPointsList point = new OneProjectUnitCheckPointsList();
        point.setProblemcode("QP01");
        point.setPlantaskcode("PT01");
        point.setProjectcode(HouseHoldTestSupport.PROJECT);
        point.setUnitcode("P001-01-01-1");
        point.setCheckprojectcode("CK01");
        point.setCheckStatus("400");
        final boolean[] sent = new boolean[1];
        // Only the check row and the point are sent; the other three collections are empty.
        AcceptanceApi.uploadUnitCheckData(HouseHoldTestSupport.PROJECT, new ArrayList<>(), Collections.singletonList(list),
                Collections.singletonList(point), new ArrayList<>(), new ArrayList<>(), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object extra) {
                        // A one-element array lets the anonymous callback set a flag the test can
                        // read.
                        sent[0] = true;
                    }

                    @Override
                    public void onError(String error, int errCode, String response) {
                    }
                });
        // onError does nothing, so a failed upload shows only as this wait running out.
        assertNotNull("seed not uploaded", AppRunner.waitFor(() -> sent[0] ? true : null, AppRunner.WAIT_MS));

        Intent entry = HouseHoldTestSupport.openEntry("管监分部质量检查");
        // The entry must target the supervision check screen, which is then built from that same
        // intent.
        assertEquals(SupervisionQualityCheckActivity.class.getName(), entry.getComponent().getClassName());
        Activity check = Robolectric.buildActivity(SupervisionQualityCheckActivity.class, entry).setup().get();
        // The check's entry counts the waiting point; the major problems' entry, with none, shows no count.
        assertNotNull(AppRunner.waitFor(() -> check.findViewById(R.id.v_item1_number).getVisibility() == View.VISIBLE ? true : null, AppRunner.WAIT_MS));
        AppRunner.settleRequests();
        // After the requests settle, the major problems' badge must still be hidden.
        assertEquals(View.GONE, check.findViewById(R.id.v_item0_number).getVisibility());

        Activity problems = open(check, R.id.item0, MajorQualityProblemActivity.class);
        // With no major problem, the problems screen shows a pending count of zero.
        assertTrue(AppRunner.describe(problems), AppRunner.texts(problems).contains("待办(0)"));
        Activity items = open(check, R.id.item1, QualityCheckActivity3.class);
        // The item-by-item screen's pending count must reach one, for the uploaded point; it is
        // polled because it loads after the screen opens.
        assertNotNull(AppRunner.describe(items), AppRunner.waitFor(() -> AppRunner.texts(items).contains("待办(1)") ? true : null, AppRunner.WAIT_MS));
    }
}
