/*
 * Lists the problem items of one category and inflates each row either as an editable form or as a
 * read-only display, depending on its record's datastatus (2 means read-only). Editable rows pass
 * type selection, photo adding and deletion to a ProblemActionListener. Description edits are
 * written straight into the QuestionRecord and mark its datastatus as 1. The adapter works on the
 * caller's list itself, so a deletion removes the item from the caller's list too.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表adapter 根据datastatus显示编辑模式或只读模式
 */

public class ProblemRecordListAdapter extends BaseAdapter {
    /**
     * 可编辑类型
     */
    private final int TYPE_EDIT = 0;
    /**
     * 只显示类型
     */
    private final int TYPE_SHOW = 1;

    private Context context;
    /**
     * This is the caller's list, not a copy; a null argument is replaced by a new empty list that
     * the caller does not share.
     */
    private List<ProblemItem> problemItems;
    /**
     * Passed back with onTypeSelect so the listener knows which category's types to offer.
     */
    private CategoryInfo categoryInfo;
    private ProblemActionListener listener;

    public ProblemRecordListAdapter(Context context, List<ProblemItem> problemItems, ProblemActionListener listener, CategoryInfo categoryInfo) {
        this.context = context;
        this.problemItems = problemItems;
        this.listener = listener;
        if (this.problemItems == null) {
            this.problemItems = new ArrayList<>();
        }
        this.categoryInfo = categoryInfo;
    }

    /**
     * 获取显示模式
     * 当问题对应的questionRecord的datastatus字段为2时，显示只读模式，否则显示编辑模式
     */
    private int getViewMode(int position) {
        // Returns 0 or 1, equal to TYPE_EDIT or TYPE_SHOW; the item's QuestionRecord must be
        // non-null.
        ProblemItem problemItem = problemItems.get(position);
        int itemViewType = 0;
        if (problemItem.getQuestionRecord().getDatastatus() == 2) {
            itemViewType = 1;
        }
        return itemViewType;
    }

    @Override
    public int getCount() {
        return problemItems.size();
    }

    @Override
    public Object getItem(int position) {
        return problemItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An out-of-range position returns convertView unchanged, which may be null.
        if (position < 0 || position >= problemItems.size()) {
            return convertView;
        }
        final ProblemItem problemItem = problemItems.get(position);
        switch (getViewMode(position)) {
            case TYPE_EDIT: {
                // A new row is inflated on every call and convertView is not reused, so the
                // TextWatcher and click listeners below are always attached to a fresh view.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_side_supervisor_problem_record_edit, parent, false);
                EditViewHolder holder = new EditViewHolder(convertView);

                // One listener serves three views and branches on the clicked view's id;
                // problemItem is captured, so each click acts on the item this row was built for.
                View.OnClickListener listener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.cs_problem_type) { // 选择问题类型
                            if (listener != null) {
                                listener.onTypeSelect(problemItem, categoryInfo);
                            }
                        } else if (id == R.id.iv_add_pic) { // 添加图片
                            if (listener != null) {
                                listener.onAddPhoto(problemItem);
                            }
                        } else if (id == R.id.iv_delete) { // 删除问题项
                            if (listener != null) {
                                listener.onDeleteProblem(problemItem);
                            }
                            // The listener is told first, while the item is still in the list;
                            // this removal does not itself refresh the list.
                            problemItems.remove(problemItem);
                        }
                    }
                };
                // 删除问题项
                holder.deleteIcon.setOnClickListener(listener2);
                // 添加图片
                holder.addPhotoIcon.setOnClickListener(listener2);
                // 选择问题类型
                holder.typeSpinner.setOnClickListener(listener2);

                // Labels are 1-based: position 0 shows the prefix followed by "1:".
                String questionNum = "问题" + (position + 1) + ":";
                holder.numberText.setText(questionNum);
                holder.typeSpinner.setText(problemItem.getQuestionType().getItemDescription());
                final QuestionRecord questionRecord = problemItem.getQuestionRecord();
                // The text is filled in before the watcher is added, so the initial fill does not
                // mark the record as changed.
                holder.descriptionEdit.setText(questionRecord.getQuestionDescription());
                holder.descriptionEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every text change sets datastatus 1 and stores the whole current text,
                        // not just the changed part.
                        questionRecord.setDatastatus(1);
                        questionRecord.setQuestionDescription(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                SidePhotoAdapter photoAdapter = new SidePhotoAdapter(context, problemItem.getProblemphotos());
                holder.photosGrid.setAdapter(photoAdapter);
                break;
            }
            case TYPE_SHOW: {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_side_supervisor_problem_record_show, parent, false);
                ShowViewHolder holder = new ShowViewHolder(convertView);

                String questionNum = "问题" + (position + 1) + ":";
                holder.numberText.setText(questionNum);
                holder.typeText.setText(problemItem.getQuestionType().getItemDescription());
                final QuestionRecord questionRecord = problemItem.getQuestionRecord();
                holder.descriptionText.setText(questionRecord.getQuestionDescription());
                // The read-only row builds its photo adapter with the extra false flag; the
                // editable row uses the two-argument constructor.
                SidePhotoAdapter photoAdapter = new SidePhotoAdapter(context, problemItem.getProblemphotos(), false);
                holder.photosGrid.setAdapter(photoAdapter);
                break;
            }
        }
        return convertView;
    }

    private static class EditViewHolder {
        TextView numberText;
        ImageView deleteIcon;
        CustomSpinner typeSpinner;
        EditText descriptionEdit;
        GridViewChild photosGrid;
        ImageView addPhotoIcon;

        public EditViewHolder(View convertView) {
            numberText = (TextView) convertView.findViewById(R.id.tv_problem_num);
            deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            typeSpinner = (CustomSpinner) convertView.findViewById(R.id.cs_problem_type);
            descriptionEdit = (EditText) convertView.findViewById(R.id.et_problem_des);
            photosGrid = (GridViewChild) convertView.findViewById(R.id.gv_images);
            addPhotoIcon = (ImageView) convertView.findViewById(R.id.iv_add_pic);
            // Each holder tags its view with itself, but this adapter never reads the tag back.
            convertView.setTag(this);
        }
    }

    private static class ShowViewHolder {
        TextView numberText;
        TextView typeText;
        TextView descriptionText;
        GridViewChild photosGrid;

        public ShowViewHolder(View convertView) {
            numberText = (TextView) convertView.findViewById(R.id.tv_problem_num_desc);
            typeText = (TextView) convertView.findViewById(R.id.tv_problem_type);
            descriptionText = (TextView) convertView.findViewById(R.id.tv_problem_desc);
            photosGrid = (GridViewChild) convertView.findViewById(R.id.gv_images_desc);
            convertView.setTag(this);
        }
    }

    /**
     * 问题条目对事件的反馈
     */
    public interface ProblemActionListener {
        /**
         * 问题类型选择事件
         *
         * @param problemItem  问题项
         * @param categoryInfo 分类信息
         */
        void onTypeSelect(ProblemItem problemItem, CategoryInfo categoryInfo);

        /**
         * 添加图片事件
         *
         * @param problemItem 问题项
         */
        void onAddPhoto(ProblemItem problemItem);

        /**
         * 删除问题项事件
         *
         * @param problemItem 问题项
         */
        void onDeleteProblem(ProblemItem problemItem);
    }
}
