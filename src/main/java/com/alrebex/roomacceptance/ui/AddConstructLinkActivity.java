/*
 * Adds or edits one construction stage (MReportConstruction) for a unit and then saves that unit's
 * whole stage list. The record always arrives in the intent, and a nonzero id marks an edit.
 * loadData loads every stage type and the unit's existing stages; the item listener uses those
 * stages to block picking a type that is already used. When editing, the record's own stage is
 * removed from that list so its type can be kept. Date pickers keep start not after end, and
 * completion appends the record, filters the list against known stage types, saves it, posts on
 * EventBus and closes.
 */
package com.alrebex.roomacceptance.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ConstructionAdapter;
import com.alrebex.roomacceptance.mgr.MReportConstructionInfoMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionMgr;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MReportConstructionInfo;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.Title;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新增施工环节
 */
public class AddConstructLinkActivity extends HDBaseActivity implements View.OnClickListener {
    /**
     * 标题
     */
    private Title titleBar;
    /**
     * 工序
     */
    private CustomSpinner stageSpinner;
    /**
     * 开始时间
     */
    private TextView startTimeText;
    /**
     * 结束时间
     */
    private TextView endTimeText;
    /**
     * 完成按钮
     */
    private TextView completeText;


    /**
     * 所有的主要施工单位环节
     */
    private List<MReportConstructionInfo> constructionInfos;
    /**
     * 已添加的主要施工单位环节
     */
    private List<MReportConstruction> existingLinks;
    /**
     * Receives both the full stage-type list and the existing stages of the unit.
     */
    private ConstructionAdapter stageAdapter;
    /**
     * The record being added or edited, taken from the intent. It must be non-null, because
     * loadData reads its unit code at once.
     */
    private MReportConstruction link;
    /**
     * Null for a new record until the user picks a stage type. When editing, it starts as a stub
     * holding only the record's current type code.
     */
    private MReportConstructionInfo selectedInfo;
    private MReportConstructionMgr queryMgr;
    private MReportConstructionMgr saveMgr;

    /**
     * initViews must set the layout and find the views before loadData fills them and
     * bindListeners attaches handlers.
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
        setContentView(R.layout.activity_add_construct_link);

        titleBar = findView(android.support.v4.R.id.title);
        titleBar.setTitle("新增主要施工环节");
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setTvUpdateVisibility(View.GONE);

        stageSpinner = findView(R.id.construct_stagessp);
        startTimeText = findView(R.id.start_timetext);
        endTimeText = findView(R.id.end_timetext);
        completeText = findView(R.id.construct_completetext);

        stageSpinner.setHint(R.string.default_click_tips);
        stageSpinner.setArrowVisible(false);
    }

    /**
     * 初始化数据
     */
    private void loadData() {
        //编辑数据
        link = (MReportConstruction) getIntent().getSerializableExtra("key_construct_link");
        saveMgr = new MReportConstructionMgr(mContext);

        constructionInfos = new ArrayList<MReportConstructionInfo>();
        MReportConstructionInfoMgr mgr = new MReportConstructionInfoMgr(mContext);
        constructionInfos.addAll(mgr.findAll());

        existingLinks = new ArrayList<MReportConstruction>();
        queryMgr = new MReportConstructionMgr(mContext);
        // Existing stages are loaded by the record's unit code. The item listener uses them to
        // reject types already in use.
        existingLinks.addAll(queryMgr.getByUserAndUnit(link.getUnitcode()));

        stageAdapter = new ConstructionAdapter(mContext, constructionInfos, existingLinks);
        stageSpinner.setAdapter(stageAdapter);

        // An id of 0 marks an unsaved record. Any other id switches the screen to edit mode.
        if (link.getId() != 0) {
            titleBar.setTitle("编辑主要施工环节");
            // Both dates are normalized through toNullIfDefaultDate before they are shown and
            // compared in the date handlers.
            link.setCommittime(RoomAcceptanceUtils.toNullIfDefaultDate(link.getCommittime()));
            link.setWeeklynum(RoomAcceptanceUtils.toNullIfDefaultDate(link.getWeeklynum()));

            // Removes the record's own stage so its current type stays selectable and the saved
            // list does not hold it twice. The break right after remove also stops the for-each
            // before it could advance over the modified list.
            for (MReportConstruction construct : existingLinks) {
                if (construct.getWeeklytypecode().equals(link.getWeeklytypecode())) {
                    existingLinks.remove(construct);
                    break;
                }
            }

            // The stub makes validateInput write back the same type code if the user does not pick
            // another stage.
            selectedInfo = new MReportConstructionInfo();
            selectedInfo.setConstructioncode(link.getWeeklytypecode());
        }

        String linkDescription = RoomAcceptanceUtils.getWeeklyTypeDesc(link, constructionInfos);
        stageSpinner.setText(linkDescription);
        startTimeText.setText(link.getCommittime());
        endTimeText.setText(link.getWeeklynum());
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        stageSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps on a type already used by another stage of the unit do nothing and leave
                // the popup open. Only a free type updates selectedInfo and the label.
                if (ViewUtils2.isFastClick()) {
                    return;
                }
                String linkcode = constructionInfos.get(position).getConstructioncode();
                boolean selectable = true;
                for (MReportConstruction construction : existingLinks) {
                    if (linkcode.equals(construction.getWeeklytypecode())) {
                        selectable = false;
                        break;
                    }
                }
                if (selectable) {
                    selectedInfo = constructionInfos.get(position);
                    stageSpinner.setText(selectedInfo.getConstructiondesc());
                    stageSpinner.dismissPopup();
                }
            }
        });

        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        completeText.setOnClickListener(this);
    }

    /**
     * 单击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.construct_completetext:
                if (validateInput()) {
                    // The record is appended to the unit's list, and the whole list is filtered
                    // and saved. When editing, the old entry was removed in loadData, so the
                    // edited one takes its place.
                    existingLinks.add(link);

                    List<MReportConstruction> resultLinks = RoomAcceptanceUtils.filterConstructionsByInfo(constructionInfos, existingLinks);
                    saveMgr.saveList(resultLinks, true);
                    EventBus.getDefault().post(AddConstructLinkActivity.class.getName());
                    finish();
                }
                break;
            case R.id.start_timetext:
                // The parsed parts are used as year, 1-based month and day. The month is lowered
                // by one because DatePickerDialog months are 0-based.
                int[] startDate = DateUtils2.parseDateParts(startTimeText.getText().toString().trim());
                new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = DateUtils3.createCalendar(year, month, dayOfMonth);
                        String selectedTimeStr = DateUtils2.formatDate(calendar.getTime());
                        // The start date is checked against the end only when an end is set, so
                        // with no end any start is accepted. The order test uses compareTo on the
                        // formatted strings.
                        if (!StringUtils.isEmpty(link.getWeeklynum())) {
                            if (selectedTimeStr.compareTo(link.getWeeklynum()) > 0) {
                                ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "开始时间不能大于结束时间");
                                return;
                            }
                        }
                        startTimeText.setText(selectedTimeStr);
                        link.setCommittime(selectedTimeStr);
                    }
                }, startDate[0], startDate[1] - 1, startDate[2]).show();
                break;
            case R.id.end_timetext:
                int[] endDate = DateUtils2.parseDateParts(endTimeText.getText().toString().trim());
                new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = DateUtils3.createCalendar(year, month, dayOfMonth);
                        String selectedDateStr = DateUtils2.formatDate(calendar.getTime());
                        // An end date is refused until a start exists. A start equal to the end
                        // passes, because only a strictly later start is rejected.
                        if (StringUtils.isEmpty(link.getCommittime())) {
                            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "开始时间为空");
                            return;
                        }
                        if (link.getCommittime().compareTo(selectedDateStr) > 0) {
                            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "结束时间不能小于开始时间");
                            return;
                        }
                        endTimeText.setText(selectedDateStr);
                        link.setWeeklynum(selectedDateStr);
                    }
                }, endDate[0], endDate[1] - 1, endDate[2]).show();
                break;
            default:
                break;
        }
    }

    /**
     * 验证数据
     */
    private boolean validateInput() {
        // Saving needs a non-empty stage label. If no type was ever chosen, the record's type
        // fields are left as they are.
        String stageNameStr = stageSpinner.getText().toString().trim();
        if (StringUtils.isEmpty(stageNameStr)) {
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请填写工序");
            return false;
        }

        if (selectedInfo != null) {
            link.setWeeklytypecode(selectedInfo.getConstructioncode());
            link.setWeeklytypedesc(stageNameStr);
        }
        return true;
    }
}
