package com.alrebex.roomacceptance.start;

import android.app.Activity;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (not a test: surefire's default pattern leaves it out; run it with
 * {@code mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}).
 *
 * The server stand-in runs in-process on a free port and the app's server setting points at it.
 * Run 1 launches the manifest's launcher activity through the manifest's Application class, logs
 * in on the log-in screen with the first user of the stand-in's data (with "remember password"
 * on) and prints each screen it reaches with the texts it shows. Run 2 starts the app again with
 * the saved user: the splash screen logs in by itself.
 * -Dstart.user=NAME -Dstart.password=PW log in as another user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void run() throws Exception {
        runner.startServer();
        String[] user = AppRunner.standInUser();
        String loginName = System.getProperty("start.user", user[0]);
        String password = System.getProperty("start.password", user[1]);
        System.out.println("[start] server stand-in at " + System.getProperty("hd.server")
                + "; user " + loginName);
        AppRunner.grantManifestPermissions();

        System.out.println("[start] run 1: first start");
        Activity screen = runner.launch();
        print(screen);
        screen = follow();
        if (screen != null && screen.findViewById(R.id.username) instanceof EditText) {
            ((EditText) screen.findViewById(R.id.username)).setText(loginName);
            ((EditText) screen.findViewById(R.id.psw)).setText(password);
            screen.findViewById(R.id.ll_savePsw).performClick();
            System.out.println("[start] log in as " + loginName);
            screen.findViewById(R.id.commit).performClick();
            AppRunner.idle();
            String msg = AppRunner.lastMessage();
            if (msg != null) {
                System.out.println("[start] message: " + msg);
            }
            screen = follow();
        }
        while (screen != null && !isHome(screen)) {
            screen = follow();
        }

        android.content.SharedPreferences saved = AppRunner.app().getSharedPreferences("share_data", 0);
        System.out.println("[start] run 2: start again with the saved user " + saved.getString("loginName", "")
                + (saved.contains("psw") ? " (password saved)" : " (no password saved)"));
        runner.stop();
        runner.startServer();
        screen = runner.launch();
        print(screen);
        while (screen != null && !isHome(screen)) {
            screen = follow();
        }
    }

    /** The main screen with its tabs: where a run ends. */
    private static boolean isHome(Activity a) {
        return a.getClass().getName().equals("com.alrebex.roomacceptance.ui.MainActivity");
    }

    private Activity follow() throws Exception {
        Activity next = runner.followNextStart(AppRunner.WAIT_MS);
        if (next != null) {
            print(next);
        }
        return next;
    }

    private static void print(Activity a) {
        System.out.println("[start] screen: " + AppRunner.describe(a));
    }
}
