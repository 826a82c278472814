/*
 * Binds each OneProjectUnitCheckPointsList row to a QmQualityCheckItemView, together with the
 * construction units found for that row, and relays the view's select, expand and sub-item events
 * to one optional outside Listener. Selection and expansion are stored on the item models
 * themselves. On each of those events the adapter first flips the model flag, then redraws the
 * whole list, and only then notifies the listener. The construction-unit map can be set after the
 * items; setting it triggers a full rebind so that every row picks up its units.
 */
package com.alrebex.roomacceptance.ui.qualitymanage_gjfb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseHolder;
import com.alrebex.roomacceptance.adapter.base.BaseViewHolderAdapter;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.wiget.QmQualityCheckItemView;

import java.util.HashMap;
import java.util.List;

public class QualityProblemAdapter extends BaseViewHolderAdapter<OneProjectUnitCheckPointsList, QualityProblemAdapter.ViewHolder> {
    /**
     * Keyed by project code and classification code joined with an underscore. It stays null until
     * setConstructionUnits is called, and until then rows are bound with no units.
     */
    private HashMap<String, List<ConstructionUnitInfo>> constructionUnitMap;

    public static class ViewHolder extends BaseHolder {
        QmQualityCheckItemView checkItemView;

        public ViewHolder(View view) {
            super(view);
            checkItemView = (QmQualityCheckItemView) view.findViewById(R.id.v_problem_detail);
        }
    }

    public QualityProblemAdapter(Context context, List<OneProjectUnitCheckPointsList> items) {
        super(context, items);
    }

    public void setConstructionUnits(HashMap<String, List<ConstructionUnitInfo>> map) {
        this.constructionUnitMap = map;
        notifyDataSetChanged();
    }

    /**
     * Serves two roles: the row view reports its events to this adapter through it, and the
     * adapter reports the same events onward to the registered listener.
     */
    public interface Listener {
        void onItemSelected(OneProjectUnitCheckPointsList model);

        void onItemExpanded(OneProjectUnitCheckPointsList model, boolean expanded);

        void onSubItemClick(OneProjectUnitCheckPointsList model, int repairStatus);

    }

    private Listener listener;

    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;
    public static final int TYPE_FOURTH = 3;

    public void selectAll(boolean selected) {
        for (OneProjectUnitCheckPointsList item : items) {
            item.setSelect(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Also returns true for an empty list, since no item fails the check.
     */
    public boolean isAllSelected() {
        for (OneProjectUnitCheckPointsList item : items) {
            if (!item.isSelect()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.gjfb_item_check_problem, parent);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, OneProjectUnitCheckPointsList item, int position) {
        // A fresh relay is set on every bind. It acts on the model passed with each event rather
        // than on the bound item, and it tolerates a null outside listener.
        holder.checkItemView.setOnItemListener(new Listener() {
            @Override
            public void onSubItemClick(OneProjectUnitCheckPointsList model, int position) {
                if (listener != null) {
                    listener.onSubItemClick(model, position);
                }
            }

            @Override
            public void onItemSelected(OneProjectUnitCheckPointsList model) {
                // The model is toggled here before the outside listener runs, so the listener sees
                // the new state.
                model.setSelect(!model.isSelect());
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(model);
                }
            }


            @Override
            public void onItemExpanded(OneProjectUnitCheckPointsList model, boolean expanded) {
                model.setExpand(expanded);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemExpanded(model, expanded);
                }
            }
        });

        // For example, projectcode P1 and classification code 02 give the key P1_02. A missing
        // key, or a null map, leaves units null.
        String key = item.getProjectcode() + "_" + item.getProjectClassifCode();
        List<ConstructionUnitInfo> units = null;
        if (constructionUnitMap != null) {
            units = constructionUnitMap.get(key);
        }
        holder.checkItemView.setConstructionUnits(units);
        holder.checkItemView.bind(item, position);


    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
