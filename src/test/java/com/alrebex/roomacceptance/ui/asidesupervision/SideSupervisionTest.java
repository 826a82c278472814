/*
 * Drives the side-supervision screens under Robolectric against a server that AppRunner starts
 * before each test and stops after it. setUp logs in through AcceptanceApi and stores the returned
 * user in UserSession, so every test runs logged in. Two tests start activities and compare
 * AppRunner's last message with the expected toast text. The third calls the upload and query API
 * directly: listener collects each asynchronous reply into a one-element array, which
 * AppRunner.waitFor polls. Each reply carries an "ok:" or "err:" prefix, which accepted and the
 * JSON parsing remove by taking the text from index 3.
 */
package com.alrebex.roomacceptance.ui.asidesupervision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Side supervision as the construction-management screen opens it (SideSupervisorActivity with
 * the selected check entry), and a lot uploaded as its fragments upload it
 * (AcceptanceApi.uploadInspectionData) and queried as the lot query screen queries it
 * (AcceptanceApi.queryUnitCheckList); the lot query screen as the inventory screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SideSupervisionTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own runner and its
     * own server start and stop.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        // The runner's credentials: index 0 is passed as the login's first argument and index 1 as
        // its second.
        String[] user = AppRunner.standInUser();
        // The callback fills this slot while the test thread waits on it through waitFor, for at
        // most WAIT_MS.
        final String[] reply = new String[1];
        AcceptanceApi.login(user[0], user[1], listener(reply));
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        // listener prefixes successes with "ok:", so an error reply fails here and its text shows
        // in the assertion message.
        assertTrue("log-in refused: " + reply[0], reply[0].startsWith("ok:"));
        // substring(3) drops the "ok:" prefix, leaving the login JSON, which is stored before any
        // screen starts.
        UserSession.saveUserInfo(new JSONObject(reply[0].substring(3)));
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void screenOpensOnTheSupervisionTabForTheSelectedEntry() throws Exception {
        // Only the project code is set; the screen receives the entry under the "checkEntryInfo"
        // extra.
        CheckEntryInfo entry = new CheckEntryInfo();
        entry.setProjectCode("P001");
        Intent intent = new Intent(AppRunner.app(), SideSupervisorActivity.class);
        intent.putExtra("checkEntryInfo", entry);
        SideSupervisorActivity activity = (SideSupervisorActivity) runner.start(intent);
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radio_group);
        assertNotNull(tabs);
        // Right after start, the supervision tab is the checked radio button.
        assertEquals(R.id.tab_side_supervisor, tabs.getCheckedRadioButtonId());

        // A contractor wanted before a building is chosen: the screen asks for the building.
        activity.findViewById(R.id.cs_construction_unit).performClick();
        // Lets the click's effects run before the last message is read.
        AppRunner.idle();
        assertEquals(activity.getString(R.string.select_building_tips), AppRunner.lastMessage());
    }

    @Test
    public void lotQueryNeedsACompanyFirst() throws Exception {
        // As the inventory screen opens it: the query button shows.
        SideSupervisorListQueryActivity query = (SideSupervisorListQueryActivity) runner.start(
                new Intent(AppRunner.app(), SideSupervisorListQueryActivity.class));
        // Found by walking the window's views, matching on text and click listener rather than on
        // an id.
        View button = withText(query.getWindow().getDecorView(), "查询");
        assertNotNull(AppRunner.texts(query).toString(), button);
        // The screen first syncs its base data.
        assertNotNull(AppRunner.waitFor(() -> "基础数据同步完成".equals(AppRunner.lastMessage()), AppRunner.WAIT_MS));
        button.performClick();
        AppRunner.idle();
        // The query button was tapped with no company picked, so the screen stops with this
        // message.
        assertEquals("请先选择公司！", AppRunner.lastMessage());
    }

    /**
     * Depth-first search from root that returns the first TextView, Buttons included since they
     * extend TextView, whose text equals the string and which has a click listener. Children are
     * visited in index order, and the method returns null when nothing matches.
     */
    private static View withText(View root, String text) {
        // contentEquals compares against any CharSequence, so it also matches when the view holds
        // a Spannable rather than a String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.hasOnClickListeners()) {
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

    @Test
    public void uploadedLotIsQueriedAndAnEmptyUploadIsRefused() throws Exception {
        // A lot on building P001-01-01 under supervision SV01; the two queries below filter on
        // these codes.
        InspectionInfo lot = new InspectionInfo();
        lot.setInspectionId("IL-TEST-1");
        lot.setInspectionName("主体结构旁站-混凝土浇筑");
        lot.setProjectCode("P001");
        lot.setPhaseCode("P001-01");
        lot.setBanCode("P001-01-01");
        lot.setSupervisionId("SV01");
        lot.setCategoryId("SC01");
        lot.setConstructorId("SG01");
        lot.setStatus("1");

        // Nothing to upload: the server refuses.
        final String[] empty = new String[1];
        // Every list is empty, lots included, so the upload carries nothing to store.
        AcceptanceApi.uploadInspectionData(new ArrayList<InspectionInfo>(), new HashMap<String, String>(),
                new ArrayList<InspectionDetailInfo>(), new ArrayList<QuestionRecordParams>(),
                new ArrayList<SideSupervisionPhotoInfo>(), listener(empty));
        AppRunner.waitFor(() -> empty[0], AppRunner.WAIT_MS);
        // A refusal can come back as an error callback or as a reply whose success flag is false;
        // accepted rejects both.
        assertFalse(empty[0], accepted(empty[0]));

        final String[] upload = new String[1];
        AcceptanceApi.uploadInspectionData(Collections.singletonList(lot), new HashMap<String, String>(),
                new ArrayList<InspectionDetailInfo>(), new ArrayList<QuestionRecordParams>(),
                new ArrayList<SideSupervisionPhotoInfo>(), listener(upload));
        AppRunner.waitFor(() -> upload[0], AppRunner.WAIT_MS);
        assertTrue(upload[0], accepted(upload[0]));

        final String[] query = new String[1];
        // The query filters on project, building and supervision id; the other filters are passed
        // as null.
        AcceptanceApi.queryUnitCheckList("P001", null, "P001-01-01", null, "SV01", null, null, listener(query));
        AppRunner.waitFor(() -> query[0], AppRunner.WAIT_MS);
        assertTrue(query[0], accepted(query[0]));
        // After the "ok:" prefix is removed, the lots are under data.inspections.
        JSONArray found = new JSONObject(query[0].substring(3)).getJSONObject("data").getJSONArray("inspections");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < found.length(); i++) {
            ids.add(found.getJSONObject(i).getString("inspectionId"));
        }
        // Exactly the uploaded lot is returned, in a one-element list.
        assertEquals(Collections.singletonList("IL-TEST-1"), ids);

        // Another building: the lot is not among its lots.
        final String[] other = new String[1];
        AcceptanceApi.queryUnitCheckList("P001", null, "P001-01-02", null, "SV01", null, null, listener(other));
        AppRunner.waitFor(() -> other[0], AppRunner.WAIT_MS);
        // This reply is not checked through accepted; its body after the prefix is parsed directly
        // and must hold an empty inspections array.
        assertEquals(0, new JSONObject(other[0].substring(3)).getJSONObject("data").getJSONArray("inspections").length());
    }

    /** "ok:" and the reply, or "err:" and the error. */
    private static StringCallBack.ResponseListener listener(final String[] into) {
        // Both callbacks write the same slot, so callers only wait for it to become non-null and
        // then read the prefix.
        return new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                into[0] = "ok:" + response;
            }

            @Override
            public void onError(String error, int errCode, String response) {
                into[0] = "err:" + error;
            }
        };
    }

    private static boolean accepted(String result) throws Exception {
        // Both conditions are needed, because an "ok:" body can still carry success false;
        // optBoolean yields false when the key is missing.
        return result.startsWith("ok:") && new JSONObject(result.substring(3)).optBoolean("success");
    }
}
