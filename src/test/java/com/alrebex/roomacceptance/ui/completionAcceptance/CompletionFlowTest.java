/*
 * Exercises the completion-acceptance screens against the StubServer that AcceptanceTestSupport
 * starts and logs in to before each test, and checks what the server stored by reading its
 * ccApplies records. Most tests reach a detail screen the way a user does. applicationIntent opens
 * P002's completion list, waits for its three rows, clicks the row that shows the name and returns
 * the intent the list started; openApplication then builds a CcpDetailActivity from that intent.
 * pickPeople and review drive the people picker and the opinion dialog, and waitForHint blocks
 * until the screen's hint shows the given text, after which the stored status and info are
 * checked. The last tests build CcAcceptanceInfoActivity and CcpApplyCompleteModel directly,
 * without the list.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance;

import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.layOut;
import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.shownHint;
import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.CompleteCheckActivity2;
import com.alrebex.roomacceptance.ui.UpdateDepartmentActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcAcceptanceInfoActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcCommonDetailFragment;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The completion applications of project P002 through their flow, each opened from the
 * project's completion list: the arrangement with the people of the departments picked from the
 * server's list, the approval and the sending back, the EMS review's flow and the department change;
 * and the list's side filter, which opens the applications of the type and state ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletionFlowTest {

    /**
     * Kept so tests can read the stored records and tearDown can stop the server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AcceptanceTestSupport.startServer();
        AcceptanceTestSupport.login();
    }

    @After
    public void tearDown() {
        AcceptanceTestSupport.stopServer(server);
    }

    /** The detail of the application whose row shows the name, tapped in P002's list. */
    private static CcpDetailActivity openApplication(String name) throws Exception {
        // setup runs the activity through to resumed, and idling the main looper then runs the
        // work it posted while starting.
        CcpDetailActivity screen = Robolectric.buildActivity(CcpDetailActivity.class, applicationIntent(name)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** What tapping the row that shows the name in P002's list starts. */
    private static Intent applicationIntent(String name) throws Exception {
        // Each call opens a new list screen for P002.
        CompleteCheckActivity2 list = AcceptanceTestSupport.openCompletionList("P002", "城南商务中心");
        final RecyclerView applies = (RecyclerView) list.findViewById(R.id.swipe_target);
        // P002 has three applications, so the wait ends once all three are in the adapter.
        waitFor(() -> applies.getAdapter() != null && applies.getAdapter().getItemCount() == 3);
        // The list is laid out so each position has a view holder;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        layOut(applies);
        for (int i = 0; i < applies.getAdapter().getItemCount(); i++) {
            View row = applies.findViewHolderForAdapterPosition(i).itemView;
            if (AppRunner.texts(row).contains(name)) {
                // Every row whose texts include the name is clicked, and getNextStartedActivity
                // then returns the intent from the first click.
                row.performClick();
            }
        }
        Intent detail = Shadows.shadowOf(list).getNextStartedActivity();
        // Null here means that no row showed the name.
        assertNotNull("no application " + name, detail);
        return detail;
    }

    /** Picks people of the server's list on the picker the view opens, and confirms. */
    private static void pickPeople(Activity from, View opener, String... names) throws Exception {
        opener.performClick();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // The opener must start EmsUserSelectActivity, which is then built from that same intent.
        assertEquals(EmsUserSelectActivity.class.getName(), intent.getComponent().getClassName());
        EmsUserSelectActivity picker = Robolectric.buildActivity(EmsUserSelectActivity.class, intent).setup().get();
        final RecyclerView people = (RecyclerView) picker.findViewById(R.id.recyclerView);
        // The people come from the server, so this waits for at least one row.
        waitFor(() -> people.getAdapter().getItemCount() > 0);
        for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
            // a tick redraws the list
            layOut(people);
            // Each row is checked against every name, so several people can be ticked in one pass,
            // each by clicking the row's checkbox.
            View row = people.findViewHolderForAdapterPosition(i).itemView;
            for (String name : names) {
                if (AppRunner.texts(row).toString().contains(name)) {
                    row.findViewById(android.support.design.R.id.checkbox).performClick();
                }
            }
        }
        // tv_right in the picker's common_head confirms the people ticked.
        picker.findViewById(R.id.common_head).findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the screen shows the hint (the reply of the server has come). */
    private static void waitForHint(Activity screen, String text) throws Exception {
        // The hint is a support fragment with the empty tag. The wait needs it attached, with a
        // view and with this text, so a hint showing other text does not end it.
        waitFor(() -> {
            android.support.v4.app.Fragment hint = ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("");
            return hint != null && hint.getView() != null && text.equals(shownHint(screen));
        });
    }

    private JsonObject stored(String id) {
        // Returns the first record in the ccApplies collection whose id field equals the given id.
        return server.getStore().first("ccApplies", "id", id);
    }

    @Test
    public void arrangementWithPeoplePickedFromTheListIsKept() throws Exception {
        // The name opens application CA003, the record the assertions below read.
        CcpDetailActivity detail = openApplication("A座竣工验收");
        RecyclerView departments = (RecyclerView) detail.findViewById(R.id.roleMulitCheckViiewGroup).findViewById(R.id.recyclerView);
        layOut(departments);
        // The department name in row 0 opens the people picker for that department.
        pickPeople(detail, departments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDpRoleName), "张工");
        // the engineers who hold the application's role on the project
        pickPeople(detail, detail.findViewById(R.id.tvEmsUser), "王工");

        detail.findViewById(R.id.tvPlanPicker).performClick();
        ShadowLooper.idleMainLooper();
        // DatePickerDialog takes a zero-based month, so the month argument 11 is stored as month
        // 12 in planDate.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 11, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // tvEnter submits the arrangement.
        detail.findViewById(R.id.tvEnter).performClick();

        waitForHint(detail, "提交成功");
        assertEquals(13, stored("CA003").get("status").getAsInt());
        JsonObject info = stored("CA003").getAsJsonObject("info");
        assertEquals("2026-12-20", info.get("planDate").getAsString());
        // A department's people are kept under nameTexts, while each engineer is kept under
        // nameText.
        assertEquals("张工", info.getAsJsonArray("departmentList").get(0).getAsJsonObject().get("nameTexts").getAsString());
        assertEquals("王工", info.getAsJsonArray("engineerList").get(0).getAsJsonObject().get("nameText").getAsString());
    }

    /** The engineers the application already names are sent when the user picks none. */
    @Test
    public void arrangementWithTheEngineersShownKeepsThem() throws Exception {
        // the server's data set is taken in with the first list
        applicationIntent("A座竣工验收");
        JsonObject engineer = new JsonObject();
        engineer.addProperty("zuser", "U003");
        engineer.addProperty("nameText", "王工");
        JsonArray engineers = new JsonArray();
        engineers.add(engineer);
        // The stored record is changed before the detail screen opens, and the screen then shows
        // the engineer without any pick.
        stored("CA003").getAsJsonObject("info").add("engineerList", engineers);
        CcpDetailActivity detail = openApplication("A座竣工验收");
        assertEquals("王工", ((TextView) detail.findViewById(R.id.tvEmsUser)).getText().toString());
        RecyclerView departments = (RecyclerView) detail.findViewById(R.id.roleMulitCheckViiewGroup).findViewById(R.id.recyclerView);
        layOut(departments);
        pickPeople(detail, departments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDpRoleName), "张工");

        detail.findViewById(R.id.tvPlanPicker).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 11, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.tvEnter).performClick();

        waitForHint(detail, "提交成功");
        JsonArray kept = stored("CA003").getAsJsonObject("info").getAsJsonArray("engineerList");
        // No engineer was picked on the screen, so exactly one is kept, with the zuser of the
        // stored entry.
        assertEquals(1, kept.size());
        assertEquals("U003", kept.get(0).getAsJsonObject().get("zuser").getAsString());
    }

    /** Sent back, and the user leaves before the server answers: the answer comes without the screen. */
    @Test
    public void sendingBackAnsweredAfterTheUserLeftIsKept() throws Exception {
        // The controller is kept so the activity can be paused, stopped and destroyed right after
        // the dialog is confirmed.
        ActivityController<CcpDetailActivity> screen = Robolectric.buildActivity(CcpDetailActivity.class, applicationIntent("A座竣工验收")).setup();
        ShadowLooper.idleMainLooper();
        screen.get().findViewById(R.id.tvCancle).performClick();
        // tvCancle opens the send-back dialog, and the reason goes into etContent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText("资料不全");
        dialog.findViewById(R.id.tvEnter).performClick();
        screen.pause().stop().destroy();

        // The request sent before the destroy still goes through; settleRequests waits for it to
        // finish.
        AppRunner.settleRequests();
        // The stored status has changed even though no screen is left to show the reply.
        assertEquals(11, stored("CA003").get("status").getAsInt());
    }

    /** Answers the opinion dialog the EMS review's button opens: passed or not, with the opinion. */
    private static void review(CcpDetailActivity detail, boolean passed, String opinion) {
        // tvSbumit opens the opinion dialog, where rd0 passes the review and rd1 sends it back.
        detail.findViewById(R.id.tvSbumit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(passed ? R.id.rd0 : R.id.rd1).performClick();
        ((EditText) dialog.findViewById(R.id.etContent)).setText(opinion);
        dialog.findViewById(R.id.tvEnter).performClick();
    }

    @Test
    public void reviewPassedEndsTheAcceptance() throws Exception {
        CcpDetailActivity detail = openApplication("B座竣工验收");
        // For this application the submit button reads as the pass confirmation.
        assertEquals("确认竣工验收合格", ((TextView) detail.findViewById(R.id.tvSbumit)).getText().toString());

        review(detail, true, "各部门验收合格");

        waitForHint(detail, "提交成功");
        assertEquals(22, stored("CA004").get("status").getAsInt());
        JsonArray flow = stored("CA004").getAsJsonObject("info").getAsJsonArray("approveDetails");
        // The opinion is stored as the description of the third approval step, at index 2.
        assertEquals("各部门验收合格", flow.get(2).getAsJsonObject().get("description").getAsString());
    }

    @Test
    public void reviewSentBackGoesToTheAdjustment() throws Exception {
        CcpDetailActivity detail = openApplication("B座竣工验收");

        review(detail, false, "客服部未参加验收");

        waitForHint(detail, "提交成功");
        assertEquals(16, stored("CA004").get("status").getAsInt());
        // A review that is sent back stores approveResult "2" on that same step.
        assertEquals("2", stored("CA004").getAsJsonObject("info").getAsJsonArray("approveDetails").get(2).getAsJsonObject()
                .get("approveResult").getAsString());
    }

    @Test
    public void departmentChangeIsKeptAndItsPeopleReview() throws Exception {
        CcpDetailActivity detail = openApplication("B座竣工验收");
        detail.findViewById(R.id.tv_update_department).performClick();
        // The department change is started for a result; its intent is taken and built into
        // UpdateDepartmentActivity.
        Intent intent = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        UpdateDepartmentActivity change = Robolectric.buildActivity(UpdateDepartmentActivity.class, intent).setup().get();
        RecyclerView departments = (RecyclerView) change.findViewById(R.id.recyclerView);
        layOut(departments);
        // 客服部 had nobody: its people are picked from the region's list
        pickPeople(change, departments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvDpRoleName), "李检");
        change.findViewById(R.id.tv_save).performClick();

        // Saving finishes the change screen, so the wait ends when isFinishing turns true.
        waitFor(change::isFinishing);
        JsonObject service = stored("CA004").getAsJsonObject("info").getAsJsonArray("departmentList").get(1).getAsJsonObject();
        // Department index 1 is now selected and carries the name that was picked.
        assertTrue(service.get("isSelect").getAsBoolean());
        assertEquals("李检", service.get("nameTexts").getAsString());

        // the EMS review's open node lists the people of the chosen departments
        detail.findViewById(R.id.shlc_title_tag).performClick();
        // The help icon on child 2 of the flow layout opens the dialog that the wait below looks
        // for.
        ViewGroup flow = (ViewGroup) detail.findViewById(R.id.vertialFlowLinearLayout);
        flow.getChildAt(2).findViewById(R.id.iv_help).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CcCommonDetailFragment.EmsFlowDialog);
        List<String> reviewers = AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Both the department picked at arrangement time and the one added by the change are
        // listed.
        assertTrue(reviewers.toString(), reviewers.toString().contains("张工") && reviewers.toString().contains("李检"));
    }

    @Test
    public void meetingMinutesAreUploadedAndSubmitted() throws Exception {
        CcpDetailActivity detail = openApplication("地下车库竣工验收");
        // The select button of ccDocumentView0 starts a file selector for a result.
        detail.findViewById(R.id.ccDocumentView0).findViewById(R.id.tvSelect).performClick();
        ShadowActivity.IntentForResult selector = Shadows.shadowOf(detail).getNextStartedActivityForResult();
        // A real temporary file with known content, so the uploaded copy can be read back and
        // compared.
        File minutes = File.createTempFile("会议纪要", ".pdf");
        Files.write(minutes.toPath(), "纪要".getBytes("UTF-8"));
        Intent chosen = new Intent().putStringArrayListExtra("SELECT_FILES", new ArrayList<>(Collections.singletonList(minutes.getPath())));
        // The selector's answer is faked, with SELECT_FILES holding the list of chosen paths.
        Shadows.shadowOf(detail).receiveResult(selector.intent, Activity.RESULT_OK, chosen);

        detail.findViewById(R.id.tvSbumit).performClick();

        waitForHint(detail, "提交成功");
        JsonObject stored = stored("CA005");
        assertEquals(15, stored.get("status").getAsInt());
        JsonObject file = stored.getAsJsonObject("info").getAsJsonArray("summaryFiles").get(0).getAsJsonObject();
        assertEquals(minutes.getName(), file.get("fileName").getAsString());
        // Opens the stored ossUrl and decodes its bytes as UTF-8, so the test checks that the
        // server holds the same content.
        assertEquals("纪要", new String(new URL(file.get("ossUrl").getAsString()).openStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void theProblemTabShowsOnlyTheProblemList() throws Exception {
        CompleteCheckActivity2 list = AcceptanceTestSupport.openCompletionList("P002", "城南商务中心");
        ((CommonHeaderView) list.findViewById(R.id.commonHeaderView)).gethRd1().performClick();
        ShadowLooper.idleMainLooper();
        for (android.support.v4.app.Fragment page : list.getSupportFragmentManager().getFragments()) {
            // Checks every fragment: only the CCProblemListFragment is visible, and all others are
            // hidden.
            assertEquals(page.toString(), page instanceof CCProblemListFragment, !page.isHidden());
        }
    }

    @Test
    public void theFilterListsTheApplicationsOfTheTypeAndStateTicked() throws Exception {
        CompleteCheckActivity2 list = AcceptanceTestSupport.openCompletionList("P002", "城南商务中心");
        View side = list.findViewById(R.id.ccApplyListSideView);
        final View states = side.findViewById(R.id.checkGroup1);
        final RecyclerView applies = (RecyclerView) list.findViewById(R.id.swipe_target);
        // The wait needs both things: the state options with EMS会审 among them, and all three
        // applications loaded.
        waitFor(() -> AppRunner.texts(states).contains("EMS会审") && applies.getAdapter() != null && applies.getAdapter().getItemCount() == 3);
        // iv_right opens the side filter, where checkGroup0 holds the types and checkGroup1 the
        // states.
        list.findViewById(R.id.iv_right).performClick();
        HouseHoldTestSupport.withText(side.findViewById(R.id.checkGroup0), "单体竣工验收").performClick();
        HouseHoldTestSupport.withText(states, "EMS会审").performClick();
        // btnOk starts CcSearchActivity with the ticked filters rather than filtering the current
        // list.
        side.findViewById(R.id.btnOk).performClick();

        Intent search = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(CcSearchActivity.class.getName(), search.getComponent().getClassName());
        CcSearchActivity found = Robolectric.buildActivity(CcSearchActivity.class, search).setup().get();
        final RecyclerView rows = (RecyclerView) found.findViewById(R.id.swipe_target);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        layOut(rows);
        // Of P002's three 单体竣工验收 applications only CA004 is in EMS会审 (20).
        assertEquals(1, rows.getAdapter().getItemCount());
        // The stored status confirms that the single match is in that state.
        assertEquals(20, stored("CA004").get("status").getAsInt());
        List<String> shown = AppRunner.texts(rows.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(shown.toString(), shown.contains(stored("CA004").get("contractName").getAsString()));
    }

    @Test
    public void aProblemPhotoTappedOpensThatProblemsPhotosAtIt() throws Exception {
        // Three problems; the first is of another acceptance type and is not listed.
        String files = "{'id':'%s','ossUrl':'http://oss.example/%s.jpg','isPicture':'true','deleteFlag':'false','fileType':'jpg'}";
        CcpApplyCompleteModel apply = new CcpApplyCompleteModel();
        // Only the problems of type 2 are listed, so adapter position 1 is the third problem, with
        // photos C1 and C2.
        apply.setInfo(("{'problemList':[{'acceptanceType':'1','files':[" + String.format(files, "A1", "A1") + "]},"
                + "{'acceptanceType':'2','files':[" + String.format(files, "B1", "B1") + "]},"
                + "{'acceptanceType':'2','files':[" + String.format(files, "C1", "C1") + "," + String.format(files, "C2", "C2") + "]}]}")
                .replace('\'', '"'));
        Intent intent = new Intent(AppRunner.app(), CcAcceptanceInfoActivity.class)
                .putExtra(CcAcceptanceInfoActivity.EXTRA_PARCELABLE, apply);
        Activity info = Robolectric.buildActivity(CcAcceptanceInfoActivity.class, intent).setup().get();
        RecyclerView problems = (RecyclerView) info.findViewById(R.id.recyclerView);
        layOut(problems);
        ViewGroup photos = (ViewGroup) HouseHoldTestSupport.layout(problems.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gridView));
        // Taps the second photo, at index 1, of that problem.
        photos.getChildAt(1).findViewById(R.id.ivIcon).performClick();

        Intent viewer = Shadows.shadowOf(info).getNextStartedActivity();
        // The viewer gets only that problem's two urls, together with the tapped index, 1.
        String[] urls = viewer.getStringArrayExtra("img_key");
        assertEquals(2, urls.length);
        assertTrue(urls[1], urls[1].contains("C2"));
        assertEquals(1, viewer.getIntExtra("index", -1));
    }

    @Test
    public void anApplicationWithoutTimestampsReadsThemAsAbsent() {
        CcpApplyCompleteModel apply = new CcpApplyCompleteModel();
        // An empty model is written to a Parcel and read back; setDataPosition(0) rewinds the
        // parcel before the read.
        Parcel parcel = Parcel.obtain();
        apply.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CcpApplyCompleteModel passed = CcpApplyCompleteModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The missing timestamps stay null on both the original and the copy.
        assertNull(apply.getCreateDateTimestamp());
        assertNull(passed.getCreateDateTimestamp());
        assertNull(passed.getUpdateDateTimestamp());
    }
}
