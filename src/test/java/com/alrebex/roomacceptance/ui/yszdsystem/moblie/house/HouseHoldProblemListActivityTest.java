package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.ProblemPictureGroup;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseLoadDbUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The problem list of a room: the pending tab (1) uploads the selected problems, after the due
 * date is picked, to the server, which gives each its id, and with nothing selected says so and
 * sends nothing; the rectify tab (4) closes a problem once it is marked as rectified, and
 * withdraws a submitted problem, which comes back to be edited again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HouseHoldProblemListActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        HouseHoldTestSupport.clearTables();
    }

    private static final String UNIT2 = "P001-01-01-2";
    private static final String ROOM103 = "P001-01-01-2-103";

    /**
     * The household screen on unit 2, downloaded by the sync button, on its room-state tab (once
     * its "待整改" tab shows the given count).
     */
    private static HouseHoldNewActivity openUnit2(String toRectify) throws Exception {
        HouseHoldNewActivity house = HouseHoldTestSupport.openHouseHold();
        HouseHoldTestSupport.pickUnit(house, 0, 1);
        HouseHoldTestSupport.tap(house.findViewById(R.id.tv_house_left));
        HouseHoldTestSupport.tap(house.findViewById(R.id.btn_synchronization));
        HouseHoldTestSupport.waitFor(() -> AppRunner.texts(house).contains(toRectify));
        return house;
    }

    /** Room 103's problems, as its tap on the room-state tab "待整改" opens them. */
    private static HouseHoldProblemListActivity openToRectify(HouseHoldNewActivity house) {
        Intent opened = HouseHoldTestSupport.tapRoom(house, R.id.tab_wait_change, 0, 0);
        assertEquals(HouseHoldProblemListActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(HouseHoldProblemListActivity.class, opened).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        HouseHoldTestSupport.stopServer(server);
        HouseHoldTestSupport.clearTables();
    }

    /** A problem recorded yesterday in room 103 and saved, as the add screen keeps it. */
    private static QmHouseCheckProblem recordedProblem() {
        String yesterday = DateUtils3.formatDateTime(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        QmHouseCheckProblem problem = new QmHouseCheckProblem();
        problem.setAppId("A-P001-01-01-2-103-1");
        problem.setParentId(problem.getAppId());
        problem.setZprojNo(HouseHoldTestSupport.PROJECT);
        problem.setZmansionNo(HouseHoldTestSupport.BUILDING);
        problem.setZunitNo(UNIT2);
        problem.setZfjNo(ROOM103);
        problem.setZfl("08");
        problem.setSourceCode("YSZD");
        problem.setStatus("-2");
        problem.setEditStatus("-2");
        problem.setUpdate(false);
        problem.setRegisterUserid(UserSession.getUserId());
        problem.setRegisterUsername("张工");
        problem.setRegisterTime(yesterday);
        problem.setCheckTime(yesterday);
        problem.setCheckDate(yesterday);
        problem.setCheckitem("墙面平整度");
        problem.setPosition("卧室");
        problem.setWtfl("02");
        problem.setProblemDesc("卧室墙面开裂");
        problem.setSgdwid("SG01");
        problem.setSgdwName("第一建筑工程公司");
        problem.setPhotoList(new ArrayList<>());
        return problem;
    }

    @Test
    public void uploadsTheSelectedProblemAndNothingWithoutASelection() throws Exception {
        HouseHoldNewActivity house = openUnit2("待整改 1");
        final QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(BaseApplication.getInstance());
        problemMgr.save(recordedProblem());

        // Room 103 tapped on the "全部" tab opens its recording; its "待提交" button the list of
        // problems to submit.
        Intent add = HouseHoldTestSupport.tapRoom(house, R.id.tab_all, 0, 0);
        HouseHoldAddProblemActivity recording = Robolectric.buildActivity(HouseHoldAddProblemActivity.class, add).setup().get();
        recording.findViewById(R.id.tv_pending).performClick();
        Intent pending = shadowOf(recording).getNextStartedActivity();
        final HouseHoldProblemListActivity activity = Robolectric.buildActivity(HouseHoldProblemListActivity.class, pending)
                .setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        HouseHoldTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Nothing selected: nothing is sent.
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择需要提交的问题！", HouseHoldTestSupport.shownMessage(activity));
        assertTrue(recorded(problemMgr).getProblemId() == null);

        activity.findViewById(R.id.iv_all).performClick();
        activity.findViewById(R.id.tv_commit).performClick();
        // The problem needs a due date: the date dialog opens on today, which is confirmed.
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        assertNotNull(dateDialog);
        dateDialog.findViewById(R.id.btn_confirm).performClick();

        HouseHoldTestSupport.waitFor(() -> recorded(problemMgr).getProblemId() != null
                && !recorded(problemMgr).getProblemId().isEmpty());
        QmHouseCheckProblem uploaded = recorded(problemMgr);
        assertTrue(uploaded.getProblemId().startsWith("HP"));
        assertEquals("2", uploaded.getStatus());
        assertTrue(uploaded.isUpdate());
        assertEquals("卧室墙面开裂", uploaded.getProblemDesc());
        assertFalse(activity.isFinishing());
    }

    /** The problem recorded here, as now kept. */
    private static QmHouseCheckProblem recorded(QmHouseCheckProblemMgr problemMgr) {
        for (QmHouseCheckProblem p : problemMgr.findByZflAndUnit("08", UNIT2)) {
            if (!"HP0001".equals(p.getProblemId()) && !"HP0001".equals(p.getAppId())) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void rectifiedProblemIsClosedAndAReturnNeedsAReason() throws Exception {
        // HP0001 of room 103 comes down from the server to rectify (status 2); its rectification
        // is photographed here, then it is marked as rectified and submitted, which closes it.
        HouseHoldTestSupport.startHome();
        final HouseHoldProblemListActivity activity = openToRectify(openUnit2("待整改 1"));
        final QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(BaseApplication.getInstance());
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        HouseHoldTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && list.getChildCount() == 1);

        // The rectification photo, given back by the picker the row's camera button opens.
        list.getChildAt(0).findViewById(R.id.iv_add_pic).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        ArrayList<String> taken = new ArrayList<>();
        taken.add(HouseHoldTestSupport.takePhoto(activity, "rectified.jpg"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("return_files", taken));

        // Sending it back needs a reason: an empty one is refused and the reason screen stays.
        list.getChildAt(0).findViewById(R.id.rb_back).performClick();
        HouseHoldSelectOptionActivity reason = Robolectric.buildActivity(HouseHoldSelectOptionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        reason.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
        assertFalse(reason.isFinishing());

        activity.findViewById(R.id.iv_all).performClick();
        HouseHoldTestSupport.layout(list);
        list.getChildAt(0).findViewById(R.id.rb_pass).performClick();
        assertEquals("4", problemMgr.findByZflAndUnit("08", UNIT2).get(0).getEditStatus());
        activity.findViewById(R.id.tv_commit).performClick();

        HouseHoldTestSupport.waitFor(() -> "4".equals(problemMgr.findByZflAndUnit("08", UNIT2).get(0).getStatus()));
        QmHouseCheckProblem closed = problemMgr.findByZflAndUnit("08", UNIT2).get(0);
        assertEquals("HP0001", closed.getProblemId());
        assertTrue(closed.isUpdate());
        assertEquals(2, closed.getVersion());
    }

    @Test
    public void rectifyPhotoGroupsShowTheBeforeAndTheAfterPhotos() throws Exception {
        QmHouseCheckProblem problem = recordedProblem();
        problem.setImagebefor("bucket,before.jpg");
        problem.setImageafter("bucket,after.jpg");
        new QmHouseCheckProblemMgr(BaseApplication.getInstance()).save(problem);

        final List<List<QmHouseCheckProblem>> loaded = new ArrayList<>();
        HouseLoadDbUtils.loadRectifyProblems(ROOM103, result -> loaded.add(result), null);
        HouseHoldTestSupport.waitFor(() -> !loaded.isEmpty());

        List<ProblemPictureGroup> groups = loaded.get(0).get(0).getPictureGroups();
        assertEquals(2, groups.size());
        assertEquals("整改前照片：", groups.get(0).getText3());
        assertEquals("before.jpg", groups.get(0).getPictures().get(0).getZobject_name());
        assertEquals("after.jpg", groups.get(1).getPictures().get(0).getZobject_name());
    }

    /** Posts a request body to the server stand-in and gives back the reply's text. */
    private String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void withdrawnProblemComesBackToBeEdited() throws Exception {
        // Problem A1 of room 103 was submitted from this phone (recorded, sent as status 2); the
        // sync brings it down with HP0001.
        String reply = post("/api/construct/submitProblem", "{\"info\":{},\"postData\":{\"userCode\":\"U001\","
                + "\"updateData\":[{\"appId\":\"A1\",\"parentId\":\"A1\",\"zprojNo\":\"P001\",\"zunitNo\":\"" + UNIT2 + "\","
                + "\"zfjNo\":\"" + ROOM103 + "\",\"zfl\":\"08\",\"status\":\"2\",\"problemDesc\":\"卧室墙面开裂\",\"version\":1}]}}");
        final String id = new org.json.JSONObject(reply).getJSONObject("data").getJSONArray("addReturn").getJSONObject(0).getString("id");
        final HouseHoldProblemListActivity activity = openToRectify(openUnit2("待整改 2"));
        final QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(BaseApplication.getInstance());
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        HouseHoldTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Nothing selected: the server has nothing to withdraw.
        activity.findViewById(R.id.tv_recall).performClick();
        HouseHoldTestSupport.waitFor(() -> "请选择要撤回的问题".equals(HouseHoldTestSupport.shownMessage(activity)));

        activity.findViewById(R.id.iv_all).performClick();
        activity.findViewById(R.id.tv_recall).performClick();

        HouseHoldTestSupport.waitFor(() -> withId(problemMgr, id) != null && "-2".equals(withId(problemMgr, id).getStatus()));
        QmHouseCheckProblem withdrawn = withId(problemMgr, id);
        assertEquals("-2", withdrawn.getEditStatus());
        assertFalse("A1".equals(withdrawn.getAppId()));
        assertEquals("卧室墙面开裂", withdrawn.getProblemDesc());
        // HP0001 was never submitted from here: it stays to rectify.
        assertEquals("2", withId(problemMgr, "HP0001").getStatus());
    }

    private static QmHouseCheckProblem withId(QmHouseCheckProblemMgr problemMgr, String id) {
        for (QmHouseCheckProblem p : problemMgr.findByZflAndUnit("08", UNIT2)) {
            if (id.equals(p.getProblemId())) {
                return p;
            }
        }
        return null;
    }
}
