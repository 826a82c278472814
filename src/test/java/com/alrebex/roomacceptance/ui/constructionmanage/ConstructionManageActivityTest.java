package com.alrebex.roomacceptance.ui.constructionmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.mainpage.MainFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.ui.CompleteCheckActivity2;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.MaterialCheckActivityNew2;
import com.alrebex.roomacceptance.ui.asidesupervision.SideSupervisorActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldNewActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationActivity;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Construction management as the home screen opens it: with no buildings kept the screen offers
 * the first data sync, and its menu opens nothing until a project is chosen; after that sync the
 * user chooses a company and project, and each entry (household acceptance, completion acceptance,
 * decoration work faces, site supervision, supplied materials) opens for that project.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstructionManageActivityTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
        final String[] reply = new String[1];
        AcceptanceApi.login("admin", "123456", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseString, Object requestTempParams) {
                reply[0] = responseString;
            }

            @Override
            public void onError(String error, int errCode, String responseString) {
                reply[0] = "";
            }
        });
        AppRunner.waitFor(() -> reply[0] != null, AppRunner.WAIT_MS);
        UserSession.saveUserInfo(new JSONObject(reply[0]));
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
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

    /** Taps the menu entry with this title. */
    private static void tapMenu(Activity manage, String title) {
        GridView menu = (GridView) manage.findViewById(R.id.gv_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((com.alrebex.roomacceptance.model.Checkout) menu.getAdapter().getItem(i)).getName())) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Opens the screen from the home screen's construction-management module. */
    private Activity openFromHome() throws Exception {
        MainActivity main = (MainActivity) runner.start(new Intent(AppRunner.app(), MainActivity.class));
        View home = AppRunner.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragment && f.getView() != null && withText(f.getView(), "施工管理") != null) {
                    return f.getView();
                }
            }
            return null;
        }, AppRunner.WAIT_MS);
        assertNotNull("home modules", home);
        // The home modules take a tap within 800 ms of the last one for a double tap (ViewUtils2).
        Thread.sleep(800);
        ((View) withText(home, "施工管理").getParent()).findViewById(R.id.iv_icon).performClick();
        Activity manage = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue(String.valueOf(manage), manage instanceof ConstructionManageActivity);
        return manage;
    }

    @Test
    public void theHomeEntryOpensTheScreenWhoseMenuWantsAProjectFirst() throws Exception {
        Activity manage = openFromHome();

        // No buildings kept yet: the screen offers the first sync; the user closes the offer.
        assertTrue(AppRunner.lastMessage(), AppRunner.lastMessage().contains("没有楼栋信息,请先同步"));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭").performClick();
        AppRunner.idle();

        // No project chosen: an entry only says so and opens nothing.
        tapMenu(manage, "分户验收");
        assertTrue(AppRunner.lastMessage(), AppRunner.lastMessage().contains("请先选择项目。"));
        assertNull(Shadows.shadowOf(manage).getNextStartedActivity());
    }

    /** Taps a menu entry and builds the screen it starts, which must be of this class. */
    private Activity openEntry(Activity manage, String title, Class<? extends Activity> type) throws Exception {
        tapMenu(manage, title);
        Activity next = runner.followNextStart(AppRunner.WAIT_MS);
        assertNotNull(title + " opened nothing", next);
        assertEquals(type, next.getClass());
        return next;
    }

    @Test
    public void afterTheFirstSyncAChosenProjectOpensEachEntry() throws Exception {
        Activity manage = openFromHome();
        // No buildings kept yet: the user takes the offered first sync.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即同步").performClick();
        // The user picks the first company (its first project comes with it), then its first project.
        CustomGraySpinner company = (CustomGraySpinner) manage.findViewById(R.id.cs_company_name);
        CustomGraySpinner project = (CustomGraySpinner) manage.findViewById(R.id.cs_project_name);
        AppRunner.waitFor(() -> company.getLvPopupWindow().getAdapter() != null
                && company.getLvPopupWindow().getAdapter().getCount() > 0, AppRunner.WAIT_MS);
        company.performClick();
        company.getLvPopupWindow().performItemClick(null, 0, 0);
        project.performClick();
        project.getLvPopupWindow().performItemClick(null, 0, 0);
        String projectName = project.getText().toString();
        assertTrue(projectName, projectName.length() > 0);

        HouseHoldNewActivity household = (HouseHoldNewActivity) openEntry(manage, "分户验收", HouseHoldNewActivity.class);
        CheckEntryInfo chosen = (CheckEntryInfo) household.getIntent().getSerializableExtra(CheckEntryInfo.class.getName());
        assertEquals(projectName, chosen.getProjectDesc());
        Activity completion = openEntry(manage, "竣工验收", CompleteCheckActivity2.class);
        assertEquals("200", completion.getIntent().getStringExtra("data"));
        openEntry(manage, "装修工作面", DecorationActivity.class);
        Activity side = openEntry(manage, "旁站监理", SideSupervisorActivity.class);
        assertEquals(chosen.getProjectCode(), ((CheckEntryInfo) side.getIntent()
                .getSerializableExtra(SideSupervisorActivity.EXTRA_CHECK_ENTRY_INFO)).getProjectCode());
        Activity materials = openEntry(manage, "乙供材验收", MaterialCheckActivityNew2.class);
        assertEquals(chosen.getProjectCode(), materials.getIntent().getStringExtra("project_code"));
    }
}
