/*
 * Binds each problem record to one row of a recycler list. It fills in the texts, a checkbox,
 * three badges and two photo groups, plus a pair of radio buttons for the certificate choice.
 * Checkbox and radio taps go to an optional OnProblemActionListener along with the row position;
 * with no listener set, taps do nothing. Whether the checkbox and radios show depends on three
 * things: the adapter-wide editable flag, the static CompleteCheckActivity2.sourceData value, and
 * each item's isAbleEdit flag.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.ui.CompleteCheckActivity2;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import java.util.List;

public class CcProblemAdapter extends BaseRecyclerAdapter<CCProblemModel> {

    /**
     * Read only while a row is bound, so changing it affects rows bound afterwards. It only
     * matters for rows that pass the sourceData and isAbleEdit checks in bindProblem.
     */
    private boolean editable = true;

    private RxImageGroup.OnCameraClickListener imageGroupCallback;

    private OnProblemActionListener onProblemActionListener;

    @Override
    public void bindHolder(CommonViewHolder holder, CCProblemModel item, int position) {
        bindProblem(holder, item, position);
    }

    public CcProblemAdapter(Context mContext, List<CCProblemModel> list, RxImageGroup.OnCameraClickListener callback) {
        super(list, mContext);
        this.imageGroupCallback = callback;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void bindProblem(final CommonViewHolder holder, CCProblemModel problem, final int position) {
        // With recycling off, each row keeps its own holder. Several views below are set only in
        // some branches (the bg1 text, the radio checks), so a reused holder could otherwise carry
        // another item's state.
        holder.setIsRecyclable(false);
        // Numbering is 1-based: position 0 shows "1、" followed by the status text.
        holder.setTextById(R.id.tvStatus, (position + 1) + "、" + problem.getStatusText())
                .setTextById(R.id.tvStatusDate, problem.getUpdateDate())
                .setTextById(R.id.tvRoom, problem.getPosition())//问题位置
                .setTextById(R.id.tvDepartment, problem.getDiscoveryDepartName())
                .setTextById(R.id.tvDesc, problem.getRemarks())//问题描述
                .setTextById(R.id.tvIdea, problem.getOpinion())//整改意见
                .setTextById(R.id.tvDeadline, problem.getRectifyDate())//整改期限
                .setCheckedById(R.id.ckbItem, problem.isChecked() == 1);

        // Acceptance type "1" labels badge bg1 with 初 and "2" with 正. Any other value leaves the
        // layout's own text.
        switch (problem.getAcceptanceType()) {
            case "1":
                holder.setTextById(R.id.bg1, "初");
                break;
            case "2":
                holder.setTextById(R.id.bg1, "正");
                break;
        }

        // The flag is a string and counts as set only when it equals "true". Then bg2 gets the
        // highlight shape; otherwise it gets the grey shape.
        if (StringUtils.isEqual(problem.getIsNeedRectify(), "true")) {
            holder.findView(R.id.bg2).setBackgroundResource(R.drawable.shape_f35083_90px);
        } else {
            holder.findView(R.id.bg2).setBackgroundResource(R.drawable.shape_ccc_90px);
        }

        // Same string test for fee deduction, which picks the highlight or grey shape for bg3.
        if (StringUtils.isEqual(problem.getIsFeeDeduction(), "true")) {
            holder.findView(R.id.bg3).setBackgroundResource(R.drawable.shape_ffb151_90px);
        } else {
            holder.findView(R.id.bg3).setBackgroundResource(R.drawable.shape_ccc_90px);
        }

        //问题照片与整改后照片
        RxImageGroup rxImageGroup0 = (RxImageGroup) holder.findView(R.id.rxImageGroup0);
        RxImageGroup rxImageGroup1 = (RxImageGroup) holder.findView(R.id.rxImageGroup1);

        // Photos are read from mList by position, not from the bound item. Type 2 images go into
        // group 1 as problem photos and type 1 into group 0 as after-rectification photos. Both
        // groups share one camera callback and the row position.
        rxImageGroup1.setData(position, 0, mList.get(position).getProblemImgList(mContext, 2), false, false, true, "问题照片", false, 4, false, imageGroupCallback);
        rxImageGroup0.setData(position, 1, mList.get(position).getProblemImgList(mContext, 1), false, false, true, "整改后照片", false, 4, false, imageGroupCallback);

        final CheckBox checkBox = (CheckBox) holder.findView(R.id.ckbItem);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onProblemActionListener != null) {
                    // The click has already toggled the box, so isChecked() is the new state. The
                    // model is not updated here; that is left to the listener.
                    onProblemActionListener.onItemChecked(position, checkBox.isChecked());
                }
            }
        });

        holder.findView(R.id.rd0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onProblemActionListener != null) {
                    // rd0 reports certificate "1" and rd1 reports "0", the same mapping used when
                    // the radios are restored below.
                    onProblemActionListener.onCertificateChanged(position, "1");
                }
            }
        });

        holder.findView(R.id.rd1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onProblemActionListener != null) {
                    onProblemActionListener.onCertificateChanged(position, "0");
                }
            }
        });

        View vCheckBox = holder.findView(R.id.ckbItem);
        // When sourceData is "200" or the item is not editable, both the checkbox and the
        // certificate group are hidden, whatever the editable flag says.
        if (StringUtils.isEqual(CompleteCheckActivity2.sourceData, "200") || !problem.isAbleEdit()) {
            vCheckBox.setVisibility(View.GONE);
            holder.findView(R.id.isShowCertificateGroup).setVisibility(View.GONE);
        } else {
            vCheckBox.setVisibility(editable ? View.VISIBLE : View.GONE);
            holder.findView(R.id.isShowCertificateGroup).setVisibility(editable ? View.VISIBLE : View.GONE);
            // A certificate that is neither "1" nor "0" leaves both radios as the layout defines
            // them.
            if (StringUtils.isEqual(problem.getCertificate(), "1")) {
                holder.setRadioChecked(R.id.rd0, true);
            } else if (StringUtils.isEqual(problem.getCertificate(), "0")) {
                holder.setRadioChecked(R.id.rd1, true);
            }
        }
    }

    public void setOnProblemActionListener(OnProblemActionListener onProblemActionListener) {
        this.onProblemActionListener = onProblemActionListener;
    }

    public interface OnProblemActionListener {

        void onItemChecked(int position, boolean isChecked);

        void onCertificateChanged(int position, String isCertificate);

    }

    @Override
    public int getItemLayout(int viewType) {
        // Every view type uses this one row layout.
        return R.layout.item_cc_problem_list;
    }
}
