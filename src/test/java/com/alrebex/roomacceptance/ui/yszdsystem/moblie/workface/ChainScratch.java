package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldTestSupport;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChainScratch {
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
    public void chain() throws Exception {
        DecorationActivity decoration = Robolectric.buildActivity(DecorationActivity.class,
                HouseHoldTestSupport.openEntry("装修工作面")).setup().get();
        HouseHoldTestSupport.pickUnit(decoration, 0, 1);
        HouseHoldTestSupport.tap(decoration.findViewById(R.id.tv_wtzg));
        for (int i = 0; i < 20; i++) { HouseHoldTestSupport.waitFor(() -> true); Thread.sleep(50); }
        HouseHoldTestSupport.tap(decoration.findViewById(R.id.decoration_title));
        for (int i = 0; i < 60; i++) { HouseHoldTestSupport.waitFor(() -> true); Thread.sleep(50); }
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("SCRATCH dialog=" + dlg + " " + (dlg == null ? "" : dlg.isShowing()));
        if (dlg instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) dlg).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        else if (dlg instanceof android.app.AlertDialog) ((android.app.AlertDialog) dlg).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        else if (dlg != null) dump(dlg.getWindow().getDecorView(), "");
        for (int i = 0; i < 80; i++) { HouseHoldTestSupport.waitFor(() -> true); Thread.sleep(50); }
        View fv = null;
        for (android.support.v4.app.Fragment f : decoration.getSupportFragmentManager().getFragments()) { System.out.println("SCRATCH frag " + f); if (f instanceof com.alrebex.roomacceptance.fragment.DecoProblemFragment) fv = f.getView(); }
        System.out.println("SCRATCH unit=" + decoration.unitInfo + " ph=" + decoration.phasesInfo + " floorsq=" + decoration.roomMgr.loadFloorsWithCountsByLc("07", decoration.phasesInfo, decoration.unitInfo, decoration.userId, null).size());
        System.out.println("SCRATCH dbrooms=" + new com.alrebex.roomacceptance.mgr.QmRoomMgr(decoration).findAll().size());
        com.alrebex.roomacceptance.fragment.DecoProblemFragment df = null;
        for (android.support.v4.app.Fragment f : decoration.getSupportFragmentManager().getFragments()) if (f instanceof com.alrebex.roomacceptance.fragment.DecoProblemFragment) df = (com.alrebex.roomacceptance.fragment.DecoProblemFragment) f;
        for (String n : new String[]{"floors", "filteredFloors", "listView", "tabIndex"}) { java.lang.reflect.Field fl = df.getClass().getDeclaredField(n); fl.setAccessible(true); Object o = fl.get(df); System.out.println("SCRATCH " + n + "=" + (o instanceof java.util.List ? ((java.util.List) o).size() : o)); }
        java.lang.reflect.Field lf = df.getClass().getDeclaredField("listView"); lf.setAccessible(true);
        ExpandableListView floors = (ExpandableListView) HouseHoldTestSupport.layout((View) lf.get(df));
        System.out.println("SCRATCH same=" + (floors == fv.findViewById(R.id.elv_listview)));
        System.out.println("SCRATCH groups=" + floors.getExpandableListAdapter().getGroupCount() + " children=" + floors.getChildCount());
        floors.performItemClick(floors.getChildAt(0), 0, floors.getItemIdAtPosition(0));
        HouseHoldTestSupport.layout(floors);
        ViewGroup rooms = (ViewGroup) floors.getChildAt(1).findViewById(R.id.auto_lin);
        System.out.println("SCRATCH rooms=" + rooms.getChildCount());
        rooms.getChildAt(0).performClick();
        Intent entry = Shadows.shadowOf(decoration).getNextStartedActivity();
        System.out.println("SCRATCH entry=" + entry);
        ProblemEntryTActivity pe = Robolectric.buildActivity(ProblemEntryTActivity.class, entry).setup().get();
        HouseHoldTestSupport.tap(pe.findViewById(R.id.re_room_heigh));
        Intent ci = Shadows.shadowOf(pe).getNextStartedActivity();
        System.out.println("SCRATCH ci=" + ci);
        CheckItemActivity cia = Robolectric.buildActivity(CheckItemActivity.class, ci).setup().get();
        android.widget.ListView lv = (android.widget.ListView) HouseHoldTestSupport.layout(cia.findViewById(R.id.lvc_view));
        System.out.println("SCRATCH classes=" + lv.getAdapter().getCount());
    }

    static void dump(View v, String ind) {
        String t = v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString() : "";
        System.out.println("SCRATCH " + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " " + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
