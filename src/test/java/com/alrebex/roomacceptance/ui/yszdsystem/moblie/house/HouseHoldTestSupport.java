package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.adapter.CheckoutAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Checkout;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.constructionmanage.ConstructionManageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BuildUnitActivity;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.stubserver.StubServer;
import com.j256.ormlite.table.TableUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the household acceptance and work-face tests share: the server stand-in on a free port with
 * the app's server setting pointed at it, the log-in of its user U001, the project P001 with its
 * construction-management data downloaded by that screen's own sync, and the user's ways into
 * the screens: the construction-management entries, the building-unit picker, the room-state
 * tab's rooms.
 */
public final class HouseHoldTestSupport {

    public static final String PROJECT = "P001";
    public static final String BUILDING = "P001-01-01";

    private HouseHoldTestSupport() {
    }

    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty(C.ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        C.ServerConfig.refreshRoots();
        return server;
    }

    public static void stopServer(StubServer server) {
        com.alrebex.roomacceptance.start.AppRunner.settleRequests();
        System.clearProperty(C.ServerConfig.SERVER_PROPERTY);
        C.ServerConfig.refreshRoots();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Empties every table of the app's database: its helper is shared by every test of a run, so
     * rows of one test (the construction-management sync keeps many) would otherwise show in the
     * next, of this part or of another.
     */
    public static void clearTables() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getHelper(BaseApplication.getInstance());
        for (Class<?> table : DatabaseHelper.getConfig().getDatabaseClass()) {
            TableUtils.clearTable(helper.getConnectionSource(), table);
        }
    }

    /** Logs in as LoginActivity does and keeps the session from the reply. */
    public static void login() throws Exception {
        final String[] reply = new String[1];
        AcceptanceApi.login("admin", "123456", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String responseString, Object requestTempParams) {
                reply[0] = responseString;
            }

            @Override
            public void onError(String error, int errCode, String responseString) {
                reply[0] = "";
            }
        });
        waitFor(() -> reply[0] != null);
        assertTrue("log-in refused", !reply[0].isEmpty());
        UserSession.saveUserInfo(new JSONObject(reply[0]));
    }

    /**
     * Opens the household acceptance as the user does: the construction-management screen, its
     * company picked (which picks its first project), then its "分户验收" entry.
     */
    public static HouseHoldNewActivity openHouseHold() throws Exception {
        return Robolectric.buildActivity(HouseHoldNewActivity.class, openEntry("分户验收")).setup().get();
    }

    /**
     * Taps an entry of the construction-management screen as the user does, once its company is
     * picked (which picks its first project); gives back what the entry starts.
     */
    public static Intent openEntry(String title) throws Exception {
        ConstructionManageActivity manage = openManagement();
        GridView menu = (GridView) manage.findViewById(com.alrebex.hdproject.r.R.id.gv_menu);
        List<Checkout> items = ((CheckoutAdapter) menu.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(items.get(i).getName())) {
                menu.performItemClick(null, i, i);
            }
        }
        return Shadows.shadowOf(manage).getNextStartedActivity();
    }

    /**
     * The construction-management screen as the user reaches it: the home screen (which fetches
     * the photo storage settings), its module "施工管理" (which downloads the user's permissions),
     * the first data sync the screen offers while no phases are kept (projects, phases, buildings,
     * units, check items), then its first company picked (which picks its first project).
     */
    public static ConstructionManageActivity openManagement() throws Exception {
        com.alrebex.roomacceptance.ui.MainActivity main = startHome();
        View module = AppRunner.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                View found = f.getView() == null ? null : withText(f.getView(), "施工管理");
                if (found != null) {
                    return found;
                }
            }
            return null;
        }, AppRunner.WAIT_MS);
        tap(((View) module.getParent()).findViewById(com.alrebex.hdproject.r.R.id.iv_icon));
        Intent opened = AppRunner.waitFor(() -> Shadows.shadowOf(BaseApplication.getInstance()).getNextStartedActivity(), AppRunner.WAIT_MS);
        ConstructionManageActivity manage = Robolectric.buildActivity(ConstructionManageActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog offer = ShadowDialog.getLatestDialog();
        if (offer != null && offer.isShowing()) {
            withText(offer.getWindow().getDecorView(), "立即同步").performClick();
        }
        final CustomGraySpinner company = (CustomGraySpinner) manage.findViewById(com.alrebex.hdproject.r.R.id.cs_company_name);
        waitFor(() -> company.getLvPopupWindow().getAdapter() != null && company.getLvPopupWindow().getAdapter().getCount() > 0);
        company.getLvPopupWindow().performItemClick(null, 0, 0);
        return manage;
    }

    /** The view under root that shows this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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

    /**
     * Picks a unit as the user does: the selection header opens the building-unit picker, where
     * the phase, then the building, then the unit are tapped; its result comes back to the screen.
     */
    public static void pickUnit(android.app.Activity house, int building, int unit) throws Exception {
        tap(house.findViewById(com.alrebex.hdproject.r.R.id.cs_company_name));
        Intent pick = Shadows.shadowOf(house).getNextStartedActivity();
        BuildUnitActivity picker = Robolectric.buildActivity(BuildUnitActivity.class, pick).setup().get();
        ListView phases = (ListView) layout(picker.findViewById(com.alrebex.hdproject.r.R.id.lv_listview));
        phases.getChildAt(0).performClick();
        ViewGroup buildings = (ViewGroup) phases.getChildAt(0).findViewById(com.alrebex.hdproject.r.R.id.ll_spinner_one);
        buildings.getChildAt(building).performClick();
        ViewGroup units = (ViewGroup) buildings.getChildAt(building).findViewById(com.alrebex.hdproject.r.R.id.ll_spinner_one);
        units.getChildAt(unit).performClick();
        Shadows.shadowOf(house).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }

    /**
     * Taps a room on the room-state tab as the user does: the tab button, then the floor, then the
     * room; gives back what the tap starts.
     */
    public static Intent tapRoom(HouseHoldNewActivity house, int tabId, int floor, int room) {
        house.findViewById(tabId).performClick();
        ExpandableListView floors = (ExpandableListView) layout(house.findViewById(com.alrebex.hdproject.r.R.id.elv_listview));
        floors.performItemClick(floors.getChildAt(floor), floor, floors.getItemIdAtPosition(floor));
        layout(floors);
        ViewGroup rooms = (ViewGroup) floors.getChildAt(floor + 1).findViewById(com.alrebex.hdproject.r.R.id.auto_lin);
        rooms.getChildAt(room).performClick();
        return Shadows.shadowOf(house).getNextStartedActivity();
    }

    /**
     * The home screen the log-in opens: it fetches the photo storage settings (OSS) that photo
     * uploads need.
     */
    public static com.alrebex.roomacceptance.ui.MainActivity startHome() throws Exception {
        com.alrebex.roomacceptance.ui.MainActivity main = Robolectric.buildActivity(com.alrebex.roomacceptance.ui.MainActivity.class).setup().get();
        waitFor(() -> !"".equals(com.alrebex.roomacceptance.util.SharedPrefsUtils.getValue(
                BaseApplication.getInstance(), "bunket", "")));
        return main;
    }

    /** A photo taken on the phone: a JPEG file in the app's files, as the photo picker gives back its path. */
    public static String takePhoto(Context context, String name) throws Exception {
        java.io.File photo = new java.io.File(context.getFilesDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.RGB_565)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        return photo.getPath();
    }

    /** A tap on a button of the screens that drop taps closer than 800 ms as repeats. */
    public static void tap(View view) throws Exception {
        Thread.sleep(900);
        view.performClick();
    }

    /** Lays a list out on a phone-sized screen, as the window does, so that its rows exist. */
    public static View layout(View view) {
        ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
        return view;
    }

    /**
     * The text of the message the screen shows now: ToastUtils shows it in a dialog fragment of
     * the activity. Null when none shows.
     */
    public static String shownMessage(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToastUtils.ToastDialog && fragment.getView() != null) {
                TextView message = (TextView) fragment.getView().findViewById(android.support.design.R.id.message);
                return message.getText().toString();
            }
        }
        return null;
    }

    /** The message of the app's dialog (CustomDialog) shown last, or null when none shows. */
    public static String dialogMessage() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(com.alrebex.hdproject.r.R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Runs the main looper until the condition holds: replies come on OkHttp and pool threads
     * and are posted to the main looper, which the tests run by hand.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met within 20 s");
    }
}
