/*
 * Builds the home screen as a grid of module entries and keeps unread-count badges on those
 * entries. onActivityCreated sizes the banner, fills projectModels according to the user's role
 * type or position codes, attaches the list to a three-column RecyclerView, and then requests
 * to-do counts. Each entry carries one of the listener fields, and refreshBadges finds entries by
 * comparing those listener references, so the listeners also act as keys for the counts from
 * loadTodoCount, loadQualityCount and BadgeStatus events. The image progress, quality and
 * construction modules go through requestModuleData, which replaces the stored per-type user data
 * before openModule starts the screen.
 */
package com.alrebex.roomacceptance.fragment.mainpage;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ProjectAdapter;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.MainFragmentProjectModel;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.model.UserZspsGcglPstn;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.CheckoutTerminalActivity;
import com.alrebex.roomacceptance.ui.MainActivity;
import com.alrebex.roomacceptance.ui.SiteReceiptListActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.constructionmanage.ConstructionManageActivity;
import com.alrebex.roomacceptance.ui.development.DevelopmentMainActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.InventoryActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.VisaListActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.imageprogress.ImageProgressActivity2;
import com.alrebex.roomacceptance.ui.imageprogress.WarningFollowActivity;
import com.alrebex.roomacceptance.ui.progressapply.ProgressApplyActivity;
import com.alrebex.roomacceptance.ui.projectpricing.ProjectPricingActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmQualityManageActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.OnUserInfoLoadedListener;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
import com.alrebex.roomacceptance.ui.workcheck.WorkCheckActivity;
import com.alrebex.roomacceptance.util.CurrentUser;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CustomNetScrollView;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.sdk.camera.ui.GalleryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment {

    /**
     * Holds servicePhoneHtml; buildMenuItems renders it through Html.fromHtml, so the font, bold
     * and underline tags show as styling, not as text.
     */
    TextView tvPermission;
    private static final String TAG = "MainFragment";
    String servicePhoneHtml = "客服电话：<font color='#f2473d'><b><u>000-0000-0000</u></b></font>";
    /**
     * Passed to requestPermissions by goodsClickListener and matched in
     * onRequestPermissionsResult; results with any other request code are ignored there.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 0x1001;

    // 消息条数key
    public static final String WORK_LETTER_KEY = "workLetter";
    public static final String COMPLETE_KEY = "complete";
    public static final String VISA_KEY = "visak";
    public static final String EVIDENCES_KEY = "evidences";
    /**
     * CHECK_PRICE_KEY and PROJECT_PROGRESS_KEY are only read from the count response, while the
     * other four keys are also used as Intent extra names for VisaListActivity, so renaming one of
     * those four changes both the parsing and the extras.
     */
    public static final String CHECK_PRICE_KEY = "checkprice";
    public static final String PROJECT_PROGRESS_KEY = "projectProgress";

    private ImageView bannerView;
    private CustomNetScrollView scrollView;
    private RecyclerView recyclerView;
    /**
     * Stays null until setupRecyclerView runs; refreshBadges returns early while it is null, so
     * counts that arrive earlier are stored but not displayed.
     */
    private ProjectAdapter adapter;
    /**
     * Entries are appended by buildMenuItems (and by loadAuthority) and the grid shows them in
     * insertion order; created empty by initProjectModels.
     */
    private List<MainFragmentProjectModel> projectModels;


    /**
     * Each count starts at -1 and keeps that value until a response or a BadgeStatus event sets
     * it. refreshBadges copies the values unchanged, so an entry refreshed before its count
     * arrives gets -1, and the visa entry, which sums three counts, gets -3.
     */
    private int workLetterCount = -1;
    private int completeCount = -1;
    private int visaCount = -1;
    private int evidencesCount = -1;
    private int checkPriceCount = -1;
    private int progressCount = -1;
    private int qualityCount = -1;


    // 初次进来，需要先滚动到最上面
    private boolean scrollPending = true;

    /**
     * Opened in the in-app browser by goodsClickListener, and again after the camera permission is
     * granted in onRequestPermissionsResult.
     */
    private String webUrl = AppConstants.ServerConfig.SHGG_LOGIN_URL;

    /**
     *  可见开停复工令的角色
     */
    List<String> zplRoles = Arrays.asList("024,025,028,029,030,041,023,022,026,027,038".split(","));


    /**
     * Only inflates the layout and looks up the banner and scroll view; the grid and the phone
     * text view are found later in buildMenuItems, once the view exists.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        bannerView = (ImageView) rootView.findViewById(R.id.iv_banner);
        scrollView = (CustomNetScrollView) rootView.findViewById(android.support.design.R.id.scrollView);
        return rootView;
    }


    /**
     * Keeps the banner at the 750:310 image ratio across the full screen width. Multiplying before
     * dividing keeps integer precision: a 1080-pixel-wide screen gives 1080 * 310 / 750 = 446
     * after truncation. The cast requires the banner's parent in the layout to be a LinearLayout.
     */
    private void adjustBannerSize(){
        int screenWidth = UiUtils.getScreenWidth(mActivity);
        int bannerHeight = screenWidth * 310 / 750;  //根据原始图片计算出屏幕上  适配所需要显示的轮播图高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        params.width = screenWidth;
        params.height = bannerHeight;
        Logger.infoLongWithTag("首页", "首页-banner大小，width："+screenWidth+",height:"+bannerHeight);
        bannerView.setLayoutParams(params);
    }

    private boolean authLoaded = false;


    /**
     * Finishes the flow that goodsClickListener starts when the camera permission is missing. A
     * grant opens webUrl with the same browser options as a direct click. A denial, or an empty
     * result array (as when the request is cancelled), shows a toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION){
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                WebBroswerActivity.startBrowserWithOptions(webUrl, getContext(), false, false, true);
            } else {
                ToastUtils.showLong(getContext(), "相机权限已被拒绝");
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs bannerView, which onCreateView assigned.
        adjustBannerSize();
        // Must run before buildMenuItems, which appends to this list.
        initProjectModels();

        buildMenuItems();
        // Must follow buildMenuItems, because recyclerView is assigned there.
        setupRecyclerView();

        // Runs after the adapter exists so that the badge refresh in its callback is not skipped.
        loadTodoCount();
    }

    private void initProjectModels() {
        projectModels = new ArrayList<>();
    }

    /**
     * 调接口拉取数字（待办工作联系函）
     */
    private void loadTodoCount() {
        // Without a network connection the counts keep their previous values (initially -1) and
        // only a message is shown.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showMessage("无网络服务");
            return;
        }
        HttpUtils.postAsync(getActivity(), AppConstants.getCountUrl(), ParamsManager.buildEmptyParamsWithInfo(getActivity()), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object object) {
                Log.i(TAG, "待办信息的数量总数: result=====> " + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // Counts change only when the response has success set to true and includes a
                    // data object. Any other response, a parse failure or an error callback leaves
                    // them as they were.
                    if (jo.has("success") && jo.getBoolean("success")) {
                        if (jo.has("data")) {
                            JSONObject data = jo.getJSONObject("data");
                            // optInt returns 0 for a missing key, so after a successful response
                            // an absent count becomes 0, not -1. qualityCount is not touched here.
                            workLetterCount = data.optInt(WORK_LETTER_KEY);
                            completeCount = data.optInt(COMPLETE_KEY);
                            visaCount = data.optInt(VISA_KEY);
                            evidencesCount = data.optInt(EVIDENCES_KEY);
                            checkPriceCount = data.optInt(CHECK_PRICE_KEY);
                            progressCount = data.optInt(PROJECT_PROGRESS_KEY);
                            refreshBadges();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, int eCode, String tag) {
                Log.i(TAG, "onError: " + errorMsg);
            }
        });
    }

    /**
     * Opens the gallery screen with the extras is_module false and max_select_count -1.
     */
    private View.OnClickListener albumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, GalleryActivity.class);
            intent.putExtra("is_module", false);
            intent.putExtra("max_select_count", -1);
            startActivity(intent);
        }
    };



    /**
     * On API 23 and above the camera permission must be granted at runtime. If it is missing, the
     * browser opens only from onRequestPermissionsResult. Below API 23 permissions are granted at
     * install, so the browser opens directly.
     */
    private View.OnClickListener goodsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.errorLong("点击统供材收货按钮");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    Logger.errorLong("请求相机权限");
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    WebBroswerActivity.startBrowserWithOptions(webUrl, getContext(), false, false, true);
                }
            } else {
                WebBroswerActivity.startBrowserWithOptions(webUrl, getContext(), false, false, true);
            }
        }
    };

    /**
     * The fast-click guard and the notification check run first, and returning early on either
     * starts nothing. Online, requestModuleData(1, null) refreshes the stored type-1 data before
     * opening. Offline, the module opens with whatever data is already stored. The null argument
     * makes openModule choose ImageProgressActivity2.
     */
    private View.OnClickListener imageProgressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick()) {
                return;
            }
            if (!checkNotificationPermission()) {
                return;
            }

            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                requestModuleData(1, null);
            } else {
                openModule(1, null);
            }
        }
    };

    /**
     * 预警跟进
     */
    private View.OnClickListener warningFollowClickListener = new View.OnClickListener() {
        // Same flow as the image progress entry, but with a non-null argument (true), which makes
        // openModule open WarningFollowActivity instead.
        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick()) {
                return;
            }
            if (!checkNotificationPermission()) {
                return;
            }

            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                requestModuleData(1, true);
            } else {
                openModule(1, true);
            }
        }
    };

    /**
     * 施工管理
     */
    private View.OnClickListener constructionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ViewUtils2.isFastClick()) {
                return;
            }
            // If user data for CheckoutTerminalActivity.pageType is already stored locally, the
            // screen opens at once and a type "3" sync runs in the background with no callback.
            // Otherwise requestModuleData(3, null) fetches the data first and opens the screen
            // only on success. No network check is made here; a failed request shows its error as
            // a toast.
            UserPresionInfoMgr mgr = new UserPresionInfoMgr();
            List<UserPressionInfo> infos = mgr.findByCurrentUserAndType(CheckoutTerminalActivity.pageType);
            if (infos != null && infos.size() != 0) {
                Intent intent = new Intent(getActivity(), ConstructionManageActivity.class);
                startActivity(intent);
                AcceptanceApi.syncUserPresionInfo("3", (CompletionCallback) null);
            } else {
                requestModuleData(3, null);
            }

        }
    };


    /**
     * 质量管理
     */
    private View.OnClickListener qualityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ViewUtils2.isFastClick()) {
                return;
            }
            // When type-2 rows are stored locally the module opens immediately and the sync runs
            // in the background. Otherwise the module opens only after a sync, which needs the
            // network, completes. The sync result and the needWarn flag are not inspected before
            // opening.
            UserPresionInfoMgr manager = new UserPresionInfoMgr();
            long count = manager.countByDataType(2);
            if (count > 0) {
                // Passes 0 rather than null because openModule starts nothing for type 2 when its
                // argument is null. The recheck count therefore reaches QmQualityManageActivity as
                // 0 on this path.
                openModule(2, 0);
                QualityCheckSyncHelper.syncUserPressionInfo((OnUserInfoLoadedListener) null);
            } else {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showMessage("无网络");
                    return;
                }
                final MyDialog loadingDialog = MyDialog.showLoading(getActivity(), "加载中...", true, null);
                QualityCheckSyncHelper.syncUserPressionInfo(new OnUserInfoLoadedListener() {
                    @Override
                    public void onUserInfoLoaded(boolean needWarn, List<UserPressionInfo> infos) {
                        loadingDialog.dismissLoading();
                        openModule(2, 0);
                    }
                });
            }
        }
    };

    /*
     * 工作函点击事件
     * */
    private View.OnClickListener workClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the work letter H5 page in the in-app browser, built from the activity with no
            // extra argument.
            WebBroswerActivity.startBrowser(AppConstants.getWorkH5Url(getActivity(), null), getContext());
        }
    };


    /*
     * 签证确点击事件
     * */
    private View.OnClickListener visaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the counts as they are now, so VisaListActivity receives -1 for any count
            // that has not loaded yet.
            Intent intent = new Intent(getContext(), VisaListActivity.class);
            intent.putExtra(VISA_KEY, visaCount);
            intent.putExtra(COMPLETE_KEY, completeCount);
            intent.putExtra(EVIDENCES_KEY, evidencesCount);
            intent.putExtra(WORK_LETTER_KEY, workLetterCount);
            getActivity().startActivity(intent);
        }
    };

    /*
     * 清单查询点击事件
     * */
    private View.OnClickListener inventoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), InventoryActivity.class);
            // The cast requires the host activity to be MainActivity; the role type travels under
            // the extra name "data".
            intent.putExtra("data", ((MainActivity) mActivity).getRoleType()); //是否是代建人员
            getActivity().startActivity(intent);
        }
    };

    /**
     * refreshBadges gives checkPriceCount to any entry that carries this listener.
     */
    private View.OnClickListener pricingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), ProjectPricingActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 进度申报
     */
    private View.OnClickListener progressApplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), ProgressApplyActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener siteReceiptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().startActivity(new Intent(getActivity(), SiteReceiptListActivity.class));
        }
    };

    /**
     * 报建管理
     */
    private View.OnClickListener developmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().startActivity(new Intent(getContext(), DevelopmentMainActivity.class));
        }
    };

    /**
     * 工作检查
     */
    private View.OnClickListener workCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().startActivity(new Intent(getContext(), WorkCheckActivity.class));

        }
    };

    /**
     * 开停复工令
     */
    private View.OnClickListener workOrderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The work order page URL is built from the current user id.
            WebBroswerActivity.startBrowser(AppConstants.ConstructApiUrls.getWorkOrderUrl(UserSession.getUserId()), getActivity());
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // 滑动到最上
        if (scrollPending) {
            scrollPending = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fling(0);
                    scrollView.smoothScrollTo(0, 0);
                }
            }, 20);
        }
    }


    /**
     * Role types 1 and 2 get only two entries. All other users get entries chosen by their
     * comma-separated position codes, plus the album and goods entries, which this branch always
     * adds. The entries appear in the grid in the order of the checks below.
     */
    private void buildMenuItems() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        tvPermission = (TextView) findView(R.id.tv_to_permission);
        tvPermission.setText(Html.fromHtml(servicePhoneHtml));
        // getRoleType() is read from the host activity, which must be a MainActivity.
        if (((MainActivity) mActivity).getRoleType() == 1 || ((MainActivity) mActivity).getRoleType() == 2) {
            // "role_type":"1" 是代建人员，"role_type":"2"试公司人员
            projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_list_query, "清单查询", false, inventoryClickListener));
            projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_ktfg, "开停复工令", false, workOrderClickListener));
        } else {
            // 根据用户角色 隐藏无关接口
            String pstnType = UserSession.getPstnType(getActivity());
            // The codes are matched as whole strings, so "10" does not match "2", and a code with
            // a space (" 5" from "2, 5") matches nothing. For example, "2,5,10" gives quality
            // management, work letter and development entries, in that order. pstnType must not be
            // null.
            String[] array = pstnType.split(",");
            List<String> list = Arrays.asList(array);
            if (list.contains("2")) {
                projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_quality, "质量管理", false, qualityClickListener));
                // The quality count is requested only when the quality entry exists, because only
                // that entry receives qualityCount.
                loadQualityCount();
            }
            if (list.contains("3")) {
                projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_construction, "施工管理", false, constructionClickListener));
            }

            if (list.contains("5")) {
                projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_work, "工作函", false, workClickListener));
            }
            if (list.contains("6")) {
                projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_shape, "签证管理", false, visaClickListener));
            }
            if (list.contains("7")) {
                projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_list_query, "清单查询", false, inventoryClickListener));
            }
            if (list.contains("8")) {
                projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_progressapply_enable, "进度申报", false, progressApplyClickListener));
            }
            if (list.contains("10")) {
                projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_development, "报建管理", false, developmentClickListener));
            }
            // The work check entry appears when the stored authority role equals ROLE_CODES[0],
            // [1] or [3]. The role is read once for each comparison.
            if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])||WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[1])||
                    WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[3])) {
                projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_work_check, "工作检查", false, workCheckClickListener));
            }
            projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.icon_album, "相册", false, albumClickListener));
            projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.icon_goods, "统供材收货", false, goodsClickListener));
            List<UserZspsGcglPstn> userZspsGcglPstns = ((MainActivity) mActivity).getRoles();
            // The break stops after the first matching role, so at most one work order entry is
            // added, however many roles match.
            for (UserZspsGcglPstn gcglPstn : userZspsGcglPstns){
                if (zplRoles.contains(gcglPstn.getZplRole())){
                    projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_ktfg, "开停复工令", false, workOrderClickListener));
                    break;
                }
            }
        }
    }

    /**
     * Only a response with a data object updates qualityCount. getInt throws if sumCount is
     * missing or not numeric, and the broad catch then leaves the count unchanged with no refresh.
     * Request errors are only logged.
     */
    private void loadQualityCount() {
        // 调接口获取质量管理消息总数量
        AcceptanceApi.queryProjectStatus("", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object object) {
                try {
                    JSONObject object1 = new JSONObject(result);
                    if (object1.has("data")){
                        JSONObject object2 = object1.getJSONObject("data");
                        qualityCount = object2.getInt("sumCount");
                        refreshBadges();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, int eCode, String tag) {
                Logger.errorLong("获取质量管理消息总数量,"+errorMsg);
            }
        });
    }

    /**
     * Entries are matched by listener identity, not by title, so an entry gets a badge only if it
     * carries the exact listener field. Entries with other listeners keep their current total.
     * Each entry can match at most one branch.
     */
    private void refreshBadges() {
        if (adapter == null) {
            return;
        }
        // 首页item数量更新
        for (MainFragmentProjectModel projectModel : projectModels) {
            if (projectModel.getClickListener() == workClickListener) {
                projectModel.setMsgTotal(workLetterCount);
            }
            if (projectModel.getClickListener() == visaClickListener) {
                // The visa badge sums three counts. For example, complete 2, evidences 1 and visa
                // 3 show 6.
                projectModel.setMsgTotal(completeCount + evidencesCount + visaCount);
            }
            if (projectModel.getClickListener() == progressApplyClickListener){
                projectModel.setMsgTotal(progressCount);
            }
            if (projectModel.getClickListener() == pricingClickListener){
                projectModel.setMsgTotal(checkPriceCount);
            }
            if (projectModel.getClickListener() ==qualityClickListener){
                projectModel.setMsgTotal(qualityCount);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void setupRecyclerView() {
        // Three columns, so the entries fill rows left to right in list order.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ProjectAdapter(projectModels, getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * 检测通知栏权限
     *
     * @return true代表已打开通所有知栏权限   false代表未打开通知栏权限
     */
    private boolean checkNotificationPermission() {
        // Returns immediately. When notifications are disabled, the dialog is posted to the main
        // handler and shows after the caller has already received false and given up the click.
        // The confirm button opens this app's system details settings page; the other button only
        // closes the dialog.
        if (CurrentUser.isNotificationEnabled(getActivity())) {
            return true;
        } else {
            UiUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CustomDialogHelper.showRichMessageDialog((Context) getActivity(),
                            getString(R.string.title),
                            (Object) "请设置手机允许接收通知，否则无法正常使用APP！",
                            "前往设置", "关闭",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //跳转到app权限设置页面
                                    Uri packageURI = Uri.parse("package:" + AppConstants.ServerConfig.PACKAGE_NAME);
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
                                    startActivity(intent);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            });
            return false;
        }
    }

    /**
     * 请求模块数据
     *
     * @param dataType 1|2|3 => 图片进度化|质量管理|施工管理
     * @param data     打开模块时的附加参数
     */
    private void requestModuleData(final int dataType, final Object data) {
        // A loading dialog is shown until either callback runs. Both callbacks dismiss it before
        // checking whether the activity is gone, so it is always closed. The dataType is sent as a
        // string, for example "2".
        final MyDialog loadingDialog = MyDialog.showLoading(getActivity(), "加载中...", true, null);
        final String userId = UserSession.getUserId(getActivity());
        AcceptanceApi.queryUserType(userId, dataType + "", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object object) {
                loadingDialog.dismissLoading();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                UserPresionInfoMgr manager = new UserPresionInfoMgr(getActivity());
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONObject dataJson = jo.getJSONObject("data");
                    // Deleting the stored rows of this type before writing the new ones keeps old
                    // and new records from mixing. If the response has no data object, the
                    // exception is thrown before the delete, and the stored rows survive.
                    manager.deleteByDataType(dataType);
                    manager.createFromJson(dataJson);

                    if (dataType == 2) {
                        // For quality management, the recheckCount from the response is the
                        // argument for openModule. A missing field throws JSONException, so no
                        // module opens; only the stack trace is printed.
                        openModule(dataType, dataJson.get("recheckCount"));
                    } else {
                        openModule(dataType, data);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, int eCode, String tag) {
                loadingDialog.dismissLoading();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastUtils.showToast(getActivity(),errorMsg,0);
            }
        });
    }

    /**
     * 打开模块
     *
     * @param dataType 1|2|3 => 图片进度化|质量管理|施工管理
     * @param data     附加参数。1时非空则打开预警跟进 | 2时为复查数量
     */
    private void openModule(final int dataType, final Object data) {
        // Type 1 chooses between the image progress and warning follow screens by whether the
        // argument is null. Type 2 opens only with a non-null argument. Type 3 always opens
        // construction management. Any other type starts nothing.
        Intent intent = null;
        switch (dataType) {
            case 1:
                if (data == null) {
                    intent = new Intent(getActivity(), ImageProgressActivity2.class);
                } else {
                    intent = new Intent(getActivity(), WarningFollowActivity.class);
                }
                break;
            case 2:
                if (data != null) {
                    intent = new Intent(getActivity(), QmQualityManageActivity.class);
                    // The argument is unboxed to int, so it must be an Integer. Another type, such
                    // as a Long or a String from JSON, would throw ClassCastException here.
                    intent.putExtra("recheckCount", (int) data);
                }
                break;
            case 3:
                intent = new Intent(context, ConstructionManageActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            mActivity.startActivity(intent);
        }
    }


    /**
     * A BadgeStatus event either supplies four counts directly or asks for a fresh network load.
     * The direct path updates only the work letter, complete, evidences and visa counts, and
     * leaves the progress, price and quality counts as they were. getActivity() must not be null
     * when the event arrives.
     */
    public void onEventMainThread(BadgeStatus event) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (!event.isNeeRefreasNetData()) {
            workLetterCount = event.getWorkLetter();
            completeCount = event.getComplete();
            evidencesCount = event.getEvidences();
            visaCount = event.getVisak();
            refreshBadges();
        } else {
            loadTodoCount();
        }
    }

    /**
     * Posts the role check with the info parameters. On success, the returned role string is saved
     * under "AuthorityName" in shared preferences, and a work check entry is appended if the saved
     * role equals ROLE_CODES[0] or [1]. Any exception while handling the response saves an empty
     * string instead. Request errors are ignored.
     */
    private void loadAuthority() {
        String params = AppConstants.buildInfoParamJson();
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), AppConstants.getChkRoleUrl(), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")){
                        String role = jsonObject.getString("data");
                        Logger.debugWithTag("LogUtils","--------------->"+role);
                        SharedPrefsUtils.putValue((Context) getActivity(), "AuthorityName", (Object) role);
                        if (WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[0])||
                                WorkCheckActivity.getAuthorityRole(getActivity()).equals(WorkCheckActivity.ROLE_CODES[1])) {
                            projectModels.add(new MainFragmentProjectModel(true, 0, R.drawable.home_icon_work_check, "工作检查", false, workCheckClickListener));
                        }
                    }
                } catch (Exception e){
                    SharedPrefsUtils.putValue((Context) getActivity(), "AuthorityName", (Object) "");
                }
            }

            @Override
            public void onError(String errorMsg, int eCode, String tag) {

            }
        });
    }

}
