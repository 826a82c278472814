/*
 * Describes one local file or folder for the file-selector lists. It also carries two UI flags and
 * an image check based on the name. It is serializable, so instances can travel in Intents or
 * Bundles. The list adapter treats it as a content row.
 */
package com.alrebex.roomacceptance.ui.fileSelector.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alrebex.roomacceptance.ui.fileSelector.adapter.FileMultiAdapter;

import java.io.Serializable;
import java.util.Locale;

/**
 * 一个本地文件或文件夹：名称、路径、大小、修改时间，以及在选择器中的勾选状态。
 */
public class FileInfo implements MultiItemEntity, Serializable {

    /**
     * Compared against the lower-cased name, so the entries must themselves be lower case.
     */
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private String name;
    private String path;
    private long size;
    private String time;
    /**
     * A public field, so it can be set without going through a setter. isImage reads it to exclude
     * folders.
     */
    public boolean isFolder;
    /**
     * checked and selected are two separate flags, each kept by its own accessor pair.
     */
    private boolean checked;
    private boolean selected;

    public FileInfo() {
    }

    public FileInfo(String name, String path, long size, String time, boolean isFolder) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.time = time;
        this.isFolder = isFolder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 按文件名后缀判断是否图片 */
    public boolean isImage() {
        // Folders and nameless entries are never images, and returning early avoids calling
        // toLowerCase on null.
        if (isFolder || name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            // Only the final suffix counts: "a.jpg.txt" is not an image.
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemType() {
        // Every FileInfo reports the content type, which places it as a child row under a
        // FolderInfo head in the adapter.
        return FileMultiAdapter.TYPE_CONTENT;
    }
}
