/*
 * Exercises the screen for recording problems in a room against a stub server. Each test reaches
 * it by syncing a unit, waiting for its counts, tapping a room, and building the started screen by
 * hand. Each field screen is an activity built from the intent the problem row starts, and its
 * result goes back through receiveResult. Grade, construction unit and confirmations come through
 * popups and dialogs read from Robolectric's shadows. Outcomes are checked in SQLite through the
 * problem and photo managers, picking the problem whose status is -2.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import java.util.List;

/**
 * Recording a problem in a room, opened as the room-state tab opens it for a tapped room: the
 * add button keeps a new problem of the room in SQLite as temporarily saved (-2), which can't be
 * left without its part/category; its part, grade, description and photo are filled in through
 * the screens and popups the row opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HouseHoldAddProblemActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Login comes after the server start because it is a request to that server.
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        // Cleared so rows from earlier tests do not count when problems are looked up below.
        HouseHoldTestSupport.clearTables();
    }

    @After
    public void tearDown() throws Exception {
        HouseHoldTestSupport.stopServer(server);
        // Cleared after stopping so this test's problems and photos are gone before the next test.
        HouseHoldTestSupport.clearTables();
    }

    /** Room 103 of unit 2, downloaded by the sync button and tapped on the room-state tab. */
    private static HouseHoldAddProblemActivity openRoom103() throws Exception {
        HouseHoldNewActivity house = HouseHoldTestSupport.openHouseHold();
        HouseHoldTestSupport.pickUnit(house, 0, 1);
        HouseHoldTestSupport.tap(house.findViewById(R.id.tv_house_left));
        // The sync button downloads the unit's data; the room tab has nothing to tap until its
        // reply lands.
        HouseHoldTestSupport.tap(house.findViewById(R.id.btn_synchronization));
        // The 待整改 count appearing marks that the downloaded rooms are shown and the tap below will
        // find a row.
        HouseHoldTestSupport.waitFor(() -> AppRunner.texts(house).contains("待整改 1"));
        Intent opened = HouseHoldTestSupport.tapRoom(house, R.id.tab_all, 0, 0);
        return Robolectric.buildActivity(HouseHoldAddProblemActivity.class, opened).setup().get();
    }

    /** The first row of the problem list, laid out. */
    private static View row(HouseHoldAddProblemActivity activity) {
        // Laid out on each call, since rows change after each answer and must exist as children to
        // be found.
        ListView list = (ListView) HouseHoldTestSupport.layout(activity.findViewById(R.id.listview));
        return list.getChildAt(0);
    }

    /** Opens the selection screen the view's tap starts, and gives it back. */
    private static HouseHoldSelectOptionActivity select(HouseHoldAddProblemActivity activity, View view) {
        view.performClick();
        // The tap only records the intent; the screen is built here so the test can drive it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(HouseHoldSelectOptionActivity.class, intent).setup().get();
    }

    /** Gives the selection screen's result back to the add screen, as the framework does. */
    private static void answer(HouseHoldAddProblemActivity activity, HouseHoldSelectOptionActivity option) {
        // A finishing screen means it set its result and closed, so its result can be handed back.
        assertTrue(option.isFinishing());
        // The option screen's own launch intent serves as the request, matching the intent the add
        // screen started.
        shadowOf(activity).receiveResult(option.getIntent(), shadowOf(option).getResultCode(),
                shadowOf(option).getResultIntent());
    }

    @Test
    public void recordsAProblemWithPartGradeDescriptionAndPhoto() throws Exception {
        HouseHoldAddProblemActivity activity = openRoom103();
        assertEquals("1号楼-2单元-103室", ((TextView) activity.findViewById(R.id.tv_ban_unit_room)).getText().toString());
        // Adds the new problem row that every step below edits through row().
        activity.findViewById(R.id.iv_add).performClick();

        // Part/category: the part "墙面", then its item "空鼓开裂".
        HouseHoldSelectOptionActivity part = select(activity, row(activity).findViewById(R.id.tv_check_item));
        GridView options = (GridView) HouseHoldTestSupport.layout(part.findViewById(R.id.listview));
        // One part is offered for this room, so its first child is the part to pick.
        assertEquals(1, options.getAdapter().getCount());
        options.performItemClick(options.getChildAt(0), 0, 0);
        // After the part is picked the grid shows that part's items, so it is laid out again
        // before the second click picks the item.
        HouseHoldTestSupport.layout(options);
        options.performItemClick(options.getChildAt(0), 0, 0);
        answer(activity, part);
        // The row shows part and item joined by a dash, as the checkitem column later stores them.
        assertEquals("墙面-空鼓开裂", ((TextView) row(activity).findViewById(R.id.tv_check_item)).getText().toString());

        // Grade: the popup's "一般".
        row(activity).findViewById(R.id.tv_type).performClick();
        PopupWindow popup = shadowOf(AppRunner.app()).getLatestPopupWindow();
        ListView grades = (ListView) HouseHoldTestSupport.layout(popup.getContentView().findViewById(R.id.listview));
        // The popup's first entry is 一般, and the row shows that text right away.
        grades.performItemClick(grades.getChildAt(0), 0, 0);
        assertEquals("一般", ((TextView) row(activity).findViewById(R.id.tv_type)).getText().toString());

        // Description: typed and saved on the description screen.
        HouseHoldSelectOptionActivity desc = select(activity, row(activity).findViewById(R.id.tv_desc));
        ((EditText) desc.findViewById(R.id.et_view)).setText("客厅墙面空鼓");
        // Saving sets the result and finishes the screen, which answer() then checks.
        desc.findViewById(R.id.tv_save).performClick();
        answer(activity, desc);

        // Photo: the picker the row opens gives back the photo taken.
        row(activity).findViewById(R.id.iv_add_pic).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The photo button starts the file picker, and its result is built here with return_files,
        // the extra the add screen reads.
        assertEquals(SelectFilesDialogActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> taken = new ArrayList<>();
        taken.add(HouseHoldTestSupport.takePhoto(activity, "room103.jpg"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("return_files", taken));

        // Area: the point picked on the room's floor plan, then the area typed on the area screen.
        row(activity).findViewById(R.id.tv_position).performClick();
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseHoldLcHxImageActivity.class.getName(), plan.getComponent().getClassName());
        // The flag asks the floor-plan screen to return a point; the result carries its x, y and
        // bslc extras.
        assertTrue(plan.getBooleanExtra("needReturnPoint", false));
        shadowOf(activity).receiveResult(plan, Activity.RESULT_OK,
                new Intent().putExtra("x", 0.4d).putExtra("y", 0.6d).putExtra("bslc", "1"));
        // Receiving the point makes the add screen start the area screen at once, so it is built
        // from the next started intent.
        HouseHoldSelectOptionActivity area = Robolectric.buildActivity(HouseHoldSelectOptionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) area.findViewById(R.id.et_view)).setText("客厅东墙");
        area.findViewById(R.id.tv_save).performClick();
        answer(activity, area);

        // Construction unit: "其他" in the unit list, with the unit's name typed.
        row(activity).findViewById(R.id.tv_sgdw).performClick();
        Dialog units = ShadowDialog.getLatestDialog();
        ListView unitList = (ListView) HouseHoldTestSupport.layout(units.findViewById(R.id.lvItem));
        // The last entry of the construction-unit list opens a dialog that asks for the other
        // unit's name.
        unitList.getChildAt(unitList.getChildCount() - 1).performClick();
        Dialog other = ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.et_input)).setText("第二装饰公司");
        other.findViewById(R.id.positiveButton).performClick();

        // Saves the problem to SQLite; the checks below read it back from there, not from the
        // screen.
        activity.findViewById(R.id.tv_save).performClick();

        // Problems are looked up by the unit the room belongs to, and the loop keeps the one with
        // the temporarily saved status -2.
        List<QmHouseCheckProblem> kept = new QmHouseCheckProblemMgr(activity).findByZflAndUnit("08", "P001-01-01-2");
        QmHouseCheckProblem problem = null;
        for (QmHouseCheckProblem p : kept) {
            if ("-2".equals(p.getStatus())) {
                problem = p;
            }
        }
        assertEquals("P001-01-01-2-103", problem.getZfjNo());
        assertEquals("墙面-空鼓开裂", problem.getCheckitem());
        // The grade picked from the popup is stored as its code, not as the text the row shows.
        assertEquals("02", problem.getWtfl());
        assertEquals("客厅墙面空鼓", problem.getProblemDesc());
        assertEquals("客厅东墙", problem.getPosition());
        // An other unit is stored as 其他 plus a colon and the typed name.
        assertEquals("其他:第二装饰公司", problem.getSgdwName());
        // The photo is stored in its own table, linked by the problem's app id.
        assertEquals(1, new QmCheckPhotoMgr(activity).listByRelDetailId(problem.getAppId()).size());
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewProblemCantBeLeftWithoutItsPart() throws Exception {
        HouseHoldAddProblemActivity activity = openRoom103();
        // Adds an empty row whose part stays unset for both checks below.
        activity.findViewById(R.id.iv_add).performClick();

        // Leaving through back is refused while the row has no part; the prompt names the row by
        // its position, counting from 1.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals("请完善第1条问题部位/分类。", HouseHoldTestSupport.dialogMessage());
        // The screen stays open because the prompt blocks leaving.
        assertFalse(activity.isFinishing());

        // The description needs the part first: the description screen does not open.
        row(activity).findViewById(R.id.tv_desc).performClick();
        // The description field checks for the part before it opens its screen.
        assertEquals("请完善第1条问题部位/分类。", HouseHoldTestSupport.dialogMessage());
        // No intent was recorded, so the description screen never started.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void aDeletedPhotoIsNotKept() throws Exception {
        HouseHoldAddProblemActivity activity = openRoom103();
        activity.findViewById(R.id.iv_add).performClick();
        // Attaches one photo in the same way the first test does.
        row(activity).findViewById(R.id.iv_add_pic).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        ArrayList<String> taken = new ArrayList<>();
        taken.add(HouseHoldTestSupport.takePhoto(activity, "room103.jpg"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("return_files", taken));

        // The photo's delete button, confirmed.
        GridView photos = (GridView) HouseHoldTestSupport.layout(row(activity).findViewById(R.id.images_before));
        // The delete button sits on the photo's own cell in the row's before-photos grid.
        photos.getChildAt(0).findViewById(R.id.fr_delete).performClick();
        assertEquals("是否确认删除该图片", HouseHoldTestSupport.dialogMessage());
        // Confirming the prompt runs the delete; without the click the photo stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        String added = null;
        // Finds the new row's problem by its -2 status, as in the first test, to get the app id
        // its photos hang on.
        for (QmHouseCheckProblem p : new QmHouseCheckProblemMgr(activity).findByZflAndUnit("08", "P001-01-01-2")) {
            if ("-2".equals(p.getStatus())) {
                added = p.getAppId();
            }
        }
        // The photo row in SQLite is gone, not only the cell on screen.
        assertEquals(0, new QmCheckPhotoMgr(activity).listByRelDetailId(added).size());
        // The grid is laid out again to read its adapter count after the delete.
        assertEquals(0, ((GridView) HouseHoldTestSupport.layout(row(activity).findViewById(R.id.images_before))).getAdapter().getCount());
    }
}
