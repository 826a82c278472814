/*
 * Shows a document in a FileView, or hands it to another app, taking it from one of three sources.
 * If the intent has no attachment extra, a local path is shown directly. A URL is first downloaded
 * into the attachment directory under a name made from the MD5 of the URL, and a matching
 * non-empty file there is reused when useCache is on. An attachment record passed as a Parcelable
 * extra is downloaded through MateralImgFileUtil into its own cache path. After each successful
 * display, setupPrintButton may turn the header's right icon into a print button for PDFs, which
 * streams the file through PrintManager with PdfPrintAdapter; most failures show a message and
 * finish the activity one second later.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.AttachmentUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.Md5Util;
import com.alrebex.roomacceptance.util.MateralImgFileUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.FileView;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class FileDisplayActivity extends BaseActivity {

    private String TAG = "FileDisplayActivity";
    FileView fileView;
    String filePath;
    /**
     * Path or URL and extension from the intent extras; fileType also picks display versus
     * external open and becomes the extension of cache file names.
     */
    String fileType;
    /**
     * showPrint gates setupPrintButton; useCache lets a download be skipped when a non-empty
     * cached copy already exists.
     */
    boolean showPrint, useCache;
    CommonHeaderView headerView;
    /**
     * Created in the constructor, so it is bound to the thread that builds the activity; it
     * carries the delayed finishRunnable and is nulled in onDestroy.
     */
    private Handler handler;
    private MateralDetailModel.AttachmentInfo attachmentInfo;
    /**
     * When this extra is present, the path, filetype, showPrint and useCache extras are not read
     * at all.
     */
    public static final String EXTRA_ATTACHMENT_INFO = "attachmentInfo";

    public FileDisplayActivity() {
        handler = new Handler();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        initViews();
    }

    public void initViews() {
        headerView = (CommonHeaderView) findViewById(R.id.common_head);
        fileView = (FileView) findViewById(R.id.mFileView);

        MateralDetailModel.AttachmentInfo attachmentInfo = getIntent().getParcelableExtra(EXTRA_ATTACHMENT_INFO);
        if (attachmentInfo == null) {
            // FileView calls back through this listener to ask for the file to be loaded, which
            // goes through the same loadFile path as the first load.
            fileView.setOnGetFilePathListener(new FileView.FilePathListener() {
                @Override
                public void onGetFilePath(FileView mFileView) {
                    loadFile(mFileView);
                }
            });
            // A false status means the view could not open the file, so the user sees a message
            // and the activity closes 1000 ms later.
            fileView.setFileOpenStatus(new FileView.FileOpenStatusListener() {
                @Override
                public void onOpenStatus(boolean status) {
                    if (!status) {
                        showMessage("x5內核未下载");
                        handler.postDelayed(finishRunnable, 1000);
                    }
                }
            });

            filePath = getIntent().getStringExtra("path");
            fileType = getIntent().getStringExtra("filetype");
            showPrint = getIntent().getBooleanExtra("showPrint", false);
            // Defaults to true, so openDocument, which never puts this extra, always reuses a
            // cached download.
            useCache = getIntent().getBooleanExtra("useCache", true);
            if (!TextUtils.isEmpty(filePath)) {
                loadFile(fileView);
            } else {
                showMessage("打开失败");
                handler.postDelayed(finishRunnable, 1000);
            }
        } else {
            fileType = attachmentInfo.getFileType();
            loadAttachment(attachmentInfo);
        }
    }

    private void loadFile(FileView mFileView) {
        showLoadDialog();
        if (filePath.contains("http")) {
            if (AttachmentUtil.isDisplayable(fileType)) {
                downloadToView(filePath, mFileView);
            } else {
                downloadAndOpen(filePath);
            }
        } else {
            if (AttachmentUtil.isDisplayable(fileType)) {
                mFileView.displayFile(new File(filePath));
                setupPrintButton(filePath);
            }
            closeLoadDialog();
        }
    }

    /**
     * Passes all four values as extras; path must be non-empty or the activity shows a failure and
     * finishes after one second.
     */
    public static void launch(Context context, String path, String filetype, boolean showPrint, boolean useCache) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("filetype", filetype);
        bundle.putBoolean("useCache", useCache);
        bundle.putBoolean("showPrint", showPrint);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Accepts only doc, docx and pdf, compared case-insensitively, so "PDF" passes; an empty type
     * returns silently with no message, and useCache is left to its default of true.
     */
    public static void openDocument(Context context, String url, String fileType, boolean showPrint) {
        Logger.info("文档浏览,url:" + url);
        if (TextUtils.isEmpty(fileType))
            return;
        String type = fileType.toLowerCase();
        if (!"doc".equals(type) &&
                !"docx".equals(type) &&
                !"pdf".equals(type)) {
            ToastUtils.showShort(context, "不支持浏览该类型文件");
            return;
        }
        Intent intent = new Intent(context, FileDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", url);
        bundle.putString("filetype", fileType);
        bundle.putBoolean("showPrint", showPrint);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openDocumentWithoutPrint(Context context, String url, String fileType) {
        openDocument(context, url, fileType, false);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Dropping the pending finishRunnable keeps a delayed finish from running after the
            // activity is destroyed.
            handler.removeCallbacks(finishRunnable);
            handler = null;
        }
        super.onDestroy();
        if (fileView != null)
            fileView.release();
    }

    /**
     * A zero-length cached file is deleted rather than shown, and the method returns without
     * downloading.
     */
    private void downloadToView(String url, final FileView fileView) {

        final File file = getCacheFile(url);
        if (file.exists() && useCache) {
            if (file.length() <= 0)
                file.delete();
            else {
                fileView.displayFile(file);
                setupPrintButton(file.getAbsolutePath());
            }
            closeLoadDialog();
            return;
        }
        // FileCallback saves to the same directory and name that getCacheFile builds, so a later
        // call with useCache finds this download.
        HttpUtils.getAsync(this, url, new FileCallback(getAttachmentDir(), buildCacheName(url)) {
            @Override
            public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
                closeLoadDialog();
                fileView.displayFile(file);
                setupPrintButton(file.getAbsolutePath());
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                closeLoadDialog();
                // Only HTTP 400 gets the no-access message; every other failure, including a null
                // response, gets the server-error message, and the activity finishes one second
                // later.
                if (response != null && response.code() == 400) {
                    ToastUtils.showToast(mContext, "无访问权限", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToast(mContext, "服务器错误", Toast.LENGTH_SHORT);
                }
                UiUtils.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }, false);
    }

    /**
     * Used for types FileView cannot show: the file goes to an external opener and this activity
     * finishes at once, whether the file came from the cache or a fresh download.
     */
    private void downloadAndOpen(String url) {
        File file = getCacheFile(url);
        if (file.exists() && useCache) {
            if (file.length() <= 0)
                file.delete();
            else {
                AttachmentUtil.openFile(file, this);
                finish();
            }

            closeLoadDialog();
            return;
        }
        HttpUtils.getAsync(this, url, new FileCallback(getAttachmentDir(), buildCacheName(url)) {
            @Override
            public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
                closeLoadDialog();
                AttachmentUtil.openFile(file, FileDisplayActivity.this);
                finish();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                closeLoadDialog();
                if (response != null && response.code() == 400) {
                    ToastUtils.showToast(mContext, "无访问权限", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToast(mContext, "服务器错误", Toast.LENGTH_SHORT);
                }
                UiUtils.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }, true);
    }

    private File getCacheFile(String url) {
        // Same directory and name as the download target, so the existence check matches what
        // FileCallback writes.
        return new File(getAttachmentDir(), buildCacheName(url));
    }

    public static final String getAttachmentDir() {
        return C.FilePath.ATTACHMENT_DIR;
    }

    /**
     * The MD5 of the whole URL plus the current fileType, so one URL opened as "pdf" and as "doc"
     * gives two separate cache files.
     */
    private String buildCacheName(String url) {
        return Md5Util.md5(url) + "." + fileType;
    }

    private void loadAttachment(final MateralDetailModel.AttachmentInfo attachmentInfo) {
        File dir;
        // The file is stored as cachePath/<id>.<fileType>. Whether this file exists and is not
        // empty is the only thing that decides between downloading and showing it directly.
        String path = MateralImgFileUtil.cachePath + "/" + attachmentInfo.getId() + "." + attachmentInfo.getFileType();
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            dir = new File(MateralImgFileUtil.cachePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                // The empty placeholder is created before the download starts, so the existence
                // check above still depends on file length and not only on existence.
                file.createNewFile();
                showLoadDialog();
                // Both callbacks post to the UI thread because they touch the dialog and the
                // views.
                MateralImgFileUtil.getInstance(this).downloadAttachment(MateralImgFileUtil.cachePath, this, attachmentInfo, new MateralImgFileUtil.FileSaveCallback() {
                    @Override
                    public void onFileSaved(final File file) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadDialog();
                                if (AttachmentUtil.isDisplayable(attachmentInfo.getFileType())) {
                                    fileView.displayFile(file);
                                    setupPrintButton(file.getAbsolutePath());
                                } else {
                                    showMessage("不支持的类型");
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(String tag, final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadDialog();
                                showMessage(msg);
                            }
                        });
                    }
                });
            } catch (IOException e) {
                // An IOException here comes from the directory or file setup; it is shown as a
                // message and the activity stays open.
                closeLoadDialog();
                e.printStackTrace();
                showMessage(e.getMessage());
            }

        } else {
            if (AttachmentUtil.isDisplayable(attachmentInfo.getFileType())) {
                fileView.displayFile(file);
                setupPrintButton(file.getAbsolutePath());
            } else {
                showMessage("不支持的类型");
            }

        }
    }

    /**
     * Kept as one instance so onDestroy can remove exactly the runnable that was posted.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Runs after each successful display; with showPrint off it leaves the header alone, and a PDF
     * turns the right icon into a print button bound to this path.
     */
    private void setupPrintButton(final String path) {
        if (!showPrint)
            return;
        if (AttachmentUtil.getAttachmentType(fileType) == AttachmentUtil.AttachmentType.PDF) {
            headerView.setIconVisibity(true, true, false);
            headerView.getIvRight().setImageResource(R.drawable.nav_print);
            headerView.getIvRight().setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    // The annotation only informs lint, so the runtime check is what stops
                    // printing on versions before KitKat, where the print APIs do not exist.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        ToastUtils.showToast(mContext, "手机版本不支持打印", Toast.LENGTH_SHORT);
                        return;
                    }
                    doPrint(path);
                }
            });
        } else {
            headerView.setIconVisibity(true, false, false);
        }
    }

    /**
     * The job name is the pdfium library's app_name string plus "Document"; null attributes leave
     * paper and layout to the system print dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void doPrint(String path) {
        PrintManager printManager = (PrintManager)
                this.getSystemService(Context.PRINT_SERVICE);
        printManager.print(getString(com.shockwave.pdfium.R.string.app_name) + "Document",
                new PdfPrintAdapter(this, path), null);
    }

    /**
     * Sends the existing PDF bytes to the printer unchanged instead of drawing pages.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public class PdfPrintAdapter extends PrintDocumentAdapter {
        Context context;
        public PdfDocument pdfDocument;
        private String filePath;

        public PdfPrintAdapter(Context context, String path) {
            this.context = context;
            this.filePath = path;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            pdfDocument = new PrintedPdfDocument(context, newAttributes);
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            // No page count is set, so the framework treats the page count as unknown; passing
            // true reports that the layout changed, so a new write follows.
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo
                    .Builder("print_output.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
            callback.onLayoutFinished(builder.build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;
            byte[] buf = new byte[1024];
            int bytesRead;
            try {
                input = new FileInputStream(filePath);
                output = new FileOutputStream(destination.getFileDescriptor());

                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }

                // Reports all pages whatever ranges were asked for, since the whole file was
                // copied.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (FileNotFoundException ee) {
                ee.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed here whether or not the copy succeeded.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
