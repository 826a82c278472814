/*
 * Runs material acceptance screens end to end under Robolectric against a test server that setUp
 * starts, logged in as U001, and tearDown stops. No screen is launched by the framework: a click
 * records an intent, next() takes it from the shadow of the activity that started it, and the test
 * builds the target activity from it, handing results back with receiveResult where a screen was
 * started for a result. openForm walks P001's list, project and category screens to the form,
 * while openP002 loads P002's three-row to-do list; both set the shared field list, which openToDo
 * and later steps read. Replies arrive on other threads, so every check waits with waitFor, which
 * runs the main looper until the condition holds.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials;

import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.lastToast;
import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.layOut;
import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.shownHint;
import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.BackEditDataCheckActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.EditDataCheckActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.EditDataCheckReportActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.InitiativeCheckReasonActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MaterialsAcceptanceSelectContractActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MateralDetailActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MaterialListActivity2;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MultiSelBuildingActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.NoPassEditDataCheckActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.SelectAttrOptValueActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.SelectDataTypeActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.SelectProjectActivity;
import com.alrebex.stubserver.StubServer;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Material acceptance as the construction-management screen starts it for project P001: the
 * acceptance list's add button, the material category chosen from the server's list, the
 * acceptance form with the attributes the server gives that category, its submission, and the
 * project's ledger.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialAcceptanceTest {

    /**
     * Started in setUp and handed to stopServer in tearDown; one test edits its stored data
     * directly before the list is pulled again.
     */
    private StubServer server;
    /** The acceptance list the form was opened from. */
    private MaterialCheckActivityNew2 list;

    @Before
    public void setUp() throws Exception {
        // startServer first empties the shared database tables and points the app at the new
        // server, so login below must come after it to reach that address.
        server = AcceptanceTestSupport.startServer();
        // The screens read the session saved here, so every test acts as U001.
        AcceptanceTestSupport.login();
    }

    @After
    public void tearDown() {
        // stopServer lets pending requests finish, takes the open screens off the event bus and
        // the app's screen stack, and clears the server address, so the next test starts without
        // them.
        AcceptanceTestSupport.stopServer(server);
    }

    private static Intent next(Activity activity) {
        // Each call removes one recorded intent, so calling next twice for one click skips a
        // screen; a null here fails the test, naming the activity that started nothing.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened from " + activity.getClass().getSimpleName(), next);
        return next;
    }

    /** The acceptance form for a material category of P001 (its row), reached as a user does. */
    private EditDataCheckActivity openForm(final int category) throws Exception {
        // The list reads the project both from the checkentryinfo extra and from project_code and
        // project_name, so all three carry the same project.
        CheckEntryInfo entry = new CheckEntryInfo();
        entry.setProjectCode("P001");
        entry.setProjectDesc("滨江花园一期");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaterialCheckActivityNew2.class);
        open.putExtra("checkentryinfo", entry);
        open.putExtra("project_code", "P001");
        open.putExtra("project_name", "滨江花园一期");
        list = Robolectric.buildActivity(MaterialCheckActivityNew2.class, open).setup().get();

        // U001 belongs to P001, so the server lets the add button show.
        final View add = list.findViewById(R.id.btn_add);
        // The button is shown only after the server's reply is applied, so a click before this
        // wait would do nothing.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();

        // Only created, not set up: its create step alone already starts the category screen,
        // which is why next(project) finds an intent here.
        SelectProjectActivity project = Robolectric.buildActivity(SelectProjectActivity.class, next(list)).create().get();
        final SelectDataTypeActivity types = Robolectric.buildActivity(SelectDataTypeActivity.class, next(project)).setup().get();
        final RecyclerView typeList = (RecyclerView) types.findViewById(R.id.swipe_target);
        // Waits until the row at position category exists; for category 1 that means at least two
        // rows.
        waitFor(() -> typeList.getAdapter().getItemCount() > category);
        // RecyclerView rows exist only after layout, so findViewHolderForAdapterPosition would
        // return null without it.
        layOut(typeList);
        typeList.findViewHolderForAdapterPosition(category).itemView.performClick();

        final EditDataCheckActivity form = Robolectric.buildActivity(EditDataCheckActivity.class, next(types)).setup().get();
        final ViewGroup attrs = (ViewGroup) form.findViewById(R.id.activity_editdatacheck_MultiAttrLinerLayout);
        // The form adds one view per attribute from the server's reply; the tests index these
        // views with getChildAt, so they must be there first.
        waitFor(() -> attrs.getChildCount() > 0);
        return form;
    }

    /** Confirms the date picker the view opens on its current date. */
    private static void pickDate(View view) {
        // The date is whatever the picker starts on, so no test asserts a date; the first idle
        // shows the dialog and the second lets the confirmed date reach the view.
        view.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void acceptanceWithContractAttributesAndReasonIsSubmitted() throws Exception {
        // 商品混凝土: contract, use part, strength grade and pouring date.
        final EditDataCheckActivity form = openForm(1);
        // getChildAt(2) and getChildAt(3) below rely on the server's attribute order for this
        // category: strength grade, then pouring date.
        ViewGroup attrs = (ViewGroup) form.findViewById(R.id.activity_editdatacheck_MultiAttrLinerLayout);

        // The entry time comes first: without it the submit stops with 请选择进场时间, as
        // acceptanceWithoutEntryTimeIsNotSubmitted shows.
        pickDate(form.findViewById(R.id.activity_editdatacheck_time_spinner));
        chooseContract(form);
        // Use part needs a contract, which chooseContract set just before; with none it only shows
        // a toast (see usePartNeedsTheContractChosenFromTheServersList).
        form.findViewById(R.id.activity_editdatacheck_use_part).performClick();
        MultiSelBuildingActivity buildings = Robolectric.buildActivity(MultiSelBuildingActivity.class, next(form)).setup().get();
        final ListView buildingList = (ListView) buildings.findViewById(R.id.ex_listview);
        waitFor(() -> buildingList.getAdapter() != null && buildingList.getAdapter().getCount() > 0);
        // ListView rows are not laid out here, so the first node's view is built from the adapter
        // and its check box clicked; checking that node yields both buildings in the text asserted
        // below.
        buildingList.getAdapter().getView(0, null, buildingList).findViewById(R.id.id_treeNode_check).performClick();
        buildings.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming returns the chosen buildings to the form as one comma-joined text.
        assertEquals("1号楼,2号楼", ((TextView) form.findViewById(R.id.activity_editdatacheck_use_part)).getText().toString());

        // The strength grade opens its option screen; option row 1 is the one the final check
        // expects to read back as C35.
        attrs.getChildAt(2).findViewById(R.id.multiitem_attr_select_spinner).performClick();
        SelectAttrOptValueActivity grades = Robolectric.buildActivity(SelectAttrOptValueActivity.class, next(form)).setup().get();
        RecyclerView gradeList = (RecyclerView) grades.findViewById(R.id.swipe_target);
        layOut(gradeList);
        gradeList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_common_singleselect_tv).performClick();
        ShadowLooper.idleMainLooper();
        pickDate(attrs.getChildAt(3).findViewById(R.id.ll_multiitem_attr_select));

        form.findViewById(R.id.activity_editdatacheck_acpt_desc).performClick();
        // The reason screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult and the reply goes back through receiveResult below.
        Intent reasonIntent = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        final InitiativeCheckReasonActivity reasons =
                Robolectric.buildActivity(InitiativeCheckReasonActivity.class, reasonIntent).setup().get();
        reasons.findViewById(R.id.reason_tv).performClick();
        // The reason choices are a dialog fragment tagged company on the platform fragment
        // manager, shown only once the server's reasons have arrived.
        waitFor(() -> reasons.getFragmentManager().findFragmentByTag("company") != null);
        ListView reasonList = (ListView) ((DialogFragment) reasons.getFragmentManager().findFragmentByTag("company"))
                .getView().findViewById(R.id.lv);
        // Clicks reason 0 through the list itself, using a row view built by the adapter since the
        // dialog's list is not laid out.
        reasonList.performItemClick(reasonList.getAdapter().getView(0, null, reasonList), 0, 0);
        ((EditText) reasons.findViewById(R.id.reason_edit_text)).setText("首批混凝土进场");
        reasons.findViewById(R.id.activity_edit_ok_btn).performClick();
        // Hands the reason screen's result intent back to the form as if the platform had returned
        // it.
        Shadows.shadowOf(form).receiveResult(reasonIntent, Activity.RESULT_OK, Shadows.shadowOf(reasons).getResultIntent());

        form.findViewById(R.id.activity_editdatacheck_submit_btn).performClick();

        // The stored record's detail opens, read back from the server.
        final Intent[] opened = new Intent[1];
        // The submit can record other starts before the detail; each poll takes one intent and
        // keeps it only when it names MateralDetailActivity, so earlier intents are dropped.
        waitFor(() -> {
            Intent started = Shadows.shadowOf(form).getNextStartedActivity();
            if (started != null && MateralDetailActivity.class.getName().equals(started.getComponent().getClassName())) {
                opened[0] = started;
            }
            return opened[0] != null;
        });
        MateralDetailActivity detail = Robolectric.buildActivity(MateralDetailActivity.class, opened[0]).setup().get();
        final RecyclerView rows = (RecyclerView) detail.findViewById(R.id.checkRecyclerView);
        // The detail reads the stored record back from the server, so its rows appear only after
        // that reply.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        layOut(rows);
        // The record's facts, read back from the server, under the card's title.
        View facts = detail.findViewById(R.id.baseMessageView);
        facts.findViewById(R.id.cbTitle).performClick();
        // Clicking the card title expands the facts; laying out again makes the expanded rows
        // exist before their texts are read.
        layOut(rows);
        List<String> shown = AppRunner.texts(facts);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("商品混凝土", "滨江花园一期总承包合同",
                "华东第一建筑工程有限公司", "1号楼,2号楼", "强度等级", "C35")));
    }

    @Test
    public void savedDraftIsListedInTheLedgerAndOpensItsDetail() throws Exception {
        // A draft needs only the category and the entry time; the form finishes once the save has
        // gone through.
        final EditDataCheckActivity form = openForm(1);
        pickDate(form.findViewById(R.id.activity_editdatacheck_time_spinner));
        form.findViewById(R.id.activity_editdatacheck_save_btn).performClick();
        // isFinishing is polled because the finish follows the server's reply.
        waitFor(form::isFinishing);

        // The list's "清单" opens the project's ledger, read from the server.
        list.findViewById(R.id.commonHeaderView).findViewById(R.id.tv_right).performClick();
        MaterialListActivity2 ledger = Robolectric.buildActivity(MaterialListActivity2.class, next(list)).setup().get();
        final RecyclerView rows = (RecyclerView) ledger.findViewById(R.id.swipe_target);
        // Each test starts a new server and clears the tables, so the ledger holds just this
        // draft.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The ledger row shows the category and the draft status 草稿.
        assertTrue(AppRunner.texts(row).toString(), AppRunner.texts(row).containsAll(Arrays.asList("商品混凝土", "草稿")));

        row.performClick();
        assertEquals(MateralDetailActivity.class.getName(), next(ledger).getComponent().getClassName());
    }

    /** P002's list (its to-do tab: the failed steel, the concrete waiting for its report, the steel sent back). */
    private RecyclerView openP002() throws Exception {
        // P002's list opens on its to-do tab, whose row positions the tests below rely on: 0
        // failed steel, 1 concrete waiting for its report, 2 steel sent back.
        CheckEntryInfo entry = new CheckEntryInfo();
        entry.setProjectCode("P002");
        entry.setProjectDesc("城南商务中心");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaterialCheckActivityNew2.class);
        open.putExtra("checkentryinfo", entry);
        open.putExtra("project_code", "P002");
        open.putExtra("project_name", "城南商务中心");
        list = Robolectric.buildActivity(MaterialCheckActivityNew2.class, open).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.swipe_target);
        // Exactly three rows, so positions 0 to 2 are all present before a test taps one.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        return rows;
    }

    /** Taps the to-do row at this position and builds the screen its status leads to. */
    private <T extends Activity> T openToDo(Class<T> type, int position) throws Exception {
        // screens started before (a file picker already answered) are passed over
        while (Shadows.shadowOf(list).getNextStartedActivity() != null) {
            // Each getNextStartedActivity call removes one recorded intent, so this loop drains
            // them until none is left.
            ShadowLooper.idleMainLooper();
        }
        // With the queue drained, the intent waited for below is the one this row's click starts.
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.swipe_target);
        layOut(rows);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // peek leaves the intent in place so that next(list) can take it for building the screen.
        waitFor(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, next(list)).setup().get();
    }

    @Test
    public void failedMaterialsExitIsKept() throws Exception {
        // P002's steel batch failed the inspection (901)
        final RecyclerView rows = openP002();
        // Row 0 is the steel batch that failed the inspection.
        NoPassEditDataCheckActivity failed = openToDo(NoPassEditDataCheckActivity.class, 0);

        failed.findViewById(R.id.activity_editdatacheck_exit_btn).performClick();
        // The exit asks for confirmation; its ok button sends the exit to the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok_btn).performClick();

        waitFor(failed::isFinishing);
        // The toast is read after the screen finishes, once the server accepted the exit.
        assertEquals("退场成功", lastToast());
        // the batch has left the user's to-do list
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aFailedBatchsSubmitButtonChecksTheForm() throws Exception {
        openP002();
        // The list is loaded only so that openToDo can tap its row 0.
        NoPassEditDataCheckActivity failed = openToDo(NoPassEditDataCheckActivity.class, 0);

        // The form is checked before anything is sent; the stored batch fails the certificate
        // photo check, so nothing goes to the server.
        failed.findViewById(R.id.activity_editdatacheck_submitagain_btn).performClick();

        // the stored batch has no certificate photo yet
        assertEquals("请上传质量证明文件照片", lastToast());
    }

    @Test
    public void aDraftDeletedFromItsFormLeavesTheList() throws Exception {
        // Category 0 (钢筋) saved as a draft, which becomes the only row of P001's to-do list.
        EditDataCheckActivity form = openForm(0);
        pickDate(form.findViewById(R.id.activity_editdatacheck_time_spinner));
        form.findViewById(R.id.activity_editdatacheck_save_btn).performClick();
        waitFor(form::isFinishing);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.swipe_target);
        // The list reloads after the form finishes; one row means the draft is there.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);

        EditDataCheckActivity draft = openToDo(EditDataCheckActivity.class, 0);
        // The header's right icon deletes the draft once the dialog is confirmed.
        draft.findViewById(R.id.common_header_right_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok_btn).performClick();
        waitFor(draft::isFinishing);
        assertEquals("删除成功", lastToast());

        // pulled again, the to-do list no longer holds it
        ((com.aspsine.swipetoloadlayout.SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // setRefreshing(true) starts the reload; zero rows means the server no longer returns the
        // draft.
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aFailedTestReportLeavesTheBatchFailedInTheToDoList() throws Exception {
        // openHome fetches the object store settings that this test's photo upload needs.
        AcceptanceTestSupport.openHome();
        final RecyclerView rows = openP002();
        // P002's concrete waits for its test report (300)
        final EditDataCheckReportActivity report = openToDo(EditDataCheckReportActivity.class, 1);
        // Both the test date and the signing date are set, each confirmed on its starting date.
        pickDate(report.findViewById(R.id.activity_addcheckreport_time_tv));
        // The report's result is set to failed, which later turns the batch into 验收不通过.
        report.findViewById(R.id.activity_addcheckreport_result_false).performClick();
        pickDate(report.findViewById(R.id.activity_addcheckreport_sign_time_tv));
        report.findViewById(R.id.activity_addcheckreport_engineer_advice_tv).performClick();
        waitFor(() -> report.getFragmentManager().findFragmentByTag("company") != null);
        ListView advice = (ListView) ((DialogFragment) report.getFragmentManager().findFragmentByTag("company")).getView().findViewById(R.id.lv);
        // Advice row 1 of the company-tagged dialog, shown as 作废 in the field checked next.
        advice.performItemClick(advice.getAdapter().getView(1, null, advice), 1, 1);
        assertEquals("作废", text(report, R.id.activity_addcheckreport_engineer_advice_tv));
        report.findViewById(R.id.activity_addcheckreport_phont_iv).performClick();
        // The photo picker was started for a result; its reply lists file paths under
        // return_files.
        Intent picker = Shadows.shadowOf(report).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("report", ".jpg");
        // A four-byte file is enough, as only a file to upload is needed here.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        Shadows.shadowOf(report).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("return_files", new ArrayList<>(Collections.singletonList(photo.getPath()))));

        report.findViewById(R.id.activity_addcheckreport_submit_btn).performClick();
        waitFor(report::isFinishing);
        // The toast follows the server accepting the report.
        assertEquals("提交成功!", lastToast());

        // the list, reloaded, holds the batch as failed; it now opens the exit screen
        waitFor(() -> {
            // The reload replaces the rows, so each poll lays the list out again and reads a fresh
            // holder for row 1.
            layOut(rows);
            return AppRunner.texts(rows.findViewHolderForAdapterPosition(1).itemView).contains("验收不通过");
        });
        assertEquals(NoPassEditDataCheckActivity.class, openToDo(NoPassEditDataCheckActivity.class, 1).getClass());
    }

    @Test
    public void aContractGivenToABatchWithoutOneIsKept() throws Exception {
        openP002();
        // Row 1 is the concrete batch waiting for its report; it has no contract yet.
        EditDataCheckReportActivity report = openToDo(EditDataCheckReportActivity.class, 1);
        assertEquals("暂无合同", text(report, R.id.activity_addcheckreport_contract));
        // the user's role (100) may give it one
        final View update = report.findViewById(R.id.common_header_right_tv);
        // The update button in the header shows only after the server's reply on the user's role.
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        update.performClick();
        final MaterialsAcceptanceSelectContractActivity select =
                Robolectric.buildActivity(MaterialsAcceptanceSelectContractActivity.class, next(report)).setup().get();
        final ListView contracts = (ListView) select.findViewById(R.id.activity_selectagreement_lv);
        waitFor(() -> contracts.getAdapter() != null
                && contracts.getAdapter().getCount() > contracts.getHeaderViewsCount() + contracts.getFooterViewsCount());
        // Position of the first contract: the list's header rows come before the contracts.
        int first = contracts.getHeaderViewsCount();
        contracts.performItemClick(contracts.getAdapter().getView(first, null, contracts), first, first);
        select.findViewById(R.id.activity_selectagreement_submit_btn).performClick();
        // Confirming the dialog sends the chosen contract; the screen finishes when the server
        // accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok_btn).performClick();
        waitFor(select::isFinishing);

        // opened again, the batch shows the contract and its contractor, read back from the server
        EditDataCheckReportActivity again = openToDo(EditDataCheckReportActivity.class, 1);
        assertEquals("城南商务中心总承包合同", text(again, R.id.activity_addcheckreport_contract));
        assertEquals("华东第一建筑工程有限公司", text(again, R.id.activity_addcheckreport_company));
    }

    @Test
    public void aBatchSentBackIsVoidedAndEnds() throws Exception {
        openP002();
        // P002's second steel batch was sent back (600)
        BackEditDataCheckActivity back = openToDo(BackEditDataCheckActivity.class, 2);
        // Voiding asks for confirmation in a dialog, whose button is found by its text 确认 below.
        back.findViewById(R.id.cancellation_tv).performClick();
        ShadowLooper.idleMainLooper();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        waitFor(back::isFinishing);

        // the list turns to its ended tab, which now holds the batch as voided
        final RecyclerView ended = (RecyclerView) list.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.swipe_target);
        waitFor(() -> ended.getAdapter().getItemCount() == 1);
        layOut(ended);
        // The voided batch shows the status 已作废 there.
        assertTrue(AppRunner.texts(ended).toString(), AppRunner.texts(ended).contains("已作废"));
    }

    /** Taps the view showing this text. */
    private static void tap(View root, String label) {
        // Depth-first over the view tree; every TextView whose text equals the label is clicked,
        // not only the first, and contentEquals compares the characters whatever the CharSequence
        // type.
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    @Test
    public void certificatePhotoIsUploadedWithTheDraft() throws Exception {
        // openHome fetches the object store settings the photo upload needs before the draft can
        // be saved.
        AcceptanceTestSupport.openHome();
        // 钢筋: its last attribute is the quality certificate's photos.
        final EditDataCheckActivity form = openForm(0);
        pickDate(form.findViewById(R.id.activity_editdatacheck_time_spinner));
        ViewGroup attrs = (ViewGroup) form.findViewById(R.id.activity_editdatacheck_MultiAttrLinerLayout);
        // Child 5 is the certificate's photo attribute, the last of this category's attributes.
        attrs.getChildAt(5).findViewById(R.id.multiitem_attr_photo_takephoto_btn).performClick();
        Intent picker = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("cert", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // The picker's reply: one temporary file path under return_files.
        Intent picked = new Intent().putStringArrayListExtra("return_files", new ArrayList<>(Collections.singletonList(photo.getPath())));
        Shadows.shadowOf(form).receiveResult(picker, Activity.RESULT_OK, picked);

        // The photo goes to the object store and is registered before the draft is saved.
        form.findViewById(R.id.activity_editdatacheck_save_btn).performClick();
        // The form finishes only once the upload, its registration and the save have gone through.
        waitFor(form::isFinishing);

        list.findViewById(R.id.commonHeaderView).findViewById(R.id.tv_right).performClick();
        MaterialListActivity2 ledger = Robolectric.buildActivity(MaterialListActivity2.class, next(list)).setup().get();
        final RecyclerView rows = (RecyclerView) ledger.findViewById(R.id.swipe_target);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        MateralDetailActivity detail = Robolectric.buildActivity(MateralDetailActivity.class, next(ledger)).setup().get();
        final RecyclerView detailRows = (RecyclerView) detail.findViewById(R.id.checkRecyclerView);
        // The detail reads the stored draft back from the server, so its rows appear only after
        // that reply.
        waitFor(() -> detailRows.getAdapter().getItemCount() > 0);
        layOut(detailRows);
        View facts = detail.findViewById(R.id.baseMessageView);
        facts.findViewById(R.id.cbTitle).performClick();
        layOut(detailRows);
        // The certificate's row (the facts' last) shows the photo, read back from the server.
        RecyclerView factRows = (RecyclerView) facts.findViewById(R.id.recyclerView);
        // The facts' list may not lay out its last row, so a holder for it is created and bound
        // through the adapter directly.
        int last = factRows.getAdapter().getItemCount() - 1;
        RecyclerView.ViewHolder certificate = factRows.getAdapter().createViewHolder(factRows, factRows.getAdapter().getItemViewType(last));
        factRows.getAdapter().bindViewHolder(certificate, last);
        // The last fact is the quality certificate, titled 质量证明文件.
        assertEquals("质量证明文件", ((TextView) certificate.itemView.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView photos = (RecyclerView) certificate.itemView.findViewById(R.id.commonImgSelectLayout).findViewById(R.id.recyclerView);
        // Exactly the one photo saved with the draft is read back.
        assertEquals(1, photos.getAdapter().getItemCount());
    }

    @Test
    public void aSitePhotoThatFailsToUploadStopsTheSubmitWithAMessage() throws Exception {
        AcceptanceTestSupport.openHome();
        final RecyclerView toDo = openP002();
        // The server gives P002's second steel batch to the user to accept (to do, waiting for its
        // acceptance, 200); it has no check items.
        JsonObject batch = server.getStore().first("dataChecks", "id", "MA-P002-003");
        batch.addProperty("status", "200");
        batch.addProperty("statusText", "待验收");
        batch.addProperty("isAcceptanceMat", true);
        // An empty setsChks leaves the detail with no check items.
        batch.add("setsChks", new JsonArray());
        // Pulled again, the to-do list shows it so, and its row opens the detail.
        ((SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        waitFor(() -> {
            // Laid out on every poll because the reload replaces the row views.
            layOut(toDo);
            return AppRunner.texts(toDo.findViewHolderForAdapterPosition(2).itemView).contains("待验收");
        });
        // Row 2, now waiting for acceptance, opens the detail instead of the sent-back screen.
        final MateralDetailActivity detail = openToDo(MateralDetailActivity.class, 2);
        final RecyclerView rows = (RecyclerView) detail.findViewById(R.id.checkRecyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        layOut(rows);

        // A site photo is picked, and is gone by the time the user submits.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        rows.findViewById(R.id.ivCamera).performClick();
        Intent picker = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("scene", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        Shadows.shadowOf(detail).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("return_files", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        layOut(rows);
        // The result 退回, with its reason.
        rows.findViewById(R.id.problemTypeView).performClick();
        waitFor(() -> detail.getFragmentManager().findFragmentByTag("type") != null);
        ListView results = (ListView) detail.getFragmentManager().findFragmentByTag("type").getView().findViewById(R.id.lv);
        results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
        ((EditText) rows.findViewById(R.id.etReason)).setText("规格不符");
        // The picked file is deleted before submitting, so its upload cannot succeed.
        assertTrue(photo.delete());

        final View submit = detail.findViewById(R.id.tvSubmit);
        // The button reads 提交 before the click.
        assertEquals("提交", ((TextView) submit).getText().toString());
        submit.performClick();

        // The upload fails; the batch is not sent without its photo and can be sent again.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("") != null);
        // The hint is a dialog fragment with an empty tag, which shownHint finds and reads.
        assertEquals("图片上传失败，请重试", shownHint(detail));
        // The button stays clickable after the failed upload, so the batch can be submitted again.
        assertTrue(submit.isClickable());
    }

    @Test
    public void certificateTakesAtMostTwentyPhotos() throws Exception {
        // Category 0 has the certificate photos as its sixth attribute (child 5).
        EditDataCheckActivity form = openForm(0);
        View takePhoto = ((ViewGroup) form.findViewById(R.id.activity_editdatacheck_MultiAttrLinerLayout))
                .getChildAt(5).findViewById(R.id.multiitem_attr_photo_takephoto_btn);
        takePhoto.performClick();
        Intent picker = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<String> twenty = new ArrayList<>();
        // Twenty empty temporary files fill the certificate up to its limit.
        for (int i = 0; i < 20; i++) {
            twenty.add(File.createTempFile("cert", ".jpg").getPath());
        }
        Shadows.shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("return_files", twenty));

        // A further click with twenty photos already held is refused with a toast, not a new
        // picker.
        takePhoto.performClick();

        assertEquals("最多只能上传20张照片", lastToast());
    }

    @Test
    public void acceptanceWithoutEntryTimeIsNotSubmitted() throws Exception {
        EditDataCheckActivity form = openForm(0);
        // Row 0 is 钢筋, shown in the form's category field.
        assertEquals("钢筋", ((TextView) form.findViewById(R.id.activity_editdatacheck_datatype_spinner)).getText().toString());

        // The submit with no entry time set stops at the first check, with the toast below.
        form.findViewById(R.id.activity_editdatacheck_submit_btn).performClick();

        assertEquals("请选择进场时间", lastToast());
    }

    /** Picks the first contract of the project on the contract screen the form opens. */
    private static void chooseContract(EditDataCheckActivity form) throws Exception {
        // Tapping the contract field opens the contract screen; the assertion below checks which
        // screen it is.
        form.findViewById(R.id.activity_editdatacheck_contract).performClick();
        Intent contracts = next(form);
        assertEquals(MaterialsAcceptanceSelectContractActivity.class.getName(), contracts.getComponent().getClassName());
        MaterialsAcceptanceSelectContractActivity select =
                Robolectric.buildActivity(MaterialsAcceptanceSelectContractActivity.class, contracts).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.activity_selectagreement_lv);
        // The list has a pull header row before the contracts and a load-more footer after them.
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Index of the first contract, counted past the header rows.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);

        final TextView contract = (TextView) form.findViewById(R.id.activity_editdatacheck_contract);
        // The choice reaches the form without a receiveResult call here, so the test waits for the
        // form's field to show the contract.
        waitFor(() -> "滨江花园一期总承包合同".equals(contract.getText().toString()));
    }

    @Test
    public void usePartNeedsTheContractChosenFromTheServersList() throws Exception {
        final EditDataCheckActivity form = openForm(0);

        form.findViewById(R.id.activity_editdatacheck_use_part).performClick();
        // With no contract chosen, use part opens nothing and only shows a toast.
        assertEquals("请先选择合同！", lastToast());

        chooseContract(form);
        // Choosing the contract also fills in its contractor from the server's list.
        assertEquals("华东第一建筑工程有限公司",
                ((TextView) form.findViewById(R.id.activity_editdatacheck_company)).getText().toString());
    }

    @Test
    public void reasonPickedFromServerNeedsADescription() throws Exception {
        EditDataCheckActivity form = openForm(0);

        form.findViewById(R.id.activity_editdatacheck_acpt_desc).performClick();
        Intent reasonIntent = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        final InitiativeCheckReasonActivity reasons =
                Robolectric.buildActivity(InitiativeCheckReasonActivity.class, reasonIntent).setup().get();

        reasons.findViewById(R.id.reason_tv).performClick();
        waitFor(() -> reasons.getFragmentManager().findFragmentByTag("company") != null);
        DialogFragment dialog = (DialogFragment) reasons.getFragmentManager().findFragmentByTag("company");
        ListView reasonList = (ListView) dialog.getView().findViewById(R.id.lv);
        // Picks reason 0, using a row view built by the adapter.
        reasonList.performItemClick(reasonList.getAdapter().getView(0, null, reasonList), 0, 0);
        // The picked reason is shown in the reason field.
        assertEquals("材料进场首批验收", ((TextView) reasons.findViewById(R.id.reason_tv)).getText().toString());

        ((EditText) reasons.findViewById(R.id.reason_edit_text)).setText("");
        // An empty description is refused even with a reason picked.
        reasons.findViewById(R.id.activity_edit_ok_btn).performClick();

        assertEquals("请先手动输入原因", lastToast());
    }

    @Test
    public void aScannedLedgerSheetShowsItsAcceptances() throws Exception {
        // A concrete draft of P001 is saved first, so the scanned sheet's list holds one
        // acceptance.
        final EditDataCheckActivity form = openForm(1);
        pickDate(form.findViewById(R.id.activity_editdatacheck_time_spinner));
        chooseContract(form);
        form.findViewById(R.id.activity_editdatacheck_save_btn).performClick();
        waitFor(form::isFinishing);

        // The home scanner reads sheet LP001's code (P001's 商品混凝土).
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        com.alrebex.roomacceptance.ui.MainActivity main = Robolectric.buildActivity(com.alrebex.roomacceptance.ui.MainActivity.class).setup().get();
        // iv_right opens the scanner; its reply is handed back under result inside the bundle
        // extra.
        main.findViewById(R.id.iv_right).performClick();
        android.os.Bundle read = new android.os.Bundle();
        read.putString("result", "t=13&id=LP001");
        // The main screen reads the code and starts the ledger sheet's detail, which next(main)
        // takes.
        Shadows.shadowOf(main).receiveResult(next(main), Activity.RESULT_OK, new Intent().putExtra("bundle", read));
        final com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.QrCodeLedgerDetailActivity sheet = Robolectric.buildActivity(
                com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.QrCodeLedgerDetailActivity.class, next(main)).setup().get();
        final TextView project = (TextView) sheet.findViewById(R.id.projectName);
        // The fields fill in once the server's reply for the sheet is applied.
        waitFor(() -> project.getText().length() > 0);
        assertEquals(Arrays.asList("TZ-P001-MC02-001", "滨江花园一期商品混凝土验收台账", "滨江花园一期", "张工", "华东第一建筑工程有限公司", "商品混凝土"),
                Arrays.asList(text(sheet, R.id.serialNumber), text(sheet, R.id.accountTitle), text(sheet, R.id.projectName),
                        text(sheet, R.id.engineeringManager), text(sheet, R.id.companyName), text(sheet, R.id.matCatName)));

        // Its list shows the sheet's acceptances.
        sheet.findViewById(R.id.listBtn).performClick();
        MaterialListActivity2 ledger = Robolectric.buildActivity(MaterialListActivity2.class, next(sheet)).setup().get();
        RecyclerView rows = (RecyclerView) ledger.findViewById(R.id.swipe_target);
        layOut(rows);
        // Exactly one row: the draft saved at the start of this test.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(rows).toString(), AppRunner.texts(rows).contains("商品混凝土"));
    }

    @Test
    public void aPostedPhotoCarriesItsBucketName() throws Exception {
        // A certificate photo as the form registers it after putting it in the object store.
        com.alrebex.roomacceptance.model.DataCheckCommonFilesBean photo =
                new com.alrebex.roomacceptance.model.DataCheckCommonFilesBean("material/cert.jpg", "hd-photos");
        // getPostOssFilesJSONArray builds the JSON objects the form posts to register uploaded
        // files; the bucket name given to the bean must come out in its bucketName field.
        org.json.JSONArray posted = com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper.INSTANCE
                .getPostOssFilesJSONArray(Collections.singletonList(photo));
        assertEquals("hd-photos", posted.getJSONObject(0).optString("bucketName"));
    }

    private static String text(Activity activity, int id) {
        // Casts the view with this id to TextView and returns its current text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
