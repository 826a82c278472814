/*
 * Logs in, clicks the quality_control_tab_3 button of the main screen, and keeps the MeFragment's
 * view in me. From there each test clicks an entry and follows the activity it starts. The tests
 * cover: the about screen's version and newest-first history; the manual's video list and the page
 * it opens; the guide opening nothing for a module outside the user's power; feedback's
 * empty-content check and its cleared field after upload; the update prompt; and the duty-building
 * tree, whose unticked building stays unticked when reloaded from the server.
 */
package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.MeFragment;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.wiget.treeview.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The me tab's jobs as the user does them: the about screen with the version history, the
 * manual and the guide of his modules, feedback, the check for a newer version, and the buildings
 * he answers for. (Logging out
 * is in StartFlowTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private final AppRunner runner = new AppRunner();
    /**
     * Root view of the me tab; open() clicks entries found under it.
     */
    private View me;

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
        MainActivity main = MainTestSupport.logInToMain(runner, AppRunner.standInUser());
        main.findViewById(R.id.quality_control_tab_3).performClick();
        // idle() runs before the fragment lookup so the tab switch has taken effect. Otherwise
        // visibleFragment could find no visible MeFragment.
        AppRunner.idle();
        me = MainTestSupport.visibleFragment(main, MeFragment.class).getView();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /**
     * Clicks the view with this id under from and returns the activity that click starts. It fails
     * when none starts within WAIT_MS.
     */
    private Activity open(View from, int id) throws Exception {
        from.findViewById(id).performClick();
        Activity next = runner.followNextStart(AppRunner.WAIT_MS);
        assertNotNull(next);
        return next;
    }

    /**
     * Polls the activity's texts until they include text, then returns the whole list so callers
     * can compare positions with indexOf. On timeout it fails with a dump of the screen.
     */
    private static List<String> waitForTexts(Activity a, String text) throws Exception {
        List<String> texts = AppRunner.waitFor(() -> {
            List<String> t = AppRunner.texts(a);
            return t.contains(text) ? t : null;
        }, AppRunner.WAIT_MS);
        assertNotNull(AppRunner.describe(a), texts);
        return texts;
    }

    @Test
    public void aboutShowsTheVersionAndTheHistoryNewestFirst() throws Exception {
        Activity about = open(me, R.id.rlyt_about);
        assertTrue(about instanceof AboutActivity);
        assertTrue(AppRunner.texts(about).contains("当前版本：2.5.1(正式版)"));

        Activity history = open(about.getWindow().getDecorView(), R.id.tvAppHistory);
        // Waiting for the 2.5.0 entry means the list has loaded before entries are compared.
        List<String> texts = waitForTexts(history, "工程管理信息化平台2.5.0主要更新");
        // A smaller index means higher on screen, so 2.5.2 listed above 2.5.1 shows newest first.
        assertTrue(texts.toString(), texts.indexOf("工程管理信息化平台2.5.2主要更新") < texts.indexOf("工程管理信息化平台2.5.1主要更新"));
        // clickRow goes through the ListView's item click, which is what opens the detail screen
        // for that version.
        MainTestSupport.clickRow(history.getWindow().getDecorView(), "工程管理信息化平台2.5.1主要更新");
        Activity detail = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(detail instanceof UpdateVersionDetailActivity);
        assertTrue(AppRunner.texts(detail).toString(), AppRunner.texts(detail).contains("1. 新增工作检查模块\n2. 首页显示待办数量"));
    }

    @Test
    public void theManualListsTheVideosOfTheUsersModule() throws Exception {
        Activity manual = open(me, R.id.rlyt_operation_manual);
        assertTrue(manual instanceof OperationManualActivity);
        assertTrue(AppRunner.texts(manual).contains("操作手册"));
        // Choosing the image progress module first decides which module's list the video entry
        // opens.
        manual.findViewById(R.id.rlyt_image_progress).performClick();
        Activity words = open(manual.getWindow().getDecorView(), R.id.tv_video_teach);
        assertTrue(words instanceof WordListActivity);
        List<String> texts = waitForTexts(words, "形象进度操作视频");
        // Only videos are listed: the same module's manual document is absent.
        assertTrue(texts.toString(), !texts.contains("形象进度操作手册"));
        MainTestSupport.clickRow(words.getWindow().getDecorView(), "形象进度操作视频");
        Activity page = runner.followNextStart(AppRunner.WAIT_MS);
        assertNotNull(page);
        assertTrue(page.getIntent().getStringExtra("url"), page.getIntent().getStringExtra("url").endsWith("/files/manual/image-progress-video.html"));
    }

    @Test
    public void theGuideOpensNothingForAModuleTheUserHasNoPowerFor() throws Exception {
        // admin's power is image progress only ("1")
        Activity guide = open(me, R.id.rlyt_guide);
        guide.findViewById(R.id.rlyt_construction_quality).performClick();
        // A short 500 ms wait suffices here. followNextStart gives null when nothing starts, which
        // is what this entry is expected to do.
        assertNull(runner.followNextStart(500));
        Activity words = open(guide.getWindow().getDecorView(), R.id.rlyt_image_progress);
        assertTrue(words instanceof WordListActivity);
        waitForTexts(words, "形象进度操作指引");
    }

    @Test
    public void feedbackNeedsContentAndIsSent() throws Exception {
        Activity feedback = open(me, R.id.rlyt_feed_back);
        assertTrue(feedback instanceof FeedBackActivity);
        feedback.findViewById(R.id.tv_submit).performClick();
        assertNotNull(AppRunner.lastMessage(), MainTestSupport.waitForMessage("请输入反馈内容"));

        EditText content = feedback.findViewById(R.id.et_content);
        content.setText("待办列表刷新后顺序不对");
        feedback.findViewById(R.id.tv_submit).performClick();
        assertNotNull(AppRunner.lastMessage(), AppRunner.waitFor(() -> MainTestSupport.waitForMessage("上传成功"), AppRunner.WAIT_MS));
        // The content field is emptied once the upload succeeds.
        assertEquals("", content.getText().toString());
    }

    @Test
    public void theUpdateCheckOffersTheNewerVersion() throws Exception {
        me.findViewById(R.id.rlayUpdateApp).performClick();
        // The update offer comes as a message, and the assertion below checks it carries the
        // change notes and the update button text.
        String message = AppRunner.waitFor(() -> MainTestSupport.waitForMessage("版本更新"), AppRunner.WAIT_MS);
        assertNotNull(AppRunner.lastMessage(), message);
        assertTrue(message, message.contains("1. 审批页面显示申请日期") && message.contains("立即更新"));
    }

    /** The duty-building screen opened from the tab, its tree loaded and P001's phase opened to its buildings. */
    private Activity openDutyBuildings() throws Exception {
        Activity duty = open(me, R.id.rlyt_responsibility_building);
        assertTrue(String.valueOf(duty), duty instanceof DutyBuildingActivity);
        ListView tree = (ListView) duty.findViewById(R.id.ci_right_list_lv);
        // The tree is filled from the server, so rows are waited for before any is looked up.
        AppRunner.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() > 0 ? tree : null, AppRunner.WAIT_MS);
        // rowOf runs inside the loop after the previous click, so it finds 一期 among the rows the
        // project click left in the adapter.
        for (String name : new String[]{"滨江花园一期", "一期"}) {
            int row = rowOf(tree, name);
            // The row view is built fresh from the adapter because it may not be laid out on
            // screen. The row position also serves as the item id.
            tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, row);
        }
        return duty;
    }

    /**
     * Linear search over the adapter's Node items by exact name. It returns the first match and
     * throws when none matches.
     */
    private static int rowOf(ListView tree, String name) {
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            if (name.equals(((Node) tree.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aBuildingGivenUpIsNoLongerTheUsersDuty() throws Exception {
        Activity duty = openDutyBuildings();
        ListView tree = (ListView) duty.findViewById(R.id.ci_right_list_lv);
        // 2号楼 starts ticked, as one of the user's duty buildings.
        assertTrue(((Node) tree.getAdapter().getItem(rowOf(tree, "2号楼"))).isChecked());
        // the user unticks 2号楼 and confirms
        tree.getAdapter().getView(rowOf(tree, "2号楼"), null, tree).findViewById(R.id.id_treeNode_check).performClick();
        duty.findViewById(R.id.ci_right_list_confrim_btn).performClick();
        // Waiting until the screen finishes ensures the submit has completed before the message is
        // read.
        AppRunner.waitFor(() -> duty.isFinishing() ? duty : null, AppRunner.WAIT_MS);
        assertEquals("提交成功", AppRunner.lastMessage());

        // opened again, the server's duty list leaves 2号楼 unticked and keeps 1号楼
        Activity again = openDutyBuildings();
        ListView reloaded = (ListView) again.findViewById(R.id.ci_right_list_lv);
        assertTrue(!((Node) reloaded.getAdapter().getItem(rowOf(reloaded, "2号楼"))).isChecked());
        assertTrue(((Node) reloaded.getAdapter().getItem(rowOf(reloaded, "1号楼"))).isChecked());
    }
}
