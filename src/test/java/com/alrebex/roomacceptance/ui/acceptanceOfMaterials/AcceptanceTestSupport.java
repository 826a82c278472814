package com.alrebex.roomacceptance.ui.acceptanceOfMaterials;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcProblemStatusInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.CheckAndAcceptBean;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.CompleteCheckActivity2;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.util.ActivityStack;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.stubserver.StubServer;
import com.j256.ormlite.table.TableUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * What the acceptance tests share: the server stand-in on a free port with the app's server
 * setting pointed at it, the log-in of its user U001, and the messages the screens show.
 */
public final class AcceptanceTestSupport {

    private AcceptanceTestSupport() {
    }

    public static StubServer startServer() throws Exception {
        clearTables();
        StubServer server = StubServer.start(0);
        System.setProperty(C.ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        C.ServerConfig.refreshRoots();
        return server;
    }

    /**
     * Empties the tables these screens keep: the app's database helper is shared by every test
     * of a run, so rows of one test (a saved draft, a synced problem) would show in the next.
     */
    private static void clearTables() throws Exception {
        Class<?>[] tables = {CheckAndAcceptBean.class, CcpApplyCompleteModel.class, CCProblemModel.class,
                CcProblemStatusInfo.class, CcDocumentFileModel.class};
        DatabaseHelper helper = DatabaseHelper.getHelper(BaseApplication.getInstance());
        for (Class<?> table : tables) {
            TableUtils.clearTable(helper.getConnectionSource(), table);
        }
    }

    public static void stopServer(StubServer server) {
        com.alrebex.roomacceptance.start.AppRunner.settleRequests();
        // The screens a test leaves open are never destroyed; they and their fragments leave the
        // event bus and the app's screen stack as onDestroy has them do, so they do not act on the
        // next test's events.
        for (Activity open = ActivityStack.getInstance().getTopActivity(); open != null;
                open = ActivityStack.getInstance().getTopActivity()) {
            EventBusHelper.unregister2(open);
            if (open instanceof FragmentActivity) {
                leaveBus(((FragmentActivity) open).getSupportFragmentManager().getFragments());
            }
            ActivityStack.getInstance().remove(open);
        }
        System.clearProperty(C.ServerConfig.SERVER_PROPERTY);
        C.ServerConfig.refreshRoots();
        if (server != null) {
            server.stop();
        }
    }

    /** Takes the fragments (and theirs) off the event bus, as their onDestroy does. */
    private static void leaveBus(java.util.List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                EventBusHelper.unregister2(fragment);
                if (fragment.getHost() != null) {
                    leaveBus(fragment.getChildFragmentManager().getFragments());
                }
            }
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
     * Opens the home screen as the log-in does; it fetches the object store's settings (address,
     * bucket, keys) that photo and video uploads go to.
     */
    public static void openHome() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !"".equals(SharedPrefsUtils.getValue(RuntimeEnvironment.getApplication(), "endpoint", "")));
    }

    /**
     * The completion acceptance list as the construction-management screen opens it for project
     * P001 ("竣工验收"), on its applications tab.
     */
    public static CompleteCheckActivity2 openCompletionList() {
        return openCompletionList("P001", "滨江花园一期");
    }

    /** The completion acceptance list of a project, as for P001 above. */
    public static CompleteCheckActivity2 openCompletionList(String projectCode, String projectName) {
        CheckEntryInfo entry = new CheckEntryInfo();
        entry.setProjectCode(projectCode);
        entry.setProjectDesc(projectName);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CompleteCheckActivity2.class);
        open.putExtra(CompleteCheckActivity2.EXTRA_CHECK_ENTRY_INFO, entry);
        open.putExtra("data", "0");
        return Robolectric.buildActivity(CompleteCheckActivity2.class, open).setup().get();
    }

    /** The detail of the first application the completion list syncs from the server (CA001). */
    public static CcpDetailActivity openFirstApplication() throws Exception {
        CompleteCheckActivity2 list = openCompletionList();
        final RecyclerView applies = (RecyclerView) list.findViewById(R.id.swipe_target);
        waitFor(() -> applies.getAdapter() != null && applies.getAdapter().getItemCount() > 0);
        layOut(applies);
        applies.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = Shadows.shadowOf(list).getNextStartedActivity();
        assertNotNull("no application detail opened", detail);
        CcpDetailActivity screen = Robolectric.buildActivity(CcpDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Lays a list out on a phone-sized screen, so that its rows exist. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The text of the last system toast (ToastHelper). */
    public static String lastToast() {
        ShadowLooper.idleMainLooper();
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** The text of the hint ToastUtils shows over a screen (a dialog fragment of the activity). */
    public static String shownHint(Activity activity) {
        ShadowLooper.idleMainLooper();
        Fragment hint = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("");
        assertNotNull("no hint shown", hint);
        TextView message = (TextView) hint.getView().findViewById(android.support.design.R.id.message);
        return message.getText().toString();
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
