/*
 * Runs the preliminary and formal finish-check screens of application CA001 against a stub server.
 * Each flow opens the application's detail screen, clicks a button, and builds the check activity
 * from the intent that click started. It then sets the result radio and the situation text and
 * adds media. Photos come back as an activity result under "return_files". Videos come back
 * through VideoManager, with the media player told their length. Saves are verified by reopening
 * the draft, submits by the hint, an empty reopened screen and playing the video from the address
 * served. The last tests build a status-16 record directly and call FinishApplyUtil's merge
 * without any screen.
 */
package com.alrebex.roomacceptance.ui.finishapply;

import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.shownHint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.CheckAndAcceptBean;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.finishapply.activity.AbsCheckActivity;
import com.alrebex.roomacceptance.ui.finishapply.activity.EditCheckInfoActivity;
import com.alrebex.roomacceptance.ui.finishapply.activity.FirstCheckActivity;
import com.alrebex.roomacceptance.ui.finishapply.activity.SecondCheckActivity;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyUtil;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.record.HdVideoRecordActivity;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.record.SysVideoPlayerActivity;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.record.VideoManager;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.stubserver.StubServer;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The first (preliminary) and second (formal) finish checks of application CA001, opened from
 * its detail screen as the application list opens it, and the adjustment of a check's record.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishCheckTest {

    /**
     * Started before and stopped after each test; its base URL is what a played video's address
     * must begin with.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AcceptanceTestSupport.startServer();
        AcceptanceTestSupport.login();
        // The photo grids load thumbnails with the crash reporter's application context. The
        // crash reporter sets it only when started with an app id, which the app does not name.
        InnerAPI.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AcceptanceTestSupport.stopServer(server);
    }

    /** The check screen the detail screen's button opens. */
    private static <T extends Activity> T open(Activity detail, int buttonId, Class<T> screen) {
        // Each call consumes the next started intent. Opening the same screen twice from one
        // detail, as the draft tests do, therefore gets a fresh intent and a new activity each
        // time.
        detail.findViewById(buttonId).performClick();
        Intent next = Shadows.shadowOf(detail).getNextStartedActivity();
        assertNotNull("nothing opened from the detail screen", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so the returned screen has already loaded any
        // draft.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A file as the camera leaves it. */
    private static String cameraFile(String suffix) throws Exception {
        // A suffixed temp file, so the extension matches what the screens expect. Its eight bytes
        // are what the video test later reads back from the server's address.
        File file = File.createTempFile("check", suffix);
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        return file.getPath();
    }

    /** Takes a photo with the photo screen and records a video with the camera screen. */
    private static void takePhotoAndVideo(AbsCheckActivity check) throws Exception {
        check.findViewById(R.id.activity_firstcheck_newphoto_btn).performClick();
        // The photo button starts its screen for a result. Answering with RESULT_OK and one path
        // stands in for a photo taken.
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(check).getNextStartedActivityForResult();
        Intent taken = new Intent();
        taken.putStringArrayListExtra("return_files", new ArrayList<>(Collections.singletonList(cameraFile(".jpg"))));
        Shadows.shadowOf(check).receiveResult(camera.intent, Activity.RESULT_OK, taken);

        check.findViewById(R.id.activity_firstcheck_newvideo_btn).performClick();
        // The recorder is started without a request code, so its output cannot come back as an
        // activity result. It is delivered through VideoManager below.
        Intent recorder = Shadows.shadowOf(check).getNextStartedActivity();
        assertEquals(HdVideoRecordActivity.class.getName(), recorder.getComponent().getClassName());
        // What the recorder hands back when the user stops: a 5 s video and its first frame.
        String video = cameraFile(".mp4");
        // Robolectric's media player accepts only data sources with registered media info. This
        // gives the video a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoManager.INSTANCE.notifyVideoRecorded(Collections.singletonList(video),
                Collections.singletonList(cameraFile(".jpg")));
        // Runs what the notification posts to the main thread, so the video list holds the new
        // item before the caller saves or submits.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstCheckIsKeptAsADraftAndComesBackOnReopening() throws Exception {
        CcpDetailActivity detail = AcceptanceTestSupport.openFirstApplication();
        FirstCheckActivity check = open(detail, R.id.tvFirstCheck, FirstCheckActivity.class);
        // Marks the check as passed; the refusal test below shows that submitting without a result
        // is stopped.
        check.findViewById(R.id.activity_firstcheck_pass_radiobtn).performClick();
        ((EditText) check.findViewById(R.id.activity_firstcheck_checksituation_et)).setText("基础及主体已初验");
        takePhotoAndVideo(check);

        check.findViewById(R.id.activity_firstcheck_save_btn).performClick();

        assertEquals("保存成功", shownHint(check));
        assertTrue(check.isFinishing());
        // Reopening from the same detail screen must restore the situation text, one photo and one
        // video from the saved draft.
        FirstCheckActivity again = open(detail, R.id.tvFirstCheck, FirstCheckActivity.class);
        assertEquals("基础及主体已初验", situation(again));
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.activity_firstcheck_newphoto_rv)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.activity_firstcheck_newvideo_rv)).getAdapter().getItemCount());
    }

    /** Adds a problem to the check and fills its position and description. */
    private static View addProblem(AbsCheckActivity check, String position, String description) {
        check.findViewById(R.id.activity_commoncheck_add_btn).performClick();
        ListView problems = (ListView) check.findViewById(R.id.activity_firstcheck_question_lv);
        // The ListView is never laid out and so has no children. The row for the first problem is
        // therefore asked from the adapter directly. The test relies on edits in that row reaching
        // the problem it is bound to.
        View row = problems.getAdapter().getView(0, null, problems);
        ((EditText) row.findViewById(R.id.adapter_firstcheck_question_position_et)).setText(position);
        ((EditText) row.findViewById(R.id.adapter_firstcheck_question_remarks_et)).setText(description);
        return row;
    }

    @Test
    public void firstCheckIsSubmittedWithItsPhotoVideoAndProblem() throws Exception {
        AcceptanceTestSupport.openHome();
        CcpDetailActivity detail = AcceptanceTestSupport.openFirstApplication();
        final FirstCheckActivity check = open(detail, R.id.tvFirstCheck, FirstCheckActivity.class);
        check.findViewById(R.id.activity_firstcheck_pass_radiobtn).performClick();
        ((EditText) check.findViewById(R.id.activity_firstcheck_checksituation_et)).setText("基础及主体已初验");
        takePhotoAndVideo(check);
        View problem = addProblem(check, "2号楼屋面", "女儿墙泛水开裂");
        problem.findViewById(R.id.adapter_firstcheck_question_takephoto_btn).performClick();
        // A problem's own photo button also starts a screen for a result, answered the same way as
        // the check's photo.
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(check).getNextStartedActivityForResult();
        Intent taken = new Intent();
        taken.putStringArrayListExtra("return_files", new ArrayList<>(Collections.singletonList(cameraFile(".jpg"))));
        Shadows.shadowOf(check).receiveResult(camera.intent, Activity.RESULT_OK, taken);

        check.findViewById(R.id.activity_firstcheck_submit_btn).performClick();

        // Photos, the problem's photo, the video frame and the video go to the object store and
        // are registered, then the check with its problem.
        AcceptanceTestSupport.waitFor(check::isFinishing);
        assertEquals("提交成功", shownHint(check));
        // An empty situation on reopening shows that no draft is left once the check is submitted.
        assertEquals("", situation(open(detail, R.id.tvFirstCheck, FirstCheckActivity.class)));
    }

    /** The address of the player a tap opened (the screens started before it are passed over). */
    private static String played(Activity from) throws Exception {
        // Each poll drains the started intents in order. Intents for other screens are dropped,
        // and the loop stops at the first one for SysVideoPlayerActivity. The one-element array
        // holds the match because the lambda can capture only effectively final variables.
        final ShadowActivity screen = Shadows.shadowOf(from);
        final Intent[] player = new Intent[1];
        AcceptanceTestSupport.waitFor(() -> {
            for (Intent next = screen.getNextStartedActivity(); next != null && player[0] == null; next = screen.getNextStartedActivity()) {
                player[0] = SysVideoPlayerActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return player[0] != null;
        });
        return player[0].getStringExtra("video_path");
    }

    @Test
    public void submittedCheckVideoPlaysFromTheAddressServed() throws Exception {
        AcceptanceTestSupport.openHome();
        FirstCheckActivity check = open(AcceptanceTestSupport.openFirstApplication(), R.id.tvFirstCheck, FirstCheckActivity.class);
        check.findViewById(R.id.activity_firstcheck_pass_radiobtn).performClick();
        ((EditText) check.findViewById(R.id.activity_firstcheck_checksituation_et)).setText("基础及主体已初验");
        takePhotoAndVideo(check);
        check.findViewById(R.id.activity_firstcheck_submit_btn).performClick();
        AcceptanceTestSupport.waitFor(check::isFinishing);

        // the application, synced again, shows the check with its video
        CcpDetailActivity detail = AcceptanceTestSupport.openFirstApplication();
        View results = detail.findViewById(R.id.checkAcceptResultView);
        assertEquals(View.VISIBLE, results.getVisibility());
        GridView videos = (GridView) results.findViewById(R.id.checkVideoGroup).findViewById(R.id.gridView);
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.ivIcon).performClick();
        String address = played(detail);
        // The address must be on the stub server's object store, and fetching it must return the
        // eight bytes the camera file held.
        assertTrue(address, address.startsWith(server.getBaseUrl() + "/oss/"));
        assertEquals(8, new URL(address).openStream().readAllBytes().length);

        // the check's own screen plays the stored video from the address the server gives
        FirstCheckActivity again = open(detail, R.id.tvFirstCheck, FirstCheckActivity.class);
        RecyclerView checkVideos = (RecyclerView) again.findViewById(R.id.activity_firstcheck_newvideo_rv);
        // Lays the list out so a view holder exists at position 0 to click.
        AcceptanceTestSupport.layOut(checkVideos);
        checkVideos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The check screen must play the very address the detail screen used, not a local path.
        assertEquals(address, played(again));
    }

    @Test
    public void problemWithoutDescriptionIsNotSubmitted() throws Exception {
        CcpDetailActivity detail = AcceptanceTestSupport.openFirstApplication();
        FirstCheckActivity check = open(detail, R.id.tvFirstCheck, FirstCheckActivity.class);
        check.findViewById(R.id.activity_firstcheck_pass_radiobtn).performClick();
        ((EditText) check.findViewById(R.id.activity_firstcheck_checksituation_et)).setText("基础及主体已初验");
        takePhotoAndVideo(check);
        // Result, situation, photo and video are all present, so only the empty description can
        // cause the refusal.
        addProblem(check, "2号楼屋面", "");

        check.findViewById(R.id.activity_firstcheck_submit_btn).performClick();

        assertEquals("请填写问题描述", shownHint(check));
    }

    private static String situation(Activity check) {
        // Both check screens use the same situation field id, so one helper reads either.
        return ((EditText) check.findViewById(R.id.activity_firstcheck_checksituation_et)).getText().toString();
    }

    @Test
    public void secondCheckDraftIsKeptApartFromTheFirstCheck() throws Exception {
        CcpDetailActivity detail = AcceptanceTestSupport.openFirstApplication();
        SecondCheckActivity check = open(detail, R.id.tvStartCheck, SecondCheckActivity.class);
        // Marked as not passed here, which the first check never is in these tests.
        check.findViewById(R.id.activity_firstcheck_nopass_radiobtn).performClick();
        ((EditText) check.findViewById(R.id.activity_firstcheck_checksituation_et)).setText("屋面防水需整改");
        takePhotoAndVideo(check);

        check.findViewById(R.id.activity_secondcheck_save_btn).performClick();

        assertEquals("保存成功", shownHint(check));
        // The first check opens empty while the second keeps its text, so each check kind has its
        // own draft.
        assertEquals("", situation(open(detail, R.id.tvFirstCheck, FirstCheckActivity.class)));
        assertEquals("屋面防水需整改", situation(open(detail, R.id.tvStartCheck, SecondCheckActivity.class)));
    }

    @Test
    public void firstCheckWithoutResultIsNotSubmitted() throws Exception {
        CcpDetailActivity detail = AcceptanceTestSupport.openFirstApplication();
        // Confirms the detail screen was opened with application CA001, the record whose check is
        // refused.
        CcpApplyCompleteModel record = detail.getIntent().getParcelableExtra(CcpDetailActivity.PARCELABLE_EXTRA);
        assertEquals("CA001", record.getId());
        FirstCheckActivity check = open(detail, R.id.tvFirstCheck, FirstCheckActivity.class);

        ((EditText) check.findViewById(R.id.activity_firstcheck_checksituation_et)).setText("基础及主体已初验");
        // No result radio was clicked, so the submit must stop at the result check even though a
        // situation is filled.
        check.findViewById(R.id.activity_firstcheck_submit_btn).performClick();

        assertEquals("请确认验收结果是否合格", shownHint(check));
    }

    @Test
    public void secondCheckWithoutSituationIsNotSubmitted() throws Exception {
        // CA001 waits for the check (status 13), so the detail shows the formal check's button.
        CcpDetailActivity detail = AcceptanceTestSupport.openFirstApplication();
        SecondCheckActivity check = open(detail, R.id.tvStartCheck, SecondCheckActivity.class);

        check.findViewById(R.id.activity_firstcheck_pass_radiobtn).performClick();
        // A result is set but the situation is left empty, so the formal check must refuse on the
        // situation.
        check.findViewById(R.id.activity_secondcheck_submit_btn).performClick();

        assertEquals("请填写验收情况", shownHint(check));
    }

    /** An application record as the list keeps it: the server's fields with info as JSON text. */
    private static CcpApplyCompleteModel application(int status) {
        CcpApplyCompleteModel model = new CcpApplyCompleteModel();
        model.setId("CA001");
        model.setProjectId("P001");
        model.setStatus(status);
        model.setTaskType("1");
        model.setResult(0);
        model.setPreliminaryResult(0);
        // Info is stored as JSON text. isPreliminary is the string "true", not a boolean, and
        // every file, problem and department list is empty, so nothing seeds photos.
        model.setInfo("{\"isPreliminary\":\"true\",\"isEntrustContract\":false,\"remarks\":\"\","
                + "\"preliminaryRemarks\":\"\",\"formalFiles\":[],\"preliminaryFiles\":[],\"videoFiles\":[],"
                + "\"preliminaryVideoFiles\":[],\"videoPicFiles\":[],\"preliminaryPicVideoFiles\":[],"
                + "\"problemList\":[],\"departmentList\":[]}");
        return model;
    }

    @Test
    public void adjustedCheckRecordWithoutPhotosIsNotSubmitted() {
        // Status 16 (the check's record to adjust) opens the adjustment screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CcpDetailActivity.class);
        intent.putExtra(CcpDetailActivity.PARCELABLE_EXTRA, application(16));
        CcpDetailActivity detail = Robolectric.buildActivity(CcpDetailActivity.class, intent).setup().get();
        // Runs the detail screen's posted work so its buttons are in place before tvSbumit is
        // clicked.
        ShadowLooper.idleMainLooper();
        EditCheckInfoActivity edit = open(detail, R.id.tvSbumit, EditCheckInfoActivity.class);

        edit.findViewById(R.id.activity_firstcheck_pass_radiobtn).performClick();
        ((EditText) edit.findViewById(R.id.activity_firstcheck_checksituation_et)).setText("整改后复验合格");
        // Result and situation are set but no photo is added, so the refusal must be about photos.
        edit.findViewById(R.id.activity_editcheckinfo_submit_btn).performClick();

        assertEquals("请添加验收照片", shownHint(edit));
    }

    /**
     * A draft that deleted photo 11 still keeps photo 1 when it is merged with the server's
     * photos on reopening.
     */
    @Test
    public void draftDeletionKeepsAPhotoWhoseIdIsPartOfTheDeletedOne() {
        CheckAndAcceptBean draft = new CheckAndAcceptBean();
        // The draft records the deletion of photo "11". The server photo below has id "1", created
        // by the logged-in user. After the merge it must still be present, so a deleted id that
        // merely contains another photo's id removes nothing.
        FinishApplyUtil.recordDeletion("11", draft, FinishApplyUtil.DeleteType.PHOTO);
        CommonFilesBean photo = new CommonFilesBean();
        photo.setId("1");
        photo.setCreateUser(UserSession.getUserId());
        List<CommonFilesBean> photos = Collections.singletonList(photo);
        assertTrue(FinishApplyUtil.mergeFiles(draft.getDeletePhotos(), photos, photos).contains(photo));
    }
}
