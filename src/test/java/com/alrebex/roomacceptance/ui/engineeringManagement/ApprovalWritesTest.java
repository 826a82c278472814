/*
 * Drives the completion and acceptance-evidence approval screens end to end against a local
 * StubServer, then reads the records straight back from that server to check what the screens
 * wrote. Each test signs in as admin, submits a pending record through the role pickers and hands
 * another over. It then signs in as the engineer, who approves one record and sends the other back
 * with a remark. The steps must keep their order because every step reopens row 0 of a freshly
 * built list, and which record sits there depends on what earlier steps wrote. Every write waits
 * for the screen's success message before the next step opens a list.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.DetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.LibrarianUpdateFlowActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.TurnToToHoldActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.YspzActivity;
import com.alrebex.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * Approving, sending back and handing over a completion (WgshDetailActivity, 完工审核) and an
 * acceptance evidence (DetailActivity, 验收凭证): the signed-in handler submits the first record to
 * the engineers picked and hands the second to another engineer; that engineer approves the
 * first and sends the second back with a remark, its document deleted. Each then stands in the engineer's lists by its
 * new state, with the handler and decisions the stand-in's records say; in progress, the
 * engineer (whose role the evidence detail asks with userRole) names the evidence's engineers anew.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalWritesTest {

    /**
     * Set in setUp for each test and stopped in tearDown; onServer reads records back through its
     * base URL.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = EngineeringTestSupport.startServer();
    }

    @After
    public void tearDown() {
        EngineeringTestSupport.stopServer(server);
    }

    /** The task list of a VisaListActivity entry, as the home screen opens it. */
    private static FragmentActivity list(int entry, Class<? extends FragmentActivity> type) {
        // setup() runs create, start and resume; visible() attaches the window so the views are
        // laid out and take clicks as on a device.
        return Robolectric.buildActivity(type, EngineeringTestSupport.openEntry(entry, type)).setup().visible().get();
    }

    /** The record as the stand-in holds it now (the detail path the screen reads). */
    private JSONObject onServer(String path, String id) throws Exception {
        // Goes to the server directly, not through the app, so the checks see what the screens
        // actually wrote.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        // Turning on output makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        // The body names user U001 and the record id, the shape the detail path expects.
        c.getOutputStream().write(("{\"info\":{\"uid\":\"U001\"},\"param\":{\"id\":\"" + id + "\"}}").getBytes(StandardCharsets.UTF_8));
        // The \A delimiter matches only at the start of input, so next() returns the whole reply
        // at once; only its data object is kept.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
    }

    /** Waits for the screen's success message; the screen then closes a second later (and tells the lists to refresh). */
    private static void waitForMessage(FragmentActivity screen, String message) throws Exception {
        // The assertEquals after the wait repeats the check so that a failure names the message
        // actually shown.
        EngineeringTestSupport.waitFor(() -> message.equals(EngineeringTestSupport.shownMessage(screen)));
        assertEquals(message, EngineeringTestSupport.shownMessage(screen));
        // Runs main-looper tasks due within the next second, which lets the screen's delayed close
        // happen before isFinishing is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    /** 转他人 in the detail's title bar: picks the person (the record's role on its project, without the user) with a reason. */
    private static String handOver(FragmentActivity detail, String name, String reason) throws Exception {
        // The hand-over icon must be visible for this record before it is clicked.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_right2).getVisibility());
        detail.findViewById(R.id.iv_right2).performClick();
        // Robolectric only records the started intent, so TurnToToHoldActivity is built from it by
        // hand.
        Intent started = Shadows.shadowOf(detail).getNextStartedActivity();
        final TurnToToHoldActivity turn = Robolectric.buildActivity(TurnToToHoldActivity.class, started).setup().get();
        final ListView people = turn.findViewById(R.id.listview);
        // Waits both for rows and for the loading dialog to close, so the whole list is there
        // before names are read.
        EngineeringTestSupport.waitFor(() -> people.getAdapter().getCount() > 0 && !turn.isLoadingDialogShow());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            // Each row is rendered through its adapter and its texts joined, so two rows give a
            // string like [李检][王工] that the tests compare whole.
            String shown = com.alrebex.roomacceptance.start.AppRunner.texts(people.getAdapter().getView(i, null, people)).toString();
            names.append(shown);
            if (shown.contains(name)) {
                // Every row containing the name is clicked, not only the first.
                people.performItemClick(null, i, i);
            }
        }
        ((EditText) turn.findViewById(R.id.et_suggest)).setText(reason);
        turn.findViewById(R.id.btn_submit).performClick();
        waitForMessage(turn, "转办成功");
        return names.toString();
    }

    /** 审核: approves, or sends back with the remark. */
    private static void audit(FragmentActivity detail, String remark, String done) throws Exception {
        // The button must read 审核 here; the same button reads 提交 before submitting and 修改流程 in
        // progress.
        assertEquals("审核", ((TextView) detail.findViewById(R.id.tv_shen_he)).getText().toString());
        detail.findViewById(R.id.tv_shen_he).performClick();
        // The button opens a dialog, taken as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A remark means sending back, chosen with the rd1 radio; without a remark rd1 is left
        // alone and 同意 goes in as the note.
        if (remark != null) {
            ((RadioButton) dialog.findViewById(R.id.rd1)).setChecked(true);
        }
        ((EditText) dialog.findViewById(R.id.et_content)).setText(remark == null ? "同意" : remark);
        dialog.findViewById(R.id.tv_submit).performClick();
        waitForMessage(detail, done);
    }

    private static JSONObject lastDecision(JSONObject record) throws Exception {
        // Takes the last entry as the newest decision; an empty approveDetails array makes
        // getJSONObject(-1) throw.
        JSONArray decisions = record.getJSONArray("approveDetails");
        return decisions.getJSONObject(decisions.length() - 1);
    }

    /** The engineer's tabs after the decisions: nothing pending, one in progress, one ended. */
    private static void assertEngineersTabs(FragmentActivity list) throws Exception {
        // each tab's count comes with its own request
        EngineeringTestSupport.waitFor(() -> tabText(list, R.id.rd0).contains("(") && tabText(list, R.id.rd1).contains("(")
                && tabText(list, R.id.rd2).contains("("));
        // Once every label carries its count, the engineer has 0 pending, 1 in progress (the
        // approved record) and 1 ended (the one sent back).
        assertEquals("待办(0)", tabText(list, R.id.rd0));
        assertEquals("进行中(1)", tabText(list, R.id.rd1));
        assertEquals("已结束(1)", tabText(list, R.id.rd2));
    }

    private static String tabText(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCompletionIsSubmittedHandedOverApprovedAndSentBack() throws Exception {
        EngineeringTestSupport.login("admin", "123456");
        WgshDetailActivity submit = EngineeringTestSupport.openRow(list(R.id.item0, WgshActivity.class), 0, 0, WgshDetailActivity.class);
        ContactPickerTest.pick(submit, R.id.et_jfgcs1, "王工");
        ContactPickerTest.pick(submit, R.id.et_jfgcs2, "李检");
        ContactPickerTest.pick(submit, R.id.et_jfxmjl, "张工");
        // With all three fields filled the button submits; the first pending completion is WG01,
        // as its record below shows.
        submit.findViewById(R.id.tv_shen_he).performClick();
        waitForMessage(submit, "提交成功");
        JSONObject submitted = onServer("/api/app/completeInfo", "WG01");
        // Picking 王工, 李检 and 张工 shows up as handlerId U003, engineerId2 U002 and engineerManagerId
        // U001, so the first engineer field becomes the handler.
        assertEquals("U003", submitted.getString("handlerId"));
        assertEquals("U002", submitted.getString("engineerId2"));
        assertEquals("U001", submitted.getString("engineerManagerId"));

        // The rebuilt list now has the next pending completion, WG02, in row 0.
        WgshDetailActivity other = EngineeringTestSupport.openRow(list(R.id.item0, WgshActivity.class), 0, 0, WgshDetailActivity.class);
        // The hand-over list names the project's engineers without the signed-in admin; handing
        // over to 王工 makes U003 the handler, as with the submit.
        assertEquals("[李检][王工]", handOver(other, "王工", "本人出差，请王工审核"));
        assertEquals("U003", onServer("/api/app/completeInfo", "WG02").getString("handlerId"));

        EngineeringTestSupport.login("engineer", "eng123");
        // From here the engineer works the pending tab: row 0 is approved, then the row that comes
        // first after it is sent back.
        audit(EngineeringTestSupport.openRow(list(R.id.item0, WgshActivity.class), 0, 0, WgshDetailActivity.class), null, "审核成功");
        // the report is deleted first (saved with the decision), then the completion goes back
        WgshDetailActivity back = EngineeringTestSupport.openRow(list(R.id.item0, WgshActivity.class), 0, 0, WgshDetailActivity.class);
        // RecyclerView creates child views only when laid out, so it is measured and laid out at
        // 480 by 800 by hand; without this getChildAt(0) is null.
        RecyclerView documents = back.findViewById(R.id.rv_gcb_doc);
        documents.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        documents.layout(0, 0, 480, 800);
        documents.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        // Deleting asks for confirmation in a dialog, and its positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        audit(back, "门窗检测报告缺失，请补充", "驳回成功");

        // A fresh list, so the tab counts take in every write above.
        FragmentActivity completions = list(R.id.item0, WgshActivity.class);
        assertEngineersTabs(completions);
        // the ended one shows the remark among its decisions
        WgshDetailActivity ended = EngineeringTestSupport.openRow(completions, 2, 0, WgshDetailActivity.class);
        assertTrue(com.alrebex.roomacceptance.start.AppRunner.texts(ended).toString(),
                com.alrebex.roomacceptance.start.AppRunner.texts(ended).toString().contains("门窗检测报告缺失，请补充"));
        // approveResult 1 on WG01's last decision records the approval; WG02 keeps handler U003,
        // carries the remark and has no files after the deletion.
        assertEquals("1", lastDecision(onServer("/api/app/completeInfo", "WG01")).getString("approveResult"));
        JSONObject returned = onServer("/api/app/completeInfo", "WG02");
        assertEquals("U003", returned.getString("handlerId"));
        assertEquals("门窗检测报告缺失，请补充", lastDecision(returned).getString("description"));
        assertEquals(0, returned.getJSONArray("files").length());
    }

    @Test
    public void anEvidenceIsSubmittedHandedOverApprovedAndSentBack() throws Exception {
        EngineeringTestSupport.login("admin", "123456");
        // The same flow on acceptance evidence, opened from entry item2 and read back through
        // /api/app/detail.
        DetailActivity submit = EngineeringTestSupport.openRow(list(R.id.item2, YspzActivity.class), 0, 0, DetailActivity.class);
        ContactPickerTest.pick(submit, R.id.et_jfgcs1, "王工");
        ContactPickerTest.pick(submit, R.id.et_jfgcs2, "李检");
        ContactPickerTest.pick(submit, R.id.et_jfxmjl, "张工");
        submit.findViewById(R.id.tv_shen_he).performClick();
        waitForMessage(submit, "提交成功");
        // handlerId U003 again follows from picking 王工 for the first engineer field.
        assertEquals("U003", onServer("/api/app/detail", "EV01").getString("handlerId"));

        DetailActivity other = EngineeringTestSupport.openRow(list(R.id.item2, YspzActivity.class), 0, 0, DetailActivity.class);
        assertEquals("[李检][王工]", handOver(other, "王工", "请王工验收"));

        EngineeringTestSupport.login("engineer", "eng123");
        // Approves the first pending evidence, then sends the next back with the remark.
        audit(EngineeringTestSupport.openRow(list(R.id.item2, YspzActivity.class), 0, 0, DetailActivity.class), null, "审核成功");
        audit(EngineeringTestSupport.openRow(list(R.id.item2, YspzActivity.class), 0, 0, DetailActivity.class),
                "降水记录不全", "驳回成功");

        assertEngineersTabs(list(R.id.item2, YspzActivity.class));
        // EV01, approved, has taskType 2 and EV03, sent back, has taskType 3, matching the one in
        // progress and the one ended in the tabs above.
        assertEquals("2", onServer("/api/app/detail", "EV01").getString("taskType"));
        JSONObject returned = onServer("/api/app/detail", "EV03");
        assertEquals("3", returned.getString("taskType"));
        assertEquals("降水记录不全", lastDecision(returned).getString("description"));

        // in progress, the engineer (role 300, as userRole says) names the engineers anew
        DetailActivity inProgress = EngineeringTestSupport.openRow(list(R.id.item2, YspzActivity.class), 1, 0, DetailActivity.class);
        // In progress the button reads 修改流程 for this user and starts LibrarianUpdateFlowActivity,
        // again built from the recorded intent.
        assertEquals("修改流程", ((TextView) inProgress.findViewById(R.id.tv_shen_he)).getText().toString());
        inProgress.findViewById(R.id.tv_shen_he).performClick();
        LibrarianUpdateFlowActivity flow = Robolectric.buildActivity(LibrarianUpdateFlowActivity.class,
                Shadows.shadowOf(inProgress).getNextStartedActivity()).setup().get();
        // The second engineer field still shows 李检 from the submit; picking 张工 there writes U001
        // as engineerId2.
        assertEquals("李检", ((TextView) flow.findViewById(R.id.et_jfgcs2)).getText().toString());
        ContactPickerTest.pick(flow, R.id.et_jfgcs2, "张工");
        flow.findViewById(R.id.tv_shen_he).performClick();
        waitForMessage(flow, "提交成功");
        assertEquals("U001", onServer("/api/app/detail", "EV01").getString("engineerId2"));
    }
}
