/*
 * Drives a list of project cargo rows whose layout comes from each entry's own item type (link
 * row, header or title), and lets the user edit them through dialogs. Header rows open a
 * multi-select picker to add buildings, and editable link rows open the same picker to edit their
 * merged buildings, or a date picker for their date. The adapter never adds to or removes from its
 * cargos list: populateItems fills the picker from PhasesInfoMgr using projectNo, and onConfirm
 * works out added and removed cargos. Those results, and date edits, go to the
 * CargoChangeListener, so the list changes only through it. Because projectNo feeds the picker,
 * setProjectNo has to run before a dialog opens.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.NewOpenProjectCargoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectCargo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CargoAdapter<T extends IPNewOpenProjectCargo> extends BaseAdapter implements View.OnClickListener,
    SelectExpandableListDialog.MultiChooseListener {
    private final String tag = getClass().getSimpleName();

    /**
     * Receives every edit made in this adapter. newCargos holds created or date-changed cargos,
     * and removedCargos holds dropped ones, or null after a date change.
     */
    public static interface CargoChangeListener {
        void onCargoChanged(CargoAdapter adapter, List<IPNewOpenProjectCargo> newCargos,
                            List<IPNewOpenProjectCargo> removedCargos);
    }

    public class CargoHolder {
        public TextView rangeView;

        public TextView areaView;

        public TextView ratioView;

        public TextView timeView;

        public CargoHolder(View view) {
            rangeView = (TextView) view.findViewById(R.id.tvRange);
            areaView = (TextView) view.findViewById(R.id.tvArea);
            ratioView = (TextView) view.findViewById(R.id.tvRatio);
            timeView = (TextView) view.findViewById(R.id.tvTime);
        }
    }

    @Override
    public Object getItem(int position) {
        return getCargo(position);
    }

    private String projectNo;

    private CargoChangeListener listener = null;
    /**
     * Shows areas with at most two decimals and no trailing zeros; for example 12.3456 becomes
     * "12.35" and 5.0 becomes "5".
     */
    private DecimalFormat areaFormat = new DecimalFormat("#.##");

    public void setListener(CargoChangeListener listener) {
        this.listener = listener;
    }

    /**
     * These values must match what each cargo's getItemType returns. getItemViewType passes that
     * value straight through, and it must stay below the count of 3 given by getViewTypeCount.
     */
    public static final int TYPE_LINK              = 0;

    public static final int TYPE_HEADER            = 1;

    public static final int TYPE_TITLE             = 2;

    private Context         context;

    private List<T>         cargos;

    public CargoAdapter(Context context, List<T> cargos) {
        this.context = context;
        this.cargos = cargos;
    }

    /**
     * Changing the project also redraws the list. The number is used to load the picker's phases
     * and is stamped onto every cargo created in onConfirm.
     */
    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View _convertView = convertView;
        T cargo = getCargo(position);
        switch (getItemViewType(position)) {
            case TYPE_HEADER: {
                _convertView = createHeaderView(cargo, _convertView);
                break;
            }

            case TYPE_TITLE: {
                _convertView = createTitleView(_convertView);
                break;
            }

            default: {
                _convertView = createLinkView(cargo, _convertView);
                break;
            }
        }
        return _convertView;
    }

    private View createHeaderView(T cargo, View convertView) {
        View _convertView = convertView;
        if (null == convertView) {
            _convertView =
                LayoutInflater.from(context).inflate(R.layout.item_new_open_detail_cargo_link_header, null);
        }

        TextView tvHeader = (TextView) _convertView.findViewById(R.id.tvHeader);
        ImageView ivAdd = (ImageView) _convertView.findViewById(R.id.ivAdd);
        tvHeader.setText(cargo.getText());
        // The add icon is hidden only on a header whose text equals "住宅"; other headers can open
        // the add picker.
        ivAdd.setVisibility("住宅".equals(cargo.getText()) ? View.GONE : View.VISIBLE);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog title doubles as the mode flag: populateItems and onConfirm compare
                // it with this exact string to tell adding from editing, so all three literals
                // must stay identical. The context has to be an Activity for the fragment manager
                // cast.
                SelectExpandableListDialog.newMultiInstance("新增商业货量", CargoAdapter.this).show(((Activity) context)
                    .getFragmentManager(), "Project");
            }
        });

        return _convertView;
    }

    private View createTitleView(View convertView) {
        View _convertView = convertView;
        if (null == convertView) {
            _convertView =
                LayoutInflater.from(context).inflate(R.layout.item_new_open_detail_cargo_link_title,null);
        }
        return _convertView;
    }

    private View createLinkView(T d, View convertView) {
        View _convertView = convertView;
        CargoHolder holder;
        if (_convertView == null) {
            _convertView = LayoutInflater.from(context).inflate(R.layout.item_new_open_detail_cargo_link,null);
            holder = new CargoHolder(_convertView);
            _convertView.setTag(holder);
        } else {
            holder = (CargoHolder) _convertView.getTag();
        }

        // The gross area is stored as text and divided by 10000 before formatting; for example
        // "123456" shows as "12.35".
        double area = StringUtils.toDouble(d.getZareaGrosst()) / 10000;

        holder.areaView.setText(areaFormat.format(area));
        holder.ratioView.setText(d.getRatio());

        // Both views carry their cargo in the tag, so onClick can find the row without a position.
        holder.rangeView.setTag(d);
        holder.timeView.setTag(d);

        // Rows of type "001" are read-only. Their click listeners are removed because a recycled
        // view may still hold the listener set for an editable row, and their raw values are shown
        // without display-text conversion.
        if ("001".equals(d.getZcplx())) {
            holder.rangeView.setText(d.getZmansionName());
            holder.rangeView.setOnClickListener(null);
            holder.timeView.setOnClickListener(null);
            holder.timeView.setHint("");
            holder.timeView.setText(d.getZdataYjdystj());
        } else {
            // Editable rows pass their values through ViewUtils.toDisplayText and get the click
            // hint on the date field.
            holder.rangeView.setText(ViewUtils.toDisplayText(d.getZmansionName()));

            holder.rangeView.setOnClickListener(CargoAdapter.this);
            holder.timeView.setOnClickListener(CargoAdapter.this);
            holder.timeView.setHint(context.getString(R.string.default_click_tips2));
            holder.timeView.setText(ViewUtils.toDisplayText(d.getZdataYjdystj()));
        }

        return _convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvRange) {
            // Editing reuses the multi-select picker. The payload is the clicked cargo, which
            // populateItems uses for the preselected buildings and onConfirm uses for the diff.
            SelectExpandableListDialog dialog = SelectExpandableListDialog.newMultiInstance("编辑商业货量", this);
            dialog.setPayload(v.getTag());
            dialog.show(((Activity) context).getFragmentManager(), "Project");
        } else if (id == R.id.tvTime) {
            final IPNewOpenProjectCargo cargo = (IPNewOpenProjectCargo) v.getTag();
            final TextView textView = (TextView) v;
            // onDateChosen reads the date back from the text view handed to the dialog instead of
            // using its year, month and day arguments.
            SetDateSecondDialog dialog = new SetDateSecondDialog(-1L, -1L);
            dialog.setTextView(textView);
            dialog.show(((Activity) context).getFragmentManager(), "");
            dialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                @Override
                public void onDateChosen(DatePicker view, int year, int month, int dayOfWeek) {
                    setMergedDate((T) cargo, textView.getText().toString());
                }
            });
            dialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
                @Override
                public void onClear() {
                    setMergedDate((T) cargo, "");
                }
            });
        }
    }

    /**
     * A displayed row stands for all of its merged cargos, so the date is copied to each of them.
     * The whole merged list is then reported as changed, with no removals.
     */
    private void setMergedDate(T cargo, String date) {
        List<IPNewOpenProjectCargo> megerCargos = cargo.getMegerCargos();
        for (IPNewOpenProjectCargo mc : megerCargos) {
            mc.setZdataYjdystj(date);
        }
        if (listener != null) {
            listener.onCargoChanged(this, megerCargos , null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getCargo(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return cargos.size();
    }

    public T getCargo(int position) {
        return cargos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Gathers the mansion numbers already merged into any "002" or "003" row, so the picker can
     * keep one building from being assigned to two rows.
     */
    private List<String> collectBanCodes() {
        List<String> banCodes = new ArrayList<>();
        for (T cargo : cargos) {
            if (!StringUtils.isEqual(cargo.getZcplx(), "002") && !StringUtils.isEqual(cargo.getZcplx(), "003")) {
                continue;
            }
            for (IPNewOpenProjectCargo c : cargo.getMegerCargos()) {
                banCodes.add(c.getZmansionNo());
            }
        }
        return banCodes;
    }

    @Override
    public void populateItems(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> groupItems,
                              List<List<SelectExpandableListDialog.ChooseItem>> childItems) {
        // In add mode null is passed, since there is no payload cargo.
        boolean isAdd = "新增商业货量".equals(dialog.getTitle());

        List<String> selectedCodes = NewOpenProjectCargoMgr.extractZmansionNos(isAdd ? null :
            ((IPNewOpenProjectCargo) dialog.getPayload()).getMegerCargos());

        List<String> banCodes = collectBanCodes();

        // Creates one group per phase of the project and one child per building in that phase.
        // groupItems and childItems stay index-aligned because each group and its child list are
        // added together.
        List<PhasesInfo> phaseInfos = PhasesInfoMgr.getInstance().listByUserProjectType(this.projectNo, true, "1");
        List<SelectExpandableListDialog.ChooseItem> chooseItems = null;
        SelectExpandableListDialog.ChooseItem chooseItem = null;
        for (PhasesInfo phaseInfo : phaseInfos) {
            chooseItems = new ArrayList<>();
            groupItems.add(new SelectExpandableListDialog.ChooseItem(phaseInfo.getPhasesDesc(), false, "", false));
            childItems.add(chooseItems);

            for (BeansInfo b : phaseInfo.getBeansInfo()) {
                chooseItem = new SelectExpandableListDialog.ChooseItem();
                chooseItem.setName(b.getBanDesc());
                chooseItem.setData(b);
                if (isAdd) {
                    chooseItem.setSelected(false);
                    // In add mode a building is selectable only if its type is "002" or "003" and
                    // no row uses it yet.
                    chooseItem.setEnabled(
                        ("002".equals(b.getZcplx()) || "003".equals(b.getZcplx()))
                            && !banCodes.contains(b.getBanCode()));
                } else {
                    chooseItem.setSelected(selectedCodes.contains(b.getBanCode()));
                    // In edit mode the buildings already merged into this row are also in
                    // banCodes, so they are enabled again here; otherwise the user could not
                    // untick them. For example, a building of this row is shown ticked and
                    // enabled, while a building of another row stays disabled and unticked.
                    chooseItem.setEnabled(
                        (("002".equals(b.getZcplx()) || "003".equals(b.getZcplx()))
                            && !banCodes.contains(b.getBanCode()))
                        || selectedCodes.contains(b.getBanCode()));
                }

                chooseItems.add(chooseItem);
            }
        }
    }

    /**
     * Scans from the end for the last "002" or "003" row that has a batch number and returns it.
     * Text that is not a number, or no such row, gives 0.
     */
    private int getLastPc() {
        int lastPC = 0;
        for (int i = getCount() - 1; i >= 0; i--) {
            IPNewOpenProjectCargo cargo = getCargo(i);
            if (("002".equals(cargo.getZcplx()) || "003".equals(cargo.getZcplx())) &&
                !TextUtils.isEmpty(cargo.getZpc())) {
                lastPC = StringUtils.toInt((Object) cargo.getZpc(), 0);
                break;
            }
        }

        return lastPC;
    }

    @Override
    public boolean onConfirm(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> children) {
        boolean isAdd = "新增商业货量".equals(dialog.getTitle());
        List<IPNewOpenProjectCargo> newCargos = new ArrayList<>();
        List<IPNewOpenProjectCargo> removedCargos = new ArrayList<>();

        // Edit mode compares the ticked buildings with the row's merged cargos by mansion number.
        // New buildings become cargos in the row's batch, merged cargos no longer ticked are
        // reported as removed, and buildings in both lists are left out.
        if (!isAdd) {
            IPNewOpenProjectCargo cargo = (IPNewOpenProjectCargo) dialog.getPayload();
            List<IPNewOpenProjectCargo> megerCargos = cargo.getMegerCargos();

            String zpc = cargo.getZpc();

            //查找需要新增的货量
            for (SelectExpandableListDialog.ChooseItem c : children) {
                BeansInfo beansInfo = (BeansInfo) c.getData();
                boolean contains = false;
                for (IPNewOpenProjectCargo cg : megerCargos) {
                    if (cg.getZmansionNo().equals(beansInfo.getBanCode())) {
                        contains = true;
                        break;
                    }
                }

                if (!contains) {
                    IPNewOpenProjectCargo newCargo = new IPNewOpenProjectCargo();
                    newCargo.setZprojNo(projectNo);
                    newCargo.setZmansionNo(beansInfo.getBanCode());
                    newCargo.setZareaGrosst(beansInfo.getZarea());
                    newCargo.setZcplx(beansInfo.getZcplx());
                    newCargo.setZpc(zpc);
                    newCargos.add(newCargo);
                }
            }

            //查找需要移除的货量
            for (IPNewOpenProjectCargo cg : megerCargos) {
                boolean match = false;
                for (SelectExpandableListDialog.ChooseItem c : children) {
                    BeansInfo beansInfo = (BeansInfo) c.getData();
                    if (cg.getZmansionNo().equals(beansInfo.getBanCode())) {
                        match = true;
                        break;
                    }
                }

                if (!match) {
                    removedCargos.add(cg);
                }
            }
        } else {
            // Add mode puts all picked buildings into a fresh batch one past the last one. For
            // example, a last batch of "3" gives "4", and "1" is used when no batch exists.
            String currPc = String.valueOf(getLastPc() + 1);
            for (SelectExpandableListDialog.ChooseItem c : children) {
                BeansInfo beansInfo = (BeansInfo) c.getData();
                IPNewOpenProjectCargo newCargo = new IPNewOpenProjectCargo();
                newCargo.setZprojNo(projectNo);
                newCargo.setZmansionNo(beansInfo.getBanCode());
                newCargo.setZareaGrosst(beansInfo.getZarea());
                newCargo.setZcplx(beansInfo.getZcplx());
                newCargo.setZpc(currPc);

                newCargos.add(newCargo);
            }
        }

        // The listener is the only place the changes land; without one the dialog still closes and
        // nothing is kept.
        if (listener != null) {
            listener.onCargoChanged(CargoAdapter.this, newCargos, removedCargos);
        }

        dialog.dismiss();
        return true;
    }
}
