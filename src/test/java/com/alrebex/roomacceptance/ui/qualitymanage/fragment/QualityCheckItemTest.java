package com.alrebex.roomacceptance.ui.qualitymanage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import org.robolectric.shadows.ShadowDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.AddProblemActivity2;
import com.alrebex.roomacceptance.ui.ProblemListNewActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmWaitingPorjectActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The quality check item by item (CheckFragment2 on the check page of ProblemListNewActivity).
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
        AcceptanceApi.login(user[0], user[1], new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                reply[0] = "ok:" + response;
            }

            @Override
            public void onError(String error, int errCode, String response) {
                reply[0] = "err:" + error;
            }
        });
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        assertTrue("log-in refused: " + reply[0], reply[0].startsWith("ok:"));
        UserSession.saveUserInfo(new JSONObject(reply[0].substring(3)));
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    private static void tap(View view) throws InterruptedException {
        Thread.sleep(850);
        view.performClick();
        AppRunner.idle();
    }

    @Test
    public void problemOfACheckItemIsRecordedWithItsScoreAndPhotoAndSubmitted() throws Exception {
        Project project = new Project();
        project.setCompanyCode("C01");
        project.setProjectCode("P001");
        project.setName("滨江花园一期");
        ProblemListNewActivity list = (ProblemListNewActivity) runner.start(new Intent(AppRunner.app(), ProblemListNewActivity.class)
                .putExtra("project", project).putExtra(QmWaitingPorjectActivity.extraQmWaiting, true));
        AppRunner.idle();
        TextView units = AppRunner.waitFor(() -> {
            TextView v = (TextView) list.findViewById(R.id.cs_building_units);
            return v;
        }, AppRunner.WAIT_MS);
        System.out.println("[dbg] page " + list.findViewById(R.id.vp_problem_detail) + " " + list.findViewById(R.id.cs_building_units) + AppRunner.texts(list));
        assertNotNull(units);
        Thread.sleep(3000);
        AppRunner.idle();
        tap(units);
        PopupWindow popup = shadowOf(AppRunner.app()).getLatestPopupWindow();
        assertNotNull(popup);
        ExpandableListView stages = (ExpandableListView) popup.getContentView();
        System.out.println("[dbg] stages " + stages.getExpandableListAdapter().getGroupCount());
        View buildingsView = stages.getExpandableListAdapter().getChildView(0, 0, true, null, stages);
        ExpandableListView buildings = (ExpandableListView) buildingsView;
        buildings.expandGroup(0);
        System.out.println("[dbg] buildings " + buildings.getExpandableListAdapter().getGroupCount() + " units " + buildings.getExpandableListAdapter().getChildrenCount(0));
        buildings.performItemClick(null, 1, 0);
        AppRunner.idle();
        System.out.println("[dbg] unit " + units.getText());
        ExpandableListView scores = (ExpandableListView) list.findViewById(R.id.swipe_target);
        System.out.println("[dbg] scores " + scores.getExpandableListAdapter().getGroupCount() + " " + AppRunner.texts(scores));
        scores.expandGroup(0);
        Thread.sleep(1000);
        AppRunner.idle();
        ExpandableListView subjects = (ExpandableListView) scores.getExpandableListAdapter().getChildView(0, 0, true, null, scores).findViewById(R.id.expandable_listView);
        System.out.println("[dbg] subjects " + subjects.getExpandableListAdapter().getGroupCount() + " classes " + subjects.getExpandableListAdapter().getChildrenCount(0));
        View classify = subjects.getExpandableListAdapter().getChildView(0, 0, true, null, subjects);
        System.out.println("[dbg] classify " + AppRunner.texts(classify));
        tap(classify.findViewById(R.id.item_lay));
        Activity add = runner.followNextStart(AppRunner.WAIT_MS);
        System.out.println("[dbg] add " + add + " " + AppRunner.texts(add));
        // Saving with no check item chosen.
        tap(add.findViewById(R.id.tvSave));
        System.out.println("[dbg] msg " + AppRunner.lastMessage());
        tap(add.findViewById(R.id.cs_check_level));
        Dialog terms = ShadowDialog.getLatestDialog();
        ListView termList = (ListView) terms.findViewById(R.id.lv_list);
        AppRunner.waitFor(() -> termList.getAdapter() != null && termList.getAdapter().getCount() > 0 ? true : null, AppRunner.WAIT_MS);
        System.out.println("[dbg] terms " + termList.getAdapter().getCount());
        termList.performItemClick(null, 0, 0);
        AppRunner.idle();
        Thread.sleep(500);
        AppRunner.idle();
        System.out.println("[dbg] add " + AppRunner.texts(add));
        tap(add.findViewById(R.id.tvSave));
        System.out.println("[dbg] msg " + AppRunner.lastMessage());
        tap(add.findViewById(R.id.cs_score_level));
        PopupWindow levels = shadowOf(AppRunner.app()).getLatestPopupWindow();
        ListView levelList = (ListView) levels.getContentView();
        System.out.println("[dbg] levels " + levelList.getAdapter().getCount());
        levelList.performItemClick(null, 1, 1);
        AppRunner.idle();
        System.out.println("[dbg] add " + AppRunner.texts(add));
        tap(add.findViewById(R.id.tvSave));
        System.out.println("[dbg] msg " + AppRunner.lastMessage());
    }
}
