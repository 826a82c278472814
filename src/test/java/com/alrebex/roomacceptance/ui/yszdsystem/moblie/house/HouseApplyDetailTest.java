package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseApplyChildFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseApplyFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseholdAcceptanceParam;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitParam;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * An application's detail as the user opens it from 房屋申请's list: its scope (building 2, unit
 * 1), the unit's rooms with the stand-in's problem counts of each, the room's batch, flow and
 * people with the photos of its problems by position, its problems of a state, and the
 * problems' positions offered by the filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HouseApplyDetailTest {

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

    /** Room 101 of building 2 applied for, as the application screen submits it (its own call). */
    private static void apply() throws Exception {
        UnitParam unit = new UnitParam();
        unit.setInstalNo("P001-01");
        unit.setInstalName("一期");
        unit.setMansionNo("P001-01-02");
        unit.setMansionName("2号楼");
        unit.setUnitNo("P001-01-02-1");
        unit.setUnitName("1单元");
        unit.getRooms().add(new RoomsBean("P001-01-02-1-101", "101室"));
        unit.getRooms().get(0).setFloor("1");
        HouseholdAcceptanceParam param = new HouseholdAcceptanceParam();
        param.setCompanyId("C01");
        param.setCompanyName("华东示范建设有限公司");
        param.setProjectId("P001");
        param.setProjectNo("P001");
        param.setProjectName("滨江花园一期");
        param.setContractDate("2026-12-20");
        param.setUserId("U001");
        param.setUserName("张工");
        param.setDepartmentJson("{\"44\":{\"emsId\":\"U002\",\"loginName\":\"inspector\",\"name\":\"李检\"}}");
        List<UnitParam> units = new ArrayList<>();
        units.add(unit);
        param.setUnitParams(units);
        final String[] reply = new String[1];
        AcceptanceApi.submitHouseholdAcceptance(param, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                reply[0] = response;
            }

            @Override
            public void onError(String message, int code, String response) {
                reply[0] = message;
            }
        });
        HouseHoldTestSupport.waitFor(() -> reply[0] != null);
        assertTrue(reply[0], reply[0].contains("提交成功"));
    }

    @Test
    public void theDetailShowsTheRoomsCountsPhotosProblemsAndPositions() throws Exception {
        apply();
        HouseHoldNewActivity house = HouseHoldTestSupport.openHouseHold();
        HouseHoldTestSupport.tap(house.findViewById(R.id.tv_home_apply));
        AppRunner.idle();
        HouseApplyFragment tab = (HouseApplyFragment) house.getSupportFragmentManager().findFragmentByTag(HouseApplyFragment.class.getName());
        HouseApplyChildFragment list = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            list = f.isVisible() ? (HouseApplyChildFragment) f : list;
        }
        final RecyclerView rows = list.getView().findViewById(R.id.swipe_target);
        HouseHoldTestSupport.waitFor(() -> HouseHoldTestSupport.layout(rows) != null && rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        HouseApplyDetailActivity detail = Robolectric.buildActivity(HouseApplyDetailActivity.class,
                shadowOf(house).getNextStartedActivity()).setup().get();

        // The scope: building 2 with its unit, one room applied for.
        ExpandableListView ranges = detail.findViewById(R.id.elv_ranges);
        HouseHoldTestSupport.waitFor(() -> AppRunner.texts(HouseHoldTestSupport.layout(ranges)).contains("2号楼(验收：1 接收：0)"));
        assertEquals("2026-12-20", ((TextView) detail.findViewById(R.id.tv_batch)).getText().toString());
        ExpandableListView units = ranges.getChildAt(1).findViewById(R.id.elv_child);
        units.performItemClick(units.getChildAt(1), 1, 0);
        HouseRoomDetailActivity rooms = Robolectric.buildActivity(HouseRoomDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final ExpandableListView floors = rooms.findViewById(R.id.elv_rooms);
        HouseHoldTestSupport.waitFor(() -> AppRunner.texts(HouseHoldTestSupport.layout(floors)).contains("问题数 2（重大：1 一般：1）"));
        assertTrue(AppRunner.texts(rooms).contains("验收中 1"));
        floors.performItemClick(floors.getChildAt(1), 1, 0);

        SingleRoomDetailActivity room = Robolectric.buildActivity(SingleRoomDetailActivity.class,
                shadowOf(rooms).getNextStartedActivity()).setup().get();
        // The room's application (flow, submitter, the property centre's receiver) and its photos by position.
        HouseHoldTestSupport.waitFor(() -> AppRunner.texts(HouseHoldTestSupport.layout(room.getWindow().getDecorView())).contains("整改后图片"));
        List<String> texts = AppRunner.texts(room);
        assertTrue(texts.toString(), texts.contains("验收申请") && texts.contains("张工") && texts.contains("李检"));
        assertTrue(texts.toString(), texts.contains("整改前图片") && texts.contains("主卧") && texts.contains("卫生间"));

        // Its problems to recheck (state 2): the serious one of the master bedroom.
        room.findViewById(R.id.rb_problem_tab).performClick();
        // The tab's first list (state 0) in, so that its reply cannot come after the one of state 2.
        AppRunner.settleRequests();
        room.findViewById(R.id.cb_rectify).performClick();
        HouseHoldTestSupport.waitFor(() -> AppRunner.texts(HouseHoldTestSupport.layout(room.getWindow().getDecorView())).contains("主卧墙面开裂"));
        assertTrue(AppRunner.texts(room).contains("现有问题数2（重大1 一般1）"));

        // The filter offers the positions of the room's problems.
        room.findViewById(R.id.tv_filter).performClick();
        Intent filter = shadowOf(room).getNextStartedActivity();
        HouseHoldFilterSelectActivity select = Robolectric.buildActivity(HouseHoldFilterSelectActivity.class, filter).setup().get();
        AppRunner.settleRequests();
        AppRunner.idle();
        select.findViewById(R.id.tv_position).performClick();
        PopupWindow popup = shadowOf(AppRunner.app()).getLatestPopupWindow();
        ListView positions = (ListView) popup.getContentView().findViewById(R.id.listview);
        // They come from the stand-in, parsed off the main thread; until they are in, the popup
        // lists the problem tab's positions (those of state 2 alone).
        AppRunner.waitFor(() -> positions.getAdapter().getCount() == 2, AppRunner.WAIT_MS);
        assertEquals(2, positions.getAdapter().getCount());
        assertEquals("主卧", positions.getAdapter().getItem(0));
        assertEquals("卫生间", positions.getAdapter().getItem(1));
    }
}
