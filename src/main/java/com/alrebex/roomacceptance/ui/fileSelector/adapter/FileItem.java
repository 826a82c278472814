package com.alrebex.roomacceptance.ui.fileSelector.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;

/**
 * Row item for FolderAdapter. getItemType() returns TYPE_FOLDER or TYPE_FILE exactly as given here, and
 * FolderAdapter picks the row layout from it.
 */
public class FileItem implements MultiItemEntity {
    public static final int TYPE_FOLDER = 0x1;
    public static final int TYPE_FILE = 0x2;

    private int itemType;
    private FileInfo fileInfo;

    public FileItem(int itemType, FileInfo fileInfo) {
        this.fileInfo = fileInfo;
        this.itemType = itemType;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
