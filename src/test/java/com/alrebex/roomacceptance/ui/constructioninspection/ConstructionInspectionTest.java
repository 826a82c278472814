package com.alrebex.roomacceptance.ui.constructioninspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CIBaseQryJcxInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckLisJcxDetailInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckListInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.constructioninspection.CiProFloorMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.InspectionConfigureMgr;
import com.alrebex.roomacceptance.model.CIBaseQryJcxInfo;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.ItemObject;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.CIJcxActivity;
import com.alrebex.roomacceptance.ui.ConstructionInspectionActivity;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.ui.constructioninspection.activity.AcceptanceInitiativeActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.adapter.RectifyReformAdapter;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Construction inspection (施工报验): the construction-management screen opens
 * ConstructionInspectionActivity with the chosen project ("selectProjectCode", "project_code",
 * "project_name"); its check-list tab downloads the catalogue, the project's lots and their
 * check items from the server, where problems are recorded and uploaded; the side list filters
 * the lots; its rectification tab ("tab" "02", or its button) lists the lots under rectification
 * with their problems; the add button opens active inspection (AcceptanceInitiativeActivity).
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
    public void tearDown() throws Exception {
        com.alrebex.roomacceptance.start.AppRunner.settleRequests();
        // The screens end as the user leaves them: their fragments leave the (static) event bus,
        // where they would take a later test's events (active inspection's 报验 sent twice).
        for (ActivityController<? extends Activity> screen : screens) {
            try {
                if (!screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                }
            } catch (IllegalArgumentException e) {
                // MainActivity gives back the network monitor's receiver (a static), which a
                // screen of an earlier test registered on its own context.
            }
        }
        screens.clear();
        System.clearProperty(C.ServerConfig.SERVER_PROPERTY);
        C.ServerConfig.refreshRoots();
        server.stop();
    }

    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Creates, starts and resumes a screen, which tearDown ends. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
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
        ConstructionInspectionActivity activity = start(ConstructionInspectionActivity.class,
                fromConstructionManage("P001"));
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
        ConstructionInspectionActivity activity = start(ConstructionInspectionActivity.class,
                fromConstructionManage("P002"));
        final ExpandableListView list = activity.findViewById(R.id.lv_checklist);
        waitFor(() -> false);

        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlyt_empty).getVisibility());
    }

    /**
     * Recording a problem on a lot of the check list: "添加问题" on its first check item adds a
     * problem; submitting it before its part (问题部位) is entered is refused. (Lot NW0002: the
     * local data outlive a test, and NW0001 takes the problem that is uploaded below.)
     */
    @Test
    public void problemWithoutPartIsRefused() throws Exception {
        login("inspector", "abc123");
        ConstructionInspectionActivity activity = start(ConstructionInspectionActivity.class,
                fromConstructionManage("P001"));
        final ExpandableListView list = activity.findViewById(R.id.lv_checklist);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() >= 2);
        int lot = lotIndex(list, "NW0002");
        lotView(list, lot).findViewById(R.id.rl_add_problem_container).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(800);                              // 提交 takes no tap within 0.8 s of the last one, an earlier test's too (ViewUtils2.isFastClick)
        lotView(list, lot).findViewById(R.id.item_checklist_submit_tv).performClick();

        assertTrue(AppRunner.lastMessage(), AppRunner.lastMessage().contains("位置：钢筋间距，第3个问题：请输入问题部位"));
    }

    /**
     * Adding a problem under a check item of lot NW0002 keeps the lot's check items in the local
     * store, which the check list reads back for offline work.
     */
    @Test
    public void addedProblemKeepsItsCheckItemLocally() throws Exception {
        login("inspector", "abc123");
        ConstructionInspectionActivity activity = start(ConstructionInspectionActivity.class,
                fromConstructionManage("P001"));
        final ExpandableListView list = activity.findViewById(R.id.lv_checklist);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() >= 2);
        int items = CheckLisJcxDetailInfoMgr.getInstance().listByKeyValues("network_id", "NW0002").size();
        assertTrue("no check items", items > 0);
        lotView(list, lotIndex(list, "NW0002")).findViewById(R.id.rl_add_problem_container).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(items, CheckLisJcxDetailInfoMgr.getInstance().listByKeyValues("network_id", "NW0002").size());
    }

    /**
     * Recording a problem and uploading the lot: under the first check item of lot NW0001 the
     * inspector adds a problem, enters its part and description, picks the required date, its
     * type and level, takes its photo (the picker returns it) and submits; the server keeps the
     * problem with its photo in the object store's bucket.
     */
    @Test
    public void problemIsRecordedAndUploaded() throws Exception {
        login("inspector", "abc123");
        // The main screen fetches the object store's settings, as on the way to this screen.
        start(MainActivity.class, null);
        waitFor(() -> !SharedPrefsUtils.getValue(AppRunner.app(), "bunket", "").toString().isEmpty());
        ConstructionInspectionActivity activity = start(ConstructionInspectionActivity.class,
                fromConstructionManage("P001"));
        final ExpandableListView list = activity.findViewById(R.id.lv_checklist);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() >= 2);
        int lot = lotIndex(list, "NW0001");
        lotView(list, lot).findViewById(R.id.rl_add_problem_container).performClick();
        ShadowLooper.idleMainLooper();

        ((TextView) lotView(list, lot).findViewById(R.id.check_cs_pr_place)).setText("3层东侧梁");
        ((TextView) lotView(list, lot).findViewById(R.id.check_child_pr_ms_et)).setText("梁底筋间距偏大");
        lotView(list, lot).findViewById(R.id.check_cs_finish_time).performClick();
        activity.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment date = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("abc");
        ((android.app.AlertDialog) date.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pickFirst(lotView(list, lot).findViewById(R.id.check_cs_pr_type));
        pickFirst(lotView(list, lot).findViewById(R.id.check_cs_pr_level));
        lotView(list, lot).findViewById(R.id.check_child_zgq_iv).performClick();
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(AppRunner.app().getCacheDir(), "problem.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picked = new Intent().putStringArrayListExtra("return_files",
                new ArrayList<>(Collections.singletonList(photo.getAbsolutePath())));
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        // 提交 takes no tap within 800 ms of the last one (ViewUtils2.isFastClick, a static): an
        // earlier test's 提交 may be that close.
        Thread.sleep(800);
        lotView(list, lot).findViewById(R.id.item_checklist_submit_tv).performClick();
        AppRunner.waitFor(() -> "提交成功".equals(AppRunner.lastMessage()) ? true : null, AppRunner.WAIT_MS);
        assertEquals("提交成功", AppRunner.lastMessage());
        JSONObject problem = problemOnServer("NW0001", "zwtbw", "3层东侧梁");
        assertEquals("间距超差", problem.getString("zwtlxid_t"));
        assertEquals("01", problem.getString("zwtjb"));
        assertEquals("hd-photos", problem.getString("zbucket1"));
        assertEquals(200, objectStatus(problem.getString("zobject_name1")));
    }

    private static int lotIndex(ExpandableListView list, String networkId) {
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (networkId.equals(((CheckListInfo) list.getExpandableListAdapter().getGroup(i)).getNetwork_id())) {
                return i;
            }
        }
        throw new AssertionError("no lot " + networkId);
    }

    /** Taps a chooser field and picks the first entry of the list it opens. */
    private static void pickFirst(View field) {
        long now = android.os.SystemClock.uptimeMillis();
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        android.widget.ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.contentlv);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The check items and problems of a lot, as the check list shows them under it. */
    private static View lotView(ExpandableListView list, int group) {
        return list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
    }

    @Test
    public void sideListFiltersTheLotsByStatus() throws Exception {
        login("inspector", "abc123");
        ConstructionInspectionActivity activity = start(ConstructionInspectionActivity.class,
                fromConstructionManage("P001"));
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
        ConstructionInspectionActivity activity = start(ConstructionInspectionActivity.class,
                intent);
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

    /**
     * Active inspection (主动报验): a quality engineer (role 100) taps the check list's add button;
     * the screen that opens keeps the project's floors and inspection configurations from the
     * server for the places and types the user then chooses.
     */
    @Test
    public void addButtonOpensActiveInspectionWithTheProjectsPlaces() throws Exception {
        AcceptanceInitiativeActivity initiative = openActiveInspection();
        com.alrebex.roomacceptance.ui.constructioninspection.view.CustomSpinner type =
                initiative.findViewById(R.id.tv_select_inspection_category);

        // The contract field opens the project's contracts; the user taps the first one.
        initiative.findViewById(R.id.tv_contract).performClick();
        Activity select = start(com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity
                .MaterialsAcceptanceSelectContractActivity.class, Shadows.shadowOf(initiative).getNextStartedActivity());
        final android.widget.ListView contracts = select.findViewById(R.id.activity_selectagreement_lv);
        waitFor(() -> contracts.getAdapter().getCount() > contracts.getHeaderViewsCount() + contracts.getFooterViewsCount());
        contracts.performItemClick(null, contracts.getHeaderViewsCount(), 0);
        assertEquals("滨江花园一期总承包合同", ((com.alrebex.roomacceptance.ui.constructioninspection.view.CustomSpinner)
                initiative.findViewById(R.id.tv_contract)).getText());

        CiProFloorMgr floors = new CiProFloorMgr(initiative);
        waitFor(() -> floors.listByLocationSorted("P001", "P001-01", "P001-01-01", "P001-01-01-1", true).size() == 2);
        List<String> unitFloors = new ArrayList<>();
        for (com.alrebex.roomacceptance.model.CiProFloorModel f
                : floors.listByLocationSorted("P001", "P001-01", "P001-01-01", "P001-01-01-1", true)) {
            unitFloors.add(f.getZlc());
        }
        assertEquals("[1, 2]", unitFloors.toString());
        waitFor(() -> new InspectionConfigureMgr(initiative).listByProjectLocation("P001", "P001-01", "P001-01-01",
                "P001-01-01-1", "ZF01", "FX01", "JY01").size() == 1);
        assertEquals("01", new InspectionConfigureMgr(initiative).listByProjectLocation("P001", "P001-01",
                "P001-01-01", "P001-01-01-1", "ZF01", "FX01", "JY01").get(0).getZjyppz());

        // The building field opens the building tree; the user opens the phase, ticks a building, confirms.
        initiative.findViewById(R.id.tv_ci_building_unit).performClick();
        Intent pick = Shadows.shadowOf(initiative).getNextStartedActivityForResult().intent;
        assertEquals("1", pick.getStringExtra("opertcode"));
        Activity tree = start(com.alrebex.roomacceptance.ui.CISxRightListViewActivity.class, pick);
        final android.widget.ListView buildings = tree.findViewById(R.id.ci_right_list_lv);
        waitFor(() -> buildings.getAdapter() != null && buildings.getAdapter().getCount() > 0);
        buildings.performItemClick(null, 0, 0);
        buildings.getAdapter().getView(2, null, buildings).findViewById(R.id.item_ci_right_list_cb).performClick();
        tree.findViewById(R.id.ci_right_list_confrim_btn).performClick();
        Shadows.shadowOf(initiative).receiveResult(pick, Shadows.shadowOf(tree).getResultCode(), Shadows.shadowOf(tree).getResultIntent());
        assertEquals("一期/2号楼", ((com.alrebex.roomacceptance.ui.constructioninspection.view.CustomSpinner)
                initiative.findViewById(R.id.tv_ci_building_unit)).getText());

        // The type field drops the catalogue tree for a building: the user opens the work, the item, taps the lot type.
        final android.widget.ListView types = type.getLvPopupWindow();
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        initiative.findViewById(R.id.tv_select_inspection_category).performClick();
        types.performItemClick(null, 0, 0);
        types.performItemClick(null, 1, 1);
        types.performItemClick(null, 2, 2);
        assertEquals("主体结构  模板工程  模板拆除检验批", type.getText());
    }

    @Test
    public void inspectionTypeBeforeContractIsRefused() throws Exception {
        AcceptanceInitiativeActivity initiative = openActiveInspection();
        initiative.findViewById(R.id.tv_select_inspection_category).performClick();

        assertEquals("请先选择合同", shownMessage(initiative));
    }

    @Test
    public void supervisorIsNotOfferedActiveInspection() throws Exception {
        login("inspector", "abc123");
        UserSession.setRole(null);
        ConstructionInspectionActivity activity = start(ConstructionInspectionActivity.class,
                fromConstructionManage("P001"));
        waitFor(() -> UserSession.getRole() != null);

        assertEquals("200", UserSession.getRole());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_add).getVisibility());
    }

    /**
     * Active inspection's 关联合同 (the contract picker the selected lots open): the contracts are
     * narrowed to the name typed; the lot sent without a contract gets the one picked on the
     * server, and the picker closes. (The lot is put in the stand-in's records as the submission
     * of a lot without contract, checkAddNew, would make it.)
     */
    @Test
    public void lotWithoutContractGetsTheContractTyped() throws Exception {
        login("admin", "123456");
        com.google.gson.JsonObject lot = new com.google.gson.JsonObject();
        for (String[] f : new String[][]{{"network_id", "NW0009"}, {"zproj_no", "P001"}, {"zinstal_no", "P001-01"},
                {"zmansion_no", "P001-01-02"}, {"zzfbid", "ZF01"}, {"zfxid", "FX02"}, {"zjypbid", "JY03"},
                {"zjcbw", "2号楼楼梯间"}, {"zjypzt", "200"}, {"zxthtbh", ""}, {"zhtmc", ""}}) {
            lot.addProperty(f[0], f[1]);
        }
        server.getStore().collection("ciCheckLists").add(lot);

        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.alrebex.roomacceptance.ui.acceptanceOfMaterials
                .activity.MaterialsAcceptanceSelectContractActivity.class)
                .putExtra("projectId", "P001").putExtra("selectContractType", 2)
                .putStringArrayListExtra("networkIdArr", new ArrayList<>(java.util.Collections.singletonList("NW0009")));
        Activity select = start(com.alrebex.roomacceptance.ui.acceptanceOfMaterials
                .activity.MaterialsAcceptanceSelectContractActivity.class, open);
        final android.widget.ListView contracts = select.findViewById(R.id.activity_selectagreement_lv);
        waitFor(() -> contractNames(contracts).size() == 2);

        ((android.widget.EditText) select.findViewById(R.id.activity_selectagreementtype_inputname_et)).setText("机电");
        select.findViewById(R.id.activity_selectagreement_search_btn).performClick();
        waitFor(() -> contractNames(contracts).size() == 1);
        assertEquals("[滨江花园一期机电安装合同]", contractNames(contracts).toString());
        int row = contracts.getHeaderViewsCount();
        contracts.performItemClick(contracts.getAdapter().getView(row, null, contracts), row, row);
        select.findViewById(R.id.activity_selectagreement_submit_btn).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(com.alrebex.roomacceptance.start.AppRunner.texts(confirm.getWindow().getDecorView())
                .contains("请确认检验批是否关联XT-P001-002合同！"));
        confirm.findViewById(R.id.dialog_delete_ok_btn).performClick();
        waitFor(select::isFinishing);

        assertTrue(select.isFinishing());
        assertEquals("XT-P001-002", server.getStore().first("ciCheckLists", "network_id", "NW0009").get("zxthtbh").getAsString());
        assertEquals("滨江花园一期机电安装合同", server.getStore().first("ciCheckLists", "network_id", "NW0009").get("zhtmc").getAsString());
    }

    /** A lot row reused for a lot without a status offers no recall of the lot it showed before. */
    @Test
    public void reusedRowOfALotWithoutStatusOffersNoRecall() throws Exception {
        Activity activity = start(Activity.class, null);
        ExpandableListView list = new ExpandableListView(activity);
        CheckListInfo applied = new CheckListInfo();
        applied.setZjypzt("200");
        applied.setZjyppz("01");
        applied.setZjcbw("1号楼3层梁板");
        CheckListInfo unknown = new CheckListInfo();
        unknown.setZjcbw("2号楼楼梯间");
        java.util.Map<com.alrebex.roomacceptance.model.constructioninspection.ItemObject,
                List<com.alrebex.roomacceptance.model.constructioninspection.ItemObject>> lots = new java.util.LinkedHashMap<>();
        lots.put(new com.alrebex.roomacceptance.model.constructioninspection.ItemObject(0, applied), new ArrayList<>());
        lots.put(new com.alrebex.roomacceptance.model.constructioninspection.ItemObject(0, unknown), new ArrayList<>());
        com.alrebex.roomacceptance.ui.constructioninspection.adapter.ProblemRectifyAdapter adapter =
                new com.alrebex.roomacceptance.ui.constructioninspection.adapter.ProblemRectifyAdapter(activity, lots, list);

        View row = adapter.getGroupView(0, false, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_recall).getVisibility());
        adapter.getGroupView(1, false, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.tv_recall).getVisibility());
    }

    /** Tapping a problem's photo opens that problem's photo, not the one of the problem shown last. */
    @Test
    public void tappedProblemPhotoIsTheOneOpened() throws Exception {
        Activity activity = start(Activity.class, null);
        ExpandableListView list = new ExpandableListView(activity);
        List<com.alrebex.roomacceptance.model.constructioninspection.ItemObject> problems = new ArrayList<>();
        for (String photo : new String[]{"first.jpg", "second.jpg"}) {
            com.alrebex.roomacceptance.model.CiQuestionModel problem = new com.alrebex.roomacceptance.model.CiQuestionModel();
            problem.setZbucket1("hd-photos");
            problem.setZobject_name1(photo);
            problem.setZsfclz("");
            problem.setZwtlxzt("300");
            com.alrebex.roomacceptance.model.constructioninspection.ItemObject row =
                    new com.alrebex.roomacceptance.model.constructioninspection.ItemObject(1, problem);
            row.setExpand(true);
            problems.add(row);
        }
        java.util.Map<com.alrebex.roomacceptance.model.constructioninspection.ItemObject,
                List<com.alrebex.roomacceptance.model.constructioninspection.ItemObject>> lots = new java.util.LinkedHashMap<>();
        lots.put(new com.alrebex.roomacceptance.model.constructioninspection.ItemObject(0, new CheckListInfo()), problems);
        com.alrebex.roomacceptance.ui.constructioninspection.adapter.ProblemRectifyAdapter adapter =
                new com.alrebex.roomacceptance.ui.constructioninspection.adapter.ProblemRectifyAdapter(activity, lots, list);

        View first = adapter.getChildView(0, 0, false, null, list);
        adapter.getChildView(0, 1, true, null, list);
        first.findViewById(R.id.img1).findViewById(R.id.img).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getStringExtra("icon1"), opened.getStringExtra("icon1").endsWith("/first.jpg"));
    }

    /** The names of the contracts a contract picker's list shows. */
    private static List<String> contractNames(android.widget.ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String name = ((com.alrebex.roomacceptance.model.Contract.DataBean.ItemsBean) item).getZhtmc();
            if (name != null) {
                names.add(name);
            }
        }
        return names;
    }

    private static AcceptanceInitiativeActivity openActiveInspection() throws Exception {
        login("admin", "123456");
        UserSession.setRole(null);
        final ConstructionInspectionActivity activity = start(ConstructionInspectionActivity.class,
                fromConstructionManage("P001"));
        final View add = activity.findViewById(R.id.btn_add);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AcceptanceInitiativeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P001", next.getStringExtra("projNo"));
        return start(AcceptanceInitiativeActivity.class, next);
    }

    /** The message ToastUtils shows over the screen (a dialog fragment of it), or null. */
    private static String shownMessage(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToastUtils.ToastDialog && fragment.getView() != null) {
                return ((TextView) fragment.getView().findViewById(android.support.design.R.id.message)).getText().toString();
            }
        }
        return null;
    }

    /**
     * The check-item picker of a lot (CIJcxActivity): ticking an item the lot has no record of and
     * committing keeps that item's record for the lot.
     */
    @Test
    public void checkItemTickedInThePickerIsKept() throws Exception {
        CIBaseQryJcxInfo item = new CIBaseQryJcxInfo();
        item.setZzfbid("ZFB-PICK");
        item.setZfxid("FX-PICK");
        item.setZjypbid("JYP-PICK");
        item.setZjcxid("JCX-PICK");
        item.setZjcxid_t("表面平整度");
        item.setZdisplay("");
        item.setZdelflg("");
        CIBaseQryJcxInfoMgr.getInstance().save(item);
        Intent intent = new Intent();
        intent.putExtra("zzfbid", "ZFB-PICK");
        intent.putExtra("zfxid", "FX-PICK");
        intent.putExtra("zjypbid", "JYP-PICK");
        intent.putExtra("network_id", "NW-PICK");
        CIJcxActivity picker = start(CIJcxActivity.class, intent);
        ((ListView) picker.findViewById(R.id.ci_jcx_lv)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.ci_jcx_commit_btn).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(1, CheckLisJcxDetailInfoMgr.getInstance().listByKeyValues("network_id", "NW-PICK", "zjcxid", "JCX-PICK").size());
    }

    /** Rectifying: committing the rectification list with no problem ticked sends nothing. */
    @Test
    public void commitWithNothingTickedSendsNothing() throws Exception {
        ExpandableListView list = openRectification();
        clickChild(list, RectifyReformAdapter.TYPE_COMMIT, R.id.btn_commit);

        assertTrue(AppRunner.lastMessage(), AppRunner.lastMessage().contains("请至少选择一个验收问题的整改意见"));
        assertEquals("", problemOnServer("NW0002", "WQ0002A1").optString("zzgsj_ts"));
    }

    /**
     * Rectifying a problem and recording the result: on the rectification tab the user ticks the
     * lot, opens its check item, adds a photo of the rectified work to its problem (the picker returns the photo) and
     * commits; the server keeps the problem as rectified with its photo, and the lot waits for re-check.
     */
    @Test
    public void problemIsRectifiedWithAPhoto() throws Exception {
        login("inspector", "abc123");
        // The main screen fetches the object store's settings, as on the way to this screen.
        start(MainActivity.class, null);
        waitFor(() -> !SharedPrefsUtils.getValue(AppRunner.app(), "bunket", "").toString().isEmpty());
        ExpandableListView list = openRectification();
        clickChild(list, RectifyReformAdapter.TYPE_COMMIT, R.id.cb);
        clickChild(list, RectifyReformAdapter.TYPE_TITLE, R.id.item_check_zx_ll);
        clickChild(list, RectifyReformAdapter.TYPE_PROBLEM, R.id.img4, R.id.img);
        Activity screen = (Activity) list.getContext();
        Intent picker = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = new File(AppRunner.app().getCacheDir(), "rectified.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picked = new Intent().putStringArrayListExtra("return_files",
                new ArrayList<>(Collections.singletonList(photo.getAbsolutePath())));
        Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);
        clickChild(list, RectifyReformAdapter.TYPE_COMMIT, R.id.btn_commit);
        waitFor(() -> !problemOnServer("NW0002", "WQ0002A1").optString("zzgsj_ts").isEmpty());

        JSONObject problem = problemOnServer("NW0002", "WQ0002A1");
        assertEquals(AppRunner.lastMessage(), 200, objectStatus(problem.optString("zobject_name4")));
        JSONObject lot = post("/api/construct/checkMainData", "{\"checkMainDataParam\":{\"network_id\":\"NW0002\"}}")
                .getJSONObject("data").getJSONArray("basiclist").getJSONObject(0);
        assertEquals("400", lot.getString("zjypzt"));
    }

    /** The check list, then its "待验收整改问题" button, as the user goes to the rectification list. */
    private static ExpandableListView openRectification() throws Exception {
        login("inspector", "abc123");
        ConstructionInspectionActivity activity = start(ConstructionInspectionActivity.class,
                fromConstructionManage("P001"));
        activity.findViewById(R.id.accept_rec_problem_btn).performClick();
        ShadowLooper.idleMainLooper();
        final ExpandableListView list = listOf(activity, 1);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        return list;
    }

    /** Taps a view (found by the path of ids) of the first group's first row of the given type, as the list shows it. */
    private static void clickChild(ExpandableListView list, int type, int... viewIds) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int c = 0; c < adapter.getChildrenCount(0); c++) {
            if (((ItemObject) adapter.getChild(0, c)).itemType == type) {
                View view = adapter.getChildView(0, c, c == adapter.getChildrenCount(0) - 1, null, list);
                for (int id : viewIds) {
                    view = view.findViewById(id);
                }
                view.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    /** A problem of a lot as the server stand-in holds it (its checkDetailQuery). */
    private JSONObject problemOnServer(String networkId, String guid) throws Exception {
        JSONObject problem = problemOnServer(networkId, "zwtlx_guid", guid);
        if (problem == null) {
            throw new AssertionError("no problem " + guid);
        }
        return problem;
    }

    /** The first problem of a lot whose field has the value, as the server stand-in holds it, or null. */
    private JSONObject problemOnServer(String networkId, String field, String value) throws Exception {
        org.json.JSONArray details = post("/api/construct/checkDetailQuery", "{\"networkIdArr\":[\"" + networkId
                + "\"],\"zmajorArr\":[]}").getJSONArray("data");
        for (int i = 0; i < details.length(); i++) {
            org.json.JSONArray questions = details.getJSONObject(i).getJSONArray("questionTypeList");
            for (int j = 0; j < questions.length(); j++) {
                if (value.equals(questions.getJSONObject(j).optString(field))) {
                    return questions.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** The HTTP status of an object in the stand-in's object store bucket (200 when it was uploaded). */
    private int objectStatus(String objectName) throws Exception {
        assertTrue("no object name", !objectName.isEmpty());
        return ((HttpURLConnection) new URL(server.getBaseUrl() + "/hd-photos/" + objectName).openConnection()).getResponseCode();
    }

    /** The server stand-in's reply to a request with the given param block. */
    private JSONObject post(String path, String param) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"info\":{\"uid\":\"U002\"},\"param\":" + param + "}").getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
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
