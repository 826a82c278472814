/*
 * Binds the rows of a directory listing, with each row's layout picked by its FileItem type.
 * Folder rows get their name and a folder icon; file rows also get size, time, a checkbox set from
 * FileInfo.isChecked and an icon chosen from the file name.
 */
package com.alrebex.roomacceptance.ui.fileSelector.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.util.FileSizeFormatter;
import com.alrebex.roomacceptance.ui.fileSelector.view.CheckBox;

import java.util.List;

public class FolderAdapter extends BaseMultiItemQuickAdapter<FileItem, BaseViewHolder> {


    public FolderAdapter(List<FileItem> data) {
        super(data);
        // Only these two types are registered, matching the constants FileItem offers.
        addItemType(FileItem.TYPE_FOLDER, R.layout.item_fold);
        addItemType(FileItem.TYPE_FILE, R.layout.item_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileItem item) {
        helper.setText(R.id.tv_file_name, item.getFileInfo().getName());
        if (item.getItemType() == FileItem.TYPE_FOLDER) {
            Glide.with(mContext)
                    .load(R.drawable.rc_ad_list_folder_icon)
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.iv_file));
        } else {
            helper.setText(R.id.tv_file_size, FileSizeFormatter.formatSize(item.getFileInfo().getSize()));
            helper.setText(R.id.tv_file_time, item.getFileInfo().getTime());
            // Both branches set the checkbox, so a recycled row never keeps the tick of the file
            // it showed before.
            if (item.getFileInfo().isChecked()) {
                ((CheckBox) helper.getView(R.id.cb_file)).setChecked(true, false);
            } else {
                ((CheckBox) helper.getView(R.id.cb_file)).setChecked(false, false);
            }
            // The icon is picked by FileSizeFormatter from the file name, not its path.
            Glide.with(mContext)
                    .load(FileSizeFormatter.getIconRes(mContext, item.getFileInfo().getName()))
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.iv_file));
        }
    }
}
