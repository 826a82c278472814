/*
 * Lists building units in a RecyclerView with one unit highlighted at a time. The header-aware
 * base adapter passes each unit and its data index to bindItemViewHolder. A row tap goes through
 * selectPosition, which moves the check flag from the old unit to the new one and redraws. The tap
 * is then reported to the optional OnUnitClickListener.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.BuildingUnitModel;
import com.alrebex.roomacceptance.util.StringUtils;

public class BuildingUnitAdapter extends HeaderRecyclerAdapter<BuildingUnitModel> {
    private final Activity activity;
    /**
     * Data index of the checked unit, starting at 0. selectPosition reads it before overwriting
     * it, so it must stay a valid index into getItems().
     */
    public int selectedPosition;
    private OnUnitClickListener unitClickListener;

    public BuildingUnitAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both the stored and the new position must be valid indices, so the item list must not be
     * empty when this runs. Redrawing every row lets the old row lose its selected state and the
     * new row gain it.
     */
    public void selectPosition(int position) {
        getItems().get(selectedPosition).setCheck(false);
        getItems().get(position).setCheck(true);
        selectedPosition = position;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_ci_building_unit, parent, false);
        return new UnitViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position, final BuildingUnitModel unit) {
        if (holder instanceof UnitViewHolder) {
            // Joins the non-empty name parts with hyphens. For example, install name "A", an empty
            // mansion name and unit name "3" give "A-3".
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(unit.getZinstalName())) {
                stringBuilder.append(unit.getZinstalName());
            }
            if (!TextUtils.isEmpty(unit.getZmansionName())) {
                stringBuilder.append("-").append(unit.getZmansionName());
            }
            if (!TextUtils.isEmpty(unit.getZunitName())) {
                stringBuilder.append("-").append(unit.getZunitName());
            }

            UnitViewHolder unitViewHolder = (UnitViewHolder) holder;
            unitViewHolder.nameView.setText(StringUtils.toDisplayText(stringBuilder.toString()));
            // The position captured here is the data index the base class passed in, not the
            // layout position. When an item click listener is set on the base class, it installs
            // its own click listener on this same view after this method returns, and that one
            // replaces this one.
            unitViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition(position);
                    if (unitClickListener != null) {
                        unitClickListener.onUnitClick(position, unit);
                    }
                }
            });
            // The selected state mirrors the model's check flag, which selectPosition maintains.
            unitViewHolder.itemView.setSelected(unit.isCheck());
        }
    }

    static class UnitViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;

        public UnitViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            initViews();
        }

        private void initViews() {
            nameView = rootView.findViewById(R.id.tv_buildings_name);
        }

    }

    public void setOnUnitClickListener(OnUnitClickListener listener) {
        this.unitClickListener = listener;
    }

    public interface OnUnitClickListener {
        void onUnitClick(int position, BuildingUnitModel model);
    }
}
