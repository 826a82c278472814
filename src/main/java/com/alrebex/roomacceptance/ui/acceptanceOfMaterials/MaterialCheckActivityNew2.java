/*
 * Shows material acceptance records in a three-tab pager of list fragments, with a right-side
 * filter drawer, a header button that opens a material list screen, and an add button the server
 * may allow. onCreate reads the project code, name and entry info from the intent, builds the
 * views, wires the listeners, then asks the server whether to show the add button. The drawer's
 * filter conditions are fetched on demand when it opens, and confirmed filters go only to the
 * first tab's fragment. EventBus messages update tab counts, open an edit screen chosen by a
 * record's status, or switch to the last tab and ask it to refresh.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.FragmentTitlePagerAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.DataCheckDetail;
import com.alrebex.roomacceptance.model.TaskQueryCondition;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.BackEditDataCheckActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.EditDataCheckActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.EditDataCheckReportActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MaterialListActivity2;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.NoPassEditDataCheckActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.SelectProjectActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.fragment.AbsAcceptFragment;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.fragment.MateralListChildFragment;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ScreenUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.DataSelectDrawer;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 材料验收
 * */
public class MaterialCheckActivityNew2 extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_PROJECT_ID = "projectId";
    public static final String EXTRA_PROJECT_NAME = "projectName";
    /**
     * Bundle key for the 1-based page index (1, 2 or 3) that initViews gives each list fragment.
     */
    public static final String EXTRA_INDEX_PARAMS = "indexParmas";
    public static final String EXTRA_MAT_CAT_NAME = "matCatName";
    public static final String EXTRA_SERIAL_NUMBER = "serialNumber";
    public static final String EXTRA_LEDGER_NUMBER = "ledgerNumber";
    public static final String EXTRA_QR_QUERY = "qrQuery";


    private CommonHeaderView headerView;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private Fragment todoFragment;
    private Fragment inProgressFragment;
    private Fragment finishedFragment;
    /**
     * Shared with pagerAdapter by reference, so the count handler can replace an entry in place
     * and then notify the adapter to redraw the tab.
     */
    private List<String> tabTitles;
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentTitlePagerAdapter pagerAdapter;
    public String projectCode; // project_code
    public String projectName; // project_name
    /**
     * Starts false so the add button stays hidden until checkRectifyFlag gets a reply;
     * onDrawerClosed also reads it so closing the drawer does not reveal a button the server
     * refused.
     */
    private boolean showAddButton = false;

    private CheckEntryInfo checkEntryInfo;
    private String unusedText;

    private DrawerLayout drawerLayout;
    private DataSelectDrawer dataSelectDrawer;
    /**
     * True only while page 0 is selected; onPageSelected keeps it in step with the page, and
     * clickRight2 ignores taps while it is false.
     */
    private boolean filterEnabled = true;
    private ImageView addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materials_check_main);

        // Order matters: bindListeners and the checkRectifyFlag callback use headerView,
        // drawerLayout, viewPager, dataSelectDrawer and addButton, which initViews must find
        // first.
        readIntentExtras();
        initViews();
        bindListeners();
        checkRectifyFlag();
    }

    private void readIntentExtras() {
        projectCode = getIntent().getStringExtra("project_code");
        projectName = getIntent().getStringExtra("project_name");

        // The instanceof check leaves checkEntryInfo null when the extra is absent or of another
        // type; openSelectProject then passes that null on unchanged.
        Serializable serializable = getIntent().getSerializableExtra("checkentryinfo");
        if (serializable instanceof CheckEntryInfo) {
            checkEntryInfo = (CheckEntryInfo) serializable;
        }
    }

    private void bindListeners() {
        headerView.showSecondRightContainer();
        headerView.setTvRight1Text("\u6e05\u5355");
        headerView.setTvRight2Text("\u7b5b\u9009");
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
                Intent intent = new Intent(MaterialCheckActivityNew2.this, MaterialListActivity2.class);
                intent.putExtra(EXTRA_PROJECT_ID, projectCode);
                intent.putExtra(EXTRA_PROJECT_NAME, projectName);
                startActivity(intent);
            }

            @Override
            public void clickRight2() {
                if (!filterEnabled) return;
                if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.openDrawer(Gravity.END);
                    // Conditions are requested only while either drawer list is still null, so
                    // once a request has filled both lists, later openings reuse them; after a
                    // failed request the next opening tries again.
                    if (dataSelectDrawer.getCategoryList() == null ||
                            dataSelectDrawer.getCodeItemList() == null) {
                        loadTaskConditions();
                    }
                } else {
                    drawerLayout.closeDrawer(Gravity.END);
                }
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {}
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // The add button is hidden while the drawer is open, and onDrawerClosed shows it
                // again only if the server allowed it.
                if (addButton != null)
                    addButton.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Runs on every close, including the close done by onConfirm, so the drawer's
                // spinner is reset after each use.
                dataSelectDrawer.resetSpinner();
                if (addButton != null && showAddButton)
                    addButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // 页面切换时，仅第一页显示筛选按钮
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the third header item with the filter text and enables filtering;
                // every other page hides it, blanks the text and disables the drawer toggle.
                if (position == 0) {
                    headerView.setIconVisibity(true, true, true);
                    headerView.setTvRight2Text("\u7b5b\u9009");
                    filterEnabled = true;
                } else {
                    headerView.setIconVisibity(true, true, false);
                    headerView.setTvRight2Text("");
                    filterEnabled = false;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // 筛选项，点击确认
        dataSelectDrawer.setOnClickLisener(new DataSelectDrawer.ConfirmListener() {
            @Override
            public void onConfirm(String statusStr, String planTimeStart, String planTimeEnd, String timeText, String markText) {
                ((MateralListChildFragment) todoFragment).setFilters(statusStr, planTimeStart, planTimeEnd, timeText, markText);
                drawerLayout.closeDrawer(Gravity.END);
            }
        });

        addButton.setOnClickListener(this);
    }


    /**
     * 加载任务列表筛选条件
     * */
    private void loadTaskConditions(){
        // Both callbacks close the loading dialog. On success it also closes when the response
        // reports failure or has no data; the drawer then keeps its null lists, so the next
        // opening requests again.
        showLoadDialog();
        try {
            String json = ParamsManager.buildProjectOnlyParams(this, projectCode);
            HttpUtils.postAsync(this, C.TASK_QUERY_CONDITION_URL, json.toString(), new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String response, Object returnType) {
                    TaskQueryCondition queryConditions = JsonUtil.fromJson(response, TaskQueryCondition.class);
                    if(queryConditions.isSuccess() && queryConditions.getData() != null) {
                        TaskQueryCondition.DataBean data = queryConditions.getData();
                        if(dataSelectDrawer != null) {
                            dataSelectDrawer.setData(data);
                        }
                    }
                    closeLoadDialog();
                }

                @Override
                public void onError(String response, int httpRespnseCode, String errorMsg) {
                    closeLoadDialog();
                    showMessage(response);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews() {
        drawerLayout = findView(R.id.drawer_layout);
        addButton = findView(R.id.btn_add);
        setAddButtonVisible(addButton, showAddButton);

        headerView = findView(R.id.commonHeaderView);
        dataSelectDrawer = findView(R.id.data_select_drawer);
        // The drawer is made 80% of the screen width, truncated to an int: for example, a 1080 px
        // wide screen gives 864 px.
        int screenWidth = (int) (ScreenUtils.getScreenWidth(context)*0.8);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) dataSelectDrawer.getLayoutParams();
        // If the drawer has no layout params yet, new ones are created with full height; otherwise
        // only the width of the existing ones is changed.
        if(params == null) {
            params = new DrawerLayout.LayoutParams(screenWidth, DrawerLayout.LayoutParams.MATCH_PARENT);
        }else {
            params.width = screenWidth;
        }
        dataSelectDrawer.setLayoutParams(params);

        tabTitles = new ArrayList<>(3);
        tabTitles.add("\u5f85\u529e");
        tabTitles.add("\u8fdb\u884c\u4e2d");
        tabTitles.add("\u5df2\u7ed3\u675f");

        // Indexes 1, 2 and 3 match the category values handled in the count message below and the
        // arg 3 posted with the refresh message.
        Bundle indexBundle1 = new Bundle();
        Bundle indexBundle2 = new Bundle();
        Bundle indexBundle3 = new Bundle();
        indexBundle1.putInt(EXTRA_INDEX_PARAMS, 1);
        indexBundle2.putInt(EXTRA_INDEX_PARAMS, 2);
        indexBundle3.putInt(EXTRA_INDEX_PARAMS, 3);

        todoFragment = AbsAcceptFragment.createFragment(indexBundle1, MateralListChildFragment.class);
        inProgressFragment = AbsAcceptFragment.createFragment(indexBundle2, MateralListChildFragment.class);
        finishedFragment = AbsAcceptFragment.createFragment(indexBundle3, MateralListChildFragment.class);

        fragments.add(todoFragment);
        fragments.add(inProgressFragment);
        fragments.add(finishedFragment);
        pagerAdapter = new FragmentTitlePagerAdapter(getSupportFragmentManager(), fragments, tabTitles);

        viewPager = findView(R.id.vp);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so no page is destroyed when it scrolls off screen and
        // each fragment stays attached to take counts, filters and refresh messages.
        viewPager.setOffscreenPageLimit(fragments.size());

        tabLayout = findView(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 统计数据
     */
    public void onEventMainThread(AcceptAnceMsg anceMsg) {
        // Only MSG_COUNT is handled. The arg picks the tab (1 to 3), and the payload is cast to
        // int. Counts above 999 are capped: 1200 shows as "(999+)" and 42 as "(42)". Any other
        // category leaves the titles unchanged but still notifies the adapter.
        if (anceMsg.getMsgType() == AcceptAnceMsg.MsgType.MSG_COUNT) {
            int category = anceMsg.getArg();
            int count = (int) anceMsg.getPayload();
            String extra = count > 999 ? "999+" : (count + "");
            switch (category) {
                case 1:  // 待办
                    tabTitles.set(0, "\u5f85\u529e(" + extra + ")");
                    break;
                case 2: // 进行中
                    tabTitles.set(1, "\u8fdb\u884c\u4e2d(" + extra + ")");
                    break;
                case 3: // 已结束
                    tabTitles.set(2, "\u5df2\u7ed3\u675f(" + extra + ")");
                    break;
            }
            pagerAdapter.notifyDataSetChanged(); // 刷新 Tab 标题
        }
    }


    @Override
    public void onClick(View v) {
        // Only addButton is registered with this listener, so only the add button's id leads
        // anywhere.
        if (v.getId() == R.id.btn_add) {
            openSelectProject();
        }
    }
    // 选择报审页
    private void openSelectProject(){
        Intent intent = new Intent(this, SelectProjectActivity.class);
        // Forwards the entry info read from the launching intent under the same key, possibly
        // null.
        intent.putExtra("checkentryinfo", checkEntryInfo);

        startActivity(intent);
    }

    public void onEventMainThread(BaseEvent baseEvent) {
        if (baseEvent instanceof AttrSelectEvent) {
            // Sub-type 2 opens an editor for the selected record; sub-type 24 switches to the last
            // tab and refreshes it. Other sub-types, and events that are not AttrSelectEvent, are
            // ignored.
            if (2 == baseEvent.getSubEventType()) {
                AttrSelectEvent event = (AttrSelectEvent) baseEvent;
                DataCheckDetail.DataBean dataBean = event.getDataBean();
                if (dataBean == null) {
                    return;
                }
                String status = dataBean.getStatus();
                Intent optionsIntent =  new Intent();
                // The status string picks the activity: "100" opens EditDataCheckActivity, "300"
                // or "601" opens EditDataCheckReportActivity, "600" opens
                // BackEditDataCheckActivity, and "901" opens NoPassEditDataCheckActivity. Any
                // other status, including null, returns without starting anything.
                if ("100".equals(status)) {
                    optionsIntent.setClass(this, EditDataCheckActivity.class);
                } else if ("300".equals(status) || "601".equals(status)) {
                    optionsIntent.setClass(this, EditDataCheckReportActivity.class);
                } else if ("600".equals(status)) {
                    optionsIntent.setClass(this, BackEditDataCheckActivity.class);
                } else if ("901".equals(status)) {
                    optionsIntent.setClass(this, NoPassEditDataCheckActivity.class);
                } else {
                    return;
                }
                optionsIntent.putExtra("extra_bean", event.getDataBean());
                startActivity(optionsIntent);
            }else if(24 == baseEvent.getSubEventType()){
                // Index 2 is the third tab, whose fragment was created with index 3, matching the
                // arg of the refresh message posted next.
                viewPager.setCurrentItem(2);
                EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 3, "\u5df2\u4f5c\u5e9f"));
            }
        }
    }

    /**
     * 判断是否显示AddItem
     */
    public void checkRectifyFlag() {
        // Without a network no request is sent, so showAddButton stays false and the button stays
        // hidden, as set in initViews.
        if (!isNetConnect()) {
            return;
        }
        String json = ParamsManager.buildProjectUserParams(this, projectCode);

        HttpUtils.postAsync(this, C.ConstructApiUrls.getShowAddButtonUrl(), json, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object returnType) {
                Logger.infoLongWithTag(TAG, "onSuccess: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if "data" is missing or not a boolean; the catch then
                    // treats the reply as a refusal and hides the button.
                    showAddButton = jsonObject.getBoolean("data");
                } catch (Exception e) {
                    showAddButton = false;
                    Logger.errorWithTag(TAG, "onSuccess: Exception " + e);
                }
                setAddButtonVisible(addButton, showAddButton);
            }

            @Override
            public void onError(String response, int httpRespnseCode, String errorMsg) {
                Logger.warnWithTag(TAG, "onError: " + response + httpRespnseCode);
                // A failed request hides the button in the same way as a malformed reply.
                showAddButton = false;
                setAddButtonVisible(addButton, showAddButton);
            }
        });

    }

    /**
     * Accepts a null button without error; visible shows the button, and false removes it from
     * layout (GONE) rather than only hiding it.
     */
    private void setAddButtonVisible(ImageView btn, boolean visible) {
        if (btn != null)
            btn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
