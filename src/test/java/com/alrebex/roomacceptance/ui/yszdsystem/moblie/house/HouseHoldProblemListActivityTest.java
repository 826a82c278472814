package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmUnitInfo;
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

    @After
    public void tearDown() {
        HouseHoldTestSupport.stopServer(server);
    }

    /** A problem recorded yesterday in room 101 and saved, as the add screen keeps it. */
    private static QmHouseCheckProblem recordedProblem() {
        String yesterday = DateUtils3.formatDateTime(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        QmHouseCheckProblem problem = new QmHouseCheckProblem();
        problem.setAppId("A-P001-01-01-1-101-1");
        problem.setParentId(problem.getAppId());
        problem.setZprojNo(HouseHoldTestSupport.PROJECT);
        problem.setZmansionNo(HouseHoldTestSupport.BUILDING);
        problem.setZunitNo(HouseHoldTestSupport.UNIT);
        problem.setZfjNo("P001-01-01-1-101");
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
        final QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(BaseApplication.getInstance());
        problemMgr.save(recordedProblem());

        Intent intent = new Intent(BaseApplication.getInstance(), HouseHoldProblemListActivity.class);
        intent.putExtra(CheckEntryInfo.class.getName(), HouseHoldTestSupport.entry());
        intent.putExtra("ban_name", "1号楼");
        intent.putExtra(QmUnitInfo.class.getName(), HouseHoldTestSupport.unit1());
        intent.putExtra("room", HouseHoldTestSupport.room101());
        intent.putExtra("zfl", "08");
        intent.putExtra("intoTab", 1);
        intent.putExtra("tabColor", 0xFFE53935);
        intent.putExtra("tabText", "待提交");
        final HouseHoldProblemListActivity activity = Robolectric.buildActivity(HouseHoldProblemListActivity.class, intent)
                .setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        HouseHoldTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Nothing selected: nothing is sent.
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择需要提交的问题！", HouseHoldTestSupport.shownMessage(activity));
        assertTrue(problemMgr.findByZflAndUnit("08", HouseHoldTestSupport.UNIT).get(0).getProblemId() == null);

        activity.findViewById(R.id.iv_all).performClick();
        activity.findViewById(R.id.tv_commit).performClick();
        // The problem needs a due date: the date dialog opens on today, which is confirmed.
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        assertNotNull(dateDialog);
        dateDialog.findViewById(R.id.btn_confirm).performClick();

        HouseHoldTestSupport.waitFor(() -> {
            List<QmHouseCheckProblem> kept = problemMgr.findByZflAndUnit("08", HouseHoldTestSupport.UNIT);
            return kept.size() == 1 && kept.get(0).getProblemId() != null && !kept.get(0).getProblemId().isEmpty();
        });
        QmHouseCheckProblem uploaded = problemMgr.findByZflAndUnit("08", HouseHoldTestSupport.UNIT).get(0);
        assertTrue(uploaded.getProblemId().startsWith("HP"));
        assertEquals("2", uploaded.getStatus());
        assertTrue(uploaded.isUpdate());
        assertEquals("卧室墙面开裂", uploaded.getProblemDesc());
        assertFalse(activity.isFinishing());
    }

    private static Intent listOf(QmUnitInfo unit, com.alrebex.roomacceptance.model.QmRoom room, int tab) {
        Intent intent = new Intent(BaseApplication.getInstance(), HouseHoldProblemListActivity.class);
        intent.putExtra(CheckEntryInfo.class.getName(), HouseHoldTestSupport.entry());
        intent.putExtra("ban_name", "1号楼");
        intent.putExtra(QmUnitInfo.class.getName(), unit);
        intent.putExtra("room", room);
        intent.putExtra("zfl", "08");
        intent.putExtra("intoTab", tab);
        intent.putExtra("tabColor", 0xFFE53935);
        intent.putExtra("tabText", "待整改");
        return intent;
    }

    @Test
    public void rectifiedProblemIsClosedAndAnUnmarkedOneIsRefused() throws Exception {
        // HP0001 of room 103 came down from the server (status 2, to rectify) and was changed here
        // without a rectify decision yet.
        QmHouseCheckProblem toRectify = recordedProblem();
        toRectify.setAppId("HP0001");
        toRectify.setParentId("HP0001");
        toRectify.setProblemId("HP0001");
        toRectify.setZunitNo("P001-01-01-2");
        toRectify.setZfjNo("P001-01-01-2-103");
        toRectify.setStatus("2");
        toRectify.setEditStatus("2");
        toRectify.setVersion(1);
        final QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(BaseApplication.getInstance());
        problemMgr.save(toRectify);
        QmUnitInfo unit = HouseHoldTestSupport.unit1();
        unit.setUnitCode("P001-01-01-2");
        unit.setUnitDesc("2单元");
        com.alrebex.roomacceptance.model.QmRoom room = HouseHoldTestSupport.room101();
        room.setZfjNo("P001-01-01-2-103");
        room.setZfjName("103室");
        room.setZunitNo("P001-01-01-2");

        final HouseHoldProblemListActivity activity = Robolectric.buildActivity(HouseHoldProblemListActivity.class,
                listOf(unit, room, 4)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        HouseHoldTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && list.getChildCount() == 1);

        // Selected but not marked as rectified: refused.
        activity.findViewById(R.id.iv_all).performClick();
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请完善第1条的是否整改通过!", HouseHoldTestSupport.dialogMessage());

        list.getChildAt(0).findViewById(R.id.rb_pass).performClick();
        assertEquals("4", problemMgr.findByZflAndUnit("08", "P001-01-01-2").get(0).getEditStatus());
        activity.findViewById(R.id.tv_commit).performClick();

        HouseHoldTestSupport.waitFor(() -> "4".equals(problemMgr.findByZflAndUnit("08", "P001-01-01-2").get(0).getStatus()));
        QmHouseCheckProblem closed = problemMgr.findByZflAndUnit("08", "P001-01-01-2").get(0);
        assertEquals("HP0001", closed.getProblemId());
        assertTrue(closed.isUpdate());
        assertEquals(2, closed.getVersion());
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
        // Problem A1 of room 101 was submitted from this phone (recorded, sent as status 2) and
        // is kept here as the submit reply left it.
        String reply = post("/api/construct/submitProblem", "{\"info\":{},\"postData\":{\"userCode\":\"U001\","
                + "\"updateData\":[{\"appId\":\"A1\",\"parentId\":\"A1\",\"zprojNo\":\"P001\",\"zunitNo\":\"P001-01-01-1\","
                + "\"zfjNo\":\"P001-01-01-1-101\",\"status\":\"2\",\"problemDesc\":\"卧室墙面开裂\",\"version\":1}]}}");
        String id = new org.json.JSONObject(reply).getJSONObject("data").getJSONArray("addReturn").getJSONObject(0).getString("id");
        QmHouseCheckProblem submitted = recordedProblem();
        submitted.setAppId("A1");
        submitted.setParentId("A1");
        submitted.setProblemId(id);
        submitted.setStatus("2");
        submitted.setEditStatus("2");
        submitted.setUpdate(true);
        final QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(BaseApplication.getInstance());
        problemMgr.save(submitted);

        final HouseHoldProblemListActivity activity = Robolectric.buildActivity(HouseHoldProblemListActivity.class,
                listOf(HouseHoldTestSupport.unit1(), HouseHoldTestSupport.room101(), 4)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        HouseHoldTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Nothing selected: the server has nothing to withdraw.
        activity.findViewById(R.id.tv_recall).performClick();
        HouseHoldTestSupport.waitFor(() -> "请选择要撤回的问题".equals(HouseHoldTestSupport.shownMessage(activity)));

        activity.findViewById(R.id.iv_all).performClick();
        activity.findViewById(R.id.tv_recall).performClick();

        HouseHoldTestSupport.waitFor(() -> {
            List<QmHouseCheckProblem> kept = problemMgr.findByZflAndUnit("08", HouseHoldTestSupport.UNIT);
            return kept.size() == 1 && "-2".equals(kept.get(0).getStatus());
        });
        QmHouseCheckProblem withdrawn = problemMgr.findByZflAndUnit("08", HouseHoldTestSupport.UNIT).get(0);
        assertEquals(id, withdrawn.getProblemId());
        assertEquals("-2", withdrawn.getEditStatus());
        assertFalse("A1".equals(withdrawn.getAppId()));
        assertEquals("卧室墙面开裂", withdrawn.getProblemDesc());
    }
}
