package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BuildUnitActivity;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScratchWalk {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = HouseHoldTestSupport.startServer();
        HouseHoldTestSupport.login();
        HouseHoldTestSupport.clearTables();
    }

    @After
    public void tearDown() {
        HouseHoldTestSupport.stopServer(server);
    }

    static void dump(String tag, View v, String indent) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(tag + indent + v.getClass().getSimpleName() + " " + id + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + (v.getVisibility() != View.VISIBLE ? " (hidden)" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(tag, ((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void walk() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        HouseHoldTestSupport.keepBaseData(null, null);
        HouseHoldTestSupport.keepUnit("P001-01-01-2", "2单元");
        HouseHoldTestSupport.keepProjectEntry();
        HouseHoldNewActivity house = HouseHoldTestSupport.openHouseHold();
        System.out.println("HOUSE " + AppRunner.texts(house));
        Thread.sleep(900);
        house.findViewById(R.id.cs_company_name).performClick();
        Intent pick = shadowOf(house).getNextStartedActivity();
        System.out.println("PICK " + pick);
        BuildUnitActivity build = Robolectric.buildActivity(BuildUnitActivity.class, pick).setup().get();
        ListView lv = (ListView) build.findViewById(R.id.lv_listview);
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        System.out.println("BUILD " + AppRunner.texts(build));
        lv.getChildAt(0).performClick();
        System.out.println("BUILD2 " + AppRunner.texts(build));
        ViewGroup bans = (ViewGroup) lv.getChildAt(0).findViewById(R.id.ll_spinner_one);
        bans.getChildAt(0).performClick();
        ViewGroup units = (ViewGroup) bans.getChildAt(0).findViewById(R.id.ll_spinner_one);
        System.out.println("BUILD3 " + AppRunner.texts(build));
        units.getChildAt(0).performClick();
        System.out.println("RESULT " + shadowOf(build).getResultCode() + " " + build.isFinishing());
        shadowOf(house).receiveResult(pick, shadowOf(build).getResultCode(), shadowOf(build).getResultIntent());
        System.out.println("HOUSE2 " + AppRunner.texts(house));
        Thread.sleep(900);
        house.findViewById(R.id.tv_house_left).performClick();
        AppRunner.idle();
        Thread.sleep(900);
        System.out.println("HOUSE3 " + AppRunner.texts(house));
        house.findViewById(R.id.btn_synchronization).performClick();
        for (int i = 0; i < 80; i++) { AppRunner.idle(); Thread.sleep(100); }
        System.out.println("HOUSE4 " + AppRunner.texts(house) + " " + AppRunner.lastMessage());
        android.widget.ExpandableListView elv = (android.widget.ExpandableListView) house.findViewById(R.id.elv_listview);
        elv.getChildAt(0).performClick();
        elv.performItemClick(elv.getChildAt(0), 0, elv.getItemIdAtPosition(0));
        AppRunner.idle();
        elv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        elv.layout(0, 0, 1080, 1600);
        dump("H ", elv, "");
        ViewGroup rooms = (ViewGroup) elv.getChildAt(1).findViewById(R.id.auto_lin);
        rooms.getChildAt(0).performClick();
        Intent add = shadowOf(house).getNextStartedActivity();
        System.out.println("ADD " + add);
        HouseHoldAddProblemActivity addA = Robolectric.buildActivity(HouseHoldAddProblemActivity.class, add).setup().get();
        System.out.println("ADDT " + AppRunner.texts(addA));
        addA.findViewById(R.id.iv_add).performClick();
        AppRunner.idle();
        ListView pl = (ListView) addA.findViewById(R.id.listview);
        pl.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        pl.layout(0, 0, 1080, 1600);
        System.out.println("ADDT2 " + AppRunner.texts(addA));
        dump("A ", pl, "");
    }
}
