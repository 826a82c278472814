/*
 * Abstract base for screens built on a drawer layout. It inflates a shared frame with a content
 * area, a title bar and a side panel, and subclasses add their own layout to the content area
 * through setContentLayout. The side panel is sized to a share of screen width, and an
 * EndDrawerController over the drawer shows whatever fragment showLeftFragment passes. When
 * autoLoad is true, creation also loads the latest UserOperation for roomId and the current user.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.mgr.UserOperationMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseLeftFragment;
import com.alrebex.roomacceptance.util.MobileConfig;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.EndDrawerController;
import com.alrebex.roomacceptance.wiget.Title;

public abstract class BaseDecorationActivityRight extends BaseActivity {
    public static final int MODE_DEFAULT = 1;
    /**
     * Read during onCreate by the drawer controller and the operation lookup, so the value it
     * holds at that point is the one they use.
     */
    public String roomId;
    public String roomNo;
    public QmRoomMgr roomMgr;
    private LinearLayout contentLayout;
    protected DrawerLayout drawerLayout;
    View leftPanel;
    protected Title title;
    protected OnHeadersLoadedListener navigator;
    /**
     * Checked in onCreate right after the frame is built, so a subclass must change it before then
     * to skip loading the config, the manager and the latest operation.
     */
    protected boolean autoLoad = true;
    protected UserOperation userOperation;
    protected MobileConfig mobileConfig;
    protected UserOperationMgr userOpMgr;
    protected CheckEntryInfo checkEntry;
    protected QmBanInfo banInfo;
    protected QmUnitInfo unitInfo;
    protected EndDrawerController drawerHelper;
    DrawerCallback drawerCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_decoration_right);
        contentLayout = (LinearLayout) findView(R.id.ll_content_view);
        drawerLayout = (DrawerLayout) findView(R.id.drawer_layout);
        title = (Title) findView(android.support.v4.R.id.title);
        leftPanel = findViewById(R.id.main_left_fragment);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The panel takes 60% of the display width on devices UiUtils.isBetaOrFinalPad reports,
        // and 80% otherwise; for example, a width of 1080 px gives 864 px on a phone.
        leftPanel.getLayoutParams().width = (int) (width * ((UiUtils.isBetaOrFinalPad(this))?0.6:0.8));
        drawerHelper = new EndDrawerController(this, drawerLayout, roomId);

        if (autoLoad) {
            mobileConfig = new MobileConfig(this);
            userOpMgr = new UserOperationMgr(this);
            userOperation = userOpMgr.findLatestOperation(new UserOperation(roomId, UserSession.getUserId(this)));
        }
    }

    public void showLeftFragment(BaseLeftFragment fragment, boolean show) {
        if (!show) {
            // Hiding sets the panel width to 0 instead of changing its visibility; the fragment is
            // handed to the controller either way.
            leftPanel.getLayoutParams().width = 0;
        } else {
            int width = getWindowManager().getDefaultDisplay().getWidth();
            leftPanel.getLayoutParams().width = (int) (width  * ((UiUtils.isBetaOrFinalPad(this))?0.6:0.8));
        }

        drawerHelper.setFragment(fragment);
    }


    public void setContentLayout(int resId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so match-parent LinearLayout params are set by hand; the
        // background is removed, and nothing is added if the content area was never found.
        View v = inflater.inflate(resId, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        v.setBackgroundDrawable(null);
        if (contentLayout != null)
            contentLayout.addView(v);
    }

    public void setDrawerCallback(DrawerCallback callback) {
        this.drawerCallback = callback;
    }

    public void setNavigator(OnHeadersLoadedListener navigator) {
        this.navigator = navigator;
    }

    /**
     * Stored through setDrawerCallback.
     */
    interface DrawerCallback {
        void onAction();
    }

    public interface StateListener {
        void onStateChanged(boolean isDirty);
    }


}
