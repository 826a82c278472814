/*
 * Drives the review of three rectified problems of different kinds (completion, household type 6,
 * work face type 5) through their correction notices, using the openNotice, review and status
 * helpers of CorrectionNoticeTest. Each test opens the notice by problem id and type, checks the
 * shown status and problem text, and may first attach a review photo through a faked camera
 * result. It then records a pass or fail opinion, waits for the shown status to change, and checks
 * the problem's stored status in the server's store. Every test gets a fresh server and an admin
 * login from setUp.
 */
package com.alrebex.roomacceptance.ui.correctionnotice;

import static com.alrebex.roomacceptance.ui.correctionnotice.CorrectionNoticeTest.openNotice;
import static com.alrebex.roomacceptance.ui.correctionnotice.CorrectionNoticeTest.review;
import static com.alrebex.roomacceptance.ui.correctionnotice.CorrectionNoticeTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.engineeringManagement.EngineeringTestSupport;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

/**
 * The review of a rectified completion problem (竣工验收), household problem (分户验收, type 6) and
 * work-face problem (工作面移交, type 5) on its correction notice, scanned from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectionNoticeReviewTest {

    /**
     * Started in setUp and stopped in tearDown; tests read its store to see what the review sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts before the login so the login has a server to answer it.
        server = EngineeringTestSupport.startServer();
        EngineeringTestSupport.login("admin", "123456");
    }

    @After
    public void tearDown() throws Exception {
        EngineeringTestSupport.stopServer(server);
        HouseHoldTestSupport.clearTables();
    }

    /** A review photo taken with the camera of the 复查照片 row. */
    private static void takeReviewPhoto(CorrectionNoticeActivity notice) throws Exception {
        // The camera icon has no text of its own, so the row is found by its label "复查照片：" and the
        // icon is looked up under the label's parent.
        View container = notice.findViewById(R.id.ll_detail_container);
        ArrayList<View> cameras = new ArrayList<>();
        // The first match is used; with no such label, get(0) throws and the test fails.
        container.findViewsWithText(cameras, "复查照片：", View.FIND_VIEWS_WITH_TEXT);
        ((View) cameras.get(0).getParent()).findViewById(R.id.iv_take_photo).performClick();
        // The click starts the camera for a result; the intent is kept so the result is delivered
        // to that same request.
        Intent camera = Shadows.shadowOf(notice).getNextStartedActivityForResult().intent;
        AttachmentInfo photo = new AttachmentInfo();
        photo.setSaveName("review.jpg");
        // The save path and local path name the same written file, so either field leads to the
        // photo.
        photo.setSavePath(HouseHoldTestSupport.takePhoto(notice, "review.jpg"));
        photo.setLocalPath(photo.getSavePath());
        ArrayList<AttachmentInfo> photos = new ArrayList<>();
        photos.add(photo);
        // The photo list returns under "RETURN_PHOTOS" with RESULT_OK, the shape the notice reads
        // as the camera's reply.
        Shadows.shadowOf(notice).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("RETURN_PHOTOS", photos));
    }

    @Test
    public void rectifiedCompletionProblemPassesItsReview() throws Exception {
        // Type "acceptance" is the completion kind; its waiting state reads 待复验, not 待复查.
        final CorrectionNoticeActivity notice = openNotice("CP001", "acceptance");
        assertEquals("待复验", status(notice));
        assertTrue(AppRunner.texts(notice).toString(), AppRunner.texts(notice).contains("扶手松动"));

        review(notice, R.id.rbReViewOpinionTrue);
        EngineeringTestSupport.waitFor(() -> "整改合格".equals(status(notice)));

        assertEquals("整改合格", status(notice));
        assertEquals(View.GONE, notice.findViewById(R.id.ll_review_opinion_container).getVisibility());
        // A pass stores status "3" for the completion problem.
        assertEquals("3", server.getStore().first("ccProblems", "id", "CP001").get("status").getAsString());
    }

    @Test
    public void rectifiedHouseholdProblemFailsItsReview() throws Exception {
        final CorrectionNoticeActivity notice = openNotice("HP0003", "6");
        assertEquals("待复查", status(notice));
        assertTrue(AppRunner.texts(notice).toString(), AppRunner.texts(notice).contains("卫生间地漏排水不畅"));

        takeReviewPhoto(notice);
        // A failed review needs the photo taken first; afterwards the problem goes back to 待整改
        // (stored "2") and imagefc ends with the photo's save name.
        review(notice, R.id.rbReViewOpinionFalse);
        EngineeringTestSupport.waitFor(() -> "待整改".equals(status(notice)));

        assertEquals("待整改", status(notice));
        JsonObject problem = server.getStore().first("houseProblems", "id", "HP0003");
        assertEquals("2", problem.get("status").getAsString());
        assertTrue(problem.get("imagefc").getAsString().endsWith("review.jpg"));
    }

    @Test
    public void rectifiedWorkFaceProblemPassesItsReview() throws Exception {
        final CorrectionNoticeActivity notice = openNotice("ZXGZ0001", "5");
        assertEquals("待复查", status(notice));
        assertTrue(AppRunner.texts(notice).toString(), AppRunner.texts(notice).contains("主卧门"));

        takeReviewPhoto(notice);
        review(notice, R.id.rbReViewOpinionTrue);
        // A passed work-face review ends at 已结束 rather than 整改合格.
        EngineeringTestSupport.waitFor(() -> "已结束".equals(status(notice)));

        assertEquals("已结束", status(notice));
        // The review is kept as a rectify detail keyed by sourceId, with dtype "5" matching the
        // notice type and status "1".
        JsonObject rectify = server.getStore().first("qmRectifyDetails", "sourceId", "ZXGZ0001");
        assertEquals("5", rectify.get("dtype").getAsString());
        assertEquals("1", rectify.get("status").getAsString());
    }
}
