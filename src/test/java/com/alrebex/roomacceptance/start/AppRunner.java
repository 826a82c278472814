package com.alrebex.roomacceptance.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.constants.C;
import com.j256.ormlite.table.TableUtils;
import com.alrebex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the part of the device for a run of the app under Robolectric: starts the server
 * stand-in and points the app's server setting at it, grants the permissions the manifest asks
 * for (the user's "allow"), launches the manifest's launcher activity, and starts each activity
 * the app itself starts with startActivity. Waiting runs the main looper, so that the app's
 * network callbacks arrive as they would on a device.
 */
public final class AppRunner {

    public static final long WAIT_MS = 20000;

    private StubServer server;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public StubServer startServer() throws Exception {
        // The app's DatabaseHelper is a static that outlives a test: each test starts on empty tables.
        DatabaseHelper helper = DatabaseHelper.getHelper(app());
        for (Class<?> table : DatabaseHelper.getConfig().getDatabaseClass()) {
            TableUtils.clearTable(helper.getConnectionSource(), table);
        }
        server = StubServer.start(0);
        System.setProperty(C.ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        C.ServerConfig.refreshRoots();
        return server;
    }

    public void stop() {
        settleRequests();
        for (ActivityController<? extends Activity> c : controllers) {
            try {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // an activity that failed half-way through its start
            }
        }
        controllers.clear();
        System.clearProperty(C.ServerConfig.SERVER_PROPERTY);
        C.ServerConfig.refreshRoots();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Runs the main looper until the requests in flight have answered and their replies are
     * delivered, parsed on the app's heavy pool where they are (at most 20 s). A reply delivered
     * after a test would run in the next one and touch a window of this one, which the main
     * looper's reset has left behind.
     */
    public static void settleRequests() {
        okhttp3.Dispatcher dispatcher = com.lzy.okhttputils.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        java.util.concurrent.ThreadPoolExecutor pool = org.robolectric.util.ReflectionHelpers.getField(
                com.alrebex.roomacceptance.factory.ThreadPools.getHeavyPool(), "executor");
        long deadline = System.currentTimeMillis() + WAIT_MS;
        int quiet = 0;
        try {
            while (quiet < 5 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean idle = dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                        && (pool == null || pool.getActiveCount() == 0 && pool.getQueue().isEmpty())
                        && shadowOf(Looper.getMainLooper()).isIdle();
                quiet = idle ? quiet + 1 : 0;
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first user of the stand-in's data set: {loginName, password, name}. */
    public static String[] standInUser() throws Exception {
        String file = System.getProperty("hd.stubserver.data");
        java.io.Reader reader;
        java.io.InputStream in = StubServer.class.getResourceAsStream("stubdata.json");
        if (file != null && !file.isEmpty()) {
            reader = java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get(file), java.nio.charset.StandardCharsets.UTF_8);
        } else if (in != null) {
            reader = new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8);
        } else {
            reader = java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get("stubs/com/alrebex/stubserver/stubdata.json"), java.nio.charset.StandardCharsets.UTF_8);
        }
        try (java.io.Reader r = reader) {
            com.google.gson.JsonObject user = com.google.gson.JsonParser.parseReader(r).getAsJsonObject()
                    .getAsJsonObject("collections").getAsJsonArray("users").get(0).getAsJsonObject();
            return new String[]{user.get("loginName").getAsString(), user.get("password").getAsString(), user.get("name").getAsString()};
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user allows every permission the manifest requests. */
    public static void grantManifestPermissions() throws Exception {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app()).grantPermissions(info.requestedPermissions);
        }
    }

    /** Launches the activity the manifest names as launcher, as the home screen does. */
    public Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
        String name = ri != null && ri.activityInfo != null ? ri.activityInfo.name : intent.getComponent().getClassName();
        intent.setClassName(app(), name);
        return start(intent);
    }

    /** Creates, starts and resumes the activity that an intent names. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        c.setup();
        idle();
        return c.get();
    }

    /** Waits for the app to start an activity and starts it. Null if none was started in time. */
    public Activity followNextStart(long ms) throws Exception {
        Intent next = waitFor(() -> shadowOf(app()).getNextStartedActivity(), ms);
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return start(next);
    }

    /** Follows started activities until one of the given class is up. */
    public Activity followUntil(Class<? extends Activity> target, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        Activity current = null;
        while (System.currentTimeMillis() < end) {
            current = followNextStart(end - System.currentTimeMillis());
            if (current == null || target.isInstance(current)) {
                return current;
            }
        }
        return current;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition gives a value (or the time is up: null). */
    public static <T> T waitFor(Callable<T> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            Thread.sleep(20);
        }
    }

    /** The texts a screen shows: every visible TextView with text, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(v instanceof EditText ? "[" + t + "]" : t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The last message the app showed: a system toast, or the text of the latest dialog. */
    public static String lastMessage() {
        String toast = ShadowToast.getTextOfLatestToast();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            List<String> t = texts(dialog.getWindow().getDecorView());
            if (!t.isEmpty()) {
                return String.join(" ", t);
            }
        }
        return toast;
    }

    /** A one-line description of a screen: its class and texts. */
    public static String describe(Activity activity) {
        return activity.getClass().getSimpleName() + " " + texts(activity);
    }
}
