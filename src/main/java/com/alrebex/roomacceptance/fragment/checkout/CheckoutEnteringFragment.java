/*
 * Shows a company and project picker above a grid of thirteen module tiles, keeps badge counts for
 * the chosen project, and opens the matching activity when a tile is tapped. A full sync clears
 * local tables on a background thread and sends requests for batches of project codes. A fixed
 * thread pool handles each response, writes it to the database and posts one result to syncHandler
 * on the main thread. syncHandler turns the shared syncProgress and syncTotal into a percentage,
 * finishes the sync when they meet, and cancels everything on the first failure. onHide instead
 * runs an incremental download of returned and review check data, then fetches missing photos one
 * at a time. All sync flows reassign progressDialog and progressText, so whichever flow started
 * last owns them.
 */
package com.alrebex.roomacceptance.fragment.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckoutAdapter;
import com.alrebex.roomacceptance.adapter.PopupTextAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.constants.CountEnum;
import com.alrebex.roomacceptance.jpush.JPushUtil;
import com.alrebex.roomacceptance.listener.StateCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CcRoleModelMgr;
import com.alrebex.roomacceptance.mgr.CheckBuildQryMgr;
import com.alrebex.roomacceptance.mgr.CheckEntryInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.DwFdInfoMgr;
import com.alrebex.roomacceptance.mgr.HtMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QiConfigMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBslcValueMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonOptionInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoReferMgr;
import com.alrebex.roomacceptance.mgr.QmDWMgr;
import com.alrebex.roomacceptance.mgr.QmHtExcludeBanMgr;
import com.alrebex.roomacceptance.mgr.QmHtFqldMgr;
import com.alrebex.roomacceptance.mgr.QmHtWbsMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmReturnCommonLanguageMgr;
import com.alrebex.roomacceptance.mgr.QmSubjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmVisaPhotoHintMgr;
import com.alrebex.roomacceptance.mgr.SGDWInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectChInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcRoleModel;
import com.alrebex.roomacceptance.model.CheckBulidQryInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.Checkout;
import com.alrebex.roomacceptance.model.CountData;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QIConfigInfo;
import com.alrebex.roomacceptance.model.QMWeekUserParam;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmMainData;
import com.alrebex.roomacceptance.model.QmWeekUserReturn;
import com.alrebex.roomacceptance.model.ResponseQmMainData;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.CheckoutTerminalActivity;
import com.alrebex.roomacceptance.ui.CompleteCheckActivity;
import com.alrebex.roomacceptance.ui.CompleteCheckActivity2;
import com.alrebex.roomacceptance.ui.ConstructionInspectionActivity;
import com.alrebex.roomacceptance.ui.MaterialCheckActivityNew;
import com.alrebex.roomacceptance.ui.MenageActivity;
import com.alrebex.roomacceptance.ui.NewVisaEntrustActivity;
import com.alrebex.roomacceptance.ui.PadSafeCivilizationActivity;
import com.alrebex.roomacceptance.ui.SafetyActivity;
import com.alrebex.roomacceptance.ui.SupervisionQualityCheckActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.MaterialCheckActivityNew2;
import com.alrebex.roomacceptance.ui.asidesupervision.SideSupervisorActivity;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.qualityInspection.QIQualityInspectionActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldNewActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.PadDecorationActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.SharedPrefHelper;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.SyncSelectPopup;
import com.alrebex.roomacceptance.wiget.Title;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener of the set-default row, as a StateCallback (onReset, onShow,
 * onHide), as the object passed to the sync popup's setListener, and as the item listener of the
 * company spinner. The project spinner and the grid get their own anonymous listeners.
 */
public class CheckoutEnteringFragment extends BaseFragment implements View.OnClickListener,StateCallback,
        CustomGraySpinner.PopupItemClickListener {
    /**
     * Set in onAttach, before onActivityCreated runs initData, which needs it for preferences,
     * adapters and push tags.
     */
    private Context mContext;
    private UserPresionInfoMgr userInfoMgr;
    /**
     * Permission records for the current user and the host's pageType. They decide which entries
     * can be picked and, through getProjectCodes, which project codes a full sync requests.
     */
    private List<UserPressionInfo> userPressionList;
    private CheckEntryInfoMgr entryInfoMgr;
    private PhasesInfoMgr phasesInfoMgr;
    private QmBanInfoMgr banInfoMgr;
    private QmUnitInfoMgr qmUnitInfoMgr;
    private String userId;

    private PopupTextAdapter companyAdapter;
    private PopupTextAdapter projectAdapter;
    /**
     * entryList holds every entry the user may pick and is reloaded from the database when a full
     * sync finishes. projectEntries is the list the project spinner adapter was built on, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<CheckEntryInfo> entryList, projectEntries;
    private List<String> companyNames;
    /**
     * Maps a company name to that company's entries, kept in entryList order. companyNames is
     * filled from the key set, so company order follows HashMap iteration, not input order.
     */
    private HashMap<String, List<CheckEntryInfo>> entriesByCompany;
    /**
     * The project the menu acts on. It stays null until a saved default is found or the user picks
     * one, and the grid refuses to open any module while it is null.
     */
    private CheckEntryInfo selectedEntry;

    private static final int REQUEST_CODE_A = 1005;
    private GridViewChild menuGrid;
    private CheckoutAdapter checkoutAdapter;
    private LinearLayout initializeLayout;//初始化按钮布局
    private CustomGraySpinner companySpinner;//公司
    private CustomGraySpinner projectSpinner;//项目
    private SyncSelectPopup syncPopup;
    /**
     * Mirrors the flag stored under getDefaultKey. While it is true, picking a project in the
     * project spinner also saves that project as the default.
     */
    private boolean isDefaultSelected;
    private List<Checkout> checkoutItems;
    private ImageView checkIcon;
    private ScrollView scrollView;
    private Drawable downIcon;
    private Drawable upIcon;//向上箭头,向下箭头
    private String projectTag;
    private List<String> tempList;
    private int clickedId;
    private Title titleBar;

    /**
     * The seventeen managers below are created lazily by initManagers on the full-sync thread.
     * They stay null until a full sync has started, and later syncs reuse them.
     */
    private QmCheckProjectInfoMgr checkProjectMgr = null;
    private QmProjectclassifyInfoMgr projectClassifyMgr = null;
    private QmSubjectclassifyInfoMgr subjectClassifyMgr = null;
    private QmConstructionUnitInfoMgr constructionUnitMgr = null;
    private QmConstructionUnitInfoReferMgr constructionUnitReferMgr = null;
    private QmCommonConfigInfoMgr commonConfigMgr = null;
    private QmCommonOptionInfoMgr commonOptionMgr = null;
    private QmBslcValueMgr bslcValueMgr = null;
    private QmReturnCommonLanguageMgr returnLanguageMgr = null;
    private QmVisaPhotoHintMgr visaPhotoHintMgr = null;
    private SubjectChInfoMgr subjectChMgr = null;
    private DwFdInfoMgr dwFdInfoMgr = null;
    private QmDWMgr qmDwMgr = null;
    private HtMgr htMgr = null;
    private QmHtWbsMgr htWbsMgr = null;
    private QmHtExcludeBanMgr htExcludeBanMgr = null;
    private QmHtFqldMgr htFqldMgr = null;

    /**
     * Set by the first failed sync step and by onDestroy. Once it is true the batch loop sends no
     * more batches, and syncHandler ignores any further failure messages.
     */
    private boolean syncCancelled = false;
    /**
     * syncTotal is the number of credits a full sync must collect, and syncProgress counts those
     * collected so far. Pool threads add through addSyncProgress while syncHandler reads both on
     * the main thread, which is why they are volatile.
     */
    private volatile int syncTotal = 0,syncProgress = 0;

    /**
     * Sets the pool size and is also the multiplier of syncTotal. A full sync has six kinds of
     * step, and each kind credits the whole number of project codes in total, so this value must
     * stay six for syncProgress to ever equal syncTotal.
     */
    private static final int THREAD_COUNT = 6;
    /**
     * The base, duty, Ht and SGDW steps count this down after each response, whether the step
     * succeeded or failed, but only when it is set.
     */
    private CountDownLatch syncLatch;
    /**
     * Code of the project whose badge data was requested last. It starts empty so the first
     * selection always differs, and both spinners compare against it to avoid reloading the same
     * project.
     */
    private String currentProjectCode = "";
    // 每批同步的项目数
    private static final int BATCH_SIZE = EnvUtils.isTablet(BaseApplication.getInstance()) ? 2 : 3;

    /**
     * Preference store for lastSyncDate, the cursor sent with each week-user sync. It is replaced
     * by the server's syncDateStr once that sync's response parses.
     */
    private SharedPrefHelper syncPrefs;
    /**
     * Reassigned by the full sync, the week sync and the photo sync, so syncHandler and
     * syncPhotoAt always write to the text view created most recently.
     */
    private TextView progressText;
    private Dialog progressDialog;
    /**
     * A new pool is created for each full sync and shut down on the first failure and in
     * onDestroy. After that, runOnExecutor drops any response that arrives late.
     */
    private ExecutorService executor;
    /**
     * Assigned on first use in openCheckoutModule, where it reads and caches role data per user
     * and project.
     */
    private CcRoleModelMgr ccRoleModelMgr;

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    /**
     * Stores the context before onActivityCreated, because initData and the default-project lookup
     * read mContext straight away.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_checkout_entering, container, false);
    }

    /**
     * Builds fresh Checkout items, pads them to a multiple of three and installs a new adapter.
     * Badges set on the old objects do not carry over, so callers follow this with
     * refreshCheckoutTips or a count request. checkoutItems ends up holding the padded list,
     * because padCheckoutItems appends to the list it is given.
     */
    private void reloadCheckoutList(){
        checkoutItems = buildCheckoutItems();
        checkoutAdapter = new CheckoutAdapter(padCheckoutItems(checkoutItems),mActivity);
        menuGrid.setAdapter(checkoutAdapter);
    }

    private ArrayList<String> projectCodeList = new ArrayList<>();

    private String[] exemptProjectCodes = {"H/731-1346","H/371-1304","H/020-1645"
    ,"H/755-1723"};

    private String[] projectCodes = {"H/020-1304", "H/020-1309", "H/371-1400", "H/371-1302",
            "H/371-1508", "H/531-1304","H/531-1400","H/531-1305", "H/025-1304", "H/021-1303","H/021-1305",
            "H/531-1305","H/371-1508", "H/020-1502", "H/662-1301", "H/020-1304", "H/020-1305", "H/020-1308",
            "H/755-1501", "H/531-1602", "H/531-1601", "H/531-1600", "H/029-1401", "H/755-1706"};

    /**
     * Setup runs in a fixed order. initViews finds the widgets, initData needs them for icons and
     * adapters, and bindListeners attaches to the title bar and grid found earlier.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Collections.addAll(projectCodeList, projectCodes);
        initViews();
        initData();
        bindListeners();

        // The first-run prompt appears only when there are no phase rows of type "3" for this
        // user, the device is online and the user has at least one permission record. The confirm
        // button runs checkAndSync; the close button has no listener and only dismisses.
        if (!phasesInfoMgr.existsByUserAndType(userId, "3") &&
                NetworkUtils.isNetworkConnected(getActivity()) && userPressionList != null && userPressionList.size() > 0) {
            //首次数据，弹出提示，由用户选择是否同步
            CustomDialogHelper.showRichMessageDialog(getActivity(), "温馨提示",
                    "没有楼栋信息,请先同步", "立即同步", "关闭",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkAndSync();
                            dialog.dismiss();
                        }
                    }, null);
        }
    }

    /**
     * 初始化View
     */

    private void initViews() {
        // The grid, row, icon and spinners must be found here, before initData sets the check icon
        // and the spinner adapters.
        menuGrid = (GridViewChild)findView(R.id.gv_menu);
        menuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        initializeLayout = (LinearLayout) findView(R.id.ll_select_initialize);
        checkIcon = (ImageView) findView(R.id.iv_check);
        companySpinner = (CustomGraySpinner)findView(R.id.cs_company_name);
        projectSpinner = (CustomGraySpinner)findView(R.id.cs_project_name);
        scrollView     = (ScrollView)findView(R.id.sv_view);
        scrollView.smoothScrollTo(0,0);
        // The host must be a CheckoutTerminalActivity: its title bar is read through this cast and
        // later receives the sync click listener.
        titleBar = ((CheckoutTerminalActivity)getActivity()).getTitleBar();

        upIcon = getActivity().getResources().getDrawable(R.drawable.icon_grey_up);
        upIcon.setBounds(0,0,upIcon.getMinimumWidth(), upIcon.getMinimumHeight());//设置绘制边界
        downIcon = getActivity().getResources().getDrawable(R.drawable.icon_grey_down);
        downIcon.setBounds(0,0,downIcon.getMinimumWidth(), downIcon.getMinimumHeight());//设置绘制边界
    }

    /**
     * Creates the database managers, loads the user's permission records and the entries they
     * allow, and restores the saved default project. It then registers push tags, groups entries
     * by company and binds the adapters, and finally lets updateSelection show the restored
     * project if it is still valid.
     */
    private void initData() {
        userInfoMgr = new UserPresionInfoMgr(getContext());
        entryInfoMgr = new CheckEntryInfoMgr(getContext());
        phasesInfoMgr = new PhasesInfoMgr(getContext());
        banInfoMgr = new QmBanInfoMgr(getContext());
        qmUnitInfoMgr = new QmUnitInfoMgr(getContext());
        unitInfoMgr = new UnitInfoMgr(getContext());
        unitInfoMgr.jsonKey = "qmUnitInfoList";
        userId = UserSession.getUserId(getContext());

        projectEntries = new ArrayList<>();
        // pageType is read statically from the host activity class, so which entries appear
        // depends on the page type set there.
        userPressionList = userInfoMgr.findByCurrentUserAndType(CheckoutTerminalActivity.pageType);
        entryList = entryInfoMgr.findByUserPressions(userPressionList);

        if (UiUtils.isBetaOrFinalPad(mContext)) {
            projectTag = "hd_project_shy_android";
        } else {
            projectTag = "hd_project_shy_android";
        }

        // The default is restored only when its flag is on and the saved code matches an entry in
        // entryList. A saved code the user can no longer access leaves selectedEntry null and the
        // box unticked.
        boolean isDefault = (boolean) SharedPrefsUtils.getValue(mContext, getDefaultKey(), false);
        selectedEntry = null;
        if (isDefault) {
            String projectCode = SharedPrefsUtils.getValue(mContext, getProjectKey(), "");
            for (CheckEntryInfo currentEntry : entryList) {
                if (StringUtils.isEqual(currentEntry.getProjectCode(), projectCode)) {
                    selectedEntry = currentEntry;
                    break;
                }
            }
        }

        if(selectedEntry != null){
            isDefaultSelected = true;
            checkIcon.setImageResource(R.drawable.common_choice_s);
        }else{
            isDefaultSelected = false;
            checkIcon.setImageResource(R.drawable.common_choice_n);
        }

        // Tags are built from the full entryList before grouping, so every project the user can
        // see becomes a push tag.
        updatePushTags();
        entriesByCompany = new HashMap<>();
        companyNames = new ArrayList<>();
        groupByCompany(entryList);

        projectAdapter = new PopupTextAdapter<CheckEntryInfo>(mContext, projectEntries, 2);
        companyAdapter = new PopupTextAdapter<String>(mContext, companyNames, 1);
        companySpinner.setAdapter(companyAdapter);
        projectSpinner.setAdapter(projectAdapter);

        //加载菜单项
        List<Checkout> dataItems = buildCheckoutItems();
        CheckoutAdapter menuAdapter = new CheckoutAdapter(padCheckoutItems(dataItems), mActivity);
        menuGrid.setAdapter(menuAdapter);
        companySpinner.setOnSelectItemListener(this);

        syncPrefs = new SharedPrefHelper(getContext(), "lastSyncDate");
        // Passing false fills the spinners only when a restored default still exists. Otherwise it
        // empties the project list, and with no companies at all it does nothing.
        updateSelection(false);
    }

    /**
     * Shows selectedEntry in both spinners, requests its badge and record counts, rebuilds the
     * menu, and fills the project list with the same company's projects. With isInit true it first
     * picks the first project of the first company name. With false it keeps the current entry
     * only if it still matches one in entryList; otherwise it clears the project list and returns
     * without touching the spinner text.
     */
    private void updateSelection(boolean isInit) {
        // With no companies there are no entries, so nothing can be selected and the spinners keep
        // whatever text they had.
        if (companyNames.isEmpty() || entriesByCompany.isEmpty()) return;

        if (isInit) {
            // "First" follows HashMap key order, not the order in which entries were loaded.
            selectedEntry = entriesByCompany.get(companyNames.get(0)).get(0);
        } else {
            if (!hasSelectedEntry()) {
                projectEntries.clear();
                projectAdapter.notifyDataSetChanged();
                return;
            }
        }

        companySpinner.setText(selectedEntry.getCompanyName());
        projectSpinner.setText(selectedEntry.getProjectDesc());
        currentProjectCode = selectedEntry.getProjectCode();
        // An entry with an empty project code still gets the menu and the project list, but sends
        // no count requests.
        if (!TextUtils.isEmpty(currentProjectCode)) {
            //获取后台数据信息
            loadCountData(currentProjectCode);
            //获取验收记录数
            loadRecordCount(currentProjectCode);
        }
        //绑定菜单列表
        reloadCheckoutList();
        //刷新首页数据
        refreshCheckoutTips();
        List<CheckEntryInfo> checkEntryInfos = entriesByCompany.get(selectedEntry.getCompanyName());
        projectEntries.clear();
        for (int i = 0; i < checkEntryInfos.size(); i++) {
            projectEntries.add(checkEntryInfos.get(i));
        }
        projectAdapter.notifyDataSetChanged();
        // The code is saved here even when the default flag is off. initData only reads it back
        // when the flag is on.
        SharedPrefsUtils.putValue(mContext, getProjectKey(), selectedEntry.getProjectCode());
    }

    //判断是否有已选的项目
    private boolean hasSelectedEntry() {
        // Matches by the four fields, ignoring case, instead of by reference. When a full sync
        // finishes, entryList is replaced by freshly loaded objects, while selectedEntry still
        // points at an old object.
        if (selectedEntry == null) return false;
        for (CheckEntryInfo entry : entryList) {
            if (entry.getCompanyCode().equalsIgnoreCase(selectedEntry.getCompanyCode())
                    && entry.getCompanyName().equalsIgnoreCase(selectedEntry.getCompanyName())
                    && entry.getProjectCode().equalsIgnoreCase(selectedEntry.getProjectCode())
                    && entry.getProjectDesc().equalsIgnoreCase(selectedEntry.getProjectDesc())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Company positions match companyNames, the list the popup adapter shows. It takes the first
     * project of the tapped company, reloads the menu and counts only when that code differs from
     * currentProjectCode, then always refills the project list and saves the code.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        companySpinner.setText(companyNames.get(position));
        List<CheckEntryInfo> currentProjects = entriesByCompany.get(companyNames.get(position));
        selectedEntry = currentProjects.get(0);
        projectSpinner.setText(selectedEntry.getProjectDesc());
        // Choosing a company whose first project is already shown keeps the current badges and
        // sends no requests.
        if (!currentProjectCode.equals(selectedEntry.getProjectCode())) {
            currentProjectCode = selectedEntry.getProjectCode();

            //绑定对应的后台数据
            reloadCheckoutList();
            //加载后台的记录信息
            loadCountData(currentProjectCode);
            //获取验收记录数
            loadRecordCount(currentProjectCode);
        }
        List<CheckEntryInfo> checkEntryInfos = entriesByCompany.get(companyNames.get(position));
        projectEntries.clear();
        for (int i = 0; i < checkEntryInfos.size(); i++) {
            projectEntries.add(checkEntryInfos.get(i));
        }
        projectAdapter.notifyDataSetChanged();
        companySpinner.dismissPopup();
        SharedPrefsUtils.putValue(mContext, getProjectKey(), selectedEntry.getProjectCode());
    }

    /**
     * Requests one project's record count and shows it as the badge of the tile named "管监分部质量检查".
     * The count comes from data.sumCount; a missing data object or a parse error leaves it at -1.
     * Only positive counts change anything, so a zero count leaves the previous badge in place,
     * and request errors are ignored.
     */
    private void loadRecordCount(String projectCode) {
        if (TextUtils.isEmpty(projectCode)) return;
        AcceptanceApi.queryProjectList(projectCode, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object from) {
                int countNum = -1;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("data")){
                        object = object.getJSONObject("data");
                        countNum = object.getInt("sumCount");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(countNum > 0){
                    Checkout checkout = null;
                    for (Checkout item : checkoutItems) {
                        if("管监分部质量检查".equals(item.getName())){
                            checkout = item;
                            break;
                        }
                    }
                    if(checkout != null) {
                        checkout.setTip(countNum);
                    }
                    checkoutAdapter.setItems(checkoutItems);
                    checkoutAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(String errorJson, int errorCode, String path) {

            }
        });
    }

    /**
     * Clears every CountEnum number, then requests the business counts for the current project and
     * copies each returned num onto the enum whose business type matches. Types missing from the
     * response stay 0. The request reads the field currentProjectCode rather than the argument, so
     * callers must set the field first, as every caller here does. Both outcomes close the host's
     * loading dialog while the fragment is attached.
     */
    private void loadCountData(String projectCode){
        //重置角标数
        CountEnum[] values = CountEnum.values();
        for (CountEnum value : values) {
            value.setNum(0);
        }
        AcceptanceApi.getProjectInfo(currentProjectCode, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object from) {
                Logger.infoLongWithTag("角标输出", result);
                CountData countData = JsonUtil.fromJson(result, CountData.class);
                List<CountData.DataBean> data = countData.getData();
                for (CountData.DataBean countDatum : data) {
                    String business_type = countDatum.getBusiness_type();
                    CountEnum[] values1 = CountEnum.values();
                    // Every enum whose business type equals the returned type takes the number; a
                    // returned type that matches no enum is dropped.
                    for (CountEnum value : values1) {
                        if(value.getBusinessType().equals(business_type)){
                            value.setNum(countDatum.getNum());
                        }
                    }
                }
                refreshCheckoutTips();
                //刷新完成，关闭dialog
                BaseActivity activity = (BaseActivity)getActivity();
                if (activity != null) {
                    activity.closeLoadDialog();
                }
            }
            @Override
            public void onError(String errorJson, int errorCode, String path) {
                //刷新完成，关闭dialog
                BaseActivity activity = (BaseActivity)getActivity();
                if (activity!=null){
                    activity.closeLoadDialog();
                }
            }
        });
    }
    /**
     * 刷新小红点信息
     */
    private void refreshCheckoutTips() {
        // Matches tiles to enums by name, not by position. A tile with no enum of the same name
        // keeps the tip it already had.
        CountEnum[] values = CountEnum.values();
        for (Checkout checkoutItem : checkoutItems) {
            for (CountEnum countEnum : values) {
                if (countEnum.getName().equals(checkoutItem.getName())) {
                    checkoutItem.setTip(countEnum.getNum());
                }
            }
        }
        checkoutAdapter.setItems(checkoutItems);
        checkoutAdapter.notifyDataSetChanged();
    }

    /**
     * Returns one code per permission record, in list order, with duplicates kept: three records
     * covering two projects give three codes, so the repeated project counts twice in syncTotal
     * and in the requests. A null permission list gives an empty list.
     */
    private List<String> getProjectCodes(){
        List<String> codes = new ArrayList();
        if(userPressionList == null)
            return codes;
        for(int i = 0; i < userPressionList.size(); i++)
            codes.add(userPressionList.get(i).getProjectCode());
        return codes;
    }

    /**
     * Keys are per user. User "u1" keeps the project under "u1_project_code" and the flag under
     * "u1_check_default", so users sharing a device keep separate defaults.
     */
    private String getProjectKey() {
        return userId + "_project_code";
    }

    private String getDefaultKey() {
        return userId + "_check_default";
    }

    /**
     * Wires the set-default row to onClick, the project spinner to its own listener, the title bar
     * sync icon to the sync popup, and the grid to gridItemClickListener.
     */
    private void bindListeners() {
        initializeLayout.setOnClickListener(this);//设为默认
        projectSpinner.setOnSelectItemListener(new CustomGraySpinner.PopupItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index projectEntries, the list the popup shows. Unlike the company
                // listener, this one saves the code only while the default flag is on, and it
                // reloads the menu and counts only when the project code changes.
                selectedEntry = projectEntries.get(position);
                projectSpinner.setText(selectedEntry.getProjectDesc());
                projectSpinner.dismissPopup();
                if (isDefaultSelected) {
                    SharedPrefsUtils.putValue(mContext, getProjectKey(), selectedEntry.getProjectCode());
                }
                if (!currentProjectCode.equals(selectedEntry.getProjectCode())) {
                    currentProjectCode = selectedEntry.getProjectCode();

                    //绑定对应的后台数据
                    reloadCheckoutList();
                    //加载后台的记录信息
                    loadCountData(currentProjectCode);
                    //获取验收记录数
                    loadRecordCount(currentProjectCode);
                }
            }
        });
        titleBar.setIvSyncClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full sync needs the network, so an offline tap only shows a toast and the
                // popup never opens.
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    showSyncPopup();
                } else {
                    ToastUtils.showToastWithDuration(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT);
                }
            }
        });
        menuGrid.setOnItemClickListener(gridItemClickListener);
    }

    /**
     * Starts the given intent with the entry under "CheckEntryInfo" and a role value under "data".
     * A role already cached for this user and project is used at once. Otherwise it shows the
     * loading dialog and posts empty account parameters to the manager project URL. The role is
     * "200" if the response's data object has a key equal to the project code, and "0" otherwise.
     * The activity then starts and the role is cached so the next tap skips the request; a
     * response with success false just closes the dialog.
     */
    private void openCheckoutModule(final Intent intent ){
        ccRoleModelMgr = CcRoleModelMgr.getInstance();
        CcRoleModel ccRoleModel = ccRoleModelMgr.findByUserAndProject(UserSession.getCurrentUserId(),selectedEntry.getProjectCode());
        if (ccRoleModel!=null&&ccRoleModel.getData()!=null){
            intent.putExtra("CheckEntryInfo", selectedEntry);
            intent.putExtra("data", ccRoleModel.getData());
            getActivity().startActivity(intent);
            return;
        }
        ((BaseActivity)getActivity()).showLoadDialog();

        String url = AppConstants.getManagerProjectUrl();
        String params = ParamsManager.buildEmptyAccountParams(getContext());
        HttpUtils.postAsync(getContext(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object from) {
                // The user may have left the screen while the request ran.
                if (getActivity()==null||getActivity().isFinishing()){
                    return;
                }
                ((BaseActivity)getActivity()).closeLoadDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("success")) {
                        CcRoleModel ccRoleModel;
                        JSONObject jobject = object.getJSONObject("data");
                        if (jobject.has(selectedEntry.getProjectCode())) {
                            intent.putExtra("CheckEntryInfo", selectedEntry);
                            intent.putExtra("data", "200");
                            ccRoleModel = new CcRoleModel("200",selectedEntry.getProjectCode());
                        } else {
                            intent.putExtra("CheckEntryInfo", selectedEntry);
                            intent.putExtra("data", "0");
                            ccRoleModel = new CcRoleModel("0",selectedEntry.getProjectCode());
                        }

                        getActivity().startActivity(intent);
                        // The role is cached only after the activity has started, so a later tap
                        // on the same project opens at once from the cache.
                        ccRoleModelMgr.save(ccRoleModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            }
            @Override
            public void onError(String result, int errorNo, String strMsg) {
                // The loading dialog is closed only while the host is alive; the error text is
                // shown either way.
                if (getActivity()!=null&&!getActivity().isFinishing()){
                    ((BaseActivity)getActivity()).closeLoadDialog();
                }
                showMessage(result);
            }
        });
    }

    /**
     * Positions follow the order of buildCheckoutItems: 0 is the first tile and 12 the thirteenth.
     * Positions 13 and 14 are padding tiles that match no case, leave intent null, and open
     * nothing. A case that starts its own activity, or hands off to openCheckoutModule, leaves
     * intent null or returns, so only one activity starts.
     */
    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (entryList == null || entryList.isEmpty()) {
                // With no entries, a tip asks the user to sync, except on positions 10 and 11,
                // which return without any message.
                if(position != 10 && position != 11){
                    CustomDialogHelper.showTipDialog(getActivity(), "温馨提示", "请进行数据同步。");
                }
                return;
            }
            if (selectedEntry == null) {
                CustomDialogHelper.showTipDialog(getActivity(), "温馨提示", "请先选择项目。");
                return;
            }
            Intent intent = null;
            switch (position) {
                case 0:
                    // 甲供材验收
                    intent = new Intent(getActivity(), MaterialCheckActivityNew.class);
                    intent.putExtra("checkentryinfo", selectedEntry);
                    intent.putExtra("project_code", selectedEntry.getProjectCode());
                    intent.putExtra("project_name", selectedEntry.getProjectDesc());
                    break;
                case 1:
                    // 签证委托
                    intent = new Intent(getActivity(), NewVisaEntrustActivity.class);
                    intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                    break;
                case 2:
                    //竣工验收（补录）
                    intent = new Intent(getActivity(), CompleteCheckActivity.class);
                    intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                    intent.putExtra("selectProjectDesc", selectedEntry.getProjectDesc());
                    break;
                // Large pad builds open PadSafeCivilizationActivity with the company and project
                // names as well as the code; other devices open SafetyActivity with the code only.
                case 3:
                    //安全文明管理
                    if (UiUtils.isBetaOrFinalPad(mContext)) {
                        intent = new Intent(getActivity(), PadSafeCivilizationActivity.class);
                        intent.putExtra("companyName", selectedEntry.getCompanyName());
                        intent.putExtra("projectName", selectedEntry.getProjectDesc());
                        intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                    } else {
                        intent = new Intent(getActivity(), SafetyActivity.class);
                        intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                    }
                    break;
                case 4:
                    //重大制度机制
                    intent = new Intent(getActivity(), MenageActivity.class);
                    intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                    break;
                // Both decoration screens build their intent through their own createIntent, from
                // the entry and the value "07".
                case 5:
                    //装修管理
                    if (UiUtils.isBetaOrFinalPad(mContext)) {
                        intent = PadDecorationActivity.createIntent(mContext, selectedEntry, "07");
                    } else {
                        intent = DecorationActivity.createIntent(mContext, selectedEntry, "07");
                    }
                    break;
                // Starts its own activity, with "08" under "zfl", and leaves intent null so the
                // common start below is skipped.
                case 6: {
                    Intent householdIntent = new Intent(mActivity, HouseHoldNewActivity.class);
                    householdIntent.putExtra(CheckEntryInfo.class.getName(), selectedEntry);
                    householdIntent.putExtra("zfl", "08");
                    startActivity(householdIntent);
                    break;
                }
                // The Project travels as a Serializable inside a nested Bundle under "bundle", not
                // as a direct extra, and only its code is set.
                case 7: {
                    //管监分部质量检查  项目名称没传
                    String projectCode = selectedEntry.getProjectCode();
                    Project project = new Project();
                    project.setProjectCode(projectCode);
                    Intent qualityIntent = new Intent(mActivity, SupervisionQualityCheckActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("project",project);
                    qualityIntent.putExtra("bundle",mBundle);
                    startActivity(qualityIntent);
                    break;
                }
                // Allowed companies go through openCheckoutModule, which may start the activity
                // only after a network reply, so this case returns at once. Other companies get a
                // message, and since intent is still null nothing opens.
                case 8:
                    //竣工验收
                    if(AppConstants.isPhaseAllowed(selectedEntry.getCompanyCode())){
                        intent = new Intent(getActivity(), CompleteCheckActivity2.class);
                        openCheckoutModule(intent);
                        return;
                    }else {
                        showMessage("该公司不在试点公司以内");
                    }
                    break;
                // Cases 9 to 12 are gated by isStatusAllowed, while case 8 uses isPhaseAllowed. A
                // refused company gets the pilot message and the listener returns.
                case 9:
                    //旁站监理
                    if(AppConstants.isStatusAllowed(selectedEntry.getCompanyCode())){
                        intent = new Intent(getActivity(), SideSupervisorActivity.class);
                        intent.putExtra("checkEntryInfo", selectedEntry);
                    }else {
                        showMessage("该公司不在试点公司以内");
                        return;
                    }
                    break;
                case 10:
                    //工程部质量检查
                    if(AppConstants.isStatusAllowed(selectedEntry.getCompanyCode())) {
                        intent = new Intent(mActivity, QIQualityInspectionActivity.class);
                        intent.putExtra("company_code", selectedEntry.getCompanyCode());
                        intent.putExtra("project_code", selectedEntry.getProjectCode());
                        intent.putExtra("project_name", selectedEntry.getProjectDesc());
                    }else {
                        showMessage("该公司不在试点公司以内");
                        return;
                    }
                    break;
                case 11:
                    //施工报验
                    if(AppConstants.isStatusAllowed(selectedEntry.getCompanyCode())) {
                        intent = new Intent(getActivity(), ConstructionInspectionActivity.class);
                        intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                        intent.putExtra("project_code", selectedEntry.getProjectCode());
                        intent.putExtra("project_name", selectedEntry.getProjectDesc());
                    }else {
                        showMessage("该公司不在试点公司以内");
                        return;
                    }
                    break;
                case 12:
                    // 乙供材验收
                    if (AppConstants.isStatusAllowed(selectedEntry.getCompanyCode())) {
                        intent = new Intent(getActivity(), MaterialCheckActivityNew2.class);
                        intent.putExtra("checkentryinfo", selectedEntry);
                        intent.putExtra("project_code", selectedEntry.getProjectCode());
                        intent.putExtra("project_name", selectedEntry.getProjectDesc());
                    } else {
                        showMessage("该公司不在试点公司以内");
                        return;
                    }
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * Only a RESULT_OK result for request code 1 starts checkAndSync. Every other code, including
     * this class's REQUEST_CODE constants, is ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1) {
            checkAndSync();
        }
    }

    /**
     * The popup is created once and reused, with the fragment passed as its listener. Its texts
     * are set again on every show, its third item is hidden, and it is centred on the activity's
     * content view.
     */
    private void showSyncPopup() {
        if (syncPopup == null) {
            syncPopup = new SyncSelectPopup(getActivity());
            syncPopup.setListener(this);
        }
        syncPopup.setFirstTextRes(R.string.ys_sync_a);
        syncPopup.setSecondTextRes(R.string.ys_sync_b);
        syncPopup.setThirdItemVisibility(View.GONE);
        syncPopup.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    /**
     * Handles only the set-default row. Turning the default on needs a selected entry with a
     * non-empty code, and saves both the code and the flag. Turning it off clears the flag and
     * removes the saved code, so initData restores nothing next time.
     */
    @Override
    public void onClick(View v) {
        tempList = new ArrayList<>();
        tempList.clear();
        clickedId = v.getId();
        //设为默认
        if (clickedId == R.id.ll_select_initialize) {
            if (!isDefaultSelected) {
                if (selectedEntry != null && !selectedEntry.getProjectCode().isEmpty()) {
                    isDefaultSelected = true;
                    checkIcon.setImageResource(R.drawable.common_choice_s);
                    SharedPrefsUtils.putValue(mContext, getProjectKey(), selectedEntry.getProjectCode());
                    SharedPrefsUtils.putValue(mContext, getDefaultKey(), true);
                } else {
                    CustomDialogHelper.showTipDialog(getActivity(), "提示", "请先选择公司");
                }
            } else {
                isDefaultSelected = false;
                checkIcon.setImageResource(R.drawable.common_choice_n);
                SharedPrefsUtils.putValue(mContext, getDefaultKey(), false);
                SharedPrefsUtils.remove(mContext, getProjectKey());
            }
        }
    }

    /**
     * 构建菜单项列表
     */
    private List<Checkout> buildCheckoutItems() {
        // This order is the contract with the grid listener's switch: moving, adding or removing a
        // tile changes which activity each position opens. Thirteen tiles are built, two of them
        // named from string resources.
        List<Checkout> list = new ArrayList<>();
        Checkout A = new Checkout("甲供材验收", R.drawable.material, false);
        Checkout B = new Checkout("签证委托", R.drawable.visa);
        Checkout C = new Checkout("竣工验收（补录）", R.drawable.completed,false);
        Checkout D = new Checkout("安全文明管理", R.drawable.safety);
        Checkout E = new Checkout("重大制度机制", R.drawable.great);
        Checkout F = new Checkout(getString(R.string.ys_zxgzm), R.drawable.decoratertion);
        Checkout G = new Checkout(getString(R.string.ys_fhyab), R.drawable.splitting);
        Checkout H = new Checkout("管监分部质量检查", R.drawable.quality_inspection);
        Checkout I = new Checkout("竣工验收", R.drawable.completed);
        Checkout J = new Checkout("旁站监理", R.drawable.construction_supervisor);
        Checkout K = new Checkout("工程部质量检查", R.drawable.ic_gcb_quality_inspection);
        Checkout L = new Checkout("施工报验", R.drawable.construction_icon_presentation);
        Checkout M = new Checkout("乙供材验收", R.drawable.material);
        list.add(A);
        list.add(B);
        list.add(C);
        list.add(D);
        list.add(E);
        list.add(F);
        list.add(G);
        list.add(H);
        list.add(I);
        list.add(J);
        list.add(K);
        list.add(L);
        list.add(M);
        return list;
    }

    /**
     * 构建菜单项列表
     */
    private List<Checkout> buildTerminalCheckoutItems() {
        List<Checkout> list = new ArrayList<>();
        Checkout A = new Checkout("分部分项验收", R.drawable.itemize);
        Checkout B = new Checkout("材料验收", R.drawable.material);
        Checkout C = new Checkout("签证委托", R.drawable.visa);
        Checkout D = new Checkout("竣工验收", R.drawable.completed, false);
        Checkout E = new Checkout("安全文明管理", R.drawable.safety);
        Checkout F = new Checkout("重大制度机制", R.drawable.great);
        Checkout G = new Checkout("管监分部质量检查", R.drawable.quality_inspection);
        Checkout H = new Checkout("竣工验收", R.drawable.completed,R.drawable.test_company_icon);
        Checkout I = new Checkout("工程部质量检查", R.drawable.quality_inspection);
        Checkout J = new Checkout("施工报验", R.drawable.construction_icon_presentation);
        list.add(A);
        list.add(B);
        list.add(C);
        list.add(D);
        list.add(E);
        list.add(F);
        list.add(G);
        list.add(H);
        list.add(I);
        list.add(J);
        return list;
    }

    /**
     * 填充空白选项的图标，解决布局混乱的问题
     * 如果条目数除以3的余数是 1 则添加两个透明图标
     * 如果条目数除以3的余数是 2 则添加一个透明图标，因为gridview每行可以放三个条目
     *
     * @return 返回处理后增加空白条目的列表数据
     */
    private List<Checkout> padCheckoutItems(List<Checkout> dataItems) {
        // Changes and returns the list it is given. Thirteen tiles leave remainder 1, so two blank
        // white tiles are added and the grid shows 15 cells in five full rows.
        if (dataItems.size() % 3 == 1) {
            Checkout checkout0 = new Checkout("", R.color.white);
            Checkout checkout1 = new Checkout("", R.color.white);
            dataItems.add(checkout0);
            dataItems.add(checkout1);
        } else if (dataItems.size() % 3 == 2) {
            Checkout checkout = new Checkout("", R.color.white);
            dataItems.add(checkout);
        }
        return dataItems;
    }

    /**
     * Rebuilds the company map and the name list from scratch. Null or empty input leaves both
     * empty, which makes updateSelection return early. For example, entries for companies A, B, A
     * give A two entries in input order and B one; the order of A and B in companyNames depends on
     * the HashMap.
     */
    private void groupByCompany(List<CheckEntryInfo> checkEntryInfoList) {
        entriesByCompany.clear();
        companyNames.clear();
        if (checkEntryInfoList == null || checkEntryInfoList.isEmpty()) return;

        for (int i = 0; i < checkEntryInfoList.size(); i++) {
            String companyName = checkEntryInfoList.get(i).getCompanyName();
            if (entriesByCompany.containsKey(companyName)) {
                entriesByCompany.get(companyName).add(checkEntryInfoList.get(i));
            } else {
                List<CheckEntryInfo> list = new ArrayList<>();
                list.add(checkEntryInfoList.get(i));
                entriesByCompany.put(companyName, list);
            }
        }
        Set<String> strings = entriesByCompany.keySet();
        companyNames.addAll(strings);
    }

    private void updatePushTags() {
        applyPushTags();
    }

    /**
     * Puts projectTag and one tag per entry into a LinkedHashSet, which keeps insertion order and
     * drops repeats, then registers them with the user id as alias. In each code, hyphens become
     * underscores and then the characters / ! @ # $ * + are removed: "H/020-1304" becomes
     * "H/020_1304" and then "H020_1304". A null code becomes the text "null" through the string
     * concatenation.
     */
    private void applyPushTags() {
        Set<String> tag = new LinkedHashSet<>();
        tag.add(projectTag);
        if (entryList != null && !entryList.isEmpty()) {
            for (int i = 0; i < entryList.size(); i++) {
                CheckEntryInfo entryInfo = entryList.get(i);
                String tagValue = "" + entryInfo.getProjectCode();
                tag.add(tagValue.replaceAll("-", "_").replaceAll("[/!@#$*+]", ""));
            }
        }
        Logger.infoLongWithTag("tag", tag.toString());
        JPushUtil.setAliasAndTags(mContext, userId, tag);
    }

    /**
     * Downloads the returned and review check data changed since the stored lastSyncDate; on the
     * first run, with no date stored, the current time is the cursor. The request wraps the common
     * info, the user id, and the serialized QMWeekUserParam with zfl "00". A non-cancelable dialog
     * stays up until the response is handled. A successful reply is parsed and saved on a new
     * thread, then the photo sync continues on the UI thread.
     */
    private void syncWeekUserData() {
        String[] strings = syncPrefs.getStrings(new String[]{"lastSyncDate"});
        if (strings[0] == null) {
            strings[0] = DateUtils3.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_default);
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null);
        dialog.setContentView(view);
        progressText = (TextView) view.findViewById(R.id.progressMsg);
        progressText.setText("正在同步退回和复查数据中... 0%");
        dialog.setCancelable(false);
        dialog.show();

        QMWeekUserParam param = new QMWeekUserParam();
        param.setUserid(userId);
        param.setLastSyncDate(strings[0]);
        param.setZfl("00");
        param.setNetworkidList(null);
        param.setReviewList(null);
        String s = JsonUtil.toJson(param);

        JSONObject paramJson = new JSONObject();
        JSONObject jObject = new JSONObject();
        try {
            JSONObject postPata = new JSONObject(s);
            paramJson.put("userId", userId);
            jObject.put("info", RequestParams.getCommonParams(getContext()));
            jObject.put("param", paramJson);
            jObject.put("postData", postPata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), AppConstants.ConstructApiUrls.getSyncUserBackReviewUrl(),
                jObject.toString(), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String result, Object from) {
                        // Parsing and database writes run on a separate thread, and the UI steps
                        // are posted back through runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final QmWeekUserReturn qwur;
                                try {
                                    JSONObject object = new JSONObject(result);
                                    object = object.optJSONObject("data");
                                    // A reply without a data object is turned into a
                                    // JSONException, so it takes the same failure path as
                                    // malformed JSON.
                                    if (object == null) throw new JSONException("data");
                                    qwur = JsonUtil.fromJson(object.toString(), QmWeekUserReturn.class);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(getActivity(), "同步失败！");
                                    dialog.dismiss();
                                    return;
                                }
                                // Order matters here: the local status-2 headers, with their
                                // details and photos, are deleted first, and only then are the
                                // server's lists inserted.
                                clearLocalCheckData();
                                saveWeekUserData(qwur);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressText.setText("正在同步退回和复查数据中... 100%");
                                        ToastUtils.showToast(getActivity(), "同步成功！");
                                        dialog.dismiss();
                                        // Photos start only after this dialog is dismissed,
                                        // because syncCheckPhotos opens its own progress dialog
                                        // and rebinds progressText.
                                        syncCheckPhotos(qwur);
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onError(String result, int errorNo, String strMsg) {
                        System.out.println("result" + strMsg);
                        ((BaseActivity) getActivity()).showMessage("同步复查、退回数据失败请重新同步");
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sorts the returned photos three ways. A photo whose stored path exists is left alone. One
     * whose file exists at the path from getPhotoLocalPath takes that path and is inserted at
     * once. Any other photo is queued for download if it has an object name and a bucket, and
     * dropped if not. The queue is then downloaded in order behind a non-cancelable dialog.
     */
    private void syncCheckPhotos(QmWeekUserReturn qwur) {
        if (qwur == null) return;
        List<QmCheckPhoto> photos = qwur.getQmCheckPhotoList();
        if (photos == null || photos.isEmpty()) return;

        //整理需要下载的照片
        List<QmCheckPhoto> photoExistsList = new ArrayList<>();
        final List<QmCheckPhoto> photoList = new ArrayList<>();
        QmCheckPhoto photo;
        for (int i = 0; i < photos.size(); i++) {
            photo = photos.get(i);
            String objName = photo.getImgpath();
            File file = new File(objName);
            if (!file.exists()) {
                objName = getPhotoLocalPath(photo);
                file = new File(objName);
                if (file.exists()) {
                    photo.setImgpath(objName);
                    photoExistsList.add(photo);
                } else {
                    if (TextUtils.isEmpty(photo.getZobject_name()) || TextUtils.isEmpty(photo.getZbucket())) {
                        continue;
                    }
                    photoList.add(photo);
                }
            }
        }

        if (photoExistsList.size() > 0) {
            //优先存入照片信息
            QmCheckPhotoMgr checkPhotoMgr = new QmCheckPhotoMgr(getActivity());
            checkPhotoMgr.insertBatch(photoExistsList);
        }

        if (photoList.size() > 0) {
            progressDialog = new Dialog(getActivity(), R.style.dialog_default);
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(view);
            progressText = (TextView) view.findViewById(R.id.progressMsg);
            progressDialog.setCancelable(false);

            // The label starts at 1 of n because syncPhotoAt, called with index 0, displays index
            // + 1.
            progressText.setText("正在同步退回和复查数据图片(" + 1 + "/" + photoList.size() + ")");
            progressDialog.show();
            syncPhotoAt(photoList, 0);
        }
    }

    /**
     * Downloads one queued photo, then calls itself from the download callback with the next
     * index, so downloads run strictly one after another. A failed download is skipped but stays
     * in photoList, so it is inserted with its old path when the chain ends; only successful
     * downloads get the local path. With three photos the calls run at 0, 1 and 2, and the call at
     * index 3 dismisses the dialog, inserts all three and shows the toast.
     */
    private void syncPhotoAt(final List<QmCheckPhoto> photoList, final int index) {
        if (photoList.size() == 0) {
            progressDialog.dismiss();
            return;
        }

        if (photoList.size() == index) {
            //全部下载完成
            progressDialog.dismiss();
            QmCheckPhotoMgr checkPhotoMgr = new QmCheckPhotoMgr(getActivity());
            checkPhotoMgr.insertBatch(photoList);
            ToastUtils.showLongToast(getActivity(), "图片同步成功！");
            return;
        }

        //显示进度
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressText.setText("正在同步退回和复查数据图片(" + (index + 1) + "/" + photoList.size() + ")");
            }
        });
        Logger.debug("正在同步退回和复查数据图片(" + (index + 1) + "/" + photoList.size() + ")");

        final QmCheckPhoto photo = photoList.get(index);
        final String localPath = getPhotoLocalPath(photo);

        // The download uses getBucketName, whereas the queueing check in syncCheckPhotos tested
        // getZbucket.
        OSSAppUtil.downloadObjectAsync(getActivity(), photo.getBucketName(), photo.getZobject_name(), localPath, new OSSAppUtil.TransferCallback() {
            @Override
            public void onSuccess4(String objKey) {
                photo.setImgpath(localPath);
                syncPhotoAt(photoList, index + 1);
            }

            @Override
            public void onError() {
                syncPhotoAt(photoList, index + 1);
            }
        });
    }

    /**
     * Names the file after zpl_attachid, or after javaid when zpl_attachid is empty, and places it
     * under TEMP_DIR followed by the user id: attach id "a1" for user "u1" gives TEMP_DIR + "u1" +
     * separator + "a1.jpg". The same photo always maps to the same path, which is how
     * syncCheckPhotos finds files downloaded earlier.
     */
    private String getPhotoLocalPath(QmCheckPhoto photo) {
        String filePhotoName;
        if(!TextUtils.isEmpty(photo.getZpl_attachid())){
            filePhotoName = photo.getZpl_attachid() + ".jpg";
        }else{
            filePhotoName = photo.getJavaid() + ".jpg";
        }
        StringBuffer objName = new StringBuffer();
        objName.append(AppConstants.StoragePaths.TEMP_DIR).append(userId).append(File.separator).append(filePhotoName);
        return objName.toString();
    }

    /**
     * Collects this user's headers with status 2, then deletes their photos, then their details by
     * parent id, and the headers last, so no photo or detail row is left pointing at a deleted
     * header.
     */
    private void clearLocalCheckData() {
        QmCheckHeaderMgr checkHeaderMgr = new QmCheckHeaderMgr(getContext());
        List<QmCheckHeader> headers = checkHeaderMgr.listHeadersByStatus(null, null, 2, userId);
        List<String> javaIds = new ArrayList<>();
        for (QmCheckHeader header : headers) {
            javaIds.add(header.getZjavaid());
        }

        QmCheckPhotoMgr checkPhotoMgr = new QmCheckPhotoMgr(getContext());
        checkPhotoMgr.deleteByCheckDetailJavaIds(javaIds);

        QmCheckDetailMgr checkDetailMgr = new QmCheckDetailMgr(getContext());
        for (String javaId : javaIds) {
            checkDetailMgr.deleteByParentId(javaId);
        }
        checkHeaderMgr.deleteAll(headers);
    }

    /**
     * Saves the eight returned lists, reporting progress to syncHandler after each insert. total
     * counts the rows of all non-empty lists, and each list adds its share truncated to a whole
     * percent: three lists of one row each report 33, 66 and 99, and the 100% label comes from the
     * caller afterwards. If every list is empty, no share is ever computed. The new cursor is
     * stored before any insert runs.
     */
    private void saveWeekUserData(final QmWeekUserReturn qwur) {
        if (qwur == null) return;
        int position = 0, total = 0;
        if (qwur.getQmCheckHeaderList() != null && qwur.getQmCheckHeaderList().size() != 0) {
            total += qwur.getQmCheckHeaderList().size();
        }
        if (qwur.getQmCheckHeaderReviewList() != null && qwur.getQmCheckHeaderReviewList().size() != 0) {
            total += qwur.getQmCheckHeaderReviewList().size();
        }
        if (qwur.getQmCheckDetailList() != null && qwur.getQmCheckDetailList().size() != 0) {
            total += qwur.getQmCheckDetailList().size();
        }
        if (qwur.getQmCheckDetailReviewList() != null && qwur.getQmCheckDetailReviewList().size() != 0) {
            total += qwur.getQmCheckDetailReviewList().size();
        }
        if (qwur.getQmCheckPhotoList() != null && qwur.getQmCheckPhotoList().size() != 0) {
            total += qwur.getQmCheckPhotoList().size();
        }
        if (qwur.getQmCheckPhotoReviewList() != null && qwur.getQmCheckPhotoReviewList().size() != 0) {
            total += qwur.getQmCheckPhotoReviewList().size();
        }
        if (qwur.getQmCheckGlldList() != null && qwur.getQmCheckGlldList().size() != 0) {
            total += qwur.getQmCheckGlldList().size();
        }
        if (qwur.getQmCheckGlldReviewList() != null && qwur.getQmCheckGlldReviewList().size() != 0) {
            total += qwur.getQmCheckGlldReviewList().size();
        }

        syncPrefs.putStrings(new String[]{"lastSyncDate"},
                new String[]{qwur.getSyncDateStr()});
        QmCheckHeaderMgr checkHeaderMgr = new QmCheckHeaderMgr(getContext());
        if (qwur.getQmCheckHeaderList() != null && qwur.getQmCheckHeaderList().size() != 0) {
            checkHeaderMgr.insertBatch(qwur.getQmCheckHeaderList());
            Message message = new Message();
            message.what = MSG_SYNC_PERCENT;
            position += (int) (qwur.getQmCheckHeaderList().size() * 1.0 / total * 100);
            message.obj = position;
            syncHandler.sendMessage(message);
        }
        if (qwur.getQmCheckHeaderReviewList() != null && qwur.getQmCheckHeaderReviewList().size() != 0) {
            checkHeaderMgr.insertBatch(qwur.getQmCheckHeaderReviewList());
            Message message = new Message();
            message.what = MSG_SYNC_PERCENT;
            position += (int) (qwur.getQmCheckHeaderReviewList().size() * 1.0 / total * 100);
            message.obj = position;
            syncHandler.sendMessage(message);
        }
        QmCheckDetailMgr checkDetailMgr = new QmCheckDetailMgr(getContext());
        if (qwur.getQmCheckDetailList() != null && qwur.getQmCheckDetailList().size() != 0) {
            // Detail rows take this user's id before insertion; header, photo and link rows are
            // inserted as received.
            String userId = this.userId;
            for (QmCheckDetail detail : qwur.getQmCheckDetailList()) {
                detail.setUserid(userId);
            }
            checkDetailMgr.insertBatch(qwur.getQmCheckDetailList());
            Message message = new Message();
            message.what = MSG_SYNC_PERCENT;
            position += (int) (qwur.getQmCheckDetailList().size() * 1.0 / total * 100);
            message.obj = position;
            syncHandler.sendMessage(message);
        }
        if (qwur.getQmCheckDetailReviewList() != null && qwur.getQmCheckDetailReviewList().size() != 0) {
            String userId = this.userId;
            for (QmCheckDetail detail : qwur.getQmCheckDetailReviewList()) {
                detail.setUserid(userId);
            }
            checkDetailMgr.insertBatch(qwur.getQmCheckDetailReviewList());
            Message message = new Message();
            message.what = MSG_SYNC_PERCENT;
            position += (int) (qwur.getQmCheckDetailReviewList().size() * 1.0 / total * 100);
            message.obj = position;
            syncHandler.sendMessage(message);
        }

        QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(getContext());
        if (qwur.getQmCheckPhotoList() != null && qwur.getQmCheckPhotoList().size() != 0) {
            photoMgr.insertBatch(qwur.getQmCheckPhotoList());
            Message message = new Message();
            message.what = MSG_SYNC_PERCENT;
            position += (int) (qwur.getQmCheckPhotoList().size() * 1.0 / total * 100);
            message.obj = position;
            syncHandler.sendMessage(message);
        }
        if (qwur.getQmCheckPhotoReviewList() != null && qwur.getQmCheckPhotoReviewList().size() != 0) {
            photoMgr.insertBatch(qwur.getQmCheckPhotoReviewList());
            Message message = new Message();
            message.what = MSG_SYNC_PERCENT;
            position += (int) (qwur.getQmCheckPhotoReviewList().size() * 1.0 / total * 100);
            message.obj = position;
            syncHandler.sendMessage(message);
        }

        QmCheckGlldMgr checkGlldMgr = new QmCheckGlldMgr(getContext());
        if (qwur.getQmCheckGlldList() != null && qwur.getQmCheckGlldList().size() != 0) {
            checkGlldMgr.insertBatch(qwur.getQmCheckGlldList());
            Message message = new Message();
            message.what = MSG_SYNC_PERCENT;
            position += (int) (qwur.getQmCheckGlldList().size() * 1.0 / total * 100);
            message.obj = position;
            syncHandler.sendMessage(message);
        }
        if (qwur.getQmCheckGlldReviewList() != null && qwur.getQmCheckGlldReviewList().size() != 0) {
            checkGlldMgr.insertBatch(qwur.getQmCheckGlldReviewList());
            Message message = new Message();
            message.what = MSG_SYNC_PERCENT;
            // The last share is sent without being added to position, since nothing reads position
            // afterwards.
            message.obj = position + (int) (qwur.getQmCheckGlldReviewList().size() * 1.0 / total * 100);
            syncHandler.sendMessage(message);
        }
    }

    /**
     * Creates each of the seventeen managers only if it is still null, on the full-sync thread.
     * The clear helpers and the response tasks use these managers without null checks, so this
     * must run before them.
     */
    private void initManagers() {
        if (checkProjectMgr == null)
            checkProjectMgr = new QmCheckProjectInfoMgr(getActivity());
        if (projectClassifyMgr == null)
            projectClassifyMgr = new QmProjectclassifyInfoMgr(getActivity());
        if (subjectClassifyMgr == null)
            subjectClassifyMgr = new QmSubjectclassifyInfoMgr(getActivity());
        if (constructionUnitMgr == null)
            constructionUnitMgr = new QmConstructionUnitInfoMgr(getActivity());
        if (constructionUnitReferMgr == null)
            constructionUnitReferMgr = new QmConstructionUnitInfoReferMgr(getActivity());
        if (commonConfigMgr == null)
            commonConfigMgr = new QmCommonConfigInfoMgr(getActivity());
        if (commonOptionMgr == null)
            commonOptionMgr = new QmCommonOptionInfoMgr(getActivity());
        if (bslcValueMgr == null)
            bslcValueMgr = new QmBslcValueMgr(getActivity());
        if (returnLanguageMgr == null)
            returnLanguageMgr = new QmReturnCommonLanguageMgr(getActivity());
        if (visaPhotoHintMgr == null)
            visaPhotoHintMgr = new QmVisaPhotoHintMgr(getActivity());
        if (subjectChMgr == null)
            subjectChMgr = new SubjectChInfoMgr(getActivity());
        if (dwFdInfoMgr == null)
            dwFdInfoMgr = new DwFdInfoMgr(getActivity());
        if (qmDwMgr == null)
            qmDwMgr = new QmDWMgr(getActivity());

        if (htMgr == null)
            htMgr = new HtMgr(getActivity());
        if (htWbsMgr == null)
            htWbsMgr = new QmHtWbsMgr(getActivity());
        if (htExcludeBanMgr == null)
            htExcludeBanMgr = new QmHtExcludeBanMgr(getActivity());
        if (htFqldMgr == null)
            htFqldMgr = new QmHtFqldMgr(getActivity());
    }

    @Override
    public void onReset() {

    }

    /**
     * Offline, this only shows a toast; online, it checks the user's permissions before starting a
     * full sync.
     */
    @Override
    public void onShow() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtils.showToast(mContext, getString(R.string.no_network));
            return;
        }
        checkAndSync();
    }

    /**
     * Queries the user's type-"3" permissions and starts a full sync only when
     * userjurisdictionInfoList is non-empty. An empty list shows a toast, a parse failure is only
     * logged, and a request error shows the error text.
     */
    private void checkAndSync(){
        AcceptanceApi.queryUserType(userId, "3",new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object from) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("userjurisdictionInfoList"));
                    Log.e("info", "------>>>" + jsonArray.length());
                    if(jsonArray.length() == 0){
                        ToastUtils.showToast(getActivity(), "该用户没有项目权限数据");
                    }else {
                        startFullSync();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String errorJson, int errorCode, String path) {
                ToastUtils.showToast(getContext(), errorJson);
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, then starts a named background thread. That thread
     * creates the managers, clears the Ht, base and SGDW tables, creates the pool, and sends every
     * request of the sync. Responses are handled on the pool and counted by syncHandler, which
     * closes the dialog when syncProgress reaches syncTotal.
     */
    private void startFullSync() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtils.showToast(mContext, getString(R.string.no_network));
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress, null);
        progressDialog = new Dialog(mContext, R.style.dialog_default);
        progressDialog.setContentView(view);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressText = (TextView) view.findViewById(R.id.progressMsg);
        progressText.setText("即将开始同步...");
        final List<String> projCodes = getProjectCodes();
        syncProgress = 0;
        syncTotal = projCodes.size() * 5;
        syncCancelled = false;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = syncHandler.obtainMessage();
                message.what = MSG_SYNC_TEXT;
                message.obj = "正在初始化...";
                syncHandler.sendMessage(message);
                List<String> projCodes2 = getProjectCodes();
                syncProgress = 0;
                // With N project codes, syncTotal is N × THREAD_COUNT. Each of the six step kinds
                // credits N in total. Other data and QI config each credit N once. Ht and SGDW
                // credit each batch's size. Base and duty also credit the batch size, or N once
                // when a project is selected, since they then run only once. For N = 7 that makes
                // 42 credits, reached only after every step has reported.
                syncTotal = projCodes2.size() * THREAD_COUNT;
                syncCancelled = false;

                // The managers must exist before the clears below and the response tasks use them.
                initManagers();

                //先清空数据
                clearHtTables();
                clearBaseTables();
                // SGDW rows are cleared once here, because syncSgdwData only updates them batch by
                // batch.
                SGDWInfoMgr.getInstance().clearAll();

                //多线程同步后台数据
                executor = Executors.newFixedThreadPool(THREAD_COUNT);
                Message startMessage = syncHandler.obtainMessage();
                startMessage.what = MSG_SYNC_TEXT;
                startMessage.obj = "开始同步...";
                syncHandler.sendMessage(startMessage);
                // Other data and QI config are each requested once for all codes, before any batch
                // is sent.
                syncOtherData2(projCodes2);
                syncQiConfigData(projCodes);
                List<String> projCodesNew = new ArrayList<>();

                boolean bsynced = false;
                // A full batch is sent before the next code is added. With BATCH_SIZE 3 and codes
                // c0 to c6, the batches [c0,c1,c2] and [c3,c4,c5] go out inside the loop and [c6]
                // after it; with fewer codes than BATCH_SIZE only the final block runs.
                // syncCancelled is checked before each batch, so a failure stops later batches but
                // not requests already sent.
                for (int i = 0; i < projCodes2.size(); i++) {
                    if (!syncCancelled && BATCH_SIZE == projCodesNew.size()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // When a project is selected, base and duty data are fetched once for that
                        // project alone. They are credited as if every code were done, and skipped
                        // for all later batches.
                        if (null != selectedEntry) {
                            if (!bsynced) {
                                List<String> synced = new ArrayList<>();
                                synced.add(selectedEntry.getProjectCode());
                                syncBaseData2(synced);//同步基础数据（楼栋、楼栋配置）
                                syncDutyBanData2(synced);
                                bsynced = true;//优先同步选定的项目
                            }
                        } else {
                            syncBaseData2(projCodesNew);//同步基础数据（楼栋、楼栋配置）
                            syncDutyBanData2(projCodesNew);
                        }
                        syncHtData2(projCodesNew);//同步Ht数据
                        syncSgdwData(projCodesNew);//同步施工单位数据（ConstructionUnitInfo施工单位管理及WBS绑定、 SGDWInfo项目绑定施工单位）

                        projCodesNew = new ArrayList<>();
                    }
                    projCodesNew.add(projCodes2.get(i));
                }
                // For the remainder with a selected project, base data goes out for the selected
                // project and duty data for the remainder codes, but only if no earlier batch has
                // already done so.
                if (!syncCancelled && projCodesNew.size() > 0) {
                    if (null != selectedEntry) {
                        if (!bsynced) {//优先同步选定的项目
                            List<String> synced = new ArrayList<>();
                            synced.add(selectedEntry.getProjectCode());
                            syncBaseData2(synced);
                            syncDutyBanData2(projCodesNew);
                        }
                    } else {
                        syncBaseData2(projCodesNew);//同步基础数据（楼栋、楼栋配置）
                        syncDutyBanData2(projCodesNew);
                    }
                    syncHtData2(projCodesNew);//同步Ht数据
                    syncSgdwData(projCodesNew);//同步施工单位数据（ConstructionUnitInfo施工单位管理及WBS绑定、 SGDWInfo项目绑定施工单位）
                }
            }
        });
        thread.setName("同步数据A");
        thread.start();
    }

    /**
     * Reads the field once, so an onDestroy that nulls it between the check and execute cannot
     * cause a null dereference. A missing or shut-down pool, or a rejected task, drops the task
     * silently, and that step then sends no result.
     */
    private void runOnExecutor(Runnable task) {
        ExecutorService pool = executor;
        if (pool == null || pool.isShutdown()) return;
        try {
            pool.execute(task);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Several pool threads add credits at the same time. volatile alone does not make += atomic,
     * so the lock stops additions from being lost.
     */
    private synchronized void addSyncProgress(int count) {
        syncProgress += count;
    }

    /**
     * Fetches base data for a set of project codes and, on the pool, replaces those projects'
     * type-"3" rows: old units, buildings, phases and entries are deleted, then the new lists are
     * created. The step sends exactly one result, "S" or a failure text, and counts down syncLatch
     * either way. onError passes the raw error info as the result, which syncHandler treats like
     * any other failure.
     */
    private void syncBaseData2(final List<String> projectCodes) {
        AcceptanceApi.queryProjectCheckData(userId, projectCodes, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object from) {
                runOnExecutor(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseQmMainData ret = JsonUtil.fromJson(result, ResponseQmMainData.class);
                            String msg = "S";
                            if (ret.isSuccess()) {
                                QmMainData data = ret.getData();
                                deleteOldRecords(projectCodes);
                                if (data != null) {
                                    entryInfoMgr.createAll(data.getQmProjectInfoList());
                                    phasesInfoMgr.jsonKey = "qmPhasesInfoList";
                                    phasesInfoMgr.createAll(data.getQmPhasesInfoList());
                                    banInfoMgr.createAll(data.getQmBanInfoList());
                                    qmUnitInfoMgr.createAll(data.getQmUnitInfoList());
                                }
                            } else {
                                msg = getActivity().getString(R.string.data_failure);
                            }
                            addSyncProgress(selectedEntry == null ? projectCodes.size() : getProjectCodes().size());//优先同步所选的
                            Log.i(TAG, "syncBaseData() 成功 count：" + projectCodes.size());
                            Message message = new Message();
                            message.what = MSG_SYNC_RESULT;
                            message.obj = msg;
                            syncHandler.sendMessage(message);
                        } catch (Exception e) {
                            Log.i(TAG, "syncBaseData() 失败：" + e.getMessage());
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = MSG_SYNC_RESULT;
                            message.obj = getActivity().getString(R.string.data_failure);
                            syncHandler.sendMessage(message);
                        }
                        if (syncLatch != null) syncLatch.countDown();
                    }
                });

            }

            @Override
            public void onError(String errInfo, int errCode, String path) {
                Log.i(TAG, "syncBaseData() 失败：" + errInfo);
                Message message = new Message();
                message.obj = errInfo;
                message.what = MSG_SYNC_RESULT;
                syncHandler.sendMessage(message);
                if (syncLatch != null) syncLatch.countDown();
            }

            //删除旧数据
            private void deleteOldRecords(List<String> projectCodes) {
                // Deletion runs even when data is null, so a successful reply with no data leaves
                // these projects without base rows.
                qmUnitInfoMgr.deleteByDataTypeAndProjects("3", projectCodes);
                banInfoMgr.deleteByProjectCodes("3", projectCodes);
                phasesInfoMgr.deleteByTypeAndProjects("3", projectCodes);
                entryInfoMgr.deleteByProjectCodes("3", projectCodes);
            }

        });
    }

    /**
     * Sends all codes in one request. On success it clears the thirteen base tables again and
     * fills each one from the same data object. Only JSONException is caught in the pool task, and
     * this step does not count down syncLatch.
     */
    private void syncOtherData2(final List<String> projectCodes) {
        AcceptanceApi.postProjectCodes(userId, projectCodes, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object from) {
                runOnExecutor(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(result);
                            String msg = "S";
                            if (obj.getBoolean("success")) {
                                JSONObject data = obj.getJSONObject("data");
                                clearBaseTables();
                                checkProjectMgr.createFromJson(data);
                                projectClassifyMgr.createFromJson(data);
                                subjectClassifyMgr.createFromJson(data);
                                constructionUnitMgr.createFromJson(data);
                                constructionUnitReferMgr.createFromJson(data);
                                commonConfigMgr.createFromJson(data);
                                commonOptionMgr.createFromJson(data);
                                bslcValueMgr.createFromJson(data);
                                returnLanguageMgr.createFromJson(data);
                                visaPhotoHintMgr.createFromJson(data);
                                subjectChMgr.createFromJson(data);
                                dwFdInfoMgr.createFromJson(data);
                                qmDwMgr.createFromJson(data);
                            } else {
                                msg = getActivity().getString(R.string.data_failure);
                            }
                            addSyncProgress(projectCodes.size());
                            Log.i(TAG, "syncOtherData() 成功 count：" + projectCodes.size());
                            Message message = new Message();
                            message.obj = msg;
                            message.what = MSG_SYNC_RESULT;
                            syncHandler.sendMessage(message);
                        } catch (JSONException e) {
                            Log.i(TAG, "syncOtherData() 失败：" + e.getMessage());
                            Message message = new Message();
                            message.obj = getActivity().getString(R.string.data_failure);
                            message.what = MSG_SYNC_RESULT;
                            syncHandler.sendMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onError(String errInfo, int errCode, String path) {
                Log.i(TAG, "syncOtherData() 失败：" + errInfo);
                Message message = new Message();
                message.obj = errInfo;
                message.what = MSG_SYNC_RESULT;
                syncHandler.sendMessage(message);
            }
        });
    }

    /**
     * Replaces the QI configuration only when the parsed list is non-empty, so an empty reply
     * keeps the old configuration. The request carries no codes; projectCodes is used only to
     * credit progress.
     */
    private void syncQiConfigData(final List<String> projectCodes) {
        AcceptanceApi.queryQiConfig(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String json, Object from) {
                runOnExecutor(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(json);
                            String msg = "S";
                            if (obj.getBoolean("success")) {
                                List<QIConfigInfo> configInfoList = QiConfigMgr.getInstance().parseConfigList(obj);
                                if (!configInfoList.isEmpty()) {
                                    QiConfigMgr.getInstance().clearAll();
                                    QiConfigMgr.getInstance().createAll(configInfoList);
                                }
                            } else {
                                msg = getActivity().getString(R.string.data_failure);
                            }
                            addSyncProgress(projectCodes.size());
                            Log.i(TAG, "syncQIConfigData() 成功 count：" + projectCodes.size());
                            Message message = new Message();
                            message.obj = msg;
                            message.what = MSG_SYNC_RESULT;
                            syncHandler.sendMessage(message);
                        } catch (JSONException e) {
                            Log.i(TAG, "syncQIConfigData() 失败：" + e.getMessage());
                            Message message = new Message();
                            message.obj = getActivity().getString(R.string.data_failure);
                            message.what = MSG_SYNC_RESULT;
                            syncHandler.sendMessage(message);
                        }
                    }
                });

            }

            @Override
            public void onError(String errInfo, int errCode, String path) {
                Log.i(TAG, "syncQIConfigData() 失败：" + errInfo);
                Message message = new Message();
                message.obj = errInfo;
                message.what = MSG_SYNC_RESULT;
                syncHandler.sendMessage(message);
            }
        });
    }

    /**
     * A batch's Ht data is appended without deleting earlier rows, since the four Ht tables were
     * cleared once when the sync began.
     */
    private void syncHtData2(final List<String> projectCodes) {
        AcceptanceApi.queryProjectAuthority(userId, projectCodes, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object from) {
                runOnExecutor(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final JSONObject obj = new JSONObject(response);
                            String msg = "S";
                            if (obj.getBoolean("success")) {
                                JSONObject data = obj.getJSONObject("data");
                                htMgr.createFromJson(data);
                                htWbsMgr.createFromJson(data);
                                htExcludeBanMgr.createFromJson(data);
                                htFqldMgr.createFromJson(data);
                            } else {
                                msg = getActivity().getString(R.string.data_failure);
                            }
                            addSyncProgress(projectCodes.size());
                            Log.i(TAG, "syncHtData() 成功 count：" + projectCodes.size());
                            Message message = new Message();
                            message.obj = msg;
                            message.what = MSG_SYNC_RESULT;
                            syncHandler.sendMessage(message);
                        } catch (Exception e) {
                            Log.i(TAG, "syncHtData() 失败" + e.getMessage());
                            Message message = new Message();
                            message.obj = getActivity().getString(R.string.data_failure);
                            message.what = MSG_SYNC_RESULT;
                            syncHandler.sendMessage(message);
                        }
                        if (syncLatch != null) syncLatch.countDown();
                    }
                });
            }

            @Override
            public void onError(String errInfo, int errCode, String path) {
                Log.i(TAG, "syncHtData() 失败" + errInfo);
                Message message = new Message();
                message.obj = errInfo;
                message.what = MSG_SYNC_RESULT;
                syncHandler.sendMessage(message);
                if (syncLatch != null) syncLatch.countDown();
            }
        });
    }

    private void clearHtTables() {
        htMgr.clearAll();
        htWbsMgr.clearAll();
        htExcludeBanMgr.clearAll();
        htFqldMgr.clearAll();
    }

    /**
     * These thirteen tables are cleared when the sync starts, and again when the other-data reply
     * arrives, just before they are refilled.
     */
    private void clearBaseTables() {
        checkProjectMgr.clearAll();
        projectClassifyMgr.clearAll();
        subjectClassifyMgr.clearAll();
        constructionUnitMgr.clearAll();
        constructionUnitReferMgr.clearAll();
        commonConfigMgr.clearAll();
        commonOptionMgr.clearAll();
        bslcValueMgr.clearAll();
        returnLanguageMgr.clearAll();
        visaPhotoHintMgr.clearAll();
        subjectChMgr.clearAll();
        dwFdInfoMgr.clearAll();
        qmDwMgr.clearAll();
    }

    /**
     * Joins the codes with commas and strips the trailing one: ["A","B"] gives "A,B", and an empty
     * list gives "". On the pool it deletes the construction unit rows for these codes, then
     * updates them and the SGDW rows from data. It reports "S" whenever the data object parses,
     * without checking a success flag.
     */
    private void syncSgdwData(final List<String> projectCodes) {
        String projCodes = "";
        for (String projectCode : projectCodes) projCodes += projectCode + ",";
        if (projCodes.lastIndexOf(",") != -1)
            projCodes = projCodes.substring(0, projCodes.length() - 1);
        AcceptanceApi.fetchProjectList(userId, projCodes,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String result, Object from) {
                        runOnExecutor(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = new JSONObject(result).getJSONObject("data");

                                    ConstructionUnitInfoMgr.getInstance().deleteByCodes(projectCodes);
                                    ConstructionUnitInfoMgr.getInstance().updateFromJson(data);

                                    SGDWInfoMgr.getInstance().updateFromJson(data);

                                    addSyncProgress(projectCodes.size());
                                    Log.i(TAG, "syncQualitySGDWData() 成功 count：" + projectCodes.size());
                                    Message message = new Message();
                                    message.obj = "S";
                                    message.what = MSG_SYNC_RESULT;
                                    syncHandler.sendMessage(message);
                                } catch (Exception e) {
                                    Log.i(TAG, "syncQualitySGDWData() 失败" + e.getMessage());
                                    Message message = new Message();
                                    message.obj = getActivity().getString(R.string.data_failure);
                                    message.what = MSG_SYNC_RESULT;
                                    syncHandler.sendMessage(message);
                                }
                                if (syncLatch != null) syncLatch.countDown();
                            }
                        });
                    }

                    @Override
                    public void onError(String errInfo, int errCode, String path) {
                        Log.i(TAG, "syncQualitySGDWData() 失败" + errInfo);
                        Message message = new Message();
                        message.obj = errInfo;
                        message.what = MSG_SYNC_RESULT;
                        syncHandler.sendMessage(message);
                        if (syncLatch != null) syncLatch.countDown();
                    }
                });
    }

    /**
     * Joins the codes with a trailing comma, so ["A","B"] gives "A,B,". On the pool it replaces
     * the user's building rows for these codes only when the parsed list is non-empty, so an empty
     * reply keeps the existing rows.
     */
    private void syncDutyBanData2(final List<String> projectCodes) {
        String projCodes = "";
        for (String projectCode : projectCodes) projCodes += projectCode + ",";
        AcceptanceApi.queryUnitData(projCodes, "", UserSession.getUserId(getContext()),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String result, Object from) {
                        runOnExecutor(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    List<CheckBulidQryInfo> checkBulidQryInfos = CheckBuildQryMgr.getInstance().parseBuildList(jsonObject);
                                    if (!checkBulidQryInfos.isEmpty()) {
                                        CheckBuildQryMgr.getInstance().deleteByUserAndProjs(UserSession.getCurrentUserId(), projectCodes);
                                        CheckBuildQryMgr.getInstance().createAll(checkBulidQryInfos);
                                    }
                                    addSyncProgress(selectedEntry == null ? projectCodes.size() : getProjectCodes().size());//优先同步所选的
                                    Log.i(TAG, "syncDutyBanData() 成功 count：" + projectCodes.size());
                                    Message message = new Message();
                                    message.obj = "S";
                                    message.what = MSG_SYNC_RESULT;
                                    syncHandler.sendMessage(message);
                                } catch (JSONException e) {
                                    Log.i(TAG, "syncDutyBanData() 失败：" + e.getMessage());
                                    Message message = new Message();
                                    message.obj = getActivity().getString(R.string.data_failure);
                                    message.what = MSG_SYNC_RESULT;
                                    syncHandler.sendMessage(message);
                                }
                                if (syncLatch != null) syncLatch.countDown();
                            }
                        });

                    }

                    @Override
                    public void onError(String errInfo, int errCode, String path) {
                        Log.i(TAG, "syncDutyBanData() 失败：" + errInfo);
                        Message message = new Message();
                        message.obj = errInfo;
                        message.what = MSG_SYNC_RESULT;
                        syncHandler.sendMessage(message);
                        if (syncLatch != null) syncLatch.countDown();
                    }
                });
    }

    /**
     * Message codes: MSG_SYNC_RESULT is a step result ("S" or an error text), MSG_SYNC_PERCENT is a
     * week-sync percentage, and MSG_SYNC_TEXT is a status line. Any other code is ignored.
     */
    private Handler syncHandler = new Handler(Looper.getMainLooper()) {
        // For a successful step the percentage is syncProgress × 100 / syncTotal, capped at 100,
        // and shown as 100 when syncTotal is 0; 20 of 42 shows 47%. Completion needs exact
        // equality; it then shows a toast, closes the dialog, reloads entryList and refreshes the
        // picker. The first failure sets syncCancelled, drops queued messages, stops the pool and,
        // if the fragment is still added, swaps the dialog for a tip showing the text; later
        // failures are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SYNC_RESULT:
                    String result = (String)msg.obj;
                    // Only a result equal to SWITCH_START counts as success; any other string,
                    // including server error text, cancels the sync.
                    if (AppConstants.SwitchMode.SWITCH_START.equals(result)) {
                        Log.i(TAG, "同步进度：" + syncProgress + "/" + syncTotal);
                        int progress = syncTotal > 0 ? syncProgress * 100 / syncTotal : 100;
                        progress = progress > 100 ? 100 : progress;
                        progressText.setText("正在同步数据中... " + progress + "%");
                        if (syncProgress == syncTotal) {
                            ToastUtils.showToast(mContext, "同步成功！");
                            progressDialog.dismiss();
                            entryList = entryInfoMgr.findByUserPressions(userPressionList);
                            refreshAfterSync();
                        }
                    } else {
                        if (!syncCancelled) {
                            syncCancelled = true;
                            // This also drops success messages other steps have already posted, so
                            // the percentage stops updating.
                            syncHandler.removeCallbacksAndMessages(null);
                            executor.shutdownNow();
                            if (isAdded()) {
                                progressDialog.dismiss();
                                CustomDialogHelper.showTipDialog(getActivity(), "温馨提示", result);
                            }
                        }
                    }
                    break;
                case MSG_SYNC_PERCENT:
                    int position = (Integer) msg.obj;
                    progressText.setText("正在同步退回和复查数据中... " + position + "%");
                    break;
                case MSG_SYNC_TEXT:
                    progressText.setText("" + msg.obj);
                    break;
            }
        }
    };

    /**
     * Regroups the reloaded entries and keeps the selected project only if it is still among them;
     * otherwise the project list is emptied.
     */
    private void refreshAfterSync() {
        groupByCompany(entryList);
        companyAdapter.notifyDataSetChanged();
        updateSelection(false);
    }

    /**
     * Hiding starts the incremental sync of returned and review data, independent of any full
     * sync.
     */
    @Override
    public void onHide() {
        syncWeekUserData();
    }

    // 系统生命周期 调试
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    /**
     * Marks the sync cancelled, stops and nulls the pool, closes the dialog and drops queued
     * messages. Responses that arrive after destruction then find no pool, and no UI work is left
     * queued.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        syncCancelled = true;
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        syncHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The message codes of syncHandler: 1 for a result, 2 for a percentage, 4 for status text.
     */
    private static final int MSG_SYNC_RESULT = 1;
    private static final int MSG_SYNC_RESULT_ALT = 1;
    private static final int MSG_SYNC_PERCENT = 2;
    private static final int MSG_SYNC_SPARE = 3;
    private static final int MSG_SYNC_TEXT = 4;
    private static final int REQUEST_CODE_B = 1001;
    private static final int REQUEST_CODE_C = 1002;
    private static final int REQUEST_CODE_D = 1003;
    private static final int REQUEST_CODE_E = 1004;
    private UnitInfoMgr unitInfoMgr;

    /**
     * A plain holder pairing a name with a set of tags. The two-argument constructor keeps the
     * given set itself, so later changes to that set show through getTags.
     */
    class NameTags {
        private String name;
        private Set<String> tags;

        public NameTags() {
        }

        public NameTags(String n, Set<String> t) {
            name = n;
            tags = t;
        }

        public String getName() {
            return name;
        }

        public void setName(String n) {
            name = n;
        }

        public Set<String> getTags() {
            return tags;
        }

        public void setTags(Set<String> t) {
            tags = t;
        }
    }


}
