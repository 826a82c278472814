/*
 * Drives a list of follow-up rows for a new-open project, where each row's own item type picks one
 * of five bindings: a title row with a select-all checkbox, an edit/delete toggle row, an add row,
 * a cargo-area row and editable child rows. A child row picks an attribute in a spinner, then
 * links a building through a free-text dialog, a temporary-count dialog, or a single- or
 * multi-select expandable dialog. The adapter is the listener for those expandable dialogs and
 * writes their results straight into the shared items list. Every user edit sets the public
 * changed flag and calls notifyDataSetChanged, which first rebuilds selectedMansionNos from
 * mansions. New rows are inserted at items.size() - 2, so the last two entries of items stay at
 * the end.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr2;
import com.alrebex.roomacceptance.mgr.IpMansionMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.IPConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectLbsx;
import com.alrebex.roomacceptance.model.IPNewOpenProjectMansion;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements both expandable-dialog listener interfaces, so every dialog opened here calls back
 * into this adapter. The dialogs are told apart by fragment tag (CARGO_TAG versus any other) and
 * by the row set as payload.
 */
public class NewOpenFollowListAdapter<T extends IPNewOpenProjectDataDisplay> extends BaseAdapter implements SelectExpandableListDialog.MultiChooseListener, SelectExpandableListDialog.SingleChooseListener {

    //region viewType
    public static final int TYPE_CHILD = 0; //子项
    public static final int TYPE_TITLE = 1; //表头
    public static final int TYPE_DISPLAY = 2; //编辑/删除栏
    public static final int TYPE_ADD = 3; //添加
    /**
     * Each item reports one of these codes from getItemType. TYPE_CHILD (0) falls to the default
     * branch in getView, and all codes stay below the view type count of 5.
     */
    public static final int TYPE_CARGO = 4;//货量区，选择关联楼栋
    //endregion

    private static final String TAG = "NewOpenFollowListAdapter";
    /**
     * Marks the cargo multi-select dialog; populateItems and onConfirm compare against it, and any
     * other tag is handled as a per-row building choice.
     */
    private static final String CARGO_TAG = "cargo";
    private static final String ENTITY_TAG = "entity";
    /**
     * Set to true after every user change and never cleared in this class, so the owner can read
     * it to learn the rows were edited.
     */
    public boolean changed;

    /**
     * Shared list holding both header rows and child rows, edited in place; a list position is the
     * adapter position.
     */
    private List<T> items;
    /**
     * Building type code to its configuration entries: the first entry gives the display name, all
     * entries give the attribute options, and entries flagged "X" in Zyxsz feed the add dialog.
     */
    private Map<String, List<IPNewOpenProjectLbsx>> lbsxByType;
    /**
     * Buildings linked to the cargo-area row; onConfirm empties and refills this same list.
     */
    private List<IPNewOpenProjectMansion> mansions;
    /**
     * Rebuilt from mansions on each notifyDataSetChanged and null before the first call. The cargo
     * dialog calls indexOf on it and onConfirm clears it, so a refresh must have run before that
     * dialog opens.
     */
    private List<String> selectedMansionNos;
    private String projectNo;

    private Context context;
    /**
     * When true, checkboxes show on the title row and on non-auto child rows, and the display
     * button deletes checked rows.
     */
    private boolean editMode = false;
    private HashMap<Integer, Integer> countByType;

    /**
     * Keeps the passed lists by reference, so row and mansion edits made here are visible to the
     * caller.
     */
    public NewOpenFollowListAdapter(Context context, String projectNo, List<T> items, Map<String, List<IPNewOpenProjectLbsx>> typeMap, List<IPNewOpenProjectMansion> mansions) {
        this.context = context;
        this.projectNo = projectNo;
        this.items = items;
        this.lbsxByType = typeMap;
        this.mansions = mansions;
        countByType = new HashMap<>();
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputes the linked building numbers before the refresh, so the cargo dialog
        // preselects match the current mansions list.
        selectedMansionNos = IpMansionMgr.collectMansionNos(mansions);
        super.notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the child binding uses this item; the other bindings read adapter state instead.
        T item = getDisplay(position);
        View view = null;
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                view = bindTitleView(convertView);
                break;
            case TYPE_DISPLAY:
                view = bindDisplayView(convertView);
                break;
            case TYPE_ADD:
                view = bindAddView(position,convertView);
                break;
            case TYPE_CARGO:
                view = bindCargoView(convertView);
                break;
            default:
                view = bindChildView(position,item, convertView);
                break;
        }
        return view;
    }

    /**
     * Binds the header row, whose checkbox, shown only in edit mode, checks or unchecks every
     * editable child row.
     */
    private View bindTitleView(View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_open_follow_list_child_title, null);
        }
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getCount();
                // Skips header, display, add and cargo rows, and skips rows whose Zautodata is
                // "X". Auto rows are therefore never checked and never removed by the delete
                // action.
                for (int i = 0; i < count; i++) {
                    int type = getItemViewType(i);
                    if (type == TYPE_TITLE
                            || type == TYPE_DISPLAY
                            || type == TYPE_ADD
                            || type == TYPE_CARGO) {
                        continue;
                    }
                    T d = getDisplay(i);
                    if (!"X".equals(d.getZautoData())) {
                        d.setCheck(checkBox.isChecked());
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Binds the toggle row: its button reads "编辑" (edit) outside edit mode and "删除" (delete)
     * inside it.
     */
    private View bindDisplayView(View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_open_follow_list_display, null);
        }
        convertView.findViewById(R.id.ivInputprompt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ((TextView) convertView.findViewById(R.id.btnDelete)).setText(editMode ? "删除" : "编辑");
        convertView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press only enters edit mode; the second press removes every checked
                // row and leaves edit mode.
                if (!editMode) {
                    editMode = true;
                } else {
                    editMode = false;
                    //删除所有checkbox选中项
                    for (int i = 0; i< items.size(); i++){
                        IPNewOpenProjectDataDisplay d = items.get(i);
                        if(d.isCheck()){
                            items.remove(i);
                            // Stepping back keeps the next row from being skipped after removal:
                            // with checked rows at 2 and 3, removing 2 moves the old 3 into slot
                            // 2, and i-- then i++ revisits slot 2.
                            i--;
                        }
                    }
                }
                changed = true;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Binds the add row. Clicking offers the configured types not yet blocked and appends a blank
     * row of the chosen type.
     */
    private View bindAddView(int position,View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_open_follow_list_display_add, null);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computed at click time, so the choices reflect the rows as they are now.
                final List<IPNewOpenProjectLbsx> unusedLbsxs = getUnusedLbsx();
                new ChoiceDialog.Builder(context).setTitle("请选择类型")
                        .setSingleChoiceItems(unusedLbsxs.toArray(new Object[unusedLbsxs.size()]), -1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                IPNewOpenProjectDataDisplay ipNewOpenProjectDataDisplay = new IPNewOpenProjectDataDisplay();
                                ipNewOpenProjectDataDisplay.setZzsqLine(StringUtils.createId());
                                ipNewOpenProjectDataDisplay.setZprojNo(projectNo);
                                // The sequence number is the list size before insertion, and the
                                // row is placed before the last two entries; with 6 entries it
                                // gets sequence 6 and lands at index 4. Its attribute stays empty,
                                // so the relation click first asks for an attribute.
                                ipNewOpenProjectDataDisplay.setZxuhao(items.size());
                                ipNewOpenProjectDataDisplay.setZzsqJzlx(unusedLbsxs.get(which).getZzsqJzlx());
                                items.add(items.size() - 2, (T) ipNewOpenProjectDataDisplay);
                                changed = true;
                                notifyDataSetChanged();
                            }
                        }).create().show();
            }
        });
        return convertView;
    }

    /**
     * Binds the cargo-area row. It shows the descriptions of the linked buildings, or the "关联楼栋"
     * placeholder when there are none, and opens the cargo multi-select dialog.
     */
    private View bindCargoView(View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_open_follow_list_cargo, null);
        }
        TextView tvType = (TextView) convertView.findViewById(R.id.tvType);
        TextView tvAttribute = (TextView) convertView.findViewById(R.id.tvAttribute);
        TextView tvRelationBuild = (TextView) convertView.findViewById(R.id.tvRelationBuild);
        tvType.setText("货量区");
        tvAttribute.setText("");
        // joinBanDescs ends with a comma, so two buildings read like "A,B,".
        tvRelationBuild.setText(mansions != null && !mansions.isEmpty() ? joinBanDescs(mansions) : "关联楼栋");
        ViewUtils.bindText(tvRelationBuild, tvRelationBuild.getText().toString(), null);

        tvRelationBuild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectExpandableListDialog newDialog = SelectExpandableListDialog.newMultiInstance("多选楼栋", NewOpenFollowListAdapter.this);
                // The context is cast to Activity to get its fragment manager, so the adapter must
                // be built with an Activity.
                newDialog.show(((Activity) context).getFragmentManager(), CARGO_TAG);
            }
        });
        return convertView;
    }

    /**
     * Binds an editable child row, reusing its ViewHolder from the view tag. Child views only come
     * back for child positions because the view type is reported per position.
     */
    private View bindChildView(int position, final T item, View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_open_follow_list_child, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IPNewOpenProjectLbsx typeItem = findLbsx(item.getZzsqJzlx());
        holder.typeView.setText(typeItem == null ? "" : typeItem.getZzsqJzlxMs());
        holder.attrSpinner.setText(IPNewOpenProjectLbsx.ZZSQJZSX.value2Enum(item.getZzsqJzsx()).text());

        // Shows the "关联楼栋" placeholder only when no name is stored and the attribute is not NULL,
        // NOTYET or NO; rows with those three attributes show the stored name, which may be empty.
        if (TextUtils.isEmpty(item.getZmansionName())
                && !IPNewOpenProjectLbsx.ZZSQJZSX.eNULL.value().equals(item.getZzsqJzsx())
                && !IPNewOpenProjectLbsx.ZZSQJZSX.eNOTYET.value().equals(item.getZzsqJzsx())
                && !IPNewOpenProjectLbsx.ZZSQJZSX.eNO.value().equals(item.getZzsqJzsx())) {
            holder.relationView.setText("关联楼栋");
        } else {
            holder.relationView.setText(item.getZmansionName());
        }

        // A Zkpsfzs value of "X" shows the open icon and any other value shows the cut icon.
        Glide.with(context).load(Integer.valueOf("X".equals(item.getZkpsfzs()) ? R.drawable.common_open : R.drawable.common_cut)).into(holder.showIcon);
        ViewUtils.bindText(holder.relationView, holder.relationView.getText().toString(), null);
        // A fresh listener on each bind ties the click to this position's item rather than to the
        // item a recycled view last showed.
        holder.relationView.setOnClickListener(new RelationClickListener(item));
        if ("X".equals(item.getZautoData())) {
            holder.typeView.setEnabled(false);
            holder.typeView.setHint("");
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
        } else {
            holder.typeView.setEnabled(true);
            holder.typeView.setHint(context.getString(R.string.default_click_tips));
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(item.isCheck());
        }

        // Distinct attributes configured for this row's type, in configuration order, become the
        // spinner choices.
        final List<IPNewOpenProjectLbsx.ZZSQJZSX> types = getAttributeOptions(item.getZzsqJzlx());
        final ViewHolder finalHolder = holder;
        holder.attrSpinner.setAdapter(new ArrayAdapter(context, R.layout.item_popupwindow_lv, R.id.tv_item, types));
        // The position is passed so the spinner listener can number this row against the rows
        // above it.
        holder.attrSpinner.setOnSelectItemListener(new TypeSpinnerListener(item, position, holder, types));

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setCheck(finalHolder.checkBox.isChecked());
            }
        });

        holder.showIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the flag between "X" and empty, and the refresh swaps the icon.
                if ("X".equals(item.getZkpsfzs())) {
                    item.setZkpsfzs("");
                } else {
                    item.setZkpsfzs("X");
                }
                changed = true;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Asks how many temporary buildings of the row's type to create, from 1 to 100 with 1 as
     * default. On confirm it names the current row, sets its attribute and adds count - 1 further
     * rows, each numbered after the previous one.
     */
    private void showTempCountDialog(final T item, final IPNewOpenProjectLbsx.ZZSQJZSX attr){
        final EditText etContent = new EditText(context);
        etContent.setText("1");
        etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        etContent.setFilters(new InputFilter[]{new ViewUtils2.RangeInputFilter(1, 100)});
        etContent.setSelection(etContent.getText().length());
        TextView tvMsg = new TextView(context);
        tvMsg.setHint("*请填写1-100内的整数");
        tvMsg.setTextColor(Color.BLACK);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(etContent);
        layout.addView(tvMsg);
        new CustomDialog.Builder(context)
                .setTitle("填写临时"+findLbsx(item.getZzsqJzlx()).getZzsqJzlxMs()+"的数量")
                .setContentView(layout)
                .setMessageVisibility(View.GONE)
                .setSubMessageVisibility(View.GONE)
                .setCloseButtonVisibility(View.GONE)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 数量不能为空
                        if (TextUtils.isEmpty(etContent.getText().toString())) {
                            ToastUtils.showShort(context, "请输入数量");
                            return;
                        }
                        int pos = items.indexOf(item);
                        //查找之前的临时数量
                        int tempCount = 0;
                        // Counts rows above this one with the temporary attribute and the same
                        // type to continue the numbering. With two such rows, order is 3, so the
                        // name is the temp text plus the type name plus 3; order 1 adds no number.
                        for(int i = 0; i < pos;i++){
                            T d = items.get(i);
                            if( IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.value().equals(d.getZzsqJzsx())
                                    &&  item.getZzsqJzlx().equals(d.getZzsqJzlx()))
                                tempCount += 1;
                        }
                        IPNewOpenProjectLbsx typeItem = findLbsx(item.getZzsqJzlx());
                        String name = typeItem == null ? "" : typeItem.getZzsqJzlxMs();
                        int order = tempCount + 1;
                        String mansionName = IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.text() + name + (order == 1 ? "" : order);
                        item.setZmansionName(mansionName);
                        item.setZmansionNo("");
                        // The attribute is only stored on confirm; on cancel the row keeps its old
                        // attribute, though the spinner listener has already cleared its building
                        // number.
                        item.setZzsqJzsx(attr.value());
                        int count = StringUtils.toInt(etContent.getText().toString());
                        // Extra rows continue the numbering. With order 3 and count 3, two rows
                        // are added with numbers 4 and 5, each placed before the last two entries.
                        for (int i = 0; i < count - 1; i++) {
                            order = order + 1;
                            String tempName = IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.text() + name + order;
                            IPNewOpenProjectDataDisplay ipNewOpenProjectDataDisplay = new IPNewOpenProjectDataDisplay();
                            ipNewOpenProjectDataDisplay.setZzsqLine(StringUtils.createId());
                            ipNewOpenProjectDataDisplay.setZprojNo(projectNo);
                            ipNewOpenProjectDataDisplay.setZxuhao(items.size());
                            ipNewOpenProjectDataDisplay.setZzsqJzlx(item.getZzsqJzlx());
                            ipNewOpenProjectDataDisplay.setZzsqJzsx(item.getZzsqJzsx());
                            ipNewOpenProjectDataDisplay.setZmansionName(tempName);
                            ipNewOpenProjectDataDisplay.setZmansionNo("");
                            ipNewOpenProjectDataDisplay.setZprocessPhase("");
                            ipNewOpenProjectDataDisplay.setZjdqk("");
                            ipNewOpenProjectDataDisplay.setZdqjd("");
                            items.add(items.size() - 2, (T) ipNewOpenProjectDataDisplay);
                        }
                        changed = true;
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null).create().show();
    }

    /**
     * Looks up building info for every linked building number with the "1" argument and joins the
     * descriptions, putting a comma after each one.
     */
    private String joinBanDescs(List<IPNewOpenProjectMansion> mansions) {
        String descs = "";
        List<String> banCodes = new ArrayList<>();
        for (IPNewOpenProjectMansion x : mansions) {
            banCodes.add(x.getZmansionNo());
        }
        List<BeansInfo> items  = BeansInfoMgr.getInstance().findByBanCodes(banCodes, "1");
        for (BeansInfo item : items) {
            descs = descs + item.getBanDesc() + ",";
        }
        return descs;
    }

    /**
     * Returns the first configuration entry for the type, or null when there is no map or the type
     * is empty.
     */
    private IPNewOpenProjectLbsx findLbsx(String type) {
        if (lbsxByType != null && !TextUtils.isEmpty(type))
            return lbsxByType.get(type).get(0);
        return null;
    }

    /**
     * The LinkedHashSet drops repeated attributes while keeping the order they were first seen in;
     * with no map or an empty type the list is empty.
     */
    private List<IPNewOpenProjectLbsx.ZZSQJZSX> getAttributeOptions(String type) {
        Set<IPNewOpenProjectLbsx.ZZSQJZSX> set = new LinkedHashSet<>();
        if (lbsxByType != null && !TextUtils.isEmpty(type)) {
            List<IPNewOpenProjectLbsx> items = lbsxByType.get(type);
            for (IPNewOpenProjectLbsx item : items) {
                set.add(IPNewOpenProjectLbsx.ZZSQJZSX.value2Enum(item.getZzsqJzsx()));
            }
            return new ArrayList<>(set);
        }
        return new ArrayList<>(set);
    }

    /**
     * For each type only the first entry flagged "X" is considered, and the break ends the inner
     * loop after it. That entry is offered unless some existing row of the same type has attribute
     * NOTYET or NO. For example, a type whose row is set to NO drops out of the add dialog.
     */
    private List<IPNewOpenProjectLbsx> getUnusedLbsx() {
        List<IPNewOpenProjectLbsx> resultSet = new ArrayList<>();
        for (String t : lbsxByType.keySet()) {
            List<IPNewOpenProjectLbsx> typeItems = lbsxByType.get(t);
            for (IPNewOpenProjectLbsx i : typeItems) {
                if (!"X".equals(i.getZyxsz()))
                    continue;
                boolean find = true;
                for (T d : items) {
                    if (i.getZzsqJzlx().equals(d.getZzsqJzlx())
                            && (IPNewOpenProjectLbsx.ZZSQJZSX.eNOTYET.value().equals(d.getZzsqJzsx())
                            || IPNewOpenProjectLbsx.ZZSQJZSX.eNO.value().equals(d.getZzsqJzsx()))) {
                        find = false;
                        break;
                    }
                }
                if (find) {
                    resultSet.add(i);
                }
                break;
            }
        }
        return resultSet;
    }

    /**
     * Fills the dialog with one group per phase of the project and one child per building. The
     * building code is kept as the item data and read back in onConfirm and onSelect.
     */
    @Override
    public void populateItems(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> groups, List<List<SelectExpandableListDialog.ChooseItem>> children) {
        boolean isCargo = CARGO_TAG.equals(dialog.getTag());
        List<PhasesInfo> phasesInfo = PhasesInfoMgr.getInstance().listByUserProjectType(projectNo, true, "1");
        for (int i = 0; i < phasesInfo.size(); i++) {
            PhasesInfo phase = phasesInfo.get(i);
            groups.add(new SelectExpandableListDialog.ChooseItem(phase.getPhasesDesc(), false, "", false));
            List<SelectExpandableListDialog.ChooseItem> half = new ArrayList<>();
            children.add(half);
            for (BeansInfo ban : phase.getBeansInfo()) {
                SelectExpandableListDialog.ChooseItem mansion = new SelectExpandableListDialog.ChooseItem();
                mansion.setName(ban.getBanDesc());
                mansion.setData(ban.getBanCode());
                // In the cargo dialog only buildings with Zcplx "001" can be picked, and those
                // already linked start selected; other dialogs leave selection and enablement as
                // the item was created.
                if (isCargo) {
                    mansion.setSelected("001".equals(ban.getZcplx()) && selectedMansionNos.indexOf(ban.getBanCode()) != -1);
                    mansion.setEnabled("001".equals(ban.getZcplx()));
                }
                half.add(mansion);
            }
        }
    }

    /**
     * Handles a multi-select result. A cargo result replaces the linked building list, while an
     * entity result fills the payload row from the first building and adds a new row for each
     * further one.
     */
    @Override
    public boolean onConfirm(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> result) {
        if (CARGO_TAG.equals(dialog.getTag())) {
            //多选
            mansions.clear();
            selectedMansionNos.clear();
            for (SelectExpandableListDialog.ChooseItem x : result) {
                IPNewOpenProjectMansion mansion = new IPNewOpenProjectMansion();
                mansion.setZprojNo(projectNo);
                mansion.setZmansionNo((String) x.getData());
                mansions.add(mansion);
                selectedMansionNos.add(mansion.getZmansionNo());
            }
        } else {
            // 实体楼栋
            IPNewOpenProjectDataDisplay dataDisplay = (IPNewOpenProjectDataDisplay) dialog.getPayload();
            for (int i = 0; i < result.size(); i++) {
                SelectExpandableListDialog.ChooseItem x = result.get(i);
                IPNewOpenProjectLbsx typeItem = findLbsx(dataDisplay.getZzsqJzlx());
                // The name is the building name, then the attribute text, then the type name.
                String mansionName = x.getName() + IPNewOpenProjectLbsx.ZZSQJZSX.value2Enum(dataDisplay.getZzsqJzsx()).text() + (typeItem == null ? "" : typeItem.getZzsqJzlxMs());
                if (i == 0) {
                    dataDisplay.setZmansionNo((String) x.getData());
                    dataDisplay.setZmansionName(mansionName);
                } else {
                    IPNewOpenProjectDataDisplay ipNewOpenProjectDataDisplay = new IPNewOpenProjectDataDisplay();
                    ipNewOpenProjectDataDisplay.setZzsqLine(StringUtils.createId());
                    ipNewOpenProjectDataDisplay.setZprojNo(projectNo);
                    ipNewOpenProjectDataDisplay.setZxuhao(items.size());
                    ipNewOpenProjectDataDisplay.setZzsqJzlx(dataDisplay.getZzsqJzlx());
                    ipNewOpenProjectDataDisplay.setZzsqJzsx(dataDisplay.getZzsqJzsx());
                    ipNewOpenProjectDataDisplay.setZmansionNo((String) x.getData());
                    ipNewOpenProjectDataDisplay.setZmansionName(mansionName);
                    // Extra rows copy the payload's type and attribute and go before the last two
                    // entries.
                    items.add(items.size() - 2, (T) ipNewOpenProjectDataDisplay);
                }
            }
        }
        changed = true;
        notifyDataSetChanged();
        dialog.dismiss();
        return true;
    }

    /**
     * Handles a single-select result by naming the payload row after the building and loading that
     * building's first progress record.
     */
    @Override
    public boolean onSelect(SelectExpandableListDialog dialog, SelectExpandableListDialog.ChooseItem result) {
        dialog.dismiss();
        IPNewOpenProjectDataDisplay dataDisplay = (IPNewOpenProjectDataDisplay) dialog.getPayload();
        String mansionName = result.getName();
        IPNewOpenProjectLbsx typeItem = findLbsx(dataDisplay.getZzsqJzlx());
        // Adds the type name for 样板房, 售楼部 and 会所, adds the attribute text for 室内配套, and uses the
        // building name alone for other types.
        if (typeItem != null) {
            if ("样板房".equals(typeItem.getZzsqJzlxMs()) || "售楼部".equals(typeItem.getZzsqJzlxMs())) {
                mansionName += typeItem.getZzsqJzlxMs();
            } else if ("会所".equals(typeItem.getZzsqJzlxMs())) {
                mansionName += typeItem.getZzsqJzlxMs();
            } else if ("室内配套".equals(typeItem.getZzsqJzlxMs())) {
                mansionName += IPNewOpenProjectLbsx.ZZSQJZSX.value2Enum(dataDisplay.getZzsqJzsx()).text();
            }
        }
        dataDisplay.setZmansionName(mansionName);
        dataDisplay.setZmansionNo((String) result.getData());
        IPConstructProcessInfo info = IPConstructProcessMgr2.getInstance().findFirstByBanCode(dataDisplay.getZmansionNo());
        IPConstructProcess ss = IPConstructProcessMgr.getInstance().getFirstProcessByBan(dataDisplay.getZmansionNo());
        if (info != null && ss != null) {
            String process = info.getZprocess_phase_txt();
            // Puts the progress value before the first matching unit, checking "%" before "层";
            // String.replace changes every occurrence. For example, with value 30, "主体%" becomes
            // "主体30%".
            if(process.indexOf("%") != -1){
                process = process.replace("%",ss.getJdqk()+"%");
            }else if(process.indexOf("层") != -1){
                process = process.replace("层",ss.getJdqk()+"层");
            }
            dataDisplay.setZjdqk(ss.getJdqk());
            dataDisplay.setZprocessPhase(ss.getProcessPhase());
            dataDisplay.setZdqjd(process);
        } else {
            //清除进度
            dataDisplay.setZjdqk(null);
            dataDisplay.setZprocessPhase(null);
            dataDisplay.setZdqjd(null);
        }
        changed = true;
        notifyDataSetChanged();
        // The dialog was already dismissed at the top of this method.
        return false;
    }

    @Override
    public Object getItem(int position) {
        return getDisplay(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the five type codes 0 to 4 declared at the top.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from each item itself, so header rows must be items in the list too.
        return getDisplay(position).getItemType();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public T getDisplay(int position) {
        return items.get(position);
    }

    /**
     * Caches the child row's views so rebinding skips the findViewById lookups.
     */
    public static class ViewHolder {
        private CheckBox checkBox;
        private TextView typeView, relationView;
        private CustomSpinner attrSpinner;
        private ImageView showIcon;

        public ViewHolder(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            typeView = (TextView) convertView.findViewById(R.id.tvType);
            attrSpinner = (CustomSpinner) convertView.findViewById(R.id.tvAttribute);
            relationView = (TextView) convertView.findViewById(R.id.tvRelationBuild);
            showIcon = (ImageView) convertView.findViewById(R.id.ivIsShow);
        }
    }

    /**
     * Picks how a row links a building based on its attribute: free text for temporary-style
     * attributes, the multi-select dialog for ENTITY, nothing for NULL, NOTYET and NO, and the
     * single-select dialog for any other attribute.
     */
    private class RelationClickListener implements View.OnClickListener {

        private T display;

        public RelationClickListener(T display) {
            this.display = display;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvRelationBuild) {
                // No attribute chosen yet, so the user is told to pick one first.
                if (TextUtils.isEmpty(display.getZzsqJzsx())) {
                    ToastUtils.showLong(context, "请先选择属性。");
                    return;
                }

                if (IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.value().equals(display.getZzsqJzsx())
                        ||  IPNewOpenProjectLbsx.ZZSQJZSX.eZXYL.value().equals(display.getZzsqJzsx())
                        ||  IPNewOpenProjectLbsx.ZZSQJZSX.eLSYL.value().equals(display.getZzsqJzsx())
                        ||  IPNewOpenProjectLbsx.ZZSQJZSX.eZXYLJLSYL.value().equals(display.getZzsqJzsx())
                        || IPNewOpenProjectLbsx.ZZSQJZSX.eDM.value().equals(display.getZzsqJzsx())) {

                    final EditText etContent = new EditText(context);
                    // Starts empty rather than showing the placeholder text as if it were a name.
                    etContent.setText("关联楼栋".equals(display.getZmansionName()) ? "" : display.getZmansionName());
                    etContent.setSelection(etContent.getText().length());
                    new CustomDialog.Builder(context)
                            .setTitle("填写临时楼栋名称")
                            .setContentView(etContent)
                            .setMessageVisibility(View.GONE)
                            .setSubMessageVisibility(View.GONE)
                            .setCloseButtonVisibility(View.GONE)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 楼栋名称
                                    dialog.dismiss();
                                    // A typed name has no building code, so the number is cleared.
                                    display.setZmansionNo("");
                                    display.setZmansionName(etContent.getText().toString());
                                    changed = true;
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("取消", null).create().show();

                } else if (IPNewOpenProjectLbsx.ZZSQJZSX.eENTITY.value().equals(display.getZzsqJzsx())) {
                    SelectExpandableListDialog newDialog = SelectExpandableListDialog.newMultiInstance("多选楼栋", NewOpenFollowListAdapter.this);
                    // The row goes in as payload so onConfirm knows which row to fill; the
                    // ENTITY_TAG tag sends it to the non-cargo branch.
                    newDialog.setPayload(display);
                    newDialog.show(((Activity) context).getFragmentManager(), ENTITY_TAG);
                } else if (IPNewOpenProjectLbsx.ZZSQJZSX.eNULL.value().equals(display.getZzsqJzsx())
                        || IPNewOpenProjectLbsx.ZZSQJZSX.eNOTYET.value().equals(display.getZzsqJzsx())
                        || IPNewOpenProjectLbsx.ZZSQJZSX.eNO.value().equals(display.getZzsqJzsx())) {
                } else {
                    // Its result arrives in onSelect with this row as the payload.
                    SelectExpandableListDialog newDialog = SelectExpandableListDialog.newSingleInstance("选择楼栋", NewOpenFollowListAdapter.this);
                    newDialog.setPayload(display);
                    newDialog.show(((Activity) context).getFragmentManager(), "Project");
                }
            }
        }
    }

    /**
     * Applies an attribute picked in a child row's spinner and derives the row's building name
     * from it.
     */
    private class TypeSpinnerListener implements CustomSpinner.ItemClickListener {
        private T display;
        private ViewHolder holder;
        private int position;
        private List<IPNewOpenProjectLbsx.ZZSQJZSX> types;

        public TypeSpinnerListener(T dis, int position, ViewHolder holder, List<IPNewOpenProjectLbsx.ZZSQJZSX> types) {
            this.display = dis;
            this.position = position;
            this.holder = holder;
            this.types = types;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            holder.attrSpinner.dismissPopup();
            IPNewOpenProjectLbsx.ZZSQJZSX type = types.get(index);
            // Any new attribute drops the previously linked building code.
            display.setZmansionNo("");

            // For type codes "1" and "2", the temporary attribute asks for a count, and the dialog
            // stores the attribute itself.
            if (("1".equals(display.getZzsqJzlx()) || "2".equals(display.getZzsqJzlx()))
                    && type == IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP) {
                showTempCountDialog(display,type);
            } else if (type == IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP
                    ||  type == IPNewOpenProjectLbsx.ZZSQJZSX.eZXYL
                    ||  type == IPNewOpenProjectLbsx.ZZSQJZSX.eLSYL
                    ||  type == IPNewOpenProjectLbsx.ZZSQJZSX.eZXYLJLSYL
                    ||  type == IPNewOpenProjectLbsx.ZZSQJZSX.eDM) {
                display.setZzsqJzsx(type.value());
                //查找之前的临时数量
                int tempCount = 1;
                // Numbering starts at 1 and adds one for each row above with the same attribute
                // and type. For example, one earlier matching row gives 2, so the name ends in 2;
                // 1 adds no number.
                for (int i = 0; i < position; i++) {
                    IPNewOpenProjectDataDisplay d = items.get(i);
                    if (type.value().equals(d.getZzsqJzsx())
                            && display.getZzsqJzlx().equals(d.getZzsqJzlx())) {
                        tempCount += 1;
                    }
                }
                // Only the temporary attribute puts the type name shown in the row between the
                // attribute text and the number.
                String mansionName = type.text() + (type == IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP ? holder.typeView.getText().toString() : "") + (tempCount == 1 ? "" : tempCount);
                display.setZmansionName(mansionName);
            } else {
                display.setZzsqJzsx(type.value());
                display.setZmansionName("");
            }

            // 暂无/无 时清空楼栋及进度
            if (IPNewOpenProjectLbsx.ZZSQJZSX.eNOTYET == type || IPNewOpenProjectLbsx.ZZSQJZSX.eNO == type) {
                display.setZmansionName("");
                display.setZmansionNo("");
                display.setZprocessPhase("");
                display.setZjdqk(""); //项目进度情况
                display.setZdqjd("");//当前进度
            }

            changed = true;
            notifyDataSetChanged();
        }
    }

}
