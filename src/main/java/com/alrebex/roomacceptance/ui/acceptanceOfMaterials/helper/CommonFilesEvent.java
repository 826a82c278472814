/*
 * Event carrying common-file data: the current file beans and their paths, plus the beans and
 * paths taken out, each in its own list that the sender fills and the receiver reads.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper;

import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;

import java.util.List;

/**
 * 公共文件事件
 */

public class CommonFilesEvent extends BaseEvent<DataCheckCommonFilesBean> {

    /**
     * Its value collides with none of the codes declared in MaterialEvent or ContractEvent.
     */
    public static final int CODE_COMMON_FILES = 99011;

    /**
     * All four lists are null until set, and each getter returns the stored list itself, so
     * changes made through it show up in this event.
     */
    List<DataCheckCommonFilesBean> fileList;
    List<String> pathList;
    List<String> removedPaths;
    List<DataCheckCommonFilesBean> removedFiles;

    public List<String> getPathList() {
        return pathList;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }

    public List<DataCheckCommonFilesBean> getFileList() {
        return fileList;
    }
    public void setFileList(List<DataCheckCommonFilesBean> fileList) {
        this.fileList = fileList;
    }

    public List<String> getRemovedPaths() {
        return removedPaths;
    }

    public void setRemovedPaths(List<String> removedPaths) {
        this.removedPaths = removedPaths;
    }

    public List<DataCheckCommonFilesBean> getRemovedFiles() {
        return removedFiles;
    }

    public void setRemovedFiles(List<DataCheckCommonFilesBean> removedFiles) {
        this.removedFiles = removedFiles;
    }
}
