package com.alrebex.roomacceptance.ui.asidesupervision;

import android.content.Intent;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LotQueryScratchTest {
    private final AppRunner runner = new AppRunner();
    @Before public void setUp() throws Exception { runner.startServer(); HouseHoldTestSupport.login(); }
    @After public void tearDown() { runner.stop(); }

    @Test public void problemTab() throws Exception {
        java.lang.reflect.Method m = SideSupervisorListQueryTest.class.getDeclaredMethod("uploadLot", String.class, String.class);
        m.setAccessible(true);
        m.invoke(null, "IL-Q-1", "P001-01-01");
        CheckEntryInfo entry = new CheckEntryInfo();
        entry.setProjectCode("P001");
        Intent intent = new Intent(AppRunner.app(), SideSupervisorActivity.class);
        intent.putExtra("checkEntryInfo", entry);
        SideSupervisorActivity activity = (SideSupervisorActivity) runner.start(intent);
        AppRunner.settleRequests();
        activity.findViewById(R.id.tab_problem_list).performClick();
        AppRunner.settleRequests();
        HouseHoldTestSupport.layout(activity.getWindow().getDecorView());
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) activity.findViewById(R.id.swipe_target);
        android.content.Context c = AppRunner.app();
        System.out.println("LOCAL lots=" + new com.alrebex.roomacceptance.mgr.InspectionInfoMgr(c).findByProjectCode("P001").size()
            + " q=" + new com.alrebex.roomacceptance.mgr.QuestionRecordMgr(c).getSubmittedByProject("P001").size()
            + " qall=" + new com.alrebex.roomacceptance.mgr.QuestionRecordMgr(c).findAll().size()
            + " types=" + new com.alrebex.roomacceptance.mgr.QuestionTypeMgr(c).getAllQuestionTypes().size());
        for (Object o : new com.alrebex.roomacceptance.mgr.InspectionInfoMgr(c).findByProjectCode("P001")) System.out.println("LOT " + com.alibaba.fastjson.JSON.toJSONString(o));
        for (Object o : new com.alrebex.roomacceptance.mgr.QuestionRecordMgr(c).findAll()) System.out.println("Q " + com.alibaba.fastjson.JSON.toJSONString(o));
        System.out.println("GROUPS " + (list.getExpandableListAdapter() == null ? -1 : list.getExpandableListAdapter().getGroupCount()));
        if (list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0) { list.expandGroup(0); HouseHoldTestSupport.layout(activity.getWindow().getDecorView()); }
        System.out.println("PROBLEMS " + AppRunner.describe(activity) + " msg=" + AppRunner.lastMessage());
    }
}
