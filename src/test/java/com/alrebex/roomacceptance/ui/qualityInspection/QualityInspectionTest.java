package com.alrebex.roomacceptance.ui.qualityInspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.app.Activity;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The engineering department's quality inspection as construction management's "工程部质量检查"
 * entry opens it (company, project code and name), and its history screen: a problem with its photo
 * uploaded as the background upload sends it (AcceptanceApi.uploadProblemInfo), closed on the
 * server, is synced back and listed by the history screen's sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QualityInspectionTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        String[] user = AppRunner.standInUser();
        final String[] reply = new String[1];
        AcceptanceApi.login(user[0], user[1], listener(reply));
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        assertTrue("log-in refused: " + reply[0], reply[0].startsWith("ok:"));
        UserSession.saveUserInfo(new JSONObject(reply[0].substring(3)));
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void inspectionTabWantsTheCheckRangeBeforeAProblem() throws Exception {
        Intent intent = new Intent(AppRunner.app(), QIQualityInspectionActivity.class);
        intent.putExtra("company_code", "C01");
        intent.putExtra("project_code", "P001");
        intent.putExtra("project_name", "滨江花园一期");
        QIQualityInspectionActivity activity = (QIQualityInspectionActivity) runner.start(intent);
        assertNotNull("inspection tab", activity.findViewById(R.id.lvWaitSubmit));

        // A problem wanted before the check range is chosen: the screen asks for the range.
        activity.findViewById(R.id.layAddProblem).performClick();
        AppRunner.idle();
        assertEquals("请先选择检查范围！", AppRunner.lastMessage());
    }

    @Test
    public void historySyncListsTheProblemsClosedOnTheServer() throws Exception {
        QIProblemInfo problem = new QIProblemInfo();
        problem.setId("QI-TEST-1");
        problem.setProjectCode("P001");
        problem.setProjectName("滨江花园一期");
        problem.setStatus("3");
        problem.setBusType("qualitycheck");
        problem.setRectifyContent("墙面开裂");
        problem.setSgdwid("SG01");
        problem.setCreateDate("2026-12-01 10:00:00");
        QIProblemPhoto photo = new QIProblemPhoto();
        photo.setId("QI-PH-1");
        photo.setBussinessId("QI-TEST-1");
        photo.setFileName("crack.jpg");
        photo.setOssKey("qi/crack.jpg");

        final String[] upload = new String[1];
        AcceptanceApi.uploadProblemInfo("1", Collections.singletonList(problem), Collections.singletonList(photo), listener(upload));
        AppRunner.waitFor(() -> upload[0], AppRunner.WAIT_MS);
        assertTrue(upload[0], upload[0].startsWith("ok:") && new JSONObject(upload[0].substring(3)).optBoolean("success"));

        // The history screen of the inspection, synced: the closed problem is kept and listed.
        Intent intent = new Intent(AppRunner.app(), QIQualityInspectionActivity.class);
        intent.putExtra("company_code", "C01");
        intent.putExtra("project_code", "P001");
        intent.putExtra("project_name", "滨江花园一期");
        Activity inspection = runner.start(intent);
        inspection.findViewById(R.id.ivHistoryData).performClick();
        Activity history = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(history), history instanceof QIHistoryDataActivity);
        history.findViewById(R.id.btnSync).performClick();
        ExpandableListView list = (ExpandableListView) history.findViewById(R.id.lvProblem);
        assertNotNull(AppRunner.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 ? true : null, AppRunner.WAIT_MS));
        assertEquals("同步成功！", AppRunner.lastMessage());
        assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(list).contains("墙面开裂"));
    }

    /** "ok:" and the reply, or "err:" and the error. */
    private static StringCallBack.ResponseListener listener(final String[] into) {
        return new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                into[0] = "ok:" + response;
            }

            @Override
            public void onError(String error, int errCode, String response) {
                into[0] = "err:" + error;
            }
        };
    }
}
