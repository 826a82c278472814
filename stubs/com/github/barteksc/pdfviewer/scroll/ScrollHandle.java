// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer), which no registry serves.
package com.github.barteksc.pdfviewer.scroll;

/**
 * A handle that scrolls a {@link com.github.barteksc.pdfviewer.PDFView}; null means none.
 */
public interface ScrollHandle {
}
