/*
 * Lists locally saved attachments with name, size and type icon. When the adapter is built as
 * deletable, each row also has a delete button that removes both the saved file and the row after
 * a confirmation dialog. Callers add rows through appendAttachments, and taps and deletions go to
 * the single AttachmentListener set through setListener. bindHolder forwards each row to
 * bindAttachment, which sets texts, shows either the delete button or the arrow, wires the dialog,
 * picks the icon and wires the row tap.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.GCQZAttachment;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends BaseRecyclerAdapter<GCQZAttachment> {

    /**
     * Set once by the constructor; it decides for every row whether the delete button or the right
     * arrow is visible.
     */
    private boolean deletable = false;

    public AttachmentAdapter(List<GCQZAttachment> mList, Context context, boolean deletable) {
        super(mList, context);
        this.deletable = deletable;
    }

    /**
     * Creates the backing list if there is none, appends the attachments in order without checking
     * for duplicates, and redraws the whole list.
     */
    public void appendAttachments(List<GCQZAttachment> attachments) {
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        this.mList.addAll(attachments);
        notifyDataSetChanged();
    }

    public void bindAttachment(CommonViewHolder holder, GCQZAttachment object, final int position) {
        holder.setTextById(R.id.tv_title_name, this.mList.get(position).getFileName())
                .setTextById(R.id.tv_size, formatFileSize(this.mList.get(position).getFileSize()))
                .setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);

        View tvDeleteView = holder.findView(R.id.tvDelete);
        View ivRight = holder.findView(R.id.iv_right);
        // Both views are set in each branch so that a recycled row does not keep the other mode's
        // visibility.
        if (deletable) {
            tvDeleteView.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
            tvDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is removed until the user confirms in the two-button dialog; cancel
                    // only dismisses it.
                    CustomDialogHelper.showTwoButtonDialog(mContext, "温馨提示", "确定删除该文档吗？", "删除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击删除
                            GCQZAttachment fileItem = mList.get(position);
                            // The file at the saved path is deleted first. If it cannot be
                            // deleted, a toast is shown and the row stays. A file that is already
                            // gone counts as deleted.
                            File innerFile = new File(fileItem.getSavePath());
                            if (innerFile.exists()) {
                                boolean deleteFile = innerFile.delete();
                                if (deleteFile) {
                                    // The listener is told before the row is removed, so it gets
                                    // the item while the list still holds it at that index.
                                    if (listener != null) {
                                        listener.onDelete(fileItem);
                                    }
                                    mList.remove(position);
                                    // A full refresh rebinds every row, so handlers that captured
                                    // old positions are replaced with ones that use the current
                                    // indices after the removal.
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtils.showShort(mContext, "删除文件失败");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onDelete(fileItem);
                                }
                                mList.remove(position);
                                notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else {
            tvDeleteView.setVisibility(View.GONE);
            ivRight.setVisibility(View.VISIBLE);
        }


        // The icon comes from the attachment's suffix, lowercased and checked in the order pdf,
        // word, xl, doc. So "xls" gets the spreadsheet icon and "doc" the word icon, and anything
        // else gets the unknown icon.
        String suffix;
        suffix = object.getSuffix();
        if (suffix == null || suffix.isEmpty()) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);

        } else if (suffix.toLowerCase().contains("pdf")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_pdf);

        } else if (suffix.toLowerCase().contains("word")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_word);

        } else if (suffix.toLowerCase().contains("xl")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_ex);

        } else if (suffix.toLowerCase().contains("doc")) {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_word);

        } else {
            holder.setImageResourceById(R.id.iv_left, R.drawable.icon_unknown);

        }


        // Row taps report the position from bind time and the item found at that index at tap
        // time.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, mList.get(position));
                }
            }
        });

    }

    /**
     * A length must exceed a unit to be shown in it, with one decimal. For example, 2048 gives
     * "2.0KB" and 500 gives "500B".
     */
    private String formatFileSize(double length) {
        if (length > 1024 * 1024 * 1024) {
            return String.format("%.1f", length / (1024 * 1024 * 1024)) + "GB";
        } else if (length > 1024 * 1024) {
            return String.format("%.1f", length / (1024 * 1024)) + "MB";
        } else if (length > 1024) {
            return String.format("%.1f", length / 1024) + "KB";
        } else {
            return (int) length + "B";
        }
    }


    /**
     * Single receiver for both taps and deletions; while it is null, deletions still remove the
     * file and the row.
     */
    private AttachmentListener listener;

    public AttachmentListener getListener() {
        return listener;
    }

    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    public interface AttachmentListener {
        void onItemClick(int position, GCQZAttachment fileItem);

        void onDelete(GCQZAttachment fileItem);

    }


    @Override
    public int getItemLayout(int pos) {
        return R.layout.item_certification_audit_document_lay;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, GCQZAttachment o, int pos) {
        bindAttachment(holder, o, pos);
    }
}
