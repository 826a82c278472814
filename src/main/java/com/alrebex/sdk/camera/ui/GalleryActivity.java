/*
 * Hosts a three-page gallery in a ViewPager that a radio-button tab bar switches, and restyles the
 * title bar and bottom menu buttons for each page. Menu and title-bar clicks go to the current
 * page's fragment through the pager adapter. The fragments call the public setters here to switch
 * selection mode, tick the select-all box or enable the second menu button. Changes reported by
 * PhotoListObservable refresh pages 1 and 2, or wait for onPostResume when neither is resumed. In
 * module mode the right button returns the chosen local paths to CameraLauncher, and a
 * connectivity receiver starts OssPhotoService when Wi-Fi or mobile data is connected.
 */
package com.alrebex.sdk.camera.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.executor.CameraLauncher;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.model.ProjectInfo;
import com.alrebex.sdk.camera.notify.PhotoListObservable;
import com.alrebex.sdk.camera.service.OssPhotoService;
import com.alrebex.sdk.camera.ui.adapter.GalleryPagerAdapter;
import com.alrebex.sdk.camera.ui.fragment.BaseGalleryFragment;
import com.alrebex.sdk.camera.utils.JsonUtils;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.volley.CameraApi;
import com.alrebex.sdk.camera.volley.ResponseCallback;
import com.alrebex.sdk.camera.widget.GallerySettingDialog;
import com.alrebex.sdk.camera.widget.NoSwipeViewPager;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GalleryActivity extends BaseHDCameraActivity {

    private View menusContainer;
    private Button deleteButton;
    private Button menu2Button;
    private View selectAllView;
    private CheckBox selectAllCheckBox;
    private View settingContainer;
    private TextView titleView;
    private ImageView backView;
    private Button rightButton;
    private NoSwipeViewPager contentPager;
    private RadioGroup tabsGroup;
    private RadioButton galleryRadio;
    private RadioButton localPicRadio;
    private RadioButton uploadedPicRadio;
    private GalleryPagerAdapter pagerAdapter;
    /**
     * Index of the page last reported by onPageSelected, starting at 0; it picks which fragment
     * receives menu and right-button clicks.
     */
    private int currentPage;
    /**
     * From the "is_module" extra; when true the right button on pages 1 and 2 confirms the pick
     * and returns the selected paths instead of toggling selection.
     */
    private boolean isModule = false;
    /**
     * From "max_select_count"; the default -1 means no limit (see hasMaxSelectCount), while 0 or
     * more caps the combined selection on pages 1 and 2.
     */
    private int maxSelectCount = -1;
    private List<ProjectInfo> projectList;
    private NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Raised when a photo-list change arrives while no data fragment could refresh, so
     * onPostResume can catch up.
     */
    private boolean pendingRefresh = false;

    /**
     * The flag is raised first and cleared only if at least one of pages 1 and 2 is resumed and
     * refreshed at once. If neither is resumed, for example while the activity is in the
     * background, the refresh waits for onPostResume. Page 0 is never refreshed here.
     */
    private Observer dataObserver = new Observer() {
        @Override
        public void update(Observable observable, Object obj) {
            BaseGalleryFragment fragment1 = pagerAdapter.getFragmentAt(1);
            BaseGalleryFragment fragment2 = pagerAdapter.getFragmentAt(2);
            pendingRefresh = true;
            if (fragment1 != null && fragment1.isResumed()) {
                fragment1.refresh();
                pendingRefresh = false;
            }
            if (fragment2 != null && fragment2.isResumed()) {
                fragment2.refresh();
                pendingRefresh = false;
            }
        }
    };

    /**
     * The extras must be read before initViewPager and the page listener use isModule, and the
     * views must be found before any init or listener step touches them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdcamera_activity_gallery);
        readIntentExtras();
        findViews();
        initTabIcons();
        initSelectAllIcon();
        initViewPager();
        bindListeners();
        // Paired with deleteObserver in onDestroy, so the singleton observable does not keep
        // holding this activity through the anonymous observer.
        PhotoListObservable.getInstance().addObserver(dataObserver);
        registerNetworkReceiver();
    }

    /**
     * 注册网络状态监听
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        netWorkStateReceiver = new NetWorkStateReceiver();
        // Unregistered only in onDestroy, so the receiver stays active for the whole life of the
        // activity, not just while it is in the foreground.
        registerReceiver(netWorkStateReceiver, filter);
    }


    /**
     * Runs after the fragments have resumed, so isResumed() can be true here even when it was
     * false in dataObserver. The flag is cleared even if neither fragment refreshed.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingRefresh) {
            BaseGalleryFragment fragment1 = pagerAdapter.getFragmentAt(1);
            BaseGalleryFragment fragment2 = pagerAdapter.getFragmentAt(2);
            if (fragment1 != null && fragment1.isResumed()) {
                fragment1.refresh();
            }
            if (fragment2 != null && fragment2.isResumed()) {
                fragment2.refresh();
            }
            pendingRefresh = false;
        }
    }

    private void startOssService() {
        Intent service = new Intent(this, OssPhotoService.class);
        startService(service);
    }


    private void readIntentExtras() {
        isModule = getIntent().getBooleanExtra("is_module", false);
        maxSelectCount = getIntent().getIntExtra("max_select_count", -1);
    }

    /**
     * The three bottom-menu controls keep no state of their own: each click acts on
     * pagerAdapter.getFragmentAt(currentPage), so they follow whichever tab is selected.
     */
    private void bindListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerAdapter.getFragmentAt(currentPage).onAddClicked(v);
            }
        });

        menu2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerAdapter.getFragmentAt(currentPage).onItemClicked(v);
            }
        });

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerAdapter.getFragmentAt(currentPage).onItemChecked(v, selectAllCheckBox);
            }
        });

        // This is the only place that restyles the title bar per page. Page 0 shows rename on
        // menu2 and hides the right button in module mode. Page 1 shows upload on menu2 and shows
        // the settings entry only outside module mode. Page 2 hides menu2. Outside module mode the
        // right button reads "选择" on every page.
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                String title = "";
                switch (position) {
                    case 0:
                        title = "图库管理";
                        if (isModule) {
                            rightButton.setVisibility(View.GONE);
                        } else {
                            rightButton.setText("选择");
                            rightButton.setVisibility(View.VISIBLE);
                        }
                        settingContainer.setVisibility(View.GONE);
                        menu2Button.setVisibility(View.VISIBLE);
                        menu2Button.setText("重命名");
                        break;
                    case 1:
                        title = "未上传图库";
                        rightButton.setVisibility(View.VISIBLE);
                        if (isModule) {
                            settingContainer.setVisibility(View.GONE);
                            rightButton.setText("确定");
                        } else {
                            settingContainer.setVisibility(View.VISIBLE);
                            rightButton.setText("选择");
                        }
                        menu2Button.setVisibility(View.VISIBLE);
                        menu2Button.setText("上传");
                        break;
                    case 2:
                        title = "已上传图库";
                        rightButton.setVisibility(View.VISIBLE);
                        if (isModule) {
                            rightButton.setText("确定");
                        } else {
                            rightButton.setText("选择");
                        }
                        settingContainer.setVisibility(View.GONE);
                        menu2Button.setVisibility(View.GONE);
                        menu2Button.setText("");
                        break;
                }
                titleView.setText(title);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Maps the three tab radios to pages 0, 1 and 2; smoothScroll is false, so the page
        // switches without a scrolling animation.
        tabsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (galleryRadio.getId() == checkedId) {
                    contentPager.setCurrentItem(0, false);
                } else if (localPicRadio.getId() == checkedId) {
                    contentPager.setCurrentItem(1, false);
                } else if (uploadedPicRadio.getId() == checkedId) {
                    contentPager.setCurrentItem(2, false);
                }
            }
        });
        settingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GallerySettingDialog dialog = new GallerySettingDialog(context);
                dialog.showAsDropDown(settingContainer, 0, 0);
            }
        });

        // In module mode the button confirms the pick. Otherwise it asks the current page's
        // fragment to change its select-all state, passing true unless that fragment's
        // getLayoutRes() returns 2.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isModuleMode()) {
                    // Selections from page 1 and page 2 are both gathered, whichever page is
                    // showing, with page 1's paths first and no deduplication. Example: two photos
                    // ticked on page 1 and one on page 2 give a list of three paths.
                    ArrayList<String> paths = new ArrayList<>();
                    BaseGalleryFragment fragment1 = pagerAdapter.getFragmentAt(1);
                    BaseGalleryFragment fragment2 = pagerAdapter.getFragmentAt(2);
                    List<OssPhoto> selectedPhotos1 = fragment1.getSelectedPhotos();
                    List<OssPhoto> selectedPhotos2 = fragment2.getSelectedPhotos();
                    if (selectedPhotos1 != null && selectedPhotos1.size() > 0) {
                        for (OssPhoto photo : selectedPhotos1) {
                            paths.add(photo.getLocalPath());
                        }
                    }
                    if (selectedPhotos2 != null && selectedPhotos2.size() > 0) {
                        for (OssPhoto photo : selectedPhotos2) {
                            paths.add(photo.getLocalPath());
                        }
                    }
                    // With nothing selected on either page the activity stays open with a toast;
                    // otherwise the paths go to CameraLauncher and the activity finishes.
                    if (paths.size() == 0) {
                        showToast("请选择图片");
                        return;
                    }
                    // 回传
                    CameraLauncher.getInstance().notifyPhotoPaths(paths);
                    // 关闭界面
                    finish();
                } else {
                    BaseGalleryFragment fragment = pagerAdapter.getFragmentAt(currentPage);
                    fragment.onSelectAllChanged(fragment.getLayoutRes() != 2);
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Applies the page-0 title-bar state up front, because ViewPager does not call onPageSelected
     * for the initial item and the listener is only added later in bindListeners.
     */
    private void initViewPager() {
        if (isModule) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText("选择");
            rightButton.setVisibility(View.VISIBLE);
        }
        settingContainer.setVisibility(View.GONE);
        // A limit of 3 covers the neighbours of every one of the three pages, so no page is torn
        // down when switching tabs.
        contentPager.setOffscreenPageLimit(3);
        contentPager.setLocked(true);
        pagerAdapter = new GalleryPagerAdapter(this.getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);

        loadProjects();
    }


    /**
     * Fetches system info through CameraApi, parses the body as a ProjectInfo list and hands that
     * same list to all three fragments. The fetch is asynchronous, so the fragments have no
     * projects until the response arrives. On failure nothing changes: projectList stays null and
     * getProjects returns null.
     */
    private void loadProjects() {
        CameraApi.fetchSystemInfo(context, new ResponseCallback() {
            @Override
            public void onResult(boolean succeed, String result, String err) {
                if (!succeed) {
                    return;
                }
                projectList = JsonUtils.fromJsonList(result, ProjectInfo.class);
                pagerAdapter.getFragmentAt(0).setProjects(projectList);
                pagerAdapter.getFragmentAt(1).setProjects(projectList);
                pagerAdapter.getFragmentAt(2).setProjects(projectList);
            }
        });
    }

    /**
     * Called back by fragments. Entering selection hides the tab bar, so the page cannot change
     * mid-selection, shows the bottom menus and labels the right button "取消". Leaving restores the
     * tabs and "选择".
     */
    public void setSelectMode(boolean isSelect) {
        if (isSelect) {
            rightButton.setText("取消");
            tabsGroup.setVisibility(View.GONE);
            menusContainer.setVisibility(View.VISIBLE);
        } else {
            rightButton.setText("选择");
            tabsGroup.setVisibility(View.VISIBLE);
            menusContainer.setVisibility(View.GONE);
        }
    }

    public void setSelectAllChecked(boolean checked) {
        selectAllCheckBox.setChecked(checked);
    }

    private void findViews() {
        menusContainer = findViewById(R.id.hdcamera_ll_menus_container);
        deleteButton = (Button) findViewById(R.id.hdcamera_bt_delete);
        menu2Button = (Button) findViewById(R.id.hdcamera_bt_menu2);

        selectAllView = findViewById(R.id.hdcamera_album_fl_select_all);
        selectAllCheckBox = (CheckBox) findViewById(R.id.hdcamera_album_cb_select_all);
        settingContainer = findViewById(R.id.ll_setting_container);
        titleView = (TextView) findViewById(R.id.hd_camera_tv_title);
        backView = (ImageView) findViewById(R.id.hd_camera_iv_back);
        rightButton = (Button) findViewById(R.id.hd_camera_bt_right);
        contentPager = (NoSwipeViewPager) findViewById(R.id.vp_content);
        tabsGroup = (RadioGroup) findViewById(R.id.hd_camera_rg_tabs_container);
        galleryRadio = (RadioButton) findViewById(R.id.hd_camera_rb_gallery);
        localPicRadio = (RadioButton) findViewById(R.id.hd_camera_rb_local_pic);
        uploadedPicRadio = (RadioButton) findViewById(R.id.hd_camera_rb_uploaded_pic);
    }


    /**
     * Scales each tab icon to a square AutoUtils derives from 52 design units and places it above
     * the radio text. setCompoundDrawables draws with the drawable's own bounds, which is why
     * setBounds runs first. A null drawable leaves that slot empty.
     */
    private void initTabIcons() {

        int size = AutoUtils.getPercentWidthSize(52);

        Drawable map = ContextCompat.getDrawable(context, R.drawable.selector_hdcamera_icon_picture);
        if (map != null) {
            map.setBounds(0, 0, size, size);
        }
        galleryRadio.setCompoundDrawables(null, map, null, null);


        Drawable local = ContextCompat.getDrawable(context, R.drawable.selector_hdcamera_icon_dir);
        if (local != null) {
            local.setBounds(0, 0, size, size);
        }
        localPicRadio.setCompoundDrawables(null, local, null, null);


        Drawable upload = ContextCompat.getDrawable(context, R.drawable.selector_hdcamera_icon_upload);
        if (upload != null) {
            upload.setBounds(0, 0, size, size);
        }
        uploadedPicRadio.setCompoundDrawables(null, upload, null, null);
    }

    /**
     * Uses the same sizing as the tab icons, puts the check drawable left of the select-all box
     * and adds a gap scaled from 20 units.
     */
    private void initSelectAllIcon() {
        int size = AutoUtils.getPercentWidthSize(52);
        int padding = AutoUtils.getPercentWidthSize(20);
        Drawable check = ContextCompat.getDrawable(context, R.drawable.selector_hdcamera_icon_check);
        if (check != null) {
            check.setBounds(0, 0, size, size);
        }
        selectAllCheckBox.setCompoundDrawables(check, null, null, null);
        selectAllCheckBox.setCompoundDrawablePadding(padding);
    }


    public boolean isModuleMode() {
        return isModule;
    }

    /**
     * Returns how many more photos may be selected across pages 1 and 2, counting a null selection
     * as 0. Example: maxSelectCount 9 with 3 selected on page 1 and 2 on page 2 gives 9 - 5 = 4.
     * With the default -1 the result is negative, so it only means something when
     * hasMaxSelectCount is true.
     */
    public int getRemainingCount() {
        BaseGalleryFragment fragment1 = pagerAdapter.getFragmentAt(1);
        BaseGalleryFragment fragment2 = pagerAdapter.getFragmentAt(2);
        List<OssPhoto> selectedPhotos1 = fragment1.getSelectedPhotos();
        List<OssPhoto> selectedPhotos2 = fragment2.getSelectedPhotos();
        int count1 = selectedPhotos1 == null ? 0 : selectedPhotos1.size();
        int count2 = 0;
        if (selectedPhotos2 != null) {
            count2 = selectedPhotos2.size();
        }
        int result = maxSelectCount - (count1 + count2);
        return result;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /**
     * True for any limit of 0 or more; only a negative value such as the default -1 means
     * unlimited.
     */
    public boolean hasMaxSelectCount() {
        return maxSelectCount >= 0;
    }

    public List<ProjectInfo> getProjects() {
        return projectList;
    }

    public void setMenu2Enabled(boolean enabled) {
        menu2Button.setEnabled(enabled);
    }

    /**
     * Removes the observer and network receiver registered in onCreate and tells a new
     * OssPhotoManager to detachAll, all before the base class finishes destruction.
     */
    @Override
    protected void onDestroy() {
        PhotoListObservable.getInstance().deleteObserver(dataObserver);
        if (netWorkStateReceiver != null) {
            unregisterReceiver(netWorkStateReceiver);
        }
        OssPhotoManager manager = new OssPhotoManager();
        manager.detachAll();
        super.onDestroy();
    }


    /**
     * 监听网络状态的 netWorkStateReceiver
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks Wi-Fi first, then mobile data; either connection starts OssPhotoService, and
            // with neither only a log line is written. Each broadcast with a connection issues
            // another startService call.
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                //WIFI网络
                LogUtils.logInfoLong("tag", "wifi");
                Intent serviceIntent = new Intent(context, OssPhotoService.class);
                context.startService(serviceIntent);
            } else if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
                //手机网络
                LogUtils.logInfoLong("tag", "手机网络");
                Intent serviceIntent = new Intent(context, OssPhotoService.class);
                context.startService(serviceIntent);
            } else {
                LogUtils.logInfoLong("tag", "无网络");
            }
        }
    }


}
