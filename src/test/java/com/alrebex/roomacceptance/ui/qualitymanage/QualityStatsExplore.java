package com.alrebex.roomacceptance.ui.qualitymanage;

import android.app.Activity;
import android.content.Intent;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.start.AppRunner;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QualityStatsExplore {
    private final AppRunner runner = new AppRunner();
    @Before
    public void setUp() throws Exception {
        runner.startServer();
        final String[] reply = new String[1];
        AcceptanceApi.login("admin", "123456", new StringCallBack.ResponseListener() {
            public void onSuccess(String r, Object e) { reply[0] = r; }
            public void onError(String e, int c, String r) { reply[0] = ""; }
        });
        AppRunner.waitFor(() -> reply[0], AppRunner.WAIT_MS);
        UserSession.saveUserInfo(new JSONObject(reply[0]));
    }
    @After
    public void tearDown() { runner.stop(); }
    @Test
    public void stats() throws Exception {
        com.alrebex.roomacceptance.model.OneProjectUnitCheckList list = new com.alrebex.roomacceptance.model.OneProjectUnitCheckList();
        list.setPlantaskcode("PT01"); list.setProjectcode("P001"); list.setCheckprojectcode("CK01"); list.setScoreId("S01"); list.setMajorTerm("ZX");
        com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList point = new com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList();
        point.setProblemcode("QP01"); point.setPlantaskcode("PT01"); point.setProjectcode("P001"); point.setCheckprojectcode("CK01"); point.setCheckStatus("400");
        final String[] r = new String[2];
        AcceptanceApi.uploadUnitCheckData("P001", new java.util.ArrayList<>(), java.util.Collections.singletonList(list), java.util.Collections.singletonList(point),
            new java.util.ArrayList<>(), new java.util.ArrayList<>(), new StringCallBack.ResponseListener() {
            public void onSuccess(String x, Object e) { r[0] = "ok:" + x; }
            public void onError(String e, int c, String x) { r[0] = "err:" + e; }
        });
        AppRunner.waitFor(() -> r[0], AppRunner.WAIT_MS);
        QualityCheckSyncHelper.syncCheckTables((ok, res) -> r[1] = "x" + ok);
        AppRunner.waitFor(() -> r[1], AppRunner.WAIT_MS);
        Activity a = runner.start(new Intent(AppRunner.app(), com.alrebex.roomacceptance.ui.qualitymanage.activity.QmStatisticsActivity2.class).putExtra("projectCode", "P001"));
        for (int i = 0; i < 4; i++) { Thread.sleep(1000); AppRunner.idle(); }
        System.out.println("[x] " + AppRunner.describe(a) + " msg " + AppRunner.lastMessage());
        android.widget.ExpandableListView l = (android.widget.ExpandableListView) a.findViewById(com.alrebex.hdproject.r.R.id.elv_statistics);
        System.out.println("[x] groups " + (l.getExpandableListAdapter() == null ? null : l.getExpandableListAdapter().getGroupCount()) + " children " + l.getChildCount() + " h " + l.getHeight());
        System.out.println("[x] group0 " + AppRunner.texts(l.getExpandableListAdapter().getGroupView(0, true, null, l)));
        Object g = l.getExpandableListAdapter().getGroup(0);
        System.out.println("[x] g " + g.getClass() + " " + ((com.alrebex.roomacceptance.model.QmProjectClassifyStatistics) g).getTotalCounts() + " " + ((com.alrebex.roomacceptance.model.QmProjectClassifyStatistics) g).getTodayCounts());
    }
}
