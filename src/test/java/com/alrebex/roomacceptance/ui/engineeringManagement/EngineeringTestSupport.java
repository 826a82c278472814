package com.alrebex.roomacceptance.ui.engineeringManagement;

import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.VisaListActivity;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * What the engineering-management and correction-notice tests share: the server stand-in on a free port with the app's
 * server setting pointed at it, and the log-in of one of its users as LoginActivity does it.
 */
public final class EngineeringTestSupport {

    private EngineeringTestSupport() {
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

    public static void login(String loginName, String password) throws Exception {
        final String[] reply = new String[1];
        AcceptanceApi.login(loginName, password, new StringCallBack.ResponseListener() {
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

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The message ToastUtils shows over a screen (a dialog fragment of it), or null. */
    public static String shownMessage(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToastUtils.ToastDialog && fragment.getView() != null) {
                return ((TextView) fragment.getView().findViewById(android.support.design.R.id.message)).getText().toString();
            }
        }
        return null;
    }

    /** Opens VisaListActivity as the home screen does and taps one of its entries: the screen it starts. */
    public static Intent openEntry(int entryId, Class<? extends Activity> expected) {
        Intent home = new Intent();
        home.putExtra("visak", 0);
        home.putExtra("complete", 1);
        home.putExtra("evidences", 2);
        home.putExtra("workLetter", 1);
        VisaListActivity visaList = Robolectric.buildActivity(VisaListActivity.class, home).setup().get();
        visaList.findViewById(entryId).performClick();
        Intent next = Shadows.shadowOf(visaList).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps a row of a task list's page (its tab fragment) and opens the detail it starts once its data has come. */
    public static <T extends Activity> T openRow(FragmentActivity list, int tab, int row, Class<T> detail) throws Exception {
        final RecyclerView rows = list.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.swipe_target);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > row);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(row).performClick();
        final T opened = Robolectric.buildActivity(detail, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> !((HDBaseActivity) opened).isLoadingDialogShow());
        AppRunner.settleRequests();
        return opened;
    }

    /** A short touch on a view (what the pick fields, CommonClickEditText, take as a tap). */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
