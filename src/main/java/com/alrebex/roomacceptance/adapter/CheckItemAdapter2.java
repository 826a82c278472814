/*
 * Binds a list of either classification records or check-item records into rows inflated from one
 * shared layout. The mode fixed at construction decides which record type each position is cast
 * to. Classification rows show their description with the icon visible. Check-item rows show their
 * description with the icon hidden.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;

import java.util.List;

/**
 * 检查项adapter
 */
public class CheckItemAdapter2 extends CachedHolderAdapter{

    private Context context;
    /**
     * Mode 1 casts every item to QmCheckProjectInfo and any other value casts to
     * QmProjectclassifyInfo, so the list passed in must hold only the matching type or
     * bindViewHolder throws ClassCastException.
     */
    private int mode;// 检查模式, 1：检查项，其他：分类

    public CheckItemAdapter2(Context context, List items, int mode){
        super(items);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType){
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // parent while leaving attachment to the list.
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.adapter_check_view, parent, false);
        return new CheckItemViewHolder(itemView);
    }
    @Override
    public void bindViewHolder(SparseHolder baseholder, int position){
        TextView tv_content = (TextView) baseholder.getItemView().findViewById(R.id.tv_content);
        ImageView iv_icon = (ImageView) baseholder.getItemView().findViewById(R.id.iv_icon);

        // When the description is empty, setText is skipped, so a recycled row keeps the text of
        // the item it showed before.
        if(1 != mode){
            QmProjectclassifyInfo projectclassifyInfo = (QmProjectclassifyInfo) items.get(position);
            if(!TextUtils.isEmpty(projectclassifyInfo.getProjectclassifydesc())) tv_content.setText(projectclassifyInfo.getProjectclassifydesc());
            iv_icon.setVisibility(View.VISIBLE);
        }else if(1 == mode){
            QmCheckProjectInfo qmCheckProjectInfo = (QmCheckProjectInfo) items.get(position);
            if(!TextUtils.isEmpty(qmCheckProjectInfo.getCheckProjectdesc())) tv_content.setText(qmCheckProjectInfo.getCheckProjectdesc());
            iv_icon.setVisibility(View.GONE);
        }
    }

    class CheckItemViewHolder extends SparseHolder{
        public CheckItemViewHolder(View itemView){
            super(itemView);
        }
    }
}
