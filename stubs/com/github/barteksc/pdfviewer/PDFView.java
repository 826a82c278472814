// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer), which no registry serves.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a PDF document, one image per page rendered with {@link PdfRenderer}, in a list that
 * scrolls vertically (or horizontally with swipeHorizontal). Opening and rendering run off the
 * main thread; the pages appear when done.
 */
public class PDFView extends RelativeLayout {

    private static final String TAG = PDFView.class.getSimpleName();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    /** Starts the configuration of a document read from the stream. */
    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /**
     * Unlike the library, which renders the visible parts of pages on demand and supports pinch
     * zoom and double tap, this stub shows fixed bitmaps in a plain scroll view.
     */
    private void show(final List<Bitmap> pages, final Configurator config) {
        removeAllViews();
        ViewGroup scroller;
        LinearLayout column = new LinearLayout(getContext());
        if (config.swipeHorizontal) {
            column.setOrientation(LinearLayout.HORIZONTAL);
            scroller = new HorizontalScrollView(getContext());
        } else {
            column.setOrientation(LinearLayout.VERTICAL);
            scroller = new ScrollView(getContext());
        }
        scroller.setEnabled(config.enableSwipe);
        for (Bitmap page : pages) {
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(page);
            column.addView(imageView, new LinearLayout.LayoutParams(
                    config.swipeHorizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                    config.swipeHorizontal ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
        }
        scroller.addView(column);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final int page = Math.max(0, Math.min(config.defaultPage, pages.size() - 1));
        if (page > 0) {
            final ViewGroup s = scroller;
            final View target = column.getChildAt(page);
            s.post(new Runnable() {
                @Override
                public void run() {
                    s.scrollTo(target.getLeft(), target.getTop());
                }
            });
        }
    }

    /** Renders every page at the view's width (or the screen's, before layout). */
    private List<Bitmap> render(File file, Configurator config) throws IOException {
        List<Bitmap> pages = new ArrayList<>();
        // PdfRenderer reads only from a seekable file descriptor, so load first copies the stream
        // to a cache file and deletes it after rendering.
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = new PdfRenderer(fd);
        try {
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            // Every page is rendered up front and kept in memory as a full-width ARGB_8888 bitmap,
            // whereas the library renders only the parts on screen.
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int height = (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, config.enableAnnotationRendering
                        ? PdfRenderer.Page.RENDER_MODE_FOR_PRINT : PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                pages.add(bitmap);
            }
        } finally {
            renderer.close();
        }
        return pages;
    }

    private static File copyToFile(InputStream stream, File dir) throws IOException {
        File file = File.createTempFile("pdfview", ".pdf", dir);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            stream.close();
        }
        return file;
    }

    /** Options for one document; {@link #load()} opens it. */
    public class Configurator {

        private final InputStream stream;
        private int defaultPage = 0;
        private boolean swipeHorizontal = false;
        private boolean enableSwipe = true;
        private boolean enableAnnotationRendering = false;
        private boolean enableAntialiasing = true;
        private String password = null;
        private ScrollHandle scrollHandle = null;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.enableAnnotationRendering = annotationRendering;
            return this;
        }

        /** PdfRenderer opens no password-protected documents, so one given here cannot be used. */
        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        /**
         * The handle is stored but never shown in this stub, unlike the library, which attaches it
         * to the view on load.
         */
        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Pages are rendered as bitmaps, which Android draws smoothed either way. */
        public Configurator enableAntialiasing(boolean antialiasing) {
            this.enableAntialiasing = antialiasing;
            return this;
        }

        public void load() {
            final Configurator config = this;
            final File dir = getContext().getCacheDir();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = null;
                    try {
                        file = copyToFile(stream, dir);
                        final List<Bitmap> pages = render(file, config);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                show(pages, config);
                            }
                        });
                    } catch (Throwable e) {
                        // Failures are only logged here, and this stub offers no error listener to
                        // report them to the caller.
                        Log.e(TAG, "load pdf failed", e);
                    } finally {
                        if (file != null) {
                            file.delete();
                        }
                    }
                }
            }, "PDFView-load").start();
        }
    }
}
