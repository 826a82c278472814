/*
 * Binds CcpApplyCompleteModel rows into the item_cc_apply_list layout through the base recycler
 * adapter, filling names, dates, status text and four numeric counts. One listener, set through
 * setItemListener, receives both whole-row clicks and taps on each count field. A row tap goes to
 * clickItem from ItemClickListener. A count tap goes to onItemAction with an action code from 0 to
 * 3 naming the field and the model at that position.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;

import java.util.List;

public class CcpApplyCompleteAdapter extends BaseRecyclerAdapter {

    public CcpApplyCompleteAdapter(Context context, List listData) {
        super(listData, context);
    }

    @Override
    public void bindHolder(CommonViewHolder holder, Object item, int position) {
        // The base adapter hands items over untyped, so every element of the list must be a
        // CcpApplyCompleteModel or this cast throws ClassCastException.
        bindItem(holder, (CcpApplyCompleteModel) item, position);
    }

    public void bindItem(CommonViewHolder holder, CcpApplyCompleteModel item, final int position) {
        holder.setTextById(R.id.tvContractName, item.getContractName());
        holder.setTextById(R.id.tvZmbyjflt, item.getZmbyjflt());
        holder.setTextById(R.id.tvCheckName, item.getCheckName());
        holder.setTextById(R.id.tvPost1, item.getPost1());
        // 初步验收时间
        holder.setTextById(R.id.tvPreliminaryDate, item.getInfoPreliminaryDate());
        //计划验收时间
        holder.setTextById(R.id.tvPlanDate, item.getInfoPlanDate());
        // 提交时间
        holder.setTextById(R.id.tvCreateDate, item.getUpdateDate());

        //状态
        holder.setTextById(R.id.tvStatusText, item.getStatusText());

        // The state group is shown for any non-zero style and hidden only when style is 0.
        holder.setVisibilityById(R.id.stateGroup, !(item.getStyle() == 0));

        // Prefixing with an empty string turns each numeric count into text for display.
        holder.setTextById(R.id.tvDfyCount, "" + item.getRectifyCount());
        holder.setTextById(R.id.tvYfcCount, "" + item.getRectifiedCount());
        holder.setTextById(R.id.tvXkfCount, "" + item.getNeedunishedCount());
        holder.setTextById(R.id.tvYyqCount, "" + item.getOverdueCount());
        // The preliminary-date group is hidden only when the date is empty and the status is not
        // 12; an empty date with status 12 still shows it, and any non-empty date shows it.
        holder.setVisibilityById(R.id.tvPreliminaryDateGroup, !(TextUtils.isEmpty(item.getInfoPreliminaryDate()) && item.getStatus() != 12));


        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setItemListener is called the listener is null and taps are ignored.
                if (itemListener != null) {
                    itemListener.clickItem(position);
                }

            }
        });

        // Action code 0 marks tvDfyCount, and tvYfcCount, tvXkfCount and tvYyqCount follow as 1, 2
        // and 3. The model is re-read from mList at tap time, using the position captured when the
        // row was bound.
        holder.findView(R.id.tvDfyCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(position, 0, (CcpApplyCompleteModel) mList.get(position));
                }

            }
        });

        holder.findView(R.id.tvYfcCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(position, 1, (CcpApplyCompleteModel) mList.get(position));
                }

            }
        });

        holder.findView(R.id.tvXkfCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(position, 2, (CcpApplyCompleteModel) mList.get(position));
                }

            }
        });

        holder.findView(R.id.tvYyqCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(position, 3, (CcpApplyCompleteModel) mList.get(position));
                }

            }
        });


    }


    /**
     * Shared by the click handlers of every bound row and null until set.
     */
    private OnItemActionListener itemListener;


    public void setItemListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Adds the per-count callback, where type is the 0 to 3 code assigned in bindItem.
     */
    public interface OnItemActionListener extends ItemClickListener {

        void onItemAction(int pos, int type, CcpApplyCompleteModel item);
    }


    @Override
    public int getItemLayout(int type) {
        // Every view type uses the same row layout.
        return R.layout.item_cc_apply_list;
    }
}
