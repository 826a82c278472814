/*
 * Message object for file actions that carries an action code from the ACTION_ constants, a file
 * list, and a map of saved paths keyed by local save path. hasSavedPath and isFileSaved answer
 * whether a file's local path already has a recorded non-null entry in that map.
 */
package com.alrebex.roomacceptance.ui.finishapply.photopost;

import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;

import java.util.List;
import java.util.Map;

/**
 * 图片操作消息对象
 */
public class FileEvent extends BaseEvent {
    /**
     * 消息动作类型 - 加载图片
     */
    public static final int ACTION_LOAD_FILES = 0x01;
    /**
     * 消息动作类型 - 保存图片
     */
    public static final int ACTION_SAVE_FILES = 0x03;
    /**
     * 消息动作类型 - 上传文件
     */
    public static final int ACTION_UPLOAD_FILES = 0x08;
    /**
     * 消息动作类型 - 删除图片
     */
    public static final int ACTION_DELETE_FILE = 0x09;
    /**
     * 消息动作类型 - 查看图片
     */
    public static final int ACTION_VIEW_FILE = 0x0a;
    /**
     * 消息动作类型 - 选择图片
     */
    public static final int ACTION_SELECT_FILE = 0x0b;
    /**
     * 消息动作类型 - 移除图片
     */
    public static final int ACTION_REMOVE_FILE = 0x0c;

    /**
     * 所有图片列表信息
     */
    private List<CommonFilesBean> fileList;
    /**
     * 以本地保存路径为键的已保存文件记录
     */
    Map<String, String> savedPaths;


    /**
     * 获取所有图片列表信息
     */
    public List<CommonFilesBean> getFileList() {
        // Returns the stored list itself, so changes made by a caller are seen by every holder of
        // this event.
        return fileList;
    }

    /**
     * 设置所有图片列表信息
     */
    public void setFileList(List<CommonFilesBean> fileList) {
        this.fileList = fileList;
    }

    public Map<String, String> getSavedPaths() {
        return savedPaths;
    }

    public void setSavedPaths(Map<String, String> savedPaths) {
        this.savedPaths = savedPaths;
    }


    /**
     * A null or empty map means nothing is saved yet, so the answer is false.
     */
    public boolean hasSavedPath(String localSavePath) {
        if (savedPaths == null || savedPaths.isEmpty()) {
            return false;
        }
        // A key mapped to null counts as unsaved; for example, a map holding "a.jpg" to null gives
        // false for "a.jpg".
        if (savedPaths.containsKey(localSavePath) && savedPaths.get(localSavePath) != null) {
            return true;
        } else {
            return false;
        }
    }


    public boolean isFileSaved(CommonFilesBean commonFilesBean) {
        // Looks up the bean's local save path; a null bean throws a NullPointerException.
        return hasSavedPath(commonFilesBean.getLocalSavePath());
    }

}
