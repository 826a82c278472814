package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.mainpage.MainFragment;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.MemActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.VisaListActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The home tab after log-in: the modules of the user's positions with the counts of what waits
 * for him (the server's backlog counts), the visa module of the visas' handler, and the work
 * letters and work stop/resume orders that open in the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    private View home(String[] user) throws Exception {
        MainActivity main = MainTestSupport.logInToMain(runner, user);
        MainFragment home = MainTestSupport.visibleFragment(main, MainFragment.class);
        assertNotNull("home tab", home);
        return home.getView();
    }

    /** The count a module's badge shows once the counts have come, or null if it shows none. */
    private static String badge(View home, String module) throws Exception {
        return AppRunner.waitFor(() -> {
            View row = MainTestSupport.rowOf(home, module);
            View badge = row == null ? null : row.findViewById(R.id.badgeView);
            return badge != null && badge.isShown() && badge instanceof TextView
                    && ((TextView) badge).getText().length() > 0 ? ((TextView) badge).getText().toString() : null;
        }, 3000);
    }

    @Test
    public void modulesShowTheBacklogCounts() throws Exception {
        View home = home(AppRunner.standInUser());
        // the stand-in's data: one work letter, one completion, two evidences and no visa for admin
        assertEquals("1", badge(home, "工作函"));
        assertEquals("visa = visas + completions + evidences", "5", badge(home, "签证管理"));
        assertNull(badge(home, "清单查询"));
    }

    @Test
    public void theVisaHandlerOpensHisWaitingVisaFromTheVisaModule() throws Exception {
        // engineering.json's engineer, who handles the visas
        View home = home(new String[]{"engineer", "eng123", "王工"});
        assertNotNull(AppRunner.texts(home).toString(), badge(home, "签证管理"));
        MainTestSupport.rowOf(home, "签证管理").findViewById(R.id.iv_icon).performClick();
        Activity visas = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("visas: " + visas, visas instanceof VisaListActivity);
        visas.findViewById(R.id.item1).performClick();
        Activity mem = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("visa list: " + mem, mem instanceof MemActivity);
        assertNotNull(AppRunner.texts(mem).toString(), AppRunner.waitFor(() -> AppRunner.texts(mem).contains("待办(1)"), AppRunner.WAIT_MS));
    }

    @Test
    public void workLettersOpenInTheWebPage() throws Exception {
        View home = home(AppRunner.standInUser());
        MainTestSupport.rowOf(home, "工作函").findViewById(R.id.iv_icon).performClick();
        Activity web = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("letters: " + web, web instanceof WebBroswerActivity);
        String url = web.getIntent().getStringExtra("url_key");
        assertTrue(url, url.contains("/h5/work?userId=U001&token="));
    }

    @Test
    public void workOrdersOpenInTheWebPageForAUserWhoseRoleMayIssueThem() throws Exception {
        // stubdata.json's user whose position (role 024) may issue work stop and resume orders
        View home = home(new String[]{"director", "dir123", "赵总"});
        View row = AppRunner.waitFor(() -> MainTestSupport.rowOf(home, "开停复工令"), AppRunner.WAIT_MS);
        assertNotNull(AppRunner.texts(home).toString(), row);
        row.findViewById(R.id.iv_icon).performClick();
        Activity web = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("work orders: " + web, web instanceof WebBroswerActivity);
        String url = web.getIntent().getStringExtra("url_key");
        assertTrue(url, url.endsWith("/h5/workOrder?userId=U004"));
    }

    @Test
    public void aUserWithoutLetterPositionsGetsNoLettersAndNoCounts() throws Exception {
        // stubdata.json's second user, whose positions are quality and construction only (2,3)
        View home = home(new String[]{"inspector", "abc123", "李检"});
        List<String> texts = AppRunner.waitFor(() -> {
            List<String> t = AppRunner.texts(home);
            return t.contains("施工管理") ? t : null;
        }, AppRunner.WAIT_MS);
        assertNotNull(AppRunner.texts(home).toString(), texts);
        assertTrue(texts.toString(), texts.contains("质量管理"));
        assertTrue(texts.toString(), !texts.contains("工作函") && !texts.contains("签证管理") && !texts.contains("开停复工令"));
        assertNull(badge(home, "施工管理"));
    }
}
