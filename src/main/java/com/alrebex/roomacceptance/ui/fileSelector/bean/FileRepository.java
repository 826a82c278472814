/*
 * Keeps one process-wide list of selected files, shared by every file-selector screen through
 * static synchronized methods. Files count as the same when their paths are equal.
 */
package com.alrebex.roomacceptance.ui.fileSelector.bean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文件选择器各页面共用的已选文件，按路径区分同一个文件。
 */
public class FileRepository {

    private static final List<FileInfo> selectedFiles = new ArrayList<>();

    private FileRepository() {
    }

    /**
     * Returns a copy, so callers can iterate or change it while other threads add or remove files.
     */
    public static synchronized List<FileInfo> getSelectedFiles() {
        return new ArrayList<>(selectedFiles);
    }

    /**
     * A duplicate path is ignored. A file with a null path matches no entry, so it is added every
     * time.
     */
    public static synchronized void addSelected(FileInfo file) {
        for (FileInfo item : selectedFiles) {
            if (item.getPath() != null && item.getPath().equals(file.getPath())) {
                return;
            }
        }
        selectedFiles.add(file);
    }

    /**
     * Removes every entry that is either this same object or has the same non-null path. An object
     * with a null path is removed only by identity.
     */
    public static synchronized void removeSelected(FileInfo file) {
        Iterator<FileInfo> it = selectedFiles.iterator();
        while (it.hasNext()) {
            FileInfo item = it.next();
            if (item == file || (item.getPath() != null && item.getPath().equals(file.getPath()))) {
                it.remove();
            }
        }
    }

    /**
     * A null path matches no entry, so the result is false.
     */
    public static synchronized boolean isSelected(String path) {
        for (FileInfo item : selectedFiles) {
            if (item.getPath() != null && item.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void clearSelected() {
        selectedFiles.clear();
    }
}
