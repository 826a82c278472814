/*
 * Runs the side-supervision lot query screen end to end under Robolectric against the AppRunner
 * server, logging in through HouseHoldTestSupport before each test. uploadLot seeds the server
 * through AcceptanceApi.uploadInspectionData and is public static, and
 * SideSupervisionProblemListTest calls it too. openOnFirstBuilding reaches the screen from
 * InventoryActivity and waits for the base-data sync message. It then fills company and project
 * through pickFromList, which starts the picker activity and hands its result back by hand, and
 * fills the building through its dialog fragment. pickType and query then drive the
 * supervision-type dialog and the header's 查询 button, while scan opens the screen from the home
 * screen's scanner with a code, which fills and locks the filters.
 */
package com.alrebex.roomacceptance.ui.asidesupervision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.SSAttachmentInfo;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.CommonMulitItemActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.InventoryActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * The side-supervision lot query as the inventory screen opens it: company and project picked
 * from the server's lists, a building and a supervision type picked, "查询" lists the lots the
 * server holds for them (not those of another building), and a lot's row opens on its check item
 * values and problems with their photos; the query wants a supervision type, and says when no
 * lot matches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SideSupervisorListQueryTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        // The server is started before the login, which needs it to answer.
        runner.startServer();
        HouseHoldTestSupport.login();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /**
     * A finished lot with its slump value and a problem (of the given status) with a photo,
     * uploaded as the lot screens upload it.
     */
    public static void uploadLot(String id, String building, String problemStatus) throws Exception {
        // By default the problem photo gets a phone path; the four-argument form lets a test pass
        // null instead.
        uploadLot(id, building, problemStatus, "/sdcard/hd/supervision/p1.jpg");
    }

    /** As above, with the problem photo's path on the phone that took it (null: none given). */
    public static void uploadLot(String id, String building, String problemStatus, String photoPath) throws Exception {
        InspectionInfo lot = new InspectionInfo();
        lot.setInspectionId(id);
        lot.setInspectionName(id + " 三层楼板浇筑");
        lot.setProjectCode("P001");
        lot.setPhaseCode("P001-01");
        lot.setBanCode(building);
        lot.setSupervisionId("SV01");
        lot.setCategoryId("SC01");
        lot.setConstructorId("SG01");
        // Status "2" is the lot state that the query rows show as 已完成.
        lot.setStatus("2");
        // One check item record, CI02, whose value 180 the expanded row shows as the slump value
        // with its mm unit.
        InspectionDetailInfo slump = new InspectionDetailInfo();
        slump.setInspectionId(id);
        slump.setCheckItemId("CI02");
        slump.setProjectCode("P001");
        slump.setValue1("180");
        // Given an empty list, so the record carries no attachments.
        slump.setAttachmentInfoList(new ArrayList<SSAttachmentInfo>());
        // The problem links to the lot by inspection id and to its photo by the question id, which
        // is the lot id plus "-Q1". The problem-list test passes "2" for a problem that awaits
        // recheck, and the query tests pass "1".
        QuestionRecordParams problem = new QuestionRecordParams();
        problem.setQuestionId(id + "-Q1");
        problem.setInspectionId(id);
        problem.setProject("P001");
        problem.setCreateDate("2026-12-01 10:00:00");
        problem.setStatus(problemStatus);
        // QT01 is the type that the screens then display as 振捣不密实.
        problem.getQuestModel().setQuestionTypeId("QT01");
        problem.getQuestModel().setQuestionDescription("板面局部振捣不密实");
        SideSupervisionPhotoInfo photo = new SideSupervisionPhotoInfo();
        photo.setPhotoId(id + "-P1");
        photo.setQuestionId(id + "-Q1");
        photo.setFlag(0);
        photo.setPhotoName("p1.jpg");
        photo.setLocalPath(photoPath);
        // The photo gets both a local path and an object name; when photoPath is null, only the
        // object name is left.
        photo.setZobject_name("supervision/p1.jpg");
        final String[] reply = new String[1];
        // A single upload carries the lot, the check record, the problem and the photo, each as a
        // one-element list, together with an empty map.
        AcceptanceApi.uploadInspectionData(Collections.singletonList(lot), new HashMap<String, String>(),
                Collections.singletonList(slump), Collections.singletonList(problem),
                Collections.singletonList(photo), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object extra) {
                        reply[0] = response;
                    }

                    @Override
                    public void onError(String error, int errCode, String response) {
                        // An error stores "{}", which has no success flag, so the assertion below
                        // fails and shows that text.
                        reply[0] = "{}";
                    }
                });
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        assertTrue(reply[0], new JSONObject(reply[0]).optBoolean("success"));
    }

    /**
     * The query screen as the inventory's side-supervision entry opens it, once its base data is
     * synced, with the first company, the first project and its first building picked.
     */
    private SideSupervisorListQueryActivity openOnFirstBuilding() throws Exception {
        // The inventory is started with "data" set to 2, and its pzView entry then starts the
        // query screen.
        Intent intent = new Intent(AppRunner.app(), InventoryActivity.class);
        intent.putExtra("data", 2);
        Activity inventory = runner.start(intent);
        inventory.findViewById(R.id.pzView).performClick();
        // Robolectric records the started intent instead of launching it, so the runner starts
        // that intent to get the query activity.
        SideSupervisorListQueryActivity query = (SideSupervisorListQueryActivity) runner.start(shadowOf(inventory).getNextStartedActivity());
        // Waits for the sync message; if it never comes, the assertion message shows the last
        // toast instead.
        assertTrue(AppRunner.lastMessage(), AppRunner.waitFor(() -> "基础数据同步完成".equals(AppRunner.lastMessage()), AppRunner.WAIT_MS) != null);
        pickFromList(query, R.id.csCompany, "华东示范建设有限公司");
        pickFromList(query, R.id.csProject, "滨江花园一期");
        // Lets the requests set off by the project pick finish before the building picker is
        // tapped.
        AppRunner.settleRequests();
        HouseHoldTestSupport.tap(query.findViewById(R.id.cs_building));
        AppRunner.idle();
        // The building picker is a DialogFragment tagged "building". Child 0 of group 0 in its
        // expandable list is the building the assertion below expects, 一期 1号楼.
        DialogFragment building = (DialogFragment) query.getFragmentManager().findFragmentByTag("building");
        ExpandableListView phases = (ExpandableListView) building.getView().findViewById(R.id.elistView);
        // The child row is built straight from the adapter and clicked, instead of being taken
        // from a laid-out list.
        phases.getExpandableListAdapter().getChildView(0, 0, false, null, phases).performClick();
        AppRunner.settleRequests();
        assertEquals("一期 1号楼", ((TextView) query.findViewById(R.id.cs_building)).getText().toString());
        return query;
    }

    /** Taps a picker that opens the list screen, taps the row with the text and hands the result back. */
    private void pickFromList(Activity query, int spinner, String text) throws Exception {
        // The picker is a separate activity: its intent is read from the shadow and started, and
        // its result is handed back through receiveResult, since Robolectric does not deliver
        // results between activities on its own.
        HouseHoldTestSupport.tap(query.findViewById(spinner));
        Intent picker = shadowOf(query).getNextStartedActivity();
        CommonMulitItemActivity list = (CommonMulitItemActivity) runner.start(picker);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The rows come from the server, so this waits until the adapter holds at least one.
        AppRunner.waitFor(() -> rows.getAdapter().getItemCount() > 0, AppRunner.WAIT_MS);
        HouseHoldTestSupport.layout(rows);
        // Every laid-out child whose texts contain the wanted text is clicked, so the wanted row
        // must be among those laid out.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppRunner.texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).performClick();
            }
        }
        // Hands back the result code and intent that the picker set on itself when its row was
        // clicked.
        shadowOf(query).receiveResult(picker, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        AppRunner.idle();
        // Once the result is handled, the picker field shows the picked text.
        assertEquals(text, ((TextView) query.findViewById(spinner)).getText().toString());
    }

    /** Picks a supervision type from its bottom list. */
    private static void pickType(Activity query, int row) throws Exception {
        // The type picker is a DialogFragment tagged "constructionType"; waitFor returns it as
        // soon as the lookup finds it.
        HouseHoldTestSupport.tap(query.findViewById(R.id.cs_construction_type));
        DialogFragment dialog = AppRunner.waitFor(() -> (DialogFragment) query.getFragmentManager().findFragmentByTag("constructionType"), AppRunner.WAIT_MS);
        AppRunner.idle();
        ListView list = (ListView) HouseHoldTestSupport.layout(dialog.getDialog().findViewById(R.id.lv));
        // Position and id are both passed as row. In these tests row 0 is 主体结构旁站 and row 1 is the
        // waterproofing type.
        list.performItemClick(list.getChildAt(row), row, row);
        AppRunner.settleRequests();
    }

    /** Taps the header's "查询" as the user does and waits for the answer. */
    private static ExpandableListView query(SideSupervisorListQueryActivity query) throws Exception {
        // Searches the header's child buttons by text and taps every match. When the header has no
        // 查询 button, nothing is tapped and the list is read as it stands.
        for (int i = 0; i < query.headerView.getChildCount(); i++) {
            View child = query.headerView.getChildAt(i);
            if (child instanceof Button && "查询".contentEquals(((Button) child).getText())) {
                HouseHoldTestSupport.tap(child);
            }
        }
        AppRunner.settleRequests();
        // The list is laid out before it is returned, so callers can read both its adapter and its
        // child views.
        return (ExpandableListView) HouseHoldTestSupport.layout(query.findViewById(R.id.lvList));
    }

    @Test
    public void queryListsTheBuildingsLotAndItsRowOpensOnItsRecords() throws Exception {
        // Both lots have the same type but sit on different buildings; only IL-Q-1 is on the first
        // building, which is picked below.
        uploadLot("IL-Q-1", "P001-01-01", "1");
        uploadLot("IL-Q-2", "P001-01-02", "1");
        SideSupervisorListQueryActivity query = openOnFirstBuilding();
        pickType(query, 0);
        assertEquals("主体结构旁站", ((TextView) query.findViewById(R.id.cs_construction_type)).getText().toString());

        ExpandableListView lots = query(query);
        assertEquals("查询成功", AppRunner.lastMessage());
        assertEquals(1, lots.getExpandableListAdapter().getGroupCount());
        View row = lots.getExpandableListAdapter().getGroupView(0, false, null, lots);
        // The group row's first three texts are the lot name, its type, and the state shown for
        // status "2".
        assertEquals(Arrays.asList("IL-Q-1 三层楼板浇筑", "混凝土浇筑", "已完成"), AppRunner.texts(row).subList(0, 3));

        // The row opens on the slump value and the problem with its type, text and photo.
        lots.performItemClick(row, 1, lots.getExpandableListAdapter().getGroupId(0));
        assertTrue(lots.isGroupExpanded(0));
        View records = lots.getExpandableListAdapter().getChildView(0, 0, true, null, lots);
        // The slump value is shown in brackets, between the item label and the unit.
        assertEquals(Arrays.asList("坍落度：", "[180]", "mm"), AppRunner.texts(records.findViewById(R.id.ll_check_item_records)));
        View problem = records.findViewById(R.id.ll_problem_item_records);
        assertEquals("振捣不密实", ((TextView) problem.findViewById(R.id.tv_problem_type)).getText().toString());
        assertEquals("板面局部振捣不密实", ((TextView) problem.findViewById(R.id.tv_problem_desc)).getText().toString());
        // The problem was uploaded with one photo, so its grid holds one image.
        assertEquals(1, ((GridView) problem.findViewById(R.id.gv_images_desc)).getAdapter().getCount());
    }

    @Test
    public void queryWantsASupervisionTypeAndSaysWhenNoLotMatches() throws Exception {
        uploadLot("IL-Q-1", "P001-01-01", "1");
        SideSupervisorListQueryActivity query = openOnFirstBuilding();

        // No type has been picked yet, so the query is refused and the list stays empty.
        ExpandableListView lots = query(query);
        assertEquals("请先选择监理类别！", AppRunner.lastMessage());
        assertEquals(0, lots.getExpandableListAdapter().getGroupCount());

        // The waterproofing supervision has no lot on this building.
        pickType(query, 1);
        lots = query(query);
        // Here the query runs but matches nothing, and the screen says so.
        assertEquals("无数据", AppRunner.lastMessage());
        assertEquals(0, lots.getExpandableListAdapter().getGroupCount());
    }

    /** The home screen's scanner reads a printed sheet's code: the screen it opens. */
    private SideSupervisorListQueryActivity scan(MainActivity main, String code) throws Exception {
        // iv_right starts the scanner. Its answer is faked as a Bundle whose "result" is the code,
        // wrapped under the "bundle" extra.
        main.findViewById(R.id.iv_right).performClick();
        Intent scanner = shadowOf(main).getNextStartedActivity();
        Bundle read = new Bundle();
        read.putString("result", code);
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("bundle", read));
        // Given the scanned code, the home screen starts the query screen, whose intent the runner
        // then starts.
        SideSupervisorListQueryActivity query = (SideSupervisorListQueryActivity) runner.start(shadowOf(main).getNextStartedActivity());
        AppRunner.settleRequests();
        return query;
    }

    @Test
    public void aScannedSheetShowsItsLotAndAnUnknownSheetIsRefused() throws Exception {
        uploadLot("IL-Q-1", "P001-01-01", "1");
        MainActivity main = HouseHoldTestSupport.startHome();
        // Camera permission is granted before any scan is started.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.CAMERA);

        // The id part of the code is the id of the lot uploaded above.
        SideSupervisorListQueryActivity query = scan(main, "t=9&id=IL-Q-1");
        // The sheet's filters show, locked, and there is no query button.
        assertEquals(Arrays.asList("华东示范建设有限公司", "滨江花园一期", "一期-1号楼", "主体结构旁站", "混凝土浇筑", "华东第一建筑工程有限公司"),
                Arrays.asList(text(query, R.id.csCompany), text(query, R.id.csProject), text(query, R.id.cs_building),
                        text(query, R.id.cs_construction_type), text(query, R.id.cs_type), text(query, R.id.cs_construction_unit)));
        assertFalse(query.findViewById(R.id.csCompany).isEnabled());
        // When the screen is opened from a sheet, its header has no 查询 button, so query would tap
        // nothing here.
        assertFalse(AppRunner.texts(query.headerView).contains("查询"));
        ExpandableListView lots = (ExpandableListView) HouseHoldTestSupport.layout(query.findViewById(R.id.lvList));
        assertEquals(1, lots.getExpandableListAdapter().getGroupCount());
        // The group is expanded by hand and laid out again, so its children's texts are read along
        // with the row's.
        lots.expandGroup(0);
        HouseHoldTestSupport.layout(lots);
        assertTrue(AppRunner.texts(lots).containsAll(Arrays.asList("IL-Q-1 三层楼板浇筑", "已完成", "[180]", "板面局部振捣不密实")));

        // The server holds no lot with this id.
        query = scan(main, "t=9&id=IL-NONE");
        assertEquals("打印单不存在", AppRunner.lastMessage());
        assertEquals(0, ((ExpandableListView) query.findViewById(R.id.lvList)).getExpandableListAdapter().getGroupCount());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
