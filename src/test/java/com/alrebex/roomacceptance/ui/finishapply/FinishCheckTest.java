package com.alrebex.roomacceptance.ui.finishapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.finishapply.activity.EditCheckInfoActivity;
import com.alrebex.roomacceptance.ui.finishapply.activity.SecondCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The formal finish check and the adjustment of a check's record, opened from the completion
 * detail screen for an application record as the application list hands it over.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishCheckTest {

    /** An application record as the list keeps it: the server's fields with info as JSON text. */
    private static CcpApplyCompleteModel application(int status) {
        CcpApplyCompleteModel model = new CcpApplyCompleteModel();
        model.setId("CA001");
        model.setProjectId("P001");
        model.setStatus(status);
        model.setTaskType("1");
        model.setResult(0);
        model.setPreliminaryResult(0);
        model.setInfo("{\"isPreliminary\":\"true\",\"isEntrustContract\":false,\"remarks\":\"\","
                + "\"preliminaryRemarks\":\"\",\"formalFiles\":[],\"preliminaryFiles\":[],\"videoFiles\":[],"
                + "\"preliminaryVideoFiles\":[],\"videoPicFiles\":[],\"preliminaryPicVideoFiles\":[],"
                + "\"problemList\":[],\"departmentList\":[]}");
        return model;
    }

    /** The screen the detail screen's button opens for this record. */
    private static Intent openFromDetail(CcpApplyCompleteModel record, int buttonId) {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), CcpDetailActivity.class);
        detail.putExtra(CcpDetailActivity.PARCELABLE_EXTRA, record);
        CcpDetailActivity activity = Robolectric.buildActivity(CcpDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(buttonId).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened from the detail screen", next);
        return next;
    }

    @Test
    public void secondCheckWithoutSituationIsNotSubmitted() {
        // Status 13 (waiting for the check) shows the check buttons.
        Intent intent = openFromDetail(application(13), R.id.tvStartCheck);
        assertEquals(SecondCheckActivity.class.getName(), intent.getComponent().getClassName());
        SecondCheckActivity check = Robolectric.buildActivity(SecondCheckActivity.class, intent).setup().get();

        check.findViewById(R.id.activity_firstcheck_pass_radiobtn).performClick();
        check.findViewById(R.id.activity_secondcheck_submit_btn).performClick();

        assertEquals("请填写验收情况", AcceptanceTestSupport.shownHint(check));
    }

    @Test
    public void adjustedCheckRecordWithoutPhotosIsNotSubmitted() {
        // Status 16 (the check's record to adjust) opens the adjustment screen.
        Intent intent = openFromDetail(application(16), R.id.tvSbumit);
        assertEquals(EditCheckInfoActivity.class.getName(), intent.getComponent().getClassName());
        EditCheckInfoActivity edit = Robolectric.buildActivity(EditCheckInfoActivity.class, intent).setup().get();

        edit.findViewById(R.id.activity_firstcheck_pass_radiobtn).performClick();
        ((EditText) edit.findViewById(R.id.activity_firstcheck_checksituation_et)).setText("整改后复验合格");
        edit.findViewById(R.id.activity_editcheckinfo_submit_btn).performClick();

        assertEquals("请添加验收照片", AcceptanceTestSupport.shownHint(edit));
    }
}
