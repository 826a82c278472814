package com.alrebex.roomacceptance.ui.imageprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.commitservice.UploadReportWeekAccesstoryData;
import com.alrebex.roomacceptance.commitservice.UploadReportWeekAccesstoryService;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.fragment.imageprogress.CheckEntryFragment;
import com.alrebex.roomacceptance.fragment.imageprogress.NewOpenListFragment;
import com.alrebex.roomacceptance.fragment.imageprogress.SelectImageProgressPhotosActivity;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.mgr.IPMOperationRecordMgr;
import com.alrebex.roomacceptance.mgr.IPMonthStatusInfoMgr;
import com.alrebex.roomacceptance.mgr.IPProjectUploadDateMgr;
import com.alrebex.roomacceptance.mgr.IpMansionMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.model.IPConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.sdk.camera.executor.CameraLauncher;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // what an earlier test entered (the database outlives a test)
        new IPMOperationRecordMgr(AppRunner.app()).clearAll();
        new IPConstructProcessMgr(AppRunner.app()).clearAll();
        new MWeeklyAccessoryMgr(AppRunner.app()).clearAll();
        new IPProjectUploadDateMgr(AppRunner.app()).clearAll();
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

    /**
     * A unit's progress entered with a photo and copied to the building's other unit: the user
     * picks the building in the tree popup (its first unit opens), a construction phase and a
     * progress, adds a photo from the app's album and copies the process to the second unit.
     */
    @Test
    public void progressWithPhotoIsCopiedToAnotherUnit() throws Exception {
        ImageProgressEditActivity2 edit = openEditor();
        View page = pickBuilding(edit);
        assertEquals(2, ((GridView) page.findViewById(R.id.gvUnit)).getAdapter().getCount());
        pickPhase(page, "桩基施工完成%");
        ((EditText) page.findViewById(R.id.etPro)).setText("60");
        IPConstructProcessMgr processes = new IPConstructProcessMgr(edit);
        assertEquals("60", String.valueOf(processes.getProcessForUnit("P001-01-01-1").getJdqk()));

        addPhoto(edit, page);
        assertEquals(1, new MWeeklyAccessoryMgr(edit).getByWeeklyCode("P001-01-01").size());

        // the process copied to the building's second unit
        Intent copyIntent = ImageProgressTestSupport.click(edit, page.findViewById(R.id.btnCopyPro));
        CopyUnitProcessActivity2 copy = (CopyUnitProcessActivity2) runner.start(delivered(copyIntent));
        ListView tree = (ListView) copy.findViewById(R.id.contentlv);
        assertNotNull("units not listed", AppRunner.waitFor(() -> tree.getAdapter() != null, AppRunner.WAIT_MS));
        for (int tap = 0; tap < 2 && tree.getAdapter().getCount() == 3; tap++) {
            tree.performItemClick(null, 1, 1);          // 1号楼 opens its units
        }
        View secondUnit = tree.getAdapter().getView(3, null, tree);
        assertEquals("2单元", ((TextView) secondUnit.findViewById(R.id.tv_unit)).getText().toString());
        secondUnit.findViewById(R.id.id_treeNode_check).performClick();
        copy.findViewById(R.id.rbPhotoTrue).performClick();          // the photos go with it
        Thread.sleep(900);                              // taps closer than 0.8 s are ignored (ViewUtils2.isFastClick)
        copy.findViewById(R.id.btnComplete).performClick();
        assertNotNull("copy not finished: " + AppRunner.lastMessage(), AppRunner.waitFor(copy::isFinishing, AppRunner.WAIT_MS));
        assertEquals("60", String.valueOf(processes.getProcessForUnit("P001-01-01-2").getJdqk()));

        // back in the editor the building shows its photo as the copy keeps it
        shadowOf(edit).receiveResult(copyIntent, Activity.RESULT_OK, shadowOf(copy).getResultIntent());
        List<MWeeklyAccessory> photos = new MWeeklyAccessoryMgr(edit).getByWeeklyCode("P001-01-01");
        assertEquals(1, photos.size());
        assertTrue(new File(photos.get(0).getPhotoPath()).length() > 0);
        assertEquals(1, ((GridView) page.findViewById(R.id.gvPhoto)).getAdapter().getCount());
    }

    /**
     * On the older image progress screen's project tab (CheckEntryFragment), a month picked while
     * the previous month's request is still out keeps its stored rows: the late reply is stored
     * under its own month.
     */
    @Test
    public void aLateReplyForTheEarlierPickLeavesTheNewlyPickedMonthsRows() throws Exception {
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        int year = last.get(Calendar.YEAR), month = last.get(Calendar.MONTH) + 1;
        IPMonthStatusInfoMgr statuses = new IPMonthStatusInfoMgr(AppRunner.app());
        statuses.replaceByYearMonth(new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("projectCode", "P001").put("year", year).put("month", month))), year, month);
        // the project tab as the older screen holds it (its layout here has no tab frame)
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CheckEntryFragment tab = new CheckEntryFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.getView().findViewById(R.id.tv_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();

        // this month is asked for; last month is picked offline before that reply is in
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        ConnectivityManager cm = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        picker.updateDate(year, month - 1, 1);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        AppRunner.settleRequests();
        assertEquals(1, statuses.findByYearMonth(year, month).size());
    }

    /**
     * A large photo is scaled down by its longest side: a 4000x3000 photo is kept at 2000x1500,
     * not shrunk below the 1500 pixels the photo picker asks for.
     */
    @Test
    public void aLargePhotoKeepsItsLongestSideAtTheRequestedSize() throws Exception {
        ImageProgressEditActivity2 edit = openEditor();
        View page = pickBuilding(edit);
        addPhoto(edit, page, 4000, 3000);
        List<MWeeklyAccessory> photos = new MWeeklyAccessoryMgr(edit).getByWeeklyCode("P001-01-01");
        BufferedImage saved = ImageIO.read(new File(photos.get(0).getPhotoPath()));
        assertEquals(2000, saved.getWidth());
        assertEquals(1500, saved.getHeight());
    }

    /**
     * The entered progress with its photo uploaded from the title's upload icon ("上传" in its
     * dialog): the photo goes up first, the stand-in takes the project's report, the photo record
     * keeps the key the stand-in gave it, and the project's download gives the process and the
     * photo back.
     */
    @Test
    public void progressIsUploaded() throws Exception {
        ImageProgressEditActivity2 edit = openEditor();
        View page = pickBuilding(edit);
        pickPhase(page, "桩基施工完成%");
        ((EditText) page.findViewById(R.id.etPro)).setText("60");
        addPhoto(edit, page);
        edit.findViewById(R.id.iv_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        waitForMessage("数据上传成功");
        assertNotNull(new IPProjectUploadDateMgr(edit).findByProjectCode("P001"));
        String key = new MWeeklyAccessoryMgr(edit).getByWeeklyCode("P001-01-01").get(0).getPoNumber();
        assertFalse("no stored key", TextUtils.isEmpty(key));

        // what the check entry tab's download of the project gets
        final String[] reply = new String[1];
        AcceptanceApi.postProjectUserInfo(UserSession.getUserId(), "P001", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseString, Object requestTempParams) {
                reply[0] = responseString;
            }

            @Override
            public void onError(String error, int errCode, String responseString) {
                reply[0] = "";
            }
        });
        assertNotNull(AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS));
        JSONObject data = new JSONObject(reply[0]).getJSONObject("data");
        JSONObject process = data.getJSONArray("oneProjectUnitEditList").getJSONObject(0);
        assertEquals("P001-01-01-1", process.getString("unitCode"));
        assertEquals("60", process.getString("jdqk"));
        JSONArray images = data.getJSONArray("monthImageList");
        assertEquals(1, images.length());
        assertEquals(key, images.getJSONObject(0).getString("ext_obj_key"));
        assertEquals("P001-01-01", images.getJSONObject(0).getString("zmansion_no"));
    }

    /**
     * The report that the check entry tab's editor submits ("YES") reaches the stand-in as a
     * submit, not as an upload.
     */
    @Test
    public void submittedReportIsSentAsSubmit() throws Exception {
        String userId = UserSession.getUserId();
        UploadReportWeekAccesstoryData report = UploadReportWeekAccesstoryService.getInstance(AppRunner.app())
                .uploadReportAndAccesstory("P001", userId, null, Collections.singletonList("P001-01-01"), "YES", "晴");
        final String[] reply = new String[1];
        AcceptanceApi.uploadWeekAccessoryReport(userId, report, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseString, Object requestTempParams) {
                reply[0] = responseString;
            }

            @Override
            public void onError(String error, int errCode, String responseString) {
                reply[0] = "";
            }
        });
        assertNotNull(AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS));
        assertEquals("2", new JSONObject(reply[0]).getJSONObject("data").getString("uploadReportStatus"));
    }

    /**
     * A new-open range whose save is refused (no sales area yet) keeps its change: leaving the
     * form afterwards still asks whether to save.
     */
    @Test
    public void refusedNewOpenSaveKeepsTheChange() throws Exception {
        IpMansionMgr.getInstance().deleteByProject("P001");
        IPNewOpenProjectData project = new IPNewOpenProjectData();
        project.setZprojNo("P001");
        project.setProjectDesc("滨江花园一期");
        Bundle args = new Bundle();
        args.putSerializable("project", project);
        NewOpenListFragment form = new NewOpenListFragment();
        form.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        AppRunner.idle();
        form.getView().findViewById(R.id.ivDhkbj).performClick();
        form.getView().findViewById(R.id.btnSave).performClick();
        waitForMessage("请先完善货量区信息");
        assertFalse("left without asking to save", form.checkUnsavedChanges());
    }

    /** Submitting ("提交") before anything is entered is refused and nothing is sent. */
    @Test
    public void emptyReportIsNotSubmitted() throws Exception {
        ImageProgressEditActivity2 edit = openEditor();
        edit.findViewById(R.id.iv_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitForMessage("请填写数据后再执行该操作");
        assertEquals(null, new IPProjectUploadDateMgr(edit).findByProjectCode("P001"));
    }

    /** A progress above 100 % is refused with the code's message, cut back and not kept. */
    @Test
    public void progressOutOfRangeIsRefused() throws Exception {
        View page = pickBuilding(openEditor());
        pickPhase(page, "桩基施工完成%");
        EditText progress = (EditText) page.findViewById(R.id.etPro);
        progress.setText("150");
        waitForMessage("请输入正确的进度(0到100之间)");
        assertEquals("15", progress.getText().toString());
        assertTrue(TextUtils.isEmpty(new IPConstructProcessMgr(AppRunner.app()).getProcessForUnit("P001-01-01-1").getJdqk()));
    }

    /** Adds a photo from the app's album through the photo picker the editor opens. */
    private void addPhoto(ImageProgressEditActivity2 edit, View page) throws Exception {
        addPhoto(edit, page, 64, 48);
    }

    /** Adds a photo of the given size from the app's album through the editor's photo picker. */
    private void addPhoto(ImageProgressEditActivity2 edit, View page, int width, int height) throws Exception {
        AppRunner.grantManifestPermissions();
        Intent pick = ImageProgressTestSupport.click(edit, page.findViewById(R.id.btnTakePhoto));
        SelectImageProgressPhotosActivity picker = (SelectImageProgressPhotosActivity) runner.start(pick);
        picker.findViewById(R.id.btn_app_photo).performClick();
        File photo = new File(AppRunner.app().getCacheDir(), "site.jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        CameraLauncher.getInstance().notifyPhotoPaths(Collections.singletonList(photo.getAbsolutePath()));
        assertNotNull("picker not closed", AppRunner.waitFor(picker::isFinishing, AppRunner.WAIT_MS));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, delivered(shadowOf(picker).getResultIntent()));
    }

    /**
     * The intent as the other screen gets it: Android parcels the extras, so a list handed over
     * arrives as a copy (Robolectric would pass the sender's own list).
     */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Picks 1号楼 in the building tree popup, which opens its first unit; returns the input page. */
    private static View pickBuilding(ImageProgressEditActivity2 edit) {
        View page = edit.getSupportFragmentManager().getFragments().get(1).getView();
        CustomSpinner buildings = (CustomSpinner) page.findViewById(R.id.custom_spinner);
        buildings.performClick();
        AppRunner.idle();
        buildings.getLvPopupWindow().performItemClick(null, 0, 0);      // the phase opens
        buildings.getLvPopupWindow().performItemClick(null, 1, 0);      // its first building
        assertEquals("一期—1号楼", buildings.getText().toString());
        return page;
    }

    private static void pickPhase(View page, String phase) {
        CustomSpinner phases = (CustomSpinner) page.findViewById(R.id.etProStr);
        phases.performClick();
        ListView list = phases.getLvPopupWindow();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (phase.equals(((IPConstructProcessInfo) list.getAdapter().getItem(i)).getZprocess_phase_txt())) {
                list.performItemClick(null, i, i);
            }
        }
        assertEquals(phase, phases.getText().toString());
    }

    private ImageProgressEditActivity2 openEditor() throws Exception {
        ImageProgressActivity2 home = (ImageProgressActivity2) runner.start(new Intent(AppRunner.app(), ImageProgressActivity2.class));
        ((RadioGroup) home.findViewById(R.id.rg_tab)).check(R.id.quality_control_tab_2);
        AppRunner.idle();
        Fragment page = ImageProgressTestSupport.tab(home, "project");
        final ListView projects = (ListView) page.getView().findViewById(R.id.elv_project_situation);
        home.onSyncAClick();
        waitForMessage("全部主数据同步成功");
        assertNotNull("project not listed", AppRunner.waitFor(
                () -> projects.getAdapter().getCount() == 1 && projects.getChildCount() == 1, AppRunner.WAIT_MS));
        projects.performItemClick(projects.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).performClick();
        ImageProgressEditActivity2 edit = (ImageProgressEditActivity2) runner.start(shadowOf(home).getNextStartedActivity());
        assertNotNull("editor not shown", AppRunner.waitFor(() -> AppRunner.texts(edit).contains("请选择楼栋"), AppRunner.WAIT_MS));
        return edit;
    }

    private static void waitForMessage(String part) throws Exception {
        assertNotNull("not shown: " + part + " (last: " + AppRunner.lastMessage() + ")", AppRunner.waitFor(() -> {
            String m = AppRunner.lastMessage();
            return m != null && m.contains(part) ? m : null;
        }, AppRunner.WAIT_MS));
    }
}
