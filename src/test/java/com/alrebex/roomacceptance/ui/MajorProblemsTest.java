/*
 * Drives the major quality problem screen of project P002 after log-in. setUp starts the
 * supervision quality check screen directly with an intent, clicks its first entry and waits until
 * the new screen shows two pending problems. Each test then ticks rows by their text, presses
 * submit and reads the message the app shows. The tests rely on setUp leaving exactly two pending
 * problems: one that submits, and one refused for lacking its construction unit.
 */
package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.start.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The major quality problems of a project: the problems waiting to be assigned to their
 * construction unit and those already assigned, opened from the quality check screen of
 * construction management, and the assignment of the ticked ones.
 */
@RunWith(RobolectricTestRunner.class)
public class MajorProblemsTest {

    /**
     * Titles of two pending rows. Ticking the first and submitting succeeds; ticking the second
     * brings the empty-unit message.
     */
    private static final String WITH_UNIT = "A座地下室顶板渗漏";
    private static final String WITHOUT_UNIT = "A座外墙保温层脱落";

    private final AppRunner runner = new AppRunner();
    /**
     * The problem screen reached in setUp. tick and submit look up their rows and buttons here.
     */
    private Activity problems;

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
        // The main activity serves as the Context of the intent that starts the check screen
        // below.
        MainActivity main = MainTestSupport.logInToMain(runner, AppRunner.standInUser());
        // the intent ConstructionManageActivity builds for its "管监分部质量检查" entry, project P002 chosen
        Project project = new Project();
        project.setProjectCode("P002");
        Bundle bundle = new Bundle();
        bundle.putSerializable("project", project);
        // The check screen is launched directly rather than clicked to. Its extra named bundle
        // carries the project, as a Serializable under "project".
        Activity check = runner.start(new Intent(main, SupervisionQualityCheckActivity.class).putExtra("bundle", bundle));
        check.findViewById(R.id.item0).performClick();
        problems = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(problems), problems instanceof MajorQualityProblemActivity);
        // Waiting for 待办(2) makes sure both pending rows have loaded before any test ticks one. On
        // timeout, the assertion message dumps the screen.
        assertNotNull(AppRunner.describe(problems), AppRunner.waitFor(() -> AppRunner.texts(problems).contains("待办(2)"), AppRunner.WAIT_MS));
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /**
     * rowOf scrolls the screen's lists until a row shows the text. Clicking the checkbox, rather
     * than setting it, lets the screen's own click handling record the tick.
     */
    private void tick(String problem) {
        View row = MainTestSupport.rowOf(problems.getWindow().getDecorView(), problem);
        assertNotNull(problem, row);
        ((CheckBox) row.findViewById(R.id.cb_check)).performClick();
    }

    /**
     * Clicks submit and waits for a message holding the expected text. waitForMessage waits up to
     * 3000 ms per try, and the outer waitFor repeats it up to WAIT_MS, giving null if the message
     * never shows.
     */
    private String submit(String expected) throws Exception {
        problems.findViewById(R.id.tvSubmit).performClick();
        return AppRunner.waitFor(() -> MainTestSupport.waitForMessage(expected), AppRunner.WAIT_MS);
    }

    @Test
    public void aTickedProblemWithItsUnitIsAssignedAndMovesToDone() throws Exception {
        List<String> texts = AppRunner.texts(problems);
        assertTrue(texts.toString(), texts.contains(WITH_UNIT) && texts.contains("状态：待指派") && texts.contains("A座屋面防水层起鼓"));
        tick(WITH_UNIT);
        assertNotNull(AppRunner.lastMessage(), submit("提交成功！"));
        // A successful assignment reloads the list, and the pending count falls from 2 to 1.
        assertNotNull(AppRunner.describe(problems), AppRunner.waitFor(() -> AppRunner.texts(problems).contains("待办(1)"), AppRunner.WAIT_MS));
        // The row is looked up again after the reload, because its status text has changed from
        // 待指派 to 待整改.
        View row = MainTestSupport.rowOf(problems.getWindow().getDecorView(), WITH_UNIT);
        assertTrue(AppRunner.texts(row).toString(), AppRunner.texts(row).contains("状态：待整改"));
    }

    @Test
    public void nothingTickedOrATickedProblemWithoutUnitIsNotSent() throws Exception {
        // With nothing ticked, the tick check answers first.
        assertNotNull(AppRunner.lastMessage(), submit("请先勾选重大质量问题清单"));
        tick(WITHOUT_UNIT);
        // Only after a row is ticked does the construction unit check answer, so the checks run in
        // this order.
        assertNotNull(AppRunner.lastMessage(), submit("施工单位不能为空"));
        assertTrue(AppRunner.texts(problems).contains("待办(2)"));
        // The lambda turns false into null, so waitFor keeps polling for the whole 1000 ms. A null
        // result shows the count never fell to 1.
        assertNull(AppRunner.waitFor(() -> AppRunner.texts(problems).contains("待办(1)") ? true : null, 1000));
    }
}
