package com.alrebex.roomacceptance.ui.finishapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.finishapply.activity.FirstCheckActivity;
import com.alrebex.roomacceptance.ui.finishapply.activity.SecondCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The first (preliminary) and second (formal) finish checks, opened as the completion detail
 * screen opens them for an application waiting for its check (status 13, task type 1).
 */
@RunWith(RobolectricTestRunner.class)
public class FinishCheckTest {

    private static CcpApplyCompleteModel applyWaitingForCheck() {
        CcpApplyCompleteModel model = new CcpApplyCompleteModel();
        model.setId("CA001");
        model.setProjectId("P001");
        model.setStatus(13);
        model.setTaskType("1");
        model.setResult(0);
        model.setPreliminaryResult(0);
        model.setInfo("{\"isPreliminary\":\"true\",\"isEntrustContract\":false,\"remarks\":\"\","
                + "\"preliminaryRemarks\":\"\",\"formalFiles\":[],\"preliminaryFiles\":[],\"videoFiles\":[],"
                + "\"preliminaryVideoFiles\":[],\"videoPicFiles\":[],\"preliminaryPicVideoFiles\":[],"
                + "\"problemList\":[],\"departmentList\":[]}");
        return model;
    }

    /** The check screen the detail screen's button opens. */
    private static Intent openFromDetail(int buttonId) {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), CcpDetailActivity.class);
        detail.putExtra(CcpDetailActivity.PARCELABLE_EXTRA, applyWaitingForCheck());
        CcpDetailActivity activity = Robolectric.buildActivity(CcpDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(buttonId).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("no check screen opened", next);
        return next;
    }

    @Test
    public void firstCheckWithoutResultIsNotSubmitted() {
        Intent intent = openFromDetail(R.id.tvFirstCheck);
        assertEquals(FirstCheckActivity.class.getName(), intent.getComponent().getClassName());
        FirstCheckActivity check = Robolectric.buildActivity(FirstCheckActivity.class, intent).setup().get();

        ((EditText) check.findViewById(R.id.activity_firstcheck_checksituation_et)).setText("基础及主体已初验");
        check.findViewById(R.id.activity_firstcheck_submit_btn).performClick();

        assertEquals("请确认验收结果是否合格", AcceptanceTestSupport.shownHint(check));
    }

    @Test
    public void secondCheckWithoutSituationIsNotSubmitted() {
        Intent intent = openFromDetail(R.id.tvStartCheck);
        assertEquals(SecondCheckActivity.class.getName(), intent.getComponent().getClassName());
        SecondCheckActivity check = Robolectric.buildActivity(SecondCheckActivity.class, intent).setup().get();

        check.findViewById(R.id.activity_firstcheck_pass_radiobtn).performClick();
        check.findViewById(R.id.activity_secondcheck_submit_btn).performClick();

        assertEquals("请填写验收情况", AcceptanceTestSupport.shownHint(check));
    }
}
