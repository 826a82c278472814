package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmUnitInfo;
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
 * Recording a problem in a room, opened as the room-state tab opens it for a room: the add button
 * keeps a new problem of the room in SQLite as temporarily saved (-2), and leaving the screen is
 * refused while the problem has no part/category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HouseHoldAddProblemActivityTest {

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

    @Test
    public void addedProblemIsKeptAndAProblemWithoutPartCantBeLeft() {
        Intent intent = new Intent(BaseApplication.getInstance(), HouseHoldAddProblemActivity.class);
        intent.putExtra(CheckEntryInfo.class.getName(), HouseHoldTestSupport.entry());
        intent.putExtra("ban_name", "1号楼");
        intent.putExtra(QmUnitInfo.class.getName(), HouseHoldTestSupport.unit1());
        intent.putExtra("room", HouseHoldTestSupport.room101());
        intent.putExtra("phase_code", HouseHoldTestSupport.PHASE);
        intent.putExtra("zfl", "08");
        HouseHoldAddProblemActivity activity = Robolectric.buildActivity(HouseHoldAddProblemActivity.class, intent)
                .setup().get();
        assertEquals("1号楼-1单元-101室", ((TextView) activity.findViewById(R.id.tv_ban_unit_room)).getText().toString());

        activity.findViewById(R.id.iv_add).performClick();

        List<QmHouseCheckProblem> kept = new QmHouseCheckProblemMgr(activity).findByZflAndUnit("08", HouseHoldTestSupport.UNIT);
        assertEquals(1, kept.size());
        assertEquals("P001-01-01-1-101", kept.get(0).getZfjNo());
        assertEquals("-2", kept.get(0).getStatus());
        assertEquals("YSZD", kept.get(0).getSourceCode());

        // The new problem has no part/category yet: the back button stops with a tip.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals("请完善第1条问题部位/分类。", HouseHoldTestSupport.dialogMessage());
        assertFalse(activity.isFinishing());
        assertTrue(kept.get(0).getProblemDesc() == null || kept.get(0).getProblemDesc().isEmpty());
    }
}
