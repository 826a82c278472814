/*
 * Groups pending check headers into list rows, one row per distinct text key, and lets a row's
 * checkbox mark every header in its group. The constructor and setHeaders pick the grouping from
 * checkType. For "05" and "06" the key is built from contract name, contract number and the
 * header's zjavaid. Any other value keys by classification, project, building and unit
 * descriptions looked up through the managers. Keys go into groupKeys in first-seen order and
 * their headers into groupedHeaders. getCount returns the key count, so a row position indexes
 * groupKeys, not items.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.HtMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmSubjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.model.HtInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述 待提交检查项适配器
 */
public class PendingCheckAdapter extends CachedHolderAdapter<QmCheckHeader> {
    /**
     * Maps each group key to its headers. groupKeys holds the same keys in the same order, so a
     * row position can be turned into a key.
     */
    private LinkedHashMap<String, List<QmCheckHeader>> groupedHeaders = new LinkedHashMap<>();
    private ArrayList<String> groupKeys;

    private Context context;
    /**
     * Only together with checkType "02" does it swap the checkbox area for a left margin view in
     * each row.
     */
    private boolean leftMarginMode;
    private String checkType;
    /**
     * When true, bind sets the checkbox to GONE. The setter does not refresh the list, so the
     * change shows only at the next bind.
     */
    private boolean checkBoxHidden;   //隐藏 checkbox

    public PendingCheckAdapter(Context context, List<QmCheckHeader> headers, boolean leftMarginMode, String checkType) {
        super(headers);
        this.context = context;
        // Must be created before the grouping call below, which clears it and fills it.
        this.groupKeys = new ArrayList<>();
        this.leftMarginMode = leftMarginMode;
        this.checkType = checkType;
        if ("05".equals(this.checkType)) {
            groupByContractInfo();  //按合同信息分组
        } else if ("06".equals(this.checkType)) {
            groupByContractName();  //按合同名称分组
        } else {
            groupByProject();
        }
    }

    /**
     * Passes an empty checkType, which falls through to grouping by project.
     */
    public PendingCheckAdapter(Context context, List<QmCheckHeader> headers) {
        this(context, headers, false, "");
    }

    public class ViewHolder extends SparseHolder {
        public ImageView imageView;
        public CheckBox checkBox;
        public RelativeLayout checkBoxLayout;
        public TextView checkItemText;  //检查项名称
        public View leftMarginView;

        public ViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(android.support.design.R.id.checkbox);
            checkBoxLayout = (RelativeLayout) view.findViewById(R.id.checkboxlayout);
            leftMarginView = view.findViewById(R.id.left_marginview);
            checkItemText = (TextView) view.findViewById(R.id.tv_check_item);

            // Decided once per inflated row, since checkType and leftMarginMode are only set in
            // the constructor.
            if ("02".equals(checkType) && leftMarginMode) {
                checkBoxLayout.setVisibility(View.GONE);
                leftMarginView.setVisibility(View.VISIBLE);
            } else {
                checkBoxLayout.setVisibility(View.VISIBLE);
                leftMarginView.setVisibility(View.GONE);
            }
        }
    }

    public void setCheckBoxHidden(boolean checkBoxHidden) {
        this.checkBoxHidden = checkBoxHidden;
    }

    //按专项分组
    private void groupByProject() {
        // Each header triggers several lookups, each through a new manager: project info by zxlid
        // and zfl, the classification for the same pair, and that classification's subject
        // description. For a non-empty unit number it also looks up the unit and then the unit's
        // building.
        groupKeys.clear();
        groupedHeaders.clear();
        for (int i = 0; i < items.size(); i++) {
            QmCheckHeader header = items.get(i);
            QmCheckProjectInfoMgr checkProjectMgr = new QmCheckProjectInfoMgr(context);
            QmCheckProjectInfo checkProjectInfo = checkProjectMgr.findByCodeAndFl(header.getZxlid(), header.getZfl());   //专项
            QmProjectclassifyInfoMgr classifyInfoMgr = new QmProjectclassifyInfoMgr(context);
            QmProjectclassifyInfo classifyInfo = classifyInfoMgr.findByCheckProjectCode(header.getZxlid(), header.getZfl());
            String classifyDesc = "";
            String subjectDesc = "";  //专业分类
            if (classifyInfo != null) {
                classifyDesc = classifyInfo.getProjectclassifydesc();  //子项分类
                QmSubjectclassifyInfoMgr subjectclassifyInfoMgr = new QmSubjectclassifyInfoMgr(context);
                subjectDesc = subjectclassifyInfoMgr.findSubjectDesc(classifyInfo.getSubjectclassifycode(), header.getZfl());  //专业分类
            }
            String buildDesc = "";
            QmBanInfo buildInfo = null;
            QmUnitInfo unitInfo = null;
            if (!TextUtils.isEmpty(header.getZunit_no())) {
                QmUnitInfoMgr unitInfoMgr = new QmUnitInfoMgr(context);
                unitInfo = unitInfoMgr.findFirstByUnitCode(header.getZunit_no());
                if (unitInfo != null) {
                    QmBanInfoMgr buildInfoMgr = new QmBanInfoMgr(context);
                    buildInfo = buildInfoMgr.findFirstByBanCodeMap(unitInfo.getBanCode()); //楼栋描述
                    if (buildInfo != null) {
                        buildDesc = buildInfo.getBanDesc();
                    }
                }
            }
            // Joins the non-empty parts with "_". Example: subject "A", classification "B",
            // project "C", building "D" and a unit without a description give "A_B_C_D". With no
            // project info and no building or unit, the result is "A_B_". A header for which
            // nothing is found gives "", so all such headers share one group.
            StringBuilder stringBuilder = new StringBuilder();
            //专业分类_子项分类_专项分类
            if(!StringUtil.isEmpty(subjectDesc)){
                stringBuilder.append(subjectDesc).append("_");
            }
            if(!StringUtil.isEmpty(classifyDesc)){
                stringBuilder.append(classifyDesc).append("_");
            }
            if(checkProjectInfo != null){
                stringBuilder.append(checkProjectInfo.getCheckProjectdesc());
            }
            if (!TextUtils.isEmpty(buildDesc)) {
                stringBuilder.append("_");
                stringBuilder.append(buildDesc);
            }

            if (unitInfo != null && !TextUtils.isEmpty(unitInfo.getUnitDesc())) {
                stringBuilder.append("_");
                stringBuilder.append(unitInfo.getUnitDesc());
            }

            String key = stringBuilder.toString();
            // Gets or creates the key's list, records the key the first time it is seen, then
            // appends the header. Headers keep their input order within a group.
            List<QmCheckHeader> list = groupedHeaders.get(key);
            if (list == null) {
                list = new ArrayList<>();
            }
            if (!groupKeys.contains(key)) {
                groupKeys.add(key);
            }
            list.add(header);
            groupedHeaders.put(key, list);
        }
    }

    //按合同名称分组
    private void groupByContractName(){
        groupKeys.clear();
        groupedHeaders.clear();

        HtMgr htMgr = new HtMgr(context);
        for (int i = 0; i < items.size(); i++) {
            QmCheckHeader header = items.get(i);
            // Fills a missing contract name from the local contract table by contract number and
            // writes it into the header itself, using "" when none is found.
            if (TextUtils.isEmpty(header.getZxthtmc())) {//合同名称为空 查询本地
                HtInfo htInfo = htMgr.findFirstByZxthtbh(header.getZxthtbh());
                header.setZxthtmc(htInfo == null ? "" : htInfo.getZhtmc());
            }

            // Because zjavaid is part of the key, headers of the same contract form separate rows
            // unless they share a zjavaid. Example: name "N", number "12" and zjavaid "7" give
            // "N(12)###7", which is shown as "N(12)".
            String key = header.getZxthtmc() + "("+header.getZxthtbh()+")###"+header.getZjavaid();
            List<QmCheckHeader> list = groupedHeaders.get(key);
            if (list == null) {
                list = new ArrayList<>();
            }
            if (!groupKeys.contains(key)) {
                groupKeys.add(key);
            }
            list.add(header);
            groupedHeaders.put(key, list);
        }
    }

    //按合同信息分组
    private void groupByContractInfo(){
        // Builds the same keys, with the same contract name lookup, as groupByContractName.
        groupKeys.clear();
        groupedHeaders.clear();

        HtMgr htMgr = new HtMgr(context);
        for (int i = 0; i < items.size(); i++) {
            QmCheckHeader header = items.get(i);
            if (TextUtils.isEmpty(header.getZxthtmc())){  //合同名称为空 查询本地
                HtInfo findFirstByZxthtbh = htMgr.findFirstByZxthtbh(header.getZxthtbh());
                header.setZxthtmc(findFirstByZxthtbh ==null? "" : findFirstByZxthtbh.getZhtmc());
            }
            String key = header.getZxthtmc() + "("+header.getZxthtbh()+")###"+header.getZjavaid();
            List<QmCheckHeader> list = groupedHeaders.get(key);
            if (list == null) {
                list = new ArrayList<>();
            }
            if (!groupKeys.contains(key)) {
                groupKeys.add(key);
            }
            list.add(header);
            groupedHeaders.put(key, list);
        }
    }

    /**
     * Replaces the headers and regroups them with the same checkType rule as the constructor. Each
     * grouping method clears the old keys and groups first, so no stale rows remain.
     */
    public void setHeaders(List<QmCheckHeader> headers) {
        this.items = headers;
        if ("05".equals(checkType)) {
            groupByContractInfo();
        } else if ("06".equals(checkType)) {
            groupByContractName();
        } else {
            groupByProject();
        }
        notifyDataSetChanged();
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pending_commit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        String checkItemText = ""; //检查项
        if ("05".equals(checkType) || "06".equals(checkType)) {
            // For contract keys, shows the text before the first "###", which drops the zjavaid
            // suffix.
            int idx = groupKeys.get(position).indexOf("###");
            checkItemText = groupKeys.get(position).substring(0, idx);
        } else {
            checkItemText = groupKeys.get(position);
        }
        viewHolder.checkItemText.setText(checkItemText);
        // The listener is detached before setChecked. Otherwise setting this row's state would
        // fire a listener left from an earlier bind and overwrite the checked flags of another
        // group.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // The row shows its first header's flag. The listener below sets every header in a group
        // together.
        viewHolder.checkBox.setChecked(groupedHeaders.get(groupKeys.get(position)).get(0).isChecked());
        if (checkBoxHidden) {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // Tapping the surrounding area flips the box, which runs the change listener below.
        viewHolder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = viewHolder.checkBox.isChecked();
                viewHolder.checkBox.setChecked(!isChecked);
            }
        });
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets the checked flag on every header in this row's group.
                List<QmCheckHeader> headers = groupedHeaders.get(groupKeys.get(position));
                for (int i = 0; i < headers.size(); i++) {
                    headers.get(i).setChecked(isChecked);
                }
            }
        });
    }

    /**
     * Returns items itself, whose headers are the same objects the rows mark as checked.
     */
    public List<QmCheckHeader> getHeaders() {
        return items;
    }

    public LinkedHashMap<String, List<QmCheckHeader>> getGroupedHeaders() {
        return groupedHeaders;
    }


    /**
     * Rows are groups, not headers.
     */
    @Override
    public int getCount() {
        return groupKeys.size();
    }
}
