/*
 * Runs the safety and civil management check screen. The user picks a check item through
 * SurveySelectMaterialActivity and a building unit through UnitPicker. loadCheckDetails then looks
 * up the matching QmCheckHeader and lists its QmCheckDetail rows. The add button and taps on list
 * rows open AQAddProblemActivity, and an OK result reloads the list. Header and finish callbacks
 * registered with the base class also feed loadCheckDetails. The methods share mutable state:
 * checkProjectInfo, classifyInfo, isMultiSelect, mansionNo, unitNo, type, checkHeader,
 * checkDetails and the chosen construction unit id and name.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.SafeManagerAdapter;
import com.alrebex.roomacceptance.callback.OnHeadersLoadedListener;
import com.alrebex.roomacceptance.fragment.LeftFragment2;
import com.alrebex.roomacceptance.fragment.SafetyFragment;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckGlldMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmStageBuildingUnitBean;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.unitpicker.UnitPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class SafetyActivity extends BaseDecorationActivity2 implements View.OnClickListener, SafeManagerAdapter.OnPositionClickListener,
        OnHeadersLoadedListener, BaseDecorationActivity2.FinishListener {

    /**
     * Request codes that onActivityResult uses to tell the result of the check item selector apart
     * from the result of the add/edit problem screen.
     */
    private static final int REQUEST_CODE_SELECT = 15;
    private static final int REQUEST_CODE_ADD = 16;
    private Project         project;
    private View            selectMaterialLayout;
    private TextView        contractNameText;
    private TextView        photoGuideText;
    private TextView        checkTimeText;
    private LinearLayout    constructionLayout;
    private CustomSpinner   customSpinner;
    private Button          addButton;
    private Title           title;
    private ListView        listView;
    private SafeManagerAdapter adapter;
    private QmProjectclassifyInfo classifyInfo;
    private QmCheckProjectInfo    checkProjectInfo;
    private List<QmCheckDetail>   checkDetails;
    private QmUnitInfo            unitInfo;
    private String                mansionNo;
    private String                unitNo;
    private String                checkProjectCode;
    /**
     * When true, headers are looked up without building or unit, no unit is sent to the add
     * screen, and the unit check in validateSelection is skipped. It is set from the "muti_choose"
     * result extra, or from classifyInfo ext1 equal to "10".
     */
    private boolean isMultiSelect;
    private FrameLayout      fragmentContainer;
    private SafetyFragment   safetyFragment;
    private QmCheckHeader    checkHeader = null;
    /**
     * Passed to the header lookup as a string. It is reset to 0 when the check item selector opens
     * and replaced by the first loaded detail's ext1 when that is present.
     */
    private int              type = 0;
    private List<QmConstructionUnitInfo> constructionUnits;
    private TextView                     constructionText;
    /**
     * Starts as "" rather than null so the TextUtils.isEmpty checks in loadConstructionUnits treat
     * it as "nothing chosen".
     */
    private String                       constructUnitId = "";
    private String                       constructUnitName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the category code is already in place during base setup.
        // The same value goes to the left fragment as "zfl" and to every header and classify
        // lookup.
        qmZfl = "04";
        super.onCreate(savedInstanceState);
        // Read before initViews, because the UnitPicker built there and every later lookup use
        // this project code.
        subjectCode = this.getIntent().getStringExtra("selectProjectCode");
        LeftFragment2 f = new LeftFragment2();
        Bundle b = new Bundle();
        b.putString("zfl", qmZfl);
        b.putString("projectCode", subjectCode);
        f.setArguments(b);
        showLeftFragment(f);
        // The content layout must be inflated before initViews, otherwise the findViewById calls
        // there would not find the screen's views.
        inflateContentLayout(R.layout.activity_safety_menage);
        mContext = this;
        initViews();
        bindListeners();
    }

    private void initViews() {
        title = (Title) this.findView(android.support.v4.R.id.title);
        title.setTitle("安全文明管理");
        title.setShowPendingMenu();
        selectMaterialLayout = this.findViewById(R.id.ll_select_material);
        contractNameText = (TextView) this.findViewById(R.id.tv_contract_name);
        checkTimeText = (TextView) this.findViewById(R.id.tv_check_time);
        constructionLayout = (LinearLayout) this.findViewById(R.id.ll_construction);
        customSpinner = (CustomSpinner) this.findViewById(R.id.custom_spinner);
        constructionText = (TextView) this.findViewById(R.id.tv_construction);
        photoGuideText = (TextView) this.findViewById(R.id.tv_photo_guide);
        listView = (ListView) this.findView(R.id.listview);
        fragmentContainer = (FrameLayout) this.findView(R.id.fragment_container);
        addButton = (Button) this.findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops here with a dialog if no check item has been chosen, or if a unit is
                // required but not chosen.
                if (!validateSelection()) return;
                Intent intent = new Intent(mContext, AQAddProblemActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("project", checkProjectInfo);
                bundle.putString("selectedProjectId", subjectCode);
                if (!isMultiSelect) bundle.putSerializable("unit", unitInfo);
                bundle.putString("mutiSelect", classifyInfo.getExt1());
                bundle.putInt("type", type);
                bundle.putString("mCurrentConstructId", constructUnitId);
                bundle.putString("mCurrentConstructName", constructUnitName);
                // The header is attached when details were never loaded (null) or when at least
                // one detail exists. It is left out only when the loaded list is empty.
                if (checkDetails == null || checkDetails.size() != 0) {
                    bundle.putSerializable("checkHeader", checkHeader);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        });
        // The picker reports selections back through the listener below; loadUnits starts filling
        // the spinner.
        UnitPicker unitPicker = new UnitPicker(subjectCode, this, UiUtils.getMainHandler(), customSpinner);
        unitPicker.setListener(new UnitPicker.UnitSelectListener() {
            @Override
            public void onUnitSelected(QmStageBuildingUnitBean selectedBuilding, String selectedMansionNo, String selectedMansionName, QmUnitInfo unit) {
                // A new unit updates mansionNo and unitNo, which the single-select header lookup
                // needs. Details reload only once a check item code exists. The construction units
                // are re-queried for the newly selected building either way.
                unitInfo = unit;
                mansionNo = unitInfo.getBanCode();
                unitNo = unitInfo.getUnitCode();
                if (!TextUtils.isEmpty(checkProjectCode)) {
                    loadCheckDetails(checkProjectCode, type);
                }
                //换栋和单元锁重新加载施工单位
                loadConstructionUnits("007", selectedMansionNo);
            }
        });
        unitPicker.loadUnits();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registers this activity for the base class's header and finish callbacks, which arrive in
     * onHeadersLoaded and onFinish.
     */
    private void bindListeners() {
        selectMaterialLayout.setOnClickListener(this);
        checkTimeText.setOnClickListener(this);
        constructionText.setOnClickListener(this);
        this.setHeaderListener(this);
        this.setFinishListener(this);
    }

    /**
     * Returns true when the add screen can be opened. Each failing case shows its own message and
     * returns false.
     */
    private boolean validateSelection() {
        if (checkProjectInfo == null) {
            CustomDialogHelper.showMessageDialog(mContext, "温馨提示", "请选择检查项");
            return false;
        }
        if (!isMultiSelect && unitInfo == null) {
            CustomDialogHelper.showMessageDialog(mContext, "温馨提示", "请选择楼栋单元");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the check item selector in category "04". type goes back to 0, so the next header
        // lookup after the result starts from the default type.
        if (id == R.id.ll_select_material) {
            project = new Project();
            project.name = "检查项选择";
            Intent intent = new Intent(mContext, SurveySelectMaterialActivity.class);
            intent.putExtra("type", "04");
            intent.putExtra("project", project);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
            type = 0;
        } else if (id == R.id.tv_check_time) {
            // Tapping the date just fills in today's date in yyyy-MM-dd form.
            String s1 = DateUtils3.formatNow("yyyy-MM-dd");
            checkTimeText.setText(s1);
        } else if (id == R.id.tv_construction) {
            //施工单位
            if (constructionUnits == null || constructionUnits.isEmpty()) {
                ToastUtils.showShort(this, "此项没有施工单位！");
                return;
            }
            ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
            // -1 means no item is preselected. The chosen index, which, points into
            // constructionUnits and sets the shown text plus the id and name that are later sent
            // to the add screen.
            builder.setTitle("请选择施工单位").setIndicatorView(constructionText).setSingleChoiceItems(constructionUnits.toArray(new Object[constructionUnits.size()]), -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    constructionText.setText(constructionUnits.get(which).getConstructionUnitQc());
                    constructUnitId = constructionUnits.get(which).getConstructionUnitId();
                    constructUnitName = constructionUnits.get(which).getConstructionUnitQc();
                }
            }).create().show();
        }
    }

    /**
     * Clears the unit and construction choices so a newly chosen check item does not carry over
     * the previous item's building and contractor.
     */
    private void resetSelection() {
        constructUnitId = "";
        constructUnitName = "";
        unitInfo = null;
        customSpinner.setText("");
        constructionText.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK fall through without changing any state.
        QmProjectclassifyInfoMgr mgr = new QmProjectclassifyInfoMgr(mContext);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT:
                    checkProjectInfo = (QmCheckProjectInfo) data.getSerializableExtra("selectProject");
                    classifyInfo = mgr.findByCode(checkProjectInfo.getCheckProjectcode(), qmZfl);

                    // Reset happens only when a previous item existed and the new code differs. A
                    // first selection, or picking the same item again, keeps the unit already
                    // chosen in the picker.
                    if (!TextUtils.isEmpty(checkProjectCode) && !checkProjectCode.equals(checkProjectInfo.getCheckProjectcode())) {
                        resetSelection();
                    }

                    checkProjectCode = checkProjectInfo.getCheckProjectcode();
                    isMultiSelect = data.getBooleanExtra("muti_choose", false);
                    String s1 = DateUtils3.formatNow("yyyy-MM-dd");
                    checkTimeText.setText(s1);
                    // Cleared before reloading, so the add button treats the list as not yet
                    // loaded if no header is found.
                    checkDetails = null;
                    loadCheckDetails(checkProjectInfo.getCheckProjectcode(), type);
                    break;
                case REQUEST_CODE_ADD:
                    // After adding or editing a problem, the list is rebuilt with the same item
                    // code and type.
                    loadCheckDetails(checkProjectInfo.getCheckProjectcode(), type);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the add screen in edit mode for the tapped row, identified by its javaid. The header
     * is passed as is, and no selection check is run first.
     */
    @Override
    public void onPositionClick(int position) {
        Intent intent = new Intent(mContext, AQAddProblemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("project", checkProjectInfo);
        bundle.putString("selectedProjectId", subjectCode);
        bundle.putString("mutiSelect", classifyInfo.getExt1());
        bundle.putSerializable("detailId", checkDetails.get(position).getJavaid());
        bundle.putBoolean("edit", true);
        if (!isMultiSelect) bundle.putSerializable("unit", unitInfo);
        bundle.putInt("type", type);
        bundle.putSerializable("checkHeader", checkHeader);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    /**
     * s is the check item code and ext is the type. In single-select mode the construction choice
     * is cleared before anything else. If no classify info exists, the method returns right after
     * that, and the visible list and labels stay as they were.
     */
    private void loadCheckDetails(String s, int ext) {
        if (!isMultiSelect) {
            constructUnitId = "";
            constructUnitName = "";
        }
        String buildingNames = "";
        String code = "";
        if (classifyInfo == null) {
            return;
        }
        contractNameText.setText(classifyInfo.getProjectclassifydesc() + " - " + checkProjectInfo.getCheckProjectdesc());
        photoGuideText.setText(checkProjectInfo.getZjcpl());
        checkHeader = null;
        checkDetails = null;
        QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(mContext);
        // Single-select needs a unit code, and multi-select searches with null building and unit.
        // In any other case checkHeader stays null and the list is hidden.
        if (!isMultiSelect && !TextUtils.isEmpty(unitNo)) {
            checkHeader = headerMgr.findHeader(subjectCode, qmZfl, mansionNo, unitNo, s, ext + "");
        } else if (isMultiSelect) {
            checkHeader = headerMgr.findHeader(subjectCode, qmZfl, null, null, s, ext + "");
        }
        if (checkHeader == null) {
            listView.setVisibility(View.GONE);
        }
        if (checkHeader != null) {
            // A found header restores the stored construction unit. Its name falls back to "" when
            // the id has no matching record.
            constructUnitId = checkHeader.getZsgdwid();
            QmConstructionUnitInfo info = new QmConstructionUnitInfoMgr(mContext).findById(constructUnitId);
            constructUnitName = info != null ? info.getConstructionUnitQc() : "";
            constructionText.setText(constructUnitName);
            code = checkHeader.getZmansion_no();
            if (!TextUtils.isEmpty(checkHeader.getZmansion_no())) {
                // Builds the building label as the building description followed by "-" and the
                // unit description. For example, descriptions "A" and "1" give "A-1".
                buildingNames += new QmBanInfoMgr(mContext).findByBanCode(checkHeader.getZmansion_no()).getBanDesc();
            }
            if (!TextUtils.isEmpty(checkHeader.getZunit_no())) {
                unitInfo = new QmUnitInfoMgr(mContext).findByUnitCode(checkHeader.getZunit_no());
                buildingNames += "-" + unitInfo.getUnitDesc();
            }
        }
        // The construction row is shown only for classify ext1 "20". In that case the header's
        // building and unit label and its construction units are restored.
        if (classifyInfo.getExt1().equals("20")) {
            constructionLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(constructUnitName)) {
                constructionText.setText(constructUnitName);
            }
            if (!TextUtils.isEmpty(buildingNames)) {
                customSpinner.setText(buildingNames);
            }
            if (!TextUtils.isEmpty(code)) {
                loadConstructionUnits("007", code);
            }
        } else {
            constructionLayout.setVisibility(View.GONE);
        }
        QmCheckDetailMgr detailMgr = new QmCheckDetailMgr(mContext);
        if (checkHeader != null) {
            // Details come only from a found header. Without one, checkDetails stays null and the
            // list is hidden below.
            checkDetails = detailMgr.findByHeaderId(checkHeader.getZjavaid(), true);
        }
        if (checkDetails != null && checkDetails.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            for (int i = 0; i < checkDetails.size(); i++) {
                QmCheckDetail detail = checkDetails.get(i);
                // Each detail gets its building names from QmCheckGlldMgr, keyed by the detail's
                // javaid, before the adapter is built.
                detail.setBuildingNames(new QmCheckGlldMgr(mContext).getBuildingNames(detail.getJavaid()));
            }
            checkTimeText.setText(findCheckDate(checkDetails));
            if (!TextUtils.isEmpty(checkDetails.get(0).getExt1())) {
                // The first detail's ext1 becomes the current type, so later reloads and the add
                // screen use the type stored with existing records.
                type = Integer.parseInt(checkDetails.get(0).getExt1());
            }
            // A new adapter is created on every load, with this activity as the row click
            // listener, which leads to onPositionClick.
            adapter = new SafeManagerAdapter(this, checkDetails);
            adapter.setMultiSelect(isMultiSelect);
            adapter.setOnPositionClickListener(this);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
        }

    }

    /**
     * Queries construction units with "01", the project code, the given building code and
     * personcode. With exactly one result and no id chosen yet, that unit is selected
     * automatically; for example, a single unit with id X sets constructUnitId to X and looks up
     * its name. An empty result sets only a hint and leaves the current text unchanged.
     */
    private void loadConstructionUnits(String personcode, String unitcode) {
        QmConstructionUnitInfoMgr mgr = new QmConstructionUnitInfoMgr(this);
        constructionUnits = mgr.findUnits("01", subjectCode, unitcode, new String[]{personcode});
        if (constructionUnits != null && constructionUnits.size() > 0) {
            if (TextUtils.isEmpty(constructUnitId) && constructionUnits.size() == 1) {
                constructUnitId = constructionUnits.get(0).getConstructionUnitId();
                constructUnitName = findConstructionUnitName(constructUnitId, constructionUnits);
            }
            constructionText.setText(constructUnitName);
        } else {
            constructionText.setHint("暂无施工单位");
        }
    }

    /**
     * 查找施工单位名字
     */
    private String findConstructionUnitName(String constructId, List<QmConstructionUnitInfo> constructionUnits) {
        // Linear search over the list. It returns "" when the id is empty or no entry matches.
        String constructName = "";
        if (!StringUtils.isEmpty(constructId)) {
            for (QmConstructionUnitInfo info : constructionUnits) {
                if (constructId.equals(info.getConstructionUnitId())) {
                    constructName = info.getConstructionUnitQc();
                    break;
                }
            }
        }
        return constructName;
    }

    /**
     * 获取查看日期
     */
    private String findCheckDate(List<QmCheckDetail> checkDetails) {
        // Returns the first non-empty zjcrq in list order, or "" if none has one. For example, if
        // the first detail's date is empty and the second's is set, the second's value is shown.
        String date = "";
        for (int i = 0; i < checkDetails.size(); i++) {
            QmCheckDetail detail = checkDetails.get(i);
            if (TextUtils.isEmpty(date)) {
                date = detail.getZjcrq();
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            if (!TextUtils.isEmpty(date)) {
                try {
                    simpleDateFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(detail.getZjcrq())) {
                try {
                    simpleDateFormat.parse(detail.getZjcrq());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return date;
    }

    /**
     * Only the first header is read. Its zxlid gives both the check item and the classify info,
     * multi-select follows ext1 "10", and its building, unit and the given type replace the
     * current selection before the reload.
     */
    @Override
    public void onHeadersLoaded(int type, int size, List<QmCheckHeader> headers) {
        checkProjectInfo = new QmCheckProjectInfoMgr(mContext).findByCode(headers.get(0).getZxlid(), qmZfl);
        classifyInfo = new QmProjectclassifyInfoMgr(mContext).findByCode(headers.get(0).getZxlid(), qmZfl);
        isMultiSelect = classifyInfo.getExt1().equals("10");
        mansionNo = headers.get(0).getZmansion_no();
        unitNo = headers.get(0).getZunit_no();
        checkProjectCode = headers.get(0).getZxlid();
        this.type = type;
        loadCheckDetails(headers.get(0).getZxlid(), type);
    }

    /**
     * Called through the finish listener registered in bindListeners. The drawer is closed first,
     * and then the list is rebuilt from the current selection state.
     */
    @Override
    public void onFinish() {
        drawerHelper.closeDrawer();
        // The reload passes the current check item code and type. If no item was ever chosen, classifyInfo is
        // null and the method returns early.
        loadCheckDetails(checkProjectCode, type);
    }


}
