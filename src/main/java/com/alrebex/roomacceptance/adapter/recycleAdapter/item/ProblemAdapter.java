/*
 * Binds CCApplyProblemListModel problems into collapsible cards: the header shows the problem
 * number and its remarks, and the body shows the problem's fields and an image group. The attached
 * files are first filtered down to undeleted pictures. They are then passed to RxImageGroup along
 * with the camera listener from the constructor. Tapping the title switches between the collapsed
 * and expanded display.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.CCApplyProblemListModel;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import java.util.ArrayList;
import java.util.List;

public class ProblemAdapter extends BaseRecyclerAdapter {

    private RxImageGroup.OnCameraClickListener imageListener;

    /**
     * @param list    数据源
     * @param context context
     */
    public ProblemAdapter(Context context,List<CCApplyProblemListModel> list, RxImageGroup.OnCameraClickListener onCameraClickListener) {
        super(list, context);
        this.imageListener = onCameraClickListener;
    }

    /**
     * @return 列表项布局
     */
    @Override
    public int getItemLayout(int layoutId) {
        return R.layout.item_ccp_ymis_lay;
    }

    /**
     * @param holder   holder
     * @param object   当前项数据
     * @param position 当前位置
     */
    @Override
    public void bindHolder(CommonViewHolder holder, Object object, int position) {
        // Every list element must be a CCApplyProblemListModel, or the cast fails.
        bindProblem(holder, (CCApplyProblemListModel) object, position);
    }

    /**
     * @param holder   holder
     * @param testBean 数据源
     * @param position 当前位置
     */
    public void bindProblem(CommonViewHolder holder, CCApplyProblemListModel testBean, final int position) {
        // Numbering is one-based, so position 0 shows as problem 1.
        holder
                .setTextById(R.id.tvProblemIndex, "问题: " + (position + 1))
                .setTextById(R.id.tvDiscoveryDepartName, testBean.getDiscoveryDepartName())
                .setTextById(R.id.tvPosition, testBean.getPosition())
                .setTextById(R.id.tvRemarks, testBean.getRemarks())
                .setTextById(R.id.tvIsNeedRectify, testBean.isNeedRectify() ? "是" : "否")
                .setTextById(R.id.tvIsFeeDeduction, testBean.isFeeDeduction() ? "是" : "否")
                .setTextById(R.id.tvOpinion, testBean.getOpinion())
                .setTextById(R.id.tvRectifyDate, testBean.getRectifyDate())
                .setTextById(R.id.tvProblemName, testBean.getRemarks());

        RxImageGroup rxImageGroup = (RxImageGroup) holder.findView(R.id.rxImageGroup);
        // 只保留未删除的图片文件
        List<CcDocumentFileModel> files = new ArrayList<>();
        for (CcDocumentFileModel documentFileModel : testBean.getFiles()){
            // A file is dropped when its delete flag equals "true" or "1", or when its picture
            // flag doesn't equal "true"; flags ("0", "true") keep the file, while ("1", "true")
            // and ("0", "false") drop it.
            if (StringUtils.isEqual(documentFileModel.getDeleteFlag(),"true") || StringUtils.isEqual(documentFileModel.getDeleteFlag(),"1"))continue;
            if (!StringUtils.isEqual(documentFileModel.getIsPicture(),"true")) continue;
            files.add(documentFileModel);
        }
        rxImageGroup.setData(position,0,files,false,false,true,"问题照片",false,4,false,imageListener);

        final View itemProblem = holder.findView(R.id.item_problem);
        final TextView problemName = (TextView) holder.findView(R.id.tvProblemName);
        holder.findView(R.id.item_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name label's visibility is read from the body's new state, so after each tap
                // exactly one of the two shows: expanding hides the name, collapsing shows it.
                itemProblem.setVisibility(itemProblem.getVisibility()==View.GONE ? View.VISIBLE :View.GONE);
                problemName.setVisibility(itemProblem.getVisibility()!=View.GONE ? View.GONE :View.VISIBLE);
            }
        });
    }
}
