package com.alrebex.roomacceptance.ui.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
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

    @After
    public void tearDown() {
        runner.stop();
    }

    /** Clicks the button of the dialog on top that shows the given text. */
    private static void clickInDialog(String text) throws Exception {
        Dialog dialog = AppRunner.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        }, AppRunner.WAIT_MS);
        assertNotNull("no dialog", dialog);
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + AppRunner.texts(dialog.getWindow().getDecorView()), button);
        button.performClick();
        AppRunner.idle();
    }

    private static View find(View v, String text) {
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
        PartTestSupport.waitUntil(() -> ZzProjectMgr.getInstance().findAllForUser().size() == 2, "projects not synced");
        return main;
    }

    /** The entries the user may use show; the base data and favourites arrive; a user without a right lacks its entry. */
    @Test
    public void mainShowsGrantedEntriesAndSyncsProjects() throws Exception {
        final DevelopmentMainActivity main = openMainAndSync();
        PartTestSupport.waitUntil(() -> main.findViewById(R.id.ib_upcoming_matter).getVisibility() == View.VISIBLE, "matter entry hidden");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ib_timeline_warning).getVisibility());
        PartTestSupport.waitUntil(() -> AppSettings.getFavoriteProjects().contains("KF001"), "favourites not loaded");
        assertNotNull(ZzCertTypeMgr.getInstance().findByCode("Z001"));

        // the inspector may enter and query certificates but has no to-do right
        runner.stop();
        runner.startServer();
        PartTestSupport.login("inspector", "abc123");
        final DevelopmentMainActivity other = (DevelopmentMainActivity) runner.start(new Intent(AppRunner.app(), DevelopmentMainActivity.class));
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
        PartTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2, "projects not listed");
        PartTestSupport.waitUntil(() -> ((ZzProject) list.getAdapter().getItem(0)).isCheck(), "favourite not ticked");
        PartTestSupport.waitForText(favourites, "城南雅苑");

        list.getChildAt(1).findViewById(R.id.iv_check).performClick();
        assertTrue(((ZzProject) list.getAdapter().getItem(1)).isCheck());
        ((CommonHeaderView) favourites.findViewById(R.id.common_head)).getIvRight().performClick();
        PartTestSupport.waitForMessage("保存成功");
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
        Intent inquireIntent = PartTestSupport.nextStarted();
        assertEquals(DevelopmentInquireActivity.class.getName(), inquireIntent.getComponent().getClassName());
        DevelopmentInquireActivity inquire = (DevelopmentInquireActivity) runner.start(inquireIntent);

        inquire.findViewById(R.id.tv_select_project).performClick();
        Intent pickProject = PartTestSupport.nextStarted();
        assertEquals(SelectProjectPopActivity.class.getName(), pickProject.getComponent().getClassName());
        shadowOf(inquire).receiveResult(pickProject, Activity.RESULT_OK,
                new Intent().putExtra(SelectProjectPopActivity.projectKey, ZzProjectMgr.getInstance().findByNo("KF001")));
        PartTestSupport.waitForText(inquire, "滨江花园二期");

        // no certificate type yet
        inquire.findViewById(R.id.btn_search).performClick();
        PartTestSupport.waitForMessage("请选择证照类型");

        inquire.findViewById(R.id.tv_select_cert_type_kpql).performClick();
        Intent pickType = PartTestSupport.nextStarted();
        assertEquals(SelectCertTypePopActivity.class.getName(), pickType.getComponent().getClassName());
        shadowOf(inquire).receiveResult(pickType, Activity.RESULT_OK,
                new Intent().putExtra(SelectCertTypePopActivity.certTypeKey, ZzCertTypeMgr.getInstance().findByCode("Z001")));
        PartTestSupport.waitForText(inquire, "国有土地使用证");

        inquire.findViewById(R.id.btn_search).performClick();
        Intent found = PartTestSupport.nextStarted();
        assertEquals(SearchResultActivity.class.getName(), found.getComponent().getClassName());
        SearchResultActivity result = (SearchResultActivity) runner.start(found);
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
        PartTestSupport.waitUntil(() -> certs.getAdapter().getCount() == 1 && certs.getChildCount() == 1, "certificate not listed");
        PartTestSupport.waitForText(todo, "沪(2026)闵字不动产权第017号");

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

        runner.start(new Intent(AppRunner.app(), DevelopmentDetailActivity.class).putExtra("TAB", 1));
        PartTestSupport.waitForMessage("出错了，请重试");
    }

    /** A picked document is uploaded with the certificate; a file of an unknown kind is refused. */
    @Test
    public void attachedFileIsUploaded() throws Exception {
        DevelopmentDetailActivity detail = openSentBackCertificate();
        PartTestSupport.waitForText(detail, "土地证副本.pdf");
        detail.findViewById(R.id.btn_edit).performClick();
        Intent editIntent = PartTestSupport.nextStarted();
        assertEquals(DevelopmentEditActivity.class.getName(), editIntent.getComponent().getClassName());
        final DevelopmentEditActivity edit = (DevelopmentEditActivity) runner.start(editIntent);

        File dir = AppRunner.app().getFilesDir();
        File doc = new File(dir, "规划意见书.pdf");
        File wrong = new File(dir, "setup.exe");
        for (File f : new File[]{doc, wrong}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(("content of " + f.getName()).getBytes("UTF-8"));
            }
        }

        edit.findViewById(R.id.ib_add_attachment).performClick();
        Intent pick = PartTestSupport.nextStarted();
        assertEquals(SelectAttachPopActivity.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent().putStringArrayListExtra(ZzAttach.class.getName(),
                new ArrayList<>(Arrays.asList(doc.getAbsolutePath(), wrong.getAbsolutePath())));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, picked);
        PartTestSupport.waitForMessage("下列文件格式不支持");
        PartTestSupport.waitForText(edit, "规划意见书.pdf");
        assertFalse(AppRunner.texts(edit).contains("setup.exe"));

        edit.findViewById(R.id.btn_upload).performClick();
        PartTestSupport.waitForMessage("上传成功");
        PartTestSupport.waitUntil(() -> {
            for (ZzAttach a : ZzAttachMgr.getInstance().listBySysuuid("KF002Z0010001")) {
                if ("规划意见书.pdf".equals(a.getFileName()) && a.getPlAttachid() != null && !a.getPlAttachid().isEmpty()) {
                    return true;
                }
            }
            return null;
        }, "attachment not uploaded");
    }
}
