/*
 * Drives the quality inspection screen end to end under Robolectric against a stub server that is
 * started fresh and whose tables are cleared around each test. Each test builds the screen through
 * openInspection, acts on it through addProblem and pick, and then runs the background upload by
 * hand with runUpload, because a started service only shows up as a queued intent. The server is
 * read back through query and send, which wrap the app's own API calls and wait for the reply. The
 * static upload and send helpers are public and seed the server with a problem and its photo in a
 * chosen status.
 */
package com.alrebex.roomacceptance.ui.qualityInspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.QIProblemInfoMgr;
import com.alrebex.roomacceptance.mgr.QIProblemPhotoMgr;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.service.AutoUploadQIProblemService;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.stubserver.StubServer;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

/**
 * The engineering department's quality inspection as construction management's "工程部质量检查"
 * entry opens it: a problem recorded on a building and check class with its photo and uploaded by
 * the background upload; the upload refused while a problem lacks its rectify date; a problem the
 * server has back for re-check, reviewed on the problem tab; the history screen's sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QualityInspectionTest {

    /**
     * Stub server started in setUp and stopped in tearDown, so every test gets its own.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The steps run in order: start the server, log in, empty the tables, then grant the
        // manifest permissions before any screen is built.
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        HouseHoldTestSupport.clearTables();
        AppRunner.grantManifestPermissions();
    }

    @After
    public void tearDown() throws Exception {
        // The tables are cleared again here as well as in setUp, so nothing one test stored is
        // left for the next.
        HouseHoldTestSupport.stopServer(server);
        HouseHoldTestSupport.clearTables();
    }

    @Test
    public void recordsAProblemWithItsPhotoAndUploadsIt() throws Exception {
        QIQualityInspectionActivity qi = openInspection();
        ExpandableListView list = addProblem(qi, "3层外墙", true);
        list.findViewById(R.id.ivAddPhoto).performClick();
        // The photo picker is only recorded, not run, so its intent is taken from the shadow and
        // answered by hand with a "return_files" list holding one file.
        Intent pick = shadowOf(qi).getNextStartedActivityForResult().intent;
        ArrayList<String> files = new ArrayList<>(Collections.singletonList(HouseHoldTestSupport.takePhoto(qi, "crack.jpg")));
        shadowOf(qi).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("return_files", files));
        // layout forces a measure and layout pass, so the row views exist before ivCheck is looked
        // up and ticked.
        HouseHoldTestSupport.layout(list).findViewById(R.id.ivCheck).performClick();
        qi.findViewById(R.id.btnSubmit).performClick();
        // Submitting only queues the upload service's intent, and runUpload replays it and waits
        // for the success message.
        runUpload();

        // Reads the server's problems with status "1", where the test expects the freshly recorded
        // problem to land.
        JSONObject data = query("1");
        JSONObject problem = data.getJSONArray("problems").getJSONObject(0);
        assertEquals("3层外墙", problem.getString("checkpoint"));
        assertEquals("QI0101010101", problem.getString("problemCategoryId"));
        assertEquals("2027-01-20", problem.getString("planFinishTime"));
        assertEquals("SG01", problem.getString("sgdwid"));
        assertEquals("P001-01-01", problem.getString("banCode"));
        // Only the ending of the stored key is checked, because the part before the file name is
        // chosen by the upload.
        assertTrue(data.getJSONArray("files").getJSONObject(0).getString("ossKey").endsWith("/crack.jpg"));
        // The problem tab lists it as waiting for its rectification.
        qi.findViewById(R.id.btnProblemList).performClick();
        AppRunner.settleRequests();
        assertTrue(AppRunner.texts(qi).toString(), AppRunner.texts(qi).contains("待整改(1)"));
    }

    @Test
    public void submitWantsTheRangeAndTheRectifyDateAndSendsNothingWithout() throws Exception {
        QIQualityInspectionActivity qi = openInspection();
        qi.findViewById(R.id.layAddProblem).performClick();
        // No building or check class has been picked yet, so the add tap is refused with a message
        // instead of adding a row.
        assertEquals("请先选择检查范围！", HouseHoldTestSupport.shownMessage(qi));

        // Passing false for the date leaves the rectify date empty, which is what makes the submit
        // below fail.
        ExpandableListView list = addProblem(qi, "3层外墙", false);
        HouseHoldTestSupport.layout(list).findViewById(R.id.ivCheck).performClick();
        qi.findViewById(R.id.btnSubmit).performClick();
        AppRunner.idle();
        assertEquals("请先完善问题内容。", HouseHoldTestSupport.shownMessage(qi));
        // The service queue holds no upload intent, so the refused submit started no background
        // upload.
        assertNull(uploadService());
        // Passing null applies no status filter, so an empty list shows that nothing at all
        // reached the server.
        assertEquals(0, query(null).getJSONArray("problems").length());
    }

    @Test
    public void recheckOnTheProblemTabWantsTheReviewOpinion() throws Exception {
        // Seeds the server with problem QI-TEST-1 in status "2", which the problem tab lists under
        // its recheck count.
        upload("2", "墙面开裂");
        QIQualityInspectionActivity qi = openInspection();
        qi.findViewById(R.id.btnProblemList).performClick();
        AppRunner.settleRequests();
        assertTrue(AppRunner.texts(qi).toString(), AppRunner.texts(qi).contains("待复查(1)"));
        // The pages of the tabs 待复查 and 全部 list it, as one and the same problem.
        ViewGroup pages = (ViewGroup) qi.findViewById(R.id.vgList);
        ExpandableListView list = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            ExpandableListView page = (ExpandableListView) pages.getChildAt(i).findViewById(R.id.lvProblem);
            // The loop keeps overwriting, so the last page with any group wins; because both
            // filled tabs list the same problem, either page works.
            list = page.getExpandableListAdapter().getGroupCount() > 0 ? page : list;
        }
        HouseHoldTestSupport.layout(list);
        list.findViewById(R.id.ivCheck).performClick();
        qi.findViewById(R.id.btnSubmit).performClick();
        // Ticking the problem without a review opinion is refused, and again no upload is queued.
        assertEquals("请先完善待复查问题的复查意见。", HouseHoldTestSupport.shownMessage(qi));
        assertNull(uploadService());

        HouseHoldTestSupport.layout(list).findViewById(R.id.rbReViewOpinionTrue).performClick();
        qi.findViewById(R.id.btnSubmit).performClick();
        runUpload();
        // Once the opinion is set and the upload runs, the server reports the problem in status
        // "3".
        assertEquals("3", query(null).getJSONArray("problems").getJSONObject(0).getString("status"));
    }

    @Test(timeout = 120000)
    public void aNewAndAReviewedProblemGoUpInOneRun() throws Exception {
        upload("2", "墙面开裂");
        Gson gson = new Gson();
        // Gson parses this relaxed JSON, with single quotes and unquoted names, because its
        // fromJson reads leniently; uploading 'X' marks both rows as waiting for an upload.
        QIProblemInfo reviewed = gson.fromJson("{id: 'QI-TEST-1', projectCode: 'P001', busType: 'qualitycheck', status: '2', reviewOpinion: '1',"
                + " uploading: 'X', checkpoint: '3层外墙', problemCategoryId: 'QI0101010101', planFinishTime: '2027-01-20', sgdwid: 'SG01',"
                + " rectifyContent: '墙面开裂', createDate: '2026-12-01 10:00:00'}", QIProblemInfo.class);
        QIProblemInfo fresh = gson.fromJson("{id: 'QI-TEST-2', projectCode: 'P001', busType: 'qualitycheck', status: '0', uploading: 'X',"
                + " checkpoint: '5层楼板', problemCategoryId: 'QI0101010101', planFinishTime: '2027-01-20', sgdwid: 'SG01',"
                + " createDate: '2026-12-02 10:00:00'}", QIProblemInfo.class);
        // Both rows are stored locally only; the server knows QI-TEST-1 only through the earlier
        // upload call.
        QIProblemInfoMgr.getInstance().saveProblems(Arrays.asList(reviewed, fresh));
        // The photo's bussinessId ties it to the fresh problem QI-TEST-2.
        QIProblemPhotoMgr.getInstance().saveOrUpdate(gson.fromJson("{id: 'QI-PH-2', bussinessId: 'QI-TEST-2', bussiness: 'qualitycheck0',"
                + " ossKey: 'qi/slab.jpg'}", QIProblemPhoto.class));

        // A one-element array lets the anonymous receiver hand the broadcast's message back to the
        // test.
        final String[] result = new String[1];
        AppRunner.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent.getStringExtra("message");
            }
        }, new IntentFilter("action_qi_submit_problem"));
        // Runs the service with no intent (flags 0, start id 1), so it has to find the work among
        // the locally stored rows.
        Robolectric.buildService(AutoUploadQIProblemService.class).create().startCommand(0, 1);
        // both requests go, the second after the first, and the run ends with its success
        assertEquals("提交成功！", AppRunner.waitFor(() -> result[0], AppRunner.WAIT_MS));
        // The test expects the fresh status-0 problem to land in status "1" and the reviewed
        // status-2 one in status "3".
        assertEquals("QI-TEST-2", query("1").getJSONArray("problems").getJSONObject(0).getString("id"));
        assertEquals("QI-TEST-1", query("3").getJSONArray("problems").getJSONObject(0).getString("id"));
        // and neither is left waiting for an upload on the phone
        assertTrue(QIProblemInfoMgr.getInstance().queryUploading().isEmpty());
    }

    @Test
    public void aPhotoAddedOnTheProblemTabIsStoredBesideTheServersPhoto() throws Exception {
        upload("2", "墙面开裂");
        QIQualityInspectionActivity qi = openInspection();
        qi.findViewById(R.id.btnProblemList).performClick();
        AppRunner.settleRequests();
        // 待复查, the first tab: its problem gets a photo picked beside the one the server keeps.
        ViewGroup pages = (ViewGroup) qi.findViewById(R.id.vgList);
        ExpandableListView list = null;
        // Walking the pages from the last to the first while overwriting leaves the first
        // non-empty page: with pages [待复查 with 1, …, 全部 with 1], index 0 wins.
        for (int i = pages.getChildCount() - 1; i >= 0; i--) {
            ExpandableListView page = (ExpandableListView) pages.getChildAt(i).findViewById(R.id.lvProblem);
            list = page.getExpandableListAdapter().getGroupCount() > 0 ? page : list;
        }
        // Expanding group 0 creates its child view, which is where the photo button sits.
        list.expandGroup(0);
        HouseHoldTestSupport.layout(list).findViewById(R.id.ivAddPhoto).performClick();
        Intent pick = shadowOf(qi).getNextStartedActivityForResult().intent;
        ArrayList<String> files = new ArrayList<>(Collections.singletonList(HouseHoldTestSupport.takePhoto(qi, "recheck.jpg")));
        shadowOf(qi).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("return_files", files));
        // Two photos are expected under QI-TEST-1: the one that came from the server and the one
        // just picked.
        assertEquals(2, QIProblemPhotoMgr.getInstance().queryByBusinessId("QI-TEST-1").size());
    }

    @Test
    public void historySyncListsTheProblemsClosedOnTheServer() throws Exception {
        QIQualityInspectionActivity qi = openInspection();
        qi.findViewById(R.id.btnProblemList).performClick();
        // The tab's own sync has answered before the problem is closed on the server: only the history's sync brings it
        // (both replies stored at once would list it twice).
        AppRunner.settleRequests();
        // Closing the problem on the server only after the tab's sync has settled means that only
        // the history sync can bring it.
        upload("3", "墙面开裂");
        qi.findViewById(R.id.ivHistoryData).performClick();
        // Builds the history screen from the intent that the inspection screen started for a
        // result.
        QIHistoryDataActivity history = Robolectric.buildActivity(QIHistoryDataActivity.class,
                shadowOf(qi).getNextStartedActivityForResult().intent).setup().get();
        history.findViewById(R.id.btnSync).performClick();
        ExpandableListView list = (ExpandableListView) history.findViewById(R.id.lvProblem);
        // waitFor polls until it gets a non-null value, so the lambda returns null until exactly
        // one group is listed.
        assertNotNull(AppRunner.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 ? true : null, AppRunner.WAIT_MS));
        assertEquals("同步成功！", HouseHoldTestSupport.shownMessage(history));
        assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(HouseHoldTestSupport.layout(list)).contains("墙面开裂"));
    }

    @Test
    public void theDeviceTurnedWhileTheClassPickerIsOpenKeepsTheScreenAndItsPicker() throws Exception {
        ActivityController<QIQualityInspectionActivity> controller = Robolectric.buildActivity(QIQualityInspectionActivity.class,
                HouseHoldTestSupport.openEntry("工程部质量检查")).setup();
        AppRunner.settleRequests();
        controller.get().findViewById(R.id.csType).performClick();
        AppRunner.idle();
        // The class picker is a dialog fragment tagged "csType", so its presence is checked in the
        // fragment manager.
        assertNotNull(controller.get().getFragmentManager().findFragmentByTag("csType"));

        // recreate tears the activity down and builds a new one, which is what a device turn does.
        controller.recreate();
        AppRunner.idle();
        // The picker the framework brought back had nothing to report to, so it has closed; the
        // screen's own opens again and picks.
        QIQualityInspectionActivity qi = controller.get();
        assertNull(qi.getFragmentManager().findFragmentByTag("csType"));
        pick(qi, qi.findViewById(R.id.csType), "主体结构", "混凝土裂缝", "墙柱");
        // The tag is gone after the last level is tapped, so a full pick closes the picker.
        assertNull(qi.getFragmentManager().findFragmentByTag("csType"));
    }

    private static QIQualityInspectionActivity openInspection() throws Exception {
        // Opens the screen with the entry intent for "工程部质量检查" and lets the first requests settle
        // before returning.
        QIQualityInspectionActivity qi = Robolectric.buildActivity(QIQualityInspectionActivity.class,
                HouseHoldTestSupport.openEntry("工程部质量检查")).setup().get();
        AppRunner.settleRequests();
        return qi;
    }

    /**
     * Picks the first recent building and the check class 主体结构/混凝土裂缝/墙柱, adds a problem and
     * fills its check point, its problem class and, when asked, its rectify date.
     */
    private static ExpandableListView addProblem(QIQualityInspectionActivity qi, String part, boolean date) throws Exception {
        // The grid of recent buildings has to be laid out before getChildAt(0) can return a view.
        HouseHoldTestSupport.layout(qi.findViewById(R.id.gvCommonBan));
        ((GridView) qi.findViewById(R.id.gvCommonBan)).getChildAt(0).performClick();
        pick(qi, qi.findViewById(R.id.csType), "主体结构", "混凝土裂缝", "墙柱");
        qi.findViewById(R.id.layAddProblem).performClick();
        // The new problem appears as a row of the waiting-to-submit list, so it is laid out before
        // its fields are looked up.
        ExpandableListView list = (ExpandableListView) HouseHoldTestSupport.layout(qi.findViewById(R.id.lvWaitSubmit));
        ((EditText) list.findViewById(R.id.tvPart)).setText(part);
        // The row's own csType picker opens the same tagged dialog and takes two levels.
        pick(qi, list.findViewById(R.id.csType), "外观质量", "表面裂缝");
        if (date) {
            HouseHoldTestSupport.layout(list).findViewById(R.id.csPlanFinishDate).performClick();
            AppRunner.idle();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog counts months from zero, so month 0 is the first month of the year.
            dialog.updateDate(2027, 0, 20);
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        }
        AppRunner.idle();
        return list;
    }

    /** Taps the nodes of the tree dialog the view opens, one after the other. */
    private static void pick(Activity activity, android.view.View opener, String... names) {
        // The opener shows the tree dialog; idling lets the fragment commit so the tag lookup
        // below can find it.
        opener.performClick();
        AppRunner.idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("csType");
        ListView tree = (ListView) dialog.getView().findViewById(R.id.elistView);
        for (String name : names) {
            // Each tap can expand the tree and change its rows, so the tree is laid out again
            // before the next name is searched.
            HouseHoldTestSupport.layout(tree);
            int i = 0;
            // Scans the adapter items one by one until a node's name matches, and i is then that
            // node's position.
            while (!name.equals(((Node) tree.getAdapter().getItem(i)).getName())) {
                i++;
            }
            tree.performItemClick(tree.getChildAt(i), i, i);
            AppRunner.idle();
        }
    }

    /** The background upload the screen started, or null. */
    private static Intent uploadService() {
        // Drains the app's started-service queue and skips intents for other services; each call
        // uses up what it reads, and it returns null once the queue is empty.
        Intent service;
        do {
            service = shadowOf(AppRunner.app()).getNextStartedService();
        } while (service != null && !AutoUploadQIProblemService.class.getName().equals(service.getComponent().getClassName()));
        return service;
    }

    private static void runUpload() throws Exception {
        Intent service = uploadService();
        // The failure message carries the last shown message, which explains why the upload did
        // not start.
        assertNotNull("upload not started: " + AppRunner.lastMessage(), service);
        Robolectric.buildService(AutoUploadQIProblemService.class, service).create().startCommand(0, 1);
        // Waits for "提交成功！" to become the last shown message, and fails on timeout because waitFor
        // then returns null.
        assertNotNull(AppRunner.waitFor(() -> "提交成功！".equals(AppRunner.lastMessage()) ? true : null, AppRunner.WAIT_MS));
    }

    /** A problem of P001 with its photo as the server keeps it, in the given status. */
    public static void upload(String status, String content) throws Exception {
        Gson gson = new Gson();
        QIProblemInfo problem = gson.fromJson("{id: 'QI-TEST-1', projectCode: 'P001', busType: 'qualitycheck', status: '" + status
                + "', checkpoint: '3层外墙', problemCategoryId: 'QI0101010101', planFinishTime: '2027-01-20', sgdwid: 'SG01',"
                + " rectifyContent: '" + content + "', createDate: '2026-12-01 10:00:00'}", QIProblemInfo.class);
        QIProblemPhoto photo = gson.fromJson("{id: 'QI-PH-1', bussinessId: 'QI-TEST-1', bussiness: 'qualitycheck0', ossKey: 'qi/crack.jpg'}",
                QIProblemPhoto.class);
        // Sends one problem and one photo through the app's own upload call and throws if the
        // server answers with an error.
        send(l -> AcceptanceApi.uploadProblemInfo("1", Collections.singletonList(problem), Collections.singletonList(photo), l));
    }

    /** The server's problems of P001 (data.problems, data.files), of the status if given. */
    private static JSONObject query(String status) throws Exception {
        return send(l -> AcceptanceApi.queryQualityChecks("P001", status, null, null, null, null, l)).getJSONObject("data");
    }

    public static JSONObject send(Consumer<StringCallBack.ResponseListener> request) throws Exception {
        // The listener stores either the response text or an AssertionError, so a single slot
        // carries both outcomes back to the waiting thread.
        final Object[] reply = new Object[1];
        request.accept(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                reply[0] = response;
            }

            @Override
            public void onError(String error, int errCode, String response) {
                reply[0] = new AssertionError(error);
            }
        });
        Object answer = AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        // An error reply is rethrown here, so the calling test fails with the server's error text.
        if (answer instanceof AssertionError) {
            throw (AssertionError) answer;
        }
        return new JSONObject((String) answer);
    }
}
