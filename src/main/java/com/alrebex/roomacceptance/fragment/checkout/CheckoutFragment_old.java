/*
 * Drives the checkout terminal screen. The user picks a company and a project, a per-user default
 * project is kept in shared preferences, and a grid of thirteen feature tiles with count badges
 * opens the matching activity. The screen also runs two syncs. The full sync uses a background
 * thread to send requests in batches of project codes, and a fixed thread pool stores each reply.
 * The recheck sync stores returned and review records, then downloads missing photos one at a
 * time. Worker threads report through syncHandler on the main looper, and the progress dialog
 * closes once the credited syncProgress reaches syncTotal; syncCancelled, set on the first error
 * or on destroy, stops further batches.
 */
package com.alrebex.roomacceptance.fragment.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.adapter.PopupTextAdapter;
import com.alrebex.roomacceptance.adapter.CheckoutAdapter;
import com.alrebex.roomacceptance.listener.StateCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.constants.CountEnum;
import com.alrebex.roomacceptance.jpush.JPushUtil;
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
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutFragment_old extends BaseFragment implements
        View.OnClickListener, StateCallback, CustomGraySpinner.PopupItemClickListener {
    /**
     * Host context captured in onAttach. Preferences, toasts, adapters and dialogs use it, so
     * these calls assume the fragment is still attached.
     */
    private Context context;

    /**
     * Passed to PopupTextAdapter together with the company name list, so the adapter can tell the
     * two spinner lists apart.
     */
    private static final int COMPANY_SPINNER_TYPE = 1;
    /**
     * Passed to PopupTextAdapter together with the CheckEntryInfo list that backs the project
     * spinner.
     */
    private static final int PROJECT_SPINNER_TYPE = 2;
    private static final int SPAN_COUNT = 4;
    /**
     * Preference store named "lastSyncDate", created in initData. syncRecheckData reads the stored
     * date from it and saveRecheckData writes the server's new sync date back into it.
     */
    private SharedPrefHelper syncPrefs;

    /**
     * Tile list behind the grid, set by refreshCheckoutGrid. Both badge routines change tips on
     * these same objects and then hand the list back to checkoutAdapter.
     */
    private List<Checkout> checkoutItems;
    /**
     * Only assigned in refreshCheckoutGrid; initData installs its own local adapter.
     * refreshCheckoutTips and loadCheckoutTips dereference this field, so refreshCheckoutGrid must
     * run before them.
     */
    private CheckoutAdapter checkoutAdapter;
    /**
     * Feature grid; its click listener maps the tapped position to an activity.
     */
    private GridViewChild menuGrid;
    private LinearLayout initializeLayout;
    private ImageView  checkImage;
    /**
     * Backing list of projectAdapter. It is cleared and refilled in place and never reassigned,
     * because the adapter keeps this list instance and is only told to re-read it.
     */
    private List<CheckEntryInfo> projectEntries;
    /**
     * Null until a default project is restored from preferences or a project is picked. The sync
     * thread also reads it to decide whether base and duty data are fetched for this one project
     * or per batch.
     */
    private CheckEntryInfo selectedEntry; // 当前选中项目
    private CustomGraySpinner companySpinner;
    private CustomGraySpinner projectSpinner;
    private PopupTextAdapter projectAdapter;

    /**
     * Fetched from CcRoleModelMgr.getInstance() each time startCheckoutActivity runs; it caches a
     * role flag per user and project.
     */
    private CcRoleModelMgr ccRoleMgr;

    /**
     * Reads and writes the stored project entries; the sync rewrites them and the handler re-reads
     * them once the sync ends.
     */
    private CheckEntryInfoMgr checkEntryInfoMgr;

    /**
     * Project entries visible to the current user's permissions. The company/project grouping, the
     * push tags and the grid's "please sync" check are built from this list, and it is reloaded
     * after a full sync.
     */
    private List<CheckEntryInfo> entryInfos;

    /**
     * Starts empty, so the first real project code always counts as a change. Later picks of the
     * same project skip reloading the grid and badges.
     */
    private String selectedProjectCode = "";
    /**
     * Mirrors the "use as default project" checkbox. While true, picking a project in the project
     * spinner also stores its code as the default.
     */
    private boolean initialized = false;
    /**
     * Adapter over companyNames. refreshAfterSync notifies it after companyNames is rebuilt in
     * place.
     */
    private PopupTextAdapter companyAdapter;

    /**
     * Title bar owned by CheckoutTerminalActivity; its sync icon opens the sync popup.
     */
    private Title titleBar;
    /**
     * Created lazily by showSyncPopup. This fragment is its listener, so onShow and onHide are
     * reached from its items.
     */
    private SyncSelectPopup syncPopup;
    /**
     * Request code checked in onActivityResult; an OK result for it starts the permission check
     * and full sync.
     */
    private static final int REQUEST_SYNC = 0x01;
    // 最大同步线程数
    private static final int MAX_SYNC_THREADS = 6;
    //同步的总数
    private volatile int syncTotal = 0;
    //已经同步的个数
    private volatile int syncProgress = 0;

    /**
     * Dialog shared by the full sync and the photo download. Each run creates a new one and
     * assigns it here, the handler dismisses whichever is current, and onDestroy dismisses it.
     */
    private Dialog progressDialog;//同步的Dialog
    /**
     * Message view of the most recently created progress dialog. The handler and the photo
     * download write to whichever dialog set it last.
     */
    private TextView progressText;
    /**
     * Bound to the main looper, so pool threads and the sync thread can post results and the view
     * updates still run on the main thread. what=1 is a job result, what=2 a recheck percentage
     * and what=4 a plain status text.
     */
    private Handler syncHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String textFormat;
            // Each what value is produced by one part of the sync code: 1 by every full-sync job
            // and the cancel path of startFullSync, 2 by saveRecheckData, and 4 by the sync thread
            // while it prepares.
            switch (msg.what) {
                // 处理同步结果回调
                case 1:
                    // Job result text. A result equal to C.SwitchMode.SWITCH_START counts as
                    // progress. Any other value is treated as a failure, including an error text
                    // or the null that startFullSync posts after cancelling.
                    String resultMsg = (String) msg.obj;
                    if (C.SwitchMode.SWITCH_START.equals(resultMsg)) {
                        Logger.infoLongWithTag(TAG, "同步进度：" + syncProgress + "/" + syncTotal);
                        // Credits are already added by the job before it posts, so this reads the
                        // running share. Example: 14 of 42 credits gives 1400 / 42 = 33, shown as
                        // 33%. A zero total shows 100% instead of dividing by zero.
                        int intPercent = syncTotal == 0 ? 100 : (syncProgress * 100) / syncTotal;
                        String strPresent = "正在同步数据中... ";
                        String message;
                        // A result that arrives after syncTotal was lowered by the cancel path can
                        // push the share past 100, so the text is capped at 100%.
                        if (intPercent > 100) {
                            message = strPresent + 100 + "%";
                        } else {
                            message = strPresent + intPercent + "%";
                        }
                        progressText.setText(message);
                        // Success is announced only for a success message whose credit completes
                        // the total.
                        if (syncProgress == syncTotal) {
                            ToastUtils.showShort(context, "同步成功！");
                        }
                    } else {
                        // 只提示第一次出现的错误，并停止后续的同步
                        if (!syncCancelled) {
                            // Only the first failure is shown. Setting the flag also tells the
                            // sync thread to stop sending further batches.
                            syncCancelled = true;
                            // 显示同步出错信息
                            if (isAdded()) {
                                // The toast needs an attached fragment, so it is skipped once the
                                // fragment has been removed.
                                showToast(resultMsg);
                            }
                        }
                    }

                    // This check runs for failures as well, so a run with errors still closes its
                    // dialog once every job that was sent, or written off by the cancel path, has
                    // reported.
                    if (syncProgress == syncTotal) {
                        // After the last credit the stored project entries have been rewritten, so
                        // they are read again for the current permissions and the spinners are
                        // rebuilt from them.
                        progressDialog.dismiss();
                        // all jobs are done
                        entryInfos = checkEntryInfoMgr.findByUserPressions(userPressions);
                        refreshAfterSync();
                    }
                    break;
                // Percentage computed by saveRecheckData; the format fills in the number and the
                // doubled % prints a literal percent sign.
                case 2:
                    textFormat = "正在同步退回和复查数据中... %d%%";
                    String message = String.format(textFormat, (int) msg.obj);
                    progressText.setText(message);
                    break;
                // Free status text sent by the sync thread before the jobs start, such as the
                // initialising and starting messages.
                case 4:
                    textFormat = msg.obj + "";
                    progressText.setText(textFormat);
                    break;
            }
        }
    };

    // 每批同步的项目个数
    private static final int gridColumnCount = EnvUtils.isPad(BaseApplication.getInstance()) ? 2 : 3;

    // 当前用户的项目权限
    private List<UserPressionInfo> userPressions;

    // 当前处于登录状态的用户的ID
    private String userId;
    // 极光推送的默认标签
    private String pushAlias;


    /**
     * Keeps the attach context for later use; it stays set for the rest of this fragment's use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Only inflates the layout; the views are looked up later in bindViews from onActivityCreated.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_checkout_entering, container, false);
    }

    /**
     * Builds a fresh tile list and adapter, so tips stored on the old Checkout objects are
     * dropped. Callers reload the badges afterwards.
     */
    private void refreshCheckoutGrid() {
        // 重新生成菜单列表
        checkoutItems = buildCheckoutItems();
        // Thirteen tiles pad to fifteen so the grid shows five full rows of three.
        List<Checkout> list = padCheckoutItems(checkoutItems);
        checkoutAdapter = new CheckoutAdapter(list, mActivity);
        menuGrid.setAdapter(checkoutAdapter);
    }

    /**
     * Order matters: bindViews must come first because initData writes to checkImage, the spinners
     * and the grid. bindListeners needs titleBar and the spinners bound.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views come from the inflated layout plus the host activity's title bar.
        bindViews();
        initData();
        bindListeners();
        // 检查该用户在此设备中是否已经有楼栋楼层数据，若没有则提示同步

        if (!phasesInfoMgr.existsByUserAndType(userId, "3") && NetworkUtils.isNetworkAvailable(getActivity()) && userPressions != null && userPressions.size() > 0) {
            // Suggests a sync only when the user has no stored phase rows of type "3", the network
            // is up and at least one project permission is stored locally. Closing the dialog does
            // nothing else.
            CustomDialogHelper.showRichMessageDialog(getActivity(), "温馨提示", "没有楼栋信息,请先同步", "立即同步", "关闭",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                           // Goes through the server-side permission check before the full sync
                           // starts.
                           checkPermissionAndSync();
                            dialogInterface.dismiss();
                        }

                    },
                    (DialogInterface.OnClickListener) null);
        }
    }

    /**
     * Finds the views; the title bar is taken from the host, so this fragment must be hosted by
     * CheckoutTerminalActivity or the cast fails.
     */
    private void bindViews() {
        menuGrid = (GridViewChild) findView(R.id.gv_menu);
        // A transparent selector stops the grid from drawing the platform highlight behind tapped
        // tiles.
        menuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        initializeLayout = (LinearLayout) findView(R.id.ll_select_initialize);
        checkImage = (ImageView) findView(R.id.iv_check);
        companySpinner = (CustomGraySpinner) findView(R.id.cs_company_name);
        projectSpinner = (CustomGraySpinner) findView(R.id.cs_project_name);
        ScrollView scrollView = (ScrollView) findView(R.id.sv_view);
        // Starts the screen scrolled to the top.
        scrollView.smoothScrollTo(0, 0);
        titleBar = ((CheckoutTerminalActivity) getActivity()).getTitleBar();
    }

    /**
     * The managers below are created by initManagers on the sync thread, not in initData. Those
     * initialised to null stay null until the first full sync.
     */
    private QmUnitInfoMgr unitInfoMgr;
    private QmCheckProjectInfoMgr checkProjectInfoMgr = null;
    private QmProjectclassifyInfoMgr projectClassifyInfoMgr = null;
    private QmSubjectclassifyInfoMgr subjectClassifyInfoMgr = null;
    private QmConstructionUnitInfoMgr constructionUnitInfoMgr = null;
    private QmConstructionUnitInfoReferMgr constructionUnitReferMgr = null;
    private QmCommonConfigInfoMgr commonConfigInfoMgr = null;
    private QmCommonOptionInfoMgr commonOptionInfoMgr = null;
    private QmBslcValueMgr bslcValueMgr = null;
    private QmReturnCommonLanguageMgr returnCommonLanguageMgr = null;
    private QmVisaPhotoHintMgr visaPhotoHintMgr = null;
    private SubjectChInfoMgr subjectChInfoMgr = null;
    private DwFdInfoMgr dwFdInfoMgr = null;
    private QmDWMgr dwMgr = null;
    private HtMgr htMgr = null;
    private QmHtWbsMgr htWbsMgr = null;
    private QmHtExcludeBanMgr htExcludeBanMgr = null;
    private QmHtFqldMgr htFqldMgr = null;
    /**
     * Created in initData, together with phasesInfoMgr; syncBaseData3 replaces their rows for each
     * synced batch.
     */
    private QmBanInfoMgr banInfoMgr;
    /**
     * Also read at start-up to decide whether to suggest a sync.
     */
    private PhasesInfoMgr phasesInfoMgr;

    /**
     * Creates each manager only if it is missing, so repeated syncs reuse the same instances.
     * Called on the sync thread before clearHtManagers and clearBaseManagers, which need every
     * instance to exist.
     */
    private void initManagers() {
        if (checkProjectInfoMgr == null) {
            checkProjectInfoMgr = new QmCheckProjectInfoMgr(getActivity());
        }
        if (projectClassifyInfoMgr == null) {
            projectClassifyInfoMgr = new QmProjectclassifyInfoMgr(getActivity());
        }
        if (subjectClassifyInfoMgr == null) {
            subjectClassifyInfoMgr = new QmSubjectclassifyInfoMgr(getActivity());
        }
        if (constructionUnitInfoMgr == null) {
            constructionUnitInfoMgr = new QmConstructionUnitInfoMgr(getActivity());
        }
        if (constructionUnitReferMgr == null) {
            constructionUnitReferMgr = new QmConstructionUnitInfoReferMgr(getActivity());
        }
        if (commonConfigInfoMgr == null) {
            commonConfigInfoMgr = new QmCommonConfigInfoMgr(getActivity());
        }
        if (commonOptionInfoMgr == null) {
            commonOptionInfoMgr = new QmCommonOptionInfoMgr(getActivity());
        }
        if (bslcValueMgr == null) {
            bslcValueMgr = new QmBslcValueMgr(getActivity());
        }
        if (returnCommonLanguageMgr == null) {
            returnCommonLanguageMgr = new QmReturnCommonLanguageMgr(getActivity());
        }
        if (visaPhotoHintMgr == null) {
            visaPhotoHintMgr = new QmVisaPhotoHintMgr(getActivity());
        }
        if (subjectChInfoMgr == null) {
            subjectChInfoMgr = new SubjectChInfoMgr(getActivity());
        }
        if (dwFdInfoMgr == null) {
            dwFdInfoMgr = new DwFdInfoMgr(getActivity());
        }
        if (dwMgr == null) {
            dwMgr = new QmDWMgr(getActivity());
        }

        if (htMgr == null) {
            htMgr = new HtMgr(getActivity());
        }
        if (htWbsMgr == null) {
            htWbsMgr = new QmHtWbsMgr(getActivity());
        }
        if (htExcludeBanMgr == null) {
            htExcludeBanMgr = new QmHtExcludeBanMgr(getActivity());
        }
        if (htFqldMgr == null) {
            htFqldMgr = new QmHtFqldMgr(getActivity());
        }
    }

    /**
     * Loads the current user's permissions and project entries, restores the default project,
     * registers push tags, then builds the company/project spinners and the tile grid. The views
     * must already be bound.
     */
    private void initData() {
        UserPresionInfoMgr userPresionInfoMgr = new UserPresionInfoMgr(getContext());
        checkEntryInfoMgr = new CheckEntryInfoMgr(getContext());
        phasesInfoMgr = new PhasesInfoMgr(getContext());
        banInfoMgr = new QmBanInfoMgr(getContext());
        unitInfoMgr = new QmUnitInfoMgr(getContext());
        new UnitInfoMgr(getContext()).jsonKey = "qmUnitInfoList";

        // userId drives the preference keys, the push alias, the photo folder and every sync
        // request.
        userId = UserSession.getUserId(getContext());
        projectEntries = new ArrayList<>();
        // Permissions are filtered by the page type set on CheckoutTerminalActivity. Only these
        // projects are offered and synced.
        userPressions = userPresionInfoMgr.findByCurrentUserAndType(CheckoutTerminalActivity.pageType);
        // Entries are only those covered by the loaded permissions; an empty result makes the grid
        // ask for a sync.
        entryInfos = checkEntryInfoMgr.findByUserPressions(userPressions);

        if(UiUtils.isBetaOrFinalPad(context)){
            pushAlias = "hd_project_shy_android";
        }else{
            pushAlias = "hd_project_shy_android";
        }

        // 初始化状态
        Boolean checkDefault =SharedPrefsUtils.getValue(context, getCheckDefaultKey(), false);

        // Reset first, so a stored code that no longer matches any entry leaves no selection and
        // the checkbox shows unchecked.
        selectedEntry = null;
        // The stored code is only used when the user ticked the default box earlier. Otherwise no
        // project is preselected even if a code is stored.
        if (checkDefault) {
            String projectCode = SharedPrefsUtils.getValue(context, getProjectCodeKey(), "");
            // The first entry whose code matches wins; later duplicates of the same code are
            // ignored.
            for (CheckEntryInfo info : entryInfos) {
                if (StringUtils.matches(info.getProjectCode(), projectCode)) {
                    selectedEntry = info;
                    break;
                }
            }
        }
        // The checkbox image and initialized follow whether a default project was actually found,
        // not only the stored flag.
        if (selectedEntry != null) {
            initialized = true;
            checkImage.setImageResource(R.drawable.common_choice_s);
        } else {
            initialized = false;
            checkImage.setImageResource(R.drawable.common_choice_n);
        }

        // Registered after entryInfos is loaded, because the tags are built from its project
        // codes.
        registerPushAlias();

        // 数据分组
        entriesByCompany = new HashMap<>();
        // Both grouping containers must exist before groupEntriesByCompany, which only clears and
        // refills them.
        companyNames = new ArrayList<>();
        // Fills companyNames and entriesByCompany, which the adapters below and refreshProjectList
        // read.
        groupEntriesByCompany(entryInfos);

        // The project adapter starts on the empty projectEntries list; refreshProjectList fills it
        // in place.
        projectAdapter = new PopupTextAdapter<CheckEntryInfo>(context, projectEntries,
                PROJECT_SPINNER_TYPE);
        companyAdapter = new PopupTextAdapter<String>(context, companyNames,
                COMPANY_SPINNER_TYPE);
        companySpinner.setAdapter(companyAdapter);
        projectSpinner.setAdapter(projectAdapter);
        // Initial grid with no badges; checkoutItems and checkoutAdapter are not set by this path.
        List<Checkout> list = padCheckoutItems(buildCheckoutItems());
        CheckoutAdapter checkoutAdapter1 = new CheckoutAdapter(list, mActivity);
        menuGrid.setAdapter(checkoutAdapter1);
        // The company spinner reports to this fragment's onItemClick; the project spinner gets its
        // own listener in bindListeners.
        companySpinner.setOnSelectItemListener(this);

        // Must exist before any recheck sync, which reads and writes the last sync date through
        // it.
        syncPrefs = new SharedPrefHelper(getContext(), "lastSyncDate");
        // Restores the spinner texts and grid for a preselected project, or leaves the project
        // list empty when there is none.
        refreshProjectList();
    }

    /**
     * Company names in the HashMap's key order, so the company spinner's order is not the order of
     * entryInfos.
     */
    private List<String> companyNames;
    // key: 公司名称
    // value: 公司名称相关联的项目id和项目的名称
    private HashMap<String, List<CheckEntryInfo>> entriesByCompany;

    /**
     * 刷新项目下拉列表
     */
    private void refreshProjectList() {
        // Nothing is shown while the user has no entries, for example before the first sync.
        if (companyNames.isEmpty() || entriesByCompany.isEmpty()) return;
        // Cleared first, so without a selection the project spinner offers nothing until a company
        // is chosen.
        projectEntries.clear();
        projectAdapter.notifyDataSetChanged();

        // Only the lists are prepared when nothing is selected; the spinner texts and grid stay as
        // they are.
        if (selectedEntry == null) {
            return;
        }

        companySpinner.setText(selectedEntry.getCompanyName());
        projectSpinner.setText(selectedEntry.getProjectDesc());

        // Updated here without a change check, because this runs at start-up and after a sync,
        // when the data may have changed.
        selectedProjectCode = selectedEntry.getProjectCode();
        // Both requests need a project code; an entry with an empty code only rebuilds the grid.
        if(!TextUtils.isEmpty(selectedProjectCode)){
            loadCountData(selectedProjectCode);
            loadCheckoutTips(selectedProjectCode);
        }
        // Builds checkoutItems and checkoutAdapter, which refreshCheckoutTips needs. The async
        // badge replies above also use these fields when they arrive.
        refreshCheckoutGrid();
        refreshCheckoutTips();
        // The selected project's company supplies the list of projects to choose from.
        List<CheckEntryInfo> projectIds = entriesByCompany.get(selectedEntry.getCompanyName());
        projectEntries.clear();
        // Refilled in place so projectAdapter, which holds this list, sees the new entries.
        projectEntries.addAll(projectIds);
        projectAdapter.notifyDataSetChanged();
        // Stores the code whatever the checkbox state; initData only uses it while the default
        // flag is true.
        SharedPrefsUtils.putValue(context, getProjectCodeKey(), (Object) selectedEntry.getProjectCode());
    }

    /**
     * Company spinner selection. It selects the first project of the chosen company, so a project
     * is always chosen after picking a company.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 公司名称spinner点击事件
        companySpinner.setText(companyNames.get(i));
        // 切换项目列表并设置默认值
        selectedEntry = entriesByCompany.get(companyNames.get(i)).get(0);
        projectSpinner.setText(selectedEntry.getProjectDesc());
        // Grid and badges are only reloaded when the project actually changed. Choosing another
        // company whose first project has the same code keeps the current grid.
        if (!selectedProjectCode.equals(selectedEntry.getProjectCode())) {
            selectedProjectCode = selectedEntry.getProjectCode();
            refreshCheckoutGrid();
            loadCountData(selectedProjectCode);
            loadCheckoutTips(selectedProjectCode);
        }
        // The project spinner now lists only the chosen company's projects.
        List<CheckEntryInfo> projectIds = entriesByCompany.get(companyNames.get(i));
        projectEntries.clear();
        projectEntries.addAll(projectIds);
        projectAdapter.notifyDataSetChanged();
        companySpinner.dismissPopup();
        // Stored even when the default checkbox is off; initData ignores it unless the default
        // flag is set.
        SharedPrefsUtils.putValue(context, getProjectCodeKey(), (Object) selectedEntry.getProjectCode());
    }

    /**
     * Fetches a count for the tile named "管监分部质量检查" and shows it as that tile's badge. The other
     * badges come from loadCountData.
     */
    private void loadCheckoutTips(String  projectCode) {
        if (TextUtils.isEmpty(projectCode)) {
            return;
        }
        // The reply is applied to checkoutItems as it is when the reply arrives, so a grid rebuilt
        // meanwhile gets the badge on its new objects.
        AcceptanceApi.queryProjectList(projectCode, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String s, Object o) {
                // Starts at -1, so a missing "data" object or a parse failure leaves the badge
                // untouched.
                int sumCount = -1;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if(jsonObject.has("data")){
                       // Expects a "data" object holding an integer "sumCount".
                       sumCount = jsonObject.getJSONObject("data").getInt("sumCount");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a positive count is written. A zero count does not clear an earlier badge
                // on this tile.
                if( sumCount > 0 ){
                    Checkout checkout = null;
                    for(Checkout temp : checkoutItems){
                        // The tile is found by its display name, so renaming it in
                        // buildCheckoutItems breaks this lookup.
                        if("管监分部质量检查".equals(temp.getName())){
                            checkout = temp;
                            break;
                        }
                    }
                    if(checkout != null) {
                        checkout.setTip(sumCount);
                    }
                    // The adapter gets the same list again and is told to redraw.
                    checkoutAdapter.setItems(checkoutItems);
                    checkoutAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String s, int i, String s1) {
            }
        });
    }

    /**
     * Loads per-business-type counts for the project into the CountEnum constants, then copies
     * them onto tiles with matching names.
     */
    private void loadCountData(String projectCode) {
        // 先将角标清0，再按接口返回重新设置
        CountEnum[] values = CountEnum.values();
        // Every count is zeroed first, so types missing from the reply show no badge instead of a
        // value left from the previous project. Enum constants are single shared instances, so
        // these counts are visible app-wide.
        for(CountEnum c:values){
            c.setNum(0);
        }
        // The reply is applied to whatever tiles exist when it arrives; both outcomes close the
        // host's loading dialog.
        AcceptanceApi.getProjectInfo(projectCode, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String s, Object o) {
                Logger.infoLongWithTag("角标输出",s);
                // Each data item pairs a business type with a count; an item is applied to every
                // constant whose business type equals it.
                CountData entity = JsonUtil.fromJson(s,CountData.class);
                List<CountData.DataBean> list = entity.getData();
                for (CountData.DataBean dataBeen:list) {
                    String businessType = dataBeen.getBusiness_type();
                    for(CountEnum b : CountEnum.values()){
                        // A business type with no matching constant is ignored.
                        if(b.getBusinessType().equals(businessType)){
                            b.setNum(dataBeen.getNum());
                        }
                    }
                }
                // Copies the new counts onto the tiles by name.
                refreshCheckoutTips();

                // The fragment may have been detached while waiting, so the host is only used when
                // present.
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if(baseActivity != null) {
                    baseActivity.closeLoadDialog();
                }
            }

            @Override
            public void onError(String s, int i, String s1) {
                // Errors leave all counts at zero and only close the loading dialog.
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if(baseActivity != null) {
                    baseActivity.closeLoadDialog();
                }
            }

        });
    }

    /**
     * Copies each CountEnum count onto the tile whose name equals the constant's name. Tiles
     * without a matching constant keep their current tip.
     */
    private void refreshCheckoutTips() {
        // 按菜单名称刷新角标
        CountEnum[] values = CountEnum.values();
        // Needs checkoutItems and checkoutAdapter set by refreshCheckoutGrid.
        for(Checkout c : checkoutItems){
            for(CountEnum a : values){
                if(a.getName().equals(c.getName())){
                    c.setTip(a.getNum());
                }
            }
        }
        // The adapter is handed the same list object and told to redraw.
        checkoutAdapter.setItems(checkoutItems);
        checkoutAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the default checkbox row, the project spinner, the title bar's sync icon and the grid.
     * Called after initData, so the spinners and title bar already exist.
     */
    private void bindListeners() {
        initializeLayout.setOnClickListener(this);

        // Project spinner selection from the selected company's list in projectEntries.
        projectSpinner.setOnSelectItemListener(new CustomGraySpinner.PopupItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index refers to projectEntries, the list the adapter shows.
                selectedEntry = projectEntries.get(i);
                projectSpinner.setText(selectedEntry.getProjectDesc());
                projectSpinner.dismissPopup();
                // The chosen project becomes the stored default only while the default checkbox is
                // ticked.
                if(initialized) {
                    SharedPrefsUtils.putValue(context, getProjectCodeKey(), (Object) selectedEntry.getProjectCode());
                }
                // Skips reloading when the same project is picked again.
                if (!selectedProjectCode.equals(selectedEntry.getProjectCode())) {
                    selectedProjectCode = selectedEntry.getProjectCode();
                    refreshCheckoutGrid();
                    loadCountData(selectedProjectCode);
                    loadCheckoutTips(selectedProjectCode);
                }
            }
        });
        // The sync popup is only shown with a network connection; otherwise a toast asks the user
        // to check it.
        titleBar.setIvSyncClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showSyncPopup();
                } else {
                    ToastUtils.showToast(getActivity(), "网络异常，请检查网络", 0);
                }
            }
        });
        // Tile taps go to menuItemClickListener, which uses the tile position.
        menuGrid.setOnItemClickListener(menuItemClickListener);
    }

    /**
     * Project codes of all stored permissions in their stored order, duplicates kept. The sync
     * uses it to size syncTotal and form batches, and the jobs use its size when a project is
     * selected.
     */
    private List<String> getProjectCodes() {
        List<String> projectCodes = new ArrayList<>();
        // Without loaded permissions the list is empty, which makes syncTotal zero.
        if (userPressions == null) return projectCodes;
        for (int i = 0; i < userPressions.size(); i++) {
            projectCodes.add(userPressions.get(i).getProjectCode());
        }
        return projectCodes;
    }

    /**
     * Preference key for the default project code, scoped by user id so each user on the device
     * keeps their own default.
     */
    private String getProjectCodeKey() {
        return userId + "_project_code";
    }

    /**
     * Preference key for the default checkbox state, scoped by user id.
     */
    private String getCheckDefaultKey() {
        return userId + "_check_default";
    }

    /**
     * Opens the activity for the tapped tile.
     */
    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // 没有项目数据时，除工程部质量检查和施工报验外都提示同步
            if (entryInfos == null || entryInfos.isEmpty()) {
                // Without project entries, taps on positions 10 and 11 return silently, and every
                // other position shows the sync prompt.
                if (i != 10 && i != 11) {
                    CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请进行数据同步。");
                }
                return;
            }
            // Every tile needs a selected project from this point on.
            if (selectedEntry == null) {
                CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请先选择项目。");
                return;
            }

          // Stays null for tiles that start their activity themselves and for the padding tiles;
          // the null check after the switch then skips the launch.
          Intent intent = null;
            // Each case number is the tile's position in buildCheckoutItems, so reordering that
            // list without renumbering these cases opens the wrong screen.
            switch (i) {
//     0.   甲供材验收
                case 0:
                    // Gets the whole entry plus its code and description as separate extras.
                    intent = new Intent(getActivity(), MaterialCheckActivityNew.class);
                    intent.putExtra("checkentryinfo", selectedEntry);
                    intent.putExtra("project_code", selectedEntry.getProjectCode());
                    intent.putExtra("project_name", selectedEntry.getProjectDesc());
                    break;
//     1.   签证委托
                case 1:
                    intent = new Intent(getActivity(), NewVisaEntrustActivity.class);
                    intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                    break;
//     2.   竣工验收（补录）
                case 2:
                    intent = new Intent(getActivity(), CompleteCheckActivity.class);
                    intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                    intent.putExtra("selectProjectDesc", selectedEntry.getProjectDesc());
                    break;
//     3.   安全文明管理
                case 3:
                    // Tablets of that build type open the pad screen with company and project
                    // names; others open the phone screen with only the project code.
                    if(UiUtils.isBetaOrFinalPad(context)){
                        intent = new Intent(getActivity(), PadSafeCivilizationActivity.class);
                        intent.putExtra("companyName", selectedEntry.getCompanyName());
                        intent.putExtra("projectName", selectedEntry.getProjectDesc());
                        intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                    }else {
                        intent = new Intent(getActivity(), SafetyActivity.class);
                        intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                    }
                    break;
//     4.   重大制度机制
                case 4:
                    intent = new Intent(getActivity(), MenageActivity.class);
                    intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                    break;
//     5.   装修工作面
                case 5:
                    if(UiUtils.isBetaOrFinalPad(context)){
                        // Both variants build their intent from the entry and the same "07" value
                        // through the activity's own factory method.
                        intent = PadDecorationActivity.createIntent(context, selectedEntry, "07");
                    }else {
                        intent = DecorationActivity.createIntent(context, selectedEntry, "07");
                    }
                    break;
//     6.   分户验收
                case 6: {
                    // Starts its own activity and leaves intent null, so the shared launch below
                    // is skipped.
                    Intent houseHoldIntent = new Intent(mActivity, HouseHoldNewActivity.class);
                    houseHoldIntent.putExtra(CheckEntryInfo.class.getName(), selectedEntry);
                    houseHoldIntent.putExtra("zfl", "08");
                    startActivity(houseHoldIntent);
                    break;
                }
//     7.   管监分部质量检查
                case 7: {
                    // The target activity receives the project code wrapped in a Project inside a
                    // Bundle extra, not as a plain string.
                    String projectCode = selectedEntry.getProjectCode();
                    Project project = new Project();
                    project.setProjectCode(projectCode);
                    Intent supervisionIntent = new Intent(mActivity, SupervisionQualityCheckActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("project", project);
                    supervisionIntent.putExtra("bundle", bundle);
                    startActivity(supervisionIntent);
                    break;
                }
//     8.   竣工验收
                case 8:
                    // Allowed companies go through startCheckoutActivity, which may wait for a
                    // network lookup before launching, so this case returns instead of reaching
                    // the shared launch.
                    if(C.isPhaseAllowed(selectedEntry.getCompanyCode())) {
                        // Passes the intent to startCheckoutActivity, which adds the entry and the
                        // role data extras before launching it.
                        startCheckoutActivity(new Intent(getActivity(), CompleteCheckActivity2.class));
                        return;
                    }else{
                        showMessage("该公司不在试点公司以内");
                        return;
                    }
//     9.   旁站监理
                case 9:
                    // Tiles 9 to 12 use the same company gate; a refused company gets a message
                    // and nothing is launched.
                    if(C.isStatusAllowed(selectedEntry.getCompanyCode())) {
                        intent = new Intent(getActivity(), SideSupervisorActivity.class);
                        intent.putExtra("checkEntryInfo", selectedEntry);
                    }else{
                        showMessage("该公司不在试点公司以内");
                        return;
                    }
                    break;
//     10. 工程部质量检查
                case 10:
                    if(C.isStatusAllowed(selectedEntry.getCompanyCode())) {
                        intent = new Intent(mActivity, QIQualityInspectionActivity.class);
                        intent.putExtra("company_code", selectedEntry.getCompanyCode());
                        intent.putExtra("project_code", selectedEntry.getProjectCode());
                        intent.putExtra("project_name", selectedEntry.getProjectDesc());
                    }else{
                        showMessage("该公司不在试点公司以内");
                        return;
                    }
                    break;
//     11. 施工报验
                case 11:
                    if(C.isStatusAllowed(selectedEntry.getCompanyCode())) {
                        intent = new Intent(getActivity(), ConstructionInspectionActivity.class);
                        intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                        intent.putExtra("project_code", selectedEntry.getProjectCode());
                        intent.putExtra("project_name", selectedEntry.getProjectDesc());
                    }else{
                        showMessage("该公司不在试点公司以内");
                        return;
                    }
                    break;
                case 12://乙供材验收
                    if(C.isStatusAllowed(selectedEntry.getCompanyCode())) {
                        intent = new Intent(getActivity(), MaterialCheckActivityNew2.class);
                        intent.putExtra("checkentryinfo", selectedEntry);
                        intent.putExtra("project_code", selectedEntry.getProjectCode());
                        intent.putExtra("project_name", selectedEntry.getProjectDesc());
                    }else{
                        showMessage("该公司不在试点公司以内");
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Positions 13 and 14 are the padding tiles; they hit the default case and launch
            // nothing.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };


    /**
     * Adds the role flag for the selected project and launches. A cached value is used when
     * present; otherwise the flag is fetched from the server and cached.
     */
    private void startCheckoutActivity(Intent intent) {
        // try to find role config param from local database
        ccRoleMgr = CcRoleModelMgr.getInstance();
        // Looked up by the current user and project, so each pair caches its own flag.
        CcRoleModel ccRoleModel = ccRoleMgr.findByUserAndProject(UserSession.getCurrentUserId(), selectedEntry.getProjectCode());
        // A missing model or one without data forces the network lookup; the flag is only cached
        // after a successful lookup.
        if (ccRoleModel == null || ccRoleModel.getData() == null) {
            ((BaseActivity) getActivity()).showLoadDialog();
            // Posts the empty-account parameters; the reply's "data" object is expected to hold
            // the user's project codes as keys.
            String url = C.getManagerProjectUrl();
            String data = ParamsManager.buildEmptyAccountParams(getContext());
            HttpUtils.postAsync(getContext(), url, data, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String s, Object o) {
                    // The user may have left the screen while the request ran.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    ((BaseActivity) getActivity()).closeLoadDialog();
                    // A reply with success=false launches nothing and shows nothing, and the
                    // loading dialog is already closed.
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            CcRoleModel model = null;
                            // The flag is "200" when the reply lists the selected project's code
                            // and "0" otherwise; both values launch the activity.
                            if (dataObject.has(selectedEntry.getProjectCode())) {
                                intent.putExtra("CheckEntryInfo", selectedEntry);
                                intent.putExtra("data", "200");
                                model = new CcRoleModel("200", selectedEntry.getProjectCode());
                            } else {
                                intent.putExtra("CheckEntryInfo", selectedEntry);
                                intent.putExtra("data", "0");
                                model = new CcRoleModel("0", selectedEntry.getProjectCode());
                            }
                            // The activity is started before the flag is saved; later taps read
                            // the saved flag without a request.
                            getActivity().startActivity(intent);
                            // Saving the model makes later taps for this user and project skip the
                            // request.
                            ccRoleMgr.save(model);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(e.getMessage());
                    }
                }

                @Override
                public void onError(String s, int i, String s1) {
                    // The dialog is only closed while the host is alive; the error message is
                    // still shown.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((BaseActivity) getActivity()).closeLoadDialog();
                    }
                    showMessage(s);
                }
            });
        } else {
            // Cached path: the stored flag is passed through without contacting the server.
            intent.putExtra("CheckEntryInfo", selectedEntry);
            intent.putExtra("data", ccRoleModel.getData());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Only an OK result for REQUEST_SYNC starts a sync; other codes and non-OK results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Re-runs the permission check before the full sync rather than syncing directly.
            case REQUEST_SYNC:
                checkPermissionAndSync();
                break;
        }
    }

    /**
     * 显示同步选择弹框
     */
    private void showSyncPopup() {
        // The popup is created once and reused; this fragment receives its item callbacks.
        if (syncPopup == null) {
            syncPopup = new SyncSelectPopup(getActivity());
            syncPopup.setListener(this);
        }

        syncPopup.setFirstTextRes(R.string.ys_sync_a);
        syncPopup.setSecondTextRes(R.string.ys_sync_b);
        // Only two choices are shown: the full sync and the recheck sync.
        syncPopup.setThirdItemVisibility(View.GONE);
        // Centred over the activity's content view.
        syncPopup.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Toggles the default-project checkbox row; other clicks are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_select_initialize) {
            if (initialized == false) {
                // A default can only be set while a project is selected.
                if (selectedEntry == null || selectedEntry.getProjectCode().isEmpty()) {
                    CustomDialogHelper.showMessageDialog(getActivity(), "提示", "请先选择公司");
                    return;
                }
                // Ticking stores both the flag and the current code, so initData can restore this
                // project next time.
                initialized = true;
                checkImage.setImageResource(R.drawable.common_choice_s);
                SharedPrefsUtils.putValue(context, getProjectCodeKey(), (Object) selectedEntry.getProjectCode());
                SharedPrefsUtils.putValue(context, getCheckDefaultKey(), true);
            } else {
                // Unticking clears the flag and removes the stored code, so the next start shows
                // no preselected project.
                initialized = false;
                checkImage.setImageResource(R.drawable.common_choice_n);
                SharedPrefsUtils.putValue(context, getCheckDefaultKey(), false);
                // Only the stored code is removed; the selection on screen stays.
                SharedPrefsUtils.remove2(context, getProjectCodeKey());
            }
            return;
        }
    }

    /**
     * 生成菜单列表
     */
    private List<Checkout> buildCheckoutItems() {
        // Thirteen tiles in a fixed order. menuItemClickListener switches on the position, and the
        // badge routines match tiles by these names.
        List<Checkout> list = new ArrayList<>();
        Checkout material = new Checkout("甲供材验收", R.drawable.material, false);
        Checkout visa = new Checkout("签证委托", R.drawable.visa);
        Checkout completedSupplement = new Checkout("竣工验收（补录）", R.drawable.completed, false);
        Checkout safety = new Checkout("安全文明管理", R.drawable.safety);
        Checkout great = new Checkout("重大制度机制", R.drawable.great);
        Checkout decoration = new Checkout(getString(R.string.ys_zxgzm), R.drawable.decoratertion);
        Checkout splitting = new Checkout(getString(R.string.ys_fhyab), R.drawable.splitting);
        Checkout qualityInspection = new Checkout("管监分部质量检查", R.drawable.quality_inspection);
        Checkout completed = new Checkout("竣工验收", R.drawable.completed);
        Checkout supervisor = new Checkout("旁站监理", R.drawable.construction_supervisor);
        Checkout gcbQualityInspection = new Checkout("工程部质量检查", R.drawable.ic_gcb_quality_inspection);
        Checkout constructionInspection = new Checkout("施工报验", R.drawable.construction_icon_presentation);
        Checkout materialNew = new Checkout("乙供材验收", R.drawable.material);
        // Positions 0 to 12 follow this add order.
        list.add(material);
        list.add(visa);
        list.add(completedSupplement);
        list.add(safety);
        list.add(great);
        list.add(decoration);
        list.add(splitting);
        list.add(qualityInspection);
        list.add(completed);
        list.add(supervisor);
        list.add(gcbQualityInspection);
        list.add(constructionInspection);
        list.add(materialNew);
        return list;
    }

    /**
     * 用空白项补齐到每行3个
     */
    private List<Checkout> padCheckoutItems(List<Checkout> list) {
        // Pads to a multiple of three. Example: 13 % 3 = 1 adds two blank tiles, giving 15; a
        // remainder of 2 adds one.
        if (list.size() % 3 == 1) {
            // Blank tiles have an empty name, so no CountEnum name matches them.
            Checkout blank = new Checkout("", R.color.white);
            Checkout blank1 = new Checkout("", R.color.white);
            list.add(blank);
            list.add(blank1);
        } else if (list.size() % 3 == 2) {
            list.add(new Checkout("", R.color.white));
        }
        return list;
    }

    /**
     * Rebuilds the company grouping from the reloaded entries, then restores the spinners and grid
     * for the current selection.
     */
    private void refreshAfterSync() {
        groupEntriesByCompany(entryInfos);
        companyAdapter.notifyDataSetChanged();
        refreshProjectList();
    }

    /**
     * 按公司名称对项目分组
     */
    private void groupEntriesByCompany(List<CheckEntryInfo> list) {
        // Both containers are cleared and refilled in place, because the adapters hold these exact
        // instances.
        entriesByCompany.clear();
        companyNames.clear();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                String companyName = list.get(i).getCompanyName();
                // Entries are grouped by company name, keeping their original order inside each
                // company.
                if (entriesByCompany.containsKey(companyName)) {
                    entriesByCompany.get(companyName).add(list.get(i));
                } else {
                    List<CheckEntryInfo> entries = new ArrayList<>();
                    entries.add(list.get(i));
                    entriesByCompany.put(companyName, entries);
                }
            }
            // Company names follow the HashMap's key order, not the order in which the entries
            // arrived.
            Set<String> keys = entriesByCompany.keySet();
            companyNames.addAll(keys);
        }
    }

    /**
     * Only delegates to setPushAliasAndTags.
     */
    private void registerPushAlias() {
        setPushAliasAndTags();
    }

    /**
     * 设置极光推送别名和标签，标签为默认标签和各项目编号
     */
    private void setPushAliasAndTags() {
        // A LinkedHashSet drops duplicate tags and keeps insertion order, with the default tag
        // first.
        Set<String> tags = new LinkedHashSet<>();
        tags.add(pushAlias);
        if (entryInfos != null && !entryInfos.isEmpty()) {
            Iterator<CheckEntryInfo> iterator = entryInfos.iterator();
            while (iterator.hasNext()) {
                // "-" becomes "_" and any of / ! @ # $ * + is removed, so "AB-01/2" becomes
                // "AB_012". The "" + prefix turns a null code into the text "null" instead of
                // failing.
                tags.add(("" + iterator.next().getProjectCode()).replaceAll("-", "_")
                        .replaceAll("[/!@#$*+]", ""));
            }
        }
        // The user id is the alias and the set above is the tags.
        JPushUtil.setAliasAndTags(context, userId, tags);
    }

    /**
     * 同步退回和复查数据
     */
    private void syncRecheckData() {
        // Reads the date written after the previous recheck sync.
        String[] syncDates = syncPrefs.getValues(new String[]{"lastSyncDate"});
        // On the first recheck sync no date is stored, so the current time in "yyyy-MM-dd
        // HH:mm:ss" form is sent instead.
        if (syncDates[0] == null) {
            syncDates[0] = DateUtils3.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        }
        // Non-cancellable progress dialog; it stays until the reply is handled or the request
        // fails.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_default);
        dialog.setContentView(R.layout.dialog_progress);
        progressText = (TextView) dialog.findViewById(R.id.progressMsg);
        progressText.setText("正在同步退回和复查数据中... 0%");
        // The user cannot dismiss the dialog, so it closes only on success, a parse failure or a
        // request error.
        dialog.setCancelable(false);
        dialog.show();
        // The parameter object is sent as "postData"; the user id is repeated under "param", and
        // the shared request info goes under "info".
        QMWeekUserParam param = new QMWeekUserParam();
        param.setUserid(userId);
        param.setLastSyncDate(syncDates[0]);
        param.setZfl("00");
        param.setNetworkidList(null);
        param.setReviewList(null);
        // Serialised and parsed back so the object can be nested as a JSONObject. If this step
        // throws, the request goes out with fewer parts.
        String paramJson = JsonUtil.toJson(param);
        JSONObject paramObject = new JSONObject();
        JSONObject requestObject = new JSONObject();
        try {
            JSONObject postData = new JSONObject(paramJson);
            paramObject.put("userId", userId);
            requestObject.put("info", RequestParams.getCommonParams(getContext()));
            requestObject.put("param", paramObject);
            requestObject.put("postData", postData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted with the application context, so the request does not depend on the fragment's
        // context.
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.Urls.getWeekUserDataUrl(),
                requestObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                // The reply is parsed and written to the database on a new thread. Views are only
                // touched again through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final QmWeekUserReturn weekUserReturn;
                        try {
                            // A reply without a "data" object makes toString fail here, which
                            // lands in the catch and reports a failed sync.
                            weekUserReturn = JsonUtil.fromJson(new JSONObject(response).optJSONObject("data").toString(),
                                    QmWeekUserReturn.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShort(getActivity(), "同步失败！");
                            dialog.dismiss();
                            return;
                        }
                        // Old returned/review records are deleted before the new ones are saved,
                        // so records the server no longer sends disappear.
                        clearLocalRecheckData();
                        saveRecheckData(weekUserReturn);
                        // Text, toast, dialog and photo download all run on the main thread after
                        // the data is stored.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressText.setText("正在同步退回和复查数据中... 100%");
                                ToastUtils.showShort(getActivity(), "同步成功！");
                                dialog.dismiss();
                                // Photo download starts after this dialog closes and opens its own
                                // dialog.
                                downloadRecheckPhotos(weekUserReturn);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onError(String error, int errcode, String response) {
                // Writes the raw reply to standard output before showing the retry message.
                System.out.println("result" + response);
                ((BaseActivity) getActivity()).showMessage("同步复查、退回数据失败请重新同步");
                dialog.dismiss();
            }
        });
    }

    /**
     * 检查复查图片，本地不存在的从OSS下载
     */
    private void downloadRecheckPhotos(QmWeekUserReturn weekUserReturn) {
        // Collects photos whose stored path has no file. Photos already present under the expected
        // local name are re-pointed and saved; the rest are downloaded when they carry an object
        // name and bucket.
        if (weekUserReturn == null) {
            return;
        }
        List<QmCheckPhoto> qmCheckPhotoList = weekUserReturn.getQmCheckPhotoList();
        if (qmCheckPhotoList != null && !qmCheckPhotoList.isEmpty()) {
            List<QmCheckPhoto> localPhotos = new ArrayList<>();
            List<QmCheckPhoto> remotePhotos = new ArrayList<>();
            // Photos whose imgpath already exists on disk are skipped.
            for (int i = 0; i < qmCheckPhotoList.size(); i++) {
                QmCheckPhoto photo = qmCheckPhotoList.get(i);
                String imgpath = photo.getImgpath();
                // A missing file means the stored path came from the server or from another
                // device.
                if (!new File(imgpath).exists()) {
                    // Expected local file name, built the same way the download uses.
                    String localPath = getPhotoLocalPath(photo);
                    // Found under the expected name: only the path is fixed; no download is
                    // needed.
                    if (new File(localPath).exists()) {
                        photo.setImgpath(localPath);
                        localPhotos.add(photo);
                    } else if (!TextUtils.isEmpty(photo.getZobject_name()) && !TextUtils.isEmpty(photo.getZbucket())) {
                        remotePhotos.add(photo);
                    }
                }
            }
            // The re-pointed photos are saved right away, independent of the download.
            if (localPhotos.size() > 0) {
                new QmCheckPhotoMgr(getActivity()).saveOrUpdateAll(localPhotos);
            }
            // Photos without an object name or bucket are never queued and keep their missing
            // path.
            if (remotePhotos.size() > 0) {
                progressDialog = new Dialog(getActivity(), R.style.dialog_default);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressText = (TextView) progressDialog.findViewById(R.id.progressMsg);
                progressDialog.setCancelable(false);
                // The counter shows the photo about to be fetched, starting at 1.
                String text = "正在同步退回和复查数据图片(1/" + remotePhotos.size() + ")";
                progressText.setText(text);
                progressDialog.show();
                // Starts the sequential download at the first photo.
                downloadPhotos(remotePhotos, 0);
            }
        }
    }

    /**
     * 逐张下载图片，全部完成后保存
     */
    private void downloadPhotos(final List<QmCheckPhoto> photos, final int index) {
        // An empty list only closes the dialog.
        if (photos.size() == 0) {
            progressDialog.dismiss();
            return;
        }
        // When the index reaches the size every photo has been tried. All of them are saved;
        // failed ones keep their old path.
        if (photos.size() == index) {
            progressDialog.dismiss();
            // The list is saved once at the end rather than after each photo.
            new QmCheckPhotoMgr(getActivity()).saveOrUpdateAll(photos);
            ToastUtils.showLong(getActivity(), "图片同步成功！");
        } else {
            // The counter is posted to the UI thread, because this method is re-entered from the
            // download callback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String text = "正在同步退回和复查数据图片(" + (index + 1) + "/" + photos.size() + ")";
                    progressText.setText(text);
                }
            });
            Logger.infoLong("正在同步退回和复查数据图片(" + (index + 1) + "/" + photos.size() + ")");
            final QmCheckPhoto photo = photos.get(index);
            final String localPath = getPhotoLocalPath(photo);
            // One download is in flight at a time. Each callback starts the next index, so photos
            // are fetched strictly in order.
            OSSAppUtil.downloadObjectAsync(getActivity(), photo.getBucketName(), photo.getZobject_name(), localPath,
                    new OSSAppUtil.TransferCallback() {
                @Override
                public void onSuccess4(String path) {
                    // Only a successful download switches the record to the local file.
                    photo.setImgpath(localPath);
                    downloadPhotos(photos, index + 1);
                }

                @Override
                public void onError() {
                    // A failed photo is skipped and the run continues with the next one.
                    downloadPhotos(photos, index + 1);
                }
            });
        }
    }

    /**
     * Local path for a photo: ROOT_DIR + userId + separator + name + ".jpg". The name is the
     * attachment id, or the java id when the attachment id is empty. Example: attachment id "A1"
     * gives ROOT_DIR + userId + "/A1.jpg" on Android.
     */
    private String getPhotoLocalPath(QmCheckPhoto photo) {
        String fileName = new StringBuilder()
                .append(TextUtils.isEmpty(photo.getZpl_attachid()) ? photo.getJavaid() : photo.getZpl_attachid())
                .append(".jpg").toString();
        return C.FilePath.ROOT_DIR + userId + File.separator + fileName;
    }

    /**
     * 删除本地的退回和复查数据
     */
    private void clearLocalRecheckData() {
        // Deletes the stored returned/review headers of this user with their photos and details,
        // so saveRecheckData can write a fresh set.
        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(getContext());
        // The header query uses these arguments with the value 2; the ids collected from it drive
        // the deletes below.
        List<QmCheckHeader> headers = headerMgr.queryHeaders(null, null, 2, userId);
        List<String> headerIds = new ArrayList<>();
        for (QmCheckHeader header : headers) {
            headerIds.add(header.getZjavaid());
        }
        // Photos and details are removed before their headers, all keyed by the same header ids.
        new QmCheckPhotoMgr(getContext()).deleteByHeaderIds(headerIds);
        QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(getContext());
        for (String headerId : headerIds) {
            detailMgr.deleteByHeaderId(headerId);
        }
        // Headers go last, once nothing refers to them.
        headerMgr.deleteAll(headers);
    }

    /**
     * 保存退回和复查数据，并发送进度
     */
    private void saveRecheckData(QmWeekUserReturn weekUserReturn) {
        // Saves every list in the reply and posts a running percentage after each non-empty list,
        // so the handler can move the dialog.
        if (weekUserReturn == null) {
            return;
        }
        List<QmCheckHeader> qmCheckHeaderList = weekUserReturn.getQmCheckHeaderList();
        // Running percentage. Each list adds its share of all rows, truncated to an integer.
        // Example: 10 header rows and 30 detail rows give a total of 40, so 25 after headers and
        // 25 + 75 = 100 after details.
        int progress = 0;
        // Sum of all eight list sizes. Lists that are null or empty add nothing and post no
        // progress.
        int total;
        if (qmCheckHeaderList != null && weekUserReturn.getQmCheckHeaderList().size() != 0) {
            total = weekUserReturn.getQmCheckHeaderList().size();
        } else {
            total = 0;
        }
        if (weekUserReturn.getQmCheckHeaderReviewList() != null && weekUserReturn.getQmCheckHeaderReviewList().size() != 0) {
            total += weekUserReturn.getQmCheckHeaderReviewList().size();
        }
        if (weekUserReturn.getQmCheckDetailList() != null && weekUserReturn.getQmCheckDetailList().size() != 0) {
            total += weekUserReturn.getQmCheckDetailList().size();
        }
        if (weekUserReturn.getQmCheckDetailReviewList() != null && weekUserReturn.getQmCheckDetailReviewList().size() != 0) {
            total += weekUserReturn.getQmCheckDetailReviewList().size();
        }
        if (weekUserReturn.getQmCheckPhotoList() != null && weekUserReturn.getQmCheckPhotoList().size() != 0) {
            total += weekUserReturn.getQmCheckPhotoList().size();
        }
        if (weekUserReturn.getQmCheckPhotoReviewList() != null && weekUserReturn.getQmCheckPhotoReviewList().size() != 0) {
            total += weekUserReturn.getQmCheckPhotoReviewList().size();
        }
        if (weekUserReturn.getQmCheckGlldList() != null && weekUserReturn.getQmCheckGlldList().size() != 0) {
            total += weekUserReturn.getQmCheckGlldList().size();
        }
        if (weekUserReturn.getQmCheckGlldReviewList() != null && weekUserReturn.getQmCheckGlldReviewList().size() != 0) {
            total += weekUserReturn.getQmCheckGlldReviewList().size();
        }
        // The server's sync date is stored before any rows are written. The next recheck sync
        // sends it as lastSyncDate.
        syncPrefs.putValues(new String[]{"lastSyncDate"}, new String[]{weekUserReturn.getSyncDateStr()});
        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(getContext());
        if (weekUserReturn.getQmCheckHeaderList() != null && weekUserReturn.getQmCheckHeaderList().size() != 0) {
            headerMgr.saveOrUpdateAll(weekUserReturn.getQmCheckHeaderList());
            Message message = new Message();
            message.what = 2;
            // Three lists of one row each give a total of 3 and post 33, 66 and 99; truncation can
            // stop the last value short of 100.
            progress = (int) (weekUserReturn.getQmCheckHeaderList().size() * 1.0 / total * 100.0);
            message.obj = progress;
            syncHandler.sendMessage(message);
        }
        if (weekUserReturn.getQmCheckHeaderReviewList() != null && weekUserReturn.getQmCheckHeaderReviewList().size() != 0) {
            headerMgr.saveOrUpdateAll(weekUserReturn.getQmCheckHeaderReviewList());
            Message message = new Message();
            message.what = 2;
            // Review headers go into the same header table as the returned headers.
            progress += (int) (weekUserReturn.getQmCheckHeaderReviewList().size() * 1.0 / total * 100.0);
            message.obj = progress;
            syncHandler.sendMessage(message);
        }
        QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(getContext());
        if (weekUserReturn.getQmCheckDetailList() != null && weekUserReturn.getQmCheckDetailList().size() != 0) {
            // Details are stamped with the current user id before saving, so they are stored under
            // this user.
            String currentUserId = userId;
            for (QmCheckDetail detail : weekUserReturn.getQmCheckDetailList()) {
                detail.setUserid(currentUserId);
            }
            detailMgr.saveOrUpdateAll(weekUserReturn.getQmCheckDetailList());
            Message message = new Message();
            message.what = 2;
            progress += (int) (weekUserReturn.getQmCheckDetailList().size() * 1.0 / total * 100.0);
            message.obj = progress;
            syncHandler.sendMessage(message);
        }
        if (weekUserReturn.getQmCheckDetailReviewList() != null && weekUserReturn.getQmCheckDetailReviewList().size() != 0) {
            String currentUserId = userId;
            for (QmCheckDetail detail : weekUserReturn.getQmCheckDetailReviewList()) {
                detail.setUserid(currentUserId);
            }
            detailMgr.saveOrUpdateAll(weekUserReturn.getQmCheckDetailReviewList());
            Message message = new Message();
            message.what = 2;
            progress += (int) (weekUserReturn.getQmCheckDetailReviewList().size() * 1.0 / total * 100.0);
            message.obj = progress;
            syncHandler.sendMessage(message);
        }
        QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(getContext());
        if (weekUserReturn.getQmCheckPhotoList() != null && weekUserReturn.getQmCheckPhotoList().size() != 0) {
            photoMgr.saveOrUpdateAll(weekUserReturn.getQmCheckPhotoList());
            Message message = new Message();
            message.what = 2;
            progress += (int) (weekUserReturn.getQmCheckPhotoList().size() * 1.0 / total * 100.0);
            message.obj = progress;
            syncHandler.sendMessage(message);
        }
        if (weekUserReturn.getQmCheckPhotoReviewList() != null && weekUserReturn.getQmCheckPhotoReviewList().size() != 0) {
            photoMgr.saveOrUpdateAll(weekUserReturn.getQmCheckPhotoReviewList());
            Message message = new Message();
            message.what = 2;
            progress += (int) (weekUserReturn.getQmCheckPhotoReviewList().size() * 1.0 / total * 100.0);
            message.obj = progress;
            syncHandler.sendMessage(message);
        }
        QmCheckGlldMgr glldMgr = new QmCheckGlldMgr(getContext());
        if (weekUserReturn.getQmCheckGlldList() != null && weekUserReturn.getQmCheckGlldList().size() != 0) {
            glldMgr.saveOrUpdateAll(weekUserReturn.getQmCheckGlldList());
            Message message = new Message();
            message.what = 2;
            progress += (int) (weekUserReturn.getQmCheckGlldList().size() * 1.0 / total * 100.0);
            message.obj = progress;
            syncHandler.sendMessage(message);
        }
        if (weekUserReturn.getQmCheckGlldReviewList() != null && weekUserReturn.getQmCheckGlldReviewList().size() != 0) {
            glldMgr.saveOrUpdateAll(weekUserReturn.getQmCheckGlldReviewList());
            Message message = new Message();
            message.what = 2;
            // The last list posts the final sum directly without updating progress.
            message.obj = progress + (int) (weekUserReturn.getQmCheckGlldReviewList().size() * 1.0 / total * 100.0);
            syncHandler.sendMessage(message);
        }
    }

    /**
     * 同步弹框第一项：同步全部数据
     */
    @Override
    public void onShow() {
        // First popup item. It requires a network connection, then runs the permission check
        // before the full sync.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showShort(context, getString(R.string.no_network));
            return;
        }
        // Same entry point as the start-up prompt and onActivityResult.
        checkPermissionAndSync();
    }

    /**
     * 检查用户项目权限，并开启同步进程
     */
    private void checkPermissionAndSync() {
        // Asks the server for the user's permission list of type "3"; the full sync only starts
        // when that list is non-empty.
        AcceptanceApi.queryUserType(userId, "3", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    JSONObject dataObject = new JSONObject(result).getJSONObject("data");
                    // An empty list stops here with a toast, so the local tables are not cleared
                    // when the user has no permissions.
                    if(new JSONArray(dataObject.getString("userjurisdictionInfoList")).length() == 0){
                        ToastUtils.showShort(getActivity(),"该用户没有项目权限数据");
                        return;
                    }
                    // 开启同步进程
                    startFullSync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, int action, String tag) {
                ToastUtils.showShort(getContext(), error);
            }
        });
    }

    /**
     * 同步全部数据
     */
    private void startFullSync() {
        // Network is checked again because the permission reply may arrive later.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showShort(context, getString(R.string.no_network));
            return;
        }
        // A new non-cancellable dialog for this run, which the handler closes when the credits add
        // up.
        progressDialog = new Dialog(context, R.style.dialog_default);

        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressText = (TextView) progressDialog.findViewById(R.id.progressMsg);
        progressText.setText("即将开始同步...");
        // Codes read on the main thread. The Qi config job is credited with this list's size,
        // while the thread re-reads the codes for everything else.
        final List<String> initialProjectCodes = getProjectCodes();
        // Progress and the cancel flag are reset before the thread starts, so an earlier run's
        // values cannot close the new dialog.
        syncProgress = 0;
        // Provisional total, replaced inside the thread by six credits per project.
        syncTotal = initialProjectCodes.size() * 5;
        syncCancelled = false;
        // Clears local tables and sends every request from a background thread. Replies are
        // processed on the pool, and each reply's credits bring syncProgress up to syncTotal.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 通知用户
                Message msg = syncHandler.obtainMessage();
                msg.what = 4;
                msg.obj = "正在初始化...";
                syncHandler.sendMessage(msg);

                // Six credits per project: one share each for other data, Qi config, base data,
                // duty data, Ht data and Sgdw data. Example: 7 projects give 42, and each of the
                // six jobs together adds 7.
                List<String> projectCodes = getProjectCodes();
                syncProgress = 0;
                // Set before any request is sent, so no credit can arrive while the total is still
                // unset.
                syncTotal = projectCodes.size() * 6;
                syncCancelled = false;
                // Managers must exist before the clear calls and before the replies try to store
                // data.
                initManagers();
                // 同步前清空各个管理器的数据
                clearHtManagers();
                // Contract tables and the construction-unit categories are cleared once for the
                // whole run, because each batch's contract and construction-unit response is only
                // added on top. The other-data tables are cleared again when their single response
                // arrives.
                clearBaseManagers();
                // Cleared once for the whole run, because syncSgdwData only adds each batch's
                // reply on top.
                SGDWInfoMgr.getInstance().clearAll();

                // 创建线程池
                syncExecutor = Executors.newFixedThreadPool(MAX_SYNC_THREADS);

                // 通知用户
                msg = syncHandler.obtainMessage();
                msg.what = 4;
                msg.obj = "开始同步...";
                syncHandler.sendMessage(msg);
                // 同步其他数据和质检配置数据
                syncOtherData3(projectCodes);
                syncQiConfigData(initialProjectCodes);
                // Current batch of codes. It is flushed once it reaches gridColumnCount (2 on
                // tablets, 3 otherwise), and the remainder goes out after the loop.
                List<String> tempProjectCodes = new ArrayList<>();
                // Set once base and duty data for the selected project have been requested, so
                // that single request is not repeated by later batches.
                boolean isSyncHt = false;
                // 分批同步基础数据
                for (int i = 0; i < projectCodes.size(); i++) {
                    // A full batch is flushed before the next code is added. Example: 7 codes with
                    // a batch size of 3 flush [p0,p1,p2] at i=3 and [p3,p4,p5] at i=6, leaving
                    // [p6] for after the loop. Once cancelled, no batch is flushed and codes keep
                    // piling into the current batch.
                    if (!syncCancelled && gridColumnCount == tempProjectCodes.size()) {
                        // 等待其他项目
                        try {
                            // Short pause between batches before the next set of requests goes
                            // out.
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // With a project selected, base and duty data are fetched only for that
                        // project, once. The jobs credit the whole project count, so the total
                        // still adds up.
                        if (selectedEntry != null) {
                            // Only the first full batch triggers this request; later batches send
                            // only the Ht and Sgdw requests.
                            if (!isSyncHt) {
                                isSyncHt = true;
                                List<String> list = new ArrayList<>();
                                list.add(selectedEntry.getProjectCode());
                                syncBaseData3(list);
                                syncDutyBanData3(list);
                            }
                        }else{
                            // Without a selection, base and duty data follow the batches and
                            // credit each batch's size.
                            syncBaseData3(tempProjectCodes);
                            syncDutyBanData3(tempProjectCodes);
                        }
                        // Ht and Sgdw data are always sent per batch and credit the batch size.
                        syncHtData3(tempProjectCodes);
                        syncSgdwData(tempProjectCodes);
                        // A new list, not clear(), because the jobs just started keep the old list
                        // for their later deletes and credit counts.
                        tempProjectCodes = new ArrayList<>();
                    }
                    // The code is added after the size check, so the batch that triggered the
                    // flush does not include it.
                    tempProjectCodes.add(projectCodes.get(i));
                }
                // Sends the remaining codes unless an error was already reported.
                if (!syncCancelled && tempProjectCodes.size() > 0) {
                    // With a selection and no earlier full batch, the single base request covers
                    // the selected project while duty data covers the remaining codes; both credit
                    // the whole project count.
                    if (selectedEntry != null) {
                        if (!isSyncHt) {
                            List<String> list = new ArrayList<>();
                            list.add(selectedEntry.getProjectCode());
                            syncBaseData3(list);
                            syncDutyBanData3(tempProjectCodes);
                        }
                    } else {
                        syncBaseData3(tempProjectCodes);
                        syncDutyBanData3(tempProjectCodes);
                    }
                    syncHtData3(tempProjectCodes);
                    syncSgdwData(tempProjectCodes);
                } else if (syncCancelled) {
                    // Credits of the batches that were not sent are taken off the total, so the
                    // dialog can still close once the jobs in flight have reported.
                    int skipped = tempProjectCodes.size() * 2;
                    // Without a selection, the unsent base and duty shares for the pending codes
                    // are written off as well. Example: 7 codes, cancelled after the first batch:
                    // the pending batch is [p3..p6], so skipped = 4*2 + 4*2 = 16 and the total
                    // drops from 42 to 26, the credits of the jobs sent.
                    if (selectedEntry == null) {
                        skipped += tempProjectCodes.size() * 2;
                    } else if (!isSyncHt) {
                        // The single selected-project base and duty requests were never sent, and
                        // each would have credited the whole project count.
                        skipped += projectCodes.size() * 2;
                    }
                    // After lowering the total, an empty result is posted so the handler checks
                    // again whether the jobs that were sent have all reported.
                    syncTotal -= skipped;
                    // A null obj takes the handler's failure branch, which shows nothing new
                    // because the cancel flag is already set.
                    Message message = syncHandler.obtainMessage();
                    message.what = 1;
                    syncHandler.sendMessage(message);
                }
            }
        });
        // Named thread for this sync run.
        thread.setName("同步数据A");
        thread.start();
    }

     //------------------------------------各个管理器数据获取------------------------------------

    /**
     * 同步基础数据
     */
    private void syncBaseData3(final List<String> projectCodes) {
        // Replaces the stored project entries, phases, buildings and units of type "3" for the
        // given codes. Every outcome credits progress and posts a result.
        final StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                // Parsing and database writes run on the pool, not the callback thread.
                syncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseQmMainData responseQmMainData = JsonUtil.fromJson(response, ResponseQmMainData.class);
                            String msg;
                            // A failure reply is credited like a success, so the dialog can still
                            // close.
                            if (responseQmMainData.isSuccess()) {
                                QmMainData qmMainData = responseQmMainData.getData();
                                // Rows for these projects are deleted only after a successful
                                // reply, so a failed request keeps the old data.
                                clearLocalData(projectCodes);
                                if (qmMainData != null) {
                                    checkEntryInfoMgr.createAll(qmMainData.getQmProjectInfoList());
                                    // The phase manager reads the list under this key, set just
                                    // before createAll.
                                    phasesInfoMgr.jsonKey = "qmPhasesInfoList";
                                    phasesInfoMgr.createAll(qmMainData.getQmPhasesInfoList());
                                    banInfoMgr.createAll(qmMainData.getQmBanInfoList());
                                    unitInfoMgr.createAll(qmMainData.getQmUnitInfoList());
                                }
                                msg = "S";
                            } else {
                                msg = getActivity().getString(R.string.data_failure);
                            }
                            Logger.infoLongWithTag(TAG, "syncBaseData() 成功 count：" + projectCodes.size());
                            // The credit is added before the message is posted. With a project
                            // selected it is the whole project count, which matches startFullSync
                            // requesting this job only once.
                            addSyncProgress(selectedEntry == null ? projectCodes.size() : getProjectCodes().size());
                            // Credits are added before posting, so the handler never sees a
                            // message before its share is counted.
                            Message message = new Message();
                            message.what = 1;
                            message.obj = msg;
                            syncHandler.sendMessage(message);
                        } catch (Exception e) {
                            Logger.infoLongWithTag(TAG, "syncBaseData() 失败：" + e.getMessage());
                            e.printStackTrace();
                            addSyncProgress(selectedEntry == null ? projectCodes.size() : getProjectCodes().size());
                            Message message = new Message();
                            message.what = 1;
                            message.obj = getActivity().getString(R.string.data_failure);
                            syncHandler.sendMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onError(String error, int errcode, String response) {
                Logger.infoLongWithTag(TAG, "syncBaseData() 失败：" + error);
                // Request errors credit the same share as a success.
                addSyncProgress(selectedEntry == null ? projectCodes.size() : getProjectCodes().size());
                Message message = new Message();
                message.obj = error;
                message.what = 1;
                syncHandler.sendMessage(message);

            }
            // Deletes by data type "3" and the requested codes, which limits the delete to what
            // this reply replaces.
            private void clearLocalData(List<String> projectCodes) {
                unitInfoMgr.deleteByDataTypeAndProjects("3", projectCodes);
                banInfoMgr.deleteByProjectCodes("3", projectCodes);
                phasesInfoMgr.deleteByTypeAndProjects("3", projectCodes);
                checkEntryInfoMgr.deleteByProjectCodes("3", projectCodes);
            }
        };
        // One request per call, carrying the user id and the given codes.
        AcceptanceApi.queryProjectCheckData(userId, projectCodes, listener);

    }


    /**
     * 同步其他数据
     */
    private void syncOtherData3(final List<String> projectCodes) {
        // One request for all projects that rebuilds the option, classify, unit and other base
        // tables. It credits the full project count.
        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                // Storing happens on the pool.
                syncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            String msg;
                            if (success) {
                                jsonObject = jsonObject.getJSONObject("data");
                                // Cleared again on success so only this reply's rows remain;
                                // startFullSync already cleared the tables once.
                                clearBaseManagers();
                                checkProjectInfoMgr.createFromJson(jsonObject);
                                projectClassifyInfoMgr.createFromJson(jsonObject);
                                subjectClassifyInfoMgr.createFromJson(jsonObject);
                                constructionUnitInfoMgr.createFromJson(jsonObject);
                                constructionUnitReferMgr.createFromJson(jsonObject);
                                commonConfigInfoMgr.createFromJson(jsonObject);
                                commonOptionInfoMgr.createFromJson(jsonObject);
                                bslcValueMgr.createFromJson(jsonObject);
                                returnCommonLanguageMgr.createFromJson(jsonObject);
                                visaPhotoHintMgr.createFromJson(jsonObject);
                                subjectChInfoMgr.createFromJson(jsonObject);
                                dwFdInfoMgr.createFromJson(jsonObject);

                                dwMgr.createFromJson(jsonObject);
                                msg = "S";
                            } else {
                                msg = getActivity().getString(R.string.data_failure);
                            }
                            Logger.infoLongWithTag(TAG, "syncOtherData() 成功 count：" + projectCodes.size());
                            // Credits the number of codes sent, which is the full project count in
                            // startFullSync.
                            addSyncProgress(projectCodes.size());
                            Message message = new Message();
                            message.obj = msg;
                            message.what = 1;
                            syncHandler.sendMessage(message);
                        } catch (JSONException e) {
                            Logger.infoLongWithTag(TAG, "syncOtherData() 失败：" + e.getMessage());
                            // A malformed reply is credited too and reported as a data failure.
                            addSyncProgress(projectCodes.size());
                            Message message = new Message();
                            message.obj = getActivity().getString(R.string.data_failure);
                            message.what = 1;
                            syncHandler.sendMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onError(String error, int errcode, String response) {
                Logger.infoLongWithTag(TAG, "syncOtherData() 失败：" + error);
                addSyncProgress(projectCodes.size());
                Message message = new Message();
                message.obj = error;
                message.what = 1;
                syncHandler.sendMessage(message);
            }
        };
        // Sends the user id and all project codes in one request.
        AcceptanceApi.postProjectCodes(userId, projectCodes, listener);
    }

    /**
     * Fetches the Qi configuration, which is not tied to projects. The code list only sets how
     * many credits this job adds.
     */
    private void syncQiConfigData(final List<String> projectCodes) {
        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                syncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            String msg;
                            if (success) {
                                // The configuration is parsed from the whole reply.
                                List<QIConfigInfo> qiConfigInfoList = QiConfigMgr.getInstance().parseList(jsonObject);
                                // Stored rows are only replaced when the reply has at least one
                                // entry; an empty list keeps the old configuration.
                                if (!qiConfigInfoList.isEmpty()) {
                                    QiConfigMgr.getInstance().clearAll();
                                    QiConfigMgr.getInstance().createAll(qiConfigInfoList);
                                }
                                msg = "S";
                            } else {
                                msg = getActivity().getString(R.string.data_failure);
                            }
                            Logger.infoLongWithTag(TAG, "syncQIConfigData() 成功 count：" + projectCodes.size());
                            // Credits the size of the list passed in, which startFullSync reads on
                            // the main thread.
                            addSyncProgress(projectCodes.size());
                            Message message = new Message();
                            message.obj = msg;
                            message.what = 1;
                            syncHandler.sendMessage(message);
                        } catch (JSONException e) {
                            Logger.infoLongWithTag(TAG, "syncQIConfigData() 失败：" + e.getMessage());
                            addSyncProgress(projectCodes.size());
                            Message message = new Message();
                            message.obj = getActivity().getString(R.string.data_failure);
                            message.what = 1;
                            syncHandler.sendMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onError(String error, int errcode, String response) {
                Logger.infoLongWithTag(TAG, "syncQIConfigData() 失败：" + error);
                addSyncProgress(projectCodes.size());
                Message message = new Message();
                message.obj = error;
                message.what = 1;
                syncHandler.sendMessage(message);
            }
        };
        // The request carries no user or project parameters.
        AcceptanceApi.queryQiConfig(listener);
    }

    /**
     * 同步合同数据
     *
     * @param projectCodes 项目编号
     */
    private void syncHtData3(final List<String> projectCodes) {
        // Adds the Ht rows for one batch of codes. The Ht tables were cleared once at the start of
        // the run, so the batches accumulate.
        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                syncExecutor.execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            String msg;
                            if (success) {
                                jsonObject = jsonObject.getJSONObject("data");
                                // Each manager reads its own part of the same "data" object.
                                htMgr.createFromJson(jsonObject);
                                htWbsMgr.createFromJson(jsonObject);
                                htExcludeBanMgr.createFromJson(jsonObject);
                                htFqldMgr.createFromJson(jsonObject);
                                msg = "S";
                            } else {
                                msg = getActivity().getString(R.string.data_failure);
                            }
                            Logger.infoLongWithTag(TAG, "syncHtData() 成功 count：" + projectCodes.size());
                            // Credits the batch size, so all batches together add the full project
                            // count.
                            addSyncProgress(projectCodes.size());
                            Message message = new Message();
                            message.obj = msg;
                            message.what = 1;
                            syncHandler.sendMessage(message);
                        } catch (Exception e) {
                            Logger.infoLongWithTag(TAG, "syncHtData() 失败" + e.getMessage());
                            addSyncProgress(projectCodes.size());
                            Message message = new Message();
                            message.obj = getActivity().getString(R.string.data_failure);
                            message.what = 1;
                            syncHandler.sendMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onError(String error, int errcode, String response) {
                Logger.infoLongWithTag(TAG, "syncHtData() 失败" + error);
                addSyncProgress(projectCodes.size());
                Message message = new Message();
                message.obj = error;
                message.what = 1;
                syncHandler.sendMessage(message);
            }
        };

        // One request per batch with the user id and that batch's codes.
        AcceptanceApi.queryProjectAuthority(userId, projectCodes, listener);
    }

    /**
     * 清空合同数据
     */
    private  void clearHtManagers() {
        // Called once per full sync before any batch is sent. The managers must already exist.
        htMgr.clearAll();
        htWbsMgr.clearAll();
        htExcludeBanMgr.clearAll();
        htFqldMgr.clearAll();
    }

    /**
     * Empties every table filled by syncOtherData3. It runs once at the start of a sync and again
     * when that job's reply arrives.
     */
    private void clearBaseManagers() {
        checkProjectInfoMgr.clearAll();
        projectClassifyInfoMgr.clearAll();
        subjectClassifyInfoMgr.clearAll();
        constructionUnitInfoMgr.clearAll();
        constructionUnitReferMgr.clearAll();
        commonConfigInfoMgr.clearAll();
        commonOptionInfoMgr.clearAll();
        bslcValueMgr.clearAll();
        returnCommonLanguageMgr.clearAll();
        visaPhotoHintMgr.clearAll();
        subjectChInfoMgr.clearAll();
        dwFdInfoMgr.clearAll();
        dwMgr.clearAll();
    }
    /**
     * Refreshes construction-unit and Sgdw data for one batch and credits the batch size.
     */
    private void syncSgdwData(final List<String> projectCodes) {
        // Codes are joined with commas and the trailing comma is removed: [P1, P2] becomes
        // "P1,P2", and an empty list gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (String temp : projectCodes) {
            stringBuilder.append(temp);
            stringBuilder.append(",");
        }
        // Only cuts the last comma when one was added.
        if (stringBuilder.lastIndexOf(",") != -1){
            stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1));
        }
        // The reply is expected to carry a "data" object; any exception counts as a data failure.
        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                syncExecutor.execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                            // The batch's construction-unit rows are deleted by code before the
                            // reply is applied.
                            ConstructionUnitInfoMgr.getInstance().deleteByCodes(projectCodes);
                            // Applied after the delete, so rows of other batches stay untouched.
                            ConstructionUnitInfoMgr.getInstance().updateFromJson(jsonObject);
                            // The Sgdw table is not cleared per batch, because it was cleared once
                            // in startFullSync.
                            SGDWInfoMgr.getInstance().updateFromJson(jsonObject);
                            Logger.infoLongWithTag(TAG, "syncQualitySGDWData() 成功 count：" + projectCodes.size());
                            addSyncProgress(projectCodes.size());
                            Message message = new Message();
                            message.obj = "S";
                            message.what = 1;
                            syncHandler.sendMessage(message);
                        } catch (Exception e) {
                            Logger.infoLongWithTag(TAG, "syncQualitySGDWData() 失败" + e.getMessage());
                            addSyncProgress(projectCodes.size());
                            Message message = new Message();
                            message.obj = getActivity().getString(R.string.data_failure);
                            message.what = 1;
                            syncHandler.sendMessage(message);
                        }
                    }
                });
            }
            @Override
            public void onError(String error, int errcode, String response) {
                Logger.infoLongWithTag(TAG, "syncQualitySGDWData() 失败" + error);
                addSyncProgress(projectCodes.size());
                Message message = new Message();
                message.obj = error;
                message.what = 1;
                syncHandler.sendMessage(message);
            }
        };
        // Sends the user id and the joined codes.
        AcceptanceApi.fetchProjectList(userId, stringBuilder.toString(), listener);
    }
    /**
     * Refreshes the stored building query rows for the given codes. Credits match syncBaseData3:
     * the batch size without a selection, the whole project count with one.
     */
    private void syncDutyBanData3(final List<String> projectCodes) {
        // Unlike syncSgdwData, the trailing comma is kept: [P1, P2] is sent as "P1,P2,".
        StringBuilder stringBuilder = new StringBuilder();
        for (String temp : projectCodes) {
            stringBuilder.append(temp);
            stringBuilder.append(",");
        }
        // Read fresh from the session, shadowing the field of the same name.
        String userId = UserSession.getUserId(getContext());
        // The empty second argument is sent as is with the codes and user id.
        AcceptanceApi.queryUnitData(stringBuilder.toString(), "", userId, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                syncExecutor.execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            List<CheckBulidQryInfo> checkBulidQryInfoList
                                    = CheckBuildQryMgr.getInstance().parseList(jsonObject);
                            // Old rows are only replaced when the reply has entries. An empty
                            // reply keeps them and still counts as success.
                            if (!checkBulidQryInfoList.isEmpty()) {
                                // Deletes only the current user's rows for these codes before
                                // inserting the new batch.
                                CheckBuildQryMgr.getInstance().deleteByUserAndProjs(UserSession.getCurrentUserId(), projectCodes);
                                CheckBuildQryMgr.getInstance().insertBatch(checkBulidQryInfoList);
                            }
                            Logger.infoLongWithTag(TAG, "syncDutyBanData() 成功 count：" + projectCodes.size());
                            // With a selection, this single call stands for all projects and
                            // credits the full count.
                            addSyncProgress(selectedEntry == null ? projectCodes.size() : getProjectCodes().size());
                            Message message = new Message();
                            message.obj = "S";
                            message.what = 1;
                            syncHandler.sendMessage(message);
                        } catch (JSONException e) {
                            Logger.infoLongWithTag(TAG, "syncDutyBanData() 失败：" + e.getMessage());
                            addSyncProgress(selectedEntry == null ? projectCodes.size() : getProjectCodes().size());
                            Message message = new Message();
                            message.obj = getActivity().getString(R.string.data_failure);
                            message.what = 1;
                            syncHandler.sendMessage(message);
                        }
                    }
                });
            }
            @Override
            public void onError(String error, int errcode, String response) {
                Logger.infoLongWithTag(TAG, "syncDutyBanData() 失败：" + error);
                addSyncProgress(selectedEntry == null ? projectCodes.size() : getProjectCodes().size());
                Message message = new Message();
                message.obj = error;
                message.what = 1;
                syncHandler.sendMessage(message);

            }
        });
    }

    /**
     * 同步弹框第二项：同步退回和复查数据
     */
    @Override
    public void onHide() {
        // Second popup item: the recheck sync, which needs no permission check.
        syncRecheckData();
    }

    /**
     * Stops the sync run when the fragment goes away. Flagging cancel stops new batches, the pool
     * is shut down, the dialog is closed and queued handler messages are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sync thread reads this flag and stops forming batches.
        syncCancelled = true;
        // shutdownNow interrupts running stores and discards queued ones; the field is cleared so
        // this runs only once.
        if (syncExecutor != null) {
            syncExecutor.shutdownNow();
            syncExecutor = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Drops pending progress messages so none reaches a view after destroy.
        syncHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Pool threads and request callbacks add credits concurrently, so the read-modify-write is
     * synchronized.
     */
    private synchronized void addSyncProgress(int count) {
        syncProgress += count;
    }

    /**
     * StateCallback requires this method; it does nothing here, and showSyncPopup hides the
     * popup's third item.
     */
    @Override
    public void onReset() {
    }

    // 同步出错标识，出错后停止后续的分批同步，并只提示一次错误
    private boolean syncCancelled = false;
    // 同步线程池
    private ExecutorService syncExecutor;

}
