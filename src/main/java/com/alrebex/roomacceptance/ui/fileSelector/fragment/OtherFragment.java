/*
 * Catch-all tab: files that are neither images nor documents by DocFragment's suffix test, and
 * nothing in picture-only mode.
 */
package com.alrebex.roomacceptance.ui.fileSelector.fragment;

import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;

/**
 * 其他标签页：存储卡上既非图片也非文档的文件，只选图片时为空。
 */
public class OtherFragment extends TypeFilesFragment {

    @Override
    protected boolean accept(FileInfo file) {
        return !isOnlyPicture && !file.isImage() && !DocFragment.isDocument(file);
    }

    @Override
    protected boolean showAsPhoto() {
        return false;
    }
}
