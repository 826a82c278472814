/*
 * Binds each ContractItem into a row of a filterable list, filling three text views with the
 * item's title, category and remark and showing its selected state on a select button. The
 * select-mode flag and the listener are only stored by their setters and read in convert, so they
 * affect rows bound after they are set. Tapping the select button flips the item's own selected
 * flag, and when a listener is present, taps on the three text views are forwarded with the row
 * position and item.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.FilterableListAdapter;
import com.alrebex.roomacceptance.adapter.base.ItemHolder;
import com.alrebex.roomacceptance.ui.AuthorizationActivity.ContractItem;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationItemAdapter extends FilterableListAdapter<ContractItem> {

    /**
     * Read on every bind to show or hide the selection area; rows already on screen keep their old
     * visibility until they are bound again.
     */
    private boolean selectMode = false;
    private AuthorizationItemListener listener;

    public AuthorizationItemAdapter(Context context,
                                    ArrayList<ContractItem> dataList,
                                    int layout_resource_id,
                                    int items_show_num) {
        super(context, dataList, layout_resource_id, items_show_num);
    }

    public AuthorizationItemAdapter(Context context,
                                    ArrayList<ContractItem> dataList,
                                    int layout_resource_id) {
        super(context, dataList, layout_resource_id);
    }


    @Override
    public void convert(ItemHolder itemHolder,
                         final ContractItem item,
                         final int position,
                         final List<ContractItem> list) {
        if (selectMode) {
            itemHolder.findView(R.id.rl_select).setVisibility(View.VISIBLE);
        } else {
            itemHolder.findView(R.id.rl_select).setVisibility(View.GONE);
        }

        TextView tvContract = (TextView) itemHolder.findView(R.id.tv_xmjl_permit_contract);
        tvContract.setText(item.title);

        TextView tvCategory = (TextView) itemHolder.findView(R.id.tv_xmjl_permit_construction_type);
        tvCategory.setText(item.category);

        TextView tvBuild = (TextView) itemHolder.findView(R.id.tv_xmjl_permit_build);
        tvBuild.setText(item.remark);

        ((ImageButton) itemHolder.findView(R.id.bt_select)).setImageResource(
                item.selected ? R.drawable.common_choice_s : R.drawable.common_choice_n);

        // The click changes the shared ContractItem in place and updates only the tapped button's
        // icon, without rebinding the row.
        itemHolder.findView(R.id.bt_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = !item.selected;
                if (item.selected) {
                    ((ImageButton) v).setImageResource(R.drawable.common_choice_s);

                } else {
                    ((ImageButton) v).setImageResource(R.drawable.common_choice_n);

                }
            }
        });

        // Click handlers are attached only when a listener exists at bind time, so setItemListener
        // must be called before rows are bound for their taps to be forwarded.
        if (listener != null) {

            itemHolder.findView(R.id.tv_xmjl_permit_contract)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the position captured when this row was bound, not a position
                            // looked up at click time.
                            listener.onContractClick(position, item);
                        }
                    });



            itemHolder.findView(R.id.tv_xmjl_permit_construction_type).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onConstructionTypeClick(position, item);
                        }
                    });

            itemHolder.findView(R.id.tv_xmjl_permit_build)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onBuildClick(position, item);
                        }
                    });

        }

    }

    /**
     * Only stores the reference; convert picks it up on the next bind.
     */
    public void setItemListener(@NonNull AuthorizationItemListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Each callback receives the bind-time position and the bound ContractItem for the tapped
     * column.
     */
    public interface AuthorizationItemListener {

        void onContractClick(int position, ContractItem item);

        void onConstructionTypeClick(int position, ContractItem item);

        void onBuildClick(int position, ContractItem item);

    }

}
