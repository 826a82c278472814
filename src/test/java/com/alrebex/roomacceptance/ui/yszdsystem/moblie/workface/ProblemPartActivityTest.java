package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.DecoProblemFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The problem part screen as the user reaches it on the decoration work face: construction
 * management, its "装修工作面" entry, its "问题整改" tab, a unit picked and its rooms downloaded,
 * a room, a new problem given its check item, then the problem's part field, which opens the
 * floor plan and, for a new point, the part editor. The text typed is given back on save, an
 * emoji typed is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProblemPartActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        HouseHoldTestSupport.clearTables();
    }

    @After
    public void tearDown() throws Exception {
        HouseHoldTestSupport.stopServer(server);
        HouseHoldTestSupport.clearTables();
    }

    @Test
    public void typedPartIsGivenBackAndEmojiIsDropped() throws Exception {
        DecorationActivity decoration = Robolectric.buildActivity(DecorationActivity.class,
                HouseHoldTestSupport.openEntry("装修工作面")).setup().get();
        HouseHoldTestSupport.tap(decoration.findViewById(R.id.tv_wtzg));
        HouseHoldTestSupport.pickUnit(decoration, 0, 1);
        // The title downloads the unit's floors and rooms, then its stored problems.
        HouseHoldTestSupport.tap(decoration.findViewById(R.id.decoration_title));
        // It then offers the photos (the floor plans' download may show its own dialog meanwhile);
        // "否": the problems without their photos.
        final Dialog[] offer = new Dialog[1];
        HouseHoldTestSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = (TextView) d.findViewById(R.id.tv_message);
                if (d.isShowing() && message != null && message.getText().toString().contains("下载照片")) {
                    offer[0] = d;
                }
            }
            return offer[0] != null;
        });
        offer[0].findViewById(R.id.positiveButton).performClick();

        // A room of the problem tab opens the problem entry of that room.
        DecoProblemFragment problems = null;
        for (Fragment f : decoration.getSupportFragmentManager().getFragments()) {
            if (f instanceof DecoProblemFragment) {
                problems = (DecoProblemFragment) f;
            }
        }
        final ExpandableListView floors = (ExpandableListView) problems.getView().findViewById(R.id.elv_listview);
        HouseHoldTestSupport.waitFor(() -> floors.getExpandableListAdapter().getGroupCount() > 0);
        HouseHoldTestSupport.layout(floors);
        int floor = floors.getHeaderViewsCount();
        floors.performItemClick(floors.getChildAt(floor), floor, floors.getItemIdAtPosition(floor));
        HouseHoldTestSupport.layout(floors);
        ViewGroup rooms = (ViewGroup) floors.getChildAt(floor + 1).findViewById(R.id.gvc_view);
        HouseHoldTestSupport.layout(rooms);
        HouseHoldTestSupport.tap(rooms.getChildAt(0).findViewById(R.id.tv_floor));
        Intent entryIntent = shadowOf(decoration).getNextStartedActivity();
        ProblemEntryTActivity entry = Robolectric.buildActivity(ProblemEntryTActivity.class, entryIntent).setup().get();

        // A new problem row, its check item picked: the class, then the item.
        HouseHoldTestSupport.tap(entry.findViewById(R.id.iv_add));
        ListView rows = (ListView) HouseHoldTestSupport.layout(entry.findViewById(R.id.lvc_view));
        HouseHoldTestSupport.tap(rows.getChildAt(0).findViewById(R.id.cs_company_jcx));
        Intent pickIntent = shadowOf(entry).getNextStartedActivity();
        CheckItemActivity classes = Robolectric.buildActivity(CheckItemActivity.class, pickIntent).setup().get();
        ListView classList = (ListView) HouseHoldTestSupport.layout(classes.findViewById(R.id.lvc_view));
        Thread.sleep(900);
        classList.performItemClick(classList.getChildAt(0), 0, 0);
        Intent itemsIntent = shadowOf(classes).getNextStartedActivity();
        CheckItem2Activity items = Robolectric.buildActivity(CheckItem2Activity.class, itemsIntent).setup().get();
        ListView itemList = (ListView) HouseHoldTestSupport.layout(items.findViewById(R.id.lvc_view));
        itemList.performItemClick(itemList.getChildAt(0), 0, 0);
        shadowOf(classes).receiveResult(itemsIntent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
        shadowOf(entry).receiveResult(pickIntent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());

        // The part field opens the floor plan, which opens the part editor for the new point.
        rows = (ListView) HouseHoldTestSupport.layout(entry.findViewById(R.id.lvc_view));
        HouseHoldTestSupport.tap(rows.getChildAt(0).findViewById(R.id.cs_company_part));
        Intent floorIntent = shadowOf(entry).getNextStartedActivity();
        FloorActivity plan = Robolectric.buildActivity(FloorActivity.class, floorIntent).setup().get();
        ShadowLooper.idleMainLooper();
        Intent partIntent = shadowOf(plan).getNextStartedActivity();
        ProblemPartActivity activity = Robolectric.buildActivity(ProblemPartActivity.class, partIntent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_view);

        // An emoji is not taken: the field keeps only the other characters.
        input.setText("卫生间\uD83D\uDE00");
        ShadowLooper.idleMainLooper();
        assertEquals("卫生间", input.getText().toString());

        input.setText("卫生间地面");
        activity.findViewById(R.id.tv_save).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("卫生间地面", shadow.getResultIntent().getStringExtra("qmCommonOptionInfo"));
        assertEquals(-1, shadow.getResultIntent().getIntExtra("position", 0));
    }
}
