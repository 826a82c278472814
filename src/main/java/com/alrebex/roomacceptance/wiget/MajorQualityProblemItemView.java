/*
 * Renders one major-quality-problem record as a collapsible card and lets the user reassign it to
 * a construction unit. setContent stores the ProjectImportantRecheckInfo and builds two cascading
 * spinners: categories come from the constructor list, and units are loaded from
 * ConstructionUnitInfoMgr for each category. It then applies status-driven visibility, fills the
 * text fields, and filters the supplied picture list by sap_problemcode into before, after and
 * recheck image rows. Spinner picks write the chosen catid and unit straight into that same
 * record. getJSONParmas serializes the record, and getProjectImportantRecheckInfo hands it out
 * only while the confirm box is ticked. setContent must run before setCheckState, getJSONParmas or
 * getProjectImportantRecheckInfo, since they read recheckInfo.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.MajorQualityProblemModel;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.SGDWInfo;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重大质量问题隐患消缺独立布局
 */
public class MajorQualityProblemItemView extends FrameLayout {

    /**
     * Root inflated from item_major_quality_problem_lay; every child lookup in findViews goes
     * through it.
     */
    private View itemView;
    private TextView rankText;//隐患等级
    private View detailGroup;//详细信息布局
    private CheckBox checkConfirm;//选中确认按钮
    private CheckBox showToggle;//详细信息折叠隐藏按钮
    private TextView statusText;//状态
    private TextView descriptionText;//问题描述
    private TextView lfTypeText;//六防类型
    private TextView checkDateText;//检查日期
    private TextView rectifyTimeText;//计划整改时间
    private TextView dccsText;
    private TextView progressText;
    private CustomSpinner sgdwTypeSpinner;//施工单位专业类型
    private CustomSpinner sgdwSpinner;//施工单位
    private CustomSpinner reinspectorRoleSpinner;//复验人角色
    private CustomSpinner reinspectorSpinner;//复验人

    // 图片展示布局和容器(整改前、整改后、复验)
    private ImageDisplayLayout fyImageLayout;
    private ImageDisplayLayout zghImageLayout;
    private ImageDisplayLayout zgqImageLayout;
    private View imageGroupDefault;
    private View imageGroupReinspect;
    private View imageGroupPassed;

    //隐患逻辑
    private ProjectImportantRecheckInfo recheckInfo;
    /**
     * Unit list for the selected category, replaced on every load; the unit spinner's click
     * handler indexes into it by position, so it must be the same list the adapter shows.
     */
    private List<ConstructionUnitInfo> constructionUnits = new ArrayList<>();
    /**
     * Pictures of this item only, refilled by addPicsBySapCode on each setContent call that has a
     * non-empty sap code.
     */
    private List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> recheckPics = new ArrayList<>();
    private String reinspectorRole;
    /**
     * Set from outside and sent as the "type" key by getImportantAccessoryListJSONParmas.
     */
    private String type;
    /**
     * Category options for the upper spinner; replaced by the constructor argument and may then be
     * null, which setupSgdwSpinner and setContent both check.
     */
    private List<SGDWInfo> sgdwInfos = new ArrayList<>();

    /**
     * Delegates to the three-argument constructor first, so the layout is inflated and listeners
     * bound before sgdwInfos is assigned; the list is only read later, in setContent.
     */
    public MajorQualityProblemItemView(@NonNull Context context, List<SGDWInfo> sgdwInfos) {
        this(context, null, 0);
        this.sgdwInfos = sgdwInfos;
    }

    public MajorQualityProblemItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    //init创建布局
    private void initView() {
        // Inflated with a null parent and then added, so the layout root's own layout_ attributes
        // are not applied and FrameLayout default params are used instead.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_major_quality_problem_lay, null);
        addView(itemView);
        findViews(); //查找控件
        bindListeners();//控件监听

    }

    //条目项布局操作
    private void updateStatusViews(ProjectImportantRecheckInfo bean) {
        //设置选框是否可见（是待指派才可见）
        checkConfirm.setVisibility("待指派".equals(bean.getProblemStatusText()) ? VISIBLE : GONE);
        //设置下拉框是否可点击（是待指派才可点击）
        sgdwTypeSpinner.setEnabled("待指派".equals(bean.getProblemStatusText()));
        sgdwSpinner.setEnabled("待指派".equals(bean.getProblemStatusText()));

        //图片组布局操作
        String status = bean.getProblemStatusText();
        // The reinspector code is compared with the logged-in user's id to choose between the two
        // visibility rules below; the two rules differ only in when the passed group shows.
        String code = bean.getReinspectorCode();
        String userId = UserSession.getUserId();
        if (userId.equals(code)) {//登录人是复验人
            showReinspectGroups(status);
        } else { //登录人不是复验人
            showPassedGroups(status);
        }

    }

    //【当前登录用户是复检人】逐条进行组布局设置操作

    /**
     * @param status 问题状态文本
     */
    private void showReinspectGroups(String status) {
        // For the reinspector, the passed group already shows at 待复验 as well as at 已通过; e.g.
        // status 待复验 makes all three groups visible, while 待整改 shows only the default group.
        imageGroupDefault.setVisibility(View.VISIBLE);
        imageGroupReinspect.setVisibility("待复验".equals(status) ? View.VISIBLE : View.GONE);
        imageGroupPassed.setVisibility("待复验".equals(status) || "已通过".equals(status) ? View.VISIBLE : View.GONE);
    }

    //【当前登录用户不是复检人】逐条进行组布局设置操作
    private void showPassedGroups(String status) {
        // For anyone else, the passed group waits for 已通过, so at 待复验 only the default and
        // reinspect groups show.
        imageGroupDefault.setVisibility(View.VISIBLE);
        imageGroupReinspect.setVisibility("待复验".equals(status) ? View.VISIBLE : View.GONE);
        imageGroupPassed.setVisibility("已通过".equals(status) ? View.VISIBLE : View.GONE);
    }

    //内部控件定义
    private void findViews() {
        detailGroup = itemView.findViewById(R.id.detailGroup);//详细信息布局
        zgqImageLayout = (ImageDisplayLayout) itemView.findViewById(R.id.imageDisplayZGQ);
        zghImageLayout = (ImageDisplayLayout) itemView.findViewById(R.id.imageDisplayZGH);
        fyImageLayout = (ImageDisplayLayout) itemView.findViewById(R.id.imageDisplayFY);
        showToggle = (CheckBox) itemView.findViewById(R.id.cb_show);//详细信息折叠隐藏按钮
        checkConfirm = (CheckBox) itemView.findViewById(R.id.cb_check);//选中确认按钮
        statusText = (TextView) itemView.findViewById(R.id.tvStatus);//状态
        descriptionText = (TextView) itemView.findViewById(R.id.tvMs);//问题描述
        rankText = (TextView) itemView.findViewById(R.id.tvProblemRank);//隐患等级
        lfTypeText = (TextView) itemView.findViewById(R.id.tvLFLX);//六防类型
        checkDateText = (TextView) itemView.findViewById(R.id.tvTimeBefore);//检查日期
        rectifyTimeText = (TextView) itemView.findViewById(R.id.tvAfterTime);//计划整改时间
        dccsText = (TextView) itemView.findViewById(R.id.tvDCCS);
        progressText = (TextView) itemView.findViewById(R.id.tvProgress);
        sgdwTypeSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_sgdwType);//施工单位专业类型
        sgdwSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_sgdw);//施工单位
        reinspectorRoleSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_fu_yan_ren_role);//复验人角色
        reinspectorSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_fu_yan_ren);//复验人
        //图片分组
        imageGroupDefault = itemView.findViewById(R.id.imgGroup0);
        imageGroupReinspect = itemView.findViewById(R.id.imgGroup1);
        imageGroupPassed = itemView.findViewById(R.id.imgGroup2);
    }

    //控件监听创建操作
    private void bindListeners() {
        //详细信息折叠隐藏按钮监听
        showToggle.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //折叠：隐藏详细信息
                if (isChecked) {
                    // Checked means collapsed here: ticking the toggle hides the detail group,
                    // unticking shows it.
                    detailGroup.setVisibility(GONE);
                } else {
                    //展开：显示详细信息
                    detailGroup.setVisibility(VISIBLE);
                }
            }
        });

    }

    public void setCheckState(boolean isChecked) {
        // Only items whose problemStatus code is "300" follow a bulk check or uncheck; other items
        // keep their box state. Needs setContent first, since recheckInfo is read here.
        if (StringUtils.isEqual(recheckInfo.getProblemStatus(), "300")) {
            checkConfirm.setChecked(isChecked);
        }
    }

    //内容设置操作【页面上所有的内容】
    public void setContent(final ProjectImportantRecheckInfo _bean, List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> sgdwInfosBeenList) {
        // This same object is handed to the spinner listeners below, so their edits to the catid
        // and unit fields land in this record and show up in getJSONParmas.
        this.recheckInfo = _bean;

        // 页面内容构建
        setupSgdwSpinner(recheckInfo);//设置施工单位专业类型
        // Units are loaded for the item's stored catid, so the unit spinner is populated before
        // any category is picked.
        loadConstructionUnits(recheckInfo.getProjectcode(), recheckInfo.getCatid());//设置施工单位数据
        updateStatusViews(recheckInfo);//根据状态设置选框、下拉框和图片组

        setTextSafe(descriptionText, recheckInfo.getProjectproblem());//问题描述
        setTextSafe(statusText, "状态：" + recheckInfo.getProblemStatusText());//问题状态
        setTextSafe(lfTypeText, "六防类型：" + recheckInfo.getEx1Content());//六防类型
        setTextSafe(rankText, recheckInfo.getExt3Content());//隐患等级
        setTextSafe(checkDateText, recheckInfo.getCheckdate());//检查日期
        setTextSafe(rectifyTimeText, recheckInfo.getRectify_plantime());//计划整改时间
        setTextSafe(dccsText, recheckInfo.getExt6());
        setTextSafe(progressText, recheckInfo.getCheck_condition());
        // The reinspector spinner is only given text; no adapter is set on it in this class.
        setTextSafe(reinspectorSpinner, recheckInfo.getReinspectorName());//复验人名称显示

        //没有复验人编码时隐藏item3
        if (StringUtils.isEmpty(recheckInfo.getReinspectorCode())) {
            // Looked up from this FrameLayout rather than itemView; the search still reaches the
            // inflated children.
            findViewById(R.id.item3).setVisibility(View.GONE);
        }

        //施工单位专业类型：按catid找到对应项并显示cattxt
        if (!TextUtils.isEmpty(recheckInfo.getCatid()) && sgdwInfos != null) {
            // The first entry with a matching catid wins; with no match, the type spinner keeps
            // whatever text it already had.
            for (SGDWInfo sgdwInfo : sgdwInfos) {
                if (sgdwInfo.getCatid().equals(recheckInfo.getCatid())) {
                    sgdwTypeSpinner.setText(sgdwInfo.getCattxt());
                    break;
                }
            }
        }
        // Shows the stored unit description rather than a lookup in constructionUnits, so a unit
        // absent from the local table still displays.
        sgdwSpinner.setText(recheckInfo.getConstruction_unitdesc());//施工单位显示

        //sap_problemcode里面是图片的sap条目code
        if (StringUtils.isEmpty(recheckInfo.getSap_problemcode())) return;
        //取出对应的图片并设置给图片布局
        addPicsBySapCode(recheckInfo.getSap_problemcode(), sgdwInfosBeenList);
        // Reached only when sap_problemcode is non-empty; the early return above leaves
        // recheckPics and the three image rows as they were.
        setImageGroupContent(recheckPics);
    }

    // 处理同个sap下可能多张图片的情况
    private void addPicsBySapCode(String sapcode, List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> recheckPicInfosBeen) {
        // Cleared first so a repeated setContent does not pile up pictures from an earlier item.
        // Matching is exact, e.g. sapcode "A1" keeps two entries coded "A1" and drops one coded
        // "a1".
        recheckPics.clear();
        for (MajorQualityProblemModel.DataBean.RecheckPicInfosBean picInfosBean : recheckPicInfosBeen) {
            if (StringUtils.isEmpty(picInfosBean.getSap_problemcode())) continue;
            if (picInfosBean.getSap_problemcode().equals(sapcode)) {
                recheckPics.add(picInfosBean);
            }
        }
    }

    //施工单位专业类型布局设置监听
    private void setupSgdwSpinner(final ProjectImportantRecheckInfo _bean) {
        // When no category list was supplied, the type spinner gets no adapter or listener, so the
        // category cannot be changed here.
        if (sgdwInfos != null) {
            // Each option's label comes from SGDWInfo.toString through ArrayAdapter, and the same
            // toString is written back on pick.
            sgdwTypeSpinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_popupwindow_lv, R.id.tv_item, sgdwInfos));
            sgdwTypeSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //选“施工单位专业”下拉框，先清掉下方“施工单位”框的文字
                    SGDWInfo sgdwInfo = sgdwInfos.get(position);
                    setTextSafe(sgdwTypeSpinner, sgdwInfo.toString());
                    // Choosing a new type clears the unit text, code and description, then reloads
                    // units for the new catid.
                    setTextSafe(sgdwSpinner, "");
                    // When reached from setContent, _bean and recheckInfo are the same object, so
                    // both setCatid calls write one field.
                    _bean.setCatid(sgdwInfo.getCatid());
                    sgdwTypeSpinner.dismissPopup();
                    recheckInfo.setCatid(sgdwInfo.getCatid());
                    recheckInfo.setConstruction_unitcode("");
                    recheckInfo.setConstruction_unitdesc("");
                    // Reloading replaces both the unit adapter and its click listener for the new
                    // catid.
                    loadConstructionUnits(_bean.getProjectcode(), sgdwInfo.getCatid());
                }
            });
        }

    }

    //施工单位布局显示
    private void loadConstructionUnits(String projectcode, String catid) {
        // 查询
        constructionUnits = new ConstructionUnitInfoMgr(getContext())
                .querySortedUnique("ext1", projectcode, "catid", catid, "construction_unitcode");

        // 绑定数据源
        sgdwSpinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_popupwindow_lv, R.id.tv_item, constructionUnits));
        // 设置列表点击事件
        sgdwSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the constructionUnits field at click time; the field and the adapter are
                // always replaced together in this method.
                ConstructionUnitInfo constructionUnitInfo = constructionUnits.get(position);
                setTextSafe(sgdwSpinner, constructionUnitInfo.toString());
                // Code and description are saved together, so getJSONParmas sends a matching pair.
                recheckInfo.setConstruction_unitcode(constructionUnitInfo.getConstruction_unitcode());
                recheckInfo.setConstruction_unitdesc(constructionUnitInfo.toString());
                sgdwSpinner.dismissPopup();
            }
        });
    }

    //显示具体数据内容
    private void setTextSafe(TextView textView, String s) {
        // Plain setText; CustomSpinner instances are passed here too, so CustomSpinner is a
        // TextView subtype.
        textView.setText(s);
    }

    //外部获取复验信息
    public ProjectImportantRecheckInfo getProjectImportantRecheckInfo() {
        // Returns null for unticked items, letting callers gather only confirmed records by
        // skipping nulls.
        return checkConfirm.isChecked() ? recheckInfo : null;
    }

    public String getReinspectorRole() {
        return reinspectorRole;
    }

    public void setReinspectorRole(String reinspectorRole) {
        this.reinspectorRole = reinspectorRole;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    //对外提供：问题明细参数的jsonobject
    public JSONObject getJSONParmas() {
        // In org.json, put with a null value removes the key, so a missing field is left out
        // rather than sent as null. A JSONException is only logged, and the object built so far is
        // still returned.
        JSONObject parm = new JSONObject();
        try {
            parm.put("problemcode", recheckInfo.getProblemcode());         //问题明细编号
            parm.put("sap_problemcode", recheckInfo.getSap_problemcode());  //sap问题明细编号
            parm.put("netWorkId", recheckInfo.getNetWorkId());//网络id
            parm.put("problemStatus", recheckInfo.getProblemStatus());//问题明细状态
            parm.put("catid", recheckInfo.getCatid());                     //施工单位专业类型
            parm.put("construction_unitcode", recheckInfo.getConstruction_unitcode()); //施工单位编码
            parm.put("construction_unitdesc", recheckInfo.getConstruction_unitdesc()); //施工单位名称
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parm;
    }

    //对外提供：附件列表参数的jsonobject
    public JSONObject getImportantAccessoryListJSONParmas() {
        JSONObject parm = new JSONObject();
        try {
            // Only the type value is sent; with type unset, the object comes back empty.
            parm.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parm;
    }

    // --------------------------------------------------------------------------------------
    // 展示布局相关操作
    // --------------------------------------------------------------------------------------

    public void setImageGroupContent(final List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> recheckPics) {
        // Each picture goes to one row by its type code: 100 before rectification, 400 after, 500
        // recheck; any other code is dropped. E.g. types 100, 100, 500 give two before images,
        // none after and one recheck.
        List<String> zgqUris = new ArrayList<>();
        List<String> zghUris = new ArrayList<>();
        List<String> fyUris = new ArrayList<>();
        //按图片类型分组：100整改前，400整改后，500复验
        for (MajorQualityProblemModel.DataBean.RecheckPicInfosBean temp : recheckPics) {
            switch (temp.getType()) {
                case "100":
                    zgqUris.add(temp.getUrl());
                    break;
                case "400":
                    zghUris.add(temp.getUrl());
                    break;
                case "500":
                    fyUris.add(temp.getUrl());
                    break;
            }
        }

        // Each row is sized 65 by 65. An exception from the image layouts is only logged, and rows
        // set before the failure keep their new images.
        try {
            //组布局设置
            zgqImageLayout.setImagesWithSize(zgqUris, 65, 65);
            zghImageLayout.setImagesWithSize(zghUris, 65, 65);
            fyImageLayout.setImagesWithSize(fyUris, 65, 65);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
