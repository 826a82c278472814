/*
 * Creates the left filter fragment chosen by a type code, puts it into the main_left_fragment
 * container and then drives the DrawerLayout around it. The constructor selects the fragment
 * class, hands it the type as the "zfl" argument and commits the transaction. The drawer listener
 * is not installed there, so registerDrawerListener must be called separately to get a refresh
 * whenever a drawer opens. sendToFragment, refreshFragment and checkItems forward data and
 * callbacks to that fragment.
 */
package com.alrebex.roomacceptance.util;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.LeftBaseFragment;
import com.alrebex.roomacceptance.fragment.LeftFragment;
import com.alrebex.roomacceptance.fragment.LeftFragmentComplete;
import com.alrebex.roomacceptance.fragment.LeftFragmentMaterialCheck;

import java.util.List;

/**
 * 类描述：左侧抽屉管理类
 */

public class LeftDrawerManager {
    private DrawerLayout          drawerLayout;
    private LeftBaseFragment      fragment;
    private FragmentActivity      activity;
    private String                type;

    /**
     * 根据类型创建左侧筛选器
     * @param activity
     */
    public LeftDrawerManager(FragmentActivity activity, DrawerLayout drawerLayout, String type) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.type = type;
        initViews();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        // type must be non-null; "02" and "05" pick dedicated fragments, and any other value,
        // including unknown codes, falls back to LeftFragment.
        if (type.equals("02")) {
            fragment = new LeftFragmentMaterialCheck();
        } else if (type.equals("05"))//已完成筛选器
        {
            fragment = new LeftFragmentComplete();
        }
        else {
            fragment = new LeftFragment();
        }
        ft.replace(R.id.main_left_fragment, fragment);
        Bundle bundle = new Bundle();
        bundle.putString("zfl", type);
        // The arguments are set before commitAllowingStateLoss, so the fragment already has them
        // when the transaction runs.
        fragment.setArguments(bundle);
        ft.commitAllowingStateLoss();
    }

    public LeftBaseFragment getFragment() {
        return fragment;
    }

    /**
     * Replaces the fragment without passing the "zfl" argument that the constructor supplies.
     */
    public void setFragment(LeftFragment fragment) {
        this.fragment = fragment;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_left_fragment, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 为筛选器传值
     * @param houseCode
     * @param materialCode
     */
    public void sendToFragment(String houseCode, String materialCode) {
        if (fragment != null)
            fragment.setCodes(houseCode, materialCode);
    }

    /**
     * 切换左侧抽屉状态
     */
    public void toggleLeftDrawer() {
        Log.d("onClickClick", "--1---");
        // Targets the absolute left edge, whereas toggleStartDrawer uses GravityCompat.START,
        // which follows layout direction.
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
        else
            drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * 刷新筛选器数据
     */
    public void refreshFragment() {
        // Calls refreshList, the same call the drawer listener makes when a drawer opens.
        if (fragment != null)
            fragment.refreshList();
    }

    /**
     * 设置页签confirm是否点击类
     * @param callback
     */
    public void checkItems(ItemChecker callback) {
        // The constructor always creates a fragment, so one is present here unless setFragment
        // later received null.
        fragment.setCallback(callback);
    }

    /**
     * 注册侧滑监听
     */
    public void registerDrawerListener() {
        // Must be called explicitly; setDrawerListener replaces any listener set earlier on this
        // layout, including one from another controller.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //打开是刷新筛选器
                if (fragment != null)
                    fragment.refreshList();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    public void setDrawerMode(int mode) {

    }

    public void initViews() {

    }

    /**
     * 获取确认筛选标签方法类
     */
    public interface ItemChecker<T> {
        /**
         * 判断是否选中某个标签
         * @param t
         */
        boolean matches(T t);
        /**
         * 判断列表中的标签是否选中
         * @param tList
         */
        boolean matchesAll(List<T> tList);

        boolean isComplete();
    }
}
