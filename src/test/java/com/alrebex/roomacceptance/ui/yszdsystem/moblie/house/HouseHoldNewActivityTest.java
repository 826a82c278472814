package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.QmHouseHoldRoomStatusMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The household acceptance screen as the construction-management screen opens it (the project
 * entry and zfl "08"): it shows the project's phase, building and unit, and its sync button
 * downloads the unit's rooms, problems and room states from the server into SQLite.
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
    public void tearDown() {
        HouseHoldTestSupport.stopServer(server);
    }

    private static Intent opening(CheckEntryInfo entry) {
        Intent intent = new Intent(BaseApplication.getInstance(), HouseHoldNewActivity.class);
        if (entry != null) {
            intent.putExtra(CheckEntryInfo.class.getName(), entry);
        }
        intent.putExtra("zfl", "08");
        return intent;
    }

    @Test
    public void opensOnTheProjectsUnitAndClosesWithoutAProject() {
        HouseHoldTestSupport.keepBaseData(HouseHoldTestSupport.UNIT, "1单元");

        HouseHoldNewActivity activity = Robolectric.buildActivity(HouseHoldNewActivity.class,
                opening(HouseHoldTestSupport.entry())).setup().get();
        assertFalse(activity.isFinishing());
        TextView selection = (TextView) activity.findViewById(R.id.cs_company_name);
        assertEquals("一期-1号楼-1单元", selection.getText().toString());

        // No project entry: the screen closes at once.
        HouseHoldNewActivity without = Robolectric.buildActivity(HouseHoldNewActivity.class,
                opening(null)).setup().get();
        assertTrue(without.isFinishing());
    }

    @Test
    public void syncDownloadsRoomsProblemsAndStatesOfTheUnit() throws Exception {
        // A building without units: there is nothing to sync.
        HouseHoldTestSupport.keepBaseData(null, null);
        HouseHoldNewActivity noUnit = Robolectric.buildActivity(HouseHoldNewActivity.class,
                opening(HouseHoldTestSupport.entry())).setup().get();
        noUnit.findViewById(R.id.btn_synchronization).performClick();
        assertEquals("楼栋不存在单元数据", HouseHoldTestSupport.shownMessage(noUnit));

        // The second unit of building 1: the server holds room 103, a problem and its state.
        HouseHoldTestSupport.keepUnit("P001-01-01-2", "2单元");
        HouseHoldNewActivity activity = Robolectric.buildActivity(HouseHoldNewActivity.class,
                opening(HouseHoldTestSupport.entry())).setup().get();

        // Taps closer than 800 ms to the last one are dropped as repeats.
        Thread.sleep(900);
        activity.findViewById(R.id.btn_synchronization).performClick();

        final QmHouseHoldRoomStatusMgr statusMgr = new QmHouseHoldRoomStatusMgr(activity);
        HouseHoldTestSupport.waitFor(() -> statusMgr.findByRoomNo("P001-01-01-2-103") != null);
        assertEquals(1, new QmRoomMgr(activity).getRoomsByUnit("P001-01-01-2").size());
        assertEquals("100", statusMgr.findByRoomNo("P001-01-01-2-103").getZstatus());
        List<QmHouseCheckProblem> problems = new QmHouseCheckProblemMgr(activity).findByZflAndUnit("08", "P001-01-01-2");
        assertEquals(1, problems.size());
        assertEquals("客厅墙面空鼓", problems.get(0).getProblemDesc());
        assertEquals("HP0001", problems.get(0).getProblemId());
    }
}
