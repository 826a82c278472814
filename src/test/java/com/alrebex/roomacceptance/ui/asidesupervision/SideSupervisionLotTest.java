package com.alrebex.roomacceptance.ui.asidesupervision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.InspectionInfoMgr;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.stubserver.StubServer;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * A side-supervision lot as the user records it: construction management's "旁站监理" entry, the
 * building, supervision type and unit picked (the contractor comes from the server), "创建" opens
 * the add-lot screen (AddInspectionLotActivity2), where the lot's type and name are given, its
 * check items (those of the side-supervision sync) filled, with a photo for the one that asks
 * for it, and a problem recorded with its photo; saved, the lot is listed on the side-supervision
 * screen, whose "提交" uploads the photos and the lot (AcceptanceApi.uploadInspectionData). The
 * add-lot screen's own "提交" refuses a lot without a name and a value outside its check item's
 * range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SideSupervisionLotTest {

    private static final String LOT = "3层顶板浇筑";

    private StubServer server;
    private SideSupervisorActivity side;
    private Intent addIntent;

    @Before
    public void setUp() throws Exception {
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        HouseHoldTestSupport.clearTables();
    }

    @After
    public void tearDown() throws Exception {
        AppRunner.settleRequests();
        HouseHoldTestSupport.stopServer(server);
        HouseHoldTestSupport.clearTables();
    }

    @Test
    public void lotWithCheckItemsAndPhotoIsSavedThenUploaded() throws Exception {
        AddInspectionLotActivity2 add = openAddLot();
        ExpandableListView items = (ExpandableListView) HouseHoldTestSupport.layout(add.findViewById(R.id.swipe_target));
        ((EditText) items.findViewById(R.id.et_inspection_lot)).setText(LOT);
        // The type's check items: the concrete grade (with a photo) and the slump in mm.
        assertTrue(AppRunner.texts(items).toString(), AppRunner.texts(items).containsAll(
                Arrays.asList("混凝土强度等级：", "混凝土强度等级照片：", "坍落度：", "mm")));
        ((EditText) items.findViewById(R.id.et_input_any)).setText("C30");
        ((EditText) items.findViewById(R.id.et_input_number)).setText("180");
        // The photo: the picker the add button opens gives back a photo taken.
        AppRunner.grantManifestPermissions();
        HouseHoldTestSupport.tap(items.findViewById(R.id.ivAddImage));
        Intent picker = shadowOf(add).getNextStartedActivity();
        String photo = HouseHoldTestSupport.takePhoto(add, "pour.jpg");
        ArrayList<String> taken = new ArrayList<>();
        taken.add(photo);
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("return_files", taken));
        // A problem: its type, its description and a photo from the camera.
        HouseHoldTestSupport.tap(items.findViewById(R.id.ll_add_problem));
        HouseHoldTestSupport.layout(items);
        pick(add, R.id.cs_problem_type, "selectQuestionType", "振捣不密实");
        HouseHoldTestSupport.layout(items);
        ((EditText) items.findViewById(R.id.et_problem_des)).setText("墙根蜂窝");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HouseHoldTestSupport.tap(items.findViewById(R.id.iv_add_pic));
        Intent camera = shadowOf(add).getNextStartedActivity();
        SideSupervisionPhotoInfo shot = new SideSupervisionPhotoInfo();
        shot.setLocalPath(HouseHoldTestSupport.takePhoto(add, "honeycomb.jpg"));
        shot.setPhotoId("PH-1");
        ArrayList<SideSupervisionPhotoInfo> shots = new ArrayList<>();
        shots.add(shot);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("photos", shots));

        // "保存" keeps the lot on the phone and closes the screen a second later.
        HouseHoldTestSupport.tap(add.findViewById(R.id.btn_save));
        assertEquals("保存成功", HouseHoldTestSupport.shownMessage(add));
        AppRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return add.isFinishing();
        }, AppRunner.WAIT_MS);
        shadowOf(side).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppRunner.settleRequests();
        ExpandableListView lots = (ExpandableListView) HouseHoldTestSupport.layout(side.findViewById(R.id.swipe_target));
        assertTrue(AppRunner.texts(lots).toString(), AppRunner.texts(lots).containsAll(Arrays.asList(LOT, "混凝土浇筑", "未开始")));

        // "提交" uploads the photo, then the lot with its values.
        HouseHoldTestSupport.tap(side.findViewById(R.id.btn_commit));
        assertNotNull(AppRunner.waitFor(() -> "提交成功".equals(HouseHoldTestSupport.shownMessage(side)), AppRunner.WAIT_MS));
        AppRunner.settleRequests();
        HouseHoldTestSupport.layout(lots);
        assertTrue(AppRunner.texts(lots).toString(), AppRunner.texts(lots).contains("已完成"));

        // The server holds the lot of this building and supervision, its values and the photo.
        JSONArray stored = queryLots();
        assertEquals(stored.toString(), 1, stored.length());
        JSONObject lot = stored.getJSONObject(0);
        assertEquals(LOT, lot.getString("inspectionName"));
        assertEquals("SG01", lot.getString("constructorId"));
        assertEquals("2", lot.getString("status"));
        JSONArray values = lot.getJSONArray("detailList");
        assertEquals(2, values.length());
        JSONObject grade = "CI01".equals(values.getJSONObject(0).getString("checkItemId")) ? values.getJSONObject(0) : values.getJSONObject(1);
        assertEquals("C30", grade.getString("value1"));
        JSONArray photos = grade.getJSONArray("attachmentInfoList");
        assertEquals(1, photos.length());
        assertArrayEquals(Files.readAllBytes(Paths.get(photo)), storedObject(photos.getJSONObject(0).getString("ossKey")));
        JSONObject problem = lot.getJSONArray("questionList").getJSONObject(0);
        assertEquals("墙根蜂窝", problem.getJSONObject("questModel").getString("questionDescription"));
        assertEquals("QT01", problem.getJSONObject("questModel").getString("questionTypeId"));
        JSONObject problemPhoto = problem.getJSONArray("attachmentInfoList").getJSONObject(0);
        assertArrayEquals(Files.readAllBytes(Paths.get(shot.getLocalPath())), storedObject(problemPhoto.getString("ossKey")));
    }

    @Test
    public void lotWithoutNameOrWithSlumpOutOfRangeIsNotSent() throws Exception {
        AddInspectionLotActivity2 add = openAddLot();
        ExpandableListView items = (ExpandableListView) HouseHoldTestSupport.layout(add.findViewById(R.id.swipe_target));
        HouseHoldTestSupport.tap(add.findViewById(R.id.btn_commit));
        assertEquals("请输入检验批名称", HouseHoldTestSupport.shownMessage(add));

        ((EditText) items.findViewById(R.id.et_inspection_lot)).setText(LOT);
        ((EditText) items.findViewById(R.id.et_input_number)).setText("250");
        HouseHoldTestSupport.tap(add.findViewById(R.id.btn_commit));
        assertEquals("坍落度的值应在100到220之间", HouseHoldTestSupport.shownMessage(add));
        AppRunner.settleRequests();
        assertEquals(0, queryLots().length());
    }

    @Test
    public void lotNameWithPercentSignAndValueWithoutPhotoAsksForThePhoto() throws Exception {
        AddInspectionLotActivity2 add = openAddLot();
        ExpandableListView items = (ExpandableListView) HouseHoldTestSupport.layout(add.findViewById(R.id.swipe_target));
        ((EditText) items.findViewById(R.id.et_inspection_lot)).setText("3层顶板浇筑50%");
        ((EditText) items.findViewById(R.id.et_input_any)).setText("C30");
        HouseHoldTestSupport.tap(add.findViewById(R.id.btn_commit));
        assertEquals("请拍摄[3层顶板浇筑50%]-[混凝土强度等级]照片", HouseHoldTestSupport.shownMessage(add));
        AppRunner.settleRequests();
        assertEquals(0, queryLots().length());
    }

    @Test
    public void lotFinishedOnASecondSubmitIsStoredAsFinished() throws Exception {
        AddInspectionLotActivity2 add = openAddLot("钢筋隐蔽验收");
        ExpandableListView items = (ExpandableListView) HouseHoldTestSupport.layout(add.findViewById(R.id.swipe_target));
        ((EditText) items.findViewById(R.id.et_inspection_lot)).setText(LOT);
        HouseHoldTestSupport.tap(add.findViewById(R.id.btn_save));
        AppRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return add.isFinishing();
        }, AppRunner.WAIT_MS);
        shadowOf(side).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppRunner.settleRequests();
        ExpandableListView lots = (ExpandableListView) HouseHoldTestSupport.layout(side.findViewById(R.id.swipe_target));

        // Submitted with the spacing left empty, the lot is in progress; submitted again with it
        // filled, it is finished, and kept so on the phone.
        HouseHoldTestSupport.tap(side.findViewById(R.id.btn_commit));
        assertNotNull(AppRunner.waitFor(() -> AppRunner.texts(HouseHoldTestSupport.layout(lots)).contains("进行中"), AppRunner.WAIT_MS));
        // The submit refreshes the list from the server; the value is filled once that has settled.
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) side.findViewById(R.id.swipeToLoadLayout);
        AppRunner.waitFor(() -> {
            AppRunner.settleRequests();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !swipe.isRefreshing();
        }, AppRunner.WAIT_MS);
        AppRunner.settleRequests();
        lots.expandGroup(0);
        ((EditText) HouseHoldTestSupport.layout(lots).findViewById(R.id.et_input_number)).setText("20");
        HouseHoldTestSupport.tap(side.findViewById(R.id.btn_commit));
        assertNotNull(AppRunner.waitFor(() -> AppRunner.texts(HouseHoldTestSupport.layout(lots)).contains("已完成"), AppRunner.WAIT_MS));
        AppRunner.settleRequests();
        assertEquals(1, new InspectionInfoMgr(BaseApplication.getInstance()).findByStatus("2").size());
    }

    /**
     * Opens construction management's side supervision, picks the first building, the first
     * supervision type and the building's first unit, then taps "创建" and picks the first lot
     * type on the add-lot screen it opens.
     */
    private AddInspectionLotActivity2 openAddLot() throws Exception {
        return openAddLot("混凝土浇筑");
    }

    private AddInspectionLotActivity2 openAddLot(String type) throws Exception {
        side = Robolectric.buildActivity(SideSupervisorActivity.class, HouseHoldTestSupport.openEntry("旁站监理")).setup().get();
        AppRunner.settleRequests();
        HouseHoldTestSupport.tap(side.findViewById(R.id.cs_building));
        AppRunner.idle();
        DialogFragment building = (DialogFragment) side.getFragmentManager().findFragmentByTag("building");
        ExpandableListView phases = (ExpandableListView) building.getView().findViewById(R.id.elistView);
        phases.getExpandableListAdapter().getChildView(0, 0, false, null, phases).performClick();
        AppRunner.settleRequests();
        pick(side, R.id.cs_construction_type, "constructionType", "主体结构旁站");
        AppRunner.settleRequests();
        pick(side, R.id.cs_unit, "unit", "1单元");
        HouseHoldTestSupport.tap(withText(side.getWindow().getDecorView(), "创建"));
        addIntent = AppRunner.waitFor(() -> shadowOf(side).getNextStartedActivity(), AppRunner.WAIT_MS);
        AddInspectionLotActivity2 add = Robolectric.buildActivity(AddInspectionLotActivity2.class, addIntent).setup().get();
        AppRunner.settleRequests();
        pick(add, R.id.cs_type, "type", type);
        AppRunner.settleRequests();
        return add;
    }

    /** Taps a picker field and the row with this text in the list it opens. */
    private static void pick(Activity activity, int field, String tag, String row) throws Exception {
        HouseHoldTestSupport.tap(activity.findViewById(field));
        DialogFragment dialog = AppRunner.waitFor(() -> (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag), AppRunner.WAIT_MS);
        AppRunner.idle();
        ListView list = (ListView) HouseHoldTestSupport.layout(dialog.getDialog().findViewById(R.id.lv));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(row)) {
                list.performItemClick(list.getChildAt(i), i, i);
                AppRunner.idle();
                return;
            }
        }
        throw new AssertionError(row + " not in " + AppRunner.texts(list));
    }

    /** The lots the server gives for the building and supervision, as the lot query asks. */
    private static JSONArray queryLots() throws Exception {
        final String[] reply = new String[1];
        AcceptanceApi.queryUnitCheckList("P001", null, HouseHoldTestSupport.BUILDING, null, "SV01", null, null,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object extra) {
                        reply[0] = response;
                    }

                    @Override
                    public void onError(String error, int errCode, String response) {
                        reply[0] = "{}";
                    }
                });
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        return new JSONObject(reply[0]).getJSONObject("data").getJSONArray("inspections");
    }

    /** The bytes the server's object store holds under a key. */
    private byte[] storedObject(String key) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/oss/" + key).openConnection();
        assertEquals(200, c.getResponseCode());
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.getVisibility() == View.VISIBLE) {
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
}
