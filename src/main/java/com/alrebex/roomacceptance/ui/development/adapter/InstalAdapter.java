/*
 * Lists instals by name with a toggle button that flips each ZzInstal's check flag in place, so
 * the chosen instals are read back from the model list. The icon is redrawn from that flag on
 * every bind, which keeps recycled rows correct.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ZzInstal;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;

import java.util.List;

public class InstalAdapter extends BaseListAdapter<ZzInstal> {

    public InstalAdapter(Context context, List<ZzInstal> list) {
        super(context, list, R.layout.item_select_instal);
    }

    @Override
    public void convert(ViewHolder helper, int position) {
        TextView tv_instal = (TextView) helper.getView(R.id.tv_name);
        ImageButton iv_cb = (ImageButton) helper.getView(R.id.iv_check);
        tv_instal.setText(getItem(position).getZinstalName());

        if (getItem(position).isCheck()) {
            iv_cb.setImageResource(R.drawable.common_choice_s);
        } else {
            iv_cb.setImageResource(R.drawable.common_choice_n);
        }
        // The tag carries the item bound to this row now, so a tap on a recycled button toggles
        // the right instal.
        iv_cb.setTag(getItem(position));
        iv_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton) {
                    if (v.getTag() != null && v.getTag() instanceof ZzInstal) {
                        ZzInstal instal = (ZzInstal) v.getTag();
                        // Changes only this instal's flag and the tapped button's icon; the list
                        // itself is not refreshed.
                        instal.setCheck(!instal.isCheck());
                        if (instal.isCheck()) {
                            ((ImageButton) v).setImageResource(R.drawable.common_choice_s);
                        } else {
                            ((ImageButton) v).setImageResource(R.drawable.common_choice_n);
                        }
                    }
                }
            }
        });
    }
}
