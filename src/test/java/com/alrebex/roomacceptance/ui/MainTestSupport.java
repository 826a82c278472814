package com.alrebex.roomacceptance.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.mainpage.ProcedureFragment;
import com.alrebex.roomacceptance.fragment.projectManagerInfoFragment.ChildProcedureFragment;
import com.alrebex.roomacceptance.start.AppRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * What the main-screen tests share: the way in (splash, log-in, main screen) as a user takes it,
 * the tab fragment on show, and the view that shows a text.
 */
final class MainTestSupport {

    private MainTestSupport() {
    }

    static LoginActivity openLogin(AppRunner runner) throws Exception {
        Activity splash = runner.launch();
        assertTrue(splash instanceof SplashActivity);
        Activity next = runner.followNextStart(AppRunner.WAIT_MS);
        assertTrue("first run: " + next, next instanceof LoginActivity);
        return (LoginActivity) next;
    }

    static void logIn(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.psw)).setText(password);
        login.findViewById(R.id.commit).performClick();
    }

    static MainActivity logInToMain(AppRunner runner, String[] user) throws Exception {
        LoginActivity login = openLogin(runner);
        logIn(login, user[0], user[1]);
        Activity main = runner.followUntil(MainActivity.class, AppRunner.WAIT_MS);
        assertTrue("after log-in: " + main, main instanceof MainActivity);
        return (MainActivity) main;
    }

    static <T extends Fragment> T visibleFragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isVisible()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The first visible view showing exactly this text (or containing it, with contains). */
    static View viewWithText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = viewWithText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the list row showing the text, as a finger does: the innermost view around the text
     * that takes clicks gets it, and a ListView row goes through its item click.
     */
    static void clickRow(View root, String text) {
        View v = scrollTo(root, text);
        if (v == null) {
            throw new AssertionError("no row shows " + text);
        }
        while (v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent;
        }
        throw new AssertionError(text + " is in no list");
    }

    /** Opens the to-do tab of the main screen and waits for its pending list to load. */
    static ProcedureFragment openToDoTab(MainActivity main) throws Exception {
        main.findViewById(R.id.quality_control_tab_2).performClick();
        ProcedureFragment tab = AppRunner.waitFor(() -> visibleFragment(main, ProcedureFragment.class), AppRunner.WAIT_MS);
        assertTrue("to-do tab", tab != null);
        assertTrue("pending list loaded", waitForCount(tab) != null);
        return tab;
    }

    /** Waits for the pending tab's title to carry its count: "待办（n）". */
    static String waitForCount(ProcedureFragment tab) throws Exception {
        return AppRunner.waitFor(() -> {
            String t = ((TextView) tab.getView().findViewById(R.id.rd0)).getText().toString();
            return t.matches("待办（[0-9]+\\+?）") ? t : null;
        }, AppRunner.WAIT_MS);
    }

    /** The list of one page of the to-do tab: 0 pending, 1 done. */
    static View toDoPage(ProcedureFragment tab, int index) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ChildProcedureFragment && f.getArguments().getInt("mFragmentIndex") == index) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** The row of a list (its item view) that shows the text, scrolled to; null if none does. */
    static View rowOf(View root, String text) {
        View v = scrollTo(root, text);
        while (v != null && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof android.support.v7.widget.RecyclerView || parent instanceof android.widget.AdapterView) {
                return v;
            }
            v = parent;
        }
        return null;
    }

    /** The view showing the text, scrolling each list under root down to the row that shows it. */
    static View scrollTo(View root, String text) {
        if (root.getWidth() == 0 && root.getParent() == null) {
            // a popup's content the window manager has not laid out
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        View v = viewWithText(root, text);
        List<ViewGroup> lists = new ArrayList<>();
        collectLists(root, lists);
        for (ViewGroup list : lists) {
            int n = list instanceof android.support.v7.widget.RecyclerView
                    ? (((android.support.v7.widget.RecyclerView) list).getAdapter() == null ? 0 : ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount())
                    : ((android.widget.AbsListView) list).getCount();
            for (int i = 0; i < n && v == null; i++) {
                if (list instanceof android.support.v7.widget.RecyclerView) {
                    ((android.support.v7.widget.RecyclerView) list).scrollToPosition(i);
                } else {
                    ((android.widget.AbsListView) list).setSelection(i);
                }
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                v = viewWithText(list, text);
            }
        }
        return v;
    }

    private static void collectLists(View v, List<ViewGroup> into) {
        if ((v instanceof android.support.v7.widget.RecyclerView || v instanceof android.widget.AbsListView) && v.getVisibility() == View.VISIBLE) {
            into.add((ViewGroup) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLists(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /** Waits for the app to show a message (toast or dialog) holding the text; null if it shows none in time. */
    static String waitForMessage(String text) throws Exception {
        return AppRunner.waitFor(() -> {
            String m = AppRunner.lastMessage();
            return m != null && m.contains(text) ? m : null;
        }, 3000);
    }

    /** Waits until a view shows the text, and gives it (null when the time is up). */
    static View waitForText(View root, String text) throws Exception {
        return AppRunner.waitFor(() -> viewWithText(root, text), AppRunner.WAIT_MS);
    }
}
