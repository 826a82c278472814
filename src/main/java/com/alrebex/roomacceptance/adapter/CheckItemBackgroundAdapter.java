/*
 * Binds classification or check-item records into rows inflated from one shared layout. Each row's
 * content area is painted with the white2 colour and then filled with the description of the
 * record at that position. The mode fixed at construction decides whether items are read as check
 * items or classifications.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;

import java.util.List;

/**
 * 检查项adapter
 */
public class CheckItemBackgroundAdapter extends CachedHolderAdapter{

    private Context context;
    /**
     * Mode 1 reads items as QmCheckProjectInfo and any other value reads them as
     * QmProjectclassifyInfo, so the list must hold only that type or the cast in bindViewHolder
     * fails.
     */
    private int mode;// 检查模式, 1：检查项，其他：分类

    public CheckItemBackgroundAdapter(Context context, List items, int mode){
        super(items);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.adapter_check_view, parent, false);
        return new CheckItemBackgroundViewHolder(itemView);
    }
    @Override
    public void bindViewHolder(SparseHolder baseholder, int position){
        // Both views are looked up on every bind rather than cached in the holder.
        TextView tv_content = (TextView) baseholder.getItemView().findViewById(R.id.tv_content);

        RelativeLayout re_content = (RelativeLayout) baseholder.getItemView().findViewById(R.id.re_content);

        // The colour is applied on every bind, so recycled rows never carry a different
        // background; Resources.getColor(int) resolves it without a theme.
        re_content.setBackgroundColor(context.getResources().getColor(R.color.white2));

        // An empty description skips setText, so a reused row keeps whatever text it showed
        // before.
        if(1 != mode){
            QmProjectclassifyInfo projectclassifyInfo = (QmProjectclassifyInfo) items.get(position);
            if(!TextUtils.isEmpty(projectclassifyInfo.getProjectclassifydesc())) tv_content.setText(projectclassifyInfo.getProjectclassifydesc());
        }else if(1 == mode){
            QmCheckProjectInfo qmCheckProjectInfo = (QmCheckProjectInfo) items.get(position);
            if(!TextUtils.isEmpty(qmCheckProjectInfo.getCheckProjectdesc())) tv_content.setText(qmCheckProjectInfo.getCheckProjectdesc());
        }
    }

    class CheckItemBackgroundViewHolder extends SparseHolder{
        public CheckItemBackgroundViewHolder(View itemView){
            super(itemView);
        }
    }
}
