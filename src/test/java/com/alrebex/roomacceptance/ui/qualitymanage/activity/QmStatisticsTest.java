package com.alrebex.roomacceptance.ui.qualitymanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.ProblemListNewActivity;
import com.alrebex.roomacceptance.wiget.CustomSpinner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The quality statistics of a project (QmStatisticsActivity2), opened with the statistics button
 * of the project's problem list once its check page has synced: each project class of the score's
 * subject shows how many check points are kept locally and how many the server holds (all and
 * today), per check project too; a check project with local points opens them
 * (QmLocalProblemsActivity), each with the synced contractors to pick from, and submitting needs a
 * ticked point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QmStatisticsTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
        String[] user = AppRunner.standInUser();
        final String[] reply = new String[1];
        AcceptanceApi.login(user[0], user[1], listener(reply));
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        assertTrue("log-in refused: " + reply[0], reply[0].startsWith("ok:"));
        UserSession.saveUserInfo(new JSONObject(reply[0].substring(3)));
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** A user taps a view (the app ignores a second tap within 800 ms). */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(850);
        view.performClick();
        AppRunner.idle();
    }

    @Test
    public void projectClassesShowTheirCountsAndOpenTheLocalPoints() throws Exception {
        // One check point of P001 on check project CK01 (抹灰工程 / 墙面平整度) on the server, as a
        // check submits it, and one recorded locally and not yet submitted.
        OneProjectUnitCheckList list = new OneProjectUnitCheckList();
        list.setPlantaskcode("PT01");
        list.setProjectcode("P001");
        list.setCheckprojectcode("CK01");
        OneProjectUnitCheckPointsList point = new OneProjectUnitCheckPointsList();
        point.setProblemcode("QP01");
        point.setPlantaskcode("PT01");
        point.setProjectcode("P001");
        point.setCheckprojectcode("CK01");
        point.setCheckStatus("400");
        final String[] seed = new String[1];
        AcceptanceApi.uploadUnitCheckData("P001", new ArrayList<>(), Collections.singletonList(list),
                Collections.singletonList(point), new ArrayList<>(), new ArrayList<>(), listener(seed));
        AppRunner.waitFor(() -> seed[0], AppRunner.WAIT_MS);
        assertTrue(seed[0], seed[0].startsWith("ok:"));
        OneProjectUnitCheckPointsList local = new OneProjectUnitCheckPointsList();
        local.setProblemcode("LP01");
        local.setProjectcode("P001");
        local.setUnitcode("P001-01-01-1");
        local.setSubjectClassCode("ZX");
        local.setProjectClassifCode("ZX01");
        local.setCheckprojectcode("CK01");
        local.setScoreId("S01");
        local.setCheckStatus("100");
        OneProjectUnitCheckPointsListMgr.getInstance().save(local);

        // The problem list as the waiting projects open it: its check page syncs the project.
        Project project = new Project();
        project.setCompanyCode("C01");
        project.setProjectCode("P001");
        project.setName("滨江花园一期");
        ProblemListNewActivity problems = (ProblemListNewActivity) runner.start(new Intent(AppRunner.app(), ProblemListNewActivity.class)
                .putExtra("project", project).putExtra(QmWaitingPorjectActivity.extraQmWaiting, true));
        ExpandableListView scores = (ExpandableListView) problems.findViewById(R.id.swipe_target);
        assertNotNull("nothing synced", AppRunner.waitFor(() -> scores.getExpandableListAdapter() != null
                && scores.getExpandableListAdapter().getGroupCount() == 2 ? true : null, AppRunner.WAIT_MS));
        AppRunner.settleRequests();
        tap(problems.findViewById(R.id.iv_statistics));
        Activity statistics = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(statistics), statistics instanceof QmStatisticsActivity2);

        ExpandableListView classes = (ExpandableListView) statistics.findViewById(R.id.elv_statistics);
        // Class row and check project row: local count, name, all, today.
        List<String> expected = Arrays.asList("1", "抹灰工程", "1", "1", "1", "墙面平整度", "1", "1");
        AppRunner.waitFor(() -> expected.equals(AppRunner.texts(classes)), AppRunner.WAIT_MS);
        assertEquals(expected, AppRunner.texts(classes));

        // The check project opens its local point.
        classes.performItemClick(classes.getChildAt(1), 1, classes.getItemIdAtPosition(1));
        AppRunner.idle();
        Activity locals = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(locals), locals instanceof QmLocalProblemsActivity);
        ExpandableListView points = (ExpandableListView) locals.findViewById(R.id.elv_problems);
        assertNotNull("point not listed", AppRunner.waitFor(() -> points.getChildCount() > 0 ? true : null, AppRunner.WAIT_MS));
        assertTrue(AppRunner.texts(locals).toString(), AppRunner.texts(locals).contains("墙面平整度"));

        // Its contractor picker offers the contractors the sync kept.
        CustomSpinner contractor = (CustomSpinner) points.getChildAt(0).findViewById(R.id.cs_construction_unit);
        tap(contractor);
        ListView offered = contractor.getLvPopupWindow();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < offered.getAdapter().getCount(); i++) {
            names.addAll(AppRunner.texts(offered.getAdapter().getView(i, null, offered)));
        }
        assertEquals(Arrays.asList("华东第一建筑工程有限公司", "华东第二安装工程有限公司"), names);

        // Submitted with nothing ticked: the screen says so and the point stays local.
        tap(locals.findViewById(R.id.tv_submit));
        // The check runs off the main thread behind a loading dialog; its message comes after.
        assertEquals("请勾选清单列表数据", AppRunner.waitFor(() -> "请勾选清单列表数据".equals(AppRunner.lastMessage())
                ? AppRunner.lastMessage() : null, AppRunner.WAIT_MS));
        assertEquals(1, OneProjectUnitCheckPointsListMgr.getInstance().findCheckedByCodes("P001", "ZX", "ZX01", "CK01").size());
    }

    /** "ok:" and the reply, or "err:" and the error. */
    private static StringCallBack.ResponseListener listener(final String[] into) {
        return new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                into[0] = "ok:" + response;
            }

            @Override
            public void onError(String error, int errCode, String response) {
                into[0] = "err:" + error;
            }
        };
    }
}
