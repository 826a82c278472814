/*
 * Checks the app's start screen by screen: splash to log-in, log-in success and failure, the
 * password field's custom keyboard, the home and me tabs, and logging out. Each test gets a
 * started server and granted permissions in setUp. The user array supplies name, password and
 * display name as user[0], user[1] and user[2]. The private helpers delegate to MainTestSupport,
 * while focusPassword and tap drive the keyboard the way a finger would.
 */
package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.MeFragment;
import com.alrebex.roomacceptance.fragment.mainpage.MainFragment;
import com.alrebex.roomacceptance.start.AppRunner;
import com.alrebex.sdk.hdkeyboard.SafeKeyBoardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start as a user meets it: the launcher activity of the manifest (SplashActivity) on a first
 * run, the log-in screen against the server stand-in, the main screen with its tabs, the me tab
 * and logging out. Screens are started the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private final AppRunner runner = new AppRunner();
    /**
     * Name, password and display name, in that order, as the tests index it.
     */
    private String[] user;

    @Before
    public void setUp() throws Exception {
        runner.startServer();
        AppRunner.grantManifestPermissions();
        user = AppRunner.standInUser();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    private LoginActivity openLogin() throws Exception {
        return MainTestSupport.openLogin(runner);
    }

    private static void logIn(Activity login, String name, String password) {
        MainTestSupport.logIn(login, name, password);
    }

    private MainActivity logInToMain() throws Exception {
        return MainTestSupport.logInToMain(runner, user);
    }

    private static <T extends Fragment> T visibleFragment(FragmentActivity a, Class<T> cls) {
        return MainTestSupport.visibleFragment(a, cls);
    }

    private static View viewWithText(View root, String text) {
        return MainTestSupport.viewWithText(root, text);
    }

    @Test
    public void firstRunGoesFromSplashToLogIn() throws Exception {
        LoginActivity login = openLogin();
        // The username field shows that the log-in layout is on screen, and the screen must not be
        // closing.
        assertNotNull(login.findViewById(R.id.username));
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInReachesMainWithTheHomeTab() throws Exception {
        MainActivity main = logInToMain();
        // Home is the tab shown right after log-in; the me fragment must not be visible yet.
        assertNotNull("home tab", visibleFragment(main, MainFragment.class));
        assertNull(visibleFragment(main, MeFragment.class));
    }

    @Test
    public void homeTabShowsTheModules() throws Exception {
        MainActivity main = logInToMain();
        MainFragment home = visibleFragment(main, MainFragment.class);
        assertNotNull("home tab", home);
        // every user who is no agent or company staff gets the album and the goods receipts
        List<String> texts = AppRunner.waitFor(() -> {
            // The menu is polled until both entries appear.
            List<String> t = AppRunner.texts(home.getView());
            return t.contains("相册") && t.contains("统供材收货") ? t : null;
        }, AppRunner.WAIT_MS);
        assertNotNull("home menu: " + AppRunner.texts(home.getView()), texts);
    }

    @Test
    public void wrongPasswordStaysOnLogIn() throws Exception {
        LoginActivity login = openLogin();
        // Appending x to the right password makes only the password wrong.
        logIn(login, user[0], user[1] + "x");
        // The wait succeeds only on a message containing the wrong-credentials text.
        String message = AppRunner.waitFor(() -> {
            String m = AppRunner.lastMessage();
            return m != null && m.contains("用户名或密码错误") ? m : null;
        }, AppRunner.WAIT_MS);
        assertNotNull("message shown: " + AppRunner.lastMessage(), message);
        assertFalse(login.isFinishing());
        // No screen may start within 500 ms; a null from followNextStart means none did.
        assertNull(runner.followNextStart(500));
    }

    @Test
    public void thePasswordFieldBringsUpTheSafeKeyboard() throws Exception {
        LoginActivity login = openLogin();
        focusPassword(login);
        // Focus alone must make the keyboard view visible.
        assertEquals(View.VISIBLE, login.findViewById(R.id.keyboard_view).getVisibility());
    }

    @Test
    public void theSafeKeyboardTypesTheAtSignAfterShift() throws Exception {
        LoginActivity login = openLogin();
        EditText psw = focusPassword(login);
        KeyboardView keys = ((SafeKeyBoardView) login.findViewById(R.id.keyboard_view)).getKeyboardView();
        // Shift is tapped first and must still apply to a after @ is typed, so the field must read
        // @A.
        tap(keys, "⇧");
        tap(keys, "@");
        tap(keys, "a");
        assertEquals("@A", psw.getText().toString());
    }

    /** The user taps into the password field. */
    private static EditText focusPassword(LoginActivity login) {
        EditText psw = (EditText) login.findViewById(R.id.psw);
        // (Robolectric's activity reports the focus it is given, as a device's reports the field)
        shadowOf(login).setCurrentFocus(psw);
        // requestFocus then runs the field's focus handling, and idle runs any work that handling
        // posted.
        psw.requestFocus();
        AppRunner.idle();
        return psw;
    }

    /** A finger's tap on the middle of the key that shows the label. */
    private static void tap(KeyboardView keys, String label) {
        for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
            // Labels are compared ignoring case, so tap with a finds the key whether it shows a or
            // A.
            if (key.label != null && label.equalsIgnoreCase(key.label.toString())) {
                long now = SystemClock.uptimeMillis();
                // Key coordinates are relative to the keyboard, so the view's padding is added to
                // reach the key's centre. For example, a key at x 100 with width 60 and left
                // padding 4 is tapped at x 134.
                float x = key.x + key.width / 2f + keys.getPaddingLeft();
                float y = key.y + key.height / 2f + keys.getPaddingTop();
                // A down and an up at the same point, 50 ms apart, make one press.
                keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keys.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // A label with no matching key fails the test.
        throw new AssertionError("no key " + label);
    }

    @Test
    public void meTabShowsTheUserAndLogsOut() throws Exception {
        MainActivity main = logInToMain();
        // This tab's click must bring up the me fragment, which is checked once the looper has
        // idled.
        main.findViewById(R.id.quality_control_tab_3).performClick();
        AppRunner.idle();
        MeFragment me = visibleFragment(main, MeFragment.class);
        assertNotNull("me tab", me);
        // The display name must appear both in its own field and among the tab's texts.
        assertEquals(user[2], ((TextView) me.getView().findViewById(R.id.tv_user_name)).getText().toString());
        List<String> texts = AppRunner.texts(me.getView());
        assertTrue(texts.toString(), texts.contains(user[2]));

        me.getView().findViewById(R.id.tv_exit).performClick();
        AppRunner.idle();
        // Exit asks for confirmation in a dialog, whose 确认 button is found by its text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("confirm dialog", dialog);
        View confirm = viewWithText(dialog.getWindow().getDecorView(), "确认");
        assertNotNull(AppRunner.texts(dialog.getWindow().getDecorView()).toString(), confirm);
        confirm.performClick();
        // Confirming must start the log-in screen and finish the main screen.
        Activity next = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("after log-out: " + next, next instanceof LoginActivity);
        assertTrue(main.isFinishing());
    }
}
