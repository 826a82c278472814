package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.QmMYImageMgr;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The floor plan of a floor, opened as the room-state tab opens it when its floor button is
 * tapped: a floor without a kept plan says so and closes, one whose plan is kept shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HouseHoldLcHxImageActivityTest {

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

    /** Taps the floor button of the first floor on the room-state tab; gives back what it starts. */
    private static Intent tapFloor(HouseHoldNewActivity house) {
        ExpandableListView floors = (ExpandableListView) HouseHoldTestSupport.layout(house.findViewById(R.id.elv_listview));
        floors.getChildAt(0).findViewById(R.id.tv_floor).performClick();
        return shadowOf(house).getNextStartedActivity();
    }

    @Test
    public void floorWithoutPlanClosesAndOneWithPlanShowsIt() throws Exception {
        HouseHoldNewActivity house = HouseHoldTestSupport.openHouseHold();
        HouseHoldTestSupport.pickUnit(house, 0, 1);
        HouseHoldTestSupport.tap(house.findViewById(R.id.tv_house_left));
        HouseHoldTestSupport.tap(house.findViewById(R.id.btn_synchronization));
        HouseHoldTestSupport.waitFor(() -> AppRunner.texts(house).contains("待整改 1"));

        // No plan kept for the floor yet.
        Intent opened = tapFloor(house);
        assertEquals("一期-1号楼-1楼", opened.getStringExtra("tis"));
        HouseHoldLcHxImageActivity missing = Robolectric.buildActivity(HouseHoldLcHxImageActivity.class, opened).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals("暂无楼层图", ShadowToast.getTextOfLatestToast());

        // The floor's plan, as the building download keeps it (not fetched yet).
        String zlcNo = ((QmFloor) opened.getSerializableExtra(QmFloor.class.getName())).getZlcNo();
        QmMYImage plan = new QmMYImage();
        plan.setZlcNo(zlcNo);
        plan.setZunitNo("P001-01-01-2");
        plan.setZhxNo("");
        plan.setZbslc("");
        plan.setLcOv("img/lc/" + zlcNo + ".png");
        plan.setHxOv("");
        plan.setIamgeType("lc");
        plan.setLocalPath("/nonexistent/" + zlcNo + ".png");
        new QmMYImageMgr(BaseApplication.getInstance()).save(plan);

        HouseHoldLcHxImageActivity shown = Robolectric.buildActivity(HouseHoldLcHxImageActivity.class, tapFloor(house))
                .setup().get();
        assertFalse(shown.isFinishing());
    }
}
