/*
 * Drives the development screens through Robolectric against the server that AppRunner starts, and
 * checks what each screen shows, what it refuses, and what ends up in local tables or on the
 * server. Each test logs in and opens a screen by Intent. When a click asks for another activity,
 * the test takes that Intent from PartTestSupport.nextStarted(), asserts its target class and
 * launches it with runner.start. A picker's answer reaches its caller through receiveResult,
 * either built by the test or taken from a started picker's result intent. Most flows begin with
 * openMainAndSync, because setUp empties the local manager tables. Tests that list warnings or
 * plans ask for a tall screen so that every row is laid out.
 */
package com.alrebex.roomacceptance.ui.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.ZzAttachMgr;
import com.alrebex.roomacceptance.mgr.ZzCertTypeMgr;
import com.alrebex.roomacceptance.mgr.ZzInstalMgr;
import com.alrebex.roomacceptance.mgr.ZzInstalReferMgr;
import com.alrebex.roomacceptance.mgr.ZzLogMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionReferMgr;
import com.alrebex.roomacceptance.mgr.ZzProjectMgr;
import com.alrebex.roomacceptance.mgr.ZzUnitMgr;
import com.alrebex.roomacceptance.mgr.ZzZps79Mgr;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.timeview.TimeWheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Development (报建) management as the home screen opens it, against the server stand-in: the
 * user's entries and projects, the favourite projects, a certificate's time line and files, and
 * a file attached to a certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class DevelopmentTest {

    /**
     * One runner per test instance. It starts the server, launches activities and is stopped in
     * tearDown, so each test talks to the server started in its own setUp.
     */
    private final AppRunner runner = new AppRunner();
    /**
     * Kept from setUp so a test can read the server's store directly, as uploadedFileIsDeleted
     * does to confirm that a row is gone.
     */
    private com.alrebex.stubserver.StubServer server;

    /**
     * Starts the server before logging in, then empties every local table, so each test begins
     * without local projects; the favourites test relies on that state to get the sync prompt.
     */
    @Before
    public void setUp() throws Exception {
        server = runner.startServer();
        PartTestSupport.login();
        // the managers are singletons that outlive a test: start each one from empty tables
        ZzProjectMgr.getInstance().clearAll();
        ZzInstalMgr.getInstance().clearAll();
        ZzMansionMgr.getInstance().clearAll();
        ZzUnitMgr.getInstance().clearAll();
        ZzCertTypeMgr.getInstance().clearAll();
        ZzZps79Mgr.getInstance().clearAll();
        ZzAttachMgr.getInstance().clearAll();
        ZzLogMgr.getInstance().clearAll();
        ZzInstalReferMgr.getInstance().clearAll();
        ZzMansionReferMgr.getInstance().clearAll();
    }

    /**
     * Runs after every test, failed ones included, so the next setUp can start its own server.
     */
    @After
    public void tearDown() {
        runner.stop();
    }

    /** Clicks the button of the dialog on top that shows the given text. */
    private static void clickInDialog(String text) throws Exception {
        // The supplier yields the latest dialog only while it is showing, so a dialog already
        // dismissed is not taken for the current one; waiting is bounded by AppRunner.WAIT_MS.
        Dialog dialog = AppRunner.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        }, AppRunner.WAIT_MS);
        assertNotNull("no dialog", dialog);
        View button = find(dialog.getWindow().getDecorView(), text);
        // On a miss, the failure message lists every text under the dialog's decor view, which
        // shows the captions the dialog really has.
        assertNotNull("no " + text + " in " + AppRunner.texts(dialog.getWindow().getDecorView()), button);
        button.performClick();
        AppRunner.idle();
    }

    /**
     * Depth-first, pre-order search from v: a view is tested before its children, and children in
     * index order, so the first exact match in layout order wins. Only TextView and its subclasses
     * are compared, which includes Button. A partial text such as "土地证副本" does not match
     * "土地证副本.pdf". Returns null when nothing matches, and callers either assert on that or click
     * the result directly.
     */
    private static View find(View v, String text) {
        // getText() may hold a styled CharSequence, so toString() turns it into a plain string
        // before the exact comparison.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the development screen and takes the base-data sync it asks for on a first start. */
    private DevelopmentMainActivity openMainAndSync() throws Exception {
        DevelopmentMainActivity main = (DevelopmentMainActivity) runner.start(new Intent(AppRunner.app(), DevelopmentMainActivity.class));
        PartTestSupport.waitForMessage("请进行基础数据同步");
        clickInDialog("立即同步");
        // Two projects for the user mark the sync as done; later steps read those projects from
        // ZzProjectMgr and must not run before this point.
        PartTestSupport.waitUntil(() -> ZzProjectMgr.getInstance().findAllForUser().size() == 2, "projects not synced");
        return main;
    }

    /** The entries the user may use show; the base data and favourites arrive; a user without a right lacks its entry. */
    @Test
    public void mainShowsGrantedEntriesAndSyncsProjects() throws Exception {
        final DevelopmentMainActivity main = openMainAndSync();
        // The entry's visibility is waited for, not read once, since it may still be hidden right
        // after the sync; once it shows, the warning entry is checked directly.
        PartTestSupport.waitUntil(() -> main.findViewById(R.id.ib_upcoming_matter).getVisibility() == View.VISIBLE, "matter entry hidden");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ib_timeline_warning).getVisibility());
        // KF001 among the favourites and Z001 among the certificate types show that the sync
        // filled settings and tables beyond the projects.
        PartTestSupport.waitUntil(() -> AppSettings.getFavoriteProjects().contains("KF001"), "favourites not loaded");
        assertNotNull(ZzCertTypeMgr.getInstance().findByCode("Z001"));

        // the inspector may enter and query certificates but has no to-do right
        runner.stop();
        // Stopping and starting again mirrors tearDown and setUp, giving the second login a new
        // server. The local tables are not cleared here, so the projects synced above stay.
        runner.startServer();
        PartTestSupport.login("inspector", "abc123");
        final DevelopmentMainActivity other = (DevelopmentMainActivity) runner.start(new Intent(AppRunner.app(), DevelopmentMainActivity.class));
        // Waiting for ib_upcoming_entry first means this user's rights have been applied before
        // ib_upcoming_matter is checked as GONE; without it, GONE could just be the screen's
        // initial state.
        PartTestSupport.waitUntil(() -> other.findViewById(R.id.ib_upcoming_entry).getVisibility() == View.VISIBLE, "entry hidden");
        assertEquals(View.GONE, other.findViewById(R.id.ib_upcoming_matter).getVisibility());
    }

    /** Without local projects the favourites screen asks for a sync first; a ticked project is kept as favourite. */
    @Test
    public void favouriteProjectsAreMarked() throws Exception {
        FavoriteProjectActivity favourites = (FavoriteProjectActivity) runner.start(new Intent(AppRunner.app(), FavoriteProjectActivity.class));
        PartTestSupport.waitForMessage("请进行基础数据同步");
        clickInDialog("立即同步");
        final ListView list = (ListView) favourites.findViewById(R.id.ll_select_project);
        // getCount counts the adapter's items, while getChildCount counts the rows the ListView
        // has laid out; getChildAt(1) below needs both to be 2.
        PartTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2, "projects not listed");
        // Row 0 comes in already ticked from the favourites loaded with the sync, so ticking row 1
        // must add the second project next to it.
        PartTestSupport.waitUntil(() -> ((ZzProject) list.getAdapter().getItem(0)).isCheck(), "favourite not ticked");
        PartTestSupport.waitForText(favourites, "城南雅苑");

        list.getChildAt(1).findViewById(R.id.iv_check).performClick();
        // The model changes at once, without waiting, because performClick runs the click listener
        // on the calling thread.
        assertTrue(((ZzProject) list.getAdapter().getItem(1)).isCheck());
        ((CommonHeaderView) favourites.findViewById(R.id.common_head)).getIvRight().performClick();
        PartTestSupport.waitForMessage("保存成功");
        // Compared as sets, so the order in which AppSettings returns the project numbers does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList("KF001", "KF002")), new HashSet<>(AppSettings.getFavoriteProjects()));
    }

    /**
     * The query screen finds a project's certificates of a type on one of its buildings; without
     * a certificate type it does not search.
     */
    @Test
    public void certificatesAreSearched() throws Exception {
        DevelopmentMainActivity main = openMainAndSync();
        PartTestSupport.waitUntil(() -> main.findViewById(R.id.ib_upcoming_inquire).getVisibility() == View.VISIBLE, "query entry hidden");
        main.findViewById(R.id.ib_upcoming_inquire).performClick();
        // Under Robolectric a started activity is only recorded, not created. nextStarted hands
        // back that Intent so the test can check its target and launch it itself with
        // runner.start.
        Intent inquireIntent = PartTestSupport.nextStarted();
        assertEquals(DevelopmentInquireActivity.class.getName(), inquireIntent.getComponent().getClassName());
        DevelopmentInquireActivity inquire = (DevelopmentInquireActivity) runner.start(inquireIntent);

        inquire.findViewById(R.id.tv_select_project).performClick();
        Intent pickProject = PartTestSupport.nextStarted();
        assertEquals(SelectProjectPopActivity.class.getName(), pickProject.getComponent().getClassName());
        // The project picker never runs: receiveResult delivers RESULT_OK with the KF001 project
        // to inquire as a finished picker would, and the project's name on screen confirms the
        // result was taken in.
        shadowOf(inquire).receiveResult(pickProject, Activity.RESULT_OK,
                new Intent().putExtra(SelectProjectPopActivity.projectKey, ZzProjectMgr.getInstance().findByNo("KF001")));
        PartTestSupport.waitForText(inquire, "滨江花园二期");

        // no certificate type yet
        inquire.findViewById(R.id.btn_search).performClick();
        // Had the search gone ahead, a SearchResultActivity intent would be queued and the
        // nextStarted for the type picker below would fail its class check.
        PartTestSupport.waitForMessage("请选择证照类型");

        inquire.findViewById(R.id.tv_select_cert_type_kpql).performClick();
        Intent pickType = PartTestSupport.nextStarted();
        assertEquals(SelectCertTypePopActivity.class.getName(), pickType.getComponent().getClassName());
        shadowOf(inquire).receiveResult(pickType, Activity.RESULT_OK,
                new Intent().putExtra(SelectCertTypePopActivity.certTypeKey, ZzCertTypeMgr.getInstance().findByCode("Z001")));
        // The type's name on screen shows the Z001 type from the local table was accepted.
        PartTestSupport.waitForText(inquire, "国有土地使用证");

        inquire.findViewById(R.id.btn_search).performClick();
        Intent found = PartTestSupport.nextStarted();
        assertEquals(SearchResultActivity.class.getName(), found.getComponent().getClassName());
        SearchResultActivity result = (SearchResultActivity) runner.start(found);
        // The search result must show both the building name and the other text from the server's
        // answer.
        PartTestSupport.waitForText(result, "1号楼");
        PartTestSupport.waitForText(result, "二期一标段");
    }

    /** Opens the to-do list's certificate to show its time line and files. */
    private DevelopmentDetailActivity openSentBackCertificate() throws Exception {
        DevelopmentMainActivity main = openMainAndSync();
        main.findViewById(R.id.ib_upcoming_matter).performClick();
        Intent todoIntent = PartTestSupport.nextStarted();
        assertEquals(DevelopmentTodoActivity.class.getName(), todoIntent.getComponent().getClassName());
        DevelopmentTodoActivity todo = (DevelopmentTodoActivity) runner.start(todoIntent);
        final ListView certs = (ListView) todo.findViewById(R.id.lv_development_todo);
        // Exactly one certificate is waited for, both in the adapter and laid out, before row 0 is
        // clicked.
        PartTestSupport.waitUntil(() -> certs.getAdapter().getCount() == 1 && certs.getChildCount() == 1, "certificate not listed");
        PartTestSupport.waitForText(todo, "沪(2026)闵字不动产权第017号");

        // The row's ll_item_view is clicked, not the row itself, and that click must start
        // DevelopmentDetailActivity.
        certs.getChildAt(0).findViewById(R.id.ll_item_view).performClick();
        Intent open = PartTestSupport.nextStarted();
        assertEquals(DevelopmentDetailActivity.class.getName(), open.getComponent().getClassName());
        return (DevelopmentDetailActivity) runner.start(open);
    }

    /** The certificate sent back shows who did what with the auditor's remark, and its file; no certificate, no screen. */
    @Test
    public void certificateShowsTimeLineAndFiles() throws Exception {
        DevelopmentDetailActivity detail = openSentBackCertificate();
        PartTestSupport.waitForText(detail, "审批意见：证照描述未填写");
        PartTestSupport.waitForText(detail, "退回");
        PartTestSupport.waitForText(detail, "土地证副本.pdf");

        // A detail screen given only TAB=1 and no certificate shows 出错了，请重试 instead of a page.
        runner.start(new Intent(AppRunner.app(), DevelopmentDetailActivity.class).putExtra("TAB", 1));
        PartTestSupport.waitForMessage("出错了，请重试");
    }

    /** A picked document is uploaded with the certificate; a file of an unknown kind is refused. */
    @Test
    public void attachedFileIsUploaded() throws Exception {
        DevelopmentDetailActivity detail = openSentBackCertificate();
        PartTestSupport.waitForText(detail, "土地证副本.pdf");
        // btn_edit opens the edit form of the certificate shown.
        detail.findViewById(R.id.btn_edit).performClick();
        Intent editIntent = PartTestSupport.nextStarted();
        assertEquals(DevelopmentEditActivity.class.getName(), editIntent.getComponent().getClassName());
        final DevelopmentEditActivity edit = (DevelopmentEditActivity) runner.start(editIntent);

        File dir = AppRunner.app().getFilesDir();
        File doc = new File(dir, "规划意见书.pdf");
        File wrong = new File(dir, "setup.exe");
        // Both files hold only a short UTF-8 text, so neither is a real PDF or executable; the one
        // that is refused can differ from the one accepted only by its name. try-with-resources
        // closes each stream before the path is handed to the form.
        for (File f : new File[]{doc, wrong}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(("content of " + f.getName()).getBytes("UTF-8"));
            }
        }

        edit.findViewById(R.id.ib_add_attachment).performClick();
        Intent pick = PartTestSupport.nextStarted();
        assertEquals(SelectAttachPopActivity.class.getName(), pick.getComponent().getClassName());
        // The paths go under the key ZzAttach.class.getName() as a string list, the shape the edit
        // screen takes as the picker's answer.
        Intent picked = new Intent().putStringArrayListExtra(ZzAttach.class.getName(),
                new ArrayList<>(Arrays.asList(doc.getAbsolutePath(), wrong.getAbsolutePath())));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, picked);
        // One pick carries both files: setup.exe is named in the 下列文件格式不支持 message and left out of
        // the form, while the pdf is added.
        PartTestSupport.waitForMessage("下列文件格式不支持");
        PartTestSupport.waitForText(edit, "规划意见书.pdf");
        assertFalse(AppRunner.texts(edit).contains("setup.exe"));

        edit.findViewById(R.id.btn_upload).performClick();
        PartTestSupport.waitForMessage("上传成功");
        // Waits for the local attachment table: the upload counts as done only once a row named
        // 规划意见书.pdf under sysuuid KF002Z0010001 has a plAttachid that is neither null nor empty.
        PartTestSupport.waitUntil(() -> {
            for (ZzAttach a : ZzAttachMgr.getInstance().listBySysuuid("KF002Z0010001")) {
                if ("规划意见书.pdf".equals(a.getFileName()) && a.getPlAttachid() != null && !a.getPlAttachid().isEmpty()) {
                    return true;
                }
            }
            return null;
        }, "attachment not uploaded");
    }

    /** Opens the time line warnings from the home entry and waits for the user's three warnings. */
    private DevelopmentTimelineWarningActivity openWarnings() throws Exception {
        DevelopmentMainActivity main = openMainAndSync();
        PartTestSupport.waitUntil(() -> main.findViewById(R.id.ib_timeline_warning).getVisibility() == View.VISIBLE, "warning entry hidden");
        main.findViewById(R.id.ib_timeline_warning).performClick();
        Intent open = PartTestSupport.nextStarted();
        assertEquals(DevelopmentTimelineWarningActivity.class.getName(), open.getComponent().getClassName());
        DevelopmentTimelineWarningActivity warnings = (DevelopmentTimelineWarningActivity) runner.start(open);
        final ListView list = (ListView) warnings.findViewById(R.id.listview);
        // Items and laid-out rows are checked separately so a failure tells which stage fell
        // short. The second message adds the list's height, because a ListView creates child views
        // only for rows that fit; this is why the tests using this helper run with the h1200dp
        // qualifier.
        PartTestSupport.waitUntil(() -> list.getAdapter().getCount() == 3, "warnings not listed");
        PartTestSupport.waitUntil(() -> list.getChildCount() == 3, "warnings not laid out " + list.getChildCount() + " " + list.getHeight());
        return warnings;
    }

    /** The warning row that shows the given certificate type. */
    private static View row(DevelopmentTimelineWarningActivity warnings, String certType) {
        ListView list = (ListView) warnings.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(certType)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no warning of " + certType);
    }

    /** Clicks the record button of the overdue acceptance warning and returns the edit page it opens. */
    private DevelopmentEditActivity record(DevelopmentTimelineWarningActivity warnings) throws Exception {
        row(warnings, "竣工验收备案表").findViewById(R.id.btn_record).performClick();
        Intent edit = PartTestSupport.nextStarted();
        assertEquals(DevelopmentEditActivity.class.getName(), edit.getComponent().getClassName());
        return (DevelopmentEditActivity) runner.start(edit);
    }

    /**
     * The warnings of the user's projects show; a certificate type still in review on a building
     * is named before recording; the overdue filter keeps the overdue warning, whose buildings the
     * server clears for a new certificate.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void timeLineWarningsAreFilteredAndRecorded() throws Exception {
        DevelopmentTimelineWarningActivity warnings = openWarnings();
        PartTestSupport.waitForText(warnings, "竣工验收备案表");
        PartTestSupport.waitForText(warnings, "商品房预售许可证");

        // the land certificate of 1号楼 is in review
        row(warnings, "国有土地使用证").findViewById(R.id.btn_record).performClick();
        PartTestSupport.waitForMessage("1号楼的证照在审核中");
        clickInDialog("关闭");

        ((CheckBox) warnings.findViewById(R.id.cb_select_overdue)).setChecked(true);
        warnings.findViewById(R.id.drawer_right_ok_btn).performClick();
        final ListView list = (ListView) warnings.findViewById(R.id.listview);
        PartTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1, "not filtered");
        assertFalse(AppRunner.texts(warnings).contains("商品房预售许可证"));

        DevelopmentEditActivity edit = record(warnings);
        // The record intent carries the warning's two buildings as parcelables and its certificate
        // type Z028, each keyed by its class name.
        ArrayList<ZzMansion> mansions = edit.getIntent().getParcelableArrayListExtra(ZzMansion.class.getName());
        assertEquals(2, mansions.size());
        assertEquals("Z028", ((com.alrebex.roomacceptance.model.ZzCertType) edit.getIntent().getSerializableExtra(
                com.alrebex.roomacceptance.model.ZzCertType.class.getName())).getZzlxhz());
    }

    /** The floor area of the acceptance record is split over its buildings: each needs an area, and not all may be zero. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void buildingAreaIsSplit() throws Exception {
        DevelopmentEditActivity edit = record(openWarnings());
        // btn_action on the acceptance record form opens SplitBuildActivity for the record's
        // buildings.
        edit.findViewById(R.id.btn_action).performClick();
        Intent open = PartTestSupport.nextStarted();
        assertEquals(SplitBuildActivity.class.getName(), open.getComponent().getClassName());
        SplitBuildActivity split = (SplitBuildActivity) runner.start(open);
        ViewGroup rows = (ViewGroup) split.findViewById(R.id.ll_list);
        // One row per building, two in all; the first row's area starts at 12000.5.
        assertEquals(2, rows.getChildCount());
        EditText first = (EditText) rows.getChildAt(0).findViewById(R.id.et_area);
        EditText second = (EditText) rows.getChildAt(1).findViewById(R.id.et_area);
        assertEquals("12000.5", first.getText().toString());

        // An empty area for the first building is refused with a message that names 1号楼, so each
        // building is checked for an area of its own.
        first.setText("");
        split.findViewById(R.id.btn_save).performClick();
        PartTestSupport.waitForMessage("请输入1号楼拆分面积");
        // With both areas at 0 each building has a value, but the sum 0 is not above 0, so the
        // save is refused and the screen stays open.
        first.setText("0");
        second.setText("0");
        split.findViewById(R.id.btn_save).performClick();
        PartTestSupport.waitForMessage("拆分面积总和必须大于0");
        assertFalse(split.isFinishing());

        // 6000.25 + 4000 = 10000.25, the total the edit form must show once the result is back.
        first.setText("6000.25");
        second.setText("4000");
        split.findViewById(R.id.btn_save).performClick();
        // A valid save finishes the screen within the click, leaving its result intent to be read
        // below.
        assertTrue(split.isFinishing());
        // the system hands a result over as a parcel, not as the same list object
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(split).getResultIntent().writeToParcel(parcel, 0);
        // Reading must start from position 0; after writing, the position sits at the end of the
        // data and createFromParcel would find nothing to read.
        parcel.setDataPosition(0);
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(parcel));
        // The parcel is returned to Android's pool once the intent has been rebuilt from it.
        parcel.recycle();
        PartTestSupport.waitForText(edit, "10000.25");
    }

    /** The month plan of a favourite project: the current month has none, March 2026 has two tasks. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void monthPlanIsShown() throws Exception {
        DevelopmentMainActivity main = openMainAndSync();
        PartTestSupport.waitUntil(() -> main.findViewById(R.id.ib_upcoming_construction).getVisibility() == View.VISIBLE, "plan entry hidden");
        main.findViewById(R.id.ib_upcoming_construction).performClick();
        Intent open = PartTestSupport.nextStarted();
        assertEquals(DevelopmentPlanActivity.class.getName(), open.getComponent().getClassName());
        DevelopmentPlanActivity plan = (DevelopmentPlanActivity) runner.start(open);

        AdapterView<?> favourites = (AdapterView<?>) plan.findViewById(R.id.hl_favarite_project);
        // The horizontal list shows the one favourite project; performItemClick with a null view
        // selects position 0 as a tap would.
        PartTestSupport.waitUntil(() -> favourites.getAdapter().getCount() == 1, "favourite not shown");
        favourites.performItemClick(null, 0, 0);
        PartTestSupport.waitForText(plan, "滨江花园二期");
        final ListView list = (ListView) plan.findViewById(R.id.listview);
        // The count is read only after no dialog is showing, so the empty answer for the current
        // month is what gets checked.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), AppRunner.WAIT_MS);
        assertEquals(0, list.getAdapter().getCount());

        plan.findViewById(R.id.tv_select_time).performClick();
        // The picker dialog is taken as the latest dialog right after the click, without waiting.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimeWheelView) picker.findViewById(R.id.year)).setCurrentItem(2026 - 1900);
        ((TimeWheelView) picker.findViewById(R.id.month)).setCurrentItem(2);
        // The wheels were set by index: year index 2026 - 1900 = 126 stands for 2026, so the year
        // wheel starts at 1900; month index 2 is March because months count from 0. The assertion
        // below expects 2026-03.
        picker.findViewById(R.id.btn_confirm).performClick();
        PartTestSupport.waitForText(plan, "施工许可证办理");
        // Two plan items must be in the adapter and then laid out; the messages report the actual
        // count and height when the list falls short.
        PartTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2, "plans not listed " + list.getAdapter().getCount());
        PartTestSupport.waitUntil(() -> list.getChildCount() == 2, "plans not laid out " + list.getChildCount() + " " + list.getHeight());
        PartTestSupport.waitForText(plan, "预售许可证申报");
        assertEquals("2026-03", ((TextView) plan.findViewById(R.id.tv_select_time)).getText().toString());
    }

    /** An audited certificate is recalled with a reason; without a reason nothing is sent. */
    @Test
    public void auditedCertificateIsRecalled() throws Exception {
        DevelopmentMainActivity main = openMainAndSync();
        main.findViewById(R.id.ib_upcoming_matter).performClick();
        DevelopmentTodoActivity todo = (DevelopmentTodoActivity) runner.start(PartTestSupport.nextStarted());
        // The audited tab's label carries its count, 已审核(1), before the tab is opened.
        PartTestSupport.waitForText(todo, "已审核(1)");
        todo.findViewById(R.id.bt_audited_tab).performClick();
        final ListView certs = (ListView) todo.findViewById(R.id.lv_development_todo);
        PartTestSupport.waitUntil(() -> certs.getAdapter().getCount() == 1 && certs.getChildCount() == 1, "audited certificate not listed");
        PartTestSupport.waitForText(todo, "地字第310112202600008号");
        certs.getChildAt(0).findViewById(R.id.ll_item_view).performClick();
        Intent openDetail = PartTestSupport.nextStarted();
        DevelopmentDetailActivity detail = (DevelopmentDetailActivity) runner.start(openDetail);
        // btn_back is visible for an audited certificate, and it is the way into the recall reason
        // screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_back).getVisibility());

        detail.findViewById(R.id.btn_back).performClick();
        Intent open = PartTestSupport.nextStarted();
        assertEquals(RecallReasonActivity.class.getName(), open.getComponent().getClassName());
        RecallReasonActivity recall = (RecallReasonActivity) runner.start(open);
        // Confirming with an empty reason stops at 请填写撤回原因, and the screen stays for the reason to
        // be typed.
        recall.findViewById(R.id.btn_confirm).performClick();
        PartTestSupport.waitForMessage("请填写撤回原因");

        Thread.sleep(1000); // a second tap at once is dropped as a double click
        ((EditText) recall.findViewById(R.id.et_input)).setText("建筑面积填写有误");
        recall.findViewById(R.id.btn_confirm).performClick();
        PartTestSupport.waitForMessage("成功申请");
        PartTestSupport.waitUntil(recall::isFinishing, "reason screen not closed");
        // The result must carry SHOW_TAB 2; a missing extra would read as the default 0 and fail
        // the assertion.
        assertEquals(2, shadowOf(recall).getResultIntent().getIntExtra("SHOW_TAB", 0));
    }

    /** A certificate's document is downloaded from the server to be shown; a drawing file cannot be shown and is not fetched. */
    @Test
    public void certificateFileIsDownloaded() throws Exception {
        DevelopmentDetailActivity detail = openSentBackCertificate();
        PartTestSupport.waitForText(detail, "用地红线图.dwg");
        // A .dwg file is refused with 不支持浏览该类型文件, and the null from getNextStartedActivity shows
        // that no viewer was started, so nothing is fetched for it.
        find(detail.getWindow().getDecorView(), "用地红线图.dwg").performClick();
        PartTestSupport.waitForMessage("不支持浏览该类型文件");
        assertEquals(null, shadowOf(AppRunner.app()).getNextStartedActivity());

        find(detail.getWindow().getDecorView(), "土地证副本.pdf").performClick();
        Intent open = PartTestSupport.nextStarted();
        assertEquals(com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity.class.getName(), open.getComponent().getClassName());
        // The path extra is the download URL, which names the file by plAttachid=KFA0003.
        final String url = open.getStringExtra("path");
        assertTrue(url, url.contains("plAttachid=KFA0003"));
        runner.start(open);
        // The viewer stores the download in its attachment directory under the MD5 of the URL plus
        // .pdf, so the test predicts the file from the same URL string.
        final File cached = new File(com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity.getAttachmentDir(),
                com.alrebex.roomacceptance.util.Md5Util.md5(url) + ".pdf");
        PartTestSupport.waitUntil(() -> cached.length() > 0, "file not downloaded");
        // A PDF file begins with %PDF, so this shows the downloaded bytes are the PDF document and
        // not an empty or error body.
        assertTrue(new String(java.nio.file.Files.readAllBytes(cached.toPath()), "UTF-8").startsWith("%PDF"));
    }

    /** The certificate-type filter lists the server's types; the type picked keeps its warnings alone. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void warningsAreFilteredByAPickedCertificateType() throws Exception {
        DevelopmentTimelineWarningActivity warnings = openWarnings();
        warnings.findViewById(R.id.tv_select_certtype).performClick();
        Intent pick = PartTestSupport.nextStarted();
        assertEquals(FilterCertTypePopActivity.class.getName(), pick.getComponent().getClassName());
        FilterCertTypePopActivity types = (FilterCertTypePopActivity) runner.start(pick);
        final ListView typeList = (ListView) types.findViewById(R.id.ll_select_certtype);
        // Four certificate types come from the server, and 建设用地规划许可证 must be among them.
        PartTestSupport.waitUntil(() -> typeList.getAdapter().getCount() == 4, "types not listed");
        PartTestSupport.waitForText(types, "建设用地规划许可证");
        // Stays -1 until Z005 is found; the loop scans every item and keeps the last index with
        // that code.
        int presale = -1;
        for (int i = 0; i < typeList.getAdapter().getCount(); i++) {
            if ("Z005".equals(((com.alrebex.roomacceptance.model.ZzCertType) typeList.getAdapter().getItem(i)).getZzlxhz())) {
                presale = i;
            }
        }
        typeList.performItemClick(null, presale, presale);
        // Tapping a type finishes the picker at once; its result intent is handed to warnings,
        // whose label then shows the picked type's name.
        assertTrue(types.isFinishing());
        shadowOf(warnings).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("商品房预售许可证", ((TextView) warnings.findViewById(R.id.tv_select_certtype)).getText().toString());

        // The picked type applies only once drawer_right_ok_btn is pressed; after that, only the
        // presale warning remains.
        warnings.findViewById(R.id.drawer_right_ok_btn).performClick();
        final ListView list = (ListView) warnings.findViewById(R.id.listview);
        PartTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1, "not filtered");
        assertTrue(AppRunner.texts(list).contains("商品房预售许可证"));
        assertFalse(AppRunner.texts(list).contains("竣工验收备案表"));
    }

    /** Opens 证照录入 from the home entry with the favourite project KF001 chosen. */
    private DevelopmentRecordActivity openRecordOfKF001() throws Exception {
        DevelopmentMainActivity main = openMainAndSync();
        // Both conditions are needed: the favourite is selected at position 0 just below, and the
        // entry must be visible to be clicked.
        PartTestSupport.waitUntil(() -> AppSettings.getFavoriteProjects().contains("KF001")
                && main.findViewById(R.id.ib_upcoming_entry).getVisibility() == View.VISIBLE, "entry not ready");
        main.findViewById(R.id.ib_upcoming_entry).performClick();
        Intent open = PartTestSupport.nextStarted();
        assertEquals(DevelopmentRecordActivity.class.getName(), open.getComponent().getClassName());
        DevelopmentRecordActivity record = (DevelopmentRecordActivity) runner.start(open);
        AdapterView<?> favourites = (AdapterView<?>) record.findViewById(R.id.hl_favarite_project);
        favourites.performItemClick(null, 0, 0);
        // Selecting the favourite must hide shadeview, so the record screen is usable for the
        // project.
        assertEquals(View.GONE, record.findViewById(R.id.shadeview).getVisibility());
        return record;
    }

    /**
     * A planning permit's land certificate number is picked from the project's land certificates on
     * the server, fills the form, and the permit is saved once the server has checked it.
     */
    @Test
    public void landCertificateIsPickedForAPlanningPermit() throws Exception {
        DevelopmentRecordActivity record = openRecordOfKF001();
        // The certificate type is clicked by its shown name and must open the edit form.
        find(record.getWindow().getDecorView(), "建设用地规划许可证").performClick();
        Intent editIntent = PartTestSupport.nextStarted();
        assertEquals(DevelopmentEditActivity.class.getName(), editIntent.getComponent().getClassName());
        DevelopmentEditActivity edit = (DevelopmentEditActivity) runner.start(editIntent);

        edit.findViewById(R.id.tv_zgtzbh).performClick();
        Intent pick = PartTestSupport.nextStarted();
        assertEquals(SelectGtzActivity.class.getName(), pick.getComponent().getClassName());
        SelectGtzActivity landCerts = (SelectGtzActivity) runner.start(pick);
        final ListView list = (ListView) landCerts.findViewById(R.id.listview);
        // One land certificate of the project comes from the server, and its issuing office must
        // show in the list.
        PartTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1, "land certificates not listed");
        PartTestSupport.waitForText(landCerts, "市规划和自然资源局");
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        landCerts.findViewById(R.id.btn_sure).performClick();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(landCerts).getResultIntent());
        // The number of the ticked land certificate fills tv_zgtzbh once the picker's result is
        // handed over.
        assertEquals("沪(2026)浦字不动产权第001号", ((TextView) edit.findViewById(R.id.tv_zgtzbh)).getText().toString());

        edit.findViewById(R.id.btn_save).performClick();
        // The form is saved with the picked number, and 保存成功 appears only after the server has
        // checked the permit.
        PartTestSupport.waitForMessage("保存成功");
    }

    /** The project's first building shows its photo and the progress of each unit, the unit tapped its own. */
    @Test
    public void buildingImageProgressIsShown() throws Exception {
        DevelopmentRecordActivity record = openRecordOfKF001();
        // btn_xxjd opens ImageProgressDetailActivity for the project's first building.
        record.findViewById(R.id.btn_xxjd).performClick();
        Intent open = PartTestSupport.nextStarted();
        assertEquals(ImageProgressDetailActivity.class.getName(), open.getComponent().getClassName());
        ImageProgressDetailActivity detail = (ImageProgressDetailActivity) runner.start(open);
        PartTestSupport.waitForText(detail, "主体结构施工");
        // tv_building joins the two names with a hyphen; the building has one picture and two
        // units.
        assertEquals("二期一标段-1号楼", ((TextView) detail.findViewById(R.id.tv_building)).getText().toString());
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.gv_picture)).getAdapter().getCount());
        AdapterView<?> units = (AdapterView<?>) detail.findViewById(R.id.hl_unit);
        assertEquals(2, units.getAdapter().getCount());
        // Tapping unit 1, the second one, switches tv_gx and tv_ms to that unit's progress.
        units.performItemClick(null, 1, 1);
        assertEquals("基础施工", ((TextView) detail.findViewById(R.id.tv_gx)).getText().toString());
        assertEquals("地下室底板浇筑中，完成40%", ((TextView) detail.findViewById(R.id.tv_ms)).getText().toString());
    }

    /** An uploaded file of the certificate sent back is deleted on the server and leaves the form. */
    @Test
    public void uploadedFileIsDeleted() throws Exception {
        DevelopmentDetailActivity detail = openSentBackCertificate();
        PartTestSupport.waitForText(detail, "土地证副本.pdf");
        detail.findViewById(R.id.btn_edit).performClick();
        DevelopmentEditActivity edit = (DevelopmentEditActivity) runner.start(PartTestSupport.nextStarted());
        PartTestSupport.waitForText(edit, "用地红线图.dwg");
        View row = find(edit.getWindow().getDecorView(), "用地红线图.dwg");
        // Climbs from the file name's TextView to its ancestor with id root, so btn_delete is
        // looked up inside that file's row; a search from the activity would return the first
        // delete button, which may belong to another file.
        while (row.getId() != R.id.root) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_delete).performClick();
        // The delete must be confirmed in a dialog before anything is sent.
        clickInDialog("删除");
        PartTestSupport.waitForMessage("图片删除成功");
        // Reads the server's kfbjAttaches store directly: no row with plAttachid KFA0004 may be
        // left.
        assertNull(server.getStore().first("kfbjAttaches", "plAttachid", "KFA0004"));
        assertFalse(AppRunner.texts(edit).contains("用地红线图.dwg"));
        // The local table must drop to one attachment for KF002Z0010001, so the deleted file's row
        // goes there too.
        PartTestSupport.waitUntil(() -> ZzAttachMgr.getInstance().listBySysuuid("KF002Z0010001").size() == 1, "local row kept");
    }

    /** A building scale equal to the sum of its decimal above- and below-ground areas passes the submit check. */
    @Test
    public void decimalAreasThatAddUpAreSubmitted() throws Exception {
        openMainAndSync();
        // The first of the synced projects is used, with its buildings from the local table.
        ZzProject project = ZzProjectMgr.getInstance().findAllForUser().get(0);
        // the sync stores the buildings after the projects
        PartTestSupport.waitUntil(() -> !ZzMansionMgr.getInstance().findByProjNo(project.getZprojNo()).isEmpty(), "buildings not synced");
        // The type is built by hand with zzfl 10 and code Z003 instead of being picked, so the
        // form opens straight on that type.
        ZzCertType type = new ZzCertType();
        type.setZzfl("10");
        type.setZzlxhz("Z003");
        type.setZzlxhzTxt("建设工程规划许可证");
        // The intent carries the same three extras the record path supplies: certificate type,
        // project and the project's buildings.
        Intent open = new Intent(AppRunner.app(), DevelopmentEditActivity.class)
                .putExtra(ZzCertType.class.getName(), type)
                .putExtra(ZzProject.class.getName(), project)
                .putParcelableArrayListExtra(ZzMansion.class.getName(),
                        new ArrayList<>(ZzMansionMgr.getInstance().findByProjNo(project.getZprojNo())));
        DevelopmentEditActivity edit = (DevelopmentEditActivity) runner.start(open);
        ((TextView) edit.findViewById(R.id.tv_zlicenceId)).setText("建字第310112202600003号");
        ((TextView) edit.findViewById(R.id.tv_zjsgcghrq)).setText("2026-12-01");
        ((TextView) edit.findViewById(R.id.tv_zjsxmmc)).setText("二期住宅");
        ((TextView) edit.findViewById(R.id.tv_zjsgm)).setText("0.3");
        ((TextView) edit.findViewById(R.id.tv_zdsjzmj)).setText("0.1");
        ((TextView) edit.findViewById(R.id.tv_zdxjzmj)).setText("0.2");
        // With plain doubles, 0.1 + 0.2 gives 0.30000000000000004, not 0.3, so an exact comparison
        // would reject these values. Reaching 请选择附件 means the area check let them through and the
        // submit stopped at the attachment check.
        edit.findViewById(R.id.btn_submit).performClick();
        PartTestSupport.waitForMessage("请选择附件");
    }
}
