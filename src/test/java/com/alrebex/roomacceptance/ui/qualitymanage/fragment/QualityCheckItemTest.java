package com.alrebex.roomacceptance.ui.qualitymanage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.QmScoreInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.AddProblemActivity2;
import com.alrebex.roomacceptance.ui.ProblemListNewActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmCheckListProblemsActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmWaitingPorjectActivity;
import com.alrebex.roomacceptance.wiget.CustomSpinner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The quality check item by item, on the check page of a project's problem list
 * (ProblemListNewActivity as the waiting projects open it; CheckFragment2): the user picks a unit,
 * opens a check table's project class, records a problem of a check item with its score level,
 * contractor and photo (AddProblemActivity2), then opens the check list from the title's button
 * (QmCheckListProblemsActivity), picks another synced contractor for it, ticks the problem and
 * submits it with its photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QualityCheckItemTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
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

    /** A user taps a view (the app ignores a second tap within 800 ms). */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(850);
        view.performClick();
        AppRunner.idle();
    }

    /**
     * The message shows: ToastUtils shows it in a dialog, which a later dialog (提交成功's list
     * reload, 加载中...) may open over and close again while the message still shows.
     */
    private static void expectMessage(String message) throws Exception {
        assertEquals(message, AppRunner.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && AppRunner.texts(d.getWindow().getDecorView()).equals(Collections.singletonList(message))) {
                    return message;
                }
            }
            return null;
        }, AppRunner.WAIT_MS));
    }

    @Test
    public void problemOfACheckItemIsRecordedWithItsScoreAndPhotoAndSubmitted() throws Exception {
        Project project = new Project();
        project.setCompanyCode("C01");
        project.setProjectCode("P001");
        project.setName("滨江花园一期");
        ProblemListNewActivity list = (ProblemListNewActivity) runner.start(new Intent(AppRunner.app(), ProblemListNewActivity.class)
                .putExtra("project", project).putExtra(QmWaitingPorjectActivity.extraQmWaiting, true));

        // The check page syncs the project's units and check tables; the user picks the first unit.
        CustomSpinner units = (CustomSpinner) list.findViewById(R.id.cs_building_units);
        ExpandableListView scores = (ExpandableListView) list.findViewById(R.id.swipe_target);
        assertNotNull("nothing synced", AppRunner.waitFor(() -> scores.getExpandableListAdapter() != null
                && scores.getExpandableListAdapter().getGroupCount() == 2 ? true : null, AppRunner.WAIT_MS));
        tap(units);
        ExpandableListView stages = (ExpandableListView) shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView();
        // The units come from their own sync, which may answer after the check tables: the user
        // waits for them in the open picker.
        assertNotNull("no units synced", AppRunner.waitFor(() -> stages.getExpandableListAdapter() != null
                && stages.getExpandableListAdapter().getGroupCount() > 0 ? true : null, AppRunner.WAIT_MS));
        ExpandableListView buildings = (ExpandableListView) stages.getExpandableListAdapter().getChildView(0, 0, true, null, stages);
        buildings.expandGroup(0);
        buildings.performItemClick(null, 1, 0);
        AppRunner.idle();
        assertEquals("一期-1号楼-1单元", units.getText().toString());

        // First check table, its subject class, project class 抹灰工程.
        scores.expandGroup(0);
        assertNotNull(AppRunner.waitFor(() -> ((QmScoreInfo) scores.getExpandableListAdapter().getGroup(0)).getSubjectClassifyInfoList(), AppRunner.WAIT_MS));
        ExpandableListView subjects = (ExpandableListView) scores.getExpandableListAdapter().getChildView(0, 0, true, null, scores)
                .findViewById(R.id.expandable_listView);
        View classify = subjects.getExpandableListAdapter().getChildView(0, 0, true, null, subjects);
        assertEquals("抹灰工程", ((TextView) classify.findViewById(R.id.tv_elv_childName)).getText().toString());
        tap(classify.findViewById(R.id.item_lay));
        Activity add = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(add), add instanceof AddProblemActivity2);

        // Saved without a check item, without a score level, without the photo the level needs.
        tap(add.findViewById(R.id.tvSave));
        expectMessage("检查小项不能为空");
        tap(add.findViewById(R.id.cs_check_level));
        Dialog terms = ShadowDialog.getLatestDialog();
        ListView termList = (ListView) terms.findViewById(R.id.lv_list);
        assertNotNull(AppRunner.waitFor(() -> termList.getAdapter() != null && termList.getAdapter().getCount() == 1 ? true : null, AppRunner.WAIT_MS));
        termList.performItemClick(null, 0, 0);
        AppRunner.idle();
        assertTrue(AppRunner.texts(add).contains("墙面平整度"));
        tap(add.findViewById(R.id.tvSave));
        expectMessage("请选择评分等级");
        CustomSpinner level = (CustomSpinner) add.findViewById(R.id.cs_score_level);
        tap(level);
        level.getLvPopupWindow().performItemClick(null, 1, 1);
        AppRunner.idle();
        assertEquals("B：局部轻微不平", level.getText().toString());
        tap(add.findViewById(R.id.tvSave));
        expectMessage("拍照图片数量必须为1张");

        CustomSpinner contractor = (CustomSpinner) add.findViewById(R.id.cs_unit_level);
        tap(contractor);
        contractor.getLvPopupWindow().performItemClick(null, 0, 0);
        AppRunner.idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(add.findViewById(R.id.iv_add_pic));
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        File photo = new File(AppRunner.app().getCacheDir(), "wall.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("return_files", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        AppRunner.idle();
        AppRunner.waitFor(() -> ((android.widget.GridView) add.findViewById(R.id.images)).getAdapter().getCount() == 1 ? true : null, AppRunner.WAIT_MS);
        tap(add.findViewById(R.id.tvSave));
        expectMessage("保存成功");

        // The check list: nothing ticked, then the problem ticked and submitted.
        tap(list.findViewById(R.id.tv_upload));
        Activity checks = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(checks), checks instanceof QmCheckListProblemsActivity);
        ExpandableListView problems = (ExpandableListView) checks.findViewById(R.id.elv_problems);
        assertNotNull(AppRunner.waitFor(() -> problems.getChildCount() > 0 ? true : null, AppRunner.WAIT_MS));
        assertTrue(AppRunner.texts(checks).contains("待办(1)"));
        assertTrue(AppRunner.texts(problems.getChildAt(0)).contains("华东第一建筑工程有限公司"));
        // The row's contractor picker offers the contractors the quality sync kept; the user
        // changes to the second.
        CustomSpinner rowContractor = (CustomSpinner) problems.getChildAt(0).findViewById(R.id.cs_construction_unit);
        tap(rowContractor);
        ListView offered = rowContractor.getLvPopupWindow();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < offered.getAdapter().getCount(); i++) {
            names.addAll(AppRunner.texts(offered.getAdapter().getView(i, null, offered)));
        }
        assertEquals(Arrays.asList("华东第一建筑工程有限公司", "华东第二安装工程有限公司"), names);
        offered.performItemClick(null, 1, 1);
        AppRunner.idle();
        assertEquals("华东第二安装工程有限公司", rowContractor.getText().toString());
        tap(checks.findViewById(R.id.tv_submit));
        expectMessage("请勾选清单列表数据");
        tap(problems.getChildAt(0).findViewById(R.id.ll_select_container));
        tap(checks.findViewById(R.id.tv_submit));
        expectMessage("提交成功");

        // The stand-in keeps the point with its score level, contractor and photo.
        final String[] stored = new String[1];
        AcceptanceApi.syncCheckStatus("P001", "", new String[]{"100"}, listener(stored));
        AppRunner.waitFor(() -> stored[0], AppRunner.WAIT_MS);
        JSONObject data = new JSONObject(stored[0].substring(3)).getJSONObject("data");
        JSONObject point = data.getJSONArray("unitCheckPointsList").getJSONObject(0);
        assertEquals("CK01", point.getString("checkprojectcode"));
        assertEquals("B", point.getString("scoreLevel"));
        assertEquals("SG02", point.getString("ext4"));
        assertTrue(data.getJSONArray("OneProjectCheckPointAccessoryList").toString().contains("wall.jpg"));
    }

    /** A stored point whose unit, building and score level are no longer kept locally opens for editing. */
    @Test
    public void pointWhoseUnitAndScoreLevelAreGoneOpensForEditing() throws Exception {
        OneProjectUnitCheckPointsList point = new OneProjectUnitCheckPointsList();
        point.setProjectcode("P001");
        point.setUnitcode("U-GONE");
        point.setScoreLevelId("S-GONE");
        Activity edit = runner.start(new Intent(AppRunner.app(), AddProblemActivity2.class)
                .putExtra("OneProjectUnitCheckPointsList", point).putExtra("title", "编辑问题"));
        assertTrue(AppRunner.texts(edit).toString(), edit instanceof AddProblemActivity2 && !edit.isFinishing());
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
