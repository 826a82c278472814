/*
 * Base screen that wraps each subclass layout in a common header and drives a fixed startup order.
 * onCreate inflates the header frame, and the overridden setContentView then inflates the subclass
 * layout into the content panel and calls initData, initViews, initExtra, bindListeners and
 * loadData. Events that reach onEventMainThread go to handleEvent. Every started intent gets
 * NEW_TASK and CLEAR_TOP, taps can be debounced with disabledClickView, and a touch outside the
 * focused EditText hides the keyboard.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.util.InputMethodUtil;
import com.alrebex.roomacceptance.util.Logger;

import java.util.List;

public abstract class HeaderActivity extends BaseActivity {

    protected View headerPanel;

    protected FrameLayout leftContainer;

    protected TextView leftText;

    protected ImageView rightIcon;

    protected TextView rightText, rightText2;

    protected TextView titleText;

    protected TextView rightText3;

    //已知角色列表
    protected List<Role> roles;

    protected View emptyViewPanel;
    protected TextView emptyViewText;

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        Logger.errorWithTag(getClass().getSimpleName(), this + " onCreate ");

        // Calls the superclass version, so the header frame is set without running the init hooks.
        // Subclasses must call super.onCreate before their own setContentView, or the header views
        // looked up there are missing.
        super.setContentView(R.layout.common_header_dont);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (getSearchEditText() != null) {
            InputMethodUtil.hideKeyboard(getSearchEditText(), getApplicationContext());
        }
    }

    /**
     * Every intent started from any subclass gets NEW_TASK and CLEAR_TOP, replacing any flags set
     * by the caller. A target that is already in the stack is brought forward, and the screens
     * above it are closed.
     */
    @Override
    public void startActivity(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivity(intent);
    }

    private void initHeaderViews() {
        headerPanel = findViewById(R.id.common_header_panel);
        leftContainer = (FrameLayout) findViewById(R.id.common_fl_left);
        leftText = (TextView) findViewById(R.id.common_header_left_tv);
        rightIcon = (ImageView) findViewById(R.id.common_header_right_iv);
        rightText = (TextView) findViewById(R.id.common_header_right_tv);
        rightText2 = (TextView) findViewById(R.id.common_header_right_tv2);
        rightText3 = (TextView) findViewById(R.id.common_header_right_tv3);
        titleText = (TextView) findViewById(R.id.common_header_title_tv);
        // Both the left container and the left text act as the back button.
        leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeaderActivity.this.onBackPressed();
            }
        });
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeaderActivity.this.onBackPressed();
            }
        });
    }

    private void initEmptyViews() {
        emptyViewPanel = findViewById(R.id.common_widget_empty_view_panel);
        emptyViewText = (TextView) findViewById(R.id.common_widget_empty_view_tv);
    }

    /**
     * Inflates the given layout into the header's content panel and then runs the hooks in a fixed
     * order. initData fills fields before initViews reads them, listeners are bound after the
     * views exist, and loadData runs last.
     */
    @Override
    public void setContentView(int layoutResId) {
        initHeaderViews();
        initEmptyViews();
        LinearLayout panel = (LinearLayout) findViewById(R.id.activity_content_view_panel);
        getLayoutInflater().inflate(layoutResId, panel);


        initData();
        initViews();
        initExtra();
        bindListeners();
        loadData();

        // Only screens that return a ListView get the empty view; tapping it shows the load dialog
        // and runs loadData again.
        if (getListView() != null) {
            getListView().setEmptyView(emptyViewPanel);
            emptyViewPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadDialog();
                    loadData();
                }
            });
        }
    }

    protected abstract void initExtra();

    protected abstract void initData();

    protected abstract void handleEvent(BaseEvent event);


    protected abstract void initViews();

    protected abstract void bindListeners();

    protected abstract void loadData();


    /**
     * Subclasses override these hooks to opt in; a null return turns the related behaviour off, as
     * onStop and setContentView check.
     */
    protected EditText getSearchEditText() {
        return null;
    }

    protected ListView getListView() {
        return null;
    }

    protected RecyclerView getRecyclerView() {
        return null;
    }

    /**
     * EventBus calls this on the main thread for each BaseEvent posted while this activity is
     * registered, and the event is passed straight to handleEvent.
     */
    public void onEventMainThread(BaseEvent event) {
        handleEvent(event);
    }

    /**
     * Makes the view unclickable and restores it 1500 ms later, through a Handler on the calling
     * thread's looper.
     */
    public static void disabledClickView(final View clickView) {
        clickView.setClickable(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickView.setClickable(true);
            }
        }, 1500);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger down, the keyboard is hidden when the focused view is an EditText and the
        // touch lands outside it; the event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch with the view's window rectangle using strict bounds: for a view at left
     * 100 with width 200, x 300 counts as outside. Returns false when nothing is focused or the
     * focused view is not an EditText.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            if ((ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)) {
                return false;
            } else {
                return true;
            }
        }
        return false;

    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was forced open on screen; with a null token
            // nothing is done.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
