/*
 * Binds an expandable list of folder headers and file rows for the quick-adapter library. Header
 * items are FolderInfo and show a file count and an arrow; tapping one expands or collapses its
 * group. Content items are FileInfo rows with name, size, time, a cover image and a checkbox.
 * Tapping a file row flips its checked state, mirrors it into FileRepository and posts an
 * EventMessage of code 2 carrying the onlyPicture flag, which also picks the photo row layout and
 * a cover loaded from the file itself.
 */
package com.alrebex.roomacceptance.ui.fileSelector.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.bean.EventMessage;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileRepository;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FolderInfo;
import com.alrebex.roomacceptance.ui.fileSelector.util.FileSizeFormatter;
import com.alrebex.roomacceptance.ui.fileSelector.view.CheckBox;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FileMultiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * convert handles only these two types; any other type falls to the empty default branch.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_CONTENT = 1;
    private boolean onlyPicture = false;

    public FileMultiAdapter(List<MultiItemEntity> data, boolean onlyPicture) {
        super(data);
        this.onlyPicture = onlyPicture;
        // Each type is registered with its layout before rows are created, since the row layout is
        // looked up by type.
        addItemType(TYPE_HEAD, R.layout.item_head);
        if (onlyPicture) {
            addItemType(TYPE_CONTENT, R.layout.item_content_photo);
        } else {
            addItemType(TYPE_CONTENT, R.layout.item_content);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        // Switches on the holder's view type and casts item to match, so a header item must be a
        // FolderInfo and a content item a FileInfo.
        switch (helper.getItemViewType()) {
            case TYPE_HEAD:
                final FolderInfo folder = (FolderInfo) item;
                // A null or empty file list shows a count of 0.
                if (folder.getFiles() != null && folder.getFiles().size() != 0) {
                    helper.setText(R.id.tv_count,
                            mContext.getString(R.string.count, folder.getFiles().size() + ""));
                } else {
                    helper.setText(R.id.tv_count, mContext.getString(R.string.count, "0"));
                }
                helper.setText(R.id.tv_title, folder.getName());
                // The arrow reflects the current state: drop-down when expanded, drop-up when
                // collapsed.
                helper.setImageResource(android.support.design.R.id.expanded_menu, folder.isExpanded() ? R.drawable.ic_arrow_drop_down_grey_700_24dp
                        : R.drawable.ic_arrow_drop_up_grey_700_24dp);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time rather than bind time because expanding
                        // or collapsing a group above shifts later rows.
                        int pos = helper.getAdapterPosition();
                        // collapse an expanded folder, expand a collapsed one
                        if (folder.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_CONTENT:
                final FileInfo fileInfo = (FileInfo) item;
                helper.setText(R.id.tv_content, fileInfo.getName())
                        .setText(R.id.tv_size, FileSizeFormatter.formatSize(fileInfo.getSize()))
                        .setText(R.id.tv_time, fileInfo.getTime());


                // In picture mode the cover is the image file loaded from its path; otherwise an
                // icon resource chosen from the path is loaded.
                if (onlyPicture) {
                    Glide.with(mContext)
                            .load(fileInfo.getPath())
                            .into((ImageView) helper.getView(R.id.iv_cover));
                } else {
                    Glide.with(mContext)
                            .load(FileSizeFormatter.getIconRes(mContext, fileInfo.getPath()))
                            .centerCrop()
                            .into((ImageView) helper.getView(R.id.iv_cover));
                }
                ((CheckBox) helper.getView(R.id.cb_file)).setChecked(fileInfo.isChecked(), true);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picture mode flips the selected flag alongside checked; the other mode
                        // always clears it.
                        if (onlyPicture) {
                            boolean select = fileInfo.isSelected();
                            fileInfo.setSelected(!select);
                        } else {
                            fileInfo.setSelected(false);
                        }

                        // The checked flag drives the repository: becoming true adds the file,
                        // becoming false removes it.
                        boolean check = fileInfo.isChecked();
                        fileInfo.setChecked(!check);
                        if (fileInfo.isChecked()) {
                            FileRepository.addSelected(fileInfo);
                            ((CheckBox) helper.getView(R.id.cb_file)).setChecked(true, true);
                        } else {
                            FileRepository.removeSelected(fileInfo);
                            ((CheckBox) helper.getView(R.id.cb_file)).setChecked(false, true);
                        }

                        // Posted after the repository change, so subscribers that read
                        // FileRepository see the new selection.
                        EventBus.getDefault().post(new EventMessage<Boolean>(2,
                                onlyPicture));

                    }
                });
                break;
            default:
                break;
        }
    }
}
