/*
 * Wraps a DrawerLayout and the filter fragment shown in its main_left_fragment container, so a
 * screen can swap that fragment, toggle the start and right-hand drawers and forward callbacks to
 * the fragment. The constructor installs a drawer listener that refreshes the current fragment
 * whenever a drawer opens. setFragment must supply a fragment before checkItems or setFilter is
 * called, since both use it without a null check.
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

public class EndDrawerController {
    private FragmentActivity activity;
    private DrawerLayout drawerLayout;
    private BaseLeftFragment fragment;
    private String type;


    public EndDrawerController(FragmentActivity activity,DrawerLayout drawerLayout,String type){
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.type = type;
        registerDrawerListener();
    }

    public BaseLeftFragment getFragment() {
        return fragment;
    }

    /**
     * A null argument removes the current fragment, while a non-null one replaces whatever is in
     * the container; either way the field is updated afterwards. commitAllowingStateLoss lets the
     * commit go through even after the activity has saved its state.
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
        // setDrawerListener keeps a single listener, so calling this again replaces the previous
        // one.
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
                // When one drawer finishes closing while another is still open, the start drawer
                // is closed first, otherwise the end drawer; nothing happens while no fragment is
                // set.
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
     * 切换右侧抽屉状态
     */
    public void toggleEndDrawer() {
        // Uses the absolute Gravity.RIGHT, so this targets the right drawer whatever the layout
        // direction, unlike the GravityCompat.START toggle below.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
            drawerLayout.closeDrawer(Gravity.RIGHT);
        else
            drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * 切换头部抽屉状态
     */
    public void toggleStartDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else{
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * 刷新筛选器数据
     */
    public void refreshFragment() {
        if (fragment != null)
            fragment.clear();
    }

    /**
     * 设置页签confirm是否点击类
     * @param callback
     */
    public void checkItems(TagItemValidator callback) {
        // Throws NullPointerException if no fragment has been set; setFilter has the same
        // requirement.
        fragment.setLeftListener(callback);
    }

    /**
     * 设置顶部筛选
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
    public interface TagItemValidator<T> {
        /**
         * 判断是否选中某个标签
         * @param t
         */
        boolean matches(T t);
        /**
         * 判断列表中的标签是否选中
         * @param tList
         */
        boolean matchesWithTag(List<T> tList, String tag);

        boolean isComplete();
    }
}
