/*
 * Drives the household acceptance application end to end against a stub server that each test
 * starts with a login and cleared tables, and tears down afterwards. The single test opens the add
 * screen from the tab and fills company, contract batch, scope and five people; each person comes
 * from a helper that builds the picker activity by hand and feeds its result back. Submission goes
 * through the units dialog. The test then edits the server store's record in place to mimic a
 * send-back, refreshes the list and resubmits from the return screen, checking the stored record
 * after each submit.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.completionAcceptance.EmsUserSelectActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.SelectContactActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseApplyChildFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseApplyFragment;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;
import com.alrebex.roomacceptance.wiget.HouseApplyDialog;
import com.alrebex.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The household acceptance application as a user makes it: 分户验收's 房屋申请 tab, its add
 * button; the company (its first project), the contract batch, building 2 ticked in the scope the
 * stand-in gives, the five people picked from the pickers (the engineering manager from the
 * project's role roster, the others found by name), the units' data entered and submitted. The
 * list shows it as 验收申请; sent back by the property centre it shows 退回待处理, opens in the
 * return screen with its data and rooms and is submitted again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HouseApplyTest {

    /**
     * The helper room() asserts this number, so each status check is known to read the applied
     * room and not some other first entry.
     */
    private static final String ROOM = "P001-01-02-1-101";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server comes first because the login call below is a request to it.
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        // Cleared so rows left by earlier tests cannot appear in the lists this test counts.
        HouseHoldTestSupport.clearTables();
    }

    @After
    public void tearDown() throws Exception {
        HouseHoldTestSupport.stopServer(server);
        // Cleared again after the server stops, so this test's applications do not leak into the
        // next one.
        HouseHoldTestSupport.clearTables();
    }

    @Test
    public void appliesIsSentBackAndAppliesAgain() throws Exception {
        HouseHoldNewActivity house = HouseHoldTestSupport.openHouseHold();
        HouseHoldTestSupport.tap(house.findViewById(R.id.tv_home_apply));
        // Runs the pending tab switch so the apply fragment exists before it is looked up by its
        // class-name tag.
        AppRunner.idle();
        HouseApplyFragment tab = (HouseApplyFragment) house.getSupportFragmentManager().findFragmentByTag(HouseApplyFragment.class.getName());
        tab.getView().findViewById(R.id.btn_add).performClick();
        // Robolectric records started activities instead of launching them, so each next screen is
        // built from the recorded intent.
        Intent add = shadowOf(house).getNextStartedActivity();
        HouseApplyNewActivity apply = Robolectric.buildActivity(HouseApplyNewActivity.class, add).setup().get();

        final CustomGraySpinner company = (CustomGraySpinner) apply.findViewById(R.id.cs_company);
        // The company list arrives asynchronously; the popup has no adapter until the reply is in,
        // and clicking earlier would pick nothing.
        HouseHoldTestSupport.waitFor(() -> company.getLvPopupWindow() != null && company.getLvPopupWindow().getAdapter() != null);
        // Position 0 is the first company; picking it fills the project field with that company's
        // first project, which the next line checks.
        company.getLvPopupWindow().performItemClick(null, 0, 0);
        assertEquals("滨江花园一期", ((TextView) apply.findViewById(R.id.cs_project)).getText().toString());
        apply.findViewById(R.id.tv_contract_apply_batch).performClick();
        // DatePickerDialog months are zero-based, so 11 is the twelfth month; the return screen's
        // batch check later expects month 12.
        chooseDate(2026, 11, 20);
        // Building 2 ticked: its one unit with rooms, room 101.
        tick(apply, "2号楼(全部:1 未验:1 已选:0)");
        // The scope row's selected count going from 0 to 1 confirms the tick reached the adapter,
        // not just the icon.
        HouseHoldTestSupport.waitFor(() -> HouseHoldTestSupport.withText(layoutList(apply), "2号楼(全部:1 未验:1 已选:1)") != null);

        // The names are read before the pick, so this checks the whole role roster the contact
        // picker lists, in order.
        assertEquals("[张工, 赵总]", pickContact(apply).toString());
        pickUser(apply, R.id.tv_general_manager, "张");
        pickUser(apply, R.id.tv_apply_center_manager, "李");
        pickUser(apply, R.id.tv_property_apply_center_manager, "inspector");
        pickUser(apply, R.id.tv_apply_center_middle_level, "赵");
        // The property-centre field must show the person's display name even though the search
        // used a login name.
        assertEquals("李检", ((TextView) apply.findViewById(R.id.tv_property_apply_center_manager)).getText().toString());

        submit(apply);
        // The first stored application is the one just submitted, since setUp emptied the tables
        // and this test submits only once before this point.
        JsonObject stored = server.getStore().collection("houseAcceptances").get(0).getAsJsonObject();
        assertEquals("2号楼1单元(1户)", stored.get("rangeSummary").getAsString());
        assertEquals("300", room(stored).get("status").getAsString());
        // departmentJson is kept as a string holding JSON, so it is parsed a second time to reach
        // the picked person under key 44.
        assertEquals("李检", JsonParser.parseString(stored.get("departmentJson").getAsString()).getAsJsonObject()
                .getAsJsonObject("44").get("name").getAsString());
        // Back in the list (the add's result), 进行中 shows it.
        tab.onActivityResult(200, Activity.RESULT_OK, null);
        HouseApplyChildFragment list = listShown(tab, "验收申请");

        // The property centre sends it back (its web flow, not the app): the application 退回待处理, its room 000.
        stored.addProperty("status", 0);
        // range is stored as a JSON string, so it is parsed, the first room's status is changed,
        // and the array is written back as a string.
        JsonArray range = JsonParser.parseString(stored.get("range").getAsString()).getAsJsonArray();
        range.get(0).getAsJsonObject().getAsJsonArray("rooms").get(0).getAsJsonObject().addProperty("status", "000");
        stored.addProperty("range", range.toString());
        // The user pulls the list down: it shows the application sent back.
        ((com.aspsine.swipetoloadlayout.SwipeToLoadLayout) list.getView().findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        listShown(tab, "退回待处理");
        rows(list).getChildAt(0).performClick();
        // The row opens its screen through the list fragment's activity, so the started intent is
        // read from that activity's shadow.
        HouseApplyReturnActivity again = Robolectric.buildActivity(HouseApplyReturnActivity.class,
                shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
        // The return screen loads the application asynchronously; the batch text appearing marks
        // that its data are in.
        HouseHoldTestSupport.waitFor(() -> "2026-12-20".contentEquals(((TextView) again.findViewById(R.id.tv_contract_apply_batch)).getText()));
        assertEquals("张工", ((TextView) again.findViewById(R.id.tv_project_manager)).getText().toString());
        // Opens the scope list, whose rows only exist after this tap.
        again.findViewById(R.id.tv_batch).performClick();
        // The room sent back comes ticked again.
        assertTrue(HouseHoldTestSupport.withText(layoutList(again), "2号楼(全部:1 未验:1 已选:1)") != null);
        submit(again);
        // Resubmitting moves the application from status 0 back to 1 and its room from the
        // sent-back state back to 300.
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals("300", room(stored).get("status").getAsString());
        // Entry 0 of the approval history is the first submission, so the resubmit is expected as
        // the second entry.
        assertEquals("重新提交", stored.getAsJsonArray("approveDetailList").get(1).getAsJsonObject().get("approveSequenceText").getAsString());
        // The return screen was started from the list fragment, so its result is delivered there
        // by hand, with that fragment's request code.
        list.onActivityResult(100, Activity.RESULT_OK, null);
        listShown(tab, "验收申请");
    }

    private static JsonObject room(JsonObject application) {
        // Takes the first building's first room; this test's scope has just one of each.
        JsonArray range = JsonParser.parseString(application.get("range").getAsString()).getAsJsonArray();
        JsonObject room = range.get(0).getAsJsonObject().getAsJsonArray("rooms").get(0).getAsJsonObject();
        assertEquals(ROOM, room.get("roomNo").getAsString());
        return room;
    }

    /** The date picker shown last: the date set and confirmed. */
    static void chooseDate(int year, int month, int day) {
        // Lets the click that opens the picker finish, so getLatestDialog returns the date picker
        // and not an older dialog.
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm listener posts, so the date is in its field before the caller
        // continues.
        ShadowLooper.idleMainLooper();
    }

    /** Ticks the scope row that shows this text, once it shows. */
    private static void tick(Activity apply, String row) throws Exception {
        // Scope rows come from a server reply, so the row's text is waited for before it is
        // searched again to be ticked.
        HouseHoldTestSupport.waitFor(() -> HouseHoldTestSupport.withText(layoutList(apply), row) != null);
        ((View) HouseHoldTestSupport.withText(layoutList(apply), row).getParent()).findViewById(R.id.iv_check).performClick();
    }

    private static View layoutList(Activity apply) {
        // Laid out first so the list has child views to search by text.
        return HouseHoldTestSupport.layout(apply.findViewById(R.id.list_batch));
    }

    /** The engineering manager: the contact picker of the project's role 200; its first person picked. */
    private static List<String> pickContact(Activity apply) throws Exception {
        // The project manager field opens the contact picker, unlike the other fields, which open
        // the user picker.
        apply.findViewById(R.id.tv_project_manager).performClick();
        Intent started = shadowOf(apply).getNextStartedActivity();
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, started).setup().get();
        final ListView people = picker.findViewById(R.id.listView);
        HouseHoldTestSupport.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            // Each row view is built straight from the adapter, so names are read for every
            // position, including any beyond the visible children.
            names.add(((TextView) people.getAdapter().getView(i, null, people).findViewById(R.id.tv)).getText().toString());
        }
        people.performItemClick(null, 0, 0);
        // Hands the picker's result back as the framework would, keyed by the started intent, so
        // the add screen fills the field.
        shadowOf(apply).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return names;
    }

    /** One of the other people: the user picker, searched by the text, its first row tapped. */
    private static void pickUser(Activity apply, int field, String search) throws Exception {
        apply.findViewById(field).performClick();
        EmsUserSelectActivity picker = Robolectric.buildActivity(EmsUserSelectActivity.class,
                shadowOf(apply).getNextStartedActivity()).setup().get();
        ((EditText) picker.findViewById(R.id.etSearch)).setText(search);
        picker.findViewById(R.id.tvSearch).performClick();
        final RecyclerView users = picker.findViewById(R.id.recyclerView);
        // The search reply is asynchronous; rows are counted on the adapter, then laid out so
        // child 0 exists to tap.
        HouseHoldTestSupport.waitFor(() -> users.getAdapter().getItemCount() > 0);
        HouseHoldTestSupport.layout(users);
        users.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The picker gives its result to the add screen on its own, so the field is checked as
        // filled after the looper runs.
        assertTrue(((TextView) apply.findViewById(field)).getText().length() > 0);
    }

    /** 提交, the units' data entered in the dialog (property type, fit-out, delivery date, area), 确定: the message. */
    private static void submit(Activity apply) throws Exception {
        apply.findViewById(R.id.btn_commit).performClick();
        // The submit click opens the units dialog only after its own checks and requests, so the
        // dialog type is polled for.
        HouseHoldTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof HouseApplyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView units = (ListView) HouseHoldTestSupport.layout(dialog.findViewById(R.id.lv));
        View unit = units.getChildAt(0);
        // The dialog row names installment, building and unit in order; one row shows because one
        // unit was ticked.
        assertEquals("一期>2号楼>1单元", ((TextView) unit.findViewById(R.id.tv_building)).getText().toString());
        ((EditText) unit.findViewById(R.id.et_property_status_value)).setText("住宅");
        ((EditText) unit.findViewById(R.id.et_renovation_standard_value)).setText("精装修");
        ((EditText) unit.findViewById(R.id.et_floor_space_value)).setText("98.5");
        unit.findViewById(R.id.tv_really_pay_time_value).performClick();
        chooseDate(2026, 11, 28);
        dialog.findViewById(R.id.positiveButton).performClick();
        // The screen finishes only once the submit reply is handled, so this waits for the server
        // round trip.
        HouseHoldTestSupport.waitFor(() -> apply.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
    }

    /** The list of the 进行中 tab once its first row shows the flow state. */
    private static HouseApplyChildFragment listShown(HouseApplyFragment tab, String state) throws Exception {
        HouseApplyChildFragment list = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Only the visible child fragment counts; its tabs keep other child fragments in the
            // manager, and the last visible one wins.
            if (f instanceof HouseApplyChildFragment && f.isVisible()) {
                list = (HouseApplyChildFragment) f;
            }
        }
        // A final copy, since the lambda below cannot capture the reassigned local.
        final HouseApplyChildFragment shown = list;
        // Both the row count and the first row's state text are waited for, because a refresh may
        // show the old rows first.
        HouseHoldTestSupport.waitFor(() -> rows(shown).getChildCount() > 0
                && HouseHoldTestSupport.withText(rows(shown).getChildAt(0), state) != null);
        return shown;
    }

    private static RecyclerView rows(HouseApplyChildFragment list) {
        // Laid out on each call, so newly bound rows become child views before they are counted.
        return (RecyclerView) HouseHoldTestSupport.layout(list.getView().findViewById(R.id.swipe_target));
    }
}
