package com.alrebex.roomacceptance.ui.workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.LoginActivity;
import com.alrebex.roomacceptance.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The work-check entry screen as the home screen opens it (shown to a user whose log-in gave a
 * work-check role): each entry opens the management page of its tab (or the work-letter query),
 * and a page code it does not know shows no page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WorkCheckActivityTest {

    @Test
    public void eachEntryOpensItsPageAndAnUnknownCodeShowsNone() {
        int[] entries = {R.id.fl_qzgl, R.id.fl_pzjl, R.id.fl_fbfxys, R.id.fl_ygclys, R.id.fl_jgys,
                R.id.fl_fhys, R.id.fl_zxgzmyj};
        for (int i = 0; i < entries.length; i++) {
            Intent next = WorkCheckTestSupport.clickEntry(entries[i]);
            assertEquals(VisaManagementActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(VisaManagementActivity.PAGE_CODES[i],
                    next.getStringExtra(VisaManagementActivity.EXTRA_PAGE_CODE));
        }
        Intent letters = WorkCheckTestSupport.clickEntry(R.id.fl_gzh);
        assertEquals(WorkletterQueryActivity2.class.getName(), letters.getComponent().getClassName());
        assertEquals(1, letters.getIntExtra("noSubmit", 0));

        // A page code of no tab: the page opens with no list in it.
        Intent unknown = new Intent(BaseApplication.getInstance(), VisaManagementActivity.class);
        unknown.putExtra(VisaManagementActivity.EXTRA_PAGE_CODE, "none");
        VisaManagementActivity page = Robolectric.buildActivity(VisaManagementActivity.class, unknown).setup().get();
        assertNull(page.getSupportFragmentManager().findFragmentById(R.id.fragment));
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void theHomeEntryOfAUserWithAWorkCheckRoleOpensIt() throws Exception {
        AppRunner runner = new AppRunner();
        runner.startServer();
        try {
            AppRunner.grantManifestPermissions();
            runner.launch();
            Activity login = runner.followUntil(LoginActivity.class, AppRunner.WAIT_MS);
            ((EditText) login.findViewById(R.id.username)).setText("admin");
            ((EditText) login.findViewById(R.id.psw)).setText("123456");
            login.findViewById(R.id.commit).performClick();
            final Activity main = runner.followUntil(MainActivity.class, AppRunner.WAIT_MS);
            assertTrue(String.valueOf(main), main instanceof MainActivity);
            // admin's authority (950) is a work-check role, so the home screen shows the entry.
            View entry = AppRunner.waitFor(() -> withText(main.getWindow().getDecorView(), "工作检查"), AppRunner.WAIT_MS);
            assertNotNull(AppRunner.texts(main).toString(), entry);
            ((View) entry.getParent()).findViewById(R.id.iv_icon).performClick();
            Activity check = runner.followNextStart(AppRunner.WAIT_MS);
            assertTrue(String.valueOf(check), check instanceof WorkCheckActivity);
            assertEquals(WorkCheckActivity.ROLE_CODES[0], WorkCheckActivity.getAuthorityRole(check));
        } finally {
            runner.stop();
        }
    }
}
