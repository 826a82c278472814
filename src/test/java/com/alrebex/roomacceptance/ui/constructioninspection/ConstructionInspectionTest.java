package com.alrebex.roomacceptance.ui.constructioninspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CheckListInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.ItemObject;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.ConstructionInspectionActivity;
import com.alrebex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Construction inspection (施工报验): the construction-management screen opens
 * ConstructionInspectionActivity with the chosen project ("selectProjectCode", "project_code",
 * "project_name"); its check-list tab downloads the catalogue, the project's lots and their
 * check items from the server, and its rectification tab ("tab" "02") lists the lots under
 * rectification with their problems.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstructionInspectionTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(C.ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        C.ServerConfig.refreshRoots();
    }

    @After
    public void tearDown() {
        System.clearProperty(C.ServerConfig.SERVER_PROPERTY);
        C.ServerConfig.refreshRoots();
        server.stop();
    }

    /** The intent ConstructionManageActivity builds for its "施工报验" entry. */
    private static Intent fromConstructionManage(String projectCode) {
        Intent intent = new Intent();
        intent.putExtra("selectProjectCode", projectCode);
        intent.putExtra("project_code", projectCode);
        intent.putExtra("project_name", "滨江花园一期");
        return intent;
    }

    @Test
    public void checkListShowsTheProjectsOpenLots() throws Exception {
        login("inspector", "abc123");
        ConstructionInspectionActivity activity = Robolectric.buildActivity(ConstructionInspectionActivity.class,
                fromConstructionManage("P001")).setup().get();
        final ExpandableListView list = activity.findViewById(R.id.lv_checklist);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() >= 2);

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> lots = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            lots.add(((CheckListInfo) adapter.getGroup(i)).getNetwork_id());
        }
        assertTrue(lots.toString(), lots.contains("NW0001") && lots.contains("NW0002"));
        // The lots are kept locally for offline work.
        assertEquals(2, CheckListInfoMgr.getInstance().listByKeyValues("zproj_no", "P001").size());
        assertEquals(View.GONE, activity.findViewById(R.id.rlyt_empty).getVisibility());
    }

    @Test
    public void checkListOfAProjectWithoutLotsStaysEmpty() throws Exception {
        login("inspector", "abc123");
        ConstructionInspectionActivity activity = Robolectric.buildActivity(ConstructionInspectionActivity.class,
                fromConstructionManage("P002")).setup().get();
        final ExpandableListView list = activity.findViewById(R.id.lv_checklist);
        waitFor(() -> false);

        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlyt_empty).getVisibility());
    }

    @Test
    public void sideListFiltersTheLotsByStatus() throws Exception {
        login("inspector", "abc123");
        ConstructionInspectionActivity activity = Robolectric.buildActivity(ConstructionInspectionActivity.class,
                fromConstructionManage("P001")).setup().get();
        final ExpandableListView list = activity.findViewById(R.id.lv_checklist);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() >= 2);

        // The side list: "整改中" (status 300), then confirm.
        View side = activity.rightFragment.getView();
        side.findViewById(R.id.fg_right_type_rb_zg).performClick();
        side.findViewById(R.id.fg_right_confrim_btn).performClick();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);

        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("NW0002", ((CheckListInfo) list.getExpandableListAdapter().getGroup(0)).getNetwork_id());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ckeck_list_qrytittle_ll).getVisibility());

        // Nothing chosen: the filter is cleared and every open lot shows again.
        side.findViewById(R.id.fg_right_type_rb_zg).performClick();
        side.findViewById(R.id.fg_right_confrim_btn).performClick();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void rectificationTabListsTheLotUnderRectification() throws Exception {
        login("inspector", "abc123");
        Intent intent = fromConstructionManage("P001");
        intent.putExtra("tab", "02");
        ConstructionInspectionActivity activity = Robolectric.buildActivity(ConstructionInspectionActivity.class,
                intent).setup().get();
        final ExpandableListView list = listOf(activity, 1);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            Object group = ((ItemObject) adapter.getGroup(i)).object;
            if (group instanceof CheckListInfo) {
                groups.add(((CheckListInfo) group).getNetwork_id());
            }
        }
        // Only NW0002 (status 300) is under rectification; NW0001 waits for acceptance.
        assertEquals("[NW0002]", groups.toString());
    }

    /** The list view of the n-th tab fragment (0 check list, 1 rectification). */
    private static ExpandableListView listOf(ConstructionInspectionActivity activity, int n) {
        String tag = n == 0 ? "check_list" : "question_list";
        View root = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        return root.findViewById(R.id.lv_checklist);
    }

    private static void login(String loginName, String password) throws Exception {
        final String[] reply = new String[1];
        AcceptanceApi.login(loginName, password, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseString, Object requestTempParams) {
                reply[0] = responseString;
            }

            @Override
            public void onError(String error, int errCode, String responseString) {
                reply[0] = "";
            }
        });
        waitFor(() -> reply[0] != null);
        assertTrue("log-in refused", !reply[0].isEmpty());
        UserSession.saveUserInfo(new JSONObject(reply[0]));
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
