/*
 * Message object for question actions, with an action code from the ACTION_ constants and payloads
 * for a single file to upload, a file list, and JSON arrays of problems and pictures. The two JSON
 * arrays start empty, while currentFile, fileList and savedPaths start null until they are set.
 * The saved-path check matches the one in FileEvent: only a non-null entry keyed by the file's
 * local save path counts as saved.
 */
package com.alrebex.roomacceptance.ui.finishapply.photopost;

import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 问题信息消息对象
 */
public class ProblemEvent extends BaseEvent {
    /**
     * 消息动作类型 - 添加问题
     */
    public static final int ACTION_ADD_PROBLEM = 0x01;
    /**
     * 消息动作类型 - 编辑问题
     */
    public static final int ACTION_EDIT_PROBLEM = 0x02;
    /**
     * 消息动作类型 - 删除问题
     */
    public static final int ACTION_DELETE_PROBLEM = 0x03;
    /**
     * 消息动作类型 - 更新
     */
    public static final int ACTION_UPDATE = 0x04;
    /**
     * 消息动作类型 - 保存
     */
    public static final int ACTION_SAVE = 0x05;
    /**
     * 消息动作类型 - 上传文件
     */
    public static final int ACTION_UPLOAD_FILE = 0x06;
    /**
     * 消息动作类型 - 刷新界面
     */
    public static final int ACTION_REFRESH = 0x07;
    /**
     * 消息动作类型 - 清空数据
     */
    public static final int ACTION_CLEAR = 0x08;

    /**
     * 当前需要上传的文件
     */
    private CommonFilesBean currentFile;
    /**
     * 所有图片列表信息
     */
    private List<CommonFilesBean> fileList;
    /**
     * 存有所有问题的JSONArray数组
     */
    private JSONArray problemArray = new JSONArray();
    /**
     * 存有所有图片信息的JSONArray数组
     */
    private JSONArray pictureArray = new JSONArray();
    /**
     * 以本地保存路径为键的已保存文件记录
     */
    Map<String, String> savedPaths;


    /**
     * 获取所有图片列表信息
     */
    public List<CommonFilesBean> getFileList() {
        // Returns the stored reference, which stays null until setFileList is called.
        return fileList;
    }

    /**
     * 设置所有图片列表信息
     */
    public void setFileList(List<CommonFilesBean> fileList) {
        this.fileList = fileList;
    }

    /**
     * 获取存有所有图片信息的JSONArray数组
     */
    public JSONArray getPictureArray() {
        // Never null unless a caller passes null to setPictureArray, because the field starts as
        // an empty array.
        return pictureArray;
    }

    /**
     * 设置存有所有图片信息的JSONArray数组
     */
    public void setPictureArray(JSONArray pictureArray) {
        this.pictureArray = pictureArray;
    }

    /**
     * 获取当前需要上传的文件
     */
    public CommonFilesBean getCurrentFile() {
        // Null until setCurrentFile is called; holds one file, separate from fileList.
        return currentFile;
    }

    /**
     * 设置当前需要上传的文件
     */
    public void setCurrentFile(CommonFilesBean currentFile) {
        this.currentFile = currentFile;
    }

    /**
     * 获取存有所有问题的JSONArray数组
     */
    public JSONArray getProblemArray() {
        // Starts as an empty array, so callers can append without a null check unless null is set.
        return problemArray;
    }

    /**
     * 设置存有所有问题的JSONArray数组
     */
    public void setProblemArray(JSONArray problemArray) {
        this.problemArray = problemArray;
    }

    /**
     * May be null; hasSavedPath treats null the same as an empty map.
     */
    public Map<String, String> getSavedPaths() {
        return savedPaths;
    }

    public void setSavedPaths(Map<String, String> savedPaths) {
        this.savedPaths = savedPaths;
    }


    /**
     * Returns false for a missing map, an empty map, an absent key, or a key mapped to null.
     */
    public boolean hasSavedPath(String localSavePath) {
        if (savedPaths == null || savedPaths.isEmpty()) {
            return false;
        }
        // For example, with "b.jpg" mapped to "x", the call for "b.jpg" is true and for "c.jpg" is
        // false.
        if (savedPaths.containsKey(localSavePath) && savedPaths.get(localSavePath) != null) {
            return true;
        } else {
            return false;
        }
    }


    public boolean isFileSaved(CommonFilesBean commonFilesBean) {
        // Delegates with the bean's local save path; a null bean throws a NullPointerException.
        return hasSavedPath(commonFilesBean.getLocalSavePath());
    }

}
