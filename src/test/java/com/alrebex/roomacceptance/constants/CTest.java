/*
 * Checks C's static helpers. It covers how the server roots and API URLs follow the beta URL
 * setting and a system property, the two request-JSON builders, the header-to-key lookup and the
 * stage list built for a quality problem's timeline. The roots are held in static fields, so every
 * test that changes a server setting must call refreshRoots before it reads a URL. The settings
 * are also reset after each test.
 */
package com.alrebex.roomacceptance.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.model.QualityProblemModel;
import com.alrebex.roomacceptance.wiget.QualitySubWayView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CTest {

    /**
     * Clears the override first, so that a property left set by another test in the same JVM
     * cannot decide the roots here.
     */
    @Before
    public void clearServerOverride() {
        System.clearProperty(C.ServerConfig.SERVER_PROPERTY);
    }

    /**
     * Puts every server input back to empty and rebuilds the roots, so later tests see the default
     * root again.
     */
    @After
    public void resetServer() {
        System.clearProperty(C.ServerConfig.SERVER_PROPERTY);
        AppSettings.setBetaNetworkUrl("");
        C.ServerConfig.refreshRoots();
    }

    @Test
    public void urlsFollowTheServerSetting() {
        AppSettings.setBetaNetworkUrl("");
        // With no beta URL and no property, the roots fall back to the default local address on
        // port 8090, as the next assertion shows.
        C.ServerConfig.refreshRoots();
        assertEquals("http://127.0.0.1:8090/api/construct/synBuildingInfo", C.ConstructApiUrls.getSynBuildingInfoUrl());

        AppSettings.setBetaNetworkUrl("http://10.0.0.5:9000/");
        C.ServerConfig.refreshRoots();
        // The trailing slash of the setting is dropped, so the value ends at the port and paths
        // join with a single slash.
        assertEquals("http://10.0.0.5:9000", C.ServerConfig.PROJECT_API_BASE);
        assertEquals("http://10.0.0.5:9000/api/construct/synBuildingInfo", C.ConstructApiUrls.getSynBuildingInfoUrl());
        assertEquals("http://10.0.0.5:9000/api/app/userInfo", AppConstants.getUserInfoUrl());
        assertEquals("http://10.0.0.5:9000/api/material/info", C.GET_INFO_URL);

        // The beta URL is still set here, yet the quality and S3 URLs take this property's host,
        // so the property wins over the setting.
        System.setProperty(C.ServerConfig.SERVER_PROPERTY, "http://192.168.1.9:8000");
        C.ServerConfig.refreshRoots();
        assertEquals("http://192.168.1.9:8000/api/quality/questList", C.QualityApiUrls.getQuestListUrl());
        assertEquals("http://192.168.1.9:8000", C.ServerConfig.S3_API_BASE);
    }

    /**
     * The builder copies this object's fields into the request's param object by name, and the
     * list stays a JSON array there.
     */
    public static class Condition {
        String startDate = "2026-01-01";
        List<String> reviewerIds = Arrays.asList("r1", "r2");
    }

    @Test
    public void listJsonCarriesConditionPageAndCheckers() throws Exception {
        // Passes page number "2", page size "30" and one checker name. The root must also carry an
        // info object next to param.
        String json = C.buildWorkCheckListJson(new Condition(), "2", "30", Arrays.asList("张三"));
        JSONObject root = new JSONObject(json);
        assertTrue(root.has("info"));
        JSONObject param = root.getJSONObject("param");
        assertEquals("2026-01-01", param.getString("startDate"));
        assertEquals("r2", param.getJSONArray("reviewerIds").getString(1));
        assertEquals("2", param.getString("pageNo"));
        assertEquals("30", param.getString("pageSize"));
        assertEquals("张三", param.getJSONArray("checkerNames").getString(0));
    }

    /**
     * Its field name is what appears as the key in the second list of the delete JSON.
     */
    public static class Mark {
        String markId;

        Mark(String markId) {
            this.markId = markId;
        }
    }

    @Test
    public void markDeleteJsonListsRecordIdsUnderTheGivenKeys() throws Exception {
        List<Mark> records = new ArrayList<>();
        records.add(new Mark("v1"));
        records.add(new Mark("v2"));
        // Each record is written under the caller's list key as an object holding its id under the
        // given name "id". The marks go under chkMarkVOList and keep their own field name, markId.
        String json = C.buildMarkJsonWithKey(records, Arrays.asList(new Mark("m9")), "chkVisaVOList", "id");
        JSONObject param = new JSONObject(json).getJSONObject("param");
        JSONArray ids = param.getJSONArray("chkVisaVOList");
        assertEquals(2, ids.length());
        assertEquals("v2", ids.getJSONObject(1).getString("id"));
        assertEquals("m9", param.getJSONArray("chkMarkVOList").getJSONObject(0).getString("markId"));
    }

    @Test
    public void headerTextMapsToItsSortKey() {
        assertEquals("projectName", C.lookupMappedValue(C.HEADERS_ROOM_CN, C.HEADERS_ROOM_KEYS, "项目名称"));
        // A header text that is not found gives an empty string, not null.
        assertEquals("", C.lookupMappedValue(C.HEADERS_ROOM_CN, C.HEADERS_ROOM_KEYS, "不存在"));
    }

    @Test
    public void problemTimeLineMarksStagesBeforeAtAndAfterTheStatus() {
        // Status "300" with six stage times, two of them filled, with false. The stages before the
        // current one are over, the stage at index 2 is in progress, later ones have not started,
        // and the last stage carries the END progress mark.
        List<QualityProblemModel> six = C.getQualityProblemModels("300",
                Arrays.asList("t1", "t2", "", "", "", ""), false);
        assertEquals(6, six.size());
        assertEquals(QualitySubWayView.CurrentStatus.OVER, six.get(1).getCurrentStatus());
        assertEquals(QualitySubWayView.CurrentStatus.STATRT_ING, six.get(2).getCurrentStatus());
        assertEquals(QualitySubWayView.CurrentStatus.NO_START, six.get(3).getCurrentStatus());
        assertEquals("t2", six.get(1).getProgressContent());
        assertEquals(QualitySubWayView.ProgressStatus.END, six.get(5).getProgressStatus());

        // Status "600" with two times and true. The second stage shows the passed text with its
        // time and counts as over.
        List<QualityProblemModel> two = C.getQualityProblemModels("600", Arrays.asList("t1", "t6"), true);
        assertEquals(2, two.size());
        assertEquals("已通过", two.get(1).getStatusContent());
        assertEquals("t6", two.get(1).getProgressContent());
        assertEquals(QualitySubWayView.CurrentStatus.OVER, two.get(1).getCurrentStatus());
    }
}
