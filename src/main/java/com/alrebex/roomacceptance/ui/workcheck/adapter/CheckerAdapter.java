/*
 * Shows a selectable, searchable list of checkers, where each row has a check box and three text
 * columns. Two lists are kept: checkers holds every checker, while the inherited items holds what
 * is shown, and the filter swaps items for its matches. Selection flags live on the Checker
 * objects themselves, so toggling or selecting rows through items also changes what the getters
 * read from checkers. hasAnySelected and isAllSelected look only at the shown rows, while
 * getSelectedCheckers and getSelectedNames scan the full list.
 */
package com.alrebex.roomacceptance.ui.workcheck.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.adapter.base.RecyclerHolder;
import com.alrebex.roomacceptance.ui.workcheck.model.Checker;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查人
 */

public class CheckerAdapter extends BaseRecyclerAdapter<Checker, CheckerAdapter.ViewHolder> implements Filterable {
    /**
     * Full, unfiltered list; the filter searches it and the selection getters read it, whatever
     * the filter currently shows.
     */
    private List<Checker> checkers;

    public CheckerAdapter(Context context, List<Checker> list, OnItemClickListener listener) {
        super(context, list, listener);
        checkers = list;
    }

    /**
     * position indexes the shown, possibly filtered, list rather than checkers; only that one row
     * is redrawn.
     */
    public void toggleSelect(int position) {
        Checker checker = items.get(position);
        checker.setSelect(!checker.isSelect());
        notifyItemChanged(position);
    }

    @Override
    protected void bindItem(ViewHolder holder, Checker item, int position) {
        // The check box is set from the model flag on every bind, so a recycled row never keeps
        // the previous checker's tick.
        holder.cbSelect.setChecked(item.isSelect());
        holder.tvEmsNo.setText(item.getBname());
        holder.tvName.setText(item.getBnameTxt());
        holder.tvDepartment.setText(item.getZbmmc());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflate(R.layout.workcheck_item_checker, parent, false);
        return new ViewHolder(v, listener);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String pattern = constraint.toString();
                List<Checker> matches = new ArrayList<>();
                // An empty query hands back the full checkers list itself, not a copy.
                if (TextUtils.isEmpty(pattern)) {
                    matches = checkers;
                } else {
                    for (Checker checker : checkers) {
                        // Case-sensitive substring match on any of the three fields, skipping
                        // empty ones; for example, the query "12" keeps a checker whose getBname
                        // is "A123" even when its other two fields are empty.
                        if ((!TextUtils.isEmpty(checker.getBname())
                                && checker.getBname().contains(pattern))
                                || (!TextUtils.isEmpty(checker.getBnameTxt())
                                && checker.getBnameTxt().contains(pattern))
                                || (!TextUtils.isEmpty(checker.getZbmmc())
                                && checker.getZbmmc().contains(pattern))) {
                            matches.add(checker);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The matches become the shown list and every row is redrawn.
                items = (List<Checker>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public ArrayList<Checker> getSelectedCheckers() {
        ArrayList<Checker> selectedNames = new ArrayList<>();
        // Scans checkers, so a selected checker that the filter currently hides is still returned.
        for (Checker checker : checkers) {
            if (checker.isSelect())
                selectedNames.add(checker);
        }
        return selectedNames;
    }

    @Override
    public void setItems(List<Checker> newItems) {
        // The base adapter takes the new list first; checkers is then refilled with the same
        // elements so that the filter and the getters see them.
        super.setItems(newItems);
        checkers.clear();
        checkers.addAll(newItems);
    }

    public List<String> getSelectedNames() {
        List<String> selectedNames = new ArrayList<>();
        for (Checker checker : checkers) {
            if (checker.isSelect()) {
                // Collects the getBnameTxt value, the text shown in the name column.
                selectedNames.add(checker.getBnameTxt());
            }
        }
        return selectedNames;
    }

    public boolean hasAnySelected() {
        // Only the shown rows count; an empty shown list gives false.
        for (Checker checker : items) {
            if (checker.isSelect())
                return true;
        }
        return false;
    }

    public boolean isAllSelected() {
        // Only the shown rows count; an empty shown list gives true.
        for (Checker checker : items) {
            if (!checker.isSelect())
                return false;
        }
        return true;
    }

    public void selectAll(boolean isSelect) {
        // With no rows shown, nothing is changed and no redraw happens.
        if (items == null || items.size() == 0) return;
        for (Checker checker : items) {
            checker.setSelect(isSelect);
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerHolder {
        @BindView(R.id.cb_select)
        CheckBox cbSelect;
        @BindView(R.id.tv_ems_no)
        TextView tvEmsNo;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_department)
        TextView tvDepartment;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            // Scales the row's layout through AutoUtils once, when the holder is created.
            AutoUtils.auto(itemView);
        }
    }
}
