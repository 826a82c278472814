/*
 * Lists chosen upload users as "name-department" rows, each with a delete icon that removes its
 * user from the backing list, reports the removal to the optional DeleteListener and refreshes the
 * whole list.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.CcEmsUploadUserInfo;

import java.util.List;

public class UploadUserAdapter extends BaseRecyclerAdapter<CcEmsUploadUserInfo> {
    private DeleteListener deleteListener;

    public UploadUserAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_clys_lib_lay;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, CcEmsUploadUserInfo bean, int positon) {
        bindUserInfo(holder, bean, positon);
    }


    public void bindUserInfo(CommonViewHolder holder, CcEmsUploadUserInfo data, int position) {
        holder.setTextById(R.id.tvName, data.getNameText() + "-" + data.getRealDepName());
        // position is captured at bind time; the user is read before removal so the listener
        // receives the removed object, and notifyDataSetChanged rebinds every row so the captured
        // positions match the shortened list. For example, deleting index 1 of three users passes
        // that user and position 1, and the former index 2 is rebound as 1.
        holder.findView(R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CcEmsUploadUserInfo user = mList.get(position);
                mList.remove(position);
                if (deleteListener != null) {
                    deleteListener.onDelete(position, user);
                }
                notifyDataSetChanged();
            }
        });

    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener {
        void onDelete(int pos, CcEmsUploadUserInfo user);
    }
}
