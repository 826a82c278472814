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
 * work-check role): each entry shows its label and opens the management page of its tab (or the
 * work-letter query), and a page code it does not know shows no page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WorkCheckActivityTest {

    @Test
    public void anUnknownPageCodeShowsNoPage() {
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
    public void theHomeEntryOpensItAndEachEntryShowsItsLabelAndOpensItsTab() throws Exception {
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
            // Each entry shows its label at a size a finger can hit and opens its tab, whose
            // title is that label.
            int[] entries = {R.id.fl_qzgl, R.id.fl_pzjl, R.id.fl_fbfxys, R.id.fl_ygclys, R.id.fl_jgys,
                    R.id.fl_fhys, R.id.fl_zxgzmyj, R.id.fl_gzh};
            String[] labels = {"签证管理", "旁站监理", "分部分项验收", "乙供材料验收", "竣工验收", "分户验收",
                    "装修工作面移交", "工作联系单"};
            float minPx = 48 * check.getResources().getDisplayMetrics().density;
            for (int i = 0; i < entries.length; i++) {
                TextView entryView = (TextView) check.findViewById(entries[i]);
                assertEquals(labels[i], entryView.getText().toString());
                assertTrue(labels[i] + " is " + entryView.getHeight() + " px high",
                        entryView.getHeight() >= minPx);
                entryView.performClick();
                Activity tab = runner.followNextStart(AppRunner.WAIT_MS);
                if (i < 7) {
                    assertEquals(VisaManagementActivity.PAGE_CODES[i],
                            tab.getIntent().getStringExtra(VisaManagementActivity.EXTRA_PAGE_CODE));
                    assertNotNull(((VisaManagementActivity) tab).getSupportFragmentManager()
                            .findFragmentById(R.id.fragment));
                    assertTrue(AppRunner.texts(tab).toString(), AppRunner.texts(tab).contains(labels[i]));
                } else {
                    assertTrue(String.valueOf(tab), tab instanceof WorkletterQueryActivity2);
                    assertEquals(1, tab.getIntent().getIntExtra("noSubmit", 0));
                }
            }
        } finally {
            runner.stop();
        }
    }
}
