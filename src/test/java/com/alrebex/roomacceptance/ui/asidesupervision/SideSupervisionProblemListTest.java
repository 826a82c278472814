package com.alrebex.roomacceptance.ui.asidesupervision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The side-supervision problem list (SideSupervisorActivity's "问题列表" tab, as construction
 * management opens the screen): the lot whose problem awaits recheck is listed and opened on its
 * problem; a submit with nothing rechecked is refused, a problem passed and submitted is kept by
 * the server as rectified.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SideSupervisionProblemListTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        HouseHoldTestSupport.login();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void aProblemAwaitingRecheckIsPassedAndTheServerKeepsIt() throws Exception {
        SideSupervisorListQueryTest.uploadLot("IL-P-1", "P001-01-01", "2");
        final View page = openProblemListWithOneLot();
        final ExpandableListView lots = (ExpandableListView) page.findViewById(R.id.swipe_target);
        HouseHoldTestSupport.layout(page);
        // The lot awaiting recheck comes opened on its check item value and its problem.
        assertTrue(AppRunner.texts(lots).toString(), AppRunner.texts(lots).containsAll(Arrays.asList(
                "一期1号楼主体结构旁站混凝土浇筑", "待复查", "坍落度：", "180mm", "板面局部振捣不密实", "振捣不密实")));

        // Nothing rechecked yet: nothing to submit.
        page.findViewById(R.id.btn_submit).performClick();
        AppRunner.idle();
        assertEquals("您没做任何修改", AppRunner.lastMessage());

        HouseHoldTestSupport.layout(page);
        // The user passes the rechecked problem.
        page.findViewById(R.id.v_pass_click).performClick();
        page.findViewById(R.id.btn_submit).performClick();
        AppRunner.settleRequests();
        assertEquals("提交成功", AppRunner.lastMessage());

        // The server keeps the problem as rectified (status 3), as the lot query reads it back.
        final String[] reply = new String[1];
        AcceptanceApi.queryUnitCheckList("P001", null, "P001-01-01", null, null, null, null, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                reply[0] = response;
            }

            @Override
            public void onError(String error, int errCode, String response) {
                reply[0] = "{}";
            }
        });
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        JSONObject problem = new JSONObject(reply[0]).getJSONObject("data").getJSONArray("inspections")
                .getJSONObject(0).getJSONArray("questionList").getJSONObject(0);
        assertEquals("3", problem.getString("status"));
        assertEquals("2", problem.getJSONObject("questModel").getString("pass"));
    }

    @Test
    public void aLotWhoseProblemPhotoHasNoPathIsStillListed() throws Exception {
        SideSupervisorListQueryTest.uploadLot("IL-P-2", "P001-01-01", "2", null);
        assertNotNull(openProblemListWithOneLot());
    }

    /** Opens 旁站监理's problem tab and waits until it lists one lot; null if it never does. */
    private static View openProblemListWithOneLot() throws Exception {
        SideSupervisorActivity side = Robolectric.buildActivity(SideSupervisorActivity.class,
                HouseHoldTestSupport.openEntry("旁站监理")).setup().get();
        AppRunner.settleRequests();
        side.findViewById(R.id.tab_problem_list).performClick();
        AppRunner.idle();
        final View page = side.getSupportFragmentManager().findFragmentByTag(SideSupervisorActivity.PROBLEM_LIST_TAG).getView();
        final ExpandableListView lots = (ExpandableListView) page.findViewById(R.id.swipe_target);
        return AppRunner.waitFor(() -> lots.getExpandableListAdapter() != null && lots.getExpandableListAdapter().getGroupCount() == 1, AppRunner.WAIT_MS) == null ? null : page;
    }
}
