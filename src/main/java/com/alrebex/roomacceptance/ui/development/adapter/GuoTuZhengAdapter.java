/*
 * Lists ZzGuoTuZheng records with three text fields and a toggle button per row, where the button
 * flips the record's select flag. The flag lives on the model object, so callers read the
 * selection from their list items rather than from the adapter.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ZzGuoTuZheng;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;

import java.util.List;

public class GuoTuZhengAdapter extends BaseListAdapter<ZzGuoTuZheng> {

    public GuoTuZhengAdapter(Context context, List<ZzGuoTuZheng> list) {
        super(context, list, R.layout.item_select_guotuzheng);
    }

    @Override
    public void convert(ViewHolder helper, int position) {
        TextView tv_zzbh = (TextView) helper.getView(R.id.tv_zzbh);
        TextView tv_fzjg = (TextView) helper.getView(R.id.tv_fzjg);
        TextView tv_rq = (TextView) helper.getView(R.id.tv_rq);
        ImageButton iv_cb = (ImageButton) helper.getView(R.id.iv_check);
        tv_zzbh.setText(getItem(position).getZlicenceId());
        tv_fzjg.setText(getItem(position).getZfzjg());
        tv_rq.setText(getItem(position).getZlicenceRq());

        // The icon is set from the flag on every bind so a recycled row shows its current item's
        // state.
        if (getItem(position).isSelect()) {
            iv_cb.setImageResource(R.drawable.common_choice_s);
        } else {
            iv_cb.setImageResource(R.drawable.common_choice_n);
        }
        // The tag points the click listener at the item bound now; the listener reads it at click
        // time instead of relying on a position.
        iv_cb.setTag(getItem(position));
        iv_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof ImageButton) {
                    if (v.getTag() != null && v.getTag() instanceof ZzGuoTuZheng) {
                        ZzGuoTuZheng guoTuZheng = (ZzGuoTuZheng) v.getTag();
                        // Only this button's icon is redrawn; no notifyDataSetChanged is called,
                        // and the other rows keep their drawn state.
                        guoTuZheng.setSelect(!guoTuZheng.isSelect());
                        if (guoTuZheng.isSelect()) {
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
