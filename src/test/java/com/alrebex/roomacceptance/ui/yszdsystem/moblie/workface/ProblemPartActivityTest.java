package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.ui.common.ProblemPartLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

/**
 * The problem part screen as ProblemPartLauncher opens it for a check point's part (isresult 1),
 * with no common terms configured for the point:
 * the text typed is given back to the caller on save, and an emoji typed is refused and dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProblemPartActivityTest {

    @Test
    public void typedPartIsGivenBackAndEmojiIsDropped() {
        // A check point's part, asked for by the check screen through the launcher (TYPE_CDBW).
        Activity checkScreen = Robolectric.buildActivity(Activity.class).setup().get();
        QmCheckProjectInfo checkPoint = new QmCheckProjectInfo();
        checkPoint.setSubjectclassifycode("ZX");
        checkPoint.setProjectclassifycode("ZX01");
        checkPoint.setCheckProjectcode("CK01");
        ProblemPartLauncher.startFromActivity(checkScreen, "1", ProblemPartLauncher.TYPE_CDBW, checkPoint, true, "");
        Intent intent = shadowOf(checkScreen).getNextStartedActivity();
        ProblemPartActivity activity = Robolectric.buildActivity(ProblemPartActivity.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_view);

        // An emoji is not taken: the field keeps only the other characters.
        input.setText("卫生间\uD83D\uDE00");
        ShadowLooper.idleMainLooper();
        assertEquals("卫生间", input.getText().toString());

        input.setText("卫生间地面");
        activity.findViewById(R.id.tv_save).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("卫生间地面", shadow.getResultIntent().getStringExtra("qmCommonOptionInfo"));
        assertEquals(-1, shadow.getResultIntent().getIntExtra("position", 0));
    }
}
