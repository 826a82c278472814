/*
 * Shows files inside a ScrollView that holds a vertical LinearLayout, with one ImageView per
 * bitmap. show() asks the path listener for a file, and the listener is expected to call
 * displayFile. displayFile releases the previous pages, renders each PDF page or decodes one image
 * file, and then reports success or failure to the status listener. The bitmaps list and the page
 * views are kept in step, so release can remove the views and recycle every bitmap together.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 在页面内显示文件：PDF 逐页渲染为图片，图片文件直接显示；其它类型或打开失败时回调 onOpenStatus(false)。
 */
public class FileView extends FrameLayout {

    public interface FilePathListener {
        void onGetFilePath(FileView fileView);
    }

    public interface FileOpenStatusListener {
        void onOpenStatus(boolean status);
    }

    private FilePathListener filePathListener;
    private FileOpenStatusListener openStatusListener;
    /**
     * Vertical column inside the ScrollView, holding one ImageView per page.
     */
    private final LinearLayout pages;
    /**
     * Holds every bitmap currently shown; this view owns them and recycles them in release.
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public FileView(Context context) {
        this(context, null);
    }

    public FileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScrollView scrollView = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(FilePathListener listener) {
        this.filePathListener = listener;
    }

    public void setFileOpenStatus(FileOpenStatusListener listener) {
        this.openStatusListener = listener;
    }

    /**
     * 向监听者请求文件（由监听者调用 displayFile）
     */
    public void show() {
        if (filePathListener != null) {
            filePathListener.onGetFilePath(this);
        }
    }

    /**
     * 显示文件
     */
    public void displayFile(File file) {
        // Clears first, so a failed open leaves the view empty rather than showing the previous
        // file.
        release();
        boolean opened = false;
        // A null or missing file leaves opened false, and the status listener is still told false.
        if (file != null && file.exists()) {
            // The extension check ignores case. Any other name is tried as an image, and
            // decodeFile returns null for content it cannot decode, which counts as a failure.
            String name = file.getName().toLowerCase();
            if (name.endsWith(".pdf")) {
                opened = showPdf(file);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    addPage(bitmap);
                    opened = true;
                }
            }
        }
        if (openStatusListener != null) {
            // Called once per displayFile, after any pages have been added.
            openStatusListener.onOpenStatus(opened);
        }
    }

    private boolean showPdf(File file) {
        ParcelFileDescriptor fd = null;
        PdfRenderer renderer = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            // Before layout the view width is 0, so the screen width is used instead.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Keeps the page's aspect ratio. Example: width 1080 and a 612x792 page give 1080
                // * 792 / 612 = 1397 px after truncation; Math.max keeps the height at least 1.
                int height = (int) ((float) width * page.getHeight() / page.getWidth());
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
                // Fills with white because the render step draws only the page content and would
                // otherwise leave a transparent background.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next one is opened.
                page.close();
                addPage(bitmap);
            }
            // A PDF with no pages counts as a failure.
            return renderer.getPageCount() > 0;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The renderer is closed before its file descriptor.
            if (renderer != null) {
                renderer.close();
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addPage(Bitmap bitmap) {
        // The bitmap is recorded before its view is added, so release can always reach it.
        bitmaps.add(bitmap);
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        pages.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 移除显示的内容并回收图片
     */
    public void release() {
        // Views are removed before recycling, so no ImageView still draws a recycled bitmap.
        pages.removeAllViews();
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
    }
}
