/*
 * Binds a list of ZzAttach document attachments into swipeable rows that show a file-type icon and
 * the file name, offer an optional delete button, and open the file when the name is tapped.
 * CachedHolderAdapter calls createViewHolder to inflate a row and bindViewHolder to fill it from
 * items. A delete confirmed in the dialog goes to the OnAttachDeleteListener when one is set.
 * Otherwise the adapter removes the row from items itself.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.ui.development.utils.AttachUtil;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.wiget.swipemenu.SwipeMenuLayout;

import java.util.List;

public class AttachFileAdapter extends CachedHolderAdapter<ZzAttach> {
    private Context context;
    /**
     * Fixed at construction; when false every row's delete button is GONE, so the delete dialog
     * cannot be reached.
     */
    private boolean deletable;

    /**
     * Null until setListener is called; while null, a confirmed delete removes the item from items
     * here instead of delegating.
     */
    OnAttachDeleteListener listener;

    public AttachFileAdapter(Context context, List<ZzAttach> items, boolean deletable) {
        super(items);
        this.context = context;
        this.deletable = deletable;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout parameters declared on the layout's root are not
        // applied here.
        View view = View.inflate(context, R.layout.item_development_attach_file, null);
        return new AttachFileViewHolder(view);
    }

    /**
     * Returns the items field itself rather than a copy, so it reflects removals made by the local
     * delete path below.
     */
    public List<ZzAttach> getAttachments() {
        return items;
    }

    @Override
    public void bindViewHolder(SparseHolder holder0, final int position) {
        final AttachFileViewHolder holder = (AttachFileViewHolder) holder0;
        final ZzAttach attach = items.get(position);

        // With an empty or null file name, neither the name text nor the icon is set for this row.
        if (!TextUtils.isEmpty(attach.getFileName())) {
            holder.nameView.setText(attach.getFileName());
            int drawable;
            // The extension is lower-cased before matching, so a name ending in .DOCX and one
            // ending in .docx both get the Word icon. Any extension not listed falls through to
            // the unknown icon.
            switch (AttachUtil.getFileExtension(attach.getFileName()).toLowerCase()) {
                case "doc":
                case "docx":
                    drawable = R.drawable.icon_word_s;
                    break;
                case "xlsx":
                case "xls":
                    drawable = R.drawable.icon_ex_s;
                    break;
                case "pdf":
                    drawable = R.drawable.icon_pdf_s;
                    break;
                case "txt":
                case "text":
                    drawable = R.drawable.icon_txt_s;
                    break;
                case "ppt":
                case "pptx":
                    drawable = R.drawable.icon_ppt_s;
                    break;
                default:
                    drawable = R.drawable.icon_unknown_s;
                    break;

            }

            holder.iconView.setImageResource(drawable);
        }

        holder.deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogHelper.showTwoButtonDialog(context, "温馨提示", "确定删除该图片吗？", "删除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons close the swipe menu before dismissing, so the row
                        // does not stay slid open once the dialog is gone.
                        holder.swipeLayout.closeMenu();

                        dialog.dismiss();

                        // A set listener takes over deletion entirely and the adapter removes
                        // nothing. Without one, the item at the bound position is removed and the
                        // whole list is redrawn.
                        if (listener != null) {
                            listener.onDelete(attach);
                        } else {
                            items.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        holder.swipeLayout.closeMenu();

                        dialog.dismiss();
                    }
                });
            }
        });

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a local path the file is opened from the server. The show URL gets a
                // plAttachid query (id 42 gives ...?plAttachid=42), followed directly by the text
                // from UserSession.getLogText(). With a local path the file is opened from disk.
                // Either way, the extension taken from the file name is passed along.
                if (TextUtils.isEmpty(attach.getLocalPath())) {
                    FileDisplayActivity.openDocumentWithoutPrint(context, C.ConstructApiUrls.getFile2ShowUrl() + "?plAttachid=" + attach.getPlAttachid() + UserSession.getLogText()
                            , AttachUtil.getFileExtension(attach.getFileName()));
                } else {
                    FileDisplayActivity.openDocumentWithoutPrint(context, attach.getLocalPath()
                            , AttachUtil.getFileExtension(attach.getFileName()));
                }

            }
        });

    }

    /**
     * Looks up the row's four views once per inflated row, so binding does not repeat
     * findViewById.
     */
    private class AttachFileViewHolder extends SparseHolder {
        ImageView iconView;
        TextView nameView;

        SwipeMenuLayout swipeLayout;
        Button deleteButton;

        public AttachFileViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.iv_file_icon);
            nameView = (TextView) view.findViewById(R.id.tv_file_name);

            swipeLayout = (SwipeMenuLayout) view.findViewById(R.id.root);
            deleteButton = (Button) view.findViewById(R.id.btn_delete);
        }
    }

    /**
     * Replaces any earlier listener; passing null restores the local-removal path.
     */
    public void setListener(OnAttachDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the attachment whose deletion the user confirmed; in this case the adapter itself
     * leaves items unchanged.
     */
    public interface OnAttachDeleteListener {
        void onDelete(ZzAttach attach);
    }
}
