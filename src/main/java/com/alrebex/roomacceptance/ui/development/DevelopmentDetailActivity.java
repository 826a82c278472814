/*
 * Shows one development certificate record, read only, with its fields, attachments and approval
 * history. onCreate takes the record from the launching intent and runs loadData on a background
 * pool to look up its project, certificate type, linked phases and buildings, multi-select
 * sub-entries and operation logs. When loading finishes, initViews builds the screen from those
 * lists: one text row per annotated field, then the attachment lists, the horizontal flow chart
 * and two vertical timelines. The edit and recall-reason buttons open child screens, and
 * onActivityResult passes their OK results back to this screen's caller. A "REFRESH" event reloads
 * the attachments and redraws the flow chart.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZzAttachMgr;
import com.alrebex.roomacceptance.mgr.ZzCertTypeMgr;
import com.alrebex.roomacceptance.mgr.ZzInstalMgr;
import com.alrebex.roomacceptance.mgr.ZzInstalReferMgr;
import com.alrebex.roomacceptance.mgr.ZzLogMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionReferMgr;
import com.alrebex.roomacceptance.mgr.ZzProjectMgr;
import com.alrebex.roomacceptance.mgr.ZzZps125Mgr;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzInstal;
import com.alrebex.roomacceptance.model.ZzInstalRefer;
import com.alrebex.roomacceptance.model.ZzLog;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzMansionRefer;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.model.ZzZps125;
import com.alrebex.roomacceptance.model.ZzZpsBase;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.AttachFileAdapter;
import com.alrebex.roomacceptance.ui.development.adapter.AttachImageAdapter;
import com.alrebex.roomacceptance.ui.development.adapter.TimeLineVerticalAdapter;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;
import com.alrebex.roomacceptance.ui.development.model.BapiReturn;
import com.alrebex.roomacceptance.ui.development.model.OperateProcessModel;
import com.alrebex.roomacceptance.ui.development.model.TimeLineItem;
import com.alrebex.roomacceptance.ui.development.utils.AttachUtil;
import com.alrebex.roomacceptance.ui.development.utils.CertBaseUtils;
import com.alrebex.roomacceptance.ui.development.utils.ReflectUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CommonExpandCheckBox;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list fields are filled once on the background thread in loadData and then only read on the
 * main thread, except for the attachment lists, which refreshAttachments empties and refills.
 */
public class DevelopmentDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The tabIndex switch in initViews sets which of these buttons the row shows.
     */
    LinearLayout buttonsLayout;
    Button copyButton;
    Button editButton;
    Button backButton;

    /**
     * 内容容器
     */
    LinearLayout contentLayout;

    /**
     * 图片附件集合
     */
    GridViewChild pictureGrid;
    /**
     * Built in initViews over picAttachments, which refreshAttachments refills in place before
     * notifying it.
     */
    private AttachImageAdapter picAdapter;

    /**
     * 其他附件集合
     */
    ListViewChild fileList;
    /**
     * Built in initViews over fileAttachments and refreshed the same way as picAdapter.
     */
    private AttachFileAdapter fileAdapter;

    /**
     * 进度流程图
     */
    CommonExpandCheckBox progressFlowCheck;
    /**
     * Shown or hidden by progressFlowCheck; holds the log entries before the first status "210"
     * entry.
     */
    ListViewChild progressFlowList;
    TimeLineVerticalAdapter progressFlowAdapter;

    /**
     * 编辑流程图
     */
    CommonExpandCheckBox editFlowCheck;
    /**
     * Shown or hidden by editFlowCheck; holds the log entries from the first status "210" entry
     * onward.
     */
    ListViewChild editFlowList;
    TimeLineVerticalAdapter editFlowAdapter;

    /**
     * 查看驳回理由的请求码
     */
    private final int REQUEST_RECALL = 101;

    /**
     * 当前发展证明
     */
    ZzZpsBase zpsBase;

    /**
     * 当前发展证明对应的项目
     */
    ZzProject project;

    /**
     * 证明文件类型
     */
    ZzCertType certType;


    /**
     * 字段集合
     */
    List<Field> fieldList = new ArrayList<>();

    /**
     * 证明文件类型对应的 指定期数
     */
    ArrayList<ZzInstal> instals = new ArrayList<>();

    /**
     * 证明文件类型对应的 楼栋
     */
    ArrayList<ZzMansion> mansions = new ArrayList<>();

    /**
     * 栋期关系
     */
    ArrayList<ZzMansionRefer> mansionRefers = new ArrayList<>();

    /**
     * 期关系
     */
    ArrayList<ZzInstalRefer> instalRefers = new ArrayList<>();

    /**
     * 操作记录
     */
    ArrayList<ZzLog> logs = new ArrayList<>();

    /**
     * 多选子项集合
     */
    ArrayList<ZzZps125> zps125List = new ArrayList<>();

    /**
     * 所有附件
     */
    ArrayList<ZzAttach> attachments = new ArrayList<>();
    /**
     * Partitions of attachments made by AttachUtil.isImage; they are passed to the adapters, so
     * they are cleared and refilled rather than replaced.
     */
    private List<ZzAttach> picAttachments = new ArrayList<>();
    private List<ZzAttach> fileAttachments = new ArrayList<>();

    /**
     * 进度流程图集合
     */
    List<TimeLineItem> progressItems = new ArrayList<>();

    /**
     * 编辑流程图集合
     */
    List<TimeLineItem> editItems = new ArrayList<>();

    /**
     * 来源Tab标记
     */
    private int tabIndex = 1;

    /**
     * 格式化小数
     */
    DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");
    /**
     * Used only for the double field named "zjzmj", for example 100.456 becomes "100.46".
     */
    DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    /**
     * Used only for the double field named "zhjrk", for example 3.27 becomes "3.3".
     */
    DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_detail);

        // The record is stored under its own class name, the same key the edit screen receives in
        // onClick.
        zpsBase = (ZzZpsBase) getIntent().getSerializableExtra(ZzZpsBase.class.getName());
        // A missing "TAB" extra defaults to 2, which hides the whole button row.
        tabIndex = getIntent().getIntExtra("TAB", 2);

        // Without a record the screen shows a toast and stops here, so neither loadData nor
        // initViews runs and the buttons get no listeners.
        if(zpsBase == null){
            ToastUtils.showShort(mContext, "出错了，请重试");
            return;
        }

        showLoadDialog();

        // Lookups run off the main thread; initViews must wait until loadData has filled every
        // list it reads.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                loadData();
                // The posted runnable runs after loadData returns, so the dialog closes and the
                // views are built only once the data is ready.
                UiUtils.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadDialog();
                        initViews();
                    }
                },0);
            }
        });

    }

    /**
     * 后台线程加载数据
     */
    private void loadData() {
        // Either lookup may return null; initViews dereferences project and certType inside its
        // per-field try block, so a null one costs only the affected rows.
        project = ZzProjectMgr.getInstance().findByNo(zpsBase.getZprojNo());

        certType = ZzCertTypeMgr.getInstance().findByCode(zpsBase.getZzlxhz());

        // The order of this list sets the order of the field rows that initViews adds.
        fieldList.addAll(CertBaseUtils.getCertTypeFields(zpsBase.getClass()));

        zps125List.addAll(ZzZps125Mgr.getInstance().findBySysuuid(zpsBase.getSysuuidC()));

        mansionRefers.addAll(ZzMansionReferMgr.getInstance().findBySysuuid(zpsBase.getSysuuidC()));
        for(ZzMansionRefer refer: mansionRefers){
            // Each link record gives a building number; links whose building is not found are
            // dropped.
            ZzMansion dong = ZzMansionMgr.getInstance().findByNo(refer.getAoidH004());
            if(dong != null){
                // Copies the area from the link record onto the looked-up building, so the
                // building object passed to the edit screen carries it.
                dong.setZjzmj(refer.getZjzmj());
                mansions.add(dong);
            }
        }

        // Same pattern for phases: unresolved phase numbers are skipped.
        instalRefers.addAll(ZzInstalReferMgr.getInstance().listBySysuuid(zpsBase.getSysuuidC()));
        for(ZzInstalRefer refer: instalRefers){
            ZzInstal dong = ZzInstalMgr.getInstance().findByInstalNo(refer.getAoidH003());
            if(dong != null){
                instals.add(dong);
            }
        }

        // The manager returns the logs sorted; buildTimeline and updateFlowChart both rely on that
        // order, the latter treating the last entry as the latest.
        logs.addAll(ZzLogMgr.getInstance().findSortedBySysuuid(zpsBase.getSysuuidC()));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        buttonsLayout = (LinearLayout) findViewById(R.id.ll_buttons);
        copyButton = (Button) findViewById(R.id.btn_copy);
        editButton = (Button) findViewById(R.id.btn_edit);
        backButton = (Button) findViewById(R.id.btn_back);
        copyButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Tab 1 allows editing and tab 3 allows viewing the rejection reason; any other value
        // leaves the layout's default visibility.
        switch (tabIndex){
            case 1: {
                //可修改
                buttonsLayout.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                break;
            }
            case 2: {
                //隐藏全部按钮
                buttonsLayout.setVisibility(View.GONE);
                break;
            }
            case 3: {
                //可查看驳回理由
                buttonsLayout.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                break;
            }

        }


        // The copy button stays hidden whatever the tab.
        copyButton.setVisibility(View.GONE); //隐藏复制功能

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        pictureGrid = (GridViewChild) findViewById(R.id.gv_attachment_picture);
        // The adapters receive the list objects that refreshAttachments later refills, which is
        // why those lists are never reassigned.
        picAdapter = new AttachImageAdapter(mContext, picAttachments, false);
        pictureGrid.setAdapter(picAdapter);

        fileList = (ListViewChild) findViewById(R.id.lv_attachment_file);
        fileAdapter = new AttachFileAdapter(mContext, fileAttachments, false);
        fileList.setAdapter(fileAdapter);

        progressFlowList = (ListViewChild) findViewById(R.id.lc_progress_flow);
        progressFlowAdapter = new TimeLineVerticalAdapter(mContext, progressItems);
        progressFlowList.setAdapter(progressFlowAdapter);
        progressFlowCheck = (CommonExpandCheckBox) findViewById(R.id.cc_progress_flow);
        progressFlowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                progressFlowList.setVisibility(isChecked?View.VISIBLE: View.GONE);
            }
        });
        // The progress timeline starts expanded and the edit timeline collapsed; setCheck fires
        // after the listeners are set so the list visibility follows.
        progressFlowCheck.setCheck(true);

        editFlowList = (ListViewChild) findViewById(R.id.lc_edit_flow);
        editFlowAdapter = new TimeLineVerticalAdapter(mContext, editItems);
        editFlowList.setAdapter(editFlowAdapter);
        editFlowCheck = (CommonExpandCheckBox) findViewById(R.id.cc_edit_flow);
        editFlowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                editFlowList.setVisibility(isChecked?View.VISIBLE: View.GONE);
            }
        });
        editFlowCheck.setCheck(false);


        // Adds one inflated name/value row to contentLayout for each annotated field except
        // sysuuidC, choosing the value text through the branches below.
        for(Field f :  fieldList) {

            //过滤该字段
            if("sysuuidC".equals(f.getName())) continue;

            // Only fields carrying CertTypeField produce a row; the annotation's order() is
            // compared with view ids to pick out the special fields.
            CertTypeField annotationField = f.getAnnotation(CertTypeField.class);
            if(annotationField != null){
                try {
                    // The raw value becomes its toString form, or "" when null; the special
                    // branches below may replace it completely.
                    Object value = ReflectUtils.getFieldValue(zpsBase, f.getName());
                    String valueLabel = value == null? "": value.toString();

                    // The phase field is shown only for certificate type "Z011" and lists the
                    // linked phase names joined by commas; the leading comma is cut off.
                    if(annotationField.order() == R.id.tv_zxmkffq){
                        if(!"Z011".equals(certType.getZzlxhz())){
                            continue;
                        }
                        String instalLabel = "";
                        for(ZzInstal instal: instals){
                            instalLabel += "," + instal.getZinstalName();
                        }
                        valueLabel = TextUtils.isEmpty(instalLabel)?"":instalLabel.substring(1);

                    }else if(annotationField.order() == R.id.tv_zglld){
                        // The building field is shown for every type except "Z011", the reverse of
                        // the phase field, so at most one of the two appears.
                        if("Z011".equals(certType.getZzlxhz())){
                            continue;
                        }
                        valueLabel = "";
                        // Groups buildings by phase number; HashMap iteration sets the order of
                        // the groups, one per line.
                        HashMap<String, ArrayList<ZzMansion>> instalCorrespondMansions = new HashMap<>();
                        for(ZzMansion mansion : mansions){
                            if(instalCorrespondMansions.containsKey(mansion.getZinstalNo())){
                                instalCorrespondMansions.get(mansion.getZinstalNo()).add(mansion);
                            }else{
                                ArrayList<ZzMansion> arrayList = new ArrayList<ZzMansion>();
                                arrayList.add(mansion);
                                instalCorrespondMansions.put(mansion.getZinstalNo(), arrayList);
                            }
                        }
                        Set<Map.Entry<String, ArrayList<ZzMansion>>> entrySet = instalCorrespondMansions.entrySet();
                        for (Map.Entry<String, ArrayList<ZzMansion>>  entry: entrySet) {
                            if(!TextUtils.isEmpty(valueLabel)){
                                valueLabel += "\n";
                            }
                            ArrayList<ZzMansion> mansionZzs = entry.getValue();
                            for(int i = 0; i < mansionZzs.size(); i++){
                                ZzMansion mansion = mansionZzs.get(i);
                                // The first building of a group is prefixed with its phase name,
                                // for example buildings A and B of phase "P1" give "P1-A,B", or
                                // "A,B" when the phase is not found.
                                if(i == 0){
                                    ZzInstal instal = ZzInstalMgr.getInstance().findByInstalNo(mansion.getZinstalNo());
                                    if(instal != null){
                                        valueLabel += instal.getZinstalName() + "-" + mansion.getZmansionName();
                                    }else{
                                        valueLabel += mansion.getZmansionName();
                                    }
                                }else {
                                    valueLabel += "," + mansion.getZmansionName();
                                }
                            }
                        }
                    }else if(zps125List != null && zps125List.size() > 0 && "Z002".equals(certType.getZzlxhz()) && annotationField.order() == R.id.tv_zgtzbh){
                        valueLabel = "";
                        for(ZzZps125 zjb : zps125List){

                            if(zps125List.indexOf(zjb) == zps125List.size() - 1){
                                valueLabel += zjb.getZgtzbh();
                            }else{
                                valueLabel += zjb.getZgtzbh() + "\n";
                            }
                        }
                    }else if (TextUtils.isEmpty(valueLabel)) {
                        valueLabel = "";
                    } else {

                        // Empty values skip these branches and show blank; a date value of 19
                        // characters keeps only its first 10.
                        if (annotationField.inputType() == InputType.DATE_CHOOSER && valueLabel.length() >= 10) {
                            valueLabel = valueLabel.substring(0, 10);
                        } else if (annotationField.order() == R.id.tv_zprojNo) {
                            valueLabel = project.getZprojName();
                        } else if (annotationField.order() == R.id.tv_zzlxhz) {
                            valueLabel = certType.getZzlxhzTxt();
                        } else if (double.class == f.getType()) {
                            //解析失败时保留原值，不加单位
                            boolean parsed = true;
                            // A double field whose text does not parse keeps its raw text and gets
                            // no unit.
                            try {
                                double dou = Double.parseDouble(valueLabel);
                                // Zero always shows "0.000", even for the one- and two-decimal
                                // fields.
                                if (dou == 0.000) {
                                    valueLabel = "0.000";
                                } else {
                                    if("zhjrk".equals(f.getName())){
                                        //一位小数
                                        valueLabel = oneDecimalFormat.format(dou);
                                    }else if("zjzmj".equals(f.getName())){
                                        //精确到小数点后2位
                                        valueLabel = twoDecimalFormat.format(dou);
                                    }else{
                                        // Other double fields get three decimals, for example
                                        // 12.3456 becomes "12.346".
                                        valueLabel = threeDecimalFormat.format(dou);
                                    }

                                }
                            } catch (Exception e) {
                                parsed = false;
                            }

                            if (parsed) {
                                try {
                                    // A parsed double whose annotation name contains "面积" gets a
                                    // two-space "㎡" suffix, for example "1234.50  ㎡".
                                    if (annotationField.name().contains("面积")) {
                                        valueLabel += "  ㎡";
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }


                    View view;
                    // Each field gets its own inflated row, added to contentLayout in fieldList
                    // order.
                    view = View.inflate(DevelopmentDetailActivity.this, R.layout.layout_development_field_text, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    TextView tvValue = (TextView) view.findViewById(R.id.tv_value);

                    String name = annotationField.name();

                    tvName.setText(String.valueOf(name + ":"));

                    //单位
                    if (!TextUtils.isEmpty(name) && "建设规模".equals(name)) {
                        // Unit suffixes go by the display name, after the value text is final, so
                        // they apply even to an empty value.
                        valueLabel += " ㎡";
                    }
                    //添加单位
                    if (!TextUtils.isEmpty(name) && (name.endsWith("价格") || name.endsWith("金额"))) {
                        // Any name ending in "价格" or "金额" gets a " 元" suffix.
                        valueLabel += " 元";
                    }
                    //清空无效日期 0000-00-00
                    if("取证日期".equals(name) && "0000-00-00".equals(valueLabel)){
                        // Runs after date truncation, so a stored all-zero date shows as blank.
                        valueLabel = "";
                    }

                    tvValue.setText(valueLabel);
                    contentLayout.addView(view);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // These run after the field rows so the views they touch are already bound and the loaded
        // logs are in place.
        refreshAttachments();
        updateFlowChart();  //绘制流程图
        buildTimeline();  //绘制操作记录
    }

    /**
     * 绘制操作记录
     */
    private void buildTimeline() {
        // Both lists belong to adapters, so they are cleared in place and rebuilt from logs.
        editItems.clear();
        progressItems.clear();
        // Becomes true at the first log with status "210" and never resets, so that entry and
        // every later one go to the edit timeline. For example, statuses 110, 120, 210, 230 give
        // progress entries 110 and 120 and edit entries 210 and 230.
        boolean isEditing = false;
        for(int i = 0; i < logs.size(); i++){
            ZzLog log = logs.get(i);
            // Logs whose statusValue is 100 get no timeline entry.
            if(log.getStatusValue() != 100){
                TimeLineItem timeLineItem = new TimeLineItem();
                timeLineItem.setViewType(TimeLineItem.ViewType.MID);
                // An entry with no handle time is shown as pending: no time, the ccName operator
                // and the text "待审批".
                if(TextUtils.isEmpty(log.getHandleTime())){
                    timeLineItem.setTime("");
                    timeLineItem.setOperator(log.getCcName());
                    timeLineItem.setProgressText("待审批");
                }else{
                    String time = log.getHandleTime();
                    try{
                        // Reformats a 14-digit handle time into year-month-day hour:minute:second
                        // form; a shorter string throws and is shown unchanged.
                        time = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)
                                + " " + time.substring(8, 10) + ":" + time.substring(10,12) + ":" + time.substring(12, 14);
                        timeLineItem.setTime(time);
                    }catch (Exception ex){
                        timeLineItem.setTime(time);
                    }

                    timeLineItem.setOperator(log.getName());
                    timeLineItem.setProgressText(log.getOperation());
                }

                timeLineItem.setRole(log.getStep());

                // The remark text is always set, but the next step hides it for statuses 110, 150,
                // 210 and 000.
                timeLineItem.setApproveText("审批意见："+log.getRemark());
                if("110".equals(log.getStatus()) || "150".equals(log.getStatus())
                        || "210".equals(log.getStatus()) || "000".equals(log.getStatus())){
                    timeLineItem.setShowApproveText(false);
                }else{
                    timeLineItem.setShowApproveText(true);
                }

                if("210".equals(log.getStatus())){
                    isEditing = true;
                }

                if(isEditing){
                    editItems.add(timeLineItem);
                }else{
                    progressItems.add(timeLineItem);
                }

            }
        }

        //设置头部
        if(editItems.size() > 0){
            // The first item becomes HEADER and, when there are two or more, the last becomes
            // FOOTER; a single item is only a HEADER.
            editItems.get(0).setViewType(TimeLineItem.ViewType.HEADER);
            if(editItems.size() > 1){
                editItems.get(editItems.size() - 1).setViewType(TimeLineItem.ViewType.FOOTER);
            }
        }
        if(progressItems.size() > 0) {
            progressItems.get(0).setViewType(TimeLineItem.ViewType.HEADER);
            if (progressItems.size() > 1) {
                progressItems.get(progressItems.size() - 1).setViewType(TimeLineItem.ViewType.FOOTER);
            }
        }

        // Both adapters are notified after the lists are rebuilt, since the items were changed in
        // place.
        editFlowAdapter.notifyDataSetChanged();
        progressFlowAdapter.notifyDataSetChanged();
    }

    /**
     * 绘制流程图，依据最后一条已处理记录的状态
     */
    private void updateFlowChart() {
        // With no logs the flow chart keeps its layout defaults.
        if(logs.size() > 0){
            ZzLog log = logs.get(logs.size() - 1);
            // If the latest log is pending (no handle time), the chart follows the one before it,
            // the last handled entry.
            if(TextUtils.isEmpty(log.getHandleTime()) && logs.size() > 1){
                log = logs.get(logs.size() - 2);
            }
            // Status 110: the first segment is red and the middle node shows the progress icon;
            // the rest stays gray.
            if("110".equals(log.getStatus())){
                findViewById(R.id.ll_flow_chart_mid).setVisibility(View.VISIBLE);
                findViewById(R.id.adapter_horizontal_timeline_header_line_after).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_mid_line_before).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_mid_dot).setVisibility(View.GONE);
                findViewById(R.id.adapter_horizontal_timeline_mid_speed_iv).setVisibility(View.VISIBLE);
                findViewById(R.id.adapter_horizontal_timeline_mid_line_after).setBackgroundResource(R.color.gray_999999);
                findViewById(R.id.adapter_horizontal_timeline_footer_line_before).setBackgroundResource(R.color.gray_999999);
                findViewById(R.id.adapter_horizontal_timeline_footer_dot).setBackgroundResource(R.drawable.dot_timeline_gray);
            }else if("115".equals(log.getStatus())){
                // Status 115: the path is red up to the last node, which shows the progress icon
                // instead of its dot.
                findViewById(R.id.ll_flow_chart_mid).setVisibility(View.VISIBLE);
                findViewById(R.id.adapter_horizontal_timeline_header_line_after).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_mid_line_before).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_mid_dot).setBackgroundResource(R.drawable.dot_timeline_red);

                findViewById(R.id.adapter_horizontal_timeline_mid_line_after).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_footer_line_before).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_footer_dot).setVisibility(View.GONE);
                findViewById(R.id.adapter_horizontal_timeline_footer_speed_iv).setVisibility(View.VISIBLE);


            }else if("120".equals(log.getStatus())
                    || "230".equals(log.getStatus())){
                // Statuses 120 and 230: every segment and dot is red.
                findViewById(R.id.ll_flow_chart_mid).setVisibility(View.VISIBLE);
                findViewById(R.id.adapter_horizontal_timeline_header_line_after).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_mid_line_before).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_mid_dot).setBackgroundResource(R.drawable.dot_timeline_red);

                findViewById(R.id.adapter_horizontal_timeline_mid_line_after).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_footer_line_before).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_footer_dot).setBackgroundResource(R.drawable.dot_timeline_red);
            }else if("210".equals(log.getStatus())){
                // Status 210: the middle node is hidden, the last node's label is replaced and it
                // shows the progress icon.
                findViewById(R.id.ll_flow_chart_mid).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.adapter_horizontal_timeline_footer_text)).setText("集团对接员");
                findViewById(R.id.adapter_horizontal_timeline_header_line_after).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_footer_line_before).setBackgroundResource(R.color.main_red);
                findViewById(R.id.adapter_horizontal_timeline_footer_dot).setVisibility(View.GONE);
                findViewById(R.id.adapter_horizontal_timeline_footer_speed_iv).setVisibility(View.VISIBLE);


            }else{
                // Any other status draws the whole chart gray.
                findViewById(R.id.ll_flow_chart_mid).setVisibility(View.VISIBLE);
                findViewById(R.id.adapter_horizontal_timeline_header_line_after).setBackgroundResource(R.color.gray_999999);
                findViewById(R.id.adapter_horizontal_timeline_mid_line_before).setBackgroundResource(R.color.gray_999999);
                findViewById(R.id.adapter_horizontal_timeline_mid_dot).setBackgroundResource(R.drawable.dot_timeline_gray);

                findViewById(R.id.adapter_horizontal_timeline_mid_line_after).setBackgroundResource(R.color.gray_999999);
                findViewById(R.id.adapter_horizontal_timeline_footer_line_before).setBackgroundResource(R.color.gray_999999);
                findViewById(R.id.adapter_horizontal_timeline_footer_dot).setBackgroundResource(R.drawable.dot_timeline_gray);
            }
        }
    }

    /**
     * 刷新附件列表
     */
    private void refreshAttachments() {
        // All three lists are emptied first, so a repeated call from a refresh event does not
        // duplicate entries.
        attachments.clear();
        picAttachments.clear();
        fileAttachments.clear();

        // Reads the manager directly on the calling thread; during onCreate and refresh events
        // that is the main thread.
        attachments.addAll(ZzAttachMgr.getInstance().listBySysuuid(zpsBase.getSysuuidC()));

        // With no attachments only the empty hint is made visible; the grid and list keep whatever
        // visibility they had.
        if(attachments == null || attachments.size() <= 0){
            findViewById(R.id.tv_nopic).setVisibility(View.VISIBLE);
        }else if(attachments != null){
            for(ZzAttach attach: attachments){
                // Attachments without a file name are counted for the empty check but shown in
                // neither list.
                if(TextUtils.isEmpty(attach.getFileName())){
                    continue;
                }
                if(AttachUtil.isImage(attach.getFileName())){
                    picAttachments.add(attach);
                }else{
                    fileAttachments.add(attach);
                }
            }
            // Each list is shown only when its partition is non-empty, and is notified only then.
            findViewById(R.id.tv_nopic).setVisibility(View.GONE);
            if(picAttachments.size() > 0){
                pictureGrid.setVisibility(View.VISIBLE);
                picAdapter.notifyDataSetChanged();
            }else{
                pictureGrid.setVisibility(View.GONE);
            }

            if(fileAttachments.size() > 0){
                fileList.setVisibility(View.VISIBLE);
                fileAdapter.notifyDataSetChanged();
            }else{
                fileList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 正式申请
     */
    private void submitApply() {
        // Sends a single model holding the record's sysuuidC, project number and type code.
        List<OperateProcessModel> datas = new ArrayList<>();
        OperateProcessModel model = new OperateProcessModel();
        model.setSysuuidC(zpsBase.getSysuuidC());
        model.setZprojNo(zpsBase.getZprojNo());
        model.setZzlxhz(zpsBase.getZzlxhz());
        datas.add(model);
        // The request starts before showLoadDialog runs; both callbacks close the dialog.
        AcceptanceApi.submitOperateProcess(UserSession.getUserId(), "R", datas, new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(String url, Object dataObject) {
                closeLoadDialog();
                ToastUtils.showShort(mContext, "成功申请");
                // Returns the launching intent with SHOW_TAB set to 2 as this screen's result.
                getIntent().putExtra("SHOW_TAB", 2);
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onError(String url, int code, String content) {
                closeLoadDialog();
                // The error text starts with the request url, followed by one line per message in
                // the response's "data" array.
                StringBuilder warsBuilder = new StringBuilder(url);
                try{
                    JSONObject jsonObject = new JSONObject(content);
                    JSONArray dataArray = jsonObject.optJSONArray("data");

                    BapiReturn returnBean;
                    // Each array element is parsed with Gson; if the body is not JSON the catch
                    // leaves only the url in the toast.
                    for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                        returnBean = new Gson().fromJson(dataArray.optString(i), BapiReturn.class);
                        if (returnBean != null) {
                            warsBuilder.append(returnBean.getMessage()).append("\n");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                ToastUtils.showLong(mContext, warsBuilder.toString());

            }
        });
        showLoadDialog();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the rejection-reason screen with the record's three key values; its OK result
            // is handled in onActivityResult under REQUEST_RECALL.
            case R.id.btn_back: {
                //查看驳回理由
                Intent intent = new Intent(mContext, RecallReasonActivity.class);
                intent.putExtra("sysuuidC", zpsBase.getSysuuidC());
                intent.putExtra("zprojNo", zpsBase.getZprojNo());
                intent.putExtra("zzlxhz", zpsBase.getZzlxhz());
                startActivityForResult(intent, REQUEST_RECALL);
                break;
            }
            // Passes the loaded objects to the edit screen so it does not need to query them
            // again; request code 2.
            case R.id.btn_edit: {
                //编辑
                Intent intent = new Intent(mContext, DevelopmentEditActivity.class);
                intent.putExtra(ZzZpsBase.class.getName(), zpsBase);
                intent.putExtra(ZzCertType.class.getName(), certType);
                // putParcelableArrayListExtra requires ZzInstal and ZzMansion to be Parcelable.
                intent.putParcelableArrayListExtra(ZzInstal.class.getName(), instals);
                intent.putParcelableArrayListExtra(ZzMansion.class.getName(), mansions);
                // The sub-entry list is attached only when it has entries, so the edit screen gets
                // no such extra for an empty list.
                if(zps125List != null && zps125List.size() > 0){
                    intent.putExtra(ZzZps125.class.getName(), zps125List);
                }
                intent.putExtra(ZzProject.class.getName(), project);
                startActivityForResult(intent, 2);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK && data != null && data.getExtras() != null){
            //子页面返回数据时回传并关闭
            setResult(RESULT_OK, data);
            finish();
        }
        // An OK result from the recall screen is sent back with SHOW_TAB set to this screen's
        // tabIndex, and finish is called, whether or not the child returned extras.
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK == resultCode && REQUEST_RECALL == requestCode){
            Intent intentRecall = new Intent();
            intentRecall.putExtra("SHOW_TAB", tabIndex);
            setResult(RESULT_OK, intentRecall);
            finish();
        }
    }

    /**
     * 收到刷新事件时更新附件与流程图
     */
    @Override
    public void onEventMainThread(String message){
        // Only "REFRESH" triggers work here; it reloads attachments but redraws the flow chart
        // from the logs already loaded in loadData.
        super.onEventMainThread(message);
        if("REFRESH".equals(message)){
            refreshAttachments();
            updateFlowChart();
        }
    }
}
