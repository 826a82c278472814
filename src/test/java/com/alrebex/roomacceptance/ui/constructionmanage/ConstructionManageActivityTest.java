package com.alrebex.roomacceptance.ui.constructionmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.mainpage.MainFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.Checkout;
import com.alrebex.roomacceptance.model.constructioninspection.ItemObject;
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
    private com.alrebex.stubserver.StubServer server;

    @Before
    public void setUp() throws Exception {
        server = runner.startServer();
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

    /** Takes the offered first sync and chooses the first company's project at this position. */
    private static void syncAndChoose(Activity manage, int projectIndex) throws Exception {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即同步").performClick();
        CustomGraySpinner company = (CustomGraySpinner) manage.findViewById(R.id.cs_company_name);
        CustomGraySpinner project = (CustomGraySpinner) manage.findViewById(R.id.cs_project_name);
        AppRunner.waitFor(() -> company.getLvPopupWindow().getAdapter() != null
                && company.getLvPopupWindow().getAdapter().getCount() > 0, AppRunner.WAIT_MS);
        company.performClick();
        company.getLvPopupWindow().performItemClick(null, 0, 0);
        project.performClick();
        project.getLvPopupWindow().performItemClick(null, projectIndex, projectIndex);
        AppRunner.settleRequests();
    }

    /** The badge an entry shows: its count, or 0 when the badge is hidden. */
    private static int badge(Activity manage, String title) {
        GridView menu = (GridView) manage.findViewById(R.id.gv_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((Checkout) menu.getAdapter().getItem(i)).getName())) {
                View tip = menu.getAdapter().getView(i, null, menu).findViewById(R.id.tvRightTip);
                return tip.getVisibility() == View.VISIBLE ? ((Checkout) menu.getAdapter().getItem(i)).getTip() : 0;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * The entries' badges count the stand-in's records of the chosen project: P001's inspection
     * lots waiting for acceptance or rectification (NW0001, NW0002) and its completion in the to-do
     * tab (CA001); P002's two major problems waiting for assignment and, on its first opening, its
     * three completions and three supplied-material acceptances in the to-do tab (acceptance.json's).
     */
    @Test
    public void theEntriesShowTheCountsOfTheChosenProject() throws Exception {
        Activity manage = openFromHome();
        syncAndChoose(manage, 0);
        assertEquals(2, badge(manage, "施工报验"));
        assertEquals(1, badge(manage, "竣工验收"));
        assertEquals(0, badge(manage, "旁站监理"));
        assertEquals(0, badge(manage, "管监分部质量检查"));

        CustomGraySpinner project = (CustomGraySpinner) manage.findViewById(R.id.cs_project_name);
        project.performClick();
        project.getLvPopupWindow().performItemClick(null, 1, 1);
        AppRunner.settleRequests();
        assertEquals(2, badge(manage, "管监分部质量检查"));
        assertEquals(0, badge(manage, "施工报验"));
        assertEquals(3, badge(manage, "竣工验收"));
        assertEquals(3, badge(manage, "乙供材验收"));
        assertEquals("1", server.getStore().first("dataChecks", "id", "MA-P002-003").get("taskType").getAsString());
    }

    /**
     * The photo sync (同步, 图片同步) brings the checks returned to the user: P001's returned safety
     * check (QH-R0001 of the data set) is kept for the safety entry's returned list.
     */
    @Test
    public void thePhotoSyncBringsTheChecksReturnedToTheUser() throws Exception {
        Activity manage = openFromHome();
        syncAndChoose(manage, 0);
        withText(manage.getWindow().getDecorView(), "同步").performClick();
        // The popup takes a tap 800 ms after the last one (ViewUtils2.isFastClick).
        Thread.sleep(800);
        ((View) withText(shadowOf(AppRunner.app()).getLatestPopupWindow().getContentView(), "图片同步").getParent()).performClick();
        assertEquals("同步成功！", AppRunner.waitFor(() -> "同步成功！".equals(AppRunner.lastMessage()) ? "同步成功！" : null, AppRunner.WAIT_MS));

        // What the safety check's returned list (LeftFragment2, a drawer) reads.
        java.util.List<com.alrebex.roomacceptance.model.QmCheckHeader> returned = new com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr()
                .listHeadersByStatus("P001", "04", 2, "U001");
        assertEquals(1, returned.size());
        assertEquals("QH-R0001", returned.get(0).getZjavaid());
    }

    /** The row of the place in active inspection's list, as the list shows it. */
    private static View row(ExpandableListView list, String place) {
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (place.equals(lot(list, i).getZjcbw())) {
                return list.getExpandableListAdapter().getGroupView(i, false, null, list);
            }
        }
        throw new AssertionError("no row " + place);
    }

    private static CheckListInfo lot(ExpandableListView list, int group) {
        return (CheckListInfo) ((ItemObject) list.getExpandableListAdapter().getGroup(group)).object;
    }

    /** The state a place shows (待报验, 待验收, ...), or null when the list has no such row. */
    private static String state(ExpandableListView list, String place) {
        for (int i = 0; list.getExpandableListAdapter() != null && i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (place.equals(lot(list, i).getZjcbw())) {
                return ((TextView) row(list, place).findViewById(R.id.tv_state)).getText().toString();
            }
        }
        return null;
    }

    /** 报验 on a place: the reason screen takes a listed reason and a text, and the user confirms. */
    private void apply(ExpandableListView list, String place, boolean pickReason) throws Exception {
        row(list, place).findViewById(R.id.tv_submit).performClick();
        Activity reason = runner.followNextStart(AppRunner.WAIT_MS);
        if (pickReason) {
            reason.findViewById(R.id.reason_tv).performClick();
            android.app.Fragment reasons = AppRunner.waitFor(() -> reason.getFragmentManager().findFragmentByTag("company"), AppRunner.WAIT_MS);
            ((ListView) reasons.getView().findViewById(R.id.lv)).performItemClick(null, 0, 0);
            ((TextView) reason.findViewById(R.id.reason_edit_text)).setText("钢筋绑扎完成");
        }
        reason.findViewById(R.id.activity_edit_ok_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_hint_ok_btn).performClick();
        AppRunner.waitFor(() -> "待验收".equals(state(list, place)), AppRunner.WAIT_MS);
    }

    /** The stand-in's inspection lot of a place, or null. */
    private com.google.gson.JsonObject lotOnServer(String place) {
        return server.getStore().first("ciCheckLists", "zjcbw", place);
    }

    /**
     * Active inspection (施工报验, its add button) of P001's 1号楼 1单元 for the steel lot type
     * (by floor): the user applies for 1F-梁 (a lot waiting for acceptance with its check items),
     * splits off part A区, recalls 1F-梁, deletes the part and applies again; when the inspector has
     * recorded a problem, a refresh shows the lot to rectify with the problem under its check item.
     */
    @Test
    public void anInspectionApplicationIsMadeSplitRecalledAndDeleted() throws Exception {
        Activity manage = openFromHome();
        syncAndChoose(manage, 0);
        Activity inspection = openEntry(manage, "施工报验", com.alrebex.roomacceptance.ui.ConstructionInspectionActivity.class);
        View add = inspection.findViewById(R.id.btn_add);
        AppRunner.waitFor(() -> add.getVisibility() == View.VISIBLE, AppRunner.WAIT_MS);
        add.performClick();
        Activity initiative = runner.followNextStart(AppRunner.WAIT_MS);
        initiative.findViewById(R.id.tv_contract).performClick();
        ListView contracts = runner.followNextStart(AppRunner.WAIT_MS).findViewById(R.id.activity_selectagreement_lv);
        AppRunner.waitFor(() -> contracts.getAdapter().getCount() > contracts.getHeaderViewsCount() + contracts.getFooterViewsCount(), AppRunner.WAIT_MS);
        contracts.performItemClick(null, contracts.getHeaderViewsCount(), 0);
        // The building tree: the phase, then 1号楼, then its 1单元 ticked.
        initiative.findViewById(R.id.tv_ci_building_unit).performClick();
        Intent pick = shadowOf(initiative).getNextStartedActivityForResult().intent;
        Activity tree = runner.start(pick);
        ListView buildings = tree.findViewById(R.id.ci_right_list_lv);
        AppRunner.waitFor(() -> buildings.getAdapter() != null && buildings.getAdapter().getCount() > 0, AppRunner.WAIT_MS);
        buildings.performItemClick(null, 0, 0);
        buildings.performItemClick(null, 1, 1);
        buildings.getAdapter().getView(2, null, buildings).findViewById(R.id.item_ci_right_list_cb).performClick();
        tree.findViewById(R.id.ci_right_list_confrim_btn).performClick();
        shadowOf(initiative).receiveResult(pick, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        ListView types = ((com.alrebex.roomacceptance.ui.constructioninspection.view.CustomSpinner)
                initiative.findViewById(R.id.tv_select_inspection_category)).getLvPopupWindow();
        AppRunner.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0, AppRunner.WAIT_MS);
        initiative.findViewById(R.id.tv_select_inspection_category).performClick();
        types.performItemClick(null, 0, 0);
        types.performItemClick(null, 1, 1);
        types.performItemClick(null, 2, 2);
        ExpandableListView list = initiative.findViewById(R.id.elvItems);
        AppRunner.waitFor(() -> "待报验".equals(state(list, "2F-板")), AppRunner.WAIT_MS);

        apply(list, "1F-梁", true);
        assertEquals("200", lotOnServer("1F-梁").get("zjypzt").getAsString());
        String networkId = lotOnServer("1F-梁").get("network_id").getAsString();

        row(list, "1F-梁").findViewById(R.id.tv_operation).performClick();
        android.app.Dialog part = ShadowDialog.getLatestDialog();
        ((TextView) part.findViewById(R.id.dialog_common_edittext_edittext)).setText("A区");
        part.findViewById(R.id.dialog_common_edittext_ok_btn).performClick();
        AppRunner.waitFor(() -> "待报验".equals(state(list, "1F-梁-A区")), AppRunner.WAIT_MS);
        assertEquals(networkId, lotOnServer("1F-梁-A区").get("network_id_p").getAsString());

        row(list, "1F-梁").findViewById(R.id.tv_recall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_hint_ok_btn).performClick();
        AppRunner.waitFor(() -> "待报验".equals(state(list, "1F-梁")), AppRunner.WAIT_MS);
        assertEquals("100", lotOnServer("1F-梁").get("zjypzt").getAsString());

        row(list, "1F-梁-A区").findViewById(R.id.tv_operation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_hint_ok_btn).performClick();
        AppRunner.waitFor(() -> state(list, "1F-梁-A区") == null, AppRunner.WAIT_MS);
        assertNull(lotOnServer("1F-梁-A区"));

        apply(list, "1F-梁", false);
        assertEquals("200", lotOnServer("1F-梁").get("zjypzt").getAsString());

        // The inspector checks the lot and records a problem under its check item 钢筋间距.
        java.net.HttpURLConnection check = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl()
                + "/api/construct/checkSubmit").openConnection();
        check.setDoOutput(true);
        check.getOutputStream().write(("{\"info\":{\"uid\":\"U002\"},\"param\":{\"networkId\":\"" + networkId
                + "\",\"zuser\":\"U002\",\"ystg\":\"\",\"detailList\":[{\"zjcxid\":\"JC01\",\"zjcxid_t\":\"钢筋间距\","
                + "\"wtlx\":[{\"zwtlxid\":\"WT01\",\"zwtlxid_t\":\"间距超差\",\"zwtbw\":\"1层东侧梁\"}]}]}}").getBytes("UTF-8"));
        assertEquals(200, check.getResponseCode());
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) ((android.support.v4.app.FragmentActivity) initiative)
                .getSupportFragmentManager().findFragmentById(R.id.fragment)).onRefresh();
        AppRunner.waitFor(() -> "待整改".equals(state(list, "1F-梁")), AppRunner.WAIT_MS);
        assertEquals("待整改", state(list, "1F-梁"));
        assertTrue(AppRunner.texts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list)).contains("钢筋间距"));
        assertEquals("1层东侧梁", ((com.alrebex.roomacceptance.model.CiQuestionModel) ((ItemObject) list.getExpandableListAdapter()
                .getChild(0, 1)).object).getZwtbw());
    }
}
