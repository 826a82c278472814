/*
 * Runs the construction-inspection screen. It has two tabs, the checklist and the rectification
 * problems, switched by two header buttons, and a right-side drawer that shows a
 * CheckListRightFragment used for filtering. onCreate reads the project code, builds the drawer
 * fragment's arguments, and then initViews uses the "tab" extra to pick the starting tab. Filters
 * from the drawer arrive through dispatchQuery and go to the single QueryListener registered with
 * setDrawerCallback. The add button appears only on the checklist tab and only for roles "100" or
 * "500"; when the session has no role yet, the role is fetched over the network first.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.fragment.CheckListRightFragment;
import com.alrebex.roomacceptance.fragment.constructionInspection.CheckListFragment;
import com.alrebex.roomacceptance.fragment.constructionInspection.RectificationProblemFragment;
import com.alrebex.roomacceptance.fragment.tab.FragmentTab;
import com.alrebex.roomacceptance.fragment.tab.TabManager;
import com.alrebex.roomacceptance.mgr.CIBaseQryBylbInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryFxgcInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryZfbgcInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CIBaseQryInfo;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.constructioninspection.activity.AcceptanceInitiativeActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.List;

import org.json.JSONObject;

/**
 * 施工报验
 */
public class ConstructionInspectionActivity extends BaseDecorationActivityRight
                                            implements View.OnClickListener, OnHeadersLoadedListener{

    /**
     * Drawer fragment whose arguments ("zfl" = roomId, "projectCode" = roomNo) are also copied as
     * extras when the query screen CISxActivity is opened.
     */
    public CheckListRightFragment rightFragment;
    private TabManager tabManager;

    private static final int TAB_CHECK_LIST = 0;
    private static final int TAB_QUESTION_LIST = 1;

    private ImageView addButton;

    private Button checklistButton;
    private Button rectificationButton;

    /**
     * Holds at most one listener, and setDrawerCallback replaces any earlier one; while it is
     * null, dispatchQuery only closes the drawer.
     */
    private QueryListener queryListener;

    /**
     * Stays null unless all three query-info managers are non-empty in onCreate or setQueryInfo is
     * called; it is sent as the "ciBaseQryInfo" extra when the add button is tapped.
     */
    private CIBaseQryInfo queryInfo;

    private Title titleBar;

    // 是否为tab分栏模式
    private boolean tabMode = false;

    /**
     * These tags both register the tab fragments and select or look them up later, so addTab,
     * selectTab and getFragment must use the same strings.
     */
    private final String checkListTag = "check_list";
    private final String questionListTag = "question_list";

    public interface QueryListener{
        // 查询
        void onQuery(String zfgcStatus, String zfbgcStatus, String bylbStatus, String fxgcStatus,
                     String bylbCode, String fxgcCode, String zfcgcNotPassed, String bylbNotPassed,
                     String fxgcNotPassed, String keyWord);
    }

    /**
     * roomId and autoLoad are assigned before super.onCreate so they already hold these values
     * while the base class's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 默认为01
        roomId = "01";
        autoLoad = false;

        super.onCreate(savedInstanceState);

        // Must run before the drawer bundle is built, because roomNo goes into "projectCode";
        // roomNo is null if the intent lacks "selectProjectCode".
        initProjectCode();


        rightFragment = new CheckListRightFragment();
        Bundle rightArgs = new Bundle();

        rightArgs.putString("zfl", roomId);
        rightArgs.putString("projectCode", roomNo);

        rightFragment.setArguments(rightArgs);


        // The layout has to be set before initViews, which looks up the buttons, title bar and tab
        // views.
        setContentLayout(R.layout.activity_cons_inspection);
        mContext = this;
        initViews();

        CIBaseQryInfo ciBaseQryInfo = new CIBaseQryInfo();

        // Query info is used only when all three managers have data; if any is empty, the drawer
        // gets no query info and queryInfo stays null.
        if(!(CIBaseQryFxgcInfoMgr.getInstance().isEmpty()) && !(CIBaseQryZfbgcInfoMgr.getInstance().isEmpty()) && !(CIBaseQryBylbInfoMgr.getInstance().isEmpty())){
            ciBaseQryInfo.setBeansZfcgcInfo(CIBaseQryZfbgcInfoMgr.getInstance().getAll());
            ciBaseQryInfo.setBeansBylbInfo(CIBaseQryBylbInfoMgr.getInstance().getAll());
            ciBaseQryInfo.setBeansFxgcInfo(CIBaseQryFxgcInfoMgr.getInstance().getAll());

            rightFragment.setQryInfo(ciBaseQryInfo);
            queryInfo = ciBaseQryInfo;
        }

        // 如果没有角色，先获取角色
        if (TextUtils.isEmpty(UserSession.getRole())) {
            // The fetch is asynchronous, so the add button stays hidden until the success callback
            // stores the role and re-evaluates its visibility.
            fetchUserRole();
        }
    }

    // 获取用户角色
    private void fetchUserRole() {
        // Without a network connection the role stays empty and nothing retries it here, so the
        // add button remains hidden.
        if (!isNetConnect()) {
            return;
        }
        String params = ParamsManager.buildInfoParams(this);
        HttpUtils.postAsync(this, C.getUserInfoUrl(), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object content) {
                Logger.infoLongWithTag(TAG, "onSuccess: " + result);
                try {
                    // The role is expected at data.zspsGcglUser.zrole. A missing key or bad JSON
                    // throws, is caught and logged below, and leaves the session role unchanged.
                    JSONObject root = new JSONObject(result);
                    JSONObject data = root.getJSONObject("data");
                    JSONObject user = data.getJSONObject("zspsGcglUser");
                    String sysRole = user.getString("zrole");
                    UserSession.setRole(sysRole);
                    // The button is re-evaluated with show=true here no matter which tab is
                    // currently selected.
                    updateAddButtonVisibility(true);
                } catch (Exception ex) {
                    Logger.errorWithTag(TAG, "onSuccess: Exception " + ex);
                }
            }

            @Override
            public void onError(String content, int errorNo, String strMsg) {
                Logger.warnWithTag(TAG, "onError: " + content + errorNo);
            }

        });
    }

    private void initProjectCode() {
        roomNo = getIntent().getStringExtra("selectProjectCode");
    }

    private void initViews(){
        addButton = (ImageView)findView(R.id.btn_add);
        // Runs before any role is known on a first launch, so the button usually starts hidden and
        // is updated later.
        updateAddButtonVisibility(true);

        addButton.setOnClickListener(this);

        titleBar = (Title) findView(android.support.v4.R.id.title);

        titleBar.setTitle("施工报验");

        titleBar.setShowSgbyMenu();
        titleBar.setFilterCiIvListener(new View.OnClickListener() {//筛选
            @Override
            public void onClick(View v) {
                // The filter icon toggles the right drawer, closing it if it is open and opening
                // it otherwise.
                if(drawerLayout.isDrawerOpen(Gravity.RIGHT)){
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }else{
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });

        titleBar.setQryCiTvListener(new View.OnClickListener() {//查询
            @Override
            public void onClick(View v) {
                // The query screen receives the same "zfl" and "projectCode" values that the
                // drawer fragment was given.
                Intent intent = new Intent(ConstructionInspectionActivity.this,CISxActivity.class);
                intent.putExtras(rightFragment.getArguments());
                startActivity(intent);

            }
        });

        checklistButton = (Button)findViewById(R.id.accept_checklist_btn);
        rectificationButton = (Button)findViewById(R.id.accept_rec_problem_btn);

        checklistButton.setOnClickListener(this);
        rectificationButton.setOnClickListener(this);

        tabManager = new TabManager(getSupportFragmentManager(), true);

        tabManager.addTab(new FragmentTab(mContext, checkListTag, CheckListFragment.class));
        tabManager.addTab(new FragmentTab(mContext, questionListTag, RectificationProblemFragment.class));

        // 02表示整改问题列表
        String tabName = getIntent().getStringExtra("tab");
        // Any non-empty "tab" extra turns on tabMode. Only "02" opens the problem list; any other
        // value, for example "01", opens the checklist.
        if (!TextUtils.isEmpty(tabName)) {
            // 只要是有该标记就为tab分栏模式
            tabMode = true;

            if (tabName.equals("02")) {
                switchTab(TAB_QUESTION_LIST);
                // The boolean passed to showLeftFragment always pairs with the tab: true for the
                // checklist and false for the problem list, as it does in onClick.
                showLeftFragment(rightFragment, false);
            } else {
                switchTab(TAB_CHECK_LIST);
                showLeftFragment(rightFragment, true);
            }

        } else {
            tabMode = false;
            switchTab(TAB_CHECK_LIST);
            showLeftFragment(rightFragment, true);
        }
    }

    /**
     * The button shows only when show is true and the role is "100" or "500"; for example role
     * "300", or show=false, ends in GONE.
     */
    private void updateAddButtonVisibility(boolean show) {
        if (show) {
            if ("100".equals(UserSession.getRole()) || "500".equals(UserSession.getRole())) {
                addButton.setVisibility(View.VISIBLE);
                return;
            }
        }

        addButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The add action passes queryInfo (possibly null) and roomNo as "projNo", using NEW_TASK
        // and CLEAR_TOP flags. The two tab buttons repeat the same switchTab/showLeftFragment
        // pairing used at startup.
        switch(v.getId()){
            case R.id.btn_add:
                Intent intent = new Intent(this, AcceptanceInitiativeActivity.class);
                intent.putExtra("ciBaseQryInfo", queryInfo);
                intent.putExtra("projNo", roomNo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.accept_checklist_btn:
                switchTab(TAB_CHECK_LIST);
                showLeftFragment(rightFragment, true);
                break;
            case R.id.accept_rec_problem_btn:
                switchTab(TAB_QUESTION_LIST);
                showLeftFragment(rightFragment, false);
                break;
            default:
                break;
        }
    }

    /**
     * Each case sets the title-bar menu, swaps the red-outline style and text colours between the
     * two buttons, and selects the fragment by tag. The add button is allowed only on the
     * checklist tab. An unknown identify value changes nothing.
     */
    private void switchTab(int identify){
        switch (identify){
            case TAB_CHECK_LIST:
                titleBar.setShowSgbyMenu();
                checklistButton.setBackgroundResource(R.drawable.shape_bg_red_stroke_write_solid);
                rectificationButton.setBackgroundResource(R.color.white);

                checklistButton.setTextColor(getResources().getColor(R.color.F2584F));
                rectificationButton.setTextColor(getResources().getColor(R.color.gray_464646));

                tabManager.selectTab(checkListTag);
                updateAddButtonVisibility(true);
                break;
            case TAB_QUESTION_LIST:
                titleBar.setShowSgbyRpMenu();
                checklistButton.setBackgroundResource(R.color.white);
                rectificationButton.setBackgroundResource(R.drawable.shape_bg_red_stroke_write_solid);

                checklistButton.setTextColor(getResources().getColor(R.color.gray_464646));
                rectificationButton.setTextColor(getResources().getColor(R.color.F2584F));

                tabManager.selectTab(questionListTag);
                updateAddButtonVisibility(false);
                break;
        }
    }

    public Title getTitleBar(){
        return titleBar;
    }

    // 分发查询
    public void dispatchQuery(String zfgcStatus, String zfbgcStatus, String bylbStatus, String fxgcStatus,
                              String bylbCode, String fxgcCode, String zfcgcNotPassed, String bylbNotPassed,
                              String fxgcNotPassed, String keyWord){
        // The drawer is closed first, so it closes even when no listener is registered.
        if(drawerLayout.isDrawerOpen(Gravity.RIGHT)){
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }

        if(queryListener != null){
            queryListener.onQuery(zfgcStatus, zfbgcStatus, bylbStatus, fxgcStatus,
                    bylbCode, fxgcCode,zfcgcNotPassed, bylbNotPassed, fxgcNotPassed, keyWord);
        }
    }

    public void setChecklistCount(int count){
        // The count is appended in parentheses after the label, so 5 gives "待验收清单(5)".
        checklistButton.setText("待验收清单" + "(" + count + ")");
    }

    public void setRectificationCount(int count){
        rectificationButton.setText("待验收整改问题" + "(" + count + ")");
    }

    public void setDrawerCallback(QueryListener listener){
        queryListener = listener;
    }

    /**
     * Loaded headers are ignored here.
     */
    @Override
    public void onHeadersLoaded(int type, int is, List<QmCheckHeader> list) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results always go to the checklist fragment, looked up by its tag, whichever tab is
        // showing, and this happens before the base class handles them.
        CheckListFragment checkListFragment = (CheckListFragment) tabManager.getFragment(checkListTag);
        checkListFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only when the activity was started with a non-empty "tab" extra, unless setTabMode has
     * changed it since.
     */
    public boolean getTabMode() {
        return tabMode;
    }

    public void setTabMode(boolean tabMode) {
        this.tabMode = tabMode;
    }

    public void setQueryInfo(CIBaseQryInfo ciBaseQryInfo){
        queryInfo = ciBaseQryInfo;
    }

}
