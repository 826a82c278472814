/*
 * Shows recheck problems (T extends ProjectImportantRecheckInfo) as expandable cards. Each card
 * has problem text, status, dates, three photo galleries and two linked pickers, one for the
 * construction unit type and one for the construction unit. The type picker lists sgdwInfos. The
 * unit picker lists units queried per project and type through ConstructionUnitInfoMgr and cached
 * in a map keyed "projectcode_catid". Choosing a type clears the item's unit and rebinds the unit
 * picker for the new catid; choosing a unit writes its code and description back onto the item.
 * Selection and editing are offered only when the status text is "待指派". setAllChecked marks items
 * whose status code is "300", and tapping the status opens a QualityProblemDialog built from six
 * stage timestamps.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.MajorQualityProblemModel;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.QualityProblemModel;
import com.alrebex.roomacceptance.model.SGDWInfo;
import com.alrebex.roomacceptance.ui.base.dialog.QualityProblemDialog;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.ImageDisplayLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectRecheckAdapter<T extends ProjectImportantRecheckInfo> extends BaseAdapter {

    private Context context;

    /**
     * Held by reference, not copied. getCount reads its size live, so callers that change it must
     * call notifyDataSetChanged.
     */
    private List<T> items;

    /**
     * The constructor replaces this default, possibly with null; the type matching loop and
     * bindSgdwTypeSpinner both skip their work when it is null.
     */
    private List<SGDWInfo> sgdwInfos = new ArrayList<>();

    private List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> picInfos;

    //缓存
    private HashMap<String, List<ConstructionUnitInfo>> cache = new HashMap<>();

    /**
     * The items passed in are the adapter's data, so check flags and unit choices made in the rows
     * are written straight onto the caller's objects.
     */
    public ProjectRecheckAdapter(Context c, List<T> items, List<SGDWInfo> sgdwInfos) {
        this.context = c;
        this.items = items;
        this.sgdwInfos = sgdwInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_major_quality_problem_lay, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /** 问题 */
        T item = getItemAt(position);

        // The item is updated through a click listener rather than a checked-change listener, so
        // this programmatic setChecked on a recycled row does not write back into any item.
        holder.checkBox.setChecked(item.isCheck());
        // The type picker is bound before the unit picker, which is loaded from the item's current
        // catid. bindCheckState runs after both so its setEnabled calls apply to the pickers that
        // were just bound.
        bindSgdwTypeSpinner(item, holder);
        bindConstructionUnitSpinner(item, item.getCatid(),holder);
        bindCheckState(item, holder);
        holder.descText.setText(item.getProjectproblem());
        holder.statusText.setText("状态：" + item.getProblemStatusText());
        holder.lflxText.setText("六防类型：" + item.getEx1Content());
        holder.rankText.setText(item.getExt3Content());
        holder.beforeTimeText.setText(item.getCheckdate()); // 整改前上报时间
        holder.afterTimeText.setText(item.getRectify_plantime());//整改后上报时间
        holder.dccsText.setText(item.getExt6());
        holder.progressText.setText(item.getCheck_condition());

        holder.reinspectorSpinner.setText(item.getReinspectorName());

        // The item3 block is shown only when the item has a reinspector code.
        if (StringUtils.isEmpty(item.getReinspectorCode())) {
            convertView.findViewById(R.id.item3).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.item3).setVisibility(View.VISIBLE);
        }

        //根据工种设置施工单位类型
        holder.sgdwTypeSpinner.setText("");
        // Linear search for the first SGDWInfo with the item's catid, whose getCattxt() becomes
        // the label. If nothing matches, the text cleared just above stays blank.
        if (!TextUtils.isEmpty(item.getCatid()) && sgdwInfos != null) {
            for (SGDWInfo info : sgdwInfos) {
                if (info.getCatid().equals(item.getCatid())) {
                    holder.sgdwTypeSpinner.setText(info.getCattxt());
                    break;
                }
            }
        }
        holder.sgdwSpinner.setText(item.getConstruction_unitdesc());


        // Galleries are filled only for items that carry a SAP problem code. Otherwise all three
        // are set to empty lists so a recycled row does not keep another item's photos.
        if (!StringUtils.isEmpty(item.getSap_problemcode())) {
            bindPictures(item, holder); // 绑定图片
        } else {
            try {
                holder.zgqImages.setImagesWithSize(new ArrayList<String>(), 65, 65);
                holder.zghImages.setImagesWithSize(new ArrayList<String>(), 65, 65);
                holder.fyImages.setImagesWithSize(new ArrayList<String>(), 65, 65);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A final copy of the holder lets the anonymous listeners below reach this row's views.
        final ViewHolder bound = holder;

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already toggled, so its new state is
                // what gets stored on the item.
                item.setCheck(bound.checkBox.isChecked());
            }
        });

        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> progress = new ArrayList<>();
                // The six stage timestamps are added in stage order 100 to 600, and that order is
                // passed with the status code to C.buildProgressModels.
                progress.add(item.getZdateTs100());
                progress.add(item.getZdateTs200());
                progress.add(item.getZdateTs300());
                progress.add(item.getZdateTs400());
                progress.add(item.getZdateTs500());
                progress.add(item.getZdateTs600());

                List<QualityProblemModel> models = C.buildProgressModels(item.getProblemStatus(), progress);

                QualityProblemDialog dialog = new QualityProblemDialog(context, models);
                dialog.show();

            }
        });

        holder.showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked show toggle collapses the detail group, and an unchecked one expands
                // it.
                bound.detailGroup.setVisibility(isChecked ? View.GONE : View.VISIBLE);

            }
        });

        return convertView;
    }

    /**
     * The status text is compared with the literal "待指派", so items are selectable and editable
     * only while awaiting assignment.
     */
    private void bindCheckState(ProjectImportantRecheckInfo item, ViewHolder holder) {

        // 待指派才可选中
        holder.checkBox.setVisibility("待指派".equals(item.getProblemStatusText()) ? View.VISIBLE : View.GONE);

        // 待指派才可编辑
        holder.sgdwTypeSpinner.setEnabled("待指派".equals(item.getProblemStatusText()));
        holder.sgdwSpinner.setEnabled("待指派".equals(item.getProblemStatusText()));

        final String status = item.getProblemStatusText();
        String reinspectorCode = item.getReinspectorCode();

        // UserSession.getUserId() is compared with the item's reinspector code to choose between
        // the two visibility methods.
        if (UserSession.getUserId().equals(reinspectorCode)) {
            bindRecheckVisibility(status, holder);
        } else {
            bindReinspectVisibility(status, holder);
        }

    }

    /**
     * Group 0 is always shown, group 1 only when the status is "待复验" and group 2 only when it is
     * "已通过".
     */
    private void bindRecheckVisibility(String status, ViewHolder holder) {
        holder.imageGroup0.setVisibility(View.VISIBLE);
        holder.imageGroup1.setVisibility("待复验".equals(status) ? View.VISIBLE : View.GONE);
        holder.imageGroup2.setVisibility("已通过".equals(status) ? View.VISIBLE : View.GONE);
    }

    /**
     * Group 0 is always visible, group 1 only for "待复验" and group 2 only for "已通过".
     */
    private void bindReinspectVisibility(String status, ViewHolder holder) {
        holder.imageGroup0.setVisibility(View.VISIBLE);
        holder.imageGroup1.setVisibility("待复验".equals(status) ? View.VISIBLE : View.GONE);
        holder.imageGroup2.setVisibility("已通过".equals(status) ? View.VISIBLE : View.GONE);
    }

    private void bindSgdwTypeSpinner(final ProjectImportantRecheckInfo recheckInfo, final ViewHolder holder) {
        if (sgdwInfos != null) {

            // ArrayAdapter shows each SGDWInfo through its toString(), so the labels in the list
            // come from that method.
            holder.sgdwTypeSpinner.setAdapter(new ArrayAdapter(context, R.layout.item_popupwindow_lv, R.id.tv_item, sgdwInfos));

            holder.sgdwTypeSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The popup position indexes sgdwInfos directly, because the list the popup
                    // shows is that same list.
                    SGDWInfo sgdwInfo = sgdwInfos.get(position);
                    holder.sgdwTypeSpinner.setText(sgdwInfo.toString());
                    // The unit list depends on catid, so the previously chosen unit is cleared
                    // both on screen and on the item before the unit picker is rebound for the new
                    // type.
                    holder.sgdwSpinner.setText("");
                    recheckInfo.setCatid(sgdwInfo.getCatid());

                    holder.sgdwTypeSpinner.dismissPopup();

                    recheckInfo.setCatid(sgdwInfo.getCatid());
                    // 清空已选施工单位
                    recheckInfo.setConstruction_unitdesc("");
                    recheckInfo.setConstruction_unitcode("");
                    bindConstructionUnitSpinner(recheckInfo, sgdwInfo.getCatid(), holder);
                }
            });
        }
    }

    /**
     * 施工单位
     */
    private void bindConstructionUnitSpinner(final ProjectImportantRecheckInfo recheckInfo, final String catId, final ViewHolder holder) {
        // Key example: project "P01" with catid "05" gives "P01_05". Only the first bind for that
        // pair runs querySortedUnique, which filters on ext1 = project code and catid and uses
        // "construction_unitcode" as its last argument. Later rows and rebinds reuse the cached
        // list.
        ConstructionUnitInfoMgr mgr = new ConstructionUnitInfoMgr(context);
        String key = recheckInfo.getProjectcode() + "_" + catId;
        List<ConstructionUnitInfo> cunits = cache.get(key);
        if (cunits == null) {
            cunits = mgr.querySortedUnique("ext1", recheckInfo.getProjectcode(), "catid", catId, "construction_unitcode");
            cache.put(key, cunits);
        }
        holder.sgdwSpinner.setAdapter(new ArrayAdapter(context, R.layout.item_popupwindow_lv, R.id.tv_item, cunits));
        // A final copy of the list lets the selection listener index the same list the popup was
        // built from.
        final List<ConstructionUnitInfo> units = cunits;
        holder.sgdwSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConstructionUnitInfo unitInfo = units.get(position);
                holder.sgdwSpinner.setText(unitInfo.toString());
                // The code and the toString() label are both stored on the item, so the label
                // survives when the row is rebound through setText(getConstruction_unitdesc()).
                recheckInfo.setConstruction_unitcode(unitInfo.getConstruction_unitcode());
                recheckInfo.setConstruction_unitdesc(unitInfo.toString());
                holder.sgdwSpinner.dismissPopup();
            }
        });
    }

    /**
     * Collects photo URLs by stage: getPics100() fills the before-rectification gallery,
     * getPics400() the after-rectification one and getPics500() the recheck one. A null stage list
     * leaves that gallery empty.
     */
    private void bindPictures(T item, ViewHolder holder) {
        List<String> zgqPicsInfos = new ArrayList<>();
        List<String> zghPicsInfos = new ArrayList<>();
        List<String> fyPicsInfos = new ArrayList<>();

        if (item.getPics100() != null)
            for (MajorQualityProblemModel.DataBean.RecheckPicInfosBean p : item.getPics100()) {
                zgqPicsInfos.add(p.getUrl());
            }

        if (item.getPics400() != null)
            for (MajorQualityProblemModel.DataBean.RecheckPicInfosBean p : item.getPics400()) {
                zghPicsInfos.add(p.getUrl());
            }

        if (item.getPics500() != null)
            for (MajorQualityProblemModel.DataBean.RecheckPicInfosBean p : item.getPics500()) {
                fyPicsInfos.add(p.getUrl());
            }

        // All three galleries are sized 65 by 65. Any exception is printed and swallowed, so one
        // failing gallery stops the ones after it without failing the row.
        try {
            holder.zgqImages.setImagesWithSize(zgqPicsInfos, 65, 65);
            holder.zghImages.setImagesWithSize(zghPicsInfos, 65, 65);
            holder.fyImages.setImagesWithSize(fyPicsInfos, 65, 65);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up every row view once per inflated layout so getView can rebind by field access.
     */
    class ViewHolder {
        public View itemView;
        //1.图片组
        public ImageDisplayLayout zgqImages, zghImages, fyImages;
        //2.复验组
        public CheckBox showCheckBox, checkBox;
        public TextView statusText, descText, rankText, lflxText, beforeTimeText, afterTimeText, dccsText, progressText;
        // 施工单位类型、施工单位、复验人
        public CustomSpinner sgdwTypeSpinner, sgdwSpinner, reinspectorRoleSpinner, reinspectorSpinner;
        public View detailGroup;
        //图片三块
        public View imageGroup0, imageGroup1, imageGroup2;

        public ViewHolder(View view) {
            this.itemView = view;
            detailGroup = itemView.findViewById(R.id.detailGroup);
            zgqImages = (ImageDisplayLayout) itemView.findViewById(R.id.imageDisplayZGQ);
            zghImages = (ImageDisplayLayout) itemView.findViewById(R.id.imageDisplayZGH);
            fyImages = (ImageDisplayLayout) itemView.findViewById(R.id.imageDisplayFY);
            showCheckBox = (CheckBox) itemView.findViewById(R.id.cb_show);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);
            statusText = (TextView) itemView.findViewById(R.id.tvStatus);
            descText = (TextView) itemView.findViewById(R.id.tvMs);
            rankText = (TextView) itemView.findViewById(R.id.tvProblemRank);
            lflxText = (TextView) itemView.findViewById(R.id.tvLFLX);
            beforeTimeText = (TextView) itemView.findViewById(R.id.tvTimeBefore);
            afterTimeText = (TextView) itemView.findViewById(R.id.tvAfterTime);
            dccsText = (TextView) itemView.findViewById(R.id.tvDCCS);
            progressText = (TextView) itemView.findViewById(R.id.tvProgress);
            sgdwTypeSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_sgdwType);
            sgdwSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_sgdw);
            reinspectorRoleSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_fu_yan_ren_role);
            reinspectorSpinner = (CustomSpinner) itemView.findViewById(R.id.cs_fu_yan_ren);
            imageGroup0 = itemView.findViewById(R.id.imgGroup0);
            imageGroup1 = itemView.findViewById(R.id.imgGroup1);
            imageGroup2 = itemView.findViewById(R.id.imgGroup2);


        }
    }

    /**
     * Only items whose status code equals "300" get the new flag; all other items keep theirs. The
     * refresh then redraws the checkboxes.
     */
    public void setAllChecked(boolean all) {
        for (T t : items) {
            if (StringUtils.isEqual(t.getProblemStatus(), "300")) {
                t.setCheck(all);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Every position reports id 0, so row ids cannot be used to tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
}
