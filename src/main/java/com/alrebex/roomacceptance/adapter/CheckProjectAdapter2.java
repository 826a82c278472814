/*
 * Shows check projects as numbered rows with a checked count, a pass rate, a plus button and an
 * info icon. Plus taps go to the listener registered through setListener, along with the adapter,
 * the item and the position. The info icon opens a message dialog with the item's check frequency
 * text. bindCheckProjectText is public and static, so it can render a project name onto any
 * TextView.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.UiUtils;

import java.util.List;

/**
 * 检测项目adapter,有加号按钮
 */
public class CheckProjectAdapter2 extends CachedHolderAdapter<QmCheckProjectInfo> {
    /**
     * Used for resources, the device check that hides the plus button, and the frequency dialog.
     */
    private Context context;

    //点加号的回调
    private OnItemActionListener listener = null;

    //设置回调
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private int selectedPosition;

    public CheckProjectAdapter2(Context context, List<QmCheckProjectInfo> items) {
        super(items);
        this.context = context;
    }

    @Override
    public int getCount() {
        // One row per item, with no header row.
        return items.size();
    }


    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the XML layout params are kept.
        View itemView = LayoutInflater.from(BaseApplication.getInstance()).inflate(
                R.layout.item_lv_datail_survey, parent, false);
        CheckProjectViewHolder holder = new CheckProjectViewHolder(itemView);

        return holder;
    }

    @Override
    public void bindViewHolder(SparseHolder viewHolder, final int postion) {
        CheckProjectViewHolder holder = (CheckProjectViewHolder) viewHolder;

        // On devices that UiUtils.isBetaOrFinalPad reports, the plus button is hidden.
        if (UiUtils.isBetaOrFinalPad(context)) {
            holder.addButton.setVisibility(View.GONE);
        }

        final QmCheckProjectInfo qmCheckProjectInfo = items.get(postion);

        bindCheckProjectText(context, holder.checkItem, qmCheckProjectInfo);
        // Adding "" turns the number into text rather than a resource id, e.g. position 2 shows
        // "3".
        holder.projectCategory.setText(postion + 1 + "");
        holder.itemScore.setText(qmCheckProjectInfo.getCheckedNumber());
        holder.remark.setText(qmCheckProjectInfo.getPassRate());
        // The number is grey only when the pass rate is exactly "0/0"; any other value, such as
        // "3/5", shows it in red.
        if ("0/0".equals(qmCheckProjectInfo.getPassRate())){
            holder.projectCategory.setTextColor(context.getResources().getColor(R.color.black_secondary));
        }else{
            holder.projectCategory.setTextColor(Color.RED );
        }

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, plus taps do nothing.
                if (listener != null) {
                    listener.onItemAction(CheckProjectAdapter2.this, qmCheckProjectInfo, postion);
                }
            }
        });
        holder.promptIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogHelper.showMessageDialog(context, "检查频率", qmCheckProjectInfo.getZjcpl());
            }
        });

    }

    /**
     * For must-check items the text becomes "* " plus the description, e.g. "* Walls", and
     * characters 0 to 2 (the asterisk and the space) are red and bold italic. Other items show the
     * plain description.
     */
    public static void bindCheckProjectText(Context context, TextView textView, QmCheckProjectInfo qmCheckProjectInfo) {
        if (qmCheckProjectInfo.isNeedCheck()) {
            String str = "* " + qmCheckProjectInfo.getCheckProjectdesc();
            SpannableString ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        } else {
            textView.setText(qmCheckProjectInfo.getCheckProjectdesc());
        }
    }


    class CheckProjectViewHolder extends SparseHolder {

        TextView projectCategory;

        TextView checkItem;

        //合格/抽检次数
        TextView itemScore;

        TextView remark;

        ImageView addButton;
        ImageView promptIcon;

        public CheckProjectViewHolder(View itemView) {
            super(itemView);

            projectCategory = (TextView) itemView.findViewById(R.id.tv_project_category);
            checkItem = (TextView) itemView.findViewById(R.id.tv_check_item);
            itemScore = (TextView) itemView.findViewById(R.id.tv_item_score);
            remark = (TextView) itemView.findViewById(R.id.tv_remark);

            addButton = (ImageView) itemView.findViewById(R.id.iv_add);
            promptIcon = (ImageView) itemView.findViewById(R.id.ivInputprompt);
        }
    }

    /**
     * Receives plus-button taps on a row.
     */
    public interface OnItemActionListener {

        void onItemAction(CheckProjectAdapter2 adapter, QmCheckProjectInfo qmCheckProjectInfo, int position);
    }
}
