/*
 * Home panel fragment that lets the user pick a company and one of its projects, then opens a
 * checking screen for that project from a grid of labelled menu cells. On creation, initView fills
 * the grid and loadData starts an AsyncCallback job. That job loads the project entries the user's
 * permissions allow, restores the saved default project, builds push tags and groups projects by
 * company, handing each result to a callback that updates the spinners or fields. The company
 * listener rebuilds the project list, the project listener changes selectedEntry, and both persist
 * the chosen project code under a per-user key. The menu listener reads selectedEntry, and the
 * completion check first resolves a cached or fetched role flag before launching.
 */
package com.alrebex.roomacceptance.fragment.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckoutAdapter;
import com.alrebex.roomacceptance.adapter.PopupTextAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.jpush.JPushUtil;
import com.alrebex.roomacceptance.mgr.CcRoleModelMgr;
import com.alrebex.roomacceptance.mgr.CheckEntryInfoMgr;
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
import com.alrebex.roomacceptance.ui.base.BaseHDFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.qualityInspection.QIQualityInspectionActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldNewActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.PadDecorationActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutFragment extends BaseHDFragment {
    /**
     * Grid of menu cells; its adapter is the CheckoutAdapter set in initView, and the click
     * listener casts back to that type.
     */
    @BindView(R.id.gv_menu)
    GridViewChild gvMenu;

    @BindView(R.id.sv_view)
    ScrollView svView;
    /**
     * Company spinner; it gets its adapter and listener only when loadData delivers the company
     * names.
     */
    @BindView(R.id.cs_company_name)
    CustomGraySpinner csCompanyName;
    /**
     * Project spinner; its adapter and listener are set only inside the company listener, so its
     * list stays empty until a company has been picked, even when a restored default project name
     * is shown.
     */
    @BindView(R.id.cs_project_name)
    CustomGraySpinner csProjectName;
    /**
     * Shows the checked or unchecked icon depending on whether a saved default project was found.
     */
    @BindView(R.id.iv_check)
    ImageView ivCheck;

    /**
     * Project entry that every menu action works on; null until a default is restored or a project
     * is chosen, and reset to null when a picked company has no projects.
     */
    private CheckEntryInfo selectedEntry;
    /**
     * 公司名称
     */
    private PopupTextAdapter companyAdapter;
    /**
     * 项目名称
     */
    private PopupTextAdapter projectAdapter;

    /**
     * Maps a company name to that company's entries sorted by project code; loadData replaces it
     * wholesale, and until then it is empty, so any lookup returns null.
     */
    private HashMap<String, List<CheckEntryInfo>> projectsByCompany = new HashMap<>(1);


    /**
     * Menu labels; each is both the text of a cell built in getMenuItems and the key the menu
     * listener matches on, so changing one here changes both sides together.
     */
    private final String materialCheckLabel = "甲供材验收";
    private final String visaEntrustLabel = "签证委托";
    private final String supplementCompletionLabel = "竣工验收（补录）";
    private final String safetyCivilizationLabel = "安全文明管理";
    private final String majorSystemLabel = "重大制度机制";
    private final String decorationWorkfaceLabel = "装修工作面";
    private final String householdCheckLabel = "分户验收";


    /**
     * 管监分部质量检查
     */
    private final String supervisionQualityLabel = "管监分部质量检查";
    /**
     * 竣工验收
     */
    private final String completionCheckLabel = "竣工验收";
    /**
     * 旁站监理
     */
    private final String sideSupervisionLabel = "旁站监理";
    /**
     * 工程部质量检查
     */
    private final String engineeringQualityLabel = "工程部质量检查";

    /**
     * 施工报验
     */
    private final String constructionReportLabel = "施工报验";

    /**
     * 乙供材验收
     */
    private final String supplyMaterialCheckLabel = "乙供材验收";


    /**
     * 公司选择
     */
    private CustomGraySpinner.PopupItemClickListener companySelectListener = new CustomGraySpinner.PopupItemClickListener() {
        // Handles a company pick: the row id indexes companyAdapter's items, the company's first
        // project becomes the selection, and the project spinner is rebuilt from that company's
        // list. If the first project's code differs from the old selection's, onProjectSwitched
        // runs and the code is saved. For example, an old code P01 and a first project P02 trigger
        // both, while picking the company whose first project is P01 triggers neither. With no old
        // selection, the old code is an empty string, so any non-empty code counts as a switch.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String companyName = (String) companyAdapter.getItems().get((int) id);

            // 公司名称
            csCompanyName.setText(companyName);

            // The map may lack this company or hold an empty list for it; both lead to a cleared
            // selection below.
            List<CheckEntryInfo> projectItems = projectsByCompany.get(companyName);
            String projectName = "";
            if (projectItems != null && projectItems.size() > 0) {
                String oldProjectCode = selectedEntry != null ? selectedEntry.getProjectCode() : "";

                selectedEntry = projectItems.get(0);
                projectName = selectedEntry.getProjectDesc();

                if (!oldProjectCode.equals(selectedEntry.getProjectCode())) {
                    onProjectSwitched();

                    // 保存项目编码
                    SharedPrefsUtils.putValue(context, getProjectCodeKey(), selectedEntry.getProjectCode());
                }

            } else {
                // An empty list still gets an adapter, so the project popup shows no rows left
                // over from a previous company.
                if (projectItems == null) {
                    projectItems = new ArrayList<>();
                }
                selectedEntry = null;
            }

            // 项目名称
            csProjectName.setText(projectName);

            // A new adapter is made on every company pick, and the listener is attached again here
            // because this is the only place the project spinner is wired.
            projectAdapter = new PopupTextAdapter<>(context, projectItems, 2);
            csProjectName.setAdapter(projectAdapter);
            csProjectName.setOnSelectItemListener(projectSelectListener);

            // 隐藏公司名称弹出框
            csCompanyName.dismissPopup();
        }
    };
    /**
     * 项目列表
     */
    private CustomGraySpinner.PopupItemClickListener projectSelectListener = new CustomGraySpinner.PopupItemClickListener() {

        // Handles a project pick from the current company's list; the clicked position indexes
        // projectAdapter's items, whereas the company listener uses the row id. The code is saved
        // and onProjectSwitched runs only when the picked project's code differs from the previous
        // one, so picking the same project again only updates the text and closes the popup.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<CheckEntryInfo> projects = projectAdapter.getItems();

            String oldProjectCode = selectedEntry != null ? selectedEntry.getProjectCode() : "";
            selectedEntry = projects.get(position);

            // 项目名称
            csProjectName.setText(selectedEntry.getProjectDesc());

            if (!oldProjectCode.equals(selectedEntry.getProjectCode())) {
                // 保存项目编码
                SharedPrefsUtils.putValue(context, getProjectCodeKey(), selectedEntry.getProjectCode());

                onProjectSwitched();
            }


            // 隐藏项目名称弹出框
            csProjectName.dismissPopup();
        }
    };

    /**
     * Opens the screen that matches the tapped cell's label and passes the selected project under
     * the extra keys each target screen reads. The keys differ per screen (checkentryinfo,
     * selectProjectCode, project_code and others) and must be kept exactly as written.
     */
    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckoutAdapter adapter = (CheckoutAdapter) gvMenu.getAdapter();
            List<Checkout> menus = adapter.getItems();
            // Blank filler cells have an empty name and match no label, so tapping one does
            // nothing once a project is selected.
            String itemName = menus.get((int) id).getName();

            // Every action needs a project, so with none selected the prompt appears for any
            // tapped cell, filler cells included.
            if (selectedEntry == null) {
                CustomDialogHelper.showMessageDialog(getActivity(), "温馨提示", "请先选择项目。");
                return;
            }

            if (materialCheckLabel.equals(itemName)) {
                // 甲供材验收
                Intent intent = new Intent(getActivity(), MaterialCheckActivityNew.class);
                intent.putExtra("checkentryinfo", selectedEntry);
                intent.putExtra("project_code", selectedEntry.getProjectCode());
                intent.putExtra("project_name", selectedEntry.getProjectDesc());
                startActivity(intent);

            } else if (visaEntrustLabel.equals(itemName)) {
                // 签证委托
                Intent intent = new Intent(getActivity(), NewVisaEntrustActivity.class);
                intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                startActivity(intent);

            } else if (supplementCompletionLabel.equals(itemName)) {
                // 竣工验收(补录)
                Intent intent = new Intent(getActivity(), CompleteCheckActivity.class);
                intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                intent.putExtra("selectProjectDesc", selectedEntry.getProjectDesc());
                startActivity(intent);

            }  else if (safetyCivilizationLabel.equals(itemName)) {
                // 安全文明管理

                Intent intent;
                // 平板端
                if (UiUtils.isBetaOrFinalPad(context)){
                    // The tablet screen also takes the company and project names, while the phone
                    // screen in the else branch takes only the project code.
                    intent = new Intent(getActivity(), PadSafeCivilizationActivity.class);
                    intent.putExtra("companyName", selectedEntry.getCompanyName());
                    intent.putExtra("projectName", selectedEntry.getProjectDesc());
                    intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());

                } else { // 手机端
                    intent = new Intent(getActivity(), SafetyActivity.class);
                    intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                }
                startActivity(intent);

            } else if (majorSystemLabel.equals(itemName)) {
                // 重大制度机制
                Intent intent = new Intent(getActivity(), MenageActivity.class);
                intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                startActivity(intent);

            } else if (decorationWorkfaceLabel.equals(itemName)) {
                // 装修工作面
                Intent intent = UiUtils.isBetaOrFinalPad(context)
                        ? PadDecorationActivity.createIntent(context, selectedEntry, "07")
                        : DecorationActivity.createIntent(context, selectedEntry, "07");

                // Both variants build their own intent from the entry and the fixed code 07.
                startActivity(intent);

            } else if (householdCheckLabel.equals(itemName)) {
                // 分户验收
                Intent intentHh = new Intent(activity, HouseHoldNewActivity.class);
                // The entry is stored under the class's full name as its key, with zfl set to 08.
                intentHh.putExtra(CheckEntryInfo.class.getName(), selectedEntry);
                intentHh.putExtra("zfl", "08");
                startActivity(intentHh);

            } else if (supervisionQualityLabel.equals(itemName)) {
                // 管监分部质量检查
                String projectCode = selectedEntry.getProjectCode();
                // The target screen reads a Project, so one is built holding only the project code
                // and wrapped in a Bundle under the key bundle.
                Project project = new Project();
                project.setProjectCode(projectCode);

                Intent intent;
                intent = new Intent(activity, SupervisionQualityCheckActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("project", project);
                intent.putExtra("bundle", bundle);
                startActivity(intent);

            } else if (completionCheckLabel.equals(itemName)) {
                // 竣工验收
                Intent intent = new Intent(getActivity(), CompleteCheckActivity2.class);
                // Extras for this screen are added inside startActivityWithRole, which may first
                // need a network call to learn the role flag.
                startActivityWithRole(intent);

            } else if (sideSupervisionLabel.equals(itemName)) {
                // 旁站监理
                Intent intent = new Intent(getActivity(), SideSupervisorActivity.class);
                // The key here is checkEntryInfo, which differs in case from the checkentryinfo
                // key used for the material screens.
                intent.putExtra("checkEntryInfo", selectedEntry);
                startActivity(intent);

            } else if (engineeringQualityLabel.equals(itemName)) {
                // 工程部质量检查
                Intent intent = new Intent(activity, QIQualityInspectionActivity.class);
                intent.putExtra("company_code", selectedEntry.getCompanyCode());
                intent.putExtra("project_code", selectedEntry.getProjectCode());
                intent.putExtra("project_name", selectedEntry.getProjectDesc());
                startActivity(intent);

            } else if (constructionReportLabel.equals(itemName)) {
                // 施工报验
                Intent intent = new Intent(getActivity(), ConstructionInspectionActivity.class);
                // The same project code is sent under two keys, selectProjectCode and
                // project_code.
                intent.putExtra("selectProjectCode", selectedEntry.getProjectCode());
                intent.putExtra("project_code", selectedEntry.getProjectCode());
                intent.putExtra("project_name", selectedEntry.getProjectDesc());
                startActivity(intent);

            } else if (supplyMaterialCheckLabel.equals(itemName)) {
                // 乙供材验收
                Intent intent = new Intent(getActivity(), MaterialCheckActivityNew2.class);
                intent.putExtra("checkentryinfo", selectedEntry);
                intent.putExtra("project_code", selectedEntry.getProjectCode());
                intent.putExtra("project_name", selectedEntry.getProjectDesc());
                startActivity(intent);

            }
        }
    };


    /**
     * Setup runs here, once the host activity exists, because initView touches the bound views and
     * context.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }


    /**
     * Layout that supplies the view ids bound above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_checkout;
    }


    /**
     * Builds the menu grid before any data loads, so the cells are shown and tappable at once;
     * taps made before a project is chosen only show the prompt.
     */
    private void initView() {
        // 滚动到顶部
        svView.smoothScrollTo(0, 0);
        List<Checkout> menuList = getMenuItems();
        CheckoutAdapter gvAdapter = new CheckoutAdapter(menuList, context);
        gvMenu.setAdapter(gvAdapter);

        gvMenu.setOnItemClickListener(menuItemClickListener);

        loadData();
    }

    /**
     * Defines one callback per result and starts an AsyncCallback whose compute loads the entries
     * and hands each derived value to its callback through deliverResult. Results are delivered in
     * this order: default selection, push tags, the company-to-projects map, then company names.
     * The map comes before the names because the names callback wires the company listener, which
     * reads the map. compute returns null and the completion callback ignores its result.
     */
    private void loadData() {
        CompletionCallback completionCallback = new CompletionCallback<Boolean>() {

            @Override
            public void onComplete(Boolean result) {
            }
        };

        // Applies the restored default by filling both spinners' text and setting the check icon;
        // a null result leaves the spinner text untouched and shows the unchecked icon.
        ResultCallback<CheckEntryInfo> onSelectedResult = new ResultCallback<CheckEntryInfo>() {
            @Override
            public void onResult(CheckEntryInfo result) {
                selectedEntry = result;

                if (selectedEntry != null) {
                    ivCheck.setImageResource(R.drawable.common_choice_s);

                    csCompanyName.setText(selectedEntry.getCompanyName());
                    csProjectName.setText(selectedEntry.getProjectDesc());

                } else {
                    ivCheck.setImageResource(R.drawable.common_choice_n);
                }
            }
        };

        // Registers the user id as alias and the built set as tags through JPushUtil.
        ResultCallback<Set<String>> projectResultFuture = new ResultCallback<Set<String>>() {
            @Override
            public void onResult(Set<String> result) {
                JPushUtil.setAliasAndTags(context, UserSession.getUserId(), result);
            }
        };

        // Installs the sorted company names together with the company listener.
        ResultCallback<List<String>> companyNamesResult = new ResultCallback<List<String>>() {
            @Override
            public void onResult(List<String> result) {
                // 公司名称
                companyAdapter = new PopupTextAdapter<>(context, result, 1);
                csCompanyName.setAdapter(companyAdapter);
                csCompanyName.setOnSelectItemListener(companySelectListener);
            }
        };

        // Replaces the field map with the freshly grouped one.
        ResultCallback<HashMap<String, List<CheckEntryInfo>>> projectsByCompanyResult = new ResultCallback<HashMap<String, List<CheckEntryInfo>>>() {
            @Override
            public void onResult(HashMap<String, List<CheckEntryInfo>> result) {
                projectsByCompany = result;
            }
        };

        new AsyncCallback(completionCallback) {
            @Override
            public Object compute() {
                // 加载条目
                List<CheckEntryInfo> entries = loadEntries();

                // 查找默认选中的项目
                boolean defaultCheck = SharedPrefsUtils.getValue(context, getCheckDefaultKey(), false);
                // Both preference keys include the user id, so each user on the device keeps their
                // own default flag and saved project.
                String savedProjectCode = SharedPrefsUtils.getValue(context, getProjectCodeKey(), "");
                CheckEntryInfo defaultItem = null;
                // A project is restored only when the user's default flag is true and a code was
                // saved; the first entry whose code equals the saved one wins, and if none
                // matches, null is delivered.
                if (defaultCheck && !TextUtils.isEmpty(savedProjectCode)) {
                    for (CheckEntryInfo item : entries) {
                        if (savedProjectCode.equals(item.getProjectCode())) {
                            defaultItem = item;
                            break;
                        }
                    }
                }

                deliverResult(defaultItem, onSelectedResult);

                // 构建极光推送标签
                Set<String> result = new LinkedHashSet<>();
                if (UiUtils.isBetaOrFinalPad(context)) {
                }
                // This fixed tag is always added, so the set is never empty even when the user has
                // no entries.
                result.add("hd_project_shy_android");
                if (entries != null && entries.size() > 0) {
                    for (CheckEntryInfo entry : entries) {
                        String projectCode = entry.getProjectCode();
                        if (!TextUtils.isEmpty(projectCode)) {
                            // Turns each code into a tag by replacing hyphens with underscores and
                            // dropping any of / ! @ # $ * +, so A-01/B becomes A_01B. The
                            // LinkedHashSet keeps first-seen order and merges codes that clean to
                            // the same tag, such as A-1 and A_1.
                            projectCode = projectCode.replaceAll("-", "_");
                            projectCode = projectCode.replaceAll("[/!@#$*+]", "");

                            result.add(projectCode);
                        }
                    }
                }

                deliverResult(result, projectResultFuture);

                // 分组项目
                List<String> companyNames = new ArrayList<String>();
                // Local map that shadows the field; it reaches the field only through the
                // callback.
                HashMap<String, List<CheckEntryInfo>> projectsByCompany = new HashMap<String, List<CheckEntryInfo>>();
                if (entries != null && entries.size() > 0) {
                    // 分组
                    for (CheckEntryInfo entry : entries) {
                        // Entries are grouped by company name as given, so a null name forms its
                        // own group under the null key.
                        String companyName = entry.getCompanyName();

                        List<CheckEntryInfo> items = projectsByCompany.get(companyName);
                        if (items == null) {
                            items = new ArrayList<CheckEntryInfo>();
                            projectsByCompany.put(companyName, items);
                        }

                        items.add(entry);
                    }


                    // 按项目编码排序。
                    for (Map.Entry<String, List<CheckEntryInfo>> items : projectsByCompany.entrySet()) {
                        // Company names are collected from the map keys, so each name appears
                        // once.
                        companyNames.add(items.getKey());
                        Collections.sort(items.getValue(), new Comparator<CheckEntryInfo>() {
                            private int compareByProjectCode(CheckEntryInfo o1, CheckEntryInfo o2) {
                                // A project whose code is empty or null compares as equal to any
                                // other, so only pairs where both codes are present are ordered by
                                // plain string comparison.
                                if (!TextUtils.isEmpty(o1.getProjectCode()) && !TextUtils.isEmpty(o2.getProjectCode())) {
                                    return o1.getProjectCode().compareTo(o2.getProjectCode());
                                } else {
                                    return 0;
                                }
                            }

                            @Override
                            public int compare(CheckEntryInfo o1, CheckEntryInfo o2) {
                                return compareByProjectCode(o1, o2);
                            }
                        });
                    }
                }


                // 按公司名称排序。
                Collections.sort(companyNames, new Comparator<String>() {
                    private int compareStrings(String o1, String o2) {
                        // Company names follow the same rule: plain string order, with an empty or
                        // null name comparing as equal to any other.
                        if (!TextUtils.isEmpty(o1) && !TextUtils.isEmpty(o2)) {
                            return o1.compareTo(o2);
                        } else {
                            return 0;
                        }
                    }

                    @Override
                    public int compare(String o1, String o2) {
                        return compareStrings(o1, o2);
                    }
                });

                // 按公司分组的项目
                deliverResult(projectsByCompany, projectsByCompanyResult);

                // 公司名称
                deliverResult(companyNames, companyNamesResult);

                return null;
            }

            // Reads the current user's permission records for the page type held on
            // CheckoutTerminalActivity, then asks CheckEntryInfoMgr for the project entries those
            // permissions allow; a new manager of each kind is made on every call.
            private List<CheckEntryInfo> loadEntries() {
                // 加载用户权限信息。
                UserPresionInfoMgr userPresionInfoMgr = new UserPresionInfoMgr(context);
                List<UserPressionInfo> userPressionInfos = userPresionInfoMgr.findByCurrentUserAndType(CheckoutTerminalActivity.pageType);

                // 根据用户权限查询项目信息。
                CheckEntryInfoMgr checkEntryInfoMgr = new CheckEntryInfoMgr(context);
                List<CheckEntryInfo> entries = checkEntryInfoMgr.findByUserPressions(userPressionInfos);

                return entries;
            }
        };

    }

    /**
     * 开启Activity
     */
    private void startActivityWithRole(final Intent intent) {
        // Looks up a role flag cached per user and project. When one with data exists, the intent
        // is launched at once with that flag; otherwise the server is asked and the answer is
        // cached for next time. selectedEntry must be non-null, which the menu listener checks
        // before calling.
        CcRoleModelMgr mgr = CcRoleModelMgr.getInstance();
        CcRoleModel ccRoleModel = mgr.findByUserAndProject(UserSession.getUserId(), selectedEntry.getProjectCode());
        if (ccRoleModel == null || ccRoleModel.getData() == null) {
            ((BaseActivity) getActivity()).showLoadDialog();

            // The request carries the account parameters from ParamsManager and is posted
            // asynchronously, with the load dialog shown until a response arrives.
            String url = C.getManagerProjectUrl();
            String clause = ParamsManager.buildEmptyAccountParams(getContext());


            HttpUtils.postAsync(getContext(), url, clause, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String result, Object callbackArgu) {
                    // The user may have left the screen while the request ran.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        // If the fragment's activity is gone, nothing is launched or cached for
                        // this response.
                        return;
                    }
                    ((BaseActivity) getActivity()).closeLoadDialog();

                    try {
                        JSONObject object = new JSONObject(result);

                        // 请求失败
                        if (!object.getBoolean("success")) {
                            // On a reply with success false, the dialog is already closed, but no
                            // screen opens and nothing is cached.
                            return;
                        }

                        CcRoleModel newModel;
                        JSONObject data = object.getJSONObject("data");
                        // The flag is 200 when the data object has a key equal to the selected
                        // project code and 0 otherwise; for example, data holding only P01 gives
                        // 200 for P01 and 0 for P02. Both branches pass the entry and the flag the
                        // same way the cached path below does.
                        if (data.has(selectedEntry.getProjectCode())) {
                            intent.putExtra("CheckEntryInfo", selectedEntry);
                            intent.putExtra("data", "200");
                            newModel = new CcRoleModel("200", selectedEntry.getProjectCode());

                        } else {
                            intent.putExtra("CheckEntryInfo", selectedEntry);
                            intent.putExtra("data", "0");
                            newModel = new CcRoleModel("0", selectedEntry.getProjectCode());
                        }

                        startActivity(intent);

                        // Saved after launching, so the next tap on this project takes the cached
                        // branch without a request.
                        mgr.save(newModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply, or one missing the success or data field, lands here
                        // and shows the parser's message.
                        showMessage(e.getMessage());

                    }
                }

                @Override
                public void onError(String result, int errorCode, String errorMsg) {
                    // The dialog is closed only while the activity is still alive, but the error
                    // text is shown either way.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((BaseActivity) getActivity()).closeLoadDialog();
                    }

                    showMessage(result);
                }
            });
        } else {
            // Cached path: the stored flag is passed on without any request.
            intent.putExtra("CheckEntryInfo", selectedEntry);
            intent.putExtra("data", ccRoleModel.getData());
            getActivity().startActivity(intent);
        }
    }

    /**
     * 获取项目编码key
     */
    private String getProjectCodeKey() {
        // Per-user key, so user id u1 gives u1_project_code; both spinner listeners write it and
        // loadData reads it.
        return UserSession.getUserId() + "_project_code";
    }

    /**
     * 获取当前用户是否默认选择
     */
    private String getCheckDefaultKey() {
        // Per-user key, such as u1_check_default, read by loadData to decide whether a saved
        // project is restored.
        return UserSession.getUserId() + "_check_default";
    }

    /**
     * 获取面板项
     *
     * @return 菜单项列表。
     */
    private List<Checkout> getMenuItems() {
        List<Checkout> list = new ArrayList<>();
        // The label fields are reused here, so each cell name matches the menu listener's checks
        // exactly.
        list.add(new Checkout(materialCheckLabel, R.drawable.material, false));
        list.add(new Checkout(visaEntrustLabel, R.drawable.visa));
        list.add(new Checkout(supplementCompletionLabel, R.drawable.completed, false));
        list.add(new Checkout(safetyCivilizationLabel, R.drawable.safety));
        list.add(new Checkout(majorSystemLabel, R.drawable.great));
        list.add(new Checkout(decorationWorkfaceLabel, R.drawable.decoratertion));
        list.add(new Checkout(householdCheckLabel, R.drawable.splitting));
        list.add(new Checkout(supervisionQualityLabel, R.drawable.quality_inspection));
        list.add(new Checkout(completionCheckLabel, R.drawable.completed));
        list.add(new Checkout(sideSupervisionLabel, R.drawable.construction_supervisor));
        list.add(new Checkout(engineeringQualityLabel, R.drawable.ic_gcb_quality_inspection));
        list.add(new Checkout(constructionReportLabel, R.drawable.construction_icon_presentation));
        list.add(new Checkout(supplyMaterialCheckLabel, R.drawable.material));
        // Pads the list to a multiple of three with blank white cells. The thirteen cells leave a
        // remainder of 1, so two blanks are added for fifteen in all; a remainder of 2 would add
        // one.
        if (list.size() % 3 == 1) {
            list.add(new Checkout("", R.color.white));
            list.add(new Checkout("", R.color.white));
        } else if (list.size() % 3 == 2) {
            list.add(new Checkout("", R.color.white));
        }
        return list;
    }

    /**
     * 切换项目
     */
    private void onProjectSwitched() {
    }

}
