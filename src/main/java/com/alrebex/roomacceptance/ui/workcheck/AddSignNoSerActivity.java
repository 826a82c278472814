/*
 * Lets the user add, edit or delete one mark tied to a company, a project and a building unit, and
 * posts it as JSON to the add, update or delete endpoint that pageCode selects. The static start
 * methods put the page code, the mode flags and the JSON visa items into the intent. onCreate
 * parses these into visaItems, marks, currentMark, the location codes and the display names that
 * prefill the spinners. In serial mode, loadProjectNos, loadQmData and syncBaseData run as a chain
 * of async calls and fill companyEntryMap, companyNames and the phase, building and unit lists
 * that the three location pickers read; the pickers return their choices through onActivityResult.
 * Outside edit mode, loadIssueTypes fills typeOptions and noReceiptIssueId, and saving a new mark
 * is refused until that id is found. After any successful post the screen writes a
 * shared-preference flag and finishes.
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
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CategroyInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckItemInfoMgr;
import com.alrebex.roomacceptance.mgr.QuestionTypeMgr;
import com.alrebex.roomacceptance.mgr.SupervisionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmMainData;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.ResponseQmMainData;
import com.alrebex.roomacceptance.model.SupervisionInfo;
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
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the company, project and floor-unit spinners itself through onClick, and uses
 * anonymous listeners for the type spinner, the save button and the header delete action.
 */
public class AddSignNoSerActivity extends BaseActivity implements View.OnClickListener {
    private CustomSpinner typeSpinner, problemTypeSpinner;
    private LinearLayout otherLayout;
    private CommonHeadView headView;
    private EditText contentEdit;
    String pageCode = "";
    public static final String PAGE_CODE_KEY = "EXTRA_PAGE_CODE";
    private CheckEntryInfo currentEntry;
    /**
     * Intent keys. onCreate reads the serial mode flag from IS_SERIAL_ADD_KEY, not from
     * IS_SERIAL_KEY.
     */
    public static String SIGN_CODE_KEY = "EXTRA_SIGN_CODE", EXTRA_EDIT = "EXTRA_Edit", IS_SERIAL_KEY = "isSerial", IS_SERIAL_ADD_KEY = "EXTRA_isSeriaadd";
    // 是否连工序标记模式
    boolean isSerialMode, isEditMode;
    public static String NOW_MARK_KEY = "nowMark";
    private MyDialog loadingDialog;
    // view
    private CustomSpinner companySpinner; // 分公司
    private CustomSpinner projectSpinner; // 项目名称
    private CustomSpinner floorUnitSpinner; // 楼栋单元
    private CheckEntryInfo selectedEntry; // 选中的项目记录
    private PhasesInfo selectedPhase; // 选中的分期记录
    private QmBanInfo selectedBan; // 选中的楼栋记录
    private QmUnitInfo selectedUnit; // 选中的单元记录
    private List<String> companyNames = new ArrayList<>(); // 所有分公司名称列表
    /**
     * Filled by groupEntriesByCompany. Each key is the company name shown in the company picker,
     * and its value holds that company's project entries in server order, so the company code and
     * the project codes are found through this map by spinner text.
     */
    private HashMap<String, List<CheckEntryInfo>> companyEntryMap = new HashMap<>(); // 分公司 - 相关栋楼数据一对多Map

    public static final String[] BILL_TYPES = new String[] {"BillOk", "BillNo"};
    public static String OPERATION_TYPE_KEY = "OperationType", OPERATION_TYPES[] = {"save", "update", "delete"};
    public static String OPERATION_POSITION_KEY = "OperationPosition";

    /************************
     * 新增参数
     ************************/
    ArrayList<ResponseVisaData.VisaData.ItemsBean> visaItems = new ArrayList<>();
    /**
     * Filled from the JSON strings under the now-mark extra in onCreate; when that extra is absent
     * the list stays empty.
     */
    ArrayList<MarkBean> marks = new ArrayList<>();
    /**
     * regionalNo, projectId, mansionNo and unitNo are overwritten for each visa item in
     * applyVisaItems, so they hold the last item's codes; buildLocationMarks sends them when an
     * edit is saved.
     */
    String regionalNo = "";
    String projectId = "";
    String mansionNo = "";
    String unitNo = "";
    /**
     * Built while the floor-unit picker opens. The key joins the phase, building and unit
     * descriptions with no separator, and the value joins their codes with '#'; for example, phase
     * "P1", building "B2" and unit "U3" give key "P1B2U3" and value "p1#b2#u3".
     */
    private Map<String, String> unitMap = new HashMap<>();     // <楼层单元，服务器代号{分期，楼栋，单元}>
    /**
     * The first mark parsed from the visa items. In edit mode it prefills the type text, the
     * content, issueId and markId.
     */
    MarkBean currentMark = null;

    /**
     * Static, so it is shared by every instance of this screen. onCreate resets it from the
     * operation-position extra, with -1 when that extra is absent.
     */
    public static int selectedPosition = -1;
    AlertDialog deleteDialog = null;

    /**
     * TEMP_UPDATE_NO_FLAG_KEY is stored as "ok" in shared preferences after any successful add,
     * update or delete.
     */
    public static String DELETE_SUCCESS_KEY = "deleteSuccess", TEMP_UPDATE_NO_FLAG_KEY = "tempUpdateNoFlag";

    /**
     * issueId and markId both take the chosen type option's tag in showTypeDialog, or take
     * currentMark's values in edit mode.
     */
    String issueId = "";
    String markId = "";
    /**
     * Each option's text is an issue description and its tag is the issue id. loadIssueTypes
     * appends to this list, and showTypeDialog copies it into the dialog.
     */
    private final List<SelectListBottomDialog.SelectListItem> typeOptions = new ArrayList<>();
    /**
     * Becomes false when the issue-type request returns no options, which keeps the type picker
     * from opening.
     */
    private boolean typeEnabled = true;


    /**
     * 无单据验收的缺失单据的ID
     */
    String noReceiptIssueId = "-1";

    private List<PhasesInfo> phasesList = new ArrayList<>(); // 所有分期列表
    /**
     * syncBaseData replaces these lists with the server's lists on a background thread. They stay
     * empty until that task has run.
     */
    List<QmBanInfo> banList = new ArrayList<>(); // 所有楼栋列表
    List<QmUnitInfo> unitList = new ArrayList<>(); // 所有单元列表
    private List<SupervisionInfo> supervisionList = new ArrayList<>(); // 全部的监督信息+检查类型
    private List<CategoryInfo> categoryList = new ArrayList<>(); // 全部的检查类型
    private List<CheckItemInfo> checkItemList = new ArrayList<>(); // 全部的检查项
    private List<QuestionType> questionTypeList = new ArrayList<>(); // 全部的问题类型

    /**
     * Serializes the whole item list to JSON with Gson. isAdd goes under IS_SERIAL_ADD_KEY, which
     * is the flag that turns on serial mode and the project loading.
     */
    public static void startWithItems(Context context, String pageCode, boolean isEdit, boolean isSerial, boolean isAdd, ResponseVisaData.VisaData.ItemsBeanList itemsBeanList) {

        Intent intent = new Intent(context, AddSignNoSerActivity.class);
        intent.putExtra(PAGE_CODE_KEY, pageCode);
        intent.putExtra(EXTRA_EDIT, isEdit);
        intent.putExtra(IS_SERIAL_KEY, isSerial);
        intent.putExtra(IS_SERIAL_ADD_KEY, isAdd);
        intent.putExtra(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson(itemsBeanList));
        context.startActivity(intent);
    }

    /**
     * selectedItem must already be the JSON of an item list. This path sets no IS_SERIAL_ADD_KEY,
     * so isSerialMode stays false and the three location spinners ignore clicks.
     */
    public static void startWithPosition(Context context, String pageCode, boolean isEdit, boolean isSerial, String selectedItem, ArrayList<String> nowMarkItem, int operationPosition) {
        Intent intent = new Intent(context, AddSignNoSerActivity.class);
        intent.putExtra(PAGE_CODE_KEY, pageCode);
        intent.putExtra(EXTRA_EDIT, isEdit);
        intent.putExtra(IS_SERIAL_KEY, isSerial);
        intent.putExtra(SignListActivity.SELECT_ITEM_KEY, selectedItem);
        intent.putExtra(OPERATION_POSITION_KEY, operationPosition);
        intent.putStringArrayListExtra(SignListActivity.NOW_MARK_KEY, nowMarkItem);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsign);
        // Later branches call pageCode.equals directly, so the page-code extra must be present.
        pageCode = getIntent().getStringExtra(PAGE_CODE_KEY);
        isEditMode = getIntent().getBooleanExtra(EXTRA_EDIT, false);
        isSerialMode = getIntent().getBooleanExtra(IS_SERIAL_ADD_KEY, false);

        // The spinners are looked up before the visa items are applied, because applyVisaItems
        // writes company, project and unit text into them.
        companySpinner = (CustomSpinner) findViewById(R.id.csCompany);
        projectSpinner = (CustomSpinner) findViewById(R.id.csProject);
        floorUnitSpinner = (CustomSpinner) findViewById(R.id.csFloorUnit);

        // If the extra is missing or does not parse, the exception is swallowed and visaItems
        // keeps its empty initial list.
        try {
            selectedPosition = getIntent().getIntExtra(OPERATION_POSITION_KEY, -1);
            ResponseVisaData.VisaData.ItemsBeanList tempItems = JsonUtil.fromJson(getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY), ResponseVisaData.VisaData.ItemsBeanList.class);
            visaItems = tempItems.getItemsBeans();
        } catch (Exception e) {
        }

        // The same extra is parsed a second time. This pass fills currentMark, the location codes
        // and the spinner texts.
        try {
            ResponseVisaData.VisaData.ItemsBeanList tempItems = JsonUtil.fromJson(getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY), ResponseVisaData.VisaData.ItemsBeanList.class);
            applyVisaItems(tempItems.getItemsBeans());
            Logger.debugWithTag("LogUtils", pageCode + "");
        } catch (Exception e) {
            Logger.debugWithTag("LogUtils", e.toString());
        }

        // When started through startWithItems there is no now-mark list, so nowItems is null and
        // the loop's exception is only logged.
        try {
            ArrayList<String> nowItems = getIntent().getStringArrayListExtra(SignListActivity.NOW_MARK_KEY);

            for (int i = 0; i < nowItems.size(); i++) {       // 解析出 Mark 对象
                Logger.debugWithTag("LogUtils", nowItems.get(i));
                MarkBean newMark = JsonUtil.fromJson(nowItems.get(i), MarkBean.class);
                marks.add(newMark);
            }
        } catch (Exception e) {
            Logger.debugWithTag("LogUtils", e.toString());
        }


        // initViews must run after isSerialMode is known, because it starts the project load in
        // serial mode. It must also run before the edit prefill below, because it assigns
        // typeSpinner and contentEdit.
        initViews();

        // Issue types are loaded only when adding. In edit mode the type picker is disabled, and
        // noReceiptIssueId is checked only on the add path.
        if (!isEditMode) {
            // 获取标签列表
            loadIssueTypes();
        } else {
            Logger.debugWithTag("LogUtils", marks.size() + "");

            if (currentMark != null) {
                typeSpinner.setText(currentMark.getDescription());
                contentEdit.setText(currentMark.getContent());
                issueId = currentMark.getIssueId();
                markId = currentMark.getMarkId();
            }
        }
        // These lookups return the same views found earlier. The click listeners attached next are
        // what make the location spinners respond.
        companySpinner = (CustomSpinner) findViewById(R.id.csCompany);
        projectSpinner = (CustomSpinner) findViewById(R.id.csProject);
        floorUnitSpinner = (CustomSpinner) findViewById(R.id.csFloorUnit);

        companySpinner.setOnClickListener(this);
        projectSpinner.setOnClickListener(this);
        floorUnitSpinner.setOnClickListener(this);

        // For the page code at index 7 the building section is hidden, and the add path below also
        // skips the floor-unit check for that code.
        if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[7])) {
            findView(R.id.linear_ld).setVisibility(View.GONE);
        } else {
            findView(R.id.linear_ld).setVisibility(View.VISIBLE);
        }
    }

    /**
     * For each visa item, the mark JSON is chosen by the user's authority role: ROLE_CODES[1] uses
     * getMarksByGJ, ROLE_CODES[3] uses getMarksByZGZX, and every other role uses getMarksByZG. A
     * parse failure for one item skips only that item's marks.
     */
    private void applyVisaItems(ArrayList<ResponseVisaData.VisaData.ItemsBean> items) {
        try {
            // This local list hides the marks field. Parsed marks are used only to pick
            // currentMark and are not added to the field.
            List<MarkBean> marks = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {       // 解析出 Mark 对象
                try {
                    if (WorkCheckActivity.getAuthorityRole(this).equals(WorkCheckActivity.ROLE_CODES[1])) {
                        marks.addAll(VisaManagementFragment.parseMarks(items.get(i).getMarksByGJ()));
                    } else if (WorkCheckActivity.getAuthorityRole(this).equals(WorkCheckActivity.ROLE_CODES[3])) {
                        marks.addAll(VisaManagementFragment.parseMarks(items.get(i).getMarksByZGZX()));
                    } else {
                        marks.addAll(VisaManagementFragment.parseMarks(items.get(i).getMarksByZG()));
                    }
                } catch (Exception e) {
                }
                regionalNo = items.get(i).getRegionalNo();
                projectId = items.get(i).getProjectId();
                mansionNo = items.get(i).getMansionNo();
                unitNo = items.get(i).getUnitNo();


                if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[5])) {
                } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[6])) {
                } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[7])) {
                } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[8])) {
                }
            }
            // An empty result throws here and is swallowed, which leaves currentMark null and the
            // edit prefill skipped.
            currentMark = marks.get(0);
        } catch (Exception e) {

        }
        try {
            Log.d("addSignLog", items.size() + "");

            // The display names come from the first item only. companyName and projectName are
            // kept in fields because syncBaseData later uses them to find selectedEntry.
            companyName = items.get(0).getCompanyName();
            String tempUnitName = items.get(0).getMansionName() + items.get(0).getUnitName();

            if (!TextUtils.isEmpty(companyName)) {
                companySpinner.setText(companyName);
            }
            if (!TextUtils.isEmpty(tempUnitName)) {
                floorUnitSpinner.setText(tempUnitName);
            }

            projectName = items.get(0).getProjectName();
            if (!TextUtils.isEmpty(projectName)) {
                projectSpinner.setText(projectName);
            }
        } catch (Exception e) {
            Log.d("addSignLog", e.toString() + "///");
        }

    }

    private ArrayList<String> getProjectNamesForCompany() {
        ArrayList<String> projectNames = new ArrayList<>();
        // The company text is looked up in companyEntryMap. An unknown name gives an empty list
        // of project names.
        List<CheckEntryInfo> checkEntryInfos = companyEntryMap.get(companySpinner.getText().toString());
        if (checkEntryInfos == null) {
            return projectNames;
        }
        // Project names follow the order of the company's entries, and duplicates are kept.
        for(CheckEntryInfo item : checkEntryInfos) {
            projectNames.add(item.getProjectDesc());
        }
        return projectNames;
    }

    @Override
    public void onClick(View v) {
        // In every case the spinner does nothing unless isSerialMode is set, because only that
        // mode loads the company and project data the pickers need.
        switch (v.getId()) {
            case R.id.csCompany: // 公司Spinner
                if (!isSerialMode) {
                    return;
                }
                // 显示公司选择dialog
                showCompanyDialog();
                break;
            case R.id.csProject: // 项目Spinner
                if (!isSerialMode) {
                    return;
                }
                // The project list depends on the chosen company, so a company must be chosen
                // first.
                if (TextUtils.isEmpty(companySpinner.getText().toString())) {
                    ToastUtils.showShort(this, "\u8bf7\u5148\u9009\u62e9\u516c\u53f8");
                    return;
                }
                // Opens a multi-choice list of the company's project names. The result comes back
                // to onActivityResult under CommonMulitItemActivity.REQUEST_CODE, with the choices
                // joined by commas.
                Intent intent = new Intent(AddSignNoSerActivity.this, CommonMulitItemNewActivity.class);
                intent.putExtra(CommonMulitItemNewActivity.KEY_CHOSE_MODE, true);
                intent.putExtra(CommonMulitItemNewActivity.KEY_INDEX_PARAMS, 2);
                intent.putStringArrayListExtra(CommonMulitItemNewActivity.KEY_LIST_DATA, getProjectNamesForCompany());
                intent.putExtra(CommonMulitItemNewActivity.KEY_NAME, "\u9879\u76ee\u540d\u79f0");
                CommonMulitItemNewActivity.start(CommonMulitItemActivity.REQUEST_CODE, AddSignNoSerActivity.this, intent);
                break;
            case R.id.csFloorUnit: // 楼栋单元Spinner
                if (!isSerialMode) {
                    return;
                }
                // Besides the project text, selectedEntry must be set by syncBaseData or by a
                // single-project choice. If it is null, the exception is logged and the picker
                // does not open.
                if (TextUtils.isEmpty(projectSpinner.getText().toString())) {
                    ToastUtils.showShort(this, "\u8bf7\u5148\u9009\u62e9\u9879\u76ee");
                    return;
                }

                try {
                    // Three flat lists are built for the selected project: its phases, its
                    // buildings and its units. Buildings are matched to a phase by phase code, and
                    // units are matched to a building by building code.
                    List<ZinstalBean> zinstalLists = new ArrayList<>();
                    for (PhasesInfo item : phasesList) {
                        if (item.getProjectCode().equals(selectedEntry.getProjectCode())) {
                            ZinstalBean zinstalBean = new ZinstalBean();
                            zinstalBean.setZprojNo(selectedEntry.getProjectCode());
                            zinstalBean.setZinstalNo(item.getPhasesCode());
                            zinstalBean.setZinstalName(item.getPhasesDesc());
                            zinstalLists.add(zinstalBean);
                        }
                    }

                    // The phase and building filtering is repeated here so that each building node
                    // carries its phase code.
                    List<ZmansionBean> zmansionNoLists = new ArrayList<>();
                    for (PhasesInfo item : phasesList) {
                        if (item.getProjectCode().equals(selectedEntry.getProjectCode())) {// 该项目下的所有分期
                            List<QmBanInfo> banInfos = new ArrayList<>();
                            for (int j = 0; j < banList.size(); j++) {
                                if (item.getPhasesCode().equals(banList.get(j).getPhasesCode())) {      // 取出所有楼栋
                                    banInfos.add(banList.get(j));
                                }
                                Logger.debugWithTag("LogUtils21", j + "//");
                            }

                            for (QmBanInfo banInfo : banInfos) {       // 所有楼栋
                                ZmansionBean zmansionNoBean = new ZmansionBean();
                                zmansionNoBean.setZprojNo(selectedEntry.getProjectCode());
                                zmansionNoBean.setZinstalNo(item.getPhasesCode());
                                zmansionNoBean.setZmansionNo(banInfo.getBanCode());
                                zmansionNoBean.setZmansionName(banInfo.getBanDesc());
                                zmansionNoLists.add(zmansionNoBean);
                            }
                        }
                    }

                    List<ZunitBean> unitLists = new ArrayList<>();
                    for (PhasesInfo item : phasesList) {
                        if (item.getProjectCode().equals(selectedEntry.getProjectCode())) {// 该项目下的所有分期
                            List<QmBanInfo> banInfos = new ArrayList<>();
                            for (int j = 0; j < banList.size(); j++) {
                                if (item.getPhasesCode().equals(banList.get(j).getPhasesCode())) {      // 取出所有楼栋
                                    banInfos.add(banList.get(j));
                                }
                                Logger.debugWithTag("LogUtils21", j + "//");
                            }

                            for (QmBanInfo banInfo : banInfos) {       // 所有楼栋
                                List<QmUnitInfo> unitInfos = new ArrayList<>();
                                for (int n = 0; n < unitList.size(); n++) {
                                    if (unitList.get(n).getBanCode().equals(banInfo.getBanCode())) {
                                        unitInfos.add(unitList.get(n));
                                    }
                                }

                                for (QmUnitInfo unitInfo : unitInfos) {
                                    ZunitBean nodeModel = new ZunitBean();
                                    nodeModel.setZprojNo(selectedEntry.getProjectCode());
                                    nodeModel.setInstallNo(item.getPhasesCode());
                                    nodeModel.setInstallName(item.getPhasesDesc());
                                    nodeModel.setZmansionNo(banInfo.getBanCode());
                                    nodeModel.setMansionName(banInfo.getBanDesc());
                                    nodeModel.setZunitNo(unitInfo.getUnitCode());
                                    nodeModel.setZunitName(unitInfo.getUnitDesc());
                                    unitLists.add(nodeModel);
                                    // The key is built from the same three descriptions that
                                    // onActivityResult joins into the floor-unit text.
                                    // buildMarkList relies on that match to turn a chosen name
                                    // back into codes.
                                    unitMap.put(item.getPhasesDesc()+banInfo.getBanDesc()+unitInfo.getUnitDesc(),item.getPhasesCode()+"#"+banInfo.getBanCode()+"#"+ unitInfo.getUnitCode());
                                }
                            }
                        }
                    }
                    // The combined list holds phase nodes, then building nodes, then unit nodes.
                    // It is handed to the tree screen through the static TreeNodeHolder instead of
                    // the intent, and it is cleared first so that nodes from an earlier project do
                    // not remain.
                    ArrayList returnList1 = new ArrayList<>();
                    returnList1.addAll(zinstalLists); // 分期
                    returnList1.addAll(zmansionNoLists); // 楼栋
                    returnList1.addAll(unitLists); // 单元

                    AppConstants.TreeNodeHolder.TREE_NODES.clear();
                    AppConstants.TreeNodeHolder.TREE_NODES.addAll(returnList1);
                    Intent intent1 = new Intent(this, MulSelectConstructionTreeMapActivity.class);
                    intent1.putExtra("level", 0);
                    intent1.putExtra("title", "\u9009\u62e9\u697c\u680b\u5355\u5143");
                    // Request code 1 is the floor-unit result branch in onActivityResult.
                    startActivityForResult(intent1, 1);
                } catch (Exception e) {
                    Log.d("LogUtils", e.toString());
                }


                break;
            default:

                break;
        }
    }

    /**
     * Offers the names in companyNames. Choosing a different company clears the project text, but
     * the floor-unit text is kept. Choosing the current company returns false and changes nothing.
     */
    private void showCompanyDialog() {
        SelectListBottomDialog.SelectListCallback selectListener = new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dlg, List<SelectListBottomDialog.SelectListItem> options) {
                // companyNames is built from HashMap keys, so the options appear in hash order,
                // not in server or alphabetical order.
                for (String items : companyNames) {
                    SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                    item.setText(items);
                    options.add(item);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                if (companySpinner.getText().toString().equals(item.getText())) {
                    return false;
                }
                companySpinner.setText(item.getText());
                projectSpinner.setText("");
                return true;
            }
        };

        SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("", selectListener);
        dialog.show(getFragmentManager(), "company");
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_content);
        headView = (CommonHeadView) findViewById(R.id.common_head);
        typeSpinner = (CustomSpinner) findViewById(R.id.cs_type);
        problemTypeSpinner = (CustomSpinner) findViewById(R.id.cs_problem_type);
        otherLayout = (LinearLayout) findViewById(R.id.linear_other);
        // The extra section is always shown and the plain type row is always hidden on this
        // screen.
        otherLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.ll_type).setVisibility(View.GONE);

        // Starts the async chain that fills the company, project and building data. Until it
        // completes, the company picker has no names to show.
        if (isSerialMode) {
            loadProjectNos();
        }
        updateHeader();
        typeSpinner.setText("");
        typeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type picker opens only after options have loaded and only when adding a
                // mark.
                if (typeEnabled && !isEditMode) {
                    showTypeDialog(typeSpinner, typeOptions);
                }
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving an edit checks only the company and the project. The request body pairs
                // the visa item ids with the location codes taken from the visa data, under the
                // key chkMarkVOList, and is sent to the update URL for page codes 5 to 8. Any
                // other page code sends nothing.
                if (isEditMode) {

                    if (TextUtils.isEmpty(companySpinner.getText().toString())) {
                        ToastUtils.showToast(AddSignNoSerActivity.this, "\u8bf7\u9009\u62e9\u516c\u53f8\uff01", 1000);
                        return;
                    }

                    if (TextUtils.isEmpty(projectSpinner.getText().toString())) {
                        ToastUtils.showToast(AddSignNoSerActivity.this, "\u8bf7\u9009\u62e9\u9879\u76ee\uff01", 1000);
                        return;
                    }

                    if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[5])) {

                        String markJsonPart = AppConstants.buildNoReceiptJson(buildVisaMarks(), buildLocationMarks(), "chkMarkVOList");
                        submitEditedMarks(buildMarks(), AppConstants.getMarkUpdateUrl(5), markJsonPart);

                    } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[6])) {
                        String markJsonPart = AppConstants.buildNoReceiptJson(buildVisaMarks(), buildLocationMarks(), "chkMarkVOList");
                        submitEditedMarks(buildMarks(), AppConstants.getMarkUpdateUrl(6), markJsonPart);

                    } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[7])) {
                        String markJsonPart = AppConstants.buildNoReceiptJson(buildVisaMarks(), buildLocationMarks(), "chkMarkVOList");
                        submitEditedMarks(buildMarks(), AppConstants.getMarkUpdateUrl(7), markJsonPart);

                    } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[8])) {
                        String markJsonPart = AppConstants.buildNoReceiptJson(buildVisaMarks(), buildLocationMarks(), "chkMarkVOList");
                        submitEditedMarks(buildMarks(), AppConstants.getMarkUpdateUrl(8), markJsonPart);

                    }


                } else {
                    if (TextUtils.isEmpty(companySpinner.getText().toString())) {
                        ToastUtils.showToast(AddSignNoSerActivity.this, "\u8bf7\u9009\u62e9\u516c\u53f8\uff01", 1000);
                        return;
                    }
                    if (TextUtils.isEmpty(projectSpinner.getText().toString())) {
                        ToastUtils.showToast(AddSignNoSerActivity.this, "\u8bf7\u9009\u62e9\u9879\u76ee\uff01", 1000);
                        return;
                    }
                    // The page code at index 7 has its building section hidden, so a floor unit is
                    // required only for the other page codes.
                    if(pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[7])){

                    }else{
                        if (TextUtils.isEmpty(floorUnitSpinner.getText().toString())) {
                            ToastUtils.showToast(AddSignNoSerActivity.this, "\u8bf7\u9009\u62e9\u697c\u680b\uff01", 1000);
                            return;
                        }
                    }
                    // The id stays "-1" until loadIssueTypes finds the matching option. It also
                    // stays "-1" when that request fails or runs offline, which blocks every new
                    // mark.
                    if (noReceiptIssueId.equals("-1")) {
                        ToastUtils.showToast(AddSignNoSerActivity.this, "\u5355\u636e\u7f3a\u5931\u672a\u914d\u7f6e\uff01", 1000);
                        return;
                    }

                    if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[5])) {
                        // New marks use noReceiptIssueId as their issue id instead of the type the
                        // user picked. They also take their location from the spinner text and
                        // unitMap.
                        String markJsonPart = AppConstants.buildRectifyJson(buildNoReceiptMarks(), "chkNoReceiptDetailVOList");
                        postNewMark(AppConstants.getMarkAddUrl(5), markJsonPart);
                    } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[6])) {
                        String markJsonPart = AppConstants.buildRectifyJson(buildNoReceiptMarks(), "chkNoReceiptDetailVOList");
                        postNewMark(AppConstants.getMarkAddUrl(6), markJsonPart);
                    } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[7])) {
                        String markJsonPart = AppConstants.buildRectifyJson(buildNoReceiptMarks(), "chkNoReceiptDetailVOList");
                        postNewMark(AppConstants.getMarkAddUrl(7), markJsonPart);
                    } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[8])) {
                        String markJsonPart = AppConstants.buildRectifyJson(buildNoReceiptMarks(), "chkNoReceiptDetailVOList");
                        postNewMark(AppConstants.getMarkAddUrl(8), markJsonPart);
                    }
                }
            }
        });

        // The header's right view is visible only in edit mode, so deleting is offered only for an
        // existing mark.
        headView.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog = new AlertDialog.Builder(AddSignNoSerActivity.this)
                        .setTitle("\u63d0\u793a")
                        .setMessage("\u786e\u5b9a\u5220\u9664\u8be5\u6807\u8bb0\u5417\uff1f")
                        .setNegativeButton("\u53d6\u6d88", null)
                        .setPositiveButton("\u786e\u5b9a",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[5])) {
                                            // The delete body pairs the visa item ids with the
                                            // single edited mark, under the key
                                            // chkNoReceiptDetailVOList with "id" as the id key.
                                            String markJsonPart = AppConstants.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkNoReceiptDetailVOList", "id");
                                            deleteMark(AppConstants.getMarkDeleteUrl(5), markJsonPart);
                                        } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[6])) {
                                            String markJsonPart = AppConstants.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkNoReceiptDetailVOList", "id");
                                            deleteMark(AppConstants.getMarkDeleteUrl(6), markJsonPart);
                                        } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[7])) {
                                            String markJsonPart = AppConstants.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkNoReceiptDetailVOList", "id");
                                            deleteMark(AppConstants.getMarkDeleteUrl(7), markJsonPart);
                                        } else if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[8])) {
                                            String markJsonPart = AppConstants.buildMarkJsonWithKey(buildVisaMarks(), buildMarks(), "chkNoReceiptDetailVOList", "id");
                                            deleteMark(AppConstants.getMarkDeleteUrl(8), markJsonPart);
                                        }

                                        // The dialog closes as soon as the request starts. The
                                        // outcome is shown later by deleteMark's callback.
                                        deleteDialog.dismiss();
                                    }
                                }).create();
                deleteDialog.show();
            }
        });

    }

    /**
     * Makes one MarkBean per visa item, with only markId set to the item id; no visa items give an
     * empty list.
     */
    private List<MarkBean> buildVisaMarks() {
        List<MarkBean> marks = new ArrayList<>();
        for (int i = 0; i < visaItems.size(); i++) {
            MarkBean mark = new MarkBean();
            mark.setMarkId(visaItems.get(i).getId());
            marks.add(mark);
        }
        return marks;
    }

    private List<MarkBean> buildMarks() {
        return buildMarkList(false);
    }

    private List<MarkBean> buildNoReceiptMarks() {
        return buildMarkList(true);
    }

    /**
     * Always returns one mark holding markId, the edited content and either noReceiptIssueId or
     * issueId. Each location lookup is wrapped on its own, so a failed lookup leaves those fields
     * unset, but the mark is still returned.
     */
    private List<MarkBean> buildMarkList(boolean isNoReceipt) {

        List<MarkBean> marks = new ArrayList<>();
        MarkBean mark = new MarkBean();
        mark.setMarkId(markId);
        mark.setContent(contentEdit.getText().toString());
        if (isNoReceipt) {
            mark.setIssueId(noReceiptIssueId);
        } else {
            mark.setIssueId(issueId);
        }

        try {
            List<CheckEntryInfo> checkEntryInfos = companyEntryMap.get(companySpinner.getText().toString());
            // The company code comes from the first entry of the chosen company; every entry in
            // that list shares the same company name.
            String[] pas = {checkEntryInfos.get(0).getCompanyCode()};        // 分公司代号 注意这里有多个
            mark.setRegionalNo(pas[0]);

            // Each comma-separated project name is matched to an entry's description to get its
            // code, and a name with no match gives "". For example, "A,B" gives two ids, but only
            // the first is sent.
            String[] paNames = projectSpinner.getText().toString().split(",");  // 所有选中的项目名称
            String[] paId = new String[paNames.length];
            for (int i = 0; i < paNames.length; i++) {
                String newPaId = "";
                for (int m = 0; m < checkEntryInfos.size(); m++) {
                    if (paNames[i].equals(checkEntryInfos.get(m).getProjectDesc())) {
                        Logger.debugWithTag("LogUtils", checkEntryInfos.get(m).toString());
                        newPaId = checkEntryInfos.get(m).getProjectCode();
                        break;
                    }
                }
                paId[i] = newPaId;
            }
            mark.setProjectId(paId[0]);

        } catch (Exception e) {
        }

        try {
            // Only the first chosen unit name is looked up. For example, with value "p1#b2#u3",
            // the mansion id is "b2" and the unit is "u3". If the text is not a key in unitMap,
            // such as text prefilled from visa items before the picker opened, the lookup throws
            // and both fields stay unset.
            String banNames[] = floorUnitSpinner.getText().toString().split(",");

            String mnId[] = unitMap.get(banNames[0]).split("#");
            mark.setMansionId(mnId[1]);
            mark.setUnitNo(mnId[2]);
        } catch (Exception e) {

        }

        marks.add(mark);
        return marks;
    }

    /**
     * 位置依赖项, 取自 ResponseVisaData 中的记录
     */
    private List<MarkBean> buildLocationMarks() {
        // Unlike buildMarkList, this uses the typed issueId and the codes copied from the visa
        // items, not the spinner text.
        List<MarkBean> marks = new ArrayList<>();
        MarkBean mark = new MarkBean();
        mark.setMarkId(markId);
        mark.setContent(contentEdit.getText().toString());
        mark.setIssueId(issueId);

        try {
            mark.setRegionalNo(regionalNo);
            mark.setProjectId(projectId);
            mark.setMansionId(mansionNo);
            mark.setUnitNo(unitNo);
        } catch (Exception e) {

        }

        marks.add(mark);
        return marks;
    }


    /**
     * 更新头信息
     */
    private void updateHeader() {
        // The right header view acts as the delete button, so it is shown only when editing.
        headView.getTvRight().setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        headView.getTvCenter().setText(isEditMode ? "\u7f16\u8f91\u6807\u8bb0" : "\u65b0\u589e\u6807\u8bb0");
    }

    /**
     * populateItems copies the loaded options each time the dialog opens and stores the dialog's
     * list in the spinner tag. A selection sets both markId and issueId to the option's tag.
     */
    private void showTypeDialog(final CustomSpinner spinner, final List<SelectListBottomDialog.SelectListItem> options) {
        SelectListBottomDialog.SelectListCallback selectListener = new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                items.addAll(options);
                spinner.setTag(items);
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                spinner.setText(item.getText());
                markId = item.getTag().toString();
                issueId = item.getTag().toString();

                return true;

            }
        };

        SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("", selectListener);
        dialog.show(getFragmentManager(), "type");
    }

    /**
     * Without a network connection, typeOptions stays empty and noReceiptIssueId stays "-1", so a
     * new mark cannot be saved on this screen.
     */
    private void loadIssueTypes() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            return;
        }
        String module = "";
        // Page codes 0 to 4 all request the issue list built for code 2. Every other code requests
        // the list built for its own page code.
        if (pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[0]) ||
                pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[1]) ||
                pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[2]) ||
                pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[3]) ||
                pageCode.equals(AddSignActivity.SIGN_TYPE_CODES[4])
                ) {
            module = AppConstants.buildModuleJson(AddSignActivity.SIGN_TYPE_CODES[2]);
        } else {
            module = AppConstants.buildModuleJson(pageCode);
        }


        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), AppConstants.getIssueConfigListUrl(), module, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    ResponseIssueData rd = JsonUtil.fromJson(result, ResponseIssueData.class);
                    if (rd.success) {
                        rd.getData().getTotal();
                        List<ResponseIssueData.Issue.ItemsBean> items = rd.getData().getItems();
                        // Options are appended, not replaced, so the list holds one copy only
                        // because this runs once per onCreate.
                        for (int i = 0; i < items.size(); i++) {
                            SelectListBottomDialog.SelectListItem spinnerItem = new SelectListBottomDialog.SelectListItem();
                            spinnerItem.setText(items.get(i).getDescription());
                            spinnerItem.setTag(items.get(i).getId());
                            typeOptions.add(spinnerItem);
                        }
                        if (typeOptions.size() == 0) {
                            typeSpinner.setText("\u6ca1\u6709\u53ef\u9009\u6807\u7b7e");
                            typeEnabled = false;
                        } else {
                            // The option whose text equals the fixed label supplies
                            // noReceiptIssueId; if several match, the last one wins.
                            for (int j = 0; j < typeOptions.size(); j++) {
                                if (typeOptions.get(j).getText().equals("\u5355\u636e\u7f3a\u5931")) {
                                    noReceiptIssueId = typeOptions.get(j).getTag().toString();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.debugWithTag("LogUtils", e.toString());
                }


            }

            @Override
            public void onError(String tag, int errorCode, String error) {

            }
        });
    }

    /**
     * Shows a loading dialog, then posts the body. A true success flag shows a toast, sets the
     * update flag and finishes the screen. Otherwise the server's message is shown.
     */
    private void postNewMark(String url, String data) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            return;
        }
        loadingDialog = MyDialog.showLoading(this, "", true, null);
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, data, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.getBoolean("success")) {
                        ToastUtils.showToast(AddSignNoSerActivity.this, AddSignNoSerActivity.this.getResources().getString(R.string.workcheck_addSignSuccess), 1000);
                        setTempUpdateFlag();
                        finish();
                    } else {
                        ToastUtils.showToast(AddSignNoSerActivity.this, "" + jo.getString("message"), 1000);
                    }
                } catch (Exception e) {
                    Logger.debugWithTag("LogUtils", e.toString());
                }
                loadingDialog.dismiss();
            }

            // If the error text is not JSON with a message, nothing is shown beyond closing the
            // dialog.
            @Override
            public void onError(String tag, int errorCode, String error) {
                loadingDialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(error);
                    ToastUtils.showToast(AddSignNoSerActivity.this, "" + jo.getString("message"), 1000);
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Records that marks changed; the value stored is always "ok".
     */
    private void setTempUpdateFlag() {
        SharedPrefsUtils.putValue((Context) this, TEMP_UPDATE_NO_FLAG_KEY, (Object) "ok");
    }

    /**
     * Same flow as postNewMark with the delete success text, but a transport error only closes the
     * dialog and shows no message.
     */
    private void deleteMark(String url, String data) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            return;
        }
        loadingDialog = MyDialog.showLoading(this, "", true, null);
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, data, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.getBoolean("success")) {
                        ToastUtils.showToast(AddSignNoSerActivity.this, AddSignNoSerActivity.this.getResources().getString(R.string.workcheck_deleteSignSuccess), 1000);
                        setTempUpdateFlag();
                        finish();
                    } else {
                        ToastUtils.showToast(AddSignNoSerActivity.this, jo.get("message").toString(), 1000);
                    }
                } catch (Exception e) {
                    Logger.debugWithTag("LogUtils", e.toString());
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String tag, int errorCode, String error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as postNewMark with the save success text. The body is the prebuilt data string,
     * so the addMarks list is not what gets sent.
     */
    private void submitEditedMarks(List<MarkBean> addMarks, String url, String data) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            return;
        }
        loadingDialog = MyDialog.showLoading(this, "", true, null);
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, data, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.getBoolean("success")) {
                        ToastUtils.showToast(AddSignNoSerActivity.this, AddSignNoSerActivity.this.getResources().getString(R.string.workcheck_saveSignSuccess), 1000);
                        setTempUpdateFlag();
                        finish();
                    } else {
                        ToastUtils.showToast(AddSignNoSerActivity.this, "" + jo.getString("message"), 1000);
                    }
                } catch (Exception e) {
                    Logger.debugWithTag("LogUtils", e.toString());
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String tag, int errorCode, String error) {
                loadingDialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(error);
                    ToastUtils.showToast(AddSignNoSerActivity.this, "" + jo.getString("message"), 1000);
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Expects the response as data.projectNos, an array whose elements are turned into strings. On
     * success the loading dialog stays open for loadQmData; on a JSON error it is closed here and
     * the chain stops.
     */
    private void loadProjectNos() {
        loadingDialog = MyDialog.showLoading(this, "\u6b63\u5728\u52a0\u8f7d...", true, null);
        String infoParamJson = AppConstants.buildInfoParamJson();
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), AppConstants.getChkProjectListUrl(), infoParamJson, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    JSONObject dataObject = new JSONObject(result).getJSONObject("data");
                    List<String> projectNos = new ArrayList<>();
                    JSONArray array = dataObject.getJSONArray("projectNos");

                    for (int i = 0; i < array.length(); i++) {
                        projectNos.add(array.get(i).toString());
                    }
                    // The project codes drive both the company grouping and the later phase,
                    // building and unit sync.
                    loadQmData(projectNos);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String tag, int errorCode, String error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Parses the project entries and groups them by company. syncBaseData is called with the same
     * codes even when parsing fails, so the phase data can still load.
     */
    private void loadQmData(final List<String> projectCodes) {
        AcceptanceApi.queryProjectCheckDataCached(this, UserSession.getUserId(), projectCodes, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    ResponseQmMainData responseQmMainData = JsonUtil.fromJson(result, ResponseQmMainData.class);
                    if (responseQmMainData.isSuccess()) {
                        QmMainData qmMainData = responseQmMainData.getData();

                        // 分公司和相关栋楼
                        List<CheckEntryInfo> checkEntryInfoList = qmMainData.getQmProjectInfoList();
                        // This refills companyEntryMap and companyNames, which the company and
                        // project pickers read.
                        groupEntriesByCompany(checkEntryInfoList);
                        Logger.debugWithTag("LogUtils", companyEntryMap.toString() + "///" + companyNames.toString());
                    }
                } catch (Exception e) {
                }
                // 同步基础信息
                syncBaseData(projectCodes);

                loadingDialog.dismiss();
            }

            @Override
            public void onError(String tag, int errorCode, String error) {
                loadingDialog.dismiss();
            }
        });

    }


    /**
     * 归档分公司和相关栋楼
     *
     * @param data List<CheckEntryInfo>
     */
    private void groupEntriesByCompany(List<CheckEntryInfo> data) {
        // Both collections are cleared first, so a reload replaces the old data and null or empty
        // input leaves them empty.
        companyEntryMap.clear();
        companyNames.clear();

        if (null == data || data.isEmpty()) {
            return;
        }

        // Entries are grouped by company name. For example, entries (A, p1), (B, p2) and (A, p3)
        // give {A: [p1, p3], B: [p2]}.
        for (int i = 0; i < data.size(); i++) {
            String companyName = data.get(i).getCompanyName();
            if (companyEntryMap.containsKey(companyName)) {
                companyEntryMap.get(companyName).add(data.get(i));
            } else {
                List<CheckEntryInfo> checkEntryInfos = new ArrayList<>();
                checkEntryInfos.add(data.get(i));
                companyEntryMap.put(companyName, checkEntryInfos);
            }
        }

        // The name list follows the HashMap's key order.
        for (String key : companyEntryMap.keySet()) {
            companyNames.add(key);
        }
    }

    /**
     * 同步基础信息
     */
    private void syncBaseData(final List<String> projectCodes) {
        // phasesList is cleared on the calling thread and refilled later on a pool thread. A
        // floor-unit picker opened before that task finishes sees empty or partly filled lists.
        phasesList.clear();
        AcceptanceApi.queryProjectCheckDataCached(this, UserSession.getUserId(), projectCodes, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String result, Object tag) {
                // Parsing and copying run on the heavy thread pool, so this callback returns
                // without waiting for the lists.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            QmMainData qmMainData = JsonUtil.fromJson(result, ResponseQmMainData.class).getData();

                            phasesList.addAll(qmMainData.getQmPhasesInfoList());
                            // banList and unitList are replaced by the server's list objects, not
                            // copied into the existing lists.
                            banList = qmMainData.getQmBanInfoList();
                            unitList = qmMainData.getQmUnitInfoList();
                        } catch (Exception e) {
                            Log.i(TAG, "syncBaseData() \u5931\u8d25\uff1a" + e.getMessage());
                            e.printStackTrace();
                            return;
                        }


                        try {
                            // selectedEntry is found by the companyName and projectName taken from
                            // the first visa item. With no such company or project, the exception
                            // is swallowed and selectedEntry is left as it was.
                            List<CheckEntryInfo> infoList = companyEntryMap.get(companyName);
                            for (CheckEntryInfo item : infoList) {
                                if (item.getProjectDesc().equals(projectName)) {
                                    selectedEntry = item;

                                    break;
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });

                // The dialog is closed right after the background task is scheduled, not after it
                // finishes.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String tag, int errorCode, String error) {
                Log.i(TAG, "syncBaseData() \u5931\u8d25\uff1a" + tag);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Clears the four lists, then fills them from the data object of the authority response, with
     * each list parsed by its own manager class.
     */
    private void loadSupervisionData() {
        supervisionList.clear();
        categoryList.clear();
        checkItemList.clear();
        questionTypeList.clear();
        AcceptanceApi.requestAuthorityData(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    JSONObject dataObject = new JSONObject(result).getJSONObject("data");

                    SupervisionInfoMgr supervisionInfoMgr = new SupervisionInfoMgr(AddSignNoSerActivity.this);
                    CategroyInfoMgr categroyInfoMgr = new CategroyInfoMgr(AddSignNoSerActivity.this);
                    CheckItemInfoMgr checkItemInfoMgr = new CheckItemInfoMgr(AddSignNoSerActivity.this);
                    QuestionTypeMgr questionTypeMgr = new QuestionTypeMgr(AddSignNoSerActivity.this);
                    supervisionList.addAll(supervisionInfoMgr.parseList(dataObject));

                    categoryList.addAll(categroyInfoMgr.parseList(dataObject));

                    checkItemList.addAll(checkItemInfoMgr.parseList(dataObject));

                    questionTypeList.addAll(questionTypeMgr.parseList(dataObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String tag, int errorCode, String error) {
                Logger.debugWithTag("LogUtilsds", tag);
            }
        });
    }


    /**
     * Both names come from the first visa item in applyVisaItems, and syncBaseData uses them to
     * find selectedEntry.
     */
    String projectName = "";
    String companyName = "";

    /**
     * Request code 1 is the floor-unit tree. Its result is a list of unit beans whose phase,
     * building and unit names are joined with no separator, then separated by commas. For example,
     * two units give "P1B2U3,P1B2U4", and each part matches a unitMap key.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            try {
                StringBuffer buffer = new StringBuffer();
                List<ZunitBean> selectResult = (ArrayList<ZunitBean>) data.getSerializableExtra("result");
                if (selectResult != null) {
                    for (ZunitBean unitNodeModel : selectResult) {
                        buffer.append(unitNodeModel.getInstallName() + unitNodeModel.getMansionName() + unitNodeModel.getZunitName() + ",");
                    }
                    // The trailing comma is removed, and an empty selection clears the text. A
                    // null result intent throws here and the exception is swallowed.
                    if (buffer.length() > 0) {
                        if (requestCode == 1) {
                            floorUnitSpinner.setText(buffer.substring(0, buffer.length() - 1));
                        }
                    } else {
                        if (requestCode == 1) {
                            floorUnitSpinner.setText("");
                        }
                    }
                }
            } catch (Exception e) {

            }
            // The return keeps a floor-unit result from also reaching the project branch below.
            return;
        }
        // A project result is handled only when both the request code and the result code match.
        // Empty choices are dropped before joining, so ["A", "", "B"] becomes "A,B".
        if (data != null && requestCode == CommonMulitItemActivity.REQUEST_CODE && resultCode == CommonMulitItemActivity.RESULT_CODE) {
            int indexParam = data.getIntExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS, -1);
            List<String> callbackData = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_CALLBACK_DATA);
            StringBuilder sb = new StringBuilder();
            for (String item : callbackData) {
                if (!StringUtils.isEmpty(item)) {
                    sb.append(item).append(",");
                }
            }
            String text = sb.toString();
            if (text.endsWith(",")) {
                text = text.substring(0, text.length() - 1);
            }
            // 项目名称回调
            projectSpinner.setText(text);
            // The floor unit depends on the project, so choosing projects clears it.
            floorUnitSpinner.setText("");
            try {
                String[] paNames = text.split(",");  // 所有选中的项目名称
                // selectedEntry changes only when exactly one project is chosen. With several
                // projects it keeps its earlier value, and the floor-unit picker uses that entry.
                if (paNames.length == 1) {
                    List<CheckEntryInfo> checkEntryInfos = companyEntryMap.get(companySpinner.getText().toString());
                    for (CheckEntryInfo info : checkEntryInfos) {
                        if (info.getProjectDesc().equals(paNames[0])) {
                            selectedEntry = info;
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
            try {
                List<CheckEntryInfo> checkEntryInfos = companyEntryMap.get(companySpinner.getText().toString());
                String[] pas = {checkEntryInfos.get(0).getCompanyCode()};        // 分公司代号 注意这里有多个
                String[] paNames = projectSpinner.getText().toString().split(",");  // 所有选中的项目名称
                String[] paId = new String[paNames.length];
                for (int i = 0; i < paNames.length; i++) {
                    String newPaId = "";
                    for (int m = 0; m < checkEntryInfos.size(); m++) {
                        if (paNames[i].equals(checkEntryInfos.get(m).getProjectDesc())) {
                            Logger.debugWithTag("LogUtils", checkEntryInfos.get(m).toString());
                            newPaId = checkEntryInfos.get(m).getProjectCode();
                            break;
                        }
                    }
                    paId[i] = newPaId;
                }
            } catch (Exception e) {

            }

        }
    }
}
