package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.QmMYImageMgr;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.model.QmRoom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The floor plan of a floor, opened as the room-state tab opens it from a floor (the floor, its
 * first room, the title and showLcImage): a floor whose plan was downloaded shows it, one without
 * a plan says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HouseHoldLcHxImageActivityTest {

    @Before
    public void setUp() throws Exception {
        HouseHoldTestSupport.clearTables();
    }

    private static Intent floorPlanOf(String zlcNo) {
        QmFloor floor = new QmFloor();
        floor.setZlcNo(zlcNo);
        QmRoom room = HouseHoldTestSupport.room101();
        Intent intent = new Intent(BaseApplication.getInstance(), HouseHoldLcHxImageActivity.class);
        intent.putExtra(QmFloor.class.getName(), floor);
        intent.putExtra(QmRoom.class.getName(), room);
        intent.putExtra("tis", "一期-1号楼-1楼");
        intent.putExtra("showLcImage", true);
        return intent;
    }

    @Test
    public void floorPlanShowsAndAFloorWithoutPlanCloses() {
        // The floor plan of the first floor, as the building download keeps it (not fetched yet).
        QmMYImage plan = new QmMYImage();
        plan.setZlcNo("P001-01-01-F01");
        plan.setZunitNo(HouseHoldTestSupport.UNIT);
        plan.setZhxNo("");
        plan.setZbslc("");
        plan.setLcOv("img/lc/P001-01-01-F01.png");
        plan.setHxOv("");
        plan.setIamgeType("lc");
        plan.setLocalPath("/nonexistent/P001-01-01-F01.png");
        new QmMYImageMgr(BaseApplication.getInstance()).save(plan);

        HouseHoldLcHxImageActivity shown = Robolectric.buildActivity(HouseHoldLcHxImageActivity.class,
                floorPlanOf("P001-01-01-F01")).setup().get();
        assertFalse(shown.isFinishing());

        // No plan kept for the second floor.
        HouseHoldLcHxImageActivity missing = Robolectric.buildActivity(HouseHoldLcHxImageActivity.class,
                floorPlanOf("P001-01-01-F02")).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals("暂无楼层图", ShadowToast.getTextOfLatestToast());
    }
}
