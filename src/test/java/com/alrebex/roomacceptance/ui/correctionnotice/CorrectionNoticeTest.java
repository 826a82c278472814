/*
 * Opens correction notices the way a user does, by feeding a scan result to the home screen, then
 * records review opinions and checks both the notice's shown status and the server's stored data.
 * openNotice, review, status and shootRecheckPhoto are package-level statics so
 * CorrectionNoticeReviewTest can reuse them. Several tests first upload a rectified problem
 * through AcceptanceApi or another test's helper, so the notice has a problem waiting for review.
 * problemOnServer reads a construction-inspection problem back by querying the server over HTTP,
 * while the other checks read the server's store directly. Each test gets a fresh server and an
 * inspector login from setUp.
 */
package com.alrebex.roomacceptance.ui.correctionnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport;
import com.alrebex.roomacceptance.ui.asidesupervision.SideSupervisorListQueryTest;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.CaptureActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.EngineeringTestSupport;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.ui.qualityInspection.QualityInspectionTest;
import com.alrebex.sdk.camera.ui.CameraActivity;
import com.alrebex.stubserver.StubServer;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * The correction notice of a construction-inspection problem (施工报验问题): the home screen's scan
 * of the notice's code ("t=10&id=...&type=...") opens it with CorrectionNoticeActivity.start; it
 * shows the problem, rectified and waiting for its review, and the inspector records the review.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectionNoticeTest {

    /**
     * Started in setUp and stopped in tearDown; shared by problemOnServer and the store checks.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts before the login so the login has a server to answer it.
        server = EngineeringTestSupport.startServer();
        EngineeringTestSupport.login("inspector", "abc123");
    }

    @After
    public void tearDown() {
        // Also takes the notices left open off the event bus: a photo upload's event would reach them.
        AcceptanceTestSupport.stopServer(server);
    }

    /** Scans the notice's code from the main screen's scan button, as the user does. */
    static CorrectionNoticeActivity openNotice(String problemId, String type) throws Exception {
        AppRunner.grantManifestPermissions();
        // setup() takes the home screen through create, start and resume, so its views and
        // start-up requests exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's start-up replies in (initOssConfig keeps the bucket the review photos go to).
        AppRunner.settleRequests();
        // The scan button is the right icon of the common_head header.
        main.findViewById(R.id.common_head).findViewById(R.id.iv_right).performClick();
        // The scan is started for a result; the intent is kept so the faked scan reply reaches the
        // same request.
        Intent scan = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        Bundle bundle = new Bundle();
        // For example, problem WQ0002A2 with type 7 gives "t=10&id=WQ0002A2&type=7".
        bundle.putString("result", "t=10&id=" + problemId + "&type=" + type);
        // The scanned text travels inside a Bundle under "bundle", with RESULT_OK.
        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));
        // Handling the scan makes the home screen start the notice; only that started intent is
        // checked and reused.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CorrectionNoticeActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the home screen's own intent so the notice gets exactly the extras the scan
        // produced.
        final CorrectionNoticeActivity notice = Robolectric.buildActivity(CorrectionNoticeActivity.class, intent).setup().get();
        // A non-empty status text shows the notice has loaded its problem; callers read the status
        // only after this.
        EngineeringTestSupport.waitFor(() -> ((TextView) notice.findViewById(R.id.tv_status)).getText().length() > 0);
        return notice;
    }

    /** The problem as the server stand-in holds it (the lot's checkDetailQuery). */
    private JSONObject problemOnServer(String guid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/construct/checkDetailQuery").openConnection();
        c.setDoOutput(true);
        // Asks for lot NW0002 as user U002, so only problems of that lot can be found.
        c.getOutputStream().write("{\"info\":{\"uid\":\"U002\"},\"param\":{\"networkIdArr\":[\"NW0002\"]}}".getBytes(StandardCharsets.UTF_8));
        JSONArray details;
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes the scanner return the whole response body as one token.
            details = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("data");
        }
        // Searches every detail's questionTypeList, since the problem can sit under any check item
        // of the lot.
        for (int i = 0; i < details.length(); i++) {
            JSONArray questions = details.getJSONObject(i).getJSONArray("questionTypeList");
            for (int j = 0; j < questions.length(); j++) {
                if (guid.equals(questions.getJSONObject(j).getString("zwtlx_guid"))) {
                    return questions.getJSONObject(j);
                }
            }
        }
        // Fails the test instead of returning null when no problem has that guid.
        throw new AssertionError("no problem " + guid);
    }

    @Test
    public void rectifiedProblemIsAcceptedOnItsNotice() throws Exception {
        final CorrectionNoticeActivity notice = openNotice("WQ0002A2", "7");
        assertTrue(AppRunner.texts(notice).toString(), AppRunner.texts(notice).contains("施工报验"));
        // The review section shows only while the problem waits for review; it is hidden once a
        // review is accepted.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.ll_review_opinion_container).getVisibility());

        ((RadioButton) notice.findViewById(R.id.rbReViewOpinionTrue)).setChecked(true);
        notice.findViewById(R.id.btn_submit).performClick();
        EngineeringTestSupport.waitFor(() -> notice.findViewById(R.id.ll_review_opinion_container).getVisibility() == View.GONE);

        // A pass moves the problem from 300 to 500 and records zzgyj "X".
        assertEquals("500", problemOnServer("WQ0002A2").getString("zwtlxzt"));
        assertEquals("X", problemOnServer("WQ0002A2").getString("zzgyj"));
        assertEquals(View.GONE, notice.findViewById(R.id.ll_review_opinion_container).getVisibility());
    }

    @Test
    public void reviewWithoutOpinionIsNotSent() throws Exception {
        CorrectionNoticeActivity notice = openNotice("WQ0002A2", "7");
        notice.findViewById(R.id.btn_submit).performClick();

        assertEquals("请选择复查意见", EngineeringTestSupport.shownMessage(notice));
        // The refused submit sends nothing, so the stored state stays 300.
        assertEquals("300", problemOnServer("WQ0002A2").getString("zwtlxzt"));
    }

    /** Reviews the notice: first without an opinion (refused), then with the one given; waits for the reload. */
    static void review(CorrectionNoticeActivity notice, int opinion) throws Exception {
        // Requires a notice still waiting for review; the same submit button is pressed twice.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.ll_review_opinion_container).getVisibility());
        notice.findViewById(R.id.btn_submit).performClick();
        // The first submit, with no opinion, only shows this message.
        assertEquals("请选择复查意见", EngineeringTestSupport.shownMessage(notice));
        ((RadioButton) notice.findViewById(opinion)).setChecked(true);
        notice.findViewById(R.id.btn_submit).performClick();
        // Returns once the review section hides, which signals the review was accepted and the
        // notice reloaded.
        EngineeringTestSupport.waitFor(() -> notice.findViewById(R.id.ll_review_opinion_container).getVisibility() == View.GONE);
    }

    static String status(CorrectionNoticeActivity notice) {
        return ((TextView) notice.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void rectifiedQualityCheckProblemIsPassed() throws Exception {
        // The problem must exist on the server before its notice can be opened.
        QualityInspectionTest.upload("2", "墙面开裂");
        CorrectionNoticeActivity notice = openNotice("QI-TEST-1", "qualitycheck");
        assertTrue(AppRunner.texts(notice).toString(), AppRunner.texts(notice).contains("质量检查问题") && AppRunner.texts(notice).contains("3层外墙"));
        assertEquals("待复查", status(notice));

        review(notice, R.id.rbReViewOpinionTrue);
        // A pass stores status "3" and the notice shows 已结束.
        assertEquals("3", server.getStore().first("qiProblems", "id", "QI-TEST-1").get("status").getAsString());
        assertEquals("已结束", status(notice));
    }

    @Test
    public void rectifiedSupervisionProblemIsFailed() throws Exception {
        // Uploads the lot whose question IL-N-1-Q1 the notice then shows.
        SideSupervisorListQueryTest.uploadLot("IL-N-1", "P001-01-01", "2");
        CorrectionNoticeActivity notice = openNotice("IL-N-1-Q1", "supervision");
        assertTrue(AppRunner.texts(notice).toString(), AppRunner.texts(notice).contains("旁站监理问题") && AppRunner.texts(notice).contains("板面局部振捣不密实"));
        assertEquals("待复查", status(notice));

        review(notice, R.id.rbReViewOpinionFalse);
        JsonObject question = server.getStore().first("ssQuestions", "questionId", "IL-N-1-Q1");
        // A fail stores status "1" on the question and "1" in its questModel's pass field.
        assertEquals("1", question.get("status").getAsString());
        assertEquals("1", question.getAsJsonObject("questModel").get("pass").getAsString());
        assertEquals("待整改", status(notice));
    }

    @Test
    public void rectifiedMajorProblemIsPassedWithItsRecheckPhoto() throws Exception {
        // The contractor has rectified ZD-P002-003 (500), as its problem list uploads it.
        ProjectImportantRecheckInfo rectified = new ProjectImportantRecheckInfo();
        // Both status fields are 500 so the problem reaches the notice as rectified.
        rectified.setProblemcode("ZD-P002-003");
        rectified.setProjectcode("P002");
        rectified.setProblemStatus("500");
        rectified.setStatus("500");
        // Uploaded as U002 for P002 with no pictures.
        QualityInspectionTest.send(l -> AcceptanceApi.uploadImportantRecheck("NO", "P002", AppRunner.app(), "U002", Collections.singletonList(rectified),
                new ArrayList<>(), l));
        CorrectionNoticeActivity notice = openNotice("ZD-P002-003", "majorIssues");
        assertTrue(AppRunner.texts(notice).toString(), AppRunner.texts(notice).contains("A座屋面防水层起鼓"));
        // Major problems wait in 待复验.
        assertEquals("待复验", status(notice));

        // The recheck photo, shot with the camera the 管监复验照片 row opens.
        shootRecheckPhoto(notice);

        review(notice, R.id.rbReViewOpinionTrue);
        // A pass moves problemStatus from 500 to 600, and the recheck photo is stored with type
        // "500".
        assertEquals("600", server.getStore().first("recheckInfos", "problemcode", "ZD-P002-003").get("problemStatus").getAsString());
        assertEquals("500", server.getStore().first("recheckPicInfos", "problemcode", "ZD-P002-003").get("type").getAsString());
        assertEquals("已通过", status(notice));
    }

    /** Shoots a photo with the camera the notice's editable photo row opens. */
    static void shootRecheckPhoto(CorrectionNoticeActivity notice) throws Exception {
        // Clicks every visible camera icon in the detail rows, so more than one activity may
        // start.
        ViewGroup rows = (ViewGroup) notice.findViewById(R.id.ll_detail_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View take = rows.getChildAt(i).findViewById(R.id.iv_take_photo);
            if (take != null && take.getVisibility() == View.VISIBLE) {
                take.performClick();
            }
        }
        Intent camera;
        // Each call takes the next recorded start, so earlier starts that are not CameraActivity
        // are skipped until the camera's request.
        do {
            camera = Shadows.shadowOf(notice).getNextStartedActivityForResult().intent;
        } while (!CameraActivity.class.getName().equals(camera.getComponent().getClassName()));
        File shot = new File(AppRunner.app().getCacheDir(), "recheck.jpg");
        // Three bytes are enough content for the photo file to exist with data.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        AttachmentInfo photo = new AttachmentInfo();
        photo.setLocalPath(shot.getPath());
        photo.setSaveName(shot.getName());
        // The result goes to the camera's own intent, as the camera would return it.
        Shadows.shadowOf(notice).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("RETURN_PHOTOS", new ArrayList<>(Collections.singletonList(photo))));
    }

    @Test
    public void rectifiedImprovementProblemIsFailedWithItsRecheckPhoto() throws Exception {
        // A check point of P001 rectified and waiting for its review (400), with its photo before
        // rectification, as the quality check's submit uploads it.
        OneProjectUnitCheckList list = new OneProjectUnitCheckList();
        list.setPlantaskcode("PT-N-1");
        list.setProjectcode("P001");
        list.setUnitcode("P001-01-01-1");
        list.setCheckprojectcode("CK01");
        list.setMajorTermName("主体结构");
        list.setMediumTermName("混凝土");
        list.setMinorTermName("楼板");
        OneProjectUnitCheckPointsList point = new OneProjectUnitCheckPointsList();
        point.setProblemcode("QP-N-1");
        point.setPlantaskcode("PT-N-1");
        point.setProjectcode("P001");
        point.setUnitcode("P001-01-01-1");
        point.setCheckprojectcode("CK01");
        point.setRoom_num("101");
        point.setCheck_position("客厅顶板");
        point.setCheck_result("裂缝");
        // 400 is the point's rectified state, waiting for review.
        point.setCheckStatus("400");
        QualityCheckAccessory before = new QualityCheckAccessory();
        before.setAccessoryCode("AC-N-1");
        before.setExt_obj_key("AC-N-1");
        before.setAccessoryName("before.jpg");
        before.setProblemcode("QP-N-1");
        // Type "100" marks the photo taken before rectification.
        before.setType("100");
        QualityInspectionTest.send(l -> AcceptanceApi.uploadUnitCheckData("P001", new ArrayList<>(), Collections.singletonList(list), Collections.singletonList(point),
                Collections.singletonList(before), new ArrayList<>(), l));
        CorrectionNoticeActivity notice = openNotice("QP-N-1", "improvement");
        // The content joins "一期", the room 101, the position 客厅顶板, the three term names joined by
        // "/" and the result 裂缝, in that order.
        assertEquals("一期101客厅顶板主体结构/混凝土/楼板裂缝", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(AppRunner.texts(notice).toString(), AppRunner.texts(notice).contains("质量整改问题") && AppRunner.texts(notice).contains("整改前照片："));
        assertEquals("待复查", status(notice));

        // The recheck photo, shot with the camera the 工程部复查照片 row opens.
        shootRecheckPhoto(notice);

        review(notice, R.id.rbReViewOpinionFalse);
        JsonObject stored = server.getStore().first("unitCheckPoints", "problemcode", "QP-N-1");
        // A fail sets checkStatus from 400 back to 300 and isCheckPass to "0".
        assertEquals("300", stored.get("checkStatus").getAsString());
        assertEquals("0", stored.get("isCheckPass").getAsString());
        // The new recheck photo is stored as an accessory of type "400", apart from the type "100"
        // photo.
        assertEquals("400", server.getStore().first("checkAccessories", "accessoryName", "recheck.jpg").get("type").getAsString());
        assertEquals("待整改", status(notice));
    }

    /** The preview of a notice's attachment files shows each file: its OSS address, else the server's for its id. */
    @Test
    public void attachmentFilesOpenInThePreview() throws Exception {
        CommonFilesBean onOss = new CommonFilesBean();
        onOss.setId("F1");
        // F1 has an OSS address and F2 only an id, so the two ways of building a path are both
        // covered.
        onOss.setOssUrl("http://127.0.0.1/oss/a.jpg");
        CommonFilesBean onServer = new CommonFilesBean();
        onServer.setId("F2");
        List<CommonFilesBean> files = new ArrayList<>();
        files.add(onOss);
        files.add(onServer);
        // A plain Activity is enough to launch the preview from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // Index 1 is the file the preview opens at; the path array still holds both files.
        ShowImageActivity.startFromFiles(from, files, 1);

        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        String[] paths = intent.getStringArrayExtra(ShowImageActivity.EXTRA_IMAGES);
        assertEquals(2, paths.length);
        // The OSS address passes through unchanged.
        assertEquals("http://127.0.0.1/oss/a.jpg", paths[0]);
        // A file without an OSS address is reached through the server by its id.
        assertTrue(paths[1], paths[1] != null && paths[1].contains("id=F2"));
    }
}
