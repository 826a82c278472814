/*
 * Displays build info tree entries read-only in a recycler list using the item_progress_buildinfo
 * layout. Each row shows a title made of post1 followed by posid in parentheses, plus the contract
 * number, attribute and remark fields.
 */
package com.alrebex.roomacceptance.ui.progressapply.adapter;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.ui.progressapply.bean.BuildInfo;

import java.util.List;

public class BuildInfoProgressAdapter extends BaseRecyclerAdapter<BuildInfo.DataBean.TreeBean>{

    public BuildInfoProgressAdapter(List<BuildInfo.DataBean.TreeBean> mList, Context mContext) {
        super(mList, mContext);
    }

    @Override
    public void bindHolder(CommonViewHolder holder, BuildInfo.DataBean.TreeBean data, int position) {
        // With post1 "Block A" and posid "P01", the title reads "Block A(P01)". Because this is
        // string concatenation, a null part prints as the text "null".
        holder.setTextById(R.id.item_progress_buildinfo_title_tv,data.getPost1() + "(" + data.getPosid() + ")")
                .setTextById(R.id.item_progress_buildinfo_contractno_tv,data.getZhtxmh())
                .setTextById(R.id.item_progress_buildinfo_attr_tv,data.getZfqsx())
                .setTextById(R.id.item_progress_buildinfo_bzinfo_tv,data.getZbzinfo());

    }

    @Override
    public int  getItemLayout(int layoutId) {
        return R.layout.item_progress_buildinfo;
    }


}
