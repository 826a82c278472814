/*
 * Drives a single-choice row of question-type filters, where choices are matched by questionTypeId
 * rather than by object identity. The default choice is a synthetic QuestionType with id
 * "questionTypeAll" and description "全部". toggleSelection clears the choice when the matching id
 * is tapped again. Unlike the plain-string sort adapter, getSelected then returns null until
 * resetSelection or another toggle runs.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.QuestionType;

import java.util.List;

/**
 * 新增旁站监理问题点列表页的问题类型的适配器
 */
public class QuestionTypeSortAdapter extends CachedHolderAdapter<QuestionType> {

    /**
     * This placeholder gets its id and description in the constructor.
     */
    private QuestionType selected = new QuestionType();

    public QuestionTypeSortAdapter(Context context, List<QuestionType> items) {
        super(context, items);

        selected.setQuestionTypeId("questionTypeAll");
        selected.setItemDescription("全部");
    }

    /**
     * May return null after a toggle-off.
     */
    public QuestionType getSelected() {
        return selected;
    }

    /**
     * 切换选中状态，（取消 或 选中）
     */
    public void toggleSelection(QuestionType questionType) {
        // Matching goes by id, so a different object with the same id also clears the selection.
        // The selected item's id must be non-null, because equals is called on it.
        if (selected != null && selected.getQuestionTypeId().equals(questionType.getQuestionTypeId())) {
            selected = null;
        } else {
            selected = questionType;
        }
        notifyDataSetChanged();
    }


    /**
     * 重新设置选中状态
     */
    public void resetSelection() {
        // A fresh object is built each time, so an object returned earlier by getSelected is not
        // changed by a reset.
        QuestionType questionType = new QuestionType();
        questionType.setItemDescription("全部");
        questionType.setQuestionTypeId("questionTypeAll");
        selected = questionType;
        notifyDataSetChanged();
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_asidesupervision_problemlist_sort, parent, false);
        SortHolder holder = new SortHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(SparseHolder holder1, final int position) {
        SortHolder holder = (SortHolder) holder1;
        QuestionType questionType = items.get(position);
        String text = questionType.getItemDescription();
        holder.nameView.setText(text);
        // With the default selection, only a list item whose id is "questionTypeAll" is
        // highlighted.
        if (selected != null && selected.getQuestionTypeId().equals(questionType.getQuestionTypeId())) {
            holder.container.setBackgroundResource(R.drawable.selector_bg_sold_f8a6a1_corner_4px);
        } else {
            holder.container.setBackgroundResource(R.drawable.selector_bg_sold_gray_corner_4px);
        }
    }

    private static class SortHolder extends CachedHolderAdapter.SparseHolder {

        FrameLayout container;
        TextView nameView;

        public SortHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fl_container);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
