/*
 * Binds a list of construction-unit entries to editable list rows and writes every user edit
 * straight back through SgdwMgr.save. getView inflates a row once and attaches text watchers and
 * click handlers to it. Each reused row finds its current entry through the tag on the delete
 * icon, so handlers never capture a position. Clicks record the row's entry and holder in shared
 * fields, and the choice dialog, delete confirmation and onBuildingsPicked act on those fields.
 * The adapter-wide listening flag mutes the watchers while getView or the manager-limit check sets
 * field text, so this programmatic text is not saved.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.ConstructionUnitMgr2;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.SgdwMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPConstructionUnitInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Sgdw;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ProjectInputUtil;
import com.alrebex.roomacceptance.util.ValueUtil;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SgdwAdapter<T extends Sgdw> extends BaseAdapter implements View.OnClickListener {
    private List<T> items;
    private Context context;
    private String projectId;
    /**
     * Entry of the row last clicked, set in onClick and used later by the dialog callbacks and
     * onBuildingsPicked.
     */
    private T selected;
    /**
     * Holder of that same row, used to refresh its labels after a dialog choice or a building
     * pick.
     */
    private ViewHolder selectedHolder;
    private List<PhasesInfo> phases;
    /**
     * Loaded once in the constructor. showUnitChoice looks up groups by a unit's full name, and
     * joinCategories is given the display name from getUnitName, so both treat the key as that
     * name text.
     */
    private Map<String, List<IPConstructionUnitInfo>> unitsByGroup;
    private SgdwMgr sgdwMgr;
    private List<BeansInfo> buildings = new ArrayList<>();
    /**
     * Shared by every row. It is false while getView binds a row, so the setText calls there do
     * not trigger saves, and true afterwards so real typing is saved.
     */
    boolean listening = false;

    private ConstructionUnitMgr2 catMgr;
    private Fragment fragment;


    /**
     * The context comes from the fragment when the adapter is built. Phases and grouped units are
     * read once here, so unit and area lookups reflect the data as it was at that moment.
     */
    public SgdwAdapter(Fragment fragment, List<T> items, String projectId) {
        super();
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.items = items;
        this.projectId = projectId;
        sgdwMgr = new SgdwMgr(context);
        catMgr = new ConstructionUnitMgr2();

        PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(context);
        phases = phasesInfoMgr.listByUserProjectType(projectId, true, "1");
        unitsByGroup = catMgr.groupByConstructionUnit(projectId);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Mute the watchers first, because binding below calls setText, and each setText call runs
        // afterTextChanged on this row's fields.
        listening = false;
        final ViewHolder viewHolder;
        final T sgdw = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_project_input_sgdw, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);


            // Created only for a newly inflated row. A recycled row keeps these watchers and reads
            // its current entry from the delete icon's tag.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips the text changes made during binding, so only user input reaches the
                    // save.
                    if (!listening) {
                        return;
                    }

                    String constructPeoples = viewHolder.peopleEdit.getText().toString().trim();
                    String requirePeoples = viewHolder.requireEdit.getText().toString().trim();
                    // Recomputes the status label from both counts, then stores the result
                    // together with the raw counts on the bound entry.
                    String text = applyStatus(viewHolder.normalText, constructPeoples, requirePeoples);
                    Sgdw sgdw = (Sgdw) viewHolder.deleteImg.getTag();
                    sgdw.setZis_normal(text);
                    sgdw.setZcons_pers(constructPeoples);
                    sgdw.setZreq_pers(requirePeoples);
                    sgdwMgr.save(sgdw);
                }
            };
            viewHolder.peopleEdit.addTextChangedListener(textWatcher);
            viewHolder.requireEdit.addTextChangedListener(textWatcher);

            // 管理人员数量
            TextWatcher managerNumberWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!listening) {
                        return;
                    }

                    Sgdw sgdw = (Sgdw) viewHolder.deleteImg.getTag();
                    String manager = viewHolder.managerEdit.getText().toString();
                    // Typing past the limit removes the last typed character instead of saving.
                    // For example, "30001" is cut back to "3000". The flag is lowered around
                    // setText so this correction does not run the watcher again.
                    if (ValueUtil.toNumber((Object) manager, 0) > 30000) {
                        listening = false;
                        String text = manager.substring(0, manager.length() - 1);
                        Spanned span = Html.fromHtml("<font color='red'>管理人员最大人数为：30000</font>");
                        viewHolder.managerEdit.setError(span);
                        viewHolder.managerEdit.setText(text);
                        viewHolder.managerEdit.setSelection(text.length());
                        listening = true;
                        return;
                    }
                    sgdw.setAdminCntr(manager);
                    sgdwMgr.save(sgdw);
                }
            };
            viewHolder.managerEdit.addTextChangedListener(managerNumberWatcher);

            // A single handler serves these four views, and onClick tells them apart by view id.
            viewHolder.sgdwText.setOnClickListener(this);
            viewHolder.typeText.setOnClickListener(this);
            viewHolder.areaText.setOnClickListener(this);
            viewHolder.deleteImg.setOnClickListener(this);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        String unit = getUnitName(sgdw.getZcons_unit());

        // The row number is set as a hint, so it only appears while the view holds no text.
        viewHolder.num.setHint(String.valueOf(position + 1));

        viewHolder.sgdwText.setText(unit);

        // The unit display name, not its id, is the lookup key here, which matches how the grouped
        // map is keyed.
        String category = joinCategories(unit, sgdw.getZweekly_cat());
        viewHolder.typeText.setText(category);

        String area = resolveArea(sgdw.getZcons_area());
        viewHolder.areaText.setText(area);

        viewHolder.peopleEdit.setText(sgdw.getZcons_pers());
        viewHolder.requireEdit.setText(sgdw.getZreq_pers());
        viewHolder.managerEdit.setText(sgdw.getAdminCntr());

        // Only the label is refreshed here. The returned status is not written back while binding.
        applyStatus(viewHolder.normalText, sgdw.getZcons_pers(), sgdw.getZreq_pers());

        // The tag is set after the fields are bound. While listening is false, no watcher reads
        // the previous entry's tag.
        viewHolder.deleteImg.setTag(sgdw);

        listening = true;
        return convertView;
    }


    /**
     * Scans every group in turn and returns the full name of the first unit whose id matches. If
     * nothing matches, it returns the id unchanged, so an unknown id is still shown.
     */
    public String getUnitName(String unitId) {
        for (String groupName : unitsByGroup.keySet()) {
            List<IPConstructionUnitInfo> units = unitsByGroup.get(groupName);
            for (IPConstructionUnitInfo unit : units) {
                if (unit.getZsgdwid().equals(unitId)) {
                    return unit.getZsgdwqc();
                }
            }
        }
        return unitId;
    }

    /**
     * Turns a comma-separated list of category ids into a comma-separated list of category texts.
     * If the unit name is a key in the grouped map, each unit in that group whose id appears in
     * the list contributes its text. Otherwise catMgr resolves the texts. For example, categories
     * "5,7" with group cat ids 5 and 9 gives the text for 5 alone.
     */
    public String joinCategories(String unit, String categories) {
        String category = "";
        List<IPConstructionUnitInfo> units = unitsByGroup.get(unit);
        if (units == null) {
            List<String> cats = catMgr.getCatTexts(unit, categories);
            if (cats != null && !cats.isEmpty()) {
                for (String c : cats) {
                    category += (c + ",");
                }
            }
        } else {
            // The trailing comma lets each test below match a whole "id," token, including the
            // last id in the list.
            categories += ",";
            for (IPConstructionUnitInfo unit2 : units) {
                if (categories.indexOf(unit2.getCat_id() + ",") != -1) {
                    category += unit2.getCat_txt() + ",";
                }
            }
        }

        // Drops the trailing comma left by the loop. An empty result stays empty.
        if (category.length() > 0) {
            category = category.substring(0, category.length() - 1);
        }

        return category;
    }


    /**
     * Uses the area text built from the phases. If that text is empty, the raw stored value is
     * shown.
     */
    private String resolveArea(String id) {
        String area = ProjectInputUtil.getAreaText(id, phases);
        if (ValueUtil.isEmpty(area)) {
            area = id;
        }
        return area;
    }

    /**
     * Colours the label only for the three status strings it knows. Any other value keeps the
     * label's current colour. The status string is returned so callers can store it.
     */
    public String applyStatus(TextView normalText, String constructPeoples, String requirePeoples) {
        String nrmy = ProjectInputUtil.getNormalStatus(constructPeoples, requirePeoples);
        normalText.setText(nrmy);
        if ("正常".equals(nrmy)) {
            normalText.setTextColor(context.getResources().getColor(R.color.green_09b536));
        } else if ("比较正常".equals(nrmy)) {
            normalText.setTextColor(context.getResources().getColor(R.color.yellow_f7af31));
        } else if ("不正常".equals(nrmy)) {
            normalText.setTextColor(context.getResources().getColor(R.color.red_e83a18));
        }
        return nrmy;
    }

    @Override
    public void onClick(View v) {
        selected = getSgdwOf(v);
        // The holder is read from the root's tag, so the view with id rlayRoot must be the
        // inflated row view that getView tagged.
        View rootView = findRootView(v);
        selectedHolder = (ViewHolder) rootView.getTag();
        switch (v.getId()) {
            case R.id.tvSgdw:
                showUnitChoice();
                break;
            case R.id.tvSgdwType:
                TextView temp1 = (TextView) v;
                // The category and area cells open a message dialog showing their full text, but
                // only when they are not empty.
                if (!TextUtils.isEmpty(temp1.getText().toString())) {
                    CustomDialogHelper.showMessage(context, "施工单位类别", temp1.getText().toString());
                }
                break;
            case R.id.construct_areatext:
                TextView temp = (TextView) v;
                if (!TextUtils.isEmpty(temp.getText().toString())) {
                    CustomDialogHelper.showMessage(context, "施工范围", temp.getText().toString());
                }
                break;
            case R.id.problem_deleteimg:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    /**
     * Fails if any entry lacks a unit, a construction count or a required count. It also fails
     * when every group's first unit is already used by some entry, and that includes the case
     * where the map has no groups. Each failure shows a toast and returns false.
     */
    public boolean validate() {
        // 有些必填项没有被填写
        for (T sgdw : items) {
            if (TextUtils.isEmpty(sgdw.getZcons_unit())
                    || TextUtils.isEmpty(sgdw.getZcons_pers())
                    || TextUtils.isEmpty(sgdw.getZreq_pers())
                    ) {
                ToastUtils.showShort(context, "请先完善施工单位必填内容。");
                return false;
            }
        }

        // 有可以选择而没选择的
        boolean hasOption = false;
        for (String groupName : unitsByGroup.keySet()) {
            List<IPConstructionUnitInfo> units = unitsByGroup.get(groupName);
            // Each group is represented by its first unit, so every group list is expected to have
            // at least one unit.
            IPConstructionUnitInfo firstUnit = units.get(0);

            boolean filled1 = false;
            for (T sgdw : items) {
                if (firstUnit.getZsgdwid().equals(sgdw.getZcons_unit())) {
                    filled1 = true;
                    break;
                }
            }

            if (! filled1) {
                hasOption = true;
                break;
            }
        }
        if (! hasOption) {
            ToastUtils.showShort(context, "没有可选的施工单位。");
            return false;
        }
        return true;
    }

    /**
     * Offers the first unit of every group that no entry uses yet. The current row's own unit is
     * excluded as well, so picking again always switches the row to a different unit.
     */
    private void showUnitChoice() {
        final List<IPConstructionUnitInfo> choices = new ArrayList<>();
        for (String groupName : unitsByGroup.keySet()) {
            List<IPConstructionUnitInfo> units = unitsByGroup.get(groupName);
            IPConstructionUnitInfo firstUnit = units.get(0);

            boolean filled = false;
            for (T sgdw : items) {
                if (firstUnit.getZsgdwid().equals(sgdw.getZcons_unit())) {
                    filled = true;
                    break;
                }
            }

            if (filled) {
                continue;
            }

            choices.add(firstUnit);
        }

        new ChoiceDialog.Builder(context)
                .setTitle("请选择施工单位")
                .setSingleChoiceItems(choices.toArray(new Object[choices.size()]), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IPConstructionUnitInfo unit = choices.get(which);

                        selectedHolder.sgdwText.setText(unit.getZsgdwqc());
                        selected.setZcons_unit(unit.getZsgdwid());

                        // Picking a unit assigns every category of its group. For example, group
                        // cat ids 5 and 9 give the stored value "5,9" before joinCategories turns
                        // them into text.
                        List<IPConstructionUnitInfo> groups = unitsByGroup.get(unit.getZsgdwqc());
                        String category = "";
                        for (IPConstructionUnitInfo g : groups) {
                            category += g.getCat_id() + ",";
                        }
                        if (category.length() > 0) {
                            category = category.substring(0, category.length() - 1);
                        }

                        String txt = joinCategories(unit.getZsgdwqc(), category);
                        selected.setZweekly_cat(category);
                        selectedHolder.typeText.setText(txt);


                        String manHao = "";
                        // Area ids for the unit and categories are joined with commas. A null
                        // result stores an empty area.
                        List<String> mansions = catMgr.getMansionNos(projectId, selected.getZcons_unit(), category);
                        if (mansions != null) {
                            for (String mansion : mansions) {
                                manHao += mansion + ",";
                            }
                            if (manHao.length() > 0) {
                                manHao = manHao.substring(0, manHao.length() - 1);
                            }
                        }

                        selectedHolder.areaText.setText(resolveArea(manHao));
                        selected.setZcons_area(manHao);

                        // Name, categories and area are all set on the entry before this single
                        // save.
                        sgdwMgr.save(selected);
                    }
                })
                .create().show();
    }

    /**
     * On confirm, the entry is removed from storage and from the list, and the list redraws. The
     * cancel button gets no listener.
     */
    private void confirmDelete() {
        CustomDialogHelper.showConfirm(context, context.getString(R.string.title),
                "确定删除该内容?", "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Uses the entry recorded by the click that opened this dialog.
                        sgdwMgr.delete7(selected);
                        items.remove(selected);

                        SgdwAdapter.this.notifyDataSetChanged();
                    }
                }, null
        );
    }


    /**
     * Caches the row's child views so recycled rows avoid repeated lookups. It is stored as the
     * row view's tag.
     */
    class ViewHolder {
        private TextView num;
        private TextView sgdwText;
        private TextView typeText;
        private TextView areaText;
        private EditText peopleEdit;
        private EditText requireEdit;
        private EditText managerEdit;
        private TextView normalText;
        private ImageView deleteImg;

        public ViewHolder(View view) {
            num = (TextView) view.findViewById(R.id.tvNum);
            sgdwText = (TextView) view.findViewById(R.id.tvSgdw);
            typeText = (TextView) view.findViewById(R.id.tvSgdwType);
            areaText = (TextView) view.findViewById(R.id.construct_areatext);
            peopleEdit = (EditText) view.findViewById(R.id.construct_peopleedit);
            requireEdit = (EditText) view.findViewById(R.id.require_peopleedit);
            managerEdit = (EditText) view.findViewById(R.id.etManagerNumber);
            normalText = (TextView) view.findViewById(R.id.construct_normaltext);
            deleteImg = (ImageView) view.findViewById(R.id.problem_deleteimg);
        }
    }

    /**
     * Reads the entry from the delete icon inside the clicked view's row, because getView keeps
     * the bound entry there.
     */
    private T getSgdwOf(View child) {
        View rootView = findRootView(child);
        ImageView delete = (ImageView) rootView.findViewById(R.id.problem_deleteimg);
        return (T) delete.getTag();
    }

    /**
     * Walks up the parents until it reaches the view with id rlayRoot. Every clicked view must sit
     * inside, or be, such a view.
     */
    private View findRootView(View child) {
        if (child.getId() == R.id.rlayRoot) {
            return child;
        }
        View parent = (View) child.getParent();
        return findRootView(parent);
    }


    /**
     * Acts on the row last clicked, so it must follow an onClick that set selected and
     * selectedHolder.
     */
    public void onBuildingsPicked(int requestCode, int resultCode, Intent data) {
        // The intent must carry the building list under this key. An empty list stores an empty
        // area.
        List<BeansInfo> picked = (List<BeansInfo>) data.getSerializableExtra("key_building_list");
        buildings.clear();
        buildings.addAll(picked);
        String area = ProjectInputUtil.getBuildingsAreaText(buildings, phases);
        // When no area text can be built, the label falls back to the area already stored, while
        // the stored value below is still replaced.
        if (ValueUtil.isEmpty(area)) {
            area = selected.getZcons_area();
        }
        selectedHolder.areaText.setText(area);


        StringBuilder strBuilder = new StringBuilder("");
        for (BeansInfo beansBuilding : buildings) {
            strBuilder.append(",").append(beansBuilding.getBanCode());
        }
        // Each code is prefixed with a comma and the first comma is dropped. For example, codes B1
        // and B2 give ",B1,B2", which becomes "B1,B2".
        String re = strBuilder.length() > 0 ? strBuilder.substring(1) : "";
        selected.setZcons_area(re);

        sgdwMgr.save(selected);
    }
}
