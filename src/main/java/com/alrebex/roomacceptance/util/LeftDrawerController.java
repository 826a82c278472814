/*
 * Manages a DrawerLayout together with the filter fragment placed in its main_left_fragment
 * container, letting a screen swap that fragment, toggle the left and start drawers, close all
 * drawers and pass listeners to the fragment. The constructor registers a listener that calls
 * refresh on the current fragment when a drawer opens. refreshList, refresh, refreshData and reset
 * all end in refreshFragment, which clears the fragment's data rather than reloading it.
 */
package com.alrebex.roomacceptance.util;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.ui.base.BaseLeftFragment;

import java.util.List;

public class LeftDrawerController {
    private FragmentActivity activity;
    private DrawerLayout drawerLayout;
    private BaseLeftFragment fragment;
    private String type;

    public LeftDrawerController(FragmentActivity activity, DrawerLayout drawerLayout,
                                String type) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.type = type;
        registerDrawerListener();
    }

    public BaseLeftFragment getFragment() {
        return fragment;
    }

    /**
     * A null argument removes the current fragment if there is one, while a non-null one replaces
     * the container content. commitAllowingStateLoss avoids the exception a plain commit throws
     * once state is saved.
     */
    public void setFragment(BaseLeftFragment fragment) {
        if (null == fragment && this.fragment != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(this.fragment);
            ft.commitAllowingStateLoss();
        } else if (fragment != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.main_left_fragment, fragment);
            ft.commitAllowingStateLoss();
        }
        this.fragment = fragment;
    }

    /**
     * 注册一个抽屉布局改变监听器
     */
    public void registerDrawerListener() {
        // Installed by the constructor; setDrawerListener keeps a single listener, so a later call
        // replaces this one.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (fragment != null) {
                    fragment.refresh();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // After a drawer closes, any drawer still open is closed too, with the start side
                // checked before the end side, and only while a fragment is set.
                if (fragment != null) {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                        drawerLayout.closeDrawer(GravityCompat.END);
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * 切换左侧抽屉状态
     */
    public void toggleLeftDrawer() {
        // Gravity.LEFT is absolute, whereas toggleStartDrawer follows layout direction through
        // GravityCompat.START.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT))
            drawerLayout.closeDrawer(Gravity.LEFT);
        else
            drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * 切换头部抽屉状态
     */
    public void toggleStartDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * 关闭打开着的抽屉
     */
    public void closeDrawer() {
        // Closes every drawer in the layout, on either side.
        drawerLayout.closeDrawers();
    }

    public void refreshList() {
        refreshFragment();
    }

    public void refresh() {
        refreshFragment();
    }

    public void refreshData() {
        refreshFragment();
    }

    public void reset() {
        refreshFragment();
    }

    /**
     * 刷新筛选器数据
     */
    public void refreshFragment() {
        // Does nothing until a fragment has been set.
        if (fragment != null)
            fragment.clear();
    }

    /**
     * 设置页签confirm是否点击类
     *
     * @param callback
     */
    public void checkItems(TagItemChecker callback) {
        // Requires a fragment: with none set this throws NullPointerException, as does setFilter.
        fragment.setLeftListener(callback);
    }

    /**
     * 设置顶部筛选
     *
     * @param listener
     */
    public void setFilter(OnHeadersLoadedListener listener) {
        fragment.setCallback(listener);
    }

    public void setDrawerMode(int mode) {

    }

    /**
     * 获取确认筛选标签方法类
     */
    public interface TagItemChecker<T> {
        /**
         * 判断是否选中某个标签
         *
         * @param t
         */
        boolean matches(T t);

        /**
         * 判断列表中的标签是否选中
         *
         * @param tList
         */
        boolean matchesWithTag(List<T> tList, String tag);

        boolean isComplete();
    }
}
