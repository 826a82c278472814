package com.alrebex.roomacceptance.ui.fileSelector.adapter;

import android.widget.ImageView;

import com.bumptech.glide.l;
import com.chad.library.adapter.base.b_2;
import com.chad.library.adapter.base.d_2;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.util.FileSizeFormatter;
import com.alrebex.roomacceptance.ui.fileSelector.view.CheckBox;

import java.util.List;

/**
 * Lists one directory's entries. Folder rows show a name and a folder icon; file rows add size,
 * time and check state.
 */
public class FolderAdapter extends b_2<FileItem, d_2> {


    public FolderAdapter(List<FileItem> data) {
        super(data);
        a(FileItem.TYPE_FOLDER, R.layout.item_fold);
        a(FileItem.TYPE_FILE, R.layout.item_file);
    }

    @Override
    protected void a(d_2 helper, FileItem item) {
        helper.a(R.id.tv_file_name, item.getFileInfo().getName());
        if (item.a() == FileItem.TYPE_FOLDER) {
            l.c(p)
                    .a(R.drawable.rc_ad_list_folder_icon)
                    .e()
                    .a((ImageView) helper.e(R.id.iv_file));
        } else {
            helper.a(R.id.tv_file_size, FileSizeFormatter.formatSize(item.getFileInfo().getSize()));
            helper.a(R.id.tv_file_time, item.getFileInfo().getTime());
            // The checkbox is set on every bind from the FileInfo, because a recycled row still
            // shows the previous row's state.
            if (item.getFileInfo().isChecked()) {
                ((CheckBox) helper.e(R.id.cb_file)).setChecked(true, false);
            } else {
                ((CheckBox) helper.e(R.id.cb_file)).setChecked(false, false);
            }
            // The icon is chosen from the file name here, whereas FileMultiAdapter passes the
            // path.
            l.c(p)
                    .a(FileSizeFormatter.getIconRes(p, item.getFileInfo().getName()))
                    .e()
                    .a((ImageView) helper.e(R.id.iv_file));
        }
    }
}
