package com.alrebex.roomacceptance.ui.imageprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.start.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A unit's construction progress entered on the image progress screen (the home screen's
 * image-progress entry without a warning): the project tab lists the month's projects and a
 * project opens the progress editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProgressEntryTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        ProjectInfoMgr.getInstance().clearAll();
        ImageProgressTestSupport.login();
        ImageProgressTestSupport.loadModuleRights();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /**
     * Before the module's master data is synced the project tab has no project; after the sync it
     * lists the user's project of the month, which opens the progress editor at its building
     * choice.
     */
    @Test
    public void projectOpensTheProgressEditor() throws Exception {
        ImageProgressActivity2 home = (ImageProgressActivity2) runner.start(new Intent(AppRunner.app(), ImageProgressActivity2.class));
        ((RadioGroup) home.findViewById(R.id.rg_tab)).check(R.id.quality_control_tab_2);
        AppRunner.idle();
        Fragment page = ImageProgressTestSupport.tab(home, "project");
        final ListView projects = (ListView) page.getView().findViewById(R.id.elv_project_situation);
        assertEquals(0, projects.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.null_datalayout).getVisibility());

        // the module's master data sync (the sync menu's first entry)
        home.onSyncAClick();
        waitForMessage("全部主数据同步成功");
        assertNotNull("project not listed", AppRunner.waitFor(
                () -> projects.getAdapter().getCount() == 1 && projects.getChildCount() == 1, AppRunner.WAIT_MS));
        projects.performItemClick(projects.getChildAt(0), 0, 0);
        Dialog item = ShadowDialog.getLatestDialog();
        assertEquals("滨江花园一期", ((TextView) item.findViewById(R.id.tvProject)).getText().toString());
        item.findViewById(R.id.btnEdit).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageProgressEditActivity2.class.getName(), open.getComponent().getClassName());
        ImageProgressEditActivity2 edit = (ImageProgressEditActivity2) runner.start(open);
        assertNotNull("editor not shown (" + AppRunner.describe(edit) + ")", AppRunner.waitFor(
                () -> AppRunner.texts(edit).contains("请选择楼栋") && AppRunner.texts(edit).contains("滨江花园一期"), AppRunner.WAIT_MS));
    }

    private static void waitForMessage(String part) throws Exception {
        assertNotNull("not shown: " + part + " (last: " + AppRunner.lastMessage() + ")", AppRunner.waitFor(() -> {
            String m = AppRunner.lastMessage();
            return m != null && m.contains(part) ? m : null;
        }, AppRunner.WAIT_MS));
    }
}
