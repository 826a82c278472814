/*
 * Robolectric tests of the decoration work-face screen, each reached through
 * HouseHoldTestSupport.openEntry, which runs the construction-management sync against a new stub
 * server. Before each test the server is started, the app is logged in and every table is emptied;
 * after it, pending requests settle and the tables are emptied again. Two tests drive the screen
 * itself: the unit picked in its header, and the track tab's floors and hand-over bar. The other
 * two call DecorationItemAdapter.getView directly, passing the row built for one problem back in
 * as the recycled view for the next.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.DecorationItemAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.DecoZxgzFragment;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The decoration work-face screen as the construction-management screen opens it ("装修工作面" of
 * the picked project, zfl 07): its header opens the building-unit picker, whose pick it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DecorationActivityTest {

    /**
     * A new server on a free port for each test, set in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started first: login and every sync reach the app through the server address this call
        // sets.
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        // Emptied after the log-in, so the sync run by openEntry fills empty tables and a test
        // sees only its own rows.
        HouseHoldTestSupport.clearTables();
    }

    @After
    public void tearDown() throws Exception {
        // Requests still in flight settle before the server goes away; the tables are emptied
        // after that, so late replies cannot leave rows behind.
        HouseHoldTestSupport.stopServer(server);
        HouseHoldTestSupport.clearTables();
    }

    @Test
    public void opensOnTheProjectAndPicksAUnit() throws Exception {
        DecorationActivity decoration = Robolectric.buildActivity(DecorationActivity.class,
                HouseHoldTestSupport.openEntry("装修工作面")).setup().get();
        // The entry's tap passes its code to the screen as the ZFL extra.
        assertEquals("07", decoration.getIntent().getStringExtra("ZFL"));

        // Indices are zero-based: building 0 and unit 1 give the header's "1号楼-2单元".
        HouseHoldTestSupport.pickUnit(decoration, 0, 1);
        assertEquals("一期-1号楼-2单元", ((TextView) decoration.findViewById(R.id.cs_company_name)).getText().toString());
    }

    @Test
    public void theTrackTabShowsItsFloorsAndHandOverBar() throws Exception {
        DecorationActivity decoration = Robolectric.buildActivity(DecorationActivity.class,
                HouseHoldTestSupport.openEntry("装修工作面")).setup().get();
        // tap waits 900 ms first, because the screen drops taps that come closer together.
        HouseHoldTestSupport.tap(decoration.findViewById(R.id.tv_zxgzm));
        AppRunner.idle();
        // The decor view is laid out first, so that list rows exist before their texts are
        // gathered.
        List<String> texts = AppRunner.texts(HouseHoldTestSupport.layout(decoration.getWindow().getDecorView()));
        assertTrue(texts.toString(), texts.contains("全部楼层") && texts.contains("问题楼层"));
        // the problem tab's header has a view of the same id: tap the one of the track tab
        View track = null;
        // Keeps the last DecoZxgzFragment found; if there is none, track stays null and the next
        // tap throws.
        for (Fragment f : decoration.getSupportFragmentManager().getFragments()) {
            if (f instanceof DecoZxgzFragment) {
                track = f.getView();
            }
        }
        HouseHoldTestSupport.tap(track.findViewById(R.id.hycv_dqd));
        // isShown is true only when the bar and all of its ancestors are visible.
        assertTrue(track.findViewById(R.id.tv_commit_decoration).isShown());
    }

    @Test
    public void aProblemRowReusedForAProblemWithNoDatesOrEngineersShowsNoneOfThePreviousOnes() throws Exception {
        DecorationActivity decoration = Robolectric.buildActivity(DecorationActivity.class,
                HouseHoldTestSupport.openEntry("装修工作面")).setup().get();
        // Fills every field that a problem row can show, so stale text would be visible in the
        // reused row.
        QmCheckDetail filled = new QmCheckDetail();
        filled.setJavaid("D1");
        filled.setExt1("8");
        filled.setCheckDate("2026-01-20 00:00:00");
        filled.setRectifyTime("2026-01-18 09:00:00");
        filled.setRectifyUsername("李工");
        filled.setCreateUserName("张工");
        filled.setZjcrq("2026-01-05 10:00:00");
        filled.setJcx("墙面>>空鼓");
        // Only its id and ext1 are set; every optional field is left empty.
        QmCheckDetail bare = new QmCheckDetail();
        bare.setJavaid("D2");
        bare.setExt1("8");
        DecorationItemAdapter adapter = new DecorationItemAdapter(decoration);
        adapter.setItems(Arrays.asList(filled, bare));
        LinearLayout parent = new LinearLayout(decoration);

        // The row shown for the first problem, reused for the second.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        // Each of these views shows a date, distance, engineer or check item from the first
        // problem; the reused row must blank each one.
        for (int id : new int[]{R.id.tv_zg_date, R.id.tv_item_distance, R.id.tv_zgh_date, R.id.tv_zg_tbr,
                R.id.tv_item_tbr, R.id.tv_item_tbrq, R.id.tv_item_jcx}) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void aReturnedProblemsRowReusedForANewProblemShowsNoReturnReason() throws Exception {
        DecorationActivity decoration = Robolectric.buildActivity(DecorationActivity.class,
                HouseHoldTestSupport.openEntry("装修工作面")).setup().get();
        QmCheckDetail returned = new QmCheckDetail();
        returned.setJavaid("D1");
        // Its ext1 differs from the next problem's, and only this problem has a return reason.
        returned.setExt1("12");
        returned.setReturnMsg("空鼓范围未标注");
        QmCheckDetail added = new QmCheckDetail();
        added.setJavaid("D2");
        added.setExt1("8");
        DecorationItemAdapter adapter = new DecorationItemAdapter(decoration);
        adapter.setItems(Arrays.asList(returned, added));
        LinearLayout parent = new LinearLayout(decoration);

        // The first row is passed in as the recycled view for position 1, just as a ListView
        // reuses a row that has scrolled away.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_item_time)).getText().toString());
    }
}
