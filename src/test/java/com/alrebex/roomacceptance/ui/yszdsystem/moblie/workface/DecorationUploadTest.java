/*
 * Drives the decoration work face through a full problem upload in one test and checks both the
 * local records the upload leaves and what a fresh download brings back from the stub server. The
 * helpers run in a fixed order: download fills the unit, problemTab and openRoom reach a room's
 * entry screen, and row and pickCheckItem fill the first problem row. Screens started by the app
 * are never launched by Robolectric on their own. Each one is built from the intent its parent
 * recorded, and its result is handed back by hand with receiveResult, innermost screen first.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.DecoProblemFragment;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.VzTabItemButton;
import com.alrebex.stubserver.StubServer;
import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The decoration work face's problem upload as a user does it: construction management, its
 * "装修工作面" entry, the "问题整改" tab, unit 1 picked and downloaded; room 101 marked without
 * problems and room 102 given a problem with a photo; then "待提交", select all and "提交". The
 * stand-in keeps what is sent, and a download of the unit gives it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DecorationUploadTest {

    /**
     * A fresh stub server for each test. setUp starts it and tearDown stops it, so no state
     * carries over between tests.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before login, because logging in talks to it. Clearing the
        // tables last leaves every test starting with an empty local database.
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        HouseHoldTestSupport.clearTables();
    }

    @After
    public void tearDown() throws Exception {
        HouseHoldTestSupport.stopServer(server);
        HouseHoldTestSupport.clearTables();
    }

    @Test
    public void uploadsTwoRoomsAndDownloadsThemBack() throws Exception {
        // setup() takes the activity through create, start and resume. The controller is kept so
        // back() can later cycle the lifecycle again.
        ActivityController<DecorationActivity> controller = Robolectric.buildActivity(DecorationActivity.class,
                HouseHoldTestSupport.openEntry("装修工作面")).setup();
        DecorationActivity decoration = controller.get();
        HouseHoldTestSupport.tap(decoration.findViewById(R.id.tv_wtzg));
        HouseHoldTestSupport.pickUnit(decoration, 0, 0);
        download(decoration);
        DecoProblemFragment problems = problemTab(decoration);

        // Room 101: "无问题", confirmed with "是".
        ProblemEntryTActivity first = openRoom(decoration, problems, "101");
        HouseHoldTestSupport.tap(first.findViewById(R.id.tv_0_problem));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        back(controller, first);

        // Room 102: a problem with its check item, construction unit, part, grade and photo.
        ProblemEntryTActivity second = openRoom(decoration, problems, "102");
        HouseHoldTestSupport.tap(second.findViewById(R.id.iv_add));
        pickCheckItem(second);
        HouseHoldTestSupport.tap(row(second).findViewById(R.id.cs_company_construction));
        // Laying out the dialog's list first gives it child views, so getChildAt(0) is not null
        // when the first construction unit is clicked.
        ListView units = (ListView) HouseHoldTestSupport.layout(ShadowDialog.getLatestDialog().findViewById(R.id.lvItem));
        units.performItemClick(units.getChildAt(0), 0, 0);
        HouseHoldTestSupport.tap(row(second).findViewById(R.id.cs_company_part));
        Intent floorIntent = shadowOf(second).getNextStartedActivity();
        FloorActivity plan = Robolectric.buildActivity(FloorActivity.class, floorIntent).setup().get();
        // Running the main looper lets the floor plan do its posted work, which starts the part
        // editor whose intent is read next.
        ShadowLooper.idleMainLooper();
        Intent partIntent = shadowOf(plan).getNextStartedActivity();
        ProblemPartActivity part = Robolectric.buildActivity(ProblemPartActivity.class, partIntent).setup().get();
        ((EditText) part.findViewById(R.id.et_view)).setText("卫生间地面");
        part.findViewById(R.id.tv_save).performClick();
        // Results go back innermost first: the part editor's result to the floor plan, then the
        // floor plan's result to the entry screen. With the order reversed, the plan would have
        // nothing to return yet.
        shadowOf(plan).receiveResult(partIntent, shadowOf(part).getResultCode(), shadowOf(part).getResultIntent());
        shadowOf(second).receiveResult(floorIntent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
        CustomSpinner grade = (CustomSpinner) row(second).findViewById(R.id.cs_company_level);
        // Picks the first grade straight from the spinner's popup list. The view is passed as null
        // because only the position is used here.
        grade.getLvPopupWindow().performItemClick(null, 0, 0);
        // The photo tap is handled with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HouseHoldTestSupport.tap(row(second).findViewById(R.id.iv_photo));
        Intent picker = shadowOf(second).getNextStartedActivity();
        ArrayList<String> taken = new ArrayList<>();
        taken.add(HouseHoldTestSupport.takePhoto(second, "room102.jpg"));
        // Plays the picker's answer: RESULT_OK with a "return_files" list holding the single path
        // string that takePhoto returned.
        shadowOf(second).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("return_files", taken));
        HouseHoldTestSupport.tap(second.findViewById(R.id.tv_save));
        back(controller, second);

        // "待提交" (room 102's problem counted), select all, "提交"; the deadline asked for (today), then "确定".
        VzTabItemButton toSubmit = (VzTabItemButton) problems.getView().findViewById(R.id.tv_ys_dtj);
        // The tab text is polled because the count is refreshed asynchronously after the return
        // from room 102.
        HouseHoldTestSupport.waitFor(() -> "待提交 1".equals(toSubmit.getText()));
        HouseHoldTestSupport.tap(toSubmit);
        HouseHoldTestSupport.tap(problems.getView().findViewById(R.id.cb_all));
        HouseHoldTestSupport.tap(problems.getView().findViewById(R.id.tv_commit));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        HouseHoldTestSupport.waitFor(() -> "上传成功".equals(HouseHoldTestSupport.shownMessage(decoration)));

        QmCheckDetailMgr details = new QmCheckDetailMgr(decoration);
        List<QmCheckDetail> sent = details.findByRoomUserCategory("P001-01-01-1-101", new int[]{9}, "U001", "07");
        sent.addAll(details.findByRoomUserCategory("P001-01-01-1-102", new int[]{1}, "U001", "07"));
        assertEquals(2, sent.size());
        // The header is looked up through room 102's detail, the one that carries a real problem.
        QmCheckHeader header = new QmCheckHeaderMgr(decoration).findValidByJavaId(sent.get(1).getRel_zjavaid());
        assertEquals("1", header.getExt1());
        // The uploaded header's task id is "AW" followed by its own network id, for example
        // network id 55 gives "AW55".
        assertEquals("AW" + header.getNetwork_id(), header.getTask_id());

        // The stand-in holds them: a download of the unit gives the checks and the photo back.
        DatabaseHelper helper = DatabaseHelper.getHelper(BaseApplication.getInstance());
        // Only the detail and photo tables are cleared; headers stay. Anything found after the
        // next download must therefore have come back from the server.
        TableUtils.clearTable(helper.getConnectionSource(), QmCheckDetail.class);
        TableUtils.clearTable(helper.getConnectionSource(), QmCheckPhoto.class);
        download(decoration);
        // The wait ends once room 102's detail is back under its original javaid. Room 101's
        // detail is then read straight away, without waiting for it separately.
        HouseHoldTestSupport.waitFor(() -> details.dao.findByKeyValues("javaid", sent.get(1).getJavaid()) != null);
        assertEquals("9", details.dao.findByKeyValues("javaid", sent.get(0).getJavaid()).getExt1());
        assertEquals("1", details.dao.findByKeyValues("javaid", sent.get(1).getJavaid()).getExt1());
        assertEquals("卫生间地面", details.dao.findByKeyValues("javaid", sent.get(1).getJavaid()).getZjcdbw());
        assertEquals(1, new QmCheckPhotoMgr(decoration).listByRelDetailId(sent.get(1).getJavaid()).size());
    }

    /** The title downloads the unit's floors, rooms and checks; "否" to the photos. */
    static void download(DecorationActivity decoration) throws Exception {
        final long start = System.currentTimeMillis();
        HouseHoldTestSupport.tap(decoration.findViewById(R.id.decoration_title));
        // A one-element array lets the lambda store the dialog it finds, since a local variable
        // captured by a lambda must stay effectively final. If several shown dialogs match, the
        // last one found is kept.
        final Dialog[] offer = new Dialog[1];
        HouseHoldTestSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = (TextView) d.findViewById(R.id.tv_message);
                if (d.isShowing() && message != null && message.getText().toString().contains("下载照片")) {
                    offer[0] = d;
                }
            }
            return offer[0] != null;
        });
        offer[0].findViewById(R.id.positiveButton).performClick();
        // The download's worker thread writes until the floors' sync, which ends it, keeps its time.
        HouseHoldTestSupport.waitFor(() -> SharedPrefsUtils.getValue(decoration, "yijiaosystime", 0L) >= start);
    }

    /**
     * Returns the first DecoProblemFragment in the activity's fragment manager, or null when none
     * is attached.
     */
    private static DecoProblemFragment problemTab(DecorationActivity decoration) {
        for (Fragment f : decoration.getSupportFragmentManager().getFragments()) {
            if (f instanceof DecoProblemFragment) {
                return (DecoProblemFragment) f;
            }
        }
        return null;
    }

    /** Taps a room by its name (its floor opened) and opens the problem entry it starts. */
    private static ProblemEntryTActivity openRoom(DecorationActivity decoration, DecoProblemFragment problems, String name) throws Exception {
        // Waits until the adapter has floor groups, then expands every group so each floor's room
        // grid becomes a child view that roomNamed can find.
        final ExpandableListView floors = (ExpandableListView) problems.getView().findViewById(R.id.elv_listview);
        HouseHoldTestSupport.waitFor(() -> floors.getExpandableListAdapter().getGroupCount() > 0);
        for (int group = 0; group < floors.getExpandableListAdapter().getGroupCount(); group++) {
            floors.expandGroup(group);
        }
        HouseHoldTestSupport.layout(floors);
        HouseHoldTestSupport.tap(roomNamed(floors, name));
        // The room tap only records the started intent, so the entry activity is built here from
        // that intent.
        Intent entryIntent = shadowOf(decoration).getNextStartedActivity();
        return Robolectric.buildActivity(ProblemEntryTActivity.class, entryIntent).setup().get();
    }

    /**
     * Depth-first search of the view tree. At a room grid it lays the grid out and returns the
     * tv_floor view of the first room whose name contains the given text, so "101" matches any
     * name that includes it. Returns null when nothing matches.
     */
    static View roomNamed(View view, String name) {
        if (view.getId() == R.id.gvc_view) {
            AdapterView<?> rooms = (AdapterView<?>) HouseHoldTestSupport.layout(view);
            for (int i = 0; i < rooms.getCount(); i++) {
                if (((QmRoom) rooms.getItemAtPosition(i)).getZfjName().contains(name)) {
                    return rooms.getChildAt(i).findViewById(R.id.tv_floor);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = roomNamed(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Leaves the entry screen by its back button; the work face reloads its rooms on return. */
    private static void back(ActivityController<DecorationActivity> controller, ProblemEntryTActivity entry) throws Exception {
        entry.findViewById(R.id.iv_back).performClick();
        assertTrue(entry.isFinishing());
        // Playing pause, stop, restart, start and resume on the work face stands in for the user
        // coming back to it. That gives it the return callbacks in which it reloads its rooms.
        controller.pause().stop().restart().start().resume();
    }

    /**
     * The entry screen's problem list, laid out so its first visible row exists.
     */
    private static View row(ProblemEntryTActivity entry) {
        ListView rows = (ListView) HouseHoldTestSupport.layout(entry.findViewById(R.id.lvc_view));
        return rows.getChildAt(0);
    }

    /** The row's check item: its class, then its first item. */
    private static void pickCheckItem(ProblemEntryTActivity entry) throws Exception {
        HouseHoldTestSupport.tap(row(entry).findViewById(R.id.cs_company_jcx));
        Intent pickIntent = shadowOf(entry).getNextStartedActivity();
        CheckItemActivity classes = Robolectric.buildActivity(CheckItemActivity.class, pickIntent).setup().get();
        ListView classList = (ListView) HouseHoldTestSupport.layout(classes.findViewById(R.id.lvc_view));
        // Blocks the test thread for 900 ms of real time before the first class is clicked.
        Thread.sleep(900);
        classList.performItemClick(classList.getChildAt(0), 0, 0);
        Intent itemsIntent = shadowOf(classes).getNextStartedActivity();
        CheckItem2Activity items = Robolectric.buildActivity(CheckItem2Activity.class, itemsIntent).setup().get();
        ListView itemList = (ListView) HouseHoldTestSupport.layout(items.findViewById(R.id.lvc_view));
        itemList.performItemClick(itemList.getChildAt(0), 0, 0);
        shadowOf(classes).receiveResult(itemsIntent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
        shadowOf(entry).receiveResult(pickIntent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
    }
}
