package com.alrebex.roomacceptance.ui.development.utils;

import android.webkit.MimeTypeMap;

import com.alrebex.roomacceptance.util.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * 证照附件的类型判断: pictures go to the image list, office documents, PDF and text to the file
 * list; anything else is refused by the edit screen.
 */
public class AttachUtil {

    private static final String[] DOCUMENT_EXTENSIONS = {"doc", "docx", "xls", "xlsx", "pdf", "txt", "text", "ppt", "pptx"};

    /** The extension after the last dot, "" when there is none (never null). */
    public static String getFileExtension(String fileName) {
        return FileUtils.getFileExtension(fileName);
    }

    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    public static boolean isImage(String fileName) {
        return FileUtils.isImageFile(fileName);
    }

    public static boolean isImageFile(String fileName) {
        return isImage(fileName);
    }

    public static boolean isPicture(String path) {
        return isImage(path);
    }

    public static boolean isDocument(String path) {
        String ext = getFileExtension(path).toLowerCase(Locale.US);
        for (String doc : DOCUMENT_EXTENSIONS) {
            if (doc.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The MIME type of a file for its upload part, by its extension; an unknown extension gives
     * "application/octet-stream".
     */
    public static String getMimeType(File file) {
        String ext = getFileExtension(file.getName()).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "application/octet-stream" : type;
    }
}
