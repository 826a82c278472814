/*
 * Image tab: every file FileInfo reports as an image, with the photo row layout, even in
 * picture-only mode.
 */
package com.alrebex.roomacceptance.ui.fileSelector.fragment;

import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;

/**
 * 图片标签页：存储卡上的图片，按文件夹分组。
 */
public class PhotoFragment extends TypeFilesFragment {

    @Override
    protected boolean accept(FileInfo file) {
        return file.isImage();
    }

    @Override
    protected boolean showAsPhoto() {
        return true;
    }
}
