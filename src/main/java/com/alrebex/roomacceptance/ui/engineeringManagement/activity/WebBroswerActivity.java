/*
 * Hosts a web page in a WebView and serves it native features: camera, gallery and file pickers,
 * QR scanning, document and image viewers, dialogs, toasts and pop-up lists. The page calls
 * JavascriptBridge methods. These open native screens either for a result or with a callback.
 * onActivityResult then dispatches on the request code and pushes data back into the page by
 * loading "javascript:" URLs such as callbackPictureResult, callbackAndroidDocument and
 * scanComplete. HTML file inputs go through chromeClient, which parks the WebView's ValueCallback
 * in a field and opens SelectFilesDialogActivity; the result answers that callback once and clears
 * it. The host of the start URL decides which links stay in the WebView, and a load error replaces
 * the page with an exit/refresh panel.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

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
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.PhotoInterface;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.ui.common.DisplayPDFActivity;
import com.alrebex.roomacceptance.ui.common.TuYaPhotoListActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.FileSelectorActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.UriUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.roomacceptance.wiget.popupWindow.SingleChoicePopWindow;
import com.alrebex.sdk.camera.EGCamera;
import com.alrebex.sdk.camera.callback.PathsCallback;
import com.alrebex.sdk.camera.executor.CameraLauncher;
import com.alrebex.sdk.camera.ui.GalleryActivity;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器
 */
public class WebBroswerActivity extends BaseActivity {

    private static final String TAG = "WebBroswerActivity";

    /**
     * Joins file name, size, date and content into one string in sendDocumentsToWeb, so the page
     * must split each document string on this marker.
     */
    public static final String SEPARATOR = "###";

    /**
     * Intent extra key for the start URL, written by both start methods and read in
     * readIntentExtras.
     */
    public static final String URL_KEY = "url_key";

    /**
     * 扫描二维码requestCode
     */
    private static final int REQUEST_SCAN_CODE = 0x03E9;

    /** 已选择文件 **/
    private ArrayList<String> selectedFiles;

    /**
     * Set to null in onDestroy, so it is only usable between onCreate and onDestroy.
     */
    private WebView webView;

    /**
     * Hidden at first; made visible by BrowserWebViewClient.onReceivedError and hidden again by
     * the exit and refresh buttons.
     */
    private LinearLayout errorLayout;

    private TextView exitButton;

    private TextView refreshButton;

    private ProgressBar progressBar;

    /**
     * Start URL from the intent. It is loaded once and also serves later as the reference host in
     * shouldOverrideUrlLoading.
     */
    private String url;

    /** 是否显示手机文件选择 **/
    private boolean isShowMobileFile = true;

    /** 是否显示单次选择上限最多选择个数提示 **/
    private boolean isShowMaxPhotoTips = true;

    /** 是否选择照片 （选择照片时只是显示照片，文件不显示） **/
    private boolean isSelectPhoto = false;

    /**
     * Pending answer for the older openFileChooser overloads. It is set when the page opens a file
     * input and cleared after a value or null is delivered.
     */
    private ValueCallback<Uri> filePathCallback;//5.0以前版本

    /**
     * Pending answer for onShowFileChooser. onActivityResult picks it instead of filePathCallback
     * on API 21 and above.
     */
    private ValueCallback<Uri[]> filePathCallbackLollipop;//5.0及以后版本

    /**
     * Request code for SelectFilesDialogActivity. It is the only code whose RESULT_CANCELED is
     * handled, so that the pending file callback gets a null answer.
     */
    private final int requestCodeFileChooser = 102;

    /**
     * 启动方法
     * @param url 目标URL地址
     * @param context Context
     */
    public static void startBrowser(String url, Context context) {
        // Opens the browser with the default flags from readIntentExtras: mobile files shown,
        // max-count tip shown, photo-only off.
        Log.i(TAG, "startWebBrowserActivity: url====> " + url);
        Intent intent = new Intent(context, WebBroswerActivity.class);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }

    /**
     * 启动方法（带更多选项）
     * @param url 目标URL地址
     * @param context Context
     * @param isShowMobileFile 是否显示手机文件选择
     * @param isShowMaxPhotoTips 是否显示单次选择上限最多选择个数提示
     * @param isSelectPhoto  是否选择照片 （选择照片时只是显示照片，文件不显示）
     */
    public static void startBrowserWithOptions(String url, Context context,
                                               boolean isShowMobileFile,
                                               boolean isShowMaxPhotoTips,
                                               boolean isSelectPhoto) {
        // The extra keys here must match the literal keys read in readIntentExtras, or the
        // defaults apply silently.
        Log.i(TAG, "startWebBrowserActivity: url====> " + url);
        Intent intent = new Intent(context, WebBroswerActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra("isShowMobileFile", isShowMobileFile);
        intent.putExtra("isShowMaxPhotoTips", isShowMaxPhotoTips);
        intent.putExtra("isSelectPhoto", isSelectPhoto);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findView calls below, which look up the progress bar,
        // WebView and error panel inside it.
        setContentView(R.layout.activity_web_broswer);
        // 读取intent的extras
        readIntentExtras();
        // readIntentExtras has already run, so url is set before configureWebView loads it.
        progressBar = (ProgressBar) findView(R.id.progressbar);
        webView = (WebView) findView(R.id.webView);
        errorLayout = (LinearLayout) findView(R.id.layout_loadding_error);
        exitButton = (TextView) findView(R.id.tv_exit);
        refreshButton = (TextView) findView(R.id.tv_refresh);
        // Exit hides the error panel and closes the screen without trying to reload.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorLayout.setVisibility(View.GONE);
                finish();
            }
        });
        // Refresh undoes what onReceivedError did: it hides the panel, makes the INVISIBLE WebView
        // visible again and reloads the current page.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
        // Must come after the views are bound, because it configures webView, registers the
        // clients and starts the load.
        configureWebView();
    }

    /**
     * 读取extras
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Each flag falls back to a default when its extra is absent, so startBrowser and
        // startBrowserWithOptions share this reader.
        url = intent.getStringExtra(URL_KEY);
        // 得到是否显示手机文件选择
        isShowMobileFile = intent.getBooleanExtra("isShowMobileFile", true);
        // 是否显示单次选择上限提示
        isShowMaxPhotoTips = intent.getBooleanExtra("isShowMaxPhotoTips", true);
        // 选择照片 ，选择照片时只是显示照片
        isSelectPhoto = intent.getBooleanExtra("isSelectPhoto", false);
    }

    /**
     * Applies all WebView settings, attaches the two clients, loads the start URL and registers
     * the JavaScript bridge objects.
     */
    private void configureWebView() {
        final WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to call JavascriptBridge and for the "javascript:"
        // result callbacks to run.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);

        // Remote debugging of WebView contents exists from API 19. The call is static, so it
        // affects every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The comparison is strict, so compatibility mixed-content mode is set only on API 22 and
        // above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setBlockNetworkImage(false);
        // Renders the WebView with a software layer instead of hardware acceleration.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        // A single-column layout with overview mode fits page content to the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // for cache
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // BrowserWebViewClient handles the progress bar at page start, link routing by host, and
        // load errors.
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(chromeClient);

        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 80 = 83,886,080 bytes, an 80 MB application cache limit, stored in the
        // app's cache directory set just below.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 80);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        Log.i(TAG, "setWebViewConfig: url====> " + url);
        // Starts loading the start URL. Each name registered below gets a separate
        // JavascriptBridge instance, so the page can reach every bridge method through any of the
        // eleven names.
        webView.loadUrl(url);

        // 加载JS交互类
        webView.addJavascriptInterface(new JavascriptBridge(), "openAndroidLocalAlbum");
        // 加载JS交互类
        webView.addJavascriptInterface(new JavascriptBridge(), "openCamera");
        // 加载JS交互类
        webView.addJavascriptInterface(new JavascriptBridge(), "webViewWindow");
        // 加载JS交互类
        webView.addJavascriptInterface(new JavascriptBridge(), "showAndroidDialog");
        // 加载JS交互类
        webView.addJavascriptInterface(new JavascriptBridge(), "showAndroidToast");
        // 加载JS交互类
        webView.addJavascriptInterface(new JavascriptBridge(), "showAndroidPopWindow");
        // 加载JS交互类
        webView.addJavascriptInterface(new JavascriptBridge(), "openDocumentFile");
        // 加载JS交互类
        webView.addJavascriptInterface(new JavascriptBridge(), "refreash");
        // 加载JS交互类
        webView.addJavascriptInterface(new JavascriptBridge(), "imgShow");
        // 加载JS交互类
        webView.addJavascriptInterface(new JavascriptBridge(), "showAndroidCoustomFileSelector");
        // 加载JS交互类
        webView.addJavascriptInterface(new JavascriptBridge(), "initParamInfos");
    }

    /**
     * 启动文件选择器
     */
    private void launchFileSelector() {
        // 设置根目录
        String ROOTPATH = C.StoragePaths.ROOT_DIR;
        // 设置文件名前缀
        String PHOTONAMEPREFIX = StringUtils.generateRandomName();

        // Root directory, a random name prefix and an empty list of existing photos configure the
        // selector. The flags passed below come from the intent extras read at creation.
        final Intent intent = new Intent(mContext, SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", ROOTPATH);
        intent.putExtra("SUBPATH", "");
        intent.putExtra("PHOTONAMEPREFIX", PHOTONAMEPREFIX);
        intent.putExtra("PASSEXISTPHOTOS", new ArrayList<String>());
        // 每次只选择一个文件
        intent.putExtra("maxTakePhotoCount", 1);
        // 是否显示手机文件选择
        intent.putExtra("isSelectFile", isShowMobileFile);
        // 是否显示单次选择上限提示
        intent.putExtra("isShowMaxPhotoTips", isShowMaxPhotoTips);
        // 是否选择照片 （选择照片时只是显示照片，文件不显示）
        intent.putExtra("isSelectPhoto", isSelectPhoto);
        // The result returns under requestCodeFileChooser. onActivityResult uses only the first
        // returned path to answer whichever file callback is pending.
        startActivityForResult(intent, requestCodeFileChooser);
    }


    /**
     * Initialized as a field, so it already exists when configureWebView attaches it in onCreate.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs 0 to 100. For example, 40 keeps the bar visible at 40 and 100 hides
            // it; onPageStarted shows it again for the next load.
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

        /**
         * 网页选择文件时调用（旧版本WebView）
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // These openFileChooser overloads are not part of the public WebChromeClient API,
            // hence no @Override. Older WebViews call them by name, and each one only stores the
            // callback and opens the selector.
            filePathCallback = uploadMsg;
            launchFileSelector();
        }

        /**
         * 网页选择文件时调用（旧版本WebView）
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            // Raw ValueCallback overload. acceptType is ignored, and the selector flags come from
            // the intent extras instead.
            filePathCallback = uploadMsg;
            launchFileSelector();
        }

        /**
         * 网页选择文件时调用（旧版本WebView）
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // acceptType and capture are both ignored. The same single-file selector opens.
            filePathCallback = uploadMsg;
            launchFileSelector();
        }

        /**
         * 网页选择文件时调用（5.0及以后版本）
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The parameter shadows the field name, so the outer field is assigned explicitly.
            // Returning true tells the WebView that the app will answer the callback later.
            filePathCallbackLollipop = filePathCallback;
            launchFileSelector();
            return true;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted. Other keys go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With history present, the page is told onKeyDown(false) and the event is consumed.
            // The WebView does not navigate back here, so the page must handle it.
            if (webView.canGoBack()) {
                webView.loadUrl("javascript:onKeyDown(false)");
                return true;
            } else {
                // With no history, the page is told onKeyDown(true) and the screen finishes. The
                // event then still falls through to the default handling.
                webView.loadUrl("javascript:onKeyDown(true)");
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 拍照返回requestCode **/
    private final int requestCodeCamera = 3;
    /** 本地文件选择返回requestCode **/
    private final int requestCodeCameraWide = 4;
    /** 照片列表返回requestCode **/
    public final static int REQUEST_PHOTO_LIST = 100;
    /**
     * The lower-bounded wildcard lets QmCheckPhoto instances be added. The list is cleared and
     * refilled with one photo before each doodle screen launch.
     */
    private ArrayList<? super PhotoInterface> photoList = new ArrayList<>();
    /**从相册获取照片的总个数**/
    private final int maxPhotoCount = 15;

    /**
     * 打开相机拍照
     */
    private void openCameraCropped() {
        // 4:3 editable capture with timestamps, saved under the image directory. startPhotoList
        // returns the photos under requestCodeCamera in the RETURN_PHOTOS extra.
        String imgDirStr = C.StoragePaths.IMG_DIR;
        EGCamera.from(WebBroswerActivity.this)
                .apply(new EGCamera.Builder()
                        .setEditable(true) // 是否可编辑（当前宽高比模式下）
                        .setShootMood(false) // 是否为延时模式拍照
                        .setTimestamp(true) // 是否添加时间戳
                        .setWeather(false) // 是否获取天气
                        .setUseFrontCamera(true) // 是否使用前置摄像头
                        .setMaxTakePhotoCount(1000) // 最大拍摄个数
                        .setFromPhotoAlbum(false) // 是否从相册获取照片
                        .setAspectRatio(4, 3) // x=宽比例；y=高比例
                        .setPaths(imgDirStr, "", "gzh") // 图片保存路径
                        .setPassPhotosClass(new QmCheckPhoto()) // 传入值为PhotoInterface的实现类
                ).startPhotoList(requestCodeCamera);
    }

    /**
     * 打开相机宽屏拍照
     */
    private void openCameraWide() {
        // 16:9 capture with shoot mode on and editing off. It reports under the same
        // requestCodeCamera as the cropped camera, so both feed one result branch.
        String imgDirStr = C.StoragePaths.IMG_DIR;
        EGCamera.from(WebBroswerActivity.this)
                .apply(new EGCamera.Builder()
                        .setEditable(false) // 是否可编辑（当前宽高比模式下）
                        .setShootMood(true) // 是否为延时模式拍照
                        .setTimestamp(true) // 是否添加时间戳
                        .setWeather(false) // 是否获取天气
                        .setUseFrontCamera(true) // 是否使用前置摄像头
                        .setMaxTakePhotoCount(1000) // 最大拍摄个数
                        .setFromPhotoAlbum(false) // 是否从相册获取照片
                        .setAspectRatio(16, 9) // x=宽比例；y=高比例
                        .setPaths(imgDirStr, "", "gzh") // 图片保存路径
                        .setPassPhotosClass(new QmCheckPhoto()) // 传入值为PhotoInterface的实现类
                ).start(requestCodeCamera);
    }

    /**
     * Opens the system image chooser: ACTION_GET_CONTENT below API 19, ACTION_OPEN_DOCUMENT from
     * API 19 on. The result arrives under request code 250.
     */
    public void openSystemImagePicker() {
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 250);
    }

    /**
     * Set by the album branch of onActivityResult. If the query returns no row, the field keeps
     * whatever value it held before.
     */
    private String localPhotoPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are dispatched. The one cancel that is handled is the file
        // chooser's, in the else branch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestCodeCamera:
                    // 拍照返回
                    final ArrayList<QmCheckPhoto> passPhotos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("RETURN_PHOTOS");
                    // A missing photo extra ends handling without calling the page.
                    if (passPhotos == null) {
                        return;
                    }
                    // Null photos and photos without a local path are skipped, so the page
                    // receives only usable paths.
                    List<String> picturePaths = new ArrayList<>();
                    for (QmCheckPhoto photo : passPhotos) {
                        if (photo != null && photo.getLocalPath() != null) {
                            picturePaths.add(photo.getLocalPath());
                        }
                    }
                    // 向浏览器回传照片数据
                    sendPicturesToWeb(picturePaths);
                    break;
                // Result of FileSelectorActivity, started by openAndroidLocalFile. The selected
                // paths go to the page as document strings.
                case requestCodeCameraWide:
                    selectedFiles = data.getStringArrayListExtra("SELECT_FILES");
                    Log.i(TAG, "onActivityResult: result===> " + selectedFiles);
                    sendDocumentsToWeb(selectedFiles);
                    break;
                case requestCodeFileChooser:
                    // 文件选择器|过滤返回
                    ArrayList<String> files = data.getStringArrayListExtra("return_files");
                    // Only the first entry of the returned list is used. For example, ["/a.pdf",
                    // "/b.pdf"] answers the input with /a.pdf alone.
                    Logger.info("选择文件返回：" + files);
                    if (files != null && files.size() > 0) {
                        String filePath = files.get(0);
                        // The path must name an existing regular file. A directory or a missing
                        // path falls through to resetFileCallbacks.
                        File file = new File(filePath);
                        // 必须是合法的文件
                        if (file.exists() && file.isFile()) {
                            // Uri.fromFile yields a file: scheme URI for the WebView to read.
                            Uri returnUri = Uri.fromFile(file);
                            // On API 21 and above the array callback from onShowFileChooser is
                            // answered; below that, the single-Uri callback from openFileChooser.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (filePathCallbackLollipop != null && returnUri != null) {
                                    filePathCallbackLollipop.onReceiveValue(new Uri[]{returnUri});
                                    filePathCallbackLollipop = null;
                                    // The break skips resetFileCallbacks. Otherwise the reset
                                    // would send a second, null answer to a callback that has just
                                    // been answered.
                                    break;
                                }
                            } else {
                                if (filePathCallback != null && returnUri != null) {
                                    filePathCallback.onReceiveValue(returnUri);
                                    filePathCallback = null;
                                    break;
                                }
                            }
                        }
                    }
                    // else
                    resetFileCallbacks();
                    // Reached whenever no callback was answered: an empty list, an invalid file,
                    // or no matching pending callback. Any pending callback then receives null.
                    break;
                case 250:// 相册选择
                    // Resolves the picked content URI to a file path through its DATA column.
                    String[] projection = new String[]{MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                    // Only the first row is read.
                    if (cursor.moveToFirst()) {
                        localPhotoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        // If the DATA column is null, UriUtils.getRealPathFromUri tries to resolve
                        // the path from the URI instead.
                        if (localPhotoPath == null) {
                            localPhotoPath = UriUtils.getRealPathFromUri(getApplicationContext(), data.getData());
                        }
                    }
                    // The picked image is wrapped as a single QmCheckPhoto and opened in
                    // TuYaPhotoListActivity at position 0. Its result comes back under 101.
                    QmCheckPhoto qmPhoto = new QmCheckPhoto();
                    qmPhoto.setLocalPath(localPhotoPath);
                    photoList.clear();
                    photoList.add(qmPhoto);
                    Intent intentTuYa = new Intent(mContext, TuYaPhotoListActivity.class);
                    intentTuYa.putExtra("position", 0);
                    intentTuYa.putExtra("isPad", false);
                    intentTuYa.putExtra("tuYaPhotoLists", photoList);
                    intentTuYa.putExtra("needZoomView", true);
                    startActivityForResult(intentTuYa, 101);
                    break;
                // Return from the doodle screen started by the album branch. This completes the
                // openAndroidSystemMedia flow: system picker, then 250, then doodle, then 101,
                // then the page.
                case 101:
                    // 涂鸦后返回的照片
                    List<PhotoInterface> photoPainted = (List<PhotoInterface>) data.getSerializableExtra("tuYaPhotoLists");
                    // An absent or empty list ends handling without calling the page.
                    if (photoPainted == null || photoPainted.isEmpty()) {
                        return;
                    }
                    List<String> paths = new ArrayList<>();
                    // Only the first edited photo is sent, matching the single photo placed in
                    // photoList.
                    paths.add(photoPainted.get(0).getLocalPath());
                    // 向浏览器回传照片数据
                    sendPicturesToWeb(paths);
                    break;

                // Paths arrive in the photo_list extra and are sent as document strings, so images
                // go as scaled previews and other files as full base64 content.
                case REQUEST_PHOTO_LIST:
                    // 照片列表返回
                    ArrayList<String> files1 = data.getStringArrayListExtra("photo_list");
                    if (files1 == null) {
                        return;
                    }
                    // 向浏览器回传照片数据
                    sendDocumentsToWeb(files1);
                    break;
                case REQUEST_SCAN_CODE:
                    // 扫描二维码回调方法
                    Bundle bundleResult = data.getBundleExtra("bundle");
                    String qrCodeResult = bundleResult.getString("result");
                    Log.i(TAG, "onActivityResult: ====> " + qrCodeResult);
                    // JSONObject.quote turns the text into a quoted, escaped JavaScript string
                    // literal. For example, ab"c becomes "ab\"c", so the text stays one argument
                    // to scanComplete.
                    webView.loadUrl("javascript:scanComplete(" + JSONObject.quote(qrCodeResult) + ")");
                    break;
                default:
                    break;
            }
        } else if (resultCode==Activity.RESULT_CANCELED&&requestCodeFileChooser==requestCode){
            resetFileCallbacks();
        }
    }

    /**
     * Passing null through ValueCallback reports a cancelled pick to the WebView. Clearing each
     * field ensures a callback is answered at most once.
     */
    private void resetFileCallbacks(){
        if (filePathCallbackLollipop != null) {
            filePathCallbackLollipop.onReceiveValue(null);
            filePathCallbackLollipop = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * 向浏览器发送照片数据
     *
     * @param photoPaths file path list for photos
     */
    private void sendPicturesToWeb(List<String> photoPaths) {
        // Makes one callbackPictureResult call per path. For example, three photos give three
        // separate calls, each with a one-element array.
        for (String photoPath : photoPaths) {
            // The decode target is 180 dp by 180 dp, converted to pixels for this screen's density
            // by ViewUtils2.dpToPx.
            Bitmap bitmap = BitmapUtil.decodeScaledFile(photoPath, ViewUtils2.dpToPx(this, 180), ViewUtils2.dpToPx(this, 180));
            // The data URL says PNG because encodeBitmapToBase64 always compresses to PNG. A null
            // bitmap makes the helper return null, which string concatenation writes as the text
            // "null".
            String base64 = "data:image/png;base64," + encodeBitmapToBase64(bitmap);
            JSONArray array = new JSONArray();
            array.put(base64);
            // A JSONArray's toString is a valid JavaScript array literal with its content escaped,
            // so it can be placed directly into the call text.
            webView.loadUrl("javascript:callbackPictureResult(" + array + ")");
        }
    }

    /**
     * 向浏览器发送文件数据（名称、大小、日期及base64内容）
     *
     * @param paths file path list
     */
    private void sendDocumentsToWeb(List<String> paths) {
        // Builds one string per file, name###size###date###content, and makes one
        // callbackAndroidDocument call per file. Images carry a scaled base64 data URL; other
        // files carry their full bytes in base64.
        String base64 = null;
        ByteArrayOutputStream bos = null;
        // base64 and bos are declared outside the loop and overwritten for each file.
        for (String path : paths) {
            // 判断是图片还是文档
            if (FileUtils.isImageFile(path)) {
                // 照片
                String imgType = path.substring(path.lastIndexOf(".") + 1, path.length());
                // Images are decoded to the same 180 dp bound as in sendPicturesToWeb. The MIME
                // subtype in the data URL is the text after the last dot, so "/x/y/site.jpg" gives
                // "image/jpg".
                Bitmap bitmap = BitmapUtil.decodeScaledFile(path, ViewUtils2.dpToPx(this, 180), ViewUtils2.dpToPx(this, 180));
                base64 = FileUtils.getFileName(path) + SEPARATOR
                        + FileUtils.getFileSize(path) + SEPARATOR
                        + FileUtils.getFileDate(path) + SEPARATOR
                        + "data:image/" + imgType + ";base64," + encodeBitmapToBase64(bitmap);
            } else {
                // 文档
                byte[] buffer = new byte[1024];
                int len;
                // 输入流
                FileInputStream in;
                // The whole document is read into memory in 1024-byte chunks before it is encoded.
                try {
                    in = new FileInputStream(new File(path));
                    // 输出流
                    bos = new ByteArrayOutputStream(1024);
                    // read returns -1 at end of file. Each pass copies exactly the len bytes that
                    // were read.
                    while ((len = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    in.close();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a read failure the file is skipped, so the page receives no call for it
                    // and the loop moves on to the next path.
                    continue;
                }
                // Base64.DEFAULT inserts line breaks into the output. JSONArray escapes them as
                // \n, so the page receives them as newline characters inside the string.
                base64 = FileUtils.getFileName(path) + SEPARATOR
                        + FileUtils.getFileSize(path) + SEPARATOR
                        + FileUtils.getFileDate(path) + SEPARATOR
                        + android.util.Base64.encodeToString(bos.toByteArray(), android.util.Base64.DEFAULT);
            }
            JSONArray array = new JSONArray();
            array.put(base64);
            webView.loadUrl("javascript:callbackAndroidDocument(" + array + ")");
        }
    }

    /**
     * 传入一个Bitmap对象，返回一个base64编码后的字符串
     *
     * @param bitmap
     * @return
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap. Otherwise the bitmap is compressed to PNG, which is
        // lossless, so the quality value 100 has no effect.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                // A ByteArrayOutputStream keeps its bytes after close, so toByteArray still works
                // on the next line.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // DEFAULT flags add line breaks to the Base64 text. Callers put this output
                // directly after "base64," in a data URL.
                result = android.util.Base64.encodeToString(bitmapBytes, android.util.Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This second flush and close repeats the earlier one. Both are no-ops for a
            // ByteArrayOutputStream, and they still run when compression fails.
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

    /***
     * JavaScript 接口
     */
    public class JavascriptBridge {

        /**
         * 返回浏览器APP的基本信息
         *
         * @return
         */
        @JavascriptInterface
        public String getAppInfo() {
            // Returns the JSON synchronously to the calling script, or an empty string if building
            // it throws JSONException.
            return buildAppInfoJson();
        }



        /**
         * 打开相册
         */
        @JavascriptInterface
        public void openAndroidLocalAlbum() {
            // Opens the in-app gallery. Its selections reach the page through sendDocumentsToWeb,
            // not through onActivityResult.
            openGalleryPicker();
        }

        /**
         * 打开相册
         */
        private void openGalleryPicker() {
            // 设置选择后回调接口
            CameraLauncher.getInstance().setCallback(new PathsCallback() {
                // The callback is stored on the CameraLauncher singleton before the gallery
                // starts, so it is in place when the gallery reports its paths.
                @Override
                public void onPathsSelected(List<String> filePaths) {
                    // A null list means nothing was chosen, so the page is not called.
                    if (filePaths == null) return;
                    // 向浏览器回传照片数据
                    sendDocumentsToWeb(filePaths);
                }
            });
            // The gallery is started without a request code. Its results come only through the
            // PathsCallback set above.
            Intent intent = new Intent(activity, GalleryActivity.class);
            intent.putExtra("is_module", true); // 相册模块图像处理方式
            // maxPhotoCount caps a single gallery selection at 15 images.
            intent.putExtra("max_select_count", maxPhotoCount); // 最大选择个数
            startActivity(intent);
        }

        /**
         * 打开相机拍照
         */
        @JavascriptInterface
        public void showPicture() {
            // Below API 22 the camera opens without a runtime check. From API 22 on,
            // onPermissionRequests decides through the callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {// 低于Android5.1
                openCameraCropped();
            } else {
                // 申请拍照权限
                onPermissionRequests(Manifest.permission.CAMERA, new HDBaseActivity.PermissionCallback() {
                    @Override
                    public void onClick(boolean isNext) {
                        // isNext is true once CAMERA is granted, and only then does the 4:3 camera
                        // open.
                        if (isNext) {// 已授权
                            openCameraCropped();
                        } else {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                                // 用户拒绝权限，且勾选不再询问
                                CustomDialogHelper.showRichMessageDialog(activity, "提示", "用户已禁止拍照权限，确定到设置页面手动授权吗？", "去授权", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens this app's system details page via a package: URI,
                                        // where the user can grant the permission by hand.
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null));
                                        activity.startActivity(intent);
                                    }
                                }, null);
                            } else {
                                // 无拍照权限
                                Toast.makeText(activity, "无拍照权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }

        /**
         * 打开相机拍照(延时模式)
         */
        @JavascriptInterface
        public void showPictures() {
            // Same permission flow as showPicture, but it opens the 16:9 camera.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {// 低于Android5.1
                openCameraWide();
            } else {
                // 申请拍照权限
                onPermissionRequests(Manifest.permission.CAMERA, new HDBaseActivity.PermissionCallback() {
                    @Override
                    public void onClick(boolean isNext) {
                        if (isNext) {// 已授权
                            openCameraWide();
                        } else {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                                // 用户拒绝权限，且勾选不再询问
                                CustomDialogHelper.showRichMessageDialog(activity, "提示", "用户已禁止拍照权限，确定到设置页面手动授权吗？", "去授权", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null));
                                        activity.startActivity(intent);
                                    }
                                }, null);
                            } else {
                                // 无拍照权限
                                Toast.makeText(activity, "无拍照权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void openAndroidSystemMedia() {
            // Starts the chain of system picker, then doodle editor, then callbackPictureResult.
            openSystemImagePicker();
        }

        /**
         * 退出WebViewWindow
         */
        @JavascriptInterface
        public void closeWebViewWindow() {
            // The isFinishing check keeps repeated close calls from the page from calling finish
            // again.
            if (!isFinishing()) {
                finish();
            }
        }

        // 显示dialog
        @JavascriptInterface
        public void showDialog(final String content) {
            // 桥接方法不在UI线程调用，对话框交给主线程创建和显示
            UiUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The title is fixed and a null message becomes empty text, so the dialog
                    // always has something to display.
                    AlertDialog dialog = new AlertDialog.Builder(WebBroswerActivity.this)
                            .setTitle("调用成功").setMessage(content == null ? "" : content).create();
                    // Back cancels the dialog, but a touch outside it does not.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });

            // Runs on the bridge thread right after posting, so it may log before the dialog
            // appears.
            Log.i(TAG, "showDialog: ====> " + content);
        }

        // 显示toast
        @JavascriptInterface
        public void showToast(String content) {
            // A null message is replaced with a fixed placeholder text, so a toast is shown either
            // way.
            showMessage(content == null ? "空指针" : content);
        }

        @JavascriptInterface
        public void showAndroidSelectListPopWindow(final String[] datas, final String position) {

            List<String> contents = new ArrayList<>();

            // The JavaScript array is copied into the List that the pop-up takes.
            for (int i = 0; i < datas.length; i++) {
                contents.add(datas[i]);
            }

            // The pop-up is constructed on the bridge thread, but it is shown only in the
            // main-thread Runnable below.
            final SingleChoicePopWindow popWindow = new SingleChoicePopWindow(WebBroswerActivity.this, position, contents, new SingleChoicePopWindow.OnSingleSelectListener() {

                @Override
                public void onSelect(String name, int index) {
                    // Only the chosen text is returned, quoted as a JavaScript string literal. The
                    // index is not sent to the page.
                    webView.loadUrl("javascript:callbackChangeResult(" + JSONObject.quote(name) + ")");
                }
            });

            UiUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater inflater = getLayoutInflater();
                    View rootView = getWindow().getDecorView();
                    // Centers the pop-up over the window's decor view, which is the root of the
                    // whole screen.
                    popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                }
            });

        }

        /**
         * 打开文档
         *
         * @param documentName 文档
         * @param documentType 文档类型
         */
        @JavascriptInterface
        public void openDocumentFile(String documentName, String documentType) {
            // Logs every document open request, with the document name, to the long error log.
            Logger.errorLong("=============================== openDocumentFile() " + documentName);
            // Only the exact lowercase type "pdf" goes to the PDF viewer. Every other type,
            // including "PDF", goes to FileDisplayActivity with the type unchanged.
            if ("pdf".equals(documentType)) {
                DisplayPDFActivity.start(WebBroswerActivity.this, "文件预览", documentName);
            } else {
                FileDisplayActivity.openDocumentWithoutPrint(WebBroswerActivity.this, documentName, documentType);
            }
        }

        /**
         * 刷新角标数据
         */
        @JavascriptInterface
        public void refreashBadgeViewData() {
            // Posts to the default EventBus. Any subscriber registered for BadgeStatus is
            // notified, with the flag set to true.
            EventBus.getDefault().post(new BadgeStatus(true));
        }

        /**
         * 图片查看器
         */
        @JavascriptInterface
        public void displayImg(String[] imgs, String checkPic) {
            // checkPic goes through Integer.parseInt, so "2" becomes 2 while a non-numeric string
            // throws NumberFormatException on the bridge thread.
            ViewPagerActivity.startWithUrls(WebBroswerActivity.this, imgs, Integer.parseInt(checkPic));
        }

        /**
         * 打开手机本地文件功能
         */
        @JavascriptInterface
        public void openAndroidLocalFile() {
            // The result returns under requestCodeCameraWide as a SELECT_FILES list, which is sent
            // to the page as document strings.
            Intent intent = new Intent(WebBroswerActivity.this, FileSelectorActivity.class);
            startActivityForResult(intent, requestCodeCameraWide);
        }

        /**
         * 扫描二维码
         */
        @JavascriptInterface
        public void scanQRCode() {
            Intent openCameraIntent = new Intent();
            openCameraIntent.setClass(WebBroswerActivity.this, CaptureActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing CaptureActivity in
            // the task. The scan text returns under REQUEST_SCAN_CODE to scanComplete.
            openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(openCameraIntent, REQUEST_SCAN_CODE);
        }
    }

    /**
     * WebViewClient
     */
    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the bar at each page start. onProgressChanged hides it again when progress
            // reaches 100.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri target = Uri.parse(url);
            // String.valueOf turns a null start URL into "null", whose parsed host is null, so
            // every link then goes outside.
            String startHost = Uri.parse(String.valueOf(WebBroswerActivity.this.url)).getHost();
            if (startHost != null && startHost.equalsIgnoreCase(target.getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    // External links go to whatever app handles ACTION_VIEW for the URI. If no app
                    // does, the exception is logged and the link is dropped.
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Always returns true, so the WebView never navigates by itself. In-host pages load
            // through the explicit loadUrl above.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload also reports errors for subresources, so any failed resource swaps the
            // page for the error panel.
            super.onReceivedError(view, request, error);
            errorLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the WebView's layout space. The refresh button makes it visible
            // again before reloading.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 生成App基本信息Json字符串
     *
     * @return
     */
    private String buildAppInfoJson() {
        // The base request parameters are built with the current user's id from UserSession, and
        // the user name is added on top. Their exact keys depend on
        // RequestParams.getParamsWithUid.
        try {
            JSONObject paramsJO = RequestParams.getParamsWithUid(mContext, UserSession.getUserId());
            paramsJO.put("userName", UserSession.getUserName());
            return paramsJO.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty string is the failure value the page receives from getAppInfo.
        return "";
    }

    @Override
    public void onBackPressed() {
        // Steps back through WebView history first and leaves the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the WebView, so its timers and JavaScript pause and
        // resume with the screen.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // true also clears the disk cache. The history is then dropped and the field nulled before
        // the base class finishes destruction.
        webView.clearCache(true);
        webView.clearHistory();
        webView = null;
        super.onDestroy();
    }
}
