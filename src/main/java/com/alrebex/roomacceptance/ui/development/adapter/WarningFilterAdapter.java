/*
 * Shows a single-choice list of either projects or cert types as check boxes and keeps
 * selectedPosition in step with the items' check flags. Binding picks up a checked item's
 * position. A user toggle clears the flag on every item, sets it on the tapped one, refreshes, and
 * then calls OnItemCheckedListener. clearSelection and setItems2 both reset the position, but only
 * clearSelection also clears the flags.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzProject;

import java.util.List;

/**
 * 预警筛选列表
 *
 */
public class WarningFilterAdapter<T> extends CachedHolderAdapter {
    public static final int NO_POSITION = -1;
    private Context context;
    /**
     * -1 when nothing is selected; otherwise the position of the checked item, which binding may
     * also reassign.
     */
    private int selectedPosition = NO_POSITION;
    private OnItemCheckedListener checkedListener;

    public void clearSelection(){
        selectedPosition = NO_POSITION;
        for (Object item : items) {
            if (item instanceof ZzProject) {
                ((ZzProject) item).setCheck(false);
            } else if (item instanceof ZzCertType) {
                ((ZzCertType) item).setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value: nothing redraws until the adapter is notified, and binding a checked
     * item overwrites it.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public WarningFilterAdapter(Context context, List list) {
        super(list);
        this.context = context;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Flags on the new items are kept, so an item that is already checked becomes selected again
     * when its row binds.
     */
    public void setItems2(List<T> items2) {
        items.clear();
        selectedPosition = NO_POSITION;
        items.addAll(items2);
        this.notifyDataSetChanged();
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_timeline_warning_filter, null);
        return new FilterViewHolder(view);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        final FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        // A checked model flag moves selectedPosition here, so after setItems2 or an outside flag
        // change the next bind restores the selection.
        if (items.get(position) instanceof ZzProject) {
            filterViewHolder.checkBox.setText(((ZzProject)items.get(position)).getZprojName());
            if (((ZzProject)items.get(position)).isCheck()) {
                selectedPosition = position;
            }
        } else if (items.get(position) instanceof ZzCertType) {
            filterViewHolder.checkBox.setText(((ZzCertType)items.get(position)).getZzlxhzTxt());
            if (((ZzCertType)items.get(position)).isCheck()) {
                selectedPosition = position;
            }
        }
        // The old listener captured another position, so it is removed before setChecked to keep
        // the programmatic change from firing it.
        filterViewHolder.checkBox.setOnCheckedChangeListener(null);
        filterViewHolder.checkBox.setChecked(false);
        if (position == selectedPosition) {
            filterViewHolder.checkBox.setChecked(true);
        } else {
            filterViewHolder.checkBox.setChecked(false);
        }
        filterViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedPosition = position;
                } else {
                    selectedPosition = NO_POSITION;
                }
                if (items.get(position) instanceof ZzProject) {
                    // The cast assumes every item has the tapped item's type; unchecking them all
                    // leaves at most one flag set.
                    for (ZzProject zzProject : (List<ZzProject>)items) {
                        zzProject.setCheck(false);
                    }
                    ((ZzProject)items.get(position)).setCheck(isChecked);
                } else if (items.get(position) instanceof ZzCertType) {
                    for (ZzCertType zzCertType : (List<ZzCertType>)items) {
                        zzCertType.setCheck(false);
                    }
                    ((ZzCertType)items.get(position)).setCheck(isChecked);
                }
                // The flags and selectedPosition are already updated when the listener runs.
                notifyDataSetChanged();
                if (checkedListener != null) {
                    checkedListener.onItemChecked(position,isChecked);
                }
            }
        });
    }

    /**
     * 获取到预警筛选的哪一项信息
     */
    public interface OnItemCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }

    /**
     * Holds the row's single CheckBox, found once when the row is created.
     */
    private static class FilterViewHolder extends SparseHolder{
        CheckBox checkBox;
        public FilterViewHolder(View convertView) {
            super(convertView);
            checkBox = (CheckBox) convertView.findViewById(R.id.adapter_timeline_checkbox);
        }
    }
}
