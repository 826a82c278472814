/*
 * Screen for adding, editing or deleting one mark on a checklist item. Launch extras carry the
 * page code, the edit flag, the selected item and the existing marks, and onCreate decodes them
 * into fields. On open it fetches the selectable issue types for the page code and, separately,
 * the user's projects; the projects request chains into company grouping, a phase/building/unit
 * index and then authority data. Picking a company, then projects, then building units fills three
 * spinners through a bottom dialog and two picker screens, whose results arrive in
 * onActivityResult. Save and delete build a JSON body from the form and stored marks, post it to a
 * URL chosen by the page code, and on success open the list screen with the outcome and finish.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CategroyInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckItemInfoMgr;
import com.alrebex.roomacceptance.mgr.QuestionTypeMgr;
import com.alrebex.roomacceptance.mgr.SupervisionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmMainData;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.ResponseQmMainData;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.MulSelectConstructionTreeMapActivity;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.CommonMulitItemActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.MarkBean;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseIssueData;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.workcheck.view.CommonHeadView;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增标签
 */
public class AddSignActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout otherLayout;
    /**
     * typeSpinner's text is the chosen issue description: save compares it against otherMarks for
     * duplicates and buildMarks sends it as the mark's description.
     */
    private CustomSpinner typeSpinner, problemTypeSpinner;


    /**
     * Extra key for the page code. onCreate reads it into pageCode, whose value picks the issue
     * module in loadIssueTypes and the list key and URL index on save and delete.
     */
    public static final String PAGE_CODE_KEY = "EXTRA_PAGE_CODE";

    private CheckEntryInfo currentEntry;
    /**
     * One field holds the loading dialog for every request; each request replaces it, so a
     * callback dismisses whichever dialog was shown last.
     */
    private MyDialog loadingDialog;
    /**
     * Expected to equal one of SIGN_TYPE_CODES; the save and delete handlers compare it by value
     * with equals.
     */
    String pageCode = "";

    /**
     * Filled in loadQmData with the entries grouped under currentEntry's company name.
     */
    private List<CheckEntryInfo> entryList = new ArrayList<>();
    /**
     * Keys of companyEntryMap, rebuilt by groupEntriesByCompany and offered one per row by the
     * company dialog.
     */
    private List<String> companyNames = new ArrayList<>();

    private CustomSpinner companySpinner;
    private CustomSpinner projectSpinner;
    private CustomSpinner floorUnitSpinner;

    /**
     * Company name to that company's project entries. groupEntriesByCompany fills it, and the
     * project picker, projectNamesForCompany and the project result handling look entries up by
     * the company spinner's text.
     */
    private HashMap<String, List<CheckEntryInfo>> companyEntryMap = new HashMap<>();
    /**
     * Set in onActivityResult only when exactly one project was picked; the floor-unit tap keeps
     * only phases whose project code equals this entry's code.
     */
    private CheckEntryInfo selectedProject;

    /**
     * Launch used for adding: it passes no selected item or marks, so visaItems, marks and
     * otherMarks stay empty and buildVisaMarks returns an empty list.
     */
    public static void start(Context context, String pageCode, boolean isEdit, boolean isSerial, boolean isSerialAdd) {
        Intent intent = new Intent(context, AddSignActivity.class);
        intent.putExtra(PAGE_CODE_KEY, pageCode);
        intent.putExtra(EXTRA_EDIT, isEdit);
        intent.putExtra(serialExtra, isSerial);
        intent.putExtra(serialAddExtra, isSerialAdd);
        context.startActivity(intent);
    }

    /**
     * Adds the selected item as JSON, the current marks as one JSON string each, and the row
     * position. No second mark list is sent, so otherMarks stays empty and the duplicate check on
     * save finds nothing.
     */
    public static void startWithPosition(Context context, String pageCode, boolean isEdit, boolean isSerial, String selectedItem, ArrayList<String> markList, int position) {
        Intent intent = new Intent(context, AddSignActivity.class);
        intent.putExtra(PAGE_CODE_KEY, pageCode);
        intent.putExtra(EXTRA_EDIT, isEdit);
        intent.putExtra(serialExtra, isSerial);
        intent.putExtra(SignListActivity.SELECT_ITEM_KEY, selectedItem);
        intent.putExtra(operationPositionKey, position);
        intent.putStringArrayListExtra(SignListActivity.NOW_MARK_KEY, markList);
        context.startActivity(intent);
    }

    /**
     * An Intent extra cannot hold a List<List<MarkBean>> directly, so the rows are wrapped in
     * MarkListHolder and serialised by Gson into one string that onCreate decodes back by class.
     */
    public static void startWithTagData(Context context, String pageCode, boolean isEdit, boolean isSerial, String selectedItem, ArrayList<String> markList, ArrayList<String> markList2, List<List<MarkBean>> tagAllData, int position) {
        Intent intent = new Intent(context, AddSignActivity.class);
        intent.putExtra(PAGE_CODE_KEY, pageCode);
        intent.putExtra(EXTRA_EDIT, isEdit);
        intent.putExtra(serialExtra, isSerial);
        intent.putExtra(SignListActivity.SELECT_ITEM_KEY, selectedItem);
        intent.putExtra(operationPositionKey, position);
        intent.putStringArrayListExtra(SignListActivity.NOW_MARK_KEY, markList);
        intent.putStringArrayListExtra(SignListActivity.NOW_MARK2_KEY, markList2);
        MarkListHolder holder = new MarkListHolder();
        holder.setMarks(tagAllData);
        intent.putExtra(tagAllDataKey, new Gson().toJson(holder));
        context.startActivity(intent);
    }

    /**
     * Same as startWithTagData without the holder, so markListHolder stays null and buildMarks
     * sends only the edited mark.
     */
    public static void startWithLists(Context context, String pageCode, boolean isEdit, boolean isSerial, String selectedItem, ArrayList<String> markList, ArrayList<String> markList2, int position) {
        Intent intent = new Intent(context, AddSignActivity.class);
        intent.putExtra(PAGE_CODE_KEY, pageCode);
        intent.putExtra(EXTRA_EDIT, isEdit);
        intent.putExtra(serialExtra, isSerial);
        intent.putExtra(SignListActivity.SELECT_ITEM_KEY, selectedItem);
        intent.putExtra(operationPositionKey, position);
        intent.putStringArrayListExtra(SignListActivity.NOW_MARK_KEY, markList);
        intent.putStringArrayListExtra(SignListActivity.NOW_MARK2_KEY, markList2);
        context.startActivity(intent);
    }

    public static final String[] BILL_TYPES = {"BillOk", "BillNo"};

    /**
     * Indices 0 to 4 share one issue module in loadIssueTypes. Save and delete handle indices 0,
     * 1, 2 and 5 to 10, each with its own list key and C URL index; a page code equal to entry 3,
     * 4, 11 or 12 falls through every branch and sends nothing.
     */
    public static final String[] SIGN_TYPE_CODES = {"ysjl", "wgsq", "qzsq", "gzsx", "zld", "pzjl", "fbfx", "ygcl", "jgys", "fhys", "zxgzm", "gzh", "dy"};

    private EditText contentEdit;
    private CommonHeadView headView;
    private PhasesInfo phasesInfo;
    private QmBanInfo banInfo;
    private QmUnitInfo unitInfo;
    boolean isEditMode;
    boolean isSerialMode;

    /**
     * Extras are decoded into marks, otherMarks and markListHolder before initViews and
     * loadIssueTypes, because issue filtering reads marks and the edit prefill needs the views.
     * Each decode sits in its own try, so a missing or bad extra leaves only that field at its
     * default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsign);
        pageCode = getIntent().getStringExtra(PAGE_CODE_KEY);
        isEditMode = getIntent().getBooleanExtra(EXTRA_EDIT, false);
        isSerialMode = getIntent().getBooleanExtra(serialExtra, false);
        try {
            // selectedPosition is static, so the value set here is shared by every instance and is
            // later read by buildMarks, deleteMark and submitEditedMarks; it is -1 when no
            // position was passed.
            selectedPosition = getIntent().getIntExtra(operationPositionKey, -1);
            // If the selected item extra is missing or fails to parse, the assignment never
            // happens and visaItems keeps its initial empty list.
            visaItems = JsonUtil.fromJson(getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY), ResponseVisaData.VisaData.ItemsBeanList.class).getItemsBeans();
        } catch (Exception e) {
        }

        try {
            // Each string is one MarkBean as JSON. Without this extra, size() throws, the
            // exception is logged, and marks stays empty.
            ArrayList<String> nowMarkList = getIntent().getStringArrayListExtra(SignListActivity.NOW_MARK_KEY);
            for (int i = 0; i < nowMarkList.size(); i++) {
                Logger.debugWithTag("LogUtils", nowMarkList.get(i));
                MarkBean markBean = JsonUtil.fromJson(nowMarkList.get(i), MarkBean.class);
                marks.add(markBean);
            }
        } catch (Exception e) {
            Logger.debugWithTag("LogUtils", e.toString());
        }

        try {
            // otherMarks holds the marks already on the item; save rejects a description that
            // matches one of them.
            ArrayList<String> nowMarkList = getIntent().getStringArrayListExtra(SignListActivity.NOW_MARK2_KEY);
            for (int i = 0; i < nowMarkList.size(); i++) {
                MarkBean markBean = JsonUtil.fromJson(nowMarkList.get(i), MarkBean.class);
                otherMarks.add(markBean);
            }
        } catch (Exception e) {
        }
        try {
            // Stays null when the extra is absent or unparsable; buildMarks catches the resulting
            // exception and sends only the edited mark.
            markListHolder = new Gson().fromJson(getIntent().getStringExtra(tagAllDataKey), MarkListHolder.class);
        } catch (Exception e) {
        }
        initViews();
        loadIssueTypes();
        // Edit mode needs at least one entry in marks. The first entry seeds the spinner and text
        // and records originalDescription, so keeping the same description still passes the
        // duplicate check. Its issueId and markId are what buildMarks sends back.
        if (isEditMode) {
            Logger.debugWithTag("LogUtils", "" + marks.size());
            originalDescription = marks.get(0).getDescription();
            typeSpinner.setText(marks.get(0).getDescription());
            contentEdit.setText(marks.get(0).getContent());
            issueId = marks.get(0).getIssueId();
            markId = marks.get(0).getMarkId();
        }
        // These look up the same ids as initViews; the listeners route taps on the three cascading
        // spinners to onClick.
        companySpinner = (CustomSpinner) findViewById(R.id.csCompany);
        projectSpinner = (CustomSpinner) findViewById(R.id.csProject);
        floorUnitSpinner = (CustomSpinner) findViewById(R.id.csFloorUnit);
        companySpinner.setOnClickListener(this);
        projectSpinner.setOnClickListener(this);
        floorUnitSpinner.setOnClickListener(this);
        // Starts the chain loadUserProjects, then loadQmData, then syncBaseData5, then
        // loadSupervisionData. Until it finishes, companyNames is empty and the floor-unit tap has
        // no phase data.
        loadUserProjects();
    }

    /**
     * Handles the three cascading pickers. The project picker requires a company, and the
     * floor-unit picker requires a project, both judged by spinner text.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.csCompany:
                showCompanyDialog();
                break;
            case R.id.csProject:
                if (TextUtils.isEmpty(companySpinner.getText().toString())) {
                    ToastUtils.showShort(this, "请先选择公司");
                    return;
                }
                // Opens a multi-choice list of the chosen company's project names. The result
                // comes back with CommonMulitItemActivity.REQUEST_CODE and is handled in
                // onActivityResult's second branch.
                intent = new Intent(this, CommonMulitItemNewActivity.class);
                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 2);
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, projectNamesForCompany());
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "项目名称");
                CommonMulitItemNewActivity.start(CommonMulitItemActivity.REQUEST_CODE, AddSignActivity.this, intent);
                break;
            case R.id.csFloorUnit:
                if (TextUtils.isEmpty(projectSpinner.getText().toString())) {
                    ToastUtils.showShort(this, "请先选择项目");
                    return;
                }
                // Flattens the selected project's phases, buildings and units into tree-node
                // beans. For example, one phase P1 with buildings B1 and B2 of two units each
                // gives 1 phase bean, 2 building beans and 4 unit beans, 7 nodes in all. If
                // selectedProject was never set, the first dereference throws and the empty catch
                // ends the tap without opening the picker.
                try {
                    List<ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean> listPhases;
                    listPhases = new ArrayList<>();
                    for (PhasesInfo info : phasesList) {
                        if (info.getProjectCode().equals(selectedProject.getProjectCode())) {
                            ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean bean = new ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean();
                            bean.setZprojNo(selectedProject.getProjectCode());
                            bean.setZinstalNo(info.getPhasesCode());
                            bean.setZinstalName(info.getPhasesDesc());
                            listPhases.add(bean);
                        }
                    }
                    List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean> listBan = new ArrayList<>();
                    for (PhasesInfo info : phasesList) {
                        if (info.getProjectCode().equals(selectedProject.getProjectCode())) {
                            // banMap holds an entry for every phase that syncBaseData5 read,
                            // possibly an empty list, keyed by phase code.
                            List<QmBanInfo> qmInfoList = banMap.get(info.getPhasesCode());
                            for (QmBanInfo qmInfo : qmInfoList) {
                                ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean bean = new ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean();
                                bean.setZprojNo(selectedProject.getProjectCode());
                                bean.setZinstalNo(info.getPhasesCode());
                                bean.setZmansionNo(qmInfo.getBanCode());
                                bean.setZmansionName(qmInfo.getBanDesc());
                                listBan.add(bean);
                            }
                        }
                    }
                    List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> listUnit = new ArrayList<>();
                    for (PhasesInfo info : phasesList) {
                        if (info.getProjectCode().equals(selectedProject.getProjectCode())) {
                            List<QmBanInfo> qmInfoList = banMap.get(info.getPhasesCode());
                            for (QmBanInfo qmInfo : qmInfoList) {
                                // unitMap holds an entry for every building in the downloaded
                                // building list, keyed by building code, regardless of which phase
                                // owns it.
                                List<QmUnitInfo> qmUnitList = unitMap.get(qmInfo.getBanCode());
                                for (QmUnitInfo unitInfo : qmUnitList) {
                                    ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean bean = new ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean();
                                    bean.setZprojNo(selectedProject.getProjectCode());
                                    bean.setInstallNo(info.getPhasesCode());
                                    bean.setInstallName(info.getPhasesDesc());
                                    bean.setZmansionNo(qmInfo.getBanCode());
                                    bean.setMansionName(qmInfo.getBanDesc());
                                    bean.setZunitNo(unitInfo.getUnitCode());
                                    bean.setZunitName(unitInfo.getUnitDesc());
                                    listUnit.add(bean);
                                }
                            }
                        }
                    }
                    // Phases go in first, then buildings, then units. The combined list reaches
                    // the picker through the static C.TreeNodeHolder.TREE_NODES rather than the
                    // Intent, so it is cleared first to drop nodes left by an earlier picker.
                    ArrayList listMansion = new ArrayList<>();
                    listMansion.addAll(listPhases);
                    listMansion.addAll(listBan);
                    listMansion.addAll(listUnit);
                    C.TreeNodeHolder.TREE_NODES.clear();
                    C.TreeNodeHolder.TREE_NODES.addAll(listMansion);
                    intent = new Intent(AddSignActivity.this, MulSelectConstructionTreeMapActivity.class);
                    intent.putExtra("level", 0);
                    intent.putExtra("title", "选择楼栋单元");
                    // Request code 1 is matched by the first branch of onActivityResult, which
                    // writes the chosen units into floorUnitSpinner.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {

                }


                break;
        }
    }

    /**
     * Maps the chosen company's entries to their project descriptions in stored order. For
     * example, a company with entries described "A" and "B" gives ["A", "B"].
     */
    private ArrayList<String> projectNamesForCompany() {
        ArrayList<String> projectNamesForCompany = new ArrayList<>();
        List<CheckEntryInfo> list = companyEntryMap.get(companySpinner.getText().toString());
        for (CheckEntryInfo info : list) {
            projectNamesForCompany.add(info.getProjectDesc());
        }
        return projectNamesForCompany;
    }

    /**
     * Lists every entry of companyNames as a row in a bottom dialog.
     */
    private void showCompanyDialog() {
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> items) {
                for (String item : companyNames) {
                    SelectListBottomDialog.BottomSelectItem selectItem = new SelectListBottomDialog.BottomSelectItem();
                    selectItem.setText(item);
                    items.add(selectItem);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                // Re-picking the current company returns false before anything changes, so the
                // project choice survives. A different company clears the project text, because
                // the old projects belong to the old company; the floor-unit text and
                // selectedProject are left as they were.
                if (companySpinner.getText().toString().equals(item.getText())) {
                    return false;
                }
                companySpinner.setText(item.getText());
                projectSpinner.setText("");

                return true;
            }
        }).show(getFragmentManager(), "company");
    }

    /**
     * Binds the form, hides the other-info section, sets the header for the mode, and installs the
     * save and delete handlers. The handlers read pageCode, the marks lists and the form when they
     * are tapped, not when they are installed.
     */
    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_content);
        headView = (CommonHeadView) findViewById(R.id.common_head);
        typeSpinner = (CustomSpinner) findViewById(R.id.cs_type);
        problemTypeSpinner = (CustomSpinner) findViewById(R.id.cs_problem_type);
        companySpinner = (CustomSpinner) findViewById(R.id.csCompany);
        projectSpinner = (CustomSpinner) findViewById(R.id.csProject);
        floorUnitSpinner = (CustomSpinner) findViewById(R.id.csFloorUnit);
        otherLayout = (LinearLayout) findViewById(R.id.linear_other);
        otherLayout.setVisibility(View.GONE);
        updateHeader();
        typeSpinner.setText("");
        // Once loadIssueTypes finds nothing selectable, typeEnabled is false and taps on the
        // spinner are ignored.
        typeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeEnabled) {
                    showTypeDialog(typeSpinner, typeOptions);
                }
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    boolean isExisting = false;
                    for (int i = 0; i < otherMarks.size(); i++) {
                        // In edit mode, keeping the original description is allowed. For example,
                        // with otherMarks descriptions ["A", "B"] and originalDescription "A",
                        // choosing "A" passes and choosing "B" is rejected.
                        if (otherMarks.get(i).getDescription().equals(typeSpinner.getText().toString()) && !originalDescription.equals(otherMarks.get(i).getDescription())) {
                            isExisting = true;
                            break;
                        }
                    }
                    if (isExisting) {
                        ToastUtils.showShort(AddSignActivity.this, "此标签已被标记，请换个标签！");
                        return;
                    }
                    String jsonStr = "";
                    // The index 0 test stands apart from the else-if chain, but the codes are
                    // distinct, so at most one branch posts a request.
                    if (pageCode.equals(SIGN_TYPE_CODES[0])) {
                        // Edit bodies are built with buildMarkDetailJson. buildMarks is called
                        // twice, and each call rereads the current form, so the body and the list
                        // given to submitEditedMarks carry the same values.
                        jsonStr = C.buildMarkDetailJson(buildVisaMarks(), buildMarks(), "chkEvidenceVOList");
                        submitEditedMarks(buildMarks(), C.getMarkUpdateUrl(0), jsonStr);
                    }
                    if (pageCode.equals(SIGN_TYPE_CODES[1])) {
                        jsonStr = C.buildMarkDetailJson(buildVisaMarks(), buildMarks(), "chkVisaVOList");
                        submitEditedMarks(buildMarks(), C.getMarkUpdateUrl(1), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[2])) {
                        jsonStr = C.buildMarkDetailJson(buildVisaMarks(), buildMarks(), "chkViSakVOList");
                        submitEditedMarks(buildMarks(), C.getMarkUpdateUrl(2), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[5])) {
                        jsonStr = C.buildMarkDetailJson(buildVisaMarks(), buildMarks(), "chkPzjlReportsVOList");
                        submitEditedMarks(buildMarks(), C.getMarkUpdateUrl(5), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[6])) {
                        jsonStr = C.buildMarkDetailJson(buildVisaMarks(), buildMarks(), "chkConstructionAcceptanceVOList");
                        submitEditedMarks(buildMarks(), C.getMarkUpdateUrl(6), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[7])) {
                        jsonStr = C.buildMarkDetailJson(buildVisaMarks(), buildMarks(), "chkMatAcptApplyVOList");
                        submitEditedMarks(buildMarks(), C.getMarkUpdateUrl(7), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[8])) {
                        jsonStr = C.buildMarkDetailJson(buildVisaMarks(), buildMarks(), "chkCompletionAcceptanceVOList");
                        submitEditedMarks(buildMarks(), C.getMarkUpdateUrl(8), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[9])) {
                        jsonStr = C.buildMarkDetailJson(buildVisaMarks(), buildMarks(), "chkFhysVOList");
                        submitEditedMarks(buildMarks(), C.getMarkUpdateUrl(9), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[10])) {
                        jsonStr = C.buildMarkDetailJson(buildVisaMarks(), buildMarks(), "chkGzyjFloorVOList");
                        submitEditedMarks(buildMarks(), C.getMarkUpdateUrl(10), jsonStr);
                    }
                } else {
                    // loadIssueTypes may have put a non-empty notice into the spinner, so
                    // typeEnabled is tested as well as the text before an add is allowed.
                    if (!typeEnabled || TextUtils.isEmpty(typeSpinner.getText().toString())) {
                        ToastUtils.showShort(AddSignActivity.this, "请先选择问题！");
                        return;
                    }
                    boolean isExisting = false;
                    for (int i = 0; i < otherMarks.size(); i++) {
                        // Adding matches against every existing mark. For example, with otherMarks
                        // ["A", "B"], choosing "B" is rejected and choosing "C" proceeds.
                        if (otherMarks.get(i).getDescription().equals(typeSpinner.getText().toString())) {
                            isExisting = true;
                            break;
                        }
                    }
                    if (isExisting) {
                        ToastUtils.showShort(AddSignActivity.this, "此标签已被标记，请换个标签！");
                        return;
                    }
                    String jsonStr = "";
                    if (pageCode.equals(SIGN_TYPE_CODES[0])) {
                        // Add bodies use buildMarkJson with the same per-code list key and
                        // C.getMarkAddUrl with the same index as the edit path.
                        jsonStr = C.buildMarkJson(buildVisaMarks(), buildMarks(), "chkEvidenceVOList");
                        submitNewMarks(buildVisaMarks(), buildMarks(), C.getMarkAddUrl(0), jsonStr);
                    }
                    if (pageCode.equals(SIGN_TYPE_CODES[1])) {
                        jsonStr = C.buildMarkJson(buildVisaMarks(), buildMarks(), "chkVisaVOList");
                        submitNewMarks(buildVisaMarks(), buildMarks(), C.getMarkAddUrl(1), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[2])) {
                        jsonStr = C.buildMarkJson(buildVisaMarks(), buildMarks(), "chkViSakVOList");
                        submitNewMarks(buildVisaMarks(), buildMarks(), C.getMarkAddUrl(2), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[5])) {
                        jsonStr = C.buildMarkJson(buildVisaMarks(), buildMarks(), "chkPzjlReportsVOList");
                        submitNewMarks(buildVisaMarks(), buildMarks(), C.getMarkAddUrl(5), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[6])) {
                        jsonStr = C.buildMarkJson(buildVisaMarks(), buildMarks(), "chkConstructionAcceptanceVOList");
                        submitNewMarks(buildVisaMarks(), buildMarks(), C.getMarkAddUrl(6), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[7])) {
                        jsonStr = C.buildMarkJson(buildVisaMarks(), buildMarks(), "chkMatAcptApplyVOList");
                        submitNewMarks(buildVisaMarks(), buildMarks(), C.getMarkAddUrl(7), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[8])) {
                        jsonStr = C.buildMarkJson(buildVisaMarks(), buildMarks(), "chkCompletionAcceptanceVOList");
                        submitNewMarks(buildVisaMarks(), buildMarks(), C.getMarkAddUrl(8), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[9])) {
                        jsonStr = C.buildMarkJson(buildVisaMarks(), buildMarks(), "chkFhysVOList");
                        submitNewMarks(buildVisaMarks(), buildMarks(), C.getMarkAddUrl(9), jsonStr);
                    } else if (pageCode.equals(SIGN_TYPE_CODES[10])) {
                        jsonStr = C.buildMarkJson(buildVisaMarks(), buildMarks(), "chkGzyjFloorVOList");
                        submitNewMarks(buildVisaMarks(), buildMarks(), C.getMarkAddUrl(10), jsonStr);
                    }
                }
            }
        });
        headView.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete trigger is visible only in edit mode (see updateHeader), so marks and
                // markId already describe an existing mark here.
                deleteDialog = new AlertDialog.Builder(AddSignActivity.this).setTitle("提示").setMessage("确定删除该标记吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String jsonStr = "";
                        if (pageCode.equals(SIGN_TYPE_CODES[0])) {
                            // Delete bodies use buildMarkJsonWithKey, which takes the extra "id"
                            // argument alongside the list key.
                            jsonStr = C.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkEvidenceVOList", "id");
                            deleteMark(C.getMarkDeleteUrl(0), jsonStr);
                        }
                        if (pageCode.equals(SIGN_TYPE_CODES[1])) {
                            jsonStr = C.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkVisaVOList", "id");
                            deleteMark(C.getMarkDeleteUrl(1), jsonStr);
                        } else if (pageCode.equals(SIGN_TYPE_CODES[2])) {
                            jsonStr = C.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkViSakVOList", "id");
                            deleteMark(C.getMarkDeleteUrl(2), jsonStr);
                        } else if (pageCode.equals(SIGN_TYPE_CODES[5])) {
                            jsonStr = C.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkPzjlReportsVOList", "id");
                            deleteMark(C.getMarkDeleteUrl(5), jsonStr);
                        } else if (pageCode.equals(SIGN_TYPE_CODES[6])) {
                            jsonStr = C.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkConstructionAcceptanceVOList", "id");
                            deleteMark(C.getMarkDeleteUrl(6), jsonStr);
                        } else if (pageCode.equals(SIGN_TYPE_CODES[7])) {
                            jsonStr = C.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkMatAcptApplyVOList", "id");
                            deleteMark(C.getMarkDeleteUrl(7), jsonStr);
                        } else if (pageCode.equals(SIGN_TYPE_CODES[8])) {
                            jsonStr = C.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkCompletionAcceptanceVOList", "id");
                            deleteMark(C.getMarkDeleteUrl(8), jsonStr);
                        } else if (pageCode.equals(SIGN_TYPE_CODES[9])) {
                            jsonStr = C.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkFhysVOList", "id");
                            deleteMark(C.getMarkDeleteUrl(9), jsonStr);
                        } else if (pageCode.equals(SIGN_TYPE_CODES[10])) {
                            jsonStr = C.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkGzyjFloorVOList", "id");
                            deleteMark(C.getMarkDeleteUrl(10), jsonStr);
                        }
                        // The dialog closes as soon as the request is posted; success or failure
                        // is handled in deleteMark's callbacks.
                        deleteDialog.dismiss();
                    }
                }).create();
                deleteDialog.show();
            }
        });

    }

    /**
     * Makes one MarkBean per selected visa item, carrying the item's id as markId plus lcNo and
     * unitNo. It returns an empty list when no selected item was decoded.
     */
    private List<MarkBean> buildVisaMarks() {
        List<MarkBean> list = new ArrayList<MarkBean>();
        for (int i = 0; i < visaItems.size(); i++) {
            MarkBean bean = new MarkBean();
            bean.setMarkId(visaItems.get(i).getId());
            bean.setLcNo(visaItems.get(i).getLcNo());
            bean.setUnitNo(visaItems.get(i).getUnitNo());
            list.add(bean);
        }
        return list;
    }

    /**
     * The first element is always the mark built from the form. If the holder has more than one
     * row, it adds the bean at selectedPosition from each row, skipping any whose markId equals
     * the current one. For example, rows whose beans at position 2 have markIds m1, m2 and m3,
     * with current markId m2, give [form mark, m1, m3]. Any exception, such as a null holder or an
     * index out of range, leaves just the first element.
     */
    private List<MarkBean> buildMarks() {
        List<MarkBean> list = new ArrayList<MarkBean>();
        MarkBean markBean = new MarkBean();
        markBean.setDescription(typeSpinner.getText().toString());
        markBean.setMarkId(markId);
        markBean.setContent(contentEdit.getText().toString());
        markBean.setIssueId(issueId);
        list.add(markBean);
        try {
            // This local marks shadows the field of the same name; it is the holder's row list.
            List<List<MarkBean>> marks = markListHolder.getMarks();
            if (marks.size() > 1) {
                for (int i = 0; i < marks.size(); i++) {
                    MarkBean bean = marks.get(i).get(selectedPosition);
                    if (!bean.getMarkId().equals(markId)) {
                        list.add(bean);
                    }
                }
            }
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * The right header button is the delete trigger, so it is shown only when editing.
     */
    private void updateHeader() {
        headView.getTvRight().setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        headView.getTvCenter().setText(isEditMode ? "编辑标记" : "新增标记");
    }

    /**
     * Shows the given options in a bottom dialog and writes the chosen item back into the spinner
     * and the id fields.
     */
    private void showTypeDialog(final CustomSpinner spinner, final List<SelectListBottomDialog.BottomSelectItem> options) {
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> items) {
                items.addAll(options);
                // The spinner's tag keeps the list that was last shown in the dialog.
                spinner.setTag(items);
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                spinner.setText(item.getText());
                if (!isEditMode) {
                    // Each option's tag is an issue id. In add mode markId temporarily takes that
                    // id until submitNewMarks replaces it with the server's id; in edit mode
                    // markId keeps the existing mark's id.
                    markId = item.getTag().toString();
                }
                issueId = item.getTag().toString();
                return true;
            }
        }).show(getFragmentManager(), "type");
    }

    /**
     * The selected item's entries, decoded in onCreate and turned into visa marks by
     * buildVisaMarks.
     */
    ArrayList<ResponseVisaData.VisaData.ItemsBean> visaItems = new ArrayList<>();
    /**
     * Marks passed for the selected item. The first one seeds edit mode, and all of them exclude
     * their issues from typeOptions.
     */
    ArrayList<MarkBean> marks = new ArrayList<>();
    /**
     * Marks passed under the second mark-list key; save uses them only for its
     * duplicate-description check.
     */
    ArrayList<MarkBean> otherMarks = new ArrayList<>();
    MarkListHolder markListHolder = null;

    /**
     * Carries a list of rows of marks as one Gson string. buildMarks picks element
     * selectedPosition from each row.
     */
    public static class MarkListHolder {
        List<List<MarkBean>> marks = new ArrayList<List<MarkBean>>();

        public List<List<MarkBean>> getMarks() {
            return marks;
        }

        public void setMarks(List<List<MarkBean>> marks) {
            this.marks = marks;
        }
    }

    public static String signCodeExtra = "EXTRA_SIGN_CODE";
    public static String EXTRA_EDIT = "EXTRA_Edit";
    public static String serialExtra = "isSerial";
    public static String serialAddExtra = "EXTRA_isSeriaadd";
    /**
     * nowMarkKey carries the saved mark as JSON to SignListActivity.
     */
    public static String nowMarkKey = "nowMark";
    public static String operationTypeKey = "OperationType";
    /**
     * operationTypes index 0 is sent after an add, 1 after an edit and 2 after a delete.
     */
    public static String[] operationTypes = {"save", "update", "delete"};
    public static String operationPositionKey = "OperationPosition";
    public static String tagAllDataKey = "tagAllDatastr";
    /**
     * Static, so a later launch overwrites it for every instance.
     */
    public static int selectedPosition = -1;
    public static String deleteSuccessKey = "deleteSuccess";
    /**
     * The description the mark had when edit mode opened, used to exempt it from the duplicate
     * check.
     */
    private String originalDescription = "";

    AlertDialog deleteDialog = null;
    /**
     * Filled once by loadIssueTypes with the issues still selectable; items are appended and the
     * list is never cleared.
     */
    private final List<SelectListBottomDialog.BottomSelectItem> typeOptions = new ArrayList<>();
    String issueId = "";
    String markId = "";
    /**
     * Becomes false when the issue list leaves no options; it blocks the type dialog and add-mode
     * saves.
     */
    private boolean typeEnabled = true;

    /**
     * Fetches the issue types for this page, drops those already marked, and fills typeOptions.
     * Offline, it returns after a toast, leaving typeOptions empty.
     */
    private void loadIssueTypes() {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            return;
        }
        String jsonStr = "";
        // Page codes at indices 0 to 4 all query the module "qzgl"; any other page code is used as
        // its own module name.
        if (pageCode.equals(SIGN_TYPE_CODES[0])
                || pageCode.equals(SIGN_TYPE_CODES[1])
                || pageCode.equals(SIGN_TYPE_CODES[2])
                || pageCode.equals(SIGN_TYPE_CODES[3])
                || pageCode.equals(SIGN_TYPE_CODES[4])) {
            jsonStr = C.buildModuleJson("qzgl");
        } else {
            jsonStr = C.buildModuleJson(pageCode);
        }
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                C.getIssueConfigListUrl(),
                jsonStr,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object tag) {
                        try {
                            ResponseIssueData d = JsonUtil.fromJson(response, ResponseIssueData.class);
                            if (d.success) {
                                d.getData().getTotal();
                                List<ResponseIssueData.Issue.ItemsBean> items = d.getData().getItems();
                                for (int j = 0; j < items.size(); j++) {
                                    // 已经标记过的问题不再列出
                                    boolean isMarked = false;
                                    // For example, if marks carry issue ids {7} and the server
                                    // returns ids 5, 7 and 9, then 5 and 9 become options, subject
                                    // to the description filter below.
                                    for (int j1 = 0; j1 < marks.size(); j1++) {
                                        if (items.get(j).getId().equals(marks.get(j1).getIssueId())) {
                                            isMarked = true;
                                            break;
                                        }
                                    }
                                    if (!isMarked) {
                                        SelectListBottomDialog.BottomSelectItem bottomItem = new SelectListBottomDialog.BottomSelectItem();
                                        bottomItem.setText(items.get(j).getDescription());
                                        bottomItem.setTag(items.get(j).getId());
                                        // An unmarked issue whose description is exactly this
                                        // literal is still left out of the options.
                                        if (!items.get(j).getDescription().equals("单据缺失")) {
                                            typeOptions.add(bottomItem);
                                        }
                                    }
                                }
                                // With nothing left to pick, a new mark's spinner shows a notice
                                // and taps on it are ignored from then on.
                                if (typeOptions.size() == 0) {
                                    if (!isEditMode) {
                                        typeSpinner.setText("没有可选标签");
                                    }
                                    typeEnabled = false;
                                }
                            }
                        } catch (Exception e) {
                            Logger.debugWithTag("LogUtils", e.toString());
                        }

                    }

                    @Override
                    public void onError(String error, int code, String response) {

                    }
                });
    }

    /**
     * Posts a new mark. On success it forwards the saved mark to SignListActivity with operation
     * "save" and finishes. A response with success false only dismisses the loading dialog, and a
     * transport error shows the error text.
     */
    private void submitNewMarks(final List<MarkBean> visaMarks, final List<MarkBean> normalMarks, String url, String jsonData) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            return;
        }
        loadingDialog = MyDialog.showLoading(this, "", true, null);
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                url,
                jsonData,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object tag) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // getBoolean throws when "success" is missing; the outer catch logs it
                            // and the dialog is still dismissed below.
                            boolean success = responseObj.getBoolean("success");
                            if (success) {
                                Intent intent = new Intent(AddSignActivity.this, SignListActivity.class);
                                String markID = "";
                                try {
                                    // The server's id for the new mark replaces the issue id that
                                    // showTypeDialog put into markId. If "data" is missing or
                                    // empty, the earlier value stays.
                                    markID = responseObj.getJSONArray("data").getJSONObject(0).getString("id");
                                    normalMarks.get(0).setMarkId(markID);
                                    Logger.debugWithTag("LogUtils", "markID:" + markID);
                                } catch (Exception e) {
                                }

                                intent.putExtra(nowMarkKey, new Gson().toJson(normalMarks.get(0)));
                                intent.putExtra(operationTypeKey, operationTypes[0]);
                                startActivity(intent);
                                ToastUtils.showToast(AddSignActivity.this, getResources().getString(R.string.workcheck_addSignSuccess), 1000);
                                finish();
                            }
                        } catch (Exception e) {
                            Logger.debugWithTag("LogUtils", e.toString());
                        }
                        // The dismissal runs after finish() on both success and failure, so the
                        // loading dialog is closed in every path that reaches this point.
                        loadingDialog.dismiss();
                    }


                    @Override
                    public void onError(String error, int code, String response) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(AddSignActivity.this, error, 1000);
                    }
                });
    }

    /**
     * Posts a delete. On success it tells SignListActivity which row was removed and finishes;
     * otherwise it shows the server's "message" field, or the error text on a transport error.
     */
    private void deleteMark(String url, String jsonData) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            return;
        }
        loadingDialog = MyDialog.showLoading(this, "", true, null);
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                url,
                jsonData,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object tag) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            boolean success = responseObj.getBoolean("success");
                            if (success) {
                                Intent intent = new Intent(AddSignActivity.this, SignListActivity.class);
                                // The list screen uses the static selectedPosition to locate the
                                // deleted row, together with operation "delete".
                                intent.putExtra(operationPositionKey, selectedPosition);
                                intent.putExtra(operationTypeKey, operationTypes[2]);
                                startActivity(intent);
                                ToastUtils.showToast(AddSignActivity.this, getResources().getString(R.string.workcheck_deleteSignSuccess), 1000);
                                finish();
                            } else {
                                // get throws when "message" is absent; the catch logs it and the
                                // dialog is still dismissed below.
                                ToastUtils.showToast(AddSignActivity.this, responseObj.get("message").toString(), 1000);
                            }
                        } catch (Exception e) {
                            Logger.debugWithTag("LogUtils", e.toString());
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(String error, int code, String response) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(AddSignActivity.this, error, 1000);
                    }
                });
    }

    /**
     * Posts an edited mark. On success it sends the row position, the mark as JSON and operation
     * "update" to SignListActivity and finishes.
     */
    private void submitEditedMarks(final List<MarkBean> normalMarks, String url, String jsonData) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            return;
        }
        loadingDialog = MyDialog.showLoading(this, "", true, null);
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                url,
                jsonData,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object tag) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            boolean success = responseObj.getBoolean("success");
                            if (success) {
                                Intent intent = new Intent(AddSignActivity.this, SignListActivity.class);
                                intent.putExtra(operationPositionKey, selectedPosition);
                                String markID = "";
                                try {
                                    // If the server returns an id, it overwrites markId on the
                                    // first mark; otherwise the mark keeps the id it was edited
                                    // with.
                                    markID = responseObj.getJSONArray("data").getJSONObject(0).getString("id");
                                    normalMarks.get(0).setMarkId(markID);
                                    Logger.debugWithTag("LogUtils", "markID:" + markID);
                                } catch (Exception e) {
                                }
                                intent.putExtra(nowMarkKey, new Gson().toJson(normalMarks.get(0)));
                                intent.putExtra(operationTypeKey, operationTypes[1]);
                                startActivity(intent);
                                ToastUtils.showToast(AddSignActivity.this, getResources().getString(R.string.workcheck_saveSignSuccess), 1000);
                                finish();
                            }
                        } catch (Exception e) {
                            Logger.debugWithTag("LogUtils", e.toString());
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(String error, int code, String response) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(AddSignActivity.this, error, 1000);
                    }
                });
    }


    /**
     * 加载质量管理基础资料
     *
     * @param projCodes
     */
    private void loadQmData(final List<String> projCodes) {
        // Groups the returned project entries by company for the company and project pickers, then
        // starts syncBaseData5 with the same project codes.
        AcceptanceApi.queryProjectCheckData(UserSession.getUserId(), projCodes, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                try {
                    ResponseQmMainData value = JsonUtil.fromJson(response, ResponseQmMainData.class);
                    if (value.isSuccess()) {
                        QmMainData qmMainData = value.getData();
                        groupEntriesByCompany(qmMainData.getQmProjectInfoList());
                        Logger.debugWithTag("LogUtils", companyEntryMap.toString() + "///" + companyNames.toString());
                        // Copies the entries listed under currentEntry's company name into
                        // entryList; any exception here is swallowed.
                        List<CheckEntryInfo> list = companyEntryMap.get(currentEntry.getCompanyName());
                        entryList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            entryList.add(list.get(i));
                        }
                    }
                } catch (Exception e) {
                }
                // syncBaseData5 runs whether or not the parse above succeeded. The loading dialog
                // closes here, before that second request returns.
                syncBaseData5(projCodes);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String error, int code, String response) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取用户的所有项目
     */
    private void loadUserProjects() {
        // Shows a loading dialog that stays up until loadQmData's callback dismisses it.
        loadingDialog = MyDialog.showLoading(this, "正在加载...", true, null);
        AcceptanceApi.queryUserType(UserSession.getUserId(), "3", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                // If the activity is already finishing, nothing is parsed and no further requests
                // are chained.
                if (isFinishing()) {
                    return;
                }
                UserPresionInfoMgr userPressionMgr = new UserPresionInfoMgr(AddSignActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Every permission entry under "data" contributes its project code, so
                    // loadQmData receives one code per entry, duplicates included.
                    List<UserPressionInfo> list = userPressionMgr.parseList(jsonObject.getJSONObject("data"));
                    List<String> projCodes = new ArrayList<>();
                    for (UserPressionInfo info : list) {
                        projCodes.add(info.getProjectCode());
                    }
                    loadQmData(projCodes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, int code, String response) {

            }
        });
    }

    /**
     * 根据项目生成公司集合
     *
     * @param data
     */
    private void groupEntriesByCompany(List<CheckEntryInfo> data) {
        // Both collections are cleared first, so a repeat call replaces the old grouping; null or
        // empty input leaves them empty.
        companyEntryMap.clear();
        companyNames.clear();
        if (data == null || data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            String companyName = data.get(i).getCompanyName();
            if (companyEntryMap.containsKey(companyName)) {
                companyEntryMap.get(companyName).add(data.get(i));
            } else {
                List<CheckEntryInfo> entryInfos = new ArrayList<>();
                entryInfos.add(data.get(i));
                companyEntryMap.put(companyName, entryInfos);
            }
        }
        // companyNames follows the HashMap's key order, not input order. For example, entries for
        // X, Y, X give X with two entries and Y with one, and the names list holds X and Y in map
        // order.
        Iterator iterator = companyEntryMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            companyNames.add(key);
        }
    }


    /**
     * Phases of every loaded project, filled by syncBaseData5 and filtered by project code in the
     * floor-unit tap.
     */
    private List<PhasesInfo> phasesList = new ArrayList<>();   //建筑分期列表
    /**
     * Phase code to the buildings of that phase.
     */
    private Map<String, List<QmBanInfo>> banMap = new HashMap<>();    //楼栋列表
    /**
     * Building code to the units of that building.
     */
    private Map<String, List<QmUnitInfo>> unitMap = new HashMap<>();  //楼栋单元列表

    /**
     * 获取质量管理基础数据
     *
     * @param projectCodeList 项目编码列表
     */
    private void syncBaseData5(List<String> projectCodeList) {
        phasesList.clear();
        banMap.clear();
        unitMap.clear();
        AcceptanceApi.queryProjectCheckData(UserSession.getUserId(), projectCodeList, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                // Parsing and grouping run on the heavy pool, so phasesList, banMap and unitMap
                // are filled off the UI thread and later read by the floor-unit tap.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseQmMainData value = JsonUtil.fromJson(response, ResponseQmMainData.class);
                            QmMainData qmMainData = value.getData();
                            phasesList.addAll(qmMainData.getQmPhasesInfoList());
                            List<QmBanInfo> qmBanInfoList = qmMainData.getQmBanInfoList();
                            List<QmUnitInfo> qmUnitInfoList = qmMainData.getQmUnitInfoList();
                            // Each phase gets a banMap entry, even an empty one, holding the
                            // buildings whose phase code matches.
                            for (PhasesInfo phasesInfo : phasesList) {
                                List<QmBanInfo> qmBanInfos = new ArrayList<>();
                                for (QmBanInfo qmBanInfo : qmBanInfoList) {
                                    if (qmBanInfo.getPhasesCode().equals(phasesInfo.getPhasesCode())) {
                                        qmBanInfos.add(qmBanInfo);
                                    }
                                    // The unit grouping sits inside the building loop but outside
                                    // the phase match, so every building's units are regrouped
                                    // once per phase. For example, 2 phases and 3 buildings give 6
                                    // groupings but only 3 unitMap keys.
                                    List<QmUnitInfo> qmUnitInfos = new ArrayList<>();
                                    for (QmUnitInfo qmUnitInfo : qmUnitInfoList) {
                                        if (qmUnitInfo.getBanCode().equals(qmBanInfo.getBanCode())) {
                                            qmUnitInfos.add(qmUnitInfo);
                                        }
                                    }
                                    unitMap.put(qmBanInfo.getBanCode(), qmUnitInfos);
                                }
                                banMap.put(phasesInfo.getPhasesCode(), qmBanInfos);
                            }
                            // Called on the worker thread; it clears the authority lists and
                            // starts another request.
                            loadSupervisionData();
                        } catch (Exception e) {
                            Log.i(TAG, "syncBaseData() 失败：" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(String error, int code, String response) {
                Log.i(TAG, "syncBaseData() 失败：" + error);
            }
        });
    }

    private List<SupervisionInfo> supervisionList = new ArrayList<>(); //参见单位
    private List<CategoryInfo> categoryList = new ArrayList<>(); //检查分类
    private List<CheckItemInfo> checkItemList = new ArrayList<>(); //检查条目
    private List<QuestionType> questionTypeList = new ArrayList<>(); //问题分类类型

    /**
     * Clears the four authority lists and refills them from one request, all parsed from the same
     * "data" object.
     */
    private void loadSupervisionData() {
        supervisionList.clear();
        categoryList.clear();
        checkItemList.clear();
        questionTypeList.clear();
        AcceptanceApi.requestAuthorityData(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("data");
                    SupervisionInfoMgr mgr1 = new SupervisionInfoMgr(AddSignActivity.this);
                    CategroyInfoMgr mgr2 = new CategroyInfoMgr(AddSignActivity.this);
                    CheckItemInfoMgr mgr3 = new CheckItemInfoMgr(AddSignActivity.this);
                    QuestionTypeMgr mgr4 = new QuestionTypeMgr(AddSignActivity.this);
                    // Each manager parses its own part of the same JSON object, so one malformed
                    // part throws JSONException and stops the lists after it from filling.
                    supervisionList.addAll(mgr1.parseList(jsonObject));
                    categoryList.addAll(mgr2.parseList(jsonObject));
                    checkItemList.addAll(mgr3.parseList(jsonObject));
                    questionTypeList.addAll(mgr4.parseList(jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, int code, String response) {
                Logger.debugWithTag("LogUtilsds", error);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the building-unit tree picker started with request code 1.
        if (requestCode == 1) {
            try {
                // When the picker returns no Intent, data is null, the access throws, and the
                // catch leaves floorUnitSpinner unchanged.
                ArrayList<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> result = (ArrayList<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean>) data.getSerializableExtra("result");
                if (result != null) {
                    StringBuffer b = new StringBuffer();
                    for (ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean zbean : result) {
                        // Each unit contributes phase, building and unit names joined together,
                        // then a comma. For example, two units give "P1B1U1,P1B2U2," before the
                        // trailing comma is dropped.
                        b.append(zbean.getInstallName() + zbean.getMansionName() + zbean.getZunitName() + ",");
                    }

                    if (b.length() > 0) {
                        if (requestCode == 1) {
                            floorUnitSpinner.setText(b.substring(0, b.length() - 1));
                        }
                    } else {
                        if (requestCode == 1) {
                            floorUnitSpinner.setText("");
                        }
                    }

                }
            } catch (Exception e) {

            }
        } else {
            if (data != null) {
                if (requestCode == CommonMulitItemActivity.REQUEST_CODE) {
                    if (resultCode == CommonMulitItemActivity.RESULT_CODE) {
                        // The index and the list are read with CommonMulitItemActivity's keys,
                        // matching the request code the project picker was started with.
                        int indexParams = data.getIntExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS, -1);
                        List<String> listData = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_CALLBACK_DATA);
                        StringBuilder tab = new StringBuilder();
                        // Blank entries are skipped, so a result like ["A", "", "B"] becomes
                        // "A,B".
                        for (String str : listData) {
                            if (!StringUtils.isNullOrEmpty(str)) {
                                tab.append(str);
                                tab.append(",");
                            }
                        }
                        String tabStr = tab.toString();
                        if (tabStr.endsWith(",")) {
                            tabStr = tabStr.substring(0, tabStr.length() - 1);
                        }
                        projectSpinner.setText(tabStr);
                        // Changing projects clears the building-unit choice, because the old units
                        // belong to the old projects.
                        floorUnitSpinner.setText("");
                        //当只有一个项目的时候，selectedProject就等于那个项目
                        try {
                            // selectedProject is updated only when exactly one project was picked;
                            // with several, it keeps its previous value.
                            String[] temp = tabStr.split(",");
                            if (temp.length == 1) {
                                List<CheckEntryInfo> checkEntryList = companyEntryMap.get(companySpinner.getText().toString());
                                for (CheckEntryInfo info : checkEntryList) {
                                    if (info.getProjectDesc().equals(temp[0])) {
                                        selectedProject = info;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        try {
                            List<CheckEntryInfo> list = companyEntryMap.get(companySpinner.getText().toString());
                            // The company code is taken from the first entry stored for the chosen
                            // company.
                            String[] companyCode = {list.get(0).getCompanyCode()};
                            String[] projectName = projectSpinner.getText().toString().split(",");
                            String[] projectCode = new String[projectName.length];
                            // Each picked name maps to the code of the first entry with that
                            // description, or "" if none matches. For example, names "A,B" where
                            // only A is listed with code 101 give ["101", ""].
                            for (int i = 0; i < projectName.length; i++) {
                                String code = "";
                                for (int j = 0; j < list.size(); j++) {
                                    if (projectName[i].equals(list.get(j).getProjectDesc())) {
                                        Logger.debugWithTag("LogUtils", list.get(j).toString());
                                        code = list.get(j).getProjectCode();
                                        break;
                                    }
                                }
                                projectCode[i] = code;
                            }
                            ToastUtils.showToast(this, companyCode.toString() + "/" + projectCode.toString(), 1000);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
