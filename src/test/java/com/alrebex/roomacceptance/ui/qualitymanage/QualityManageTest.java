package com.alrebex.roomacceptance.ui.qualitymanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.ProblemFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.ConstructionUnitMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZLEngineerInfoMgr;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.ZLEngineerInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.ProblemListNewActivity;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmQualityManageActivity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Quality management as the home screen's quality entry opens it (QmQualityManageActivity with
 * the recheck count): without a quality permission it refuses; with one and no project stored it
 * syncs the user's project master data from the server, and the user then syncs the quality data
 * of the projects ticked in the sync dialog; a synced project's problem list submits a new major
 * problem.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QualityManageTest {

    /**
     * One runner per test instance; it starts the server in setUp, and its stop in tearDown ends
     * whatever was started.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
        String[] user = AppRunner.standInUser();
        final String[] reply = new String[1];
        // The listener stores "ok:" plus the reply or "err:" plus the error, so the prefix tells
        // success from failure.
        AcceptanceApi.login(user[0], user[1], listener(reply));
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        assertTrue("log-in refused: " + reply[0], reply[0].startsWith("ok:"));
        // substring(3) drops the "ok:" prefix, turning "ok:{...}" into "{...}" before it is
        // parsed.
        UserSession.saveUserInfo(new JSONObject(reply[0].substring(3)));
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void withoutPermissionRefusesAndWithOneSyncsTheUsersProjects() throws Exception {
        // No quality permission stored yet.
        runner.start(openIntent());
        // The lambda returns null until the last message holds the refusal text, so waitFor keeps
        // polling until then or until the timeout.
        String refused = AppRunner.waitFor(() -> {
            String m = AppRunner.lastMessage();
            return m != null && m.contains("当前账户无权限") ? m : null;
        }, AppRunner.WAIT_MS);
        assertNotNull("no refusal shown: " + AppRunner.lastMessage(), refused);

        // The quality permissions (data type 2), downloaded and kept as the app keeps them.
        final String[] perms = new String[1];
        // Data type "2" picks the quality permissions, and storing them through the app's own
        // manager is what lets the second start pass the check.
        AcceptanceApi.queryUserType(UserSession.getUserId(), "2", listener(perms));
        AppRunner.waitFor(() -> perms[0], AppRunner.WAIT_MS);
        assertTrue(perms[0], perms[0].startsWith("ok:"));
        new UserPresionInfoMgr(AppRunner.app()).updateFromJson(new JSONObject(perms[0].substring(3)).getJSONObject("data"));

        QmQualityManageActivity activity = (QmQualityManageActivity) runner.start(openIntent());
        assertNotNull(activity);
        List<String> codes = Arrays.asList("P001", "P002");
        // The lambda returns null until both codes are stored, so a null result means the sync did
        // not finish in time.
        List<ProjectInfo> projects = AppRunner.waitFor(() -> {
            List<ProjectInfo> found = ProjectInfoMgr.getInstance().findByUserPresion(UserSession.getUserId(), "2", codes);
            return found.size() < codes.size() ? null : found;
        }, AppRunner.WAIT_MS);
        assertNotNull("not all projects synced", projects);
        List<String> synced = new ArrayList<>();
        for (ProjectInfo p : projects) {
            synced.add(p.getProjectCode());
        }
        // The codes are sorted before comparing, so the test does not depend on the order in which
        // the lookup returns projects.
        Collections.sort(synced);
        assertEquals(codes, synced);
    }

    /** A user taps a view (the app ignores a second tap within 800 ms). */
    private static void tap(View view) throws InterruptedException {
        // 850 ms stays past the 800 ms window even when the previous tap came just before.
        Thread.sleep(850);
        view.performClick();
        AppRunner.idle();
    }

    private static View withText(View root, String text) {
        // contentEquals compares the view's CharSequence directly, so styled text still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Searches depth first in child order and returns the first match, or null when no view
        // has the text.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void homeEntrySyncsTheQualityDataOfTheTickedProjects() throws Exception {
        MainActivity main = (MainActivity) runner.start(new Intent(AppRunner.app(), MainActivity.class));
        View entry = AppRunner.waitFor(() -> withText(main.getWindow().getDecorView(), "质量管理"), AppRunner.WAIT_MS);
        assertNotNull("home modules: " + AppRunner.texts(main), entry);
        // The label and the icon share a parent, so the icon is found from the label's parent.
        tap(((View) entry.getParent()).findViewById(R.id.iv_icon));
        Activity manage = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(manage), manage instanceof QmQualityManageActivity);

        // The user's projects arrive and the sync dialog opens on them (when they were kept
        // already, the user opens it with the header's sync button).
        Dialog dialog = AppRunner.waitFor(QualityManageTest::syncDialog, 5000);
        if (dialog == null) {
            tap(((CommonHeaderView) manage.findViewById(R.id.v_header_view)).getIvRight());
            dialog = AppRunner.waitFor(QualityManageTest::syncDialog, AppRunner.WAIT_MS);
        }
        assertNotNull("no sync dialog", dialog);

        // Nothing ticked: the dialog says so and stays.
        tap(dialog.findViewById(R.id.bt_ok));
        assertEquals("请选择同步的项目", AppRunner.waitFor(AppRunner::lastMessage, AppRunner.WAIT_MS));
        // The dialog stays open after the refusal, so the same dialog is reused for the ticked
        // attempt.
        assertTrue(dialog.isShowing());

        // All the company's projects ticked: check tables, phases, construction units and
        // engineers of each project are kept.
        ((CheckBox) dialog.findViewById(R.id.cb_select_all)).setChecked(true);
        tap(dialog.findViewById(R.id.bt_ok));
        // The steps end in any order, so the whole condition is polled until every table holds
        // each project's data.
        assertNotNull("project data not synced", AppRunner.waitFor(() ->
                new ConstructionUnitMgr().countByExt1("P001") > 0 && new ConstructionUnitMgr().countByExt1("P002") > 0
                        && PhasesInfoMgr.getInstance().countByProjectAndType("P001", "2") > 0
                        && PhasesInfoMgr.getInstance().countByProjectAndType("P002", "2") > 0
                        && ZLEngineerInfoMgr.getInstance().listByProjNoTypeRegional("P001", "1", "C01").size() == 2
                        && !ZLEngineerInfoMgr.getInstance().listByProjNoTypeRegional("P002", "1", "C01").isEmpty(), AppRunner.WAIT_MS));
        assertEquals(3, SubjectClassifyInfoMgr.getInstance().countActive());
        assertEquals(1, PhasesInfoMgr.getInstance().countByProjectAndType("P001", "2"));
        List<String> engineers = new ArrayList<>();
        for (ZLEngineerInfo e : ZLEngineerInfoMgr.getInstance().listByProjNoTypeRegional("P001", "1", "C01")) {
            engineers.add(e.getBname());
        }
        Collections.sort(engineers);
        // The engineers' names are sorted before comparing, because the order they are listed in
        // is not relied on.
        assertEquals(Arrays.asList("U001", "U002"), engineers);

        // A synced project opens its problem list.
        ListView projects = (ListView) manage.findViewById(R.id.lv_projects);
        // Both synced projects have to show as rows before the first one can be tapped.
        assertNotNull(AppRunner.waitFor(() -> projects.getChildCount() == 2, AppRunner.WAIT_MS));
        tap(projects.getChildAt(0).findViewById(R.id.ll_project_detail));
        Intent next = shadowOf(AppRunner.app()).getNextStartedActivity();
        // The failure text shows the latest toast, which says why no screen opened.
        assertNotNull("nothing opened: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(ProblemListNewActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Picks the entry at this position of a spinner's popup. */
    private static void pick(CustomSpinner spinner, int position) {
        // The spinner opens a popup list, and the entry is clicked on that list by its position.
        spinner.performClick();
        AppRunner.idle();
        // Checks the popup is attached before clicking, so a popup that never opened fails here
        // and not as a silent no-op.
        assertTrue("its list is not shown", spinner.getLvPopupWindow().isAttachedToWindow());
        spinner.getLvPopupWindow().performItemClick(null, position, position);
    }

    @Test
    public void aNewMajorProblemSubmittedComesBackWaitingForItsAssignment() throws Exception {
        // quality management syncs P001's quality data and opens its problem list
        MainActivity main = (MainActivity) runner.start(new Intent(AppRunner.app(), MainActivity.class));
        View entry = AppRunner.waitFor(() -> withText(main.getWindow().getDecorView(), "质量管理"), AppRunner.WAIT_MS);
        tap(((View) entry.getParent()).findViewById(R.id.iv_icon));
        Activity manage = runner.followNextStart(AppRunner.WAIT_MS);
        Dialog dialog = AppRunner.waitFor(QualityManageTest::syncDialog, AppRunner.WAIT_MS);
        ((CheckBox) dialog.findViewById(R.id.cb_select_all)).setChecked(true);
        tap(dialog.findViewById(R.id.bt_ok));
        ListView projects = (ListView) manage.findViewById(R.id.lv_projects);
        // the sync's steps end in any order; a project opens only once all its data are kept
        assertNotNull(AppRunner.waitFor(() -> !syncing() && projects.getChildCount() == 2, AppRunner.WAIT_MS));
        View p001 = withText(projects, "滨江花园一期");
        // Climbs from the matched label up to the list's direct child, so the detail button is
        // taken from the same project's row.
        while (p001.getParent() != projects) {
            p001 = (View) p001.getParent();
        }
        tap(p001.findViewById(R.id.ll_project_detail));
        Activity problems = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(problems), problems instanceof ProblemListNewActivity);

        // a new major problem, its form filled in
        problems.findViewById(R.id.iv_add).performClick();
        Activity add = runner.followNextStart(AppRunner.WAIT_MS);
        // Waits until the check class spinner's popup has an adapter, meaning its options have
        // loaded.
        AppRunner.waitFor(() -> ((CustomSpinner) add.findViewById(R.id.cs_check_class)).getLvPopupWindow().getAdapter(), AppRunner.WAIT_MS);
        ((EditText) add.findViewById(R.id.edt_question_des)).setText("1号楼地下室外墙渗水");
        pick((CustomSpinner) add.findViewById(R.id.cs_check_class), 0);
        pick((CustomSpinner) add.findViewById(R.id.cs_select_org), 0);
        pick((CustomSpinner) add.findViewById(R.id.cs_problem_level), 2);
        ((EditText) add.findViewById(R.id.edt_monthly_node)).setText("12月底完成外墙防水");
        // the date field opens its picker on a touch
        View date = add.findViewById(R.id.tv_find_date);
        // The date field reacts to touch, not click, so a down and an up event at (5, 5) are sent.
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        AppRunner.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        ((EditText) add.findViewById(R.id.et_koufa)).setText("5");
        ((EditText) add.findViewById(R.id.edt_good)).setText("每周督查");
        ((EditText) add.findViewById(R.id.edt_bad)).setText("已堵漏");
        add.findViewById(R.id.iv_add_pic).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        // The file is written where the camera intent's extras say, named from their prefix plus
        // "_1.jpg", so the form finds the file it expects.
        File photo = new java.io.File(camera.getStringExtra("ROOTPATH"), camera.getStringExtra("PHOTONAMEPREFIX") + "_1.jpg");
        photo.getParentFile().mkdirs();
        // Writes a few bytes so the file exists and is not empty.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("return_files", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        add.findViewById(R.id.tv_top_save).performClick();
        // The save ends with the form finishing; on timeout the failure message shows the last
        // message.
        assertNotNull(AppRunner.lastMessage(), AppRunner.waitFor(() -> add.isFinishing() ? add : null, AppRunner.WAIT_MS));

        // ticked on the list and submitted
        ListView list = AppRunner.waitFor(() -> {
            ListView l = (ListView) problems.findViewById(R.id.lv_problem_detail);
            // The lambda returns the list only once it holds exactly one row, the problem just
            // saved.
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1 ? l : null;
        }, AppRunner.WAIT_MS);
        assertNotNull(AppRunner.describe(problems), list);
        // Builds row 0's view from the adapter and ticks its select control to mark the problem
        // for the upload.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_select).performClick();
        problems.findViewById(R.id.tv_upload).performClick();
        AppRunner.idle();
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交"));
        AppRunner.idle();
        // not on Wi-Fi (the device reports 2G): the user goes on
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续"));
        assertNotNull(AppRunner.lastMessage(), AppRunner.waitFor(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交成功！"), AppRunner.WAIT_MS));

        // the list, read back from the server, holds the problem waiting for its assignment
        ListView after = (ListView) problems.findViewById(R.id.lv_problem_detail);
        assertEquals(1, after.getAdapter().getCount());
        List<String> row = AppRunner.texts(after.getAdapter().getView(0, null, after));
        assertTrue(row.toString(), row.contains("1号楼地下室外墙渗水") && row.contains("待指派"));
        // with its photo, kept under the problem's server code
        String code = ProjectImportantRecheckInfoMgr.listLatestByProject("P001").get(0).getSap_problemcode();
        assertEquals(1, ProjectImportantRecheckPicInfoMgr.getInstance().listUndeletedByCodes(Collections.singletonList(code)).size());
    }

    /**
     * The problem tab queried with no project chosen names each record's own project; a record
     * whose project is not kept shows no name.
     */
    @Test
    public void problemTabNamesTheProjectOfEachRecord() throws Exception {
        String user = UserSession.getUserId();
        // Stores only P001 as a kept project, while the loop below adds a record for P404 as well,
        // which has no kept project.
        new ProjectInfoMgr(AppRunner.app()).dao.create(new Gson().fromJson("{'userId':'" + user
                + "','dataType':'2','projectCode':'P001','projectDesc':'滨江花园一期','companyName':'第一建筑工程公司'}", ProjectInfo.class));
        for (String project : new String[]{"P404", "P001"}) {
            OneProjectUnitCheckPointsList record = new OneProjectUnitCheckPointsList();
            record.setEdituser(user);
            record.setProjectcode(project);
            record.setProblemcode(project + "-1");
            record.setCheckprojectcode("C01");
            new OneProjectUnitCheckPointsListMgr(AppRunner.app()).dao.create(record);
        }
        ProblemFragment tab = new ProblemFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the tab at once, so its view exists for the lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        AppRunner.idle();
        tab.getView().findViewById(R.id.btn_query).performClick();
        ListView list = (ListView) tab.getView().findViewById(R.id.lv_content);
        // The list wraps its rows with header views, so the adapter that holds the rows is
        // unwrapped from HeaderViewListAdapter.
        ListAdapter rows = AppRunner.waitFor(() -> list.getAdapter() == null ? null
                : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), AppRunner.WAIT_MS);
        assertNotNull("no rows", rows);
        assertEquals(2, rows.getCount());
        // The first row is expected to be P404's record, which shows an empty name because its
        // project is not kept.
        assertEquals("", ((TextView) rows.getView(0, null, list).findViewById(R.id.tv_company_project)).getText().toString());
        assertEquals("滨江花园一期", ((TextView) rows.getView(1, null, list).findViewById(R.id.tv_company_project)).getText().toString());
    }

    /** The sync's progress shows until every step has reported. */
    private static boolean syncing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a showing LoadingProgressDialog counts, since one that has closed may still be
            // in the shown-dialog list.
            if (d instanceof LoadingProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static Dialog syncDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and it counts only while it is a SyncDatasDialog that
        // is showing.
        return d instanceof SyncDatasDialog && d.isShowing() ? d : null;
    }

    private static Intent openIntent() {
        Intent intent = new Intent(AppRunner.app(), QmQualityManageActivity.class);
        // The screen is opened with a recheck count of 0, as the home entry passes one.
        intent.putExtra("recheckCount", 0);
        return intent;
    }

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
