/*
 * Helpers for the file picker: readable sizes in powers of 1024, a sorted directory listing
 * without dot-names, conversion of a File to FileInfo, and an icon resource chosen by extension.
 * TypeFilesFragment's scan uses listFiles and toFileInfo, and AllMainFragment's footer uses
 * formatSize.
 */
package com.alrebex.roomacceptance.ui.fileSelector.util;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.fileSelector.bean.FileInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件选择器的文件工具：大小格式化、列目录、转换为 FileInfo、按后缀取图标。
 */
public class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    /** 例：512 得 "512B"，3584 得 "3.5KB"，1572864 得 "1.5MB" */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // The pattern keeps at most two decimals and drops trailing zeros, so 1536 gives 1.5KB and
        // 1024 gives 1KB.
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // GB is the largest unit; bigger sizes just give a larger number, so 2 TB gives 2048GB.
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Same output as formatSize.
     */
    public static String format(long size) {
        return formatSize(size);
    }

    /** 目录下不以 "." 开头的文件和文件夹，文件夹在前，各按名称排序；不是目录时为 null */
    public static File[] listFiles(File dir) {
        // File.listFiles returns null for a non-directory or an unreadable directory; both pass
        // through as null, as does a null dir.
        File[] all = dir == null ? null : dir.listFiles();
        if (all == null) {
            return null;
        }
        List<File> visible = new ArrayList<>();
        for (File f : all) {
            // Names starting with a dot are treated as hidden and left out.
            if (!f.getName().startsWith(".")) {
                visible.add(f);
            }
        }
        File[] result = visible.toArray(new File[0]);
        Arrays.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Directories sort before files; within each kind names compare ignoring case, so
                // apple, Banana, cherry stay in that order.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return result;
    }

    /**
     * Never returns null: a null array gives an empty list.
     */
    public static List<FileInfo> toFileInfos(File[] files) {
        List<FileInfo> infos = new ArrayList<>();
        if (files == null) {
            return infos;
        }
        for (File f : files) {
            infos.add(toFileInfo(f));
        }
        return infos;
    }

    public static FileInfo toFileInfo(File f) {
        // SimpleDateFormat is not thread-safe, and a new one per call keeps concurrent callers
        // such as the scan thread apart.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Directories get size 0 because File.length is unspecified for them; the time is
        // formatted to the minute.
        return new FileInfo(f.getName(), f.getAbsolutePath(), f.isDirectory() ? 0 : f.length(),
                format.format(new Date(f.lastModified())), f.isDirectory());
    }

    /** 按文件名或路径的后缀选图标 */
    public static int getIconRes(Context context, String nameOrPath) {
        // Only the text after the last dot counts, lowercased: Report.DOCX gives docx,
        // backup.tar.zip gives zip, and null or a name without a dot falls to the unknown icon.
        String name = nameOrPath == null ? "" : nameOrPath.toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        String suffix = dot < 0 ? "" : name.substring(dot + 1);
        switch (suffix) {
            case "doc":
            case "docx":
                return R.drawable.icon_word_s;
            case "xls":
            case "xlsx":
                return R.drawable.icon_ex_s;
            case "pdf":
                return R.drawable.icon_pdf_s;
            case "txt":
            case "text":
                return R.drawable.icon_txt_s;
            case "ppt":
            case "pptx":
                return R.drawable.icon_ppt_s;
            case "zip":
                return R.drawable.icon_zip;
            case "rar":
                return R.drawable.icon_rar;
            default:
                return R.drawable.icon_unknown_s;
        }
    }
}
