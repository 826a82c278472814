/*
 * Document tab: lists files whose name ends in one of eight office or text suffixes, and lists
 * nothing when the picker is limited to pictures.
 */
package com.alrebex.roomacceptance.ui.fileSelector.fragment;

import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;

import java.util.Locale;

/**
 * 文档标签页：存储卡上的文档（Word、Excel、PPT、PDF、文本），只选图片时为空。
 */
public class DocFragment extends TypeFilesFragment {

    /**
     * Shared with OtherFragment, which excludes whatever isDocument matches.
     */
    static final String[] DOC_SUFFIXES = {".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt"};

    static boolean isDocument(FileInfo file) {
        // Locale.ROOT keeps lowercasing independent of the device language, so REPORT.PDF matches
        // .pdf.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : DOC_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean accept(FileInfo file) {
        return !isOnlyPicture && isDocument(file);
    }

    @Override
    protected boolean showAsPhoto() {
        return false;
    }
}
