/*
 * Reaches the quality problem list of 滨江花园一期 through the to-do tab. setUp logs in, opens the
 * pending page and clicks the row for too few quality checks, then clicks the project on the
 * screen that follows. The tests check the list's title and tabs, and walk the add-major-problem
 * form through its required-field messages in order: description, then construction unit. They
 * also feed the form one photo through a faked camera result, and press back on an unsaved form.
 */
package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.mainpage.ProcedureFragment;
import com.alrebex.roomacceptance.start.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A project's quality problems as the to-do tab leads to them (the projects short of quality
 * checks), and adding a major problem with its photos: the form's required fields are checked in
 * order, and the photos the camera hands back join the form.
 */
@RunWith(RobolectricTestRunner.class)
public class ProblemsTest {

    private final AppRunner runner = new AppRunner();
    /**
     * The problem list screen reached in setUp, from which each test opens the add form.
     */
    private Activity problems;

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
        ProcedureFragment tab = MainTestSupport.openToDoTab(MainTestSupport.logInToMain(runner, AppRunner.standInUser()));
        MainTestSupport.clickRow(MainTestSupport.toDoPage(tab, 0), "质量检查点数不足-滨江花园一期");
        Activity waiting = runner.followNextStart(AppRunner.WAIT_MS);
        assertNotNull(waiting);
        // The screen in between lists projects; picking this one opens its problem list.
        MainTestSupport.clickRow(waiting.getWindow().getDecorView(), "滨江花园一期");
        problems = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(problems), problems instanceof ProblemListNewActivity);
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void theProblemListShowsTheProjectAndItsTabs() throws Exception {
        // The project name appearing shows that the list has loaded.
        List<String> texts = AppRunner.waitFor(() -> {
            List<String> t = AppRunner.texts(problems);
            return t.contains("滨江花园一期") ? t : null;
        }, AppRunner.WAIT_MS);
        assertNotNull(AppRunner.describe(problems), texts);
        assertTrue(texts.toString(), texts.contains("质量问题") && texts.contains("质量检查") && texts.contains("检查汇总"));
    }

    @Test
    public void aNewProblemNeedsItsDescriptionAndTakesThePhotosTaken() throws Exception {
        problems.findViewById(R.id.iv_add).performClick();
        Activity add = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(add), add instanceof AddMajorProblemActivity);

        // Saving an empty form stops at the description check first.
        add.findViewById(R.id.tv_top_save).performClick();
        assertNotNull(AppRunner.lastMessage(), MainTestSupport.waitForMessage("请输入问题描述。"));

        ((EditText) add.findViewById(R.id.edt_question_des)).setText("1号楼地下室外墙渗水");
        // With a description given, the next field reported is the construction unit, which shows
        // the checks run in that order.
        add.findViewById(R.id.tv_top_save).performClick();
        assertNotNull(AppRunner.lastMessage(), MainTestSupport.waitForMessage("请选择施工单位。"));

        // the camera screen opens for the three photos allowed, and hands back what was taken
        add.findViewById(R.id.iv_add_pic).performClick();
        // The started camera intent is read back from Robolectric rather than run. Its extras give
        // the photo limit and the folder and prefix used below.
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(3, camera.getIntExtra("maxTakePhotoCount", 0));
        ArrayList<String> taken = new ArrayList<>();
        // Builds one file path from the intent's own ROOTPATH and PHOTONAMEPREFIX extras, ending
        // in _1.jpg.
        taken.add(camera.getStringExtra("ROOTPATH") + "/" + camera.getStringExtra("PHOTONAMEPREFIX") + "_1.jpg");
        // Hands the path list back under return_files with RESULT_OK, as the camera screen would
        // on finishing.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putStringArrayListExtra("return_files", taken));
        // Lets the result be handled before the grid is read.
        AppRunner.idle();
        // One returned path gives one grid item.
        assertEquals(1, ((GridView) add.findViewById(R.id.images)).getAdapter().getCount());
    }

    @Test
    public void backOnAnUnfinishedProblemAsksToSaveAndKeepsTheForm() throws Exception {
        problems.findViewById(R.id.iv_add).performClick();
        Activity add = runner.followNextStart(AppRunner.WAIT_MS);
        ((EditText) add.findViewById(R.id.edt_question_des)).setText("1号楼地下室外墙渗水");
        // Back is sent as a key down then up, the pair a hardware key produces, so code listening
        // to either event sees it.
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRunner.idle();
        // String.valueOf turns a missing message into "null". The assertion then fails with a
        // message rather than a NullPointerException.
        assertTrue(AppRunner.lastMessage(), String.valueOf(AppRunner.lastMessage()).contains("是否保存当前修改？"));
        // The form stays open while the save question is pending.
        assertFalse(add.isFinishing());
    }
}
