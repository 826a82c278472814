/*
 * Classifies attachment files by extension and opens them in another app. getFileType and
 * getAttachmentType both read the extension through FileUtils, and getAttachmentType asks
 * FileUtils.isImageFile before its own switch. isDisplayable builds on that classification, and
 * openFile hands the file to EnvUtils.getOpenFileIntent.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * 附件的类型（按扩展名）与打开方式。
 */
public class AttachmentUtil {

    public enum AttachmentType {
        IMAGE, PDF, WORD, EXCEL, PPT, TXT, VIDEO, OTHER
    }

    /** 文件的类型：小写的扩展名（不含点），没有扩展名时为 ""。 */
    public static String getFileType(File file) {
        return FileUtils.getFileExtension(file.getName()).toLowerCase(Locale.US);
    }

    /** 类型（扩展名或带扩展名的文件名）对应的附件类型。 */
    public static AttachmentType getAttachmentType(String fileType) {
        if (fileType == null) {
            return AttachmentType.OTHER;
        }
        // Input with no dot is taken as the extension itself, so "PDF" stays "PDF"; input with a
        // dot is cut to the text after its last dot, so "report.PDF" also becomes "PDF" before the
        // lowercasing below.
        String type = fileType.indexOf('.') < 0 ? fileType : FileUtils.getFileExtension(fileType);
        type = type.toLowerCase(Locale.US);
        // Images are checked before the switch, so image types are decided by the list in
        // FileUtils and never reach the cases below.
        if (FileUtils.isImageFile(type)) {
            return AttachmentType.IMAGE;
        }
        switch (type) {
            case "pdf":
                return AttachmentType.PDF;
            case "doc":
            case "docx":
                return AttachmentType.WORD;
            case "xls":
            case "xlsx":
                return AttachmentType.EXCEL;
            case "ppt":
            case "pptx":
                return AttachmentType.PPT;
            case "txt":
                return AttachmentType.TXT;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
                return AttachmentType.VIDEO;
            default:
                return AttachmentType.OTHER;
        }
    }

    /** 应用内可以直接显示的类型：PDF 与图片。 */
    public static boolean isDisplayable(String fileType) {
        AttachmentType type = getAttachmentType(fileType);
        return type == AttachmentType.PDF || type == AttachmentType.IMAGE;
    }

    /** 用其他应用打开文件；没有能打开的应用时提示。 */
    public static void openFile(File file, Activity activity) {
        // Only ActivityNotFoundException, raised when no installed app accepts the intent, turns
        // into the toast; other exceptions reach the caller.
        try {
            activity.startActivity(EnvUtils.getOpenFileIntent(file.getAbsolutePath()));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
