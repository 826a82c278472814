/*
 * Shows a web page in a WebView and lets page script call native features through JsBridge:
 * camera, gallery, file selector, dialogs, toasts, a pick-one pop-up, document and image viewers,
 * and a badge refresh event. Results from the camera, gallery and file selector come back in
 * onActivityResult. They are pushed into the page as base64 strings through javascript: URLs, but
 * only while the current page has the same origin as the start URL. onCreate must read the URL
 * before configureWebView loads it, and must read the sign extras before setupSignView uses them.
 * Links to other origins are handed to external apps.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.PhotoInterface;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.ui.common.DisplayPDFActivity;
import com.alrebex.roomacceptance.ui.common.TuYaPhotoListActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.FileSelectorActivity;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.UriUtils;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.roomacceptance.wiget.popupWindow.SingleChoicePopWindow;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WebBroswerActivity2 extends BaseActivity {
    private static final String TAG = "WebBroswerActivity";

    public static final String URL_KEY = "url_key";

    /**
     * Joins the fields of each document string sent to the page: name, size, time and content. An
     * example is "a.pdf###size###time###content".
     */
    public static final String SEPARATOR = "###";

    private ProgressBar progressBar;
    private WebView webView;
    private String url;

    /**
     * Set from the gallery result and reused if a later gallery query finds no row.
     */
    private String localPhotoPath;

    /**
     * Paths returned by the file selector, read by sendDocumentsToWeb.
     */
    private ArrayList<String> selectedFiles;
    /**
     * Decoded from the intent's JSON in readIntentExtras and passed to SignListActivity when the
     * sign view is clicked. It stays null if decoding throws.
     */
    ResponseVisaData.VisaData.ItemsBeanList itemBean;

    public static void start(String url, Context context) {
        Log.i(TAG, "startWebBrowserActivity: url====> " + url);
        Intent intent = new Intent(context, WebBroswerActivity2.class);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }

    /**
     * The item is serialised with Gson under SELECT_ITEM_KEY, and readIntentExtras decodes it back
     * into itemBean. The type extra becomes signType.
     */
    public static void startWithSign(String url, Context context, ResponseVisaData.VisaData.ItemsBeanList item, int type) {
        Intent intent = new Intent(context, WebBroswerActivity2.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra("SHOWSIGN", false);
        intent.putExtra(SignListActivity.SELECT_ITEM_KEY, new Gson().toJson(item));
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_broswer_sign);
        // Must run before configureWebView, which loads url, and before isSameOrigin is used,
        // because it compares against url.
        loadUrlFromIntent();
        progressBar = (ProgressBar) findView(R.id.progressbar);
        webView = (WebView) findView(R.id.webView);
        configureWebView();

        // Must precede setupSignView, which reads showAddSign for visibility and signType and
        // itemBean for the click target.
        readIntentExtras();
        setupSignView();
    }

    private void loadUrlFromIntent() {
        url = getIntent().getStringExtra(URL_KEY);
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);

        // 开启web调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is switched on only when the installed app is built
            // debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // 使用软件渲染
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        // 不使用缓存，只从网络获取数据
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new LocalWebViewClient());
        webView.setWebChromeClient(chromeClient);

        webView.getSettings().setDomStorageEnabled(true);

        // 最大缓存80MB
        webView.getSettings().setAppCacheMaxSize(80 * 1024 * 1024);
        // 包含缓存文件的路径
        String cache_path = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cache_path);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        Log.i(TAG, "setWebViewConfig: url====> " + url);

        // With no network, a toast is shown and the method returns before any bridge is
        // registered. The page is never loaded and script gets no native access.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            webView.loadUrl(url);
        } else {
            ToastUtils.showToast(mContext, "无网络服务", Toast.LENGTH_SHORT);
            return;
        }
        // The same bridge class is registered under nine names, each as its own instance. Every
        // bridge method can be reached through any of these names.
        webView.addJavascriptInterface(new JsBridge(), "openCamera");
        webView.addJavascriptInterface(new JsBridge(), "webViewWindow");
        webView.addJavascriptInterface(new JsBridge(), "showAndroidDialog");
        webView.addJavascriptInterface(new JsBridge(), "showAndroidToast");
        webView.addJavascriptInterface(new JsBridge(), "showAndroidPopWindow");
        webView.addJavascriptInterface(new JsBridge(), "openDocumentFile");
        webView.addJavascriptInterface(new JsBridge(), "refreash");
        webView.addJavascriptInterface(new JsBridge(), "imgShow");
        webView.addJavascriptInterface(new JsBridge(), "showAndroidCoustomFileSelector");
    }

    /**
     * Shows the progress bar while loading and hides it once progress reaches 100.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            super.onProgressChanged(view, newProgress);
        }
    };

    private class LocalWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Same-origin links load in this WebView. Any other non-null URL is sent to an
            // ACTION_VIEW intent, and if no app handles it the link is just logged. Returning true
            // in all cases means the WebView never navigates on its own.
            if (isSameOrigin(url)) {
                view.loadUrl(url);
            } else if (url != null) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "shouldOverrideUrlLoading: no activity for " + url);
                }
            }
            return true;
        }
    }

    // 判断地址是否与初始页面同源
    private boolean isSameOrigin(String target) {
        if (url == null || target == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri other = Uri.parse(target);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(other.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(other.getHost())
                && base.getPort() == other.getPort();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the page is told onKeyDown(false) and goes back, and the event is
        // consumed. Without history, the page gets onKeyDown(true), the activity finishes, and the
        // key still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.loadUrl("javascript:onKeyDown(false)");
                webView.goBack();
                return true;
            }
            webView.loadUrl("javascript:onKeyDown(true)");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JsBridge {
        @JavascriptInterface
        public void showPicture() {
            // Below API 22 the camera opens directly. Otherwise the permission is requested first.
            // If it is denied and no rationale should be shown, as after "don't ask again", a
            // dialog offers the app's settings page. Otherwise a short toast is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                openCameraActivity();
            } else {
                onPermissionRequests(Manifest.permission.CAMERA, new HDBaseActivity.PermissionCallback() {
                    @Override
                    public void onClick(boolean isPermission) {
                        if (isPermission) {
                            openCameraActivity();
                        } else {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                                CustomDialogHelper.showRichMessageDialog((Context) activity,
                                        "提示",
                                        (Object) "用户已禁止拍照权限，确定到设置页面手动授权吗？",
                                        "去授权",
                                        "取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // 到设置页面
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null));
                                                activity.startActivity(intent);
                                            }
                                        }, (DialogInterface.OnClickListener) null);
                            } else {
                                Toast.makeText(activity, "无拍照权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void openAndroidSystemMedia() {
            openImagePicker();
        }

        // 关闭当前页面
        @JavascriptInterface
        public void closeWebViewWindow() {
            // The check stops a second finish when the page calls this more than once.
            if (!WebBroswerActivity2.this.isFinishing()) {
                finish();
            }
        }

        //js显示Android对话框
        @JavascriptInterface
        public void showDialog(final String content) {
            // A null content gives an empty message. The dialog closes with back but not by
            // touching outside. It is built and shown on the main handler because bridge methods
            // are not called on the UI thread.
            UiUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = new AlertDialog.Builder(WebBroswerActivity2.this)
                            .setTitle("调用成功")
                            .setMessage(content == null ? "" : content)
                            .create();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
            Log.i(TAG, "showDialog: ====> " + content);
        }

        //js显示Android提示信息
        @JavascriptInterface
        public void showToast(String message) {
            // A null message from script is shown as "空指针" instead of failing.
            showMessage(message == null ? "空指针" : message);
        }

        //js显示Android pop框
        @JavascriptInterface
        public void showAndroidSelectListPopWindow(String[] response, String paramString) {
            // Copies the array into a list. A null array from script throws here.
            List<String> responses = new ArrayList<>();
            for (int i = 0; i < response.length; i++) {
                responses.add(response[i]);
            }
            // The pop-up is built on the bridge thread and shown on the main handler, centred over
            // a freshly inflated layout view. The chosen value goes back to the page as the
            // single-quoted argument of callbackChangeResult.
            final SingleChoicePopWindow popWindow = new SingleChoicePopWindow(WebBroswerActivity2.this, paramString, responses,
                    new SingleChoicePopWindow.OnSingleSelectListener() {
                        @Override
                        public void onSelect(String value, int position) {
                            // 点击确定更新webview数据
                            webView.loadUrl("javascript:callbackChangeResult('" + value + "')");
                        }
                    });
            UiUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    popWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_web_broswer, null), Gravity.CENTER, 0, 0);
                }
            });
        }

        @JavascriptInterface
        public void openDocumentFile(String url, String fileType) {
            // Only an exact lowercase "pdf" opens the PDF viewer. Every other type, including
            // null, goes to FileDisplayActivity.
            if ("pdf".equals(fileType)) {
                DisplayPDFActivity.start(WebBroswerActivity2.this, "文件预览",
                        url);
            } else {
                FileDisplayActivity.openDocumentWithoutPrint(WebBroswerActivity2.this, url, fileType);
            }
        }

        @JavascriptInterface
        public void refreashBadgeViewData() {
            // Posts BadgeStatus(true) on the default EventBus for whichever subscribers listen for
            // it.
            EventBus.getDefault().post(new BadgeStatus(true));
        }

        @JavascriptInterface
        public void displayImg(String[] str, String imgStr) {
            // imgStr is parsed as the starting index into the URL array. Non-numeric text throws
            // NumberFormatException.
            ViewPagerActivity.startWithUrls(WebBroswerActivity2.this, str, Integer.parseInt(imgStr));
        }

        @JavascriptInterface
        public void openAndroidLocalFile() {
            Intent intent = new Intent(WebBroswerActivity2.this, FileSelectorActivity.class);
            // The chosen paths come back in onActivityResult under FILESELECTOROPEN.
            startActivityForResult(intent, FILESELECTOROPEN);
        }
    }

    /**
     * Starts the app camera with a limit of 1000 photos and kept local files. Results return under
     * cameraRequestCode as a "photos" list of QmCheckPhoto.
     */
    private void openCameraActivity() {
        Intent i = new Intent(this, CameraActivity.class);
        i.putExtra("maxTakePhotoCount", 1000);
        i.putExtra("tisString", "点击底部图片，进入编辑");
        i.putExtra("rootPath", C.StoragePaths.IMG_DIR);
        i.putExtra("needDeleteFromLocal", false);
        i.putExtra("clone_object", new QmCheckPhoto());

        startActivityForResult(i, cameraRequestCode);
    }

    /**
     * ACTION_GET_CONTENT is used below KitKat and ACTION_OPEN_DOCUMENT from KitKat on, both
     * limited to images through a chooser. The picked URI returns under GETIMAGE_BY_SDCARD_CODE.
     */
    public void openImagePicker() {
        Intent photoIntent = new Intent();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            photoIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            photoIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }

        photoIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(photoIntent, "选择图片"), GETIMAGE_BY_SDCARD_CODE);
    }

    //相机
    private final int cameraRequestCode = 3;
    //本地图片
    private final static int GETIMAGE_BY_SDCARD_CODE = 250;
    /**
     * onActivityResult tells results apart by these codes: 3 for the camera, 250 for the gallery,
     * 4 for the file selector and 101 for the image editor. They must stay distinct.
     */
    private static final int FILESELECTOROPEN = 4;
    //photo
    private ArrayList<? super PhotoInterface> photoList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancel, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The image editor returns its edited list, and only the first photo's path is
                // sent to the page.
                case 101:
                    List<PhotoInterface> checkPhotos = (List<PhotoInterface>) data.getSerializableExtra("tuYaPhotoLists");
                    if (checkPhotos != null && !checkPhotos.isEmpty()) {
                        List<String> selectPaths = new ArrayList<>();
                        selectPaths.add(checkPhotos.get(0).getLocalPath());
                        callbackPictures(selectPaths);
                    }
                    break;
                case cameraRequestCode:
                    // Null photos and photos without a local path are skipped. All remaining paths
                    // are sent, one call each.
                    ArrayList<QmCheckPhoto> photos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
                    List<String> selectPaths = new ArrayList<>();

                    for (QmCheckPhoto checkPhoto : photos) {
                        if (checkPhoto != null && checkPhoto.getLocalPath() != null) {
                            selectPaths.add(checkPhoto.getLocalPath());
                        }
                    }

                    callbackPictures(selectPaths);
                    break;
                case GETIMAGE_BY_SDCARD_CODE:
                    //获取路径
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    // Reads the file path from the DATA column, falling back to UriUtils when that
                    // is null. The picture then opens in the editor under code 101, so the page
                    // receives the edited image through case 101, not the raw pick.
                    Cursor c = getContentResolver().query(data.getData(), filePathColumns, null, null, null);
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndexOrThrow(filePathColumns[0]);
                        localPhotoPath = c.getString(columnIndex);

                        if (localPhotoPath == null) {
                            localPhotoPath = UriUtils.getPath(WebBroswerActivity2.this.getApplicationContext(),
                                    data.getData());
                        }
                    }
                    QmCheckPhoto picture = new QmCheckPhoto();
                    picture.setLocalPath(localPhotoPath);
                    photoList.clear();
                    photoList.add(picture);
                    Intent intent = new Intent(mContext, TuYaPhotoListActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("isPad", false);
                    intent.putExtra("tuYaPhotoLists", photoList);
                    intent.putExtra("needZoomView", true);
                    startActivityForResult(intent, 101);
                    break;
                case FILESELECTOROPEN:
                    // The selector returns its paths under "SELECT_FILES". They are kept in
                    // selectedFiles for sendDocumentsToWeb.
                    selectedFiles = data.getStringArrayListExtra("SELECT_FILES");
                    Log.i(TAG, "onActivityResult: result===> " + selectedFiles);
                    // 提交给网页
                    sendDocumentsToWeb();
                    break;
            }
        }
    }

    // 提交图片给网页
    private void callbackPictures(List<String> paths) {
        // Stops once onDestroy has cleared webView, or when the page now shown is not from the
        // start URL's origin.
        if (webView == null || !isSameOrigin(webView.getUrl())) {
            return;
        }
        for (String path : paths) {
            // Each picture is scaled to fit a 180 by 180 dp box, PNG-encoded, and prefixed as a
            // data URI. It is wrapped in a JSON array so callbackPictureResult gets one escaped
            // string argument per path.
            Bitmap pic = BitmapUtil.getScaledBitmap(path, ViewUtils2.dpToPx(this, 180), ViewUtils2.dpToPx(this, 180));

            String base64 = bitmapToBase64(pic);
            base64 = "data:image/png;base64," + base64;

            JSONArray json = new JSONArray();
            json.put(base64);

            webView.loadUrl("javascript:callbackPictureResult(" + json + ")");
        }
    }

    // 提交文件给网页
    private void sendDocumentsToWeb() {
        // The same origin and null checks apply as for pictures. A missing selection sends
        // nothing.
        if (webView == null || selectedFiles == null || !isSameOrigin(webView.getUrl())) {
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        for (String path : selectedFiles) {
            String doc;
            if (FileUtils.isImageFile(path)) {
                // The MIME subtype is the text after the last dot, so "/a/b.jpeg" gives "jpeg". A
                // path without a dot yields the whole path.
                String format = path.substring(path.lastIndexOf(".") + 1, path.length());
                Bitmap img = BitmapUtil.getScaledBitmap(path, ViewUtils2.dpToPx(this, 180),
                        ViewUtils2.dpToPx(this, 180));
                // Image files are scaled to the 180 dp box and PNG-encoded, in the same way as
                // pictures.
                doc = FileUtils.getFileName(path) + SEPARATOR + FileUtils.getFileSize(path) + SEPARATOR
                     + FileUtils.getFileTime(path) + SEPARATOR + "data:image/" + format + ";base64,"
                     + bitmapToBase64(img);
            } else {
                // Other files are read whole into memory in 1024-byte chunks and encoded unscaled.
                // A file that cannot be read is skipped. Base64.DEFAULT inserts a line break every
                // 76 output characters.
                byte[] byteBuffer = new byte[1024];
                int num;
                try {
                    FileInputStream fis = new FileInputStream(new File(path));
                    byteArrayOutputStream = new ByteArrayOutputStream(1024);
                    while ((num = fis.read(byteBuffer)) != -1) {
                        byteArrayOutputStream.write(byteBuffer, 0, num);
                    }
                    fis.close();
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                doc = FileUtils.getFileName(path) + SEPARATOR + FileUtils.getFileSize(path) + SEPARATOR
                                + FileUtils.getFileTime(path) + SEPARATOR + Base64.encodeToString(byteArrayOutputStream.toByteArray(),
                                Base64.DEFAULT);
            }

            // JSONArray escapes the string, so it can sit as a literal argument in the javascript:
            // URL. The page gets one call per file sent.
            JSONArray json = new JSONArray();
            json.put(doc);

            webView.loadUrl("javascript:callbackAndroidDocument(" + json + ")");
        }
    }

    // bitmap转base64字符串
    public static String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap yields null. PNG is lossless, so the quality value 100 has no effect.
        // Base64.DEFAULT adds line breaks to the result.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView's timers and media follow the activity lifecycle through its own onResume
        // and onPause.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the cache, including disk files, and the history, then drops the reference. The
        // null checks in callbackPictures and sendDocumentsToWeb rely on this.
        webView.clearCache(true);
        webView.clearHistory();
        webView = null;
        super.onDestroy();
    }

    /**
     * Defaults used until readIntentExtras sets them. The sign view stays hidden unless the intent
     * asks for it.
     */
    boolean showAddSign = false;
    int signType = 0;

    private void setupSignView() {
        try {
            // Any exception here, such as a missing view, is swallowed and leaves the sign view
            // unset. The SIGN_TYPE_CODES lookup runs later on click, outside this try.
            findView(R.id.signView).setVisibility(showAddSign ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SignListActivity.startWithItems(WebBroswerActivity2.this,
                            AddSignActivity.SIGN_TYPE_CODES[signType], itemBean);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * type defaults to 3 when absent. Any exception leaves the fields with the values they already
     * had.
     */
    public void readIntentExtras() {
        try {
            showAddSign = getIntent().getBooleanExtra("SHOWADDSIGN", false);
            signType = getIntent().getIntExtra("type", 3);
            String item = getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY);
            itemBean = JsonUtil.fromJson(item, ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {

        }
    }

}
