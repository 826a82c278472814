/*
 * Bottom dialog that lists subject classifications in a RecyclerView and reports the tapped one,
 * together with the dialog, to the select listener. The adapter starts null and is created on the
 * first showClassifies call, which also builds the click listener. Later calls only swap the
 * items. createClassifyViewHolder passes the adapter's click listener to each row holder, so a tap
 * reaches onItemClick with the row position.
 */
package com.alrebex.roomacceptance.ui.qualitymanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.adapter.base.RecyclerHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.wiget.dialog.BaseBottomDialog;

import java.util.List;

public class SubjectClassifyDialog extends BaseBottomDialog {

    private SubjectClassifyAdapter adapter;
    private OnSubjectClassifySelectListener listener;
    private RecyclerView recyclerView;

    public SubjectClassifyDialog(@NonNull Context context, final OnSubjectClassifySelectListener selectListener) {
        super(context);
        listener = selectListener;
        recyclerView = (RecyclerView) findViewById(R.id.qm_dialog_rv_subject_classify);
        // Vertical, non-reversed order using FullyLinearLayoutManager.
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // adapter is still null at this point, so the list shows nothing until showClassifies
        // runs.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qm_dialog_subject_classify;
    }

    public void showClassifies(List<SubjectClassifyInfo> subjectClassifyInfos) {
        // Later calls reuse the adapter and replace its items. They keep the click listener built
        // on the first call, which still reads the current adapter.
        if (adapter != null) {
            adapter.setItems(subjectClassifyInfos);
        } else {
            OnItemClickListener clickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View itemView, int pos) {
                    // The item is looked up by the clicked position in the adapter's current
                    // items, so it follows any later setItems. The cast assumes every item is a
                    // SubjectClassifyInfo.
                    SubjectClassifyInfo item = (SubjectClassifyInfo) adapter.getItem(pos);
                    if (listener != null) {
                        listener.onSubjectClassifySelected(item, SubjectClassifyDialog.this);
                    }
                }
            };
            adapter = new SubjectClassifyAdapter(context, subjectClassifyInfos, clickListener);
            recyclerView.setAdapter(adapter);
        }
    }

    public static class SubjectClassifyAdapter extends BaseRecyclerAdapter {

        public SubjectClassifyAdapter(Context context, List items, OnItemClickListener listener) {
            super(context, items, listener);
        }

        protected void bindClassify(SubjectClassifyViewHolder holder, SubjectClassifyInfo item, int pos) {
            String desc = item.getSubjectClassifyDesc();
            // A null description shows as empty text instead of being passed to setText.
            if (desc == null) {
                desc = "";
            }
            holder.titleView.setText(desc);
        }

        @Override
        protected void bindItem(RecyclerHolder holder, Object bean, int pos) {
            // These casts assume createClassifyViewHolder made the holder and that the item is a
            // SubjectClassifyInfo.
            bindClassify((SubjectClassifyViewHolder) holder, (SubjectClassifyInfo) bean, pos);
        }

        public SubjectClassifyViewHolder createClassifyViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflate(R.layout.qm_dialog_item_subject_classify, parent);
            // listener here is the adapter's own click listener, handed to every holder so a row
            // tap reaches the dialog's onItemClick.
            return new SubjectClassifyViewHolder(itemView, listener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses one layout; viewType is passed on but does not choose between
            // layouts.
            return createClassifyViewHolder(parent, viewType);
        }

        public static class SubjectClassifyViewHolder extends RecyclerHolder {

            TextView titleView;

            public SubjectClassifyViewHolder(View itemView, OnItemClickListener listener) {
                super(itemView, listener);
                titleView = (TextView) findView(R.id.tv_text);
            }
        }
    }

    /**
     * 主题分类选择回调
     */
    public interface OnSubjectClassifySelectListener {

        /**
         * 某个主题分类被选中回调
         *
         * @param item      选中的主题分类
         * @param dialog    主题分类对话框
         */
        void onSubjectClassifySelected(SubjectClassifyInfo item, SubjectClassifyDialog dialog);
    }
}
