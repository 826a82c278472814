/*
 * Binds notice items into rows of the item_annoc layout, showing each notice's title and creation
 * date.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.Notice;

import java.util.List;

public class NoticeAdapter extends BaseRecyclerAdapter {

    /**
     * @param list    数据源
     * @param context context
     */
    public NoticeAdapter(List list, Context context) {
        super(list, context);
    }

    /**
     * @return 列表项布局
     */
    @Override
    public int getItemLayout(int layoutId) {
        return R.layout.item_annoc;
    }

    /**
     * @param holder     holder
     * @param object     当前项数据
     * @param position   当前位置
     */
    @Override
    public void bindHolder(CommonViewHolder holder, Object object, int position) {
        // The raw adapter hands over plain Objects, so every list element must be a
        // Notice.DataBean.ItemsBean or the cast throws ClassCastException; a null element passes
        // the cast.
        bindNotice(holder, (Notice.DataBean.ItemsBean) object, position);
    }

    /**
     * @param holder   holder
     * @param itemsBean   数据源
     * @param position 当前位置
     */
    public void bindNotice(CommonViewHolder holder, Notice.DataBean.ItemsBean itemsBean, int position) {
        // A null item shows empty text in both fields instead of failing.
        holder
                .setTextById(R.id.item_content, itemsBean == null ? "" : itemsBean.getTitle())
                .setTextById(R.id.item_time, itemsBean == null ? "" : itemsBean.getCreateDate());
    }

}
