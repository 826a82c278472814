/*
 * Runs the part-check acceptance screen: the user chooses a phase, building and unit, then taps a
 * check category to open SurveySelectActivity, or, when onHeadersLoaded delivers records, the
 * first one opens SurveyInfCheckActivity. onCreate puts LeftFragment2 in the left panel and
 * inflates the layout; initHandler finds the views, initCheckItems builds the category grid and
 * loads phases, and bindListeners wires the clicks. When UiUtils.isBetaOrFinalPad is true, the
 * unit is picked step by step in PhaseBuildingUnitSelectView; otherwise a CustomSpinner is filled
 * from a background thread that nests buildings and units under each phase. selectedUnit is the
 * shared state the category grid requires. The last choice is saved in SharedPrefsUtils together
 * with the current user and project, restored on the next visit only when both still match, and
 * cleared by onFinish.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PhaseBuildingAdapter;
import com.alrebex.roomacceptance.adapter.TitledPagerAdapter;
import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.callback.OnQmUnitSelectedListener;
import com.alrebex.roomacceptance.fragment.LeftFragment2;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmSubjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectChInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmStageBuildingUnitBean;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SubjectChInfo;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;
import com.alrebex.roomacceptance.wiget.selectview.PhaseBuildingUnitSelectView;
import com.alrebex.roomacceptance.wiget.selectview.SelectItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分部分项验收
 *
 */
public class PartCheckActivity extends BaseDecorationActivity2 implements View.OnClickListener, OnHeadersLoadedListener,
        BaseDecorationActivity2.FinishListener {

    /**
     * Preference keys for the remembered selection. The user-id and project-code entries decide
     * whether a saved selection may be restored. DEFAULT_TEXT_KEY holds the spinner label, the
     * three *_TEXT keys hold the select-view labels, and DEFAULT_UNIT_INFO_KEY holds the unit
     * object for both modes.
     */
    private static final String DEFAULT_USER_ID_KEY = "partcheck_default_user_id";
    private static final String DEFAULT_PROJECT_CODE_KEY = "partcheck_default_project_code";
    private static final String DEFAULT_UNIT_INFO_KEY = "partcheck_default_unit_info";
    private static final String DEFAULT_TEXT_KEY = "partcheck_default_text";
    private static final String DEFAULT_PHASES_TEXT_KEY = "partcheck_default_phasesText";
    private static final String DEFAULT_BANS_TEXT_KEY = "partcheck_default_bansText";
    private static final String DEFAULT_UNIT_TEXT_KEY = "partcheck_default_unitText";

    private Title titleBar5;
    private LinearLayout anchorLayout;
    /**
     * Looked up in initHandler; the drawer toggle in onClick matches on the same R.id.tv_pending
     * id.
     */
    private View pendingView;

    private DrawerLayout drawerLayout3;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private GridView gridView;
    private CustomSpinner spinner;
    private PhaseBuildingUnitSelectView selectedView;

    /**
     * Filled in initCheckItems; its order matches the grid adapter's rows, so a grid position
     * indexes straight into this list.
     */
    private List<SubjectChInfo> subjectClassifyList;
    /**
     * The unit every category launch works against; null means nothing is chosen, and the grid
     * click then shows a prompt instead of opening the next screen.
     */
    private QmUnitInfo selectedUnit;


    /**
     * A single tab title, paired with the single grid page handed to TitledPagerAdapter.
     */
    int[] checkModeRes = {R.string.check_item_mode};

    /**
     * Phases for the current project, read once in initCheckItems and walked by the spinner
     * loader's background thread.
     */
    private List<PhasesInfo> phasesList = null;

    /**
     * Created while the activity is being constructed, so it posts to the main thread; the loader
     * thread uses it to touch views.
     */
    private Handler handler2 = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so qmZfl already holds this value during the base class's own
        // creation; it is also passed to LeftFragment2.
        qmZfl = "01";

        super.onCreate(savedInstanceState);
        
        // May be null if the extra is absent; the saved-selection checks then never match, because
        // a stored string cannot equal null.
        subjectCode = getIntent().getStringExtra("selectProjectCode");

        //抽取左侧的Fragment
        LeftFragment2 fragment = new LeftFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("zfl", qmZfl);

        bundle.putString("projectCode", subjectCode);

        fragment.setArguments(bundle);
        // The fragment gets its arguments before it is shown, so it can read zfl and projectCode
        // as soon as it starts.
        showLeftFragment(fragment);

        // The content must be inflated before the init methods run, because each of them looks up
        // views from this layout.
        inflateContentLayout(R.layout.activity_partcheck);
        mContext = this;
        // Order matters: initCheckItems uses viewPager and tabLayout found here, and bindListeners
        // uses the gridView built in initCheckItems.
        initHandler();
        initCheckItems();
        bindListeners();
    }

    /**
     * 初始化标题栏和页面控件
     */
    private void initHandler() {

        titleBar5 = (Title) findView(R.id.title);

        titleBar5.setTitle("分部分项验收");
        titleBar5.setIvMenuVisibility(View.GONE);
        titleBar5.setIvSyncVisibility(View.GONE);
        titleBar5.setShowReferMenu();
        titleBar5.setShowPendingMenu();

        // The shade starts visible and is hidden only once a unit is selected or restored;
        // onFinish shows it again.
        findViewById(R.id.shadeview).setVisibility(View.VISIBLE);

        pendingView = findViewById(R.id.tv_pending);

        drawerLayout3 = (DrawerLayout) findViewById(R.id.drawer_layout);
        anchorLayout = (LinearLayout) findView(R.id.ll_anchor);
        viewPager = (ViewPager) findView(R.id.vp_check);
        tabLayout = (SlidingTabLayout) findView(R.id.stl_check);

        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);

        // Every tab gets the same indicator and divider colours, whatever its position.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.main);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.gray_cut);
            }
        });

        //根据平板型号初始化选择方式

        if (UiUtils.isBetaOrFinalPad(getApplicationContext())) {
            uploadPhotos();
        } else {
            initSpinnerView();
        }


    }

    /**
     * Despite its name, this only finds the phase/building/unit select view used in the
     * isBetaOrFinalPad layout.
     */
    private void uploadPhotos() {
        selectedView = (PhaseBuildingUnitSelectView) findViewById(R.id.selectedView);

    }

    private void initSpinnerView() {
        spinner = (CustomSpinner) findView(R.id.custom_spinner);
    }

    private void initCheckItems() {
        SubjectChInfoMgr subjectClassifyInfoMgr = new SubjectChInfoMgr(this);
        // Loads the check categories for zfl "01"; each one's description becomes one grid cell.
        subjectClassifyList = subjectClassifyInfoMgr.getTaggedByZfl("01");
        List<String> checkItems = new ArrayList<String>();
        for (int i = 0; i < subjectClassifyList.size(); i++) {
            checkItems.add(subjectClassifyList.get(i).getSubjectClassifyDesc());
        }
        gridView = new GridView(mContext);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Two columns when isBetaOrFinalPad is true, one otherwise.
        gridView.setNumColumns(UiUtils.isBetaOrFinalPad(getApplicationContext()) == true ? 2 : 1);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_lv_check_item_mode, R.id.tv_check_item, checkItems);
        gridView.setAdapter(arrayAdapter);

        ArrayList<View> gridViews = new ArrayList<View>();
        gridViews.add(gridView);
        // The pager holds one page, the category grid, titled from checkModeRes; the tab strip is
        // bound afterwards so it can read that title.
        viewPager.setAdapter(new TitledPagerAdapter(gridViews, checkModeRes));
        tabLayout.setViewPager(viewPager);

        //获取所有阶段并添加到下拉列表中
        phasesList = new PhasesInfoMgr(this).listByUserProjectType(subjectCode, true, "3");
        if (phasesList == null || phasesList.size() == 0) {
            return;
        }

        if (UiUtils.isBetaOrFinalPad(getApplicationContext())) {
            onPhasesLoaded();
        } else {
            loadPhaseBuildingData();
        }
    }

    /**
     * Builds the spinner's phase → building → unit tree off the main thread, then hands it to the
     * spinner on the main thread. Phases with a null or empty code are skipped. Buildings are
     * skipped if their code is empty or they have no units, so a phase can end up in the tree with
     * an empty building list.
     */
    private void loadPhaseBuildingData() {
        // The loading dialog stays up until the posted runnable dismisses it after the adapter is
        // set.
        final MyDialog progressDialog = MyDialog.showLoading(this, "加载中...", true, null);
        new Thread() {
            public void run() {

                final List<QmStageBuildingUnitBean> beans = new ArrayList<>();
                QmBanInfoMgr qmBanInfoMgr = new QmBanInfoMgr(PartCheckActivity.this);
                QmUnitInfoMgr qmUnitInfoMgr = new QmUnitInfoMgr(PartCheckActivity.this);
                for (int i = 0; i < phasesList.size(); i++) {

                    QmStageBuildingUnitBean qmStageUnitInfo = new QmStageBuildingUnitBean();

                    PhasesInfo phasesInfo = phasesList.get(i);
                    String phasesCode = phasesInfo.getPhasesCode();
                    // The `continue` comes before beans.add, so a phase without a code leaves no
                    // entry at all in the tree.
                    if (phasesCode == null || phasesCode.equals(""))
                        continue;
                    qmStageUnitInfo.setPhaseCode(phasesCode);
                    qmStageUnitInfo.setPhasesName(phasesInfo.getPhasesDesc());

                    List<QmBanInfo> qmBanInfoList = qmBanInfoMgr.queryByPhasesCode(phasesInfo.getPhasesCode());

                    List<QmStageBuildingUnitBean.Building> buildings = new ArrayList<>();
                    for (int j = 0; j < qmBanInfoList.size(); j++) {
                        QmStageBuildingUnitBean.Building building = new QmStageBuildingUnitBean.Building();
                        QmBanInfo qmBanInfo = qmBanInfoList.get(j);
                        String banCode = qmBanInfo.getBanCode();
                        if (banCode == null || banCode.equals(""))
                            continue;
                        building.setBuildingCode(banCode);
                        building.setBuildingName(qmBanInfo.getBanDesc());

                        List<QmUnitInfo> units = qmUnitInfoMgr.listByBanCode(banCode);
                        // Example: a building whose unit query returns an empty list is left out,
                        // so the spinner never offers a building with nothing to pick under it.
                        if (units != null && units.size() > 0) {
                            building.setUnits(units);
                            buildings.add(building);
                        }
                    }
                    qmStageUnitInfo.setBuildings(buildings);
                    beans.add(qmStageUnitInfo);
                }
                // Views may only be changed on the main thread, so the adapter, spinner text and
                // preference restore all run inside this posted runnable.
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        //设置下拉列表的适配器
                        final PhaseBuildingAdapter adapter = new PhaseBuildingAdapter(PartCheckActivity.this, beans);


                        spinner.setAdapter(adapter);

                        // Binding again here replaces the listeners set from onCreate with
                        // identical ones, because each setter keeps only the latest listener.
                        bindListeners();
                        progressDialog.dismiss();

                        String projectCode = SharedPrefsUtils.getValue(PartCheckActivity.this, DEFAULT_PROJECT_CODE_KEY, "");
                        String userId = SharedPrefsUtils.getValue(PartCheckActivity.this, DEFAULT_USER_ID_KEY, "");
                        String showText = SharedPrefsUtils.getValue(PartCheckActivity.this, DEFAULT_TEXT_KEY, "");
                        QmUnitInfo unitInfo = (QmUnitInfo) SharedPrefsUtils.getObject(PartCheckActivity.this, DEFAULT_UNIT_INFO_KEY);
                        // The saved label is restored only if all four conditions hold: the same
                        // project, the same logged-in user, a non-empty label and a stored unit.
                        // For example, after a different user logs in, the spinner stays blank and
                        // the shade stays up.
                        if (projectCode.equals(subjectCode) && userId.equals(UserSession.getUserId(mContext)) && !TextUtils.isEmpty(showText) && unitInfo != null) {
                            spinner.setText(showText);
                            selectedUnit = unitInfo;
                            findViewById(R.id.shadeview).setVisibility(View.GONE);
                        }

                        adapter.setListener(new OnQmUnitSelectedListener() {
                            @Override
                            public void onQmUnitSelected(QmStageBuildingUnitBean qmStageUnitInfo, String buildingCode, String buildingName, QmUnitInfo unitInfo) {
                                // The label joins phase name, building name and unit description
                                // with "-", for example "Phase1-Building3-Unit2"; the same string
                                // is saved for restore.
                                String text = qmStageUnitInfo.getPhasesName() + "-" + buildingName + "-" + unitInfo.getUnitDesc();
                                spinner.setText(text);
                                selectedUnit = unitInfo;
                                spinner.dismissPopup();
                                findViewById(R.id.shadeview).setVisibility(View.GONE);
                                // Puts back the grey border in case a shade click had turned it
                                // red while no unit was chosen.
                                spinner.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                                SharedPrefsUtils.putValue(PartCheckActivity.this, DEFAULT_USER_ID_KEY, UserSession.getUserId(PartCheckActivity.this));
                                SharedPrefsUtils.putValue(PartCheckActivity.this, DEFAULT_PROJECT_CODE_KEY, subjectCode);
                                SharedPrefsUtils.putValue(PartCheckActivity.this, DEFAULT_TEXT_KEY, text);
                                // Together with the user and project entries written above, this
                                // is exactly what the restore check in the runnable compares on
                                // the next load.
                                SharedPrefsUtils.saveObject(PartCheckActivity.this, unitInfo, DEFAULT_UNIT_INFO_KEY);

                            }
                        });
                    }
                });
            }
        }.start();
    }

    private void onPhasesLoaded() {
    }

    /**
     * Shows a prompt with two buttons; both close the activity, but only the positive button
     * ("立即同步") sets RESULT_OK first, so the caller can tell the two apart.
     */
    private void showNoBuildingDialog() {
        String title = "温馨提示";
        String message = "没有该项目的楼栋信息！";
        String posiText = "立即同步";
        String negText = "退出";
        CustomDialogHelper.showRichMessageDialog(this, title, message, posiText, negText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_OK);
                dialog.dismiss();
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Registers this activity for the base class's header and finish callbacks, which arrive
        // at onHeadersLoaded and onFinish.
        setHeaderListener(this);
        setFinishListener(this);

        drawerLayout3.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The drawer helper's data is refreshed every time the drawer finishes opening, so
                // it reflects changes made since it was last shown.
                drawerHelper.refreshData();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.i(TAG, "onDrawerClosed");
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Log.i(TAG, "onDrawerStateChanged");
            }
        });

        // Resolves the chosen unit's building, then that building's phase, to build the "楼栋单元："
        // label. If either lookup returns null, a toast is shown and nothing is launched.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (selectedUnit == null) {
                    CustomDialogHelper.showMessageDialog(mContext, "温馨提示", "请选择楼栋单元。");
                    return;
                }
                QmBanInfo banInfo = new QmBanInfoMgr(mContext).queryFirstByBanCode(selectedUnit.getBanCode());
                if (banInfo == null) {
                    ToastUtils.showLong(mContext, "数据有误");
                    return;
                }

                PhasesInfo phasesInfo = new PhasesInfoMgr(mContext).findByPhasesCode(banInfo.getPhasesCode());
                if (phasesInfo == null) {
                    ToastUtils.showLong(mContext, "数据有误");
                    return;
                }

                // Safe to index by position because subjectClassifyList and the adapter's
                // checkItems were built in the same order.
                SubjectChInfo subjectClassifyInfo = subjectClassifyList.get(position);

                //进入下一个界面进行选择
                Intent intent = new Intent(mContext, SurveySelectActivity.class);
                intent.putExtra("project", subjectClassifyInfo);
                intent.putExtra("selectProjectCode", subjectCode);
                intent.putExtra("unit", selectedUnit);
                intent.putExtra("unitDesc", "楼栋单元：" + phasesInfo.getPhasesDesc() + "-" + banInfo.getBanDesc() + "-" + selectedUnit.getUnitDesc());
                // The check path starts with the screen name followed by the category;
                // SurveySelectActivity receives it alongside the unit and the project code.
                intent.putExtra("checkPath", "分部分项验收/" + subjectClassifyInfo.getSubjectClassifyDesc());
                startActivity(intent);

            }
        });

        // Finishes setup for whichever selection widget initHandler found: the pad select view, or
        // the shade's click handler in spinner mode.
        if (UiUtils.isBetaOrFinalPad(getApplicationContext())) {
            initPadSelectView();
        } else {
            bindShadeClick();
        }
    }

    /**
     * Restores the saved labels into the select view, then installs a callback that walks phase →
     * building → unit and saves the result. The restored building and unit items carry an empty id
     * and only their text, so they serve as display only.
     */
    private void initPadSelectView() {

        String projectCode = SharedPrefsUtils.getValue(this, DEFAULT_PROJECT_CODE_KEY, "");
        String userId = SharedPrefsUtils.getValue(this, DEFAULT_USER_ID_KEY, "");
        String phasesText = SharedPrefsUtils.getValue(this, DEFAULT_PHASES_TEXT_KEY, "");
        String bansText = SharedPrefsUtils.getValue(this, DEFAULT_BANS_TEXT_KEY, "");
        String unitText = SharedPrefsUtils.getValue(this, DEFAULT_UNIT_TEXT_KEY, "");
        QmUnitInfo unitInfo = (QmUnitInfo) SharedPrefsUtils.getObject(this, DEFAULT_UNIT_INFO_KEY);
        // Like the spinner restore, but all three select-view labels must be non-empty as well as
        // the user, project and unit checks.
        if (projectCode.equals(subjectCode) && userId.equals(UserSession.getUserId(mContext)) && unitInfo != null
                && !(TextUtils.isEmpty(phasesText)) && !(TextUtils.isEmpty(bansText)) && !(TextUtils.isEmpty(unitText))) {
            selectedView.setrPhasesText(phasesText);
            List<SelectItem2> banItems = new ArrayList<>();
            banItems.add(new SelectItem2("", bansText));
            selectedView.setBanItems(banItems);
            List<SelectItem2> unitItems = new ArrayList<>();
            unitItems.add(new SelectItem2("", unitText));
            selectedView.setUnitItems(unitItems);
            selectedUnit = unitInfo;
            findViewById(R.id.shadeview).setVisibility(View.GONE);
        }

        selectedView.setOnPhaseBanUnitSelectViewListener(new PhaseBuildingUnitSelectView.Callback2() {

            // These fields live as long as this callback object, so each step can use the choice
            // made in the step before. The selectedUnit here shadows the activity field of the
            // same name.
            private PhasesInfo selectedPhase = null;

            private SelectItem2 selectedBan = null;
            private SelectItem2 selectedUnit = null;

            // Turns the buildings of a phase into id/text items; a null or empty query result
            // gives an empty list rather than null.
            private List<SelectItem2> loadBans(String phasesCode) {
                List<SelectItem2> items = new ArrayList<>();
                List<QmBanInfo> qmBanInfoList = new QmBanInfoMgr(PartCheckActivity.this).queryByPhasesCode(phasesCode);

                if (qmBanInfoList == null || qmBanInfoList.size() <= 0) {
                    return items;
                }

                for (int i = 0; i < qmBanInfoList.size(); i++) {
                    QmBanInfo qmBanInfo = qmBanInfoList.get(i);
                    SelectItem2 selectItem2 = new SelectItem2();
                    selectItem2.setId(qmBanInfo.getBanCode());
                    selectItem2.setText(qmBanInfo.getBanDesc());
                    items.add(selectItem2);
                }

                return items;
            }

            // Same mapping for the units of a building, with unit code as id and unit description
            // as text.
            private List<SelectItem2> loadUnits(String banCode) {
                List<SelectItem2> items = new ArrayList<>();
                List<QmUnitInfo> qmUnitInfoList = new QmUnitInfoMgr(PartCheckActivity.this).listByBanCode(banCode);

                if (qmUnitInfoList == null || qmUnitInfoList.size() <= 0) {
                    return items;
                }

                for (int i = 0; i < qmUnitInfoList.size(); i++) {
                    QmUnitInfo qmUnitInfo = qmUnitInfoList.get(i);
                    SelectItem2 selectItem2 = new SelectItem2();
                    selectItem2.setId(qmUnitInfo.getUnitCode());
                    selectItem2.setText(qmUnitInfo.getUnitDesc());
                    items.add(selectItem2);
                }

                return items;
            }

            @Override
            public void onPhaseSelected(List<PhasesInfo> items, int position) {
                // Picking a phase opens the building chooser straight away, so the user moves on
                // to the next level without another tap.
                selectedPhase = items.get(position);
                List<SelectItem2> banItems = loadBans(selectedPhase.getPhasesCode());


                selectedView.showBanMultiChoiceDialog(banItems);


            }

            @Override
            public void onBanSelected(List<SelectItem2> items, int position) {
                selectedBan = items.get(position);
                List<SelectItem2> unitItems = loadUnits(selectedBan.getId());
                // Unlike the phase step, this only hands the unit list to the view; it does not
                // open a dialog.
                selectedView.applyUnitSelection(unitItems);
            }

            @Override
            public void onUnitSelected(List<SelectItem2> items, int position) {
                selectedUnit = items.get(position);
                if (selectedBan == null || selectedUnit == null) {
                    return;
                }

                // Qualified with PartCheckActivity.this because the callback's own selectedUnit
                // field shadows the activity field. The unit is looked up again by building code
                // and unit code, so the activity holds a full QmUnitInfo and not just the list
                // item.
                PartCheckActivity.this.selectedUnit = new QmUnitInfoMgr(PartCheckActivity.this)
                        .findByBanAndUnitCode(selectedBan.getId(), selectedUnit.getId());

                // The shade is hidden only when the lookup finds a unit. The preferences below are
                // written either way.
                if (PartCheckActivity.this.selectedUnit != null) {
                    findViewById(R.id.shadeview).setVisibility(View.GONE);
                }
                SharedPrefsUtils.putValue(PartCheckActivity.this, DEFAULT_USER_ID_KEY, UserSession.getUserId(PartCheckActivity.this));
                SharedPrefsUtils.putValue(PartCheckActivity.this, DEFAULT_PROJECT_CODE_KEY, subjectCode);
                SharedPrefsUtils.putValue(PartCheckActivity.this, DEFAULT_PHASES_TEXT_KEY, selectedView.getPhasesText());
                SharedPrefsUtils.putValue(PartCheckActivity.this, DEFAULT_BANS_TEXT_KEY, selectedView.getBansText());
                SharedPrefsUtils.putValue(PartCheckActivity.this, DEFAULT_UNIT_TEXT_KEY, selectedView.getUnitText());
                SharedPrefsUtils.saveObject(PartCheckActivity.this, PartCheckActivity.this.selectedUnit, DEFAULT_UNIT_INFO_KEY);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.r_phases:
                        // The phase list is queried again on every tap; when it is empty, no
                        // dialog opens.
                        List<PhasesInfo> phasesItems = new PhasesInfoMgr(PartCheckActivity.this).listByUserProjectType(subjectCode, true, "3");
                        if (phasesItems.size() == 0) {
                            return;
                        }
                        selectedView.showPhasesDialog(phasesItems);
                        break;
                    case R.id.r_ban:
                        // The building list opens only after a phase has been picked while this
                        // callback exists. Restored labels alone do not set selectedPhase, so
                        // after a restore the user must choose a phase first.
                        if (selectedPhase != null) {
                            List<SelectItem2> banItems2 = loadBans(selectedPhase.getPhasesCode());
                            selectedView.showBanMultiChoiceDialog(banItems2);
                        }


                        break;
                }
            }
        });
    }

    /**
     * In spinner mode, tapping the shade before a unit is chosen gives the spinner a bold red
     * border; selecting a unit later sets the grey border back.
     */
    private void bindShadeClick() {
        findViewById(R.id.shadeview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUnit == null) {
                    spinner.setBackgroundResource(R.drawable.shape_bg_red_bold_stroke);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pending:
                // Toggles the left drawer: it closes if open, and opens otherwise.
                if (drawerLayout3.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout3.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout3.openDrawer(Gravity.LEFT);
                }
                break;
        }
    }

    @Override
    public void onHeadersLoaded(int itemType, int pendingType, List<QmCheckHeader> headers) {

        System.out.println("header" + headers.toString());
        // Only the first header in the list is used to open the detail screen.
        QmCheckHeader header = headers.get(0);

        //获取有关信息
        QmCheckProjectInfoMgr qmCheckProjectInfoMgr = new QmCheckProjectInfoMgr(this);
        // Each lookup below depends on the one before. A null at any step shows an error toast and
        // stops, so the detail screen never opens with partial data.
        QmCheckProjectInfo qmCheckProjectInfo = qmCheckProjectInfoMgr.findByCodeAndFl(header.getZxlid(), header.getZfl());
        if (qmCheckProjectInfo == null) {
            ToastUtils.showToast(this, "数据错误", Toast.LENGTH_SHORT);
            return;
        }

        //获取检查类型
        QmProjectclassifyInfo qmProjectclassifyInfo = new QmProjectclassifyInfoMgr(mContext).findByCheckProjectCode(header.getZxlid(), header.getZfl());
        if (qmProjectclassifyInfo == null) {
            ToastUtils.showToast(this, "数据错误", Toast.LENGTH_SHORT);
            return;
        }

        QmSubjectclassifyInfoMgr qmSubjectclassifyInfoMgr = new QmSubjectclassifyInfoMgr(mContext);
        String subjectDesc = qmSubjectclassifyInfoMgr.findSubjectDesc(qmProjectclassifyInfo.getSubjectclassifycode(), header.getZfl());
        if (subjectDesc == null) {
            ToastUtils.showToast(this, "数据错误", Toast.LENGTH_SHORT);
            return;
        }
        // The path has four levels: screen name, subject description, project-category description
        // and check-item description, separated by "/".
        String checkPath = "分部分项验收/" + subjectDesc + "/" + qmProjectclassifyInfo.getProjectclassifydesc() + "/" + qmCheckProjectInfo.getCheckProjectdesc();

        // The unit comes from the header's unit number, not from selectedUnit, so this path works
        // even when nothing is selected on the screen.
        QmUnitInfo qmUnitinfo = new QmUnitInfoMgr(this).findFirstByUnitCode(header.getZunit_no());

        if (qmUnitinfo == null) {
            ToastUtils.showLong(this, "数据有误");
            return;
        }
        QmBanInfo qmBaninfo = new QmBanInfoMgr(this).queryFirstByBanCode(qmUnitinfo.getBanCode());
        if (qmBaninfo == null) {
            ToastUtils.showLong(this, "数据有误");
            return;
        }
        PhasesInfo phasesInfo = new PhasesInfoMgr(this).findByPhasesCode(qmBaninfo.getPhasesCode());
        if (phasesInfo == null) {
            ToastUtils.showLong(this, "数据有误");
            return;
        }

        Intent intent = new Intent(this, SurveyInfCheckActivity.class);
        intent.putExtra("project", qmCheckProjectInfo);
        intent.putExtra("checkPath", checkPath);
        intent.putExtra("selectedProjectId", header.getProjectCode());
        intent.putExtra("unit", qmUnitinfo);
        // Unlike the grid path, this launch passes fixed position and actModel values of 1, plus
        // the header's item type.
        intent.putExtra("position", 1);
        intent.putExtra("unitDesc", "楼栋单元：" + phasesInfo.getPhasesDesc() + "-" + qmBaninfo.getBanDesc() + "-" + qmUnitinfo.getUnitDesc());
        intent.putExtra("type", itemType);
        intent.putExtra("actModel", 1);
        startActivity(intent);

    }

    @Override
    public void onFinish() {
        // Resets the drawer and forgets the selection both in memory and in preferences, then
        // shows the shade again so the grid needs a new choice.
        drawerHelper.reset();
        selectedUnit = null;
        SharedPrefsUtils.remove2(this, DEFAULT_PROJECT_CODE_KEY);
        SharedPrefsUtils.remove2(this, DEFAULT_USER_ID_KEY);
        SharedPrefsUtils.remove2(this, DEFAULT_PHASES_TEXT_KEY);
        SharedPrefsUtils.remove2(this, DEFAULT_BANS_TEXT_KEY);
        SharedPrefsUtils.remove2(this, DEFAULT_UNIT_TEXT_KEY);
        SharedPrefsUtils.remove2(this, DEFAULT_UNIT_INFO_KEY);
        findViewById(R.id.shadeview).setVisibility(View.VISIBLE);
        // Clears whichever widget this device uses, matching the branch taken in initHandler.
        if (UiUtils.isBetaOrFinalPad(this)) {
            selectedView.resetAll();
        } else {
            spinner.setText("");
        }

    }


}
