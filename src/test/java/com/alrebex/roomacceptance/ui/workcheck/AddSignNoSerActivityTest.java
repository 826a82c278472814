package com.alrebex.roomacceptance.ui.workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean;
import com.alrebex.roomacceptance.ui.MulSelectConstructionTreeMapActivity;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adding a mark without a receipt from the site-supervision tab: its mark entry, with no record
 * chosen, opens the mark screen for a new mark of page pzjl, whose save refuses a mark without a
 * company; with company, project and floor unit chosen the mark is posted, and the server keeps
 * it as a new record of the tab without receipt, which the tab lists with its mark and whose
 * mark is edited when the record is marked again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AddSignNoSerActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = WorkCheckTestSupport.startServer();
        WorkCheckTestSupport.login();
    }

    @After
    public void tearDown() {
        WorkCheckTestSupport.stopServer(server);
    }

    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aMarkWithoutReceiptIsKeptAsARecordOfTheTab() throws Exception {
        ActivityController<VisaManagementActivity> tab = Robolectric.buildActivity(VisaManagementActivity.class,
                WorkCheckTestSupport.clickEntry(R.id.fl_pzjl)).setup();
        final Fragment page = tab.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        WorkCheckTestSupport.view(page, R.id.linear_zk_sq).performClick();
        Intent next = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddSignNoSerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AddSignActivity.SIGN_TYPE_CODES[5], next.getStringExtra(AddSignNoSerActivity.PAGE_CODE_KEY));
        final AddSignNoSerActivity marks = Robolectric.buildActivity(AddSignNoSerActivity.class, next).setup().get();
        // The issue types of the page come from the server.
        WorkCheckTestSupport.waitFor(() -> !"-1".equals(marks.noReceiptIssueId));

        // No company chosen: the mark is not posted and the screen stays.
        marks.findViewById(R.id.bt_save).performClick();
        ShadowLooper.idleMainLooper();
        Fragment hint = marks.getSupportFragmentManager().findFragmentByTag("");
        assertNotNull(hint);
        TextView message = (TextView) hint.getView().findViewById(android.support.design.R.id.message);
        assertEquals("请选择公司！", message.getText().toString());
        assertFalse(marks.isFinishing());

        // The user's companies come from the server; the user picks the first.
        final ListView[] companies = new ListView[1];
        WorkCheckTestSupport.waitFor(() -> {
            marks.findViewById(R.id.csCompany).performClick();
            marks.getFragmentManager().executePendingTransactions();
            DialogFragment dialog = (DialogFragment) marks.getFragmentManager().findFragmentByTag("company");
            companies[0] = (ListView) dialog.getView().findViewById(R.id.lv);
            if (companies[0].getAdapter().getCount() == 0) {
                dialog.dismiss();
                return false;
            }
            return true;
        });
        companies[0].performItemClick(null, 0, 0);

        // The project picker lists the company's projects; the user takes the second.
        marks.findViewById(R.id.csProject).performClick();
        Intent picker = Shadows.shadowOf(marks).getNextStartedActivity();
        CommonMulitItemNewActivity projects = Robolectric.buildActivity(CommonMulitItemNewActivity.class, picker).setup().get();
        RecyclerView list = (RecyclerView) projects.findViewById(R.id.recyclerView);
        layOut(list);
        View second = list.getChildAt(1);
        (second.findViewById(R.id.ll_container) != null ? second.findViewById(R.id.ll_container) : second).performClick();
        projects.findViewById(R.id.iv_right).performClick();
        Shadows.shadowOf(marks).receiveResult(picker, Shadows.shadowOf(projects).getResultCode(),
                Shadows.shadowOf(projects).getResultIntent());
        assertEquals("城南商务中心", ((TextView) marks.findViewById(R.id.csProject)).getText().toString());

        // The floor-unit tree lists the project's phase; checking it takes its one unit. The
        // project's phases, buildings and units are read from the server's reply on the app's
        // shared background pool, which earlier work may keep busy: a tap made before they are in
        // opens an empty tree, so the tap is repeated until the tree it opens holds a unit.
        final Intent[] tree = new Intent[1];
        WorkCheckTestSupport.waitFor(() -> {
            marks.findViewById(R.id.csFloorUnit).performClick();
            tree[0] = Shadows.shadowOf(marks).getNextStartedActivity();
            if (tree[0] == null) {
                return false;
            }
            for (Object node : AppConstants.TreeNodeHolder.TREE_NODES) {
                if (node instanceof ZunitBean) {
                    return true;
                }
            }
            return false;
        });
        MulSelectConstructionTreeMapActivity units = Robolectric.buildActivity(MulSelectConstructionTreeMapActivity.class, tree[0]).setup().get();
        ListView nodes = (ListView) units.findViewById(R.id.ci_right_list_lv);
        nodes.getAdapter().getView(0, null, nodes).findViewById(R.id.id_treeNode_check).performClick();
        units.findViewById(R.id.ci_right_list_confrim_btn).performClick();
        Shadows.shadowOf(marks).receiveResult(tree[0], Shadows.shadowOf(units).getResultCode(),
                Shadows.shadowOf(units).getResultIntent());
        assertEquals("一期A座1单元", ((TextView) marks.findViewById(R.id.csFloorUnit)).getText().toString());

        ((EditText) marks.findViewById(R.id.et_content)).setText("混凝土浇筑无旁站记录单");
        marks.findViewById(R.id.bt_save).performClick();
        WorkCheckTestSupport.waitFor(marks::isFinishing);

        // Back on the tab, the new record is listed with its mark.
        tab.pause().resume();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String today = day.format(new Date());
        String start = day.format(new Date(System.currentTimeMillis() - 20L * 24 * 3600 * 1000));
        RecyclerView rows = SiteSupervisionTest.list(page, start, today, 1);
        View row = rows.getChildAt(0);
        assertEquals("城南商务中心", ((TextView) row.findViewById(R.id.tv_xmmc)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_zgb_mark)).getText().toString().contains("单据缺失"));

        // The record is kept as one without receipt: marking it again edits its mark.
        row.findViewById(R.id.iv_ischeck).performClick();
        WorkCheckTestSupport.view(page, R.id.linear_zk_sq).performClick();
        Intent edit = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(AddSignNoSerActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra(AddSignNoSerActivity.EXTRA_EDIT, false));
    }
}
