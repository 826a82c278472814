package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.BacklogInfo;

import java.util.List;

/**
 * Lists backlog entries. Each item must be a BacklogInfo.DataBean.
 */
public class BacklogAdapter extends BaseRecyclerAdapter<BacklogInfo.DataBean> {

    /**
     * @param list    数据源
     * @param context context
     */
    public BacklogAdapter(List list, Context context) {
        super(list, context);
    }

    /**
     * @return 列表项布局
     */
    @Override
    public int getItemLayout(int layoutId) {
        // layoutId is ignored, and every row uses item_mam_lay.
        return R.layout.item_mam_lay;
    }

    /**
     * @param holder   holder
     * @param object   当前项数据
     * @param position 当前位置
     */
    @Override
    public void bindHolder(CommonViewHolder holder, BacklogInfo.DataBean object, int position) {
        bindBacklog(holder, object, position);
    }

    /**
     * @param holder   holder
     * @param testBean 数据源
     * @param position 当前位置
     */
    public void bindBacklog(CommonViewHolder holder, BacklogInfo.DataBean testBean, int position) {
        // Text is read from mList at position, not from the testBean argument. Unlike
        // NoticeAdapter, there is no null guard here.
        holder
                .setTextById(R.id.tv_title, mList.get(position).getContent())
                .setTextById(R.id.tv_time, mList.get(position).getCreateDate());
    }

}
