package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.QmHouseHoldRoomStatusMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseIndexHouseHoldFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseIndexWaitConfirmFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The household acceptance screen as the construction-management screen opens it ("分户验收" of
 * the picked project): the user picks building and unit in the picker, the sync button downloads
 * the unit's rooms, problems and room states into SQLite, the room-state tab shows them per floor,
 * and a room's tap opens the recording of its problems; a unit the server keeps no rooms for
 * gets the server's message and nothing is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HouseHoldNewActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        HouseHoldTestSupport.clearTables();
    }

    @After
    public void tearDown() throws Exception {
        HouseHoldTestSupport.stopServer(server);
        HouseHoldTestSupport.clearTables();
    }

    /** Taps the sync button and waits for its end. */
    private static void sync(HouseHoldNewActivity house, String roomNo) throws Exception {
        HouseHoldTestSupport.tap(house.findViewById(R.id.btn_synchronization));
        final QmHouseHoldRoomStatusMgr statusMgr = new QmHouseHoldRoomStatusMgr(house);
        HouseHoldTestSupport.waitFor(() -> statusMgr.findByRoomNo(roomNo) != null
                && AppRunner.texts(house).contains("待整改 1"));
    }

    @Test
    public void picksTheUnitSeesItsRoomStatesAndOpensARoom() throws Exception {
        HouseHoldNewActivity house = HouseHoldTestSupport.openHouseHold();
        TextView selection = (TextView) house.findViewById(R.id.cs_company_name);
        assertEquals("一期-1号楼-1单元", selection.getText().toString());

        // The second unit of building 1, picked in the building-unit picker.
        HouseHoldTestSupport.pickUnit(house, 0, 1);
        assertEquals("一期-1号楼-2单元", selection.getText().toString());

        HouseHoldTestSupport.tap(house.findViewById(R.id.tv_house_left));
        sync(house, "P001-01-01-2-103");
        // Room 103 has one general problem to rectify: the tabs count it, floor 1 shows it.
        List<String> texts = AppRunner.texts(house);
        assertTrue(texts.toString(), texts.contains("全部 1") && texts.contains("待整改 1") && texts.contains("1F"));
        assertTrue(texts.toString(), texts.contains("重大问题 0   一般问题 1"));
        assertEquals(1, new QmRoomMgr(house).getRoomsByUnit("P001-01-01-2").size());
        assertEquals("100", new QmHouseHoldRoomStatusMgr(house).findByRoomNo("P001-01-01-2-103").getZstatus());
        List<QmHouseCheckProblem> problems = new QmHouseCheckProblemMgr(house).findByZflAndUnit("08", "P001-01-01-2");
        assertEquals(1, problems.size());
        assertEquals("客厅墙面空鼓", problems.get(0).getProblemDesc());
        assertEquals("HP0001", problems.get(0).getProblemId());

        Intent opened = HouseHoldTestSupport.tapRoom(house, R.id.tab_all, 0, 0);
        assertEquals(HouseHoldAddProblemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("103室", ((QmRoom) opened.getSerializableExtra("room")).getZfjName());
        assertEquals("08", opened.getStringExtra("zfl"));
    }

    @Test
    public void aUnitWithoutRoomsIsNotSynced() throws Exception {
        // Building 2's second unit: the server keeps no rooms for it yet.
        HouseHoldNewActivity house = HouseHoldTestSupport.openHouseHold();
        HouseHoldTestSupport.pickUnit(house, 1, 1);
        assertEquals("一期-2号楼-2单元", ((TextView) house.findViewById(R.id.cs_company_name)).getText().toString());

        HouseHoldTestSupport.tap(house.findViewById(R.id.btn_synchronization));
        HouseHoldTestSupport.waitFor(() -> "该单元没有维护房间数据，请联系营销部确认".equals(HouseHoldTestSupport.shownMessage(house)));
        assertTrue(new QmRoomMgr(house).getRoomsByUnit("P001-01-02-2").isEmpty());
        assertTrue(new QmHouseCheckProblemMgr(house).findByZflAndUnit("08", "P001-01-02-2").isEmpty());
    }

    @Test
    public void theMoveInTabAndItsWaitingTabOpen() throws Exception {
        HouseHoldNewActivity house = HouseHoldTestSupport.openHouseHold();
        HouseHoldTestSupport.tap(house.findViewById(R.id.tv_house_right));
        AppRunner.idle();
        android.support.v4.app.Fragment moveIn = house.getSupportFragmentManager().findFragmentByTag(HouseIndexHouseHoldFragment.class.getName());
        assertTrue(moveIn != null && moveIn.isVisible());

        HouseHoldTestSupport.tap(moveIn.getView().findViewById(R.id.tv_wait_confirm));
        AppRunner.idle();
        assertTrue(house.getSupportFragmentManager().findFragmentByTag(HouseIndexWaitConfirmFragment.class.getName()).isVisible());
        assertTrue(moveIn.isHidden());
    }

    @Test
    public void aUnitsProblemSyncKeepsTheUnsentProblemsOfOtherUnits() throws Exception {
        HouseHoldNewActivity house = HouseHoldTestSupport.openHouseHold();
        QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(house);
        // A problem recorded on building 2's first unit and not yet sent (status 0).
        QmHouseCheckProblem recorded = new QmHouseCheckProblem();
        recorded.setAppId("L0001");
        recorded.setZunitNo("P001-01-02-1");
        recorded.setZfjNo("P001-01-02-1-101");
        recorded.setZfl("08");
        recorded.setStatus("0");
        recorded.setProblemDesc("主卧门框松动");
        problemMgr.insertBatch(Collections.singletonList(recorded));

        // The full problem sync of building 1's second unit.
        final String[] outcome = new String[1];
        HouseProblemSyncUtils.syncProblems(MyDialog.showLoading(house, "", false, null), house, "08", "U001",
                "P001-01-01-2", null, null, (ok, msg) -> outcome[0] = ok + msg);
        HouseHoldTestSupport.waitFor(() -> outcome[0] != null);
        assertEquals("true同步成功!", outcome[0]);
        assertEquals(1, problemMgr.findByZflAndUnit("08", "P001-01-01-2").size());
        List<QmHouseCheckProblem> kept = problemMgr.findByZflAndUnit("08", "P001-01-02-1");
        assertEquals(1, kept.size());
        assertEquals("主卧门框松动", kept.get(0).getProblemDesc());
    }
}
