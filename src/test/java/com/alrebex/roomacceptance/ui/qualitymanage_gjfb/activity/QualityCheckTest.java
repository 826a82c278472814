/*
 * Seeds check points on the server with uploadUnitCheckData and opens the supervision entry with
 * the project in a Bundle. It follows item1 to QualityCheckActivity3 and drives its point list and
 * submit button. Outcomes are read back from the server with syncCheckStatus, filtered by status.
 * Each test logs in during setUp against the server its runner starts, so the seeding, the screens
 * and the read-backs share one server and session. The last test checks GJFBUtils' pending and
 * completed status groups directly, without screens.
 */
package com.alrebex.roomacceptance.ui.qualitymanage_gjfb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.SupervisionQualityCheckActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.ui.qualitymanage_gjfb.GJFBUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The supervision quality check item by item (QualityCheckActivity3), opened from the screen
 * construction management's "管监分部质量检查" entry starts (SupervisionQualityCheckActivity with
 * the project): the project's check points waiting for a recheck are listed with their state,
 * and a submit needs a ticked point and, for a recheck, whether it passed and a recheck photo;
 * then the photo is uploaded and the point is sent passed, with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QualityCheckTest {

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
        // Stores the log-in reply's JSON, without its "ok:" prefix, as the session user before any
        // screen starts.
        UserSession.saveUserInfo(new JSONObject(reply[0].substring(3)));
    }

    @After
    public void tearDown() {
        // Pairs with startServer and runs even when a test fails.
        runner.stop();
    }

    /** A user taps a view (the app ignores a second tap within 800 ms). */
    private static void tap(View view) throws InterruptedException {
        // 850 ms clears the app's 800 ms double-tap window, so repeated taps on the same button,
        // like the several submits below, are not dropped.
        Thread.sleep(850);
        view.performClick();
        AppRunner.idle();
    }

    @Test
    public void pointWaitingForRecheckIsPassedWithItsPhotoAndSubmitted() throws Exception {
        // A check point of project P001 sent back for a recheck (status 400), as the check's
        // submit uploads it.
        OneProjectUnitCheckList list = new OneProjectUnitCheckList();
        // The check list row and the point share plan task PT01, unit P001-01-01-1 and check
        // project CK01; only the list carries score S01 and major term ZX.
        list.setPlantaskcode("PT01");
        list.setProjectcode("P001");
        list.setUnitcode("P001-01-01-1");
        list.setCheckprojectcode("CK01");
        list.setScoreId("S01");
        list.setMajorTerm("ZX");
        OneProjectUnitCheckPointsList point = new OneProjectUnitCheckPointsList();
        point.setProblemcode("QP01");
        point.setPlantaskcode("PT01");
        point.setProjectcode("P001");
        point.setUnitcode("P001-01-01-1");
        point.setCheckprojectcode("CK01");
        // Status 400 belongs to the backlog, as isPendingStatus("400") confirms in the last test.
        point.setCheckStatus("400");
        final String[] seed = new String[1];
        // Only the check list and point lists are filled; the other three lists go empty.
        AcceptanceApi.uploadUnitCheckData("P001", new ArrayList<>(), Collections.singletonList(list),
                Collections.singletonList(point), new ArrayList<>(), new ArrayList<>(), listener(seed));
        AppRunner.waitFor(() -> seed[0], AppRunner.WAIT_MS);
        // The reply doubles as the failure message, so an "err:" reply shows its error.
        assertTrue(seed[0], seed[0].startsWith("ok:"));

        Project project = new Project();
        project.setProjectCode("P001");
        Bundle bundle = new Bundle();
        bundle.putSerializable("project", project);
        // The project travels inside a Bundle stored under the extra "bundle", not as a direct
        // extra.
        Activity entry = runner.start(new Intent(AppRunner.app(), SupervisionQualityCheckActivity.class).putExtra("bundle", bundle));
        tap(entry.findViewById(R.id.item1));
        Activity check = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(check), check instanceof QualityCheckActivity3);

        ListView points = (ListView) check.findViewById(R.id.lv_problems);
        assertNotNull("point not listed", AppRunner.waitFor(() -> points.getChildCount() == 1, AppRunner.WAIT_MS));
        assertTrue(AppRunner.texts(check).toString(), AppRunner.texts(check).contains("待办(1)"));
        // "待办(1)" counts the one seeded point, and its row shows the state "待复查".
        assertTrue(AppRunner.texts(points.getChildAt(0)).contains("待复查"));

        // Nothing ticked.
        tap(check.findViewById(R.id.tvSubmit));
        // The message is polled until it matches, since it may show after the tap returns.
        assertEquals("请勾选清单列表数据", AppRunner.waitFor(() -> "请勾选清单列表数据".equals(AppRunner.lastMessage())
                ? AppRunner.lastMessage() : null, AppRunner.WAIT_MS));

        // Ticked, but not said whether the recheck passed: nothing is sent.
        tap(points.getChildAt(0).findViewById(R.id.v_check_container));
        tap(check.findViewById(R.id.tvSubmit));
        assertNotNull(AppRunner.waitFor(() -> "请选择第1条记录是否通过复查".equals(AppRunner.lastMessage()), AppRunner.WAIT_MS));
        final String[] stored = new String[1];
        // Reads back the points still at status 400 to confirm the refused submit stored nothing.
        AcceptanceApi.syncCheckStatus("P001", "", new String[]{"400"}, listener(stored));
        AppRunner.waitFor(() -> stored[0], AppRunner.WAIT_MS);
        // getJSONObject(0) throws on an empty list, so this also proves the point is still at 400
        // with isCheckPass empty.
        JSONObject kept = new JSONObject(stored[0].substring(3)).getJSONObject("data").getJSONArray("unitCheckPointsList").getJSONObject(0);
        assertEquals("", kept.getString("isCheckPass"));

        // Passed, but no recheck photo yet: still nothing is sent.
        tap(points.getChildAt(0).findViewById(R.id.rb0));
        tap(check.findViewById(R.id.tvSubmit));
        assertNotNull(AppRunner.waitFor(() -> "请选择第1条记录未拍照".equals(AppRunner.lastMessage()), AppRunner.WAIT_MS));

        // The recheck photo taken in the picker the row's add button opens; the submit uploads
        // it and sends the point passed, with the photo; the passed point goes on to the final
        // recheck (500).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(points.getChildAt(0).findViewById(R.id.imgGroup2).findViewById(R.id.iv_add_pic));
        // The picker is only recorded by the shadow, not run; its result is delivered by hand
        // below.
        Intent picker = shadowOf(check).getNextStartedActivityForResult().intent;
        assertEquals(SelectFilesDialogActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(AppRunner.app().getCacheDir(), "recheck.jpg");
        // A real file in the cache directory, so the path handed back exists; later only its name
        // is checked.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picked paths come back as a string list under "return_files", as the picker would
        // return them.
        shadowOf(check).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("return_files", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        AppRunner.idle();
        tap(check.findViewById(R.id.tvSubmit));
        final String[] after = new String[1];
        // Re-queries status 500 until the point shows isCheckPass "1", because the photo upload
        // and the submit finish after the tap; after[0] is reset each round so the inner wait sees
        // a fresh reply.
        JSONObject sent = AppRunner.waitFor(() -> {
            after[0] = null;
            AcceptanceApi.syncCheckStatus("P001", "", new String[]{"500"}, listener(after));
            AppRunner.waitFor(() -> after[0], AppRunner.WAIT_MS);
            JSONObject data = new JSONObject(after[0].substring(3)).getJSONObject("data");
            // optJSONObject gives null on an empty list instead of throwing, so an empty 500 list
            // just means another round.
            JSONObject p = data.getJSONArray("unitCheckPointsList").optJSONObject(0);
            return p != null && "1".equals(p.optString("isCheckPass")) ? data : null;
        }, AppRunner.WAIT_MS);
        assertNotNull("pass not submitted: " + after[0], sent);
        // The photo's file name in the stored data shows the pass was sent with its upload.
        assertTrue(sent.toString(), sent.toString().contains("recheck.jpg"));
    }

    @Test
    public void unTickingOnePointAfterSelectAllKeepsTheOthersTicked() throws Exception {
        // Two check points of project P001 sent back for a recheck (status 400).
        OneProjectUnitCheckList list = new OneProjectUnitCheckList();
        list.setPlantaskcode("PT01");
        list.setProjectcode("P001");
        list.setUnitcode("P001-01-01-1");
        list.setCheckprojectcode("CK01");
        list.setScoreId("S01");
        list.setMajorTerm("ZX");
        List<OneProjectUnitCheckPointsList> seeded = new ArrayList<>();
        for (String code : new String[]{"QP01", "QP02"}) {
            OneProjectUnitCheckPointsList point = new OneProjectUnitCheckPointsList();
            point.setProblemcode(code);
            point.setPlantaskcode("PT01");
            point.setProjectcode("P001");
            point.setUnitcode("P001-01-01-1");
            point.setCheckprojectcode("CK01");
            point.setCheckStatus("400");
            seeded.add(point);
        }
        final String[] seed = new String[1];
        // Both points go in one upload, under the same check list row.
        AcceptanceApi.uploadUnitCheckData("P001", new ArrayList<>(), Collections.singletonList(list),
                seeded, new ArrayList<>(), new ArrayList<>(), listener(seed));
        AppRunner.waitFor(() -> seed[0], AppRunner.WAIT_MS);
        assertTrue(seed[0], seed[0].startsWith("ok:"));

        Project project = new Project();
        project.setProjectCode("P001");
        Bundle bundle = new Bundle();
        bundle.putSerializable("project", project);
        Activity entry = runner.start(new Intent(AppRunner.app(), SupervisionQualityCheckActivity.class).putExtra("bundle", bundle));
        tap(entry.findViewById(R.id.item1));
        Activity check = runner.followNextStart(AppRunner.WAIT_MS);
        ListView points = (ListView) check.findViewById(R.id.lv_problems);
        // Waits for both items in the adapter and at least one laid-out row, since getChildAt(0)
        // below needs a row view.
        assertNotNull("points not listed", AppRunner.waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == 2 && points.getChildCount() > 0, AppRunner.WAIT_MS));

        // Select all, then untick the first point only: the second stays ticked.
        tap(check.findViewById(android.support.design.R.id.checkbox));
        tap(points.getChildAt(0).findViewById(R.id.v_check_container));
        // isSelect is read from the adapter's items, so unticking one row must clear only its own
        // flag, not the other flag set by select all.
        assertFalse(((OneProjectUnitCheckPointsList) points.getAdapter().getItem(0)).isSelect());
        assertTrue(((OneProjectUnitCheckPointsList) points.getAdapter().getItem(1)).isSelect());
    }

    @Test
    public void pointsOfTheBacklogAreReportedPendingAndTheOthersCompleted() {
        // The backlog tab keeps statuses 100, 200 and 400; the done tab keeps the rest.
        for (String backlog : new String[]{"100", "200", "400"}) {
            // Each status is checked both ways, so the pending and completed groups must not
            // overlap for any listed status.
            assertTrue(backlog, GJFBUtils.isPendingStatus(backlog));
            assertFalse(backlog, GJFBUtils.isCompletedStatus(backlog));
        }
        // 300, 500 and 600 fall in the done group; 500 is the status a passed recheck moves on to.
        for (String done : new String[]{"300", "500", "600"}) {
            assertTrue(done, GJFBUtils.isCompletedStatus(done));
            assertFalse(done, GJFBUtils.isPendingStatus(done));
        }
    }

    /** "ok:" and the reply, or "err:" and the error. */
    private static StringCallBack.ResponseListener listener(final String[] into) {
        // Both callbacks write into[0]; an error keeps only its message and drops errCode and the
        // response.
        return new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                // The "ok:" prefix lets callers test with startsWith and strip it with
                // substring(3) before parsing.
                into[0] = "ok:" + response;
            }

            @Override
            public void onError(String error, int errCode, String response) {
                into[0] = "err:" + error;
            }
        };
    }
}
