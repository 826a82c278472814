/*
 * Lists construction units by description and marks those already present in a second list of
 * report entries. bindViewHolder matches each item's construction code against the entries' weekly
 * type codes and styles the row to suit. The holder hides the selection icon and divider that the
 * shared row layout carries.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MReportConstructionInfo;

import java.util.List;

public class ConstructionAdapter extends CachedHolderAdapter<MReportConstructionInfo> {
    private Context context;
    /**
     * Entries whose weekly type code is compared with each item's construction code to decide
     * which rows are drawn as already taken.
     */
    private List<MReportConstruction> constructionCodes;

    public ConstructionAdapter(Context context, List<MReportConstructionInfo> items, List<MReportConstruction> codes) {
        super(items);
        this.context = context;
        this.constructionCodes = codes;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_sgdw_lb, parent, false);
        return new ConstructionHolder(convertView);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        ConstructionHolder constructionHolder = (ConstructionHolder) holder;
        MReportConstructionInfo item = items.get(position);
        constructionHolder.title.setText(item.getConstructiondesc());

        // Linear scan on every bind that stops at the first match. With n items and m codes, a
        // full pass over the list costs up to n×m comparisons.
        boolean checked = false;
        for (int i = 0; i < constructionCodes.size(); i++) {
            if (item.getConstructioncode().equals(constructionCodes.get(i).getWeeklytypecode())) {
                checked = true;
                break;
            }
        }

        // Both branches set the background and the text colour, so a recycled row never keeps the
        // other state's look. A matched row gets a white background and the forbid font colour.
        // Other rows are transparent with the common black text.
        if (checked) {
            constructionHolder.rootView.setBackgroundResource(R.color.white);
            constructionHolder.title.setTextColor(context.getResources().getColor(R.color.font_forbid));
        } else {
            constructionHolder.rootView.setBackgroundResource(R.color.transparent);
            constructionHolder.title.setTextColor(context.getResources().getColor(R.color.black_common));
        }
    }

    public class ConstructionHolder extends SparseHolder {
        public TextView title;
        public View rootView;
        public ImageView selectIcon;

        public ConstructionHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.tv_block);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            // Hidden once per inflated view, because bind never shows the icon or the divider
            // again.
            selectIcon.setVisibility(View.GONE);
            itemView.findViewById(R.id.dividerview).setVisibility(View.GONE);
        }
    }
}
