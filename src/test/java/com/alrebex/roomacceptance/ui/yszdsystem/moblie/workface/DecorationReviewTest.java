/*
 * Robolectric tests of the work face's problem-rectification tab, run end to end against the stub
 * server. Each test opens the screen through openDownloadedUnit, which picks and downloads
 * building index 1, unit index 0. It then polls the local tables until the record it needs has
 * landed, opens room 101 for one tab through openRoom, and acts on the first row below the list
 * headers. After submitting, it checks both the record in the server's store and the copy kept
 * locally. The server, the log-in and the emptied tables are set up again for every test, so no
 * state passes from one test to the next.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.DecoProblemFragment;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmFlrNrMgr;
import com.alrebex.roomacceptance.mgr.QmReViewDetailMgr;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The work face's construction-platform problems as the user confirms them: "问题整改", building
 * 2's unit 1 downloaded, "待确认", its room; the problem confirmed (确认), selected and submitted
 * with a deadline; one sent back (退回) with a reason typed, which the stand-in keeps and the next
 * download shows again (退回原因). The stand-in checks the version sent (syncSgptVersion), keeps the judgement
 * (uploadSgptProblem) and gives the new version back, which the app stores. A rectified problem
 * (待复查) passes its recheck: the stand-in finds it not rechecked yet (syncYfcVersion) and keeps
 * the recheck the upload sends on its rectify record. A problem to rectify (待整改) is handed to the
 * building's other contractor: its work order takes that unit (syncUnitProblems). The floor with
 * problems goes back to the main contractor (跟踪): the stand-in keeps its new state
 * (gzyjFloorSubmit), which the floors' sync gives back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DecorationReviewTest {

    /**
     * The tests read its store after each submit to see what the app uploaded.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before the log-in, which needs the server address this call sets.
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        // Emptied after the log-in, so each download in openDownloadedUnit fills empty tables.
        HouseHoldTestSupport.clearTables();
    }

    @After
    public void tearDown() throws Exception {
        HouseHoldTestSupport.stopServer(server);
        // Emptied again after the server stops, so downloaded rows cannot leak into the next test
        // class.
        HouseHoldTestSupport.clearTables();
    }

    @Test
    public void confirmsAPlatformProblemAndGetsItsNewVersion() throws Exception {
        DecorationActivity decoration = openDownloadedUnit();
        final QmReViewDetailMgr reviews = new QmReViewDetailMgr(decoration);
        // The download finishes off the main thread; opening the room before SGPT0001 is stored
        // would find no problem to show.
        HouseHoldTestSupport.waitFor(() -> !reviews.dao.findListByKeyValues("sourceId", "SGPT0001").isEmpty());
        // hycv_dqd is the tab button for 待确认.
        DecorationItemActivity item = openRoom(decoration, R.id.hycv_dqd);

        ListView list = (ListView) HouseHoldTestSupport.layout(item.findViewById(R.id.lvListView));
        // getChildAt counts header views too, so the first problem row sits just after them.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(com.alrebex.roomacceptance.start.AppRunner.texts(row).contains("客厅"));
        // rg_sure picks 确认 as this problem's judgement.
        row.findViewById(R.id.rg_sure).performClick();
        // The row is looked up again after a fresh layout, because the click can rebuild the
        // list's rows.
        HouseHoldTestSupport.layout(list);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_check).performClick();
        // Submitting first asks for a deadline, then for a confirmation.
        HouseHoldTestSupport.tap(item.findViewById(R.id.tv_commit));
        // The deadline (today), then 确定.
        HouseHoldTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        // Accepts the deadline dialog; the confirmation dialog shows next and becomes the latest
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In the app's confirmation dialog, negativeButton is the button that goes ahead with the
        // submit.
        confirm.findViewById(R.id.negativeButton).performClick();
        // The server answers the upload with version 2, and the wait ends once the app has stored
        // it locally.
        HouseHoldTestSupport.waitFor(() -> "2".equals(reviews.dao.findListByKeyValues("sourceId", "SGPT0001").get(0).getVersion()));

        JsonObject stored = server.getStore().collection("qmRecheckDetails").get(0).getAsJsonObject();
        QmReViewDetail kept = reviews.dao.findListByKeyValues("sourceId", "SGPT0001").get(0);
        // Status "1" marks a confirmed problem; the sent-back test expects "2".
        assertEquals("1", stored.get("status").getAsString());
        assertEquals("2", stored.get("version").getAsString());
        // The date that was uploaded must equal the one the app kept locally.
        assertEquals(kept.getCheckDate(), stored.get("checkDate").getAsString());
        // U001 is the user that login signed in.
        assertEquals("U001", stored.get("checkUserid").getAsString());
    }

    @Test
    public void sendsAPlatformProblemBackWithItsReasonWhichComesBackWithTheDownload() throws Exception {
        DecorationActivity decoration = openDownloadedUnit();
        final QmReViewDetailMgr reviews = new QmReViewDetailMgr(decoration);
        HouseHoldTestSupport.waitFor(() -> !reviews.dao.findListByKeyValues("sourceId", "SGPT0001").isEmpty());
        DecorationItemActivity item = openRoom(decoration, R.id.hycv_dqd);

        // 退回, the reason typed and saved, the problem selected and submitted (确定).
        ListView list = (ListView) HouseHoldTestSupport.layout(item.findViewById(R.id.lvListView));
        // 退回 starts ProblemPartActivity to take the reason.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.rg_gobakc).performClick();
        Intent reasonIntent = shadowOf(item).getNextStartedActivity();
        // The reason screen is built from the intent the tap started, because Robolectric does not
        // launch it by itself.
        ProblemPartActivity reason = Robolectric.buildActivity(ProblemPartActivity.class, reasonIntent).setup().get();
        ((EditText) reason.findViewById(R.id.et_view)).setText("空鼓范围未标注");
        reason.findViewById(R.id.tv_save).performClick();
        // The saved result is handed back to the item screen by hand, as the system would do on
        // return.
        shadowOf(item).receiveResult(reasonIntent, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        HouseHoldTestSupport.layout(list);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_check).performClick();
        HouseHoldTestSupport.tap(item.findViewById(R.id.tv_commit));
        // dialogMessage is null until the confirmation dialog shows, so this poll waits for that
        // dialog.
        HouseHoldTestSupport.waitFor(() -> "确定提交数据？".equals(HouseHoldTestSupport.dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        JsonObject stored = server.getStore().collection("qmRecheckDetails").get(0).getAsJsonObject();
        HouseHoldTestSupport.waitFor(() -> "2".equals(stored.get("version").getAsString()));
        // Status "2" marks a problem that was sent back.
        assertEquals("2", stored.get("status").getAsString());
        assertEquals("空鼓范围未标注", stored.get("returnMsg").getAsString());

        // Downloaded again, the room's problem shows the reason.
        item.finish();
        // A second download, which replaces the local record with the server's copy, reason
        // included.
        DecorationUploadTest.download(decoration);
        HouseHoldTestSupport.waitFor(() -> "空鼓范围未标注".equals(reviews.dao.findListByKeyValues("sourceId", "SGPT0001").get(0).getReturnMsg()));
        item = openRoom(decoration, R.id.hycv_dqd);
        list = (ListView) HouseHoldTestSupport.layout(item.findViewById(R.id.lvListView));
        // The row shows the reason after the "退回原因：" prefix.
        assertTrue(com.alrebex.roomacceptance.start.AppRunner.texts(list.getChildAt(list.getHeaderViewsCount())).contains("退回原因：空鼓范围未标注"));
    }

    @Test
    public void rechecksARectifiedProblemAndTheStandInKeepsIt() throws Exception {
        DecorationActivity decoration = openDownloadedUnit();
        final QmReViewDetailMgr reviews = new QmReViewDetailMgr(decoration);
        // The download must have stored ZXGZ0001, the rectified problem that 待复查 lists.
        HouseHoldTestSupport.waitFor(() -> !reviews.dao.findListByKeyValues("sourceId", "ZXGZ0001").isEmpty());
        DecorationItemActivity item = openRoom(decoration, R.id.hycv_dfc);

        // 待复查: the rectified door frame passes its recheck, selected and submitted.
        ListView list = (ListView) HouseHoldTestSupport.layout(item.findViewById(R.id.lvListView));
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(com.alrebex.roomacceptance.start.AppRunner.texts(row).contains("主卧门"));
        // rg_pass records that the recheck passed.
        row.findViewById(R.id.rg_pass).performClick();
        row.findViewById(R.id.iv_check).performClick();
        HouseHoldTestSupport.tap(item.findViewById(R.id.tv_commit));
        HouseHoldTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        final JsonObject stored = server.getStore().collection("qmRectifyDetails").get(0).getAsJsonObject();
        // The wait ends only when the uploaded recheck has set dtype to "5" on the stored rectify
        // record.
        HouseHoldTestSupport.waitFor(() -> "5".equals(stored.get("dtype").getAsString()));
        assertEquals("1", stored.get("status").getAsString());
        // A recheck date must have been sent.
        assertTrue(stored.get("fcDate").getAsString().length() > 0);
    }

    @Test
    public void handsAProblemToRectifyToAnotherContractor() throws Exception {
        DecorationActivity decoration = openDownloadedUnit();
        final QmCheckDetailMgr details = new QmCheckDetailMgr(decoration);
        // ZXD9001 must be stored locally before the 待整改 tab can list it.
        HouseHoldTestSupport.waitFor(() -> details.dao.findByKeyValues("javaid", "ZXD9001") != null);
        DecorationItemActivity item = openRoom(decoration, R.id.hycv_dzg);

        // 待整改: the tiles to rectify go to the building's other contractor, selected and submitted.
        ListView list = (ListView) HouseHoldTestSupport.layout(item.findViewById(R.id.lvListView));
        View row = list.getChildAt(list.getHeaderViewsCount());
        // Opens a dialog listing the contractors this problem can be handed to.
        HouseHoldTestSupport.tap(row.findViewById(R.id.tv_item_dw));
        ListView units = (ListView) HouseHoldTestSupport.layout(ShadowDialog.getLatestDialog().findViewById(R.id.lvItem));
        // Exactly one contractor is offered: the building's other one.
        assertEquals("[华东第二安装工程有限公司]", com.alrebex.roomacceptance.start.AppRunner.texts(units).toString());
        units.getChildAt(0).performClick();
        HouseHoldTestSupport.layout(list);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_check).performClick();
        HouseHoldTestSupport.tap(item.findViewById(R.id.tv_commit));
        // shownMessage reads the message that ToastUtils shows in its dialog fragment, and stays
        // null until that message appears.
        HouseHoldTestSupport.waitFor(() -> "修改成功".equals(HouseHoldTestSupport.shownMessage(item)));
        JsonObject header = server.getStore().collection("qmCheckHeaders").get(0).getAsJsonObject();
        // The work order AW9001 now carries the picked contractor SG02.
        assertEquals("AW9001", header.get("task_id").getAsString());
        assertEquals("SG02", header.get("zsgdwid").getAsString());
    }

    @Test
    public void returnsAProblemFloorToTheMainContractor() throws Exception {
        DecorationActivity decoration = openDownloadedUnit();
        final QmFlrNrMgr floors = new QmFlrNrMgr(decoration);
        // Floor "1" of the picked unit has to be stored before the track tab can list it.
        HouseHoldTestSupport.waitFor(() -> floors.findFlrNr(decoration.unitInfo, "1") != null);

        // 跟踪 (its floors come from a worker thread): the floors with problems, all selected, 退回主体单位, 是.
        HouseHoldTestSupport.tap(decoration.findViewById(R.id.tv_zxgzm));
        com.alrebex.roomacceptance.start.AppRunner.idle();
        View track = null;
        for (Fragment f : decoration.getSupportFragmentManager().getFragments()) {
            // Keeps the last DecoZxgzFragment and lays out its view; track stays null if no such
            // fragment exists.
            track = f instanceof com.alrebex.roomacceptance.fragment.DecoZxgzFragment ? HouseHoldTestSupport.layout(f.getView()) : track;
        }
        // The list is looked up under the track fragment's view, because the problem tab uses the
        // same ids.
        final ExpandableListView problemFloors = track.findViewById(R.id.elv_listview);
        HouseHoldTestSupport.waitFor(() -> problemFloors.getExpandableListAdapter().getGroupCount() > 0);
        HouseHoldTestSupport.tap(track.findViewById(R.id.hycv_dqd));
        // cb_all selects every listed floor; the message below confirms that there is 1.
        HouseHoldTestSupport.tap(track.findViewById(R.id.cb_all));
        HouseHoldTestSupport.tap(track.findViewById(R.id.tv_commit_constrction));
        HouseHoldTestSupport.waitFor(() -> "已选择1层，是否确认退回主体单位?".equals(HouseHoldTestSupport.dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        // The wait ends once the floors' sync gives back state 200 and it is stored locally.
        HouseHoldTestSupport.waitFor(() -> "200".equals(floors.findFlrNr(decoration.unitInfo, "1").getZstatus()));
        JsonObject kept = server.getStore().collection("workFaceFloors").get(0).getAsJsonObject();
        // The stored floor is the unit picked in openDownloadedUnit.
        assertEquals("P001-01-02-1", kept.get("zunitNo").getAsString());
        assertEquals("200", kept.get("zstatus").getAsString());
        // U001 is the user that login signed in.
        assertEquals("U001", kept.get("changedBy").getAsString());
    }

    /** 装修工作面's 问题整改 with building 2's unit 1 picked and downloaded. */
    private static DecorationActivity openDownloadedUnit() throws Exception {
        DecorationActivity decoration = Robolectric.buildActivity(DecorationActivity.class,
                HouseHoldTestSupport.openEntry("装修工作面")).setup().get();
        // Switches to the 问题整改 tab before a unit is picked.
        HouseHoldTestSupport.tap(decoration.findViewById(R.id.tv_wtzg));
        // Indices are zero-based: the second building and its first unit.
        HouseHoldTestSupport.pickUnit(decoration, 1, 0);
        // Starts the download whose rows every test then waits for.
        DecorationUploadTest.download(decoration);
        return decoration;
    }

    /** The problem tab's tab (by its button), its floor opened, the room tapped: the screen of its problems. */
    private static DecorationItemActivity openRoom(DecorationActivity decoration, int tab) throws Exception {
        // Keeps the last DecoProblemFragment; if there is none, problems stays null and the tap
        // below throws.
        DecoProblemFragment problems = null;
        for (Fragment f : decoration.getSupportFragmentManager().getFragments()) {
            problems = f instanceof DecoProblemFragment ? (DecoProblemFragment) f : problems;
        }
        HouseHoldTestSupport.tap(problems.getView().findViewById(tab));
        final ExpandableListView floors = problems.getView().findViewById(R.id.elv_listview);
        // The floors are filled in later, so the wait ends once at least one group exists.
        HouseHoldTestSupport.waitFor(() -> floors.getExpandableListAdapter().getGroupCount() > 0);
        // The first floor is expanded and laid out so that its room views exist before one is
        // tapped.
        floors.expandGroup(0);
        HouseHoldTestSupport.layout(floors);
        HouseHoldTestSupport.tap(DecorationUploadTest.roomNamed(floors, "101"));
        // The room's tap starts DecorationItemActivity, which is built from that started intent.
        return Robolectric.buildActivity(DecorationItemActivity.class, shadowOf(decoration).getNextStartedActivity()).setup().get();
    }
}
