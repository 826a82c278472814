/*
 * Creates or edits one construction-unit record (Sgdw) and saves it locally. A record passed in
 * the intent is edited; otherwise a new one is created for the passed project code and stamped
 * with the current user. loadData maps the record's comma-separated area codes and category codes
 * onto the buildings of the loaded phases and onto the known categories, then fills the form. The
 * category dialog updates selectedCatCodes and selectedWeeklyCats, and the building picker
 * activity updates selectedBuildings. On completion validateAndFill copies the form back into the
 * record, which is stamped, saved and announced on EventBus with this class's name before the
 * screen closes.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.SgdwLbAdapter;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.SgdwLbMgr;
import com.alrebex.roomacceptance.mgr.SgdwMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Sgdw;
import com.alrebex.roomacceptance.model.SgdwLb;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CommonClickableTextView;
import com.alrebex.roomacceptance.wiget.MultiSelectDialog;
import com.alrebex.roomacceptance.wiget.Title;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 添加施工单位
 */
public class AddConstructActivity extends HDBaseActivity implements View.OnClickListener {

    /**
     * 标题
     */
    private Title titleBar;
    /**
     * 单位类别
     */
    private CommonClickableTextView typeText;
    /**
     * 单位名称
     */
    private EditText nameEdit;
    /**
     * 施工范围; 关联的楼栋
     */
    private CommonClickableTextView areaText;
    /**
     * 人数
     */
    private EditText peopleEdit;
    /**
     * 要求人数
     */
    private EditText requirePeopleEdit;
    /**
     * 是否合格
     */
    private TextView normalText;
    /**
     * 完成按钮
     */
    private TextView completeText;

    /**
     * 施工单位类别选择Dialog
     */
    private MultiSelectDialog selectDialog;
    /**
     * 当前用户
     */
    private String currentUser;
    /**
     * 存储选中的关联楼栋
     */
    private List<BeansInfo> selectedBuildings;
    /**
     * 施工单位对象
     */
    private Sgdw sgdw;
    /**
     * 已确认的施工单位类别代码
     */
    private List<String> selectedWeeklyCats;
    /**
     * 对话框中选中的施工单位类别代码
     */
    private List<String> selectedCatCodes;
    /**
     * 单位适配器
     */
    private SgdwLbAdapter categoryAdapter;
    /**
     * 所有的单位类别
     */
    private List<SgdwLb> categories;
    /**
     * 所有的分期
     */
    private List<PhasesInfo> phases;
    /**
     * 项目代码
     */
    private String projectCode;

    /**
     * initViews must run first because it calls setContentView and finds the views that loadData
     * writes into. bindListeners runs last, so the setText calls in loadData do not fire the
     * people-count watcher. That is why loadData sets normalText itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadData();
        bindListeners();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // The layout has to be set before any findView call below, or the lookups find nothing.
        setContentView(R.layout.activity_add_construct);

        titleBar = findView(android.support.v4.R.id.title);
        titleBar.setTitle("编辑主要施工单位");
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setTvUpdateVisibility(View.GONE);

        typeText = findView(R.id.construct_typetext);
        nameEdit = findView(R.id.construct_nameedit);
        areaText = findView(R.id.construct_areatext);
        peopleEdit = findView(R.id.construct_peopleedit);
        requirePeopleEdit = findView(R.id.require_peopleedit);
        normalText = findView(R.id.construct_normaltext);
        completeText = findView(R.id.construct_completetext);

        ViewUtils2.focusAndHideKeyboard(normalText,nameEdit);
    }

    /**
     * 初始化数据
     */
    private void loadData() {
        // The current user id is kept so the record can be stamped both on creation and again on
        // save.
        currentUser = UserSession.getUserId(mContext);
        selectedBuildings = new ArrayList<BeansInfo>();

        /**
         * 编辑数据
         */
        sgdw = (Sgdw) getIntent().getSerializableExtra("key_sgdw");
        projectCode = getIntent(). getStringExtra("key_project_code");

        // A missing key_sgdw extra means a new record. Because initViews already set the edit
        // title, the title is replaced here, and the new record gets the project code from the
        // intent.
        if(null==sgdw)
        {
            /**
             * 新增数据
             */
            titleBar.setTitle("新增主要施工单位");
            sgdw = new Sgdw();
            sgdw.setProjectCode(projectCode);

            RoomAcceptanceUtils.stampSgdwChanged(sgdw, currentUser);
        }

        phases = new ArrayList<PhasesInfo>();
        PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(mContext);
        // The phases loaded here serve two purposes: resolving the stored area codes into
        // BeansInfo objects, and building the readable area description.
        List<PhasesInfo> infoList = phasesInfoMgr.listByUserProjectType(projectCode, true, "1");
        phases.addAll(infoList);

        // Each building in every phase whose ban code appears in the stored list is selected. For
        // example, "B01,B03" splits into ["B01","B03"], and any building with code B01 or B03 is
        // added. Codes are matched exactly without trimming, so " B03" would not match "B03". A
        // code found in no phase is dropped from selectedBuildings.
        if (!StringUtils.isEmpty(sgdw.getZcons_area())) {
            String[] buildCodes = sgdw.getZcons_area().split(",");
            List<String> buildingCodes = Arrays.asList(buildCodes);
            for (PhasesInfo phase : phases) {
                List<BeansInfo> beansInfos = phase.getBeansInfo();
                for (BeansInfo info : beansInfos) {
                    if (buildingCodes.contains(info.getBanCode())) {
                        selectedBuildings.add(info);
                    }
                }
            }
        }

        // When no description can be built from the phases, the raw stored code string is shown
        // instead, so the field is not left blank.
        String areaNames = RoomAcceptanceUtils.getPhasesDescriptionByCodes(sgdw.getZcons_area(), phases);
        if (StringUtils.isEmpty(areaNames)) {
            areaNames = sgdw.getZcons_area();
        }

        nameEdit.setText(sgdw.getZcons_unit());
        // Puts the cursor after the existing name so editing continues at the end.
        nameEdit.setSelection(nameEdit.getText().toString().length());
        areaText.setText(areaNames);
        peopleEdit.setText(sgdw.getZcons_pers());
        requirePeopleEdit.setText(sgdw.getZreq_pers());
        // The ratio status is computed here from the stored counts because the text watcher is not
        // attached yet.
        normalText.setText(RoomAcceptanceUtils.judgeRatioStatus(sgdw.getZcons_pers(), sgdw.getZreq_pers()));

        categories = new ArrayList<SgdwLb>();
        SgdwLbMgr sgdwLbMgr = new SgdwLbMgr(mContext);
        categories.addAll(sgdwLbMgr.findAll());

        selectedWeeklyCats = new ArrayList<String>();
        // An empty or missing category string leaves the confirmed list empty. Otherwise every
        // code in the record is kept, including codes that no longer match a known category.
        if (!StringUtils.isEmpty(sgdw.getZweekly_cat())) {
            String[] weeks = sgdw.getZweekly_cat().split(",");
            selectedWeeklyCats.addAll(Arrays.asList(weeks));
        }

        // The dialog's working set keeps only codes that match a loaded category, in record order.
        // Unknown codes therefore stay in selectedWeeklyCats, and so in the saved string, until
        // the user confirms a new selection in the dialog.
        selectedCatCodes = new ArrayList<String>();
        for (String catCode : selectedWeeklyCats) {
            for (SgdwLb cat : categories) {
                if (cat.getZweekly_cat().equals(catCode)) {
                    selectedCatCodes.add(catCode);
                    break;
                }
            }
        }

        // Falls back to the raw stored codes when none of them matched a category name.
        String typeDescription = buildCategoryNames();
        if(StringUtils.isEmpty(typeDescription))
        {
            typeDescription=sgdw.getZweekly_cat();
        }
        typeText.setText(typeDescription);

    }

    /**
     * One watcher is shared by both people fields. A change to either one recomputes the status
     * from the trimmed text of both, and validateAndFill later stores that status.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String cons_pers = peopleEdit.getText().toString().trim();
            String req_pers = requirePeopleEdit.getText().toString().trim();
            normalText.setText(RoomAcceptanceUtils.judgeRatioStatus(cons_pers, req_pers));
        }
    };

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        typeText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        completeText.setOnClickListener(this);
        peopleEdit.addTextChangedListener(textWatcher);
        requirePeopleEdit.addTextChangedListener(textWatcher);
    }

    /**
     * 获得施工范围返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled, so cancelling the picker leaves the current building
        // selection unchanged. Request code 1 is the one used in openBuildingSelector.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The returned list replaces the whole selection rather than being merged into
                    // it.
                    List<BeansInfo> resultList = (List<BeansInfo>) data.getSerializableExtra("key_building_list");
                    selectedBuildings.clear();
                    selectedBuildings.addAll(resultList);

                    String selectedAreaNames = RoomAcceptanceUtils.getPhasesDescriptionByBeans(selectedBuildings, phases);
                    if (StringUtils.isEmpty(selectedAreaNames)) {
                        // If no description can be built, the label falls back to the record's
                        // stored area string. That string holds the value from load time or from
                        // the last successful validation, not the new selection.
                        selectedAreaNames = sgdw.getZcons_area();
                    }
                    areaText.setText(selectedAreaNames);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 单击事件监听
     */
    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any dialog or save runs.
        if (ViewUtils2.isFastClick()) {
            return;
        }

        // The keyboard is dismissed before every action, so the dialog or picker is not covered by
        // it.
        ViewUtils2.focusAndHideKeyboard(normalText, nameEdit);

        switch (v.getId()) {
            case R.id.construct_typetext:
                // The dialog, list and adapter are built fresh on every tap. The adapter is given
                // selectedCatCodes and is redrawn after each toggle.
                MultiSelectDialog.Builder builder = new MultiSelectDialog.Builder(mContext);
                ListView listView = (ListView) getLayoutInflater().inflate(R.layout.layout_listview, null);
                listView.setDividerHeight(0);
                categoryAdapter = new SgdwLbAdapter(mContext, categories, selectedCatCodes);
                listView.setAdapter(categoryAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping a row toggles its code. remove(Object) drops the first equal
                        // entry, so a tapped code is removed if present and added if absent.
                        String catCode = categories.get(position).getZweekly_cat();
                        if (selectedCatCodes.contains(catCode)) {
                            selectedCatCodes.remove(catCode);
                        } else {
                            selectedCatCodes.add(catCode);
                        }
                        categoryAdapter.notifyDataSetChanged();
                    }
                });
                builder.setCustomView(listView);
                builder.setTitle("请选择施工单位类别");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only dismisses. selectedWeeklyCats and the label keep their
                        // confirmed values.
                        selectDialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty selection is refused. The handler returns before dismissing and
                        // before touching the confirmed list.
                        if (selectedCatCodes.size()==0) {
                            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "必须选择施工单位类别");
                            return;
                        }

                        selectDialog.dismiss();

                        // Confirming copies the working codes into the confirmed list, which
                        // buildWeeklyCatString later writes into the record.
                        selectedWeeklyCats.clear();
                        selectedWeeklyCats.addAll(selectedCatCodes);

                        typeText.setText(buildCategoryNames());
                    }
                });
                builder.setAddVisibility(View.GONE);
                builder.setUploadVisibility(View.GONE);
                // selectDialog is assigned before show, and the button handlers above read this
                // field when they dismiss.
                selectDialog = builder.create();
                selectDialog.show();
                break;

            case R.id.construct_areatext:
                openBuildingSelector();
                break;

            case R.id.construct_completetext:
                // validateAndFill writes each valid field into sgdw as it goes, so a failed check
                // can leave earlier fields already updated. The record is saved only when every
                // check passes.
                if (validateAndFill()) {
                    RoomAcceptanceUtils.stampSgdwChanged(sgdw, currentUser);

                    SgdwMgr sgdwMgr = new SgdwMgr(mContext);
                    sgdwMgr.save(sgdw);
                    EventBus.getDefault().post(AddConstructActivity.class.getName());
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进入选择楼栋界面
     */
    private void openBuildingSelector() {
        // Request code 1 pairs with onActivityResult. The current selection is passed as a
        // Serializable extra, which works because the list is an ArrayList.
        Intent intent = new Intent(this, MulSelectBuildingActivity.class);
        intent.putExtra("key_building_list", (Serializable) selectedBuildings);
        intent.putExtra("key_project_code", projectCode);
        startActivityForResult(intent, 1);
    }

    /**
     * 验证数据
     */
    private boolean validateAndFill() {

        // This check looks at the label text, not the code list. The stored codes are then written
        // from selectedWeeklyCats.
        String typeText_text = typeText.getText().toString().trim();
        if (StringUtils.isEmpty(typeText_text)) {
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请选择单位类别");
            typeText.setActiveBackground();
            return false;
        }
        sgdw.setZweekly_cat(buildWeeklyCatString());

        String nameEdit_text = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(nameEdit_text)) {
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请输入施工单位名称");
            nameEdit.requestFocus();
            return false;
        }
        sgdw.setZcons_unit(nameEdit_text);

        // An empty building list is refused; otherwise the codes are joined below.
        if (ListUtils.isListEmpty(selectedBuildings)) {
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请选择施工范围");
            areaText.setActiveBackground();
            return false;
        }

        // Each code is prefixed with a comma and the leading comma is cut off. For example, [B01,
        // B03] gives ",B01,B03" and then "B01,B03". The empty-list check above guarantees
        // substring(1) has a character to drop.
        StringBuilder sbBuilder = new StringBuilder("");
        for (BeansInfo beansInfo : selectedBuildings) {
            sbBuilder.append(",");
            sbBuilder.append(beansInfo.getBanCode());
        }
        String areas = sbBuilder.toString().substring(1);
        sgdw.setZcons_area(areas);

        // Any value below zero is refused as missing, including the -1 default passed to toInt.
        // The parsed int, not the raw text, is written back to the record.
        int cons_pers = StringUtils.toInt((Object) peopleEdit.getText().toString(), -1);
        if (cons_pers < 0) {
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请输入施工人数");
            peopleEdit.requestFocus();
            return false;
        }
        sgdw.setZcons_pers(cons_pers + "");

        int req_pers = StringUtils.toInt((Object) requirePeopleEdit.getText().toString(), -1);
        if (req_pers < 0) {
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请输入要求人数");
            requirePeopleEdit.requestFocus();
            return false;
        }
        sgdw.setZreq_pers(req_pers + "");

        // The status comes from the label that the text watcher keeps current.
        String normalText_text = normalText.getText().toString().trim();
        sgdw.setZis_normal(normalText_text);

        return true;
    }

    /**
     * 获取选中单位的描述
     */
    private String buildCategoryNames() {
        // Names are produced in selectedCatCodes order, and a code without a matching category
        // adds nothing. For example, codes [A, C] with names "Civil" and "Electric" give
        // ",Civil,Electric", which becomes "Civil,Electric". An empty selection returns an empty
        // string.
        StringBuilder builder = new StringBuilder();
        for (String catcode : selectedCatCodes) {
            for (SgdwLb cat : categories) {
                if (catcode.equals(cat.getZweekly_cat())) {
                    String name = cat.getZsgdwlbms();
                    builder.append(",");
                    builder.append(name);
                    break;
                }
            }
        }
        String result = builder.toString();
        if (!StringUtils.isEmpty(result)) {
            result = result.substring(1);
        }
        return result;
    }

    /**
     * 构建编号字符串
     */
    private String buildWeeklyCatString() {
        // Joins every confirmed code with commas, keeping any unknown codes carried over from the
        // record. An empty list gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedWeeklyCats.size(); i++) {
            String weeklyCat = selectedWeeklyCats.get(i);
            builder.append(",");
            builder.append(weeklyCat);
        }
        String result = builder.toString();
        if (!StringUtils.isEmpty(result)) {
            result = result.substring(1);
        }
        return result;
    }
}
