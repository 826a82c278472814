/*
 * A folder head in the grouped file list. It holds its own files as the sub-items that appear
 * below it when expanded and reports the head item type to the adapter.
 */
package com.alrebex.roomacceptance.ui.fileSelector.bean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alrebex.roomacceptance.ui.fileSelector.adapter.FileMultiAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表的文件夹头：文件夹名和其下的文件，展开时文件显示在头的下面。
 */
public class FolderInfo implements MultiItemEntity, IExpandable<FileInfo> {

    private String name;
    private String path;
    /**
     * getFiles and getSubItems both return this same live list, so additions through addFile show
     * up in both.
     */
    private List<FileInfo> files = new ArrayList<>();
    /**
     * Stored here so the adapter can record whether the folder is open and keep that state with
     * the folder.
     */
    private boolean expanded;

    public FolderInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    public void addFile(FileInfo file) {
        files.add(file);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<FileInfo> getSubItems() {
        return files;
    }

    @Override
    public int getItemType() {
        // Marks this item as a folder head row, as opposed to the FileInfo content rows placed
        // beneath it.
        return FileMultiAdapter.TYPE_HEAD;
    }
}
