package com.alrebex.roomacceptance.ui.fileSelector.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.chad.library.adapter.base.b_2;
import com.chad.library.adapter.base.d_2;
import com.chad.library.adapter.base.entity.c;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.bean.EventMessage;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileRepository;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FolderInfo;
import com.alrebex.roomacceptance.ui.fileSelector.util.FileSizeFormatter;
import com.alrebex.roomacceptance.ui.fileSelector.view.CheckBox;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Adapter for a list mixing folder header rows and file rows. Each row's view type picks the
 * layout registered in the constructor.
 */
public class FileMultiAdapter extends b_2<c, d_2> {
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_CONTENT = 1;
    private boolean onlyPicture = false;

    /**
     * onlyPicture picks the photo layout for file rows. On binding, file rows then pass the file
     * path rather than an icon resource for the cover.
     */
    public FileMultiAdapter(List<c> data, boolean onlyPicture) {
        super(data);
        this.onlyPicture = onlyPicture;
        // When bound, TYPE_HEAD rows are cast to FolderInfo and TYPE_CONTENT rows to FileInfo, so
        // each item must match the view type it reports.
        a(TYPE_HEAD, R.layout.item_head);
        if (onlyPicture) {
            a(TYPE_CONTENT, R.layout.item_content_photo);
        } else {
            a(TYPE_CONTENT, R.layout.item_content);
        }
    }

    @Override
    protected void a(final d_2 helper, c item) {
        switch (helper.getItemViewType()) {
            case TYPE_HEAD:
                final FolderInfo folder = (FolderInfo) item;
                // A null file list and an empty one both show a count of "0".
                if (folder.getFiles() != null && folder.getFiles().size() != 0) {
                    helper.a(R.id.tv_count,
                            p.getString(R.string.count, folder.getFiles().size() + ""));
                } else {
                    helper.a(R.id.tv_count, p.getString(R.string.count, "0"));
                }
                helper.a(R.id.tv_title, folder.getName());
                helper.b(android.support.design.R.id.expanded_menu, folder.isExpanded() ? R.drawable.ic_arrow_drop_down_grey_700_24dp
                        : R.drawable.ic_arrow_drop_up_grey_700_24dp);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not at bind time, because
                        // rows above may have been expanded or collapsed since.
                        int pos = helper.getAdapterPosition();
                        // collapse an expanded folder, expand a collapsed one
                        if (folder.isExpanded()) {
                            n(pos);
                        } else {
                            m(pos);
                        }
                    }
                });
                break;
            case TYPE_CONTENT:
                final FileInfo fileInfo = (FileInfo) item;
                helper.a(R.id.tv_content, fileInfo.getName())
                        .a(R.id.tv_size, FileSizeFormatter.formatSize(fileInfo.getSize()))
                        .a(R.id.tv_time, fileInfo.getTime());


                if (onlyPicture) {
                    l.c(p)
                            .a(fileInfo.getPath())
                            .a((ImageView) helper.e(R.id.iv_cover));
                } else {
                    l.c(p)
                            .a(FileSizeFormatter.getIconRes(p, fileInfo.getPath()))
                            .e()
                            .a((ImageView) helper.e(R.id.iv_cover));
                }
                ((CheckBox) helper.e(R.id.cb_file)).setChecked(fileInfo.isChecked(), true);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In picture mode each tap toggles the selected flag. Otherwise the flag
                        // is always reset to false.
                        if (onlyPicture) {
                            boolean select = fileInfo.isSelected();
                            fileInfo.setSelected(!select);
                        } else {
                            fileInfo.setSelected(false);
                        }

                        // The checked flag and the repository change together: checked files are
                        // added, unchecked ones removed.
                        boolean check = fileInfo.isChecked();
                        fileInfo.setChecked(!check);
                        if (fileInfo.isChecked()) {
                            FileRepository.addSelected(fileInfo);
                            ((CheckBox) helper.e(R.id.cb_file)).setChecked(true, true);
                        } else {
                            FileRepository.removeSelected(fileInfo);
                            ((CheckBox) helper.e(R.id.cb_file)).setChecked(false, true);
                        }

                        // Code 2 is posted with onlyPicture after the repository has been updated,
                        // so listeners read the new selection.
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
