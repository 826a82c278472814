/*
 * Lets the user pick a company and project from locally loaded check entries, then opens a
 * construction-management sub-screen for that project from a menu grid that shows count badges.
 * loadData hands five callbacks to ConstructionCheckUtil.loadCheckEntries: they fill the company
 * spinner, store the company-to-projects map, restore the remembered default entry and report
 * project codes to push registration. selectedEntry is the shared state that the spinner handlers,
 * menu launches, badge queries and default-project toggle all read or write. The header sync
 * button opens a popup whose listener runs either a project data sync followed by loadData, or a
 * photo sync.
 */
package com.alrebex.roomacceptance.ui.constructionmanage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckoutAdapter;
import com.alrebex.roomacceptance.adapter.PopupTextAdapter;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.jpush.JPushUtil;
import com.alrebex.roomacceptance.listener.StateCallback;
import com.alrebex.roomacceptance.mgr.CcRoleModelMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcRoleModel;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.Checkout;
import com.alrebex.roomacceptance.model.Project;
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
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.qualityInspection.QIQualityInspectionActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldNewActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.PadDecorationActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.SyncSelectPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工管理页面
 *
 */
public class ConstructionManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Company picker; its adapter and item listener are set in loadData's company callback, once
     * the company names are available.
     */
    @BindView(R.id.cs_company_name)
    CustomGraySpinner csCompanyName;
    /**
     * Project picker; its adapter is rebuilt whenever the company changes or loadProjects runs,
     * and the item listener is re-attached each time.
     */
    @BindView(R.id.cs_project_name)
    CustomGraySpinner csProjectName;
    /**
     * Default-project toggle; the selected image means the current project code is stored as the
     * remembered default in shared preferences.
     */
    @BindView(R.id.iv_check)
    ImageView ivCheck;

    /**
     * Menu grid backed by a CheckoutAdapter; loadMenuTips writes badge counts into its items.
     */
    @BindView(R.id.gv_menu)
    GridViewChild gvMenu;
    @BindView(R.id.v_header_view)
    CommonHeaderView2 vHeaderView;
    /**
     * Scrolled back to the top shortly after initViews builds the grid.
     */
    @BindView(R.id.sv_view)
    ScrollView svView;
    /**
     * Created lazily on the first showSyncDialog call and reused afterwards.
     */
    private SyncSelectPopup syncPopup;

    /**
     * Company name mapped to that company's entries; loadData's entry callback replaces it
     * entirely, and a null result becomes an empty map so later lookups still have a map to read.
     */
    private HashMap<String, List<CheckEntryInfo>> entriesByCompany = new HashMap<>(1); // 各公司下的项目
    private PopupTextAdapter<String> companyAdapter;
    private PopupTextAdapter<CheckEntryInfo> projectAdapter;
    /**
     * Null means no project is chosen; menu launches and the default toggle refuse to act in that
     * state.
     */
    private CheckEntryInfo selectedEntry; // 当前筛选出来的对象
    /**
     * 同步弹框的选项回调
     */
    private StateCallback syncListener = new StateCallback() {
        @Override
        public void onShow() {
            // The network check also applies when onCreate calls onShow directly from its prompt
            // dialog.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(context, getString(R.string.no_network));
                return;
            }

            // Syncs only the selected project when it has a code; otherwise it syncs every
            // permitted project code for this page type, skipping empty codes. Example: no
            // selection and permission codes "A", "", "B" give ["A", "B"].
            List<String> projectCodes = new ArrayList<>();
            if (selectedEntry != null && !TextUtils.isEmpty(selectedEntry.getProjectCode())) {
                projectCodes.add(selectedEntry.getProjectCode());
            } else {
                UserPresionInfoMgr mgr = new UserPresionInfoMgr();
                List<UserPressionInfo> infos = mgr.queryByType(CheckoutTerminalActivity.pageType);
                for (UserPressionInfo info : infos) {
                    if (!TextUtils.isEmpty(info.getProjectCode())) {
                        projectCodes.add(info.getProjectCode());
                    }
                }
            }
            // With nothing to sync, the user gets a toast and no sync job is started.
            if (projectCodes.size() == 0) {
                ToastUtils.show(context, "该用户没有项目权限数据");
                return;
            }

            // 启动同步作业
            DataSyncHelper helper = new DataSyncHelper(context);
            // The entries are reloaded only when the sync reports true, so the spinners and the
            // map reflect the newly synced data.
            helper.startSync(projectCodes, new CompletionCallback<Boolean>() {
                @Override
                public void onComplete(Boolean result) {
                    if (result) {
                        loadData();
                    }
                }
            });
        }

        @Override
        public void onHide() {
            // Photo sync runs without the network check or project filtering that onShow applies.
            PhotoSyncManager psm = new PhotoSyncManager(activity);
            psm.syncData();
        }

        @Override
        public void onReset() {

        }
    };
    /**
     * 公司选中事件处理器
     */
    private CustomGraySpinner.PopupItemClickListener companySelectListener = new CustomGraySpinner.PopupItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is closed first, so it is already gone when the project list is rebuilt
            // below.
            csCompanyName.dismissPopup();
            // The item is taken by row id, cast to an index into the adapter's list; the project
            // listener uses position instead.
            String company = companyAdapter.getItems().get((int) id);
            csCompanyName.setText(company);
            List<CheckEntryInfo> companyProjects = entriesByCompany.get(company);
            String projectDesc = "";
            // A company that has projects auto-selects its first project, so a project is always
            // chosen after a company that has any.
            if (companyProjects != null && companyProjects.size() > 0) {
                // Starting from "" means a first selection with a non-empty code counts as a
                // change.
                String oldProjectCode = "";
                if (selectedEntry != null) {
                    oldProjectCode = selectedEntry.getProjectCode();
                }
                selectedEntry = companyProjects.get(0);
                projectDesc = selectedEntry.getProjectDesc();
                // Badges and the stored default are refreshed only when the project code actually
                // changes. While the default flag is on, the remembered default follows the new
                // selection.
                if (!oldProjectCode.equals(selectedEntry.getProjectCode())) {
                    loadMenuTips();
                    Boolean checked = SharedPrefsUtils.getValue(context, ConstructionCheckUtil.defaultCheckKey(), false);
                    if (checked) {
                        SharedPrefsUtils.putValue(context, ConstructionCheckUtil.projectCodeKey(), selectedEntry.getProjectCode());
                    }
                }
            } else {
                // A company with no entries clears the selection and the project text, and gets an
                // empty list so the project adapter still has one to show.
                if (companyProjects == null) {
                    companyProjects = new ArrayList<>();
                }
                selectedEntry = null;
            }
            csProjectName.setText(projectDesc);

            // The project list is rebuilt for the chosen company, which drops the previous
            // company's projects from the picker.
            projectAdapter = new PopupTextAdapter<CheckEntryInfo>(context, companyProjects, 2);
            csProjectName.setAdapter(projectAdapter);
            csProjectName.setOnSelectItemListener(projectSelectListener);
        }
    };
    /**
     * 项目选中事件处理器
     */
    private CustomGraySpinner.PopupItemClickListener projectSelectListener = new CustomGraySpinner.PopupItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<CheckEntryInfo> projects = projectAdapter.getItems();

            String oldProjectCode = "";
            if (selectedEntry != null) {
                oldProjectCode = selectedEntry.getProjectCode();
            }
            // The position indexes the adapter's current list, which is the one built for the
            // selected company.
            selectedEntry = projects.get(position);
            csProjectName.setText(selectedEntry.getProjectDesc());
            // This follows the same change test as the company handler: the stored default is
            // updated only while the flag is on, then the badges reload.
            if (!oldProjectCode.equals(selectedEntry.getProjectCode())) {
                Boolean checked = SharedPrefsUtils.getValue(context, ConstructionCheckUtil.defaultCheckKey(), false);
                if (checked) {
                    SharedPrefsUtils.putValue(context, ConstructionCheckUtil.projectCodeKey(),
                            selectedEntry.getProjectCode());
                }
                loadMenuTips();
            }
            csProjectName.dismissPopup();
        }
    };
    /**
     * 菜单选中事件处理器
     */
    private AdapterView.OnItemClickListener menuClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is read at click time, so it reflects any tips set by loadMenuTips.
            CheckoutAdapter adapter = (CheckoutAdapter) gvMenu.getAdapter();
            Checkout checkout = adapter.getItems().get((int) id);
            String title = checkout.getName();
            // Without a selected project, a dialog is shown and nothing is launched.
            if (selectedEntry == null) {
                CustomDialogHelper.showMessageDialog(mContext, "温馨提示", "请先选择项目。");
                return;
            }

            // Dispatch goes by the item's display name, so these strings must match the names
            // built by ConstructionCheckUtil.buildCheckoutList. A name with no branch does
            // nothing. The extra keys differ from target to target and must match what each target
            // reads.
            if ("甲供材验收".equals(title)) { //甲供
                Intent intent = new Intent(mContext, MaterialCheckActivityNew.class);
                intent.putExtra("checkentryinfo", selectedEntry);
                intent.putExtra("project_code", selectedEntry.getProjectCode());
                intent.putExtra("project_name", selectedEntry.getProjectDesc());
                startActivity(intent);
            } else if ("签证委托".equals(title)) {  //签证委托
                Intent intent = new Intent(mContext, NewVisaEntrustActivity.class);
                intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                startActivity(intent);
            } else if ("竣工验收（补录）".equals(title)) {  //竣工补录
                Intent intent = new Intent(mContext, CompleteCheckActivity.class);
                intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                intent.putExtra("selectProjectDesc", selectedEntry.getProjectDesc());
                startActivity(intent);
            } else if ("安全文明管理".equals(title)) {  //安全文明管理
                Intent intent = null;
                // Pad-class devices get the pad screen with company and project names; other
                // devices get a screen that receives only the project code.
                if (UiUtils.isBetaOrFinalPad(mContext)) {
                    intent = new Intent(mContext, PadSafeCivilizationActivity.class);
                    intent.putExtra("companyName", selectedEntry.getCompanyName());
                    intent.putExtra("projectName", selectedEntry.getProjectDesc());
                    intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                } else {
                    intent = new Intent(mContext, SafetyActivity.class);
                    intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                }
                startActivity(intent);
            } else if ("重大制度机制".equals(title)) { //重大制度机制
                Intent intent = new Intent(mContext, MenageActivity.class);
                intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                startActivity(intent);
            } else if ("装修工作面".equals(title)) {  //装修工作面
                Intent intent = null;
                // Pad and phone variants are built by their own createIntent factories from the
                // same entry and code.
                if (UiUtils.isBetaOrFinalPad(mContext)) {
                    intent = PadDecorationActivity.createIntent(mContext, selectedEntry, "07");
                } else {
                    intent = DecorationActivity.createIntent(mContext, selectedEntry, "07");
                }
                startActivity(intent);
            } else if ("分户验收".equals(title)) {  //分户验收
                Intent intent = new Intent(activity, HouseHoldNewActivity.class);
                intent.putExtra(CheckEntryInfo.class.getName(), selectedEntry);
                intent.putExtra("zfl", "08");
                startActivity(intent);
            } else if ("管监分部质量检查".equals(title)) { //管监分部质量检查
                String projectCode = selectedEntry.getProjectCode();
                // The supervision screen receives a Project that carries only the code, wrapped in
                // a Bundle under "bundle".
                Project project = new Project();
                project.setProjectCode(projectCode);
                Intent quality = new Intent(activity, SupervisionQualityCheckActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("project", project);
                quality.putExtra("bundle", mBundle);
                startActivity(quality);
            } else if ("竣工验收".equals(title)) { //竣工验收
                Intent intent = new Intent(mContext, CompleteCheckActivity2.class);
                // The launch is deferred to startWithRoleData, which adds the entry and the role
                // "data" extra before starting.
                startWithRoleData(intent);
            } else if ("旁站监理".equals(title)) { //旁站监理
                Intent intent = new Intent(mContext, SideSupervisorActivity.class);
                intent.putExtra("checkEntryInfo", selectedEntry);
                startActivity(intent);
            } else if ("工程部质量检查".equals(title)) { //工程部质量检查
                Intent intent = new Intent(activity, QIQualityInspectionActivity.class);
                intent.putExtra("company_code", selectedEntry.getCompanyCode());
                intent.putExtra("project_code", selectedEntry.getProjectCode());
                intent.putExtra("project_name", selectedEntry.getProjectDesc());
                startActivity(intent);
            } else if ("施工报验".equals(title)) { //施工报验
                Intent intent = new Intent(mContext, ConstructionInspectionActivity.class);
                intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                intent.putExtra("project_code", selectedEntry.getProjectCode());
                intent.putExtra("project_name", selectedEntry.getProjectDesc());
                startActivity(intent);
            } else if ("乙供材验收".equals(title)) {  //乙供
                Intent intent = new Intent(mContext, MaterialCheckActivityNew2.class);
                intent.putExtra("checkentryinfo", selectedEntry);
                intent.putExtra("project_code", selectedEntry.getProjectCode());
                intent.putExtra("project_name", selectedEntry.getProjectDesc());
                startActivity(intent);
            }
        }
    };
    /**
     * 同一时间避免多次异步请求
     */
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_construction_manage);
        initViews();
        String userId = UserSession.getUserId();
        PhasesInfoMgr mgr = new PhasesInfoMgr();
        // The sync prompt appears only when the user has no phase records of type "3" but does
        // have permission records for this page type. The positive button runs the same sync as
        // the popup and the negative button only closes the dialog.
        boolean exists = mgr.existsByUserAndType(userId, "3");
        UserPresionInfoMgr userPresionInfoMgr = new UserPresionInfoMgr();
        List<UserPressionInfo> infos = userPresionInfoMgr.queryByType(CheckoutTerminalActivity.pageType);
        if (!exists && infos != null && infos.size() > 0) {
            String title = "温馨提示";
            Object message = "没有楼栋信息,请先同步";
            String posText = "立即同步";
            String negText = "关闭";
            CustomDialogHelper.showRichMessageDialog(activity, title, message, posText, negText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            syncListener.onShow();
                            dialog.dismiss();
                        }
                    }, null);
        }
    }

    private void initViews() {
        ivCheck.setOnClickListener(this);
        vHeaderView.setTitle(R.string.checkout_terminal);
        // The header button checks connectivity before showing the popup; the popup's own onShow
        // checks it again.
        vHeaderView.setRightButton("同步", new CommonHeaderView2.RightClickListener() {
            @Override
            public void onClick2(View v) {
                // 1.判断是否存在网络
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                    return;
                }
                showSyncDialog();
            }
        });
        // 构建相关菜单
        List<Checkout> filteredList = ConstructionCheckUtil.buildCheckoutList();
        CheckoutAdapter adapter = new CheckoutAdapter(filteredList, mContext);
        gvMenu.setAdapter(adapter);
        gvMenu.setOnItemClickListener(menuClickListener);
        // Spacing is one percent-height unit, clamped to at least 1 pixel. Example: a small screen
        // where scaling yields 0 still gets a 1-pixel gap.
        int dist = com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(1);
        dist = dist == 0 ? 1 : dist; // 间隔至少为1
        gvMenu.setVerticalSpacing(dist);
        gvMenu.setHorizontalSpacing(dist);

        // 2.加载初始数据
        loadData();
        // The scroll reset is posted 50 ms later on the main looper so it runs after the grid has
        // been laid out and would otherwise leave the view scrolled.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    svView.scrollTo(0, 0);
                                }
                            }
                , 50);
    }

    /**
     * 弹出同步对话框
     */
    private void showSyncDialog() {
        // The popup is built once, 945 autolayout units wide. Its texts and the hidden third
        // option are reapplied on every show.
        if (syncPopup == null) {
            syncPopup = new SyncSelectPopup(activity);
            int width = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(945);
            syncPopup.setWidth(width);
            syncPopup.setListener(syncListener);
        }
        syncPopup.setFirstTextRes(R.string.ys_sync_a);
        syncPopup.setSecondTextRes(R.string.ys_sync_b);
        syncPopup.setThirdItemVisibility(View.GONE);
        // The popup is anchored to the content view and centred.
        syncPopup.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.CENTER, 0, 0);
    }

    /**
     * 加载原始数据,包括登录用户下的所有项目
     */
    private void loadData() {
        // No work is needed when loading completes; each result arrives through the other
        // callbacks.
        CompletionCallback<Boolean> completion = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
            }
        };
        // The result is the remembered default entry or null. A non-null entry marks the toggle,
        // fills both spinner texts, builds the project list and loads badges; null only shows the
        // unchecked icon.
        ResultCallback<CheckEntryInfo> checkCallback = new ResultCallback<CheckEntryInfo>() {
            @Override
            public void onResult(CheckEntryInfo result) {
                selectedEntry = result;
                if (selectedEntry != null) {
                    ivCheck.setImageResource(R.drawable.common_choice_s);
                    csCompanyName.setText(selectedEntry.getCompanyName());
                    csProjectName.setText(selectedEntry.getProjectDesc());
                    // loadProjects is also called from the entry callback, so the project list is
                    // built from whichever selectedEntry and map are current at each call.
                    loadProjects();
                    loadMenuTips();
                } else {
                    ivCheck.setImageResource(R.drawable.common_choice_n);
                }
            }
        };
        ResultCallback<Set<String>> setCallback = new ResultCallback<Set<String>>() {
            @Override
            public void onResult(Set<String> projectCodeSet) {
                // The user id becomes the push alias and the user's project codes become the push
                // tags.
                JPushUtil.setAliasAndTags(mContext, UserSession.getUserId(), projectCodeSet);
            }
        };
        ResultCallback<HashMap<String, List<CheckEntryInfo>>> entryCallback =
                new ResultCallback<HashMap<String, List<CheckEntryInfo>>>() {
                    @Override
                    public void onResult(HashMap<String, List<CheckEntryInfo>> result) {
                        // A null map becomes an empty one so loadProjects' lookup has a map to
                        // read.
                        if (result == null) {
                            entriesByCompany = new HashMap<>(1);
                        } else {
                            entriesByCompany = result;
                        }
                        loadProjects();
                    }
                };
        ResultCallback<List<String>> companyCallback = new ResultCallback<List<String>>() {
            @Override
            public void onResult(List<String> result) {
                // Company names are shown with adapter mode 1 and projects with mode 2, matching
                // the two pickers.
                companyAdapter = new PopupTextAdapter<String>(context, result, 1);
                csCompanyName.setAdapter(companyAdapter);
                csCompanyName.setOnSelectItemListener(companySelectListener);
            }
        };
        ConstructionCheckUtil.loadCheckEntries(completion, checkCallback, setCallback, entryCallback, companyCallback);
    }


    private void loadProjects() {
        // With no selection there is no company to look up, so the picker keeps its previous
        // adapter.
        if (selectedEntry == null) {
            return;
        }
        // Projects are grouped by company name, so the lookup uses the entry's company name rather
        // than its code.
        List<CheckEntryInfo> entries = entriesByCompany.get(selectedEntry.getCompanyName());
        projectAdapter = new PopupTextAdapter<CheckEntryInfo>(context, entries, 2);
        csProjectName.setAdapter(projectAdapter);
        csProjectName.setOnSelectItemListener(projectSelectListener);
    }


    /**
     * 加载菜单的提示数量
     */
    private void loadMenuTips() {
        // No query is sent without a project code, because both count queries are keyed by it.
        if (selectedEntry == null || TextUtils.isEmpty(selectedEntry.getProjectCode())) {
            return;
        }
        final String projectCode = selectedEntry.getProjectCode();
        // One callback serves both queries. Each result sets the badge only for menu names it
        // contains, so the two queries update different items without overwriting each other. A
        // failed or empty result leaves the badges as they were. Example: {"施工报验": 3} sets only
        // that item's tip to 3.
        ConstructionCheckUtil.QueryCallback<HashMap<String, Integer>> resultCallback = new ConstructionCheckUtil.QueryCallback<HashMap<String, Integer>>() {
            @Override
            public void onResult(boolean success, HashMap<String, Integer> result) {
                if (success && result.size() > 0) {
                    CheckoutAdapter adapter = (CheckoutAdapter) gvMenu.getAdapter();
                    for (Checkout item : adapter.getItems()) {
                        Integer count = result.get(item.getName());
                        if (count != null) {
                            item.setTip(count);
                        }
                    }
                    // One refresh redraws all the badges changed by this result.
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Both queries run independently, and either one may answer first.
        ConstructionCheckUtil.queryBusinessTypeCounts(projectCode, resultCallback);
        ConstructionCheckUtil.queryQualityCheckSum(projectCode, resultCallback);
    }

    /**
     * 查询角色数据,并跳转至下一个页面.
     * <p/>
     * 优先使用缓存中的data值;否则从server端查询,data有以下取值:
     * <li><b>0</b> 返回数据中不包含当前项目</li>
     * <li><b>200</b> 返回数据中包含当前项目</li>
     */
    private void startWithRoleData(final Intent intent) {
        // A second tap while a lookup is in flight is ignored.
        if (requesting) {
            return;
        }
        requesting = true;
        // 1.首先在缓存里查找上一次保存的数据
        final CcRoleModelMgr mgr = CcRoleModelMgr.getInstance();
        // The cache is keyed by user and project. A stored data value skips the network and is
        // passed on as the "data" extra.
        CcRoleModel model = mgr.findByUserAndProject(UserSession.getUserId(),
                selectedEntry.getProjectCode());
        if (model != null && model.getData() != null) {
            requesting = false;
            intent.putExtra("CheckEntryInfo", selectedEntry);
            intent.putExtra("data", model.getData());
            startActivity(intent);
            return;
        }
        // 2.若未找到缓存数据,则从后台获取并保存一份
        showLoadDialog();
        String apiUrl = C.getManagerProjectUrl();
        // The request sends account-only parameters, so the response covers every project for the
        // user and the current code is checked against its keys.
        String params = ParamsManager.buildEmptyAccountParams(mContext);
        HttpUtils.postAsync(mContext, apiUrl, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object transfer) {
                closeLoadDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // When success is false, nothing is launched and nothing is cached, but
                    // requesting is still cleared below.
                    if (json.getBoolean("success")) {
                        CcRoleModel model;
                        JSONObject data = json.getJSONObject("data");
                        // The project codes are keys of the "data" object. Presence gives "200"
                        // and absence gives "0". Both outcomes are cached, so later taps for this
                        // user and project skip the request.
                        if (data.has(selectedEntry.getProjectCode())) {
                            intent.putExtra("CheckEntryInfo", selectedEntry);
                            intent.putExtra("data", "200");
                            model = new CcRoleModel("200", selectedEntry.getProjectCode());
                        } else {
                            intent.putExtra("CheckEntryInfo", selectedEntry);
                            intent.putExtra("data", "0");
                            model = new CcRoleModel("0", selectedEntry.getProjectCode());
                        }
                        startActivity(intent);
                        mgr.save(model);
                    }
                } catch (JSONException e) {
                    // A malformed response shows the parse error and launches nothing.
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
                requesting = false;
            }

            @Override
            public void onError(String msg, int code, String response) {
                // On failure the server message is shown and requesting is cleared so the user can
                // tap again.
                showMessage(msg);
                requesting = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // iv_check is the only view registered with this listener.
        if (v.getId() == R.id.iv_check) {
            toggleCheckState();
        }
    }

    private void toggleCheckState() {
        // The flag is read and inverted before the selection check. Without a selection nothing is
        // persisted and the icon is unchanged.
        Boolean checked = SharedPrefsUtils.getValue(context,
                ConstructionCheckUtil.defaultCheckKey(), false);
        checked = !checked;
        if (selectedEntry == null) {
            CustomDialogHelper.showMessageDialog(context, "提示", "请先选择公司");
            return;
        }
        // Turning the flag on also stores the current project code, and turning it off removes the
        // stored code, so a stored code exists only while the flag is on.
        SharedPrefsUtils.putValue(context, ConstructionCheckUtil.defaultCheckKey(), checked);
        if (checked) {
            ivCheck.setImageResource(R.drawable.common_choice_s);
            SharedPrefsUtils.putValue(context, ConstructionCheckUtil.projectCodeKey(),
                    selectedEntry.getProjectCode());
        } else {
            ivCheck.setImageResource(R.drawable.common_choice_n);
            SharedPrefsUtils.remove(context, ConstructionCheckUtil.projectCodeKey());
        }
    }

}
