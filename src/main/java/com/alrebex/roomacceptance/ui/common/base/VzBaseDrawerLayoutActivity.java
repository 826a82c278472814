/*
 * Base activity whose screen is a DrawerLayout: a fragment supplied by createFragment sits in the
 * drawer panel, and the subclass's own layout goes into an inner content view. onCreate installs
 * the base layout, sizes the drawer to 70 percent of the screen and runs refreshData, initData and
 * initListeners. It then commits the fragment and registers a listener that forwards drawer opened
 * and closed events to it. The drawerEnabled flag, set through setDrawerEnabled, gates both
 * toggleDrawer and the lock mode applied while sliding.
 */
package com.alrebex.roomacceptance.ui.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.UserOperationMgr;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

public abstract class VzBaseDrawerLayoutActivity<T extends VzBaseDrawerLayoutFragment> extends HDBaseActivity {


    protected T fragment;
    protected VzTitleBar titleBar;
    protected boolean pad;
    private DrawerLayout drawerLayout;
    private FrameLayout contentContainer;
    protected UserOperation userOperation;

    /**
     * Starts true; when false, toggleDrawer does nothing and a slide locks the drawer closed.
     */
    private boolean drawerEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UiUtils.isBetaOrFinalPad(getApplicationContext())) {
            pad = true;
        }

        // Calls the parent's setContentView directly, because this class's override only adds
        // layouts into ll_content_view, which exists only once this base layout is set.
        super.setContentView(R.layout.activity_base_drawer_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        titleBar = (VzTitleBar) findViewById(R.id.titleBar);
        contentContainer = (FrameLayout) findViewById(R.id.main_base_fragment);
        // May return null; then no fragment is committed and the drawer callbacks skip it.
        fragment = createFragment();
        // On pads the drawer width is based on the longer screen side
        final double width;
        if (pad) {
            // Example: a 1200 by 1920 screen gives 1920, so the drawer becomes 1344 wide.
            width = Math.max(UiUtils.getScreenWidth(mContext), UiUtils.getScreenHeight(mContext));
        } else {
            width = UiUtils.getScreenWidth(mContext);
        }
        // The fragment container becomes the drawer: 70 percent wide, full height, on the start
        // side. A width of 1080 gives 756 after the cast.
        setContentLayoutParams((int)(width * 0.70), ViewGroup.LayoutParams.MATCH_PARENT, true);

        // These run before the fragment is committed, so they can't rely on it being attached.
        refreshData();

        initData();

        initListeners();

        if (fragment != null) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_base_fragment, fragment);
            // Allows the commit even after state was saved, at the cost that the commit may be
            // missing if that saved state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                // The lock mode is applied on each slide event, so a change to drawerEnabled takes
                // effect on the next slide.
                if (!drawerEnabled) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }

            @Override
            public void onDrawerOpened(View view) {
                if (VzBaseDrawerLayoutActivity.this.fragment != null) {
                    VzBaseDrawerLayoutActivity.this.fragment.onDrawerOpen();
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                if (VzBaseDrawerLayoutActivity.this.fragment != null) {
                    VzBaseDrawerLayoutActivity.this.fragment.onDrawerClose();
                }

            }

            @Override
            public void onDrawerStateChanged(int i) {
            }
        });
    }

    /**
     * Replaces the container's layout params; drawerPosLeft picks START, otherwise END, which is
     * the edge the drawer opens from.
     */
    protected void setContentLayoutParams(int width, int height, boolean drawerPosLeft) {
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(width, height);
        params.gravity = drawerPosLeft ? Gravity.START : Gravity.END;
        contentContainer.setLayoutParams(params);
    }


    protected void toggleDrawer(boolean left) {
        if (!drawerEnabled) return;
        // left picks the START edge, otherwise END. The fragment is told the new state here right
        // away, and the drawer listener's opened and closed callbacks also call it.
        if (drawerLayout.isDrawerOpen(left ? Gravity.START : Gravity.END)) {
            drawerLayout.closeDrawer(left ? Gravity.START : Gravity.END);
            if (this.fragment != null) {
                this.fragment.onDrawerClose();
            }
        } else {
            drawerLayout.openDrawer(left ? Gravity.START : Gravity.END);
            if (this.fragment != null) {
                this.fragment.onDrawerOpen();
            }
        }
    }

    protected VzBaseDrawerLayoutFragment getFragment() {
        return fragment;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclass layouts are inflated into ll_content_view at full width and height with no
        // background; if that view is missing, the layout is inflated but never shown.
        LinearLayout llContentView = (LinearLayout) findViewById(R.id.ll_content_view);
        View contentView = View.inflate(mContext, layoutResID, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentView.setBackgroundDrawable(null);
        if (llContentView != null) {
            llContentView.addView(contentView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the parent's onResume, on every resume.
        onPageResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the parent's onDestroy.
        onPageDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    protected abstract void refreshData();

    protected abstract void onPageResume();

    protected abstract void onPageDestroy();

    protected abstract T createFragment();

    protected void initListeners() {

    }

    protected void initData() {

    }


    public UserOperation createUserOperation(String orgId, String operationId, String type) {
        UserOperation userOperation = new UserOperationMgr(mContext).findByZflProjectAndUser(orgId, operationId, type);
        return userOperation;
    }

    public void saveUserOperation(UserOperation userOperation) {
        new UserOperationMgr(mContext).saveOperation(userOperation);
    }

    public void setDrawerEnabled(boolean enabled) {
        this.drawerEnabled = enabled;
    }


}
