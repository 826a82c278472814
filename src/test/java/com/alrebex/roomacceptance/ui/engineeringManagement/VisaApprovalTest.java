package com.alrebex.roomacceptance.ui.engineeringManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.MemActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.VisaListActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.todo.TodoDQYDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_One_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_two_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.HandleAuditActivity;
import com.alrebex.stubserver.StubServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * Visas by state and sending one back with a remark: the home screen's visa entry opens
 * VisaListActivity (with the badge counts), its visa entry MemActivity, whose pending tab lists
 * the engineer's pending visas from the server; a row opens Gcqz_One_Activity, where "recall"
 * asks for the remark and returns the visa, "approve" opens the approval form (HandleAuditActivity),
 * and a document of the visa opens FileDisplayActivity; the in-progress page opens a visa in Gcqz_two_Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class VisaApprovalTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = EngineeringTestSupport.startServer();
        EngineeringTestSupport.login("engineer", "eng123");
    }

    @After
    public void tearDown() {
        EngineeringTestSupport.stopServer(server);
    }

    private static Gcqz_One_Activity openPendingVisa() throws Exception {
        final Gcqz_One_Activity visa = Robolectric.buildActivity(Gcqz_One_Activity.class, openVisa(0)).setup().get();
        EngineeringTestSupport.waitFor(() -> !visa.isLoadingDialogShow());
        return visa;
    }

    /** Opens the visas (MemActivity) from VisaListActivity and taps the first row of a tab's page: the detail it starts. */
    private static Intent openVisa(int tab) throws Exception {
        Intent home = new Intent();
        home.putExtra("visak", 1);
        home.putExtra("complete", 0);
        home.putExtra("evidences", 0);
        home.putExtra("workLetter", 0);
        VisaListActivity visaList = Robolectric.buildActivity(VisaListActivity.class, home).setup().get();
        visaList.findViewById(R.id.item1).performClick();
        Intent visas = Shadows.shadowOf(visaList).getNextStartedActivity();
        assertEquals(MemActivity.class.getName(), visas.getComponent().getClassName());

        final MemActivity mem = Robolectric.buildActivity(MemActivity.class, visas).setup().visible().get();
        final RecyclerView page = mem.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.swipe_target);
        EngineeringTestSupport.waitFor(() -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0
                && !mem.isLoadingDialogShow());
        assertEquals(1, page.getAdapter().getItemCount());
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 800);
        page.getChildAt(0).performClick();
        Intent detail = Shadows.shadowOf(mem).getNextStartedActivity();
        assertNotNull("no visa opened", detail);
        assertEquals((tab == 0 ? Gcqz_One_Activity.class : Gcqz_two_Activity.class).getName(), detail.getComponent().getClassName());
        return detail;
    }

    private static void sendBack(Gcqz_One_Activity visa, String remark) {
        visa.findViewById(R.id.tv_recall).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(remark);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** The visa as the server stand-in holds it now (its visakInfo, asked as the engineer U003). */
    private JSONObject visaOnServer(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/app/visakInfo").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"info\":{\"uid\":\"U003\"},\"param\":{\"id\":\"" + id + "\"}}").getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
    }

    @Test
    public void pendingVisaIsSentBackWithRemark() throws Exception {
        final Gcqz_One_Activity visa = openPendingVisa();
        sendBack(visa, "工程量与图纸不符，请核对后重报");
        EngineeringTestSupport.waitFor(visa::isFinishing);

        assertTrue(visa.isFinishing());
        assertEquals(200, Shadows.shadowOf(visa).getResultCode());
        // "退回成功" is posted to a finishing screen, which ToastUtils does not show; the server
        // holds the visa as sent back with the remark.
        JSONObject returned = visaOnServer("VS01");
        assertEquals("2", returned.getString("taskType"));
        assertEquals("工程量与图纸不符，请核对后重报", returned.getString("cotent"));
    }

    @Test
    public void remarkWithEmojiIsRefused() throws Exception {
        Gcqz_One_Activity visa = openPendingVisa();
        sendBack(visa, "请核对\uD83D\uDE00");

        assertEquals("不支持emoji表情输入", EngineeringTestSupport.shownMessage(visa));
        assertFalse(visa.isFinishing());
    }

    /** Taps the visa's first file (its document list) and opens the screen that shows it. */
    private static FileDisplayActivity openFirstFile(Gcqz_One_Activity visa) throws Exception {
        RecyclerView files = visa.findViewById(R.id.recyclerView_docType);
        files.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 480, 800);
        files.getChildAt(0).performClick();
        Intent show = Shadows.shadowOf(visa).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("docx", show.getStringExtra("filetype"));
        return Robolectric.buildActivity(FileDisplayActivity.class, show).setup().get();
    }

    /** Puts bytes into the stand-in's store under a key, as an upload of the file does. */
    private void storeOnServer(String key, byte[] bytes) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/oss/" + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(bytes);
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void visaDocumentIsDownloadedAndHandedToAViewer() throws Exception {
        byte[] document = "PK\u0003\u0004 做法说明".getBytes(StandardCharsets.UTF_8);
        storeOnServer("VF01", document);
        final FileDisplayActivity display = openFirstFile(openPendingVisa());
        EngineeringTestSupport.waitFor(() -> Shadows.shadowOf(display).peekNextStartedActivity() != null);
        Intent view = Shadows.shadowOf(display).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(display.isFinishing());
        File downloaded = new File(view.getData().getPath());
        assertTrue(downloaded.getName().endsWith(".docx"));
        assertEquals(new String(document, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void documentMissingOnServerIsReported() throws Exception {
        final FileDisplayActivity display = openFirstFile(openPendingVisa());
        EngineeringTestSupport.waitFor(() -> EngineeringTestSupport.shownMessage(display) != null);

        assertEquals("服务器错误", EngineeringTestSupport.shownMessage(display));
        assertEquals(null, Shadows.shadowOf(display).getNextStartedActivity());
    }

    @Test
    public void approvalWaitsForAFailedAttachmentUpload() throws Exception {
        Gcqz_One_Activity visa = openPendingVisa();
        File report = File.createTempFile("report", ".pdf");
        report.deleteOnExit();
        // over the 50 MB an attachment may have, so its upload fails
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(report, "rw")) {
            f.setLength(51L * 1024 * 1024);
        }
        Intent picked = new Intent().putStringArrayListExtra("return_files",
                new java.util.ArrayList<>(java.util.Collections.singletonList(report.getPath())));
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(visa, "onActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 3),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, android.app.Activity.RESULT_OK),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, picked));
        visa.findViewById(R.id.tv_shen_he).performClick();
        EngineeringTestSupport.waitFor(() -> !visa.isLoadingDialogShow());

        assertEquals(null, Shadows.shadowOf(visa).getNextStartedActivity());
    }

    /** "Approve" on the visa opens the approval form, filled from the visa and its approval steps. */
    private static HandleAuditActivity openApproval() throws Exception {
        Gcqz_One_Activity visa = openPendingVisa();
        visa.findViewById(R.id.tv_shen_he).performClick();
        Intent audit = Shadows.shadowOf(visa).getNextStartedActivity();
        assertEquals(HandleAuditActivity.class.getName(), audit.getComponent().getClassName());
        return Robolectric.buildActivity(HandleAuditActivity.class, audit).setup().get();
    }

    @Test
    public void approvalWithoutProjectNameIsRefused() throws Exception {
        HandleAuditActivity audit = openApproval();
        ((EditText) audit.findViewById(R.id.tv_gcmc)).setText("");
        audit.findViewById(R.id.tv_send_pass).performClick();

        assertEquals("请填写工程名称", EngineeringTestSupport.shownMessage(audit));
        assertFalse(audit.isFinishing());
        assertEquals("0", visaOnServer("VS01").getString("taskType"));
    }

    /** A visa of works category 20 (装修, the approval form's second choice) shows it by that name. */
    @Test
    public void approvalShowsTheVisasWorksCategory() throws Exception {
        server.getStore().first("visas", "id", "VS01").addProperty("workscategory", "20");
        HandleAuditActivity audit = openApproval();

        assertEquals("装修", ((TextView) audit.findViewById(R.id.tv_gclb)).getText().toString());
    }

    @Test
    public void pendingVisaIsApproved() throws Exception {
        final HandleAuditActivity audit = openApproval();
        audit.findViewById(R.id.tv_send_pass).performClick();
        EngineeringTestSupport.waitFor(() -> "提交成功".equals(EngineeringTestSupport.shownMessage(audit)));
        // The screen closes a second after the message.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(EngineeringTestSupport.shownMessage(audit), audit.isFinishing());
        JSONObject approved = visaOnServer("VS01");
        assertEquals("1", approved.getString("taskType"));
        assertEquals("同意", approved.getJSONArray("approveDetails").getJSONObject(0).getString("approveResult"));

        // In progress now: its page opens it read-only with its values.
        final Gcqz_two_Activity inProgress = Robolectric.buildActivity(Gcqz_two_Activity.class, openVisa(1)).setup().get();
        EngineeringTestSupport.waitFor(() -> !inProgress.isLoadingDialogShow());
        assertEquals("1号楼基础局部换填级配砂石", ((TextView) inProgress.findViewById(R.id.tv_qzLy)).getText().toString());
        assertEquals("滨江花园一期总承包合同", ((TextView) inProgress.findViewById(R.id.tv_hetong)).getText().toString());
        assertEquals(View.GONE, inProgress.findViewById(R.id.tv_shen_he).getVisibility());
    }

    @Test
    public void aWorkItemOfTheVisaShowsItsCompletionsAndEvidences() throws Exception {
        Gcqz_One_Activity visa = openPendingVisa();
        ExpandableListView items = visa.findViewById(R.id.elv_01);
        items.expandGroup(0);
        com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.layOut(items);
        // The visa's work letter WL01 and its item WI01.
        items.performItemClick(items.getChildAt(1), 1, items.getItemIdAtPosition(1));
        Intent open = Shadows.shadowOf(visa).getNextStartedActivity();
        assertEquals(TodoDQYDetailActivity.class.getName(), open.getComponent().getClassName());
        final TodoDQYDetailActivity item = Robolectric.buildActivity(TodoDQYDetailActivity.class, open).setup().get();
        EngineeringTestSupport.waitFor(() -> !item.isLoadingDialogShow()
                && ((ExpandableListView) item.findViewById(R.id.elv_02)).getExpandableListAdapter().getGroupCount() > 0);

        assertEquals("1号楼基础换填", ((TextView) item.findViewById(R.id.tv_worker_event)).getText().toString());
        assertEquals("GZH-2026-001", ((TextView) item.findViewById(R.id.tv_workerletter)).getText().toString());
        assertEquals("YS-2026-001", ((TextView) item.findViewById(R.id.tv_ysplbh)).getText().toString());
        // Its completion WG01 and its evidence EV01, each a row with its state.
        ExpandableListView completions = item.findViewById(R.id.elv_01);
        ExpandableListView evidences = item.findViewById(R.id.elv_02);
        assertEquals(1, completions.getExpandableListAdapter().getGroupCount());
        assertEquals(1, evidences.getExpandableListAdapter().getGroupCount());
        java.util.List<String> shown = com.alrebex.roomacceptance.start.AppRunner.texts(
                completions.getExpandableListAdapter().getGroupView(0, false, null, completions));
        assertTrue(shown.toString(), shown.contains("完工申请中"));
        shown = com.alrebex.roomacceptance.start.AppRunner.texts(evidences.getExpandableListAdapter().getGroupView(0, false, null, evidences));
        assertTrue(shown.toString(), shown.contains("待验收"));
    }
}
