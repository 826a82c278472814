/*
 * Fills rows describing construction units (Sgdw), built on the holder create-and-bind split of
 * CachedHolderAdapter. The category list is loaded once through SgdwLbMgr in the constructor and
 * used to turn each unit's category codes into text. The scope comes from the phase list passed
 * in, falling back to the raw area value. The construction and required head counts are shown as
 * they are and also passed to RoomAcceptanceUtils to get a status text.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.mgr.SgdwLbMgr;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Sgdw;
import com.alrebex.roomacceptance.model.SgdwLb;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectSituationAdapter extends CachedHolderAdapter<Sgdw> {

    private Context context;
    private List<PhasesInfo> phases;
    private List<SgdwLb> categories;

    public ProjectSituationAdapter(Context context, List<Sgdw> data, List<PhasesInfo> phases) {
        super(data);
        this.context = context;
        this.phases = phases;

        // Loaded once, on the thread that builds the adapter; categories stored later are not seen
        // until a new adapter is created.
        categories = new ArrayList<>();
        SgdwLbMgr lbMgr = new SgdwLbMgr(context);
        List<SgdwLb> all = lbMgr.findAll();
        categories.addAll(all);
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_child_elv_project_situration_image, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Sgdw sgdw = items.get(position);
        // Converts the unit's zweekly_cat codes into display text using the category list loaded
        // in the constructor.
        String category = RoomAcceptanceUtils.convertSgdwCategories(sgdw.getZweekly_cat(), categories);
        viewHolder.category.setText(category);
        viewHolder.organization.setText(sgdw.getZcons_unit());
        String scope = RoomAcceptanceUtils.getPhasesDescriptionByCodes(sgdw.getZcons_area(), phases);
        // When the phase codes give no description, the raw zcons_area value is shown instead.
        if (StringUtils.isEmpty(scope)) {
            scope = sgdw.getZcons_area();
        }
        viewHolder.scope.setText(scope);

        viewHolder.constructionNumber.setText(sgdw.getZcons_pers());
        viewHolder.requireNumber.setText(sgdw.getZreq_pers());

        // The status text is derived from both head counts by
        // RoomAcceptanceUtils.judgeRatioStatus.
        viewHolder.normalFlag.setText(RoomAcceptanceUtils.judgeRatioStatus(sgdw.getZcons_pers(), sgdw.getZreq_pers()));
    }

    /**
     * Holds the six text views of one row, found once when the holder is created.
     */
    class ViewHolder extends SparseHolder {
        TextView category;
        TextView organization;
        TextView scope;
        TextView constructionNumber;
        TextView requireNumber;
        TextView normalFlag;

        public ViewHolder(View itemView) {
            super(itemView);
            category = (TextView) itemView.findViewById(R.id.tv_category);
            organization = (TextView) itemView.findViewById(R.id.tv_construction_organization);
            scope = (TextView) itemView.findViewById(R.id.tv_construction_scope);
            constructionNumber = (TextView) itemView.findViewById(R.id.tv_construction_number);
            requireNumber = itemView.findViewById(R.id.tv_require_number);
            normalFlag = itemView.findViewById(R.id.tv_is_normal);
        }
    }

}
